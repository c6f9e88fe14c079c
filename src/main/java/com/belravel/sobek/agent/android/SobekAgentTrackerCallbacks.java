package com.belravel.sobek.agent.android;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

/** What the agent offers its trackers: the context, a scheduler and the log. */
public interface SobekAgentTrackerCallbacks
{
	Context getApplicationContext();

	ScheduledExecutorService getScheduler();

	/** Queues one log entry of a tracker's section. */
	void postLogEntry(String section, String name, SobekTags tags);
}
