/*
 * Footer holder whose init and bindData do nothing. The adapter binds it with null data and adds
 * no click listeners.
 */
package com.misano.library.adapter.viewholder;

import android.view.View;

import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;

public class FooterViewHolder<T> extends BaseRecyclerViewHolder<T> {

    protected FooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(T data, int position) {

    }

    @Override
    public void init() {

    }
}
