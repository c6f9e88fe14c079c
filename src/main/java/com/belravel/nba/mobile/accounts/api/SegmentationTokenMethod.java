/*
 * Fetches the segmentation token with a GET that sends the app id as the "application" parameter
 * alongside the default parameters, and wraps the reply node in a SegmentationToken.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;

/**
 * A method for getting the super segmentation token
 */
public class SegmentationTokenMethod extends AbstractSSORestMethod<SegmentationToken> {
	
	private static final String PATH_SEGMENTATION_TOKEN = "/segmentation/token";
	
	
	public SegmentationTokenMethod() {
		
	}
	
	@Override
	protected Request buildRequest() {
          
        String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_SEGMENTATION_TOKEN;
        
        // Parameters go in a map passed to Request instead of being appended to the URL. Because
        // putAll runs after the put, a default parameter named "application" would replace the app
        // id.
        HashMap<String, String> requestParameters = new HashMap<String, String>(1);
        requestParameters.put("application", Config.APP_ID);
        requestParameters.putAll(ConnectionFactory.DEFAULT_PARAMETERS);
        
        // This is a GET, so the body argument is null and all data travels in the parameter map.
        final Request request = new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), requestParameters, null );
		
		return request;
	}

	@Override
	protected SegmentationToken handleSuccessfulResponse(SSOResponse response) {
		return new SegmentationToken(response.getResponseNode());
	}
}
