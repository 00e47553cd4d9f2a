package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;

public class RedBagMingXiActivity extends Activity {
}
