/*
 * Comment dialog for one short video. Each time its view is created, it clears the previous list,
 * loads the video's comments and shows them as "name：content" lines. The send button posts a new
 * comment and, on success, reloads the whole list. videoId is a public field that the caller sets;
 * it is read when the view is built and again when sending. Both requests use xUtils callbacks,
 * which update the shared mComments list and its adapter.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.hebeiweixian.R;
import com.valmelia.request.Myurl;
import com.valmelia.util.MyLog;
import com.valmelia.util.SharedUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频评论弹窗；同一个实例会为不同的视频反复show，videoId在show()之后才赋值，所以在创建界面时读取
 */
public class ShortVideoCommentFragment extends DialogFragment {
    /**
     * Stays empty until the caller assigns it; an empty id still sends the list request with an
     * empty videoId value.
     */
    public String videoId = "";
    private EditText mCommentInput;
    /**
     * Backing list of the adapter. It is cleared and refilled in place rather than replaced, so
     * the adapter built in onCreateView keeps seeing current data.
     */
    private ArrayList<String> mComments = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shortvideo_comment, container, false);
        mCommentInput = (EditText) view.findViewById(R.id.comment_input);
        mComments.clear();//清掉上一个视频的评论
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mComments);
        ((ListView) view.findViewById(R.id.comment_list)).setAdapter(mAdapter);
        view.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // Loading starts only after mAdapter exists, because the success callback calls
        // notifyDataSetChanged on it.
        getComments();
        return view;
    }

    /**
     * 获取评论列表（最新的在前）
     */
    private void getComments() {
        // The query is appended directly, so the base must end in ? or &. ServerTest's base ends
        // in ?, giving .../comment/getall?videoId=42 for id 42.
        String url = Myurl.shortVideoGetComment + "videoId=" + videoId;
        MyLog.i("短视频评论列表接口：" + url);
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 keeps this GET from being answered from the library's cache, so the
        // reload after a post shows the new comment.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyLog.i("短视频评论列表获取成功：" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // An absent or JSON-null data key leaves the shown list exactly as it was.
                    if (!jsonObject.isNull("data")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        mComments.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject comment = data.getJSONObject(i);
                            // Null fields become empty strings, so an entry with no userName shows
                            // as "：content".
                            String userName = "";
                            if (!comment.isNull("userName")) {
                                userName = comment.getString("userName");
                            }
                            String content = "";
                            if (!comment.isNull("content")) {
                                content = comment.getString("content");
                            }
                            // Example: userName "user1" and content "hi" give the line "user1：hi",
                            // joined by a full-width colon.
                            mComments.add(userName + "：" + content);
                        }
                        // A single notify after the loop redraws the list once for all entries.
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    MyLog.i("短视频评论列表解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyLog.i("短视频评论列表获取失败：" + s);
            }
        });
    }

    /**
     * 发表评论，成功后清空输入框并刷新列表
     */
    private void sendComment() {
        // The activity is captured once so both callbacks can show toasts with it.
        final Context context = getActivity();
        String content = mCommentInput.getText().toString().trim();
        // Login is checked before content, so a signed-out user is asked to log in even with text
        // typed; the stored user id is empty when nobody is signed in.
        if (TextUtils.isEmpty(SharedUtils.getUserId(context))) {
            Toast.makeText(context, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // POST body parameters: videoId, the user's id and name from preferences, and the trimmed
        // text.
        RequestParams params = new RequestParams();
        params.addBodyParameter("videoId", videoId);
        params.addBodyParameter("userId", SharedUtils.getUserId(context));
        params.addBodyParameter("userName", SharedUtils.getUserName(context));
        params.addBodyParameter("content", content);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Myurl.shortVideosendComment, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyLog.i("发表评论成功：" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only an explicit success of true counts. A missing, null or false success,
                    // or an unparseable reply, falls through to the failure toast below.
                    if (!jsonObject.isNull("success") && jsonObject.getBoolean("success")) {
                        mCommentInput.setText("");
                        // The full list is fetched again rather than the comment being added
                        // locally, so the order follows the server.
                        getComments();
                        return;
                    }
                } catch (JSONException e) {
                    MyLog.i("发表评论解析失败");
                }
                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyLog.i("发表评论失败：" + s);
                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
