/*
 * Converts a venue map link into an Intent for the map locator screen. It passes the parsed title
 * plus an optional API key, latitude, longitude and zoom read from the link's query parameters.
 * Each number is parsed in its own try block, so one bad value does not stop the others from being
 * passed.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.locator.GoogleMapsLocator;

public class VenueMapResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycurl, Context context) {

        parseYCUrl(ycurl);

        Intent intent = new Intent(context,GoogleMapsLocator.class);
        intent.putExtra("Google Maps Locator activity extra title",title);

        String apiKey = ycurl.getQueryParameter("androidApiKey");
        // An absent or non-numeric value leaves 0 here after the stack trace is printed. For
        // example, latitude=abc throws NumberFormatException, and a missing latitude makes
        // Float.valueOf throw NullPointerException; both leave 0.
        float location_lat = 0;
        try {
            location_lat = Float.valueOf(ycurl.getQueryParameter("latitude"));
        }catch (NumberFormatException | NullPointerException e)
        {
            e.printStackTrace();
        }
        float location_long = 0;
        try {
            location_long = Float.valueOf(ycurl.getQueryParameter("longitude"));
        }catch (NumberFormatException | NullPointerException e)
        {
            e.printStackTrace();
        }
        float zoom = 0;
        try {
            zoom = Float.valueOf(ycurl.getQueryParameter("zoom"));
        }catch (NumberFormatException | NullPointerException e)
        {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(apiKey))
        {
            intent.putExtra("Google Maps Locator activity extra api key", apiKey);
        }

        // Zero doubles as the absent marker, so a parsed value of exactly 0 is left out just like
        // a missing one. The same holds for longitude and zoom below.
        if(location_lat != 0)
        {
            intent.putExtra("Google Maps Locator activity extra latitude", location_lat);
        }

        if(location_long != 0)
        {
            intent.putExtra("Google Maps Locator activity extra longitude", location_long);
        }

        if(zoom != 0)
        {
            intent.putExtra("Google Maps Locator activity extra zoom", zoom);
        }

        return intent;
    }
    @Override
    public String[] getFeatures() {
        return new String[]{
                "VENUE_MAP",
        };
    }

}
