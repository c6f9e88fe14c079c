package com.belravel.common.android;

import android.app.Application;
import android.os.Looper;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.RxAsyncNetworkTask;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ConnectionFactory's parameters and headers, and ConfigLoader's URLs and saved copies, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkNetworkTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    // Statics shared with the other tests of this JVM: saved before each test and put back after.
    private final Map<String, String> savedParams = new HashMap<>();
    private final Map<String, String> savedHeaders = new HashMap<>();
    private final Map<String, Object> savedLoader = new HashMap<>();
    private boolean savedOsParam;

    @Before
    public void saveStatics() throws Exception {
        savedParams.putAll(ConnectionFactory.DEFAULT_PARAMETERS);
        savedHeaders.putAll(ConnectionFactory.DEFAULT_HEADERS);
        savedOsParam = ConnectionFactory.USE_OS_PARAM;
        for (String name : LOADER_STATE) {
            Field f = ConfigLoader.class.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(null);
            savedLoader.put(name, v instanceof HashMap ? new HashMap<>((HashMap<?, ?>) v)
                    : v instanceof HashSet ? new HashSet<>((HashSet<?>) v)
                    : v instanceof ArrayList ? new ArrayList<>((ArrayList<?>) v) : v);
        }
        ConnectionFactory.DEFAULT_PARAMETERS.clear();
        ConnectionFactory.DEFAULT_HEADERS.clear();
    }

    private static final String[] LOADER_STATE = {"appContext", "batches", "configs", "missing", "mergedConfig"};

    @After
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void restoreStatics() throws Exception {
        ConnectionFactory.DEFAULT_PARAMETERS.clear();
        ConnectionFactory.DEFAULT_PARAMETERS.putAll(savedParams);
        ConnectionFactory.DEFAULT_HEADERS.clear();
        ConnectionFactory.DEFAULT_HEADERS.putAll(savedHeaders);
        ConnectionFactory.USE_OS_PARAM = savedOsParam;
        for (String name : LOADER_STATE) {
            Field f = ConfigLoader.class.getDeclaredField(name);
            f.setAccessible(true);
            Object saved = savedLoader.get(name);
            Object current = f.get(null);
            if (current instanceof Map) { ((Map) current).clear(); ((Map) current).putAll((Map) saved); }
            else if (current instanceof Collection) { ((Collection) current).clear(); ((Collection) current).addAll((Collection) saved); }
            else f.set(null, saved);
        }
        StandInServer.clearPosts();
    }

    private StandInServer.Post lastPost() {
        List<StandInServer.Post> posts = StandInServer.posts();
        return posts.get(posts.size() - 1);
    }

    @Test
    public void defaultParametersAndHeadersGoOnlyWhereAskedFor() {
        ConnectionFactory.DEFAULT_PARAMETERS.put("platform", "Android");
        ConnectionFactory.DEFAULT_PARAMETERS.put("os_version", "15");
        ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Venue", "NHL_BUF");
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "text/xml");
        Map<String, String> params = Collections.singletonMap("q", "a b");

        Connection c = ConnectionFactory.getConnection(StandInServer.BASE + "/test/post", ConnectionFactory.RequestMethod.POST,
                "<Feedback/>".getBytes(), headers, params, true, true, false);
        assertEquals(200, c.code);
        StandInServer.Post post = lastPost();
        assertEquals("platform=Android&os_version=15&q=a%20b", post.query);
        assertEquals("NHL_BUF", post.headers.get("X-belravel-venue"));
        assertEquals("text/xml", post.headers.get("Content-type"));
        assertEquals("<Feedback/>", post.bodyText());

        ConnectionFactory.USE_OS_PARAM = false;                           // config OSVersionReporting=false
        ConnectionFactory.getConnection(StandInServer.BASE + "/test/post?x=1", ConnectionFactory.RequestMethod.POST,
                null, null, null, true, false, false);
        post = lastPost();
        assertEquals("x=1&platform=Android", post.query);
        assertNull(post.headers.get("X-belravel-venue"));

        ConnectionFactory.getConnection(StandInServer.BASE + "/test/post", ConnectionFactory.RequestMethod.POST,
                null, null, null, false, false, false);
        assertNull(lastPost().query);
    }

    @Test
    public void answersAndFailures() throws Exception {
        Connection ok = ConnectionFactory.getConnection(StandInServer.BASE + "/config/league/sonic_config.xml");
        assertTrue(ok.successfulResponse());
        assertTrue(ok.dataValid);
        assertTrue(new String(ok.data).contains("<SonicConfig>"));

        Connection missing = ConnectionFactory.getConnection(StandInServer.BASE + "/no/such/file");
        assertEquals(404, missing.code);
        assertFalse(missing.dataValid);

        Connection refused = ConnectionFactory.getConnection("http://127.0.0.1:1/nothing");
        assertEquals(-1, refused.code);
        assertTrue(refused.exception != null);
        assertEquals("https://a.b/c", ConnectionFactory.urlToHttps("http://a.b/c"));

        final Object[] rxAnswer = {null};
        final CountDownLatch rxDone = new CountDownLatch(1);
        new RxAsyncNetworkTask(new Request.Builder().url("http://127.0.0.1:1/nothing").build()).execute(new RxAsyncNetworkTask.Callback() {
            @Override public void onFailure(IOException e) { rxAnswer[0] = e; rxDone.countDown(); }
            @Override public void onResponse(Response response) { rxAnswer[0] = "response " + response; rxDone.countDown(); }
        });
        for (int i = 0; i < 1000 && !rxDone.await(10, TimeUnit.MILLISECONDS); i++)
            shadowOf(Looper.getMainLooper()).idle();    // the task subscribes on the main thread
        assertTrue(String.valueOf(rxAnswer[0]), rxAnswer[0] instanceof IOException);
    }

    @Test
    public void configLoaderFetchesNamedConfigsAndKeepsSavedCopies() {
        ConfigLoader.USE_MERGED_CONFIG = false;
        assertEquals("http://h/dir/teams.xml", ConfigLoader.configUrl("http://h/dir", "teams"));

        ArrayList<ConfigLoader.Batch> batches = new ArrayList<>();
        batches.add(new ConfigLoader.Batch(StandInServer.BASE + "/config/league/", new ArrayList<>(Arrays.asList("teams", "sonic_config"))));
        ConfigLoader.init(RuntimeEnvironment.getApplication(), batches);
        ConfigLoader.loadConfigs();
        Node teams = ConfigLoader.retrieveConfig("teams");
        assertEquals("Teams", teams.name);
        assertTrue(teams.countChildrenWithName("Team") > 0);
        assertFalse(ConfigLoader.retrieveConfig("sonic_config").getBooleanChildWithName("Enabled"));
        assertEquals("", ConfigLoader.retrieveConfig("not_a_config").name);   // never null

        // the server is gone: the copies saved by the last load are used
        batches.clear();
        batches.add(new ConfigLoader.Batch("http://127.0.0.1:1/", new ArrayList<>(Collections.singletonList("teams"))));
        ConfigLoader.init(RuntimeEnvironment.getApplication(), batches);
        ConfigLoader.loadConfigs();
        assertEquals("Teams", ConfigLoader.retrieveConfig("teams").name);
    }
}
