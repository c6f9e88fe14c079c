package com.belravel.nba.mobile.gamestats.gameflow;

import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;

/**
 * Told by the GameFlowCoordinator whenever the chart's data or the cursor's point changes.
 */
public interface GameFlowListener {
	void populate(GameFlowData gameFlowData, Point currentPoint);
}
