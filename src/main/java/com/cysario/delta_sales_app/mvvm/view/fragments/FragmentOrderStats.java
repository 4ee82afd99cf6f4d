/*
 * Shows order statistics as a horizontal row of stat cards above a line chart. onViewCreated fills
 * the cards with four fixed StatData entries through StatDataAdapter. setChart then styles the
 * chart, adds a toast for selected values and calls setData to supply seven random points. setData
 * either refreshes the chart's existing first dataset in place or, on first use, builds and styles
 * a new one. Finally setChart animates the line along the x-axis.
 */
package com.cysario.delta_sales_app.mvvm.view.fragments;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.databinding.FragmentOrderStatsBinding;
import com.cysario.delta_sales_app.mvvm.models.StatData;
import com.cysario.delta_sales_app.mvvm.view.adapters.StatDataAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentOrderStats extends Fragment {
    FragmentOrderStatsBinding binding ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field so that setRvStats and setChart can reach rvStats and
        // chartTotalOrders after inflation.
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_order_stats,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRvStats();
        setChart(binding.chartTotalOrders);
    }


    private void setRvStats() {
        List<StatData> statDataList = new ArrayList<>();
        // The values are fixed literals and are not loaded from any source.
        StatData s1 = new StatData("Total Order Number","100","");
        StatData s2 = new StatData("Total No Order Number","150","");
        StatData s3 = new StatData("Total Order Value","100000","Rs.");
        StatData s4 = new StatData("Average Order Value","800","Rs.");

        statDataList.add(s1);
        statDataList.add(s2);
        statDataList.add(s3);
        statDataList.add(s4);
        StatDataAdapter statDataAdapter = new StatDataAdapter(statDataList);
        // setHasFixedSize lets the RecyclerView skip re-measuring itself when the items change.
        binding.rvStats.setHasFixedSize(true);
        binding.rvStats.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        binding.rvStats.setAdapter(statDataAdapter);
    }


    private void setChart(LineChart chart){
        chart.setBackgroundColor(Color.WHITE);

        //disable description text
        chart.getDescription().setEnabled(false);
        // enable touch gestures
        chart.setTouchEnabled(true);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Shows the y value of the selected point, so a point at 212.5 shows "212.5".
                Toast.makeText(getContext(), String.valueOf(e.getY()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // enable scaling and dragging
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        //x -axis
        XAxis xAxis;
        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Seven labels match the seven points passed to setData below.
        xAxis.setLabelCount(7);
        xAxis.disableGridDashedLine();

        //y -axis
        YAxis leftAxis;
        leftAxis = chart.getAxisLeft();
        leftAxis.disableGridDashedLine();
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        // The left axis is fixed to the range 0 to 400, the same range that is passed to setData.
        leftAxis.setAxisMaximum(400f);
        leftAxis.setAxisMinimum(0f);




        // set data
        setData(7, 400, chart);

        // Animates the drawing along x over 1000 ms.
        chart.animateX(1000);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    private void setData(int count, float range, LineChart chart) {
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // Math.random() lies in [0, 1), so with a range of 400 each value falls in [-30, 370);
            // for example, 0.25 gives 100 - 30 = 70.
            float val = (float) (Math.random() * range) - 30;
            // Each entry carries the logo drawable as an icon, and setDrawIcons(false) on a new
            // dataset keeps these icons from being drawn.
            values.add(new Entry(i, val, getResources().getDrawable(R.drawable.logo)));
        }

        LineDataSet set1;

        // On the reuse path only the values of the existing first dataset are replaced. The
        // dataset, the data and the chart are each notified so the chart recomputes its bounds
        // before redrawing.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {
            // create a dataset and give it a type

            set1 = new LineDataSet(values, "Total number of orders ");

            set1.setDrawIcons(false);




            set1.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

            set1.setCircleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            // The legend's line form is dashed: 10 units drawn, then 5 skipped, starting at phase
            // 0.
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);
            set1.setDrawFilled(false);
            // Filling is turned off, so this formatter has effect only if setDrawFilled is
            // enabled. In that case it would fill down to the left axis minimum, which is 0 here.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return chart.getAxisLeft().getAxisMinimum();
                }
            });



            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }
    }

}
