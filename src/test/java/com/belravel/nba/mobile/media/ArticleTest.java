package com.belravel.nba.mobile.media;

import android.content.Intent;
import android.view.View;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.Link;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.media.news.NewsData;
import com.belravel.nba.mobile.web.WebActivity;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: an article (NEWS) with its story, previous/next, text size and web button. */
@RunWith(StandInRunner.class)
public class ArticleTest {

    @Test
    public void newsLinkShowsTheStoryAndStepsToTheNextOne() {
        final NewsActivity a = Screens.start(NewsActivity.class, Screens.link("yc://feature/NEWS?id=a2"));
        Screens.waitFor(() -> Screens.shows(a, "Thirty-one saves"));
        assertTrue(Screens.shows(a, "Goalie stands tall in shutout"));
        assertTrue("previous link", Screens.shows(a, "Sabres edge Leafs in overtime"));
        assertTrue("next link", Screens.shows(a, "Prospect called up from Rochester"));

        a.findViewById(R.id.news_navigation_next).performClick();
        Screens.waitFor(() -> Screens.shows(a, "The forward joins the team"));
        assertFalse("the last story has no next link", a.findViewById(R.id.news_navigation_next).isShown());
        assertFalse("nor a disclaimer", Screens.shows(a, "Stand-in story"));
    }

    @Test
    public void afterTheScreenIsRecreatedTheNextLinkStillLeadsOn() {
        org.robolectric.android.controller.ActivityController<NewsActivity> c =
                org.robolectric.Robolectric.buildActivity(NewsActivity.class, Screens.link("yc://feature/NEWS?id=a2")).setup();
        final NewsActivity first = c.get();
        Screens.waitFor(() -> Screens.shows(first, "Thirty-one saves"));
        c.recreate();   // e.g. a rotation: the story comes back from the saved state
        final NewsActivity a = c.get();
        Screens.idle();
        assertTrue("next link", Screens.shows(a, "Prospect called up from Rochester"));
        a.findViewById(R.id.news_navigation_next).performClick();
        Screens.waitFor(() -> Screens.shows(a, "The forward joins the team"));
    }

    @Test
    public void previousToAnHtmlStoryDropsThePlainBody() {
        final NewsActivity a = Screens.start(NewsActivity.class, Screens.link("yc://feature/NEWS?id=a2"));
        Screens.waitFor(() -> Screens.shows(a, "Thirty-one saves"));
        a.findViewById(R.id.news_navigation_previous).performClick();
        Screens.waitFor(() -> Screens.shows(a, "Tue, Dec 15"));
        assertFalse(Screens.shows(a, "Thirty-one saves"));
    }

    @Test
    public void textSizeAndWebButton() {
        final NewsActivity a = Screens.start(NewsActivity.class, NewsActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), "a1"));
        Screens.waitFor(() -> Screens.shows(a, "Sabres edge Leafs in overtime"));
        int size = ArticleFragment.ARTICLE_TEXT_SIZE;
        a.findViewById(R.id.news_article_text_larger).performClick();
        assertEquals(size + 2, ArticleFragment.ARTICLE_TEXT_SIZE);
        Screens.idle(); // the buttons ignore a tap until the previous one is done
        a.findViewById(R.id.news_article_text_smaller).performClick();
        assertEquals(size, ArticleFragment.ARTICLE_TEXT_SIZE);

        Screens.idle();
        View web = (View) a.findViewById(R.id.news_web_button);
        assertEquals(View.VISIBLE, web.getVisibility());
        web.performClick();
        Intent opened = Screens.started(a);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/web/news/a1.html", opened.getStringExtra("Web activity extra url"));

        // Share offers the ways to share; email hands the story to a mail app.
        Screens.idle();
        a.findViewById(R.id.news_share_button).performClick();
        Screens.idle(); // popups show on the main looper's next turn
        android.app.AlertDialog share = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, share.getListView().getAdapter().getCount());
        share.getListView().performItemClick(null, 2, 2);
        Intent chooser = Screens.started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.news_email_share_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Sabres edge Leafs in overtime http://127.0.0.1:18080/web/news/a1.html", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksFromFeedAndFromMediaItems() {
        NewsData data = new NewsData(NodeFactory.nodeFromString(
                "<Article><Id>x</Id><Headline>H</Headline><Links><Next><ID>n1</ID><Title>Next one</Title></Next></Links></Article>"));
        assertEquals("n1", data.linkMap.get(Link.NEXT).id);
        assertFalse(data.linkMap.containsKey(Link.PREVIOUS));

        MediaItem item = new MediaItem(NodeFactory.nodeFromString(
                "<Item><Id>b</Id><PrevItem><Id>a</Id><Title>A</Title></PrevItem><NextItem><Id>c</Id><Title>C</Title></NextItem></Item>"));
        data.createLinkMapFromMediaItem(item);
        assertEquals("a", data.linkMap.get(Link.PREVIOUS).id);
        assertEquals(Link.NEXT, data.linkMap.get(Link.NEXT).type);
        assertEquals("c", data.linkMap.get(Link.NEXT).id);
    }
}
