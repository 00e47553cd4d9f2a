// Stand-in for ShareSDK (sign-in and share service; plain stand-in): the signed-in account's data.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<String, String>();

    void put(String key, String value) { values.put(key, value); }

    void clear() { values.clear(); }

    public String get(String key) { return values.get(key); }

    public String getToken() { return get("token"); }

    public String getUserGender() { return get("gender"); }

    public String getUserName() { return get("nickname"); }

    public String getUserId() { return get("userID"); }
}
