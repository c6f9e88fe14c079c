/*
 * Handles OPTION links by decoding a JSON array of media options from the link and showing it as a
 * bottom sheet or a dialog on the calling activity. No intent is built, so resolve returns null
 * after showing the picker.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.MediaMultiTypeSelectionBottomSheetDialogFragment;
import com.belravel.nba.mobile.media.MediaMultiTypeSelectionDialogFragment;
import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiTypeMediaItemResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        parseYCUrl(url);

        String selectorType = url.getQueryParameter("type");
        String optionsJson = url.getQueryParameter("options");

        // Gson returns null for null input, so a missing options value yields a null array, and
        // the check below then skips showing anything.
        MediaMultiSelectOption[] options = new Gson().fromJson(optionsJson, MediaMultiSelectOption[].class);
        ArrayList<MediaMultiSelectOption> input = options == null ? null : new ArrayList<>(Arrays.asList(options));

        // Nothing is shown unless the context is an AppCompatActivity, because the fragments need
        // its support FragmentManager.
        if(context instanceof AppCompatActivity && input != null) {
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            switch (selectorType) {
                case "SHEET":
                    // Only the sheet variant receives the parsed title.
                    MediaMultiTypeSelectionBottomSheetDialogFragment sheet_fragment = MediaMultiTypeSelectionBottomSheetDialogFragment.newInstance(title, input);
                    sheet_fragment.show(fm, "MediaOptionSheet");
                    break;
                case "DIALOG":
                    MediaMultiTypeSelectionDialogFragment dialog_fragment = MediaMultiTypeSelectionDialogFragment.newInstance(input);
                    // Both variants use the same fragment tag.
                    dialog_fragment.show(fm, "MediaOptionSheet");
                    break;
                // Any other type value shows nothing.
                default:
                    break;
            }
        }
        // Callers get null whether or not a picker was shown.
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"OPTION"};
    }
}
