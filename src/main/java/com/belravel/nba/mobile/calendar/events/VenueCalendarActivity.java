/*
 * Shows a month grid of venue events and games, with detail cards for the selected day below it.
 * loadWithNode wraps the loaded node in VenueCalendarData, which populate, getDay, selectDay and
 * the arrow handlers all read. populate refreshes the grid and enables the month arrows, and on
 * its first run it selects the day of the next upcoming event. The calendar view calls getDay to
 * build each cell and onMonthChanged to retitle the bar. selectDay fills the detail area: one
 * event goes into a single frame, several go into a swipeable pager with dot indicators. Tapping a
 * card opens a native event screen, a web page, or a game stats or box score screen.
 */
package com.belravel.nba.mobile.calendar.events;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.events.db.EventDataHelper;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.locator.map.PageControl;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity is its own calendar adapter and listener, so the CalendarView drives cell building,
 * day selection and month changes through the methods below.
 */
public class VenueCalendarActivity extends LoadingActivity implements CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener {
    @BindView(R.id.calendar_calendar)
    CalendarView calendar;

    @BindView(R.id.single_event_frame)
    ViewGroup singleEventFrame;

    @BindView(R.id.venue_calendar_detail_flinger)
    ViewPager detailPager;

    /**
     * These dots mark which pager page is showing. They are visible only when the selected day
     * holds more than one event.
     */
    @BindView(R.id.event_detail_dots)
    PageControl page_control;

    /**
     * The holder is created eagerly, but its arrow views stay unset until populateTitlebar binds
     * it to the inflated title-bar layout.
     */
    private TitleBarButtons mTitleBarButtonsHolder = new TitleBarButtons();

    //util
    private SimpleDateFormat monthNameFormat;
    /**
     * This is the side length in pixels of a square day cell, one seventh of the display width.
     * For example, a width of 1080 gives 1080 / 7 = 154.29, which the cast truncates to 154.
     */
    private int CAL_CELL_WIDTH = 0;

