/*
 * Drives a home-screen widget that fetches a home feed, picks which content goes in each row, and
 * draws a one-row or two-row layout from it. Framework callbacks lead into dispatchUpdates, which
 * loads the row count and endpoint paths once and then calls update for each widget id. update
 * fetches the home data on an io thread and then hands each row to addViewTo. addViewTo routes the
 * row to a media, game, draft or loading builder, and each builder pushes the shared layout to the
 * widget when its own work ends. Game state decides whether a background update service runs, is
 * stopped, or is started later by an alarm, and cleanUp undoes all of that once no widget is left.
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
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;
import com.belravel.nfl.mobile.widget.NFLAppWidget;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppWidgetV2 extends AppWidgetProvider {
	
	/**
	 * Log tag used by every DLog call in this class.
	 */
	public static final String TAG = "YC_WIDGET";

	/**
	 * Content chosen for the top and bottom rows. It is replaced only when the home feed supplies
	 * both members; otherwise the previous pair is kept.
	 */
	private Pair<WidgetView,WidgetView> views;
	
	/**
	 * Custom broadcast action strings. ACTION_START_AUTOUPDATE is what the game-time alarm set in
	 * addScheduleView delivers back to onReceive.
	 */
	public static final String ACTION_UPDATE = "com.belravel.appwidget.update";
	public static final String ACTION_START_AUTOUPDATE = "com.belravel.appwidget.autoupdate";
	
	/**
	 * Private preferences file and key that hold the row count, so a size chosen in
	 * onAppWidgetOptionsChanged survives into later update passes.
	 */
	private static final String PREFS_FILE_NAME = "belravel app widget preferences file name";
	private static final String PREF_ROWS = "belravel app widget preference rows";
	
	/**
	 * Row count, either 1 or 2; dispatchUpdates reloads it from preferences on each pass, with 1
	 * as the default.
	 */
	private int ROWS = 1;
	/**
	 * Opened lazily in dispatchUpdates.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Parsed from a string resource on the first dispatch. Request URLs are built by plain string
	 * concatenation of this value and an endpoint path.
	 */
	private Uri BASE_URL;
	/**
	 * Endpoint paths are static, so once read from resources they are reused by every instance in
	 * the process. An empty value is read again on the next dispatch.
	 */
	private static String ENDPOINT_HOME;
	private static String ENDPOINT_MEDIA;
	private static String ENDPOINT_SCHEDULE;
	
	/**
	 * Request codes passed to PendingIntent.getActivity, one for each kind of tap target.
	 */
	public static final int REQUEST_HOME = 0;
	public static final int REQUEST_MEDIA = 1;
	public static final int REQUEST_SCHEDULE = 2;
    public static final int REQUEST_DRAFT = 3;
	
	/**
	 * Handles to the in-flight Rx chains, kept so cleanUp can unsubscribe them. Each new request
	 * overwrites the previous handle.
	 */
	private Subscription widgetSubscription;
	private Subscription mediaSubscription;
	private Subscription scheduleSubscription;
    private Subscription draftSubscription;
	
	/**
	 * Starts both rows as LOADING so addViewTo draws the loading layout until the home feed names
	 * real content.
	 */
	public AppWidgetV2() {
		super();
		views = new Pair<WidgetView,WidgetView>(new WidgetView(WidgetViewType.LOADING, ""), new WidgetView(WidgetViewType.LOADING, ""));
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Redraws every id the framework passes before the base class runs its own handling.
		dispatchUpdates(context, appWidgetManager, appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/**
	 * Gives the provider class that component names, alarms and broadcasts must target: the NFL
	 * widget class in the NFL build, this class otherwise.
	 */
	public static Class<?> getWidgetClass() {
		if(Config.isNFLApp()){
			return NFLAppWidget.class;
		} else {
			return AppWidgetV2.class;
		}
	}
	
	/**
	 * Handles the update, delete and auto-update broadcasts first, then always passes the intent
	 * to super so the framework's own routing to onUpdate, onDeleted and onDisabled also runs.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action != null) {
			if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				DLog.v(TAG, "Got widget update broadcast");
				AppWidgetManager appwidgetManager = AppWidgetManager.getInstance(context);
				// Ids are looked up from the provider component instead of read from the intent,
				// so every placed widget of this provider is redrawn.
				ComponentName thisWidgetComponentName = new ComponentName(context, getWidgetClass());
				int[] appWidgetIds = appwidgetManager.getAppWidgetIds(thisWidgetComponentName);
				dispatchUpdates(context, appwidgetManager, appWidgetIds);
			} else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
				// Cleanup waits until the last widget is gone; deleting one of several widgets
				// leaves the service and alarm running.
				if(noWidgetsLeft(context)) {
					cleanUp(context);
				}
			} else if(action.equals(ACTION_START_AUTOUPDATE)) {
				DLog.v(TAG, "Got widget autoupdate broadcast");
				startAutoupdating(context);
				// After the alarm fires, its PendingIntent is cancelled. addScheduleView sets an
				// alarm only when no such PendingIntent exists, so this cancel lets the next
				// pre-game view set a new one. FLAG_NO_CREATE returns null instead of creating an
				// intent when none exists.
				PendingIntent fired = PendingIntent.getBroadcast(context, 0, new Intent(context, getWidgetClass()).setAction(ACTION_START_AUTOUPDATE), PendingIntent.FLAG_NO_CREATE);
				if(fired != null) {
					fired.cancel();
				}
			}
		}
		super.onReceive(context, intent);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		if(noWidgetsLeft(context)) {
			cleanUp(context);
		}
		super.onDeleted(context, appWidgetIds);
	}
	
	/**
	 * True when the component from getWidgetClass has zero ids placed.
	 */
	private boolean noWidgetsLeft(Context context) {
		return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getWidgetClass())).length == 0;
	}
	
	@Override
	public void onDisabled(Context context) {
		cleanUp(context);
		super.onDisabled(context);
	}
	
	/**
	 * Stops all background work for the widget: it unsubscribes any live Rx chains, cancels the
	 * pending game-time alarm, and stops the update service. It runs on onDisabled and when a
	 * delete leaves no widgets.
	 */
	private void cleanUp(Context context) {
		
		if(widgetSubscription != null && !widgetSubscription.isUnsubscribed()) {
			widgetSubscription.unsubscribe();
		}
		if(mediaSubscription != null && !mediaSubscription.isUnsubscribed()) {
			mediaSubscription.unsubscribe();
		}
		if(scheduleSubscription != null && !scheduleSubscription.isUnsubscribed()) {
			scheduleSubscription.unsubscribe();
		}
        if(draftSubscription != null && !draftSubscription.isUnsubscribed()) {
            draftSubscription.unsubscribe();
        }
        
        //Clean up any autoupdating
        Intent autoupdate_intent = new Intent(context, getWidgetClass());
        autoupdate_intent.setAction(ACTION_START_AUTOUPDATE);
        
        // The FLAG_NO_CREATE lookup only checks whether an alarm intent exists, so cleanup never
        // creates a PendingIntent just to cancel it. When one exists it is fetched again with the
        // same request code and intent, and then used to cancel both the AlarmManager entry and
        // the PendingIntent itself.
        PendingIntent pending_autoupdate_intent = PendingIntent.getBroadcast(context, 0, autoupdate_intent, PendingIntent.FLAG_NO_CREATE);
        if(pending_autoupdate_intent != null) {
        	pending_autoupdate_intent = PendingIntent.getBroadcast(context, 0, autoupdate_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    		alarmManager.cancel(pending_autoupdate_intent); 
    		pending_autoupdate_intent.cancel();
        }
        // Runs whether or not an alarm was found.
        stopAutoupdating(context);
        
	}
	
	/**
	 * Sets the row count from the new minimum height, stores it, and redraws only the widget that
	 * changed.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		
		// The framework reports this height in dp. A value under 110 gives one row and anything
		// else gives two; for example 100 gives 1 and 120 gives 2.
		ROWS = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) < 110 ? 1 : 2;
		
		// The key is not per widget id, so the stored value applies to every widget this provider
		// draws.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(PREF_ROWS, ROWS);
		// commit writes synchronously, so the dispatchUpdates call below reads the new value back
		// from preferences.
		edit.commit();
		
		int[] appWidgetIds = {appWidgetId};
		dispatchUpdates(context, appWidgetManager, appWidgetIds);
		
	}
	
	/**
	 * Lazily sets up preferences, the base URL and the three endpoint paths, then runs update once
	 * for each id. ROWS is reloaded from preferences on every call, so the stored value wins over
	 * any value left in the field.
	 */
	private void dispatchUpdates(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		if(prefs == null) {
			prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		}
		ROWS = prefs.getInt(PREF_ROWS, 1);
		
		if(BASE_URL == null) {
			BASE_URL = Uri.parse(context.getString(R.string.base_url));
		}

        if(TextUtils.isEmpty(ENDPOINT_HOME)) {
            ENDPOINT_HOME = context.getString(R.string.LOADING_PATH_HOME);
        }

        if(TextUtils.isEmpty(ENDPOINT_MEDIA)) {
            ENDPOINT_MEDIA = context.getString(R.string.LOADING_PATH_MEDIA_ITEM);
        }

        if(TextUtils.isEmpty(ENDPOINT_SCHEDULE)) {
            ENDPOINT_SCHEDULE = context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE);
        }
		
		// An empty array draws nothing.
		for (int i = 0; i < appWidgetIds.length; i++) {
			update(context, appWidgetManager, appWidgetIds[i]);
		}
	}
	
	static int count = 0;
	
	/**
	 * Fetches and parses the home feed on an io thread, refreshes the row choices from it, and
	 * builds the one-row or two-row layout for this widget id. There is no observeOn in this
	 * chain, so onNext also runs on the io thread. The rows are filled in asynchronously by the
	 * builders that addViewTo calls.
	 */
	private void update(final Context context, final AppWidgetManager appWidgetManager, final int id) {
		
		widgetSubscription = Observable.fromCallable(new Callable<Connection>() {
			@Override
			public Connection call() throws Exception {
				//Get the HOME endpoint data
				String url = BASE_URL + ENDPOINT_HOME;
				// The same GET call and flags are used for all three endpoints in this class.
				return ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			}
		}).map(new Func1<Connection,HomeData>() {
			@Override
			public HomeData call(Connection connection) {
				// A successful response becomes HomeData. Any other code throws, which ends the
				// chain in onError, where the error is only logged and the widget keeps what it
				// last showed.
				if(connection.successfulResponse()) {
					Node node = NodeFactory.nodeFromBytes(connection.data);
					return new HomeData(node);
				} else if (connection.code == 103) {
                    DLog.v(TAG, "Received error 103.  Rescheduling widget update in 30s");
                    startAutoupdating(context, 30 * 1000);
                    throw new RuntimeException("Error connecting to HOME endpoint because network connection is not available.  Code: " + connection.code + ", " + connection.exception);
                } else {
					throw new RuntimeException("Error connecting to HOME endpoint.  Code: " + connection.code + ", " + connection.exception);
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe(new Subscriber<HomeData>() {
			
			@Override
			public void onCompleted() {
				//Do Nothing
			}

			@Override
			public void onError(Throwable e) {
				DLog.e(TAG + " - Error retrieving home data", e);
			}

			@Override
			public void onNext(final HomeData homeData) {

                //Update the view types field
                HomeWidgetData viewData = homeData.widgetData;
                // Both rows are needed to replace the pair; if either is null, the old pair, at
                // first two LOADING views, is drawn again.
                if (viewData != null && viewData.first != null && viewData.second != null) {
                    views = new Pair<WidgetView,WidgetView>(viewData.first, viewData.second);
                    DLog.v(TAG, "Updated view types: " + views.first.type + ", " + views.second.type );
                } else {
                    DLog.v(TAG, "Unable to update view types because widget data or its members was null");
                }

                String packagename = context.getPackageName();

				// A one-row widget draws only views.first. Each container is cleared before being
				// filled, so a redraw does not stack children on the old ones.
				if(ROWS == 1) {
					//Draw a single item
					DLog.v(TAG, "Draw single item widget");
					RemoteViews layout = new RemoteViews(packagename, R.layout.widget_single);
					layout.removeAllViews(R.id.widget_container);
					addViewTo(layout, R.id.widget_container, appWidgetManager, context, views.first, homeData, packagename, id);
					
				} else {
					//Draw two items
					DLog.v(TAG, "Draw double item widget");
					RemoteViews layout = new RemoteViews(packagename, R.layout.widget_double);
					layout.removeAllViews(R.id.widget_top_item);
					layout.removeAllViews(R.id.widget_bottom_item);
					
					// Both rows are added to the same layout object, so whichever row finishes
					// second pushes a layout that holds both rows.
					addViewTo(layout, R.id.widget_top_item, appWidgetManager, context, views.first, homeData, packagename, id);
					addViewTo(layout, R.id.widget_bottom_item, appWidgetManager, context, views.second, homeData, packagename, id);
				}
				
				//Stop the update service when no game view is shown
				if(views.first.type != WidgetViewType.SCHEDULE && views.second.type != WidgetViewType.SCHEDULE && views.first.type != WidgetViewType.SCOREBOARD && views.second.type != WidgetViewType.SCOREBOARD) {
					stopAutoupdating(context);
				}
				
			}
		});
		
	}

	/**
	 * Sends one row to its builder by view type. SCHEDULE and SCOREBOARD share the game builder.
	 * DRAFT gets the already-fetched homeData because its content comes from the home feed, not
	 * from a separate request. LOADING and any other type fall to the loading view.
	 */
	private void addViewTo(RemoteViews layout, int container_id, AppWidgetManager appWidgetManager, Context context, WidgetView view, HomeData homeData, String packagename, int id) {
		
		switch(view.type) {
		case MEDIA: {
			addMediaView(layout, container_id, appWidgetManager, context, view, packagename, id);
			break;
		}
		case SCHEDULE:
		case SCOREBOARD: {
			addScheduleView(layout, container_id, appWidgetManager, context, view, packagename, id);
			break;
		}
        case DRAFT: {
            addDraftView(layout, container_id, appWidgetManager, context, view, homeData, packagename, id);
            break;
        }
		case LOADING:
		default: {
			addLoadingView(layout, container_id, appWidgetManager, context, packagename, id);
			break;
		}
		}
		
	}
	
	/**
	 * Adds the loading layout to the container, makes a tap open the app's launch intent, and
	 * pushes the whole layout. It is also the fallback from every error path in the builders. Its
	 * own failures are only logged, so the fallback cannot raise a second error.
	 */
	private void addLoadingView(RemoteViews layout, int container_id, AppWidgetManager appWidgetManager, Context context, String packagename, int id) {
        try {
            RemoteViews rv = new RemoteViews(packagename, R.layout.widget_loading_v2);

            Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);
            PendingIntent appPendingIntent = PendingIntent.getActivity(context, REQUEST_HOME, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_loading_root, appPendingIntent);

            //Add the view to the layout
            layout.addView(container_id, rv);

            //Update the widget
            appWidgetManager.updateAppWidget(id, layout);

        } catch (Exception e) {
            DLog.e(TAG + " - Error adding loading view", e);
        }

	}
	
	/**
	 * Fetches the media item named by view.id, loads the thumbnail of the first item in its first
	 * group, and then draws the media row on the main thread. Any failure in the fetch or parse
	 * goes to onError, which shows the loading view.
	 */
	private void addMediaView(final RemoteViews layout, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, final String packagename, final int id) {
		mediaSubscription = Observable.fromCallable(new Callable<Connection>() {
			@Override
			public Connection call() throws Exception {
				//Get the Media endpoint data
				String url = BASE_URL + ENDPOINT_MEDIA + "/" + view.id;
				return ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			}
		}).map(new Func1<Connection,MediaData>() {
			@Override
			public MediaData call(Connection connection) {
				if(connection.successfulResponse()) {
					//Get Media Data
					Node node = NodeFactory.nodeFromBytes(connection.data);
					return new MediaData(node);

				} else {
					throw new RuntimeException("Error connecting to MEDIA endpoint.  Code: " + connection.code + ", " + connection.exception);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<MediaData,Pair<MediaData,Bitmap>>(){
			@Override
			public Pair<MediaData, Bitmap> call(MediaData mediaData) {
				Pair<MediaData,Bitmap> ret;
				// Any exception while loading the thumbnail, including one from reading the first
				// item, is caught and replaced by the app icon, so the chain still reaches onNext.
				// For example, a response with no groups gets the icon here and is then sent to
				// the loading view by the emptiness check in onNext.
				try {
					//Load the media thumbnail image
					ret = new Pair<MediaData,Bitmap>(mediaData, Picasso.with(context).load(mediaData.get(0).get(0).thumbUrl).get());
					
				} catch (Exception e) {
					DLog.e(TAG + " -- error loading media image bitmap", e);
					//Fall back to app icon
					ret = new Pair<MediaData,Bitmap>(mediaData, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
				}
				return ret;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<MediaData,Bitmap>>() {

			@Override
			public void onCompleted() {
				//Do nothing
			}

			@Override
			public void onError(Throwable e) {
				//Fall back to the standard 'loading' view
				DLog.e(TAG + " - Error loading widget media layout", e);
				addLoadingView(layout, container_id, appWidgetManager, context, packagename, id);
			}

			@Override
			public void onNext(Pair<MediaData,Bitmap> data) {
				// Requires at least one group that holds at least one item; otherwise the row
				// falls back to the loading view.
				if(data != null && !data.first.isEmpty() && !data.first.get(0).isEmpty()) {
					//Get the first item
					MediaItem item = data.first.get(0).get(0);
					
					RemoteViews rv = new RemoteViews(packagename, R.layout.widget_media_item);
					rv.setTextViewText(R.id.widget_media_title, item.title);
					rv.setTextViewText(R.id.widget_media_time, item.time_formatted);
					rv.setTextViewText(R.id.widget_media_type, MediaItem.Type.toReadableType(item.type));
					rv.setImageViewBitmap(R.id.widget_media_thumbnail, data.second);
					
					//Create a pending intent so we can start the media activity from within the widget
					Intent mediaIntent = MediaActivity.getIntentToPlayMediaItem(context, item, item.getResourceMajor());
					// With FLAG_UPDATE_CURRENT on the fixed REQUEST_MEDIA code, an existing
					// matching PendingIntent gets the extras of the newest media intent.
					PendingIntent mediaPendingIntent = PendingIntent.getActivity(context, REQUEST_MEDIA, mediaIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					rv.setOnClickPendingIntent(R.id.widget_media_root, mediaPendingIntent);
					
					//Add the view to the layout
					layout.addView(container_id, rv);
					
					//Update the widget
					appWidgetManager.updateAppWidget(id, layout);
					
				} else {
					//Default to the loading view
					DLog.v(TAG, "Media data has no media groups, so defaulting to loading layout");
					addLoadingView(layout, container_id, appWidgetManager, context, packagename, id);
				}
			}
			
		});
		
	}

	/**
	 * Carries one game's box score and its two team logos between the map steps. A logo stays null
	 * if its download fails.
	 */
	private class ScheduleItem {
		public BoxScoreData boxData;
		public Bitmap homeLogo;
		public Bitmap awayLogo;

        public ScheduleItem(BoxScoreData boxData) {
            this.boxData = boxData;
        }
	}

	/**
	 * Fetches the box score for view.id and loads the home logo, then the away logo, all on io
	 * threads. On the main thread it then draws a pre-game, final or live layout and decides
	 * whether automatic updates should stop, wait for tip-off, or start now.
	 */
	private void addScheduleView(final RemoteViews layout, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, final String packagename, final int id) {
		scheduleSubscription = Observable.fromCallable(new Callable<Connection>() {
			@Override
			public Connection call() throws Exception {
				//Get the boxscore data
				String url = BASE_URL + ENDPOINT_SCHEDULE + view.id;
				return ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
			}
		}).map(new Func1<Connection,BoxScoreData>() {
			@Override
			public BoxScoreData call(Connection connection) {
				if(connection.successfulResponse()) {
					//Get boxscore data
					Node node = NodeFactory.nodeFromBytes(connection.data);
                    return new BoxScoreData(node);

				} else {
					throw new RuntimeException("Error connecting to SCHEDULE endpoint.  Code: " + connection.code + ", " + connection.exception);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<BoxScoreData,ScheduleItem>() {
			@Override
			public ScheduleItem call(BoxScoreData boxData) {
                //Initialize schedule data
                final ScheduleItem ret = new ScheduleItem(boxData);

				// A logo failure is only logged and leaves that bitmap null, so a missing logo
				// does not turn the whole row into the loading view. The away logo below follows
				// the same rule.
				try {
                    //Load the home team image
                    String homeUrl = LogoFactory.logoUrl(boxData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
					ret.homeLogo = Picasso.with(context).load(homeUrl).get();
				} catch (Exception e) {
					DLog.e(TAG + " -- error loading home logo bitmap", e);
				}
                return ret;
			}
		}).map(new Func1<ScheduleItem,ScheduleItem>() {
            @Override
            public ScheduleItem call(ScheduleItem scheduleItem) {
                try {
                    //Load the away team image
                    String awayUrl = LogoFactory.logoUrl(scheduleItem.boxData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                    scheduleItem.awayLogo = Picasso.with(context).load(awayUrl).get();
                } catch (Exception e) {
                    DLog.e(TAG + " -- error loading away team logo bitmap", e);
                }
                return scheduleItem;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ScheduleItem>() {

			@Override
			public void onCompleted() {
                //Do nothing
			}

			@Override
			public void onError(Throwable e) {
				//Fall back to the standard 'loading' view
				DLog.e(TAG + " - Error loading widget schedule layout", e);
				addLoadingView(layout, container_id, appWidgetManager, context, packagename, id);
			}

			@Override
			public void onNext(final ScheduleItem data) {
				// A null item falls back to the loading view.
				if(data == null) {
					//Default to the 'loading' view
					DLog.v(TAG, "Box score data is null so returning loading view");
					addLoadingView(layout, container_id, appWidgetManager, context, packagename, id);

				} else {
					
					RemoteViews rv;
					// PREVIEW shows the formatted date and team records. FINAL shows period
					// scores. Every other state is treated as live and shows the game state and
					// current scores.
					if(data.boxData.box_state == BoxScoreData.BoxState.PREVIEW) {
						//Pregame
						rv = new RemoteViews(packagename, R.layout.widget_pregame);
						rv.setTextViewText(R.id.widget_game_state, data.boxData.date_time_formatted_dow);
						rv.setTextViewText(R.id.widget_game_away_text, data.boxData.awayTeam.record);
						rv.setTextViewText(R.id.widget_game_home_text, data.boxData.homeTeam.record);
						
					} else if(data.boxData.box_state == BoxScoreData.BoxState.FINAL) {
						//Postgame
						rv = new RemoteViews(packagename, R.layout.widget_postgame);
						
						//Populate period columns
                        BoxScoreBoxData scoreData = data.boxData.boxData;

						rv.setTextViewText(R.id.widget_postgame_away_score_one, scoreData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.AWAY));
						rv.setTextViewText(R.id.widget_postgame_home_score_one, scoreData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.HOME));
						rv.setTextViewText(R.id.widget_postgame_away_score_two, scoreData.getScore(BoxScoreBoxPeriod.Column.TWO, BoxScoreBoxData.Team.AWAY));
						rv.setTextViewText(R.id.widget_postgame_home_score_two, scoreData.getScore(BoxScoreBoxPeriod.Column.TWO, BoxScoreBoxData.Team.HOME));

                        // Columns three, four and OT are hidden when the box score has no entry
                        // for them. For example, data with only ONE, TWO and TOTAL shows two
                        // period columns plus the total.
                        if(scoreData.periods.containsKey(BoxScoreBoxPeriod.Column.THREE)) {
                            rv.setTextViewText(R.id.widget_postgame_away_score_three, scoreData.getScore(BoxScoreBoxPeriod.Column.THREE, BoxScoreBoxData.Team.AWAY));
                            rv.setTextViewText(R.id.widget_postgame_home_score_three, scoreData.getScore(BoxScoreBoxPeriod.Column.THREE, BoxScoreBoxData.Team.HOME));

                        } else {
                            rv.setViewVisibility(R.id.widget_postgame_away_score_three, View.GONE);
                            rv.setViewVisibility(R.id.widget_postgame_home_score_three, View.GONE);
                        }

                        if(scoreData.periods.containsKey(BoxScoreBoxPeriod.Column.FOUR)) {
                            rv.setTextViewText(R.id.widget_postgame_away_score_four, scoreData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.AWAY));
                            rv.setTextViewText(R.id.widget_postgame_home_score_four, scoreData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.HOME));

                        } else {
                            rv.setViewVisibility(R.id.widget_postgame_away_score_four, View.GONE);
                            rv.setViewVisibility(R.id.widget_postgame_home_score_four, View.GONE);
                        }

                        if(scoreData.periods.containsKey(BoxScoreBoxPeriod.Column.OT)) {
                            rv.setTextViewText(R.id.widget_postgame_away_score_ot, scoreData.getScore(BoxScoreBoxPeriod.Column.OT, BoxScoreBoxData.Team.AWAY));
                            rv.setTextViewText(R.id.widget_postgame_home_score_ot, scoreData.getScore(BoxScoreBoxPeriod.Column.OT, BoxScoreBoxData.Team.HOME));

                        } else {
                            rv.setViewVisibility(R.id.widget_postgame_away_score_ot, View.GONE);
                            rv.setViewVisibility(R.id.widget_postgame_home_score_ot, View.GONE);
                        }
						rv.setTextViewText(R.id.widget_postgame_away_score_total, scoreData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.AWAY));
						rv.setTextViewText(R.id.widget_postgame_home_score_total, scoreData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.HOME));
						
					} else {
						//Ingame
						rv = new RemoteViews(packagename, R.layout.widget_ingame);
						rv.setTextViewText(R.id.widget_game_state, data.boxData.game_state);
						rv.setTextViewText(R.id.widget_game_away_text, data.boxData.awayTeam.score);
						rv.setTextViewText(R.id.widget_game_home_text, data.boxData.homeTeam.score);
						
					}
					
					//Add team logos
					rv.setImageViewBitmap(R.id.widget_game_home_logo, data.homeLogo);
                    rv.setImageViewBitmap(R.id.widget_game_away_logo, data.awayLogo);

                    //Create an intent that, when tapped, will take the user directly to the game screen
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
                    // The game's link is the intent's action and data, as for the draft view, so the
                    // home opens the game only when this row is tapped, and each row its own game.
                    String gameLink = "yc://feature/GT_BOX?id=" + data.boxData.gameId;
                    intent.setAction(gameLink);
                    intent.setData(Uri.parse(gameLink));
                    // PendingIntents match on action and data, so different game links yield
                    // different PendingIntents even though they share REQUEST_SCHEDULE.
                    PendingIntent gamePendingIntent = PendingIntent.getActivity(context, REQUEST_SCHEDULE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					rv.setOnClickPendingIntent(R.id.widget_game_root, gamePendingIntent);
					
					//Add the view to the layout
					layout.addView(container_id, rv);
					
					//Update the widget
					appWidgetManager.updateAppWidget(id, layout);
					
					//If game is final, then stop updating
					if(data.boxData.box_state == BoxScoreData.BoxState.FINAL) {
						stopAutoupdating(context);
						
					} else if(data.boxData.box_state == BoxScoreData.BoxState.PREVIEW) {
						//Schedule an autoupdate at game time
						Intent autoupdate_intent = new Intent(context, getWidgetClass());
						autoupdate_intent.setAction(ACTION_START_AUTOUPDATE);
						
						// An alarm is set only if no matching PendingIntent exists yet, so
						// repeated preview redraws do not stack alarms. onReceive cancels this
						// intent once it fires, which allows a new one. RTC fires at the game's
						// wall-clock time but does not wake a sleeping device.
						PendingIntent pending_autoupdate_intent = PendingIntent.getBroadcast(context, 0, autoupdate_intent, PendingIntent.FLAG_NO_CREATE);
				        if(pending_autoupdate_intent == null) {
				        	pending_autoupdate_intent = PendingIntent.getBroadcast(context, 0, autoupdate_intent, PendingIntent.FLAG_UPDATE_CURRENT);
				    		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				    		alarmManager.set(AlarmManager.RTC, data.boxData.mGameDateTime.getTime(), pending_autoupdate_intent); 
				        }
					} else {
						startAutoupdating(context);
					}
					
				}
			}
			
		});
	}

    /**
     * Draws the draft row from the draft data already in homeData, with no network request. It
     * loads one team logo on an io thread, then builds up to two pick rows on the main thread, and
     * a tap opens the app at the draft feature.
     */
    private void addDraftView(final RemoteViews layout, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, final HomeData homeData, final String packagename, final int id) {
        draftSubscription = Observable.just(homeData).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<HomeData,Pair<HomeData,Bitmap>>() {
            @Override
            public Pair<HomeData, Bitmap> call(HomeData homeData) {
                Pair<HomeData,Bitmap> ret;
                // The logo comes from the first pick's tricode and is reused for every pick row
                // shown. If that lookup or the download throws, including when there is no draft
                // data, the app icon is used instead.
                try {
                    //Load the draft team image
                    String url = LogoFactory.logoUrl(homeData.draftData.get(0).tricode, LogoFactory.BackgroundType.LIGHT);
                    ret = new Pair<HomeData,Bitmap>(homeData, Picasso.with(context).load(url).get());

                } catch (Exception e) {
                    DLog.e(TAG + " -- error loading draft logo bitmap", e);
                    //Fall back to the app icon
                    ret = new Pair<HomeData,Bitmap>(homeData, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
                }
                return ret;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<HomeData,Bitmap>>() {

            @Override
            public void onCompleted() {
                //Do nothing
            }

            @Override
            public void onError(Throwable e) {
                //Fall back to the standard 'loading' view
                DLog.e(TAG + " - Error loading widget draft layout", e);
                addLoadingView(layout, container_id, appWidgetManager, context, packagename, id);
            }

            @Override
            public void onNext(Pair<HomeData,Bitmap> data) {
                // Missing draft data falls back to the loading view. This also covers the case
                // where the logo step above already fell back to the app icon.
                if (data  == null || data.first == null || data.first.draftData == null) {
                    //Default to the loading layout
                    DLog.v(TAG, "Home data has no draft data, so defaulting to loading layout");
                    addLoadingView(layout, container_id, appWidgetManager, context, packagename, id);

                } else {
                    HomeDraftData draftData = data.first.draftData;

                    RemoteViews rv = new RemoteViews(packagename, R.layout.widget_draft);

                    rv.setTextViewText(R.id.widget_draft_title, draftData.title);
                    // At most two picks are shown: a list of 5 gives rows 0 and 1, a list of 1
                    // gives one row, and an empty list shows only the title.
                    for (int i = 0; i < Math.min(2, draftData.size()); i++) {
                        Pick pick = draftData.get(i);
                        RemoteViews pickRV = new RemoteViews(packagename, R.layout.widget_draft_item);
                        pickRV.setImageViewBitmap(R.id.widget_draft_item_logo, data.second);
                        pickRV.setTextViewText(R.id.widget_draft_item_round, pick.round);
                        pickRV.setTextViewText(R.id.widget_draft_item_pick, pick.overall);
                        pickRV.setTextViewText(R.id.widget_draft_item_pick_title, pick.title);
                        pickRV.setTextViewText(R.id.widget_draft_item_pick_description, pick.description);

                        rv.addView(R.id.widget_draft_item_container, pickRV);
                    }


                    //Intent to open the app at the draft feature
                    DraftResolver resolver = new DraftResolver();
                    // Builds the tap target from the first feature the draft resolver reports. The
                    // resulting URL is used as both the intent's action and its data, and the
                    // widget id is added as an extra.
                    YCUrl ycurl = new YCUrl("yc://feature/" + resolver.getFeatures()[0]);
                    Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);
                    appIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                    appIntent.setAction(ycurl.toStringUrl());
                    appIntent.setData(Uri.parse(ycurl.toStringUrl()));

                    PendingIntent appPendingIntent = PendingIntent.getActivity(context, REQUEST_DRAFT, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    rv.setOnClickPendingIntent(R.id.widget_draft_root, appPendingIntent);

                    //Add the view to the layout
                    layout.addView(container_id, rv);

                    //Update the widget
                    appWidgetManager.updateAppWidget(id, layout);
                }
            }

        });

    }

	/**
	 * Starts the update service and passes the requested period in milliseconds as an extra.
	 * update uses this form with 30000 ms after a 103 error.
	 */
	private void startAutoupdating(Context context, long frequencyInMillis) {
		Intent i = new Intent(context, WidgetV2UpdateService.class);
        i.putExtra("WidgetV2UpdateService update period", frequencyInMillis);
		context.startService(i);
	}
	
	/**
	 * Starts the update service with no period extra.
	 */
	private void startAutoupdating(Context context) {
		Intent i = new Intent(context, WidgetV2UpdateService.class);
		context.startService(i);
	}
	
	/**
	 * Stops the update service. A stop when the service is not running has no effect.
	 */
	private void stopAutoupdating(Context context) {
        Intent intent = new Intent(context, WidgetV2UpdateService.class);
        context.stopService(intent);
	}

}
