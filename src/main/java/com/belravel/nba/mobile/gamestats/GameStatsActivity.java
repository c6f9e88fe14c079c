/*
 * Base activity for a game's stats pages, built around one game id. On creation it reads the game
 * id and game state from the launching intent, with any saved state merged in, and keeps each
 * forwarded data model only if its gameId matches. LoadingActivity then asks loadRequired whether
 * the page chosen by the subclass's getType still needs loading. The segmented title bar is
 * labelled according to the app and the sport. A tap on a segment replaces this screen with the
 * sibling page, and writeState hands over the data already loaded so that page can skip its own
 * load.
 */
package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.DriveActivity;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba.mobile.gamestats.icetracker.IcetrackerActivity;
import com.belravel.nba.mobile.gamestats.icetracker.data.IcetrackerData;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.plays.NCAAPlayByPlayActivity;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.preview.PreviewData;
import com.belravel.nba.mobile.gamestats.recap.RecapActivity;
import com.belravel.nba.mobile.gamestats.recap.RecapData;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.timeline.TimelineActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base screen for a game's stats pages. Its segmented title bar switches between the box score,
 * play-by-play, tracker, preview and recap pages; which pages are offered depends on the app and
 * on whether the game is final.
 */
public abstract class GameStatsActivity extends LoadingActivity {

    /**
     * Kinds of page a subclass can be. getType returns one, and it decides loadRequired, which
     * segment is highlighted, and which taps in onClick are ignored as the current page.
     */
    public static enum GameStatsActivityType {
        TRACKER,
        PLAYER,
        BOX,
        RECAP,
        PREVIEW,
        DRIVE,
        PLAYS}

    public final static int INDEX_BOX = 0;
    public final static int INDEX_DRIVE = 1;
    public final static int INDEX_PLAYERS = 2;

    public final static String EXTRA_GAME_ID = "Gametracker activity extra game id";

    protected String gameId;

    /**
     * Intent key for the game state as a BoxScoreData.BoxState; writeState sets it and onCreate
     * reads it.
     */
    public final static String EXTRA_GAME_STATE = "Gametracker activity extra game state";

    /**
     * Fallback state used by getGameState until dataBoxScore is present.
     */
    private BoxScoreData.BoxState initialGameState;

    public final static String EXTRA_DATA_PLAYER = "Gametracker activity extra player data";
    public final static String EXTRA_DATA_BOXSCORE = "Gametracker activity extra box score data";
    public final static String EXTRA_DATA_PREVIEW = "Gametracker activity extra preview data";
    public final static String EXTRA_DATA_RECAP = "Gametracker activity extra recap data";
    public final static String EXTRA_DATA_TRACKER = "Gametracker activity extra shot tracker data";
    public final static String EXTRA_DATA_PLAYS = "Gametracker activity extra plays data";

    //Data fields, passed in to SubActivities
    protected GamePlayerData dataPlayer;
    protected BoxScoreData dataBoxScore;
    protected PreviewData dataPreview;
    protected RecapData dataRecap;
    protected ShotTrackerData dataTracker;
    protected DriveStatsData dataDrive;
    protected PlaysData playsData;

    /**
     * The three segments of the title bar. The center one is null-checked wherever it is used.
     */
    public TextView	titlebarButtonLeft, titlebarButtonCenter, titlebarButtonRight;

    public static Map<String,ArrayList<Integer>> canned_resources;

    /**
     * Static, so every instance shares one value. It is read to choose the right-hand segment's
     * label and target page, and it may be null, which the NCAA checks allow for.
     */
    protected static String sport;

    protected IcetrackerData dataIcetracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Saved data is kept under the extra keys, so it is restored like forwarded data.
        if (savedInstanceState != null) intent.putExtras(savedInstanceState);

        // With no id, the empty string becomes the loading id returned by getLoadingId.
        if (intent.hasExtra(EXTRA_GAME_ID))
            gameId = intent.getStringExtra(EXTRA_GAME_ID);
        else
            gameId = "";
        DLog.v("In GameStatsActivity gameId = " + gameId);

