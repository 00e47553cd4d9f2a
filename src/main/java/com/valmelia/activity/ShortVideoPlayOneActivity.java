/*
 * Runs a full-screen, vertically paged short-video feed, with one item per screen. The Intent may
 * supply a starting list, position, page and source type. When a swipe settles, startCurVideoView
 * switches the adapter's player to the item that is now fully shown and queues a one-play record
 * for the item watched before it. When few items remain, GetRecommVideoData fetches the next page
 * of 20, appends it to shortvideoInfos_all and hands it to initData. Pull-to-refresh and onDestroy
 * call SetPlayHistory to upload the queued records; a refresh then clears the list and reloads
 * page 1. Back returns the list and the current index to the caller.
 */
package com.valmelia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayout;
import com.example.swipyrefreshlayoutdome.view.SwipyRefreshLayoutDirection;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.adapter.ShortVideoListAdapter;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.fragment.ShortVideoCommentFragment;
import com.valmelia.hebeiweixian.R;
import com.valmelia.interfaces.OnRecyclerViewItemClickListener;
import com.valmelia.news.utils.MyNetUtils;
import com.valmelia.request.Myurl;
import com.valmelia.util.GetUUID;
import com.valmelia.util.MyLog;
import com.valmelia.util.PagingScrollHelper;
import com.valmelia.util.SharedUtils;
import com.valmelia.view.PublicNoticeContentDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoPlayOneActivity extends FragmentActivity implements SwipyRefreshLayout.OnRefreshListener, OnRecyclerViewItemClickListener {

    /**
     * Scrolled to in initView before the first posted play, so that this item is the one found
     * completely visible.
     */
    private int mPosition = 0;//接收到的当前position
    /**
     * firstItem and allItem are refreshed from the layout manager on each idle scroll state and
     * feed only the load-more check and its log.
     */
    private int firstItem = 0;
    private int lastItem;
    private int allItem;
    private boolean isFirstOpen = false;
    private String userID = "";
    /**
     * Set true by SetPlayHistory just before a page-1 reload, so initData rebuilds the adapter
     * instead of appending; initData sets it back to false.
     */
    private boolean isFrist = false;
    private ShortVideoListAdapter mShortVideoListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Allows one feed request in flight. GetRecommVideoData sets it, and both HTTP callbacks clear
     * it.
     */
    private boolean isLoading = false;
    private int mType = 0;//用来标记是哪里传递过来的数据    0  推荐     1   附近
    /**
     * Holds the adapter position of the item now playing, written by startCurVideoView and
     * returned as the "firstItem" extra on back.
     */
    private int nowPagerNum = 0;
    /**
     * Mirrors the size of shortvideoInfos_all after the Intent list is taken and after each
     * appended page.
     */
    private int allPagerNums = 0;
    /**
     * Next page number to request. It starts from the Intent's "page" extra (0 when absent), goes
     * up by one after each page that parses to a non-empty list, and is reset to 1 on refresh.
     */
    private int mPagerNumNow = 1;

    /**
     * True until a posted startCurVideoView has run. initView and initData set or test it before
     * posting, and onResume sets it when there is no adapter yet.
     */
    private volatile boolean mShouldPlay = true;
    /**
     * -1 means no item has been started. initData resets it when it rebuilds the adapter, so the
     * equality check in startCurVideoView cannot skip the first item of a new list.
     */
    private int mCurrentPosition = -1;

    /**
     * Read from the same "id" preference as userID. This copy gates the like button and is sent
     * with like requests, while userID goes into feed requests.
     */
    private String mUserID = "";
    SharedPreferences userPreferences;
    private Animation likeAnimation;
    private int nowVideoPlayNum = 1;//当前视频播放次数
    private Boolean isFirstPlay = true;//是否是第一次播放

    private SharedPreferences sharedPreferences;
    private int screenWidth;
    private int screenheight;

    /**
     * Bound by ViewUtils.inject in onCreate, which must run before initView touches the list.
     */
    @ViewInject(R.id.shortvideo_RecyclerView)
    private RecyclerView recyclerView;
    private PagingScrollHelper pagingScrollHelper;
    private SwipyRefreshLayout swipeLayout_dianying;
    /**
     * A single instance created in initView and reused for every comment click; only its videoId
     * changes between shows.
     */
    private ShortVideoCommentFragment commentFragment;
    /**
     * Feed items in adapter order. The Intent list is used directly when given. Loads append to
     * it, refresh clears it, and back returns it to the caller.
     */
    private ArrayList<shortvideoInfo> shortvideoInfos_all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_shortvideoplay);
        // Injection fills recyclerView, so it has to come after setContentView and before
        // initView.
        ViewUtils.inject(this);

        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);//获取用户偏好信息
        mUserID = sharedPreferences.getString("id", "");

        isFirstPlay = true;//默认是第一次播放

        Intent intent = getIntent();
        // May be null when the caller passed no list. The pager then starts empty, allPagerNums
        // stays 0, and it loads page 1 itself after initView, as a pull-to-refresh does.
        shortvideoInfos_all = (ArrayList<shortvideoInfo>) intent.getSerializableExtra("videoData");
        if (shortvideoInfos_all != null) {
            allPagerNums = shortvideoInfos_all.size();
        } else {
            shortvideoInfos_all = new ArrayList<shortvideoInfo>();
        }

        // The page extra defaults to 0 when absent, and that value is sent as-is with the first
        // load-more request.
        mPosition = intent.getIntExtra("position", 0);
        mPagerNumNow = intent.getIntExtra("page", 0);

        mType = intent.getIntExtra("type", 0);
        MyLog.i("数据来源:" + mType + "  , 0为推荐  1为本地");

        userPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userID = userPreferences.getString("id", "");

        // The extra is read again here because shortvideoInfos_all has already been replaced by an
        // empty list when none was passed. SetPlayHistory(0) then uploads any queued records
        // before the first load.
        initView();
        if (intent.getSerializableExtra("videoData") == null) {
            SetPlayHistory(0);
        }
    }

    public void initView() {
        commentFragment = new ShortVideoCommentFragment();

        swipeLayout_dianying = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        // Only a downward pull from the top triggers onRefresh; loading more is driven by the
        // scroll listener.
        swipeLayout_dianying.setDirection(SwipyRefreshLayoutDirection.TOP);
        swipeLayout_dianying.setOnRefreshListener(this);

//        指定方向线性layout
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);// 显著的提高性能，不会因为adapter内容的改变而改变RecyclerView
        // 整页吸附，类似ViewPager的翻页效果
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // Built over shortvideoInfos_all. This activity receives the adapter's item clicks through
        // onViewClick.
        mShortVideoListAdapter = new ShortVideoListAdapter(shortvideoInfos_all, ShortVideoPlayOneActivity.this);
        mShortVideoListAdapter.setOnItemClickListener(ShortVideoPlayOneActivity.this);

        recyclerView.setAdapter(mShortVideoListAdapter);
        // Scrolling happens before the posted play so that the Intent's position is the completely
        // visible item when startCurVideoView looks for it.
        recyclerView.scrollToPosition(mPosition);
        recyclerView.addOnScrollListener(mOnScrollListener);
        if (mShouldPlay) {
            // Posting defers the start until after the first layout. Before layout,
            // findLastCompletelyVisibleItemPosition returns -1, and startCurVideoView would return
            // without playing.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    startCurVideoView();
                    mShouldPlay = false;
                }
            });
        }

    }

    /**
     * 简洁的监听滑动方法
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Acting only on IDLE means the snap has settled. One swipe therefore triggers one
            // switch, not one per scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//正常的状态
                startCurVideoView();

                // 接近列表末尾时加载更多
                int visibleItemCount = linearLayoutManager.getChildCount();
                allItem = linearLayoutManager.getItemCount();
                firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                MyLog.i("onScrolled:" + "firstItemPosition:" + firstItem + ",allItem" + allItem);
                // Example: with 20 items, item 15 shown and one child attached, 15 + 1 >= 20 - 4,
                // so the next page is requested while four items still remain below.
                if (firstItem + visibleItemCount >= allItem - 4) {

                    if (MyNetUtils.isConnected(ShortVideoPlayOneActivity.this)) {
                        MyLog.i("请求数据");
                        if (!isLoading) {
                            // isLoading is tested here and again inside GetRecommVideoData. Later
                            // idle events during a request therefore send nothing.
                            GetRecommVideoData(mType, userID, GetUUID.getMyUUID(ShortVideoPlayOneActivity.this), Myurl.Area_id, mPagerNumNow);
                        }
                    } else {
                        Toast.makeText(ShortVideoPlayOneActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
                    }
                }
            }


        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Starts the player of the item that now fills the page and stops the previous one. It also
     * records one playback of the previous item in local storage for a later upload.
     */
    private void startCurVideoView() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With the pager snap, at most one item is completely visible once settled, so "last
        // completely visible" is the item on screen.
        int visibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        MyLog.i("visibleItemPosition：" + visibleItemPosition + ",mCurrentPosition:" + mCurrentPosition);
        if (visibleItemPosition < 0) {//说明没有完全显示的Item,return出去本方法
            return;
        }
        if (mCurrentPosition == visibleItemPosition)//很重要,判断当前加载的与需要加载的Item是否是同一个,反正重新加载,所以直接return出本方法
            return;
        // The first switch after opening records nothing. Every later switch records the item at
        // mCurrentPosition, the one watched before this switch.
        if (isFirstPlay) {
            //第一次不保存视频播放
            isFirstPlay = false;
        } else {
            // Guards the index into shortvideoInfos_all (for example, -1 after a refresh, which is
            // skipped). It also skips items without a videoId. Each entry carries playbackNumber
            // 1, one record per switch.
            if (mCurrentPosition >= 0 && shortvideoInfos_all != null && shortvideoInfos_all.size() - 1 >= mCurrentPosition && !TextUtils.isEmpty(shortvideoInfos_all.get(mCurrentPosition).getVideoId())) {
                //已播放视频的次数
                JSONObject jsonObject = new JSONObject();
                try {
                    // A record holds the device id, user name, the previous item's videoId and a
                    // count of 1. SetPlayHistory later reads the queued data back through
                    // SharedUtils.upLoadVideoInfo and posts it.
                    jsonObject.put("meid", SharedUtils.getMEID(ShortVideoPlayOneActivity.this));
                    jsonObject.put("userId", SharedUtils.getUserName(ShortVideoPlayOneActivity.this));
                    jsonObject.put("videoId", shortvideoInfos_all.get(mCurrentPosition).getVideoId());
                    jsonObject.put("playbackNumber", 1);
                    String infoStr = jsonObject.toString();
                    MyLog.i("保存添加的浏览数据：" + infoStr);
                    SharedUtils.addVideoInfo(ShortVideoPlayOneActivity.this, infoStr);//存储播放视频的数据
                } catch (JSONException e) {
                    MyLog.i("构建json数据异常");
                }
            }
        }
        MyLog.i("当前播放索引：" + visibleItemPosition);
        // The adapter's current player is stopped before the current holder is replaced, so two
        // items never get a start call without a stop in between.
        mShortVideoListAdapter.stopCurVideoView();
        mCurrentPosition = visibleItemPosition;//为了保证同一位置只加载一次
        // Saved so that the back key can report which item the user was on.
        nowPagerNum = visibleItemPosition;
        // The view is found by a tag equal to the position (an autoboxed Integer). When no view
        // matches, nothing starts, but mCurrentPosition is already updated, so this position is
        // not retried until the user moves away.
        View holderView = recyclerView.findViewWithTag(mCurrentPosition);

        if (holderView != null) {
            ShortVideoListAdapter.ViewHolder viewHolder = (ShortVideoListAdapter.ViewHolder) recyclerView.getChildViewHolder(holderView);
            mShortVideoListAdapter.setCurViewHolder(viewHolder);
            mShortVideoListAdapter.startCurVideoView();
        }
    }

    /**
     * 打开千城短视频弹窗
     */
    public void showToShortViewAppDialog() {
        String url = "";
        // Both buttons only dismiss the dialog. Nothing else is opened from here.
        final PublicNoticeContentDialog dialog = new PublicNoticeContentDialog(ShortVideoPlayOneActivity.this, url);
        dialog.setMessage("打开千城短视频");
        dialog.BtnYes().setText("打开");
        dialog.BtnYes().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.BtnCancel().setText("暂不");
        dialog.BtnCancel().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 离开当前界面的时候暂停视频。
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mShortVideoListAdapter != null) {
            mShortVideoListAdapter.pauseCurVideoView();
        }

        // After the adapter pause, the player inside the first attached child, if any, is also
        // paused directly when it reports playing.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null) {
            int lastPos = manager.getChildCount();//当前显示数量
            if (lastPos > 0) {
                View myFirstView = manager.getChildAt(0);
                PLVideoTextureView mVV = ((PLVideoTextureView) myFirstView.findViewById(R.id.play));
                if (mVV != null && mVV.isPlaying()) {
                    mVV.pause();
                }
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here, not only pausing, means onResume relies on the adapter's
        // startCurVideoView to bring the current item back.
        if (mShortVideoListAdapter != null) {
            mShortVideoListAdapter.stopCurVideoView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView builds the adapter during onCreate, so even the first resume takes this branch.
        if (mShortVideoListAdapter != null) {
            mShortVideoListAdapter.startCurVideoView();
        } else {
            mShouldPlay = true;//当adapter==null的时候，即第一次打开并没有播放视频，所以设置这个变量，让这个Item显示的时候进行播放
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mShortVideoListAdapter != null) {
            mShortVideoListAdapter.stopCurVideoView();
        }

        //保存播放记录
        SetPlayHistory(1);

    }

    public void initData(ArrayList<shortvideoInfo> mlistdata, boolean isFristIn) {
        // isFristIn is true after a refresh. A fresh adapter is bound over the
        // emptied-then-refilled list, and mCurrentPosition is set to -1. The posted start then
        // plays the first fully visible item. Because the guard in startCurVideoView skips index
        // -1, this start records nothing.
        if (isFristIn) {
            mShortVideoListAdapter = new ShortVideoListAdapter(shortvideoInfos_all, ShortVideoPlayOneActivity.this);
            mShortVideoListAdapter.setOnItemClickListener(ShortVideoPlayOneActivity.this);
            recyclerView.setAdapter(mShortVideoListAdapter);
            isFrist = false;

            mCurrentPosition = -1;
            mShouldPlay = true;
            if (mShouldPlay) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        startCurVideoView();
                        mShouldPlay = false;
                    }
                });
            }


        } else {
            // Without a refresh the adapter normally exists, so the appended page goes through
            // setNewData. The rebuild below covers only the case where no adapter was ever bound.
            if (mShortVideoListAdapter == null) {
                mShortVideoListAdapter = new ShortVideoListAdapter(shortvideoInfos_all, ShortVideoPlayOneActivity.this);
                mShortVideoListAdapter.setOnItemClickListener(ShortVideoPlayOneActivity.this);
                recyclerView.setAdapter(mShortVideoListAdapter);
                isFrist = false;

                mCurrentPosition = -1;
                mShouldPlay = true;
                if (mShouldPlay) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            startCurVideoView();
                            mShouldPlay = false;
                        }
                    });
                }


            } else {
                mShortVideoListAdapter.setNewData(shortvideoInfos_all);
            }
        }

    }


    @Override
    public void onRefresh(int index) {
        // Refresh first uploads the queued history. The list is cleared and page 1 requested from
        // SetPlayHistory, after the upload finishes or fails, or at once when nothing is queued.
        SetPlayHistory(0);
    }

    @Override
    public void onLoad(int index) {
    }

    /**
     * @param type        数据来源 0 推荐  1 附近
     * @param userID      用户id
     * @param uuid        手机唯一标识
     * @param areaID      区域id
     * @param pagerNumNow 当前刷新的页数
     */
    public void GetRecommVideoData(final int type, String userID, String uuid, String areaID, int pagerNumNow) {
        // Page size sent with every feed request; each successful page adds up to this many items.
        String veidoSize = "20";
        if (!isLoading) {
            isLoading = true;
            String url = "";
            // Type 0 uses the recommend endpoint with areaId. Any other type uses the nearby
            // endpoint, which sends areaID as belongsAppType and leaves areaId and address empty.
            // Values are concatenated without URL encoding.
            if (type == 0) {//推荐
                url = Myurl.shortVideoRecommUrl + "userId=" + userID + "&areaId=" + areaID + "&meid=" + uuid + "&size="
                        + veidoSize + "&page=" + pagerNumNow;
            } else {
                url = Myurl.shortVideoNearbyUrl + "userId=" + userID + "&areaId=&belongsAppType=" + areaID + "&meid=" + uuid + "&address=&size=" + veidoSize + "&page=" + pagerNumNow;

            }

            MyLog.i("推荐小视频数据接口：" + url);

            HttpUtils httpUtils = new HttpUtils();
            // An expiry of 0 keeps xUtils from answering this GET out of its HTTP cache, so each
            // page comes from the network.
            httpUtils.configCurrentHttpCacheExpiry(0 * 1000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure, mPagerNumNow is not advanced, so the next idle scroll near the
                    // end asks for the same page again.
                    swipeLayout_dianying.setRefreshing(false);
                    isLoading = false;
                    MyLog.i("推荐小视频数据获取成失败：");

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    swipeLayout_dianying.setRefreshing(false);

                    String str = responseInfo.result;
                    // isLoading is cleared before parsing, so a bad response cannot leave loading
                    // blocked.
                    isLoading = false;
                    MyLog.i("推荐小视频数据获取成功：" + str);
                    ArrayList<shortvideoInfo> shortvideoInfos = new ArrayList<shortvideoInfo>();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        boolean success;
                        if (!jsonObject.isNull("success")) {
                            success = jsonObject.getBoolean("success");
                        }
                        String msg = "";
                        if (!jsonObject.isNull("msg")) {
                            msg = jsonObject.getString("msg");
                        }

                        JSONObject dataObject;
                        // Throws when "data" is missing. The catch below then drops the list, so
                        // the page is not advanced.
                        dataObject = jsonObject.getJSONObject("data");
                        if (dataObject == null) {
                            shortvideoInfos = null;
                        } else {
                            // 判断是否是最后一部分内容
                            boolean last;
                            if (!dataObject.isNull("last")) {
                                last = dataObject.getBoolean("last");
                            }


                            JSONArray contentArray;
                            if (!dataObject.isNull("content")) {
                                contentArray = dataObject.getJSONArray("content");
                            } else {
                                contentArray = null;
                            }

                            // A missing or empty "content" array sets the list to null. The
                            // finally block then appends nothing, and the page number stays where
                            // it was.
                            if (contentArray != null && contentArray.length() > 0) {

                                // Each entry is mapped field by field. A missing or JSON-null key
                                // becomes "" for text fields and false for concern and like, so
                                // the adapter never gets a null string from here.
                                for (int i = 0; i < contentArray.length(); i++) {
                                    shortvideoInfo videolinku = new shortvideoInfo();
                                    JSONObject jsonObjectLink = contentArray.getJSONObject(i);

                                    String videoId = "";
                                    if (!jsonObjectLink.isNull("videoId")) {
                                        videoId = jsonObjectLink.getString("videoId");
                                    }
                                    videolinku.setVideoId(videoId);

                                    String imgName = "";
                                    if (!jsonObjectLink.isNull("name")) {
                                        imgName = jsonObjectLink.getString("name");
                                    }
                                    videolinku.setName(imgName);

                                    String url = "";
                                    if (!jsonObjectLink.isNull("url")) {
                                        url = jsonObjectLink.getString("url");
                                    }
                                    videolinku.setUrl(url);

                                    String videoImg = "";
                                    if (!jsonObjectLink.isNull("videoImg")) {
                                        videoImg = jsonObjectLink.getString("videoImg");
                                    }
                                    videolinku.setVideoImg(videoImg);

                                    String creatTime = "";
                                    if (!jsonObjectLink.isNull("creatTime")) {
                                        creatTime = jsonObjectLink.getString("creatTime");
                                    }
                                    videolinku.setCreatTime(creatTime);

                                    String mUserId = "";
                                    if (!jsonObjectLink.isNull("userId")) {
                                        mUserId = jsonObjectLink.getString("userId");
                                    }
                                    videolinku.setUserId(mUserId);


                                    String userName = "";
                                    if (!jsonObjectLink.isNull("userName")) {
                                        userName = jsonObjectLink.getString("userName");
                                    }
                                    videolinku.setUserName(userName);

                                    String headPortrait = "";
                                    if (!jsonObjectLink.isNull("headPortrait")) {
                                        headPortrait = jsonObjectLink.getString("headPortrait");
                                    }
                                    videolinku.setHeadPortrait(headPortrait);


                                    String typeId = "";
                                    if (!jsonObjectLink.isNull("typeId")) {
                                        typeId = jsonObjectLink.getString("typeId");
                                    }
                                    videolinku.setTypeId(typeId);

                                    String typeName = "";
                                    if (!jsonObjectLink.isNull("typeName")) {
                                        typeName = jsonObjectLink.getString("typeName");
                                    }
                                    videolinku.setTypeName(typeName);

                                    String editionId = "";
                                    if (!jsonObjectLink.isNull("editionId")) {
                                        editionId = jsonObjectLink.getString("editionId");
                                    }
                                    videolinku.setEditionId(editionId);

                                    String editionName = "";
                                    if (!jsonObjectLink.isNull("editionName")) {
                                        editionName = jsonObjectLink.getString("editionName");
                                    }
                                    videolinku.setEditionName(editionName);

                                    String likeNumber = "";
                                    if (!jsonObjectLink.isNull("likeNumber")) {
                                        likeNumber = jsonObjectLink.getString("likeNumber");
                                    }
                                    videolinku.setLikeNumber(likeNumber);

                                    String commentNumber = "";
                                    if (!jsonObjectLink.isNull("commentNumber")) {
                                        commentNumber = jsonObjectLink.getString("commentNumber");
                                    }
                                    videolinku.setCommentNumber(commentNumber);

                                    String shareNumber = "";
                                    if (!jsonObjectLink.isNull("shareNumber")) {
                                        shareNumber = jsonObjectLink.getString("shareNumber");
                                    }
                                    videolinku.setShareNumber(shareNumber);

                                    String jumpUrl = "";
                                    if (!jsonObjectLink.isNull("jumpUrl")) {
                                        jumpUrl = jsonObjectLink.getString("jumpUrl");
                                    }
                                    videolinku.setJumpUrl(jumpUrl);


                                    boolean concern = false;
                                    if (!jsonObjectLink.isNull("concern")) {
                                        concern = jsonObjectLink.getBoolean("concern");
                                    }
                                    videolinku.setConcern(concern);

                                    boolean like = false;
                                    if (!jsonObjectLink.isNull("like")) {
                                        like = jsonObjectLink.getBoolean("like");
                                    }
                                    videolinku.setLike(like);

                                    String areaName = "";
                                    if (!jsonObjectLink.isNull("areaName")) {
                                        areaName = jsonObjectLink.getString("areaName");
                                    }
                                    videolinku.setAreaName(areaName);

                                    shortvideoInfos.add(videolinku);

                                }
                            } else {
                                shortvideoInfos = null;
                            }
                        }

                        // Returning inside try still runs the finally block, which sees null and
                        // leaves the list, page and adapter untouched.
                        if (shortvideoInfos == null) {
                            return;
                        }

                    } catch (JSONException e) {
                        MyLog.i("获取短视频数据解析失败");
                        shortvideoInfos = null;
                    } finally {
                        // Example: the first page after a refresh returns 20 items. The list grows
                        // from 0 to 20, mPagerNumNow goes from 1 to 2, and initData rebuilds the
                        // adapter because isFrist is true.
                        if (shortvideoInfos != null) {
                            if (shortvideoInfos_all == null) {
                                shortvideoInfos_all = new ArrayList<shortvideoInfo>();
                            }
                            shortvideoInfos_all.addAll(shortvideoInfos);
                            allPagerNums = shortvideoInfos_all.size();

                            mPagerNumNow++;

                            //请求到数据后将请求到的数据解析
                            initData(shortvideoInfos_all, isFrist);

                        }
                    }

                }
            });
        }

    }

    /**
     * 点赞接口
     */
    public void SetLikeZan(String userId, String videoUserId, String videoId) {
        // The like and unlike paths both send this same PUT with form parameters. The response is
        // only logged, since the caller has already updated the item and its views locally.
        String url = Myurl.shortVideoLikeZan;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("videoUserId", videoUserId);
        params.addBodyParameter("videoId", videoId);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                MyLog.i("点赞接口获取成功数据：" + s);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyLog.i("点赞接口获取失败：s:" + s);
            }
        });
    }

    /**
     * 设置播放记录接口
     */
    public void SetPlayHistory(final int type) {
        String url = Myurl.shortVideoReadHistory;
        // Whatever SharedUtils has queued from startCurVideoView is read here and sent as one JSON
        // body.
        String upLoadStr = SharedUtils.upLoadVideoInfo(ShortVideoPlayOneActivity.this);
        MyLog.i("准备上传的浏览数据：" + upLoadStr);
        // With nothing queued, no POST is made. A refresh still clears the list and loads page 1
        // right away.
        if (TextUtils.isEmpty(upLoadStr)) {
            //数据是空的，没有浏览记录，此时也要刷新数据，不过不用post请求刷新
            if (type == 0) {//此时调用了刷新才会调用这个方法
                // Order matters: isFrist makes initData rebuild the adapter, and clearing first
                // keeps the old pages from staying ahead of page 1. Page 1 is passed explicitly,
                // and mPagerNumNow becomes 2 once it loads.
                isFrist = true;
                shortvideoInfos_all.clear();
                mPagerNumNow = 1;
                GetRecommVideoData(mType, userID, GetUUID.getMyUUID(ShortVideoPlayOneActivity.this), Myurl.Area_id, 1);
            }
            return;
        }

        RequestParams requestParams = new RequestParams("UTF-8");

        StringEntity bodyEntity;
        try {
            // The queued string is sent unchanged as a UTF-8 body, with the JSON content type set
            // below.
            bodyEntity = new StringEntity(upLoadStr, "UTF-8");
            requestParams.setBodyEntity(bodyEntity);
        } catch (UnsupportedEncodingException e) {
            MyLog.i("请求上传浏览记录异常");
        }

        requestParams.setContentType("application/json");//请求的内容为json字符串，直接转化为entity形式保存身体实体


        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String s = responseInfo.result;
                MyLog.i("设置已浏览的视频数据成功：" + s);
                //设置成功后再去刷新数据
                if (type == 0) {//此时调用了刷新才会调用这个方法
                    isFrist = true;
                    shortvideoInfos_all.clear();
                    mPagerNumNow = 1;
                    GetRecommVideoData(mType, userID, GetUUID.getMyUUID(ShortVideoPlayOneActivity.this), Myurl.Area_id, 1);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                MyLog.i("设置已浏览的视频数据失败：s:" + s);
                if (type == 0) {//此时调用了刷新才会调用这个方法
                    isFrist = true;
                    shortvideoInfos_all.clear();
                    mPagerNumNow = 1;
                    GetRecommVideoData(mType, userID, GetUUID.getMyUUID(ShortVideoPlayOneActivity.this), Myurl.Area_id, 1);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Type 0 returns result code 1001 and any other type returns 1002. Both carry the full
            // list and the index of the item that was playing.
            if (mType == 0) {
                MyLog.i("分享成功：返回回调1001");
                // 设置回传的数据和请求码
                if (shortvideoInfos_all != null) {
                    Intent intent = new Intent();
                    // 把返回数据存入Intent
                    intent.putExtra("videodata", shortvideoInfos_all);
                    intent.putExtra("firstItem", nowPagerNum);

                    // 设置返回数据
                    setResult(1001, intent);
                    finish();
                }

            } else {
                MyLog.i("分享成功：返回回调1002");
                if (shortvideoInfos_all != null) {
                    Intent intent = new Intent();
                    // 把返回数据存入Intent
                    intent.putExtra("videodata", shortvideoInfos_all);
                    intent.putExtra("firstItem", nowPagerNum);
                    // 设置返回数据
                    setResult(1002, intent);
                    finish();
                }

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewClick(View view, ImageView imageview, TextView textview, int position) {
        switch (view.getId()) {
            case R.id.layout_like:
                if (TextUtils.isEmpty(mUserID)) {
                    Toast.makeText(this, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    // A tap on the like area of an already-liked item unlikes it. The icon, flag
                    // and count change locally before the request is sent.
                    if (shortvideoInfos_all.get(position).isLike()) {//如果是赞，则点击取消赞
                        imageview.setImageResource(R.drawable.shortvideo_love);
                        shortvideoInfos_all.get(position).setLike(false);//同时更改赞数量

                        // Example: "5" becomes 4. An empty count, "0" or "1" becomes "0", and the
                        // label shows the text in place of a number.
                        if (!TextUtils.isEmpty(shortvideoInfos_all.get(position).getLikeNumber()) && !shortvideoInfos_all.get(position).getLikeNumber().equals("0") && !shortvideoInfos_all.get(position).getLikeNumber().equals("1")) {
                            try {
                                int likeNum = Integer.parseInt(shortvideoInfos_all.get(position).getLikeNumber());
                                shortvideoInfos_all.get(position).setLikeNumber((likeNum - 1) + "");
                                textview.setText((likeNum - 1) + "");
                            } catch (NumberFormatException e) {
                                MyLog.i("点赞减数量本地计算异常");
                            }
                        } else {
                            shortvideoInfos_all.get(position).setLikeNumber("0");
                            textview.setText("喜欢");
                        }
                        SetLikeZan(mUserID, shortvideoInfos_all.get(position).getUserId(), shortvideoInfos_all.get(position).getVideoId());

                    } else {//如果不是赞，则点赞
                        imageview.setImageResource(R.drawable.shortvideo_love_2);
                        shortvideoInfos_all.get(position).setLike(true);
                        //启动Animation动画对象
                        likeAnimation = AnimationUtils.loadAnimation(this, R.anim.shortvideo_like);
                        imageview.startAnimation(likeAnimation);
                        // Example: "7" becomes 8, and an empty count or "0" becomes "1".
                        if (!TextUtils.isEmpty(shortvideoInfos_all.get(position).getLikeNumber()) && !shortvideoInfos_all.get(position).getLikeNumber().equals("0")) {
                            try {
                                int likeNum = Integer.parseInt(shortvideoInfos_all.get(position).getLikeNumber());
                                shortvideoInfos_all.get(position).setLikeNumber((likeNum + 1) + "");
                                textview.setText((likeNum + 1) + "");
                            } catch (NumberFormatException e) {
                                MyLog.i("点赞加数量本地计算异常");
                            }

                        } else {
                            shortvideoInfos_all.get(position).setLikeNumber("1");
                            textview.setText("1");
                        }


                        SetLikeZan(mUserID, shortvideoInfos_all.get(position).getUserId(), shortvideoInfos_all.get(position).getVideoId());

                    }
                }

                break;
            case R.id.layout_video_vod:
                // Only shows the position in a toast.
                Toast.makeText(this, "广告position:" + position, Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_comment:
                // videoId is assigned after show(). show() commits the fragment transaction
                // asynchronously, so the field is set before the dialog's views are created.
                commentFragment.show(getSupportFragmentManager(), "dialog");
                commentFragment.videoId = shortvideoInfos_all.get(position).getVideoId();
                break;
            case R.id.touch_love:
                // Unlike the like button, this path checks SharedUtils.getUserId for login and
                // only ever likes. An item that is already liked is left unchanged, yet the
                // request still sends mUserID.
                if (!TextUtils.isEmpty(SharedUtils.getUserId(ShortVideoPlayOneActivity.this))) {
                    if (!shortvideoInfos_all.get(position).isLike()) {
                        imageview.setImageResource(R.drawable.shortvideo_love_2);
                        shortvideoInfos_all.get(position).setLike(true);
                        //启动Animation动画对象
                        likeAnimation = AnimationUtils.loadAnimation(this, R.anim.shortvideo_like);
                        imageview.startAnimation(likeAnimation);

                        if (!TextUtils.isEmpty(shortvideoInfos_all.get(position).getLikeNumber()) && !shortvideoInfos_all.get(position).getLikeNumber().equals("0")) {
                            try {
                                int likeNum = Integer.parseInt(shortvideoInfos_all.get(position).getLikeNumber());
                                shortvideoInfos_all.get(position).setLikeNumber((likeNum + 1) + "");
                                textview.setText((likeNum + 1) + "");
                            } catch (NumberFormatException e) {
                                MyLog.i("点赞加数量本地计算异常");
                            }

                        } else {
                            shortvideoInfos_all.get(position).setLikeNumber("1");
                            textview.setText("1");
                        }
                        SetLikeZan(mUserID, shortvideoInfos_all.get(position).getUserId(), shortvideoInfos_all.get(position).getVideoId());
                    }
                } else {
                    Toast.makeText(this, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    break;
                }

                break;
            case R.id.play:
                // Counts taps on the player view; the count is only logged.
                nowVideoPlayNum += 1;
                MyLog.i("当前视频播放次数：" + nowVideoPlayNum);
                break;
            default:
                break;
        }
    }
}
