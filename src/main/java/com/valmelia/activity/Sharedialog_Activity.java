package com.valmelia.activity;

import android.app.Activity;

public class Sharedialog_Activity extends Activity {
}
