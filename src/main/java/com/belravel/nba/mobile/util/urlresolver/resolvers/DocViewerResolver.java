/*
 * Shows a document link from the inherited url field in the web activity, wrapping any address not
 * on the Google Docs host in the Docs embedded viewer.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.WebActivity;

public class DocViewerResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"DOC_VIEWER"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        
        // Example: a PDF on another host becomes the gview address with embedded=true and the
        // original address appended as is; a docs.google.com address passes through unchanged.
        String doc_url = url;
        
        // Documents not already on Google Docs are shown through its embedded viewer
        if(!doc_url.startsWith("https://docs.google.com"))
        	doc_url = "https://docs.google.com/gview?embedded=true&url=" + url;

        Intent dvIntent = new Intent(context, WebActivity.class);
        dvIntent.putExtra("Web activity extra title", title);
        dvIntent.putExtra("Web activity extra url", doc_url);
        dvIntent.putExtra("Web activity extra analytics major res", majorResource);
        // The minor analytics resource is always sent empty.
        dvIntent.putExtra("Web activity extra analytics minor res", "");

        return dvIntent;
    }
}
