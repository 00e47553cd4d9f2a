/*
 * Binds a list of short-video items to pages that each hold a PLVideoTextureView, a cover image, a
 * loading indicator, and like, comment, share and ad-jump controls. Only one holder is meant to
 * play at a time: the holder last attached to the window becomes the current one,
 * startCurVideoView, pauseCurVideoView and stopCurVideoView act on it, and detaching any holder
 * stops its playback. Taps on the like area go through a 300 ms window kept in isJS and firstTime.
 * One tap toggles play and pause, while two quick taps add a heart and report a like instead.
 * Like, comment and play-info events go to one OnRecyclerViewItemClickListener, and share writes
 * static fields on WebActivity before opening the share dialog.
 */
package com.valmelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doublefi123.diary.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.activity.Sharedialog_Activity;
import com.valmelia.activity.WebActivity;
import com.valmelia.bean.shortvideoInfo;
import com.valmelia.hebeiweixian.R;
import com.valmelia.interfaces.OnRecyclerViewItemClickListener;
import com.valmelia.util.JumpInterfaceUtil;
import com.valmelia.util.MyLog;
import com.valmelia.util.SharedUtils;
import com.valmelia.util.Utils_qn;
import com.valmelia.view.FavorLayout;
import com.valmelia.view.MonIndicator;

import java.util.ArrayList;

/**
 * 短视频adapter
 */
public class ShortVideoListAdapter extends RecyclerView.Adapter<ShortVideoListAdapter.ViewHolder> {
    /**
     * Used for image loading, reading stored user data on share, and starting activities.
     */
    private Context context;
    private ArrayList<shortvideoInfo> mItemList;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Holder last attached to the window and the target of the start, pause and stop calls. It
     * stays null until the first attach.
     */
    private ShortVideoListAdapter.ViewHolder mCurViewHolder;
    /**
     * Time in milliseconds of the like-area tap that last opened or closed the double-tap window.
     */
    private long firstTime = 0;
    /**
     * True while a first tap waits to see whether a second one follows within 300 ms. The delayed
     * runnable toggles playback only if this is still true.
     */
    private boolean isJS = false;
    /**
     * Video view and pause icon of the holder last tapped in the like area. They are set on each
     * tap so that the delayed runnable acts on that holder.
     */
    private PLVideoTextureView videoView;
    private ImageView pausePlayImage;
    /**
     * Built without a looper argument, so it runs on the looper of the thread that creates the
     * adapter. Message 1001 starts a 300 ms wait. After a lone tap the runnable toggles play or
     * pause and clears isJS; after a double tap isJS is already false and the runnable does
     * nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isJS) {
                                if (videoView.isPlaying()) {
                                    videoView.pause();
                                    pausePlayImage.setVisibility(View.VISIBLE);
                                } else {
                                    videoView.start();
                                    pausePlayImage.setVisibility(View.GONE);

                                }
                                isJS = false;
                            }
                        }
                    }, 300);
                    break;
            }
        }
    };
    /**
     * xUtils loader that binding uses for the avatar and cover images.
     */
    private final BitmapUtils bitmapUtils;

