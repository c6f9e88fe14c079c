/*
 * Drives a screen where the user picks filter values, saves them as named presets and sees the
 * matching media. onCreate reads the intent extras, loads the user's presets from the account
 * profile (fetching the USER segment first when none is stored) or from the local preset.json, and
 * restores the last selections from a serialized file. When the feed arrives, loadWithNode
 * collects the filters and suggested presets, and populate runs search, which hands the selections
 * and a summary string to the shared FilterMediaDisplayFragment. The preset fragment edits
 * filterData through the interface callbacks below; addPreset and removePreset save the list to
 * the account or to preset.json, and onDestroy saves filterData.
 */
package com.belravel.nba.mobile.media.filter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhl.gc1314.buf.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.media.filter.data.DeepClone;
import com.belravel.nba.mobile.media.filter.data.MediaFilter;
import com.belravel.nba.mobile.media.filter.data.Preset;
import com.belravel.nba.mobile.util.config.Config;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterMediaActivity extends LoadingActivity implements FilterMediaPresetFragment.SearchVideoInterface, FragmentManager.OnBackStackChangedListener, BelravelAccountManager.AccountRequestListener, FilterMediaDisplayFragment.VideoDisplayInterface {
    /**
     * Intent extra keys: the screen title and the key of this screen's bucket inside the account's
     * preset JSON.
     */
    public static String EXTRA_TITLE = "submenu activity extra title";
    public static String EXTRA_PRESET_BUCKET = "submenu activity extra presetButcket";
    public static final String EXTRA_PATH = "extra filter media path";

    /**
     * Private file holding filterData written by Java serialization in onDestroy and read back in
     * onCreate.
     */
    public static final String lastFilterSettings = "last_filter_settings";
    /**
     * Local preset store, a Gson JSON array, used only when account presets are not in use.
     */
    public final String jsonFilename = "preset.json";

    /**
     * Copy-on-write, so addPreset can remove entries while it iterates over the same list.
     */
    private CopyOnWriteArrayList<Preset> presets;
    /**
     * Presets offered by the feed; duplicates by equals are skipped when the feed is reloaded.
     */
    private CopyOnWriteArrayList<Preset> suggestedPresets;
    private ArrayList<MediaFilter> filters;
    private FilterMediaPresetFragment videoFilterFragment;
    /**
     * Argument for the next hideShowPresetBar call; flipped after each press of the preset button.
     */
    private boolean shouldShow = true;
    private MenuItem filterButton;
    private MenuItem presetButton;
    /**
     * Filter name mapped to the selected values in the order they were last added; shared with the
     * preset fragment and restored across launches.
     */
    private HashMap<String, LinkedList<String>> filterData;
    private HashMap<String, String> nameToQueryParam;
    /**
     * Key under which this screen's presets sit in the profile's JSON object, so several screens
     * can keep separate preset lists.
     */
    private String presetButcket;
    /**
     * Shared by addPreset and removePreset for the preset.json write.
     */
    FileOutputStream outputStream;
    /**
     * Optional feed path from EXTRA_PATH; when null the base class's loading URL is used.
     */
    private String mediaPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            Intent intent = getIntent();
            String title = intent.getStringExtra(EXTRA_TITLE);
            if (title != null) {
                setTitle(title);
            }
            presetButcket = intent.getStringExtra(EXTRA_PRESET_BUCKET);
            if (intent.hasExtra(EXTRA_PATH))
                mediaPath = intent.getStringExtra(EXTRA_PATH);
        }
        // The extras are read first so that mediaPath and presetButcket are already set for any
        // override the base class invokes during its own onCreate.
        super.onCreate(savedInstanceState);
        filters = new ArrayList<>();
        suggestedPresets = new CopyOnWriteArrayList<>();
        filterData = new HashMap<>();
        nameToQueryParam = new HashMap<>();


        //If accounts are enabled and its not aflapp read in presets from user accounts
        if (BelravelAccountManager.YC_ACCOUNT_ENABLED && !Config.isAFLApp()) {
            // A missing profile, missing preset string or empty preset string all lead to an
            // asynchronous fetch; onSuccess then parses it. Until then presets is null and becomes
            // the empty list further down.
            if (BelravelAccountManager.getStoredUserProfile() == null || BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets() == null || BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets().isEmpty()) {
                DLog.v("JSON", "calling get profile seg");
                BelravelAccountManager.getProfileSegment("USER", this);
            } else {
                parseVideoJson(presetButcket);
            }
        } else {
            //If accounts are not enabled use local presets
            try {
                // On first run the file does not exist, openFileInput throws
                // FileNotFoundException, the catch logs it and presets stays null.
                FileInputStream fis = openFileInput(jsonFilename);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                String json = sb.toString();
                Gson gson = new Gson();
                Type type = new TypeToken<CopyOnWriteArrayList<Preset>>() {
                }.getType();
                // Gson returns null for empty input, which the null check below also covers.
                presets = gson.fromJson(json, type);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Get previous filter settings
        FileInputStream fis = null;
        // With no saved file, the exception is logged and filterData keeps the empty map made
        // above.
        try {
            fis = openFileInput(lastFilterSettings);
            ObjectInputStream is = new ObjectInputStream(fis);
            filterData = (HashMap) is.readObject();
            is.close();
            fis.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Reached also when the stream constructor or readObject throws before the explicit
            // closes, so the file is not left open.
            closeQuietly(fis);
        }
        // Guarantees a non-null list for the fragment and for the preset callbacks, whichever load
        // path failed or is still pending.
        if (presets == null) {
            presets = new CopyOnWriteArrayList<>();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // parseVideoJson later replaces presets with a new list and pushes that one too.
        FilterMediaDisplayFragment.getInstance().setUserPresets(presets);
    }

    /**
     * Null-safe close that only logs a failure, for use in finally blocks.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //parse preset json from the users account
    private void parseVideoJson(String presetBucket) {
        // The profile string is one JSON object keyed by bucket, e.g. {"a":[...],"b":[...]}; with
        // bucket "a" only the first array becomes presets. A missing bucket key makes getJSONArray
        // throw, and presets is then left unchanged.
        String jsonString = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray object = jsonObject.getJSONArray(presetBucket);
            Type type = new TypeToken<CopyOnWriteArrayList<Preset>>() {}.getType();
            presets = gson.fromJson(object.toString(), type);
            FilterMediaDisplayFragment.getInstance().setUserPresets(presets);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(R.layout.filter_video_activity);
        // A recreated activity already holds the display fragment.
        if (!FilterMediaDisplayFragment.getInstance().isAdded())
            getSupportFragmentManager().beginTransaction().add(R.id.filter_video_fragment_container, FilterMediaDisplayFragment.getInstance()).commit();
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_FILTER_MEDIA;
    }

    @Override
    protected String getLoadingUrl() {
        // Without an EXTRA_PATH extra, the feed is the one at LOADING_PATH_FILTER_MEDIA.
        return mediaPath == null ? super.getLoadingUrl() : BaseConfig.getBaseUrl(getOverrideLeagueString()) + mediaPath;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Reloading the same feed adds nothing twice because new filters and presets are checked
        // with contains before adding.
        super.loadWithNode(node);

        //Add filters. Filters are used when getting content based on the search results
        Node filtersParent = node.getChildWithName("Filters");
        ArrayList<Node> filterArray = filtersParent.getChildrenWithName("Filter");
        for (Node filterNode : filterArray) {
            MediaFilter newFilter = new MediaFilter(filterNode);
            if (!filters.contains(newFilter)) {
                filters.add(newFilter);
                // Feeds getQueryParamForName; a later filter with an equal MediaFilter but a new
                // query parameter is not stored.
                nameToQueryParam.put(newFilter.name, newFilter.queryParameter);
            }
        }

        //Add suggested presets
        Node presetParent = node.getChildWithName("SuggestedPresets");
        ArrayList<Node> presetArray = presetParent.getChildrenWithName("Preset");
        for (Node suggestedNode : presetArray) {
            // A suggested preset is built from its Name attribute and its nested Filters node.
            Preset newPreset = new Preset(suggestedNode.getAttributeWithName("Name"), suggestedNode.getChildWithName("Filters"));
            if (!suggestedPresets.contains(newPreset)) {
                suggestedPresets.add(newPreset);
            }
        }
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        // A reload searches filterData again, which a chosen preset is not in, and emptied the list.
        return false;
    }

    @Override
    protected void populate() {
        super.populate();
        if (FilterMediaDisplayFragment.getInstance() != null) {
            search(false);
        }
        // Runs on every populate, so the display fragment gets the suggested presets gathered by
        // loadWithNode.
        FilterMediaDisplayFragment.getInstance().setSuggestedPresets(suggestedPresets);
    }

    @Override
    public void search(boolean popBackStack) {

        //Update search text based on preset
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
        FilterMediaDisplayFragment.getInstance().setData(filterData, builder.toString());
        // true when called from the preset fragment, whose back-stack entry is then closed.
        if (popBackStack)
            getSupportFragmentManager().popBackStack();
    }

    @Override
    public void filterDataAdd(String name, String value) {
        if (!filterData.containsKey(name)) {
            filterData.put(name, new LinkedList<String>());
        } else if (filterData.get(name).contains(value)) {
            filterData.get(name).remove(value);
        }
        filterData.get(name).add(value);
    }

    @Override
    public boolean filterDataContains(String name, String value) {
        // The double negation is just containsKey, so an unknown name returns false instead of
        // failing on a null list.
        return !(!filterData.containsKey(name)) && filterData.get(name).contains(value);
    }

    @Override
    public void filterDataRemove(String name, String value) {
        // An unknown name is ignored; removing the last value leaves an empty list, which
        // addPreset strips when saving.
        if (filterData.containsKey(name)) {
            filterData.get(name).remove(value);
        }
    }

    @Override
    public CopyOnWriteArrayList<Preset> getPresets() {
        // Returns the live list, so callers see later adds and removals.
        return presets;
    }

    @Override
    public void addPreset(String name) {
        //If a preset with that name already exits, remove it
        for (Preset pair : presets) {
            if (pair.name.equals(name)) {
                presets.remove(pair);
            }
        }

        // The preset gets its own map from DeepClone rather than filterData itself, and types with
        // no values are dropped, e.g. {team:[], year:[x]} is saved as {year:[x]}.
        HashMap<String, LinkedList<String>> copy = DeepClone.deepClone(filterData);
        Iterator<Map.Entry<String, LinkedList<String>>> it = copy.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LinkedList<String>> entry = it.next();
            if (entry.getValue().size() == 0) {
                it.remove();
            }
        }
        presets.add(new Preset(name, copy));
        FilterMediaDisplayFragment.getInstance().setUserPresets(presets);
        //If accounts are enabled initate a call to update the users Json
        if (BelravelAccountManager.YC_ACCOUNT_ENABLED && !Config.isAFLApp()) {
            updateJson();
        } else {
            //Write the file to local storage
            Gson gson = new Gson();
            String jsonString = gson.toJson(presets);
            try {
                outputStream = openFileOutput(jsonFilename, Context.MODE_PRIVATE);
                outputStream.write(jsonString.getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(outputStream);
            }
        }
    }

    @Override
    public void removePreset(int position) {
        // The position must be within the list; CopyOnWriteArrayList.remove throws
        // IndexOutOfBoundsException otherwise.
        presets.remove(position);
        FilterMediaDisplayFragment.getInstance().setUserPresets(presets);

        //IF accounts are enabled intiate a call to update the users Json too
        if (BelravelAccountManager.YC_ACCOUNT_ENABLED && !Config.isAFLApp()) {
            updateJson();
        } else {
            //Write the file to local storage
            Gson gson = new Gson();
            String jsonString = gson.toJson(presets);
            try {
                outputStream = openFileOutput(jsonFilename, Context.MODE_PRIVATE);
                outputStream.write(jsonString.getBytes());
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(outputStream);
            }
        }
    }

    @Override
    public void filterClear() {
        // Only the in-memory selections are cleared; the saved file is rewritten on destroy.
        filterData.clear();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_video_activity, menu);
        filterButton = menu.findItem(R.id.filter_button);
        presetButton = menu.findItem(R.id.preset_button);
        // The icon is wrapped and mutated before tinting so the tint stays on this instance and
        // does not reach other users of the same drawable state.
        Drawable filterIcon = filterButton.getIcon();
        if (filterIcon != null) {
            filterIcon = DrawableCompat.wrap(filterIcon);
            DrawableCompat.setTint(filterIcon.mutate(), ContextCompat.getColor(this, R.color.filter_bar_icon_tint));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_button) {
            // The preset fragment receives the current filters and the live filterData map it
            // edits through the callbacks.
            videoFilterFragment = FilterMediaPresetFragment.getInstance(filters, filterData);
            if (!videoFilterFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .setCustomAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                        .add(R.id.filter_video_fragment_container, videoFilterFragment).commit();
            }
            // Both buttons flip here, and flip again on each back-stack change in
            // onBackStackChanged.
            filterButton.setVisible(!filterButton.isVisible());
            presetButton.setVisible(!presetButton.isVisible());
        } else if (item.getItemId() == R.id.preset_button) {
            videoFilterFragment.hideShowPresetBar(shouldShow);
            shouldShow = !shouldShow;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.androidOnBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        filterButton.setVisible(!filterButton.isVisible());
        presetButton.setVisible(!presetButton.isVisible());
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_tagged_media;
    }

    @Override
    protected void onDestroy() {
        // Saved on every destroy so onCreate can restore the same selections next time;
        // MODE_PRIVATE replaces the previous file.
        super.onDestroy();
        FileOutputStream fos = null;
        try {
            fos = openFileOutput(lastFilterSettings, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(filterData);
            os.close();
            fos.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }


    /**
     * Sends the presets to the USER segment as filter_presets, a JSON string of the form
     * {bucket: [presets], other buckets...}. parseVideoJson reads back under the bucket's key. A
     * stored user profile is required.
     */
    public void updateJson() {
        Gson gson = new Gson();
        String bigJsonString = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
        try {
            // An empty profile starts a new object; the other buckets are kept as they are.
            JSONObject jsonObject = TextUtils.isEmpty(bigJsonString) ? new JSONObject() : new JSONObject(bigJsonString);
            ArrayList<KeyValuePair> arrayList = new ArrayList<>();
            // Only this bucket's array is replaced, e.g. {"a":[p1],"b":[p2]} with bucket "a" and
            // presets [p3] becomes {"a":[p3],"b":[p2]}.
            jsonObject.put(presetButcket, new JSONArray(gson.toJson(presets)));
            arrayList.add(new KeyValuePair("filter_presets", jsonObject.toString()));
            // The result comes back to onSuccess or onFailure on this activity.
            BelravelAccountManager.updateProfileSegment("USER", arrayList, this);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(AccountRequestType type, Object extra) {
        // GET_PROFILE_SEGMENT answers the fetch started in onCreate; parsing runs only when the
        // profile now holds a preset string.
        switch (type) {
            //If successfully retrieved a users preset, parse the json and update the UI accordingly.
            case GET_PROFILE_SEGMENT:
                String string = BelravelAccountManager.getStoredUserProfile().getVideoFilterPresets();
                if (string != null) {
                    parseVideoJson(presetButcket);
                }
                break;

            case UPDATE_PROFILE_SEGMENT:
                DLog.v("JSON", "It worked!");
                break;
        }
    }

    @Override
    public void onFailure(AccountRequestType type, int response_code, SSOErrorResponse response) {
        switch (type) {
        }
    }

    //Refresh the filtered results
    @Override
    public void onRefresh() {
        refresh(false, false);
    }

    /**
     * Returns the query param for a given filter name, or an empty string if there is none
     */
    @Override
    public String getQueryParamForName(String name) {
        // Names are known only after loadWithNode has run, so before that, or for an unknown name,
        // the result is "" rather than null.
        return nameToQueryParam.containsKey(name) ? nameToQueryParam.get(name) : "";
    }


}
