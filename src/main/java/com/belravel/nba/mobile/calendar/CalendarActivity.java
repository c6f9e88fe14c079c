/*
 * Shows a team's game schedule as a month grid, with a detail panel for the chosen day and a way
 * to subscribe the schedule to the device calendar. Feed data arrives through loadWithNode, which
 * wraps the node in a GameCalendarData stored in data; getDay, selectDay, populate and onClick all
 * read that shared object, and populate assumes it is already set. The CalendarView calls back
 * into getDay for each cell and into selectDay when a day is chosen; selectDay rebuilds the detail
 * frame and starts logo downloads, which come back through onImageRetreived and are matched to the
 * row by the game object. onClick routes taps to month paging, game screens, ticket pages, media
 * playback or addToCalendar. addToCalendar re-runs from onRequestPermissionsResult after each
 * permission grant until the sync account and both calendar permissions are in place.
 */
package com.belravel.nba.mobile.calendar;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.calendar.data.CalendarData;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.calendar.sync.CalendarSyncListener;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncAdapter;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * One instance serves as the calendar's cell adapter, month-change listener, click handler,
 * image-download listener and permission callback, so every CalendarView and ThumbnailCache
 * callback lands on this activity's shared fields.
 */
public class CalendarActivity extends LoadingActivity implements View.OnClickListener, CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener, ImageCache.ImageCacheListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent extra key for the serialized Team; its id becomes the loading id and, for
     * Config.isNBADLeagueApp, the analytics minor string.
     */
    public static final String EXTRA_TEAM = "CalendarActivity team data";
    /**
     * Optional int color extra for cells of home games; when the extra is absent the team_primary
     * color resource is used instead.
     */
    public static final String PRIMARY_OPTIONAL = "CalendarActivity optional primary color";
    /**
     * Optional int color extra for cells of away games; when the extra is absent the
     * team_secondary color resource is used instead.
     */
    public static final String SECONDARY_OPTIONAL = "CalendarActivity optional secondary color";
    /**
     * Request codes for requestPermissions; onRequestPermissionsResult handles all three the same
     * way, by calling addToCalendar again.
     */
    private static final int REQUEST_GET_ACCOUNTS = 1;
    private static final int REQUEST_WRITE_CALENDAR = 2;
    private static final int REQUEST_READ_CALENDAR = 3;

    /**
     * Cell size in pixels, set once in onCreate from the display size; getDay uses width by height
     * on tablets and width by width, a square, on phones.
     */
    protected int CAL_CELL_WIDTH = 0;
    protected int CAL_CELL_HEIGHT = 0;
    /**
     * Cleared once populate has selected a starting day, so later populate calls leave the user's
     * selection alone.
     */
    protected boolean firstLoad = true;
    protected CalendarView calendar;
    /**
     * Created in loadWithNode; getDay and selectDay return early while it is null and otherwise
     * cast it to GameCalendarData.
     */
    protected CalendarData data;

    /**
     * Built with the default locale, so month names in the title follow the device language; the
     * pattern gives the full month name and a four-digit year.
     */
    protected SimpleDateFormat monthNameFormat;
    protected SimpleDateFormat detailDateFormat;

    /**
     * The month arrows and download button live in the titlebar view inflated by populateTitlebar,
     * and onClick identifies them by reference equality.
     */
    protected View buttonIncrementMonth;
    protected View buttonDecrementMonth;
    protected FrameLayout detail_frame;
    protected View calDownloadButton;

    /**
     * Replaced each time selectDay shows an upcoming game, so onClick always compares against the
     * buttons of the detail row most recently shown.
     */
    protected FontButton button;
    protected ImageView imageButton;
    protected View watchButton;

    /**
     * May be null when the intent carries no team; getLoadingId and getAnalyticsMinorString both
     * guard for that.
     */
    private Team team;
    @ColorInt
    int primaryColor;
    @ColorInt
    int secondaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All fields are filled before super.onCreate at the end of this method, so the base class
        // finds team, colors and cell sizes ready if it calls back into this activity while
        // creating.
        team = (Team) getIntent().getSerializableExtra(EXTRA_TEAM);
        // getIntExtra's default matters only when the extra exists but is not an int, because a
        // missing extra takes the resource color branch instead.
        if (getIntent().hasExtra(CalendarActivity.PRIMARY_OPTIONAL)) {
            primaryColor = getIntent()
                    .getIntExtra(CalendarActivity.PRIMARY_OPTIONAL, Color.BLACK);
        } else {
            primaryColor = ContextCompat.getColor(this, R.color.team_primary);
        }
        if (getIntent().hasExtra(CalendarActivity.SECONDARY_OPTIONAL)) {
            secondaryColor = getIntent()
                    .getIntExtra(CalendarActivity.SECONDARY_OPTIONAL, Color.WHITE);
        } else {
            secondaryColor = ContextCompat.getColor(this, R.color.team_secondary);
        }

        // Only the month format is read in this class, by onMonthChanged for the titlebar title.
        monthNameFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        detailDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());

        // Tablets in landscape size cells from the display height, width by 7 and height by 8: a
        // height of 1600 px gives 228 by 200 px cells after the int cast truncates. Other cases
        // divide width and height by 7, so a 1080 px width gives 154 px wide cells.
        if (Config.isTABLET && isLandscapeOrientation()) {
            CAL_CELL_WIDTH = (int) (Config.DISPLAY_HEIGHT / 7.0f);
            CAL_CELL_HEIGHT = (int) (Config.DISPLAY_HEIGHT / 8.0f);
        } else {
            CAL_CELL_WIDTH = (int) (Config.DISPLAY_WIDTH / 7.0f);
            CAL_CELL_HEIGHT = (int) (Config.DISPLAY_HEIGHT / 7.0f);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        // Runs the layout lookups; the calendar listeners and adapter are attached only when the
        // layout contains the calendar view.
        setContentView(R.layout.calendar_activity);
        calendar = (CalendarView) findViewById(R.id.calendar_calendar);

        if (calendar != null) {
            calendar.setOnCalendarChangeListener(this);
            calendar.setOnCalendarClickListener(this);
            calendar.setCalendarAdapter(this);
        }

        // Container that selectDay clears and refills for each chosen day.
        detail_frame = (FrameLayout) findViewById(R.id.calendar_detail_frame);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // The arrow layout replaces the titlebar's right view, so the month buttons and download
        // button come from this inflated view, not from the activity layout.
        View v = inflate.inflate(R.layout.titlebar_split_arrows, null);
        titlebar.setRightView(v);

        buttonDecrementMonth = v.findViewById(R.id.titlebar_arrows_left);
        buttonDecrementMonth.setOnClickListener(this);
        // Both arrows start disabled because onClick reads data for them; populate enables them
        // once data exists.
        buttonDecrementMonth.setEnabled(false);

        buttonIncrementMonth = v.findViewById(R.id.titlebar_arrows_right);
        buttonIncrementMonth.setOnClickListener(this);
        buttonIncrementMonth.setEnabled(false);

        // Schedule download button
        calDownloadButton = v.findViewById(R.id.titlebar_download_button);
        calDownloadButton.setOnClickListener(this);
        // Hidden until populate checks the app customization flag for schedule downloads.
        calDownloadButton.setVisibility(View.GONE);
    }

    @Override
    protected int getLoadingPath() {
        // Resource naming the feed path; the base class pairs it with getLoadingId.
        return R.string.LOADING_PATH_CALENDAR;
    }

    @Override
    protected String getLoadingId() {
        // Falls back to an empty id when the intent had no team.
        return team == null ? "" : team.id;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Replaces any earlier data; the cells show the new data only after populate invalidates
        // the calendar.
        data = new GameCalendarData(node);
    }

    @Override
    protected void populate() {
        // Jump to the month of the next future game first, so the redraw below and the day
        // selection land in that month.
        selectNextMonthWithGame();

        // Forces every cell to be rebuilt through getDay, now that data is set.
        calendar.invalidateDays();

        // Safe to enable now because data is loaded and onClick can query it for events before or
        // after the month.
        buttonIncrementMonth.setEnabled(true);
        buttonDecrementMonth.setEnabled(true);

        DLog.v("In populate of CalendarActivity");

        // On the first populate only, select the next future game's day, falling back to the
        // latest game; if neither exists firstLoad stays true and a later populate tries again.
        if (firstLoad && data.getNextFutureEvent() != null) {
            calendar.selectDay(data.getNextFutureEvent().date_cal);
            firstLoad = false;
        } else if (firstLoad && data.getLatestEvent() != null) {
            calendar.selectDay(data.getLatestEvent().date_cal);
            firstLoad = false;
        }

        // The button shows only if the app customization asks for it; its click either opens a
        // download URL or starts the calendar subscription.
        if (calDownloadButton != null && getAppCustomizations().includeScheduleDownloadOnCalendarActivity())
            calDownloadButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View getDay(GregorianCalendar date, boolean inMonth, boolean selectedDay, boolean today) {
        // Returning null before data is loaded leaves the calendar with no cell content for that
        // day.
        if (data == null) {
            return null;
        }
        View v = inflate.inflate(R.layout.calendar_day, null);
        // Phones get square cells using the width twice; tablets use the separate height computed
        // in onCreate.
        if (Config.isTABLET)
            v.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_HEIGHT));
        else
            v.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));

        GameCalendarData gameData = (GameCalendarData) data;

        // The EventDate key built from the cell's date is used for both the lookup and the fetch;
        // mgame is only dereferenced inside hasGame branches, so a day without a game never
        // touches it.
        Event.EventDate eventDate = new Event.EventDate(date);
        boolean hasGame = gameData.containsKey(eventDate);
        ScheduleGame mgame = gameData.get(eventDate);

        // First pass: show the day number in the in-month or out-of-month label and hide the other
        // date labels; cells with a game relabel this later.
        if (inMonth) {
            v.setBackgroundResource(R.drawable.cal_cell_in_mob);
            format.formatTextView(v, R.id.calendar_day_date_in, "" + date.get(Calendar.DAY_OF_MONTH));
            format.setViewVisibility(v, R.id.calendar_day_date_in, View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_date_out, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_event, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_home, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_away, View.GONE);
        } else {
            v.setBackgroundResource(R.drawable.cal_cell_out_mob);
            format.formatTextView(v, R.id.calendar_day_date_out, "" + date.get(Calendar.DAY_OF_MONTH));
            format.setViewVisibility(v, R.id.calendar_day_date_in, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_out, View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_date_event, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_home, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_away, View.GONE);
        }

        // INVISIBLE rather than GONE keeps the selection and today markers' space in the layout,
        // so the cell does not shift when they toggle.
        format.setViewVisibility(v, R.id.calendar_day_selected, selectedDay ? View.VISIBLE : View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_today, today ? View.VISIBLE : View.INVISIBLE);

        // Reset every result and opponent label so a day without a game shows only its date.
        format.setViewVisibility(v, R.id.calendar_day_result_home, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_opponent_home, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_result_away, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_opponent_away, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_result_out, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_opponent_out, View.INVISIBLE);

        format.setViewVisibility(v, R.id.calendar_day_date_away, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_date_home, View.INVISIBLE);

        // Out-of-month cells always keep the out drawable; in-month game days are filled with
        // primaryColor for home games and secondaryColor for away games.
        if (!inMonth) {
            // Out of month cases
            v.setBackgroundResource(R.drawable.cal_cell_out_mob);
        } else {
            if (!hasGame) {
                // No game
                v.setBackgroundResource(R.drawable.cal_cell_in_mob);
            } else {
                // We have a game
                if (mgame.home)
                    v.setBackgroundColor(primaryColor);
                else
                    v.setBackgroundColor(secondaryColor);
            }
        }


        // The cell carries its ScheduleGame as the tag so tag-based handlers can open the game;
        // days without a game get the string "BYE", which is never a ScheduleGame.
        if (hasGame) {
            v.setTag(mgame);

            // Setup game cases
            if (!inMonth) {
                format.formatTextView(v, R.id.calendar_day_opponent_out, mgame.opponentTriCode);
                format.formatTextView(v, R.id.calendar_day_date_out, "" + date.get(Calendar.DAY_OF_MONTH));
            } else if (mgame.home) {
                format.formatTextView(v, R.id.calendar_day_opponent_home, mgame.opponentTriCode);
                format.formatTextView(v, R.id.calendar_day_date_home, "" + date.get(Calendar.DAY_OF_MONTH));
            } else {
                format.formatTextView(v, R.id.calendar_day_opponent_away, "@" + mgame.opponentTriCode);
                format.formatTextView(v, R.id.calendar_day_date_away, "" + date.get(Calendar.DAY_OF_MONTH));
            }

            // results
            if (mgame.type == ScheduleGame.Type.FINAL) {
                String result = mgame.result;
                if (mgame.result.endsWith("/OT")) {
                    result = mgame.result.substring(0, mgame.result.length() - 3);
                }
                if (!inMonth) {
                    format.formatTextView(v, R.id.calendar_day_result_out, result);
                } else if (mgame.home) {
                    format.formatTextView(v, R.id.calendar_day_result_home, result);
                } else {
                    format.formatTextView(v, R.id.calendar_day_result_away, result);
                }
            } else {
                String result = mgame.time_formatted;
                if (!inMonth) {
                    format.formatTextView(v, R.id.calendar_day_result_out, result);
                } else if (mgame.home) {
                    format.formatTextView(v, R.id.calendar_day_result_home, result);
                } else {
                    format.formatTextView(v, R.id.calendar_day_result_away, result);
                }
            }

            // Final visibility pass for game days: the in-month date moves to the home or away
            // date label, the home or away result and opponent labels follow mgame.home, and the
            // out labels show only outside the month.
            format.setViewVisibility(v, R.id.calendar_day_date_in, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_out, inMonth ? View.GONE : View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_date_home, inMonth && mgame.home ? View.VISIBLE : View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_away, inMonth && !mgame.home ? View.VISIBLE : View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_out, inMonth ? View.GONE : View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_result_home, mgame.home ? View.VISIBLE : View.INVISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_opponent_home, mgame.home ? View.VISIBLE : View.INVISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_result_away, mgame.home ? View.INVISIBLE : View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_opponent_away, mgame.home ? View.INVISIBLE : View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_result_out, inMonth ? View.INVISIBLE : View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_opponent_out, inMonth ? View.INVISIBLE : View.VISIBLE);
        } else {
            v.setTag("BYE");
        }
        return v;
    }

    @Override
    public void selectDay(GregorianCalendar date) {
        if (data == null)
            return;

        // Clearing first means only one detail row ever lives in the frame, which onImageRetreived
        // relies on when it looks the row up by id.
        detail_frame.removeAllViews();

        GameCalendarData gameData = (GameCalendarData) data;

        Event.EventDate eventDate = new Event.EventDate(date);
        boolean hasGame = gameData.containsKey(eventDate);
        ScheduleGame game = gameData.get(eventDate);

        if (!hasGame)
            detail_frame.setVisibility(View.GONE);
        else {
            // team1 and its image, record and score fill the left side of the row, team2 the right
            // side.
            View detailGroup, detailView;
            String team1img;
            String team2img;
            String team1;
            String team2;
            String team1rec;
            String team2rec;

            // In the final layout the left score is awayScore and the right score is homeScore,
            // except in NBL, where the left score is homeScore and the right score is awayScore.
            // For a home game the opponent therefore goes on the left, except in NBL, which puts
            // the team on the left. NCAA takes both logos from feed URLs and the team name from
            // resources.
            if (game.type == ScheduleGame.Type.FINAL) {
                // Final games use a layout showing scores and game state instead of records,
                // broadcasts and buttons.
                detailGroup = inflate.inflate(R.layout.calendar_detail_view_final, null);
                detailView = detailGroup.findViewById(R.id.calendar_item_view);
                parseGameResults(game.result);
                if (game.home) {
                    team1 = game.opponent.toUpperCase();
                    if (Config.isNCAAApp()) {
                        team1img = game.opponentLogoUrl;
                        team2 = getResources().getString(R.string.team_name);
                        team2img = game.homeLogoUrl;
                    } else if (Config.isNBLApp()) {
                        team1img = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
                        team1 = gameData.team.name.toUpperCase();
                        team2 = game.opponent.toUpperCase();
                        team2img = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                    } else {
                        team1img = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                        team2 = gameData.team.name.toUpperCase();
                        team2img = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
                    }
                } else {
                    team2 = game.opponent.toUpperCase();
                    if (Config.isNCAAApp()) {
                        team1 = getResources().getString(R.string.team_name);
                        team1img = game.homeLogoUrl;
                        team2img = game.opponentLogoUrl;
                    } else if (Config.isNBLApp()) {
                        team2 = gameData.team.name.toUpperCase();
                        team2img = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);

                        team1img = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                        team1 = game.opponent.toUpperCase();
                    } else {
                        team1 = gameData.team.name.toUpperCase();
                        team1img = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
                        team2img = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                    }
                }
                format.formatTextView(detailView, R.id.schedule_item_left_team, team1);
                format.formatTextView(detailView, R.id.schedule_item_right_team, team2);

                format.formatTextView(detailView, R.id.schedule_item_left_team_record, Config.isNBLApp() ? game.homeScore : game.awayScore);
                format.formatTextView(detailView, R.id.schedule_item_right_team_record, Config.isNBLApp() ? game.awayScore : game.homeScore);

                // The left time slot gets the game's formatted date and the right slot its state
                // text.
                format.formatTextView(detailView, R.id.schedule_item_left_time, game.date_formatted);
                format.formatTextView(detailView, R.id.schedule_item_right_time, game.gameStateString);

                // A cached logo is shown at once; otherwise the slot is hidden and a download
                // starts with the game as its argument, which onImageRetreived uses to find the
                // row and side.
                if (ThumbnailCache.containsImageForUrl(team1img)) {
                    format.formatImageView(detailView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(team1img));
                } else {
                    format.setViewVisibility(detailView, R.id.schedule_item_logo_left, View.INVISIBLE);
                    ThumbnailCache.retreiveImage(mainHandler, team1img, this, game);
                }
                if (ThumbnailCache.containsImageForUrl(team2img)) {
                    format.formatImageView(detailView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(team2img));
                } else {
                    format.setViewVisibility(detailView, R.id.schedule_item_logo_right, View.INVISIBLE);
                    ThumbnailCache.retreiveImage(mainHandler, team2img, this, game);
                }
            } else {
                // Upcoming games use a layout with records, broadcasts, start time and optional
                // tickets and watch buttons.
                detailGroup = inflate.inflate(R.layout.calendar_detail_view, null);
                detailView = detailGroup.findViewById(R.id.calendar_item_view);
                // As for final games, a home game puts the opponent on the left and the team on
                // the right, and each side's record follows its team.
                if (game.home) {
                    team1 = game.opponent.toUpperCase();
                    team1rec = game.opponentRecord;
                    team2rec = gameData.team.record;
                    if (Config.isNCAAApp()) {
                        team1img = game.opponentLogoUrl;
                        team2 = getResources().getString(R.string.team_name);
                        team2img = game.homeLogoUrl;
                    } else {
                        team1img = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                        team2 = gameData.team.name.toUpperCase();
                        team2img = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
                    }
                } else {
                    team2 = game.opponent.toUpperCase();
                    team2rec = game.opponentRecord;
                    team1rec = gameData.team.record;
                    if (Config.isNCAAApp()) {
                        team1 = getResources().getString(R.string.team_name);
                        team2img = game.opponentLogoUrl;
                        team1img = game.homeLogoUrl;
                    } else {
                        team2img = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                        team1 = gameData.team.name.toUpperCase();
                        team1img = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
                    }
                }

                if (Config.isNBLApp()) {
                    format.formatTextView(detailView, R.id.schedule_item_left_team_record, team2rec);
                    format.formatTextView(detailView, R.id.schedule_item_right_team_record, team1rec);
                }else{
                    format.formatTextView(detailView, R.id.schedule_item_right_team_record, team2rec, true);
                    format.formatTextView(detailView, R.id.schedule_item_left_team_record, team1rec, true);
                }


                format.formatTextView(detailView, R.id.schedule_item_left_team, team1);
                format.formatTextView(detailView, R.id.schedule_item_left_team_record, team1rec);
                format.formatTextView(detailView, R.id.schedule_item_left_time, game.date_formatted);
                format.formatTextView(detailView, R.id.schedule_item_left_tv, game.broadcasts, true);
                format.formatTextView(detailView, R.id.schedule_item_right_team, team2);
                format.formatTextView(detailView, R.id.schedule_item_right_team_record, team2rec);
                format.formatTextView(detailView, R.id.schedule_item_right_time, game.time_formatted);
                // For Config.isNRLApp or Config.isNBLApp the divider between the logos reads "v".
                if (Config.isNRLApp() || Config.isNBLApp())
                    format.formatTextView(detailView, R.id.schedule_item_logo_divider, "v");
                if (ThumbnailCache.containsImageForUrl(team1img)) {
                    format.formatImageView(detailView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(team1img));
                } else {
                    format.setViewVisibility(detailView, R.id.schedule_item_logo_left, View.INVISIBLE);
                    ThumbnailCache.retreiveImage(mainHandler, team1img, this, game);
                }
                if (ThumbnailCache.containsImageForUrl(team2img)) {
                    format.formatImageView(detailView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(team2img));
                } else {
                    format.setViewVisibility(detailView, R.id.schedule_item_logo_right, View.INVISIBLE);
                    ThumbnailCache.retreiveImage(mainHandler, team2img, this, game);
                }

                // These fields are repointed to the buttons of this new row so onClick can match
                // the tap.
                button = (FontButton) detailGroup.findViewById(R.id.tickets_button);
                imageButton = (ImageView) detailGroup.findViewById(R.id.tickets_img_button);

                // A feed-supplied itemButton takes priority over the tickets link: IMAGE type
                // shows a Picasso-loaded image that opens its URL directly, any other type shows a
                // text button handled in onClick.
                if (game.itemButton != null){
                    switch(game.itemButton.type){

                        case IMAGE:
                            button.setVisibility(View.GONE);
                            imageButton.setVisibility(View.VISIBLE);
                            Picasso.with(this)
                                    .load(game.itemButton.ImageURL).into(imageButton);

                            imageButton.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    // With DO_NOT_LAUNCH the resolver returns an intent, which
                                    // this activity then starts itself.
                                    CalendarActivity.this.startActivity(
                                            YCUrlResolver.get().resolveUrl(
                                                    game.itemButton.ycUrl,
                                                    CalendarActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH
                                            ));

                                }
                            });
                            break;
                        default:
                            if(imageButton !=null)
                                imageButton.setVisibility(View.GONE);
                            button.setVisibility(View.VISIBLE);
                            button.setText(game.itemButton.title);
                            // The game tag lets onClick decide between the box score and the
                            // tickets page for this button.
                            button.setTag(game);
                            button.setOnClickListener(this);
                            break;
                    }
                }else{

                    if(imageButton !=null)
                        imageButton.setVisibility(View.GONE);
                    // Without itemButton the text button appears only when the game has a tickets
                    // link, labelled with tickets_label.
                    button.setVisibility(game.has_tickets_link ? View.VISIBLE : View.GONE);
                    button.setText(game.tickets_label);
                    button.setTag(game);
                    button.setOnClickListener(this);
                }

                // Only Config.isNBADLeagueApp shows a watch button; it appears when the game has
                // media and is labelled with the first item's title.
                if (Config.isNBADLeagueApp()) {
                    watchButton = detailGroup.findViewById(R.id.watch_button);
                    if (game.mediaList == null || game.mediaList.isEmpty()) {
                        watchButton.setVisibility(View.GONE);
                    } else {
                        watchButton.setOnClickListener(this);
                        watchButton.setTag(game);
                        watchButton.setVisibility(View.VISIBLE);

                        MediaItem media = game.mediaList.get(0);
                        format.formatTextView(detailGroup, R.id.watch_button_label, media.title);

                        // The right-hand logo is a drawable looked up by name through
                        // ResourceCache; a positive id means it was found, otherwise the logo view
                        // is hidden.
                        int logoId = ResourceCache.retrieveDrawableResourceId(this, "youtube");
                        ImageView logo = (ImageView) detailGroup.findViewById(R.id.watch_button_logo_right);
                        if (logo != null) {
                            if (logoId > 0) {
                                logo.setImageDrawable(getResources().getDrawable(logoId));
                                logo.setVisibility(View.VISIBLE);
                            } else {
                                logo.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            // Tagging the row with the game lets a tap reach onClick's tag branch, and lets
            // onImageRetreived check by identity that the row still shows this game.
            detailView.setTag(game);
            detailView.setOnClickListener(this);
            detailView.setVisibility(View.VISIBLE);
            detail_frame.addView(detailGroup);
            detail_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the text before the first space and splits it on "-": "101-99 W" gives {"101", "99"}.
     * Null input, or a first token without exactly two parts, gives {"", ""}.
     */
    private String[] parseGameResults(String results) {
        String[] ret = {"", ""};
        if (results != null) {
            String[] splitResults = results.split(" ")[0].split("-");
            if (splitResults.length == 2) {
                ret[0] = splitResults[0];
                ret[1] = splitResults[1];
            }
        }
        return ret;
    }

    @Override
    public void onMonthChanged(CalendarView view, GregorianCalendar month) {
        // The title tracks the month the calendar shows, whether paging came from the arrows or
        // from setMonth.
        String monthName = monthNameFormat.format(month.getTime());
        titlebar.setCenterTitle(monthName);
    }

    /**
     * Day choices come through selectDay from the adapter, so this callback has nothing to do.
     */
    @Override
    public void onCalendarClick(CalendarView view, GregorianCalendar date) {
    }

    @Override
    public void onClick(View v) {
        // Arrow taps move the calendar only if data has events before or after the current month,
        // so paging stops at the edges of the schedule.
        if (v.equals(buttonDecrementMonth) && data.hasEventBeforeMonth(calendar.getCurrentMonth())) {
            // Rotate Left
            calendar.decrementMonth();
        } else if (v.equals(buttonIncrementMonth) && data.hasEventAfterMonth(calendar.getCurrentMonth())) {
            // Rotate Right
            calendar.incrementMonth();
        } else if (calDownloadButton != null && v.equals(calDownloadButton)) {
            // A schedule download URL from the feed is opened and returns early; without one the
            // tap starts the device calendar subscription.
            if (data instanceof GameCalendarData) {
                GameCalendarData gameCalendarData = (GameCalendarData) data;
                if (!TextUtils.isEmpty(gameCalendarData.scheduleDownloadUrl)) {
                    YCUrlResolver.get().resolveUrl(gameCalendarData.scheduleDownloadUrl, v.getContext());
                    return;
                }
            }
            addToCalendar();
        } else if (watchButton != null && v.equals(watchButton)) {
            // Plays the first media item of the game tagged on the watch button.
            ScheduleGame game = (ScheduleGame) watchButton.getTag();
            if (game.mediaList != null && !game.mediaList.isEmpty()) {
                MediaItem media = game.mediaList.get(0);
                MediaActivity.playMediaItem(CalendarActivity.this, media, getResources().getString(R.string.analytics_res_major_video_vod));
            }
        } else if (button != null && v.equals(button)) {
            // Did we click the button?
            ScheduleGame game = (ScheduleGame) button.getTag();
            // The tickets or item button opens the box score for a finished game and the tickets
            // page otherwise.
            if (game.type == ScheduleGame.Type.FINAL) {
                // go to boxscore instead
                Intent intent;
                // The checks run in order, so Config.isNHLApp or Config.isAHLApp wins first; an
                // NCAA game with disable_boxscore set falls through to the later checks.
                if (Config.isNHLApp() || Config.isAHLApp()) {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    intent.putExtra("Game stats tab activity extra game id", game.id);
                } else if (Config.isNCAAApp() && !game.disable_boxscore) {
                    intent = new Intent(this, NCAABoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", game.id);
                } else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    intent.putExtra("Game stats tab activity extra game id", game.id);
                } else {
                    intent = new Intent(this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", game.id);
                }
                super.startActivity(intent);
            } else {
                // go to tickets_url
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("Web activity extra url", game.tickets_url);
                // Locale.US keeps the uppercase title the same whatever the device locale, such as
                // Turkish dotted and dotless i.
                intent.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
                intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_tickets));
                intent.putExtra("Web activity extra analytics minor res", game.id);
                super.startActivity(intent);
            }
        } else if (v.getTag() instanceof ScheduleGame) {
            // View tag is game object
            ScheduleGame game = (ScheduleGame) v.getTag();
            Intent intent;
            if (Config.isNHLApp() || Config.isAHLApp()) {
                intent = new Intent(this, GameStatsTabActivity.class);
                intent.putExtra("Game stats tab activity extra selected type", 0);
                intent.putExtra("Game stats tab activity extra game id", game.id);
            } else if (Config.isNCAAApp()) {
                intent = new Intent(this, NCAABoxScoreActivity.class);
                intent.putExtra("Gametracker activity extra game id", game.id);
            } else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
                intent = new Intent(this, GameStatsTabActivity.class);
                intent.putExtra("Game stats tab activity extra selected type", 0);
                intent.putExtra("Game stats tab activity extra game id", game.id);
            } else {
                intent = new Intent(this, BoxScoreActivity.class);
                intent.putExtra("Gametracker activity extra game id", game.id);
            }
            super.startActivity(intent);
        } else {
            Object o = v.getTag();
            if (o instanceof ScheduleGame) {
                ScheduleGame game = (ScheduleGame) o;
                Intent intent;
                if (Config.isNHLApp() || Config.isAHLApp()) {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    intent.putExtra("Game stats tab activity extra game id", game.id);
                } else if (Config.isNCAAApp()) {
                    intent = new Intent(this, NCAABoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", game.id);
                } else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    intent.putExtra("Game stats tab activity extra game id", game.id);
                } else {
                    intent = new Intent(this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", game.id);
                }
                super.startActivity(intent);
            }
        }
        // The base handler runs after every tap, including ones that already started an activity
        // or returned no result here.
        super.onClick(v);
    }

    /**
     * Needs a sync account and game data, then asks for READ_CALENDAR and WRITE_CALENDAR one at a
     * time; each grant comes back through onRequestPermissionsResult, which calls this again, so
     * every call moves one step until the subscribe popup is shown.
     */
    private void addToCalendar() {
        try {
            // add to device calendar
            final Account syncAccount = getSyncAccount();
            if (syncAccount != null && data != null && data instanceof GameCalendarData) {
                GameCalendarData gameCalData = (GameCalendarData) data;

                // The calendar name shown to the user is the team's full name followed by "
                // Schedule".
                final String calName = gameCalData.team.fullName + " Schedule";
                // Set to the time of the tap; the "View Events" action later opens the device
                // calendar at this moment.
                final long nextEventTime = System.currentTimeMillis();

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CALENDAR},
                            REQUEST_READ_CALENDAR);
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_CALENDAR},
                            REQUEST_WRITE_CALENDAR);
                } else {
                    Popup.actionPopup(CalendarActivity.this, "", "Subscribe to the calendar \"" + calName + "\"?", new Runnable() {

                        @Override
                        public void run() {
                            // The button stays disabled while the sync runs so a second tap cannot
                            // start a parallel subscription.
                            postShowSpinner();
                            calDownloadButton.setEnabled(false);
                            CalendarUpdateSyncAdapter.updateCalendar(CalendarActivity.this, new CalendarSyncListener() {

                                @Override
                                public void onCalendarSyncComplete(boolean success) {
                                    postHideSpinner();
                                    // runOnUiThread posts the re-enable to the UI thread, since
                                    // the view is touched from the sync listener.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            calDownloadButton.setEnabled(true);
                                        }
                                    });

                                    if (success) {

                                        Popup.actionPopup(CalendarActivity.this, "", "The calendar " + calName + " has been added", new Runnable() {

                                            @Override
                                            public void run() {
                                                // CalendarContract.CONTENT_URI with "time" and a
                                                // millisecond value appended is the calendar
                                                // provider's URI for opening the calendar app at
                                                // that time.
                                                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                                                builder.appendPath("time");
                                                ContentUris.appendId(builder, nextEventTime);
                                                Intent intent = new Intent(Intent.ACTION_VIEW)
                                                        .setData(builder.build());
                                                CalendarActivity.this.startActivity(intent);
                                            }
                                        }, "View Events", new Runnable() {

                                            @Override
                                            public void run() {
                                            }
                                        }, "OK");

                                        //Register for calendar updates
                                        ComponentName receiver = new ComponentName(CalendarActivity.this, CalendarUpdateSyncReceiver.class);
                                        PackageManager pm = CalendarActivity.this.getPackageManager();

                                        // Enabling the receiver component persists across
                                        // restarts; DONT_KILL_APP keeps the running app alive
                                        // while the setting changes.
                                        pm.setComponentEnabledSetting(receiver,
                                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                PackageManager.DONT_KILL_APP);

                                        // Turns on automatic sync for this account on the
                                        // authority formed from the package name plus ".provider",
                                        // then schedules the periodic updates.
                                        ContentResolver.setSyncAutomatically(syncAccount, CalendarActivity.this.getPackageName() + ".provider", true);
                                        CalendarUpdateSyncReceiver.scheduleCalendarUpdates(CalendarActivity.this);
                                    } else {
                                        Popup.popup(CalendarActivity.this, "Error", "There was an error adding games to your calendar");
                                    }
                                }
                            });
                        }
                    }, "Subscribe", new Runnable() {

                        @Override
                        public void run() {
                        }
                    }, "Cancel");
                }
            } else {
                // The log records which precondition failed, the account or the data, before the
                // generic error popup.
                DLog.v("ERROR ADDING GAMES TO CALENDAR.  ACCOUNT IS NULL? " + (syncAccount == null) + ", DATA IS NULL " + (data == null));
                Popup.popup(this, "Error", "There was an error adding games to your calendar");
            }
        } catch (Exception e) {
            // Any exception during setup ends in the same error popup as a missing account or
            // missing data.
            DLog.e("Error adding games to calendar", e);
            Popup.popup(this, "Error", "There was an error adding games to your calendar");
        }
    }

    /**
     * addAccountExplicitly returns true when the account is newly added, and that account is
     * returned. Otherwise, without GET_ACCOUNTS the permission is requested and null returned, and
     * the grant retries addToCalendar; with it, the first account of the sync type is returned, or
     * null if none exists.
     */
    public Account getSyncAccount() {
        // Create the account type and default account
        Account newAccount = new Account(getString(R.string.CALENDAR_SYNC_ACCOUNT), getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
        AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        if (!accountManager.addAccountExplicitly(newAccount, null, null)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
            } else {
                Account[] accounts = accountManager.getAccountsByType(getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
                if (accounts.length > 0) {
                    return accounts[0];
                }
            }
            newAccount = null;
        }
        return newAccount;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Retry adding to the calendar once a requested permission is granted
        switch (requestCode){
            case REQUEST_GET_ACCOUNTS:
            case REQUEST_WRITE_CALENDAR:
            case REQUEST_READ_CALENDAR:
                // An empty grantResults, which happens when the request is interrupted, counts as
                // not granted, as does a denial; nothing is retried in that case.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addToCalendar();
                }
                break;
        }
    }

    /**
     * Get an intent for the web activity; subclasses may override it
     * to return an intent for their own activity.
     */
    protected Intent getIntentForWebActivity() {
        return new Intent(this, WebActivity.class);
    }

    /**
     * Returns the same literal title key that onClick writes for the tickets page.
     */
    protected String getIntentExtraTitleKeyForWebActivity() {
        return "Web activity extra title";
    }

    /**
     * Returns the same literal URL key that onClick writes for the tickets page.
     */
    protected String getIntentExtraUrlKeyForWebActivity() {
        return "Web activity extra url";
    }

    /**
     * Returns the same literal analytics major key that onClick writes for the tickets page.
     */
    protected String getIntentExtraResourceMajorKeyForWebActivity() {
        return "Web activity extra analytics major res";
    }

    /**
     * Returns the same literal analytics minor key that onClick writes for the tickets page.
     */
    protected String getIntentExtraResourceMinorKeyForWebActivity() {
        return "Web activity extra analytics minor res";
    }

    /**
     * Returns true only when the calendar moved: if the shown month already has an event, or no
     * future event exists, the month is left as it is.
     */
    protected boolean selectNextMonthWithGame() {
        // Set the calendar to the right month if necessary
        boolean moved = false;
        if (!data.hasEventInCurrentMonth() && data.getNextFutureEvent() != null) {
            calendar.setMonth(data.getNextFutureEvent().date_cal);
            moved = true;
        }
        return moved;
    }

    /**
     * Routes a logo fetched by selectDay to one side of the detail row. A URL equal to the
     * opponent's LogoFactory URL or to the feed's opponentLogoUrl is treated as the opponent logo:
     * it goes left for home games and right for away games, reversed for NBL final games. Any
     * other URL goes to the opposite
     * side. The row is looked up again in the current detail frame when the image arrives.
     */
    @Override
    public void onImageRetreived(String url, Bitmap image, Object arg) {
        if (arg instanceof ScheduleGame) {
            ScheduleGame game = (ScheduleGame) arg;
            View detailGroup = findViewById(R.id.calendar_detail_frame);
            if (detailGroup != null) {
                View row = detailGroup.findViewById(R.id.calendar_item_view);
                // The identity check drops images that arrive after the user has picked another
                // day, since the rebuilt row carries a different game.
                if (row != null && image != null && row.getTag() == game) {
                    int vid;
                    // Home and not a Config.isNBLApp final game: true != false, so the opponent
                    // goes left. A Config.isNBLApp final home game: true != true, so right. An
                    // away Config.isNBLApp final game: false != true, so left.
                    boolean opponentLeft = game.home != (Config.isNBLApp() && game.type == ScheduleGame.Type.FINAL);
                    // The URL is matched against both logo sources that selectDay may have used
                    // for the opponent, so either the LogoFactory or the feed URL is recognised.
                    if (url.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT)) || url.equals(game.opponentLogoUrl)) {
                        vid = opponentLeft ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
                    } else {
                        vid = opponentLeft ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;
                    }
                    // The slot was hidden while the logo downloaded, so the image is set and the
                    // slot shown again.
                    format.formatImageView(row, vid, image);
                    format.setViewVisibility(row, vid, View.VISIBLE);
                } else {
                    DLog.v("row or image is null!");
                }
            } else {
                DLog.v("detailGroup is null!");
            }
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Analytics major resource identifying this calendar screen.
        return R.string.analytics_res_major_calendar;
    }

    @Override
    protected String getAnalyticsMinorString() {
        // The team id is used as the analytics minor string only for Config.isNBADLeagueApp when a
        // team with an id exists; otherwise the base value is used.
        return Config.isNBADLeagueApp() && team != null && team.id != null ? team.id : super.getAnalyticsMinorString();
    }
}
