package com.belravel.sobek.agent.android;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The named values of one log entry, in the order they were added. */
public final class SobekTags
{
	private final Map<String, String> tags;

	private SobekTags(Map<String, String> tags)
	{
		this.tags = Collections.unmodifiableMap(new LinkedHashMap<String, String>(tags));
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public Map<String, String> asMap()
	{
		return tags;
	}

	@Override
	public String toString()
	{
		return tags.toString();
	}

	public static final class Builder
	{
		private final LinkedHashMap<String, String> tags = new LinkedHashMap<String, String>();

		/** Adds a tag; the value is kept as text ("null" for null). */
		public Builder addTag(String name, Object value)
		{
			tags.put(name, String.valueOf(value));
			return this;
		}

		public SobekTags build()
		{
			return new SobekTags(tags);
		}
	}
}
