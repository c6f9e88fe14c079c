/*
 * Shows the filtered media list in a RecyclerView with pull-to-refresh, a first-use overlay and a
 * line describing the active filters. One instance is kept in a static field so the activity can
 * reach it through getInstance; onCreate registers a recreated fragment there, and onDestroy
 * clears the field only if it still points to this instance. The activity pushes results in
 * through setData. A swipe is passed back to the host through VideoRefreshListener when the host
 * implements it. Tapping the overlay hides it and stores a flag in the default shared preferences,
 * so setData does not show it again.
 */
package com.belravel.nba.mobile.media.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterVideoDisplayFragment extends YinzSupportFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private MediaRecyclerViewAdapter adapter;
    private SharedPreferences preferences;

    private TextView filterDescription;

    private VideoRefreshListener mListener;
    private Context mContext;
    private ImageView overlay;

    /**
     * Created lazily by getInstance, or set by a fragment the system recreates, and kept in this
     * static field until it is destroyed, so later calls return the same fragment.
     */
    private static FilterVideoDisplayFragment fragment;

    /**
     * Only creates the object; adding it to the container is left to the caller, as the activity's
     * populateViews does.
     */
    public static FilterVideoDisplayFragment getInstance(){
        if (fragment == null){
            fragment = new FilterVideoDisplayFragment();
        }
        return fragment;
    }
    public FilterVideoDisplayFragment() {
        // Empty constructor required.
    }

    /**
     * Preference key for the flag that records the overlay was tapped.
     */
    private String LIST_OVERLAY_ACKED = "list overlay acked";

    @Override
    protected int getLayoutId() {
        return R.layout.filter_video_display_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;

        // A host that does not implement the interface leaves mListener null, and swipes then call
        // nothing.
        if (context instanceof VideoRefreshListener){
            mListener = (VideoRefreshListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates replaces whatever instance the static field held, so
        // getInstance returns the one that is actually attached.
        fragment = this;

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new MediaRecyclerViewAdapter();
        shareDialog = new ShareDialog(this);
        // mContext was set in onAttach, which runs before onCreate, so it is non-null here.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the references to the host, because the static field can keep this fragment alive
        // after the activity is gone.
        this.mContext = null;
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps the destruction of an old instance from clearing a newer one
        // that is already registered.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mainview = super.onCreateView(inflater, container, savedInstanceState);

        if (mainview != null) {
            // Each view is looked up with a null check, so a layout lacking one of them is skipped
            // and not a crash.
            RecyclerView resultList = (RecyclerView)mainview.findViewById(R.id.filter_video_recycler_view);
            if (resultList != null) {
                resultList.setLayoutManager(layoutManager);
                resultList.setAdapter(adapter);
            }

            swipeRefreshLayout = (SwipeRefreshLayout) mainview.findViewById(R.id.filter_video_swipe_refresh_layout);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(this);
            }

            overlay = (ImageView) mainview.findViewById(R.id.filter_video_display_overlay);
            if (overlay != null) {
                overlay.setOnClickListener(this);
            }

            filterDescription = (TextView) mainview.findViewById(R.id.filter_description);
        }

        return mainview;
    }
    /**
     * Requires onCreateView to have run, because swipeRefreshLayout and overlay are used without
     * null checks.
     */
    public void setData(MediaItem[] items, String filterDescriptionString){

        // set the resource major and minor
        List <MediaItem> itemsList = new ArrayList<>();

        for (int i = 0; i < items.length; i++) {
            MediaItem item = items[i];
            // Tags each item for analytics with this fragment's major string and its list position
            // as the minor; the third item gets "2". The passed items themselves are changed.
            item.setResourceMajor(getAnalyticsMajorString());
            item.setResourceMinor(String.valueOf(i));
            itemsList.add(item);
        }
        adapter.setItems(itemsList);
        adapter.notifyDataSetChanged();
        // Stops the spinner started by a swipe once new results arrive.
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!preferences.getBoolean(LIST_OVERLAY_ACKED, false)){
            overlay.setVisibility(View.VISIBLE);
        }
        // An empty description leaves the previous text in place.
        if (!TextUtils.isEmpty(filterDescriptionString) && filterDescription != null) {
            filterDescription.setText(filterDescriptionString);
        }
    }

    @Override
    public void onRefresh(){
        if (mListener != null){
            mListener.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == overlay.getId()){
            v.setVisibility(View.GONE);
            // Stores the flag that stops setData from showing the overlay again.
            preferences.edit().putBoolean(LIST_OVERLAY_ACKED, true).apply();
        }
    }

    /**
     * Implemented by FilterVideoActivity, which reloads content when the list is swiped.
     */
    public interface VideoRefreshListener{
        void onRefresh();
    }
}
