/*
 * Base RecyclerView adapter for rows with several layouts. Subclasses register one layout per item
 * type with addItemType. getItemViewType reads each item's type, and onCreateViewHolder inflates
 * the registered layout into a SuperViewHolder. Binding goes to the subclass's onBindItemHolder,
 * and the data in mDataList is shared with subclasses.
 */
package com.velnono.yxy.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter whose rows pick their layout by MultiItemEntity.getItemType().
 */
public abstract class BaseMultiAdapter<T extends MultiItemEntity> extends RecyclerView.Adapter<SuperViewHolder> {
    private final Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    /**
     * Maps an item type to a layout resource id; every type in the data must be registered here
     * before its rows are created.
     */
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiAdapter(Context context) {
        mContext = context;
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For an unregistered type SparseIntArray.get returns 0, which is not a layout, so
        // inflation fails.
        View itemView = LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public T getItem(int position) {
        return mDataList.get(position);
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void addAll(Collection<T> list) {
        // New items go after the existing ones, and notifyDataSetChanged rebinds every row, not
        // just the new ones.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /** Removes the row from the data only; the caller sends the notify calls. */
    public void remove(int position) {
        // Later items move down by one index, so any position held for them elsewhere is now one
        // too high.
        mDataList.remove(position);
    }
}
