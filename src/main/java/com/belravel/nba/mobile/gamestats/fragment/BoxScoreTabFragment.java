/*
 * Shows one game's box score as a tab. A loader keyed by the game id fetches a node tree, and
 * loadWithNode parses it into BoxScoreData. populate then renders that data as a schedule header
 * or a period score grid, a column of per-stat comparison bars, and, for MLS, AHL and NHL, a list
 * of scoring plays. The Config league flags decide which views appear and which side each team
 * sits on; NRL places the home team first. The root view stays invisible from onCreateView until
 * populate finishes, and a spinner shown when loads are dispatched is hidden at the end of
 * populate.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowActivity;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Registered as its own click listener for the two navigation buttons, and as the ImageCache
 * listener that receives the logo bitmaps fetched for the schedule header.
 */
public class BoxScoreTabFragment extends GameStatsTabFragment implements View.OnClickListener, ImageCache.ImageCacheListener
{

    /**
     * Holds the scoring-play rows; populateScoringList empties and refills it, and populate calls
     * that only for MLS, AHL and NHL.
     */
    private LinearLayout scoringFrame;
    /**
     * Container of the two navigation buttons. It is gone from onCreateView on for NRL, Big East,
     * NHL, MLS and AHL, and for the other leagues populate shows it only outside the preview
     * state.
     */
    private View buttonGroup;
	/**
	 * Both stay null in the leagues whose button group is hidden, because onCreateView looks them
	 * up only in its other branch; onClick compares the clicked view against them.
	 */
	private View buttonLeft;
	private View buttonRight;

    /**
     * Rebuilt by populateGraph on each populate: a team label row followed by one bar per stat,
     * with spacers between sections.
     */
    private LinearLayout graphFrame;
    /**
     * Period-by-period score table and the pre-game schedule header. populate picks which one is
     * shown, except for NRL, Big East and MLS, where both are filled and neither is toggled.
     */
    private View scoreGridView;
    private View scheduleItemView;
    /**
     * Read from the fragment arguments in onCreate; it keys the loader and the parsed data, and it
     * is also the payload of both button intents and the analytics minor string.
     */
    private String gameId;
    /**
     * Null until loadWithNode parses the first response; the loader's loadRequired uses that null
     * to decide whether a fetch is still needed.
     */
    private BoxScoreData boxData;
    /**
     * Created in initLoaders; dispatchLoaders and isLoading use it without a null check, so they
     * rely on initLoaders having run first.
     */
    private DataSupportLoader loader;
    /**
     * Kept so populate can reveal the whole view once it has been filled.
     */
    private View rootView;

    /**
     * Builds the tab for one game. The id is stored with putSerializable but read back in onCreate
     * with getString under the same key, which works because a String is Serializable; the two key
     * strings must stay identical.
     */
    public static Fragment newInstance(String id)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Game Stats Tab Fragment Game Id", id);
        Fragment fragment = new BoxScoreTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gameId = getArguments().getString("Game Stats Tab Fragment Game Id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.box_score_tab_fragment, container, false);
        // Hidden so the unfilled layout is not seen; populate makes it visible only after all
        // sections are drawn.
        rootView.setVisibility(View.INVISIBLE);

        graphFrame = (LinearLayout) rootView.findViewById(R.id.graph_frame);
        scoringFrame = (LinearLayout) rootView.findViewById(R.id.scoring_frame);
        scoreGridView = rootView.findViewById(R.id.box_score_row_score_full);
        buttonGroup = rootView.findViewById(R.id.box_button_group);
        scheduleItemView = rootView.findViewById(R.id.box_score_schedule_item_view);

        // These five leagues get no game-flow or play-by-play buttons, so the button fields are
        // never bound for them.
        if (Config.isNRLApp() || Config.isBigEastApp() || Config.isNHLApp() || Config.isMLSApp() || Config.isAHLApp())
        {
            buttonGroup.setVisibility(View.GONE);
        }
        else
        {
        	// Both buttons use one item layout, so the icon, text and content description are set
        	// per button by looking up the shared child ids under each button.
        	buttonLeft = rootView.findViewById(R.id.box_button_left);
            buttonLeft.setContentDescription(getString(R.string.acc_button_item_box_game_flow));
            ImageView leftIcon = (ImageView) buttonLeft.findViewById(R.id.button_item_box_icon);
            leftIcon.setImageResource(R.drawable.icon_game_flow);
            TextView leftText = (TextView) buttonLeft.findViewById(R.id.button_item_box_text);
            leftText.setText(R.string.game_flow);
            buttonLeft.setOnClickListener(this);

            buttonRight = rootView.findViewById(R.id.box_button_right);
            buttonRight.setContentDescription(getString(R.string.acc_button_item_box_play_by_play));
            ImageView rightIcon = (ImageView) buttonRight.findViewById(R.id.button_item_box_icon);
            rightIcon.setImageResource(R.drawable.icon_play_by_play);
            TextView rightText = (TextView) buttonRight.findViewById(R.id.button_item_box_text);
            rightText.setText(R.string.play_by_play_dash);
            buttonRight.setOnClickListener(this);

        }

        return rootView;
    }

