/*
 * Backs two team screens that share a titlebar control with a left "SQUAD" button and a right
 * "DRAW" button. Each subclass reports its own side through selectedType. onCreate reads the team
 * id from the launching intent, and getLoadingId hands it to the loading flow. populateTitlebar
 * builds the control with both buttons disabled, and a subclass calls enableTitlebarButtons once
 * its content is populated. Tapping the unselected side replaces this activity with the other
 * subclass and passes along the same team id.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;

public abstract class Aukland9sTeamActivity extends LoadingActivity
{
    private String teamId;
    public static String EXTRA_ID = "Team Id";

    private String selectedType;

    private TextView titlebarButtonLeft;
    private TextView titlebarButtonCenter;
    private TextView titlebarButtonRight;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // The team id is read before super.onCreate, so it is already set if the superclass's
        // setup calls getLoadingId. A missing extra leaves it null.
        teamId = intent.getStringExtra(EXTRA_ID);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

        View segmentedButton = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titlebar.setCenterView(segmentedButton);

        titlebarButtonLeft = (TextView) segmentedButton.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
        titlebarButtonLeft.setText("SQUAD");
        titlebarButtonLeft.setOnClickListener(this);
        // Both buttons start disabled, so no switch can happen before the subclass has loaded and
        // calls enableTitlebarButtons.
        titlebarButtonLeft.setEnabled(false);
        titlebarButtonCenter = (TextView) segmentedButton.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
        // Hiding the center segment leaves a two-way control.
        titlebarButtonCenter.setVisibility(View.GONE);
        titlebarButtonRight = (TextView) segmentedButton.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
        titlebarButtonRight.setText("DRAW");
        titlebarButtonRight.setOnClickListener(this);
        titlebarButtonRight.setEnabled(false);

        // Highlights the side that belongs to the concrete subclass.
        setSegButtons(this.selectedType());
    }

    protected void enableTitlebarButtons() {
        titlebarButtonLeft.setEnabled(true);
        titlebarButtonRight.setEnabled(true);
    }

    @Override
    protected boolean usesRefreshButton()
    {
        return true;
    }

    @Override
    protected String getLoadingId()
    {
        // A null id becomes an empty string, so the loading id is never null.
        return teamId == null ? "" : teamId;
    }

    @Override
    protected boolean loadRequired()
    {
        return true;
    }

    private void setSegButtons(String selectedType)
    {
        // Any value other than "SQUAD" selects the right side.
        if (selectedType.equals("SQUAD")) {
            titlebarButtonLeft.setSelected(true);
            titlebarButtonRight.setSelected(false);
        } else {
            titlebarButtonLeft.setSelected(false);
            titlebarButtonRight.setSelected(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        DLog.v("In Aukland9sTeamActivity onClick");

        String type = this.selectedType();

        // Only a tap on the opposite side navigates. For example, in DrawActivity the type is
        // "DRAW", so tapping the left button highlights SQUAD and replaces the top activity with
        // SquadActivity. Tapping the already selected side does nothing here.
        if (v.equals(titlebarButtonLeft) && type.equals("DRAW")) {
            setSegButtons("SQUAD");

            Intent intent = new Intent(this, SquadActivity.class);
            intent.putExtra(EXTRA_ID, teamId);
            NavigationManager.replaceTopActivity(this, intent);
        } else if (v.equals(titlebarButtonRight) && type.equals("SQUAD")) {
            setSegButtons("DRAW");

            Intent intent = new Intent(this, DrawActivity.class);
            intent.putExtra(EXTRA_ID, teamId);
            NavigationManager.replaceTopActivity(this, intent);
        }

        // Runs for every click, including after navigation, so the superclass still sees each view
        // click.
        super.onClick(v);
    }

    /**
     * The concrete screens return "SQUAD" or "DRAW", which setSegButtons and onClick compare
     * against.
     */
    public abstract String selectedType();
}
