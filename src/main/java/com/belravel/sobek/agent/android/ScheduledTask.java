package com.belravel.sobek.agent.android;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Work run again and again at a fixed interval on the agent's scheduler, until stopped. */
public abstract class ScheduledTask implements Runnable
{
	private final ScheduledExecutorService scheduler;
	private ScheduledFuture<?> future;

	public ScheduledTask(ScheduledExecutorService scheduler)
	{
		this.scheduler = scheduler;
	}

	/** Runs the task now and then every interval; does nothing when already started. */
	public synchronized void start(long interval, TimeUnit unit)
	{
		if (future != null)
			return;
		future = scheduler.scheduleWithFixedDelay(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					ScheduledTask.this.run();
				}
				catch (RuntimeException e)
				{
					android.util.Log.e("ScheduledTask", "scheduled run failed", e);
				}
			}
		}, 0, interval, unit);
	}

	public synchronized void stop()
	{
		if (future != null)
		{
			future.cancel(false);
			future = null;
		}
	}

	public synchronized boolean isStarted()
	{
		return future != null;
	}
}
