package com.belravel.common.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.ui.ViewFormatter;
import com.facebook.share.widget.ShareDialog;

/**
 * Base of the app's support-library fragments: inflates getLayoutId() as its view and carries
 * the analytics names of what it shows (a tab takes over the screen's minor name).
 */
public abstract class YinzSupportFragment extends Fragment implements View.OnClickListener
{
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected ShareDialog shareDialog;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        inflate = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (inflate == null && getActivity() != null)
            inflate = LayoutInflater.from(getActivity());
        try
        {
            shareDialog = new ShareDialog(this);
        }
        catch (Throwable t)
        {
            shareDialog = null;
        }
    }

    /** The fragment's layout; 0 = the fragment makes its view itself. */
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

    /** Fills the fragment's views. */
    protected void populateViews()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    /** Runs on the main thread: now if called there, else posted. */
    public void postOnUiThread(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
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
