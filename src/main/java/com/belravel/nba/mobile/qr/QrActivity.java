/*
 * Launches an external barcode scanner as soon as the screen is created and opens the scanned
 * text, parsed as a URI, with ACTION_VIEW. A button relaunches the scanner, and when no scanner
 * app is installed a popup offers its store listing. The class also implements the QR processor
 * callbacks, which restore the icon in place of the spinner and either start the supplied Intent
 * or report an error.
 */
package com.belravel.nba.mobile.qr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;

public class QrActivity extends YinzMenuActivity implements QRProcessor.QRProcessorListner, View.OnClickListener {

	/**
	 * Request code matched in onActivityResult to recognise the scanner's reply.
	 */
	private static final int REQUEST_SCAN_QR = 0;
	private View icon, spinner;
	private View button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		populate();
		launchScanner();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		this.setTitle("QR CODE READER");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCAN_QR) {
			if (resultCode == RESULT_OK) {

				// Only RESULT_OK replies are handled; the scanned text is parsed as a URI and
				// handed to whatever app can view it.
				String url = data.getStringExtra("SCAN_RESULT");

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					DLog.e("No activity found for qr code result", e);
					Popup.popup(this, "Unable to open QR Code",
							"This phone has no application that can open the scanned QR Code.");
				}
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// The view changes go through runOnUiThread so this callback can be invoked from any
		// thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				spinner.setVisibility(View.INVISIBLE);
				icon.setVisibility(View.VISIBLE);
			}
		});
		DLog.e("Error processing qr code", e);
		Popup.popup(this, "Error processing QR Code",
				"An error occurred while processing your QR Code. Please verify that it is a Verizon Center QR Code and try again");
	}

	@Override
	public void onIntentReceived(Intent intent) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				spinner.setVisibility(View.INVISIBLE);
				icon.setVisibility(View.VISIBLE);
			}
		});
		super.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(button)) {
			launchScanner();
		}
	}

	private void populate() {
		setContentView(R.layout.qr_activity);
		icon = findViewById(R.id.qr_activity_icon);
		spinner = findViewById(R.id.qr_activity_spinner);
		// The spinner starts GONE; the callbacks later set it INVISIBLE, so once hidden again it
		// keeps its layout space.
		spinner.setVisibility(View.GONE);
		button = findViewById(R.id.qr_activity_button);
		button.setOnClickListener(this);
	}

	private void launchScanner() {
		// Nothing is launched when the BaseConfig store flag is set.
		if (!BaseConfig.isFromAmazonStore) {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			try {
				super.startActivityForResult(intent, REQUEST_SCAN_QR);
			} catch (ActivityNotFoundException e) {
				// No app answered the SCAN intent, so the user may open the scanner's store page
				// or cancel, which does nothing.
				Popup.actionPopup(this, "Barcode scanner not found",
						"This phone does not appear to have a barcode scanner.  Please download \"Barcode Scanner\" from \"ZXing Team\" from the Google Play Store.",
						new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
							}
						}, 
						"Open Market",
						new Runnable() {
							@Override
							public void run() {
								
							}
						}, 
						"Cancel");
			}
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
	    return R.string.analytics_res_major_qr;
	}
}
