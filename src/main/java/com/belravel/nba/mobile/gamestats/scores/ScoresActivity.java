/*
 * Loads the scores feed, parses it into days of games, and shows them as one flat list where each
 * day's header row is followed by that day's game rows. The base loading class supplies the node
 * to loadWithNode, which stores the parsed ScoresData. populate reads that data, so it needs
 * loadWithNode to have run first. The adapter reports fetched team logos back through
 * onImageRetreived, which finds the matching row by its game id tag and fills the left or right
 * logo. A click on a game row opens a game-detail activity chosen by the app configuration.
 */
package com.belravel.nba.mobile.gamestats.scores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.home.HomeListAdapter;
import com.belravel.nba.mobile.home.HomeRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

/**
 * Activity that displays game scores
 */
public class ScoresActivity extends ListLoadingActivity<HomeRow> implements ImageCache.ImageCacheListener
{
    /**
     * Rebuilt from scratch on each populate, so earlier rows are dropped rather than added to.
     */
    private ArrayList<HomeRow> scoresRows;
    /**
     * Set by loadWithNode and read by populate; null until a load has completed.
     */
    private ScoresData data;

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_SCORES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadWithNode(Node node)
    {
        data = new ScoresData(node);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void populate()
    {
        // Example: two days with 3 and 2 games give 2 header rows plus 5 game rows, 7 rows in all,
        // in feed order.
        scoresRows = new ArrayList<HomeRow>();
        for (ScoresDay day : data)
        {
            scoresRows.add(new HomeRow(day.name));
            for (ScoresGame game : day)
                scoresRows.add(new HomeRow(game));
        }
        listAdapter.setItems(scoresRows);
        // Makes the visible rows redraw now that the adapter holds the new items.
        list.invalidateViews();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        // Runs after the super call, so this fixed title replaces any title the base set there.
        setTitle("DRAW");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onImageRetreived(String imageUrl, Bitmap image, Object data)
    {
        // The third argument is the object that was attached to the image request, and its type
        // decides which logo-placement rule applies.
        if (data instanceof ScoresGame)
        {
            ScoresGame g = (ScoresGame)data;
            // Rows are tagged with the game id. The view is null when no row with that tag is
            // currently in the list, and the image then is not placed.
            View view = list.findViewWithTag(g.game_id);
            if (view != null && image != null)
            {
                // The away team's light-background logo URL goes on the left; any other URL for
                // this game goes on the right.
                int imageId = imageUrl.equals(LogoFactory.logoUrl(g.away_team.triCode, LogoFactory.BackgroundType.LIGHT)) ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
                format.formatImageView(view, imageId, image);
                format.setViewVisibility(view, imageId, View.VISIBLE);
            }
        }
        else if (data instanceof ScheduleGame)
        {
            ScheduleGame g = (ScheduleGame)data;
            View view = list.findViewWithTag(g.id);
            if (view != null && image != null)
            {
                int imageId;
                // A schedule game records only the opponent. When the tracked team is home, the
                // opponent is away and its logo goes left; otherwise it goes right. The other logo
                // takes the opposite side.
                if (imageUrl.equals(LogoFactory.logoUrl(g.opponentTriCode, LogoFactory.BackgroundType.LIGHT)))
                    imageId = g.home ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
                else
                    imageId = g.home ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
                
                format.formatImageView(view, imageId, image);
                format.setViewVisibility(view, imageId, View.VISIBLE);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id)
    {
        Intent intent;

        HomeRow row = listAdapter.itemAtIndex(position);
        // Only game rows open another screen; day headers and every other row type return without
        // doing anything.
        switch (row.type)
        {
            case SCORES_GAME:
            case SCHEDULE:
                // AHL apps open NHLBoxScoreActivity. Otherwise NBA-feature, WNBA and NHL apps open
                // the tabbed game stats screen and all others open BoxScoreActivity. The id comes
                // from row.game in two branches and from row.scoresGame in the other.
                if (!Config.isAHLApp())
                {
                    if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp()) {
                        //switches to the game stats tabs
                        intent = new Intent(this, GameStatsTabActivity.class);
                        intent.putExtra("Game stats tab activity extra game id", row.game.id);
                        intent.putExtra("Game stats tab activity extra selected type", 0);
                    } else  {
                        intent = new Intent(this, BoxScoreActivity.class);
                        intent.putExtra("Gametracker activity extra game id", row.scoresGame.game_id);
                    }
                }
                else
                {
                    intent = new Intent(this, NHLBoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", row.game.id);
                }
                
                super.startActivity(intent);
                break;
            default:
                return;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ArrayListAdapter<HomeRow> getAdapter()
    {
        // Starts empty; populate later fills it through setItems.
        HomeListAdapter h = new HomeListAdapter(this, new ArrayList<HomeRow>());
        // Registers this activity as the image cache listener, so fetched logos come back to
        // onImageRetreived through mainHandler.
        h.setCacheListener(this, mainHandler);
        return h;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gs_sched;
    }
}
