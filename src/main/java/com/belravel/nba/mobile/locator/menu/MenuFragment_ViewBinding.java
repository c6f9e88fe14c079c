/*
 * Connects MenuFragment's view fields and menu button to a view hierarchy, and later disconnects
 * them. The constructor looks up each required view by id and assigns it directly into the
 * target's package-visible fields. It also attaches a click listener on the button that calls
 * target.onClick. unbind reverses all of this and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.belravel.nba.mobile.locator.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class MenuFragment_ViewBinding<T extends MenuFragment> implements Unbinder {
  protected T target;

  private View menuButtonView;

  @UiThread
  public MenuFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another class; the quoted
    // text names the field in that failure message.
    target.mActivityName = Utils.findRequiredViewAsType(source, R.id.menu_activity_name, "field 'mActivityName'", TextView.class);
    target.mActivitySection = Utils.findRequiredViewAsType(source, R.id.menu_activity_section, "field 'mActivitySection'", TextView.class);
    target.mFoodLabel = Utils.findRequiredViewAsType(source, R.id.menu_activity_food_label, "field 'mFoodLabel'", TextView.class);
    target.mFoodValue = Utils.findRequiredViewAsType(source, R.id.menu_activity_food_value, "field 'mFoodValue'", TextView.class);
    target.mBeverageLabel = Utils.findRequiredViewAsType(source, R.id.menu_activity_beverage_label, "field 'mBeverageLabel'", TextView.class);
    target.mBeverageValue = Utils.findRequiredViewAsType(source, R.id.menu_activity_beverage_value, "field 'mBeverageValue'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.menu_activity_image, "field 'image'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.menu_activity_button, "method 'onClick'");
    // The button is kept so unbind can remove its listener.
    menuButtonView = view;
    // The debouncing listener drops rapid repeat taps before forwarding one click to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActivityName = null;
    target.mActivitySection = null;
    target.mFoodLabel = null;
    target.mFoodValue = null;
    target.mBeverageLabel = null;
    target.mBeverageValue = null;
    target.image = null;

    menuButtonView.setOnClickListener(null);
    menuButtonView = null;

    this.target = null;
  }
}
