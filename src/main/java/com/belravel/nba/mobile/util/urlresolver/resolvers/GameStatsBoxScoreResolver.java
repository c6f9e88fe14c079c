/*
 * Chooses the screen a box-score link opens. A push link goes to the home screen, with the game id
 * stored in static fields of both home classes. A true isNCAABasketball flag opens the college box
 * score, apps passing one of the listed Config checks open the game stats tabs, and the rest open
 * BoxScoreActivity. Only the push branch adds a button label.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;

public class GameStatsBoxScoreResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures() {return new String[]{"GT_BOX", "BOX"};}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);

        Intent i;

        // Matching is case-insensitive, so push=true, True or TRUE all count, and any other value
        // means false.
        boolean isPush = url.getQueryParameter("push").toUpperCase().equals("TRUE");
        boolean isNCAABasketball = url.getQueryParameter("isNCAABasketball").toUpperCase().equals("TRUE");

        // Push is checked first, so push=true&isNCAABasketball=true still opens the home screen.
        if (isPush){
            Class<?> cls = Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
            // the home screen opens the box score for this game id on launch
            i = new Intent(context, cls);
            // The id is written to both classes because the intent targets only one of them; it is
            // kept as process-wide static state, not as an intent extra.
            HomeActivity.LAUNCH_BOX_ID = id;
            NBAHomeActivity.LAUNCH_BOX_ID = id;
            i.putExtra("Extra default button link label", context.getString(R.string.box_score_open_link_label));
        } else if (isNCAABasketball) {
            i = new Intent(context, NCAABoxScoreActivity.class);
            i.putExtra("Gametracker activity extra game id", id);
        } else if(Config.isNBAFeature() || Config.isWNBAApp() || Config.isNFLApp() || Config.isAHLApp() || Config.isNBLApp() || Config.isAFLApp() || Config.isNHLApp() || Config.isMLSApp() || Config.isNZLFeature()){
            i = new Intent(context, GameStatsTabActivity.class);
            i.putExtra("Game stats tab activity extra game id", id);
            // Selected type 0 is sent here; GameStatsPlayerResolver sends 1 to the same activity.
            i.putExtra("Game stats tab activity extra selected type", 0);
        } else if (Config.isNHLApp()) {
            i = new Intent(context, GameStatsTabActivity.class);
            i.putExtra("Game stats tab activity extra game id", id);
            i.putExtra("Game stats tab activity extra selected type", 0);
        } else {
            // Reached by apps that fail every Config check above.
            i = new Intent(context, BoxScoreActivity.class);
            i.putExtra("Gametracker activity extra game id", id);
        }

        return i;
    }


}
