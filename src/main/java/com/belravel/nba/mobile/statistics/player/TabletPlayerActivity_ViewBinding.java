/*
 * Binds views from a TabletPlayerActivity layout onto the target's fields in the constructor and
 * clears them in unbind, using the butterknife runtime helpers. Four fields use optional lookups
 * and may end up null. The read-more label, when found, gets a debouncing click listener that
 * forwards to PlayerBioButtonClick. The target is held until unbind, and a second unbind throws.
 */
package com.belravel.nba.mobile.statistics.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class TabletPlayerActivity_ViewBinding<T extends TabletPlayerActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener; it stays null when the layout has no read-more label.
   */
  private View playerReadMoreLabelClickView;

  @UiThread
  public TabletPlayerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.playerActivityBioCardText = Utils.findOptionalViewAsType(source, R.id.player_activity_bio_card_text, "field 'playerActivityBioCardText'", TextView.class);
    // Looked up directly, so the click listener is attached only when the view exists in this
    // layout.
    view = source.findViewById(R.id.player_read_more_label);
    target.playerReadMoreLabel = Utils.castView(view, R.id.player_read_more_label, "field 'playerReadMoreLabel'", TextView.class);
    if (view != null) {
      playerReadMoreLabelClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.PlayerBioButtonClick(clickedView);
        }
      });
    }
    target.playerBioCard = Utils.findOptionalViewAsType(source, R.id.player_activity_bio_card, "field 'playerBioCard'", CardView.class);
    target.playerTwitterLabel = Utils.findOptionalViewAsType(source, R.id.player_twitter_label, "field 'playerTwitterLabel'", TextView.class);
    target.playerActivityBioCardLayout = Utils.findOptionalViewAsType(source, R.id.player_activity_bio_card_layout, "field 'playerActivityBioCardLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playerActivityBioCardText = null;
    target.playerReadMoreLabel = null;
    target.playerBioCard = null;
    target.playerTwitterLabel = null;
    target.playerActivityBioCardLayout = null;

    // Removes the listener so the label no longer calls into the released target.
    if (playerReadMoreLabelClickView != null) {
      playerReadMoreLabelClickView.setOnClickListener(null);
      playerReadMoreLabelClickView = null;
    }

    this.target = null;
  }
}
