package lib.recycler.core.adapter.impl;

import lib.recycler.core.adapter.data.DataManager;

import java.util.ArrayList;
import java.util.List;

public class SimpleDataManager<T> implements DataManager<T> {
    private final List<T> items = new ArrayList<>();
    private OnDataChangedListener<T> listener;

    @Override
    public T getData(int position) {
        return items.get(position);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void setData(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (listener != null) {
            listener.onDataSetChange();
        }
    }

    @Override
    public void setOnDataChangedListener(OnDataChangedListener<T> listener) {
        this.listener = listener;
    }
}
