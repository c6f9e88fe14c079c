/*
 * Maps media links to MediaActivity, or to the account landing page when the link names an SSO
 * feature the user has not logged in to. Extras come from the link's query values: path, title,
 * live flag, analytics resource, the whole query string and the live segment flag. Each is added
 * only when its source value is non-empty.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.media.MediaActivity;

import java.util.Locale;

public class MediaResolver extends AbstractYcUrlResolver
{
    /**
     * getFeatures returns this same array instance on every call, while the other resolvers here
     * build a new array each time.
     */
    private static final String[] features = {"MEDIA", "MEDIA_PAGE", "MEDIA_LIST"};

    @Override
    public String[] getFeatures() {return features;}

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);
        String liveOnlyString = url.getQueryParameter("isLiveEvents");
        String path = url.getQueryParameter("path");
        String shouldIncludeLivemediaSeg = url.getQueryParameter("includeLiveMedia");
        DLog.v("YCUrlResolver", "path found: " + path);
        String ssoFeatureId = url.getQueryParameter("ssoFeatureID");
        // The single ssoFeatureID value drives both the SSO check and the login check below.
        SSOConfigData.SSOFeatureType ssoFeatureType = SSOConfigData.SSOFeatureType.fromString(ssoFeatureId);
        boolean isSSO = BelravelAccountManager.isSSOFeature(ssoFeatureType);
        boolean isLoggedIn = BelravelAccountManager.isFeatureAuthenticated(ssoFeatureType);

        Intent i;
        if (isSSO && !isLoggedIn) {
            // The landing page receives the original link.
            i = BelravelAccountManager.initLandingPage(context, ssoFeatureType, url, false);
        } else {
            i = new Intent(context, MediaActivity.class);
            if (!TextUtils.isEmpty(path))
                i.putExtra("Media Activity extra path", path);
            if (!TextUtils.isEmpty(title))
                i.putExtra("Media Activity screen title", title);
            if (!TextUtils.isEmpty(liveOnlyString))
            {
                // Uppercasing with Locale.US keeps the match independent of the device locale, so
                // true matches in every locale.
                boolean liveOnly = "TRUE".equals(liveOnlyString.toUpperCase(Locale.US));
                if (liveOnly)
                {
                    // When the live flag is set, an empty path is replaced by the live media
                    // loading path, so isLiveEvents=true&path= loads the live path.
                    if(path.length() == 0){
                        path = context.getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE);
                        i.putExtra("Media Activity extra path", path);
                    }
                    i.putExtra("Media Activity extra is live", liveOnly);
                }
            }
            if (!TextUtils.isEmpty(majorResource))
                i.putExtra("Extra analytics major res", majorResource);
            // The full query string is passed on along with the individual values.
            String paramString = url.getRequestQueryString();
            if (!TextUtils.isEmpty(paramString))
                i.putExtra("Media Activity param string", paramString);

            i.putExtra("Extra default button link label", context.getString(R.string.media_open_link_label));
            // Any non-empty value, even false, sets this extra to true.
            if(!TextUtils.isEmpty(shouldIncludeLivemediaSeg)){
                 i.putExtra("Media Activity extra include live media seg button", true);
            }
        }
        return i;
    }
}
