/*
 * Application for one NHL team. It forces the cards-style home screen and swaps in NHL-specific
 * fragments for a game's box score and overview tabs.
 */
package com.belravel.nba.mobile.application;

import android.support.v4.app.Fragment;

import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;
import com.belravel.nba.mobile.gamestats.fragment.NHLBoxScoreFragment;
import com.belravel.nba.mobile.gamestats.fragment.OverviewFragmentFactory;
import com.belravel.nba.mobile.gamestats.player.fragment.BoxPlayersFragment;
import com.belravel.nba.mobile.util.config.Config;

public class SabresApplication extends NBAMobileApplication {

    @Override
    public void onCreate() {

        // Set before super.onCreate so the flag is already in place while the base class resolves
        // the home activity and initialises the URL resolver.
        Config.cardsHomeActivity = true; // use the cards-style home activity
        super.onCreate();
        // The factories are replaced after base setup. From then on, each game's box score tab
        // builds a player list fragment with a null second argument.
        BoxScoreFragmentFactory.setCreateFragmentBehavior(new BoxScoreFragmentFactory.CreateFragmentBehavior() {
            @Override
            public Fragment createFragment(String gameId) {
                return BoxPlayersFragment.newInstance(gameId, null);
            }
        });
        OverviewFragmentFactory.setCreateFragmentBehavior(new OverviewFragmentFactory.CreateFragmentBehavior() {
            @Override
            public Fragment createFragment(String gameId) {
                return NHLBoxScoreFragment.newInstance(gameId);
            }
        });
    }

}
