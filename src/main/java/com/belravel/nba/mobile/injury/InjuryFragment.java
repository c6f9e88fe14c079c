/*
 * Loads an injury report for one team or game and shows it as rows. The arguments from
 * createFragment are read in onCreate. The loader picks its path from the report type and its id
 * from mId. Its result comes back through loadWithNode as InjuryData, which populate flattens into
 * InjuryRow items for the adapter. In scrollable mode the rows are shown in a ListView with player
 * taps. Otherwise every row view is built at once into a LinearLayout, as a card.
 */
package com.belravel.nba.mobile.injury;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;

import java.util.ArrayList;

public class InjuryFragment extends LoadingSupportFragment implements AdapterView.OnItemClickListener {

    /**
     * Request-type tag shared by the loader and loadWithNode; it decides which handler parses a
     * result.
     */
    private final static int TYPE_INJURY_DATA = 1;

    public static final String TAG = InjuryFragment.class.getSimpleName();
    public static final String ARG_ID = "ARG_ID";
    /**
     * The key's text differs from the constant's name, but writers and readers both use the
     * constant, so they agree.
     */
    public static final String ARG_SCROLLABLE = "ARG_CARD_VIEW";
    public static final String ARG_REPORT_TYPE = "ARG_REPORT_TYPE";

    @BindView(R.id.list) ListView list;
    @BindView(R.id.layout) LinearLayout layout;
    private Unbinder mUnbinder;

    private String mId;
    /**
     * This default is replaced by the argument value in onCreate.
     */
    private @InjuryReportType int mReportType = InjuryReportType.TEAM;
    private DataSupportLoader mInjuryLoader;
    private InjuryData mInjuryData;
    private InjuryAdapter listAdapter;
    private boolean mScrollable;

    public static InjuryFragment createFragment(@InjuryReportType int reportType, String id, boolean scrollable) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putInt(ARG_REPORT_TYPE, reportType);
        args.putBoolean(ARG_SCROLLABLE, scrollable);

        InjuryFragment fragment = new InjuryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadWithNode(int requestType, Node rootNode) {
        // Only TYPE_INJURY_DATA is handled; any other request type leaves mInjuryData as it was.
        switch (requestType) {
            case TYPE_INJURY_DATA:
                mInjuryData = new InjuryData(rootNode);
            break;
        }
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();

        mInjuryLoader = new DataSupportLoader(TYPE_INJURY_DATA, this) {
            @Override
            protected int getLoadingPath() {
                // Only GAME uses the game injury path; every other type, TEAM included, uses the
                // team path.
                switch (mReportType) {
                    case InjuryReportType.GAME:
                        return R.string.LOADING_PATH_INJURY;
                    default:
                        return R.string.LOADING_PATH_TEAM_INJURY;
                }
            }

            @Override
            protected String getLoadingId() {
                return mId;
            }

            @Override protected boolean cannedEnabled() {
                return false;
            }
            @Override
            protected boolean loadRequired() {
                return true;
            }
        };
    }

    @Override
    protected void dispatchLoadersRefresh(boolean dispatchEvents) {
        // There is one loader, so a refresh just dispatches it, and isLoading reflects that loader
        // alone.
        mInjuryLoader.dispatchLoad(dispatchEvents);
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public boolean isLoading() {
        return mInjuryLoader.isLoading();
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_injury;
    }

    @Override
    public String getAnalyticsMinorString() {
        return mId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args =getArguments();
        // The fragment relies on the arguments set by createFragment; one made with the bare
        // constructor has none.
        mId = args.getString(ARG_ID);
        mScrollable = args.getBoolean(ARG_SCROLLABLE);
        mReportType = args.getInt(ARG_REPORT_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.injury_fragment, container, false);

        mUnbinder = ButterKnife.bind(this, fragmentView);

        // The adapter is built in both modes, because card mode still uses it to produce each
        // row's view.
        listAdapter = new InjuryAdapter(getContext());

        // Only the scrollable mode wires clicks; the card layout's rows have no click handling.
        if(mScrollable) {
            list.setAdapter(listAdapter);
            list.setOnItemClickListener(this);
            list.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }

        return fragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header views, so the clicked position indexes the adapter's items
        // directly.
        InjuryRow item = listAdapter.itemAtIndex(position);

        switch (item.type) {
            case PLAYER:
                // getContext() is null once the fragment is detached; in that case the tap is
                // ignored.
                if(getContext() != null) {
                    Intent i = new Intent(getContext(),TabletPlayerActivity.class);
                    i.putExtra("Player activity extra player id", item.player.id);
                    startActivity(i);
                }
                break;

            default: break;
        }
    }

    @Override
    protected void populate(int request) {
        // Example: team A with two players and team B with none give header A, player, player,
        // header B, NO_PLAYERS, then the updated row, six rows in all.
        ArrayList<InjuryRow> injury_rows = new ArrayList<>();

        // This assumes loadWithNode has already set mInjuryData for this request.
        for (InjuryTeam team : mInjuryData) {
            injury_rows.add(new InjuryRow(team));

            if (team.isEmpty())
                injury_rows.add(new InjuryRow(InjuryRow.Type.NO_PLAYERS));

            for (InjuryPlayer player : team)
                injury_rows.add(new InjuryRow(player));
        }

        // The updated row is always last; with no teams at all it is the only row.
        injury_rows.add(new InjuryRow(mInjuryData.updated));

        listAdapter.setItems(injury_rows);

        if (mScrollable) {
            // The adapter's items were swapped in place, so the visible rows are redrawn to show
            // them.
            list.invalidateViews();
        } else {
            // In card mode every row is inflated and added at once. Nothing is recycled, so each
            // populate clears the layout and adds a full set of views to it.
            layout.removeAllViews();
            for (int i = 0; i < injury_rows.size(); i++) {
                // Passing null makes every row inflate a fresh view, which the card layout needs
                // since it holds all rows at once.
                View view = listAdapter.getView(i, null, layout);
                layout.addView(view);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the view references bound in onCreateView, so stale views are not touched
        // after the view is destroyed.
        mUnbinder.unbind();
    }

}
