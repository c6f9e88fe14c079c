/*
 * Runs one OkHttp request off the main thread through an RxJava chain and reports the outcome to a
 * Callback. The constructor stores the Request; execute gets a client from OkConnectionFactory,
 * runs the call synchronously inside map, and sends either the Response to onResponse or any error
 * to onFailure. The Subscription from execute is kept so cancel can unsubscribe it, and each
 * execute call replaces the stored one.
 */
package com.belravel.common.android.network;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxAsyncNetworkTask {
    private static final String TAG = RxAsyncNetworkTask.class.getSimpleName();

    public interface Callback {
        void onFailure(IOException e);

        void onResponse(Response response);
    }

    private Request mRequest;
    private Subscription mSubscription;

    public RxAsyncNetworkTask (Request request) {
        mRequest = request;
    }

    /**
     * Returns this so construction, execute and a later cancel can be chained. No observeOn is
     * applied, so the callback methods run on a background thread, not the main thread.
     */
    public RxAsyncNetworkTask execute (final Callback callback) {
        mSubscription = Observable.fromCallable(new Callable<OkHttpClient>() {
            @Override
            public OkHttpClient call() throws Exception {
                return OkConnectionFactory.getOkHttpClient();
            }
        }).map(new Func1<OkHttpClient, Response>() {
            @Override
            public Response call(OkHttpClient okHttpClient) {
                // The Response goes to the callback unclosed, so reading and closing its body is
                // the callback's job.
                Response response = null;
                try {
                    Log.d(TAG, "Request URL: " + mRequest.url());

                    // If this throws IOException, the error goes on to onError, so onFailure is
                    // called instead of onResponse.
                    response = okHttpClient.newCall(mRequest).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Exceptions.propagate wraps the checked IOException in an unchecked one so
                    // map can throw it; onError wraps it again.
                    throw Exceptions.propagate(e);
                }

                return response;
            }
        }).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, such as a failed request or one from the client lookup,
                        // reaches the caller wrapped in an IOException.
                        callback.onFailure(new IOException(e));
                    }

                    @Override
                    public void onNext(Response response) {
                        callback.onResponse(response);
                    }
                });

        return this;
    }

    /**
     * Does nothing before execute or after an earlier cancel. Once unsubscribed, neither callback
     * method is called.
     */
    public void cancel () {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
