/*
 * Receives C2DM broadcasts and sends each one down one of two paths by its action. Registration
 * results update the stored registration key and report to BetterC2DMManager. Incoming push
 * messages go straight to BetterC2DMManager.handleIncomingMessage. The key is kept both in the
 * static BetterC2DMManager.REGISTRATION_KEY and in a private SharedPreferences file, and each
 * branch that touches it sets or clears both together.
 */
package com.belravel.nba.mobile.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.util.DLog;

public class C2DMReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        DLog.v("Calling onReceive in C2DM Receiver");
        // Any action other than the two C2DM ones falls through both branches and is ignored after
        // the entry log line.
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()))
        {
            handleRegistration(context, intent);
        }
        else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
        {
            handleMessage(context, intent);
        }
    }

    /**
     * The extras are tested in a fixed order: error, then unregistered, then registration_id. An
     * intent carrying an error is therefore treated as a failure even if it also holds an ID, and
     * an intent with none of the three changes nothing.
     */
    private void handleRegistration(final Context context, final Intent intent)
    {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");

        if (error != null)
        {
        	Bundle b = intent.getExtras();
        	for (String key : b.keySet())
        	{
        		DLog.v("Key found: "+key+" value: "+b.getSerializable(key)+" class: "+b.getSerializable(key).getClass());
        	}
        	
            DLog.v("registration failed");
            // The switch only logs known error codes; an unknown code logs nothing more. An empty
            // error string skips the switch but still reports failure below.
            if(!TextUtils.isEmpty(error)) {
                switch(error) {
                    case "SERVICE_NOT_AVAILABLE":
                        DLog.v("SERVICE_NOT_AVAILABLE");
                        break;
                    case "ACCOUNT_MISSING":
                        DLog.v("ACCOUNT_MISSING");
                        break;
                    case "AUTHENTICATION_FAILED":
                        DLog.v("AUTHENTICATION_FAILED");
                        break;
                    case "TOO_MANY_REGISTRATIONS":
                        DLog.v("TOO_MANY_REGISTRATIONS");
                        break;
                    case "INVALID_SENDER":
                        DLog.v("INVALID_SENDER");
                        break;
                    case "PHONE_REGISTRATION_ERROR":
                        DLog.v("PHONE_REGISTRATION_ERROR");
                        break;
                }
            }
            BetterC2DMManager.onRegistrationError();
        }
        else if (unregistered != null)
        {
        	Bundle b = intent.getExtras();
        	for (String key : b.keySet())
        	{
        		DLog.v("Key found: "+key+" value: "+b.getSerializable(key)+" class: "+b.getSerializable(key).getClass());
        	}
        	
            DLog.v("unregistered");
            // The static key and the stored preference are cleared together so memory and disk
            // agree. apply() writes the change in the background, and
            // onRegistrationComplete(false) reports the device as unregistered.
            BetterC2DMManager.REGISTRATION_KEY = null;
            SharedPreferences.Editor editor = context.getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE).edit();
            editor.remove("Pref Registration Key");
            editor.apply();
            BetterC2DMManager.onRegistrationComplete(false);
        }
        else if (registrationId != null)
        {
            DLog.v("Registration successful!: " + registrationId);
            // Mirrors the unregister branch: the new ID is stored in both places before
            // onRegistrationComplete(true) is called.
            BetterC2DMManager.REGISTRATION_KEY = registrationId;
            SharedPreferences.Editor editor = context.getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE).edit();
            editor.putString("Pref Registration Key", registrationId);
            editor.apply();
            BetterC2DMManager.onRegistrationComplete(true);
        }
    }

    private void handleMessage(final Context context, final Intent intent)
    {
        BetterC2DMManager.handleIncomingMessage(context, intent);
    }

}
