package com.belravel.common.android.ui.recycler;

/** Chooses a custom view type for an item, or -1 to leave it to the factory. */
public interface CustomViewTypeInjector<T>
{
    int getViewType(T item);
}
