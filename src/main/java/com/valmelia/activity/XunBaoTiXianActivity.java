/*
 * Shows the user's withdrawable red-packet balance and pays it out to WeChat. On create it reads
 * the user id and server base address from the "user" preferences, shows a loading overlay and
 * POSTs to the balance endpoint. The reply's redpacket_momey value is stored in the money field,
 * and the withdraw button is enabled only when that value is 10 or more. Pressing the button runs
 * ShareSDK WeChat authorization through getinfo. When the openid is non-empty, webTiXian checks
 * the stored amount against its range and POSTs the payout; a responseCode of "1000" fetches the
 * balance again. The money, user and isTixianing fields carry state between these asynchronous
 * steps.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.hebeiweixian.R;
import com.valmelia.request.Myurl;
import com.valmelia.valmelia_gaode_demo.activity.RedBagMingXiActivity;
import com.valmelia.valmelia_gaode_demo.utils.UrlTools;
import com.valmelia.util.MyLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻宝提现
 */
public class XunBaoTiXianActivity extends BaseActivity {
    /**
     * mDialogText is the label inside the shared loading overlay and is reset to "loading..."
     * after most withdrawal steps end; mMoneyNum shows the fetched balance, or "--" when it cannot
     * be parsed as a number.
     */
    private TextView mDialogText,mMoneyNum;//提示文本
    private RelativeLayout mPublicDialog;
    private Button mTiXian;
    /**
     * Used to build toasts inside the anonymous callbacks, where "this" would refer to the
     * callback object instead of the activity.
     */
    Context context=this;
    //微信提现
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    mDialogText.setText("提现中,请稍后...");
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Raw string from the last balance reply, or "" when the field is null. webTiXian is always
     * given this stored value, so a payout requests the whole fetched balance rather than an
     * amount the user types.
     */
    private String money = "";//金额
    private String userID = "";//用户id
    private String user_name = "";//微信昵称
    private String user_openid = "";//openid
    /**
     * Prefix of both request URLs, read from preferences in onCreate; it is "" if the key was
     * never saved.
     */
    private String mRedbagIP="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechattixian);


        // Read once per creation; an empty userID is treated as not logged in and blocks both the
        // balance request and the details screen.
        SharedPreferences preferences =getSharedPreferences("user",MODE_PRIVATE);
        userID = preferences.getString("id", "");
        mRedbagIP=preferences.getString("redbagIP","");

        TextView tixiancishu = (TextView) findViewById(R.id.tixiancishu);
        tixiancishu.setText("金额超过10元即可提现");

        mPublicDialog=(RelativeLayout)findViewById(R.id.public_pro_relative);//对话框
        mDialogText=(TextView)findViewById(R.id.public_pro_txt);//对话框文字提示
        // The overlay is shown straight away and stays up until the balance request in
        // getTiXianNum succeeds or fails.
        mDialogText.setText("loading...");
        mDialogText.setTextSize(10);
        mPublicDialog.setVisibility(View.VISIBLE);

        TextView mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("红包余额");
        LinearLayout mHBMX=(LinearLayout)findViewById(R.id.line_share);
        mHBMX.setVisibility(View.VISIBLE);
        TextView mHBMXtxt=(TextView)findViewById(R.id.redmingxi_text);
        mHBMXtxt.setText("红包明细");
        mMoneyNum=(TextView)findViewById(R.id.money_num);

