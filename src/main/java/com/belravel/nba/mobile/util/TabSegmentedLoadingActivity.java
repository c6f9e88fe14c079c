package com.belravel.nba.mobile.util;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.LoadingActivity;

import java.util.HashMap;

/**
 * A simple way to add a segmented control, with both horizontal swipe and tap, to a screen.
 */
public abstract class TabSegmentedLoadingActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {

    /**
     * Bundle key used to keep the selected tab across recreation.
     */
    private static final String BUNDLE_CURRENT_POSITION = "BUNDLE_CURRENT_POSITION";

    protected int currentPosition = 0; // this gets updated after every tab changes.
    /**
     * If startingPosition isn't -1, then loading the activity will go to the tab in the startingPosition.
     * This should only ever be a positive value or -1.
     */
    protected int startingPosition = -1;

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected FragmentStatePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tab index after recreation. It defaults to 0 when the key is absent.
            currentPosition = savedInstanceState.getInt(BUNDLE_CURRENT_POSITION, 0);
        }
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    /**
     * Save the currentPosition
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(BUNDLE_CURRENT_POSITION, currentPosition);
    }

    /**
     * @return the layout id for this activity.
     */
    protected int getLayoutId() {
        return R.layout.tab_segmented_activity;
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(getLayoutId());
        viewPager = (ViewPager) findViewById(R.id.tab_segmented_viewpager);

        // The listener always returns false, so it never consumes touches and swiping still pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {return false;}
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The position is stored before the ad and analytics refresh, so the analytics
                // getters read the newly selected tab.
                currentPosition = position;
                // This is where the current tab changes
                updateAd();
                // Flag as the analytics as ready again
                loadedAdobeExtraVarsReady(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });


        tabLayout = (TabLayout) findViewById(R.id.tab_segmented_tabs);

        // Tabs are built either here, right after the layout inflates, or in populate after the
        // web call, depending on createsTabsFromWebCall.
        if (!createsTabsFromWebCall()) {
            initTabs();
        }
    }

    /**
     * Each call fetches a new adapter from the child and replaces the previous one on the pager.
     */
    private void initTabs() {
        // every time, we might need an updated fragment pager adapter.
        adapter = getFragmentPagerAdapter();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // -1 keeps the pager's default first tab. Any other value scrolls to that tab with
        // animation.
        if (startingPosition > -1) {
            viewPager.setCurrentItem(startingPosition, true);
        }

        // fragments might not be loaded when child classes call their web calls, so pre-emptively load the adobe extra variables
        loadedAdobeExtraVarsReady();
    }

    @Override
    protected void populate() {
        super.populate();
        if (createsTabsFromWebCall()) {
            initTabs();
        }
    }

    /**
     * @return if true, then the child will create the tabs upon completion of the webcall. If false, it will create the tabs upon successful inflation of this layout.
     */
    protected abstract boolean createsTabsFromWebCall();

    /**
     * @return the FragmentStatePagerAdapter that is defined within the child.
     */
    protected abstract FragmentStatePagerAdapter getFragmentPagerAdapter();

    /*
     * Change the Analytics string for different pages of tabs.
     */
    @Override
    public String getAnalyticsMajorString() {
        if (adapter != null) {
            // The tab's fragment supplies the major string. A resource of 0 means none, and the
            // base string is used instead.
            YinzSupportFragment currentFragment = (YinzSupportFragment)adapter.getItem(currentPosition);
            int res = currentFragment.getAnalyticsMajorResource();
            if(res!=0)
                return getResources().getString(res);
            //otherwise, fall through to super
        }
        return super.getAnalyticsMajorString();
    }

    /*
     * Change the Analytics string for different pages of tabs.
     */
    @Override
    public String getAnalyticsMinorString() {
        if (adapter != null) {
            YinzSupportFragment currentFragment = (YinzSupportFragment)adapter.getItem(currentPosition);
            // The fragment's minor string is returned as is, with no fallback to the base once an
            // adapter exists.
            return currentFragment.getAnalyticsMinorString();
        }
        else return super.getAnalyticsMinorString();
    }



    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        // Returns a new empty map on every call.
        return new HashMap<>();
    }

}
