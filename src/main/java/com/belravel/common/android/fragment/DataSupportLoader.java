package com.belravel.common.android.fragment;

/**
 * The DataLoader of support-library fragments (and of data objects that load for the
 * Application). It behaves as DataLoader; its LoadFunctionWrapper is DataLoader's.
 */
public class DataSupportLoader extends DataLoader
{
    public DataSupportLoader(int type, Object host)
    {
        super(type, host);
    }

    public DataSupportLoader(int type, Object host, boolean json)
    {
        super(type, host, json);
    }
}
