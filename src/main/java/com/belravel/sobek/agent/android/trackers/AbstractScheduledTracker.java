package com.belravel.sobek.agent.android.trackers;

import com.belravel.sobek.agent.android.ScheduledTask;
import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;

import java.util.concurrent.TimeUnit;

/**
 * Base class for trackers which use a {@link ScheduledTask}.
 */
public abstract class AbstractScheduledTracker extends AbstractTracker
	implements Runnable
{
	/** The scheduled task. */
	private final ScheduledTask task;

	/**
	 * Creates the abstract tracker.
	 * @param category the category name
	 */
	public AbstractScheduledTracker(SobekAgentTrackerCallbacks cbs, String category) {
		super(cbs, category);
		// The task forwards each scheduled run to this tracker's run(), so subclasses supply the
		// periodic work by overriding run().
		task = new ScheduledTask(cbs.getScheduler()) {
			@Override
			public void run() {
				AbstractScheduledTracker.this.run();
			}
		};
	}

	/**
	 * Starts running the scheduled task at the given interval, unless it has already started.
	 */
	public synchronized void startTracking(long interval, TimeUnit unit) {
		// Synchronized so the started check and the start happen together; a second call while
		// running keeps the first interval.
		if (!hasStartedTracking()) {
			task.start(interval, unit);
		}
	}

	/**
	 * @see com.belravel.sobek.agent.android.trackers.Tracker#hasStartedTracking()
	 */
	public synchronized boolean hasStartedTracking() {
		return task.isStarted();
	}

	/**
	 * @see com.belravel.sobek.agent.android.trackers.Tracker#stopTracking()
	 */
	public synchronized void stopTracking() {
		if (hasStartedTracking()) {
			task.stop();
		}
	}
}
