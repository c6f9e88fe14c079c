/*
 * Camera selection screen that can load from a path passed in its intent and allows rotation.
 * After the inherited parsing it shows a header taken from the loaded XML when one is present. The
 * static buildIntent overloads create the launching intents: with no extras, with a path, or with
 * a replay id and title.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.xml.Node;

public class CustomFencedCameraSelectionActivity extends FencedCameraSelectionActivity {

	private static final String KEY_PATH = "key_path";

	@Override
	protected void loadWithNode(Node node){
		super.loadWithNode(node);
		
		// The header view is only revealed for a present, non-empty HeaderText child. Otherwise it
		// keeps its layout visibility.
		if(node.hasChildWithName("HeaderText")){
			String headerText = node.getTextForChild("HeaderText");
			if(headerText != null && !headerText.isEmpty()){
				addHeaderText(headerText);
			}
		}
	}

	@Override
	protected String getLoadingUrl() {
		Intent intent = getIntent();
		String url;
		// The path is appended to base_url as is, with no separator added. Without the extra, the
		// inherited URL is used.
		if(intent != null && intent.hasExtra(KEY_PATH)) {
			String path = intent.getStringExtra(KEY_PATH);
			url = getString(R.string.base_url) + path;
		} else {
			url = super.getLoadingUrl();
		}
		return url;
	}
	
	@Override
	public boolean getLockToPortrait() {
		return false;
	}

	/**
	 * Posted through runOnUiThread so the view changes happen on the UI thread whichever thread
	 * loadWithNode runs on.
	 */
	private void addHeaderText(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = findViewById(R.id.header_view);
				view.setVisibility(View.VISIBLE);
				TextView textView = (TextView) view.findViewById(R.id.header_text_view);
				textView.setText(text);
			}
		});
	}

    public static Intent buildIntent(Context context) {
        return new Intent(context, CustomFencedCameraSelectionActivity.class);
    }

	/**
	 * The path ends up in getLoadingUrl, appended to base_url.
	 */
	public static Intent buildIntent(Context context, String path) {
		Intent intent = new Intent(context, CustomFencedCameraSelectionActivity.class);
		intent.putExtra(KEY_PATH, path);
		return intent;
	}

	/**
	 * Puts the replay id and title under these string keys.
	 */
	public static Intent buildIntent(Context context, String replayId, String replayTitle){
		Intent intent = new Intent(context, CustomFencedCameraSelectionActivity.class);
		intent.putExtra("Camera selection extra replay id", replayId);
		intent.putExtra("Camera selection extra replay title", replayTitle);
		return intent;
	}
}
