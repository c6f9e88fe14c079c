/*
 * Sends a play-by-play link to NCAAPlayByPlayActivity when isNCAABasketball is true, and to
 * PlayByPlayActivity otherwise, passing the parsed game id.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.plays.NCAAPlayByPlayActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;

public class GameStatsPlayByPlayResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures() {return new String[]{"GT_PBP"};}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);
        Intent i;

        // The flag is true for any casing of TRUE and false for every other value.
        boolean isNCAABasketball = url.getQueryParameter("isNCAABasketball").toUpperCase().equals("TRUE");

        if (isNCAABasketball) {
            i = new Intent(context, NCAAPlayByPlayActivity.class);
            i.putExtra("Gametracker activity extra game id", id);
        }  else {
            i = new Intent(context, PlayByPlayActivity.class);
            // The two activities read the game id under different extra keys, so each branch must
            // use its own key.
            i.putExtra("play by play activity game id", id);
        }

        return i;
    }


}
