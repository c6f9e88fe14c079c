/*
 * Shows events from an event list endpoint as cards in a grid, adding inline ad cards when an ad
 * provider supplies them. The loading base class takes the URL from getLoadingUrlObservable and
 * passes the parsed XML to onDataAvailable. That method turns each parsable Event node into a
 * VenueEvent and a card, hands the events to EventDataHelper when it reports an update is needed,
 * and shows the list. Ads are inserted by onDataAvailable or setAdData, whichever runs second, and
 * populatedInlineAds keeps this to once per list. Registration as an ad consumer follows resume
 * and pause.
 */
package com.belravel.nba.mobile.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.calendar.events.db.EventDataHelper;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EventCardsListFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {
    /**
     * These use the same key strings as CardsListFragment, but newInstance stores only the loading
     * path.
     */
    private static final String LOADING_PATH = "card fragment loading path";
    private static final String ANALYTICS_MAJOR = "card fragment analytics major";

    String relativeLoadingPath;
    String analyticsMajor;

    private CardsRecyclerViewAdapter cardsAdapter;
    private RecyclerView recyclerView;

    private Card[] eventData;
    private AdsData.InlineAds inlineAds;
    private boolean populatedInlineAds;

    /**
     * An empty or null path is not stored, so onCreate uses "" and the URL falls back to the
     * default event list.
     */
    public static EventCardsListFragment newInstance(String relativeLoadingPath){
        EventCardsListFragment ret = new EventCardsListFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(relativeLoadingPath)){
            args.putString(LOADING_PATH, relativeLoadingPath);
        }
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        DLog.v("HOME_EVENTS", "onCreate");

        // newInstance never puts ANALYTICS_MAJOR, so fragments made there get "CARDS".
        if (getArguments() != null) {
            this.relativeLoadingPath = getArguments().getString(LOADING_PATH, "");
            this.analyticsMajor = getArguments().getString(ANALYTICS_MAJOR, "CARDS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DLog.v("HOME_EVENTS", "in populateViews");
        View v =  inflater.inflate(R.layout.activity_card_list, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.card_activity_recycler_view);
        cardsAdapter = new CardsRecyclerViewAdapter(getContext(), getActivity(),
                this.getAnalyticsMajorString());
        this.recyclerView.setAdapter(cardsAdapter);
        // The list starts as a plain grid; populateEventsInlineAds swaps in a staggered grid once
        // ads are added.
        int spancount = getResources().getInteger(R.integer.home_screen_span_count);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spancount));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment registers with the parent fragment and with the activity, each only if it
        // provides inline ads; onPause removes the same registrations.
        if ((this.getParentFragment()!= null) && (getParentFragment() instanceof InlineAdsProvider)){
            ((InlineAdsProvider)this.getParentFragment()).registerInlineAdsConsumer(this);
        }
        if ((this.getActivity()!= null) && (this.getActivity() instanceof InlineAdsProvider)){
            ((InlineAdsProvider)this.getActivity()).registerInlineAdsConsumer(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((this.getParentFragment()!= null) && (getParentFragment() instanceof InlineAdsProvider)){
            ((InlineAdsProvider)this.getParentFragment()).unregisterInlineAdsConsumer(this);
        }
        if ((this.getActivity()!= null) && (this.getActivity() instanceof InlineAdsProvider)){
            ((InlineAdsProvider)this.getActivity()).unregisterInlineAdsConsumer(this);
        }
    }


    @Override
    protected void onDataAvailable(Node eventsNode) {
        // This is reset so that ads go into the new list, either here or from a later setAdData.
        this.populatedInlineAds = false;
        java.util.ArrayList<com.belravel.nba.mobile.home.cards.Card> eventCardList =
                new java.util.ArrayList<>();

        java.util.ArrayList<VenueEvent> eventList = new ArrayList<VenueEvent>();
        for (Node eventNode : eventsNode.getChildWithName("Events").getChildrenWithName("Event")) {
            // An event node that throws ParseException is logged and skipped, so it gets neither
            // an event nor a card, and the rest still load.
            try {
                VenueEvent event = new VenueEvent(eventNode);
                eventList.add(event);
                eventCardList.add(new com.belravel.nba.mobile.home.cards.Card(event));
            }
            catch (ParseException pe) {
                DLog.v("ParseException parsing event");
            }
        }

        // The event update runs on the io scheduler and only logs its result, so the list is shown
        // without waiting for it.
        if ((getContext() != null) && (eventList != null)) {
            if (EventDataHelper.eventsNeedUpdated(getContext())) {
                EventDataHelper.getUpdateEventListObservable(getContext(), eventList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean ssoErrorResponse) {
                                DLog.v("EventData", "even data updated");
                            }
                        });
            }
        }

        eventData = eventCardList.toArray(new com.belravel.nba.mobile.home.cards.Card[eventCardList.size()]);
        // Ads that arrived earlier are inserted now; if there are none yet, setAdData inserts them
        // when they arrive.
        if (this.inlineAds != null){
            populateEventsInlineAds();
        }
        else{
            cardsAdapter.setCards(eventData);
            if (getActivity() != null) {
                // setCards applies at once; the notification is posted to the UI thread and is
                // skipped when there is no activity.
                getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        cardsAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Same placement as CardsListFragment: an ad before original index starting_index, then before
     * every frequency-th index after it. Example: starting_index 0, frequency 2, 5 events gives ads
     * before events 0, 2 and 4. frequency and ads.length must be non-zero.
     */
    private void populateEventsInlineAds(){
        // if need be insert the ads cards and then refresh the view
        DLog.v("HOMECARDS", "In populateCardsInlineAds");
        // The list is rebuilt from eventData, which holds only event cards here because
        // populatedInlineAds allows one insertion per list.
        java.util.ArrayList<com.belravel.nba.mobile.home.cards.Card> tempCardRows = new java.util.ArrayList<>();
        int j = 0;
        for (int i = 0; i < eventData.length; i ++){
            if (i == inlineAds.starting_index){
                tempCardRows.add(new com.belravel.nba.mobile.home.cards.Card(inlineAds.ads[j % inlineAds.ads.length], true));
                j++;
            }
            else if ((i > inlineAds.starting_index) && ((i - inlineAds.starting_index) % inlineAds.frequency == 0)){
                tempCardRows.add(new com.belravel.nba.mobile.home.cards.Card(inlineAds.ads[j % inlineAds.ads.length], true));
                j++;
            }
            // Each event card follows any ad placed before it, so the original order is kept.
            tempCardRows.add(eventData[i]);
        }
        // eventData now holds the ads and events together and is what the adapter shows.
        eventData = tempCardRows.toArray(new com.belravel.nba.mobile.home.cards.Card[tempCardRows.size()]);
        cardsAdapter.setCards(eventData);
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cardsAdapter.notifyDataSetChanged();
                    // update span count to avoid whitespace around ads
                    int spancount = getResources().getInteger(R.integer.home_screen_span_count);
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spancount, StaggeredGridLayoutManager.VERTICAL));

                }
            });
        }
        // This marks the list as done, so setAdData will not insert a second set of ads.
        this.populatedInlineAds = true;
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingUrlObservable(){
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // For example, an empty path outside preview mode gives base_url + "/Event/List",
                // and a path "/Event/Team" in preview mode gives base_url + "/Event/Team/preview".
                return !TextUtils.isEmpty(relativeLoadingPath) ?
                        getString(R.string.base_url) + relativeLoadingPath +
                                (HiddenSettingsActivity.isInPreviewMode ? "/preview" : "") :
                        getString(R.string.base_url) + "/Event/List" +
                                (HiddenSettingsActivity.isInPreviewMode ? "/preview" : "");
            }
        });
    }

    @Override
    public void setAdData(AdsData.InlineAds ads){
        this.inlineAds = ads;
        // Ads are inserted at once only if events are loaded and still lack ads; otherwise the
        // stored ads wait for onDataAvailable.
        if ((eventData != null) && (!this.populatedInlineAds)){
            populateEventsInlineAds();
        }
    }
}
