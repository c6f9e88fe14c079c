package com.belravel.common.android.ui.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A RecyclerView holder that shows one item of type T; a plain one shows its view as it is. */
public class Bindable<T> extends RecyclerView.ViewHolder
{
    public Bindable(View itemView)
    {
        super(itemView);
    }

    public void bind(T item)
    {
    }

    /** Lets go of what the holder showed before it is reused. */
    public void cleanup()
    {
    }
}
