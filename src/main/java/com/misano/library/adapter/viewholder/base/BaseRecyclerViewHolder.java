/*
 * Base holder that calls the subclass's init from its constructor, so subclass field initializers
 * have not run yet when init executes. bindData fills the view for each position, and
 * attachAdapter is an empty hook the adapter calls before binding.
 */
package com.misano.library.adapter.viewholder.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.recycler.core.adapter.IAdapter;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        init();
    }

    public BaseRecyclerViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void init();

    public abstract void bindData(T data, int position);

    public final <E extends View> E findViewById(int id) {
        return itemView.findViewById(id);
    }


    public void attachAdapter(IAdapter<T> adapter) {

    }

}
