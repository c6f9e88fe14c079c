package com.belravel.nba.mobile.wallpapers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

/**
 * Written by hand in the shape of the generated bindings: fills and releases WallpaperActivity's
 * two view fields.
 */
public class WallpaperActivity_ViewBinding<T extends WallpaperActivity> implements Unbinder {
    protected T target;

    @UiThread
    public WallpaperActivity_ViewBinding(T target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WallpaperActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wallpaper_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoWallpapers = Utils.findRequiredViewAsType(source, R.id.no_wallpapers, "field 'mNoWallpapers'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mNoWallpapers = null;

        this.target = null;
    }
}
