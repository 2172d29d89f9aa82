/*
 * Lays out a RecyclerView list as header holders first, then data items from a DataManager, then
 * footer holders, and converts between adapter positions, view types and list indices. Headers get
 * view types -1, -2, ..., footers 1, 2, ..., and data items 0. onCreateViewHolder turns these back
 * into indices to return a stored header or footer holder, or asks the subclass for an item
 * holder. The data manager and the click handler are made lazily on first use, and the data
 * manager's change events are forwarded to RecyclerView notifications.
 */
package com.misano.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misano.library.adapter.viewholder.FooterViewHolder;
import com.misano.library.adapter.viewholder.HeaderViewHolder;
import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;

import lib.recycler.core.adapter.IAdapter;
import lib.recycler.core.adapter.data.DataManager;
import lib.recycler.core.adapter.impl.ItemClickHandler;
import lib.recycler.core.adapter.impl.SimpleDataManager;
import lib.recycler.core.util.ListUtils;

import java.util.List;

/**
 * 更加通用的 {@link RecyclerView} Adapter
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>>
        implements IAdapter<T> {

    /**
     * Created by getClickHandler on first use; every bound data item's click and long click go
     * through it.
     */
    public ItemClickHandler<T> clickHandler;

    public List<HeaderViewHolder<T>> headers;
    public List<FooterViewHolder<T>> footers;

    /**
     * If this is assigned directly, getDataManager returns it as is and never installs the
     * notifying listener below.
     */
    public DataManager<T> dataManager;

    public BaseRecyclerAdapter() {
    }

    public ItemClickHandler<T> getClickHandler() {
        if (clickHandler == null) {
            clickHandler = new ItemClickHandler<>();
        }
        return clickHandler;
    }

    public DataManager<T> getDataManager() {
        if (dataManager == null) {
            dataManager = new SimpleDataManager<>();
            // Null data turns an insertion into a change and an update into a removal. The
            // position is passed on unchanged, with no header count added.
            dataManager.setOnDataChangedListener(new DataManager.OnDataChangedListener<T>() {
                @Override
                public void onDataSetChange() {
                    notifyDataSetChanged();
                }

                @Override
                public void onDataInserted(T data, int position) {
                    if (data != null) {
                        notifyItemInserted(position);
                    } else {
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onDataUpdate(T data, int position) {
                    if (data != null) {
                        notifyItemChanged(position);
                    } else {
                        notifyItemRemoved(position);
                    }
                }
            });
        }
        return dataManager;
    }

    public FooterViewHolder<T> getFooter(int viewType) {
        // Footer view types start at 1, so viewType 1 maps to index 0, the first footer.
        return ListUtils.get(footers, viewType - 1);
    }

    public int getFooterCount() {
        return ListUtils.size(footers);
    }

    public HeaderViewHolder<T> getHeader(int viewType) {
        // Header types are -1, -2, ..., so viewType -2 gives index 1, the second header.
        int index = Math.abs(viewType) - 1;
        return ListUtils.get(headers, index);
    }

    public int getHeaderCount() {
        return ListUtils.size(headers);
    }

    public T getItem(int position) {
        T item = null;
        if (isDataPosition(position)) {
            item = getDataManager().getData(getRealPosition(position));
        }
        return item;
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 3 items and 1 footer give 6.
        return getDataManager().size() + getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Position 0 gives -1 and position 1 gives -2. Being negative, these never collide
            // with data type 0 or positive footer types.
            return -1 - position;
        }
        if (isFooterPosition(position)) {
            // With 2 headers and 3 items, position 5 is the first footer and gives 1.
            return position - getHeaderCount() - getDataManager().size() + 1;
        }
        return 0;
    }

    /**
     * Header positions come back unchanged, footer positions become an index among the footers,
     * and data positions become an index into the data manager. This value is what holders and
     * click callbacks receive.
     */
    public int getRealPosition(int position) {
        if (isHeaderPosition(position)) {
            return position;
        }
        if (isFooterPosition(position)) {
            return position - getHeaderCount() - getDataManager().size();
        }
        return position - getHeaderCount();
    }

    /**
     * @return 是否有头部
     */
    public boolean hasHeaders() {
        return !ListUtils.isEmpty(headers);
    }

    public boolean isDataPosition(int position) {
        if (hasHeaders()) {
            int index = position - getHeaderCount();
            return index >= 0 && index < getDataManager().size();
        }
        // With no headers, only the upper bound is checked.
        return position < getDataManager().size();
    }

    public boolean isFooterPosition(int position) {
        // Anything neither header nor data counts as a footer, including positions past
        // getItemCount.
        return !isHeaderPosition(position) && !isDataPosition(position);
    }

    public boolean isFooterViewType(int viewType) {
        return viewType <= 1 + getFooterCount() && viewType >= 1;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeaders() && position < getHeaderCount();
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType >= -1 - getHeaderCount() && viewType <= -1;
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseRecyclerViewHolder<T> holder, final int position) {
        final int realPos = getRealPosition(position);
        // Headers and footers are bound with null data and get no click listeners; the early
        // return skips item binding.
        if (holder instanceof HeaderViewHolder || holder instanceof FooterViewHolder) {
            holder.attachAdapter(this);
            holder.bindData(null, realPos);
            return;
        }
        final T item = getItem(position);
        holder.attachAdapter(this);
        holder.bindData(item, realPos);
        onBindItemViewHolder(holder, item, realPos);
        // The listeners capture item and realPos at bind time, so they always report the data the
        // holder was last bound with. Rebinding replaces them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getClickHandler().onItemClick(view, item, realPos);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return getClickHandler().onItemLongClick(view, item, realPos);
            }
        });
    }

    @Override
    @NonNull
    public BaseRecyclerViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Runs on every holder creation, not once per adapter.
        onAttachContext(parent.getContext());
        if (isHeaderViewType(viewType)) {
            // Returns the stored header instance rather than inflating a new view, so each header
            // has exactly one holder.
            return getHeader(viewType);
        } else if (isFooterViewType(viewType)) {
            return getFooter(viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    /**
     * 子类绑定数据
     *
     * @param holder   {@link BaseRecyclerViewHolder}
     * @param item     绑定的item数据
     * @param position 位置信息
     */
    public abstract void onBindItemViewHolder(BaseRecyclerViewHolder<T> holder, T item, int position);

    public abstract BaseRecyclerViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Empty by default; subclasses override it to receive the parent's Context before each holder
     * is created.
     */
    public void onAttachContext(Context context) {

    }
}
