package com.belravel.common.android.util;

import java.io.Serializable;

/** Two values kept together. */
public class Pair<A, B> implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final A first;
	public final B second;

	public Pair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}

	public A getKey()
	{
		return first;
	}

	public B getValue()
	{
		return second;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Pair))
			return false;
		Pair<?, ?> p = (Pair<?, ?>) o;
		return (first == null ? p.first == null : first.equals(p.first))
				&& (second == null ? p.second == null : second.equals(p.second));
	}

	@Override
	public int hashCode()
	{
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}
}
