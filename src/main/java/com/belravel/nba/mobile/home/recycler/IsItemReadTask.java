/*
 * Checks in the background whether a media id has a row in the viewed-media database, then shows
 * the given read overlay when it does and hides it otherwise. The overlay is hidden whenever
 * Config.isAFLApp() is true, and a null context counts as unread.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.util.config.Config;

public class IsItemReadTask extends AsyncTask<String, Void, Boolean> {

    private View readOverlay;
    private final Context mContext;

    public IsItemReadTask(View v, Context c) {
        readOverlay = v;
        mContext = c;
    }


    @Override
    protected Boolean doInBackground(String... params) {
        if (mContext == null) {
            return false;
        } else {
            ViewedMediaDbHelper vmd = new ViewedMediaDbHelper(mContext);
            SQLiteDatabase db = vmd.getWritableDatabase();
            String q = "Select * from entry where mediaid = ?";
            // Only the first parameter is used and only the row count matters; cursor and database
            // are closed on both paths before returning.
            Cursor rs = db.rawQuery(q, new String[]{String.valueOf(params[0])});
            if (rs.getCount() <= 0) {
                rs.close();
                db.close();
                return false;
            } else {
                rs.close();
                db.close();
                return true;
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Every outcome sets the overlay explicitly, so a recycled card loses a stale overlay.
        if (result && (readOverlay != null) && !Config.isAFLApp()) {
            readOverlay.setVisibility(View.VISIBLE);
        } else if (readOverlay != null) {
            readOverlay.setVisibility(View.GONE);
        }
    }
}
