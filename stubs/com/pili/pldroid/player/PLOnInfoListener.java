// Stand-in for PLDroidPlayer (a video decoder; plain stand-in): player info events (3 = first frame rendered).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
