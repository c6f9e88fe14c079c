package com.belravel.sobek.agent.android.trackers;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;

/** Base of the trackers: posts the tracker's entries under its section ("system", "wifi"...). */
public abstract class AbstractTracker implements Tracker
{
	protected final SobekAgentTrackerCallbacks cbs;
	protected final String section;

	public AbstractTracker(SobekAgentTrackerCallbacks cbs, String section)
	{
		this.cbs = cbs;
		this.section = section;
	}

	protected void postLogEntry(String name, SobekTags tags)
	{
		cbs.postLogEntry(section, name, tags);
	}
}
