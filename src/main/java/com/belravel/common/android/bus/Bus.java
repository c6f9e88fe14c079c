package com.belravel.common.android.bus;

import com.belravel.common.android.util.RxBus;

/**
 * The older event bus, kept for the code that still posts to it. getBus(true) is the bus whose
 * events also reach the app's RxBus subscribers (and stay sticky there); getBus(false) is a
 * bus of its own that nothing listens to yet.
 */
public class Bus
{
	private static final Bus SHARED = new Bus(true);
	private static final Bus LOCAL = new Bus(false);

	private final boolean shared;

	private Bus(boolean shared)
	{
		this.shared = shared;
	}

	public static Bus getBus(boolean shared)
	{
		return shared ? SHARED : LOCAL;
	}

	public void post(Object event)
	{
		if (shared)
			RxBus.getInstance().post(event);
	}
}
