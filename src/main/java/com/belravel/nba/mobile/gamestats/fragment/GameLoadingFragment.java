/*
 * Base for fragments that load and keep data for one game through a single loader. onCreate reads
 * the game id from the arguments, and initLoaders builds a loader that asks the subclass for its
 * loading path, uses the game id as its loading id, disables canned data and always requires a
 * load. dispatchLoaders and refreshes start that loader, and onDestroyView cancels it. Subclasses
 * turn each result node into data in loadWithNode and store it with setData.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

/**
 * A data loading fragment for handling loading and displaying content for a specific game.
 * The fragment must be given a ARG_GAME_ID argument in order to successfully retrieve
 * and store data.
 */
public abstract class GameLoadingFragment<T> extends LoadingSupportFragment {
  private static final String TAG = GameLoadingFragment.class.getSimpleName();

  public static final String ARG_GAME_ID = "ARG_GAME_ID";

  /**
   * Loader type from the subclass constructor, handed to the DataSupportLoader created in
   * initLoaders.
   */
  private final int mType;
  protected DataSupportLoader mBoxScoreLoader;
  private T mData;
  protected String mGameId;

  protected T getData() {
    return mData;
  }

  protected void setData(T data) {
    mData = data;
  }

  abstract protected int getLoadingPath();

  protected GameLoadingFragment(int type) {
    this.mType = type;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Requires an arguments bundle; if ARG_GAME_ID is absent, mGameId stays null and the loader
    // gets a null loading id.
    mGameId = getArguments().getString(ARG_GAME_ID);
  }

  @Override
  protected void dispatchLoaders() {
    super.dispatchLoaders();

    // Assumes initLoaders has already assigned the loader; a null loader here throws.
    mBoxScoreLoader.dispatchLoad(true);
  }

  @Override
  protected void initLoaders() {
    super.initLoaders();

    mBoxScoreLoader = new DataSupportLoader(mType, this) {
      @Override
      protected int getLoadingPath() {
        return GameLoadingFragment.this.getLoadingPath();
      }

      @Override
      protected String getLoadingId() {
        // Read on each call, so the loader sees the id stored in onCreate rather than a value
        // captured earlier.
        return GameLoadingFragment.this.mGameId;
      }

      @Override
      protected boolean cannedEnabled() {
        return false;
      }

      @Override
      protected boolean loadRequired() {
        return true;
      }
    };
  }

  @Override
  protected void dispatchLoadersRefresh(boolean reciprocate) {
    super.dispatchLoadersRefresh(reciprocate);

    // Unlike dispatchLoaders, a refresh with no loader only logs and does nothing else.
    if (mBoxScoreLoader != null) {
      mBoxScoreLoader.dispatchLoad(reciprocate);
    } else {
      DLog.v("Couldn't refresh team stats because mGameStatsLoader was null");
    }
  }

  @Override
  public void onDestroyView() {
    // Stops any pending load before the view goes away; this also assumes the loader exists.
    mBoxScoreLoader.cancel();

    super.onDestroyView();
  }

  @Override
  protected boolean shouldRefreshOnResume() {
    return true;
  }

  @Override
  public boolean shouldAutoupdate() {
    return true;
  }

  @Override
  protected abstract void loadWithNode(int type, Node result);

  @Override
  public boolean isLoading() {
    // Loading state comes only from the one game loader.
    return mBoxScoreLoader.isLoading();
  }

  @Override
  public String getAnalyticsMinorString() {
    return mGameId;
  }
}
