/*
 * Integration action that, when handed a Facebook access token, sends it with the API key given to
 * the constructor to a remote sessions connect endpoint. action starts a new thread for each call
 * so the request runs off the caller's thread. postFacebookData builds the query parameters, makes
 * a GET request through ConnectionFactory and only logs the outcome.
 */
package com.belravel.nba.mobile.tradeablebits;

import android.util.Log;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.integration.IntegrationEventAction;

import java.util.HashMap;
import java.util.Map;

public class TradableBitsEventAction implements IntegrationEventAction<String> {
    private static final String TAG = TradableBitsEventAction.class.getSimpleName();
    private String mApiKey;

    public TradableBitsEventAction(String apiKey) {
        mApiKey = apiKey;
    }

    @Override
    public String getActionType() {
        // This exact string is what identifies the action to the integration framework.
        return "FACEBOOKD_LOGIN";
    }

    @Override
    public Class getParamType() {
        // Declares String as the parameter type, matching the argument that action takes.
        return String.class;
    }

    @Override
    public void action(final String facebookTokenBackingObject) {
        new Thread(){
            @Override
            public void run() {
                postFacebookData(facebookTokenBackingObject);
            }
        }.start();
    }

    /**
     * Public and blocking: calling it directly runs the network request on the caller's thread.
     */
    public void postFacebookData(String facebookToken) {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", mApiKey);
        params.put("network", "facebook");
        params.put("access_token", facebookToken);

        String url = "https://tradablebits.com/api/v1/sessions/connect";
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params, false, false, false);

        // Codes 200 through 299 inclusive are logged as success. Nothing is retried.
        if(connection.code >= 200 && connection.code < 300)
            Log.d(TAG, "Tradable bits successful");
        else
            Log.e(TAG, "Tradable bits unsuccessfull");
    }
}
