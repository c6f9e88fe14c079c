/*
 * Web view screen that watches page loads to link or unlink the rewards user. populateViews
 * installs a client whose onPageStarted runs before each page loads: it stores an email taken from
 * the signup path's query, or clears the stored id on the logout path. The client hides the
 * spinner when loading ends and only logs errors.
 */
package com.belravel.nba.mobile.rewards;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.web.WebActivity;

public class Row27WebActivity extends WebActivity {

	@Override
	protected void populateViews() {
		super.populateViews();
		webView.setWebViewClient(new Row27WebViewClient());
	}
	
	public class Row27WebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Uri uri = Uri.parse(url);
			DLog.v("MATCHING PATHS " + uri + " : " + uri.getPath() + " vs. " + Row27Manager.SIGNUP_PATH);
			// startsWith lets deeper paths under the signup prefix match as well.
			if(uri.getPath() != null && uri.getPath().startsWith(Row27Manager.SIGNUP_PATH)) {

				String returning_user = uri.getQueryParameter(Row27Manager.RETURNING_USER_EMAIL_PARAM);
				String new_email = uri.getQueryParameter(Row27Manager.NEW_USER_EMAIL_PARAM);
				
				// The two parameters are handled in turn: if both are present and differ, the new
				// email is stored first and then replaced by the returning user's.
				if(new_email != null && !"".equals(new_email)) {
					Row27Manager.setUserId(new_email);
					Popup.popup(Row27WebActivity.this, "Email linked", "You have successfully linked your account.");
				}

				// A returning user who is already stored is skipped, so reloading the page shows
				// no second popup.
				if(returning_user != null && !returning_user.equals(Row27Manager.getUserId())) {
					DLog.v("Logging user into Row 27 with existing address");
					Row27Manager.setUserId(returning_user);
					Popup.popup(Row27WebActivity.this, "Email linked", "You have successfully linked your account.");
				}
			}
			
			if(uri.getPath() != null && uri.getPath().startsWith(Row27Manager.LOGOUT_PATH)) {
				DLog.v("Logging user out of Row 27");
				Row27Manager.removeUserId();
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			postHideSpinner();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			DLog.v("WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
		}		
	}
	
}