    @Override
    protected void populate(int type)
    {
        // The superclass runs first. The rest assumes loadWithNode has already set boxData, since
        // box_state and the team fields are read without a null check.
        super.populate(type);

        // NRL, Big East and MLS fill both header views and change neither view's visibility here;
        // populateScoreGrid still hides the grid itself for MLS or when there is no period data.
        if (Config.isNRLApp() || Config.isBigEastApp() || Config.isMLSApp())
        {
            populateScheduleView();
            populateScoreGrid(scoreGridView, boxData);
        }
		else
		{
			// For the other leagues exactly one header is visible: the schedule view before the
			// game, and the period grid once it is in any other state.
			if (boxData.box_state == BoxScoreData.BoxState.PREVIEW)
			{
				populateScheduleView();
				scheduleItemView.setVisibility(View.VISIBLE);
				scoreGridView.setVisibility(View.GONE);
			}
			else
			{
				populateScoreGrid(scoreGridView, boxData);
				scheduleItemView.setVisibility(View.GONE);
				scoreGridView.setVisibility(View.VISIBLE);
			}


			// NHL and AHL keep the button group gone as set in onCreateView; elsewhere the buttons
			// appear only once the game is past preview.
			if(!Config.isAHLApp() && !Config.isNHLApp())
			{
				buttonGroup.setVisibility(boxData.box_state != BoxScoreData.BoxState.PREVIEW ? View.VISIBLE : View.GONE);
			}
		}


		populateGraph();

		// Only these three leagues show scoring plays; for the others scoringFrame keeps whatever
		// visibility the layout gives it.
		if(Config.isMLSApp()||Config.isAHLApp()||Config.isNHLApp())
		{
			populateScoringList();
		}
        rootView.setVisibility(View.VISIBLE);

        // The title joins the away code, " @ ", the home code, a comma and the formatted date, so
        // away AAA and home BBB give "AAA @ BBB, " followed by the date. Both the title and the
        // spinner hide are skipped when the fragment is detached.
        YinzMenuActivity activity = (YinzMenuActivity)getActivity();
        if(activity != null) {
            activity.setTitle(boxData.awayTeam.triCode + " @ "+ boxData.homeTeam.triCode + ", " + boxData.date_formatted);
            activity.postHideSpinner();
        }

    }

    /**
     * Fills the schedule-style header. NRL lists the home team on the left with a "v" divider, and
     * every other league puts the away team on the left. Each logo either comes straight from the
     * thumbnail cache or is fetched in the background and later shown by onImageRetreived.
     */
    private void populateScheduleView()
    {
        String leftLogo;
        String rightLogo;
        if (Config.isNRLApp())
        {
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, boxData.homeTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, boxData.homeTeam.record);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, boxData.awayTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, boxData.awayTeam.record);

            leftLogo = LogoFactory.logoUrl(boxData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);
            rightLogo = LogoFactory.logoUrl(boxData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);

