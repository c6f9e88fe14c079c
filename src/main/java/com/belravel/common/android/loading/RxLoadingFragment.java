package com.belravel.common.android.loading;

import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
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
 * The fragment twin of RxLoadingActivity: loads once its view is made, again on loadData(), and
 * every AutoupdateManager period while resumed when shouldAutoUpdate().
 */
public abstract class RxLoadingFragment<T> extends YinzSupportFragment implements AutoupdateManager.Autoupdatable
{
    private Subscription loadSubscription;
    private AutoupdateManager autoupdateManager;
    private boolean spinnerShown = false;

    protected abstract Class<T> getClazz();

    protected abstract void onDataAvailable(T data);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (shouldAutoUpdate())
        {
            if (autoupdateManager == null)
                autoupdateManager = new AutoupdateManager(this);
            autoupdateManager.start();
        }
    }

    @Override
    public void onPause()
    {
        if (autoupdateManager != null)
            autoupdateManager.stop();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        if (loadSubscription != null)
            loadSubscription.unsubscribe();
        super.onDestroy();
    }

    public boolean shouldAutoUpdate()
    {
        return false;
    }

    @Override
    public boolean shouldAutoupdate()
    {
        return shouldAutoUpdate();
    }

    @Override
    public void autoupdate()
    {
        loadData();
    }

    protected Observable<String> getLoadingUrlObservable()
    {
        return Observable.just(BaseConfig.getBaseUrl());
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

    /** Shows the screen's spinner until the next load has ended. */
    public void showSpinner()
    {
        if (getActivity() instanceof YinzMenuActivity)
        {
            spinnerShown = true;
            ((YinzMenuActivity) getActivity()).showSpinner();
        }
    }

    private void hideSpinner()
    {
        if (spinnerShown && getActivity() instanceof YinzMenuActivity)
            ((YinzMenuActivity) getActivity()).hideSpinner();
        spinnerShown = false;
    }

    /** Loads the feed (again). */
    public void loadData()
    {
        if (loadSubscription != null)
            loadSubscription.unsubscribe();
        loadSubscription = RxRequest.load(getLoadingUrlObservable(), getLoadingPathObservable(), getLoadingIdObservable(),
                getAdditionalHeadersObservable(), getAdditionalParametersMapObservable(), getShouldAddGeoParametersObservable(), getClazz())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>()
                {
                    @Override
                    public void call(T data)
                    {
                        hideSpinner();
                        if (getActivity() != null)
                            onDataAvailable(data);
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        hideSpinner();
                        DLog.e("RxLoadingFragment", "Load failed: " + throwable);
                    }
                });
    }
}
