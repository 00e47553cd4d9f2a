/*
 * Returns a random per-install identifier, created once and then reused from the "user"
 * preferences.
 */
package com.valmelia.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GetUUID {
    /**
     * 手机唯一标识：第一次生成后保存在偏好设置里
     */
    public static String getMyUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        // An empty stored value means no id yet; the new id is saved, so later calls return the
        // same one until app data is cleared.
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
