package com.belravel.common.android.ui.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** Makes the holder of a custom view type. */
public interface ViewHolderCreator<T>
{
    Bindable<T> create(ViewGroup parent, int viewType, RecyclerView parentView);
}
