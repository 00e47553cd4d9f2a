// Stand-in for ShareSDK's WeChat platform (plain stand-in; no WeChat exists here).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() { super(NAME); }
}
