/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseItemProvider: one row kind of a
 * MultipleItemRvAdapter (its view type, layout, binding and taps).
 */
package com.chad.library.adapter.base.provider;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    public void onClick(V helper, T data, int position) {
    }

    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
