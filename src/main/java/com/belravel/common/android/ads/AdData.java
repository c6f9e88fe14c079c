package com.belravel.common.android.ads;

/** The kinds of media an ad plays when tapped. */
public class AdData
{
	public enum Type
	{
		VIDEO, AUDIO, YOUTUBE, UNKNOWN;

		/** The type of an ad's Type attribute, in any case; anything else is UNKNOWN. */
		public static Type fromString(String s)
		{
			if (s != null)
			{
				String v = s.trim().toUpperCase(java.util.Locale.US);
				for (Type t : values())
					if (t.name().equals(v))
						return t;
			}
			return UNKNOWN;
		}
	}
}
