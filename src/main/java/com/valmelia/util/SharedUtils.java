/*
 * Static helpers over two preference files. "user" holds the signed-in user's id and name.
 * "videoinfo" queues play records as one JSON array string under "records". addVideoInfo appends
 * to that queue and upLoadVideoInfo drains it.
 */
package com.valmelia.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedUtils {

    /**
     * Returns "" when no user is signed in; callers treat an empty id as signed out.
     */
    public static String getUserId(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", "");
    }

    public static String getUserName(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("name", "");
    }

    public static String getMEID(Context context) {
        return GetUUID.getMyUUID(context);
    }

    /**
     * 保存一条视频播放记录，等待批量上传
     */
    public static void addVideoInfo(Context context, String infoStr) {
        SharedPreferences preferences = context.getSharedPreferences("videoinfo", Context.MODE_PRIVATE);
        try {
            // If infoStr is not a JSON object or the stored array is unreadable, parsing throws
            // and this record is not saved.
            JSONArray array = new JSONArray(preferences.getString("records", "[]"));
            array.put(new JSONObject(infoStr));
            preferences.edit().putString("records", array.toString()).apply();
        } catch (JSONException e) {
            MyLog.i("保存播放记录异常");
        }
    }

    /**
     * 取出所有播放记录（一个json数组）并清空，没有记录时返回""
     */
    public static String upLoadVideoInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("videoinfo", Context.MODE_PRIVATE);
        // Reads with default "" rather than "[]", so an empty queue yields "". The queue is
        // removed as soon as it is read, so the caller owns the returned records from then on.
        String records = preferences.getString("records", "");
        preferences.edit().remove("records").apply();
        return records;
    }
}
