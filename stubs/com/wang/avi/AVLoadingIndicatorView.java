// Small replacement for a loading-indicator library that no registry here serves: a spinning arc in
// the colour that setIndicatorColor gives.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The attributes reach only View, so an indicator colour or name set in XML is ignored here,
     * whereas the library reads both from the layout.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        float start = SystemClock.uptimeMillis() * 360 / 1000f % 360;
        // Always draws this one arc whatever indicator the layout names, where the library draws
        // the named indicator.
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), start, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
