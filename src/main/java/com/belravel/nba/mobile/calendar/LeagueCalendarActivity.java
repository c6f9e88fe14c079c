/*
 * Shows the league schedule as a month calendar with a swipeable strip of game details for a
 * chosen day. loadWithNode turns the feed node into a LeagueCalendarData in the inherited data
 * field. populateViews wires the calendar view to this activity as its adapter and listener. As
 * the adapter, getDay builds each day cell, and selectDay builds one detail page per game; both
 * read the game list stored under an Event.EventDate key made from the date. The flinger reports
 * its page count and selection back, so the PageControl dots follow the pages. Tapping a game page
 * opens that game's stats screen.
 */
package com.belravel.nba.mobile.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.ui.flinger.HorizontalFlingerLayout;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.data.LeagueCalendarData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.locator.map.PageControl;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * "unchecked" is needed for the casts through a raw List in getDay and selectDay.
 */
@SuppressWarnings({ "unchecked", "ResourceType" })
public class LeagueCalendarActivity extends CalendarActivity implements
        View.OnClickListener, CalendarAdapter, OnCalendarChangeListener,
        OnCalendarClickListener, FlingerListener {

    // Holds one page per game of the selected day; it is emptied each time a day is selected.
    private HorizontalFlingerLayout detail_frame;
    private PageControl page_control;
    // Measured once at creation and used as each detail page's minimum width, so every game page
    // spans the screen.
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLoadingPath() {
        // LeagueCalendarData reads the league feed (Day/Game); the team calendar feed has no Day.
        return R.string.LOADING_PATH_LEAGUE_CALENDAR;
    }

    @Override
    protected void loadWithNode(Node node) {
        DLog.v("Received data");
        // Each load replaces data. getDay and selectDay do nothing while it is still null.
        data = new LeagueCalendarData(node);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.event_calendar_activity);
        calendar = (CalendarView) findViewById(R.id.calendar_calendar);
        calendar.setOnCalendarChangeListener(this);
        calendar.setOnCalendarClickListener(this);
        calendar.setCalendarAdapter(this);

        // The dots under the detail strip. Their count and selection are driven by the flinger
        // callbacks at the end of the class.
        page_control = (PageControl) findViewById(R.id.detail_dots);

        detail_frame = (HorizontalFlingerLayout) findViewById(R.id.detail_flinger);
        detail_frame.setFlingerListener(this);
    }

    @Override
    public View getDay(GregorianCalendar cal, boolean in_month,
                       boolean selected, boolean today) {
        if (data == null)
            return null;

        // Cells are square, CAL_CELL_WIDTH pixels on each side.
        View v = inflate.inflate(R.layout.calendar_day, null);
        v.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));

        LeagueCalendarData season = (LeagueCalendarData) data;
        // containsKey decides whether the date has games, and get returns that date's game list.
        Event.EventDate key = new Event.EventDate(cal);
        boolean day_has_game = season.containsKey(key);
        // The stored value is cast through a raw List to List<ScoresGame>, which compiles only as
        // an unchecked cast.
        List<ScoresGame> graphic_game = (List<ScoresGame>) (List) season.get(key);

        // This first pass shows the plain day number in the in-month or out-of-month label and
        // hides the other date labels. Game days overwrite these settings further down.
        if (in_month) {
            v.setBackgroundResource(R.drawable.cal_cell_in_mob);
            format.formatTextView(v, R.id.calendar_day_date_in, "" + cal.get(Calendar.DAY_OF_MONTH));
            format.setViewVisibility(v, R.id.calendar_day_date_in, View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_date_out, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_event, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_home, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_away, View.GONE);
        } else {
            v.setBackgroundResource(R.drawable.cal_cell_out_mob);
            format.formatTextView(v, R.id.calendar_day_date_out, "" + cal.get(Calendar.DAY_OF_MONTH));
            format.setViewVisibility(v, R.id.calendar_day_date_in, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_out, View.VISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_date_event, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_home, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_away, View.GONE);
        }

        format.setViewVisibility(v, R.id.calendar_day_selected, (selected ? View.VISIBLE : View.INVISIBLE));
        format.setViewVisibility(v, R.id.calendar_day_today, (today ? View.VISIBLE : View.INVISIBLE));

        // Every result and opponent label starts hidden, so only the game-day branch can reveal
        // one.
        format.setViewVisibility(v, R.id.calendar_day_result_home, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_opponent_home, View.INVISIBLE);

        format.setViewVisibility(v, R.id.calendar_day_result_away, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_opponent_away, View.INVISIBLE);

        format.setViewVisibility(v, R.id.calendar_day_result_out, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_opponent_out, View.INVISIBLE);

        format.setViewVisibility(v, R.id.calendar_day_date_away, View.INVISIBLE);
        format.setViewVisibility(v, R.id.calendar_day_date_home, View.INVISIBLE);

        // Background choice: out-of-month cells always get the out background, even on game days.
        // In-month days without games get the in-month background. In-month game days use
        // cal_cell_event_mob only if that drawable resolves to an id above zero; otherwise they
        // keep the in-month background set earlier.
        if (!in_month) {
            v.setBackgroundResource(R.drawable.cal_cell_out_mob);
        } else if (!day_has_game) {
            v.setBackgroundResource(R.drawable.cal_cell_in_mob);
        } else if (ResourceCache.retrieveDrawableResourceId(this, "cal_cell_event_mob") > 0) {
            v.setBackgroundResource(ResourceCache.retrieveDrawableResourceId(this, "cal_cell_event_mob"));
        }

        if (day_has_game) {
            // The day's first game becomes the cell's tag, and days without games get the string
            // "BYE". The tag's type therefore tells a game day from an empty one.
            v.setTag(graphic_game.get(0));
            if (!in_month) {
                // The label shows the number of games rather than an opponent; a day with three
                // games shows "3 GMS".
                format.formatTextView(v, R.id.calendar_day_opponent_out, graphic_game.size() + " GMS");
                format.formatTextView(v, R.id.calendar_day_date_out, "" + cal.get(Calendar.DAY_OF_MONTH));
            } else {
                format.formatTextView(v, R.id.calendar_day_opponent_home, graphic_game.size() + " GMS");
                format.formatTextView(v, R.id.calendar_day_date_home, "" + cal.get(Calendar.DAY_OF_MONTH));
            }

            format.setViewVisibility(v, R.id.calendar_day_date_in, View.GONE);
            // In-month game days show the home date label, while out-of-month game days show the
            // out label.
            format.setViewVisibility(v, R.id.calendar_day_date_out, (in_month ? View.GONE : View.VISIBLE));
            format.setViewVisibility(v, R.id.calendar_day_date_home, (in_month ? View.VISIBLE : View.GONE));
            format.setViewVisibility(v, R.id.calendar_day_date_away, View.GONE);
            format.setViewVisibility(v, R.id.calendar_day_date_out, (in_month ? View.GONE : View.VISIBLE));

            format.setViewVisibility(v, R.id.calendar_day_result_home, View.INVISIBLE); // no result on calendar
            // Only the opponent label holding the count is made visible, and the result labels stay
            // hidden on the grid.
            format.setViewVisibility(v, R.id.calendar_day_opponent_home, (in_month ? View.VISIBLE : View.INVISIBLE));

            format.setViewVisibility(v, R.id.calendar_day_result_away, View.INVISIBLE); // no result on calendar
            format.setViewVisibility(v, R.id.calendar_day_opponent_away, View.INVISIBLE);

            format.setViewVisibility(v, R.id.calendar_day_result_out, View.INVISIBLE); // no result on calendar
            format.setViewVisibility(v, R.id.calendar_day_opponent_out, (in_month ? View.INVISIBLE : View.VISIBLE));

        } else {
            v.setTag("BYE");
        }

        return v;
    }

    @Override
    public void selectDay(GregorianCalendar cal) {
        // No detail pages are built before data has loaded.
        if (data == null) return;

        // The previous day's pages are removed first, so a day without games leaves the strip both
        // empty and hidden.
        detail_frame.removeAllViews();

        LeagueCalendarData season = (LeagueCalendarData) data;
        Event.EventDate key = new Event.EventDate(cal);
        boolean day_has_game = season.containsKey(key);

        if (!day_has_game) {
            detail_frame.setVisibility(View.GONE);
            page_control.setVisibility(View.GONE);
        } else {
            detail_frame.setVisibility(View.VISIBLE);
            page_control.setVisibility(View.VISIBLE);

            detail_frame.removeAllViews();

            List<ScoresGame> games = (List<ScoresGame>) (List) season.get(key);
            // Pages are added in list order, one per game.
            for (ScoresGame game : games) {
                DLog.v("Calendar", "display game " + game.home_team.fullName + " vs " + game.away_team.fullName);

                View item_group = inflate.inflate(R.layout.calendar_detail_view, null);

                // relying on scores layouts to do our heavy lifting for us
                View item = null;
                View final_view = item_group.findViewById(R.id.calendar_item_view_final);
                View score_view = item_group.findViewById(R.id.calendar_item_view);

                // Final games use the final layout and all other states use the scores layout.
                // Both start with scores shown and records hidden, and the state check below
                // adjusts that.
                if (game.state == ScoresGame.GameState.FINAL) {
                    final_view.setVisibility(View.VISIBLE);
                    score_view.setVisibility(View.GONE);
                    item = final_view;

                    format.setViewVisibility(item_group, R.id.schedule_item_left_team_score, View.VISIBLE);
                    format.setViewVisibility(item_group, R.id.schedule_item_right_team_score, View.VISIBLE);
                    format.setViewVisibility(item_group, R.id.schedule_item_left_team_record, View.GONE);
                    format.setViewVisibility(item_group, R.id.schedule_item_right_team_record, View.GONE);
                } else {
                    final_view.setVisibility(View.GONE);
                    score_view.setVisibility(View.VISIBLE);
                    item = score_view;

                    item.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.VISIBLE);
                    item.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.VISIBLE);
                    item.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
                    item.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
                    // Only the non-final layout hides the left TV label.
                    item.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
                }

                format.formatTextView(item, R.id.schedule_item_left_team, game.away_team.name.toUpperCase());
                format.formatTextView(item, R.id.schedule_item_right_team, game.home_team.name.toUpperCase());
                format.formatTextView(item, R.id.schedule_item_left_time, game.date_formatted);

                // In NRL and NBL apps, the divider between the two logos reads "v".
                if (Config.isNRLApp() || Config.isNBLApp())
                    format.formatTextView(item, R.id.schedule_item_logo_divider, "v");

                // Previews show team records and the start time, with scores hidden. Every other
                // state shows the scores and the state string, with records hidden.
                if (game.state == ScoresGame.GameState.PREVIEW) {
                    format.formatTextView(item, R.id.schedule_item_right_team_record, game.home_team.record, true);
                    format.formatTextView(item, R.id.schedule_item_left_team_record, game.away_team.record, true);
                    format.formatTextView(item, R.id.schedule_item_right_time, game.time_formatted);

                    item.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.GONE);
                    item.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.GONE);
                } else {
                    format.formatTextView(item, R.id.schedule_item_left_team_score, game.away_team.score, true);
                    format.formatTextView(item, R.id.schedule_item_right_team_score, game.home_team.score, true);
                    format.formatTextView(item, R.id.schedule_item_right_time, game.state_string);

                    item.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
                    item.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
                }

                // Light-background logo URLs are looked up by tri-code. An empty URL leaves the
                // logo view as the layout defines it.
                String awayLogo = LogoFactory.logoUrl(game.away_team.triCode, LogoFactory.BackgroundType.LIGHT);
                String homeLogo = LogoFactory.logoUrl(game.home_team.triCode, LogoFactory.BackgroundType.LIGHT);

                if (!TextUtils.isEmpty(awayLogo)) {
                    Picasso.with(this)
                            .load(awayLogo)
                            .into((ImageView) item.findViewById(R.id.schedule_item_logo_left));
                }

                if (!TextUtils.isEmpty(homeLogo)) {
                    Picasso.with(this)
                            .load(homeLogo)
                            .into((ImageView) item.findViewById(R.id.schedule_item_logo_right));
                }


                // The tag lets onClick find which game a tapped page belongs to.
                item.setTag(game);
                item.setOnClickListener(this);

                LinearLayout buttonFrame = (LinearLayout) item_group.findViewById(R.id.game_buttons_frame);
                if (game.buttons.size() > 0) {
                    // Each headline button gets its own view in the game's button frame. The
                    // listener captures that iteration's final button, so each view resolves its
                    // own ycUrl. With no buttons, the frame stays empty.
                    for (final BoxScoreData.HeadlineButton button : game.buttons) {
                        View button_item = LayoutInflater.from(this).inflate(R.layout.game_button, buttonFrame, false);
                        if (!TextUtils.isEmpty(button.ImageURL)) {
                            Picasso.with(this)
                                    .load(button.ImageURL)
                                    .into((ImageView) button_item.findViewById(R.id.game_button_icon));
                        } else {
                            button_item.findViewById(R.id.game_button_icon).setVisibility(View.GONE);
                        }

                        ((TextView) button_item.findViewById(R.id.game_button_text)).setText(button.title);

                        button_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YCUrlResolver.get().resolveUrl(button.ycUrl, LeagueCalendarActivity.this);
                            }
                        });

                        buttonFrame.addView(button_item);
                    }
                }

                // Setting the minimum width to the screen width makes each game take a full page
                // of the flinger.
                item_group.setMinimumWidth(screenWidth);
                detail_frame.addView(item_group);
            }

            detail_frame.setVisibility(View.VISIBLE);
            // The dots go back to the first page whenever a new game day is shown.
            page_control.setSelected(0);
        }
    }

    private void onClickTicket(ScoresGame clickedGame) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("Web activity extra url", clickedGame.getTicketsUrl());
        intent.putExtra("Web activity extra title", clickedGame.getTicketsLabel().toUpperCase(Locale.US));
        intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_tickets));
        intent.putExtra("Web activity extra analytics minor res", clickedGame.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Game pages carry their ScoresGame as the tag. Any other view is passed to the base
        // class's handler.
        if (v.getTag() instanceof ScoresGame) {
            ScoresGame game = (ScoresGame) v.getTag();

            Intent intent;
            // NBA-feature, WNBA and NBL apps open the tabbed game stats screen on tab 0; other
            // apps open the box score screen. Each screen receives game_id under its own extra
            // key.
            if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNBLApp()) {
                intent = new Intent(LeagueCalendarActivity.this, GameStatsTabActivity.class);
                intent.putExtra("Game stats tab activity extra selected type", 0);
                intent.putExtra("Game stats tab activity extra game id", game.game_id);
            } else {
                intent = new Intent(LeagueCalendarActivity.this, BoxScoreActivity.class);
                intent.putExtra("Gametracker activity extra game id", game.game_id);
            }

            super.startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onFlingerClicked() {
        // do nothing but required by the listener
    }

    @Override
    public void onChildCountChanged(int children, int selected) {
        page_control.setNumberOfDots(children);
        onSelectedChildChanged(selected);
    }

    @Override
    public void onSelectedChildChanged(int index) {
        page_control.setSelected(index);
    }

}
