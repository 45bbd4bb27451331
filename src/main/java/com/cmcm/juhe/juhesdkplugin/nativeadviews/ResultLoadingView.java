/*
 * A spinner that draws the boost_loading bitmap rotated about the view's centre. Each frame adds
 * one degree and requests another draw at once, so it keeps turning for as long as it is drawn.
 */
package com.cmcm.juhe.juhesdkplugin.nativeadviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.juhe.juhesdkplugin.R;

public class ResultLoadingView extends View {
    private Bitmap mBitmap;
    private float mDegrees = 0.0f;

    public ResultLoadingView(Context context) {
        super(context);
    }

    public ResultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The bitmap is decoded only when the view is inflated from XML. Built in code, mBitmap
        // stays null and onDraw draws nothing.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boost_loading);
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // Pivots at the view's centre while the bitmap is drawn from the top-left corner.
        canvas.rotate(mDegrees, getWidth()/2, getHeight()/2);
        canvas.drawBitmap(mBitmap, 0.0f, 0.0f, null);
        // The angle grows without wrapping. invalidate schedules the next frame.
        mDegrees += 1.0f;
        invalidate();
    }
}
