/*
 * Shows a newest-first feed of media items for the players the user chose as favorites. On each
 * resume it reloads the favorites from the file FavoritePlayerListActivity saves, clears the feed
 * and starts one media load per player. Each answer is merged into the shared mediaItems list,
 * skipping items already present, then re-sorted and pushed to the recycler adapter, so the feed
 * grows as answers arrive. The personalize button opens the favorites screen, and returning from
 * it runs onResume again with the new choice.
 */
package com.belravel.nba.mobile.personalization;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.personalization.data.FavoritePlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyFeedActivity extends YinzMenuActivity implements View.OnClickListener{
    private MediaRecyclerViewAdapter adapter;
    /**
     * Merged results from all player loads started by the latest resume; cleared at the start of
     * each onResume.
     */
    private ArrayList<MediaItem> mediaItems;
    private RecyclerView recyclerView;
    private LinearLayout personalizeButton;
    private ArrayList<FavoritePlayer> selectedFavorites;
    private Comparator<MediaItem> comparator;
    /**
     * Intent extra key for an optional screen title; when it is absent or empty, the activity
     * keeps its default title.
     */
    public static String EXTRA_NAME = "my feed activity title";
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent!= null){
            name = intent.getStringExtra(EXTRA_NAME);
        }

        setContentView(R.layout.my_feed_activity);

        //Set name from intent if exist
        if (name != null && !name.isEmpty()){
            this.setTitle(name);
        }


        personalizeButton = (LinearLayout) findViewById(R.id.personalize_feed_button);
        personalizeButton.setOnClickListener(this);

        adapter = new MediaRecyclerViewAdapter();

        mediaItems = new ArrayList<>();

        recyclerView = (RecyclerView)findViewById(R.id.media_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        // Newest first, because rhs is compared to lhs. Items without a dateObject sort last.
        comparator = new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem lhs, MediaItem rhs) {
                if (lhs.dateObject!=null && rhs.dateObject!=null)
                    return rhs.dateObject.compareTo(lhs.dateObject);
                if (lhs.dateObject!=null)
                    return -1;
                if (rhs.dateObject!=null)
                    return 1;
                return 0;
            }
        };

        ((TextView)findViewById(R.id.my_feed_subtext_lbl)).setText(getString(R.string.my_feed_subtext, getString(R.string.app_name)));


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the personalize button opens the favorites screen; other clicks go only to
        // super.onClick.
        if (v.getId() == personalizeButton.getId()){
            Intent intent = new Intent(this, FavoritePlayerListActivity.class);
            startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before reloading so that items from players no longer chosen don't linger.
        mediaItems.clear();
        FileInputStream fis = null;
        try {
            // Read here rather than in onCreate so changes saved by
            // FavoritePlayerListActivity.onPause show up when the user comes back, since that
            // onPause runs before this onResume.
            fis = openFileInput(FavoritePlayerListActivity.favPlayerFileName);
            ObjectInputStream is = new ObjectInputStream(fis);
            selectedFavorites = (ArrayList<FavoritePlayer>) is.readObject();
            is.close();
            fis.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            // A missing or unreadable file counts as no favorites, which fetchNewsItems shows as
            // an empty feed.
            selectedFavorites = new ArrayList<>();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }


        // No spinner when there is nothing to load, because no populateCallback would come to hide
        // it.
        if (selectedFavorites.size() > 0) {
            showSpinner();
        }
        fetchNewsItems();
    }

    private void fetchNewsItems() {
        int id = 0;
        // A new lock for each fetch, shared by every loader started in this call and used around
        // the re-sort.
        final Object lock = new Object();

        // With no favorites, the adapter gets the just-cleared list, which empties whatever an
        // earlier resume showed.
        if (selectedFavorites.size() == 0) {
            MediaItem[] array = mediaItems.toArray(new MediaItem[mediaItems.size()]);
            adapter.setItems(array);
            adapter.notifyDataSetChanged();
        }else {
            for (final FavoritePlayer favoritePlayer : selectedFavorites) {

                // Each loader gets its own id (0, 1, 2 for three favorites) and loads the
                // player-media path for that player's id.
                DataLoader loader = new DataLoader(id, this) {

                    @Override
                    protected String getLoadingId() {
                        return favoritePlayer.playerID;
                    }

                    @Override
                    protected int getLoadingPath() {
                        return R.string.LOADING_PATH_PLAYER_MEDIA;
                    }
                };

                DataLoader.LoadFunctionWrapper func = new DataLoader.LoadFunctionWrapper() {

                    @Override
                    public void loadJSONCallback(String jsonString) {

                    }

                    @Override
                    public void loadCallback(Node node) {
                        DLog.v("LOADER_TYPE_MEDIA loaded");

                        ArrayList<Node> mediaSections = node.getChildrenWithName("MediaSection");

                        for (Node section : mediaSections)
                        {
                            ArrayList<Node> items = section.getChildrenWithName("Item");
                            for(Node item : items)
                            {
                                MediaItem mediaItem = new MediaItem(item);
                                // Skips items already merged from another player's answer, as
                                // judged by MediaItem's equals.
                                if (!mediaItems.contains(mediaItem))
                                    mediaItems.add(mediaItem);
                            }
                        }
                        synchronized (lock){
                            // The whole list is re-sorted after each answer, so items from later
                            // answers fall into date order among the earlier ones.
                            Collections.sort(mediaItems,comparator);
                        }

                    }

                    @Override
                    public void populateCallback() {
                        // Takes a snapshot array of the list as merged so far. Every answer
                        // refreshes the adapter and calls hideSpinner, with both view updates
                        // posted to the UI thread.
                        MediaItem[] array = mediaItems.toArray(new MediaItem[mediaItems.size()]);
                        adapter.setItems(array);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideSpinner();
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                };

                loader.dispatchLoad(func, false);
                id++;
            }
        }
    }

    @Override
    protected String getAnalyticsMajorString() {
        return "MY_FEED";
    }
}
