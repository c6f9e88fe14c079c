package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The list of numbers of the chosen seat type; the chosen number is checked. */
public class SectionPickerNumberAdapter extends BaseAdapter
{
    public static int RES_LAYOUT_LIST_ITEM = 0;
    public static int RES_ID_LIST_ITEM_LABEL = 0;
    public static int RES_ID_LIST_ITEM_CHECK = 0;

    private final LayoutInflater inflater;
    private List<String> items = new ArrayList<String>();
    private int selected = 0;

    public SectionPickerNumberAdapter(Context context, List<String> items)
    {
        this.inflater = LayoutInflater.from(context);
        setItems(items);
    }

    public void setItems(List<String> items)
    {
        this.items = (items != null) ? items : new ArrayList<String>();
        selected = 0;
        notifyDataSetChanged();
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
        return row(inflater, convertView, parent, getItem(position), position == selected,
                RES_LAYOUT_LIST_ITEM, RES_ID_LIST_ITEM_LABEL, RES_ID_LIST_ITEM_CHECK);
    }

    static View row(LayoutInflater inflater, View convertView, ViewGroup parent, String text, boolean checked,
            int layout, int labelId, int checkId)
    {
        View v = convertView;
        if (v == null)
            v = (layout != 0) ? inflater.inflate(layout, parent, false) : new TextView(inflater.getContext());
        View label = (labelId != 0) ? v.findViewById(labelId) : v;
        if (label instanceof TextView)
            ((TextView) label).setText(text);
        View check = (checkId != 0) ? v.findViewById(checkId) : null;
        if (check != null)
            check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        return v;
    }
}
