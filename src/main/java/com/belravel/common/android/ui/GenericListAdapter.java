package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListAdapter;

/**
 * Base of list adapters that implement the whole ListAdapter themselves; it only provides the
 * context, an inflater and a view formatter.
 */
public abstract class GenericListAdapter implements ListAdapter
{
    protected final Context context;
    protected final LayoutInflater inflate;
    protected final ViewFormatter format = new ViewFormatter();

    public GenericListAdapter(Context context)
    {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
    }
}
