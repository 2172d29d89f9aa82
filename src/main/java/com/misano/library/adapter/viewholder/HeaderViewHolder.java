package com.misano.library.adapter.viewholder;

import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;

/**
 * Given to the adapter as a ready instance; bindData and init do nothing.
 */
public class HeaderViewHolder<T> extends BaseRecyclerViewHolder<T> {

    protected HeaderViewHolder() {
        super(null);
    }

    @Override
    public void bindData(T data, int position) {

    }

    @Override
    public void init() {

    }
}
