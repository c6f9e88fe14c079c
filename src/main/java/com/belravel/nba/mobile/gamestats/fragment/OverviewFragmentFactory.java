/*
 * Creates the overview tab fragment for a game id through a swappable static strategy. By default
 * the strategy calls OverViewTabFragment.newInstance, and setCreateFragmentBehavior replaces it
 * for every later createFragment call.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.v4.app.Fragment;

public class OverviewFragmentFactory
{
    public final static String TAG = OverviewFragmentFactory.class.getSimpleName();


    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior(){

        @Override
        public Fragment createFragment(String gameId)
        {
            return OverViewTabFragment.newInstance(gameId);
        }
    };

    /**
     * The strategy is stored as given, so passing null makes later createFragment calls throw
     * NullPointerException.
     */
    public static void setCreateFragmentBehavior(CreateFragmentBehavior createFragmentBehavior)
    {
        BEHAVIOR = createFragmentBehavior;
    }

    public static Fragment createFragment(String gameId)
    {
        return BEHAVIOR.createFragment(gameId);
    }


    public interface CreateFragmentBehavior
    {
        Fragment createFragment(String gameId);
    }
}
