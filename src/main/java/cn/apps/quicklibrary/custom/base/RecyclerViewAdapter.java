package cn.apps.quicklibrary.custom.base;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.apps.quicklibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表 Adapter：数据项由子类创建与绑定；showFooterView 时数据后跟一个底部状态行（加载中/没有更多/出错），
 * showEmptyView 时无数据显示一行空提示。底部与空提示的文字由 RecyclerViewHelper 经 setFooterText 设置（null 时底部按 hasMore 显示加载中或没有更多）。
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_FOOTER = -1000;
    public static final int TYPE_EMPTY = -1001;

    public Context context;
    public List dataList;
    public boolean showEmptyView;
    public boolean showFooterView;
    public String footerText;
    public boolean hasMore = true;

    public RecyclerViewAdapter(List list) {
        dataList = list == null ? new ArrayList() : list;
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getDataViewType(int position);

    public List getData() {
        return dataList;
    }

    public void setData(List list) {
        refreshData(list);
    }

    public void refreshData(List list) {
        dataList = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    public void setFooterText(String text) {
        footerText = text;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = dataList.size();
        if (size == 0) {
            return showEmptyView ? 1 : 0;
        }
        return showFooterView ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            return TYPE_EMPTY;
        }
        return position < dataList.size() ? getDataViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType != TYPE_FOOTER && viewType != TYPE_EMPTY) {
            return onCreateDataViewHolder(parent, viewType);
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(context.getResources().getColor(R.color.text_sub));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER || type == TYPE_EMPTY) {
            boolean loadingMore = footerText == null && type == TYPE_FOOTER;
            ((TextView) holder.itemView).setText(loadingMore ? context.getString(hasMore ? R.string.quick_loading : R.string.quick_no_more) : footerText);
        } else {
            onBindDataViewHolder(holder, position);
        }
    }
}
