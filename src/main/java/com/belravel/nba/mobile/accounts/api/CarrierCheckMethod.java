/*
 * Sends a GET to the carrier-check path, with the app id and the device's carrier string as query
 * parameters. The response node is wrapped in a CarrierCheck.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.CarrierCheck;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;

public class CarrierCheckMethod extends AbstractSSORestMethod<CarrierCheck>
{
	private final String PATH_CARRIER_CHECK = "/custom/carriercheck"; 

    public CarrierCheckMethod()
    {}
	
	protected Request buildRequest()
	{
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_CARRIER_CHECK; 

		// These parameters go in a map handed to the Request instead of onto the URL, and the
		// default URL parameters are not added. The capacity of 2 fits the two entries.
		HashMap<String, String> queryParams = new HashMap<>(2);
		queryParams.put( "application", Config.APP_ID );
		queryParams.put( "carrier", CarrierData.getCarrierString() );
		Request req = new Request( ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), queryParams, null );
		return req;
	}

	protected CarrierCheck handleSuccessfulResponse(SSOResponse res )
	{
		Node resNode = res.getResponseNode();
		// Parsing the response node is left entirely to CarrierCheck.
		return new CarrierCheck( resNode );
	}
}
