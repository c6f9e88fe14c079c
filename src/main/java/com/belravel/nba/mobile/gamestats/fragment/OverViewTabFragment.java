/*
 * Builds a game's overview page from child fragments whose mix depends on the league the app is
 * built for, and shows a spinner until the newly created ones report that loading is complete.
 * onCreateView reuses any child already registered under its tag and marks each newly created
 * child pending in pendingLoading. Children report back through onLoadingComplete with their tag,
 * the way NewsFragment reports to its parent, and the spinner hides once nothing is pending.
 * refresh forwards to whichever refreshable children exist.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowFragment;
import com.belravel.nba.mobile.injury.InjuryFragment;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

public class OverViewTabFragment extends GameStatsTabFragment implements View.OnClickListener, LoadingCompleteListener {
    private static final String TAG_SCORE_GRID_FRAGMENT = "SCORE_GRID_FRAGMENT";
    private static final String TAG = OverViewTabFragment.class.getSimpleName();
    /**
     * Set in onCreate from the arguments; getAnalyticsMinorString reloads it if it is still empty.
     */
    private String gameId;

    public static Fragment newInstance(String gameId) {
        Bundle args = new Bundle();
        // This key must match the literal read in onCreate and getAnalyticsMinorString.
        args.putSerializable("Game Stats Tab Fragment Game Id", gameId);
        OverViewTabFragment fragment = new OverViewTabFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getArguments().getString("Game Stats Tab Fragment Game Id");
    }

    private Unbinder unbinder;
    @BindView(R.id.yinz_menu_activity_spinner_frame) View mSpinnerFrame;
    @BindView(R.id.yinz_menu_activity_spinner) ProgressSpinner mProgressSpinner;

    /**
     * Maps a child's tag to whether it is still loading; only children created in onCreateView are
     * entered, so restored children, the injury fragment and the related media fragment never hold
     * the spinner.
     */
    private Map<String, Boolean> pendingLoading = new HashMap<String, Boolean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_stats_overview, container, false);
        unbinder = ButterKnife.bind(this, view);

        if(Config.isNBADLeagueApp()) {
            // This child is looked up by container id rather than by tag.
            addRelatedMediaFragment();
        }

        ImageView icon = ButterKnife.findById(view, R.id.gameflow_icon);
        // SRC_IN keeps the icon's shape but paints it entirely in the team's primary colour.
        icon.setColorFilter(getResources().getColor(R.color.team_primary), PorterDuff.Mode.SRC_IN);

        boolean loading = false;
        FragmentManager fragmentManager = getChildFragmentManager();
        // A child the fragment manager already holds, for example after a configuration change, is
        // found by its tag and reused, so it is not duplicated and not marked pending.
        Fragment scoreGridFragment = fragmentManager.findFragmentByTag(ScoreGridFragment.TAG);
        if(scoreGridFragment == null){
            scoreGridFragment = ScoreGridFragment.newInstance(gameId);
            pendingLoading.put(ScoreGridFragment.TAG, true);
            loading = true;
        }
        replaceFragment(R.id.score_grid, scoreGridFragment, ScoreGridFragment.TAG);

        //remove game flow if nfl (or cfl/nhl/americanhl)
        if(Config.isNFLApp() || Config.isCFLApp() || Config.isAHLApp() || Config.isNHLApp()){
            View gameFlowView = view.findViewById(R.id.game_flow_card);
            gameFlowView.setVisibility(View.GONE);
        }

        //NFL-specific items
        if(Config.isNFLApp()){
            Fragment scoringFragment = fragmentManager.findFragmentByTag(ScoringFragment.TAG);
            if(scoringFragment == null){
                scoringFragment = ScoringFragment.newInstance(gameId);
                pendingLoading.put(ScoringFragment.TAG, true);
                loading = true;
            }
            replaceFragment(R.id.scoring_frame, scoringFragment, ScoringFragment.TAG);
            InjuryFragment injuryFragment = (InjuryFragment) fragmentManager.findFragmentByTag(InjuryFragment.TAG);
            if(injuryFragment == null) {
                injuryFragment = InjuryFragment.createFragment(2, gameId, false);
            }
            replaceFragment(R.id.injury_frame, injuryFragment, InjuryFragment.TAG);
        } else {
            //not NFL
            if(Config.isNHLApp() || Config.isAHLApp()){
                View gameFlow = view.findViewById(R.id.game_flow);
                gameFlow.setVisibility(View.GONE);
            }else {
                Fragment gameFlowFragment = fragmentManager.findFragmentByTag(GameFlowFragment.TAG);
                if (gameFlowFragment == null) {
                    gameFlowFragment = GameFlowFragment.newInstance(gameId, false);
                    pendingLoading.put(GameFlowFragment.TAG, true);
                    loading = true;
                }
                replaceFragment(R.id.game_flow, gameFlowFragment, GameFlowFragment.TAG);
            }
            // These containers are null-checked before hiding, unlike the game flow views above.
            View injuryCard = view.findViewById(R.id.injury_card);
            if(injuryCard != null) {
                injuryCard.setVisibility(View.GONE);
            }
            View scoringFrame = view.findViewById(R.id.scoring_frame);
            if(scoringFrame != null) {
                scoringFrame.setVisibility(View.GONE);
            }
        }

        //common
        Fragment headToHeadFragment = fragmentManager.findFragmentByTag(HeadToHeadFragment.TAG);
        if(headToHeadFragment == null) {
            headToHeadFragment = HeadToHeadFragment.newInstance(gameId, getAnalyticsMajorString(), getAnalyticsMinorString());
            pendingLoading.put(HeadToHeadFragment.TAG, true);
            loading = true;
        }
        replaceFragment(R.id.head_to_head, headToHeadFragment, HeadToHeadFragment.TAG);

        //NFL/CFL does not have this feature so we will hide the shot tracker fragment
        if(Config.isNFLApp() || Config.isCFLApp()) {
            View shotTrackerView = view.findViewById(R.id.shot_tracker);
            shotTrackerView.setVisibility(View.GONE);
        } else if (Config.isNHLApp() || Config.isAHLApp()){
            //NHL/AHL show scoring plays in the shot tracker slot
            Fragment scoringPlaysFragment = fragmentManager.findFragmentByTag(ScoringPlaysFragment.TAG);
            if(scoringPlaysFragment == null){
                scoringPlaysFragment = ScoringPlaysFragment.newInstance(gameId);
                pendingLoading.put(ScoringPlaysFragment.TAG, true);
                loading = true;
            }
            replaceFragment(R.id.shot_tracker, scoringPlaysFragment, ScoringPlaysFragment.TAG);
        } else {
            //all other leagues use the shot tracker
            Fragment shotTrackerTabFragment = fragmentManager.findFragmentByTag(ShotTrackerFragment.TAG);
            if (shotTrackerTabFragment == null) {
                shotTrackerTabFragment = ShotTrackerFragment.newInstance(gameId);
                pendingLoading.put(ShotTrackerFragment.TAG, true);
                loading = true;
            }
            replaceFragment(R.id.shot_tracker, shotTrackerTabFragment, ShotTrackerFragment.TAG);
        }

        // The spinner starts only when at least one child was created in this call.
        if(loading){
            mSpinnerFrame.setVisibility(View.VISIBLE);
            mProgressSpinner.startAnimation();
        }
        // A null tag changes no entry and only re-checks the map; for example, when every child
        // was restored, nothing is pending and the spinner is hidden at once.
        onLoadingComplete(null);
        return view;
    }

    private void addRelatedMediaFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Found by container id, so a child already in that frame is put back rather than a second
        // one being created.
        Fragment relatedMediaFragment = fragmentManager.findFragmentById(R.id.related_media_frame);
        if(relatedMediaFragment == null){
            relatedMediaFragment = RelatedMediaFragment.createFragment(gameId);
        }
        fragmentManager
                .beginTransaction()
                .replace(R.id.related_media_frame, relatedMediaFragment)
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each call commits its own transaction, putting the given child into the container under the
     * given tag in place of whatever was there.
     */
    private void replaceFragment(int columnView, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(columnView, fragment, tag);
        ft.commit();
    }

    @Override
    public int getType() {
        return GameStatsTabActivity.Type.OVERVIEW;
    }


    @Override
    public int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gs_box;
    }


    @Override
    public String getAnalyticsMinorString()
    {
        // Falls back to the arguments when gameId is still empty, for example if called before
        // onCreate has run.
        if(TextUtils.isEmpty(gameId)){
            Bundle args = getArguments();
            if(args != null){
                gameId = args.getString("Game Stats Tab Fragment Game Id");
            }
        }
        return gameId;
    }

    @Override
    public void refresh() {
        // Only children found under their tags are refreshed, so each league refreshes just the
        // pieces it added; the injury and related media fragments are not refreshed here.
        FragmentManager fragmentManager = getChildFragmentManager();
        ScoreGridFragment scoreGridFragment = (ScoreGridFragment) fragmentManager.findFragmentByTag(ScoreGridFragment.TAG);
        if(scoreGridFragment != null){
            scoreGridFragment.refresh();
        }

        GameFlowFragment gameFlowFragment = (GameFlowFragment) fragmentManager.findFragmentByTag(GameFlowFragment.TAG);
        if(gameFlowFragment != null){
            gameFlowFragment.refresh();
        }

        HeadToHeadFragment headToHeadFragment = (HeadToHeadFragment) fragmentManager.findFragmentByTag(HeadToHeadFragment.TAG);
        if(headToHeadFragment != null){
            headToHeadFragment.refresh();
        }

        ShotTrackerFragment shotTrackerTabFragment = (ShotTrackerFragment) fragmentManager.findFragmentByTag(ShotTrackerFragment.TAG);
        if(shotTrackerTabFragment != null){
            shotTrackerTabFragment.refresh();
        }

        ScoringFragment scoringFragment= (ScoringFragment) fragmentManager.findFragmentByTag(ScoringFragment.TAG);
        if(scoringFragment != null){
            scoringFragment.refresh();
        }

        ScoringPlaysFragment scoringPlaysFragment = (ScoringPlaysFragment) fragmentManager.findFragmentByTag(ScoringPlaysFragment.TAG);
        if(scoringPlaysFragment != null){
            scoringPlaysFragment.refresh();
        }
    }

    @Override
    public void onLoadingComplete(String tag) {
        Log.d(TAG, "Loading complete for: " + tag);

        // A null tag leaves the map alone; a tag that was never entered is added as false, which
        // does not hold the spinner.
        if(tag != null) {
            pendingLoading.put(tag, false);
        }

        boolean hasLoadingFragments = false;
        // The spinner is hidden only when no entry is still true; with several children, it waits
        // for the last one to report.
        for(Boolean isLoading : pendingLoading.values()){
            if(isLoading){
                hasLoadingFragments = true;
                break;
            }
        }

        if(!hasLoadingFragments){
            mSpinnerFrame.setVisibility(View.GONE);
            mProgressSpinner.stopAnimation();
        }
    }
}
