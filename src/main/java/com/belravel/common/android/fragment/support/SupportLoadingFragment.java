package com.belravel.common.android.fragment.support;

import com.belravel.common.android.fragment.YinzSupportFragment;

/**
 * Holder of the LoadListener is what screens implement to show the spinner
 * while the fragments inside them load.
 */
public abstract class SupportLoadingFragment extends YinzSupportFragment
{
    /** Told when a fragment's loads begin and when the last one has ended. */
    public interface LoadListener
    {
        void onLoadBegin();

        void onLoadComplete();
    }
}
