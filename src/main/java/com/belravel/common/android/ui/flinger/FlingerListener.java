package com.belravel.common.android.ui.flinger;

/** Told about the pages of a flinger: how many there are, which shows, and taps. */
public interface FlingerListener
{
    void onChildCountChanged(int children, int selected);

    void onFlingerClicked();

    void onSelectedChildChanged(int index);
}
