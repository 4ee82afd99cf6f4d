/*
 * Shows a chart marker for a highlighted entry, with the x-axis label looked up from a label list
 * and the y value formatted with a currency prefix. refreshContent fills both text views on each
 * highlight, then hands off to the base marker. getOffset computes the placement once and reuses
 * it.
 */
package com.cysario.delta_sales_app.mvvm.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.utility.MFunction;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

@SuppressLint("ViewConstructor")
public class CustomMarkerView extends MarkerView {

    /**
     * Indexed by the entry's x value cast to int, so it needs an element for every x position the
     * chart can highlight.
     */
    List<String> mXLabels;
    String mCurrency;
    String mType;

    private TextView tvContentXAxis;
    private TextView tvContentYAxis;

    private MPPointF mOffset;
    float checkValueYAxis;

    public CustomMarkerView(Context context, int layoutResource, List<String> xLabels, String currency, String type) {
        super(context, layoutResource);
        mXLabels = xLabels;
        mCurrency = currency;
        mType = type;

        tvContentXAxis = findViewById(R.id.tvContentXaxis);
        tvContentYAxis = findViewById(R.id.tvContentYaxis);
    }

    // Callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        checkValueYAxis = e.getY();

        // For type "order" the value is rounded to a whole number, e.g. 12.7 shows as "13".
        String newStringYAxis = mType.equalsIgnoreCase("order") ?
                String.format("%.0f", e.getY())
                : MFunction.currencyWithComma(Double.valueOf(e.getY()));

        // The cast truncates, so x 2.9 reads label index 2.
        String xAxisValue = mXLabels.get((int) e.getX());
        tvContentXAxis.setText(xAxisValue);
        tvContentYAxis.setText(mCurrency + " " + newStringYAxis);
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Computed from the size on first call only; a 200 by 80 marker gives (-120, -80) from
        // then on.
        if (mOffset == null) {
            // place the marker above the point, roughly centred horizontally
            mOffset = new MPPointF(-((getWidth() + 40.0F) / 2.0F), -getHeight());
        }
        return mOffset;
    }
}
