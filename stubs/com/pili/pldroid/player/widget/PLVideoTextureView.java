// Stand-in for PLDroidPlayer (a video decoder; plain stand-in): a video view that decodes nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnInfoListener;

public class PLVideoTextureView extends FrameLayout {
    private static final int FIRST_FRAME = 3;

    private String path;
    private boolean playing, frameReported;
    private PLOnInfoListener infoListener;

    public PLVideoTextureView(Context context) { super(context); }

    public PLVideoTextureView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setVideoPath(String path) { this.path = path; frameReported = false; }

    public String getVideoPath() { return path; }

    public void start() {
        if (TextUtils.isEmpty(path)) return;
        playing = true;
        // Info 3 is posted once for each path set, right after start, though nothing is drawn; the
        // real player sends it only after rendering a frame.
        if (frameReported) return;
        frameReported = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (infoListener != null) infoListener.onInfo(FIRST_FRAME, 0);
            }
        });
    }

    public void pause() { playing = false; }

    public void stopPlayback() { playing = false; path = null; }

    public boolean isPlaying() { return playing; }

    // Nothing is decoded, so looping, options and aspect ratio change nothing.
    public void setLooping(boolean looping) { }

    public void setAVOptions(AVOptions options) { }

    public void setDisplayAspectRatio(int ratio) { }

    public void setOnInfoListener(PLOnInfoListener l) { infoListener = l; }
}
