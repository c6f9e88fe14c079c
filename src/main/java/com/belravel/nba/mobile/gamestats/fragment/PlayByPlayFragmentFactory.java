/*
 * Creates the play-by-play fragment from box score data through a replaceable static strategy. By
 * default the strategy builds PlayByPlayFragment.newInstance with the given data. After
 * setCreateFragmentBehavior, every later createFragment call goes to the new strategy.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.support.v4.app.Fragment;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayFragment;

public class PlayByPlayFragmentFactory
{
    public final static String TAG = PlayByPlayFragmentFactory.class.getSimpleName();


    private static CreateFragmentBehavior BEHAVIOR = new CreateFragmentBehavior(){

        @Override
        public Fragment createFragment(BoxScoreData boxScoreData)
        {
            return PlayByPlayFragment.newInstance(boxScoreData);
        }
    };


    /**
     * Replaces the shared strategy for all callers; a null value makes the next createFragment
     * throw NullPointerException.
     */
    public static void setCreateFragmentBehavior(CreateFragmentBehavior createFragmentBehavior)
    {
        BEHAVIOR = createFragmentBehavior;
    }

    /**
     * Delegates unchanged to whichever strategy is current when the call is made.
     */
    public static Fragment createFragment(BoxScoreData boxScoreData)
    {
        return BEHAVIOR.createFragment(boxScoreData);
    }

    public interface CreateFragmentBehavior
    {
        //you get the current boxScoreData
        Fragment createFragment(BoxScoreData boxScoreData);
    }
}
