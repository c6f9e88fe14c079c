package com.belravel.nbamoji.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belravel.common.android.util.DLog;
import com.belravel.nbamoji.EmojiManifest;
import com.belravel.nbamoji.utils.NetworkUtils;

/**
 * A retained fragment without a view that loads the emoji manifest once and hands it to its
 * activity, also after the activity was recreated. A failed load hands over an empty manifest.
 */
public class ManifestLoaderFragment extends Fragment {
    private static final String ARG_URL = "manifest url";

    public interface TaskCallbacks {
        void onPostExecute(EmojiManifest manifest);
    }

    private TaskCallbacks callbacks;
    private EmojiManifest result;

    public static ManifestLoaderFragment newInstance(String manifestUrl) {
        ManifestLoaderFragment fragment = new ManifestLoaderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, manifestUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (TaskCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        new LoadTask().execute(getArguments().getString(ARG_URL));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (result != null && callbacks != null) callbacks.onPostExecute(result);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    private class LoadTask extends AsyncTask<String, Void, EmojiManifest> {
        @Override
        protected EmojiManifest doInBackground(String... urls) {
            try {
                EmojiManifest manifest = EmojiManifest.fromJson(new String(NetworkUtils.get(urls[0]), "UTF-8"));
                if (manifest != null) return manifest;
            } catch (Exception e) {
                DLog.e("Unable to load the emoji manifest", e);
            }
            return new EmojiManifest();
        }

        @Override
        protected void onPostExecute(EmojiManifest manifest) {
            result = manifest;
            if (callbacks != null) callbacks.onPostExecute(manifest);
        }
    }
}