    /**
     * Keeps the given list itself, so later changes to that list show after a notify call.
     */
    public ShortVideoListAdapter(ArrayList<shortvideoInfo> list, Context c) {
        context = c;
        bitmapUtils = new BitmapUtils(c);
        mItemList = list;
        // Stable ids keep the bound holders through setNewData, so the video on screen plays on.
        setHasStableIds(true);
        mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo_qczl_a) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.logo_qczl_a)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.logo_qczl_a) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .considerExifParams(true)
                .build();// 构建完成
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * One listener receives the like, double-tap like, comment and play-info events; with null,
     * those events are dropped.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Swaps the list reference and rebinds every item. Because ids are positions, holders at the
     * same positions keep their ids.
     */
    public void setNewData(ArrayList<shortvideoInfo> listdata) {
        this.mItemList = listdata;
        notifyDataSetChanged();
    }

    @Override
    public ShortVideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_videoplay, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ShortVideoListAdapter.ViewHolder holder, final int position) {
        //绑定数据
        shortvideoInfo item = mItemList.get(position);
        // The video path is only stored here. startCurVideoView reads it and sets the player
        // source when playback starts.
        holder.videoPath = item.getUrl();
        holder.coverPath = item.getVideoImg();
        bitmapUtils.display(holder.userImage, item.getHeadPortrait());
        bitmapUtils.display(holder.coverImage, holder.coverPath);
        holder.nameText.setText(item.getUserName());
        holder.detailText.setText(item.getName());
        holder.holderRootView.setTag(position);
        holder.videoView.setLooping(true);
        // The like icon is set on every bind because a recycled holder still shows the previous
        // item's icon.
        if (item.isLike()) {
            holder.mImage_like.setImageResource(R.drawable.shortvideo_love_2);
        } else {
            holder.mImage_like.setImageResource(R.drawable.shortvideo_love);
        }
        //频道
        if (item.getEditionId().equals("1") && item.getEditionName().equals("用户自拍")) {
            holder.mlayout_videochannel.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(item.getAreaName())) {
                holder.mlayout_videoAddress.setVisibility(View.VISIBLE);
                holder.img_videoAddress.setVisibility(View.VISIBLE);
                holder.videoAddressname.setText(item.getAreaName());
            } else {
                holder.videoAddressname.setText(item.getAreaName());
                holder.mlayout_videoAddress.setVisibility(View.GONE);
            }


        } else if (item.getEditionName() != null && !item.getEditionName().equals("")) {
            // Ad items hide the hash icon and the whole location row, whatever the area name is.
            if (item.getEditionName().equals("广告")) {
                holder.img_jinghao.setVisibility(View.GONE);
                holder.mlayout_videochannel.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout_vod);
                holder.mlayout_videoAddress.setVisibility(View.GONE);
                holder.img_videoAddress.setVisibility(View.GONE);
                holder.videoAddressname.setText(item.getAreaName());
            } else {
                holder.img_jinghao.setVisibility(View.VISIBLE);
                holder.mlayout_videochannel.setBackgroundResource(R.drawable.bg_shortvideo_channel_layout);
                if (!TextUtils.isEmpty(item.getAreaName())) {
                    holder.mlayout_videoAddress.setVisibility(View.VISIBLE);
                    holder.img_videoAddress.setVisibility(View.VISIBLE);
                    holder.videoAddressname.setText(item.getAreaName());
                } else {
                    holder.videoAddressname.setText(item.getAreaName());

                    holder.mlayout_videoAddress.setVisibility(View.GONE);
                    holder.img_videoAddress.setVisibility(View.GONE);
                }
            }
            holder.mlayout_videochannel.setVisibility(View.VISIBLE);
            holder.videochannelname.setText(item.getEditionName());


        } else {
            holder.mlayout_videochannel.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(item.getAreaName())) {
                holder.mlayout_videoAddress.setVisibility(View.VISIBLE);
                holder.img_videoAddress.setVisibility(View.VISIBLE);
                holder.videoAddressname.setText(item.getAreaName());
            } else {
                holder.videoAddressname.setText(item.getAreaName());

                holder.mlayout_videoAddress.setVisibility(View.GONE);
                holder.img_videoAddress.setVisibility(View.GONE);
            }
        }
        // A null or "0" count shows the label text instead of a number. For example, a like count
        // of "0" shows 喜欢, while "12" shows 12.
        holder.mlikes.setText((item.getLikeNumber() == null || item.getLikeNumber().equals("0")) ? "喜欢" : item.getLikeNumber());
        holder.mcomments.setText((item.getCommentNumber() == null || item.getCommentNumber().equals("0")) ? "评论" : item.getCommentNumber());
        holder.mshares.setText((item.getShareNumber() == null || item.getShareNumber().equals("0")) ? "分享" : item.getShareNumber());


        // A first tap records the time and queues the delayed toggle. A second tap less than 300
        // ms later, while isJS is still true, adds a heart, reports a like, and clears isJS so the
        // queued toggle is skipped. Example: taps at 0 ms and 150 ms give one like and no pause,
        // while a lone tap at 0 ms pauses or resumes a little after 300 ms.
        holder.touchview_love.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These are stored before the check so the handler's runnable targets this
                // holder's views.
                videoView = holder.videoView;
                pausePlayImage = holder.pausePlayImage;
                if (!isJS) {
                    isJS = true;
                    handler.sendEmptyMessage(1001);
                    firstTime = System.currentTimeMillis();
                } else if (isJS && (System.currentTimeMillis() - firstTime) < 300) {
                    holder.touchview_love.addFavor();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onViewClick(holder.touchview_love, holder.mImage_like, holder.mlikes, position);
                    }
                    isJS = false;
                    handler.sendEmptyMessage(1001);
                    firstTime = System.currentTimeMillis();

                }
            }
        });


        // The like button reports straight to the listener, without the double-tap wait or
        // addFavor.
        holder.mlayout_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onViewClick(holder.mlayout_like, holder.mImage_like, holder.mlikes, position);
                }
            }
        });
        holder.mlayout_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onViewClick(holder.mlayout_comment, holder.mImage_comment, holder.mcomments, position);
                }
            }
        });
        // Share data goes into static fields on WebActivity before the dialog starts. With no
        // stored user id the title is the item name; otherwise it is the stored user name plus a
        // share phrase.
        holder.mlayout_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebActivity.share_id = mItemList.get(position).getUrl();
                WebActivity.shortVideoID = mItemList.get(position).getVideoId();
                if (TextUtils.isEmpty(SharedUtils.getUserId(context))) {
                    WebActivity.share_title = (mItemList.get(position).getName());
                } else {
                    WebActivity.share_title = (SharedUtils.getUserName(context) + "给您分享了一个短视频");
                }
                WebActivity.share_img = (mItemList.get(position).getVideoImg());
                WebActivity.share_content = (mItemList.get(position).getName());
                Intent it = new Intent(context, Sharedialog_Activity.class);
                it.putExtra("is_video", 2);
                context.startActivity(it);
            }
        });
        // A non-empty jump URL is handed to JumpInterfaceUtil; an empty one is only logged.
        holder.mlayout_video_vod.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mItemList.get(position).getJumpUrl())) {
                    JumpInterfaceUtil.setData(context, mItemList.get(position).getJumpUrl(), null, null);
                } else {
                    MyLog.i("短视频广告跳转地址为空");
                }
            }
        });
    }

    /**
     * Ids follow positions, not item identity, so an item that moves gets a different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * This runs for every attached holder, so the current holder is the last one attached. The
     * page is reset to its cover with no pause icon or indicator; onInfo hides the cover again
     * once rendering starts.
     */
    @Override
    public void onViewAttachedToWindow(ShortVideoListAdapter.ViewHolder holder) {
        // 记录当前显示的holder
        setCurViewHolder(holder);
        holder.pausePlayImage.setVisibility(View.GONE);
        holder.coverImage.setVisibility(View.VISIBLE);
        holder.mMonIndicator.setVisibility(View.GONE);
        // 视频开始由startCurVideoView()方法控制
    }

    /**
     * Stops playback for any holder that leaves the window, whether or not it is the current one.
     */
    @Override
    public void onViewDetachedFromWindow(ShortVideoListAdapter.ViewHolder holder) {
        // 当前的holder拖离屏幕时，停止视频播放
        holder.videoView.stopPlayback();
    }

    public void setCurViewHolder(ShortVideoListAdapter.ViewHolder viewHolder) {
        this.mCurViewHolder = viewHolder;
    }

    /**
     * Holds one page's views and sets up its video view once per created holder: looping, AV
     * options from Utils_qn, display aspect ratio, the info listener, and tap-to-toggle on the top
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View holderRootView;

        PLVideoTextureView videoView;

        ImageView coverImage;

        CircularImage userImage;

        TextView nameText;

        TextView detailText;

        ImageView pausePlayImage;

        View topView;

        /**
         * URLs of the bound item. startCurVideoView reads videoPath, and coverPath is shown in the
         * cover image.
         */
        String videoPath;

        String coverPath;

        LinearLayout mlayout_like;
        LinearLayout mlayout_comment;
        LinearLayout mlayout_share;
        ImageView mImage_like;
        ImageView mImage_comment;
        ImageView mImage_share;
        LinearLayout mlayout_video_vod;
        LinearLayout mlayout_videochannel;
        FavorLayout touchview_love;
        TextView mlikes;
        TextView mcomments;
        TextView mshares;
        ImageView img_jinghao;

        TextView videochannelname;
        TextView videoAddressname;
        ImageView img_videoAddress;
        MonIndicator mMonIndicator;
        LinearLayout mlayout_videoAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            holderRootView = itemView;
            mlayout_videoAddress = (LinearLayout) itemView.findViewById(R.id.layout_videoaddress);
            img_videoAddress = (ImageView) itemView.findViewById(R.id.img_address);
            videoAddressname = (TextView) itemView.findViewById(R.id.videoaddressname);
            videoView = (PLVideoTextureView) itemView.findViewById(R.id.play);
            coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
            userImage = (CircularImage) itemView.findViewById(R.id.videouser_img);
            nameText = (TextView) itemView.findViewById(R.id.videouser_name);
            detailText = (TextView) itemView.findViewById(R.id.videouser_context);
            pausePlayImage = (ImageView) itemView.findViewById(R.id.image_pause_play);
            topView = itemView.findViewById(R.id.top_view);
            mlayout_like = (LinearLayout) itemView.findViewById(R.id.layout_like);
            mlayout_comment = (LinearLayout) itemView.findViewById(R.id.layout_comment);
            mlayout_share = (LinearLayout) itemView.findViewById(R.id.layout_share);
            mImage_like = (ImageView) itemView.findViewById(R.id.image_like);
            mImage_comment = (ImageView) itemView.findViewById(R.id.image_comment);
            mImage_share = (ImageView) itemView.findViewById(R.id.image_share);
            mlayout_video_vod = (LinearLayout) itemView.findViewById(R.id.layout_video_vod);
            mlayout_videochannel = (LinearLayout) itemView.findViewById(R.id.layout_videochannel);
            touchview_love = (FavorLayout) itemView.findViewById(R.id.touch_love);

            mlikes = (TextView) itemView.findViewById(R.id.likeNumber);
            mcomments = (TextView) itemView.findViewById(R.id.commentNumber);
            mshares = (TextView) itemView.findViewById(R.id.shareNumber);
            img_jinghao = (ImageView) itemView.findViewById(R.id.img_jinghao);
            videochannelname = (TextView) itemView.findViewById(R.id.videochannelname);
            mMonIndicator = (MonIndicator) itemView.findViewById(R.id.monIndicator);
            mMonIndicator.setColors(new int[]{
                    0xff942909, 0xff577b8c,
                    0xff201289, 0xff577b8c, 0xff38b549
            });

            videoView.setLooping(true);
            videoView.setAVOptions(Utils_qn.createAVOptions());
            videoView.setDisplayAspectRatio(1);
            // Info code 3 hides the cover and indicator once frames render. Info code 8088 is
            // reported to the item listener with the video view, null views and position -1 in
            // place of an item position.
            videoView.setOnInfoListener(new PLOnInfoListener() {
                @Override
                public void onInfo(int what, int extra) {
                    // 3：画面开始渲染
                    if (what == 3) {
                        coverImage.setVisibility(View.GONE);
                        mMonIndicator.setVisibility(View.GONE);
                    } else if (what == 8088) {
                        MyLog.i("播放一次11");
                        if (mOnItemClickListener != null) {
                            MyLog.i("播放一次222");
                            mOnItemClickListener.onViewClick(videoView, null, null, -1);
                        }
                    }
                }
            });

            // A tap on the top view toggles at once, without the 300 ms wait used by the like
            // area.
            topView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        pausePlayImage.setVisibility(View.VISIBLE);
                    } else {
                        videoView.start();
                        pausePlayImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no holder is current or the current one is already playing. Otherwise it
     * sets the source from videoPath, shows the loading indicator until onInfo reports rendering,
     * and starts playback.
     */
    public void startCurVideoView() {
        if (mCurViewHolder != null && !mCurViewHolder.videoView.isPlaying()) {
            mCurViewHolder.videoView.setVideoPath(mCurViewHolder.videoPath);
            mCurViewHolder.mMonIndicator.setVisibility(View.VISIBLE);
            mCurViewHolder.videoView.start();
            mCurViewHolder.pausePlayImage.setVisibility(View.GONE);
            // The layout position stays valid after a data change that is not laid out yet, where
            // getAdapterPosition gives -1 (NO_POSITION).
            final int pos = mCurViewHolder.getLayoutPosition();
            // 当前的为广告
            if (!TextUtils.isEmpty(mItemList.get(pos).getJumpUrl())) {
                // For ad items the jump layout appears 2 s after start, on the holder it was
                // started for, and only while that holder still shows the ad item.
                final ShortVideoListAdapter.ViewHolder adHolder = mCurViewHolder;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: playback starts at position 4; if the holder is rebound to
                        // position 5 within 2 s, getAdapterPosition gives 5 and the jump layout
                        // stays hidden.
                        if (adHolder.getAdapterPosition() == pos) {
                            adHolder.mlayout_video_vod.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2000);
            } else {
                // Non-ad items hide the jump layout at once, which clears one left visible by an
                // ad item bound earlier to this holder.
                mCurViewHolder.mlayout_video_vod.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Pauses without changing the pause icon or cover. Playback resumes only through
     * startCurVideoView, which acts only when the view is not playing.
     */
    public void pauseCurVideoView() {
        if (mCurViewHolder != null) {
            mCurViewHolder.videoView.pause();
        }
    }

    /**
     * Stops playback, shows the cover again and hides the indicator, so the page looks as it did
     * on attach until the next start.
     */
    public void stopCurVideoView() {
        if (mCurViewHolder != null) {
            mCurViewHolder.videoView.stopPlayback();
            mCurViewHolder.coverImage.setVisibility(View.VISIBLE);
            mCurViewHolder.mMonIndicator.setVisibility(View.GONE);
        }
    }
}
