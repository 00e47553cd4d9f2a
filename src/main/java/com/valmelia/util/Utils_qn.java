/*
 * Builds player options: a prepare timeout of 10 * 1000 ms (10 seconds) and automatic choice of
 * decoder.
 */
package com.valmelia.util;

import com.pili.pldroid.player.AVOptions;

public class Utils_qn {
    /**
     * 播放器参数
     */
    public static AVOptions createAVOptions() {
        AVOptions options = new AVOptions();
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        options.setInteger(AVOptions.KEY_MEDIACODEC, AVOptions.MEDIA_CODEC_AUTO);
        return options;
    }
}
