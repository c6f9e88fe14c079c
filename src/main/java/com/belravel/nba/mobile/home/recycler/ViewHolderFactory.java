package com.belravel.nba.mobile.home.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.common.android.ui.recycler.CustomViewTypeInjector;
import com.belravel.common.android.ui.recycler.ViewHolderCreator;

/**
 * Picks the view type of an item and builds the holder for it; custom types and holder creators
 * can be added.
 */
public interface ViewHolderFactory<T> {
    Bindable<T> createViewHolder(ViewGroup parent, int viewType, RecyclerView parentView);

    int getItemViewType(T item);

    void registerCustomViewType(CustomViewTypeInjector<T> customViewType);

    void putCustomViewHolderCreator(int viewType, ViewHolderCreator<T> viewHolderCreator);
}