        // With no state extra (a screen opened from outside) the game counts as FINAL until its box
        // score loads.
        if (intent.hasExtra(EXTRA_GAME_STATE))
            initialGameState = (BoxScoreData.BoxState)intent.getSerializableExtra(EXTRA_GAME_STATE);
        else
            initialGameState = BoxScoreData.BoxState.FINAL;

        DLog.v("Game id passed into game stats activity: "+gameId);

        //If the game id matches that which is already loaded in the activity, pass the data along and don't refresh it
        if (intent.hasExtra(EXTRA_DATA_PLAYER))
        {
            // For example, box score data forwarded for game "A" to a screen opened for game "B"
            // is dropped, so loadRequired reports that a fresh load is needed.
            GamePlayerData data = (GamePlayerData) intent.getSerializableExtra(EXTRA_DATA_PLAYER);
            if (data.gameId.equals(gameId))
            {
                dataPlayer = data;
            }
        }

        if (intent.hasExtra(EXTRA_DATA_BOXSCORE))
        {

            BoxScoreData data = (BoxScoreData) intent.getSerializableExtra(EXTRA_DATA_BOXSCORE);
            if (data.gameId.equals(gameId))
            {
                dataBoxScore = data;
            }
        }

        if (intent.hasExtra(EXTRA_DATA_TRACKER))
        {
            ShotTrackerData data = (ShotTrackerData) intent.getSerializableExtra(EXTRA_DATA_TRACKER);
            if (data.gameId.equals(gameId))
            {
                dataTracker = data;
            }
        }

        if (intent.hasExtra(EXTRA_DATA_PREVIEW))
        {
            PreviewData data = (PreviewData) intent.getSerializableExtra(EXTRA_DATA_PREVIEW);
            if (data.gameId.equals(gameId))
            {
                dataPreview = data;
            }
        }

        if (intent.hasExtra(EXTRA_DATA_RECAP))
        {
            RecapData data = (RecapData) intent.getSerializableExtra(EXTRA_DATA_RECAP);
            if (data.gameId.equals(gameId))
            {
                dataRecap = data;
            }
        }


