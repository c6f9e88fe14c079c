package com.belravel.nba.mobile.draft.results;

import com.belravel.nba.mobile.draft.results.data.Team;

/**
 * Told when the analysis button of a team's row is tapped.
 */
public interface DraftAnalysisListener {
	void onDraftAnalysisRequested(Team team);
}
