/*
 * Shows a team's game list. loadWithNode wraps the loaded node in ScheduleData, and populate
 * flattens each GameSection into a header row followed by one row per game, then binds the rows to
 * a ScheduleListAdapter. Tapping a final or scheduled game opens either the game stats tabs or a
 * box score, depending on the app config. Logo bitmaps delivered through onImageRetreived go into
 * the left or right logo slot of the row tagged with that game's id.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawActivity extends Aukland9sTeamActivity implements ImageCache.ImageCacheListener,
        ListView.OnItemClickListener, View.OnClickListener {

    public static String EXTRA_TEAM_ID;

    private ScheduleData data;

    private android.widget.ListView list;
    private ArrayListAdapter<ScheduleRow> listAdapter;

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_TEAM_GAME_LIST;
    }

    @Override
    protected void loadWithNode(Node n) {
        // populate reads this field, so it depends on loadWithNode having run first.
        data = new ScheduleData(n);
    }

    @Override
    protected void populate() {

        // The flat order is header, then that section's games. Adapter positions in onItemClick
        // index straight into this list.
        ArrayList<ScheduleRow> scheduleRows = new ArrayList<ScheduleRow>();

        Iterator<GameSection> iter = data.iterator();
        while (iter.hasNext()) {
            GameSection section = iter.next();

            ScheduleRow headerRow = new ScheduleRow(section);
            scheduleRows.add(headerRow);

            Iterator<ScheduleGame> giter = section.iterator();

            while (giter.hasNext()) {
                ScheduleGame game = giter.next();
                ScheduleRow row = new ScheduleRow(game, data.client);
                scheduleRows.add(row);
            }
        }

        // The layout is only set once data exists, replacing whatever view was shown during
        // loading.
        this.setContentView(R.layout.list_loading_activity);

        this.list = (android.widget.ListView) findViewById(R.id.list);
        // The adapter starts empty and receives the rows through setItems below.
        this.listAdapter = new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, this);

        listAdapter.setItems(scheduleRows);
        this.list.setAdapter(listAdapter);
        // Forces rows already on screen to redraw with the new adapter data.
        this.list.invalidateViews();

        this.list.setOnItemClickListener(this);

        // The segment buttons become usable only after the list is built.
        this.enableTitlebarButtons();
    }

    @Override
    public String selectedType() {
        return "DRAW";
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The position maps directly to an adapter item because no header views are added to the
        // list.
        ScheduleRow row = listAdapter.itemAtIndex(position);

        // Only game rows open a screen. Section header rows and any other row type fall to the
        // default case and are ignored.
        switch (row.type) {
            case GAME_FINAL:
            case GAME_SCHEDULED: {
                Intent intent;
                // The NHL/AHL branch and the NBA/WNBA/NBL branch build identical intents. Every
                // other config opens BoxScoreActivity, which uses a different extra key.
                if (Config.isNHLApp() || Config.isAHLApp()) {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    // The extra keys are literal strings and must match what the receiving
                    // activity reads.
                    intent.putExtra("Game stats tab activity extra game id", row.game.id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                }
                //If NBA, WNBA or NBL go to game tabs activity, otherwise go to box score
                else if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNBLApp()) {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", row.game.id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                } else {
                    intent = new Intent(this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", row.game.id);
                }
                super.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public synchronized void onImageRetreived(String url, Bitmap image, Object tag) {

        if (tag instanceof ScheduleGame) {
            ScheduleGame game = (ScheduleGame) tag;

            // Rows are located by the game id used as the view tag. If no such view is currently
            // in the list, or the image is null, the bitmap is dropped.
            View v = this.list.findViewWithTag(game.id);
            if (v != null && image != null) {

                // get the right image view ID
                int imageViewId;
                // If the URL is the opponent's light logo, a home game puts it on the left and an
                // away game on the right. Any other URL gets the opposite slot. For example, in a
                // home game the opponent's logo goes left and the other logo goes right.
                if (url.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT))) {
                    if (game.home) {
                        imageViewId = R.id.schedule_item_logo_left;
                    } else {
                        imageViewId = R.id.schedule_item_logo_right;
                    }
                } else if (game.home) {
                    imageViewId = R.id.schedule_item_logo_right;
                } else {
                    imageViewId = R.id.schedule_item_logo_left;
                }

                // format image view with image
                format.formatImageView(v, imageViewId, image);
                format.setViewVisibility(v, imageViewId, View.VISIBLE);

            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only delegates, so the segment-button handling in the base class runs.
        super.onClick(v);
    }

}
