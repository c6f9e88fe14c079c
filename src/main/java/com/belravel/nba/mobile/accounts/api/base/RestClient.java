/*
 * Makes one HTTP call for a Request through ConnectionFactory and parses any response bytes into
 * an XML Node. The result is wrapped as a plain SSOResponse when the connection reports success,
 * or as an SSOErrorResponse otherwise.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

/*
* Basic class which executes a request
*
* */
public class RestClient
{
	public SSOResponse execute(Request request)
	{
		ConnectionFactory.RequestMethod method = request.getMethod();

		DLog.v( "YCAuth|SSO|" + "RestMethod", "Executing RestClient SSO request at url: " + request.getUrl() + " method: " + method.toString() );

		// GET requests send no body. For any other method the body must not be null, because
		// getBytes is called on it.
		Connection connection = ConnectionFactory.getConnection( request.getUrl(), method,
				(method == ConnectionFactory.RequestMethod.GET) ? null : request.getBody().getBytes(), request.getHeaders(),
				request.getParams(), false, false, true, 30000, 30000);

		DLog.v( "YCAuth" + "|" + "RestMethod", "SSO request for url [" + request.getUrl() + "] response code: " + connection.code );
		Node responseNode = null;
		if( connection.data != null )
		{
			responseNode = NodeFactory.nodeFromBytes( connection.data );
		}
		else
		{
			DLog.v( "YCAuth", "Connection data is null" );
		}

		SSOResponse response;
		// Success is decided by the connection's own check. A failed call still keeps the parsed
		// node and the code, so the error fields can be read from them.
		if(connection.successfulResponse())
		{
			response = new SSOResponse( responseNode, connection.code );
		}
		else
		{
			response = new SSOErrorResponse( responseNode, connection.code );
		}

		return response;
	}
}
