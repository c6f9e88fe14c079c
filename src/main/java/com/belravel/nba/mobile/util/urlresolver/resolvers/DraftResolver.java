/*
 * Opens draft results for both DRAFT and DRAFT_LIST links with a localized button label; the URL's
 * parameters are not read, so both features give the same intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;

public class DraftResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        Intent draft = new Intent(context, DraftResultsActivity.class);
        draft.putExtra("Extra default button link label", context.getString(R.string.draft_open_link_label));
        return draft;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"DRAFT", "DRAFT_LIST"};
    }
}
