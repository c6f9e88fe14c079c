/*
 * Runs a background loop that rotates headline photos on the home screen through two stacked photo
 * groups. On each pass it loads the photo list into the activity if the list is absent or empty,
 * and prefetches every photo. It then takes the next photo and posts work to the main handler to
 * load the photo and its blurred form into the front group. updateBlur sets the blur alpha of both
 * groups from the scroll position and does nothing while the front group fades in. When a fade
 * started from setImage ends, the cached bitmaps go to the back group and the front group is
 * hidden.
 */
package com.belravel.nba.mobile.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;

/**
 * Serves both as the worker thread and as the listener for its own fade-in animation.
 */
public class HeadlinePhotoThread extends Thread implements Animation.AnimationListener  {
    
    private HomeActivity homeActivity;
    /**
     * Receives each new photo and fades in over backGroup, which keeps the previous photo on
     * screen underneath.
     */
    private BlurringPhotoGroup frontGroup;
    private BlurringPhotoGroup backGroup;
    /**
     * Written by the worker loop and read by runnables on the main thread and by the fade
     * callbacks; those runnables read it when they run, not when they are posted.
     */
    private HeadlinePhotoData.HeadlinePhoto currentPhoto;
    Context mContext;

    private Animation inAnimation;
    /**
     * True from the start of a fade until onAnimationEnd; while set, updateBlur and further fade
     * requests are ignored.
     */
    private boolean inAnimating = false;

    /**
     * Wraps the two layouts as the FRONT and BACK photo groups; the context is used for every
     * Picasso load and for the blur.
     */
    public HeadlinePhotoThread (HomeActivity homeActivity, RelativeLayout frontLayout, RelativeLayout backLayout,
                                Context context) {
        this.homeActivity = homeActivity;
        this.frontGroup = new BlurringPhotoGroup(frontLayout, BlurringPhotoGroup.PhotoGroupType.FRONT);
        this.backGroup = new BlurringPhotoGroup(backLayout, BlurringPhotoGroup.PhotoGroupType.BACK);
        mContext = context;
    }

    /**
     * Forwards to both groups so they show the same mode.
     */
    public void showBlurredOnly(boolean blurredOnly) {
        frontGroup.showBlurredOnly(blurredOnly);
        backGroup.showBlurredOnly(blurredOnly);
    }

    /**
     * Maps the horizontal scroll offset x to a blur alpha for both groups, in units of the
     * portrait display width; scroll child counts other than one, two or three leave alpha at 0.
     */
    public void updateBlur(int x) {
        if (inAnimating) return;
        float alpha = 0.0f;
        // With one or three children, alpha rises to 1 at x equal to the width and falls after it:
        // with width 1080, x 540 gives 0.5 and x 1620 gives 1 - 540/1080 = 0.5.
        if (homeActivity.scrollChildCount == 3 || homeActivity.scrollChildCount == 1) {
            if (x < homeActivity.portraitDisplayWidth) {
                alpha = x/(float)homeActivity.portraitDisplayWidth;
            } else {
                alpha =  1.0f - ((x - homeActivity.portraitDisplayWidth)/(float)homeActivity.portraitDisplayWidth);
            }
        } else if (homeActivity.scrollChildCount == 2) {
            // With two children, a non-null empty rightGameId makes alpha rise with x, and
            // otherwise it falls; both are clamped to 0..1, so with width 1080 and x 270 the
            // results are 0.25 and 0.75.
            if (homeActivity.rightGameId != null && homeActivity.rightGameId.length() == 0) {
                alpha = x/(float)homeActivity.portraitDisplayWidth;
                alpha = Math.max(0.0f, alpha);
                alpha = Math.min(1.0f, alpha);
            } else {
                alpha = 1.0f - (x/(float)homeActivity.portraitDisplayWidth);
                alpha = Math.max(0.0f, alpha);
                alpha = Math.min(1.0f, alpha);
            }
        }
        backGroup.updateAlpha(alpha);
        frontGroup.updateAlpha(alpha);
    }

