package com.belravel.common.android.loading;

import android.os.Bundle;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A menu screen that loads one feed with Rx: URL, path, id, extra headers and parameters come
 * from observables the screen may override; the feed (XML) is read into getClazz() off the main
 * thread and handed to onDataAvailable on the main thread. It loads once created, and again on
 * loadData().
 */
public abstract class RxLoadingActivity<T> extends YinzMenuActivity
{
    private Subscription loadSubscription;

    protected abstract Class<T> getClazz();

    protected abstract void onDataAvailable(T data);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        if (loadSubscription != null)
            loadSubscription.unsubscribe();
        super.onDestroy();
    }

    protected Observable<String> getLoadingUrlObservable()
    {
        return Observable.just(BaseConfig.getBaseUrl(getOverrideLeagueString()));
    }

    protected Observable<String> getLoadingPathObservable()
    {
        return Observable.just("");
    }

    protected Observable<String> getLoadingIdObservable()
    {
        return Observable.just("");
    }

    protected Observable<Map<String, String>> getAdditionalHeadersObservable()
    {
        return Observable.just((Map<String, String>) new HashMap<String, String>());
    }

    protected Observable<Map<String, String>> getAdditionalParametersMapObservable()
    {
        return Observable.just((Map<String, String>) new HashMap<String, String>());
    }

    protected Observable<Boolean> getShouldAddGeoParametersObservable()
    {
        return Observable.just(Boolean.FALSE);
    }

    /** Loads the feed (again), with the spinner showing until it is there. */
    protected void loadData()
    {
        if (loadSubscription != null)
            loadSubscription.unsubscribe();
        showSpinner();
        loadSubscription = RxRequest.load(getLoadingUrlObservable(), getLoadingPathObservable(), getLoadingIdObservable(),
                getAdditionalHeadersObservable(), getAdditionalParametersMapObservable(), getShouldAddGeoParametersObservable(), getClazz())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>()
                {
                    @Override
                    public void call(T data)
                    {
                        hideSpinner();
                        if (!isFinishing())
                            onDataAvailable(data);
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        hideSpinner();
                        DLog.e("RxLoadingActivity", "Load failed: " + throwable);
                    }
                });
        subscriptions.add(loadSubscription);
    }
}
