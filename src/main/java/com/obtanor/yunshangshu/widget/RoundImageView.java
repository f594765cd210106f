/*
 * ImageView that clips its drawing to a rounded rectangle. onLayout stores the view size in width
 * and height. onDraw builds a path from those sizes, clips the canvas to it, and then lets
 * ImageView draw inside the clip, so the corners appear only after a layout pass.
 */
package com.obtanor.yunshangshu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //为了兼容性，加了这一句
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN_MR2){
            // Below API 18, hardware-accelerated canvases cannot clip to a Path, so the view is
            // drawn in a software layer there.
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }

    /**
     * These are set in onLayout and stay 0 until then; they are shared with onDraw.
     */
    float width;
    float height;
    /**
     * Corner size in raw pixels, not dp, so the rounding looks smaller on denser screens.
     */
    private static final float ARC_R = 30f;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //记录控件宽高，供onDraw裁剪圆角使用
        width = getWidth();
        height = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corners are rounded only when both sides exceed 30 px; a smaller view, including one not
        // yet laid out (0x0), draws unclipped.
        if(width>ARC_R&& height>ARC_R){
            Path path = new Path();
            path.moveTo(ARC_R,0);
            path.lineTo(width-ARC_R,0);
            // quadTo uses the real corner as its control point, so each corner is a quadratic
            // curve, not a circular arc; for a 200x100 view, the top edge runs from x 30 to 170
            // and this curve ends at (200,30).
            path.quadTo(width,0,width,  ARC_R);
            path.lineTo(width,height-ARC_R);
            path.quadTo(width,height, width-ARC_R,height);
            path.lineTo(ARC_R,height);
            path.quadTo(0,height,0,height-ARC_R);
            path.lineTo(0,ARC_R);
            path.quadTo(0,0,ARC_R,0);
            // The clip must be set before super.onDraw so that ImageView's image drawing is
            // confined to the path; the path is rebuilt on every draw.
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }
}
