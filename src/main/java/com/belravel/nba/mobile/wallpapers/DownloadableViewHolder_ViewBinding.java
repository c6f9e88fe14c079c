/*
 * Fills a DownloadableViewHolder's three view fields from its row view, and clears them again in
 * unbind. The constructor looks up each view by id. unbind nulls the fields and drops the target,
 * so each binding can be unbound once.
 */
package com.belravel.nba.mobile.wallpapers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.ui.ProgressSpinner;

public class DownloadableViewHolder_ViewBinding<T extends DownloadableViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DownloadableViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, and the quoted string names the field in that error.
        target.mWallpaperImage = Utils.findRequiredViewAsType(source, R.id.wallpaper, "field 'mWallpaperImage'", ImageView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.progress_spinner, "field 'mSpinner'", ProgressSpinner.class);
        target.mSpinnerFrame = Utils.findRequiredView(source, R.id.spinner_frame, "field 'mSpinnerFrame'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first unbind sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWallpaperImage = null;
        target.mSpinner = null;
        target.mSpinnerFrame = null;

        this.target = null;
    }
}
