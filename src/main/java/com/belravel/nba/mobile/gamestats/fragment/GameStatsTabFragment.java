/*
 * Base for game-stats tabs that show the host activity's spinner when a load begins and hide it
 * when the load completes; subclasses report their own type.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.app.Activity;

import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

public abstract class GameStatsTabFragment extends LoadingSupportFragment implements LoadingSupportFragment.LoadListener {

  public static final String ARG_ID = "Game Stats Tab Fragment Game Id";

  @Override
  public void onLoadBegin() {
    Activity a = getActivity();
    // A detached fragment has no activity and skips the spinner; an attached host must be a
    // YinzMenuActivity or the cast throws.
    if (a != null) {
      ((YinzMenuActivity) a).postShowSpinner();
    }
  }

  @Override
  public void onLoadComplete() {
    Activity a = getActivity();
    if (a != null) {
      ((YinzMenuActivity) a).postHideSpinner();
    }
  }

  @Override
  protected boolean useFragmentIdsForAds() {
    return true;
  }

  abstract public int getType();

}
