// Stand-in for MPAndroidChart's LineChart (not served by any registry): draws each line data set as a
// polyline with circles at its points, optionally filled down to the fill formatter's line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import java.util.List;

/**
 * Each data set is drawn up to ceil(size × mPhaseX) entries, so 10 entries at phase 0.25 draw 3,
 * with y scaled by mPhaseY; the fill goes first, then the stroke, then the circles, icons and
 * values on top.
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = (LineDataSet) set(s);
            List<Entry> values = set.getValues();
            int count = (int) Math.ceil(values.size() * mPhaseX);
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = values.get(i);
                if (i == 0) {
                    line.moveTo(px(e.getX()), py(e.getY() * mPhaseY));
                } else {
                    line.lineTo(px(e.getX()), py(e.getY() * mPhaseY));
                }
            }
            if (set.isDrawFilledEnabled()) {
                // With no fill formatter this stub fills down to mYMin, whereas MPAndroidChart's
                // LineDataSet never holds a null formatter and falls back to its default one.
                float fillY = set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : mYMin;
                Path fill = new Path(line);
                fill.lineTo(px(values.get(count - 1).getX()), py(fillY));
                fill.lineTo(px(values.get(0).getX()), py(fillY));
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);
            for (int i = 0; i < count; i++) {
                Entry e = values.get(i);
                float x = px(e.getX());
                float y = py(e.getY() * mPhaseY);
                float radius = set.getCircleRadius() * mDensity;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, mPaint);
                }
                Drawable icon = e.getIcon();
                if (set.isDrawIconsEnabled() && icon != null) {
                    int half = (int) (8 * mDensity);
                    icon.setBounds((int) x - half, (int) y - 2 * half, (int) x + half, (int) y);
                    icon.draw(canvas);
                }
                drawValue(canvas, set, e, x, y);
            }
        }
    }
}
