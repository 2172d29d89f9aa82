/*
 * Gives read access to a list's items by position and count, plus one listener slot for changes: a
 * whole-set refresh, an insert or an update at a position.
 */
package lib.recycler.core.adapter.data;

/**
 * Adapter 的数据源，数据变化时通知监听者。
 */
public interface DataManager<T> {
    T getData(int position);

    int size();

    void setOnDataChangedListener(OnDataChangedListener<T> listener);

    interface OnDataChangedListener<T> {
        void onDataSetChange();

        void onDataInserted(T data, int position);

        void onDataUpdate(T data, int position);
    }
}