        mTiXian=(Button)findViewById(R.id.tixian_money);
        // Disabled until a balance of at least 10 arrives, so getinfo cannot start before money
        // has been filled in.
        mTiXian.setEnabled(false);
        mTiXian.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);

        LinearLayout back = (LinearLayout) findViewById(R.id.line_close);

        mTiXian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown again here because the balance fetch hid it; the
                // authorization and payout callbacks hide it afterwards.
                mPublicDialog.setVisibility(View.VISIBLE);
                mDialogText.setText("微信验证中请稍后...");
                getinfo(Wechat.NAME);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        mHBMX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id read in onCreate; an empty id shows a "log in again" toast instead
                // of opening the details screen.
                if(!TextUtils.isEmpty(userID)) {
                    startActivity(new Intent(XunBaoTiXianActivity.this, RedBagMingXiActivity.class).putExtra("uid",userID));
                }else {
                    Toast.makeText(XunBaoTiXianActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the first balance fetch. With an empty userID, getTiXianNum only hides the
        // overlay and shows a login toast.
        getTiXianNum(userID, Myurl.Area_id);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取微信用户信息
     * @param name
     */
    @SuppressLint("ShowToast")
    public void getinfo(String name) {
        // The listener is set before showUser so that the authorization result is delivered to it.
        // Its three callbacks either hide the overlay or hand off to webTiXian.
        final Platform wechat = ShareSDK.getPlatform(name);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // On failure the overlay is hidden and its text is reset so that the next attempt
                // starts from the default label.
                throwable.printStackTrace();
                Toast.makeText(context, "授权失败", Toast.LENGTH_LONG).show();
                mPublicDialog.setVisibility(View.GONE);
                mDialogText.setText("loading...");

            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // Only the user-info action is handled. For any other action the overlay stays
                // visible.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();// 获取数平台数据DB
                    // The token and gender lookups are called, but their results are not kept.
                    platDB.getToken(); // 获取授权token
                    platDB.getUserGender(); // 获取用户性别
                    user_name = platDB.getUserName(); // 获取用户名字
                    user_openid = platDB.getUserId(); // 获取用户openid

                    // 获取用户unionid
                    String user_id;
                    // The unionid is only written to the log; the payout request uses the openid
                    // alone.
                    if(platDB.get("unionid")==null) {
                        user_id = "";
                    }else {
                        user_id=platDB.get("unionid");
                    }

                    MyLog.i("微信openid:"+user_openid+",微信unionid："+user_id);

                    if(TextUtils.isEmpty(user_openid)) {
                        Toast.makeText(context, "获取openID为空", Toast.LENGTH_LONG).show();
                        mPublicDialog.setVisibility(View.GONE);
                        mDialogText.setText("loading...");
                    }else {
                        // Switches the overlay text through the handler, then sends the payout
                        // using the stored userID and money plus the name and openid just read.
                        handler.sendEmptyMessage(1001);
                        webTiXian(userID, user_name, user_openid, money);
                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Cancelling hides the overlay and shows a toast; no request is sent.
                mPublicDialog.setVisibility(View.GONE);
                Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();

            }

        });
        // A stored authorization is cleared first, so showUser authorizes again rather than
        // reusing cached account data.
        if (wechat.isValid()) {
            wechat.removeAccount(true);
        }
        // 授权并获取用户信息
        wechat.showUser(null);
    }

    //获取当前可提现余额
    boolean isTixianing=false;
    public void getTiXianNum(String uid,String areaID){
        if(isTixianing){
            mPublicDialog.setVisibility(View.GONE);
            Toast.makeText(context,"操作过于频繁，请稍后再试",Toast.LENGTH_LONG).show();
        }else{
            // The uid, area id and current time in milliseconds are appended to the base address
            // and endpoint constant; the time value makes each URL different.
            String url=mRedbagIP+UrlTools.MONEYNUMS+uid+"&areaid="+areaID+"&time="+System.currentTimeMillis();
            MyLog.i("寻宝获取可提现金额："+url);
            // The check uses the userID field, not the uid argument; every call here passes that
            // same field.
            if(TextUtils.isEmpty(userID)){
                mPublicDialog.setVisibility(View.GONE);
                Toast.makeText(context,"请先登录",Toast.LENGTH_LONG).show();
            }else {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.configCurrentHttpCacheExpiry(2000);
                httpUtils.configTimeout(20000);
                httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        mPublicDialog.setVisibility(View.GONE);
                        MyLog.i("获取可提现金额数据失败");
                        Toast.makeText(context, "提现失败：获取金额接口异常", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String s = responseInfo.result;
                        MyLog.i("寻宝获取可提现金额数据：" + s);
                        try {
                            // The reply must be a JSON array, and only its first element is read.
                            // An empty array or a non-array body throws JSONException and goes to
                            // the parse-error branch.
                            JSONArray array = new JSONArray(s);
                            JSONObject object = array.getJSONObject(0);
                            // customerid and customername are read only when present, and their
                            // values are discarded.
                            if (!object.isNull("customerid")) {
                                object.getString("customerid");
                            }
                            if (!object.isNull("customername")) {
                                object.getString("customername");
                            }
                            // The key is spelled as the code reads it. A null or missing field
                            // leaves money as "", and webTiXian rejects an empty amount.
                            if (!object.isNull("redpacket_momey")) {
                                money = object.getString("redpacket_momey");
                            }else{
                                money="";
                            }
                            try{
                                // For example, "12.5" parses to 12.5, which is at least 10, so the
                                // button is enabled. "9.99" is shown, but the button is disabled.
                                // "" throws NumberFormatException and shows "--", leaving the
                                // button state as it was.
                                float fmoney=Float.parseFloat(money);
                                if(fmoney>=10){
                                    mMoneyNum.setText(money);
                                    mTiXian.setEnabled(true);
                                    mTiXian.setBackgroundResource(R.drawable.buttonpress_bg);
                                }else{
                                    mMoneyNum.setText(money);
                                    mTiXian.setEnabled(false);
                                    mTiXian.setBackgroundResource(R.drawable.mapbuttonpress_null_bg);
                                }
                            }catch (Exception e){
                                mMoneyNum.setText("--");
                                mPublicDialog.setVisibility(View.GONE);
                                Toast.makeText(XunBaoTiXianActivity.this,"获取红包余额异常",Toast.LENGTH_SHORT).show();
                            }
                            // Reached after both the numeric and non-numeric cases, so the overlay
                            // is hidden once the JSON has parsed.
                            mPublicDialog.setVisibility(View.GONE);
                        }catch (JSONException e) {
                            mPublicDialog.setVisibility(View.GONE);
                            MyLog.i("获取可提现金额数据解析异常");
                            Toast.makeText(context, "提现失败：获取金额解析异常", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    //微信提现
    @SuppressLint("ShowToast")
    public void webTiXian(String userID,String userNiName,String openId,String money) {
        // The checks run in this order: user id, openid, empty amount, then the numeric range.
        // Each failure hides the overlay, resets its text and sends nothing.
        if(TextUtils.isEmpty(userID)) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            mPublicDialog.setVisibility(View.GONE);
            mDialogText.setText("loading...");
        }else if(TextUtils.isEmpty(openId)) {
            Toast.makeText(this, "获取微信授权失败", Toast.LENGTH_SHORT).show();
            mPublicDialog.setVisibility(View.GONE);
            mDialogText.setText("loading...");
        }else if(TextUtils.isEmpty(money)) {
            mPublicDialog.setVisibility(View.GONE);
            mDialogText.setText("loading...");
            Toast.makeText(this, "余额为零", Toast.LENGTH_SHORT).show();
        }else{
            try {
                // Only amounts from 10 up to but not including 200 continue. For example, "150"
                // proceeds, "200" is told to contact customer service and "9.5" is told the
                // balance must exceed 10. An unparseable amount returns quietly after hiding the
                // overlay.
                if (Float.parseFloat(money) >= 10 && Float.parseFloat(money)<200) {
                    // 金额在可提现范围内，继续提现
                }else if (Float.parseFloat(money)>=200){
                    Toast.makeText(XunBaoTiXianActivity.this, "当前提现金额过大，请联系客服进行提现",
                            Toast.LENGTH_LONG).show();
                    mPublicDialog.setVisibility(View.GONE);
                    mDialogText.setText("loading...");
                    return;
                }else {
                    Toast.makeText(this, "余额大于10元方可提现至微信", Toast.LENGTH_LONG).show();
                    mPublicDialog.setVisibility(View.GONE);
                    mDialogText.setText("loading...");
                    return;

                }
            }catch (Exception e){
                mPublicDialog.setVisibility(View.GONE);
                mDialogText.setText("loading...");
                return;
            }

            // A payout already in flight makes this call only hide the overlay.
            if (isTixianing) {
                mPublicDialog.setVisibility(View.GONE);
            }else {
                // The flag is set before sending, so a second tap while the request is pending is
                // ignored.
                isTixianing=true;
                String url =mRedbagIP+"/sypro/pay/toPay?";
                MyLog.i("web提现："+url);
                // The payout goes to the server as form body fields: customer id, area id under
                // "yys", WeChat nickname, openid, the amount string and payType "1".
                RequestParams params = new RequestParams();// 封装请求参数
                params.addBodyParameter("customerId", userID);
                params.addBodyParameter("yys",Myurl.Area_id);
                params.addBodyParameter("nickname", userNiName);
                params.addBodyParameter("openId", openId);
                params.addBodyParameter("money", money);
                params.addBodyParameter("payType", "1");
                HttpUtils httpUtils=new HttpUtils();
                httpUtils.configCurrentHttpCacheExpiry(10000);
                httpUtils.configTimeout(20000);
                httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        mPublicDialog.setVisibility(View.GONE);
                        mDialogText.setText("loading...");
                        isTixianing = false;
                        Toast.makeText(context, "提现失败，提现接口异常，请联系客服", Toast.LENGTH_LONG).show();
                        MyLog.i("web提现数据失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The flag is cleared before the reply is parsed, so the balance refresh
                        // after a successful payout is not rejected by getTiXianNum's in-flight
                        // check.
                        isTixianing = false;
                        String s = responseInfo.result;
                        MyLog.i("web提现数据："+s);
                        try {
                            // A JSON object is expected. responseCode and responseMsg default to
                            // "" when null or missing, and data is read but not used.
                            JSONObject object = new JSONObject(s);
                            String responseCode = "";
                            if (!object.isNull("responseCode")) {
                                responseCode = object.getString("responseCode");
                            }
                            String responseMsg = "";
                            if (!object.isNull("responseMsg")) {
                                responseMsg = object.getString("responseMsg");
                            }
                            if (!object.isNull("data")) {
                                object.getString("data");
                            }
                            // Only the code "1000" counts as success and triggers a balance
                            // refresh, which disables the button again if the new balance is below
                            // 10. Any other code shows the server's responseMsg in the toast.
                            if (responseCode.equals("1000")) {
                                mPublicDialog.setVisibility(View.GONE);
                                mDialogText.setText("loading...");
                                MyLog.i("web提现请求 完成");
                                Toast.makeText(context,  "提现成功", Toast.LENGTH_LONG).show();
                                getTiXianNum(userID, Myurl.Area_id);
                            }else {
                                mPublicDialog.setVisibility(View.GONE);
                                Toast.makeText(context,"提现失败，原因："+responseMsg, Toast.LENGTH_LONG).show();
                                MyLog.i("web提现返回数据不成功，返回信息为："+responseMsg);
                            }
                            // Runs after both branches, so the overlay label is back to its
                            // default for the next attempt.
                            mDialogText.setText("loading...");
                        } catch (JSONException e) {
                            // 解析json异常
                            mPublicDialog.setVisibility(View.GONE);
                            mDialogText.setText("loading...");
                            isTixianing = false;
                            Toast.makeText(context, "提现失败，数据解析异常", Toast.LENGTH_LONG).show();
                            MyLog.i("web提现数据解析异常");
                        }

                    }
                });
            }
        }

    }

}
