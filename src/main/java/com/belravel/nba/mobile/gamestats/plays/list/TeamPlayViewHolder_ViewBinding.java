/*
 * Binds the views of one play-by-play row to the fields of a TeamPlayViewHolder and later clears
 * them. The constructor looks up each view by resource id inside the given source view and stores
 * it on the target. unbind nulls the same fields and drops the target, so it can run only once
 * after construction.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class TeamPlayViewHolder_ViewBinding<T extends TeamPlayViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TeamPlayViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_time, "field 'mPlayTime'", TextView.class);
    target.mPlayDescription = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_play_description, "field 'mPlayDescription'", TextView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_logo_thumb, "field 'mLogoView'", ImageView.class);
    // The headshot is looked up as optional, so a layout without that id leaves the field null.
    // Every other lookup here is required and fails if its id is missing.
    target.mHeadShotView = Utils.findOptionalViewAsType(source, R.id.pbp_list_item_headshot_thumb, "field 'mHeadShotView'", ImageView.class);
    target.mTeamScore = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_team_score, "field 'mTeamScore'", TextView.class);
    target.mOpponentScore = Utils.findRequiredViewAsType(source, R.id.pbp_list_item_opp_score, "field 'mOpponentScore'", TextView.class);
    target.mLogoGroup = Utils.findRequiredView(source, R.id.pbp_list_item_logo_group, "field 'mLogoGroup'");
    target.mHeadShotGroup = Utils.findRequiredView(source, R.id.pbp_list_item_headshot_group, "field 'mHeadShotGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds the target already cleared and throws, so the fields are never cleared
    // twice through one binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlayTime = null;
    target.mPlayDescription = null;
    target.mLogoView = null;
    target.mHeadShotView = null;
    target.mTeamScore = null;
    target.mOpponentScore = null;
    target.mLogoGroup = null;
    target.mHeadShotGroup = null;

    this.target = null;
  }
}
