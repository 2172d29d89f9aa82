/*
 * Keeps items in a public ArrayList and serves them by position; getData throws
 * IndexOutOfBoundsException for a position outside 0 to size()-1. Callers change dataList
 * directly, and the single listener slot holds only the last listener set.
 */
package lib.recycler.core.adapter.impl;

import lib.recycler.core.adapter.data.DataManager;

import java.util.ArrayList;
import java.util.List;

public class SimpleDataManager<T> implements DataManager<T> {
    public final List<T> dataList = new ArrayList<>();
    public OnDataChangedListener<T> listener;

    @Override
    public T getData(int position) {
        return dataList.get(position);
    }

    @Override
    public int size() {
        return dataList.size();
    }

    @Override
    public void setOnDataChangedListener(OnDataChangedListener<T> listener) {
        this.listener = listener;
    }
}
