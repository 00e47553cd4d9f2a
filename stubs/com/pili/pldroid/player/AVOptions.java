// Stand-in for PLDroidPlayer (a video decoder; plain stand-in): player options, which a player that decodes nothing has no use for.
package com.pili.pldroid.player;

public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final int MEDIA_CODEC_AUTO = 2;

    public void setInteger(String key, int value) { }
}
