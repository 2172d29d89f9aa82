package com.misano.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;
import com.misano.library.adapter.viewholder.base.SuperViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class SuperRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    public Map<Integer, Class<?>> viewHolderClasses = new HashMap<>();
    public Map<Class<?>, Integer> layoutIds = new HashMap<>();

    @Override
    public int getItemViewType(int position) {
        // The view type is the identity hash of the item's class, so viewHolderClasses must be
        // keyed by that same value. Items must not be null. Headers and footers keep their types.
        if (!isDataPosition(position)) {
            return super.getItemViewType(position);
        }
        T item = getItem(position);
        return System.identityHashCode(item.getClass());
    }

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder<T> holder, T item, int position) {
        ((SuperViewHolder<T>) holder).bindData(item, position);
    }

    @Override
    public BaseRecyclerViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType) {
        Class<?> cls = viewHolderClasses.get(viewType);
        if (cls == null) {
            throw new IllegalArgumentException("No ViewHolder found!");
        }
        return createViewHolder(parent, cls);
    }

    /**
     * Needs a public constructor taking a View and a nonzero layout id in layoutIds, keyed by the
     * holder class. Otherwise it throws IllegalArgumentException.
     */
    public final SuperViewHolder<T> createViewHolder(ViewGroup parent, Class<?> cls) {
        Constructor<?> constructor = null;
        SuperViewHolder<T> holder = null;
        try {
            constructor = cls.getConstructor(View.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(cls.getName() + " has no public (View) constructor", e);
        }
        if (constructor == null) {
            return null;
        }
        Integer layoutId = layoutIds.get(cls);
        if (layoutId != null && layoutId != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            try {
                holder = (SuperViewHolder<T>) constructor.newInstance(view);
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                throw new IllegalArgumentException("Cannot create " + cls.getName(), e);
            }
        } else {
            throw new IllegalArgumentException("No layout id found for " + cls.getName());
        }
        return holder;
    }
}
