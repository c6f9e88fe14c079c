/*
 * Shows a loaded game schedule as a scrolling list of section headers and game rows, opens a box
 * score or stats screen for a tapped game, and lets the user subscribe to the schedule as a device
 * calendar. The base loading activity parses the response into ScheduleData through loadWithNode,
 * then populate builds the rows and scrolls to the default game. Team logos arrive asynchronously
 * through the image cache callback and are placed into whichever row view is tagged with the game
 * id. The calendar button runs addToCalendar, which gets a sync account and the READ and WRITE
 * calendar permissions one at a time, re-entering itself from the permission callback after each
 * grant.
 */
package com.belravel.nba.mobile.gamestats.schedule;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.sync.CalendarSyncListener;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncAdapter;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The GamestatsScheduleActivity, used by multiple apps to display a list of ScheduleGames
 * 
 */
public class GamestatsScheduleActivity extends ListLoadingActivity<ScheduleRow> implements ImageCache.ImageCacheListener, ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * Null until loadWithNode runs, so addToCalendar checks it before use.
     */
    private ScheduleData data;

    /**
     * Null until populateTitlebar creates it; it starts hidden and populate may show it once data
     * has loaded.
     */
    private View calDownloadButton;

    private String title; // optional parameter for a pre-selected title from the calling activity.

    public static final String EXTRA_TITLE = "gametracker title";

    /**
     * All three request codes get the same handling in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNTS = 1;
    private static final int REQUEST_WRITE_CALENDAR = 2;
    private static final int REQUEST_READ_CALENDAR = 3;

    /**
     * The title extra is read before super.onCreate, so it is already set if the base class builds
     * the title bar during its own onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Get Title if applicable from calling activity
        title = getIntent().getStringExtra(EXTRA_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_GAME_LIST;
    }

    @Override
    protected void loadWithNode(Node node)
    {
        data = new ScheduleData(node);
    }

    @Override
    protected void populate()
    {
        // Defaults to 0, the top of the list, when no game matches the default id; if several
        // games match, the last one wins.
        int defaultteamidposition=0;
        // The default game's row is the number of rows (headers included) before it.
        int index = 1;
        ArrayList<ScheduleRow> rows = new ArrayList<ScheduleRow>();

        for (GameSection section : data)
        {
            rows.add(new ScheduleRow(section));
            for (ScheduleGame game : section)
            {
                if(game.id != null && data.defaultGameId.equalsIgnoreCase(game.id)){
                    // rows.size() before the add is the index the game row is about to take. For
                    // example, with header 0, games 1 and 2, and a second header at 3, a matching
                    // first game in the second section gets position 4.
                    defaultteamidposition = rows.size();
                }else {
                    index++;
                }
                rows.add(new ScheduleRow(game, data.client));
            }
        }

        Log.d("defaultgameid",data.defaultGameId);
        listAdapter.setItems(rows);
        list.invalidateViews();
        list.smoothScrollToPosition(defaultteamidposition);

        // The unavailable message is formatted only when the feed gives a non-empty text.
        if(!"".equals(data.unavailableText))
        {
            format.formatTextView((TextView)findViewById(R.id.list_view_unavailable_text), data.unavailableText, true);
        }

        // The button is only ever shown here, after data exists; NRL builds keep it hidden even
        // when the customization asks for it.
        if (getAppCustomizations().includeScheduelDownloadOnScheduleActivity())
        {
            if (!com.belravel.nba.mobile.util.config.Config.isNRLApp())
            {
                calDownloadButton.setVisibility(View.VISIBLE);
            } else
            {
                calDownloadButton.setVisibility(View.GONE);
            }
        }
        
    }

    @Override
    protected ArrayListAdapter<ScheduleRow> getAdapter()
    {
        return new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, this);
    }

    /**
     * Sets up the calendar subscribe button and the title of the title bar
     */
    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

        // The activity is the click listener, so taps on this button come back through onClick.
        calDownloadButton = titlebar.setRightIconButton(R.drawable.icon_cal_subscribe, this, BaseConfig.RESOURCE_VERSION);
        calDownloadButton.setVisibility(View.GONE);
        calDownloadButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_subscribe));

        // AFL builds always use "DRAW"; other builds use the caller's title when it is non-empty,
        // else "GAME TRACKER".
        if(com.belravel.nba.mobile.util.config.Config.isAFLApp())
            setTitle("DRAW");
        else
            setTitle(title != null && title.length() > 0 ? title : "GAME TRACKER");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only final and scheduled game rows open another screen; header rows and any other row
        // types do nothing.
        ScheduleRow row = listAdapter.itemAtIndex(position);
        switch (row.type)
        {
            case GAME_FINAL:
            case GAME_SCHEDULED:
                Intent intent;
                // The checks run in order and the first matching app type picks the target, so an
                // app matching several flags gets the earliest branch. Box score screens and the
                // tab screen read the game id under different extra keys.
                if (Config.isAHLApp())
                {
                    intent = new Intent(this, NHLBoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", row.game.id);
                } else if (Config.isNCAAApp())
                {
                    intent = new Intent(this, NCAABoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", row.game.id);
                } else if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isAFLApp() || Config.isNHLApp())
                {
                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", row.game.id);
                    // Selected type 0 asks the tab screen to open on its first tab.
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                } else
                {
                    intent = new Intent(this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", row.game.id);
                }

                super.startActivity(intent);
            default:
                break;
        }

    }

    @Override
    public synchronized void onImageRetreived(String url, Bitmap image, Object tag)
    {
        // Only images requested for a ScheduleGame are handled; the row is found by the game-id
        // tag, so a row scrolled off screen or recycled for another game yields null and the image
        // is dropped.
        if (tag instanceof ScheduleGame)
        {
            int viewId;
            ScheduleGame game = (ScheduleGame) tag;
            View row = list.findViewWithTag(game.id);
            if (row != null && image != null && Config.isNCAAApp())
            {  // Special NCAA Case

                // NCAA rows have a single logo slot, so any image for the game goes there.
                format.formatImageView(row, R.id.ncaa_schedule_item_logo, image);
                format.setViewVisibility(row, R.id.ncaa_schedule_item_logo, View.VISIBLE);
            } else if (row != null && image != null)
            {
                // The opponent's light logo goes on the left for a home game and on the right for
                // an away game. Any other URL is treated as the other team's logo and takes the
                // opposite side.
                if (url.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT)))
                {
                    viewId = game.home ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
                } else viewId = game.home ? R.id.schedule_item_logo_right : R.id.schedule_item_logo_left;

                format.formatImageView(row, viewId, image);
                format.setViewVisibility(row, viewId, View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        // The calendar button is tested first; every other click goes to the base class.
        if (calDownloadButton != null && v.equals(calDownloadButton))
        {
            addToCalendar();
        } else
        {
            super.onClick(v);
        }
    }

    /**
     * Any exception thrown before the confirm popup appears is caught below. The popup and sync
     * callbacks run later, outside this try.
     */
    private void addToCalendar()
    {
        try
        {
            // May return null after requesting GET_ACCOUNTS; a grant then calls this method again.
            Account account = getSyncAccount();
            if (account != null && data != null)
            {
                final String calName = data.client.fullName + " Schedule";
                ScheduleGame nextEvent = data.gameForId(data.defaultGameId);

                Calendar nextEventTimeStamp;
                // Falls back to the current time when the default game id matches no game, so View
                // Events still opens the calendar at a valid time.
                if (nextEvent != null) nextEventTimeStamp = nextEvent.timeStamp;
                else nextEventTimeStamp = Calendar.getInstance();
                final long nextEventTime = nextEventTimeStamp.getTimeInMillis();

                // Only one permission is requested per call. After READ is granted, the callback
                // re-enters here and reaches the WRITE check, and after that grant the confirm
                // popup.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_WRITE_CALENDAR);
                } else
                {
                    final Account syncAccount = account;
                    Popup.actionPopup(this, "", "Subscribe to the calendar \"" + calName + "\"?", new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The button is disabled while the sync runs so repeated taps
                                    // cannot start overlapping updates.
                                    postShowSpinner();
                                    calDownloadButton.setEnabled(false);
                                    CalendarUpdateSyncAdapter.updateCalendar(GamestatsScheduleActivity.this, new CalendarSyncListener()
                                    {
                                        @Override
                                        public void onCalendarSyncComplete(final boolean success)
                                        {
                                            postHideSpinner();
                                            // The button is re-enabled through runOnUiThread so
                                            // the view is touched on the UI thread, whichever
                                            // thread delivers the sync callback.
                                            runOnUiThread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            calDownloadButton.setEnabled(true);
                                                        }
                                                    });
                                            if (success)
                                            {
                                                Popup.actionPopup(GamestatsScheduleActivity.this, "", "The calendar " + calName + " has been added",
                                                        new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                // Builds the calendar app's time URI,
                                                                // CalendarContract.CONTENT_URI with a "time" path
                                                                // segment and the epoch millis appended, which opens
                                                                // the calendar at the next game.
                                                                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                                                                builder.appendPath("time");
                                                                ContentUris.appendId(builder, nextEventTime);
                                                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
                                                                startActivity(intent);
                                                            }
                                                        }, "View Events", new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                            }
                                                        }, "OK");

                                                // On success the update receiver is enabled,
                                                // automatic sync is turned on for the package's
                                                // ".provider" authority, and periodic updates are
                                                // scheduled, so the calendar keeps following
                                                // schedule changes.
                                                ComponentName receiver = new ComponentName(GamestatsScheduleActivity.this, CalendarUpdateSyncReceiver.class);
                                                PackageManager pm = getPackageManager();
                                                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                                                ContentResolver.setSyncAutomatically(syncAccount, getPackageName() + ".provider", true);

                                                CalendarUpdateSyncReceiver.scheduleCalendarUpdates(GamestatsScheduleActivity.this);
                                            } else
                                            {
                                                Popup.popup(GamestatsScheduleActivity.this, "Error", "There was an error adding games to your calendar");
                                            }
                                        }
                                    });
                                }
                            }, "Subscribe", new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                }
                            }, "Cancel");

                }
            } else
            {
                // Reached when the account is null or data has not loaded yet.
                DLog.v("ERROR ADDING GAMES TO CALENDAR.  ACCOUNT IS NULL? " + (account == null) + ", DATA IS NULL " + (data == null));
                // A null account while GET_ACCOUNTS is still pending is not an error.
                if (account != null || ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
                {
                    Popup.popup(this, "Error", "There was an error adding games to your calendar");
                }
            }
        } catch (Exception e)
        {
            DLog.e("Error adding games to calendar", e);
            Popup.popup(this, "Error", "There was an error adding games to your calendar");
        }
    }

    /**
     * addAccountExplicitly returns true only when it creates the account, and then that new object
     * is returned. If it returns false, the existing account must be looked up, which needs
     * GET_ACCOUNTS. Without that permission it is requested and null is returned. With it, the
     * first account of the sync type is returned, or null if there is none.
     */
    public Account getSyncAccount()
    {
        Account account = new Account(getString(R.string.CALENDAR_SYNC_ACCOUNT), getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
        AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);

        if (!accountManager.addAccountExplicitly(account, null, null))
        {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        REQUEST_GET_ACCOUNTS);
                account = null;
            } else
            {
                Account[] result = accountManager.getAccountsByType(getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
                if (result.length > 0)
                {
                    account = result[0];
                } else
                {
                    account = null;
                }//if
            }//if
        }//if

        return account;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Each request asks for a single permission, so only the first result is checked. A grant
        // retries addToCalendar, which moves on to the next missing permission. A denial, or an
        // empty array from a cancelled request, ends the flow silently.
        switch (requestCode)
        {
            case REQUEST_GET_ACCOUNTS:
            case REQUEST_WRITE_CALENDAR:
            case REQUEST_READ_CALENDAR:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    addToCalendar();
                }
                break;

        }
    }

    /**
     * These return the WebActivity class and fixed extra key strings. The keys must match,
     * character for character, whatever reads these extras.
     */
    protected Intent getIntentForWebActivity()
    {
        return new Intent(this, WebActivity.class);
    }

    protected String getIntentExtraTitleKeyForWebActivity()
    {
        return "Web activity extra title";
    }

    protected String getIntentExtraUrlKeyForWebActivity()
    {
        return "Web activity extra url";
    }

    protected String getIntentExtraResourceMajorKeyForWebActivity()
    {
        return "Web activity extra analytics major res";
    }

    protected String getIntentExtraResourceMinorKeyForWebActivity()
    {
        return "Web activity extra analytics minor res";
    }

    /**
     * Identifies this screen to the base class's analytics as the schedule screen.
     */
    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gs_sched;
    }

}
