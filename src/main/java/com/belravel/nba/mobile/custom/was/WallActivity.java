/*
 * Displays a wall of assist icons for one game, or a season list of recent games, from data parsed
 * into WallData. init builds the season list adapter before super.onCreate, because populateViews
 * hands that adapter to the ListView. loadWithNode replaces data on each load. populate copies its
 * strings into the header and totals views, switches between the game layout (CURRENT or FINAL)
 * and the season layout (PREVIEW), redraws the wall and refills the season rows. shouldAutoupdate
 * answers true only while the game is CURRENT.
 */
package com.belravel.nba.mobile.custom.was;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.PlayerRecentGameStats;

import java.util.ArrayList;

public class WallActivity extends LoadingActivity implements View.OnClickListener{

    private View game_header, season_header;
    private ListView seasonList;
    private WallData data;
    private ArrayListAdapter<SeasonRow> seasonAdapter;
    private View totals_row;
    private TextView away_assists, home_assists, total_assists;
    private TextView game_minutes, game_assists, game_info, game_opponent;
    private LinearLayout assistFrame;

    private static final int TOTAL_PADDING = 5;

    public void onCreate(Bundle savedInstanceState) {
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        titlebar.setCenterTitle("Great Wall of Assists");
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_WALL;
    }

    @Override
    public boolean shouldAutoupdate() {
        // Before anything is loaded, data is null and this answers false; PREVIEW and FINAL also
        // answer false.
        return (data != null && data.state == WallData.GameState.CURRENT);
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new WallData(node);
    }

    @Override
    public void populateViews() {
        setContentView(R.layout.wall_activity);

        game_header = findViewById(R.id.wall_header_game);
        // The game header starts hidden; populate decides its visibility from the game state.
        game_header.setVisibility(View.GONE);

        season_header = findViewById(R.id.wall_season_header);

        totals_row = findViewById(R.id.wall_activity_totals_row);
        // INVISIBLE keeps the totals row's space in the layout until populate fills and shows it,
        // so the layout does not jump.
        totals_row.setVisibility(View.INVISIBLE);
        away_assists = (TextView)findViewById(R.id.wall_activity_away_total);
        home_assists = (TextView)findViewById(R.id.wall_activity_home_total);
        total_assists = (TextView)findViewById(R.id.wall_activity_total);

        game_minutes = (TextView)findViewById(R.id.wall_header_minutes);
        game_assists = (TextView)findViewById(R.id.wall_header_assists);
        game_info = (TextView)findViewById(R.id.wall_header_state);
        game_opponent = (TextView)findViewById(R.id.wall_header_opponent);

        assistFrame = (LinearLayout)findViewById(R.id.wall_assist_frame);

        seasonList = (ListView)findViewById(R.id.wall_season_list);
        // Relies on init having created seasonAdapter before super.onCreate; rows are only set
        // later in populate.
        seasonList.setAdapter(seasonAdapter);

    }


    @Override
    protected void populate() {

        // These are raw strings from the XML; nothing is parsed or formatted here.
        away_assists.setText(data.away);
        home_assists.setText(data.home);
        total_assists.setText(data.total);
        totals_row.setVisibility(View.VISIBLE);

        game_minutes.setText(data.game_minutes);
        game_assists.setText(data.game_assists);
        game_opponent.setText(data.game_opponent);
        game_info.setText(data.game_info);

        //set the according state
        switch(data.state){

        // Live and finished games show the game header and the wall, and a preview shows the
        // season list instead. Both branches set all four views, so a state change on refresh
        // fully switches the layout.
        case CURRENT:
        case FINAL:
            game_header.setVisibility(View.VISIBLE);
            season_header.setVisibility(View.GONE);
            seasonList.setVisibility(View.GONE);
            assistFrame.setVisibility(View.VISIBLE);

            break;
        case PREVIEW:
            game_header.setVisibility(View.GONE);
            season_header.setVisibility(View.VISIBLE);
            seasonList.setVisibility(View.VISIBLE);
            assistFrame.setVisibility(View.GONE);
            break;
        }

        // The wall is rebuilt even in the PREVIEW state, where its frame is hidden.
        populateWall(data.game_assists_int);

        // Rows are rebuilt from scratch on every populate and swapped into the adapter;
        // invalidateViews makes visible cells redraw with the new items.
        ArrayList<SeasonRow> rows = new ArrayList<SeasonRow>();
        for(PlayerRecentGameStats game : data.gameStats.games){
            rows.add(new SeasonRow(game));
        }

        seasonAdapter.setItems(rows);
        seasonList.invalidateViews();

    }

