/*
 * Touch listener for an ImageView that pans with one finger and pinch-zooms with two by editing a
 * Matrix. Each gesture stores savedMatrix at its start. Every move rebuilds matrix from
 * savedMatrix plus the total offset or scale since that start, so small steps do not pile up. mode
 * records which gesture is active, and the result is applied to the view after every event.
 */
package com.obtanor.yunshangshu.view;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的单指拖动和双指缩放（ImageView 的 matrix）
 */
public class MulitPointTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /** 两指间距小于此值（px）时不缩放 */
    private static final float MIN_SPACING = 10f;

    /**
     * The matrix the view shows. ACTION_DOWN reloads it from the view, so the next gesture
     * continues from what is on screen.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private int mode = NONE;
    /**
     * Finger distance when the second finger touched down. The zoom scale is the current distance
     * divided by this value.
     */
    private float oldDist = 1f;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 从当前显示的位置开始，换成 matrix 方式显示时图片不跳动
                matrix.set(view.getImageMatrix());
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // If the fingers are 10 px apart or closer, mode is left unchanged, so a drag in
                // progress keeps dragging.
                if (oldDist > MIN_SPACING) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture. Later moves do nothing until a finger touches
            // down again.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > MIN_SPACING) {
                        matrix.set(savedMatrix);
                        // Example: fingers 100 px apart at the start and 150 px now give a scale
                        // of 1.5, centred on the midpoint saved at the start.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
            default:
                break;
        }
        view.setImageMatrix(matrix);
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
