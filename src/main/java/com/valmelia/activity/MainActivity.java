/*
 * Home screen that keeps a seven-day sign-in streak in the "user" preferences and opens the
 * short-video, withdrawal and update flows. onCreate works out today's streak day and signed flag
 * from the stored sign_date and sign_day. The sign button writes them back, at most once per day.
 * The first tap on the update button binds UPDATADownloadService. The connection then registers
 * the progress callback and starts the download, and later taps reuse the bound binder.
 */
package com.valmelia.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelia.adapter.SignAdapter;
import com.valmelia.application.MyApp;
import com.valmelia.hebeiweixian.R;
import com.valmelia.service.UPDATADownloadService;
import com.valmelia.util.MyLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 首页：七天签到、短视频、提现、检查更新
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Receives download progress from the service; the result is concatenated into the progress
     * text followed by a percent sign.
     */
    public interface ICallbackResult {
        void OnBackResult(Object result);
    }

    private SignAdapter signAdapter;
    private TextView mProgress;
    private SharedPreferences preferences;
    private String today;
    private int day;//今天是连续签到的第几天
    private boolean signed;//今天是否已签到
    private UPDATADownloadService.DownloadBinder binder;

    /**
     * Posts the text change to the UI thread so the callback can be invoked from any thread, since
     * views may only be changed on the main thread.
     */
    private ICallbackResult callback = new ICallbackResult() {
        @Override
        public void OnBackResult(final Object result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress.setText("下载进度：" + result + "%");
                }
            });
        }
    };

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is registered before start() so reports from the very start of the
            // download reach the progress text.
            binder = (UPDATADownloadService.DownloadBinder) service;
            binder.addCallback(callback);
            binder.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing binder makes the next update tap rebind instead of using a disconnected
            // binder, and keeps onDestroy from unbinding.
            binder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mProgress = (TextView) findViewById(R.id.txt_progress);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        today = format.format(calendar.getTime());
        // The calendar moves back one day only after today has been formatted, so the later format
        // call yields yesterday's date for the streak check.
        calendar.add(Calendar.DATE, -1);
        String date = preferences.getString("sign_date", "");
        // Defaults to day 1 when no streak has been stored yet.
        day = preferences.getInt("sign_day", 1);
        signed = today.equals(date);
        // Example: stored sign_day 3 with sign_date yesterday gives 3 % 7 + 1 = 4; sign_day 7
        // yesterday gives 1, a new week; an older or empty date gives 1. When already signed
        // today, the stored day is kept as is.
        if (!signed) {
            //昨天签过就接着签下一天，七天后从第一天开始，断签也从第一天开始
            day = format.format(calendar.getTime()).equals(date) ? day % 7 + 1 : 1;
        }
        MyLog.i("签到 第" + day + "天 " + signed);
        // The grid is built from the computed day and flag; setsign() later updates the same
        // adapter in place.
        signAdapter = new SignAdapter(this, day, signed);
        ((GridView) findViewById(R.id.grid_sign)).setAdapter(signAdapter);
        findViewById(R.id.btn_sign).setOnClickListener(this);
        findViewById(R.id.btn_short_video).setOnClickListener(this);
        findViewById(R.id.btn_tixian).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:
                if (signed) {
                    Toast.makeText(this, "今天已经签到了", Toast.LENGTH_SHORT).show();
                    break;
                }
                // signed is set first so a second tap in this session takes the toast branch;
                // commit() writes synchronously, so the record is stored before the success toast.
                signed = true;
                signAdapter.setsign();
                preferences.edit().putInt("sign_day", day).putString("sign_date", today).commit();
                Toast.makeText(this, "签到成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_short_video:
                //不带列表，由短视频页自己加载推荐
                startActivity(new Intent(this, ShortVideoPlayOneActivity.class).putExtra("type", 0));
                break;
            case R.id.btn_tixian:
                startActivity(new Intent(this, XunBaoTiXianActivity.class));
                break;
            case R.id.btn_update:
                // MyApp's process-wide flag stops a second download from starting while one runs.
                if (((MyApp) getApplication()).isDownload()) {
                    Toast.makeText(this, "正在下载，请稍后", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (binder != null) {//已绑定：再下载一次
                    binder.start();
                } else {
                    // BIND_AUTO_CREATE creates the service if needed; the download itself starts
                    // in onServiceConnected, not here.
                    bindService(new Intent(this, UPDATADownloadService.class), conn, BIND_AUTO_CREATE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when a connection was made, because unbinding a connection that was never
        // bound throws IllegalArgumentException.
        if (binder != null) {
            unbindService(conn);
        }
    }
}
