/*
 * Application base class that configures the app at startup and answers the per-app-type feature
 * questions asked by shared components. Static config is loaded when the class loads, so onCreate
 * can rely on it. onCreate then sets up onboarding, image loading, Twitter and optional crash
 * reporting, and the URL resolver. Steps that cannot run under Robolectric are skipped by checking
 * the build fingerprint. Subclasses adjust behaviour by overriding the protected hooks or by
 * setting Config fields before calling super.onCreate.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.onboarding.OnboardingConfig;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingSettingsChecker;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;

public class NBAMobileApplication extends BaseApplication implements ThirdPartyAnalyticsInterface {
    private static final String TAG = NBAMobileApplication.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance exists; loadConfig repeats this call
        // and also loads the context-dependent part.
        Config.loadStaticConfig();
        DLog.v("Calling laodStaticConfig() staticaly in NBAApplication");
    }

    @Override
    public void onCreate() {
        // The base setup must run first so the later steps run against an initialised application.
        super.onCreate();
        // Pages whose setting is already on (location, push, beacons) are left out of onboarding.
        OnboardingConfig.setSettingsChecker(new DefaultOnboardingSettingsChecker(this));

        //never use picasso in unit test
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            setupPicasso();
        }

        TwitterAuthConfig authConfig = new TwitterAuthConfig(getResources().getString(R.string.twitter_key),
                getResources().getString(R.string.twitter_secret));

        // Crash reporting is added only for the NBA, D-League and WNBA app types; Twitter is
        // registered in both branches.
        if (shouldEnableCrashlyitcs()) {
            Fabric.with(getApplicationContext(), new Twitter(authConfig), new Crashlytics());
        } else {
            Fabric.with(getApplicationContext(), new Twitter(authConfig));
        }

        // The resolver must be initialised with the home and box score classes before get() is
        // called, or urlResolver would not reflect this app's activities.
        YCUrlResolver.init(getHomeActivityClass(), getBoxScoreActivityClass());
        urlResolver = YCUrlResolver.get();

        //never run gated init in unit test
        if (!isUnitTesting()) {
            // Subclasses put setup that cannot run in a unit test into the overridden
            // unitTestGatedInit.
            unitTestGatedInit();
        }
    }

    /*
    * Any un-unit testable code that app type allows to be gated during unit testing is configured in here.
    * */
    protected void unitTestGatedInit() {
    }

    /*
     * Override Crashlytics initialize if needed for app type or app rule.
     * */
    protected boolean shouldEnableCrashlyitcs() {
        return Config.isNBAApp() || Config.isNBADLeagueApp() || Config.isWNBAApp();
    }

    /*
     * Setup Picasso
     * */
    public void setupPicasso() {
        // Following both plain and HTTP-to-HTTPS redirects lets image URLs that redirect still
        // load.
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).build();

        Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(client))
                .listener(new Picasso.Listener() {

                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        // Logs each failed image load with its URI and exception; the failed
                        // request is otherwise left alone.
                        Log.e("PICASSO", uri.toString(), exception);
                    }
                })
                .build();

        try {
            // Picasso allows the singleton to be set only once. Under Robolectric a repeat call is
            // ignored; on a device the exception propagates.
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            if (!"robolectric".equals(Build.FINGERPRINT))
                throw e;
        }
    }

    @Override
    public void loadConfig() {
        DLog.v("Calling laodConfig()in NBAApplication");
        Config.loadStaticConfig();
        Config.loadContextConfig(this);
    }

    /*
    * To be used to verify when running as a unit test or in the real application
    * */
    public boolean isUnitTesting() {
        // Uses the same fingerprint check as the inline tests in onCreate and setupPicasso.
        return "robolectric".equals(Build.FINGERPRINT);
    }

    /**
     * Returns the launcher activity class of this package.  In unit tests, or when it can't be
     * resolved, falls back to the default home activity for the app style.
     */
    @SuppressWarnings("rawtypes")
    protected Class getHomeActivityClass() {
        Class home_class;

        // Tests skip the package manager and pick the home class from the app style alone.
        if (isUnitTesting()) {
            if (Config.isCardsStyleApp())
                home_class = NBAHomeActivity.class;
            else
                home_class = HomeActivity.class;
        } else {
            // Reads the launcher activity from the manifest. If the package has no launch intent,
            // the null is caught as a NullPointerException below and the style-based default is
            // used.
            Intent launchIntent =
                    getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            try {
                home_class = Class.forName(launchIntent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                Log.d("HomeClass", "getHomeActivityClass: Not found  ClassCastException");
                if (Config.isCardsStyleApp())
                    home_class = NBAHomeActivity.class;
                else
                    home_class = HomeActivity.class;
            } catch (NullPointerException e) {
                Log.d("HomeClass", "getHomeActivityClass: Not found NPE");
                if (Config.isCardsStyleApp())
                    home_class = NBAHomeActivity.class;
                else
                    home_class = HomeActivity.class;
            } catch (Exception e) {
                Log.e("HomeClass", "getHomeActivityClass: Not found OTHER EXCEPTION", e);
                if (Config.isCardsStyleApp())
                    home_class = NBAHomeActivity.class;
                else
                    home_class = HomeActivity.class;
            }
        }

        return home_class;
    }

    /**
     * Determines the class for the BoxScore Implementation.
     */
    @SuppressWarnings("rawtypes")
    protected Class getBoxScoreActivityClass() {
        // Example: for an NHL app the result is GameStatsTabActivity; for an app that is none of
        // NBA feature, WNBA or NHL it is BoxScoreActivity.
        return (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp()) ? GameStatsTabActivity.class : BoxScoreActivity.class;
    }

    /**
     * The five tracking and location callbacks here are deliberately empty, so this application
     * records nothing through them.
     */
    @Override
    public void trackEvent(java.lang.String eventString) {

    }

    @Override
    public void trackMediaEvent(java.lang.String eventType, java.lang.String name, double offset) {

    }

    @Override
    public void trackEventWithExtras(java.lang.String eventString, java.util.ArrayList<java.lang.String> extrasKeys) {

    }

    @Override
    public void setLocation(Location location) {

    }

    @Override
    public void startTrackingMediaItem(String itemId, double mediaTime, String customTag1, String customTag2) {

    }

    @Override
    public boolean includeScheduleDownloadOnCalendarActivity(){
        // Example: a WNBA app returns false here, and also returns false for the schedule page
        // below.
        return !Config.isNBADLeagueApp() && !Config.isWNBAApp() && !Config.isNBLApp();
    }

    @Override
    public boolean includeScheduelDownloadOnScheduleActivity(){
        return !Config.isWNBAApp() && !Config.isNCAAApp();
    }

    @Override
    public boolean noTabsOnPlayerStatsPage(){
        return Config.isNHLApp() || Config.isAHLApp();
    }

    @Override
    public boolean hideTurnerVideos(){
        return false;
    }

    @Override
    public boolean hideHeadlineArea(int itemCount) {
        return false;
    }

    @Override
    public boolean useStandingsDivider() {
        return !Config.isNFLApp() && !Config.isWNBAApp();
    }

    @Override
    public Intent getOnboardingIntent(Context context) {
        return OnboardingActivity.createIntent(context);
    }

    @Override
    public boolean onboardingNeedsShown() {
        // Returns false when no onboarding config exists; otherwise it depends on whether any
        // onboarding pages remain to show.
        return OnboardingConfig.getInstance() != null && OnboardingConfig.getInstance().hasOnBoardingPagesToShow();
    }

    @Override
    public void overrideTextColor(TextView tv) {
    }

    @Override
    public String getSSOPasswordNextButtonText() {
        return "NEXT";
    }

}
