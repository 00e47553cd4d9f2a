/*
 * Base for Robolectric tests that run the app against a local stub backend. Before each test it
 * starts StubServer with port 0 and the stubs/stubserver directory. It then points the Myurl
 * settings and the redbagIP preference at that server, and stops the server after the test.
 * Subclasses get helpers to sign in, to fetch the recommend feed as shortvideoInfo objects, and to
 * pump the main looper until async replies land.
 */
package com.valmelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmelia.bean.shortvideoInfo;
import com.valmelia.request.Myurl;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stub backend for each test and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = new StubServer(0, new File("stubs/stubserver")).start();
        // pointAt runs after start() because base() supplies the address every URL is built from.
        pointAt(server.base());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The settings a run changes to reach the stub server instead of the real ones. */
    public static void pointAt(String base) {
        Myurl.Area_id = "1302";
        Myurl.shortvideoIP = base;
        Myurl.zhibo_dianbo_ip = base;
        // Most endpoint bases end in ? so callers can append a query directly. The share URL does
        // not, because its caller adds ?videoId= itself.
        Myurl.shortVideoShareUrl = base + "/valmelia/apishare/index.html";
        Myurl.shortVideoNearbyUrl = base + "/valmelia/video/nearby?";
        Myurl.shortVideoRecommUrl = base + "/valmelia/video/recommend?";
        Myurl.shortVideoReadHistory = base + "/valmelia/userhistory/addBatch?";
        Myurl.shortVideoLikeZan = base + "/valmelia/video/likenumber?";
        Myurl.shortVideoGetComment = base + "/valmelia/comment/getall?";
        Myurl.shortVideosendComment = base + "/valmelia/comment/add?";
        // commit() writes synchronously, so the host is stored before the test body runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("redbagIP", base).commit();
    }

    /** Signs a user in through preferences "user". */
    protected static void signIn(String id, String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                .putString("id", id).putString("name", name).commit();
    }

    /** The first n videos of the server's recommend feed, as the list a caller hands the pager. */
    protected ArrayList<shortvideoInfo> feed(int n) throws Exception {
        // The \A delimiter reads the whole response at once, then data.content is taken. Example:
        // n = 3 requests size=3 on page 1.
        JSONArray content = new JSONObject(new Scanner(new URL(server.base() + "/valmelia/video/recommend?userId=&size=" + n
                + "&page=1").openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getJSONArray("content");
        ArrayList<shortvideoInfo> list = new ArrayList<shortvideoInfo>();
        for (int i = 0; i < content.length(); i++) {
            shortvideoInfo v = new shortvideoInfo();
            for (Field f : shortvideoInfo.class.getDeclaredFields()) {
                f.setAccessible(true);
                // Each declared field is filled from the JSON key of the same name: booleans via
                // optBoolean, all others via optString, which yields "" for absent keys.
                f.set(v, f.getType() == boolean.class ? content.getJSONObject(i).optBoolean(f.getName()) : content.getJSONObject(i).optString(f.getName()));
            }
            list.add(v);
        }
        return list;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds. Each pass drains queued main-thread work, checks the
        // condition, then sleeps 20 ms so background replies can post.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs the tasks posted to the paused main looper, which is where response
            // callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
