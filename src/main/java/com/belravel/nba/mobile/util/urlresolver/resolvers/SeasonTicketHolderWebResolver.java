/*
 * Opens the parsed url of an STH_WEBSITE URL in the web screen, flagged as SSO.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.WebActivity;

public class SeasonTicketHolderWebResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		return new String[]{"STH_WEBSITE"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {
		parseYCUrl(ycurl);

		Intent intent = new Intent(ctx, WebActivity.class);
		// No authentication check is made here; the sso flag is passed to WebActivity as it is,
		// and the url extra is put even when null.
		intent.putExtra("Web activity extra url", url);
		intent.putExtra("Web activity extra is sso", true);

		return intent;
	}

}
