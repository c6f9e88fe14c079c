package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.view.HeadToHeadLinearLayout;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * This fragment contains all the views and the data handling logic for the
 * team comparisons (aka "Head to Head" stats) screen on the app.
 */
public class HeadToHeadFragment extends GameLoadingFragment<BoxScoreData> {
  /**
   * The loader type for this fragment. populate and loadWithNode ignore every other type.
   */
  private static final int TYPE = 2;
  public static final String TAG = HeadToHeadFragment.class.getSimpleName();

  private String res_major;
  private String res_minor;
  public String watermark_url;
  public static final String ARG_RES_MAJOR = "Argument res major";
  public static final String ARG_RES_MINOR = "Argument res minor";

  private Subscription subscription;

  @BindView(R.id.box_score_graph_away_team)
  TextView mAwayTeamLabel;
  @BindView(R.id.box_score_graph_home_team)
  TextView mHomeTeamLabel;
  @BindView(R.id.graph_frame)
  ViewGroup mGraphFrame;
  @BindView(R.id.watermark_frame)
  HeadToHeadLinearLayout mWatermarkFrame;
  private Unbinder unbinder;

  /**
   * Constructor that sets the loader type to TYPE (2), which marks
   * this Fragment as a head to head stats fragment
   **/
  public HeadToHeadFragment() {
    super(TYPE);
  }

  /**
   * Build new fragment instance
   *
   * @param game_id   allows the correct data for the game loading fragment (allows for data type constructor)
   * @param res_major resource major used to look up the watermark
   * @param res_minor resource minor used to look up the watermark
   * @return HeadToHeadFragment object
   */
  public static HeadToHeadFragment newInstance(String game_id, String res_major, String res_minor) {
    Bundle args = new Bundle();
    // Stored as a Serializable String. GameLoadingFragment still reads it back with getString.
    args.putSerializable(ARG_GAME_ID, game_id);
    args.putString(ARG_RES_MAJOR, res_major);
    args.putString(ARG_RES_MINOR, res_minor);

    HeadToHeadFragment fragment = new HeadToHeadFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Build new fragment instance
   *
   * @param game_id passed so data for the game loading fragment (allows for data type constructor)
   * @return HeadToHeadFragment object
   */
  public static HeadToHeadFragment newInstance(String game_id) {
    Bundle args = new Bundle();
    args.putSerializable(ARG_GAME_ID, game_id);

    HeadToHeadFragment fragment = new HeadToHeadFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate, and relies on newInstance having set the arguments. With the
    // one-argument newInstance, both res values stay null.
    Bundle args = getArguments();

    // the res_major/res_minor arguments are optional
    if (args.containsKey(ARG_RES_MAJOR)) {
      res_major = args.getString(ARG_RES_MAJOR);
    }

    if (args.containsKey(ARG_RES_MINOR)) {
      res_minor = args.getString(ARG_RES_MINOR);
    }

    super.onCreate(savedInstanceState);
  }

  /**
   * Populate the actual view of head to head data.
   */
  private void populateHeadToHead() {
    BoxScoreData data = getData();

    if (data != null && data.statsSections != null) {
      // For NRL apps the labels are swapped: the away label shows the home tri code. The colours
      // below keep away/home order.
      if (Config.isNRLApp()) {
        mAwayTeamLabel.setText(data.homeTeam.triCode.toUpperCase());
        mHomeTeamLabel.setText(data.awayTeam.triCode.toUpperCase());
      } else {
        mAwayTeamLabel.setText(data.awayTeam.triCode.toUpperCase());
        mHomeTeamLabel.setText(data.homeTeam.triCode.toUpperCase());
      }

      int awayColor = LogoFactory.primaryColorIntForTriCode(data.awayTeam.triCode);
      int homeColor = LogoFactory.primaryColorIntForTriCode(data.homeTeam.triCode);

      Context c = getContext();

      // Nothing is built while detached. removeAllViews keeps repeated populates from refreshes or
      // autoupdates from stacking duplicate rows.
      if (c != null) {
        mGraphFrame.removeAllViews();
        for (BoxScoreStatList section : data.statsSections) {
          for (BoxScoreStat value : section.stats) {
            LinearGraphStatView v = new LinearGraphStatView(c);

            v.setColors(awayColor, homeColor);
            v.setValue(value, LinearGraphStatView.Type.BOX_SCORE);

            mGraphFrame.addView(v);
          }

          // With a non-null root, this two-argument inflate attaches the spacer, so one spacer
          // follows each section's stats.
          LayoutInflater.from(c).inflate(R.layout.head_to_head_space, mGraphFrame);
        }
      }
    }
  }

  /**
   * Populates the view once data of the given type has been loaded.
   *
   *  @param type 2 if the data should be populated in this fragment
   */
  @Override
  protected void populate(int type) {
    super.populate(type);

    if (type == TYPE) {

      populateHeadToHead();

      /***
       *  Single AD logic
       **/
      if (subscription != null && !subscription.isUnsubscribed()) {
        subscription.unsubscribe();
      }
      subscription = AdService.getGameWatermarkUrlObservable(res_major, res_minor)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.newThread())
          .subscribe(new Action1<String>() {
            @Override
            public void call(String url) {
              // Kept so a later populate can show the watermark straight away, without waiting for
              // a new lookup.
              watermark_url = url;

              // Null after unbind in onDestroyView, because the result can arrive after the view
              // is gone.
              if (mWatermarkFrame != null) {
                Picasso.with(getContext())
                    .load(url)
                    .into(mWatermarkFrame);
              }
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              // No watermark is shown when the lookup fails.
            }
          });

      // Uses the URL cached by an earlier lookup. On the first populate this is normally still
      // null.
      if (watermark_url != null) {
        Picasso.with(getContext())
            .load(watermark_url)
            .into(mWatermarkFrame);
      }

      // Notify the parent fragment that loading is complete.
      Fragment fragment = getParentFragment();
      // instanceof is already false for null. The parent is told which child finished through TAG.
      if (fragment != null && fragment instanceof LoadingCompleteListener) {
        ((LoadingCompleteListener) fragment).onLoadingComplete(TAG);
      }
    }
  }

  /**
   * Build the view
   *
   * @param inflater           this inflater is used to inflate views for the tab fragment
   * @param container          view container for the tab fragment's inflated view
   * @param savedInstanceState saved instance state
   * @return View graphic view for the head to head tab fragment
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.head_to_head_view, container, false);
    unbinder = ButterKnife.bind(this, view);

    ImageView icon = ButterKnife.findById(view, R.id.head_to_head_icon);
    // SRC_IN keeps the icon's shape and replaces its colour with the team primary colour.
    icon.setColorFilter(getResources().getColor(R.color.team_primary), PorterDuff.Mode.SRC_IN);

    return view;
  }

  @Override
  public void onDestroyView() {
    // super cancels the loader first, then the bound fields are cleared.
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onDestroy() {
    // The subscription can outlive the view, so it is released only here.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    super.onDestroy();
  }

  @Override
  protected int getLoadingPath() {
    return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
  }

  @Override
  protected void loadWithNode(int type, Node result) {
    if (type == TYPE) {
      // Other types leave the current data unchanged.
      setData(new BoxScoreData(result));
    }
  }

  @Override
  public boolean shouldAutoupdate() {
    return true;
  }
}
