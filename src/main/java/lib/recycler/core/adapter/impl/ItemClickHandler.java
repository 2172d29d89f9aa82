/*
 * Base for item tap handling; subclasses override only what they need, and a long press that
 * returns false leaves the event unconsumed.
 */
package lib.recycler.core.adapter.impl;

import android.view.View;

/**
 * 列表项点击处理；默认不处理，长按不消费事件。
 */
public class ItemClickHandler<T> {
    public void onItemClick(View view, T item, int position) {
    }

    public boolean onItemLongClick(View view, T item, int position) {
        return false;
    }
}
