/*
 * Wires the article screen's layout into an ArticleFragment. The constructor looks up each
 * required view in the given root by resource id and stores it in the matching fragment field. It
 * also attaches debounced click listeners that call the fragment's handlers for the web,
 * text-smaller, text-larger and share buttons. The clickable views are also kept in this object's
 * own fields so that unbind can detach their listeners. unbind may run once after construction: it
 * nulls every fragment field the constructor set, removes the listeners and then drops the target.
 */
package com.belravel.nba.mobile.media.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nhl.gc1314.buf.R;

public class ArticleFragment_ViewBinding<T extends ArticleFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value here marks the binding
   * as already released.
   */
  protected T target;

  /**
   * Held only so unbind can remove the click listener; the share button has no fragment field, so
   * shareButtonView is its only reference in this binding.
   */
  private View webButtonView;

  private View textSmallerButtonView;

  private View textLargerButtonView;

  private View shareButtonView;

  @UiThread
  public ArticleFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class; the quoted description only feeds that error message.
    target.mNewsDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'mNewsDate'", TextView.class);
    target.mNewsTime = Utils.findRequiredViewAsType(source, R.id.news_time, "field 'mNewsTime'", TextView.class);
    target.mNewsAuthor = Utils.findRequiredViewAsType(source, R.id.news_author, "field 'mNewsAuthor'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mNewsContentHtml = Utils.findRequiredViewAsType(source, R.id.news_content_html, "field 'mNewsContentHtml'", ScrollingCallbackWebView.class);
    target.mNewsContent = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'mNewsContent'", TextView.class);
    target.mNewsContentScroll = Utils.findRequiredViewAsType(source, R.id.news_content_scrollview, "field 'mNewsContentScroll'", ScrollView.class);
    target.mDisclaimer = Utils.findRequiredViewAsType(source, R.id.news_disclaimer, "field 'mDisclaimer'", TextView.class);
    target.mNewsImage = Utils.findRequiredViewAsType(source, R.id.news_image, "field 'mNewsImage'", ImageView.class);
    // This view is both a fragment field and a click target, so it is stored in both places before
    // the listener is set.
    View view = Utils.findRequiredView(source, R.id.news_web_button, "field 'mWebButton' and method 'webButtonOnClick'");
    target.mWebButton = view;
    webButtonView = view;
    // The debouncing listener ignores further clicks until a runnable it posts to the view has
    // run, so a rapid double tap calls webButtonOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webButtonOnClick();
      }
    });
    target.allButWebview = Utils.findRequiredView(source, R.id.news_all_but_webview, "field 'allButWebview'");
    view = Utils.findRequiredView(source, R.id.news_article_text_smaller, "field 'textSmallerButton' and method 'makeTextSmaller'");
    target.textSmallerButton = view;
    textSmallerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeTextSmaller();
      }
    });
    view = Utils.findRequiredView(source, R.id.news_article_text_larger, "field 'textLargerButton' and method 'makeTextLarger'");
    target.textLargerButton = view;
    textLargerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeTextLarger();
      }
    });
    target.header = Utils.findRequiredView(source, R.id.news_header, "field 'header'");
    target.nextStoryHeading = Utils.findRequiredViewAsType(source, R.id.next_story_heading, "field 'nextStoryHeading'", TextView.class);
    target.prevStoryHeading = Utils.findRequiredViewAsType(source, R.id.prev_story_heading, "field 'prevStoryHeading'", TextView.class);
    target.prevStoryDate = Utils.findRequiredViewAsType(source, R.id.prev_story_date, "field 'prevStoryDate'", TextView.class);
    target.nextStoryDate = Utils.findRequiredViewAsType(source, R.id.next_story_date, "field 'nextStoryDate'", TextView.class);
    target.prevLayout = Utils.findRequiredViewAsType(source, R.id.prev_layout, "field 'prevLayout'", LinearLayout.class);
    target.nextLayout = Utils.findRequiredViewAsType(source, R.id.next_layout, "field 'nextLayout'", LinearLayout.class);
    target.prevnextLayout = Utils.findRequiredViewAsType(source, R.id.prevnextlayout, "field 'prevnextLayout'", LinearLayout.class);
    // The share button is bound for its click only, which is why unbind clears its listener but no
    // matching fragment field.
    view = Utils.findRequiredView(source, R.id.news_share_button, "method 'onClickShare'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on the listener views it
    // has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNewsDate = null;
    target.mNewsTime = null;
    target.mNewsAuthor = null;
    target.mNewsTitle = null;
    target.mNewsContentHtml = null;
    target.mNewsContent = null;
    target.mNewsContentScroll = null;
    target.mDisclaimer = null;
    target.mNewsImage = null;
    target.mWebButton = null;
    target.allButWebview = null;
    target.textSmallerButton = null;
    target.textLargerButton = null;
    target.header = null;
    target.nextStoryHeading = null;
    target.prevStoryHeading = null;
    target.prevStoryDate = null;
    target.nextStoryDate = null;
    target.prevLayout = null;
    target.nextLayout = null;
    target.prevnextLayout = null;

    // The anonymous listeners capture the fragment, so removing them stops views that outlive this
    // binding from keeping the fragment reachable.
    webButtonView.setOnClickListener(null);
    webButtonView = null;
    textSmallerButtonView.setOnClickListener(null);
    textSmallerButtonView = null;
    textLargerButtonView.setOnClickListener(null);
    textLargerButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    // Clearing target last makes any later unbind hit the check above.
    this.target = null;
  }
}