    /**
     * This stays null until loadWithNode runs. While it is null, getDay returns null cells and
     * selectDay does nothing.
     */
    private VenueCalendarData data;
    /**
     * The flag is cleared by the first populate, so the next upcoming event is auto-selected only
     * once. Later populate calls leave the user's chosen day alone.
     */
    private boolean firstLoad = true;

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        // Both the formatter and the cell width are assigned ahead of super.onCreate, so any
        // callback the base class makes from it already sees them.
        monthNameFormat = new SimpleDateFormat("MMMM yyyy");
        CAL_CELL_WIDTH = (int) ((Config.DISPLAY_WIDTH / 7.0f));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.calendar_of_events_activity);
        // The calendar field is null until this bind, so the three listener calls below must come
        // after it.
        ButterKnife.bind(this);
        calendar.setOnCalendarChangeListener(this);
        calendar.setOnCalendarClickListener(this);
        calendar.setCalendarAdapter(this);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // The title-bar layout is inflated with titlebar as parent only for its layout params. It
        // is not attached here; setRightView places it.
        View v = inflate.inflate(R.layout.titlebar_split_arrows, titlebar, false);
        titlebar.setRightView(v);
        // The arrows live in the title-bar view v, not in the content view. That is why they are
        // bound to the separate holder instead of to the activity.
        ButterKnife.bind(mTitleBarButtonsHolder, v);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_VENUE_CALENDAR;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new VenueCalendarData(node);
    }

    @Override
    protected void populate() {
        calendar.invalidateDays();
        mTitleBarButtonsHolder.enableButtons();
        if(firstLoad) {
            // When nothing upcoming exists, getNextFutureEvent is null and no day is pre-selected.
            if(data.getNextFutureEvent() != null) {
                calendar.selectDay(data.getNextFutureEvent().date_cal);
            }
            firstLoad = false;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public View getDay(GregorianCalendar _date, boolean inMonth, boolean selectedDay, boolean today) {
        // The cell stays null and is returned as null while no data has been loaded.
        View v = null;
        if(data != null) {
            v = inflate.inflate(R.layout.calendar_venue_day, null);
            // Width and height are both CAL_CELL_WIDTH, which makes every day cell square.
            v.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));

            // The day is converted to an EventDate so that the map lookups below use that type as
            // the key.
            final com.belravel.nba.mobile.calendar.data.Event.EventDate date = new com.belravel.nba.mobile.calendar.data.Event.EventDate(_date);
            boolean hasEvent = data.containsKey(date);
            ArrayList<VenueEvent> events = data.get(date);

            // The event-list update runs on the IO scheduler and reports back on the main thread.
            // Its only effect here is a log line, and one update starts for every cell built.
            EventDataHelper.getUpdateEventListObservable(this, events)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DLog.v("EventData", "even data updated");
                    }
                });

            // Days of the shown month get the in-month background and number. Days spilling over
            // from neighbouring months get the out-of-month style.
            if(inMonth) {
                v.setBackgroundResource(R.drawable.cal_cell_in_mob);
                format.formatTextView(v, R.id.calendar_day_date_in, ""+_date.get(Calendar.DATE));
                format.setViewVisibility(v, R.id.calendar_day_date_in, View.VISIBLE);
                format.setViewVisibility(v, R.id.calendar_day_date_out, View.GONE);
                format.setViewVisibility(v, R.id.calendar_day_date_event, View.GONE);
                format.setViewVisibility(v, R.id.calendar_day_date_home, View.GONE);
                format.setViewVisibility(v, R.id.calendar_day_date_away, View.GONE);
            }
            else {
                v.setBackgroundResource(R.drawable.cal_cell_out_mob);
                format.formatTextView(v, R.id.calendar_day_date_out, ""+_date.get(Calendar.DATE));
                format.setViewVisibility(v, R.id.calendar_day_date_in, View.GONE);
                format.setViewVisibility(v, R.id.calendar_day_date_out, View.VISIBLE);
                format.setViewVisibility(v, R.id.calendar_day_date_event, View.GONE);
                format.setViewVisibility(v, R.id.calendar_day_date_home, View.GONE);
                format.setViewVisibility(v, R.id.calendar_day_date_away, View.GONE);
            }

            // The selected and today markers are set independently, so one cell can show both.
            format.setViewVisibility(v, R.id.calendar_day_selected, selectedDay ? View.VISIBLE : View.INVISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_today, today ? View.VISIBLE : View.INVISIBLE);

            // Every event overlay is first made invisible. The event branch below reveals only the
            // views its event type needs.
            format.setViewVisibility(v, R.id.venue_calendar_day_event_icon, View.INVISIBLE);

            format.setViewVisibility(v, R.id.calendar_day_result_home, View.INVISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_opponent_home, View.INVISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_result_away, View.INVISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_opponent_away, View.INVISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_date_away, View.INVISIBLE);
            format.setViewVisibility(v, R.id.calendar_day_date_home, View.INVISIBLE);

            // Only in-month days with at least one event are decorated, so an event on a
            // spill-over day shows just the plain number. When a day has several events, the first
            // one alone sets the cell's look.
            if(hasEvent && inMonth && events.size() > 0) {
                final VenueEvent event = events.get(0);

                // individual elements to hide
                format.setViewVisibility(v, R.id.calendar_day_date_in, View.GONE);
                format.setViewVisibility(v, R.id.calendar_day_date_out, View.GONE);

                // individual elements to show
                switch(event.type) {
                    case EVENT:
                        // The background is resolved by resource name. A zero id means it was not
                        // found, and the in-month background set above is kept.
                        int cell_bg_res = ResourceCache.retrieveDrawableResourceId(this, "cal_cell_home_mob");
                        if (cell_bg_res != 0) {
                            v.setBackgroundResource(cell_bg_res);
                        }

                        ImageView iconView = ButterKnife.findById(v, R.id.venue_calendar_day_event_icon);
                        // An icon is loaded only for a non-empty URL. The icon view is still made
                        // visible below, showing whatever its layout gives it.
                        if(!TextUtils.isEmpty(event.icon_url)) {
                            Picasso.with(this).load(event.icon_url).into(iconView);
                        }

                        format.formatTextView(v, R.id.calendar_day_date_event, ""+_date.get(Calendar.DATE));
                        format.setViewVisibility(v, R.id.calendar_day_date_event, View.VISIBLE);
                        format.setViewVisibility(v, R.id.venue_calendar_day_event_icon, View.VISIBLE);
                        break;
                    case FINAL_GAME:
                        // The home flag picks the background and decides whether the home-side or
                        // away-side labels are filled and shown.
                        v.setBackgroundResource(event.is_home ? R.drawable.cal_cell_home_mob : R.drawable.cal_cell_away_mob);
                        format.formatTextView(v, event.is_home ? R.id.calendar_day_date_home : R.id.calendar_day_date_away, ""+_date.get(Calendar.DATE));
                        format.formatTextView(v, event.is_home ? R.id.calendar_day_result_home : R.id.calendar_day_result_away, event.short_result);
                        // An away opponent gets an "@ " prefix, so a tricode ABC reads "@ ABC"; a
                        // home opponent shows the bare tricode.
                        format.formatTextView(v, event.is_home ? R.id.calendar_day_opponent_home : R.id.calendar_day_opponent_away, (event.is_home ? "" : "@ ") + event.opponent.tricode);
                        format.setViewVisibility(v, R.id.calendar_day_date_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                        format.setViewVisibility(v, R.id.calendar_day_date_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                        format.setViewVisibility(v, R.id.calendar_day_result_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                        format.setViewVisibility(v, R.id.calendar_day_opponent_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                        format.setViewVisibility(v, R.id.calendar_day_result_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                        format.setViewVisibility(v, R.id.calendar_day_opponent_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                        break;
                    // Scheduled games are laid out like final games, but no result label is filled
                    // or shown.
                    case SCHEDULED_GAME:
                        v.setBackgroundResource(event.is_home ? R.drawable.cal_cell_home_mob : R.drawable.cal_cell_away_mob);
                        format.formatTextView(v, event.is_home ? R.id.calendar_day_date_home : R.id.calendar_day_date_away, ""+_date.get(Calendar.DATE));
                        format.formatTextView(v, event.is_home ? R.id.calendar_day_opponent_home : R.id.calendar_day_opponent_away, (event.is_home ? "" : "@ ") + event.opponent.tricode);
                        format.setViewVisibility(v, R.id.calendar_day_date_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                        format.setViewVisibility(v, R.id.calendar_day_date_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                        format.setViewVisibility(v, R.id.calendar_day_opponent_home, event.is_home ? View.VISIBLE : View.INVISIBLE);
                        format.setViewVisibility(v, R.id.calendar_day_opponent_away, event.is_home ? View.INVISIBLE : View.VISIBLE);
                        break;
                }
            }
        }
        return(v);
    }

    @Override
    public void onCalendarClick(CalendarView calendar, GregorianCalendar date) {
    }

    @Override
    public void selectDay(GregorianCalendar _date) {
        if(data != null) {
            DLog.v("In selectDay for " + _date.toString());
            // Both containers are emptied first, so cards from the previously selected day never
            // remain next to the new ones.
            detailPager.removeAllViews();
            singleEventFrame.removeAllViews();

            com.belravel.nba.mobile.calendar.data.Event.EventDate date = new com.belravel.nba.mobile.calendar.data.Event.EventDate(_date);
            boolean hasEvent = data.containsKey(date);
            ArrayList<VenueEvent> events = data.get(date);

            // A day with no map entry hides the pager, the dots and the single frame together.
            if(!hasEvent) {
                DLog.v("Setting visibility of detail_frame to gone");
                detailPager.setVisibility(View.GONE);
                this.page_control.setVisibility(View.GONE);
                singleEventFrame.setVisibility(View.GONE);
            }
            else {
                ViewGroupWrapper viewGroupWrapper;
                ViewGroup detailContainer;
                // one detail view, put it in the single venue frame
                if(events.size() <= 1) {
                    detailPager.setVisibility(View.GONE);
                    this.page_control.setVisibility(View.GONE);
                    singleEventFrame.setVisibility(View.VISIBLE);
                    viewGroupWrapper = new ViewGroupWrapper(singleEventFrame);
                    detailContainer = singleEventFrame;
                }
                // multiple events, stick them in the detail pager
                else {
                    detailPager.setVisibility(View.VISIBLE);
                    this.page_control.setVisibility(View.VISIBLE);
                    // There is one dot per event. For example, three events give three dots for
                    // pages 0 to 2.
                    this.page_control.setNumberOfDots(events.size());
                    singleEventFrame.setVisibility(View.GONE);
                    SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter();
                    viewGroupWrapper = new ViewGroupWrapper(adapter);
                    detailPager.setAdapter(adapter);

                    // Old listeners are cleared so that repeated selections leave exactly one
                    // listener mapping page changes to the dots.
                    detailPager.clearOnPageChangeListeners();
                    detailPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            page_control.setSelected(position);
                        }
                    });
                    detailContainer = detailPager;
                }
                // Cards are added in list order. An event whose type matches none of the three
                // cases gets no card.
                for(final VenueEvent event: events) {
                    switch(event.type) {
                        case EVENT:
                            viewGroupWrapper.add(createEventDetailView(detailContainer, event));
                            break;
                        case FINAL_GAME:
                            viewGroupWrapper.add(createFinalGameDetailView(detailContainer, event));
                            break;
                        case SCHEDULED_GAME:
                            viewGroupWrapper.add(createScheduledGameDetailView(detailContainer, event));
                            break;
                    }
                }
                // This resets the dots to the first page. It also runs in the single-event case,
                // where the dots are hidden.
                page_control.setSelected(0);
            }
        }
    }

    /**
     * Builds the tappable card for a non-game event from its title, time, date, optional sub-venue
     * and optional image. The card is inflated against the container for layout params only; the
     * caller adds it.
     */
    public View createEventDetailView(ViewGroup container, final VenueEvent event) {
        View detail = inflate.inflate(R.layout.event_calendar_detail_view, container, false);
        VenueCalendarActivity.EventDetailHolder eventDetailHolder = new VenueCalendarActivity.EventDetailHolder();
        ButterKnife.bind(eventDetailHolder, detail);

        eventDetailHolder.mEventDescription.setText(event.title);
        eventDetailHolder.mEventDateTime.setText(event.time_formatted);
        eventDetailHolder.mDateWidget.setDate(event.date);
        // The venue view is nullable because its binding is optional; layouts without it skip the
        // sub-venue text.
        if (eventDetailHolder.mEventVenue != null) {
            eventDetailHolder.mEventVenue.setText(event.subVenue);
        }

        ImageView detailLogo = ButterKnife.findById(detail, R.id.detail_image);
        if(!TextUtils.isEmpty(event.image_url)) {
            Picasso.with(this).load(event.image_url).into(detailLogo);
        }

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // NATIVE events open EventDetailActivity by event id. Every other detail type
                // opens the event URL in WebActivity, titled with the event title.
                if (event.detail_type == VenueEvent.DetailType.NATIVE) {
                    intent = EventDetailActivity.createIntent(VenueCalendarActivity.this, event.id);
                } else {
                    intent = new Intent(VenueCalendarActivity.this, WebActivity.class);
                    intent.putExtra("Web activity extra url", event.url);
                    intent.putExtra("Web activity extra title", event.title);
                }

                startActivity(intent);
            }
        });

        return detail;
    }

    /**
     * Builds the card for an upcoming game. It shows the opponent, the kick-off time and the extra
     * line, and hides the result.
     */
    public View createScheduledGameDetailView(ViewGroup container, final VenueEvent event) {
        View detail = inflate.inflate(R.layout.calendar_of_events_detail_view, container, false);
        // "vs." marks a home game and "@" marks an away game.
        format.formatTextView(detail, R.id.calendar_detail_vs, event.is_home ? "vs." : "@");
        format.formatTextView(detail, R.id.calendar_detail_line1, event.opponent.name);
        format.formatTextView(detail, R.id.calendar_detail_time, event.time_formatted);
        format.setViewVisibility(detail, R.id.calendar_detail_vs, View.VISIBLE);
        format.setViewVisibility(detail, R.id.calendar_detail_extra, View.VISIBLE);
        format.setViewVisibility(detail, R.id.calendar_detail_result, View.GONE);
        format.setViewVisibility(detail, R.id.calendar_detail_time, View.VISIBLE);

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // In NBA-feature, WNBA and NHL configurations the tap opens the stats tab at
                // selected type 0. Otherwise it opens the box score, in both cases keyed by game
                // id.
                if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp()) {
                    intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", event.id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                } else {
                    intent = new Intent(VenueCalendarActivity.this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", event.id);
                }

                startActivity(intent);
            }
        });

        return detail;
    }

    /**
     * Builds the card for a finished game. It shows the opponent and the full result, and hides
     * the time and extra lines.
     */
    public View createFinalGameDetailView(ViewGroup container, final VenueEvent event) {
        View detail = inflate.inflate(R.layout.calendar_of_events_detail_view, container, false);
        format.formatTextView(detail, R.id.calendar_detail_vs, event.is_home ? "vs." : "@" );
        format.formatTextView(detail, R.id.calendar_detail_line1, event.opponent.name);
        format.formatTextView(detail, R.id.calendar_detail_result, event.result);
        format.setViewVisibility(detail, R.id.calendar_detail_vs, View.VISIBLE);
        format.setViewVisibility(detail, R.id.calendar_detail_extra, View.GONE);
        format.setViewVisibility(detail, R.id.calendar_detail_result, View.VISIBLE);
        format.setViewVisibility(detail, R.id.calendar_detail_time, View.GONE);

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The NHL branch and the NBA or WNBA branch build the same intent, the stats tab
                // at type 0 with the game id. Only other configurations fall through to the box
                // score.
                if (Config.isNHLApp()) {
                    intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    intent.putExtra("Game stats tab activity extra game id", event.id);
                } else if (Config.isNBAFeature() || Config.isWNBAApp()) {
                    intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", event.id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                } else {
                    intent = new Intent(VenueCalendarActivity.this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", event.id);
                }

                startActivity(intent);
            }
        });

        return detail;
    }

    @Override
    public void onMonthChanged(CalendarView calendarView, GregorianCalendar date) {
        // The "MMMM yyyy" pattern gives the full month name followed by a four-digit year.
        String monthName = monthNameFormat.format(date.getTime());
        titlebar.setCenterTitle(monthName);
    }

    public void onChildCountChanged(int children, int selected) {
        // The dot count is set before the selection so that the selected index refers to the new
        // number of dots.
        page_control.setNumberOfDots(children);
        onSelectedChildChanged(selected);
    }

    public void onSelectedChildChanged(int index) { page_control.setSelected(index); }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_event_calendar;
    }

    /**
     * When the shown month has no event but a future event exists, this moves the calendar to that
     * event's month and returns true; otherwise it returns false. It expects data to be loaded.
     */
    private boolean selectNextMonthWithGame() {
        if(!data.hasEventInCurrentMonth() && data.getNextFutureEvent() != null) {
            calendar.setMonth(data.getNextFutureEvent().date_cal);
            return true;
        }
        return false;
    }

    /**
     * Wrapper for a view group that wraps either a {@link ViewGroup} or a {@link SimpleViewPagerAdapter}.
     * This allows us avoid writing an if-statement every time we want to add a detail view to either
     * case.
     */
    private static final class ViewGroupWrapper {
        /**
         * Exactly one of these two fields is non-null, depending on which constructor built the
         * wrapper.
         */
        private final ViewGroup mViewGroup;
        private final SimpleViewPagerAdapter mSimpleViewPagerAdapter;

        public ViewGroupWrapper(ViewGroup viewGroup) {
            mViewGroup = viewGroup;
            mSimpleViewPagerAdapter = null;
        }

        public ViewGroupWrapper(SimpleViewPagerAdapter simpleViewPagerAdapter) {
            mSimpleViewPagerAdapter = simpleViewPagerAdapter;
            mViewGroup = null;
        }

        public void add(View view) {
            // A null view group means the wrapper holds the adapter. The adapter is notified after
            // each single add, so the pager's page count keeps pace with the views added.
            if (mViewGroup == null) {
                // This assert is checked only when Java assertions are enabled.
                assert mSimpleViewPagerAdapter != null;
                mSimpleViewPagerAdapter.addView(view);
                mSimpleViewPagerAdapter.notifyDataSetChanged();
            } else {
                mViewGroup.addView(view);
            }
        }
    }

    /**
     * The class is non-static so its click handlers can read the activity's data and calendar
     * fields.
     */
    class TitleBarButtons {
        @BindView(R.id.titlebar_arrows_right)
        View buttonIncrementMonth;

        @BindView(R.id.titlebar_arrows_left)
        View buttonDecrementMonth;

        @OnClick(R.id.titlebar_arrows_right)
        void onClickIncrementMonth() {
            // The month advances only when data has an event after the current month, so forward
            // paging stops at the last month with events. The check expects data to be loaded.
            if (data.hasEventAfterMonth(calendar.getCurrentMonth())) {
                calendar.incrementMonth();
            }
        }

        /**
         * Called from populate once data is loaded, so the arrows are enabled only after populate
         * has run.
         */
        public void enableButtons() {
            buttonIncrementMonth.setEnabled(true);
            buttonDecrementMonth.setEnabled(true);
        }

        @OnClick(R.id.titlebar_arrows_left)
        void onClickDecrementMonth() {
            // The month goes back only when an earlier month has an event, mirroring the forward
            // check.
            if (data.hasEventBeforeMonth(calendar.getCurrentMonth())) {
                calendar.decrementMonth();
            }
        }
    }

    /**
     * Holds the views of one event card. It is bound per card in createEventDetailView and filled
     * right away.
     */
    static class EventDetailHolder {
        @BindView(R.id.date_widget)
        DateWidget mDateWidget;

        @BindView(R.id.event_date_time)
        TextView mEventDateTime;

        @BindView(R.id.event_title)
        TextView mEventDescription;

        /**
         * This field is nullable because the matching view lookup is optional and stays null when
         * the layout lacks the id.
         */
        @Nullable
        @BindView(R.id.event_item_venue)
        TextView mEventVenue;
    }
}
