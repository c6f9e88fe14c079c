/*
 * Lists highlights on the home screen in one column, a header row for each section followed by a
 * row for each of its highlights. The base loader fetches the data from the highlights path and
 * calls onDataAvailable, which rebuilds the whole row list and hands it to the adapter. The
 * fragment registers as an inline-ads consumer with its parent fragment or activity while
 * attached, but the rows built here never include ads.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.live.highlights.list.HighlightRecyclerAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class HomeHighlightsFragment extends RxLoadingFragment<HighlightData> implements InlineAdConsumer {

    RecyclerView list;
    HighlightRecyclerAdapter adapter;

    /**
     * Rebuilt from nothing on every load; null until the first one.
     */
    private ArrayList<HighlightRow> highlightRows;
    private AdsData.InlineAds inlineAds;

    public static HomeHighlightsFragment newInstance(){
        return new HomeHighlightsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_recycler_fragment, container, false);

        list = (RecyclerView) v.findViewById(R.id.home_screen_recycler);
        adapter = new HighlightRecyclerAdapter(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both the parent fragment and the activity are registered when each is a provider;
        // onDetach undoes both.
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
    public void onDetach() {
        super.onDetach();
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
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers the getString call until the observable is subscribed.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_HIGHLIGHTS);
            }
        });
    }

    @Override
    protected void onDataAvailable(HighlightData data) {
        highlightRows = new ArrayList<>();
        // An empty feed yields exactly one row, the no-highlights placeholder with the feed's
        // unavailable text and image URL, since the loop below then adds nothing. Two sections of
        // three highlights give eight rows: header, three items, header, three items.
        if (data.size() == 0) {
            highlightRows.add(new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, true, data.unavailable_text, data.unavailableImageUrl));
        }
        for (HighlightSection section : data) {
            highlightRows.add(new HighlightRow(section));
            for (Highlight highlight : section) {
                highlightRows.add(new HighlightRow(highlight));
            }
        }

        adapter.setItems(highlightRows);
        // The refresh is posted to the UI thread; without an activity the items are set but no
        // refresh is posted.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected Class<HighlightData> getClazz() {
        return HighlightData.class;
    }

    @Override
    public void setAdData(AdsData.InlineAds ads) {
        // Only records the ads; the current rows are left as they are.
        inlineAds = ads;
    }
}
