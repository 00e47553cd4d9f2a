// Stand-in for xUtils 2 (not served by any registry): loads an image URL into a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) { this.context = context; }

    public void display(final View view, final String uri) {
        if (TextUtils.isEmpty(uri)) return;
        // Each call downloads the image again on its own thread, with none of the memory or disk
        // cache that xUtils's BitmapUtils keeps; a failure is only logged.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    InputStream in = c.getInputStream();
                    final Bitmap bm = BitmapFactory.decodeStream(in);
                    in.close();
                    c.disconnect();
                    if (bm == null) throw new IllegalStateException("not an image");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bm);
                            else view.setBackground(new BitmapDrawable(context.getResources(), bm));
                        }
                    });
                } catch (Exception e) {
                    Log.w("BitmapUtils", "display " + uri + " failed: " + e);
                }
            }
        }).start();
    }
}
