/*
 * Shows a game's box score in one of two forms: a period-by-period score table for home and away,
 * or a schedule card with logos, records and start time before play. Data arrives through
 * loadWithNode as a BoxScoreData built from an XML node. populate then picks the layout from the
 * game state and the Config app flags, fills the table through populateScoreGrid and
 * populateScores, and notifies a parent LoadingCompleteListener. onCreateView must run first,
 * because it binds the header views and the two ScoreHolder rows that every populate step writes
 * into.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

public class ScoreGridFragment extends GameLoadingFragment<BoxScoreData> {
    public static final String TAG = ScoreGridFragment.class.getSimpleName();
    /**
     * Load type this fragment handles. It is passed to the superclass and checked in populate and
     * loadWithNode, so other types are ignored.
     */
    private static final int TYPE = 2;

    /**
     * Releases the fragment's own bound view fields in onDestroyView.
     */
    private Unbinder unbinder;

    @BindView(R.id.header_one)
    TextView mHeader1;
    @BindView(R.id.header_two)
    TextView mHeader2;
    @BindView(R.id.header_three)
    TextView mHeader3;
    @BindView(R.id.header_four)
    TextView mHeader4;
    @BindView(R.id.header_final)
    TextView mHeaderFinal;
    @BindView(R.id.header_overtime)
    TextView mHeaderOverTime;
    @BindView(R.id.game_state)
    TextView mGameState;
    @BindView(R.id.game_stats_scores_table)
    TableLayout mScoreGridView;

    @BindView(R.id.box_score_schedule_item_view)
    View mScheduleItemView;
    @BindView(R.id.schedule_item_logo_left)
    ImageView mScheduleItemLogoLeft;
    @BindView(R.id.schedule_item_logo_right)
    ImageView mScheduleItemLogoRight;

    @BindView(R.id.home_scores)
    View mHomeScores;
    @BindView(R.id.away_scores)
    View mAwayScores;

    /**
     * Views of the home and away rows, created and bound in onCreateView. Under some app flags
     * these rows display the opposite team's name and logo.
     */
    private ScoreHolder mHomeScoreHolder;
    private ScoreHolder mAwayScoreHolder;

    @BindView(R.id.game_stats_nfl_info_card)
    CardView gameStatsNFLInfoCard;
    @BindView(R.id.game_stats_nfl_info)
    TextView gameStatsNFLInfo;

    public ScoreGridFragment() {
        super(TYPE);
    }

    /**
     * Builds the fragment with the game id stored as a Serializable under ARG_GAME_ID.
     */
    public static Fragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", id);

        ScoreGridFragment fragment = new ScoreGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.games_stats_scores, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The holders are plain objects bound separately to the home_scores and away_scores rows,
        // so their identical child ids resolve within each row.
        mHomeScoreHolder = new ScoreHolder();
        mAwayScoreHolder = new ScoreHolder();
        ButterKnife.bind(mHomeScoreHolder, mHomeScores);
        ButterKnife.bind(mAwayScoreHolder, mAwayScores);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the fragment's bound view fields once its view is gone.
        unbinder.unbind();
    }

    @Override
    protected void populate(int type) {
        super.populate(type);
        if (type == TYPE) {
            BoxScoreData gameData = getData();

            // Under isNRLApp, isBigEastApp and isMLSApp, both the card and the grid are filled
            // whatever the state. Under isMLSApp, populateScoreGrid hides the grid row, so only
            // the card remains.
            if (Config.isNRLApp() || Config.isBigEastApp() || Config.isMLSApp()) {
                populateScheduleView();
                populateScoreGrid(mScoreGridView, gameData);
            } else {
                // Other apps show exactly one of the two views: the schedule card before play, or
                // the grid once the game is current or final.
                if (gameData.box_state == BoxScoreData.BoxState.PREVIEW) {
                    populateScheduleView();
                    mScheduleItemView.setVisibility(View.VISIBLE);
                    mScoreGridView.setVisibility(View.GONE);
                } else {
                    populateScoreGrid(mScoreGridView, gameData);
                    mScheduleItemView.setVisibility(View.GONE);
                    mScoreGridView.setVisibility(View.VISIBLE);
                }
                // The info card is filled only under isNFLApp or when APP_ID is NBA_CLE.
                if (Config.isNFLApp() || Config.APP_ID.equals("NBA_CLE")) {
                    populateNFLInfoView(gameData);
                }
            }

            // Reports completion to the parent, passing TAG to identify this child.
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof LoadingCompleteListener) {
                ((LoadingCompleteListener) parentFragment).onLoadingComplete(TAG);
            }
        }
    }

    /**
     * Fills header labels, team names, period scores, logos and the overtime column from
     * data.boxData, according to boxData.box_state. The row is set to GONE when boxData is null or
     * under isMLSApp. Null data leaves everything unchanged.
     */
    private void populateScoreGrid(View row, BoxScoreData data) {
        if (data != null) {
            BoxScoreBoxData boxData = data.boxData;
            if (boxData != null && !Config.isMLSApp()) {
                switch (boxData.box_state) {
                    case PREVIEW:
                        // Before play, the state line shows date and time joined by a comma, as
                        // "<date>, <time>".
                        format.formatTextView(row, R.id.box_score_row_score_state, data.date_formatted + ", " + data.time_formatted);

                        // Under isNRLApp or isBigEastApp, only headers three, four and final are
                        // labelled, unless isAFLApp is also set, in which case all five get Q1 to
                        // FT. Other apps label all five as 1 to 4 and T.
                        if (Config.isNRLApp() || Config.isBigEastApp()) {
                            if (Config.isAFLApp()) {
                                format.formatTextView(mHeader1, "Q1");
                                format.formatTextView(mHeader2, "Q2");
                                format.formatTextView(mHeader3, "Q3");
                                format.formatTextView(mHeader4, "Q4");
                                format.formatTextView(mHeaderFinal, "FT");
                            } else {
                                format.formatTextView(mHeader3, "1");
                                format.formatTextView(mHeader4, "2");
                                format.formatTextView(mHeaderFinal, "T");
                            }
                        } else {
                            format.formatTextView(mHeader1, "1");
                            format.formatTextView(mHeader2, "2");
                            format.formatTextView(mHeader3, "3");
                            format.formatTextView(mHeader4, "4");
                            format.formatTextView(mHeaderFinal, "T");
                        }

                        // Under isNRLApp and isNBLApp, the away team's name goes in the home row
                        // and vice versa, matching the swapped rows in populateScores. Other apps
                        // show tricodes in their own rows.
                        if (Config.isNRLApp() || Config.isNBLApp()) {
                            format.formatTextView(mHomeScoreHolder.mTeamName, boxData.awayTeam);
                            format.formatTextView(mAwayScoreHolder.mTeamName, boxData.homeTeam);
                        } else {
                            format.formatTextView(mAwayScoreHolder.mTeamName, boxData.awayTricode);
                            format.formatTextView(mHomeScoreHolder.mTeamName, boxData.homeTricode);
                        }

                        // Blanks any scores left from an earlier populate, and the totals read
                        // "--".
                        clearScores(mHomeScoreHolder);
                        clearScores(mAwayScoreHolder);
                        // column 5 is the overtime column
                        mScoreGridView.setColumnCollapsed(5, true);

                        // Marks the table for a fresh layout after collapsing the overtime column.
                        mScoreGridView.forceLayout();
                        break;
                    case CURRENT:
                    case FINAL:
                        BoxScoreBoxPeriod one;
                        BoxScoreBoxPeriod two;
                        BoxScoreBoxPeriod three;
                        BoxScoreBoxPeriod four;
                        BoxScoreBoxPeriod total;

                        // AFL boxes are keyed by Q1 to Q4 and FT, and all others by ONE to FOUR
                        // and TOTAL. A missing key gives null.
                        if (Config.isAFLApp()) {
                            one = boxData.periods.get(BoxScoreBoxPeriod.Column.Q1);
                            two = boxData.periods.get(BoxScoreBoxPeriod.Column.Q2);
                            three = boxData.periods.get(BoxScoreBoxPeriod.Column.Q3);
                            four = boxData.periods.get(BoxScoreBoxPeriod.Column.Q4);
                            total = boxData.periods.get(BoxScoreBoxPeriod.Column.FT);
                        } else {
                            one = boxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
                            two = boxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
                            three = boxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
                            four = boxData.periods.get(BoxScoreBoxPeriod.Column.FOUR);
                            total = boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);
                        }

                        // Period one serves as the marker for score data. Without it, the whole
                        // row is hidden and nothing else is written.
                        if (one == null)
                            row.setVisibility(View.GONE);
                        else {
                            row.setVisibility(View.VISIBLE);
                            format.formatTextView(mGameState, boxData.state);

                            if (Config.isAFLApp()) {
                                format.formatTextView(mHeader1, one.column.toString());
                                format.formatTextView(mHeader2, two.column.toString());
                                format.formatTextView(mHeader3, three.column.toString());
                                format.formatTextView(mHeader4, four.column.toString());
                                format.formatTextView(mHeaderFinal, total.column.toString());
                            } else if (Config.isNRLApp() || Config.isBigEastApp()) {
                                format.formatTextView(mHeader3, one.name);
                                format.formatTextView(mHeader4, two.name);
                                format.formatTextView(mHeaderFinal, total.name);
                            } else {
                                format.formatTextView(mHeader1, one.name);
                                format.formatTextView(mHeader2, two.name);

                                // Periods three and four may be absent. Their headers then keep
                                // their last text.
                                if (three != null) {
                                    format.formatTextView(mHeader3, three.name);
                                }

                                if (four != null) {
                                    format.formatTextView(mHeader4, four.name);
                                }

                                format.formatTextView(mHeaderFinal, total.name);
                            }

                            // Fills both rows. Under isNRLApp, each row receives the opposite
                            // team's values.
                            populateScores(boxData, mHomeScoreHolder, BoxScoreBoxData.Team.HOME);
                            populateScores(boxData, mAwayScoreHolder, BoxScoreBoxData.Team.AWAY);

                            String awayLogo;
                            String homeLogo;
                            // For NBL and NRL the logos are swapped to match the swapped names in
                            // each row.
                            if (Config.isNBLApp() || Config.isNRLApp()) {
                                awayLogo = LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                                homeLogo = LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                            } else {
                                homeLogo = LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                                awayLogo = LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                            }

                            // Picasso loads each logo URL asynchronously into the row's ImageView.
                            Picasso.with(getContext()).load(homeLogo).into(mHomeScoreHolder.mLogo);
                            Picasso.with(getContext()).load(awayLogo).into(mAwayScoreHolder.mLogo);

                            // When hasOT is true, the OT period fills column 5 and the column is
                            // shown, so the OT entry must then exist in periods. When hasOT is
                            // false, column 5 collapses and only the periods and total stay
                            // visible.
                            if (boxData.hasOT) {
                                BoxScoreBoxPeriod ot = boxData.periods.get(BoxScoreBoxPeriod.Column.OT);
                                format.formatTextView(mHeaderOverTime, ot.name);
                                format.formatTextView(mAwayScoreHolder.mScoreOverTime, ot.away);
                                format.formatTextView(mHomeScoreHolder.mScoreOverTime, ot.home);
                                mScoreGridView.setColumnCollapsed(5, false);
                            } else {
                                mScoreGridView.setColumnCollapsed(5, true);
                            }

                            // forceLayout marks the table and requestLayout schedules a pass, so
                            // column widths are measured again after the header and column
                            // changes.
                            mScoreGridView.forceLayout();
                            mScoreGridView.requestLayout();
                        }

                        break;
                    default:
                        break;
                }
            } else {
                row.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets one row to its empty look, with blank period cells and a total of "--". Under
     * isNRLApp or isBigEastApp, cells three and four are left as they were.
     */
    private void clearScores(ScoreHolder holder) {
        format.formatTextView(holder.mScore1, "");
        format.formatTextView(holder.mScore2, "");

        if (!(Config.isNRLApp() || Config.isBigEastApp())) {
            format.formatTextView(holder.mScore3, "");
            format.formatTextView(holder.mScore4, "");
        }

        format.formatTextView(holder.mScoreFinal, "--");
    }

    /**
     * Writes the team label, period scores and total into one row, choosing the period keys and
     * the source team by app flag. Example under isNRLApp: called with HOME, the row gets the away
     * team's name, its ONE and TWO scores in cells three and four, and its TOTAL.
     */
    private void populateScores(BoxScoreBoxData boxData, ScoreHolder scoreHolder, BoxScoreBoxData.Team team) {
        if (Config.isAFLApp()) {
            format.formatTextView(scoreHolder.mTeamName, boxData.getTeamTricode(team));
            format.formatTextView(scoreHolder.mScore1, boxData.getScore(BoxScoreBoxPeriod.Column.Q1, team));
            format.formatTextView(scoreHolder.mScore2, boxData.getScore(BoxScoreBoxPeriod.Column.Q2, team));
            format.formatTextView(scoreHolder.mScore3, boxData.getScore(BoxScoreBoxPeriod.Column.Q3, team));
            format.formatTextView(scoreHolder.mScore4, boxData.getScore(BoxScoreBoxPeriod.Column.Q4, team));
        } else if (Config.isNRLApp() || Config.isBigEastApp()) {
            if (Config.isNRLApp()) {
                BoxScoreBoxData.Team opposite;
                if (team == BoxScoreBoxData.Team.HOME) {
                    opposite = BoxScoreBoxData.Team.AWAY;
                } else {
                    opposite = BoxScoreBoxData.Team.HOME;
                }

                format.formatTextView(scoreHolder.mTeamName, boxData.getTeamName(opposite));
                format.formatTextView(scoreHolder.mScore3, boxData.getScore(BoxScoreBoxPeriod.Column.ONE, opposite));
                format.formatTextView(scoreHolder.mScore4, boxData.getScore(BoxScoreBoxPeriod.Column.TWO, opposite));
            } else {
                format.formatTextView(scoreHolder.mTeamName, boxData.getTeamName(team));
                format.formatTextView(scoreHolder.mScore3, boxData.getScore(BoxScoreBoxPeriod.Column.ONE, team));
                format.formatTextView(scoreHolder.mScore4, boxData.getScore(BoxScoreBoxPeriod.Column.TWO, team));
            }
        } else {
            // Under isNBLApp the label shows the opposite team's tricode, matching the swapped
            // logos set in populateScoreGrid.
            if (Config.isNBLApp()) {
                BoxScoreBoxData.Team opposite;
                if (team.equals(BoxScoreBoxData.Team.HOME)) {
                    opposite = BoxScoreBoxData.Team.AWAY;
                } else {
                    opposite = BoxScoreBoxData.Team.HOME;
                }

                format.formatTextView(scoreHolder.mTeamName, boxData.getTeamTricode(opposite));
            } else {
                format.formatTextView(scoreHolder.mTeamName, boxData.getTeamTricode(team));
            }

            format.formatTextView(scoreHolder.mScore1, boxData.getScore(BoxScoreBoxPeriod.Column.ONE, team));
            format.formatTextView(scoreHolder.mScore2, boxData.getScore(BoxScoreBoxPeriod.Column.TWO, team));
            format.formatTextView(scoreHolder.mScore3, boxData.getScore(BoxScoreBoxPeriod.Column.THREE, team));

            // Cell four is written only when period FOUR exists. Otherwise the cell keeps its
            // earlier text.
            if (boxData.periods.containsKey(BoxScoreBoxPeriod.Column.FOUR)) {
                format.formatTextView(scoreHolder.mScore4, boxData.getScore(BoxScoreBoxPeriod.Column.FOUR, team));
            }
        }

        // The total uses FT for AFL, the opposite team's TOTAL for NRL, and the row's own TOTAL
        // otherwise.
        if (Config.isAFLApp()) {
            format.formatTextView(scoreHolder.mScoreFinal, boxData.getScore(BoxScoreBoxPeriod.Column.FT, team));
        } else if (Config.isNRLApp()) {
            format.formatTextView(scoreHolder.mScoreFinal, boxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, team == BoxScoreBoxData.Team.HOME ? BoxScoreBoxData.Team.AWAY : BoxScoreBoxData.Team.HOME));
        } else {
            format.formatTextView(scoreHolder.mScoreFinal, boxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, team));
        }
    }

    /**
     * Fills the pre-game card from getData() with team labels, records, logos, date and time.
     * Under isMLSApp it also fills the scores.
     */
    private void populateScheduleView() {
        String logoUrlLeft;
        String logoUrlRight;

        BoxScoreData data = getData();

        // Under isNRLApp and isAFLApp, home goes on the left by full name and away on the right by
        // tricode, with a "v" divider. All other apps put away on the left and home on the right,
        // by tricode.
        if (Config.isNRLApp() || Config.isAFLApp()) {
            format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team, data.homeTeam.name);
            format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team_record, data.homeTeam.record);

            format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team, data.awayTeam.triCode);
            format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team_record, data.awayTeam.record);

            logoUrlLeft = LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            logoUrlRight = LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);

            format.formatTextView(mScheduleItemView, R.id.schedule_item_logo_divider, "v");
        } else {
            format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team, data.awayTeam.triCode);
            format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team, data.homeTeam.triCode);

            // isBigEastApp takes logo URLs straight from the team data and sets no records. Other
            // apps build the URLs with LogoFactory.
            if (Config.isBigEastApp()) {
                logoUrlLeft = data.awayTeam.logoUrl;
                logoUrlRight = data.homeTeam.logoUrl;
            } else {
                logoUrlLeft = LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                logoUrlRight = LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

                format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team_record, data.awayTeam.record);
                format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team_record, data.homeTeam.record);
            }
        }

        if (Config.isMLSApp()) {
            format.formatTextView(mScheduleItemView, R.id.schedule_item_left_team_score, data.awayTeam.score);
            format.formatTextView(mScheduleItemView, R.id.schedule_item_right_team_score, data.homeTeam.score);

            // The scores are made visible only for FINAL. This step never hides them.
            if (data.box_state == BoxScoreData.BoxState.FINAL) {
                mScheduleItemView.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.VISIBLE);
                mScheduleItemView.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.VISIBLE);
            }
        }

        // The date goes in the left time slot and the time in the right, and the left tv view is
        // always hidden.
        format.formatTextView(mScheduleItemView, R.id.schedule_item_left_time, data.date_formatted_dow);
        mScheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
        format.formatTextView(mScheduleItemView, R.id.schedule_item_right_time, data.time_formatted);

        Picasso.with(getContext()).load(logoUrlLeft).into(mScheduleItemLogoLeft);
        Picasso.with(getContext()).load(logoUrlRight).into(mScheduleItemLogoRight);
    }

    /**
     * Shows or hides the info card by state: broadcast text before play, the team with possession
     * and the down while current, and nothing after the game. It does nothing when either card
     * view is null, and states not listed leave the card as it was.
     */
    private void populateNFLInfoView(BoxScoreData data) {
        if (gameStatsNFLInfoCard != null && gameStatsNFLInfo != null) {
            switch (data.box_state) {
                case PREVIEW:
                    if (TextUtils.isEmpty(data.tv)) {
                        gameStatsNFLInfoCard.setVisibility(View.GONE);
                    } else {
                        gameStatsNFLInfoCard.setVisibility(View.VISIBLE);
                        // Clears any possession icon left from an earlier CURRENT state.
                        gameStatsNFLInfo.setCompoundDrawables(null, null, null, null);

                        // Example: tv "A" and radio "B" give "A, B", while an empty radio leaves
                        // just "A".
                        String newString = data.tv;
                        if (!TextUtils.isEmpty(data.radio)) {
                            newString += ", " + data.radio;
                        }

                        gameStatsNFLInfo.setText(newString);
                    }
                    break;
                case CURRENT:
                    if (data.homeTeam.hasPossession || data.awayTeam.hasPossession) {
                        gameStatsNFLInfoCard.setVisibility(View.VISIBLE);

                        // The icon is wrapped and mutated before tinting, so the tint applies to
                        // this drawable's own state rather than state shared with other uses of
                        // the resource.
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_football);
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable.mutate(), Color.parseColor("#666666"));

                        gameStatsNFLInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        gameStatsNFLInfo.setCompoundDrawablePadding(dpToPx(5));

                        // If both teams report possession, the home team is shown. For example,
                        // home tricode "XYZ" gives "XYZ: <down>".
                        String team = (data.homeTeam.hasPossession) ? data.homeTeam.triCode : data.awayTeam.triCode;
                        gameStatsNFLInfo.setText(String.format("%s: %s", team, data.down));
                    } else {
                        gameStatsNFLInfoCard.setVisibility(View.GONE);
                    }
                    break;
                case FINAL:
                    gameStatsNFLInfoCard.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Converts dp to pixels by scaling with the horizontal dpi over the 160 default density and
     * rounding. For example, xdpi 320 turns 5 dp into 10 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    protected int getLoadingPath() {
        // String resource id of the loading path used for this fragment's data.
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        // Only a node of TYPE is parsed, so getData() in populate holds a BoxScoreData.
        if (type == TYPE) {
            setData(new BoxScoreData(node));
        }
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    /**
     * Views of one score row, bound per row view so that home and away share the same ids. mScore1
     * to mScore4 hold the period cells, and mScoreOverTime sits in column 5.
     */
    public static class ScoreHolder {
        @BindView(R.id.team_logo)
        ImageView mLogo;
        @BindView(R.id.team_name)
        TextView mTeamName;
        @BindView(R.id.score_one)
        TextView mScore1;
        @BindView(R.id.score_two)
        TextView mScore2;
        @BindView(R.id.score_three)
        TextView mScore3;
        @BindView(R.id.score_four)
        TextView mScore4;
        @BindView(R.id.score_overtime)
        TextView mScoreOverTime;
        @BindView(R.id.score_final)
        TextView mScoreFinal;
    }
}
