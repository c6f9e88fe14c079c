/*
 * Shows a list of media items narrowed by filter values the user picks, and keeps named presets of
 * those picks in the user's stored profile. onCreate reads the presets for the bucket named in the
 * intent, fetching the USER profile segment first when none are stored, and restores the last
 * selection from a private file that onDestroy writes back. loadWithNode collects the available
 * filters and the media data. search then matches that data against filterData, sorts the matches
 * newest first and hands them, with a text summary, to the shared display fragment. The filter
 * fragment is pushed onto the back stack from the menu, edits filterData through the interface
 * callbacks and calls search, and each back stack change flips which menu button is visible.
 * Adding or removing a preset rewrites this bucket's entry in the profile JSON and sends it with
 * updateProfileSegment.
 */
package com.belravel.nba.mobile.media.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.video.data.DeepClone;
import com.belravel.nba.mobile.media.video.data.VideoFilter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterVideoActivity extends LoadingActivity implements FilterVideoFilterFragment.SearchVideoInterface,
        FragmentManager.OnBackStackChangedListener, BelravelAccountManager.AccountRequestListener, FilterVideoDisplayFragment.VideoRefreshListener {

    private FilterVideoFilterFragment videoFilterFragment;
    private MediaData data;
    /**
     * Maps a filter name to its selected values. A name can map to an empty list, which search
     * treats as no restriction. This map is passed to the filter fragment when it is opened.
     */
    private HashMap<String, LinkedList<String>> filterData;
    private ArrayList<MediaItem> filteredItems;
    private ArrayList<VideoFilter> filters;
    /**
     * Named selections for the current bucket, parsed from the profile JSON and serialized back by
     * updateJson. It stays the empty list from onCreate if parsing fails or the profile segment
     * has not arrived yet.
     */
    private ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets;
    private MenuItem filterButton;
    private MenuItem presetButton;
    private Comparator<MediaItem> comparator;

    /**
     * Name of the private file holding the serialized filterData between runs.
     */
    public static final String lastFilterSettings = "last_filter_settings";

    public static String EXTRA_TITLE = "submenu activity extra title";
    public static String EXTRA_PRESET_BUCKET = "submenu activity extra presetButcket";

    private boolean shouldShow = true;
    /**
     * Key of this screen's preset array inside the stored preset JSON object, read from
     * EXTRA_PRESET_BUCKET. It is used both when reading and when writing presets.
     */
    private String presetButcket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filters = new ArrayList<>();
        filteredItems = new ArrayList<>();
        presets = new ArrayList<>();
        filterData = new HashMap<>();

        if (getIntent() != null) {
            Intent intent = getIntent();
            final String title = intent.getStringExtra(EXTRA_TITLE);
            if (title != null){
                setTitle(title);
            }
            presetButcket = intent.getStringExtra(EXTRA_PRESET_BUCKET);
        }

        // With no stored presets, the USER segment is requested and onSuccess parses it once it
        // arrives; otherwise the stored string is parsed at once.
        if (BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() == null || BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets().isEmpty()) {
            DLog.v("JSON", "calling get profile seg");
            BelravelAccountManager.getProfileSegment("USER", this);
        } else {
            parseVideoJson(presetButcket);
        }

        // Restores the last selection. filterData is replaced only when readObject succeeds, so a
        // missing or unreadable file leaves the empty map created above.
        try {
            FileInputStream fis = openFileInput(lastFilterSettings);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                filterData = (HashMap) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Sorts newest first when both items are dated. If o1 is undated and o2 is dated, the
        // result is 1 - 0 = 1, so o1 goes later; two undated items give 0.
        comparator = new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                if(o1.dateObject != null && o2.dateObject != null) {
                    return o2.dateObject.compareTo(o1.dateObject);
                }
                else{
                    // Undated items go after dated ones.
                    return (o1.dateObject == null ? 1 : 0) - (o2.dateObject == null ? 1 : 0);
                }
            }
        };
    }

    /**
     * Reads the array stored under the bucket key and lets Gson turn it into name/selection pairs
     * that replace presets. A missing bucket key or invalid JSON raises JSONException, which is
     * caught, and presets keeps its previous value.
     */
    private void parseVideoJson(String presetButcket) {
        String jsonString = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray object = jsonObject.getJSONArray(presetButcket);
            this.presets = gson.fromJson(object.toString(), new TypeToken<ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.filter_video_activity);

        // The display fragment is the base layer of the container. The filter fragment is added on
        // top of it through the back stack. A recreated activity already holds the display fragment.
        if (!FilterVideoDisplayFragment.getInstance().isAdded())
            getSupportFragmentManager().beginTransaction().add(R.id.filter_video_fragment_container, FilterVideoDisplayFragment.getInstance()).commit();

    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_FILTER_VIDEO;
    }

    @Override
    protected void loadWithNode(Node node) {
        super.loadWithNode(node);

        // Each Filter child under Filters becomes a VideoFilter appended to filters, which is the
        // list the filter fragment is built from.
        for (Node filterNode : node.getChildWithName("Filters").getChildrenWithName("Filter"))
        {
            filters.add(new VideoFilter(filterNode));
        }
        // search iterates this data as groups of items.
        data = new MediaData(node);
    }

    @Override
    protected void populate() {
        super.populate();
        // Runs a search without popping the back stack once loading finishes, so the restored
        // selection is applied to the freshly loaded items.
        if (FilterVideoDisplayFragment.getInstance() != null) {
            search(false);
        }

    }

    /**
     * Keeps an item only when, for every filter name that has selected values, the item has that
     * name and shares at least one value with it. For example, {team:[A,B], type:[]} keeps an item
     * whose team values include B whatever its type, and drops an item with no team entry.
     */
    @Override
    public void search(boolean popBackStack) {
        filteredItems.clear();
        for (MediaGroup group : data) {
            for (MediaItem item : group) {
                boolean matches = true;
                for (String key : filterData.keySet()) {
                    // A key with values must match at least one of them
                    if (filterData.get(key).size() != 0) {
                        if (item.filterItems.containsKey(key)) {
                            boolean contains = false;
                            for (String value : filterData.get(key)) {
                                if (item.filterItems.get(key).contains(value)) {
                                    contains = true;
                                    break;
                                }
                            }
                            if (contains) {
                                continue;
                            } else {
                                matches = false;
                                break;
                            }
                        } else {
                            matches = false;
                            break;
                        }
                    }
                }
                if (matches) {
                    filteredItems.add(item);
                }

            }
        }
        Collections.sort(filteredItems, comparator);

        // Builds the description. Within one filter name the values are joined by ", ", and i
        // counts positions so no separator follows a name's last value. The order across names
        // follows HashMap iteration.
        StringBuilder builder = new StringBuilder();
        int i = 1;
        for (String filterType : filterData.keySet()) {
            for (String filterKeyword : filterData.get(filterType)) {
                builder.append(filterKeyword);
                if (i < filterData.get(filterType).size()) {
                    builder.append(", ");
                }
                i++;
            }
            i = 1;
        }
        FilterVideoDisplayFragment.getInstance().setData(filteredItems.toArray(new MediaItem[filteredItems.size()]), builder.toString());
        // search is called with true from the filter fragment, so the filter screen closes and the
        // display is shown again.
        if (popBackStack)
            getSupportFragmentManager().popBackStack();
    }

    /**
     * Ensures a list exists for name, then appends value. An equal entry is removed first, so each
     * value appears once and a repeated add moves it to the end.
     */
    @Override
    public void filterDataAdd(String name, String value) {
        if (!filterData.containsKey(name)) {
            filterData.put(name, new LinkedList<String>());
        } else { // If list contains value
            if (filterData.get(name).contains(value)) {
                filterData.get(name).remove(value);
            }
        }
        filterData.get(name).add(value);
    }

    @Override
    public boolean filterDataContains(String name, String value) {
        return filterData.containsKey(name) && filterData.get(name).contains(value);
    }

    /**
     * Leaves the list in place even when it becomes empty. search ignores empty lists, and
     * addPreset drops them from what it saves.
     */
    @Override
    public void filterDataRemove(String name, String value) {
        if (filterData.containsKey(name)) {
            filterData.get(name).remove(value);
        }
    }

    @Override
    public ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> getPresets() {
        return presets;
    }

    /**
     * Saving under an existing name replaces it, because every preset with that name is removed
     * first. The copy of filterData has its empty lists removed, so saving "Home" with {team:[A],
     * type:[]} stores {team:[A]}.
     */
    @Override
    public void addPreset(String name) {
        Iterator<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presetIterator = presets.iterator();
        while (presetIterator.hasNext()) {
            if (presetIterator.next().getKey().equals(name)) {
                presetIterator.remove();
            }
        }
        HashMap<String, LinkedList<String>> copy = DeepClone.deepClone(filterData);
        Iterator<Map.Entry<String, LinkedList<String>>> it = copy.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LinkedList<String>> entry = it.next();
            if (entry.getValue().size() == 0) {
                it.remove();
            }
        }
        presets.add(new VideoKeyValuePair<>(name, copy));
        updateJson();
    }

    @Override
    public void removePreset(int position) {
        // position indexes presets, and ArrayList.remove throws IndexOutOfBoundsException when it
        // is out of range.
        presets.remove(position);
        updateJson();
    }

    @Override
    public void filterClear() {
        // Only the selection is emptied; the list updates on the next search.
        filterData.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_video_activity, menu);
        filterButton = menu.findItem(R.id.filter_button);
        presetButton = menu.findItem(R.id.preset_button);
        // The preset button is titled with the clear text in the team secondary colour, and
        // selecting it clears the filter fragment.
        SpannableString s = new SpannableString(getResources().getString(R.string.filter_video_clear));
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.team_secondary)), 0, s.length(), 0);
        presetButton.setTitle(s);

        Drawable filterIcon = filterButton.getIcon();

        if (filterIcon != null) {
            // The drawable is wrapped and mutated before tinting, so the tint does not reach other
            // users of the same drawable state.
            filterIcon = DrawableCompat.wrap(filterIcon);
            filterIcon = filterIcon.mutate();
            DrawableCompat.setTint(filterIcon, ContextCompat.getColor(this, R.color.primary_text));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.filter_button) {

            // The filter fragment is added over the display fragment with a back stack entry, so
            // back removes it and onBackStackChanged fires.
            videoFilterFragment = FilterVideoFilterFragment.getInstance(filters, filterData);
            getSupportFragmentManager().beginTransaction().addToBackStack(null) // If they're clicking the filter button, it's on the main screen
                    .setCustomAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                    .add(R.id.filter_video_fragment_container, videoFilterFragment).commit();
        } else if (item.getItemId() == R.id.preset_button) {
            // Acts on the fragment stored by the filter-button branch above.
            videoFilterFragment.clear();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.androidOnBackPressed();
    }

    /**
     * Toggle the filter and preset buttons
     */
    @Override
    public void onBackStackChanged() {
        // The buttons are flipped, not set from the stack depth, so every push and every pop must
        // change the stack exactly once to keep them matching the screen shown.
        filterButton.setVisible(!filterButton.isVisible());
        presetButton.setVisible(!presetButton.isVisible());
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_tagged_media;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Writes the selection that onCreate reads back. MODE_PRIVATE replaces the file's earlier
        // contents, and a failure is only logged.
        try {
            FileOutputStream fos = openFileOutput(lastFilterSettings, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(filterData);
                os.close();
            } finally {
                fos.close();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The value sent as "filter_presets" is the stored preset object with this bucket's entry
     * replaced by the current preset list. If the stored profile string is not valid JSON, nothing is sent.
     */
    public void updateJson() {
        Gson gson = new Gson();
        String bigJsonString = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        try {
            // A null or empty stored string starts from an empty object, so the first preset
            // creates the structure.
            JSONObject jsonObject = bigJsonString == null || bigJsonString.isEmpty() ? new JSONObject() : new JSONObject(bigJsonString);
            jsonObject.remove(presetButcket);
            ArrayList<KeyValuePair> arrayList = new ArrayList<KeyValuePair>();
            // presets is serialized with Gson and parsed into a JSONArray, so it nests as an array
            // and not as a quoted string.
            jsonObject.put(presetButcket, new JSONArray(gson.toJson(presets)));
            arrayList.add(new KeyValuePair("filter_presets", jsonObject.toString()));
            BelravelAccountManager.updateProfileSegment("USER", arrayList, this);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(AccountRequestType type, Object extra) {
        switch (type) {
            // When the stored profile still has no preset string, presets stays as it is.
            case GET_PROFILE_SEGMENT: {
                String string = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
                if (string != null) {
                    parseVideoJson(presetButcket);
                }
                break;
            }
            case UPDATE_PROFILE_SEGMENT: {
                DLog.v("JSON", "It worked!");
                break;
            }
        }
    }

    @Override
    public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse response) {
        switch (type) {

        }
    }

    @Override
    public void onRefresh() {
        // The display fragment calls this on a swipe, and the call is handed to the base class
        // refresh.
        refresh(false, false);
    }
}
