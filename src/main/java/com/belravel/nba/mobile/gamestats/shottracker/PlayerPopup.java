/*
 * Shows a single-choice dialog listing a team's players after a leading whole-team entry, and
 * passes the choice to a callback. Labels and ids go into parallel arrays, the click handler maps
 * the picked index back to a player, and the dialog is shown on the UI thread.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;

public class PlayerPopup {
	
	public interface PlayerSelectionListener {
		public void onPlayerSelected(ShotTrackerPlayer data);
	}
	
	public static void popup(final Activity activity, final ShotTrackerTeam team, final PlayerSelectionListener listener) {
		
		// Both arrays are one slot longer than the team's key set, so index 0 holds the whole-team
		// entry and players fill 1 onward.
		final CharSequence[] ids = new CharSequence[team.keySet().size() + 1];
		final CharSequence[] items = new CharSequence[team.keySet().size() + 1];

		items[0] = "All "+ShotTrackerActivity.upperCaseToInitialCase(team.name);
		ids[0] = "0";
		int i = 1;
        for (final String id : team.keySet()) {
        	ShotTrackerPlayer p = team.get(id);
            items[i] = p.name;
            ids[i++] = p.id;
        }
        
		final AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle("Select Player");

		ab.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
	        public void onClick(final DialogInterface dialog, final int item) {
	        	
	            ShotTrackerPlayer player;
	            // Picking the first entry sends null, meaning the whole team; other indices look
	            // the player up by the id stored at the same index.
	            if(item == 0) {
	            	player = null;
	            } else {
	            	player = team.get(ids[item]);
	            }
	            if(listener != null) {
	            	listener.onPlayerSelected(player);
	            }
	            dialog.dismiss();
	        }
	    });
		
        // Showing is posted to the UI thread so popup may be called from any thread; if the
        // activity's window token is no longer valid, the dialog is simply not shown.
        activity.runOnUiThread(new Runnable() {
        	public void run() {
        		try {
        			ab.show();
        		} catch (WindowManager.BadTokenException e) {
        			
        		}
        	}
        });
	}
}
