package com.valmelia.activity;

import android.app.Activity;

public class MainActivity extends Activity {
    public interface ICallbackResult {
        void OnBackResult(Object result);
    }
}
