// Stand-in for ShareSDK (sign-in and share service; plain stand-in): a platform signed in with the device's account.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) { this.name = name; }

    public String getName() { return name; }

    public PlatformDb getDb() { return db; }

    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

    public boolean isValid() { return db.getUserId() != null; }

    /**
     * removeCookie is ignored here; ShareSDK also clears the platform's web cookies when it is
     * true.
     */
    public void removeAccount(boolean removeCookie) { db.clear(); }

    /**
     * The user here comes from ShareSDK's static fields, with no call to WeChat, whereas ShareSDK
     * asks the platform itself for the user.
     */
    public void showUser(String account) {
        if (!hasAccount(ACTION_USER_INFOR)) return;
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("openid", ShareSDK.openid);
        res.put("nickname", ShareSDK.nickname);
        res.put("unionid", ShareSDK.unionid);
        db.put("userID", ShareSDK.openid);
        db.put("nickname", ShareSDK.nickname);
        db.put("unionid", ShareSDK.unionid);
        db.put("token", "token-" + ShareSDK.openid);
        db.put("gender", "");
        report(ACTION_USER_INFOR, res, null);
    }

    public void share(ShareParams sp) {
        if (!hasAccount(ACTION_SHARE)) return;
        ShareSDK.lastShare = sp;
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("url", sp.getUrl());
        report(ACTION_SHARE, res, null);
    }

    private boolean hasAccount(int action) {
        if (ShareSDK.openid != null) return true;
        report(action, null, new Throwable(name + ": no account on this device"));
        return false;
    }

    private void report(final int action, final HashMap<String, Object> res, final Throwable t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (t != null) listener.onError(Platform.this, action, t);
                else listener.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
        private String title, text, imageUrl, url;
        private int shareType;

        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setText(String text) { this.text = text; }
        public String getText() { return text; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getImageUrl() { return imageUrl; }
        public void setUrl(String url) { this.url = url; }
        public String getUrl() { return url; }
        public void setShareType(int shareType) { this.shareType = shareType; }
        public int getShareType() { return shareType; }
    }
}
