/*
 * Robolectric tests of the short-video pager's per-item comment, share and ad buttons, each run
 * against ServerTest's stub server. open builds ShortVideoPlayOneActivity over a 20-item feed and
 * returns the chosen item's view. shows and toasts are conditions for waitUntil, because replies
 * arrive off the main thread. The comment test reuses one ShortVideoCommentFragment for two
 * videos, the share test drives Sharedialog_Activity through the Platform stub, and the ad test
 * advances the main looper's clock to time the jump button.
 */
package com.valmelia.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.valmelia.ServerTest;
import com.valmelia.fragment.ShortVideoCommentFragment;
import com.valmelia.hebeiweixian.R;
import com.valmelia.request.Myurl;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-6: the pager's comment, share and ad buttons, against the stub server. */
public class PagerButtonsTest extends ServerTest {
    private ShortVideoPlayOneActivity pager;

    /** Opens the pager on page 1 of the server's recommend feed at position; gives that item's view. */
    private View open(int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoPlayOneActivity.class)
                .putExtra("videoData", feed(20)).putExtra("position", position).putExtra("page", 2).putExtra("type", 0);
        pager = Robolectric.buildActivity(ShortVideoPlayOneActivity.class, intent).setup().get();
        // Lets the RecyclerView lay out its items; without this, findViewHolderForAdapterPosition
        // returns null.
        shadowOf(getMainLooper()).idle();
        return ((RecyclerView) pager.findViewById(R.id.shortvideo_RecyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Callable<Boolean> shows(final ListView list, final int count, final String first) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Matches both the size and the first row, for example 4 rows led by the comment
                // just sent, so an older list of another size or order does not pass.
                return list.getAdapter().getCount() == count && list.getAdapter().getItem(0).equals(first);
            }
        };
    }

    private static Callable<Boolean> toasts(final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Counting toasts tells a new failure apart from the previous one, whose text is
                // identical.
                return ShadowToast.shownToastCount() == count && ShadowToast.getTextOfLatestToast().equals("评论失败");
            }
        };
    }

    @Test
    public void commentButtonListsTheVideosCommentsAndSendsOne() throws Exception {
        signIn("201", "李明");
        open(0).findViewById(R.id.layout_comment).performClick();
        // Lets the fragment transaction commit, so findFragmentByTag finds the dialog.
        shadowOf(getMainLooper()).idle();
        ShortVideoCommentFragment fragment = (ShortVideoCommentFragment) pager.getSupportFragmentManager().findFragmentByTag("dialog");
        View dialog = fragment.getView();
        ListView list = (ListView) dialog.findViewById(R.id.comment_list);
        EditText input = (EditText) dialog.findViewById(R.id.comment_input);
        View send = dialog.findViewById(R.id.comment_send);
        // Rows read as name, a full-width colon, then the text; the first video starts with three
        // comments.
        waitUntil(shows(list, 3, "杨帆：想吃早点了"));

        // Whitespace-only input is refused as empty, and so is a send while signed out; neither
        // refusal sends a request, as the toast count below confirms.
        input.setText("  ");
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        input.setText("真不错");
        signIn("", "");
        send.performClick();
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        signIn("201", "李明");
        send.performClick();
        // A successful send puts the comment on top, raises the server's count for video 1 to 4
        // and empties the input, without a toast of its own.
        waitUntil(shows(list, 4, "李明：真不错"));
        assertEquals(4, server.commentNumber("1"));
        assertEquals("", input.getText().toString());
        assertEquals(2, ShadowToast.shownToastCount());   // the refused sends reached no server

        input.setText("再来一条");
        // A rejected reply and, next, a failed request both toast the same failure and keep the
        // typed text.
        fragment.videoId = "999";   // the server refuses it: no such video
        send.performClick();
        waitUntil(toasts(3));
        Myurl.shortVideosendComment = server.base() + "/none?";   // the server fails
        send.performClick();
        waitUntil(toasts(4));
        assertEquals("再来一条", input.getText().toString());

        // the same dialog, shown again for the next video, lists that one's comments
        fragment.dismiss();
        RecyclerView rv = (RecyclerView) pager.findViewById(R.id.shortvideo_RecyclerView);
        // Scrolling lays out position 1, so its comment button exists to be clicked.
        rv.scrollToPosition(1);
        shadowOf(getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_comment).performClick();
        shadowOf(getMainLooper()).idle();
        waitUntil(shows((ListView) fragment.getView().findViewById(R.id.comment_list), 2, "陈静：在哪个位置拍的？"));
    }

    @Test
    public void shareButtonSharesTheVideosLinkToWechat() throws Exception {
        signIn("201", "李明");
        open(0).findViewById(R.id.layout_share).performClick();
        Intent it = shadowOf(pager).getNextStartedActivity();
        assertEquals(Sharedialog_Activity.class.getName(), it.getComponent().getClassName());
        assertEquals(2, it.getIntExtra("is_video", 0));

        // Without a WeChat account the Platform stub reports an error, which the dialog turns into
        // a failure toast before it finishes.
        ShareSDK.setWechatAccount(null, null, null);
        Sharedialog_Activity share = Robolectric.buildActivity(Sharedialog_Activity.class, it).setup().get();
        share.findViewById(R.id.share_wechat).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        ShareSDK.setWechatAccount("o201", "李明", "u201");
        share = Robolectric.buildActivity(Sharedialog_Activity.class, it).setup().get();
        share.findViewById(R.id.share_wechat).performClick();
        shadowOf(getMainLooper()).idle();
        Platform.ShareParams sp = ShareSDK.getLastShare();
        // Cleared before the asserts, so a failing assert cannot leave the static account set for
        // later tests.
        ShareSDK.setWechatAccount(null, null, null);
        // The link carries the video id, and the title embeds the name given both to signIn and to
        // the WeChat account; the text and the image are the video's own.
        assertEquals(Myurl.shortVideoShareUrl + "?videoId=1", sp.getUrl());
        assertEquals(Platform.SHARE_WEBPAGE, sp.getShareType());
        assertEquals("李明给您分享了一个短视频", sp.getTitle());
        assertEquals("石家庄早市的烟火气", sp.getText());
        assertEquals(server.base() + "/files/cover.png", sp.getImageUrl());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        // A fresh dialog is needed because the earlier ones have finished; cancel finishes this
        // one too.
        share = Robolectric.buildActivity(Sharedialog_Activity.class, it).setup().get();
        share.findViewById(R.id.share_cancel).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void adItemShowsItsJumpAfterTwoSecondsAndATapOpensIt() throws Exception {
        View plain = open(0).findViewById(R.id.layout_video_vod);
        // An ordinary video keeps its jump hidden well past two seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, plain.getVisibility());

        View vod = open(12).findViewById(R.id.layout_video_vod);   // video 13, an ad
        // At 1.9 s the ad's jump is still hidden; 0.1 s later, at exactly 2 s, it shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.INVISIBLE, vod.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, vod.getVisibility());
        vod.performClick();
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.shortvideo_RecyclerView);
        for (int position : new int[]{13, 12, 13}) {   // back to the ad, and on before its 2 s: no jump on the next
            list.smoothScrollToPosition(position);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, list.findViewWithTag(13).findViewById(R.id.layout_video_vod).getVisibility());
        // This is the first activity started since open(12): the WebActivity from the tap on the
        // jump, carrying the ad page's URL.
        Intent it = shadowOf(pager).getNextStartedActivity();
        assertEquals(server.base() + "/files/ad.html", it.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, it).setup().get();
        // The WebView loads the URL passed in the intent.
        assertEquals(server.base() + "/files/ad.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
