/*
 * Sends a game-player link either to the game stats tabs with selected type 1 or to
 * GamePlayerFragmentActivity, depending on the app's Config checks, and passes the parsed game id.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.util.config.Config;

public class GameStatsPlayerResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures() {return new String[]{"GT_PLAYER"};}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);
        Intent i;

        // Only these two Config checks pick the tab screen; the isNCAABasketball parameter is not
        // read on this path.
        if(Config.isNBAFeature() || Config.isWNBAApp()){
            i  = new Intent(context, GameStatsTabActivity.class);
            i.putExtra("Game stats tab activity extra game id", id);
            i.putExtra("Game stats tab activity extra selected type", 1);
        } else {
            // The flag is true for any casing of TRUE and is passed on as a boolean extra under
            // the activity's own key constant.
            boolean isNCAABasketball = url.getQueryParameter("isNCAABasketball").toUpperCase().equals("TRUE");
            i = new Intent(context, GamePlayerFragmentActivity.class);
            i.putExtra("Gametracker activity extra game id", id);
            i.putExtra(GamePlayerFragmentActivity.EXTRA_IS_NCAA_BASKETBALL, isNCAABasketball);
        }

        return i;
    }
}
