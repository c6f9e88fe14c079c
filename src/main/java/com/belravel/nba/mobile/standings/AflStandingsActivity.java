/*
 * Shows the standings of one league as a grid, built column by column from the StandingsData that
 * RxLoadingActivity hands to onDataAvailable. The first league's per-team rows are turned into
 * per-stat columns by getColumns. Each column becomes a vertical LinearLayout whose header sits on
 * top. The column at index 0 goes into standings_frame next to a divider, and the rest go into
 * standings_scroll_frame. Cells show a flag logo, W/L text colored with HTML, or plain text, and
 * the client team's row is bolded.
 */
package com.belravel.nba.mobile.standings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class AflStandingsActivity extends RxLoadingActivity<StandingsData> {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain standings_frame and standings_scroll_frame, which
        // onDataAvailable looks up by id.
        setContentView(R.layout.afl_standings_activity);
    }

    @Override
    protected void onDataAvailable(StandingsData standingsData) {

        //only the first league is shown on this screen
        League league = standingsData.leagues.get(0);

        //find the location of the client team so it can be bolded
        int clientTeamIdx = 0;
        // Counts the teams before the first one flagged is_client_team. If none is flagged, the
        // count ends at teams.size(), and after the +1 below it is past the last data index, so no
        // row is bolded.
        for(Standing s : league.teams) {
            if(s.is_client_team) break;

            clientTeamIdx++;
        }
        //data cells need to be offset by one because there is a column header at the beginning
        clientTeamIdx++;

        // In every column, entry 0 is the header stat and entries 1 to teams.size() are the teams
        // in list order, so one index means the same team in all columns.
        ArrayList<ArrayList<SortStat>> columns = getColumns(league);

        LinearLayout standingsFrame = (LinearLayout) findViewById(R.id.standings_frame);
        LinearLayout standingsScrollFrame = (LinearLayout) findViewById(R.id.standings_scroll_frame);

        LayoutInflater inflater = LayoutInflater.from(this);
        int columnidx = 0;
        for(ArrayList<SortStat> column : columns)
        {
            // Inflated without a parent because it is attached to one of the two frames only after
            // all its cells are built.
            LinearLayout standingsColumn = (LinearLayout)inflater.inflate(R.layout.card_view_standings_column,null);

            // Starts at 1 to skip the header stat, whose cell is built after this loop.
            for(int i = 1; i < column.size(); i++)
            {
                SortStat stat = column.get(i);

                LinearLayout textCell = (LinearLayout)inflater.inflate(R.layout.standings_cell, standingsColumn, false);

                TextView tv = (TextView) textCell.findViewById(R.id.standings_cell_text);
                ImageView iv = (ImageView) textCell.findViewById(R.id.standings_cell_image);

                if (stat.type == SortStat.Type.LOGO) {
                    String logoUrl = LogoFactory.logoUrl(stat.value, LogoFactory.BackgroundType.FLAG);
                    if (!TextUtils.isEmpty(logoUrl)) {
                        // Picasso loads the flag asynchronously, and the text view is hidden so
                        // only the image shows; when logoUrl is empty neither view is changed.
                        Picasso.with(this).load(logoUrl).into(iv);
                        iv.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                    }
                } else if (stat.type == SortStat.Type.WL) {
                    // For example "WLW" becomes three font tags, one around each letter, which
                    // Html.fromHtml renders as colored spans.
                    String coloredHtml = getWLColorsForText(stat.value);

                    textCell.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setText(Html.fromHtml(coloredHtml));

                } else {
                    textCell.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setText(stat.value);
                }

                //bolds text cell that holds the preferred team
                if(i == clientTeamIdx)
                    tv.setTypeface(null, Typeface.BOLD);

                standingsColumn.addView(textCell);
            }

            //add header cell
            SortStat headerStat = column.get(0);

            LinearLayout textCell = (LinearLayout)inflater.inflate(R.layout.standings_header_cell, standingsColumn, false);

            ((TextView)textCell.findViewById(R.id.standings_header_cell_text)).setText(headerStat.value);
            ((TextView)textCell.findViewById(R.id.standings_header_cell_text)).setTextColor(getResources().getColor((R.color.primary_text)));

            textCell.setBackgroundColor(getResources().getColor(R.color.team_primary));
            textCell.setGravity(Gravity.CENTER);

            // Position 0 puts the header above the data cells that were appended before it.
            standingsColumn.addView(textCell, 0);

            columnidx++;

            // Only the column at index 0 is added to standingsFrame, followed by a divider; every
            // other column is appended to standingsScrollFrame in order.
            if(columns.indexOf(column) == 0)
            {
                standingsFrame.addView(standingsColumn);
                View divider = inflater.inflate(R.layout.card_view_divider, standingsFrame,false);
                standingsFrame.addView(divider);
            }
            else
            {
                standingsScrollFrame.addView(standingsColumn);
            }
        }
        // Runs after all columns are attached, so the spinner is hidden only once the whole grid
        // exists.
        postHideSpinner();
    }

    /**
     * Replaces every W, then every L, with a font tag. Neither inserted tag contains the other
     * letter, so the second replace never alters the first one's markup.
     */
    private String getWLColorsForText(String text)
    {
        String result = text.replace("W","<font color=#69bf3e>W</font>");//green
        result = result.replace("L","<font color=#e4132c>L</font>");//red

        return result;
    }

    @Override
    protected Class<StandingsData> getClazz() {
        // The type parameter this activity is declared with.
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers the getString call until subscription, and each subscription reads
        // the string again.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    /**
     * Transposes the league into columns. For stat i, the column holds league.get(0).get(i)
     * followed by teams.get(j).get(0).get(i) for each team j. With 3 teams and 5 stats this gives
     * 5 columns of 4 entries each. The loop is bounded by league.get(0).count, while size() only
     * sets the initial capacity of the outer list.
     */
    private static ArrayList<ArrayList<SortStat>> getColumns(League league) {
        ArrayList<ArrayList<SortStat>> columns = new ArrayList<ArrayList<SortStat>>(league.get(0).size());

        for(int i = 0; i < league.get(0).count; i++) {
            ArrayList<SortStat> curColumn = new ArrayList<SortStat>(league.teams.size()+1);
            curColumn.add(league.get(0).get(i));

            for(int j = 0; j < league.teams.size(); j++) {
                curColumn.add(league.teams.get(j).get(0).get(i));
            }

            columns.add(curColumn);
        }

        return columns;
    }

    @Override
    public boolean getLockToPortrait() {
        return false;
    }
}
