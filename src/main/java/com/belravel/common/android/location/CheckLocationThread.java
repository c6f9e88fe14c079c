package com.belravel.common.android.location;

import android.location.Location;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Asks the location server whether a fix is in the venue or market: GETs the check URL with the
 * fix sent as a = lat - lon, b = lat + lon and error = accuracy in whole metres, and hands the
 * answer to the callback on this thread. A null fix is not sent: the callback gets
 * RESPONSE_CODE_NULL_LOCATION and an empty Node.
 */
public class CheckLocationThread extends Thread
{
	/** The code handed to the callback when there was no fix to check. */
	public static final int RESPONSE_CODE_NULL_LOCATION = -100;

	protected final String url;
	protected final Location location;
	protected final GeoFencedVenueActivity.CheckLocationCallback callback;

	public CheckLocationThread(String checkUrl, Location location, GeoFencedVenueActivity.CheckLocationCallback callback)
	{
		this.url = checkUrl;
		this.location = location;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		if (location == null)
		{
			callback.onCheckLocationComplete(RESPONSE_CODE_NULL_LOCATION, new Node(), 0, 0, Integer.MAX_VALUE, Calendar.getInstance());
			return;
		}

		DecimalFormatSymbols sym = new DecimalFormatSymbols();
		sym.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("#.#####", sym);
		HashMap<String, String> params = new HashMap<>(3);
		params.put("a", df.format(location.getLatitude() - location.getLongitude()));
		params.put("b", df.format(location.getLatitude() + location.getLongitude()));
		params.put("error", new DecimalFormat("#").format(location.getAccuracy()));

		Connection loc = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, true, true, false);
		Calendar fixTime = Calendar.getInstance();
		fixTime.setTimeInMillis(location.getTime());

		Node response = loc.successfulResponse() ? NodeFactory.nodeFromBytes(loc.data) : null;
		DLog.v("GeoCheck", "Location check answered " + loc.code);

		callback.onCheckLocationComplete(loc.code, response, location.getLatitude(), location.getLongitude(), location.getAccuracy(), fixTime);
	}
}
