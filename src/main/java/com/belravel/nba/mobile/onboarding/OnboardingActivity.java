/*
 * Shows the pages of OnboardingConfig one at a time using two text-area views. The hidden view is
 * filled with the next page and slides in while the visible one slides out and the image drops.
 * The two references are then swapped. Pressing a page's button runs its action, and the callback
 * advances through nextPageOrClose unless a location permission request is pending. In that case
 * the result for request code 2 advances instead. After the last page the activity returns
 * RESULT_OK and finishes.
 */
package com.belravel.nba.mobile.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.OnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.onboarding.OnboardingPageActionFactory;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OnboardingActivity extends YinzActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback{

    private static final String TAG = OnboardingActivity.class.getSimpleName();
    /**
     * Converted to pixels in onCreate, this is how far the main image drops during a page change.
     */
    private static final int ANIMATE_DOWN_DP = 300;

    /**
     * The three slide animations share this 250 ms, while slideUp uses half of it, 125 ms.
     */
    public final static int ANIMATION_DURATION = 250;

    private OnboardingConfig mOnboardingConfig;
    /**
     * This is the index of the page on screen, and nextPageOrClose increments it.
     */
    private int currentPageIndex;
    /**
     * firstTextArea is the visible area and secondTextArea is the one filled for the next page.
     * The two are swapped after every transition.
     */
    private View firstTextArea;
    private View secondTextArea;
    private int screenWidth;
    private int animateDownPx;
    private URLResolver urlResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait, while tablets keep free rotation.
        if (!BaseConfig.isTabletApp) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        urlResolver = YCUrlResolver.get();

        mOnboardingConfig = OnboardingConfig.getInstance();
        final Display display = getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        screenWidth = displaySize.x;
        animateDownPx = UiUtils.pixelsFromDips(ANIMATE_DOWN_DP, this);

        currentPageIndex = 0;

        setContentView(R.layout.onboarding_activity);

        firstTextArea = findViewById(R.id.first_text_area);
        secondTextArea = findViewById(R.id.second_text_area);

        // The second area starts hidden and one screen width to the right, so its slide-in begins
        // off-screen.
        if (secondTextArea != null) {
            secondTextArea.setVisibility(View.GONE);
            secondTextArea.setTranslationX(screenWidth);
        }

        firstTextArea.findViewById(R.id.positive_action).setVisibility(View.GONE);

        // The first load fills the second area with page 0, which matches currentPageIndex.
        loadPage(0);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Only request code 2 is handled, and results for any other code neither change settings
        // nor advance.
        switch (requestCode) {
            // location permission request
            case 2:
                // An empty grantResults array counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Config.initializeLocationState(OnboardingActivity.this);
                    CustomSettingsManager.enable("LOCATION");
                } else {
                    CustomSettingsManager.disable("LOCATION");
                }
                // The flow advances after either outcome.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextPageOrClose();
                    }
                });
                break;
        }
    }

    private void loadPage(int pageIndex)
    {
        // All views are looked up in secondTextArea, the area about to slide in.
        final TextView title = (TextView) secondTextArea.findViewById(R.id.title);
        final TextView description = (TextView) secondTextArea.findViewById(R.id.description );

        final TextView instructions = (TextView) secondTextArea.findViewById(R.id.instructions);
        final AppCompatButton actionButton = (AppCompatButton) secondTextArea.findViewById(R.id.positive_action);
        final TextView cancelButton = (TextView) secondTextArea.findViewById(R.id.cancel_action);
        final TextView termsButton = (TextView) secondTextArea.findViewById(R.id.terms_action);
        // Skip always advances without running the page's action.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPageOrClose();
            }
        });

        final ImageView mainImage = (ImageView) findViewById(R.id.main_image);

        final OnboardingPage page = mOnboardingConfig.getPage(pageIndex);

        // Empty text fields become INVISIBLE and keep their layout space. An empty action button
        // becomes GONE and takes no space.
        setTextView(title, page.title, View.INVISIBLE);
        setTextView(description, page.description, View.INVISIBLE);
        setTextView(instructions, page.instructions, View.INVISIBLE);

        setTextView(actionButton, page.actionButtonTitle, View.GONE);
        setTextView(cancelButton, page.skipButtonTitle, View.INVISIBLE);
        // The action is built once per page load and reused for every press.
        actionButton.setOnClickListener(getOnClickAction(page));
        // The terms button shows only when termsTitle is non-empty.
        if( page.termsTitle != null && !"".equals(page.termsTitle)) {
            termsButton.setVisibility(View.VISIBLE);
            termsButton.setText(page.termsTitle);
            termsButton.setOnClickListener(new OnClickTerms(page.termsLink));
        } else {
            termsButton.setVisibility(View.GONE);
        }
        // For example, with screenWidth 1080 the old area moves from 0 to -1080 and the new one
        // from 1080 to 0. Meanwhile the image drops by animateDownPx.
        final ValueAnimator slideOut = ObjectAnimator.ofFloat(firstTextArea, View.TRANSLATION_X, 0, 0-screenWidth);
        final ValueAnimator slideIn = ObjectAnimator.ofFloat(secondTextArea, View.TRANSLATION_X,screenWidth, 0);
        final ValueAnimator slideDown = ObjectAnimator.ofFloat(mainImage,View.TRANSLATION_Y,0,animateDownPx);
        slideDown.setInterpolator(new AccelerateInterpolator());
        final ValueAnimator slideUp = ObjectAnimator.ofFloat(mainImage,View.TRANSLATION_Y, animateDownPx, 0);
        slideUp.setDuration(ANIMATION_DURATION / 2);
        slideUp.setInterpolator(new DecelerateInterpolator());

        // The set's 250 ms duration applies to the three animators played in it. slideUp is not in
        // the set, so it keeps 125 ms.
        AnimatorSet set = new AnimatorSet().setDuration(ANIMATION_DURATION);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The incoming area is made visible only when the animation starts, so it is seen
                // while sliding.
                secondTextArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the new image loads, slideUp runs again. A load error leaves the image as
                // it is.
                Picasso.with(OnboardingActivity.this).load(page.imageUrl).into(mainImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        slideUp.start();
                    }

                    @Override
                    public void onError() {

                    }
                });

                firstTextArea.findViewById(R.id.positive_action).setVisibility(View.VISIBLE);
                firstTextArea.setVisibility(View.GONE);

                // After the swap, firstTextArea is again the visible area and the old one becomes
                // the area filled on the next load.
                View temp = firstTextArea;
                firstTextArea = secondTextArea;
                secondTextArea = temp;
                // The image slides back up right away, whether or not its new image has loaded.
                slideUp.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        set.playTogether(slideIn, slideOut, slideDown);
        set.start();
    }

    private void setTextView(final TextView textView, final String value,final int visiblityBehavior)
    {
        // This runs immediately when already on the UI thread and is posted otherwise.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(value== null || "".equals(value)) {
                    textView.setVisibility(visiblityBehavior);
                    textView.setEnabled(false);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(value);
                    textView.setEnabled(true);
                }
            }
        });

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }

    private void nextPageOrClose() {

        // The current page is recorded as viewed before the index moves on.
        final OnboardingPage currentPage = mOnboardingConfig.getPage(currentPageIndex);
        mOnboardingConfig.viewedPage(this, currentPage.id);
        int nextPage = currentPageIndex + 1;
        // For example, with 3 pages and index 2, nextPage 3 is not less than 3, so the activity
        // finishes.
        if(nextPage >= mOnboardingConfig.getNumberOfPages()) {
            final Intent intent = getIntent();
            // The launching intent is handed back as the result data.
            setResult(RESULT_OK,intent);
            this.finish();
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            currentPageIndex = nextPage;
            loadPage(currentPageIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so it does not skip
        // onboarding.
        this.moveTaskToBack(true);
    }

    private void showTerms(String termsUrl)
    {
        String url = null;
        try {
            // The terms link, with a title query appended, is percent-encoded in UTF-8 and passed
            // as the url parameter.
            url = "yc://feature/WEBSITE/?url=" + URLEncoder.encode(termsUrl + "?title=TERMS OF SERVICE", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 is not a valid character encoding");
        }
        if(url != null){
            urlResolver.intentForUrl(url, this, URLResolver.LaunchType.PUSH_TOP);
        }
    }

    private View.OnClickListener getOnClickAction(final OnboardingPage page) {
        // The configured factory is tried first, and the default factory is used when it returns
        // null or there is none.
        OnboardingPageActionFactory factory = OnboardingConfig.getInstance().getPageActionFactory();
        OnboardingPageAction action = factory != null ? factory.create(page,OnboardingActivity.this) : null;
        if (action == null) {
            action = new DefaultOnboardingPageActionFactory().create(page,OnboardingActivity.this);
        }
        final OnboardingPageAction finalAction = action;
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAction.call(new Action0() {
                            @Override
                            public void call() {
                                // The flow advances unless the action is a
                                // LocationPermissionRequestor with a request pending. In that case
                                // the permission result path advances later.
                                if (!(finalAction instanceof LocationPermissionRequestor) ||
                                        !((LocationPermissionRequestor)finalAction).locationPermissionRequested()) {
                                    // nextPageOrClose changes views, so the call is posted to the
                                    // UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            nextPageOrClose();
                                        }
                                    });
                                }
                            }
                        }
                );
            }
        };
    }

    /**
     * Each instance holds the terms link of the page it was created for.
     */
    private class OnClickTerms implements View.OnClickListener
    {
        private String url;
        private OnClickTerms(String url)
        {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            showTerms(url);
        }
    }
}
