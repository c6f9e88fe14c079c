/*
 * Resolves website links. Links containing snapchat get an external ACTION_VIEW Intent, and all
 * others open in the in-app WebActivity. PDF addresses are wrapped in an embedded document viewer
 * before being put in the Intent. An empty url yields null, which callers must handle.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.WebActivity;

public class WebFeatureResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);

        Intent intent = null;
        DLog.v("YCUrlResolver", "Found web url: " + url);
        // Only a non-empty url builds an Intent; otherwise the null set above is returned
        // unchanged.
        if (url.length() > 0) {
            // Snapchat links are opened outside the in-app WebView
            if (url.contains("snapchat")) {

                // The match is a plain substring test anywhere in the url, so a query string
                // containing snapchat also takes this branch.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                intent.putExtra(
                        "Extra default button link label",
                        "Open in Browser"
                );

            } else {
                if (url.contains(".pdf")) {
                    String doc_url = url;
                    // Addresses already on docs.google.com are left as they are, so they are not
                    // wrapped twice.
                    if (!doc_url.startsWith("https://docs.google.com")) {

                        // Show PDFs through the embedded Google Docs viewer
                        String fmt = "https://docs.google.com/gview?embedded=true&url=%s";
                        doc_url = String.format(fmt, doc_url);
                    }
                    // Writes the wrapped address back to the inherited url field, so the
                    // WebActivity extra below gets the viewer address.
                    url = doc_url;
                }

                intent = new Intent(context, WebActivity.class);
                intent.putExtra(
                        "Web activity extra url",
                        url
                );

                intent.putExtra(
                        "Web activity extra analytics major res",
                        majorResource
                );
                intent.putExtra(
                        "Web Activity extra overview mode",
                        true
                );
                intent.putExtra(
                        "Web Activity extra wide viewport",
                        true
                );
                intent.putExtra(
                        "Web activity extra title",
                        title
                );
                // Camera capture is on only when enable_camera_capture equals true, ignoring case.
                intent.putExtra(
                        "Web Activity extra enable camera capture",
                        "true".equalsIgnoreCase(ycUrl.getQueryParameter("enable_camera_capture"))
                );
                intent.putExtra(
                        "Extra default button link label",
                        "View Website"
                );

            }
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{
                "WEBSITE",
                "WEB",
                "WIDE_WEBSITE",
                "PASSBOOK_WEBSITE",
        };
    }
}