        // Runs only after every field is filled, so the overrides below already see the restored
        // data if the base class calls them during creation.
        super.onCreate(savedInstanceState);
    }

    /**
     * Saves the data under the same keys used for intent extras, so the merge in onCreate restores
     * it through the same reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (dataPlayer != null)
        {
            outState.putSerializable(EXTRA_DATA_PLAYER, dataPlayer);
        }

        if (dataBoxScore != null)
        {
            outState.putSerializable(EXTRA_DATA_BOXSCORE, dataBoxScore);
        }

        if (dataTracker != null)
        {
            outState.putSerializable(EXTRA_DATA_TRACKER, dataTracker);
        }

        if (dataPreview != null)
        {
            outState.putSerializable(EXTRA_DATA_PREVIEW, dataPreview);
        }

        if (dataRecap != null)
        {
            outState.putSerializable(EXTRA_DATA_RECAP, dataRecap);
        }

        if (playsData != null)
        {
            outState.putSerializable(EXTRA_DATA_PLAYS, playsData);
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Groups loading under the game id, which is the empty string when none was passed.
     */
    @Override
    protected String getLoadingId()
    {
        return gameId;
    }


    /**
     * A page needs loading only when its own data model is missing. DRIVE, PLAYS and any other
     * type fall to the default and always load; for example, a BOX page opened with a matching
     * dataBoxScore returns false.
     */
    @Override
    protected boolean loadRequired()
    {
        boolean loadRequired;
        switch (getType())
        {
            case BOX:
                loadRequired = !(dataBoxScore != null);
                break;
            case TRACKER:
                loadRequired = !(dataTracker != null);
                break;
            case PLAYER:
                loadRequired = !(dataPlayer != null);
                break;
            case RECAP:
                loadRequired = !(dataRecap != null);
                break;
            case PREVIEW:
                loadRequired = !(dataPreview != null);
                break;
            default:
                loadRequired = true;
                break;
        }
        return loadRequired;
    }

    /**
     * Adds the segmented control in place of the action bar title. Every segment starts disabled
     * until enableTitlebarButtons is called, and the segment for the current page is then
     * highlighted.
     */
    @Override
    protected void populateTitlebar(){

        super.populateTitlebar();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        DLog.v( "IN GameStatsActivity populateTitlebar");
        View titlebarSegmented = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
        titlebar.setCenterView(titlebarSegmented);

        titlebarButtonLeft = (TextView) titlebarSegmented.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
        if (Config.isNHLApp() || Config.isAHLApp()) {
            // The label follows the page onClick opens for this segment: before the game is final
            // it reads PREVIEW, afterwards RECAP. With no state extra and no box score loaded, the
            // state counts as FINAL, so the label is RECAP.
            titlebarButtonLeft.setText(getGameState() != BoxScoreData.BoxState.FINAL ? "PREVIEW" : "RECAP");
        } else {
            titlebarButtonLeft.setText(getResources().getString(R.string.overview));
        }
        titlebarButtonLeft.setOnClickListener(this);
        titlebarButtonLeft.setEnabled(false);
        titlebarButtonCenter = (TextView) titlebarSegmented.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
        if (null != titlebarButtonCenter) {
            if(!Config.isNRLApp())
                titlebarButtonCenter.setText(getResources().getString(R.string.play_by_play));
            else
                titlebarButtonCenter.setText(getResources().getString(R.string.timelineheader));

            titlebarButtonCenter.setOnClickListener(this);
            titlebarButtonCenter.setEnabled(false);
        }
        titlebarButtonRight = (TextView) titlebarSegmented.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
        // Labels are tried in order: football in any app, then NCAA by sport, then NRL, then the
        // box score default. An NCAA sport without "Basketball" in its name hides the segment.
        if("Football".equals(sport)) {
            titlebarButtonRight.setText("DRIVES");
        }

        else if (Config.isNCAAApp() && sport != null) {
            if (sport.contains("Basketball")) {
                // onClick compares against this exact text to flag NCAA basketball for the players
                // page, so both places must keep the same string.
                titlebarButtonRight.setText("PLAY-BY-PLAY");
            } else {
                titlebarButtonRight.setVisibility(View.GONE);
            }
        }
        else if(Config.isNRLApp())
                titlebarButtonRight.setText(getResources().getString(R.string.lineup));
        else
            titlebarButtonRight.setText(getResources().getString(R.string.box_score));
        titlebarButtonRight.setOnClickListener(this);
        titlebarButtonRight.setEnabled(false);

        // Big East hides the right segment whatever label it was given above.
        if(Config.isBigEastApp())
            titlebarButtonRight.setVisibility(View.GONE);

        setSegButtons(getType());

    }

    /**
     * Turns on the segments that populateTitlebar left disabled; the center one is skipped when
     * the layout lacks it.
     */
    protected void enableTitlebarButtons() {
        titlebarButtonLeft.setEnabled(true);
        if (null != titlebarButtonCenter)
            titlebarButtonCenter.setEnabled(true);
        titlebarButtonRight.setEnabled(true);
    }



    /**
     * Moves the highlight to the segment for a page type. The same type can map to different
     * segments: PLAYER highlights the right segment in NRL and the center one elsewhere, while
     * TRACKER and DRIVE both highlight the right one.
     */
    protected void setSegButtons(GameStatsActivityType t) {
        switch (t) {
            case BOX:
                // For NHL and AHL only the left and right segments are set here, and the center
                // one keeps whatever state it had.
                if (Config.isNHLApp() || Config.isAHLApp()) {
                    titlebarButtonLeft.setSelected(true);
                    titlebarButtonRight.setSelected(false);
                } else {
                    titlebarButtonLeft.setSelected(true);
                    if (null != titlebarButtonCenter)
                        titlebarButtonCenter.setSelected(false);
                    titlebarButtonRight.setSelected(false);
                }
                break;
            case TRACKER:
                titlebarButtonLeft.setSelected(false);
                if (null != titlebarButtonCenter)
                    titlebarButtonCenter.setSelected(false);
                titlebarButtonRight.setSelected(true);
                break;
            case PLAYER:
                if (!Config.isNRLApp()) {
                    titlebarButtonLeft.setSelected(false);
                    if (null != titlebarButtonCenter)
                        titlebarButtonCenter.setSelected(true);
                    titlebarButtonRight.setSelected(false);
                }else{
                    titlebarButtonLeft.setSelected(false);
		    if (null != titlebarButtonCenter)
                        titlebarButtonCenter.setSelected(false);
                    titlebarButtonRight.setSelected(true);
                }
                break;
            case RECAP:
            case PREVIEW:
                titlebarButtonLeft.setSelected(true);
                if (null != titlebarButtonCenter)
                    titlebarButtonCenter.setSelected(false);
                titlebarButtonRight.setSelected(false);
                break;
            case PLAYS:
                titlebarButtonLeft.setSelected(false);
                if (null != titlebarButtonCenter)
                    titlebarButtonCenter.setSelected(true);
                titlebarButtonRight.setSelected(false);
                break;
            case DRIVE:
                titlebarButtonLeft.setSelected(false);
                if (null != titlebarButtonCenter)
                    titlebarButtonCenter.setSelected(false);
                titlebarButtonRight.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the whole content for the plain no-content layout.
     */
    public void setNoContentView() {
        setContentView(R.layout.no_content_plain);
    }


    /**
     * Each subclass names the page it shows.
     */
    protected abstract GameStatsActivityType getType();




    @Override
    protected boolean usesRefreshButton()
    {
        return true;
    }	



    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    /**
     * Left empty here, so any parsing of a loaded node happens in subclasses that override it.
     */
    @Override
    protected void loadWithNode(Node node) {}

    /**
     * Once a box score is loaded its state takes precedence over the state passed in at launch, so
     * labels and targets follow the latest data.
     */
    private BoxScoreData.BoxState getGameState()
    {
        return dataBoxScore != null ? dataBoxScore.box_state : initialGameState;
    }

    /**
     * Routes segment taps by app family. Each branch ignores a tap on the page already showing;
     * otherwise it moves the highlight, builds the sibling page's intent, forwards state through
     * writeState and replaces this activity with it.
     */
    @Override
    public void onClick(View v) {


        GameStatsActivityType type = getType();

        DLog.v( "In onClick");
        Intent i;

        // In apps other than NHL and AHL, the left segment goes to the box score, the center one
        // to players (or the timeline in NRL), and the right one depends on the app and sport.
        if (!Config.isNHLApp() && !Config.isAHLApp()) {

            if (v.equals(titlebarButtonLeft) && type != GameStatsActivityType.BOX) {
                setSegButtons(GameStatsActivityType.BOX);

                if(Config.isNCAAApp())
                    i = new Intent(this, NCAABoxScoreActivity.class);
                else
                    i = new Intent(this, BoxScoreActivity.class);

                writeState(i);
                NavigationManager.replaceTopActivity(this, i);
            } else if (v.equals(titlebarButtonCenter) && type != GameStatsActivityType.PLAYER) {
                if (!Config.isNRLApp()) {
                    setSegButtons(GameStatsActivityType.PLAYER);
                    i = new Intent(this, GamePlayerFragmentActivity.class);
                    // True only when the right label is "PLAY-BY-PLAY", which populateTitlebar
                    // sets just for NCAA sports whose name contains "Basketball".
                    i.putExtra(GamePlayerFragmentActivity.EXTRA_IS_NCAA_BASKETBALL, titlebarButtonRight.getText().equals("PLAY-BY-PLAY"));


                    writeState(i);
                    NavigationManager.replaceTopActivity(this, i);
                }else{
                    setSegButtons(GameStatsActivityType.PLAYER);
                    i = new Intent(this, TimelineActivity.class);
                    writeState(i);
                    NavigationManager.replaceTopActivity(this, i);

                }
            } else if (Config.isNCAAApp()) {
                if (v.equals(titlebarButtonRight) && type != GameStatsActivityType.DRIVE && "Football".equals(sport)) {
                    setSegButtons(GameStatsActivityType.DRIVE);
                    i = new Intent(this, DriveActivity.class);

                    // The drives page receives the loading group of this screen as well as the
                    // usual state.
                    String group_id = super.getLoadingGroup();
                    i.putExtra("Extra string group id parameter value",group_id);

                    writeState(i);
                    NavigationManager.replaceTopActivity(this, i);
                }

                else if (v.equals(titlebarButtonRight) && type != GameStatsActivityType.TRACKER && sport != null && sport.contains("Basketball")) {
                    setSegButtons(GameStatsActivityType.TRACKER);
                    i = new Intent(this, NCAAPlayByPlayActivity.class);
                    i.putExtra(EXTRA_GAME_ID,gameId);
                    writeState(i);
                    NavigationManager.replaceTopActivity(this, i);
                }
            }
            else if (v.equals(titlebarButtonRight) && type != GameStatsActivityType.TRACKER) {
                if(Config.isNRLApp()) {
			setSegButtons(GameStatsActivityType.PLAYER);
                        i = new Intent(this, GamePlayerFragmentActivity.class);
			writeState(i);
                        NavigationManager.replaceTopActivity(this, i);
                }else{
                        setSegButtons(GameStatsActivityType.TRACKER);
                        i = new Intent(this, ShotTrackerActivity.class);
                        writeState(i);
                        NavigationManager.replaceTopActivity(this, i);
                }
            }
        }

        else // nhl
        {
            // In hockey apps the left segment opens preview or recap depending on the current game
            // state, the center segment opens the hockey box score, and the right one opens the
            // ice tracker.
            if (v.equals(titlebarButtonLeft) && type != GameStatsActivityType.PREVIEW && type != GameStatsActivityType.RECAP) {	// Preview/Recap
                if(getGameState() != BoxScoreData.BoxState.FINAL)
                {
                    setSegButtons(GameStatsActivityType.PREVIEW);
                    i = new Intent(this, PreviewActivity.class);
                }
                else {
                    setSegButtons(GameStatsActivityType.RECAP);
                    i = new Intent(this, RecapActivity.class);
                }
                writeState(i);
                NavigationManager.replaceTopActivity(this, i);
            } else if (v.equals(titlebarButtonCenter) && type != GameStatsActivityType.BOX) {		// Box Score
                setSegButtons(GameStatsActivityType.BOX);
                i = new Intent(this, NHLBoxScoreActivity.class);
                writeState(i);
                NavigationManager.replaceTopActivity(this, i);
            }else if (v.equals(titlebarButtonRight) && type != GameStatsActivityType.TRACKER) {			// Shot tracker
                setSegButtons(GameStatsActivityType.TRACKER);
                i = new Intent(this, IcetrackerActivity.class);
                writeState(i);
                NavigationManager.replaceTopActivity(this, i);
            }
        }

        // Runs for every tap, including the segment taps handled above.
        super.onClick(v);
    }



    /**
     * Forwards the box score, player and tracker data when present, together with the game id and
     * the current game state. The receiving onCreate keeps each model only if its gameId matches
     * the forwarded id.
     */
    protected void writeState(Intent intent)
    {
        if (dataBoxScore != null)
        {
            intent.putExtra(EXTRA_DATA_BOXSCORE, dataBoxScore);
        }

        if (dataPlayer != null)
        {
            intent.putExtra(EXTRA_DATA_PLAYER, dataPlayer);
        }

        if (dataTracker != null)
        {
            // onCreate reads this extra as shot-tracker data, so in every app that is what goes under it.
            if (Config.isNHLApp() || Config.isAHLApp()) {
                intent.putExtra(EXTRA_DATA_TRACKER, dataTracker);
            } else{
                intent.putExtra(EXTRA_DATA_TRACKER, dataTracker);
            }
        }

        intent.putExtra(EXTRA_GAME_ID, gameId);
        // Sending the loaded box score's state rather than the launch state means the next
        // screen's labels and preview/recap choice reflect the latest data.
        intent.putExtra(EXTRA_GAME_STATE, getGameState());

    }


}
