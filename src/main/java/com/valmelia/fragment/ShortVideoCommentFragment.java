package com.valmelia.fragment;

import android.support.v4.app.DialogFragment;

public class ShortVideoCommentFragment extends DialogFragment {
    public String videoId = "";
}
