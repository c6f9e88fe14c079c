/*
 * Butter Knife view binding that assigns the scanner's camera preview and graphic overlay to the
 * activity's fields and clears them on unbind.
 */
package com.belravel.nba.mobile.barcodescanner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;
import com.belravel.nba.mobile.barcodescanner.ui.camera.CameraSourcePreview;
import com.belravel.nba.mobile.barcodescanner.ui.camera.GraphicOverlay;

public class BarcodeScannerActivity_ViewBinding<T extends BarcodeScannerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BarcodeScannerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks either id or the view has a different type, so the layout must
    // contain both views.
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.barcode_scanner_preview, "field 'mPreview'", CameraSourcePreview.class);
    target.mGraphicOverlay = Utils.findRequiredViewAsType(source, R.id.barcode_scanner_graphic_overlay, "field 'mGraphicOverlay'", GraphicOverlay.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails instead of silently succeeding, because the target reference is
    // dropped after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPreview = null;
    target.mGraphicOverlay = null;

    this.target = null;
  }
}
