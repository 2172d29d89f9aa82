package lib.recycler.core.adapter.impl;

import android.view.View;

/**
 * 把列表项的点击转给使用者设置的监听
 */
public class ItemClickHandler<T> {
    public OnItemClickListener<T> listener;

    public void onItemClick(View view, T item, int position) {
        if (listener != null) {
            listener.onItemClick(view, item, position);
        }
    }

    public boolean onItemLongClick(View view, T item, int position) {
        return false;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }
}
