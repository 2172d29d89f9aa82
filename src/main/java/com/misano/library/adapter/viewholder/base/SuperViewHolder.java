/*
 * Adds no behaviour of its own and only passes the item view to BaseRecyclerViewHolder.
 */
package com.misano.library.adapter.viewholder.base;

import android.view.View;

/**
 * SuperRecyclerAdapter 按布局反射创建的 ViewHolder，子类需有 (View) 构造函数。
 */
public abstract class SuperViewHolder<T> extends BaseRecyclerViewHolder<T> {
    public SuperViewHolder(View itemView) {
        super(itemView);
    }
}
