/*
 * Renders a home-screen widget that shows either one game (preview, live or final) or an offseason
 * headline, built from a fetched data document. An update request from the system, an
 * ACTION_UPDATE alarm or ACTION_AUTOUPDATE_SET reaches onUpdate. onUpdate starts WidgetUpdateTask,
 * which fetches and parses the data and downloads team or headline logos into static fields off
 * the main thread. Its onPostExecute calls populate, which picks the game or media layout, draws
 * every text as a bitmap in a bundled font, and pushes the views to each widget id. populate then
 * starts or stops WidgetUpdateService and may schedule the next alarm, while the auto-update flag
 * lives in SharedPreferences and is mirrored in a static field.
 */
package com.belravel.nba.mobile.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Implementation of App Widget functionality.
 */
public class NBAAppWidget extends AppWidgetProvider {

    /**
     * Preferences file and key that persist the auto-update flag, so it survives process restarts;
     * a missing key is read as enabled.
     */
    private final static String PREFS_FILE_NAME = "belravel nhl app widget preferences file name";
    private final static String PREF_AUTOUPDATE_ENABLED = "belravel nhl app widget preference autoupdate enabled";

    /**
     * Public broadcast actions; onReceive acts on ACTION_UPDATE and ACTION_AUTOUPDATE_SET, and
     * scheduleUpdate sends ACTION_UPDATE to this provider.
     */
    public final static String ACTION_AUTOUPDATE_ON = "belravel nhl app widget action autoupdate on";
    public final static String ACTION_AUTOUPDATE_OFF = "belravel nhl app widget action autoupdate off";
    public final static String ACTION_AUTOUPDATE_SET = "belravel nhl app widget action autoupdate set";
    public final static String ACTION_UPDATE = "belravel nhl app widget action update";

    /**
     * Target for the longest side of a decoded logo in pixels; getOpts picks a sample size that
     * brings the source near this.
     */
    private final static int IMAGE_MAX_SIZE = 320;

    /**
     * Static so that bitmaps written by the background task are still there when populate reads
     * them on the main thread, whatever provider instance handles the broadcast.
     */
    private static Bitmap homeLogo = null;
    private static Bitmap awayLogo = null;
    private static Bitmap mediaLogo = null;
    /**
     * URLs that getLogoBitmapForUrl compares against before downloading, each paired with the
     * bitmap field of the same role.
     */
    private static String homeLogoUrl = null;
    private static String awayLogoUrl = null;
    private static String mediaLogoUrl = null;
    /**
     * In-memory copy of the persisted flag; onReceive reloads it from preferences on every
     * broadcast because static state is lost if the process is killed.
     */
    private static boolean autoupdating = false;

