package com.belravel.nbamoji.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belravel.common.android.util.DLog;
import com.belravel.nbamoji.Category;
import com.belravel.nbamoji.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * One page of the emoji picker: the emojis of one category in a grid. A tap downloads the emoji
 * and shares it as an image.
 */
public class EmojiRecyclerViewFragment extends Fragment {
    /** Folder of the emoji categories; a category's files are under BASE_URL + id + "/". */
    public static String BASE_URL;

    private static final String ARG_CATEGORY = "emoji category";
    private static final int SPAN_COUNT = 4;
    /** The authority of the app's FileProvider for shared emojis is the package name plus this. */
    static final String FILE_PROVIDER_SUFFIX = ".emoji.fileprovider";

    public static EmojiRecyclerViewFragment newInstance(Category category) {
        EmojiRecyclerViewFragment fragment = new EmojiRecyclerViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    static String emojiUrl(Category category, String emoji) {
        return BASE_URL + category.id + "/" + emoji;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Category category = (Category) getArguments().getSerializable(ARG_CATEGORY);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new GridLayoutManager(inflater.getContext(), SPAN_COUNT));
        list.setAdapter(new EmojiAdapter(category));
        return list;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<EmojiHolder> {
        private final Category category;
        private final ArrayList<String> emojis;

        EmojiAdapter(Category category) {
            this.category = category;
            this.emojis = category.emojis != null ? category.emojis : new ArrayList<String>();
        }

        @Override
        public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            int size = parent.getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new EmojiHolder(image);
        }

        @Override
        public void onBindViewHolder(EmojiHolder holder, int position) {
            final String url = emojiUrl(category, emojis.get(position));
            holder.image.setContentDescription(emojis.get(position));
            Glide.with(EmojiRecyclerViewFragment.this).load(url).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareTask(v.getContext()).execute(url);
                }
            });
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }
    }

    private static class EmojiHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        EmojiHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    /**
     * Downloads the emoji into the app's cache and opens the share chooser with it, handed over
     * through the app's FileProvider. A failed download shows a short message instead.
     */
    private static class ShareTask extends AsyncTask<String, Void, Uri> {
        private final Context context;

        ShareTask(Context context) {
            this.context = context;
        }

        @Override
        protected Uri doInBackground(String... urls) {
            try {
                byte[] bytes = NetworkUtils.get(urls[0]);
                File dir = new File(context.getCacheDir(), "emoji");
                dir.mkdirs();
                File file = new File(dir, Uri.parse(urls[0]).getLastPathSegment());
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
                return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
            } catch (Exception e) {
                DLog.e("Unable to share the emoji", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (uri == null) {
                Toast.makeText(context, "Unable to share this emoji", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(share, "Share emoji").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
