/*
 * Binds each view field of TabletPlayByPlayFragment from the inflated layout after the base
 * binding has filled its own fields, and clears those fields on unbind. findRequiredViewAsType
 * finds each id under source and casts the view to the given type. The quoted text names the field
 * in the error raised when a view is missing.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gamestats.gameflow.BaseGameFlowView;
import com.belravel.nba.mobile.gamestats.gameflow.NewCursorView;

public class TabletPlayByPlayFragment_ViewBinding<T extends TabletPlayByPlayFragment> extends PlayByPlayFragment_ViewBinding<T> {
  @UiThread
  public TabletPlayByPlayFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Every id here must exist in the tablet layout, or construction fails before any field after
    // it is set.
    target.mGameFlowView = Utils.findRequiredViewAsType(source, R.id.game_flow_view, "field 'mGameFlowView'", BaseGameFlowView.class);
    target.mCursorView = Utils.findRequiredViewAsType(source, R.id.game_flow_cursor_view, "field 'mCursorView'", NewCursorView.class);
    target.mLeftTeamFullName = Utils.findRequiredViewAsType(source, R.id.schedule_item_left_team, "field 'mLeftTeamFullName'", TextView.class);
    target.mRightTeamFullName = Utils.findRequiredViewAsType(source, R.id.schedule_item_right_team, "field 'mRightTeamFullName'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.schedule_item_left_time, "field 'mDate'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.schedule_item_right_time, "field 'mTime'", TextView.class);
    target.mLeftTeamScore = Utils.findRequiredViewAsType(source, R.id.schedule_item_left_team_score, "field 'mLeftTeamScore'", TextView.class);
    target.mRightTeamScore = Utils.findRequiredViewAsType(source, R.id.schedule_item_right_team_score, "field 'mRightTeamScore'", TextView.class);
    target.mLeftTeamRecord = Utils.findRequiredViewAsType(source, R.id.schedule_item_left_team_record, "field 'mLeftTeamRecord'", TextView.class);
    target.mRightTeamRecord = Utils.findRequiredViewAsType(source, R.id.schedule_item_right_team_record, "field 'mRightTeamRecord'", TextView.class);
    target.mLogoLeft = Utils.findRequiredViewAsType(source, R.id.schedule_item_logo_left, "field 'mLogoLeft'", ImageView.class);
    target.mLogoRight = Utils.findRequiredViewAsType(source, R.id.schedule_item_logo_right, "field 'mLogoRight'", ImageView.class);
    target.mGameFlowAwayTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_away_team, "field 'mGameFlowAwayTeam'", TextView.class);
    target.mGameFlowHomeTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_home_team, "field 'mGameFlowHomeTeam'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind, so these fields can still be nulled if
    // the base drops its own reference.
    T target = this.target;

    super.unbind();

    // Nulling the fields lets the views be collected after the view is gone and stops later code
    // from touching detached views.
    target.mGameFlowView = null;
    target.mCursorView = null;
    target.mLeftTeamFullName = null;
    target.mRightTeamFullName = null;
    target.mDate = null;
    target.mTime = null;
    target.mLeftTeamScore = null;
    target.mRightTeamScore = null;
    target.mLeftTeamRecord = null;
    target.mRightTeamRecord = null;
    target.mLogoLeft = null;
    target.mLogoRight = null;
    target.mGameFlowAwayTeam = null;
    target.mGameFlowHomeTeam = null;
  }
}
