/*
 * Reports a tap inside a list row with its view, image, text and row position.
 */
package com.valmelia.interfaces;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表内控件点击回调
 */
public interface OnRecyclerViewItemClickListener {
    void onViewClick(View view, ImageView imageview, TextView textview, int position);
}
