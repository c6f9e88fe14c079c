package com.belravel.common.android.util;

import java.io.Serializable;

/** A labelled value; shown (e.g. in a spinner) as its key. */
public class KeyValuePair<T> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String key;
	private final T value;

	public KeyValuePair(String key, T value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public T getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return key;
	}
}
