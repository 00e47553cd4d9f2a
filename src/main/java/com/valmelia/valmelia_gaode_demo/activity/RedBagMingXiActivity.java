/*
 * Screen that lists a customer's red-packet and withdrawal records. onCreate builds the detail URL
 * from the host saved under redbagIP in "user" preferences, the MINGXI path and the "uid" intent
 * extra. It POSTs to that URL and turns each object of the returned JSON array into one text line
 * in the list. The close button finishes the screen.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.hebeiweixian.R;
import com.valmelia.util.MyLog;
import com.valmelia.valmelia_gaode_demo.utils.UrlTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包明细：红包与提现记录
 */
public class RedBagMingXiActivity extends Activity {
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redbag_mingxi);
        mList = (ListView) findViewById(R.id.mingxi_list);
        findViewById(R.id.mingxi_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Example: uid 7 gives a path of /sypro/redpacket/detail.do?customerid=7, prefixed by the
        // stored host. A missing redbagIP leaves only the path, and a missing uid appends "null".
        String url = getSharedPreferences("user", MODE_PRIVATE).getString("redbagIP", "") + UrlTools.MINGXI + getIntent().getStringExtra("uid");
        MyLog.i("红包明细：" + url);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                MyLog.i("获取红包明细失败");
                Toast.makeText(RedBagMingXiActivity.this, "获取红包明细接口异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyLog.i("红包明细数据：" + responseInfo.result);
                ArrayList<String> lines = new ArrayList<String>();
                try {
                    JSONArray array = new JSONArray(responseInfo.result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String type = get(object, "type");
                        // Withdrawals get a minus sign and every other type a plus. Example: type
                        // 提现 with money 5 gives "提现 title -5 time".
                        lines.add(type + " " + get(object, "title") + " " + ("提现".equals(type) ? "-" : "+")
                                + get(object, "money") + " " + get(object, "time"));
                    }
                } catch (JSONException e) {
                    MyLog.i("红包明细解析异常");
                    Toast.makeText(RedBagMingXiActivity.this, "获取红包明细解析异常", Toast.LENGTH_SHORT).show();
                }
                // The adapter is set after the catch, so on a parse error the lines read before
                // the failure are still shown.
                mList.setAdapter(new ArrayAdapter<String>(RedBagMingXiActivity.this, android.R.layout.simple_list_item_1, lines));
            }
        });
    }

    /**
     * Maps absent or JSON-null keys to "", so one missing field does not abort the whole list.
     */
    private static String get(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? "" : object.getString(key);
    }
}
