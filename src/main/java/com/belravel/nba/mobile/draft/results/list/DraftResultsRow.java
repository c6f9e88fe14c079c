/*
 * One entry in the results list, of one of four kinds chosen by the constructor used: a header
 * text, a pick (PICKED if pick.made is true, otherwise UNPICKED) or a team analysis with a
 * listener. Analysis rows also act as click listeners for their buttons and pass the row's team to
 * the listener.
 */
package com.belravel.nba.mobile.draft.results.list;

import android.view.View;

import com.belravel.nba.mobile.draft.results.DraftAnalysisListener;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.draft.results.data.Rating;
import com.belravel.nba.mobile.draft.results.data.Team;

import java.util.ArrayList;

public class DraftResultsRow implements View.OnClickListener
{

	public static enum RowType {
		PICKED,
		UNPICKED,
		HEADER,
		ANALYSIS
	}
	
	/**
	 * Only the field for the row's own kind is set; for example, header stays null for pick rows.
	 */
	public String header;
    public Pick pick;
    public Rating.Stars userRating;
    public RowType type;
    public Team team;
    private DraftAnalysisListener listener;
    
    private ArrayList<View> analysisButtons = new ArrayList<View>();
    
    public DraftResultsRow(String header) {
    	this.type = RowType.HEADER;
    	this.header = header;
    }
    
    public DraftResultsRow(Pick pick)
    {
        this.pick = pick;
        this.type = pick.made ? RowType.PICKED : RowType.UNPICKED;
    }
    
    public DraftResultsRow(Team team, DraftAnalysisListener listener) {
    	this.team = team;
    	this.type = RowType.ANALYSIS;
    	this.listener = listener;
    }
    
    /**
     * The adapter calls this each time it binds the row, so the list can hold the same view more
     * than once.
     */
    public void addAnalysisButton(View v) {
    	analysisButtons.add(v);
    }

	@Override
	public void onClick(View v) {
		// Only analysis rows have a listener, so clicks on header or pick rows do nothing. Clicks
		// from views never registered through addAnalysisButton are ignored.
		if (listener != null && analysisButtons.contains(v)) {
			listener.onDraftAnalysisRequested(team);
		}
	}
}
