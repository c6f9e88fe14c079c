/*
 * Inflates the drive card for the home pager and fills it from the featured drive of football game
 * stats: start and end positions, team, start time, final play, a drive graphic and one small stat
 * view per stat. ButterKnife injects the views into the annotated fields, so each instance holds
 * the views of the last card it bound; ViewPagerAdapter creates a new creator for each card.
 */
package com.belravel.nba.mobile.home.cards.creator;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.drive.data.Drive;
import com.belravel.nba.mobile.gamestats.drive.list.DriveView;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingRelativeLayout;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

public class DriveCardCreator {

    @BindView(R.id.drive_from)
    TextView drive_from;

    @BindView(R.id.drive_to)
    TextView drive_to;

    @BindView(R.id.final_play)
    TextView final_play;

    @BindView(R.id.team)
    TextView team;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.drive_view)
    DriveView driveView;

    @BindView(R.id.drive_stat_row)
    LinearLayout stat_row;


    public ViewGroup getDriveCard(ViewGroup collection, final FootballStatsCardData gameStatsCardData, final Activity context, String resourceMajor) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Inflated without attaching to collection, because the caller adds it; with null data
        // this bare layout is returned unbound.
        AnalyticsReportingRelativeLayout driveCardView = (AnalyticsReportingRelativeLayout) layoutInflater.inflate(R.layout.card_view_drive, collection, false);


        if (gameStatsCardData != null) {
            // Binding must come before any field access, since the fields stay null until here.
            ButterKnife.bind(this, driveCardView);

            Drive featuredDrive = gameStatsCardData.driveStatsData.featuredDrive;

            // Without a featured drive the card keeps its layout defaults and gets no click
            // listener.
            if (featuredDrive != null) {
                drive_from.setText(featuredDrive.from);
                drive_to.setText(featuredDrive.to);
                team.setText(featuredDrive.team);
                time.setText(featuredDrive.start_time);
                final_play.setText(featuredDrive.final_play);




                driveView.setGraphic(featuredDrive.graphic);



                // Each stat view is inflated against stat_row for its layout params and appended
                // in list order.
                for (NamedValueStat stat : featuredDrive.stats) {
                    View v = layoutInflater.inflate(R.layout.drive_card_stat_view, stat_row, false);
                    ((TextView)v.findViewById(R.id.stat_value)).setText(stat.value);
                    ((TextView)v.findViewById(R.id.stat_name)).setText(stat.shortName);
                    stat_row.addView(v);
                }


                driveCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // open the game stats screen on the drive stats tab
                        Intent launch = new Intent(context, GameStatsTabActivity.class);
                        // gameStatsCardData and context are final so the listener can capture
                        // them, and the launch uses the id of the data bound here, not any later
                        // data.
                        launch.putExtra("Game stats tab activity extra game id", gameStatsCardData.id);
                        launch.putExtra("Game stats tab activity extra selected type", 8);
                        context.startActivity(launch);
                    }
                });
            }
        }

        return driveCardView;
    }





}
