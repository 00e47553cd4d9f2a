/*
 * Loading dots drawn in one row, one per colour. Each draw enlarges the next dot and schedules
 * another draw 150 ms later while the view is visible.
 */
package com.valmelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载指示器：一排圆点，依次放大
 */
public class MonIndicator extends View {
    private int[] colors = {0xff888888};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step = 0;

    public MonIndicator(Context context) {
        super(context);
    }

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets an equal share of the width. The radius is half the smaller of cell width
        // and view height, and dots other than the current one are drawn at 60% of it.
        float cell = getWidth() / (float) colors.length;
        float radius = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, i == step ? radius : radius * 0.6f, paint);
        }
        // Example: with 3 colours, step cycles 0, 1, 2, 0. It advances once per draw, so extra
        // redraws make the dots cycle faster.
        step = (step + 1) % colors.length;
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(150);
        }
    }
}
