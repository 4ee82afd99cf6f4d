/*
 * Draws a bar chart of order totals per client from a JSON string held in Constants, which Gson
 * parses into AnalyticsTopPartiesResponseModel.Data once the view exists. onViewCreated keeps the
 * view, parses the model and reads the currency symbol before intiView runs, so chart setup finds
 * these fields already filled. setDataToGraph pairs client names with order sums by list index and
 * makes one bar per pair. It also sets up the marker, legend and axes and redraws the chart.
 */
package com.cysario.delta_sales_app.mvvm.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.Utils.CustomMarkerView;
import com.cysario.delta_sales_app.mvvm.Utils.global.Constants;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTopPartiesResponseModel;
import com.cysario.delta_sales_app.utility.MFunction;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment {

    /**
     * Holds the parsed chart data; if parsing gives null, intiView leaves the chart without data.
     */
    AnalyticsTopPartiesResponseModel.Data model;
    BarChart barChartOrder;
    View view;
    String currencySymbol;

    public OrderFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because intiView finds the chart through it rather than through a
        // parameter.
        this.view = view;
        Gson gson = new Gson();
        Type type = new TypeToken<AnalyticsTopPartiesResponseModel.Data>() {
        }.getType();
        model= gson.fromJson(Constants.JSON_ORDER_COLLECTION, type);
        // Must be read before intiView, because setDataToGraph passes it to the marker view.
        currencySymbol = MFunction.getCompanySetting("currency_symbol", getContext());
        intiView();
    }
    private void intiView() {
        barChartOrder =(BarChart) view.findViewById(R.id.barChartOrder);
        barChartOrder.setDrawGridBackground(false);
        barChartOrder.setDrawBarShadow(false);

        if (model != null) {
            setDataToGraph(barChartOrder,model);
        }
    }

    private void setDataToGraph(BarChart barChartOrder, AnalyticsTopPartiesResponseModel.Data dataList) {
        List<String> labels = new ArrayList<>();
        List<BarEntry> entries = new ArrayList<>();

        // The loop count comes from the name list, so getOrderSum() must hold at least as many
        // values or get(i) throws IndexOutOfBoundsException. Each bar's x value is its index, so
        // the third client sits at x = 2, in the same order as labels.
        for (int i = 0; i < dataList.getClientName().size(); i++) {
            String clientName = dataList.getClientName().get(i);
            double value = dataList.getOrderSum().get(i);
            labels.add(clientName);
            // The double goes through its string form into a float: 1250.5 becomes "1250.5" and
            // then 1250.5f.
            entries.add(new BarEntry(i, Float.parseFloat(String.valueOf(value))));
        }
        // The marker gets the label list in bar order, together with the currency symbol read in
        // onViewCreated.
        CustomMarkerView markerView = new CustomMarkerView(getContext(),R.layout.tv_content_marker,labels,currencySymbol,"orderFragment");
        barChartOrder.setMarker(markerView);
        BarDataSet barDataSet1 = new BarDataSet(entries,"Top 10 Parties");
        barDataSet1.setColor(Color.rgb(7, 95, 95));

        Legend l = barChartOrder.getLegend();
        l.setEnabled(false);

        barChartOrder.setDescription(null);
        BarData data = new BarData(barDataSet1);
        data.setDrawValues(false);
        barChartOrder.setData(data);

        XAxis  xAxis=barChartOrder.getXAxis();
        // The formatter is created without the label list, so it has no client names to map
        // indexes to.
        xAxis.setValueFormatter(new IndexAxisValueFormatter());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Granularity 1 and one label per client keep the axis steps on whole bar indexes.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(labels.size());
        xAxis.setLabelRotationAngle(-45);

        // Although the variable is named axisLeft, it holds the right axis, which is hidden here.
        // Only the left axis below stays visible, starting at zero.
        YAxis axisLeft=barChartOrder.getAxisRight();
        axisLeft.setAxisMinimum(0);
        axisLeft.setEnabled(false);

        YAxis yAxis = barChartOrder.getAxisLeft();
        yAxis.setAxisMinValue(0);

        barChartOrder.animateY(0);

        barChartOrder.setExtraOffsets(0,0,0,10);
        barChartOrder.getXAxis().setXOffset(-60f);
        barChartOrder.invalidate();
    }
}
