package com.belravel.common.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's mobile network (mcc, mnc and operator name, sent with every request) and the US
 * carrier it belongs to, as far as the app tells carriers apart.
 */
public class CarrierData
{
	public enum WirelessCarrier
	{
		VZW, ATT, TMO, SPR, U;

		/** The carrier of a config or network name; anything unknown is U. */
		public static WirelessCarrier fromString(String s)
		{
			if (s == null)
				return U;
			String v = s.trim().toUpperCase(java.util.Locale.US);
			if (v.equals("VZW") || v.contains("VERIZON"))
				return VZW;
			if (v.equals("ATT") || v.contains("AT&T"))
				return ATT;
			if (v.equals("TMO") || v.contains("T-MOBILE") || v.contains("TMOBILE"))
				return TMO;
			if (v.equals("SPR") || v.contains("SPRINT"))
				return SPR;
			return U;
		}

		public static String fullCarrierName(WirelessCarrier carrier)
		{
			if (carrier == null)
				return "Unknown";
			switch (carrier)
			{
				case VZW: return "Verizon Wireless";
				case ATT: return "AT&T";
				case TMO: return "T-Mobile";
				case SPR: return "Sprint";
				default: return "Unknown";
			}
		}
	}

	private static String mcc = "";
	private static String mnc = "";
	private static String carrierName = "";
	private static WirelessCarrier carrier = WirelessCarrier.U;

	public static void init(Context context)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = (tm == null) ? null : tm.getNetworkOperator();
			if (operator != null && operator.length() >= 5)
			{
				mcc = operator.substring(0, 3);
				mnc = operator.substring(3);
			}
			String name = (tm == null) ? null : tm.getNetworkOperatorName();
			carrierName = (name == null) ? "" : name;
		}
		catch (Exception e)
		{
			DLog.v("CarrierData", "No telephony data: " + e);
		}
		carrier = WirelessCarrier.fromString(carrierName);
	}

	public static String getMCC()
	{
		return mcc;
	}

	public static String getMNC()
	{
		return mnc;
	}

	/** The network operator's name, or "". */
	public static String getCarrierString()
	{
		return carrierName;
	}

	public static WirelessCarrier getCarrier()
	{
		return carrier;
	}
}
