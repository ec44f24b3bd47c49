/*
 * Base adapter that owns a list of items and a LayoutInflater that subclasses use to build their
 * view holders. getItemCount reads the list directly, so a change made through the list methods or
 * getAdapterData shows only after the caller notifies the adapter.
 */
package com.pritevel.theme.adapter.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. The list methods change the data only; callers
 * notify the adapter themselves.
 */
public abstract class BaseRecyleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ArrayList<T> dataList;
    protected LayoutInflater inflater;

    public BaseRecyleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Starts empty, so getItemCount returns 0 until data is added.
        dataList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Appends the items after the ones already held.
     */
    public void addDataList(List<T> list) {
        // A null list throws NullPointerException; an empty list leaves the data unchanged.
        dataList.addAll(list);
    }

    public void clearAll() {
        dataList.clear();
    }

    /**
     * Removes the item at index.
     */
    public void clearData(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException; later items shift down by
        // one.
        dataList.remove(index);
    }

    /**
     * The live list itself, not a copy.
     */
    public ArrayList<T> getAdapterData() {
        // Changes made to the returned list change what the adapter shows after the next notify.
        return dataList;
    }
}
