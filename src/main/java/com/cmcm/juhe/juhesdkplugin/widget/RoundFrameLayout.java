/*
 * A FrameLayout that clips whatever its children draw to a rounded rectangle with 8dp corners.
 * onSizeChanged builds the paint and a path covering only the four corners. dispatchDraw then
 * draws the children into an offscreen layer and erases that corner path with DST_OUT.
 * dispatchDraw relies on onSizeChanged having run first, because mPaint, mRectF and mPath are only
 * set there.
 */
package com.cmcm.juhe.juhesdkplugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    private Paint mPaint;
    private PorterDuffXfermode mPorterDuffXfermode;
    private float radius;

    private RectF mRectF;
    private Path mPath;

    public RoundFrameLayout(Context context) {
        super(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The paint, mode and radius are created once, on the first size change; later size
        // changes only rebuild the rectangle and path.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

            // 8dp is converted to pixels, so on a screen with density 2.0 the radius is 16px.
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        }
        mRectF = new RectF(0, 0, w, h);

        // outer rectangle minus the rounded rectangle: the corners to be cut away
        mPath = new Path();
        mPath.addRect(mRectF, Path.Direction.CW);
        // The opposite winding makes the rounded rectangle cancel the outer rectangle under the
        // default non-zero fill, leaving only the corners filled.
        mPath.addRoundRect(mRectF, radius, radius, Path.Direction.CCW);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer keeps the erase confined to the children's pixels; without it,
        // DST_OUT would also punch holes in whatever lies beneath the view.
        int layer = canvas.saveLayer(0, 0, mRectF.right, mRectF.bottom, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        mPaint.setXfermode(mPorterDuffXfermode);
        canvas.drawPath(mPath, mPaint);
        // The mode is reset so the paint is not left in erase mode after this draw.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
