/*
 * Writes info-level log lines under the single tag "MyLog".
 */
package com.valmelia.util;

import android.util.Log;

public class MyLog {
    public static void i(String msg) {
        Log.i("MyLog", msg);
    }
}
