/*
 * Robolectric tests of XunBaoTiXianActivity, a balance-and-withdraw screen, and of the red-packet
 * detail list it opens, run against the stub server. open signs in with only a customer id before
 * building the activity. waitFor polls a view's text, or the latest toast when id is 0, until it
 * contains the expected words. The WeChat account comes from the ShareSDK stub's static fields,
 * and closeServer points the app at a port with nothing listening, to provoke network faults.
 */
package com.valmelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.valmelia.ServerTest;
import com.valmelia.hebeiweixian.R;
import com.valmelia.valmelia_gaode_demo.activity.RedBagMingXiActivity;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class XunBaoTiXianActivityTest extends ServerTest {

    private static XunBaoTiXianActivity open(String id) {
        signIn(id, "");
        return Robolectric.buildActivity(XunBaoTiXianActivity.class).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitFor(final Activity a, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CharSequence t = id == 0 ? ShadowToast.getTextOfLatestToast() : ((TextView) a.findViewById(id)).getText();
                return t != null && t.toString().contains(text);
            }
        });
    }

    private void closeServer() throws Exception {
        // Port 0 picks a free port; closing it right away leaves an address where connections are
        // normally refused.
        ServerSocket s = new ServerSocket(0);
        s.close();
        pointAt("http://127.0.0.1:" + s.getLocalPort());
    }

    @Test
    public void withdrawsTheBalanceToWechatAndReloadsIt() throws Exception {
        ShareSDK.setWechatAccount("openid-1", "张三", "union-1");
        XunBaoTiXianActivity a = open("1001");
        waitFor(a, R.id.money_num, "25.50");
        Button button = (Button) a.findViewById(R.id.tixian_money);
        // A balance of 25.50 is above zero and under 200, so withdrawal is enabled.
        assertTrue(button.isEnabled());

        button.performClick();
        // The withdrawal takes the whole balance, and the screen reloads it as 0.00, which
        // disables the button.
        waitFor(a, R.id.money_num, "0.00");
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.withdrawals("1001"));
        assertEquals("0.00", server.balance("1001"));
        assertFalse(button.isEnabled());

        click(a, R.id.line_close);
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesWithoutWechatOrSignInAndFromTwoHundredUp() throws Exception {
        ShareSDK.setWechatAccount(null, null, null);
        XunBaoTiXianActivity a = open("1001");
        waitFor(a, R.id.money_num, "25.50");
        click(a, R.id.tixian_money);
        // Without a WeChat account, the Platform stub reports an error and the screen toasts an
        // authorization failure.
        waitFor(a, 0, "授权失败");

        ShareSDK.setWechatAccount("openid-1", "王五", "union-3");
        a = open("1003");
        waitFor(a, R.id.money_num, "260.00");
        // 260.00 is over 200, so the request is refused with a toast and no withdrawal reaches the
        // server; the sleep gives any stray request time to show up.
        click(a, R.id.tixian_money);
        waitFor(a, 0, "请联系客服");
        Thread.sleep(300);
        assertEquals(0, server.withdrawals("1003"));
        assertEquals(0, server.withdrawals("1001"));

        open("");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsBalanceFaults() throws Exception {
        XunBaoTiXianActivity a = open("9999");
        // Customer 9999 gets a reply the screen cannot parse, while an unreachable server gives a
        // different toast.
        waitFor(a, 0, "获取金额解析异常");

        closeServer();
        open("1001");
        // waitFor reads the toast when id is 0, so which activity is passed makes no difference.
        waitFor(a, 0, "获取金额接口异常");
    }

    @Test
    public void listsTheCustomersRedPacketsAndWithdrawals() throws Exception {
        // A direct POST to the pay endpoint records a 12.00 withdrawal, which shows as the last of
        // the four rows.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base()
                + "/sypro/pay/toPay?customerId=1001&openId=o&money=12").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());

        XunBaoTiXianActivity a = open("1001");
        click(a, R.id.line_share);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1001", intent.getStringExtra("uid"));
        Activity m = Robolectric.buildActivity(RedBagMingXiActivity.class, intent).setup().get();
        final ListView list = (ListView) m.findViewById(R.id.mingxi_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the list to get an adapter before counting its rows.
                return list.getAdapter() != null;
            }
        });
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("红包 寻宝红包 +5.00 2024-05-01"));
        assertTrue(((String) list.getAdapter().getItem(3)).startsWith("提现 微信提现 -12.00 "));
        click(m, R.id.mingxi_close);
        assertTrue(m.isFinishing());

        closeServer();
        // A fresh detail screen against the closed port reports the fault as a toast.
        Robolectric.buildActivity(RedBagMingXiActivity.class, intent).setup();
        waitFor(m, 0, "获取红包明细接口异常");

        a = open("");
        // Signed out, the detail button toasts and starts nothing.
        click(a, R.id.line_share);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
