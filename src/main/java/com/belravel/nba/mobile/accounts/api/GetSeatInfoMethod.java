/*
 * Fetches current seat information with a GET, sending the given app id as the application query
 * parameter. The reply is parsed into SeatInfo.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.SeatInfo;

public class GetSeatInfoMethod extends AbstractSSORestMethod<SeatInfo>
{
	private final static String PATH_SEAT_INFO = "/ticketing/seats/current"; 
	/**
	 * The empty default is always replaced by the constructor's argument, even when that argument
	 * is null.
	 */
	private String mAppId = "";

    public GetSeatInfoMethod( String appId )
	{
		mRequestType = AccountRequestType.GET_SEAT_INFO;
		mAppId = appId;
	}
	
	protected Request buildRequest()
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_SEAT_INFO; 
		url = ConnectionFactory.addQueryParameters( url, ConnectionFactory.DEFAULT_PARAMETERS );
		Request req = new Request( ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null );
		// This is added through the Request rather than the URL, after the default parameters were
		// appended.
		req.addQueryParam( "application", mAppId );
		return req;
	}

	protected SeatInfo handleSuccessfulResponse(SSOResponse res )
	{
		DLog.v( "SSO|RestMethod", "Successful response for " + PATH_SEAT_INFO );
		return new SeatInfo( res.getResponseNode() );
	}

}
