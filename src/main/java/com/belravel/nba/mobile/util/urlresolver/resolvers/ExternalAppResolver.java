/*
 * Opens a third-party app from a link. When packageName is installed it returns a view intent for
 * the app URL; otherwise it returns null and acts itself through launchOrDownloadApp, starting the
 * app's URL if a launch intent exists, or else offering a Play Store download or showing a notice.
 * Download prompts appear only on Play Store builds or when test=TRUE, and every popup needs an
 * Activity context, so other contexts show nothing.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;

public class ExternalAppResolver extends AbstractYcUrlResolver {

    /**
     * The package id is appended to form the store listing address, e.g. id com.example.app.
     */
    private static final String GOOGLE_PLAY_APP_URL = "https://play.google.com/store/apps/details?id=";

    @Override
    public String[] getFeatures() {
        return new String[]{"EXTERNAL_APP"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, final Context context) {

        DLog.v("YCUrl","Resolving external app");

        parseYCUrl(ycUrl);

        String packageName = ycUrl.getQueryParameter("packageName");
        String openUrl = ycUrl.getQueryParameter("androidAppUrl");
        // androidAppUrl wins; appUrl is used only when it is missing or empty.
        if(TextUtils.isEmpty(openUrl)){
            openUrl = ycUrl.getQueryParameter("appUrl");
        }

        Intent res_intent = null;
        boolean isAppInstalled = isAppInstalled(context, packageName);
        if (isAppInstalled) {
            res_intent = new Intent(android.content.Intent.ACTION_VIEW);
            // NEW_TASK lets the intent start from a non-Activity context.
            res_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            res_intent.setData(Uri.parse(openUrl));
        }
        else{
            // This path returns null, so the caller gets no intent; any launch or prompt happens
            // here directly.
            launchOrDownloadApp(context, ycUrl);
        }
        return res_intent;
    }
    /**
     * Simple check to see if the provided app is installed on the device or not.
     */
    private static boolean isAppInstalled(Context context, String packageId) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException for unknown packages, which is taken as
            // the not-installed signal.
            pm.getPackageInfo(packageId, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Launches an app that is already installed on the
     * device or prompts for downloading it.
     */
    private void launchOrDownloadApp(Context context, YCUrl ycUrl){
        String package_name = ycUrl.getQueryParameter("packageName");
        DLog.v("YCUrl","Package name: " + package_name);
        if (package_name.length() == 0)
            return;

        PackageManager manager = context.getPackageManager();
        // A null launch intent means the package has no launchable activity, which covers it not
        // being installed.
        Intent i = manager.getLaunchIntentForPackage(package_name);

        String app_name = ycUrl.getQueryParameter("appName"),
                msg = ycUrl.getQueryParameter("message");

        // Only the literal value true, in any letter case, enables test mode.
        Boolean test = "TRUE".equalsIgnoreCase(ycUrl.getQueryParameter("test"));

        // A custom message overrides the default not-installed text, which names the app.
        String msgText = context.getString(R.string.external_app_not_installed,app_name);
        if(!TextUtils.isEmpty(msg))
            msgText = msg;

        if (i == null) {
            if (BaseConfig.isFromPlayStore || test) {
                // The raw message, not msgText, is passed; promptDownload picks its own default
                // download text when it is empty.
                promptDownload(context, package_name, app_name, msg);
                return;
            } else {
                if(context instanceof Activity){
                    Popup.popup((Activity) context, app_name, msgText);
                }
                return;
            }
        } else{
            try{
                String openUrl = ycUrl.getQueryParameter("androidAppUrl");
                if(TextUtils.isEmpty(openUrl)){
                    openUrl = ycUrl.getQueryParameter("appUrl");
                }

                Intent res_intent = new Intent(android.content.Intent.ACTION_VIEW);
                res_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                res_intent.setData(Uri.parse(openUrl));
                // The app is started directly here instead of being returned as an intent.
                context.startActivity(res_intent);
            }catch(ActivityNotFoundException e){
                if (BaseConfig.isFromPlayStore || test) {
                    promptDownload(context, package_name, app_name, msg);
                    return;
                } else {
                    if(context instanceof Activity){
                        Popup.popup((Activity) context, app_name, msgText);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Shows a two-button popup whose download action opens the store listing for packageName and
     * whose cancel action does nothing; with a non-Activity context no popup appears.
     */
    private void promptDownload(Context context, final String packageName, final String name, String message) {
        String msg = message;

        if (TextUtils.isEmpty(msg))
            msg = context.getString(R.string.external_app_dowload_prompt_msg,name);

        String downloadButtonText = context.getString(R.string.external_app_download_btn_label),
                cancelButtonText = context.getString(R.string.external_app_cancel_btn_label);

        if(context instanceof Activity){
            Popup.actionPopup((Activity) context, name, msg,new Runnable() {
                public void run()
                {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_APP_URL + packageName));
                    context.startActivity(i);
                }
            }, downloadButtonText, new Runnable() {
                public void run() {
                    //Do nothing
                }
            }, cancelButtonText);
        }
    }
}
