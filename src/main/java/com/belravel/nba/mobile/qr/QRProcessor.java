/*
 * Declares the QR-processing callback, which receives either an Intent to start or an Exception,
 * plus a static entry point that starts a thread.
 */
package com.belravel.nba.mobile.qr;

import android.content.Context;
import android.content.Intent;

public class QRProcessor {
	
	public static void processString(final String input, final QRProcessorListner listener, final Context context){
		Thread thread = new Thread(){
				@Override
				public void run(){
				}
		};
		thread.start();
	}
	
	public interface QRProcessorListner{
		public void onIntentReceived(Intent intent);
		public void onError(Exception e);
	}

}