            format.formatTextView(scheduleItemView, R.id.schedule_item_logo_divider, "v");
        }
        else
        {
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, boxData.awayTeam.name);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, boxData.homeTeam.name);

            // Big East takes logo URLs straight from the parsed team data and shows no records;
            // the other leagues build the URLs from the tri-codes and fill in both records.
            if (Config.isBigEastApp())
            {
                leftLogo = boxData.awayTeam.logoUrl;
                rightLogo = boxData.homeTeam.logoUrl;
            }
            else
            {
                leftLogo = LogoFactory.logoUrl(boxData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
                rightLogo = LogoFactory.logoUrl(boxData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

                format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, boxData.awayTeam.record);
                format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, boxData.homeTeam.record);
            }
        }

        // MLS always writes both scores, but only a final game forces the score views visible; in
        // other states they keep the visibility they already have.
        if (Config.isMLSApp())
        {
            format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_score,   boxData.awayTeam.score);
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_score,  boxData.homeTeam.score);
            if(boxData.box_state == BoxScoreData.BoxState.FINAL)
            {
                scheduleItemView.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.VISIBLE);
                scheduleItemView.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.VISIBLE);
            }
        }

        format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, boxData.date_formatted_dow);
        // The left time slot shows the formatted date with the day of week. The TV/radio line is
        // hidden here before its text is composed below.
        scheduleItemView.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
        // For a live MLS game the right-hand slot shows the game state text instead of the start
        // time.
        if(Config.isMLSApp() && boxData.box_state == BoxScoreData.BoxState.CURRENT)
        {
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, boxData.game_state);
        }
        else
        {
            format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, boxData.time_formatted);
        }

        // Radio is appended only when it is non-empty, so tv "X" with radio "Y" gives "X, Y",
        // while an empty radio leaves just "X"; radio must not be null.
        String boxInfo = boxData.tv;
        if (!boxData.radio.isEmpty())
        {
            boxInfo += ", " + boxData.radio;
        }
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_tv, boxInfo, true);

        // A cached logo is drawn at once. Otherwise the image view is made invisible and passed as
        // the view object to the background fetch, whose callback sets the bitmap and shows the
        // view again.
        if (ThumbnailCache.containsImageForUrl(leftLogo))
        {
            format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(leftLogo));
        }
        else
        {
            format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, leftLogo, this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
        }

        if (ThumbnailCache.containsImageForUrl(rightLogo))
        {
            format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(rightLogo));
        }
        else
        {
            format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
            ThumbnailCache.retreiveImage(handler, rightLogo, this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
        }

    }

    /**
     * Draws the stat comparison bars. It does nothing when there is no data or no stat sections,
     * which leaves any graph from an earlier populate in place.
     */
    private void populateGraph()
    {

        if (boxData != null && boxData.statsSections != null)
        {
            // Cleared first because populate can run again on refresh or resume, and the rows
            // would otherwise pile up.
            graphFrame.removeAllViews();

            // The label row names the two ends of every bar with the upper-cased tri-codes, away
            // on the left and home on the right, except for NRL, which swaps them.
            RelativeLayout labels = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels, null);

            //NRL flips the team names here
            if (Config.isNRLApp())
            {
                ((TextView) labels.findViewById(R.id.box_score_graph_away_team)).setText(boxData.homeTeam.triCode.toUpperCase());
                ((TextView) labels.findViewById(R.id.box_score_graph_home_team)).setText(boxData.awayTeam.triCode.toUpperCase());
            }
            else
            {
                ((TextView) labels.findViewById(R.id.box_score_graph_away_team)).setText(boxData.awayTeam.triCode.toUpperCase());
                ((TextView) labels.findViewById(R.id.box_score_graph_home_team)).setText(boxData.homeTeam.triCode.toUpperCase());
            }

            graphFrame.addView(labels);

            DLog.v("away tri = " + boxData.awayTeam.triCode);
            DLog.v("home tri = " + boxData.homeTeam.triCode);
            // Every bar is tinted with the two teams' primary colours looked up by tri-code,
            // passed away first and home second.
            int awayColor = LogoFactory.primaryColorIntForTriCode(boxData.awayTeam.triCode);
            int homeColor = LogoFactory.primaryColorIntForTriCode(boxData.homeTeam.triCode);

            // Without a context (the fragment is detached) only the label row is added.
            Context context = getContext();
            if (context != null)
            {
                // A spacer is added after every section except the last, so three sections give
                // two spacers; each section adds one bar per stat, in list order.
                for (int i = 0; i < boxData.statsSections.size(); i++)
                {
                    BoxScoreStatList section = boxData.statsSections.get(i);

                    for (BoxScoreStat value : section.stats)
                    {
                        LinearGraphStatView v = new LinearGraphStatView(context);
                        v.setColors(awayColor, homeColor);
                        v.setValue(value, LinearGraphStatView.Type.BOX_SCORE);
                        graphFrame.addView(v);
                    }

                    if (i < boxData.statsSections.size() - 1)
                    {
                        graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
                    }
                }
            }

        }
    }

	/**
	 * The list is rebuilt from scratch on each populate, and scoringPeriods must be non-null. Each
	 * period heading reuses the left, home-team slot of the graph label layout. The frame is made
	 * visible even when there are no periods.
	 */
	private void populateScoringList() {
		scoringFrame.removeAllViews();

		if(boxData.scoringPeriods.size() >0){
			 for (BoxScoreScoringPeriod boxScoreScoringPlays : boxData.scoringPeriods) {
				 RelativeLayout labels = (RelativeLayout) inflate.inflate(R.layout.box_graph_labels, null);
				 ((TextView) labels.findViewById(R.id.box_score_graph_home_team)).setText(boxScoreScoringPlays.mainHeading);
				 scoringFrame.addView(labels);
				 // Each period acts as an indexed list of plays, and each play becomes one row
				 // holding its time, description and team logo.
				 for (int i=0; i < boxScoreScoringPlays.size();  i++)
				 {
					 View scoreView=inflate.inflate(R.layout.box_score_scoring_play, null);
					 BoxScoreScoringPlay scoringPlay = boxScoreScoringPlays.get(i);

					 ((TextView)scoreView.findViewById(R.id.scoring_play_time)).setText(scoringPlay.time);
					 ((TextView)scoreView.findViewById(R.id.scoring_play_description)).setText(scoringPlay.description);
					 // Picasso loads the logo from the URL built from the play's team code and
					 // sets it into the row's image view once it arrives.
					 Picasso.with(getContext()).load(LogoFactory.logoUrl(scoringPlay.team, LogoFactory.BackgroundType.LIGHT)).into(((ImageView)scoreView.findViewById(R.id.scoring_play_team_logo)));

					 scoringFrame.addView(scoreView);

				 }
			 }
		}
		scoringFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the period score table from the BoxScoreBoxData nested in boxScoreScoreData. Missing
	 * box data, or an MLS app, hides the table and returns. In preview the cells are blanked and
	 * the totals show "--". When the game is current or final, each column takes its period name
	 * and per-team score from the periods map.
	 */
	private void populateScoreGrid(View v, BoxScoreData boxScoreData)
    {
        if (boxScoreData != null)
        {
            BoxScoreBoxData data = boxScoreData.boxData;

            if(data == null || Config.isMLSApp() )
            {
                v.setVisibility(View.GONE);
                return;
            }

            switch (data.box_state)
            {
                case PREVIEW:
                    // The state line reads the date, a comma, then the start time.
                    format.formatTextView(v, R.id.box_score_row_score_state, boxScoreData.date_formatted + ", " + boxScoreData.time_formatted);

                    // NRL and Big East show only two periods, written into the third and fourth
                    // columns and labelled 1 and 2; the first two columns are left untouched.
                    if (Config.isNRLApp() || Config.isBigEastApp())
                    {
                        format.formatTextView(v, R.id.box_score_row_score_label_three, "1");
                        format.formatTextView(v, R.id.box_score_row_score_label_four, "2");
                    }
                    else
                    {
                        format.formatTextView(v, R.id.box_score_row_score_label_one, "1");
                        format.formatTextView(v, R.id.box_score_row_score_label_two, "2");
                        format.formatTextView(v, R.id.box_score_row_score_label_three, "3");
                        format.formatTextView(v, R.id.box_score_row_score_label_four, "4");
                    }

                    format.formatTextView(v, R.id.box_score_row_score_label_total, "T");

                    // NRL swaps the rows, putting the home team name in the away row and the away
                    // name in the home row, to match the home-left order of its schedule header.
                    if (Config.isNRLApp())
                    {
                        format.formatTextView(v, R.id.box_score_row_score_home_team, data.awayTeam);
                        format.formatTextView(v, R.id.box_score_row_score_away_team, data.homeTeam);
                    }
                    else
                    {
                        format.formatTextView(v, R.id.box_score_row_score_away_team, data.awayTeam);
                        format.formatTextView(v, R.id.box_score_row_score_home_team, data.homeTeam);
                    }

                    // The period cells are emptied and the totals show "--" because there is no
                    // score yet.
                    format.formatTextView(v, R.id.box_score_row_score_period_one_away, "");
                    format.formatTextView(v, R.id.box_score_row_score_period_two_away, "");

                    if (!Config.isNRLApp() && !Config.isBigEastApp())
                    {
                        format.formatTextView(v, R.id.box_score_row_score_period_three_away, "");
                        format.formatTextView(v, R.id.box_score_row_score_period_four_away, "");
                    }

                    format.formatTextView(v, R.id.box_score_row_score_period_total_away, "--");

                    format.formatTextView(v, R.id.box_score_row_score_period_one_home, "");
                    format.formatTextView(v, R.id.box_score_row_score_period_two_home, "");

                    if (!Config.isNRLApp() && !Config.isBigEastApp())
                    {
                        format.formatTextView(v, R.id.box_score_row_score_period_three_home, "");
                        format.formatTextView(v, R.id.box_score_row_score_period_four_home, "");
                    }

                    format.formatTextView(v, R.id.box_score_row_score_period_total_home, "--");

                    // The overtime column is hidden in preview.
                    format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.GONE);
                    format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                    format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.GONE);

                    break;
                case CURRENT:
                case FINAL:
                    // Periods are looked up by column. THREE and FOUR may be absent and are
                    // checked below, while two and total are used without a check as soon as one
                    // exists.
                    BoxScoreBoxPeriod one = data.periods.get(BoxScoreBoxPeriod.Column.ONE);
                    BoxScoreBoxPeriod two = data.periods.get(BoxScoreBoxPeriod.Column.TWO);
                    BoxScoreBoxPeriod three = data.periods.get(BoxScoreBoxPeriod.Column.THREE);
                    BoxScoreBoxPeriod four = data.periods.get(BoxScoreBoxPeriod.Column.FOUR);
                    BoxScoreBoxPeriod total = data.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

                    // No first period means there is no score to show, so the whole table is
                    // hidden.
                    if (one == null)
                    {
                        v.setVisibility(View.GONE);
                        return;
                    }

                    format.formatTextView(v, R.id.box_score_row_score_state, data.state);

                    if (Config.isNRLApp() || Config.isBigEastApp())
                    {
                        format.formatTextView(v, R.id.box_score_row_score_label_three, one.name);
                        format.formatTextView(v, R.id.box_score_row_score_label_four, two.name);
                    }
                    else
                    {
                        format.formatTextView(v, R.id.box_score_row_score_label_one, one.name);
                        format.formatTextView(v, R.id.box_score_row_score_label_two, two.name);
                        // A missing third or fourth period leaves that column's label and cells as
                        // they already were.
                        if (three != null)
                        {
                            format.formatTextView(v, R.id.box_score_row_score_label_three, three.name);
                        }
                        if (four != null)
                        {
                            format.formatTextView(v, R.id.box_score_row_score_label_four, four.name);
                        }
                    }
                    format.formatTextView(v, R.id.box_score_row_score_label_total, total.name);


                    // The rows follow the same swap as in preview: for NRL the away row gets the
                    // home name and home scores, so a home score of 10 in the first period lands
                    // in the away row's third column. Big East keeps away values in the away row.
                    if (Config.isNRLApp() || Config.isBigEastApp())
                    {
                        if (Config.isNRLApp())
                        {
                            format.formatTextView(v, R.id.box_score_row_score_away_team, data.homeTeam);
                            format.formatTextView(v, R.id.box_score_row_score_period_three_away, one.home);
                            format.formatTextView(v, R.id.box_score_row_score_period_four_away, two.home);
                        }
                        else //Big East
                        {
                            format.formatTextView(v, R.id.box_score_row_score_away_team, data.awayTeam);
                            format.formatTextView(v, R.id.box_score_row_score_period_three_away, one.away);
                            format.formatTextView(v, R.id.box_score_row_score_period_four_away, two.away);
                        }
                    }
                    else
                    {
                        format.formatTextView(v, R.id.box_score_row_score_away_team, data.awayTeam);
                        format.formatTextView(v, R.id.box_score_row_score_period_one_away, one.away);
                        format.formatTextView(v, R.id.box_score_row_score_period_two_away, two.away);
                        if (three != null)
                        {
                            format.formatTextView(v, R.id.box_score_row_score_period_three_away, three.away);
                        }
                        if (four != null)
                        {
                            format.formatTextView(v, R.id.box_score_row_score_period_four_away, four.away);
                        }
                    }
                    // The totals follow the same swap, so for NRL the away row's total is
                    // total.home and the home row's total is total.away.
                    format.formatTextView(v, R.id.box_score_row_score_period_total_away, Config.isNRLApp() ? total.home : total.away);

                    if (Config.isNRLApp() || Config.isBigEastApp())
                    {
                        if (Config.isNRLApp())
                        {
                            format.formatTextView(v, R.id.box_score_row_score_home_team, data.awayTeam);
                            format.formatTextView(v, R.id.box_score_row_score_period_three_home, one.away);
                            format.formatTextView(v, R.id.box_score_row_score_period_four_home, two.away);
                        }
                        else //Big East
                        {
                            format.formatTextView(v, R.id.box_score_row_score_home_team, data.homeTeam);
                            format.formatTextView(v, R.id.box_score_row_score_period_three_home, one.home);
                            format.formatTextView(v, R.id.box_score_row_score_period_four_home, two.home);
                        }
                    }
                    else
                    {
                        format.formatTextView(v, R.id.box_score_row_score_home_team, data.homeTeam);
                        format.formatTextView(v, R.id.box_score_row_score_period_one_home, one.home);
                        format.formatTextView(v, R.id.box_score_row_score_period_two_home, two.home);
                        if (three != null)
                        {
                            format.formatTextView(v, R.id.box_score_row_score_period_three_home, three.home);
                        }
                        if (four != null)
                        {
                            format.formatTextView(v, R.id.box_score_row_score_period_four_home, four.home);
                        }
                    }

                    format.formatTextView(v, R.id.box_score_row_score_period_total_home, Config.isNRLApp() ? total.away : total.home);

                    // The overtime column is shown only when hasOT is set, and in that case the OT
                    // entry must be present in the periods map.
                    if (data.hasOT)
                    {
                        BoxScoreBoxPeriod ot = data.periods.get(BoxScoreBoxPeriod.Column.OT);
                        format.formatTextView(v, R.id.box_score_row_score_label_ot, ot.name);
                        format.formatTextView(v, R.id.box_score_row_score_period_ot_away, ot.away);
                        format.formatTextView(v, R.id.box_score_row_score_period_ot_home, ot.home);
                        format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
                        format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
                        format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
                    }
                    else
                    {
                        format.setViewVisibility(v, R.id.box_score_row_score_label_ot_frame, View.GONE);
                        format.setViewVisibility(v, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                        format.setViewVisibility(v, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
                    }

                    break;
            }
        }
    }

    /**
     * Identifies this tab with the TEAM_STATS constant of GameStatsTabActivity.Type.
     */
    @Override
    public int getType()
    {
        return GameStatsTabActivity.Type.TEAM_STATS;
    }

    /**
     * Creates the single loader, id 0, which fetches this game's box score from the box-score
     * loading path using the game id. Canned data is turned off. loadRequired is true only while
     * boxData is null, so after the first successful parse the loader reports that no load is
     * needed.
     */
    @Override
    protected void initLoaders()
    {
        super.initLoaders();
        loader = new DataSupportLoader(0, this)
        {
            @Override
            protected int getLoadingPath()
            {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }

            @Override
            protected String getLoadingId()
            {
                return gameId;
            }

            @Override
            protected boolean cannedEnabled()
            {
                return false;
            }

            @Override
            protected boolean loadRequired()
            {
                return boxData == null;
            }
        };
    }

    /**
     * The spinner is shown before the load is dispatched; populate hides it again when it has
     * rendered.
     */
    @Override
    protected void dispatchLoaders()
    {
        super.dispatchLoaders();
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null)
        {
            activity.postShowSpinner();
        }
        loader.dispatchLoad(true);
    }

    /**
     * Works like dispatchLoaders but passes refreshLoaded through, and tolerates a loader that has
     * not been created yet by only logging.
     */
    @Override
    protected void dispatchLoadersRefresh(boolean refreshLoaded)
    {
        super.dispatchLoadersRefresh(refreshLoaded);
        YinzMenuActivity activity = (YinzMenuActivity) getActivity();
        if (activity != null)
        {
            activity.postShowSpinner();
        }
        if (loader != null)
        {
            loader.dispatchLoad(refreshLoaded);
        }
        else
        {
            DLog.v("Couldn't refresh team stats because loader was null");
        }
    }

    /**
     * Each call replaces the data with a fresh parse of the node for this game id; this object is
     * what populate and all its helpers read.
     */
    @Override
    protected void loadWithNode(int type, Node n)
    {
        boxData = new BoxScoreData(n, gameId);
    }

    /**
     * Returning true requests a refresh on every resume, so populate may run repeatedly, and each
     * builder clears or overwrites its views.
     */
    @Override
    protected boolean shouldRefreshOnResume()
    {
        return true;
    }

    /**
     * Delegates to the loader, which must already exist.
     */
    @Override
    public boolean isLoading()
    {
        return loader.isLoading();
    }

    /**
     * Clicks are matched against the two button fields, and every click, matched or not, is then
     * passed on to the superclass.
     */
    @Override
    public void onClick(View v)
    {
        if(v.equals(buttonLeft)){
            onLeftButtonClicked();
        }
        else if(v.equals(buttonRight)){
            onRightButtonClicked();
        }
        super.onClick(v);

    }

    /**
     * Opens the game-flow screen for this game; it does nothing when the fragment has no context.
     */
    private void onLeftButtonClicked(){
        Context context = getContext();
        if(context != null){
            Intent intent = new Intent(context, GameFlowActivity.class);
            intent.putExtra("game flow activity game id", gameId);
            super.startActivity(intent);
        }
    }

    /**
     * Opens the play-by-play screen for this game; like the left button, it does nothing without a
     * context.
     */
    private void onRightButtonClicked(){
        Context context = getContext();
        if(context != null){
            Intent intent = new Intent(context, PlayByPlayActivity.class);
            intent.putExtra("play by play activity game id", gameId);
            super.startActivity(intent);
        }
    }

    /**
     * Callback for the logo fetches started in populateScheduleView. viewObject is the logo view
     * handed over there, so the bitmap is set and the view is made visible again after being
     * hidden while loading.
     */
    @Override
    public void onImageRetreived(String url, Bitmap bm, Object viewObject)
    {
        if (viewObject instanceof ImageView)
        {
            ImageView v = (ImageView) viewObject;
            if (v != null)
            {
                v.setImageBitmap(bm);
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Analytics tag this screen with the box-score resource as the major value and the game id as
     * the minor string.
     */
    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_box;
    }


    @Override
    public String getAnalyticsMinorString() {
        return gameId;
    }
}
