/*
 * Grows a view group's height to the tallest child height reported so far and never shrinks it: a
 * report taller than the stored maximum updates mHeight and reapplies the layout params, and any
 * other report is ignored.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.ViewGroup;

import com.belravel.nba.mobile.home.cards.pager.ViewPagerAdapter;

public class ResizeToChildHeightListener implements ViewPagerAdapter.ChildHeightListener {

    private ViewGroup mViewGroup;
    private int mHeight;

    public ResizeToChildHeightListener(ViewGroup viewGroup) {
        this.mViewGroup = viewGroup;
    }

    @Override
    public void notifyChildHeight(int height) {
        if (height > mHeight) {
            mHeight = height;

            ViewGroup.LayoutParams layoutParams = mViewGroup.getLayoutParams();
            layoutParams.height = height;
            mViewGroup.setLayoutParams(layoutParams);
        }
    }
}
