/*
 * Maps a FEEDBACK link to an intent for FeedbackActivity, passing on the link's defaultType value
 * and a button label.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.feedback.FeedbackActivity;

public class FeedbackResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"FEEDBACK"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        // parseYCUrl is not called here; only this single query value is read from the link, and
        // it is passed on unchecked.
        String defaultType = url.getQueryParameter("defaultType");
        Intent i = new Intent(context, FeedbackActivity.class);
        i.putExtra("feedback type", defaultType);
        i.putExtra("Extra default button link label", context.getString(R.string.feedback_open_link_label));
        return i;
    }
}
