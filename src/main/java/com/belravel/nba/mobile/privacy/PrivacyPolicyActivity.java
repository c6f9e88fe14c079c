/*
 * Shows the privacy policy text, read from a raw resource, in a text view, with a fixed title and
 * its own analytics key.
 */
package com.belravel.nba.mobile.privacy;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrivacyPolicyActivity extends YinzMenuActivity {

	@Override
	protected void populateViews() {
		setContentView(R.layout.privacy_policy_activity);
		format.formatTextView(this, R.id.privacy_policy_text, loadText());
	}

	@Override
	protected void populateTitlebar() {
		titlebar.setCenterTitle("PRIVACY POLICY");
	}
	
	/**
	 * Copies the resource in 4096-byte chunks until read returns -1, then decodes it with the
	 * platform default charset; an IOException yields a fallback message instead.
	 */
	private String loadText(){
		String result;
		InputStream in = null;
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in = getResources().openRawResource(R.raw.privacy_policy);
			byte[] buffer = new byte[4096];
			while(true){
				int size = in.read(buffer);
				if(size == -1){
					break;
				}
				out.write(buffer, 0, size);
			}
			result = new String(out.toByteArray());
		}
		catch(IOException e){
			DLog.e("Error reading policy", e);
			result = "Error loading policy.  Please visit appvendor.example to view the privacy policy";
		}
		finally{
			// The stream is closed on every path; a failure while closing is only logged and
			// leaves the result unchanged.
			if(in != null){
				try{
					in.close();
				}
				catch(IOException closeError){
					DLog.e("Error closing policy", closeError);
				}
			}
		}
		return result;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
	    return R.string.analytics_res_major_privacy;
	}
	
}
