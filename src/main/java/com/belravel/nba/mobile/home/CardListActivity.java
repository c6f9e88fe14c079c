/*
 * Loads a card feed through the RxLoadingActivity hooks and shows it in a grid. The URL,
 * parameter, header and geo observables describe the request; onDataAvailable receives the parsed
 * Node, drops hidden or switched-off cards using saved preferences and an optional options config,
 * and hands the result to CardsRecyclerViewAdapter. Inline ads and cards can arrive in either
 * order: inlineAds and cardsReadyForAds record which came first, and populateCardsInlineAds merges
 * the ads into cardData once both exist. While the screen is resumed, a login or logout event
 * reloads the data.
 */
package com.belravel.nba.mobile.home;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CardListActivity extends RxLoadingActivity<Node> implements YinzMenuActivity.InlineAdListener {

    /**
     * Intent extra keys read in onCreate; each is optional, and a missing one leaves its field
     * null.
     */
    public static final String LOADING_PATH = "loading path";
    public static final String ACTIVITY_TITLE = "activity title";
    public static final String ANALYTICS_MAJOR = "analytics major";
    public static final String ANALYTICS_MINOR = "analytics minor";

    /**
     * Last ads received; kept so onDataAvailable can merge ads that arrived before the cards.
     */
    private AdsData.InlineAds inlineAds;

    /**
     * A relative path which gets appended to the cards base URL.
     */
    private String relativeLoadingPath;
    private RecyclerView recyclerView;
    private CardsRecyclerViewAdapter cardsAdapter;

    private String analyticsMajor;

    private String analyticsMinor;

    /**
     * Cards currently given to the adapter, with ads merged in once populateCardsInlineAds has
     * run.
     */
    private Card[] cardData;
    /**
     * Set once onDataAvailable has built cardData; until then onInlineAdsReceived only stores the
     * ads.
     */
    private boolean cardsReadyForAds;
    private boolean populatedCardsAds;
    /** A card options list's config, read as CardOptionsChooserActivity reads it: an option not yet chosen keeps its Default. */
    private Node cardOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so the path, title and analytics strings are
        // already set if the base class calls the overridden hooks from its own onCreate.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey(LOADING_PATH)) {
                relativeLoadingPath = extras.getString(LOADING_PATH);
            }
            if (extras.containsKey(ACTIVITY_TITLE)) {
                setTitle(extras.getString(ACTIVITY_TITLE));
            }
            if (extras.containsKey(ANALYTICS_MAJOR)) {
                analyticsMajor = extras.getString(ANALYTICS_MAJOR);
            }
            if (extras.containsKey(ANALYTICS_MINOR)) {
                analyticsMinor = extras.getString(ANALYTICS_MINOR);
            }
        }
        registerInlineAdsListener(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

        YinzMenuActivity.currentId = "0";

        //reload if user logs in or out
        mRxBusSubscription = RxBus.getInstance().register(
                UserSSOEvent.class,
                new Action1<UserSSOEvent>() {
                    @Override
                    public void call(UserSSOEvent userSSOEvent) {
                        // The reload runs for each UserSSOEvent received while resumed, after
                        // which the last sticky event is removed from the bus.
                        loadData();
                        RxBus.getInstance().removeLastStickyEvent();
                    }
                });
    }

    private Subscription mRxBusSubscription;

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing here pairs with the registration in onResume, so events are not handled
        // while paused and repeated resumes do not stack subscriptions.
        if (mRxBusSubscription != null && !mRxBusSubscription.isUnsubscribed()) {
            mRxBusSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDataAvailable(final Node node) {
        DLog.v("CARDS_TEST", "in loadWithNode");

        // The options config path comes from the same extra that CardOptionsCardListActivity
        // reads; without it each card falls back to a default of shown.
        final String config = getIntent().getStringExtra(CardOptionsCardListActivity.CONFIG_FILE_LOCATION);
        if (cardOptions == null && config != null) {
            // The options config is read first, off the main thread, then the cards are filtered.
            Observable.fromCallable(new Callable<Node>() {
                @Override
                public Node call() throws Exception {
                    // The config is fetched from the cards base URL plus its path on the io
                    // scheduler; a null parse becomes an empty Node, so cardOptions is non-null on
                    // the second pass and the fetch is not repeated.
                    Node options = NodeFactory.nodeFromBytes(ConnectionFactory.getConnection(getString(R.string.cards_url) + config).data);
                    return options != null ? options : new Node();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Node>() {
                @Override
                public void call(Node options) {
                    cardOptions = options;
                    // Re-entering with cardOptions set skips this branch and filters the same
                    // node.
                    onDataAvailable(node);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    DLog.v("CARDS_TEST", "options config not loaded: " + throwable);
                    // On failure an empty Node is used as well, so no option matches and each
                    // card's fallback stays true.
                    cardOptions = new Node();
                    onDataAvailable(node);
                }
            });
            // The spinner stays up on this early return; the re-entered call hides it.
            return;
        }

        LinkedList<Card> cardList = new LinkedList<>();

        // Cards flagged hideCard, and cards whose option is unchecked in CardOptionsChooserActivity
        // (or not yet chosen and off by its Default), are dropped before the array is built.
        for (Node cardNode : node.getChildWithName("Cards").getChildrenWithName("Card")) {
            Card toAdd = new Card(cardNode, CardListActivity.this);
            boolean byDefault = true;
            // If several Options share a card's Id, the last one's Default wins.
            for (Node option : cardOptions != null ? cardOptions.getChildrenWithName("Option") : new ArrayList<Node>())
                if (option.getAttributeWithName("Id").equals(toAdd.id)) byDefault = option.getBooleanAttributeWithName("Default");

            // Example: Option Id "scores" with Default false and no saved preference drops the
            // scores card, while a saved true under PREF_PREFIX + "scores" keeps it.
            if (!toAdd.hideCard && PreferenceManager.getDefaultSharedPreferences(this).getBoolean(CardOptionsChooserActivity.PREF_PREFIX + toAdd.id, byDefault)) {
                cardList.add(toAdd);
            }
        }

        // The filtered LinkedList is copied into a fresh array, and populatedCardsAds is reset
        // because this array has no ads in it yet.
        cardData = new Card[cardList.size()];
        populatedCardsAds = false;
        int i = 0;
        for (Card card : cardList) {
            cardData[i] = card;
            i++;
        }

        DLog.v("cardData.length = " + cardData.length);

        cardsReadyForAds = true;
        //if ads have not already been populated, but the inlineAds object is not null, show the ads
        if (!populatedCardsAds && inlineAds != null) {
            // Ads that arrived before the cards were stored in inlineAds and are merged now;
            // populateCardsInlineAds itself sets the adapter's cards and notifies it.
            populateCardsInlineAds(inlineAds);
        } else {
            cardsAdapter.setCards(cardData);

            // The change notification is posted to the UI thread, where RecyclerView adapter
            // updates must run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cardsAdapter.notifyDataSetChanged();
                }
            });
        }

        postHideSpinner();
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected void populateViews() {
        super.populateViews();

        DLog.v("CARDS_TEST", "in populateViews");

        setContentView(R.layout.activity_card_list);
        recyclerView = (RecyclerView) findViewById(R.id.card_activity_recycler_view);
        // The adapter starts empty; cards reach it only through setCards in onDataAvailable or
        // populateCardsInlineAds.
        cardsAdapter = new CardsRecyclerViewAdapter(this, this, getAnalyticsMajorString());
        recyclerView.setAdapter(cardsAdapter);

        int spanCount = getResources().getInteger(R.integer.home_screen_span_count);

        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    @Override
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A missing or empty path gives an empty URL. In preview mode "/preview" is appended, e.g.
                // cards_url + "/home" + "/preview".
                return relativeLoadingPath != null && !relativeLoadingPath.isEmpty() ? getString(R.string.cards_url) + relativeLoadingPath + (HiddenSettingsActivity.isInPreviewMode ? "/preview" : "") : "";
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // Outside preview mode the map is empty, so no extra query parameters are added.
                HashMap<String, String> returnMap = new HashMap<>();
                if(HiddenSettingsActivity.isInPreviewMode) {
                    returnMap.put("preview", "true");
                }
                return returnMap;
            }
        });
    }

    @Override
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Geo parameters are requested for every load.
                return true;
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        // Each load's headers carry the segmentation token under a single header name; the token
        // lookup runs on the io scheduler.
        return BelravelAccountManager.getSegmentationTokenStringObservable()
                .map(new Func1<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(String token) {
                        HashMap<String, String> headerMap = new HashMap<>(1);
                        headerMap.put("X-BelraVel-Segmentation-Token", token);
                        return headerMap;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Example: starting_index 2, frequency 3, cards c0..c6 gives c0 c1 A0 c2 c3 c4 A1 c5 c6.
     * Frequency is tested against the card index, not the position in the merged list. Ads repeat
     * in turn via j % ads.length.
     */
    private void populateCardsInlineAds(AdsData.InlineAds inlines) {
        DLog.v("INLINE", "In populateCardsInlineAds");
        // No ad is added after the last card, and none at all if starting_index is not below
        // cardData.length.
        int j = 0;
        ArrayList<Card> tempCardRows = new ArrayList<Card>();
        for (int i = 0; i < cardData.length; i++) {
            if (i == inlines.starting_index) {
                tempCardRows.add(new Card(inlines.ads[j % inlines.ads.length], true));
                j += 1;
            } else if (i > inlines.starting_index && (i - inlines.starting_index) % inlines.frequency == 0) {
                tempCardRows.add(new Card(inlines.ads[j % inlines.ads.length], true));
                j += 1;
            }
            tempCardRows.add(cardData[i]);
        }
        // The merged list replaces cardData, so from here on cardData includes the ad cards.
        cardData = new Card[tempCardRows.size()];
        for (int i = 0; i < tempCardRows.size(); i++) {
            cardData[i] = tempCardRows.get(i);
        }

        cardsAdapter.setCards(cardData);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cardsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onInlineAdsReceived(AdsData.InlineAds inlines) {
        DLog.v("INLINES", "In fragment onInlineAdsReceived");
        // Null or empty ads are ignored. If the cards are built the ads merge now; otherwise they
        // wait in inlineAds for onDataAvailable.
        if (inlines != null && !inlines.isEmpty()) {
            if (cardsReadyForAds) {
                inlineAds = inlines;
                populateCardsInlineAds(inlines);
                populatedCardsAds = true;
            } else {
                inlineAds = inlines;
                populatedCardsAds = false;
            }
        }
    }

    public void registerInlineAdsListener(YinzMenuActivity.InlineAdListener listener) {
        // Only replays ads already held in inlineAds; with none stored, the listener is not
        // called.
        if (inlineAds != null) {
            listener.onInlineAdsReceived(inlineAds);
        }
    }

    @Override
    protected String getAnalyticsMajorString() {
        // A missing extra gives an empty string rather than null.
        return analyticsMajor != null ? analyticsMajor : "";
    }

    @Override
    protected String getAnalyticsMinorString() {
        return analyticsMinor != null ? analyticsMinor : "";
    }
}
