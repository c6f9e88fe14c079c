/*
 * Creates the fragment shown for a game through a static, replaceable strategy; by default it
 * ignores the box state and returns OverViewTabFragment.newInstance(gameId).
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.v4.app.Fragment;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

public class TeamsFragmentFactory {

    public static final String TAG = TeamsFragmentFactory.class.getSimpleName();

    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior() {
        @Override
        public Fragment createFragment(String gameId, BoxScoreData.BoxState boxState) {
            return OverViewTabFragment.newInstance(gameId);
        }
    };

    /**
     * Replaces the strategy for every later createFragment call in the process; passing null makes
     * those calls throw NullPointerException.
     */
    public static void setCreateFragmentBehavior(CreateFragmentBehavior behavior){
        BEHAVIOR = behavior;
    }
    public static Fragment createFragment(String gameId, BoxScoreData.BoxState boxState) {
       return BEHAVIOR.createFragment(gameId, boxState);
    }

    public interface CreateFragmentBehavior {
        public Fragment createFragment(String gameId, BoxScoreData.BoxState boxState);
    }

}
