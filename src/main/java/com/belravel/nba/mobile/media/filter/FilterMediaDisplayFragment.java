/*
 * Shows a pull-to-refresh list of media items that match a set of filter values, and lets the user
 * switch between user and suggested presets from a drop-down. When the host context implements
 * VideoDisplayInterface, it turns each filter category into a query parameter and handles
 * refreshes until a preset has been searched. setData or a drop-down choice passes a Preset to
 * searchWithPreset. That method sends one GET request per filter value, merges the results, drops
 * duplicates, sorts them and hands them to the recycler adapter on the main thread. These paths
 * expect onAttach, onCreate and onCreateView to have run, since they use the listener, preferences
 * and views set there.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.util.config.Config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener for both swipe refresh and clicks, so the swipe layout, overlay and preset
 * button all call back into this instance.
 */
public class FilterMediaDisplayFragment extends YinzSupportFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * View type codes returned by the drop-down adapter's getItemViewType: HEADER for section
     * titles, PRESET for selectable presets. They must stay 0 and 1, because getViewTypeCount
     * returns 2 and Android requires view types below that count.
     */
    public static final int HEADER = 0;
    public static final int PRESET = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    };

    /**
     * Contract the host context must meet to be wired up in onAttach. getQueryParamForName turns a
     * key of Preset.data into the query parameter of each request URL; onRefresh is called on
     * pull-to-refresh only while no preset has been searched.
     */
    public interface VideoDisplayInterface {

        String getQueryParamForName(String data_name);

        void onRefresh();
    }

    /**
     * Key in the default shared preferences recording that the user dismissed the list overlay;
     * once it is true, setData no longer shows the overlay.
     */
    private String LIST_OVERLAY_ACKED = "list overlay acked";

    private MediaRecyclerViewAdapter adapter;
    /**
     * Holds the running merged search so that a new search, or destruction of the view, can cancel
     * it before results reach the views.
     */
    private Subscription mediaItemSubscription;
    /**
     * One deferred request per filter value of the current preset; cleared and rebuilt on each
     * search.
     */
    private ArrayList<Observable<ArrayList<MediaItem>>> nodeObservables;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Preset lists supplied from outside; the drop-down adapter reads them directly, using the
     * flags below to decide which sections exist.
     */
    private CopyOnWriteArrayList<Preset> userPresets;
    private CopyOnWriteArrayList<Preset> suggestedPresets;
    private VideoDisplayInterface mListener;

    private LinearLayoutManager layoutManager;
    private Context mContext;

    private ImageView overlay;
    private TextView presetButton;

    private TextView filterDescription;
    /**
     * Last preset searched; pull-to-refresh repeats it.
     */
    private Preset currentPreset;
    private static FilterMediaDisplayFragment fragment;
    private SharedPreferences preferences;
    /**
     * Non-empty flags for the two preset lists, recomputed in onCreate and in both setters; the
     * button's visibility and the drop-down layout go by these flags, not by the lists.
     */
    boolean hasSuggested;
    boolean hasUser;

    public static FilterMediaDisplayFragment getInstance() {
        // Returns the same instance on every call until it is destroyed; a fragment the system
        // recreates takes its place in onCreate.
        if (fragment == null) {
            fragment = new FilterMediaDisplayFragment();
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_media_display_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mListener stays null otherwise, and searchWithPreset calls it without a check, so the
        // host must implement the interface before any search runs.
        if (context instanceof VideoDisplayInterface) {
            mListener = (VideoDisplayInterface) context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance as the shared one, so getInstance hands back a fragment the
        // system recreated instead of building a second one.
        fragment = this;
        layoutManager = new LinearLayoutManager(getContext());
        // Uses the mContext set in onAttach, which runs before onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Presets may be set before onCreate through the getInstance instance, so the flags are
        // recomputed here. A missing user list is replaced by an empty one, while a missing
        // suggested list stays null and is guarded by hasSuggested.
        hasUser = userPresets != null && userPresets.size() > 0;
        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;
        nodeObservables = new ArrayList<Observable<ArrayList<MediaItem>>>();
        if (userPresets == null) {
            userPresets = new CopyOnWriteArrayList<Preset>();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points here, so destroying an older
        // instance does not drop a newer one registered in onCreate.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a search still in flight so its callbacks cannot touch the adapter or swipe
        // layout of a destroyed view.
        if (mediaItemSubscription != null) {
            mediaItemSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutId(); each lookup below is null-checked so a layout
        // without that view is tolerated.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            ButterKnife.bind(this, view);
            RecyclerView resultList = (RecyclerView) view.findViewById(R.id.filter_video_recycler_view);
            if (resultList != null) {
                resultList.setLayoutManager(layoutManager);
                adapter = new MediaRecyclerViewAdapter();
                //Start with an empty item list
                adapter.setItems(new MediaItem[0]);
                resultList.setAdapter(adapter);
            }

            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.filter_video_swipe_refresh_layout);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(this);
            }
            overlay = (ImageView) view.findViewById(R.id.filter_video_display_overlay);
            if (overlay != null) {
                overlay.setOnClickListener(this);
            }

            filterDescription = (TextView) view.findViewById(R.id.filter_description);
            presetButton = (TextView) view.findViewById(R.id.filter_media_preset_button);
            if (presetButton != null) {
                presetButton.setOnClickListener(this);
                // Hidden until at least one preset list is non-empty; the setters only ever make
                // it visible, never hide it.
                presetButton.setVisibility(hasUser || hasSuggested ? View.VISIBLE : View.GONE);
                presetButton.setText(R.string.my_presets);
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_down_arrow_no_border);
                // Wrapping and mutating tints a separate copy, so other users of the same drawable
                // keep their color.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(mContext, R.color.team_primary));
                // Scales the arrow to 40% of its natural size; the cast truncates, so a 48x48
                // drawable becomes 19x19 (19.2 rounded down).
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.4), (int) (drawable.getIntrinsicHeight() * 0.4));

                presetButton.setCompoundDrawables(null, null, drawable, null);
            }
        }
        return view;
    }

    /**
     * Entry point for a new filter selection from outside. It stops any refresh spinner, shows the
     * first-use overlay until it has been dismissed, and updates the label unless the description
     * is empty. swipeRefreshLayout, preferences and overlay are used without null checks, so the
     * view must exist.
     */
    public void setData(HashMap<String, LinkedList<String>> searchItems, String description) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (!preferences.getBoolean(LIST_OVERLAY_ACKED, false)) {
            overlay.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(description) && filterDescription != null) {
            filterDescription.setText(description);
        }
        // The description doubles as the preset's name.
        searchWithPreset(new Preset(description, searchItems));
    }

    /**
     * Replaces the user list and recomputes both flags. Passing null or an empty list clears
     * hasUser, but the preset button stays as it is.
     */
    public void setUserPresets(CopyOnWriteArrayList<Preset> presets) {
        userPresets = presets;
        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;
        hasUser = userPresets != null && userPresets.size() > 0;

        if ((hasSuggested || hasUser) && presetButton != null) {
            presetButton.setVisibility(View.VISIBLE);
        }
    }

    public void setSuggestedPresets(CopyOnWriteArrayList<Preset> suggestedPresets) {
        this.suggestedPresets = suggestedPresets;
        hasSuggested = suggestedPresets != null && suggestedPresets.size() > 0;
        hasUser = userPresets != null && userPresets.size() > 0;
        if ((hasSuggested || hasUser) && presetButton != null) {
            presetButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the last search when there is one; otherwise the host decides what a refresh
        // means.
        if (currentPreset != null) {
            searchWithPreset(currentPreset);
        } else {
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
    }

    private int convertDpToPx(int dp) {
        // Scales dp by the horizontal dpi over the 160 dpi baseline; with an xdpi of 320,
        // convertDpToPx(250) gives 500.
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The dismissal is stored in preferences so setData never shows the overlay again.
        if (v.getId() == overlay.getId()) {
            v.setVisibility(View.GONE);
            preferences.edit().putBoolean(LIST_OVERLAY_ACKED, true).apply();

        } else if (v.getId() == presetButton.getId()) {
            // Each tap builds a new popup holding a ListView backed by a fresh section adapter
            // built from the current preset lists.
            final PopupWindow window = new PopupWindow(mContext);
            final ListView listView = new ListView(mContext);
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.black)));
            listView.setDividerHeight(convertDpToPx(1));
            listView.setAdapter(getAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Header rows are disabled through isEnabled, so only Preset rows get here;
                    // the chosen preset's name becomes the button label.
                    searchWithPreset((Preset) listView.getAdapter().getItem(position));
                    presetButton.setText(((Preset) listView.getAdapter().getItem(position)).name);
                    window.dismiss();
                }
            });
            window.setFocusable(true);
            window.setWidth(convertDpToPx(250));
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(listView);
            // Anchored below the button and shifted 5 pixels to the left.
            window.showAsDropDown(presetButton, -5, 0);

        }
    }

    /**
     * Builds one request URL per category and value pair: data {x: [a, b], y: [c]} yields three
     * URLs, each made of the base URL plus the formatted path filled with that category's query
     * parameter and the value. Each request runs on its own new thread and delivers its result on
     * the main thread.
     */
    private void searchWithPreset(Preset preset) {
        //clear previous video items
        nodeObservables.clear();
        currentPreset = preset;

        for (String type : preset.data.keySet()) {
            String qparam = mListener.getQueryParamForName(type);
            LinkedList<String> acronyms = preset.data.get(type);
            for (String acronym : acronyms) {
                String query = "";
                // Uses the activity's league override for the base URL when the host is a
                // YinzActivity, otherwise the default base URL.
                if (getActivity() != null && getActivity() instanceof YinzActivity) {
                    query += Config.getBaseUrl(((YinzActivity) getActivity()).getOverrideLeagueString());
                } else {
                    query += Config.getBaseUrl();
                }
                query += String.format(getString(R.string.LOADING_PATH_FILTER_MEDIA_ITEM), qparam, acronym);
                nodeObservables.add(getMediaItemsForFilter(query).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()));
            }
        }

        // Cancelling the previous search first keeps a slower, earlier request from overwriting
        // these results.
        if (mediaItemSubscription != null) {
            mediaItemSubscription.unsubscribe();
        }
        // Subscribes to at most five requests at once, flattens each list into single items, drops
        // duplicates by equals, and collects everything into one list sorted by MediaItem's
        // natural order. That list is emitted once, after every request has completed.
        mediaItemSubscription = Observable.merge(nodeObservables, 5)
                .flatMap(new Func1<ArrayList<MediaItem>, Observable<MediaItem>>() {
                    @Override
                    public Observable<MediaItem> call(ArrayList<MediaItem> mediaItems) {
                        return Observable.from(mediaItems);
                    }
                })
                .distinct()
                .toSortedList()
                .subscribe(new Action1<List<MediaItem>>() {
                    @Override
                    public void call(List<MediaItem> mediaItems) {

                        // Numbers each item by its sorted position (0, 1, 2, ...) as the analytics
                        // minor value and tags every item with this fragment's major string.
                        for (int i = 0; i < mediaItems.size(); i++) {
                            MediaItem mediaItem = mediaItems.get(i);
                            mediaItem.setResourceMinor(Integer.toString(i));
                            mediaItem.setResourceMajor(FilterMediaDisplayFragment.this.getAnalyticsMajorString());
                        }

                        // Replaces the adapter's whole list, then redraws it.
                        adapter.setItems(mediaItems);
                        adapter.notifyDataSetChanged();

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error ends the merged search; the spinner stops and the list keeps
                        // its previous items.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

    }

    /**
     * Builds the drop-down rows: each non-empty list adds a header row followed by its presets,
     * with the user section first. With 2 user and 3 suggested presets the count is 7: row 0 is a
     * header, rows 1-2 are user presets, row 3 is a header and rows 4-6 are suggested presets.
     */
    private BaseAdapter getAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                int count = 0;
                if (hasUser) {
                    count += userPresets.size() + 1;
                }

                if (hasSuggested) {
                    count += suggestedPresets.size() + 1;
                }
                return count;
            }

            @Override
            public Object getItem(int position) {
                if (hasSuggested && hasUser) {
                    if (position == 0) {
                        return "User Presets";
                    } else if (position == userPresets.size() + 1) {
                        return "Suggested Presets";
                    } else if (position < userPresets.size() + 1) {
                        return userPresets.get(position - 1);
                    } else {
                        // Subtracting the user count and 2 skips both headers and the user rows;
                        // with 2 user presets, position 4 maps to suggested index 0.
                        return suggestedPresets.get(position - userPresets.size() - 2);
                    }

                } else if (hasSuggested) {
                    if (position == 0) {
                        return "Suggested Presets";
                    } else {
                        return suggestedPresets.get(position - 1);
                    }

                } else if (hasUser) {
                    if (position == 0) {
                        return "User Presets";
                    } else {
                        return userPresets.get(position - 1);
                    }
                }
                // Reached only when both flags are false, where getCount is 0.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                if (hasUser && hasSuggested) {
                    if (position == 0 || position == userPresets.size() + 1) {
                        return HEADER;
                    } else {
                        return PRESET;
                    }
                }

                // With a single section, only row 0 is a header.
                if (position == 0) {
                    return HEADER;
                }
                return PRESET;
            }

            @Override
            public boolean isEnabled(int position) {
                // Headers are the Strings returned by getItem, so they cannot be clicked;
                // areAllItemsEnabled returns false so the ListView checks each row through this
                // method.
                Object o = getItem(position);
                if (o instanceof String) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled regardless of type, since both types use the same layout and
                // the text and color are reset below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.filter_media_preset_selector_dropdown_row, parent, false);
                }

                TextView text = (TextView) convertView.findViewById(R.id.filter_media_preset_selector_dropdown_row_text);
                if (text != null) {

                    switch (getItemViewType(position)) {
                        case HEADER:
                            text.setText((String) getItem(position));
                            text.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
                            break;
                        case PRESET:
                            Preset preset = (Preset) getItem(position);
                            if (preset != null) {
                                text.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
                                // Presets are indented by four spaces under their header.
                                text.setText("    " + preset.name);
                            }
                        default:
                            break;
                    }
                }

                return convertView;
            }
        };
    }


    /**
     * Deferred: nothing is fetched until subscription, so the request runs on the thread chosen by
     * subscribeOn. When the response failed or has no data, it still emits an empty list and
     * completes, so that URL adds nothing to the results. Items from every group of a good
     * response are flattened into one list.
     */
    private Observable<ArrayList<MediaItem>> getMediaItemsForFilter(final String url) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<MediaItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MediaItem>> subscriber) {
                ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
                Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
                if (conn.data != null && conn.successfulResponse()) {
                    Node node = NodeFactory.nodeFromBytes(conn.data);
                    MediaData mediaData = new MediaData(node);

                    for (MediaGroup mediaGroup : mediaData) {
                        for (MediaItem mediaItem : mediaGroup) {
                            mediaItems.add(mediaItem);
                        }
                    }

                }

                subscriber.onNext(mediaItems);
                subscriber.onCompleted();
            }
        });
    }

}
