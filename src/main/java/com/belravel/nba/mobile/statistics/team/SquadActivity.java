/*
 * Shows the team's squad as a vertical stack of player views. loadWithNode parses the node into
 * SortRosterData. populate takes the first section's players, stores three copies sorted by name
 * rank, number rank and position in listMap, then calls selectList. selectList builds the views on
 * a background thread and swaps them into rosterFrame on the UI thread. The root stays invisible
 * from populateViews until populate finishes. In this code selectedList only ever becomes NAME,
 * because the roster sort buttons are hidden.
 */
package com.belravel.nba.mobile.statistics.team;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.roster.data.SortRosterData;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.roster.list.SortRosterRow;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SquadActivity extends Aukland9sTeamActivity implements View.OnClickListener
{

    private LinearLayout rosterFrame;
	private View rootView;

    public static final String SAVE_DATA_SORT_ROSTER = "sort roster save sort roster data";
    private SortRosterData dataRoster;
    private HashMap<String, Bitmap> headshots;

    /**
     * Maps each ordering to its sorted copy of the players. It is created in populateViews and
     * filled by populate.
     */
    private HashMap<SortSelection, ArrayList<StatisticsPlayer>> listMap;
    /**
     * Stays null until the first populate, which is how populate tells a first build from a
     * reload.
     */
    private SortSelection selectedList;

    private Comparator<StatisticsPlayer> nameComparator;
    private Comparator<StatisticsPlayer> numberComparator;
    private Comparator<StatisticsPlayer> positionComparator;

    public enum SortSelection {
        NAME, NUMBER, POSITION
    }

    private HashMap <String, ArrayList<SortRosterRow>> rosterRows;

	@Override
	protected void populateViews()
	{
        // Both layouts must contain the root, roster_frame and roster_seg_buttons ids, because the
        // results are used without null checks.
        if (!Config.isNRLApp()) {
            setContentView(R.layout.roster_activity);
        } else {
            setContentView(R.layout.squad_activity);
        }

		rootView = findViewById(R.id.root);
        // Kept invisible until populate has data.
        rootView.setVisibility( View.INVISIBLE);

        rosterFrame = (LinearLayout) findViewById(R.id.roster_frame);

        // The roster's own sort buttons are hidden, so the order cannot be changed from the
        // screen.
        findViewById(R.id.roster_seg_buttons).setVisibility(View.GONE);

        listMap = new HashMap<SortSelection, ArrayList<StatisticsPlayer>>();

        // These comparators call compareTo on a player field, so each player needs a non-null
        // name_rank, number_rank and position respectively.
        nameComparator = new Comparator<StatisticsPlayer>() {
            @Override
            public int compare(StatisticsPlayer p1, StatisticsPlayer p2) {
                return p1.name_rank.compareTo(p2.name_rank);
            }
        };

        numberComparator = new Comparator<StatisticsPlayer>() {
            @Override
            public int compare(StatisticsPlayer p1, StatisticsPlayer p2) {
                return p1.number_rank.compareTo(p2.number_rank);
            }
        };

        positionComparator = new Comparator<StatisticsPlayer>() {
            @Override
            public int compare(StatisticsPlayer p1, StatisticsPlayer p2) {
                return p1.position.compareTo(p2.position);
            }
        };
	}

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_SORT_ROSTER;
    }

	@Override
    protected void loadWithNode( Node node )
    {
        dataRoster = new SortRosterData(node);
	}

    private void sortPlayersAscending(ArrayList<StatisticsPlayer> array, Comparator<StatisticsPlayer> c) {
        // Collections.sort is stable, so players with equal keys keep their order from the
        // section.
        Collections.sort(array, c);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void populate() {

        ArrayList<StatisticsPlayer> nameArray = new ArrayList<>();
        ArrayList<StatisticsPlayer> numberArray = new ArrayList<>();
        ArrayList<StatisticsPlayer> positionArray = new ArrayList<>();

        // only the first section's players are listed
        if (dataRoster.sections.size() > 0) {
            SortRosterSection rosterSection = dataRoster.sections.get(0);
            // ArrayList.clone is shallow. Sorting one copy does not reorder the others or the
            // section, but all of them share the same player objects.
            nameArray = (ArrayList<StatisticsPlayer>) rosterSection.players.clone();
            numberArray = (ArrayList<StatisticsPlayer>) rosterSection.players.clone();
            positionArray = (ArrayList<StatisticsPlayer>) rosterSection.players.clone();

            // names
            this.sortPlayersAscending(nameArray, nameComparator);

            // numbers
            this.sortPlayersAscending(numberArray, numberComparator);

            // positions
            this.sortPlayersAscending(positionArray, positionComparator);

            listMap.put(SortSelection.NAME, nameArray);
            listMap.put(SortSelection.NUMBER, numberArray);
            listMap.put(SortSelection.POSITION, positionArray);
        }

        // The first populate builds the name list. Later populates rebuild rosterFrame from the
        // new listMap entries for the current selection.
        if (selectedList == null) {
            this.selectList(SortSelection.NAME);
        } else {
            this.selectList(selectedList);
        }

        // Shown here even though the player views may still be building on the background thread.
        this.rootView.setVisibility(View.VISIBLE);

        this.enableTitlebarButtons();
    }

    private void selectList(SortSelection selection) {
        // The thread reads the field rather than the parameter, so a later selectList call before
        // it runs changes which list it builds.
        selectedList = selection;

        new Thread() {
            @Override
            public void run() {
                populateList(selectedList);
            }
        }.start();
    }

    private void populateList(SortSelection type) {
        // listMap is null before populateViews. An ordering is missing from it when populate has
        // not yet stored lists, and the method then returns without touching the frame.
        if (listMap != null) {
            final ArrayList<StatisticsPlayer> array = listMap.get(type);
            if (array == null) {
                return;
            }
            final ArrayList<View> views = new ArrayList<>();
            for (StatisticsPlayer player : array) {
                // Views are inflated and filled off the UI thread, and only attached to the frame
                // inside runOnUiThread.
                View v = inflate.inflate(R.layout.roster_player, null);
                populateRosterPlayerView(v, player);
                v.setTag(player);
                views.add(v);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first means a reload replaces the previous rows instead of
                    // appending to them.
                    rosterFrame.removeAllViews();
                    for (View v : views)
                        rosterFrame.addView(v);
                }
            });
        }
    }

    private void populateRosterPlayerView(View v, StatisticsPlayer player) {
        TextView name = (TextView) v.findViewById(R.id.roster_player_name);
        name.setText(player.name);

        TextView number = (TextView) v.findViewById(R.id.roster_player_number);
        // The number is hidden, and the remaining fields are shifted. The college view shows
        // position, the position view shows height, and the height view shows weight.
        number.setVisibility(View.GONE);

        TextView college = (TextView) v.findViewById(R.id.roster_player_college);
        college.setText(player.position);

        TextView position = (TextView) v.findViewById(R.id.roster_player_position);
        position.setText(player.height);

        TextView height = (TextView) v.findViewById(R.id.roster_player_height);
        height.setText(player.weight);

        ImageView head = (ImageView) v.findViewById(R.id.roster_player_thumb);
        // A cached headshot is set immediately. Otherwise it is fetched through ImageCache, and an
        // ImageCacheSetter targets this ImageView.
        if (ImageCache.containsImageForUrl(player.imageUrl))
            head.setImageBitmap(ImageCache.cachedImageForUrl(player.imageUrl));
        else
            ImageCache.retreiveImage(mainHandler, player.imageUrl, new ImageCacheSetter(head), head);
    }

    @Override
    public void onClick(View v) {

        DLog.v("In SquadActivity onClick");

        // Passes every click to the base class, which handles switching between the squad and draw
        // screens.
        super.onClick(v);
    }

    @Override
    public String selectedType() {
        return "SQUAD";
    }
}
