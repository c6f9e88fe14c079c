package com.belravel.common.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.ui.ViewFormatter;

/** Base of the app's platform (non-support) fragments; see YinzSupportFragment. */
public abstract class YinzFragment extends Fragment implements View.OnClickListener
{
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        inflate = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (inflate == null && getActivity() != null)
            inflate = LayoutInflater.from(getActivity());
    }

    protected int getLayoutId()
    {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int layout = getLayoutId();
        if (layout == 0)
            return super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(layout, container, false);
    }

    /** The views are filled once the activity is created, after onCreateView. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        populateViews();
    }

    protected void populateViews()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    public void postOnUiThread(Runnable runnable)
    {
        handler.post(runnable);
    }

    public int getAnalyticsMajorResource()
    {
        return 0;
    }

    public String getAnalyticsMajorString()
    {
        int res = getAnalyticsMajorResource();
        return (res != 0 && getActivity() != null) ? getActivity().getString(res) : "";
    }

    public String getAnalyticsMinorString()
    {
        return "";
    }
}
