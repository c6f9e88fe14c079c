/*
 * Connects a BlogActivity to its layout views and click handlers in the style of ButterKnife. The
 * constructor finds each required view in the source view and stores it in the target's
 * package-private fields. It also attaches debounced click listeners that call the target's web
 * and share handlers. unbind reverses all of this and may run only once, since the cleared target
 * makes a second call throw.
 */
package com.belravel.nba.mobile.media.blogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class BlogActivity_ViewBinding<T extends BlogActivity> implements Unbinder
{
    protected T target;

    /**
     * Kept so that unbind can detach the listeners set on these two views.
     */
    private View webButtonView;
    private View shareButtonView;

    @UiThread
    public BlogActivity_ViewBinding(final T target, View source)
    {
        this.target = target;

        // Each description string names the field it fills, and the ButterKnife helper uses it in
        // the error it raises when the id is missing or the view has another type.
        target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
        target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
        target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
        target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
        target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", WebView.class);
        target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
        target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
        target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);

        webButtonView = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
        target.mWebButton = webButtonView;
        // The debouncing listener drops a second tap that arrives while a click is still being
        // handled. A quick double tap therefore opens the web screen only once.
        webButtonView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.webButtonOnClick();
            }
        });

        // This view is both stored in mShareButton and used to trigger onClickShare, matching the
        // two annotations on the activity.
        shareButtonView = Utils.findRequiredView(source, R.id.news_share_button, "field 'mShareButton' and method 'onClickShare'");
        target.mShareButton = shareButtonView;
        shareButtonView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClickShare();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind()
    {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mNewsDate = null;
        target.mNewsTime = null;
        target.mNewsAuthor = null;
        target.mNewsTitle = null;
        target.mNewsContentHtml = null;
        target.mNewsContent = null;
        target.mDisclaimer = null;
        target.mNewsImage = null;
        target.mWebButton = null;
        target.mShareButton = null;

        // Removing the listeners stops a late click from calling into an activity whose fields are
        // now null.
        webButtonView.setOnClickListener(null);
        webButtonView = null;

        shareButtonView.setOnClickListener(null);
        shareButtonView = null;

        this.target = null;
    }
}
