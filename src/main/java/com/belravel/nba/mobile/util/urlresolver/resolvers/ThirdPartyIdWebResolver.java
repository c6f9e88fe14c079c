/*
 * Builds the Intent for the third-party web screen from a link. It passes the parsed url and the
 * link's IDType, header, restrictDomain and passingMethod parameters as extras. parseYCUrl runs
 * first because the url field is read after it.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.ThirdPartyIdWebActivity;

public class ThirdPartyIdWebResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);

        Intent i = new Intent(context, ThirdPartyIdWebActivity.class);
        i.putExtra("Web activity extra url", url);
        // These string extras are put without an emptiness check, so whatever getQueryParameter
        // returns reaches the activity as is.
        i.putExtra("third party web activity id type extra",ycUrl.getQueryParameter("IDType"));
        i.putExtra("third party web activity header string extra",ycUrl.getQueryParameter("header"));
        // Only a value equal to true, ignoring case, enables domain restriction. An absent value
        // or any other text gives false.
        i.putExtra("third party web activity restrict domain extra","true".equalsIgnoreCase(ycUrl.getQueryParameter("restrictDomain")));
        i.putExtra("third party web activity value passing method",ycUrl.getQueryParameter("passingMethod"));

        return i;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"THIRD_PARTY_ID_WEB"};
    }
}
