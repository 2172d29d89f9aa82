/*
 * Generic list adapter over RecyclerViewAdapter with the footer enabled and a single item view
 * type. Each row inflates adapter_data and shows its position. Taps on the name view go to an
 * optional OnItemClickListener together with the row's item from dataList.
 */
package com.renvenix.buhuoapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.apps.quicklibrary.custom.base.RecyclerViewAdapter;
import cn.apps.quicklibrary.ui.viewholder.BaseRecyclerViewHolder;

import com.renvenix.buhuoapp.R;

import java.util.List;

public class DataAdapter extends RecyclerViewAdapter {

    /**
     * Read by every view holder at click time, so it can be set or replaced after rows are bound;
     * when it is null, taps are ignored.
     */
    public OnItemClickListener listener;

    public DataAdapter(List list) {
        super(list);
        this.showFooterView = true;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) viewHolder;
        // Position and item are stored in the holder before bindData, because bindData and the
        // click handler read them from there; a click reports the position from the last bind.
        holder.index = position;
        holder.data = dataList.get(position);
        holder.bindData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_data, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public int getDataViewType(int position) {
        // Every row uses type 0, so one holder layout serves all data rows.
        return 0;
    }

    public class DataViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        public TextView nameView;

        public DataViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            nameView.setOnClickListener(this);
        }

        @Override
        public void bindData() {
            nameView.setText("Item position: " + index);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_name:
                    if (listener != null) {
                        listener.onItemClick(index, data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * @param position 点击的item的位置
         * @param item     点击的item的数据，需要强转
         */
        void onItemClick(int position, Object item);
    }
}
