// Stand-in for MPAndroidChart's BarLineChartBase (not served by any registry): a View that keeps its data,
// axes, legend and marker, draws grid, axis labels and legend on its canvas (subclasses draw the data), selects
// the point nearest a tap and reports it to the listener. Dragging and zooming are not rebuilt.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    protected T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    /**
     * The description is kept but never drawn; MPAndroidChart draws an enabled description's text
     * in the bottom-right corner, reading Description Label by default.
     */
    private Description mDescription = new Description();
    private MarkerView mMarker;
    private OnChartValueSelectedListener mListener;
    private boolean mTouchEnabled = true;
    private boolean mDrawGridBackground = true;
    private final float[] mExtraOffsets = new float[4];
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    private Entry mHighlighted;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();
    protected float mDensity;
    protected float mXMin, mXMax, mYMin, mYMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Only redraws; MPAndroidChart recomputes value ranges and offsets here, which this stub's
     * prepare() does on every draw anyway.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Dragging is not rebuilt; the call is accepted. */
    public void setDragEnabled(boolean enabled) {
    }

    /** Zooming is not rebuilt; the call is accepted. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Zooming is not rebuilt; the call is accepted. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Extra space in dp around the chart: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
        invalidate();
    }

    /** Reveals the data from left to right over the given time. */
    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    /** Grows the data from the bottom over the given time. */
    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, boolean alongX) {
        if (durationMillis <= 0) {
            mPhaseX = 1f;
            mPhaseY = 1f;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            if (alongX) {
                mPhaseX = (float) a.getAnimatedValue();
            } else {
                mPhaseY = (float) a.getAnimatedValue();
            }
            invalidate();
        });
        animator.start();
    }

    /** Half a slot of room at both ends of the x range (bars need it). */
    protected abstract float xPadding();

    /** Draws the data sets inside mContent. */
    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    protected DataSet<?> set(int index) {
        return (DataSet<?>) mData.getDataSetByIndex(index);
    }

    private boolean hasEntries() {
        if (mData == null) {
            return false;
        }
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            if (!set(i).getValues().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Works out the value ranges and the content rectangle for the current data and size. */
    private void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            for (Entry e : set(i).getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        float pad = xPadding();
        if (xMax - xMin + 2 * pad == 0f) {
            pad = 0.5f;
        }
        mXMin = xMin - pad;
        mXMax = xMax + pad;
        if (pad > 0f) {
            yMin = Math.min(yMin, 0f);
        }
        mYMin = mAxisLeft.hasAxisMinimum() ? mAxisLeft.getAxisMinimum() : yMin;
        mYMax = mAxisLeft.hasAxisMaximum() ? mAxisLeft.getAxisMaximum() : yMax + (yMax - mYMin) * 0.1f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
        float d = mDensity;
        float labelWidth = 40 * d;
        mContent.left = mExtraOffsets[0] * d + 8 * d + (mAxisLeft.isEnabled() ? labelWidth : 0f);
        mContent.top = mExtraOffsets[1] * d + 8 * d;
        mContent.right = getWidth() - mExtraOffsets[2] * d - 8 * d - (mAxisRight.isEnabled() ? labelWidth : 0f);
        mContent.bottom = getHeight() - mExtraOffsets[3] * d - 8 * d - (mXAxis.isEnabled() ? 16 * d : 0f)
                - (mLegend.isEnabled() ? 20 * d * layoutLegend(false, null) : 0f);
    }

    /** Fills the given width; a wrap_content height gets 250dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MPAndroidChart instead gives a wrap_content chart 50dp in each direction.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (250 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(10 * mDensity);
        mPaint.setPathEffect(null);
        if (!hasEntries()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        prepare();
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, mContent.left - 4 * mDensity, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, mContent.right + 4 * mDensity, Paint.Align.LEFT);
        drawXAxis(canvas);
        drawData(canvas);
        if (mLegend.isEnabled()) {
            layoutLegend(true, canvas);
        }
        // The highlight is a vertical line for every chart type; MPAndroidChart's bar chart
        // instead redraws the selected bar in a translucent highlight colour.
        if (mHighlighted != null) {
            float hx = px(mHighlighted.getX());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDensity);
            mPaint.setColor(Color.rgb(255, 187, 115));
            canvas.drawLine(hx, mContent.top, hx, mContent.bottom, mPaint);
            if (mMarker != null) {
                mMarker.draw(canvas, hx, py(mHighlighted.getY() * mPhaseY));
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = mYMin + i * (mYMax - mYMin) / (count - 1);
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                gridPaint();
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            labelPaint(align);
            canvas.drawText(axis.getFormattedLabel(value), labelX, y + mPaint.getTextSize() / 3f, mPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            gridPaint();
            mPaint.setColor(Color.GRAY);
            float x = align == Paint.Align.RIGHT ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float step = (mXMax - mXMin) / mXAxis.getLabelCount();
        float granularity = mXAxis.getGranularity();
        if (granularity > 0f) {
            step = (float) Math.ceil(step / granularity) * granularity;
        }
        if (step <= 0f) {
            step = 1f;
        }
        // X labels always sit under the content; MPAndroidChart puts the x axis on top by default
        // and follows XAxis.setPosition.
        float labelY = mContent.bottom + 4 * mDensity + mPaint.getTextSize();
        for (float v = (float) Math.ceil(mXMin / step) * step; v <= mXMax; v += step) {
            float x = px(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                gridPaint();
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            labelPaint(Paint.Align.CENTER);
            int saved = canvas.save();
            canvas.rotate(mXAxis.getLabelRotationAngle(), x, labelY);
            canvas.drawText(mXAxis.getFormattedLabel(v), x, labelY, mPaint);
            canvas.restoreToCount(saved);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            gridPaint();
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        }
    }

    /**
     * Places the legend entries (one per data set) left to right from the content's left edge, going on to
     * further rows when word wrap is on and an entry would pass the right edge. Draws them when asked and
     * returns the number of rows.
     */
    private int layoutLegend(boolean draw, Canvas canvas) {
        float lineHeight = 20 * mDensity;
        int rows = 1;
        float x = mContent.left;
        float y = getHeight() - mExtraOffsets[3] * mDensity - 8 * mDensity;
        if (draw) {
            y -= (layoutLegend(false, null) - 1) * lineHeight;
        }
        mPaint.setTextSize(10 * mDensity);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = set(i);
            float size = set.getFormSize() * mDensity;
            String label = set.getLabel() == null ? "" : set.getLabel();
            float width = size + 4 * mDensity + mPaint.measureText(label);
            if (mLegend.isWordWrapEnabled() && x > mContent.left && x + width > getWidth() - 8 * mDensity) {
                rows++;
                x = mContent.left;
                y += lineHeight;
            }
            if (draw) {
                mPaint.setColor(set.getColor());
                // Every form but LINE becomes a filled square; MPAndroidChart draws CIRCLE as
                // circles and nothing for NONE.
                if (mLegend.getForm() == Legend.LegendForm.LINE) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(set.getFormLineWidth() * mDensity);
                    mPaint.setPathEffect(set.getFormLineDashEffect());
                    canvas.drawLine(x, y - size / 2f, x + size, y - size / 2f, mPaint);
                    mPaint.setPathEffect(null);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, y - size, x + size, y, mPaint);
                }
                labelPaint(Paint.Align.LEFT);
                canvas.drawText(label, x + size + 4 * mDensity, y, mPaint);
            }
            x += width + 8 * mDensity;
        }
        return rows;
    }

    private void gridPaint() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.LTGRAY);
    }

    private void labelPaint(Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(align);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Each tap selects again; MPAndroidChart clears the selection and calls
            // onNothingSelected when the tapped value is the one already highlighted.
            highlightAt(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the entry whose x lies nearest the tap, or nothing when the tap is outside the data area. */
    private void highlightAt(float touchX, float touchY) {
        Entry best = null;
        if (hasEntries()) {
            prepare();
            float bestDistance = Float.MAX_VALUE;
            for (int i = 0; i < mData.getDataSetCount() && mContent.contains(touchX, touchY); i++) {
                for (Entry e : set(i).getValues()) {
                    float distance = Math.abs(px(e.getX()) - touchX);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = e;
                    }
                }
            }
        }
        mHighlighted = best;
        if (best == null) {
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            Highlight highlight = new Highlight();
            if (mMarker != null) {
                mMarker.refreshContent(best, highlight);
            }
            if (mListener != null) {
                mListener.onValueSelected(best, highlight);
            }
        }
        invalidate();
    }

    /** Draws the value above a point when the data set shows values. */
    protected void drawValue(Canvas canvas, DataSet<?> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(set.getValueTextColor());
        mPaint.setTextSize(set.getValueTextSize() * mDensity);
        // Values use the left axis's label formatter; MPAndroidChart formats them with the data
        // set's value formatter.
        canvas.drawText(mAxisLeft.getFormattedLabel(e.getY()), x, y - 5 * mDensity, mPaint);
        mPaint.setTextSize(10 * mDensity);
    }
}
