/*
 * Shows emoji categories from a manifest as tabs over a ViewPager, with one
 * EmojiRecyclerViewFragment per category. onCreate reads the config server URL from the launching
 * intent, points the recycler fragments at it, shows a first-launch dialog, builds the pager and
 * tabs with an empty adapter, and attaches a ManifestLoaderFragment. That loader's onPostExecute
 * callback fills the adapter and gives each tab custom icons. The manifest lives in a static field
 * that both the activity and its nested Adapter read, and it is carried across recreation through
 * the saved instance state.
 */
package com.belravel.nbamoji;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nbamoji.fragment.EmojiRecyclerViewFragment;
import com.belravel.nbamoji.fragment.ManifestLoaderFragment;
import com.belravel.nbamoji.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity to display emoji categories and each category's emojis.
 */
public class EmojiSelectionActivity extends YinzMenuActivity implements
        ManifestLoaderFragment.TaskCallbacks {

    /**
     * Key of the Intent extra which carries the config server url used to start the Activity.
     */
    public static final String EXTRA_CONFIG_SERVER_URL = "YinzEmoji Config Server URL";

    private static final String TAG_MANIFEST_LOADER_FRAGMENT = "Manifest Loader Fragment";
    private static final String SAVED_MANIFEST_KEY = "Saved Manifest Key";
    /**
     * Static so the nested Adapter can read it. It is null until onPostExecute sets it or onCreate
     * restores it from the bundle.
     */
    private static EmojiManifest savedManifest;
    /**
     * A new activity instance starts with this null, so onCreate takes it from the intent; if the
     * intent has no such extra, it stays null.
     */
    private String config_server_url;   // received from outside

    private TabLayout tabLayout;
    Adapter adapter;
    private ViewPager viewPager;

    private String dialog_positive_button = "OK";

    private static String SHARED_PREFERENCES_FILE_NAME = "Emoji Selection Activity Shared Preferences File Name";
    private static String PREFERENCES_LAUNCHED_BEFORE = "Emoji Selection Activity Preferences Launched Before";

    private AlertDialog dialog;

    private ManifestLoaderFragment manifestLoaderFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the manifest saved in onSaveInstanceState before any page or title is built
            // from it.
            savedManifest = (EmojiManifest) savedInstanceState.getSerializable(SAVED_MANIFEST_KEY);
        }
        /*
         * Take the config server url from the launching intent if it is not set yet
         */
        if (config_server_url == null) {
            if (getIntent().hasExtra (EXTRA_CONFIG_SERVER_URL)) {
                config_server_url = getIntent().getStringExtra(EXTRA_CONFIG_SERVER_URL);
            }
        }
        // Set before any EmojiRecyclerViewFragment is created. For a URL X it becomes
        // "X/Config/EmojiCategories/", with a trailing slash the loader URL below lacks.
        EmojiRecyclerViewFragment.BASE_URL = config_server_url + "/Config/EmojiCategories/";
        NetworkUtils.init(getApplication());

        setContentView(R.layout.emoji_selection_activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The empty click handler is enough, because the button closes the dialog and that fires
        // the dismiss listener.
        builder.setView(R.layout.onboarding_dialog).setPositiveButton(dialog_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether by button, back key or onDestroy, so any close
                // marks the app as launched before.
                SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PREFERENCES_LAUNCHED_BEFORE, true);
                editor.commit();
            }
        });


        SharedPreferences prefs =
                getSharedPreferences (
                        SHARED_PREFERENCES_FILE_NAME,
                        Context.MODE_PRIVATE
                );
        // The onboarding dialog shows on the first launch only; dismissing it records the launch.
        if (!prefs.getBoolean(PREFERENCES_LAUNCHED_BEFORE, false)) {
            showDialog();
        }

		/* Each tab at the top corresponds to one category of the manifest, and each page of the
		 * view pager is an EmojiRecyclerViewFragment displaying the emojis of that category.
		 */
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter starts with no fragments, so getCount is 0 and the pager requests no pages
        // before the manifest arrives.
        adapter = new Adapter(getSupportFragmentManager());
        /*
         * The fragments handed out by the adapter are built from the static field
         * {@link #savedManifest}, so a freshly created adapter needs no extra state.
         */
        viewPager.setAdapter(adapter);

        // init TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tab_view);
        tabLayout.setupWithViewPager(viewPager);
        // Swaps between the coloured and grey icons on selection changes. Tabs without a custom
        // view, which exist until onPostExecute sets one, are left alone.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_view_icon).setVisibility(View.VISIBLE);
                    tab.getCustomView().findViewById(R.id.tab_view_icon_grey).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                if (tab != null && tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_view_icon_grey).setVisibility(View.VISIBLE);
                    tab.getCustomView().findViewById(R.id.tab_view_icon).setVisibility(View.INVISIBLE);
                }
            }
        });

        /*
         * Reuse an existing manifest loader fragment if the fragment manager already has one,
         * otherwise create it and add it.
         */
        FragmentManager fm = getSupportFragmentManager();
        manifestLoaderFragment = (ManifestLoaderFragment) fm.findFragmentByTag(TAG_MANIFEST_LOADER_FRAGMENT);
        if (manifestLoaderFragment == null) {
            // Created only when the tag lookup finds nothing, so a recreated activity does not
            // start a second manifest load.
            manifestLoaderFragment = ManifestLoaderFragment.newInstance(config_server_url + "/Config/EmojiCategories");
            fm.beginTransaction().add(manifestLoaderFragment, TAG_MANIFEST_LOADER_FRAGMENT).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /*
         * Save the manifest; it is restored in {@link #onCreate}.
         */
        outState.putSerializable (SAVED_MANIFEST_KEY, savedManifest);
    }

    /**
     * Shows the onboarding dialog.
     */
    void showDialog() {
        // show() must come first, because AlertDialog creates its buttons only when shown and
        // getButton would return null before that.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here also fires the dismiss listener, so recreating the activity while the
        // dialog is up records the launch flag.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPostExecute(EmojiManifest manifest) {
        // Stored before the null check, so even a manifest without categories is kept and saved.
        savedManifest = manifest;
        if (manifest.categories == null) {
            return;
        }
        // Each category adds one fragment, so getCount ends equal to the number of categories, and
        // tab i matches category i.
        for (Category category : manifest.categories) {
            adapter.addFragment(EmojiRecyclerViewFragment.newInstance (category));
            adapter.notifyDataSetChanged();
        }
        // Re-setting the adapter makes the TabLayout rebuild one tab per page, titled by
        // getPageTitle.
        viewPager.setAdapter(adapter);

        // initialize custom tab views
        if (manifest.categories.size() < 2) {
            // With zero or one category the tab bar is hidden and no custom tab views are made;
            // for example, one category shows a single page with no tabs.
            tabLayout.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_view);
            tab.setTag(manifest.categories.get(i));
            // The selected icon goes into the coloured image and the unselected icon into the grey
            // one; the listener then toggles between them.
            Glide.with(this)
                    .load(manifest.categories.get(i).icon_android_selected)
                    .into((ImageView) tab.getCustomView().findViewById(R.id.tab_view_icon));
            Glide.with(this)
                    .load(manifest.categories.get(i).icon_android_unselected)
                    .into((ImageView) tab.getCustomView().findViewById(R.id.tab_view_icon_grey));
            // Sets the first visibility here, because the selection listener only reacts to later
            // changes.
            if (tab.isSelected()) {
                tab.getCustomView().findViewById(R.id.tab_view_icon).setVisibility(View.VISIBLE);
                tab.getCustomView().findViewById(R.id.tab_view_icon_grey).setVisibility(View.INVISIBLE);
            } else {
                tab.getCustomView().findViewById(R.id.tab_view_icon_grey).setVisibility(View.VISIBLE);
                tab.getCustomView().findViewById(R.id.tab_view_icon).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The mFragments list only supplies the page count; the pages themselves come from the static
     * manifest.
     */
    static class Adapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragments = new ArrayList<>();

        public Adapter (FragmentManager fm) {
            super (fm);
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        // builds a new fragment from the static manifest instead of returning mFragments.get (position)
        @Override
        public Fragment getItem(int position) {
            // Needs savedManifest to be non-null and position to be below its category count. Both
            // hold once onPostExecute has filled the adapter from that same manifest.
            return EmojiRecyclerViewFragment.newInstance (savedManifest.categories.get (position));
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle (int position) {
            // Gives the category name that setupWithViewPager uses as the tab text.
            return EmojiSelectionActivity.savedManifest.categories.get (position).name;
        }
    } // Adapter
}
