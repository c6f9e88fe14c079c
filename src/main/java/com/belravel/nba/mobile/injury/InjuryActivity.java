/*
 * Hosts a single InjuryFragment in a menu activity. It passes the report type and id from its
 * launch intent through to the fragment, and shows an optional title in the title bar.
 * createIntent never sets EXTRA_TITLE, so a custom title appears only when a caller adds that
 * extra itself. Otherwise the bar reads "INJURIES".
 */
package com.belravel.nba.mobile.injury;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

public class InjuryActivity extends YinzMenuActivity {

    public static final String EXTRA_ID = "Injury Activity extra id";
    public static final String EXTRA_TITLE = "Injury Activity extra title";
    public static final String EXTRA_REPORT_TYPE = "Injury Activity extra report type";

    private String title;

    public static Intent createIntent(Context context, @InjuryReportType int reportType, String id) {
        Intent i = new Intent(context, InjuryActivity.class);
        i.putExtra(EXTRA_REPORT_TYPE, reportType);
        i.putExtra(EXTRA_ID, id);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // The title is read before super.onCreate, so the field is already set before any
        // base-class setup runs.
        if(getIntent().hasExtra(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        super.onCreate(savedInstance);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.injury_activity);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment that survives recreation is found again by its tag and reused, so a new one
        // is built only on the first launch.
        InjuryFragment fragment = (InjuryFragment)fragmentManager.findFragmentByTag(InjuryFragment.TAG);

        if(fragment == null) {
            Intent i = getIntent();
            String id = i.getStringExtra(EXTRA_ID);
            // The report type falls back to TEAM when the intent lacks the extra.
            int type = i.getIntExtra(EXTRA_REPORT_TYPE, InjuryReportType.TEAM);
            fragment = InjuryFragment.createFragment(type, id, true);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace, not add, keeps at most one fragment under this tag in the frame.
        ft.replace(R.id.injury_frame, fragment, InjuryFragment.TAG);
        ft.commit();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // The title falls back to "INJURIES" whether it is null or an empty string.
        setTitle(TextUtils.isEmpty(title) ? "INJURIES" : title);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_injury;
    }

}
