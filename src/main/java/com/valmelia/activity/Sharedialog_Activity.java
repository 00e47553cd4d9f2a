/*
 * Share sheet that sends the current short video to WeChat friends as a web page, or closes on
 * cancel. All share content is read from WebActivity's static fields, so those must be filled
 * before this activity starts. The platform listener shows a toast and finishes the activity for
 * success, error and cancel alike.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.valmelia.hebeiweixian.R;
import com.valmelia.request.Myurl;
import com.valmelia.util.MyLog;

import java.util.HashMap;

/**
 * 分享对话框；只有短视频（is_video 2）打开它，分享数据取自WebActivity的静态字段
 */
public class Sharedialog_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharedialog);
        findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWechat();
            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 分享短视频的网页给微信好友
     */
    private void shareWechat() {
        // Builds a webpage share: title, text and thumbnail come from WebActivity, and the link is
        // the share page with the video id as query.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(WebActivity.share_title);
        sp.setText(WebActivity.share_content);
        sp.setImageUrl(WebActivity.share_img);
        // Example: shortVideoID 42 appends ?videoId=42 to Myurl.shortVideoShareUrl.
        sp.setUrl(Myurl.shortVideoShareUrl + "?videoId=" + WebActivity.shortVideoID);
        MyLog.i("分享短视频：" + sp.getUrl());
        // 回调在主线程
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Each of the three outcomes finishes the activity, so the dialog closes whatever
                // the result.
                Toast.makeText(Sharedialog_Activity.this, "分享成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                MyLog.i("分享失败：" + t);
                Toast.makeText(Sharedialog_Activity.this, "分享失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Toast.makeText(Sharedialog_Activity.this, "分享取消", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The listener is set before share() so the outcome of this share reaches it.
        wechat.share(sp);
    }
}
