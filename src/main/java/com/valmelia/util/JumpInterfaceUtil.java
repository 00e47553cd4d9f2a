/*
 * Opens WebActivity for a given url, which is passed as the "url" extra that WebActivity loads.
 */
package com.valmelia.util;

import android.content.Context;
import android.content.Intent;

import com.valmelia.activity.WebActivity;

public class JumpInterfaceUtil {
    /**
     * 打开网页
     */
    public static void setData(Context context, String url, String title, String img) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