    @Override
    public void onEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        autoupdating = prefs.getBoolean(PREF_AUTOUPDATE_ENABLED, true);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        WidgetUpdateTask task = new WidgetUpdateTask(context, appWidgetManager, appWidgetIds);
        task.execute();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is reread before any action is handled, so a toggle flips the stored value and
        // not a stale in-memory one.
        String action = intent.getAction();
        autoupdating = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(PREF_AUTOUPDATE_ENABLED, true);
        if (action != null) {
            if (action.equals(ACTION_UPDATE)) {
                dispatchUpdate(context);
            } else if (action.equals(ACTION_AUTOUPDATE_SET)) {
                // Toggle: the new value is committed synchronously before the redraw, then the
                // service is started or stopped to match. For example, stored true becomes false,
                // is saved, the widget refreshes and WidgetUpdateService is stopped.
                autoupdating = !autoupdating;
                SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(PREF_AUTOUPDATE_ENABLED, autoupdating);
                edit.commit();
                dispatchUpdate(context);
                if (autoupdating) startAutoupdating(context);
                else stopAutoupdating(context);
            }
        }
        // Hands the standard widget broadcasts to AppWidgetProvider, which routes them to
        // onUpdate, onEnabled and the other callbacks; custom actions also pass through here
        // harmlessly.
        super.onReceive(context, intent);
    }

    /**
     * Redraws every instance of this provider, not just one, by looking up all ids registered for
     * the NBAAppWidget component.
     */
    private void dispatchUpdate(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, NBAAppWidget.class));
        onUpdate(context, manager, ids);
    }

    /**
     * Carries the context, manager and ids from onUpdate to onPostExecute, which runs populate on
     * the main thread with the parsed result.
     */
    private class WidgetUpdateTask extends AsyncTask<Void, Void, WidgetData> {

        private Context context;
        private AppWidgetManager manager;
        private int[] ids;

        public WidgetUpdateTask(Context context, AppWidgetManager manager, int[] ids) {
            this.context = context;
            this.manager = manager;
            this.ids = ids;
        }

        @Override
        protected WidgetData doInBackground(Void... voids) {
            // Stays null when the connection reports invalid data; populate then draws nothing and
            // the widgets keep their last contents.
            WidgetData myData = null;
            Connection widgetConnection;
            // When Config.CANNED is set, the data comes from the bundled raw resource instead of
            // the network, so the parsing and drawing paths can run offline.
            if (Config.CANNED) {
                widgetConnection = ConnectionFactory.openResource(context, R.raw.widget);
            } else {
                String url = Config.urlWithPath(context, R.string.LOADING_PATH_WIDGET);
                widgetConnection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
            }


            if (widgetConnection.dataValid) {
                Node data = NodeFactory.nodeFromBytes(widgetConnection.data);
                myData = new WidgetData(data);

                // Logos are downloaded here, in the background, because getLogoBitmapForUrl does
                // network I/O. Game states read team codes from gameData or scoreData, matching
                // the branch setGameView uses later.
                if (myData.state != WidgetData.State.OFFSEASON) {
                    if (Config.isNHLApp() || Config.isAHLApp()) {
                        awayLogo = getLogoBitmapForUrl(LogoFactory.logoUrl(myData.gameData.awayTeam.triCode, LogoFactory.BackgroundType.DARK));
                        homeLogo = getLogoBitmapForUrl(LogoFactory.logoUrl(myData.gameData.homeTeam.triCode, LogoFactory.BackgroundType.DARK));
                    } else {
                        awayLogo = getLogoBitmapForUrl(LogoFactory.logoUrl(myData.scoreData.awayTeam.triCode, LogoFactory.BackgroundType.DARK));
                        homeLogo = getLogoBitmapForUrl(LogoFactory.logoUrl(myData.scoreData.homeTeam.triCode, LogoFactory.BackgroundType.DARK));
                    }
                } else {
                    // Offseason uses the first headline's team code for the logo. With no
                    // headlines, mediaLogo is cleared so an earlier logo is not shown next to
                    // unrelated text.
                    if (myData.mediaData != null && !myData.mediaData.headlines.isEmpty()) {
                        DLog.v("Widget", "Loading offseason widget logo for tricode: " + myData.mediaData.headlines.get(0).triCode);
                        mediaLogo = getLogoBitmapForUrl(LogoFactory.logoUrl(myData.mediaData.headlines.get(0).triCode, LogoFactory.BackgroundType.DARK));
                    } else {
                        mediaLogo = null;
                    }
                }
            }

            return myData;
        }

        @Override
        protected void onPostExecute(WidgetData data) {
            populate(context, manager, ids, data);
        }
    }

    /**
     * Draws the game layout once per widget id, each with a fresh RemoteViews. When widgetData is
     * null, the loop is skipped and no instance is updated.
     */
    private void setGameView(Context context, Handler handler, AppWidgetManager appWidgetManager, int[] appWidgetIds, final WidgetData widgetData) {
        DLog.v("Widget", "Widget setGameView");
        if (widgetData != null) {
            for (int widgetId : appWidgetIds) {
            	final String packageName = context.getPackageName();
            	final RemoteViews views = new RemoteViews(packageName, R.layout.widget_game);
                if (views == null) {
                    return;
                }

                // This branch reads gameData; any state other than PREVIEW shows the scores and
                // the state1 text.
                if (Config.isNHLApp() || Config.isAHLApp()) {
                    if (widgetData != null && widgetData.gameData != null) {
                        // Preview: team records go in the score slots at the smaller 20 size, and
                        // date and time rows are hidden when their text is null or empty so no
                        // blank image takes space.
                        if (widgetData.state == WidgetData.State.PREVIEW) {
                            views.setImageViewBitmap(R.id.widget_game_away_score, getFontBitmap(context, widgetData.gameData.awayTeam.record, R.color.text_white, FONTS.LEAGUE, 20f));
                            views.setImageViewBitmap(R.id.widget_game_home_score, getFontBitmap(context, widgetData.gameData.homeTeam.record, R.color.text_white, FONTS.LEAGUE, 20f));

                            if (widgetData.gameData.date == null || "".equals(widgetData.gameData.date)) {
                                views.setViewVisibility(R.id.widget_game_date, View.GONE);
                            } else {
                                views.setImageViewBitmap(R.id.widget_game_date, getFontBitmap(context, widgetData.gameData.date, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10f));
                                views.setViewVisibility(R.id.widget_game_date, View.VISIBLE);
                            }

                            if (widgetData.gameData.time == null || "".equals(widgetData.gameData.time)) {
                                views.setViewVisibility(R.id.widget_game_time, View.GONE);
                            } else {
                                views.setImageViewBitmap(R.id.widget_game_time, getFontBitmap(context, widgetData.gameData.time, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10f));
                                views.setViewVisibility(R.id.widget_game_time, View.VISIBLE);
                            }
                        } else {
                            views.setImageViewBitmap(R.id.widget_game_away_score, getFontBitmap(context, widgetData.gameData.awayTeam.score, R.color.text_white, FONTS.LEAGUE, 36f));
                            views.setImageViewBitmap(R.id.widget_game_home_score, getFontBitmap(context, widgetData.gameData.homeTeam.score, R.color.text_white, FONTS.LEAGUE, 36f));
                            views.setViewVisibility(R.id.widget_game_date, View.GONE);
                            views.setImageViewBitmap(R.id.widget_game_time, getFontBitmap(context, widgetData.gameData.state1, R.color.text_light_gray, FONTS.MAVEN_BOLD, 12f));
                        }

                        // A missing logo is made INVISIBLE instead of GONE, so the slot keeps its
                        // size and the layout does not shift.
                        if (awayLogo != null) {
                            views.setImageViewBitmap(R.id.widget_game_away_logo, awayLogo);
                        } else {
                            views.setViewVisibility(R.id.widget_game_away_logo, View.INVISIBLE);
                        }
                        if (homeLogo != null) {
                            views.setImageViewBitmap(R.id.widget_game_home_logo, homeLogo);
                        } else {
                            views.setViewVisibility(R.id.widget_game_home_logo, View.INVISIBLE);
                        }

                        // Matchup line reads as the away code, then " @ ", then the home code,
                        // drawn at 20 in the headline font.
                        views.setImageViewBitmap(R.id.widget_game_matchup, getFontBitmap(context, widgetData.gameData.awayTeam.triCode + " @ " + widgetData.gameData.homeTeam.triCode, R.color.text_white, FONTS.LEAGUE, 20f));
                    }
                } else {
                    // This branch reads scoreData and splits three ways: PREVIEW shows records and
                    // date/time, GAME shows quarter and clock, and every other state shows the
                    // line text.
                    if (widgetData != null && widgetData.scoreData != null) {
                        if (widgetData.state == WidgetData.State.PREVIEW) {
                            views.setImageViewBitmap(R.id.widget_game_away_score, getFontBitmap(context, widgetData.scoreData.awayTeam.record, R.color.text_white, FONTS.LEAGUE, 20f));
                            views.setImageViewBitmap(R.id.widget_game_home_score, getFontBitmap(context, widgetData.scoreData.homeTeam.record, R.color.text_white, FONTS.LEAGUE, 20f));

                            if (widgetData.scoreData.date == null || "".equals(widgetData.scoreData.date)) {
                                views.setViewVisibility(R.id.widget_game_date, View.GONE);
                            } else {
                                views.setImageViewBitmap(R.id.widget_game_date, getFontBitmap(context, widgetData.scoreData.date, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10f));
                                views.setViewVisibility(R.id.widget_game_date, View.VISIBLE);
                            }

                            if (widgetData.scoreData.time == null || "".equals(widgetData.scoreData.time)) {
                                views.setViewVisibility(R.id.widget_game_time, View.GONE);
                            } else {
                                views.setImageViewBitmap(R.id.widget_game_time, getFontBitmap(context, widgetData.scoreData.time, R.color.text_light_gray, FONTS.MAVEN_BOLD, 10f));
                                views.setViewVisibility(R.id.widget_game_time, View.VISIBLE);
                            }
                        } else if (widgetData.state == WidgetData.State.GAME) {
                            views.setImageViewBitmap(R.id.widget_game_away_score, getFontBitmap(context, widgetData.scoreData.awayTeam.score, R.color.text_white, FONTS.LEAGUE, 36f));
                            views.setImageViewBitmap(R.id.widget_game_home_score, getFontBitmap(context, widgetData.scoreData.homeTeam.score, R.color.text_white, FONTS.LEAGUE, 36f));
                            views.setViewVisibility(R.id.widget_game_date, View.GONE);
                            // For example, a quarter of "3rd" and a clock of "4:12" are drawn as
                            // "3rd 4:12" in the time slot.
                            views.setImageViewBitmap(R.id.widget_game_time, getFontBitmap(context, widgetData.scoreData.quarter + " " + widgetData.scoreData.clock, R.color.text_light_gray, FONTS.MAVEN_BOLD, 12f));
                        } else {
                            views.setImageViewBitmap(R.id.widget_game_away_score, getFontBitmap(context, widgetData.scoreData.awayTeam.score, R.color.text_white, FONTS.LEAGUE, 36f));
                            views.setImageViewBitmap(R.id.widget_game_home_score, getFontBitmap(context, widgetData.scoreData.homeTeam.score, R.color.text_white, FONTS.LEAGUE, 36f));
                            views.setViewVisibility(R.id.widget_game_date, View.GONE);
                            views.setImageViewBitmap(R.id.widget_game_time, getFontBitmap(context, widgetData.scoreData.line, R.color.text_light_gray, FONTS.MAVEN_BOLD, 12f));
                        }

                        if (awayLogo != null) {
                            views.setImageViewBitmap(R.id.widget_game_away_logo, awayLogo);
                        } else {
                            views.setViewVisibility(R.id.widget_game_away_logo, View.INVISIBLE);
                        }
                        if (homeLogo != null) {
                            views.setImageViewBitmap(R.id.widget_game_home_logo, homeLogo);
                        } else {
                            views.setViewVisibility(R.id.widget_game_home_logo, View.INVISIBLE);
                        }

                        views.setImageViewBitmap(R.id.widget_game_matchup, getFontBitmap(context, widgetData.scoreData.awayTeam.triCode + " @ " + widgetData.scoreData.homeTeam.triCode, R.color.text_white, FONTS.LEAGUE, 20f));
                    }
                }
                // Tapping anywhere on the widget opens the home activity. Request code 0 with
                // FLAG_UPDATE_CURRENT means all instances share one PendingIntent whose extras are
                // replaced on each call.
                Intent appIntent = getHomeIntent(context);
                PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget_root, appPendingIntent);
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        }
    }

    /**
     * Draws the offseason headline layout for every widget id. It is reached only from populate's
     * OFFSEASON case, so widgetData is not null here.
     */
    private void setMediaView(Context context, Handler handler, AppWidgetManager appWidgetManager, int[] appWidgetIds, final WidgetData widgetData) {
        DLog.v("Widget", "Widget setMediaView");
        for (int widgetId : appWidgetIds) {
            DLog.v("Widget", "update widget: " + widgetId);
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_media);

            // Unlike the game view, a missing logo is GONE here, so the headline text takes up the
            // freed space.
            if (mediaLogo != null) {
                views.setImageViewBitmap(R.id.widget_media_logo, mediaLogo);
            } else {
                views.setViewVisibility(R.id.widget_media_logo, View.GONE);
            }

            // This branch uses mediaData's single headline and description fields. The other
            // branch shows the first entry of the headlines list and hides the description row
            // when it is null or empty.
            if (Config.isNHLApp() || Config.isAHLApp()) {
                views.setImageViewBitmap(R.id.widget_media_headline, getFontBitmap(context, widgetData.mediaData.headline, R.color.text_white, FONTS.LEAGUE, 20f));
                views.setImageViewBitmap(R.id.widget_media_description, getFontBitmap(context, widgetData.mediaData.description, R.color.text_light_gray, FONTS.MAVEN, 12f));
            } else {
                // An empty headlines list leaves both text views with their layout defaults; only
                // the logo and the click target are set.
                if (!widgetData.mediaData.headlines.isEmpty()) {
                    WidgetData.Headline headline = widgetData.mediaData.headlines.get(0);

                    if (headline.description == null || headline.description.isEmpty()) {
                        views.setImageViewBitmap(R.id.widget_media_headline, getFontBitmap(context, headline.headline, R.color.text_white, FONTS.LEAGUE, 20f));
                        views.setViewVisibility(R.id.widget_media_description, View.GONE);
                    } else {
                        views.setImageViewBitmap(R.id.widget_media_headline, getFontBitmap(context, headline.headline, R.color.text_white, FONTS.LEAGUE, 20f));
                        views.setImageViewBitmap(R.id.widget_media_description, getFontBitmap(context, headline.description, R.color.text_light_gray, FONTS.MAVEN, 12f));
                    }
                }
            }
            Intent appIntent = getHomeIntent(context);
            PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_root, appPendingIntent);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    @NonNull
    private Intent getHomeIntent(Context context) {
        // Config.isCardsStyleApp() selects which home activity the widget launches.
        return new Intent(context, (Config.isCardsStyleApp()) ? NBAHomeActivity.class : HomeActivity.class);
    }

    /**
     * Runs on the main thread from onPostExecute, after the background task has filled the static
     * logo fields that the view builders read.
     */
    private void populate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, final WidgetData widgetData) {
        Handler handler = new Handler();

        // A null result still goes to setGameView, which skips every widget, and it returns before
        // the auto-update and alarm handling below. The service and any pending alarm are
        // therefore left as they were.
        if (widgetData == null) {
            setGameView(context, handler, appWidgetManager, appWidgetIds, widgetData);
        } else {
            // Any state without its own case, including values added later to WidgetData.State,
            // falls back to the game view.
            switch (widgetData.state) {
                case PREVIEW:
                case GAME:
                case FINAL:
                    setGameView(context, handler, appWidgetManager, appWidgetIds, widgetData);
                    break;
                case OFFSEASON:
                    setMediaView(context, handler, appWidgetManager, appWidgetIds, widgetData);
                    break;
                default:
                    setGameView(context, handler, appWidgetManager, appWidgetIds, widgetData);
                    break;
            }
            // The update service only runs during a live game with auto-update on. Any other
            // state, or the flag being off, stops it.
            if (widgetData.state == WidgetData.State.GAME && autoupdating)
                startAutoupdating(context);
            else
                stopAutoupdating(context);
            // updatePeriod is added to the current time in milliseconds, so it is in milliseconds.
            // For example, 60000 sets an alarm about a minute ahead, and that alarm's populate can
            // set the next one.
            if (widgetData.updatePeriod > 0)
                scheduleUpdate(context, widgetData.updatePeriod);
        }
    }

    /**
     * Returns the bitmap already held for a role whose stored URL equals logoUrl. Otherwise it
     * downloads the bytes and decodes them, trying up to three times with coarser sampling after
     * each OutOfMemoryError. A download failure, null data or three failed decodes all return
     * null, which the views treat as no logo.
     */
    private Bitmap getLogoBitmapForUrl(String logoUrl) {
        Bitmap logo = null;

        if (homeLogoUrl != null && homeLogoUrl.equals(logoUrl)) {
            logo = homeLogo;
        } else if (awayLogoUrl != null && awayLogoUrl.equals(logoUrl)) {
            logo = awayLogo;
        } else if (mediaLogoUrl != null && mediaLogoUrl.equals(logoUrl)) {
            logo = mediaLogo;
        } else {
            try {
            	Connection connection = ConnectionFactory.getConnection(logoUrl, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30000, 30000);

                if (connection.data != null) {
                    // The first decode uses a sample size derived from the image bounds, so large
                    // images are shrunk while decoding instead of after.
                    BitmapFactory.Options opts = getOpts(connection.data);
                    try {
                        logo = BitmapFactory.decodeByteArray(connection.data, 0, connection.data.length, opts);
                    } catch (OutOfMemoryError ex) {
                        DLog.e("Widget: Out of memory decoding (" + logoUrl + ")", ex);
                        try {
                            // getNextOpts coarsens the sampling on each retry. For example, a
                            // start of 4 retries at 8 and then 16 before giving up.
                            opts = getNextOpts(opts);
                            logo = BitmapFactory.decodeByteArray(connection.data, 0, connection.data.length, opts);
                        } catch (OutOfMemoryError ex2) {
                            DLog.e("Widget: Double Out of memory decoding (" + logoUrl + ")", ex2);
                            try {
                                opts = getNextOpts(opts);
                                logo = BitmapFactory.decodeByteArray(connection.data, 0, connection.data.length, opts);
                            } catch (OutOfMemoryError ex3) {
                                DLog.e("Widget: Triple Out of memory decoding (" + logoUrl + ")", ex3);
                            }
                        }
                    }
                } else {
                    DLog.v("Widget", "Connection data is null loading widget logo from url: " + logoUrl);
                }
            } catch (Exception ex) {
                DLog.e("Error fetching widget logo from url: " + logoUrl, ex);
            }
        }

        return logo;
    }

    /**
     * Decodes bounds only, then divides the longer side by IMAGE_MAX_SIZE and rounds up. For
     * example, a 1000x600 image gives ceil(1000/320) = 4, and a 320x200 image gives 1. If the
     * bounds come back as -1, ceil(-1/320.0) is 0, which is raised to 1.
     */
    private static Options getOpts(byte[] data) {
        final Options opts = new Options();
        opts.inJustDecodeBounds = true;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int scalef = (int) Math.ceil((opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight) / (double) IMAGE_MAX_SIZE);
        if (scalef == 0) {
            scalef = 1;
        }
        // A fresh Options object is returned, so inJustDecodeBounds from the probe does not carry
        // over into the real decode.
        Options toReturn = new Options();
        toReturn.inSampleSize = scalef;
        toReturn.inPurgeable = true;
        toReturn.inInputShareable = true;
        return toReturn;
    }

    /**
     * Builds new Options and carries over only inSampleSize plus the purgeable flags. Any other
     * field set on the input is dropped.
     */
    private static Options getNextOpts(Options options) {
        final Options opts = new Options();
        // Each retry after an OutOfMemoryError coarsens the sampling: 0 becomes 1, 1 becomes 2,
        // 2 becomes 4, and 3 or more is doubled. A start of 1 retries at 2, then 4. A start of 3
        // or more doubles on each retry.
        switch (options.inSampleSize) {
            case 0:
                opts.inSampleSize = 1;
                break;
            case 1:
                opts.inSampleSize = 2;
                break;
            case 2:
                opts.inSampleSize = 4;
                break;
            default:
                opts.inSampleSize = options.inSampleSize * 2;
                break;
        }
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        return opts;
    }

    /**
     * Selects the font asset getFontBitmap loads; the switch there also maps any unlisted value to
     * the League font.
     */
    private enum FONTS {
        LEAGUE, MAVEN, MAVEN_BOLD;
    }

    /**
     * Renders one line of text into a bitmap, because RemoteViews can only show the bundled fonts
     * this way. fontSizeSP is converted as dp. Text wider than three-quarters of the widget's
     * minimum width is cut with an ellipsis. The bitmap's width is the measured text plus padding
     * on both sides. At density 2.0 and size 20: 40 px text, pad 40/9 = 4, height 40/0.75 = 53,
     * width = text width + 8, and the baseline at y = 40 leaves 13 px for descenders.
     */
    public static Bitmap getFontBitmap(Context context, String text, int colorRes, FONTS font, float fontSizeSP) {
        int fontSizePX = convertDiptoPix(context, fontSizeSP);
        int maxWidth = (int) Math.round(context.getResources().getDimension(R.dimen.widget_min_width) * 0.75d);
        int pad = (fontSizePX / 9);
        TextPaint paint = new TextPaint();
        String fontPath;
        switch (font) {
            default:
            case LEAGUE:
                fontPath = "fonts/League Gothic.otf";
                break;
            case MAVEN:
                fontPath = "fonts/Maven Pro Regular.otf";
                break;
            case MAVEN_BOLD:
                fontPath = "fonts/Maven Pro Bold.otf";
                break;
        }
        // The typeface is loaded from assets on every call; the path must match a file bundled
        // under assets/fonts.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        paint.setAntiAlias(true);
        paint.setTypeface(tf);
        paint.setColor(context.getResources().getColor(colorRes));
        paint.setTextSize(fontSizePX);
        String drawn = TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString();
        int textWidth = (int) (paint.measureText(drawn) + (pad * 2));
        int height = (int) (fontSizePX / 0.75d);
        // ARGB_4444 keeps per-pixel alpha for the transparent background at half the memory of
        // ARGB_8888, which matters because every text element is sent as its own bitmap.
        Bitmap bitmap = Bitmap.createBitmap(textWidth, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        float xOriginal = pad;
        canvas.drawText(drawn, xOriginal, fontSizePX, paint);
        return bitmap;
    }

    /**
     * Converts using the display density and truncates toward zero. For example, 10 dp at density
     * 1.5 gives 15 px, and 10.5 dp at 1.5 gives 15.75, which becomes 15.
     */
    public static int convertDiptoPix(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }


    /**
     * Starting an already running service does not create a second one; it only delivers another
     * start request to the running service.
     */
    private void startAutoupdating(Context context) {
        Intent intent = new Intent(context, WidgetUpdateService.class);
        context.startService(intent);
    }

    private void stopAutoupdating(Context context) {
        Intent intent = new Intent(context, WidgetUpdateService.class);
        context.stopService(intent);
    }

    /**
     * Sets a one-shot alarm that sends ACTION_UPDATE back to this provider. The fixed request code
     * and matching intent mean each call replaces the pending alarm instead of adding one. RTC
     * does not wake a sleeping device, so the update may be delivered late.
     */
    private void scheduleUpdate(Context context, long updateDelay) {
        Intent updateIntent = new Intent(context, NBAAppWidget.class);
        updateIntent.setAction(ACTION_UPDATE);
        PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + updateDelay, updatePendingIntent);
    }
}
