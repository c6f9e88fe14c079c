/*
 * Shows one blog article, either a game blog or a story, chosen by the type extra. The article id
 * and type come from the launching intent, and saved instance state replaces them on recreation.
 * The loading base class gets the path, id and analytics keys from this class's overrides. The
 * parsed NewsData is kept across recreation, so loadRequired skips a fetch when it is already
 * present. populate then fills the bound views and hands the same data to the ShareLauncher that
 * backs both share controls.
 */
package com.belravel.nba.mobile.media.blogs;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nhl.gc1314.buf.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.landscape.LandscapeEligibleLoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageTransforms;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.news.NewsData;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Locale;

public class BlogActivity extends LandscapeEligibleLoadingActivity
{
    /**
     * Bundle keys for state saved in onSaveInstanceState and read back in onCreate.
     */
    public static final String SAVE_INSTANCE_BLOG_ID = "Blog Activity blog article id";
    public static final String SAVE_INSTANCE_BLOG_TYPE = "Blog Activity blog type";
    public static final String SAVE_INSTANCE_BLOG_DATA = "Blog Activity blog article mNewsData";
    public static final String EXTRA_ID = "blog article extra article id";
    public static final String EXTRA_TYPE = "blog article extra type";
    public static final int DEFAULT_ARTICLE_TEXT_SIZE = 16;
    /**
     * Added to the 16 dip default for the headline size, so the initial -1 gives a 15 dip title,
     * and used directly as the size of the body and disclaimer text.
     */
    public static int ARTICLE_TEXT_SIZE = -1;

    public enum BlogType {
        GAME, STORY;

        /**
         * Needs a non-null string. Only the exact string "GAME" maps to GAME, and any other value,
         * such as "game" or "", maps to STORY.
         */
        public static BlogType fromString(String s) {
            return s.equals("GAME") ? GAME : STORY;
        }
    }

    @BindView(R.id.news_date)
    TextView mNewsDate;
    @BindView(R.id.news_time)
    TextView mNewsTime;
    @BindView(R.id.news_author)
    TextView mNewsAuthor;
    @BindView(R.id.news_title)
    TextView mNewsTitle;
    @BindView(R.id.news_content_html)
    WebView mNewsContentHtml;
    @BindView(R.id.news_content)
    TextView mNewsContent;
	@BindView(R.id.news_disclaimer)
	TextView mDisclaimer;
    @BindView(R.id.news_image)
    ImageView mNewsImage;
    @BindView(R.id.news_web_button)
    View mWebButton;
    @BindView(R.id.news_share_button)
    View mShareButton;
    
    private NewsData mNewsData;
    
    private ShareLauncher mShareLauncher;

    View shareButton;
    
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    private String articleId;
    private BlogType type;

    /**
     * Canned article resources indexed by article id minus one, read by getCannedLoadingId.
     */
    public static ArrayList<Integer> canned_articles;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The intent gives the initial id and type. A saved bundle below overrides both, so a
        // recreated activity keeps the article it was showing.
        articleId = getIntent().getStringExtra(EXTRA_ID);
        type = BlogType.fromString(getIntent().getStringExtra(EXTRA_TYPE));

        if (savedInstanceState != null) {
            mNewsData = (NewsData) savedInstanceState.getSerializable(SAVE_INSTANCE_BLOG_DATA);
            articleId = savedInstanceState.getString(SAVE_INSTANCE_BLOG_ID);
            type = BlogType.fromString(savedInstanceState.getString(SAVE_INSTANCE_BLOG_TYPE));
        }

