/*
 * Shows home-screen media items in a staggered grid, loaded from a path given at creation or a
 * default one, with inline ads mixed in. The base loader reads the path from
 * getLoadingPathObservable, and onDataAvailable flattens every group into one array, tagging each
 * item with its position. Ads come through setAdData from a parent fragment or activity provider,
 * registered only between onResume and onPause. Whichever of data and ads arrives second runs
 * populateInlineAds, and inlineAdsPopulated keeps a loaded list from being given ads twice. There
 * is no argument that turns the ads off.
 */
package com.belravel.nba.mobile.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class HomeMediaListFragment extends RxLoadingFragment<MediaData> implements InlineAdConsumer {

    private static final String PATH_ARG = "home media list fragment path argument";

    /**
     * Bound by ButterKnife in onCreateView; null before that.
     */
    @BindView(R.id.home_media_fragment_list)    RecyclerView list;
    MediaRecyclerViewAdapter adapter;

    /**
     * Flattened items after a load, then items with ad items mixed in once ads are merged; null
     * before the first load.
     */
    private MediaItem[] mediaData;
    private AdsData.InlineAds ads;

    /**
     * Stays empty unless newInstance got a non-null path, and the empty value selects the default
     * path when loading.
     */
    private String mediaPath = "";
    private boolean inlineAdsPopulated;

    public static HomeMediaListFragment newInstance(String path){
        HomeMediaListFragment ret = new HomeMediaListFragment();
        // With a null path no arguments bundle is set at all, which onCreate allows for by
        // checking getArguments() for null.
        if (path != null) {
            Bundle args = new Bundle();
            args.putString(PATH_ARG, path);
            ret.setArguments(args);
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.v("HOMEMEDIA", "onCreate");
        if (getArguments() != null && getArguments().containsKey(PATH_ARG)) {
            mediaPath = getArguments().getString(PATH_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.v("HOMEMEDIA", "onCreateView");
        View v = inflater.inflate(R.layout.home_media_fragment, container, false);
        // Binding must happen before list is used below, or list is still null.
        ButterKnife.bind(this, v);

        adapter = new MediaRecyclerViewAdapter();
        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.home_screen_span_count), StaggeredGridLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        return v;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with the parent fragment and the activity when each is a provider; onPause
        // undoes both, so the fragment is a registered consumer only while resumed.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getParentFragment()).registerInlineAdsConsumer(this);
            }
        }
        if (getActivity() != null) {
            if (getActivity() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getActivity()).registerInlineAdsConsumer(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getParentFragment()).unregisterInlineAdsConsumer(this);
            }
        }
        if (getActivity() != null) {
            if (getActivity() instanceof InlineAdsProvider) {
                ((InlineAdsProvider) getActivity()).unregisterInlineAdsConsumer(this);
            }
        }
    }

    @Override
    protected void onDataAvailable(MediaData mediaData) {
        DLog.v("HOMEMEDIA", "data available");

        // The items are rebuilt below, so an earlier ad merge no longer applies.
        inlineAdsPopulated = false;

        ArrayList<MediaItem> rows = new ArrayList<MediaItem>();
        // j runs across all groups, so the minor tag is unique in the whole list: groups of 2 and
        // 3 items are tagged "0" to "4", each with major "Home".
        int j = 0;
        for (MediaGroup group : mediaData) {
            for (MediaItem item : group) {
                item.setResourceMajor("Home");
                item.setResourceMinor(Integer.toString(j));
                rows.add(item);
                j++;
            }
        }
        this.mediaData = rows.toArray(new MediaItem[rows.size()]);

        // If ads arrived first they are merged now; otherwise the items are shown alone and a
        // later setAdData call does the merge.
        if (ads != null) {
            populateInlineAds();
        } else {
            adapter.setItems(this.mediaData);
            if (getActivity() != null) {
                // The refresh is posted to the UI thread; with no activity the items are set but
                // not refreshed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    protected Class getClazz() {
        return MediaData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Falls back to the short media path when no path was given, so newInstance(null)
                // loads the default list.
                return TextUtils.isEmpty(mediaPath) ? getString(R.string.LOADING_PATH_MEDIA_SHORT) : mediaPath;
            }
        });
    }

    @Override
    public boolean shouldAutoUpdate() {
        return true;
    }

    private void populateInlineAds() {
        DLog.v("INLINE", "In populateMediaInlineAds");
        ArrayList<MediaItem> tempMediaRows = new ArrayList<>();
        int adIndex = 0;

        // An ad goes before the item at starting_index and then before every frequency-th item after it
        for (int i = 0; i < mediaData.length; i++) {
            // For example starting_index 0 and frequency 4 with 6 items give A m0 m1 m2 m3 A m4
            // m5, the ads taken in turn from the ads array.
            if (i == ads.starting_index) {
                tempMediaRows.add(new MediaItem(ads.ads[adIndex % ads.ads.length], true));
                adIndex++;
            } else if (i > ads.starting_index && ((i - ads.starting_index) % ads.frequency == 0)) {
                tempMediaRows.add(new MediaItem(ads.ads[adIndex % ads.ads.length], true));
                adIndex++;
            }
            tempMediaRows.add(mediaData[i]);
        }

        // mediaData now mixes ads and items; inlineAdsPopulated, set at the end, stops another
        // merge on this array.
        mediaData = tempMediaRows.toArray(new MediaItem[tempMediaRows.size()]);
        adapter.setItems(mediaData);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        inlineAdsPopulated = true;
    }

    @Override
    public void setAdData(AdsData.InlineAds ads) {
        this.ads = ads;
        // Ads that come before data are only stored; ads that come after a merge are stored and
        // take effect at the next load.
        if (mediaData != null && !inlineAdsPopulated) {
            populateInlineAds();
        }
    }
}
