package com.belravel.nba.mobile.media;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;

import java.util.ArrayList;

/**
 * FRAGMENT_TAG matches the bottom-sheet variant's tag, so a lookup by that tag can find either
 * class.
 */
public class MediaMultiTypeSelectionDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = "MediaOptionSheet";
    private static final String OPTION_ARG = "OPTIONS ARG";

    /**
     * Only stores the options in the arguments. Nothing in this class reads them back.
     */
    public static MediaMultiTypeSelectionDialogFragment newInstance(ArrayList<MediaMultiSelectOption> options)
    {
        MediaMultiTypeSelectionDialogFragment ret = new MediaMultiTypeSelectionDialogFragment();

        Bundle args = new Bundle();

        args.putSerializable(OPTION_ARG, options);

        ret.setArguments(args);

        return ret;
    }
}
