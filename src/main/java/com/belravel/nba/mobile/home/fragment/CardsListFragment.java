/*
 * Shows a grid of home cards loaded from a cards endpoint, with inline ad cards mixed in when an
 * ad provider supplies them. The loading base class gets the URL, extra parameters, headers and
 * geo flag from the observable hooks, then hands the parsed XML back to onDataAvailable. That
 * method builds the visible card array and, when EventDataHelper reports an update is needed,
 * passes any event cards to it. Ads are inserted by onDataAvailable or setAdData, whichever runs
 * second, and populatedCardsAds keeps this to once per list. The fragment registers as an ad
 * consumer in onResume, reloads there, and unregisters in onPause.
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
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.calendar.events.db.EventDataHelper;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CardsListFragment extends RxLoadingFragment<Node> implements InlineAdConsumer {
    /**
     * These are the Bundle keys; newInstance skips empty values so that onCreate falls back to its
     * defaults.
     */
    protected static final String LOADING_PATH = "card fragment loading path";
    protected static final String ANALYTICS_MAJOR = "card fragment analytics major";
    protected static final String APPEND_EVENTS = "card fragment append events - hack for CLF";

    String relativeLoadingPath;
    String analyticsMajor;

    private CardsRecyclerViewAdapter cardsAdapter;
    private RecyclerView recyclerView;
    private boolean appendEventsToList;

    private Card[] cardData;
    private AdsData.InlineAds inlineAds;
    private boolean populatedCardsAds;

    public static CardsListFragment newInstance(String relativeLoadingPath, String analyticsMajor){
        return newInstance(relativeLoadingPath, analyticsMajor, false);
    }

    /**
     * A null or empty loading path or analytics name is left out of the arguments, which gives ""
     * and "CARDS" in onCreate; the append flag is always stored.
     */
    public static CardsListFragment newInstance(String relativeLoadingPath, String analyticsMajor,
                                                boolean appendEventsToList){
        CardsListFragment ret = new CardsListFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(relativeLoadingPath)){
            args.putString(LOADING_PATH, relativeLoadingPath);
        }
        if (!TextUtils.isEmpty(analyticsMajor)){
            args.putString(ANALYTICS_MAJOR, analyticsMajor);
        }
        args.putBoolean(APPEND_EVENTS, appendEventsToList);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        DLog.v("HOMECARDS", "onCreate");

        // Without arguments the fields keep their Java defaults of null path, null analytics name
        // and false, and the URL builder treats a null path like an empty one.
        if (getArguments() != null) {
            this.relativeLoadingPath = getArguments().getString(LOADING_PATH, "");
            this.analyticsMajor = getArguments().getString(ANALYTICS_MAJOR, "CARDS");
            this.appendEventsToList = getArguments().getBoolean(APPEND_EVENTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DLog.v("HOMECARDS", "in populateViews");
        View v =  inflater.inflate(R.layout.activity_card_list, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.card_activity_recycler_view);
        cardsAdapter = new CardsRecyclerViewAdapter(getContext(), getActivity(),
                this.getAnalyticsMajorString());
        this.recyclerView.setAdapter(cardsAdapter);
        // The list starts as a plain grid with the configured span count; populateCardsInlineAds
        // later swaps in a staggered grid.
        int spancount = getResources().getInteger(R.integer.home_screen_span_count);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spancount));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the parent fragment and the activity can be providers, and each one that is gets
        // this fragment registered; onPause undoes both registrations.
        if ((this.getParentFragment()!= null) && (getParentFragment() instanceof InlineAdsProvider)){
            ((InlineAdsProvider)this.getParentFragment()).registerInlineAdsConsumer(this);
        }
        if ((this.getActivity()!= null) && (this.getActivity() instanceof InlineAdsProvider)){
            ((InlineAdsProvider)this.getActivity()).registerInlineAdsConsumer(this);
        }
        // The fragment reloads on every resume, so the card list is refreshed each time it comes
        // back to the foreground.
        loadData();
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
    protected void onDataAvailable(Node node){
        // This is cleared so that ads are inserted again into the fresh list, either below or by a
        // later setAdData.
        populatedCardsAds = false;
        DLog.v("HOMECARDS", "in onDataAvailable");
        LinkedList<Card> cardList = new LinkedList<>();

        ArrayList<VenueEvent> eventList = null;
        for (Node n: node.getChildWithName("Cards").getChildrenWithName("Card")){
            Card toAdd = new Card(n, getContext());
            // Event cards are collected even when they are hidden, so the event update still sees
            // them; only hideCard decides what is shown.
            if (toAdd.isEvent){
                if (eventList == null) {
                    eventList = new ArrayList<VenueEvent>();
                }
                eventList.add(toAdd.event);
            }
            if (!toAdd.hideCard) {
                cardList.add(toAdd);
            }
        }
        // The event update runs on the io scheduler and its result is only logged, so the card
        // list does not wait for it.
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

        cardData = cardList.toArray(new Card[cardList.size()]);
        DLog.v("HOMECARDS", "cardData.length = " + cardData.length);

        // If ads arrived before the data, they are inserted now; otherwise setAdData inserts them
        // when they come.
        if (this.inlineAds != null){
            populateCardsInlineAds();
        }
        else{
            cardsAdapter.setCards(cardData);
            if (getActivity() != null) {
                // setCards runs at once, but the change notification is posted to the UI thread,
                // and it is skipped when the fragment has no activity.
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
     * Inserts an ad card before original index starting_index, then before every frequency-th
     * index after it. Ads are reused in turn via j % ads.length. Example:
     * starting_index 1, frequency 3, 7 cards gives ads before cards 1 and 4. No ad follows the
     * last card, and none is added if starting_index is past the end. frequency and ads.length
     * must be non-zero for the modulo steps.
     */
    private void populateCardsInlineAds(){
        // if need be insert the ads cards and then refresh the view
        DLog.v("HOMECARDS", "In populateCardsInlineAds");
        // The list is rebuilt from cardData, which holds only content cards at this point because
        // populatedCardsAds stops this method from running twice on one list.
        java.util.ArrayList<Card> tempCardRows = new java.util.ArrayList<>();
        int j = 0;
        for (int i = 0; i < cardData.length; i ++){
            if (i == inlineAds.starting_index){
                tempCardRows.add(new Card(inlineAds.ads[j % inlineAds.ads.length], true));
                j++;
            }
            else if ((i > inlineAds.starting_index) && ((i - inlineAds.starting_index) % inlineAds.frequency == 0)){
                tempCardRows.add(new Card(inlineAds.ads[j % inlineAds.ads.length], true));
                j++;
            }
            tempCardRows.add(cardData[i]);
        }
        // cardData now includes the ad cards and replaces the content-only array.
        cardData = tempCardRows.toArray(new Card[tempCardRows.size()]);
        cardsAdapter.setCards(cardData);
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cardsAdapter.notifyDataSetChanged();
                    // update span count to avoid whitespace around ads
                    int spancount = getResources().getInteger(R.integer.home_screen_span_count);
                    // The new layout manager stays on this view; onCreateView sets the plain grid
                    // again whenever the view is rebuilt.
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spancount, StaggeredGridLayoutManager.VERTICAL));

                }
            });
        }
        this.populatedCardsAds = true;
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {

            @Override
            public Map<String, String> call() throws Exception {
                HashMap<String, String> returnMap = new HashMap<>();
                // This adds a preview entry set to "true" only in preview mode; otherwise it
                // returns an empty map.
                if (HiddenSettingsActivity.isInPreviewMode) {
                    returnMap.put("preview", "true");
                }
                return returnMap;
            }
        });
    }

    @Override
    protected Observable<String> getLoadingUrlObservable(){
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // For example, path "/Card/Team" in preview mode gives cards_url +
                // "/Card/Team/preview"; an empty or null path falls back to "/Card/Index" with the
                // same suffix rule.
                return !TextUtils.isEmpty(relativeLoadingPath) ?
                        getString(R.string.cards_url) + relativeLoadingPath +
                                (HiddenSettingsActivity.isInPreviewMode ? "/preview" : "") :
                        getString(R.string.cards_url) + "/Card/Index" +
                                (HiddenSettingsActivity.isInPreviewMode ? "/preview" : "");
            }
        });
    }

    @Override
    protected Observable<Boolean> getShouldAddGeoParametersObservable(){
        return Observable.fromCallable(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                // Geo parameters are requested for every load.
                return Boolean.valueOf(true);
            }
        });
    }

    @Override
    protected Observable<java.util.Map<String, String>> getAdditionalHeadersObservable(){
        // The segmentation token is fetched on the io scheduler and wrapped as the single extra
        // request header.
        return BelravelAccountManager.getSegmentationTokenStringObservable().
                map(new Func1<String, Map<String, String>>(){
                    @Override
                    public Map<String, String> call(String token){
                        java.util.HashMap<String, String> headerMap = new java.util.HashMap<>(1);
                        headerMap.put("X-BelraVel-Segmentation-Token", token);
                        return headerMap;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public void setAdData(AdsData.InlineAds ads){
        this.inlineAds = ads;
        // Ads are inserted right away only when cards are already loaded and have no ads yet. A
        // repeat call for the same list just stores the ads, and onDataAvailable uses them on the
        // next load.
        if ((cardData != null) && (!this.populatedCardsAds)){
            populateCardsInlineAds();
        }
    }

}
