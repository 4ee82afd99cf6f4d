// Stand-in for com.cysario.circularindicator.CircularIndicator (the maker's separate view, not served by any
// registry): a ring filled clockwise in proportion to progress/max, with a text in its centre.
package com.cysario.circularindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float density;
    private double progress;
    private double maxProgress = 100;
    private String progressText = "";

    public CircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setProgress(double current, double max) {
        progress = current;
        maxProgress = max;
        invalidate();
    }

    public void setProgressText(String text) {
        progressText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (100 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 8 * density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawOval(ring, paint);
        double fraction = maxProgress > 0 ? Math.max(0, Math.min(1, progress / maxProgress)) : 0;
        paint.setColor(Color.rgb(0, 150, 136));
        canvas.drawArc(ring, -90f, (float) (360 * fraction), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2.5f);
        canvas.drawText(progressText, cx, cy + paint.getTextSize() / 3f, paint);
    }
}
