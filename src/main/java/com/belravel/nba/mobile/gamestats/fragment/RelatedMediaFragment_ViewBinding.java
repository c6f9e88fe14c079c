package com.belravel.nba.mobile.gamestats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.view.ViewPager;
import com.belravel.nba.mobile.home.cards.pager.PageControl;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

/**
 * Hand-written in the shape of ButterKnife's generated bindings: fills RelatedMediaFragment's @BindView fields
 * from an inflated layout and clears them again in unbind().
 */
public class RelatedMediaFragment_ViewBinding<T extends RelatedMediaFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RelatedMediaFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageControl = Utils.findRequiredViewAsType(source, R.id.page_control, "field 'mPageControl'", PageControl.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mPageControl = null;

    this.target = null;
  }
}
