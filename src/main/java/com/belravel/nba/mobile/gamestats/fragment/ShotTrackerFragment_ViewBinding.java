/*
 * Binds the shot tracker fragment's views and click handlers from an inflated view hierarchy, then
 * releases them on unbind. The constructor looks up each required view by id and casts it into a
 * field of the target. Each of the seven buttons also gets a debouncing click listener that calls
 * back into the target, while the four display views get no listener. The binding keeps its own
 * references to the clickable views, so unbind can detach their listeners after the target's
 * fields are nulled. Construct it once per inflated view and call unbind exactly once, since a
 * second call throws.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerTable;

public class ShotTrackerFragment_ViewBinding<T extends ShotTrackerFragment> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept apart from the target's button fields so the listener can still be removed after those
   * fields are cleared.
   */
  private View viewAwayTeam;

  private View viewHomeTeam;

  private View view1st;

  private View view2nd;

  private View view3rd;

  private View view4th;

  private View viewOT;

  @UiThread
  public ShotTrackerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming this description if the id is absent from
    // source, so the layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.st_button_team_away, "field 'buttonAway' and method 'onClickAwayTeam'");
    target.buttonAway = Utils.castView(view, R.id.st_button_team_away, "field 'buttonAway'", FontButton.class);
    viewAwayTeam = view;
    // Each listener captures target, so the view keeps the fragment reachable until unbind removes
    // the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAwayTeam();
      }
    });
    view = Utils.findRequiredView(source, R.id.st_button_team_home, "field 'buttonHome' and method 'onClickHomeTeam'");
    target.buttonHome = Utils.castView(view, R.id.st_button_team_home, "field 'buttonHome'", FontButton.class);
    viewHomeTeam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHomeTeam();
      }
    });
    // The 1st to 4th and OT buttons all call toggleButtonClicked and pass the clicked view, so the
    // target tells them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.st_button_1st, "field 'button1st' and method 'toggleButtonClicked'");
    target.button1st = Utils.castView(view, R.id.st_button_1st, "field 'button1st'", FontButton.class);
    view1st = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.st_button_2nd, "field 'button2nd' and method 'toggleButtonClicked'");
    target.button2nd = Utils.castView(view, R.id.st_button_2nd, "field 'button2nd'", FontButton.class);
    view2nd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.st_button_3rd, "field 'button3rd' and method 'toggleButtonClicked'");
    target.button3rd = Utils.castView(view, R.id.st_button_3rd, "field 'button3rd'", FontButton.class);
    view3rd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.st_button_4th, "field 'button4th' and method 'toggleButtonClicked'");
    target.button4th = Utils.castView(view, R.id.st_button_4th, "field 'button4th'", FontButton.class);
    view4th = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.st_button_ot, "field 'buttonOT' and method 'toggleButtonClicked'");
    target.buttonOT = Utils.castView(view, R.id.st_button_ot, "field 'buttonOT'", FontButton.class);
    viewOT = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleButtonClicked(p0);
      }
    });
    // These four views are only assigned to the target; nothing in this binding reacts to them.
    target.shotCourtImage = Utils.findRequiredViewAsType(source, R.id.st_shot_court_image, "field 'shotCourtImage'", ImageView.class);
    target.shotCourt = Utils.findRequiredViewAsType(source, R.id.st_shot_court, "field 'shotCourt'", AbsoluteIconView.class);
    target.table = Utils.findRequiredViewAsType(source, R.id.st_stat_table, "field 'table'", ShotTrackerTable.class);
    target.flowPreviewText = Utils.findRequiredViewAsType(source, R.id.flow_preview_text, "field 'flowPreviewText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since this.target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.buttonAway = null;
    target.buttonHome = null;
    target.button1st = null;
    target.button2nd = null;
    target.button3rd = null;
    target.button4th = null;
    target.buttonOT = null;
    target.shotCourtImage = null;
    target.shotCourt = null;
    target.table = null;
    target.flowPreviewText = null;

    // Removing each listener drops the view's reference to the target captured by that listener,
    // and the binding's own view fields are then cleared too.
    viewAwayTeam.setOnClickListener(null);
    viewAwayTeam = null;
    viewHomeTeam.setOnClickListener(null);
    viewHomeTeam = null;
    view1st.setOnClickListener(null);
    view1st = null;
    view2nd.setOnClickListener(null);
    view2nd = null;
    view3rd.setOnClickListener(null);
    view3rd = null;
    view4th.setOnClickListener(null);
    view4th = null;
    viewOT.setOnClickListener(null);
    viewOT = null;

    this.target = null;
  }
}
