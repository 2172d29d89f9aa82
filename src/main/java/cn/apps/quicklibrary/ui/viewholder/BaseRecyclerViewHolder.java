package cn.apps.quicklibrary.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项 ViewHolder：Adapter 绑定时写入位置 index 与数据 data，再调用 bindData()。
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    public int index;
    public Object data;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData();
}
