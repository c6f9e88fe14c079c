/*
 * Shows the depth chart for one team id. A field of position icons displays the offense, defense
 * or special teams unit, chosen with a three-segment titlebar control. Tapping a position fills a
 * strip with player cards. loadWithNode parses the node into DepthChartData; populate then selects
 * the offense, requests images for every player in all three units and shows or hides the
 * unavailable overlay. Tapping a player card opens a player screen for that player's id.
 * Downloaded bitmaps are stored on the Player objects and pushed into whichever thumbnails are on
 * screen.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.depth.data.DepthChartData;
import com.belravel.nba.mobile.depth.data.Player;
import com.belravel.nba.mobile.depth.data.Position;
import com.belravel.nba.mobile.depth.data.Team;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.Map;

public class DepthChartActivity extends LoadingActivity implements OnPositionClickListener, View.OnClickListener, ImageCache.ImageCacheListener{

    /**
     * Team id from the launching intent; getLoadingId turns it into the loading id, using an empty
     * string when it is absent.
     */
    public static final String EXTRA_TEAM_ID = "depth chart activity extra team id";
    public static final String SAVE_DATA_DEPTH_CHART = "depth chart activity save depth chart data";

    private FieldView field;
    private LinearLayout player_frame;
    private String teamId;
    private DepthChartData data;

    /**
     * Maps each player card's clickable frame to its player id, so onClick can tell card taps
     * apart from other clicks.
     */
    private Map<View, String> player_stats_buttons;
    /**
     * Thumbnails of the cards currently in the strip, keyed by Player; onImageRetreived updates
     * only these.
     */
    private Map<Player, ImageView> player_thumb_views;
    private FontTextView titlebarButtonLeft, titlebarButtonCenter, titlebarButtonRight;

    private enum SelectedTeam{ Offense, Defense, Special };
    /**
     * Null until the first selectTeam, so that first call always differs from it and initialises
     * the field.
     */
    private SelectedTeam selectedTeam = null;
    private Team team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);

        ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // The segmented control takes the place of the titlebar text.
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        View titlebarSegmented = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
        titlebar.setCenterView(titlebarSegmented);

        titlebarButtonLeft = (FontTextView) titlebarSegmented.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
        titlebarButtonLeft.setText("OFFENSE");
        titlebarButtonLeft.setOnClickListener(this);

        titlebarButtonCenter = (FontTextView) titlebarSegmented.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
        titlebarButtonCenter.setText("DEFENSE");
        titlebarButtonCenter.setOnClickListener(this);

        titlebarButtonRight = (FontTextView)titlebarSegmented.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
        titlebarButtonRight.setText("SPECIAL");
        titlebarButtonRight.setOnClickListener(this);

        // Offense is highlighted first, matching the unit populate selects.
        setSegButtons(Titlebar.Position.LEFT);
    }


    /**
     * Highlights exactly one of the three segments and clears the other two.
     */
    private void setSegButtons(Titlebar.Position position){

        switch(position){

        case LEFT:
            titlebarButtonLeft.setSelected(true);
            titlebarButtonCenter.setSelected(false);
            titlebarButtonRight.setSelected(false);
            break;

        case CENTER:
            titlebarButtonLeft.setSelected(false);
            titlebarButtonCenter.setSelected(true);
            titlebarButtonRight.setSelected(false);
            break;

        case RIGHT:
            titlebarButtonLeft.setSelected(false);
            titlebarButtonCenter.setSelected(false);
            titlebarButtonRight.setSelected(true);
            break;

        };

    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.depth_chart_activity);

        player_frame = (LinearLayout)findViewById(R.id.depth_chart_activity_flinger);

        field = (FieldView)findViewById(R.id.depth_chart_activity_field);
        field.setOnPositionClickListener(this);

        // populatePlayers and getPlayerView assume this map exists, so it must be created before
        // any position is tapped.
        player_thumb_views = new HashMap<Player, ImageView>();
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_DEPTH;
    }

    @Override
    protected String getLoadingId() {
        return teamId == null ? "": teamId;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new DepthChartData(node);
    }

    @Override
    protected boolean loadRequired() {
        // Loading is needed only while no chart has been parsed.
        return data == null;
    }

    @Override
    public void populate() {

        //get the offense view.
        selectTeam(SelectedTeam.Offense);
        // Images for all three units are requested at once, so bitmaps can be stored on their
        // Player objects before a unit is ever shown.
        downloadPlayerImages(data.offense);
        downloadPlayerImages(data.defense);
        downloadPlayerImages(data.special);

        titlebarButtonLeft.setOnClickListener(this);
        titlebarButtonRight.setOnClickListener(this);
        titlebarButtonCenter.setOnClickListener(this);

        handleOverlay();

    }

    private void handleOverlay(){

        // When the data marks the feature unavailable, the overlay covers the chart, shows the
        // data's text and routes taps to onClick.
        if (data.unavailable) {

            overlayView.setVisibility(View.VISIBLE);

            if (data != null) {
                overlayLabel.setText(data.unavailable_text);
            }else{
                overlayLabel.setText("This feature is not currently available.");
            }

            overlayView.setOnClickListener(this);

        } else{

            overlayView.setVisibility(View.GONE);

        }


    }

    /**
     * Registers the tab on every call, but rebuilds the field only when the unit actually changes.
     * Each unit initialises the field with its position ids, its labels and the label of one
     * default position (LDE, QB or KR), and syncs the segment highlight. The player strip is left
     * unchanged.
     */
    private void selectTeam(SelectedTeam selected_team){
        registerTabChange(selected_team.name());
        if(!selected_team.equals(selectedTeam)){
            selectedTeam = selected_team;
            switch(selectedTeam){

            case Defense:

                team = data.defense;
                field.init(team.getIds(), team.labels, team.getPositionLabel("LDE"));
                setSegButtons(Titlebar.Position.CENTER);
                break;

            case Offense:

                team = data.offense;
                field.init(team.getIds(), team.labels, team.getPositionLabel("QB"));
                setSegButtons(Titlebar.Position.LEFT);
                break;
            case Special:

                team = data.special;
                field.init(team.getIds(), team.labels, team.getPositionLabel("KR"));
                setSegButtons(Titlebar.Position.RIGHT);
                break;

            }
        };
    }


    @Override
    public void onPositionClick(String position_id) {

        DLog.v("Calling onPositionClick for pos: " + position_id);

        // Taps before any unit is chosen, or on ids missing from the current unit, are ignored.
        if(team != null){
            Position p = team.positions.get(position_id);
            if(p != null){
                populatePlayers(p, p.name);
            }
        }



    }

    /**
     * Clears the strip, the card-to-id map and the thumbnail map before rebuilding, so old cards
     * neither react to taps nor receive images. A null position leaves the strip empty.
     */
    private void populatePlayers(Position player_position, String position_name){

        player_stats_buttons = new HashMap<View, String>();
        player_frame.removeAllViews();
        player_thumb_views.clear();

        if(player_position == null){
            DLog.v("Positoin is null in populatePlayers()");
            return;

        }

        // Cards are added in the order of the position's player list.
        for(Player p : player_position.players){
            View v = getPlayerView(p, position_name);
            player_frame.addView(v);

            //configure the player stats button
            View b = v.findViewById(R.id.roster_player_frame);
            // A card whose layout lacks the frame view is shown but cannot be tapped.
            if(b != null){
                b.setOnClickListener(this);
                player_stats_buttons.put(b, p.id);
            }

        }
    }


    private View getPlayerView(Player player, String position){

        View v = inflate.inflate(R.layout.roster_player_nfl, null);

        ((TextView)v.findViewById(R.id.roster_player_number)).setText(player.number + "  " + position);
        ((TextView)v.findViewById(R.id.roster_player_name)).setText(player.name);

        DLog.v("stat1 = " + player.stat1);

        format.formatTextView(v, R.id.roster_player_stat1, player.stat1, true);
        format.formatTextView(v, R.id.roster_player_stat2, player.stat2, true);

        ImageView iv = (ImageView)v.findViewById(R.id.roster_player_thumb);

        // A bitmap that has already been downloaded shows at once; otherwise a placeholder stays
        // until onImageRetreived fills it.
        if(player.image != null) iv.setImageBitmap(player.image);
        else iv.setImageResource(R.drawable.stats_player_missing);
        player_thumb_views.put(player, iv);
        // Requests this player's image again, tagged with the Player; the callback then refreshes
        // every thumbnail on screen.
        ImageCache.retreiveImage(mainHandler, player.image_url, this, player);

        return v;
    }


    public void onChildCountChanged(int children, int selected) {
        onSelectedChildChanged(selected);
    }

    public void onSelectedChildChanged(int which) {
        ;
    }

    /**
     * Segment taps switch units, and a tap on a mapped card opens the player screen. super.onClick
     * runs for every click, including those handled here.
     */
    public void onClick(View v){

        if(v.equals(titlebarButtonCenter)){
            selectTeam(SelectedTeam.Defense);
        }
        else if(v.equals(titlebarButtonLeft)){
            selectTeam(SelectedTeam.Offense);
        }
        else if(v.equals(titlebarButtonRight)){
            selectTeam(SelectedTeam.Special);
        }
        //check if a player stats was clicked.
        else if(player_stats_buttons != null && player_stats_buttons.containsKey(v)){
            String id = player_stats_buttons.get(v);
            // Config.isNHLApp picks the player activity class; both receive the id under the same
            // extra key.
            Intent i = new Intent(this, Config.isNHLApp() ? PlayerActivity.class : TabletPlayerActivity.class);
            i.putExtra("Player activity extra player id", id);
            startActivity(i);
        }

        super.onClick(v);
    }



    /**
     * Walks every position of the unit and requests each player's image, passing the Player along
     * so the callback knows where to store the bitmap.
     */
    private void downloadPlayerImages(Team team){
        for(String key : team.positions.keySet()){
            Position p = team.positions.get(key);
            for(Player player : p.players){
                ImageCache.retreiveImage(mainHandler, player.image_url, this, player);
            }
        }
    }


    /**
     * Called by ImageCache with the Player that was passed in the request. The bitmap is stored on
     * the Player first; view updates are then posted to the UI thread. There, every on-screen
     * thumbnail whose player has an image is refreshed, not only the one just received.
     */
    @Override
    public void onImageRetreived(String url, Bitmap image, Object object) {
        final Player player = (Player)object;
        player.image = image;

        this.runOnUiThread(new Runnable() {

            public void run() {
                for (Player p : player_thumb_views.keySet()) {
                    if (p.image != null) {
                        player_thumb_views.get(p).setImageBitmap(p.image);
                    }
                }
            }
        });
    }


    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_depth;
    }
}
