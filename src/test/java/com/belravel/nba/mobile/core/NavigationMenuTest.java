package com.belravel.nba.mobile.core;

import android.app.Activity;
import android.content.Intent;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.nhl.gc1314.buf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every entry of the navigation menu resolves, as the menu resolves it, to the screen it names. */
@RunWith(StandInRunner.class)
public class NavigationMenuTest {

    private static final Map<String, String> SCREEN = new HashMap<>();
    static {
        String[][] m = {
            {"HOME", "home.NBAHomeActivity"}, {"SCORES", "scores.ScoresActivity"}, {"SCHED", "calendar.CalendarActivity"},
            {"SCHED_LIST", "schedule.ScheduleActivity"}, {"STAND", "standings.StandingsTabActivity"},
            {"ROSTER_LIST", "roster.SortRosterActivity"}, {"COACHES", "roster.CoachRosterActivity"},
            {"INJ", "injury.InjuryActivity"}, {"TEAM_STATS", "statistics.TeamStatisticsActivity"},
            {"TEAM_LIST", "statistics.team.TeamListActivity"}, {"TEAM", "statistics.team.TeamActivity"},
            {"PLAYER", "statistics.player.PlayerActivity"}, {"DEPTH", "depth.DepthChartActivity"},
            {"DRAFT", "draft.results.DraftResultsActivity"},
            {"BRACKET", "bracket.BracketActivity"}, {"CHEER_CAL", "cheerleaders.calendar.CheerleaderCalendarActivity"},
            {"GENERIC_ASK", "feedback.GenericAskActivity"}, {"GT_BOX", "gamestats.GameStatsTabActivity"},
            {"GT_PBP", "gamestats.plays.PlayByPlayActivity"}, {"NEWS", "media.news.NewsActivity"},
            {"MEDIA", "media.MediaActivity"}, {"LIVE_MEDIA", "media.MediaActivity"},
            {"GALLERY", "media.photos.RedesignPhotoThumbsActivity"}, {"INSTAGRAM", "media.photos.RedesignPhotoThumbsActivity"},
            {"TAGGED_MEDIA_LIST", "media.filter.FilterMediaActivity"}, {"PODCAST", "media.audio.AudioActivity"},
            {"REPLAYS", "live.highlights.HighlightActivity"}, {"CAMS_LIVE", "live.cameras.FencedCameraSelectionActivity"},
            {"TWITTER", "social.TwitterKitActivity"}, {"SOCIAL_HUB", "social.hub.SocialHubActivity"},
            {"WALLPAPERS", "wallpapers.WallpaperActivity"}, {"RINGTONES", "media.audio.AudioDownloadActivity"},
            {"KEEPSAKE", "keepsake.KeepsakeActivity"}, {"PHOTO_UPLOAD", "media.photos.submit.PhotoSubmitActivity"},
            {"MY_FEED", "personalization.MyFeedActivity"}, {"FAVORITE_PLAYERS", "personalization.FavoritePlayerListActivity"},
            {"CHEERLEADERS", "cheerleaders.roster.CheerleaderRosterActivity"}, {"CARDS", "home.CardListActivity"},
            {"CARD_OPTIONS_LIST", "home.CardOptionsCardListActivity"}, {"EVENTS_LIST", "calendar.events.EventsListActivity"},
            {"EVENT_DETAIL", "calendar.events.EventDetailActivity"}, {"VENUE_CALENDAR", "calendar.events.VenueCalendarActivity"},
            {"TICKETS", "tickets.TicketsActivity"}, {"STH_WEBSITE", "web.WebActivity"}, {"VENUE_MAP", "locator.GoogleMapsLocator"},
            {"UBER_VENUE_MAP", "uber.UberMapActivity"}, {"LOC", "locator.WebLocatorActivity"}, {"QR", "qr.QrActivity"},
            {"MESSAGE_CENTER", "gimbal.MessageCenterActivity"}, {"SUBMENU", "util.SubMenuActivity"}, {"WEBSITE", "web.WebActivity"},
            {"SETTINGS", "settings.application.ApplicationSettingsActivity"},
            {"NOTIFICATION_SETTINGS", "settings.notifications.NotificationSettingsActivity"},
            {"NOTIFY", "reporting.NotificationActivity"}, {"FEEDBACK", "feedback.FeedbackActivity"},
            {"EMOJI", "nbamoji.EmojiSelectionActivity"}, {"VOD", "video.ima.ImaVideoPlayerActivity"},
            // the account entries are gated: signed out, each opens the sign-in landing
            {"STH_HUB", "accounts.SSOLandingActivity"}, {"STH_CARD", "accounts.SSOLandingActivity"},
            {"STH_EXCLUSIVES", "accounts.SSOLandingActivity"}, {"LOYALTY", "accounts.SSOLandingActivity"},
            {"SSO_WEB", "accounts.SSOLandingActivity"}, {"TM_ACCOUNT_LINK", "ticketmaster.TMAccountLinkActivity"},
        };
        for (String[] e : m) SCREEN.put(e[0], e[1]);
    }

    @Test
    public void everyMenuEntryResolvesToItsScreen() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Node menu = NodeFactory.nodeFromRawXmlResource(a, R.raw.navigation_menu);
        int links = 0;
        for (Node item : menu.getChildWithName("Items").getChildrenWithName("Item")) {
            String url = item.getTextForChild("Url");
            if (url == null || url.isEmpty()) continue;
            links++;
            String feature = new YCUrl(url).getFirstPathSegment();
            Intent i = YCUrlResolver.get().resolveUrl(new YCUrl(url), a, URLResolver.LaunchType.DO_NOT_LAUNCH);
            assertNotNull(url + " resolves", i);
            assertNotNull(url + " names a screen", i.getComponent());
            String expected = SCREEN.get(feature);
            assertNotNull("no expected screen listed for " + feature, expected);
            String cls = i.getComponent().getClassName();
            assertTrue(url + " -> " + cls, cls.endsWith("." + expected));
            assertEquals(url, i.getStringExtra(YCUrlResolver.EXTRA_YCURL));
        }
        assertTrue(links > 40);
    }
}
