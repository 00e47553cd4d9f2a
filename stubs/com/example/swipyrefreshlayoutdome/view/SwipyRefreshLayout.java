// Stand-in for SwipyRefreshLayout (a copied demo library, not in any registry): support SwipeRefreshLayout, top pulls only.
package com.example.swipyrefreshlayoutdome.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipyRefreshLayout extends SwipeRefreshLayout {
    public interface OnRefreshListener {
        void onRefresh(int index);

        void onLoad(int index);
    }

    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;

    public SwipyRefreshLayout(Context context) { super(context); }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The direction is stored but never read: each pull reports onRefresh(0), and onLoad never
     * fires.
     */
    public void setDirection(SwipyRefreshLayoutDirection direction) { this.direction = direction; }

    public void setOnRefreshListener(final OnRefreshListener l) {
        super.setOnRefreshListener(l == null ? null : new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() { l.onRefresh(0); }
        });
    }
}