    /**
     * Advances one photo per HEADLINE_PHOTOS_ROTATION_INTERVAL.
     */
    public void run() {
        
        while (true) {
            // A failed request or a null parse result leaves an empty list, so the fetch is tried
            // again on the next pass.
            if (homeActivity.headlinePhotoData == null || homeActivity.headlinePhotoData.size() == 0) {
                Connection connection = ConnectionFactory.getConnection(homeActivity.getString(R.string.config_base_url) + homeActivity.getResources().getString(R.string.LOADING_PATH_FEATURE_IMAGES), ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
                if (connection.successfulResponse()) {
                    DLog.v("HEADLINE", "Data is valid");
                    Node n = NodeFactory.nodeFromBytes(connection.data);
                    if (n == null) {
                        n = new Node();
                    }
                    homeActivity.headlinePhotoData = new HeadlinePhotoData(n);
                } else {
                    homeActivity.headlinePhotoData = new HeadlinePhotoData(new Node());
                }
                if (homeActivity.headlinePhotoData != null) {
                    // fetch() only downloads into Picasso's cache, so later loads into the views
                    // can come from it.
                    for (HeadlinePhotoData.HeadlinePhoto headlinePhoto : homeActivity.headlinePhotoData) {
                        Picasso.with(mContext).load(headlinePhoto.url).fetch();
                    }
                }
			}

            // nextPhoto may return null, in which case the pass only sleeps.
            currentPhoto = homeActivity.headlinePhotoData.nextPhoto();

            if (currentPhoto != null) {
                DLog.v("HEADLINE", "Retrieved next photo url: " + currentPhoto.url);

                // The loads are posted to the main handler because Picasso's into() and the views
                // must be used on the UI thread.
                homeActivity.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null) {
                            Picasso.with(mContext).load(currentPhoto.url).into(frontGroup.imageView);
                        }
                    }
                });
                // A non-empty blurredUrl is loaded directly; otherwise the sharp photo is blurred
                // on the device with the list's blurRadius.
                if (!"".equals(currentPhoto.blurredUrl)) {
                    homeActivity.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null) {
                                Picasso.with(mContext).load(currentPhoto.blurredUrl).into(frontGroup.blurredView);
                            }
                        }
                    });
                } else {
                    if (mContext != null) {
                        homeActivity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(mContext).load(currentPhoto.url).transform(new GaussianBlurImage(homeActivity.headlinePhotoData.blurRadius)).into(frontGroup.blurredView);
                            }
                        });
                    }
                }
            }

            try {
                // An interrupt during the sleep ends the loop and the thread.
                sleep(HomeActivity.HEADLINE_PHOTOS_ROTATION_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }

        }
        
        
    }

    /**
     * Returns early without a current photo, view or bitmap; it starts the fade only once both the
     * sharp and the blurred image of currentPhoto are in ImageCache.
     */
    private void setImage(String url, Bitmap bitmap, ImageView view) {
        if (currentPhoto == null || view == null || bitmap == null) return;
        DLog.v("HEADLINE", "in setImage url = " + currentPhoto.url);
        boolean checkAnimation = ImageCache.containsImageForUrl(currentPhoto.url) && ImageCache.containsImageForUrl(currentPhoto.blurredUrl);
        view.setImageBitmap(bitmap);
        if (checkAnimation) {
            startFadeAnimation();
        }
    }

    /**
     * Loads the fade-in animation once and resets it on later runs; fillAfter is false and this
     * object is the listener, so onAnimationEnd completes the swap.
     */
    private void startFadeAnimation() {
        if (inAnimating) return;
        inAnimating = true;

        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(homeActivity, R.anim.fade_in);
            inAnimation.setFillAfter(false);
            inAnimation.setAnimationListener(this);
        } else {
            inAnimation.reset();
        }
        frontGroup.group.startAnimation(inAnimation);
    }

    /**
     * Acts only on the fade-in animation: it copies currentPhoto's cached bitmaps into the back
     * group before hiding the front group, so the screen keeps showing the same image.
     */
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(inAnimation)) {
            inAnimating = false;
            homeActivity.runOnUiThread(new Runnable() {
                public void run() {
                    backGroup.blurredView.setImageBitmap(ImageCache.cachedImageForUrl(currentPhoto.blurredUrl));
                    backGroup.imageView.setImageBitmap(ImageCache.cachedImageForUrl(currentPhoto.url));
                    frontGroup.group.setVisibility(View.GONE);
                }
            });
        }
    }

    public void onAnimationRepeat(Animation animation) { }
    /**
     * The front group is made visible as each fade begins, because onAnimationEnd leaves it GONE.
     */
    public void onAnimationStart(Animation animation) {
        frontGroup.group.setVisibility(View.VISIBLE);
    }
    
	/**
	 * Receives images from ImageCache with the target ImageView passed as data, and hands them to
	 * setImage on the UI thread.
	 */
	private ImageCache.ImageCacheListener headlineListener = new ImageCache.ImageCacheListener() {

        public void onImageRetreived(final String url, final Bitmap bitmap, Object data) {
            final ImageView iv = (ImageView)data;
            homeActivity.runOnUiThread(new Runnable() {
                public void run() {
                    setImage(url, bitmap, iv);
                }
            });
        }
	};

    /**
     * Picasso transformation that blurs the loaded bitmap with Blur.fastblur at the given radius.
     */
    private class GaussianBlurImage implements Transformation {

        private int radius;

        public GaussianBlurImage(int radius) {
            this.radius = radius;
        }

        /**
         * A radius of 0 returns the source unchanged; otherwise the source is recycled when a new
         * bitmap comes back, as Picasso requires when a transformation replaces its input.
         */
        public Bitmap transform(Bitmap source) {
            Bitmap blurredBitmap = source;
            if (radius != 0) {
                blurredBitmap = Blur.fastblur(mContext, source, radius);
            }

            if (blurredBitmap != source) {
                source.recycle();
            }

            return blurredBitmap;
        }

        /**
         * Picasso uses this key to tell transformed results apart in its cache; it is the same for
         * every radius.
         */
        public String key() { return "blur()"; }
    }

}
