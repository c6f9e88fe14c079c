/*
 * Shows the same MediaMultiSelectOption choices as a plain AlertDialog list instead of a bottom
 * sheet. newInstance puts the options into the arguments, onCreateDialog turns their titles into
 * list rows, and a pick passes that option's url to YCUrlResolver with the hosting activity.
 */
package com.belravel.nba.mobile.media;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class MediaMultiTypeSelectionDialogFragment extends DialogFragment {
    public static final String FRAGMENT_TAG = "MediaOptionSheet";
    private static final String OPTION_ARG = "OPTIONS ARG";

    /**
     * Stores the options in the arguments, where onCreateDialog reads them back.
     */
    public static MediaMultiTypeSelectionDialogFragment newInstance(ArrayList<MediaMultiSelectOption> options)
    {
        MediaMultiTypeSelectionDialogFragment ret = new MediaMultiTypeSelectionDialogFragment();

        Bundle args = new Bundle();

        args.putSerializable(OPTION_ARG, options);

        ret.setArguments(args);

        return ret;
    }

    /**
     * A list of the options' titles; picking one closes the dialog and resolves the option's URL.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final ArrayList<MediaMultiSelectOption> options = (ArrayList<MediaMultiSelectOption>) getArguments().getSerializable(OPTION_ARG);
        // Titles follow the option order, so the clicked index maps straight back to its option;
        // tapping the third row gives which = 2 and options.get(2).
        String[] titles = new String[options.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = options.get(i).title;
        return new AlertDialog.Builder(getActivity()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YCUrlResolver.get().resolveUrl(options.get(which).url, getActivity());
            }
        }).create();
    }
}
