package com.belravel.nba.mobile.accounts.api.base;

/**
 * The raw response of an SSO call and the resource parsed from it (null unless the call returned 200).
 */
public class SSORestMethodResult<T>
{
	private final SSOResponse mResponse;
	private final T mResource;

	public SSORestMethodResult(SSOResponse response, T resource)
	{
		mResponse = response;
		mResource = resource;
	}

	public SSOResponse getSSOResponse() { return mResponse; }

	public T getResource() { return mResource; }
}
