/*
 * Loads a list of cards as an XML Node from the URL passed to newInstance, and shows the cards
 * that are not hidden in a vertical RecyclerView. The adapter is created empty in onCreateView,
 * and onDataAvailable fills it, so the view must exist before data arrives. When
 * HiddenSettingsActivity is in preview mode, each request also carries a preview=true parameter.
 */
package com.belravel.nba.mobile.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A {@link RxLoadingFragment} extension that handles populating a RecyclerView with {@link Card}s.
 */
public class WrapContentCardsListFragment extends RxLoadingFragment<Node> {

    /**
     * Argument key for the loading URL, written by newInstance and read by
     * getLoadingUrlObservable.
     */
    private static final String LOADING_URL = "WrapContentCardsListFragment Loading Url";

    private RecyclerView recyclerView;
    private CardsRecyclerViewAdapter cardsAdapter;
    private Card[] cardData;

    /**
     * Convenience method for making WrapContentCardsListFragments.
     * @param loadingUrl a URL to get a list of cards from.
     * @return a new WrapContentCardsListFragment, set up to load from the provided URL.
     */
    public static Fragment newInstance(String loadingUrl) {

        WrapContentCardsListFragment ret = new WrapContentCardsListFragment();
        Bundle args = new Bundle();

        // A null or empty URL is not stored, so the loader later falls back to an empty string.
        if (!TextUtils.isEmpty(loadingUrl))
            args.putString(LOADING_URL, loadingUrl);

        // Arguments are always set, so getArguments() is non-null when the loader reads the URL
        // from a fragment made by newInstance.
        ret.setArguments(args);

        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wrap_content_card_list, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.card_list_recycler_view);

        // Created with no cards; onDataAvailable supplies them later through setCards.
        cardsAdapter = new CardsRecyclerViewAdapter(getContext(), getActivity(), getAnalyticsMajorString());
        recyclerView.setAdapter(cardsAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }

    @Override
    protected void onDataAvailable(Node node) {
        LinkedList<Card> cardList = new LinkedList<>();
        // Reads the Card children of the Cards element in document order. For example, five Card
        // nodes with two marked hidden leave three cards in the list.
        for (Node card : node.getChildWithName("Cards").getChildrenWithName("Card")) {
            Card toAdd = new Card(card, getContext());
            if (!toAdd.hideCard) {
                cardList.add(toAdd);
            }
        }

        // The array is sized to the filtered list, so it holds exactly the visible cards.
        cardData = cardList.toArray(new Card[cardList.size()]);

        cardsAdapter.setCards(cardData);
        // setCards runs on the delivering thread, but the change notice is posted to the UI thread
        // so the RecyclerView updates only there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cardsAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Falls back to an empty string when no URL was stored in the arguments.
                return getArguments().getString(LOADING_URL, "");
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // A new map is built on each subscription; it stays empty unless preview mode is
                // on.
                HashMap<String, String> returnMap = new HashMap<>();
                   if (HiddenSettingsActivity.isInPreviewMode)
                    returnMap.put("preview", "true");
                return returnMap;
            }
        });
    }

}
