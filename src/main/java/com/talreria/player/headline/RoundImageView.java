/*
 * Image view whose drawing is clipped to a rounded rectangle. onDraw builds a path of straight
 * edges and quadratic corners 20 pixels in from each side, clips the canvas to it, and then runs
 * the normal image drawing inside that clip.
 */
package com.talreria.player.headline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundImageView extends AppCompatImageView {

    private static final int RADIUS = 20;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // clipPath on hardware-accelerated canvases is supported from API 18, so older devices
        // draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();

        // 左上
        path.moveTo(RADIUS, 0);
        // 右上
        path.lineTo(this.getWidth() - RADIUS, 0);
        // Each corner is a quadratic curve whose control point is the true corner; a 100x60 view
        // gets a top edge from x=20 to x=80, then curves to (100,20).
        path.quadTo(this.getWidth(), 0, this.getWidth(), RADIUS);
        // 右下
        path.lineTo(this.getWidth(), this.getHeight() - RADIUS);
        path.quadTo(this.getWidth(), this.getHeight(), this.getWidth() - RADIUS,
                this.getHeight());
        // 左下
        path.lineTo(RADIUS, this.getHeight());
        path.quadTo(0, this.getHeight(), 0, this.getHeight() - RADIUS);
        // 左上
        path.lineTo(0, RADIUS);
        path.quadTo(0, 0, RADIUS, 0);

        canvas.clipPath(path);// 把该指定的path设置为裁剪区域,这个裁剪区域就是会显示的图像区域

        super.onDraw(canvas);
    }
}
