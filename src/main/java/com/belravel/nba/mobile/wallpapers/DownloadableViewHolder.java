/*
 * Binds one Downloadable to a list row by starting the spinner, loading the preview image with
 * Picasso, and hiding the spinner when that load succeeds or fails. The row view is tagged with
 * the item so that one shared click listener can read back which wallpaper was tapped. cleanup
 * stops the spinner, cancels any pending load for the image view and clears the picture, so a
 * recycled row starts blank.
 */
package com.belravel.nba.mobile.wallpapers;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.recycler.Bindable;

class DownloadableViewHolder extends Bindable<Downloadable> {
    public static final String TAG = DownloadableViewHolder.class.getSimpleName();

    @BindView(R.id.wallpaper)
    ImageView mWallpaperImage;

    @BindView(R.id.progress_spinner)
    ProgressSpinner mSpinner;

    @BindView(R.id.spinner_frame)
    View mSpinnerFrame;

    private View mView;

    DownloadableViewHolder(View itemView, View.OnClickListener onWallPaperClickedListener) {
        super(itemView);
        mView = itemView;
        itemView.setOnClickListener(onWallPaperClickedListener);
        // The @BindView fields stay null until this call fills them from itemView.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(Downloadable wallpaper) {
        startAnimation();
        // With an empty or null preview_url no load is made, so the spinner keeps running until
        // cleanup.
        if (!TextUtils.isEmpty(wallpaper.preview_url)) {
            Picasso.with(mWallpaperImage.getContext())
                    .load(wallpaper.preview_url)
                    .into(mWallpaperImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            stopAnimation();
                        }

                        @Override
                        public void onError() {
                            stopAnimation();
                        }
                    });
        }
        // WallpaperActivity.onClick casts this tag back to a Downloadable.
        mView.setTag(wallpaper);
    }

    private void startAnimation() {
        mSpinnerFrame.setVisibility(View.VISIBLE);
        mSpinner.startAnimation();
    }

    private void stopAnimation() {
        mSpinnerFrame.setVisibility(View.GONE);
        mSpinner.stopAnimation();
    }

    @Override
    public void cleanup() {
        stopAnimation();
        // Cancelling the request for this image view stops an earlier load from later filling a
        // row that now shows another item.
        Picasso.with(mWallpaperImage.getContext()).cancelRequest(mWallpaperImage);
        mWallpaperImage.setImageDrawable(null);
    }
}
