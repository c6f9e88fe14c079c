/*
 * Renders a premiership ladder as a grid, using the first competition in StandingsData instead of
 * a league. It reuses the afl_standings_activity layout, hides its standings_heading view and sets
 * a fixed title. When RxLoadingActivity delivers data, getColumns turns each team's row of stats
 * into one list per stat. Each list becomes a vertical column with its header on top. The column
 * at index 0 is pinned in standings_frame beside a divider, and the others fill
 * standings_scroll_frame.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.nba.mobile.standings.data.Competition;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class NrlStandingsActivity extends RxLoadingActivity<StandingsData> {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the AFL screen's layout, which provides the two frames used in onDataAvailable.
        setContentView(R.layout.afl_standings_activity);
        ((RelativeLayout)findViewById(R.id.standings_heading)).setVisibility(View.GONE);
        // The title is a literal string rather than a string resource.
        setTitle("Premiership Ladder");
    }

    @Override
    protected void onDataAvailable(StandingsData standingsData) {

        //only the first competition is shown on this screen
        Competition competition = standingsData.competitions.get(0);

        //find the location of the client team so it can be bolded
        int clientTeamIdx = 0;
        // Stops at the first team flagged is_client_team. With no flagged team the index reaches
        // comp_teams.size(), and after the +1 below no data row matches, so nothing is bolded.
        for(Standing s : competition.comp_teams) {
            if(s.is_client_team) break;

            clientTeamIdx++;
        }
        //data cells need to be offset by one because there is a column header at the beginning
        clientTeamIdx++;

        // Each returned column holds the header stat at index 0 and then one stat per team, in the
        // order of comp_teams.
        ArrayList<ArrayList<SortStat>> columns = getColumns(competition);

        LinearLayout standingsFrame = (LinearLayout) findViewById(R.id.standings_frame);
        LinearLayout standingsScrollFrame = (LinearLayout) findViewById(R.id.standings_scroll_frame);

        LayoutInflater inflater = LayoutInflater.from(this);
        int columnidx = 0;
        for(ArrayList<SortStat> column : columns)
        {
            // Built detached and added to a frame only once its cells and header are in place.
            LinearLayout standingsColumn = (LinearLayout)inflater.inflate(R.layout.card_view_standings_column,null);

            // Index 0 is the header and is handled after the loop, so data rows start at 1.
            for(int i = 1; i < column.size(); i++)
            {
                SortStat stat = column.get(i);

                LinearLayout textCell = (LinearLayout)inflater.inflate(R.layout.standings_cell, standingsColumn, false);

                TextView tv = (TextView) textCell.findViewById(R.id.standings_cell_text);
                ImageView iv = (ImageView) textCell.findViewById(R.id.standings_cell_image);

                // Logo cells swap the text view for an image view only when LogoFactory returns a
                // non-empty URL; the image is fetched by Picasso.
                if (stat.type == SortStat.Type.LOGO) {
                    String logoUrl = LogoFactory.logoUrl(stat.value, LogoFactory.BackgroundType.FLAG);
                    if (!TextUtils.isEmpty(logoUrl)) {
                        Picasso.with(this).load(logoUrl).into(iv);
                        iv.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                    }
                } else if (stat.type == SortStat.Type.WL) {
                    // A value such as "LW" is turned into two font tags, which Html.fromHtml turns
                    // into styled text.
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

            // Inserting at 0 places the header above the team cells appended in the loop.
            standingsColumn.addView(textCell, 0);

            columnidx++;

            // The column at index 0 stays in standingsFrame with a divider after it; all later
            // columns are appended to standingsScrollFrame.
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
        // Called only after the whole grid has been built.
        postHideSpinner();
    }

    /**
     * Wraps each W and then each L in a font tag. The tag added for W contains no L, so the second
     * pass only touches the original letters.
     */
    private String getWLColorsForText(String text)
    {
        String result = text.replace("W","<font color=#69bf3e>W</font>");//green
        result = result.replace("L","<font color=#e4132c>L</font>");//red

        return result;
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // getString runs when the observable is subscribed, not when it is created.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    /**
     * Builds one list per stat: for stat i, competition.get(0).get(i) comes first, then
     * comp_teams.get(j).get(0).get(i) for each team j. For example, 8 teams with 6 stats give 6
     * lists of 9 entries. Iteration uses competition.get(0).count; size() only sizes the outer
     * list's initial capacity.
     */
    private static ArrayList<ArrayList<SortStat>> getColumns(Competition competition) {
        ArrayList<ArrayList<SortStat>> columns = new ArrayList<ArrayList<SortStat>>(competition.get(0).size());

        for(int i = 0; i < competition.get(0).count; i++) {
            ArrayList<SortStat> curColumn = new ArrayList<SortStat>(competition.comp_teams.size()+1);
            curColumn.add(competition.get(0).get(i));

            for(int j = 0; j < competition.comp_teams.size(); j++) {
                curColumn.add(competition.comp_teams.get(j).get(0).get(i));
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
