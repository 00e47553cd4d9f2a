/*
 * Robolectric tests of MainActivity's seven-day sign-in strip, its two launch buttons and the app
 * update that UPDATADownloadService runs. lastSigned seeds the sign-in state into the "user"
 * preferences, and strip reads it back cell by cell. The download tests register the service's
 * binder with the shadow application, so the activity binds to that same instance. They then poll
 * with waitUntil while the download talks to the stub server. Notification id 0 and
 * MyApp.isDownload are the shared state checked at the end.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmelia.ServerTest;
import com.valmelia.application.MyApp;
import com.valmelia.hebeiweixian.R;
import com.valmelia.service.UPDATADownloadService;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final File apk = new File("/sdcard/updateApkDemo/Palm_Liuyang.apk");

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** One letter a cell: S signed, T today not signed, G gray. */
    private static String strip(Activity a) {
        // Runs queued main-thread work first, so the grid has laid out its seven children before
        // getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        GridView g = a.findViewById(R.id.grid_sign);
        String s = "";
        for (int i = 0; i < 7; i++) {
            View c = g.getChildAt(i);
            // The gray drawable is checked first, so a gray cell reads G whatever its label shows.
            s += shadowOf(((ImageView) c.findViewById(R.id.img_sign)).getDrawable()).getCreatedFromResId()
                    == R.drawable.sign_gold_gray ? "G"
                    : c.findViewById(R.id.text_signed).getVisibility() == View.VISIBLE ? "S" : "T";
        }
        return s;
    }

    /**
     * Seeds day `day` as signed on the date daysAgo days back, so lastSigned(1, 3) means day 3 was
     * signed yesterday; commit() writes at once, so the next activity opened sees it.
     */
    private void lastSigned(int daysAgo, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        app.getSharedPreferences("user", 0).edit().putInt("sign_day", day)
                .putString("sign_date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime())).commit();
    }

    private UPDATADownloadService.DownloadBinder bindable() {
        // onBind(null) hands over the binder directly; registering it makes any bindService from
        // the app return this instance, so the test and the activity share one download.
        UPDATADownloadService.DownloadBinder b = (UPDATADownloadService.DownloadBinder)
                Robolectric.buildService(UPDATADownloadService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UPDATADownloadService.class), b);
        return b;
    }

    private Notification notification() {
        // The notification posted under id 0, or null once it has been cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void signsTodayAndKeepsIt() {
        MainActivity a = open();
        assertEquals("TGGGGGG", strip(a));
        click(a, R.id.btn_sign);
        assertEquals("SGGGGGG", strip(a));
        // A second tap on the same day only toasts; the reopened activity below shows the sign-in
        // persisted.
        click(a, R.id.btn_sign);
        assertEquals("今天已经签到了", ShadowToast.getTextOfLatestToast());
        assertEquals("SGGGGGG", strip(open()));
    }

    @Test
    public void dayFollowsLastSignIn() {
        lastSigned(1, 3);
        MainActivity a = open();
        // Day 3 was signed yesterday, so three cells show signed and today is day 4.
        assertEquals("SSSTGGG", strip(a));
        click(a, R.id.btn_sign);
        assertEquals("SSSSGGG", strip(open()));
        // After a full seven-day run, and below after a missed day, the strip restarts at day 1.
        lastSigned(1, 7);
        assertEquals("TGGGGGG", strip(open()));
        lastSigned(2, 3);
        assertEquals("TGGGGGG", strip(open()));
    }

    @Test
    public void buttonsOpenPagerAndWithdrawal() {
        MainActivity a = open();
        click(a, R.id.btn_short_video);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ShortVideoPlayOneActivity.class.getName(), i.getComponent().getClassName());
        // No videoData is passed, so the pager is left to load its own first page.
        assertEquals(0, i.getIntExtra("type", -1));
        assertFalse(i.hasExtra("videoData"));
        click(a, R.id.btn_tixian);
        assertEquals(XunBaoTiXianActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateDownloadsFromZhiboIpAndInstalls() throws Exception {
        UPDATADownloadService.apkUrl = "";
        apk.delete();
        bindable();
        MainActivity a = open();
        click(a, R.id.btn_update);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals("file://" + apk, i.getDataString());
        // The saved file must match the server's copy byte for byte, so the whole body was
        // written.
        assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/files/Palm_Liuyang.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        assertEquals("下载进度：100%", ((TextView) a.findViewById(R.id.txt_progress)).getText().toString());
        assertFalse(app.isDownload());
        assertNull(notification());
    }

    @Test
    public void aFailedDownloadClearsItsNotification() throws Exception {
        UPDATADownloadService.apkUrl = server.base() + "/missing.apk";
        bindable().start();
        waitUntil(() -> notification() == null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelStopsDownload() throws Exception {
        UPDATADownloadService.apkUrl = server.base() + "/Palm_Liuyang.apk";
        apk.delete();
        final UPDATADownloadService.DownloadBinder b = bindable();
        // Cancels from inside the first OnBackResult, so the download stops soon after starting;
        // the sleep and idle below let that cancel take effect.
        b.addCallback(new MainActivity.ICallbackResult() {
            public void OnBackResult(Object result) {
                b.cancel();
            }
        });
        b.start();
        waitUntil(() -> app.isDownload());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Little of the file was written, yet progress was shown, so the cancel stopped a running
        // download.
        assertTrue(apk.length() < 20480);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notification().extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        // The busy flag is still set after cancel, so a new activity's update tap is refused with
        // a toast.
        click(open(), R.id.btn_update);
        assertEquals("正在下载，请稍后", ShadowToast.getTextOfLatestToast());
        // cancelNotification, once the main looper runs, removes the notification and clears the
        // flag.
        b.cancelNotification();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification());
        assertFalse(app.isDownload());
    }
}