    /**
     * Draws count assist icons in rows as wide as the display allows. Example: a 1080-pixel
     * display and a 100-pixel drawable give per_row = 10. A count of 23 fills rows of 10, 10 and
     * 3. At i = 22, 22 % 10 = 2, so the last row gets 10 - 2 - 1 = 7 invisible padding icons and
     * matches the width of the full rows. A count of zero adds no rows.
     */
    private void populateWall(int count){
        // Each refresh draws the wall anew.
        assistFrame.removeAllViews();

        Drawable d = getResources().getDrawable(R.drawable.wall_assist);

        //get the number of items per row. integer rounding will give us the floor.
        int per_row = BaseConfig.DISPLAY_WIDTH/d.getIntrinsicWidth();

        //create a linear layout and then we'll add all sorts of stuff to it.
        LinearLayout horiz = null;

        //fill out the frame with the correct number of images.
        for(int i=0; i<count;i++){

            //check if we need to create a new row
            if(i%per_row == 0){
                // A new horizontal row starts at every multiple of per_row; since i starts at 0, a
                // row exists before the first icon is added.
                horiz = new LinearLayout(this);
                horiz.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                horiz.setLayoutParams(params);
            }

            //create the imageview and add it to the linearlayout.
            ImageView iv = new ImageView(this);
            // One Drawable instance is shared by every icon on the wall.
            iv.setImageDrawable(d);

            if(horiz != null)horiz.addView(iv);

            //at the end of the data, pad the last row with invisible images.
            if(i == count-1){
                // Padding icons are INVISIBLE rather than GONE, so they still take up space and
                // the short last row lines up with the full rows above it.
                for(int j=0; j<per_row - (i%per_row) -1; j++){
                    ImageView iv1 = new ImageView(this);
                    iv1.setImageDrawable(d);
                    iv1.setVisibility(View.INVISIBLE);
                    if(horiz != null)horiz.addView(iv1);
                }
            }

            //add the row once it is full or the data ends.
            if(i%per_row == per_row-1 || i==count-1){
                // A row is attached when it is full, or at the last icon even if it is only partly
                // filled.
                assistFrame.addView(horiz);
            }
        }

    }

    private void init(){

        // Each cell shows only the date and the opponent, prefixed with "vs. " for home games and
        // "@ " for away games.
        seasonAdapter = new ArrayListAdapter<SeasonRow>(this) {

            @Override
            protected View getView(View convertView, SeasonRow row, int arg2) {

                // Reuses convertView when the list supplies one and inflates a new cell only
                // otherwise.
                if (convertView == null) {
                    convertView = inflate.inflate(R.layout.wall_season_list_cell, null);
                }


                format.formatTextView(convertView, R.id.wall_season_list_cell_date, row.game.date);
                format.formatTextView(convertView, R.id.wall_season_list_cell_name, (row.game.is_home ? "vs. " : "@ ") + row.game.opponent);

                return convertView;
            }

            // Every row is disabled, so the season list only displays and never reacts to taps.
            public boolean isEnabled(int position) {
                return false;
            }

            // A single cell type lets any recycled view serve any row.
            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public int getItemViewType(SeasonRow row) {
                return 0;
            }

        };

    }

    /**
     * Wraps one recent game so the adapter has its own row type.
     */
    public static class SeasonRow {
        public PlayerRecentGameStats game;
        public SeasonRow(PlayerRecentGameStats game) {
            this.game = game;
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_tickets_feature;
    }

}
