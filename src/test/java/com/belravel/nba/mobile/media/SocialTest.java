package com.belravel.nba.mobile.media;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.social.TwitterKitActivity;
import com.belravel.nba.mobile.social.hub.SocialHubActivity;
import com.belravel.nba.mobile.social.hub.SocialHubData;
import com.belravel.nba.mobile.social.hub.SocialHubItem;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.twitter.TwitterActivity;
import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.twitter.data.TwitterData;
import com.belravel.nba.mobile.twitter.tweet.TweetActivity;
import com.nhl.gc1314.buf.R;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 9: the Twitter timeline (TWITTER), a tweet's detail, and the social hub, on the stand-in's feeds. */
@RunWith(StandInRunner.class)
public class SocialTest {

    @Test
    public void twitterKitLoadsItsTimelinesAndOffersTheOthers() {
        Intent intent = Screens.link("yc://feature/TWITTER");
        assertEquals(TwitterKitActivity.class.getName(), intent.getComponent().getClassName());
        final TwitterKitActivity a = Screens.start(TwitterKitActivity.class, intent);
        final View selector = (View) a.findViewById(R.id.spinner_frame);
        Screens.waitFor(() -> selector.getVisibility() == View.VISIBLE);
        Spinner accounts = (Spinner) a.findViewById(R.id.accounts_spinner);
        assertEquals(3, accounts.getAdapter().getCount());
        assertEquals("#Sabres", accounts.getAdapter().getItem(0));
        // Each entry's timeline (search, list, collection) shows its tweets from the API.
        Screens.waitFor(() -> Screens.shows(a, "Overtime winner! #Sabres") && Screens.shows(a, "Buffalo Sabres @BuffaloSabres"));
        accounts.setSelection(1);
        Screens.waitFor(() -> Screens.shows(a, "Practice wraps up in Buffalo."));
        accounts.setSelection(2);
        Screens.waitFor(() -> Screens.shows(a, "Highlights: BUF 4, BOS 2"));
    }

    /** A default entry that is not the first one is the timeline the screen opens on. */
    @Test
    public void twitterKitOpensOnItsDefaultEntry() {
        TwitterKitData data = new TwitterKitData(NodeFactory.nodeFromString("<Social><TwitterKitItems>"
                + "<Item Type=\"search\" Id=\"1001\" Title=\"#Sabres\" order=\"1\"><Terms><Term>#Sabres</Term></Terms></Item>"
                + "<Item Type=\"collection\" Id=\"123456\" Title=\"Highlights\" Default=\"true\" order=\"2\"><Terms /></Item>"
                + "</TwitterKitItems></Social>"));
        Intent intent = Screens.link("yc://feature/TWITTER").putExtra(TwitterKitActivity.TWITTER_KIT_DATA, data);
        final TwitterKitActivity a = Screens.start(TwitterKitActivity.class, intent);
        Screens.waitFor(() -> Screens.shows(a, "Highlights: BUF 4, BOS 2") || Screens.shows(a, "Overtime winner! #Sabres"));
        Screens.idle();
        assertEquals("Highlights", ((Spinner) a.findViewById(R.id.accounts_spinner)).getSelectedItem());
        assertTrue(Screens.shows(a, "Highlights: BUF 4, BOS 2"));
        assertFalse(Screens.shows(a, "Overtime winner! #Sabres"));
    }

    @Test
    public void aTweetOpensInItsDetail() {
        TwitterData data = new TwitterData(NodeFactory.nodeFromString(
                "<Twitter><HashTags>#Sabres</HashTags><Tweet><Time>2h</Time><User>BuffaloSabres</User><Text>Overtime winner!</Text></Tweet></Twitter>"));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TwitterActivity.openTweet(host, data.get(0), data.hashtags);
        Intent detail = Screens.started(host);
        assertEquals(TweetActivity.class.getName(), detail.getComponent().getClassName());
        TweetActivity t = Screens.start(TweetActivity.class, detail);
        assertTrue(Screens.shows(t, "@BuffaloSabres"));
        assertTrue(Screens.shows(t, "Overtime winner!"));
        assertTrue(Screens.shows(t, "RETWEET"));
    }

    @Test
    public void socialHubStreamsAndTheirTweets() throws JSONException {
        String json = "{\"NHL_BUF\": {\"appConfig\": {\"twitterComposeHashTags\": \"#Sabres\"}, \"groups\": {\"0\": {\"name\": \"Social\", \"streams\": {"
                + "\"10\": {\"name\": \"Later\", \"content\": []},"
                + "\"2\": {\"name\": \"Team\", \"content\": [{\"created\": 5, \"type\": \"twitter\", \"twitter\": {\"text\": \"Hi\", \"id_str\": \"1\","
                + " \"user\": {\"name\": \"Sabres\", \"screen_name\": \"BuffaloSabres\", \"profile_image_url\": \"\"}}}]}}}}}}";
        SocialHubData data = new SocialHubData(json, "0", "NHL_BUF");
        assertEquals("streams sort as numbers", "Team", data.streamNameArray.get(0));
        assertEquals("#Sabres", data.hashtag_append_string);
        SocialHubItem item = data.streamArray.get(0).get(0);
        Tweet tweet = new Tweet(item);
        assertEquals("BuffaloSabres", tweet.user);
        assertEquals("Hi", tweet.content);
        try {
            new SocialHubData("{}", "0", "NHL_BUF");
            fail("a feed without the team is refused");
        } catch (JSONException expected) {
        }

        SocialHubActivity hub = Screens.start(SocialHubActivity.class, Screens.link("yc://feature/SOCIAL_HUB"));
        Screens.waitFor(() -> Screens.shows(hub, "Overtime winner!"));
    }
}
