/*
 * Robolectric tests of ShortVideoPlayOneActivity, a pager that plays the video of the item on
 * screen and loads further feed pages from the stub server. open passes an optional list, the
 * start position, a page number and a type (0 or 1 here). It returns the controller so tests can
 * drive the lifecycle, and items are found by their position tag. swipe and pull imitate gestures,
 * and countIs polls the adapter size while a page loads. Play records that SharedUtils keeps are
 * checked both in preferences and on the server.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.ServerTest;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.hebeiweixian.R;
import com.valmelia.request.Myurl;
import com.valmelia.util.SharedUtils;
import com.valmelia.view.FavorLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PagerTest extends ServerTest {

    private ActivityController<ShortVideoPlayOneActivity> open(ArrayList<shortvideoInfo> list, int position, int page, int type) {
        // With three items and page 2, the first load appends ids from 21 on, 20 per page.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("position", position).putExtra("page", page).putExtra("type", type);
        if (list != null) {
            intent.putExtra("videoData", list);
        }
        ActivityController<ShortVideoPlayOneActivity> c = Robolectric.buildActivity(ShortVideoPlayOneActivity.class, intent).setup();
        // Drains the main looper, so the first item's binding and playback have started before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static RecyclerView list(ShortVideoPlayOneActivity a) {
        return (RecyclerView) a.findViewById(R.id.shortvideo_RecyclerView);
    }

    private static View item(ShortVideoPlayOneActivity a, int position, int id) {
        // Items are tagged with their adapter position; an item that is not laid out gives null
        // here and a NullPointerException on findViewById.
        return list(a).findViewWithTag(position).findViewById(id);
    }

    private static PLVideoTextureView player(ShortVideoPlayOneActivity a, int position) {
        return (PLVideoTextureView) item(a, position, R.id.play);
    }

    /** Swipes to the item and lets the snap settle. */
    private static void swipe(ShortVideoPlayOneActivity a, int position) {
        list(a).smoothScrollToPosition(position);
        // One second of looper time lets the smooth scroll and snap finish and the page-change
        // handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the layout calls when a pull from the top is let go (Robolectric runs no view animation). */
    private static void pull(ShortVideoPlayOneActivity a) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, hence the reflection.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.swipe_container))).onRefresh();
    }

    private static Callable<Boolean> countIs(ShortVideoPlayOneActivity a, int n) {
        return () -> list(a).getAdapter().getItemCount() == n;
    }

    private static int drawable(View image) {
        // The resource id the ImageView's drawable was made from, used to tell the like icons
        // apart.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheItemOnScreenAndPagesIn() throws Exception {
        ArrayList<shortvideoInfo> videos = feed(3);
        ShortVideoPlayOneActivity a = open(videos, 1, 2, 0).get();
        assertTrue(player(a, 1).isPlaying());
        assertEquals(videos.get(1).getUrl(), player(a, 1).getVideoPath());
        assertEquals(View.GONE, item(a, 1, R.id.cover_image).getVisibility());
        assertEquals(View.GONE, item(a, 1, R.id.monIndicator).getVisibility());

        swipe(a, 2);
        // Reaching the last of three items loads page 2: 3 + 20 = 23 items.
        waitUntil(countIs(a, 23));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player(a, 2).isPlaying());
        // This reads the test's own list, so the new page is expected to land in the very list
        // object passed in the extra.
        assertEquals("21", videos.get(3).getVideoId());
        // Leaving item 1 stored one play record, for video 2, which has not been uploaded yet.
        JSONArray records = new JSONArray(SharedUtils.upLoadVideoInfo(a));
        assertEquals(1, records.length());
        assertEquals("2", records.getJSONObject(0).getString("videoId"));
    }

    @Test
    public void aPageLoadedWhileStoppedPlaysOnResume() throws Exception {
        ActivityController<ShortVideoPlayOneActivity> c = open(feed(3), 1, 2, 0);
        ShortVideoPlayOneActivity a = c.get();
        // Runs inside a block synchronized on server, so server code that locks the same object
        // waits until the activity is stopped.
        synchronized (server) {
            swipe(a, 2);
            c.pause().stop();
        }
        // A stopped window lays nothing out: the tasks up to the reply run, then the resume.
        for (int i = 0; i < 500 && list(a).getAdapter().getItemCount() != 23; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The page that arrived while stopped starts playing only now, on resume.
        c.restart().resume();
        assertTrue(player(a, 2).isPlaying());
    }

    @Test
    public void nearbyFeedAsksTheArea() throws Exception {
        ArrayList<shortvideoInfo> videos = feed(2);
        ShortVideoPlayOneActivity a = open(videos, 0, 1, 1).get();
        swipe(a, 1);
        // The second page of type 1 adds seven items: 2 + 7 = 9, with the ids listed below.
        waitUntil(countIs(a, 9));
        StringBuilder ids = new StringBuilder();
        for (shortvideoInfo v : videos) {
            ids.append(v.getVideoId()).append(' ');
        }
        assertEquals("1 2 17 18 19 20 29 30 33 ", ids.toString());
    }

    @Test
    public void aFeedReplyWithoutDataKeepsThePage() throws Exception {
        ShortVideoPlayOneActivity a = open(feed(2), 0, 0, 0).get();
        // Each swipe to the last item asks for page 0, whose reply has no data; sleeping and then
        // idling lets each reply be handled, and the list must stay at 2.
        for (int i = 0; i < 2; i++) {
            swipe(a, 1);
            swipe(a, 0);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list(a).getAdapter().getItemCount());
    }

    @Test
    public void refreshUploadsTheRecordsAndReloadsPageOne() throws Exception {
        ShortVideoPlayOneActivity a = open(feed(3), 0, 2, 0).get();
        swipe(a, 1);
        swipe(a, 0);
        // Pulling uploads the stored play records, then page 1 replaces the list: 20 items, not 3
        // + 20, and the uploaded records are cleared locally.
        pull(a);
        waitUntil(countIs(a, 20));
        assertEquals(1, server.playCount("1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SharedUtils.upLoadVideoInfo(a));
        assertTrue(player(a, 0).isPlaying());
    }

    @Test
    public void openedWithoutAListItLoadsPageOne() throws Exception {
        ShortVideoPlayOneActivity a = open(null, 0, 1, 0).get();
        waitUntil(countIs(a, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player(a, 0).isPlaying());
        assertEquals(Myurl.shortvideoIP + "/files/v1.mp4", player(a, 0).getVideoPath());
    }

    @Test
    public void likesUnlikesAndTaps() throws Exception {
        signIn("501", "小李");
        final ShortVideoPlayOneActivity a = open(feed(2), 1, 2, 0).get();
        TextView likes = (TextView) item(a, 1, R.id.likeNumber);
        // Signed in, a tap likes at once on screen (74 to 75, filled icon) and then on the server;
        // a second tap undoes both.
        item(a, 1, R.id.layout_like).performClick();
        assertEquals("75", likes.getText().toString());
        assertEquals(R.drawable.shortvideo_love_2, drawable(item(a, 1, R.id.image_like)));
        waitUntil(() -> server.likeNumber("2") == 75);
        item(a, 1, R.id.layout_like).performClick();
        assertEquals("74", likes.getText().toString());
        assertEquals(R.drawable.shortvideo_love, drawable(item(a, 1, R.id.image_like)));
        waitUntil(() -> server.likeNumber("2") == 74);

        FavorLayout love = (FavorLayout) item(a, 1, R.id.touch_love);
        // Two quick taps on the love layer count as one like: one heart is added, the count goes
        // up once and playback goes on.
        love.performClick();
        love.performClick();
        assertEquals(1, love.getChildCount());
        assertEquals("75", likes.getText().toString());
        waitUntil(() -> server.likeNumber("2") == 75);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player(a, 1).isPlaying());

        love.performClick();
        // A single tap pauses only after the looper runs on; 400 ms is enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(player(a, 1).isPlaying());
        // top_view toggles between play and pause, and resuming hides the pause image.
        item(a, 1, R.id.top_view).performClick();
        assertTrue(player(a, 1).isPlaying());
        assertEquals(View.GONE, item(a, 1, R.id.image_pause_play).getVisibility());
        item(a, 1, R.id.top_view).performClick();
        assertFalse(player(a, 1).isPlaying());

        signIn("", "");
        // Signed out, a like tap toasts and a double tap changes nothing, either here or on the
        // server.
        ShortVideoPlayOneActivity out = open(feed(2), 1, 2, 0).get();
        CharSequence before = ((TextView) item(out, 1, R.id.likeNumber)).getText();
        item(out, 1, R.id.layout_like).performClick();
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        item(out, 1, R.id.touch_love).performClick();
        item(out, 1, R.id.touch_love).performClick();
        assertEquals(before, ((TextView) item(out, 1, R.id.likeNumber)).getText());
        assertEquals(75, server.likeNumber("2"));
    }

    @Test
    public void backReturnsTheListAndLeavingUploads() throws Exception {
        for (int type = 0; type < 2; type++) {
            ActivityController<ShortVideoPlayOneActivity> c = open(feed(3), 1, 2 - type, type);
            ShortVideoPlayOneActivity a = c.get();
            swipe(a, 2);
            // Type 0 asks page 2 and gains 20 items; type 1 asks page 1 and gains 7: 3 + 20 or 3 +
            // 7.
            int grown = type == 0 ? 23 : 10;
            waitUntil(countIs(a, grown));
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Back returns the grown list, the position on screen and a result code that tells the
            // two types apart.
            assertEquals(type == 0 ? 1001 : 1002, shadowOf(a).getResultCode());
            assertEquals(grown, ((ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("videodata")).size());
            assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("firstItem", -1));
            // Destroying uploads the play record for video 2 left by the swipe; the server's count
            // carries over between rounds, hence type + 1.
            c.pause().stop().destroy();
            int plays = type + 1;
            waitUntil(() -> server.playCount("2") == plays);
        }
        ShortVideoPlayOneActivity unswiped = open(feed(3), 1, 2, 0).get();
        unswiped.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(unswiped).getResultIntent().getIntExtra("firstItem", -1));
    }

    @Test
    public void showsTheShortVideoAppDialog() throws Exception {
        ShortVideoPlayOneActivity a = open(feed(1), 0, 2, 0).get();
        a.showToShortViewAppDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("打开", ((TextView) dialog.findViewById(R.id.notice_yes)).getText().toString());
        Button cancel = (Button) dialog.findViewById(R.id.notice_cancel);
        assertEquals("暂不", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }
}
