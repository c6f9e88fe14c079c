package com.belravel.common.android.analytics;

/** An analytics action a player or screen reports, with its type. */
public class AnalyticsAction
{
	public enum ActionType
	{
		AD_PREROLL_START, AD_PREROLL_COMPLETE, AD_PREROLL_ABORT, AD_PREROLL_CLICK,
		VIDEO_START, VIDEO_COMPLETE, VIDEO_ABORT
	}

	public final ActionType type;
	public final long time;

	public AnalyticsAction(ActionType type)
	{
		this.type = type;
		this.time = System.currentTimeMillis();
	}
}
