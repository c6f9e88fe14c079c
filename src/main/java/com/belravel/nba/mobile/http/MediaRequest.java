/*
 * Wraps one HTTP GET for media data in an RxJava Observable, so nothing is fetched until a
 * subscriber arrives. The request goes to the configured base URL with the relative path appended.
 * The response bytes are parsed into an XML node tree and turned into a Media. A bad status or an
 * empty body reaches the subscriber as a NetworkException through the error path.
 */
package com.belravel.nba.mobile.http;

import android.util.Log;

import com.belravel.common.android.model.Media;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.NetworkException;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.concurrent.Callable;

import rx.Observable;

public class MediaRequest {

    public static final String TAG = MediaRequest.class.getSimpleName();

    private final String mRelativeUrl;

    public MediaRequest(final String relativeUrl) {
        mRelativeUrl = relativeUrl;
    }

    public Observable<Media> call() {
        // fromCallable defers the work until subscription, so every subscription makes a fresh
        // request on whatever scheduler the subscriber chooses.
        return Observable.fromCallable(new Callable<Media>() {
            @Override
            public Media call() throws Exception {
                Log.d(TAG, "Calling " + Config.getBaseUrl() + mRelativeUrl);
                Connection connection = ConnectionFactory.getConnection(Config.getBaseUrl() + mRelativeUrl, ConnectionFactory.RequestMethod.GET,
                        null, null, null, true, true, true);
                // Any 2xx or 3xx code with a body is accepted; for example, 302 with data parses,
                // while 404, or 200 with null data, throws.
                if (connection.code >= 200 && connection.code < 400 && connection.data != null) {
                    Node node = NodeFactory.nodeFromBytes(connection.data);
                    Log.d(TAG, node.toNetworkString());
                    return new Media(node);
                } else {
                    throw new NetworkException(connection.code, connection.exception);
                }
            }
        });
    }

}
