package com.belravel.nba.mobile.statistics.player;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;

/**
 * Dialog that shows a player's long bio, which may hold simple HTML, in the player_bio_dialog layout.
 */
public class PlayerBioDialogFragment extends DialogFragment {

    private static final String ARG_BIO = "ARG_BIO";

    public static PlayerBioDialogFragment newInstance(String bio) {
        Bundle args = new Bundle();
        args.putString(ARG_BIO, bio);
        PlayerBioDialogFragment fragment = new PlayerBioDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_bio_dialog, container, false);
        String bio = getArguments().getString(ARG_BIO);
        ((TextView) view.findViewById(R.id.bio_content)).setText(TextUtils.isEmpty(bio) ? "" : Html.fromHtml(bio));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // As the player screen's own bio dialog: the window fills the screen, else the bio is drawn 0 px wide.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
