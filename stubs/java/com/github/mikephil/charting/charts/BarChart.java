// Stand-in for MPAndroidChart's BarChart (not served by any registry): draws each entry as a bar from zero to
// its value, one slot per x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    /**
     * Bar width is fixed at 0.85 x units, MPAndroidChart's default; there it comes from BarData
     * and can be changed with setBarWidth.
     */
    private static final float BAR_WIDTH = 0.85f;

    private boolean mDrawBarShadow;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    protected float xPadding() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float base = py(Math.max(mYMin, Math.min(mYMax, 0f)));
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = (BarDataSet) set(s);
            for (BarEntry e : set.getValues()) {
                float left = px(e.getX() - BAR_WIDTH / 2f);
                float right = px(e.getX() + BAR_WIDTH / 2f);
                float top = Math.max(mContent.top, py(e.getY() * mPhaseY));
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor());
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                drawValue(canvas, set, e, (left + right) / 2f, Math.min(top, base));
            }
        }
    }
}
