/*
 * Base for vlayout sections. The LayoutHelper passed in is what the DelegateAdapter lays the
 * section out with, and it is also the default source of the section's row count. The untyped
 * onBindViewHolder forwards BaseViewHolder rows to the typed overload, which is the one subclasses
 * override.
 */
package com.vellalix.productnew.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.vellalix.productnew.adapter.viewholder.BaseViewHolder;

/**
 * A section of a vlayout page: holds the LayoutHelper that lays the section out, and hands
 * BaseViewHolder rows to {@link #onBindViewHolder(BaseViewHolder, int)}.
 */
public abstract class BaseAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    protected LayoutHelper mLayoutHelper;

    public BaseAdapter(LayoutHelper layoutHelper) {
        this.mLayoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    /** As many rows as the section's LayoutHelper was given (its item count); sections with a list of their own override it. */
    @Override
    public int getItemCount() {
        // A null helper counts as a section with no rows.
        return mLayoutHelper == null ? 0 : mLayoutHelper.getItemCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound by this class.
        if (holder instanceof BaseViewHolder) {
            onBindViewHolder((BaseViewHolder) holder, position);
        }
    }

    /** Binds a BaseViewHolder row; sections whose rows bind themselves leave it as it is. */
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    }
}
