/*
 * Links a MediaRecyclerViewHolder's annotated fields to views found by id in the card's view.
 * Share button clicks go to onClickShareButton through a DebouncingOnClickListener. Each lookup
 * requires its view to exist and names the field when it is absent. unbind clears every field and
 * the listener, and it may run only once.
 */
package com.belravel.nba.mobile.home.recycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class MediaRecyclerViewHolder_ViewBinding<T extends MediaRecyclerViewHolder> implements Unbinder {
  protected T target;

  private View shareButtonView;

  @UiThread
  public MediaRecyclerViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.media_card_title, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.media_card_date, "field 'dateTextView'", TextView.class);
    target.readOverlay = Utils.findRequiredView(source, R.id.media_card_read_overlay, "field 'readOverlay'");
    target.liveActiveView = Utils.findRequiredView(source, R.id.media_card_live_active, "field 'liveActiveView'");
    target.liveView = Utils.findRequiredView(source, R.id.media_card_live, "field 'liveView'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.media_card_image, "field 'imageView'", ImageView.class);
    // The share button is found once as a plain View, then cast into the field, kept for unbind
    // and given the listener.
    View shareButton = Utils.findRequiredView(source, R.id.card_view_media_share_button, "field 'shareButton' and method 'onClickShareButton'");
    target.shareButton = Utils.castView(shareButton, R.id.card_view_media_share_button, "field 'shareButton'", ImageView.class);
    shareButtonView = shareButton;
    // The debouncing listener ignores clicks that arrive in quick succession.
    shareButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareButton(v);
      }
    });
    target.typeOverlay = Utils.findRequiredViewAsType(source, R.id.media_card_type_overlay, "field 'typeOverlay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.dateTextView = null;
    target.readOverlay = null;
    target.liveActiveView = null;
    target.liveView = null;
    target.imageView = null;
    target.shareButton = null;
    target.typeOverlay = null;

    // Removing the listener drops its reference to the target holder.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    this.target = null;
  }
}
