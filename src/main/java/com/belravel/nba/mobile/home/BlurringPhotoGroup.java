/*
 * Pairs a sharp and a blurred ImageView inside a RelativeLayout and fades the sharp one by scroll
 * progress; the PhotoGroupType passed in picks the front or back pair of view ids.
 */
package com.belravel.nba.mobile.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhl.gc1314.buf.R;
import com.belravel.common.android.util.DLog;

public class BlurringPhotoGroup {
    public int imageAlpha, blurredAlpha;
    public ImageView imageView, blurredView;
    public RelativeLayout group;

    enum PhotoGroupType {
        FRONT, BACK
    }

    public BlurringPhotoGroup(RelativeLayout photoGroup, PhotoGroupType type) {
        group = photoGroup;
        if (type == PhotoGroupType.FRONT) {
            imageView = ((ImageView)photoGroup.findViewById(R.id.headline_photo_group_image_front));
            blurredView = ((ImageView)photoGroup.findViewById(R.id.headline_photo_group_image_blurred_front));
        }
        else {
            imageView = ((ImageView)photoGroup.findViewById(R.id.headline_photo_group_image_back));
            blurredView = ((ImageView)photoGroup.findViewById(R.id.headline_photo_group_image_blurred_back));
        }
    }
    public void updateAlpha(float percentScrolled) {
        DLog.v("HeadlineScroll", "Percentage scrolled: "+percentScrolled);

        // percentScrolled is expected in 0..1; e.g. 0.25 gives imageAlpha 63 (63.75 truncated) and
        // blurredAlpha 192. Only imageView gets an alpha; blurredAlpha is kept for blurredShowing.
        imageAlpha = (int)(255 * percentScrolled);
        blurredAlpha = 255 - imageAlpha;
        imageView.setAlpha(imageAlpha);
        DLog.v("HeadlineScroll", "Setting alphas: image: "+imageAlpha+" blurred: "+blurredAlpha);
        group.postInvalidate();
    }

    public boolean blurredShowing() {
        // True once imageAlpha is below 128; before any updateAlpha call blurredAlpha is 0, so it
        // returns false.
        return (blurredAlpha > 127);
    }

    public void showBlurredOnly(boolean showBlurred) {
        // Only the sharp image is hidden or shown; the blurred view is left as it is, and a null
        // imageView makes this do nothing.
        if (showBlurred) {
            if (imageView != null) { imageView.setVisibility(View.INVISIBLE); }
        }
        else {
            if (imageView != null) { imageView.setVisibility(View.VISIBLE); }
        }
    }

}
