/*
 * Base list adapter that holds a public item list; subclasses supply getView. The adapter also
 * acts as a click listener and passes the clicked view to clickListener.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ListAdapter<T> extends BaseAdapter implements View.OnClickListener {

    public List<T> items;
    public ResultCallback clickListener;
    /**
     * Last size computed by getCount.
     */
    public int cachedCount;

    public ListAdapter(Context context, List<T> items) {
        this.items = items;
    }

    /**
     * Replaces the list and tells attached views to redraw.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if(items != null){
            this.cachedCount  = items.size();
        } else {
            this.cachedCount = 0;
        }
        return cachedCount;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onResult(v);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
