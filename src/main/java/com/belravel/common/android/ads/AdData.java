package com.belravel.common.android.ads;

/** What kind of thing an ad opens when tapped. */
public class AdData
{
	public enum Type
	{
		WEB, YOUTUBE, VIDEO, YCURL, NONE;

		/** The type of an ad's Type attribute; anything unknown is WEB. */
		public static Type fromString(String s)
		{
			if (s == null || s.trim().length() == 0)
				return NONE;
			String v = s.trim().toUpperCase(java.util.Locale.US);
			for (Type t : values())
				if (t.name().equals(v))
					return t;
			return WEB;
		}
	}
}
