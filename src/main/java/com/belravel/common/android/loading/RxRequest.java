package com.belravel.common.android.loading;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func6;
import rx.schedulers.Schedulers;

/**
 * The load shared by RxLoadingActivity and RxLoadingFragment: URL = url + path + id, extra
 * headers and query parameters (plus the last known location when asked), GET off the main
 * thread, the XML answer read into a Node and made into the screen's data type (a Node, or a
 * class with a constructor taking a Node).
 */
class RxRequest
{
    final String url;
    final Map<String, String> headers;
    final Map<String, String> params;

    private RxRequest(String url, Map<String, String> headers, Map<String, String> params)
    {
        this.url = url;
        this.headers = headers;
        this.params = params;
    }

    static <T> Observable<T> load(Observable<String> url, Observable<String> path, Observable<String> id,
            Observable<Map<String, String>> headers, Observable<Map<String, String>> params,
            Observable<Boolean> geo, final Class<T> clazz)
    {
        return Observable.zip(url, path, id, headers, params, geo,
                new Func6<String, String, String, Map<String, String>, Map<String, String>, Boolean, RxRequest>()
                {
                    @Override
                    public RxRequest call(String u, String p, String i, Map<String, String> h, Map<String, String> q, Boolean g)
                    {
                        HashMap<String, String> query = new HashMap<String, String>();
                        if (q != null)
                            query.putAll(q);
                        if (g != null && g && BaseConfig.BEST_TIME != null)
                        {
                            query.put("lat", String.valueOf(BaseConfig.BEST_LAT));
                            query.put("lon", String.valueOf(BaseConfig.BEST_LONG));
                            query.put("acc", String.valueOf(BaseConfig.BEST_ACCURACY));
                        }
                        return new RxRequest((u != null ? u : "") + (p != null ? p : "") + (i != null ? i : ""), h, query);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<RxRequest, T>()
                {
                    @Override
                    public T call(RxRequest request)
                    {
                        Connection connection = ConnectionFactory.getConnection(request.url, ConnectionFactory.RequestMethod.GET,
                                null, request.headers, request.params, true, true, false);
                        if (!connection.successfulResponse() || connection.data == null)
                            throw new RuntimeException("Load failed (" + connection.code + ") for " + request.url);
                        Node node = NodeFactory.nodeFromBytes(connection.data);
                        return convert(node, clazz);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Node node, Class<T> clazz)
    {
        if (clazz == null || clazz == Node.class || clazz.isInstance(node))
            return (T) node;
        try
        {
            return clazz.getConstructor(Node.class).newInstance(node);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Can't make " + clazz.getName() + " from the feed", e);
        }
    }
}
