// Stand-in for xUtils 2 (not served by any registry): fills @ViewInject fields by findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.lang.reflect.Field;

public class ViewUtils {
    public static void inject(Activity activity) {
        // Fills only @ViewInject fields; xUtils also binds @OnClick handlers.
        for (Field f : activity.getClass().getDeclaredFields()) {
            ViewInject vi = f.getAnnotation(ViewInject.class);
            if (vi == null) continue;
            try {
                f.setAccessible(true);
                f.set(activity, activity.findViewById(vi.value()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
