/*
 * Supplies the pages of the home screen's tab pager, one fragment per filter-bar tab. getItem
 * picks the fragment class from the tab's list_type and passes the tab's path wherever that
 * fragment takes one. FragmentStatePagerAdapter calls getItem whenever a page must be created. Tab
 * types without a case get DefaultFragment, which just shows the tab's title.
 */
package com.belravel.nba.mobile.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.mobile.home.data.FilterBarTab;

import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<FilterBarTab> tabs;
    Context context;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<FilterBarTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be a valid index into tabs, and the pager only asks for positions below
        // getCount.
        FilterBarTab currentTab = tabs.get(position);
        Fragment ret;
        switch (currentTab.list_type){
            case WEBSITE:
                ret = HomeWebsiteFragment.newInstance(currentTab.path);
                break;
            case MEDIA:
                ret = HomeMediaListFragment.newInstance(currentTab.path);
                break;
            // Cards tabs use "HOME" as the analytics name and leave event appending off.
            case CARDS:
                ret = CardsListFragment.newInstance(currentTab.path, "HOME");
                break;
            case TWITTER:
                ret = new HomeTwitterFragment();
                break;
            case HIGHLIGHTS:
                ret = HomeHighlightsFragment.newInstance();
                break;
            // Schedule and scores pages take NBAHomeFragment.GAMES_INLINE_ADS_DISABLED and the
            // "HOME" name, and neither uses the tab path.
            case SCHEDULE:
                ret = HomeGamesFragment.newInstance("HOME", NBAHomeFragment.GAMES_INLINE_ADS_DISABLED);
                break;
            case SCORES:
                ret = HomeScoreFragment.newInstance("HOME", NBAHomeFragment.GAMES_INLINE_ADS_DISABLED);
                break;
            case LIVE:
                ret = LiveCamerasFragment.newInstance(currentTab.path);
                break;
            case EVENTS:
                ret = EventCardsListFragment.newInstance(currentTab.path);
                break;
            default:
                ret = DefaultFragment.newInstance(currentTab);
        }
        return ret;
    }

    @Override
    public int getCount() {
        // A null tab list gives an empty pager rather than an exception.
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getCount, this expects tabs to be non-null.
        return tabs.get(position).title;
    }

    /**
     * This is a placeholder page that shows only the title of a tab type the switch does not
     * handle.
     */
    public static class DefaultFragment extends YinzSupportFragment {

        TextView titleView;

        /**
         * The constructor is public and takes no arguments because Android recreates fragments
         * through it, passing data only through the arguments Bundle.
         */
        public DefaultFragment(){ }

        public static DefaultFragment newInstance(FilterBarTab tab){
            DefaultFragment ret = new DefaultFragment();
            Bundle args = new Bundle();
            args.putString("tab", tab.title);
            ret.setArguments(args);
            return ret;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);

            titleView = (TextView) v.findViewById(R.id.test_text_view);
            // The title comes from the "tab" argument that newInstance sets, so this fragment must
            // be built through newInstance.
            titleView.setText(getArguments().getString("tab"));
            return v;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.aahome_test_frag;
        }

    }

}
