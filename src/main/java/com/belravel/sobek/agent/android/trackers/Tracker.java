package com.belravel.sobek.agent.android.trackers;

/** A source of diagnostic log entries that can be started and stopped. */
public interface Tracker
{
	boolean hasStartedTracking();

	void stopTracking();
}
