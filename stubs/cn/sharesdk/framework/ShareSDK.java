// Stand-in for ShareSDK (sign-in and share service; plain stand-in): platforms and the device's WeChat account.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    static String openid, nickname, unionid;
    static Platform.ShareParams lastShare;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** One platform per name, so its sign-in (db) lasts like the real SDK's stored one. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) platforms.put(name, p = Wechat.NAME.equals(name) ? new Wechat() : new Platform(name));
        return p;
    }

    /** The WeChat account on this device for runs and tests; a null openid means none. Drops sign-ins and the last share. */
    public static synchronized void setWechatAccount(String openid, String nickname, String unionid) {
        ShareSDK.openid = openid;
        ShareSDK.nickname = nickname;
        ShareSDK.unionid = unionid;
        platforms.clear();
        lastShare = null;
    }

    public static Platform.ShareParams getLastShare() { return lastShare; }
}
