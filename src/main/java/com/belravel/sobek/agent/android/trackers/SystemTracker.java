/*
 * Samples system load each time the scheduled task calls run, and posts a "state" entry with CPU
 * load and memory, then a "network" entry with traffic counters. CPU load is the change between
 * two consecutive reads of /proc/stat, so the idle and cpu fields carry jiffy totals from one call
 * to the next, and the constructor takes the first reading.
 */
package com.belravel.sobek.agent.android.trackers;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;
import android.util.Log;

import com.belravel.sobek.agent.android.SobekAgentTrackerCallbacks;
import com.belravel.sobek.agent.android.SobekTags;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Tracks various system-wide metrics.
 */
public class SystemTracker extends AbstractScheduledTracker {
	/** The activity manager for interacting with the system. */
	private final ActivityManager am;

	/** Memory information. */
	private final ActivityManager.MemoryInfo mem;

	/** The total idle jiffies. */
	private long idle;

	/** The total other jiffies. */
	private long cpu;

	/**
	 * Creates the system tracker.
	 */
	public SystemTracker(SobekAgentTrackerCallbacks cbs) {
		// create superclass
		super(cbs, "system");

		// initialize system data collection
		am = (ActivityManager) cbs.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Reused on every run; getMemoryInfo fills this object in place rather than returning a
		// new one.
		mem = new ActivityManager.MemoryInfo();

		// prime cpu stats
		idle = -1;
		// -1 marks that no baseline has been read yet, which makes the next readCPUUsageStats
		// return -1.
		cpu = -1;
		// Priming stores the first totals and discards the result, so the first scheduled run
		// already reports a real ratio instead of -1.
		readCPUUsageStats();
	}

	/**
	 * Reads the CPU usage stats by parsing /proc/stat.
	 * @return the CPU usage rate as a decimal if this is not the first invocation to readCPUUsageStats(), otherwise -1
	 */
	private double readCPUUsageStats() {
		// Stays -1 on the first call or when /proc/stat cannot be read.
		double usage = -1;
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			try {
				// parse stats
				String[] toks = reader.readLine().split(" ");
				// The first line of /proc/stat starts with "cpu" and two spaces, so split(" ")
				// leaves an empty token at index 1. That makes 2 user, 3 nice, 4 system, 5 idle, 6
				// iowait, 7 irq and 8 softirq.
				long idle_ = Long.parseLong(toks[5]);
				// Busy time sums every field above except idle. For example, stored cpu=1000 and
				// idle=4000, now 1300 and 4700: usage = 300 / (6000 - 5000) = 0.3.
				long cpu_ = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

				// compute usage
				if (cpu < 0 || idle < 0) {
					// first invocation
					usage = -1;
				} else {
					// subsequent invocation
					usage = (cpu_ - cpu) / ((double) ((cpu_ + idle_) - (cpu + idle)));
				}

				// update stats
				cpu = cpu_;
				// The baseline is replaced only after the ratio is computed, so the next call
				// measures just the interval since this one.
				idle = idle_;
			} finally {
				// Closing in finally releases the file even when parsing throws. Parse errors are
				// not IOExceptions and reach the caller.
				reader.close();
			}
		} catch (IOException e) {
			// stats are unavailable
			usage = -1;
		}

		return usage;
	}

	/**
	 * @see com.belravel.sobek.agent.android.trackers.AbstractScheduledTracker#run()
	 */
	@Override
	public void run() {
		try {
			// retrieve data
			String cpu = String.valueOf((float) readCPUUsageStats());
			am.getMemoryInfo(mem);
			String availableMemory = String.valueOf(mem.availMem);
			boolean isLowMemory = mem.lowMemory;

			// post system data
			postLogEntry("state", SobekTags.newBuilder()
					.addTag("cpu load", cpu)
					.addTag("available memory", availableMemory)
					.addTag("low memory", Boolean.valueOf(isLowMemory))
					.build());

			// post network data
			SobekTags.Builder builder = SobekTags.newBuilder();
			long stat;

			stat = TrafficStats.getTotalRxBytes();
			// Each counter is tagged only when the platform supports it, so the network entry may
			// carry any subset of these tags.
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("total received bytes", Long.valueOf(stat));
			}

			stat = TrafficStats.getTotalRxPackets();
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("total received packets", Long.valueOf(stat));
			}

			stat = TrafficStats.getTotalTxBytes();
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("total transmitted bytes", Long.valueOf(stat));
			}

			stat = TrafficStats.getTotalTxPackets();
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("total transmitted packets", Long.valueOf(stat));
			}

			stat = TrafficStats.getMobileRxBytes();
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("mobile received bytes", Long.valueOf(stat));
			}

			stat = TrafficStats.getMobileRxPackets();
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("mobile received packets", Long.valueOf(stat));
			}

			stat = TrafficStats.getMobileTxBytes();
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("mobile transmitted bytes", Long.valueOf(stat));
			}

			stat = TrafficStats.getMobileTxPackets();
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("mobile transmitted packets", Long.valueOf(stat));
			}

			// These four counters cover only this app's own uid, unlike the device-wide totals
			// above.
			stat = TrafficStats.getUidRxBytes(Process.myUid());
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("process received bytes", Long.valueOf(stat));
			}

			stat = TrafficStats.getUidRxPackets(Process.myUid());
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("process received packets", Long.valueOf(stat));
			}

			stat = TrafficStats.getUidTxBytes(Process.myUid());
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("process transmitted bytes", Long.valueOf(stat));
			}

			stat = TrafficStats.getUidTxPackets(Process.myUid());
			if (stat != TrafficStats.UNSUPPORTED) {
				builder.addTag("process transmitted packets", Long.valueOf(stat));
			}

			// An exception anywhere earlier in run skips this post, and is logged instead of
			// propagating to the scheduler.
			postLogEntry("network", builder.build());
		} catch (Exception e) {
			// log exceptions as errors
			Log.e("SystemTracker", "caught exception during data collection", e);
		}
	}
}
