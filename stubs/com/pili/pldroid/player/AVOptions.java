// Stand-in for PLDroidPlayer (a video decoder; plain stand-in): player options, kept in a map.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final int MEDIA_CODEC_AUTO = 2;

    private final Map<String, Integer> values = new HashMap<String, Integer>();

    public void setInteger(String key, int value) { values.put(key, value); }
}
