// Stand-in for CalendarDateRangePicker's DateRangeCalendarView (not served by any registry): draws one month
// (arrows in the title row change it); the first tapped day starts a range and the next one ends it (the two are
// put in order), each reported to the listener. A tap after a finished range starts a new one.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeCalendarView extends View implements DateRangeCalendarViewApi {

    private static final int ROWS = 8;
    private static final String[] WEEK_DAYS = {"S", "M", "T", "W", "T", "F", "S"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final Calendar month = Calendar.getInstance();
    private CalendarListener listener;
    private Calendar startDate;
    private Calendar endDate;

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        month.set(Calendar.DAY_OF_MONTH, 1);
        midnight(month);
    }

    @Override
    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    @Override
    public Calendar getStartDate() {
        return startDate;
    }

    @Override
    public Calendar getEndDate() {
        return endDate;
    }

    @Override
    public void resetAllSelectedViews() {
        startDate = null;
        endDate = null;
        invalidate();
    }

    private static void midnight(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** Columns before the 1st of the shown month. */
    private int firstDayOffset() {
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private void select(Calendar day) {
        if (startDate == null || endDate != null) {
            startDate = day;
            endDate = null;
            if (listener != null) {
                listener.onFirstDateSelected((Calendar) startDate.clone());
            }
        } else {
            if (day.before(startDate)) {
                endDate = startDate;
                startDate = day;
            } else {
                endDate = day;
            }
            if (listener != null) {
                listener.onDateRangeSelected((Calendar) startDate.clone(), (Calendar) endDate.clone());
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (320 * density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (ROWS * 40 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
        int row = (int) (event.getY() * ROWS / getHeight());
        if (row == 0 && (col == 0 || col == 6)) {
            month.add(Calendar.MONTH, col == 0 ? -1 : 1);
            invalidate();
        } else if (row >= 2) {
            int day = (row - 2) * 7 + col - firstDayOffset() + 1;
            if (day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                Calendar picked = (Calendar) month.clone();
                picked.set(Calendar.DAY_OF_MONTH, day);
                select(picked);
            }
        }
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        paint.setColor(Color.BLACK);
        float textDy = paint.getTextSize() / 3f;
        String title = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime());
        canvas.drawText("\u2039", cellW / 2f, cellH / 2f + textDy, paint);
        canvas.drawText(title, getWidth() / 2f, cellH / 2f + textDy, paint);
        canvas.drawText("\u203A", getWidth() - cellW / 2f, cellH / 2f + textDy, paint);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellW * (i + 0.5f), cellH * 1.5f + textDy, paint);
        }
        int offset = firstDayOffset();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar day = (Calendar) month.clone();
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int cell = offset + d - 1;
            float cx = cellW * (cell % 7 + 0.5f);
            float cy = cellH * (cell / 7 + 2.5f);
            boolean isEnd = day.equals(startDate) || day.equals(endDate);
            boolean inRange = startDate != null && endDate != null && day.after(startDate) && day.before(endDate);
            if (isEnd || inRange) {
                paint.setColor(isEnd ? Color.rgb(0, 133, 119) : Color.rgb(178, 223, 219));
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.42f, paint);
            }
            paint.setColor(isEnd ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy + textDy, paint);
        }
    }
}
