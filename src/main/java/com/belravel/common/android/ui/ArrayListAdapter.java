package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over an ArrayList of rows. Subclasses make the row views in
 * getView(convertView, row, position) (convertView may be null) and say which rows can be tapped
 * in isEnabled(row).
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter
{
    protected Context context;
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();
    protected ArrayList<T> items;

    public ArrayListAdapter(Context context)
    {
        this(context, new ArrayList<T>());
    }

    public ArrayListAdapter(Context context, List<T> items)
    {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        this.items = (items instanceof ArrayList) ? (ArrayList<T>) items : new ArrayList<T>(items != null ? items : new ArrayList<T>());
    }

    /** Replaces the rows and redraws the list. */
    public void setItems(ArrayList<T> items)
    {
        this.items = (items != null) ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems()
    {
        return items;
    }

    /** The row at the position, or null outside the list. */
    public T itemAtIndex(int index)
    {
        return (index >= 0 && index < items.size()) ? items.get(index) : null;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public T getItem(int position)
    {
        return itemAtIndex(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getView(convertView, items.get(position), position);
    }

    protected abstract View getView(View convertView, T item, int position);

    /** View type of a row; one type unless the adapter says otherwise (see getViewTypeCount). */
    public int getItemViewType(T item)
    {
        return 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        T item = itemAtIndex(position);
        return (item != null) ? getItemViewType(item) : 0;
    }

    public boolean isEnabled(T item)
    {
        return true;
    }

    @Override
    public boolean isEnabled(int position)
    {
        T item = itemAtIndex(position);
        return item != null && isEnabled(item);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }
}
