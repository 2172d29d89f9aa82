/*
 * Contract for list adapters: an implementation fills the given holder from the item at the given
 * position.
 */
package lib.recycler.core.adapter;

import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;

/**
 * 列表 Adapter：子类在 onBindItemViewHolder 中绑定数据项。
 */
public interface IAdapter<T> {
    void onBindItemViewHolder(BaseRecyclerViewHolder<T> holder, T item, int position);
}