        // The launcher is built with the final articleId, after any restore, and before
        // super.onCreate. If the base class calls back into this class's overrides during its own
        // onCreate, they see these fields already set.
        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), articleId);
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        DLog.v("Calling Saving intances state for NewsActivity");
        // NewsData is saved only once it has loaded. Without it, the restored activity finds
        // mNewsData null and loadRequired reports that a fetch is needed.
        if (mNewsData != null)
            outState.putSerializable(SAVE_INSTANCE_BLOG_DATA, mNewsData);
        outState.putString(SAVE_INSTANCE_BLOG_ID, articleId);
        // BlogType.toString gives "GAME" or "STORY", which fromString in onCreate maps back to the
        // same constant.
        outState.putString(SAVE_INSTANCE_BLOG_TYPE, type.toString());
    }
    
    
    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        // Stories get a share icon in the title bar, and the refresh button is hidden. Game blogs
        // hide the in-layout share and web buttons and show refresh, since only that type has live
        // content worth reloading.
        if (type == BlogType.STORY) {
            shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
            shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
            refreshButton.setVisibility(View.GONE);
        } else if (type == BlogType.GAME) {
            mShareButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            mWebButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean hideTitlebarInLandscape() {
        return true;
    }

    @Override
    protected int getLoadingPath()
    {
        int loadingPath = R.string.LOADING_PATH_NEWS;

        // Only GAME switches to the blog path. STORY keeps the news path.
        switch (type) {
            case GAME:
                loadingPath = R.string.LOADING_PATH_BLOG;
                break;
        }

        return loadingPath;
    }

    @Override
    protected String getLoadingId()
    {
        return articleId;
    }

    @Override
    protected int getCannedLoadingId()
    {
        int index;
        try {
            // Article ids are one-based, so id "3" reads entry 2. A non-numeric or null id falls
            // back to entry 0.
            index = Integer.parseInt(articleId) - 1;
        } catch (NumberFormatException e) {
            DLog.v("Caught NFE parsing article id");
            index = 0;
        }
        return canned_articles.get(index);
    }

    @Override
    protected void loadWithNode(Node node)
    {
        mNewsData = new NewsData(node);
    }

    @Override
    protected boolean loadRequired() {
        DLog.v(mNewsData == null ? "Data is null" : "Data NOT null: articleId: " + articleId);
        // Data restored from the bundle or loaded earlier makes this false, so no new fetch is
        // started.
        return mNewsData == null;
    }
    
    @Override
    protected void populateViews()
    {
        setContentView(R.layout.blog_activity);
        // Binds the @BindView fields and @OnClick handlers to the layout just set. The views must
        // exist before populate touches them.
        ButterKnife.bind(this);
    }

    @Override
    protected void populate() {
        // The share launcher gets the same article shown on screen, so both share controls share
        // this data.
        mShareLauncher.setShareData(mNewsData);

	    format.formatTextView(mNewsDate, mNewsData.date, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP,DEFAULT_ARTICLE_TEXT_SIZE);
	    format.formatTextView(mNewsTime, mNewsData.time, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP,DEFAULT_ARTICLE_TEXT_SIZE);
	    format.formatTextView(mNewsAuthor, mNewsData.author, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP,DEFAULT_ARTICLE_TEXT_SIZE);
	    format.formatTextView(mNewsTitle, mNewsData.headline).setTextSize(TypedValue.COMPLEX_UNIT_DIP,DEFAULT_ARTICLE_TEXT_SIZE + ARTICLE_TEXT_SIZE);
	    format.formatTextView(this, R.id.news_content, mNewsData.story).setTextSize(TypedValue.COMPLEX_UNIT_DIP,ARTICLE_TEXT_SIZE);

        if(titlebar != null) {
            // The title is the formatted date in upper case with a fixed US locale. This keeps the
            // result from depending on the device locale.
            this.setTitle(mNewsData.date_formatted.toUpperCase(Locale.US));
        }

	    // The disclaimer is formatted only when it has text. Otherwise the view keeps whatever the
	    // layout gives it.
	    if(mNewsData.disclaimer!=null && !"".equals(mNewsData.disclaimer)){
		    format.formatTextView(this, R.id.news_disclaimer, mNewsData.disclaimer, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP,ARTICLE_TEXT_SIZE);
	    }
	    
	    format.formatTextView(mNewsContent, mNewsData.story, true).setTextSize(TypedValue.COMPLEX_UNIT_DIP,ARTICLE_TEXT_SIZE);
	    // Replaces the text set by formatTextView just above with the raw story string, while
	    // keeping the text size set there.
	    mNewsContent.setText(mNewsData.story);
        mNewsContent.setVisibility(View.VISIBLE);

        formatImage();
    }

    private void formatImage() {

	    // With no image URL nothing is loaded, and the image view keeps its layout default.
	    if (!TextUtils.isEmpty(mNewsData.imageUrl)) {
            // wait for layout
            mNewsImage.post(new Runnable() {
                @Override
                public void run() {
	                // Both branches scale the image to the view's width. Landscape also applies a
	                // top crop, and the width is read from the view once it has been laid out.
	                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			            Picasso.with(BlogActivity.this)
			                    .load(mNewsData.imageUrl)
			                    .transform(ImageTransforms.fullWidth(mNewsImage))
			                    .transform(ImageTransforms.topCrop(mNewsImage))
					            .into(mNewsImage);
	                } else {
			            Picasso.with(BlogActivity.this)
			                    .load(mNewsData.imageUrl)
			                    .transform(ImageTransforms.fullWidth(mNewsImage))
					            .into(mNewsImage);
	                }

                }
            });
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from activities started for sharing go straight to the share launcher, which
        // matches them by request code.
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.news_web_button)
    void webButtonOnClick() {
        // Opens the full story in the web screen, passing its headline, URL and analytics keys as
        // extras.
        Intent web = new Intent(BlogActivity.this, WebActivity.class);
        web.putExtra("Web activity extra title", mNewsData.headline);
        web.putExtra("Web activity extra url", mNewsData.storyUrl);
        web.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_web_news));
        web.putExtra("Web activity extra analytics minor res", mNewsData.id);
        startActivity(web);
    }

    @OnClick(R.id.news_share_button)
    void onClickShare() {
        // The popup offers the share targets run by the launcher, which populate has already given
        // the current article.
        Popup.sharePopup(this, mShareLauncher);
    }

    @Override
    public void onClick(View v) {
        // The title bar's share icon shares like the in-layout share button.
        if (v == shareButton) onClickShare();
        super.onClick(v);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        int majorResource = R.string.analytics_res_major_blog;
        // GAME reports under the game blog key. STORY keeps the default blog key.
        switch (type) {
            case GAME:
                majorResource = R.string.analytics_res_major_game_blog;
                break;
        }
        return majorResource;
    }

    @Override
    protected String getAnalyticsMinorString() {
        return articleId;
    }

}
