/*
 * Layout that plays a like animation. Each addFavor() call adds a new heart at the bottom centre.
 * The heart rises half the layout's height while fading out over 1.5 seconds, then is removed when
 * the animation ends. Rapid calls therefore stack independent hearts.
 */
package com.valmelia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valmelia.hebeiweixian.R;

/**
 * 点赞飘心布局：addFavor() 在底部加一颗心，向上飘并淡出后移除
 */
public class FavorLayout extends RelativeLayout {

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.shortvideo_love_2);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, params);
        // Example: in an 800 px tall layout the heart rises 400 px. Called before layout, the
        // height is 0, so the heart only fades in place.
        heart.animate().translationY(-getHeight() / 2f).alpha(0f).setDuration(1500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                }).start();
    }
}
