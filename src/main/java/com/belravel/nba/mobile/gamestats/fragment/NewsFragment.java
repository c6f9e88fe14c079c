/*
 * Shows a game's media feed as a list that can be filtered by media type, and sends one analytics
 * event when the page is both seen and loaded. loadWithNode stores the parsed node as MediaData.
 * populate, when called with this TYPE, then builds one row list per SelectedType and shows the
 * current one through selectType. Filter tabs built from the data's buttons carry their type as
 * the view tag, so onClick routes taps back into selectType. The isSeen and isLoaded flags are set
 * by two separate callbacks, so both call reportIfConditionsMet, which does nothing until both are
 * true.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.MediaActivity.SelectedType;
import com.belravel.nba.mobile.media.data.ButtonData;
import com.belravel.nba.mobile.media.data.ButtonItem;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsFragment extends GameLoadingFragment<MediaData> {
    /**
     * Bundle key for the BoxState read back in onCreate; that state picks which analytics event is
     * sent.
     */
    private static final String ARG_GAME_STATE = "game state variable";
    /**
     * Passed to the base constructor and checked in loadWithNode and populate, so only callbacks
     * for this load type are handled here.
     */
    public static final int TYPE = 10;
    public static final String TAG = NewsFragment.class.getSimpleName();
    /**
     * Held only between onAttach and onDetach; reportIfConditionsMet reads the application context
     * from it and skips reporting while it is null.
     */
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Stores the game id and box state in the arguments so the framework can recreate the fragment
     * with them; a null state means no analytics event is ever sent.
     */
    public static Fragment newInstance(String gameId, BoxScoreData.BoxState state) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_GAME_ID", gameId);
        args.putSerializable(ARG_GAME_STATE, state);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NewsFragment() {
        super(TYPE);
    }

    /**
     * Filled in onCreateView and cleared through unbinder in onDestroyView, so these views are
     * only usable while the view exists.
     */
    @BindView(R.id.media_list) RecyclerView recyclerView;
    @BindView(R.id.media_filter_button_frame) LinearLayout listFilterButtonFrame;
    @BindView(R.id.media_listview) ListView listView;
    @BindView(R.id.media_filter_bar_group) View mediaFilterBarGroup;
    @BindView(R.id.media_spacer) View mediaSpacer;

    private MediaRecyclerViewAdapter adapter;
    /**
     * Row lists per filter, replaced wholesale on each populate; selectType hands the matching
     * list to the adapter.
     */
    private HashMap<SelectedType, ArrayList<MediaRow>> rows;
    /**
     * Current filter, reset to ALL whenever the view is recreated and reapplied at the end of
     * populate.
     */
    private SelectedType selectedType;
    /**
     * Tab views in button order; setButtonSelection walks them to mark the one whose tag matches
     * selectedType.
     */
    private ArrayList<View> listFilterButtons;
    private Unbinder unbinder;

    /**
     * Set once the page has been shown; together with isLoaded it gates analytics reporting.
     */
    private boolean isSeen;
    private boolean isLoaded;

    private BoxState state;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = (BoxState)getArguments().getSerializable(ARG_GAME_STATE);
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_MATCH_MEDIA;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibileToUser) {
        super.setUserVisibleHint(isVisibileToUser);
        // Runs on every return to the page, so once data has loaded, each later visit can send the
        // event again.
        if(isVisibileToUser) {
            isSeen = true;
            reportIfConditionsMet();
        }
    }

    @Override
    protected void loadWithNode(int type, Node node)
    {
        if (type == TYPE)
        {
            setData(new MediaData(node));
            // isLoaded is set only when the data just stored can be read back.
            if(getData() != null){
                isLoaded = true;
                reportIfConditionsMet();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_activity, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A recreated view always starts on the all-items filter rather than the last one chosen.
        selectedType = SelectedType.ALL;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    protected void populate(int type) {
        super.populate(type);
        if(type == TYPE) {
            final MediaData data = getData();
            if (data != null) {
                // Kept across view recreations; inflateTabs clears it before refilling, so tabs
                // from an old view are dropped.
                if (listFilterButtons == null) {
                    listFilterButtons = new ArrayList<View>();
                }
                // Both views come from the same layout; this screen uses the RecyclerView and
                // keeps the ListView hidden.
                recyclerView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                // A fresh adapter per populate, so selectType always works on the lists built in
                // this pass.
                adapter = new MediaRecyclerViewAdapter();

                if (Config.isTABLET) {
                    // Tablets use a grid one column narrower than the home screen's span count;
                    // for example, a count of 4 gives 3 columns.
                    int spanCount = (getResources().getInteger(R.integer.home_screen_span_count)-1);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(layoutManager);
                }
                recyclerView.setAdapter(adapter);

                // Each filter first gets an empty list; the lists built below replace these
                // entries.
                rows = new HashMap<SelectedType, ArrayList<MediaRow>>();
                rows.put(SelectedType.ALL, new ArrayList<MediaRow>());
                rows.put(SelectedType.AUDIO, new ArrayList<MediaRow>());
                rows.put(SelectedType.BLOGS, new ArrayList<MediaRow>());
                rows.put(SelectedType.NEWS, new ArrayList<MediaRow>());
                rows.put(SelectedType.PHOTOS, new ArrayList<MediaRow>());
                rows.put(SelectedType.VIDEO, new ArrayList<MediaRow>());

                // A parent that implements LoadingCompleteListener is told loading finished, keyed
                // by the class simple name, which is the same string as TAG; this happens only
                // when data is present.
                Fragment fragment = getParentFragment();
                if(fragment != null && fragment instanceof LoadingCompleteListener){
                    ((LoadingCompleteListener)fragment).onLoadingComplete(NewsFragment.class.getSimpleName());
                }

                //build the filter tabs only once
                if (listFilterButtonFrame.getChildCount() == 0) {
                    // The frame is empty on a new view, so tabs are rebuilt after each view
                    // recreation but not on repeated populate calls for the same view.
                    inflateTabs(data.buttons);
                }

                DLog.v("Data buttons size = "+data.buttons.size());

                // With two or fewer buttons, the filter bar and its spacer are hidden; for
                // example, two buttons show no bar and three show it.
                if (data.buttons.size() <= 2 ) {
                    mediaFilterBarGroup.setVisibility(View.GONE);
                    mediaSpacer.setVisibility(View.GONE);
                } else {
                    mediaFilterBarGroup.setVisibility(View.VISIBLE);
                    mediaSpacer.setVisibility(View.VISIBLE);
                }

                ArrayList<MediaRow> rowsAll = new ArrayList<>();
                ArrayList<MediaRow> rowsNews = new ArrayList<>();
                ArrayList<MediaRow> rowsAudio = new ArrayList<>();
                ArrayList<MediaRow> rowsPhotos = new ArrayList<>();
                ArrayList<MediaRow> rowsVideos = new ArrayList<>();
                ArrayList<MediaRow> rowsBlogs = new ArrayList<>();

                // Each group adds a header row followed by one row per item, so items stay under
                // their group's header in every list.
                for (MediaGroup group : data) {
                    MediaRow row = new MediaRow(group);
                    // A group header goes into the all list only when at least one flag is set;
                    // its items are added below either way.
                    if (group.hasAudio | group.hasBlogs | group.hasNews | group.hasPhotos | group.hasVideo) {
                        rowsAll.add(row);
                    }

                    // The header is copied into each filter whose flag is set, so a group flagged
                    // for news and video heads both lists.
                    if (group.hasAudio) {
                        rowsAudio.add(row);
                    }
                    if (group.hasBlogs) {
                        rowsBlogs.add(row);
                    }
                    if (group.hasNews) {
                        rowsNews.add(row);
                    }
                    if (group.hasPhotos) {
                        rowsPhotos.add(row);
                    }
                    if (group.hasVideo) {
                        rowsVideos.add(row);
                    }
                    for (MediaItem item : group) {
                        // Large layout comes from the item's own thumbnailType when set, otherwise
                        // from the feed-wide hasLargeImages; for example, a null thumbnailType
                        // with hasLargeImages true gives a large row, while a non-LARGE
                        // thumbnailType gives a non-large row even then.
                        MediaRow itemRow = new MediaRow(item,item.thumbnailType!=null ? item.thumbnailType== MediaItem.ThumbnailType.LARGE : data.hasLargeImages, data.topCropImages);

                        rowsAll.add(itemRow);

                        // Item types outside these five cases are added only to the all list.
                        switch (item.type) {
                            case AUDIO:
                                rowsAudio.add(itemRow);
                                break;
                            case BLOG:
                                rowsBlogs.add(itemRow);
                                break;
                            case NEWS:
                                rowsNews.add(itemRow);
                                break;
                            case PHOTOS:
                                rowsPhotos.add(itemRow);
                                break;
                            case VIDEO:
                                rowsVideos.add(itemRow);
                                break;
                        }
                    }
                }

                // Any filter left without rows gets a single NO_MEDIA row, so the adapter never
                // receives an empty array.
                if (rowsAll.isEmpty()) {
                    rowsAll.add(new MediaRow(MediaRow.Type.NO_MEDIA));
                }
                if (rowsAudio.isEmpty()) {
                    rowsAudio.add(new MediaRow(MediaRow.Type.NO_MEDIA));
                }
                if (rowsBlogs.isEmpty()) {
                    rowsBlogs.add(new MediaRow(MediaRow.Type.NO_MEDIA));
                }
                if (rowsNews.isEmpty()) {
                    rowsNews.add(new MediaRow(MediaRow.Type.NO_MEDIA));
                }
                if (rowsPhotos.isEmpty()) {
                    rowsPhotos.add(new MediaRow(MediaRow.Type.NO_MEDIA));
                }
                if (rowsVideos.isEmpty()) {
                    rowsVideos.add(new MediaRow(MediaRow.Type.NO_MEDIA));
                }

                rows.put(SelectedType.ALL, rowsAll);
                rows.put(SelectedType.AUDIO, rowsAudio);
                rows.put(SelectedType.BLOGS, rowsBlogs);
                rows.put(SelectedType.NEWS, rowsNews);
                rows.put(SelectedType.PHOTOS, rowsPhotos);
                rows.put(SelectedType.VIDEO, rowsVideos);

                // Reapplies the remembered filter to the new lists, which also fills the fresh
                // adapter.
                selectType(selectedType);
            }
        }
    }



    /**
     * Creates one tab per button, in button order; each tab's tag holds its SelectedType, which
     * onClick and setButtonSelection rely on.
     */
    private void inflateTabs(ButtonData buttons) {
        listFilterButtons.clear();
        listFilterButtonFrame.removeAllViews();

        for(int i=0; i<buttons.size(); i++)
        {
            ButtonItem item = buttons.get(i);
            SelectedType sel_type = SelectedType.fromString(item.type);

            View v = inflate.inflate(R.layout.media_filter_button, null);
            // Zero width with weight 1 splits the frame's width evenly among the tabs.
            v.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            v.setTag(sel_type);

            ImageView iv = (ImageView)v.findViewById(R.id.home_filter_button_icon);
            iv.setImageResource(getFilterIcon(sel_type));

            v.setOnClickListener(this);
            v.setContentDescription(getFilterIconDescription(sel_type));
            listFilterButtonFrame.addView(v);
            listFilterButtons.add(v);
        }
    }

    private int getFilterIcon(SelectedType sel_type)
    {
        // NEWS, and any type without a case below, keeps this news icon.
        int r = R.drawable.icon_news;

        switch (sel_type)
        {
            case ALL:
                r= R.drawable.icon_all;
                break;
            case BLOGS:
                r= R.drawable.icon_blogs;
                break;
            case AUDIO:
                r= R.drawable.icon_audio;
                break;
            case VIDEO:
                r= R.drawable.icon_video;
                break;
            case PHOTOS:
                r= R.drawable.icon_photo;
                break;
        }

        return r;
    }


    /**
     * Gives the tab's accessibility text; types without a case read as News.
     */
    private String getFilterIconDescription(SelectedType sel_type)
    {
        String r = "News";

        switch (sel_type)
        {
            case ALL:
                r = "All Items";
                break;
            case NEWS:
                r = "News";
                break;
            case BLOGS:
                r = "Blogs";
                break;
            case AUDIO:
                r = "Audio";
                break;
            case VIDEO:
                r = "Video";
                break;
            case PHOTOS:
                r = "Photo gallery";
                break;
        }

        return r;
    }




    @Override
    public void onClick(View v) {
        // Filter tabs carry their SelectedType as the tag.
        if (v.getTag() instanceof SelectedType) selectType((SelectedType) v.getTag());
        else super.onClick(v);
    }

    /**
     * Does nothing before data exists; otherwise it copies the chosen list into an array for the
     * adapter and redraws, so the list shown matches the highlighted tab.
     */
    private void selectType(SelectedType type) {
        if (getData() != null) {
            selectedType = type;
            setButtonSelection();
            ArrayList<MediaRow> mediaRows = rows.get(selectedType);
            adapter.setItems(mediaRows.toArray(new MediaRow[mediaRows.size()]));
            adapter.notifyDataSetChanged();
        }
    }

    private void setButtonSelection() {
        for(View v : listFilterButtons)
            v.setSelected(selectedType == v.getTag());
    }

    /**
     * Sends one event name chosen by the game state; other states, a null state, or an application
     * context that does not implement ThirdPartyAnalyticsInterface send nothing.
     */
    private void reportIfConditionsMet(){
        if(isSeen && isLoaded && state != null && mContext != null && mContext.getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
            switch (state) {
                case PREVIEW:
                    ((ThirdPartyAnalyticsInterface) mContext.getApplicationContext()).trackEvent("match centre:pre match:news");
                    break;
                case CURRENT:
                    ((ThirdPartyAnalyticsInterface) mContext.getApplicationContext()).trackEvent("match centre:live match:news");
                    break;
                case FINAL:
                    ((ThirdPartyAnalyticsInterface) mContext.getApplicationContext()).trackEvent("match centre:post match:news");
                    break;
            }
        }
    }
}
