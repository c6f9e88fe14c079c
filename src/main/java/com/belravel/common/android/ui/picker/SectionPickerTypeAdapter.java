package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The list of seat types (Section, Suite...) of the section picker; the chosen one is checked. */
public class SectionPickerTypeAdapter extends BaseAdapter
{
    public static int RES_LAYOUT_LIST_ITEM = 0;
    public static int RES_ID_LIST_ITEM_LABEL = 0;
    public static int RES_ID_LIST_ITEM_CHECK = 0;

    private final LayoutInflater inflater;
    private List<String> items = new ArrayList<String>();
    private int selected = 0;

    public SectionPickerTypeAdapter(Context context, List<String> items)
    {
        this.inflater = LayoutInflater.from(context);
        if (items != null)
            this.items = items;
    }

    public void setSelected(int position)
    {
        selected = position;
        notifyDataSetChanged();
    }

    public int getSelected()
    {
        return selected;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public String getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return SectionPickerNumberAdapter.row(inflater, convertView, parent, getItem(position), position == selected,
                RES_LAYOUT_LIST_ITEM, RES_ID_LIST_ITEM_LABEL, RES_ID_LIST_ITEM_CHECK);
    }
}
