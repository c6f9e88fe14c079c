package com.belravel.nba.mobile.accounts.api;

import android.text.TextUtils;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.ArrayList;

/**
 * Reads the user's whole profile, all segments combined; with fields, only those.
 */
public class GetCombinedProfileMethod extends AbstractSSORestMethod<ProfileData>
{
	private static final String PATH_COMBINED_PROFILE = "/profile2/user";

	private ArrayList<String> mFields;

	public GetCombinedProfileMethod(ArrayList<String> fields)
	{
		mRequestType = AccountRequestType.GET_COMBINED_PROFILE;
		mFields = fields;
	}

	@Override
	protected Request buildRequest()
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_COMBINED_PROFILE;
		url = ConnectionFactory.addQueryParameters( url, ConnectionFactory.DEFAULT_PARAMETERS );
		Request request = new Request( ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null );
		if( mFields != null && !mFields.isEmpty() )
		{
			request.addQueryParam( "fields", TextUtils.join( ",", mFields ) );
		}
		return request;
	}

	@Override
	protected ProfileData handleSuccessfulResponse(SSOResponse response)
	{
		return new ProfileData( response.getResponseNode(), ProfileData.SEGMENT_COMBINED );
	}
}
