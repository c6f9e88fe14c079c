/*
 * Turns a PHONE_CALL URL into a dial intent for the phone app, which only prefills the number
 * taken from the parsed url field and does not place the call.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;

public class PhoneCallActionResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		return new String[]{"PHONE_CALL"};
	}

	@Override
	public Intent resolve(YCUrl ycurl, Context ctx) {

		Intent intent = null;

		parseYCUrl(ycurl);
		
		try{
			intent = new Intent(Intent.ACTION_DIAL);
			// The parsed url is used as the number, so url "5551234" gives the data "tel:5551234".
			intent.setData(Uri.parse("tel:"+url));
		}catch (ActivityNotFoundException e) {
			DLog.v("Caught error invoking the phone app");
			// The popup needs an Activity, so a plain Context gets only the log line.
			if(ctx instanceof Activity){
				Popup.popup((Activity) ctx, ctx.getString(R.string.call_error_title), ctx.getString(R.string.call_error_msg, url));
			}
		}

		return intent;
	}

}
