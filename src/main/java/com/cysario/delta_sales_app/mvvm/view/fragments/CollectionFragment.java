/*
 * Draws a bar chart of collection amounts per client. onViewCreated uses Gson to parse a JSON
 * string held in Constants into an AnalyticsTopPartiesResponseModel.Data and reads the company's
 * currency symbol. intiView then finds the chart and, only when parsing gave a model, passes it to
 * setDataToGraph. That method pairs the client-name list and the collection-sum list by index into
 * bars, attaches a marker that shows the names, and styles both axes before the chart redraws.
 */
package com.cysario.delta_sales_app.mvvm.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cysario.delta_sales_app.R;
import com.cysario.delta_sales_app.mvvm.Utils.CustomMarkerView;
import com.cysario.delta_sales_app.mvvm.Utils.global.Constants;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTopPartiesResponseModel;
import com.cysario.delta_sales_app.utility.MFunction;
import com.github.mikephil.charting.charts.BarChart;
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

public class CollectionFragment extends Fragment  {
    /**
     * Stays null until onViewCreated parses the JSON, and intiView draws nothing while it is null.
     */
    AnalyticsTopPartiesResponseModel.Data model;
    BarChart barChartCollection;
    View view;
    String currencySymbol;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        Gson gson = new Gson();
        /*
        * get json data from constants
        */
        Type listType = new TypeToken<AnalyticsTopPartiesResponseModel.Data>() {
        }.getType();
        model = gson.fromJson(Constants.JSON_ORDER_COLLECTION,listType);

        // This is read before intiView runs because the marker built in setDataToGraph takes this
        // symbol.
        currencySymbol = MFunction.getCompanySetting("currency_symbol",getContext());
        intiView();
    }

    private void intiView() {
        barChartCollection = view.findViewById(R.id.barChartCollection);
        barChartCollection.setDrawGridBackground(true);
        barChartCollection.setDrawBarShadow(false);

        if (model!=null){
           setDataToGraph(barChartCollection,model);
        }
    }


    private void setDataToGraph(BarChart barChartCollection, AnalyticsTopPartiesResponseModel.Data dataList) {

        List<String> lablesY = new ArrayList<>();
        List<BarEntry> yVals = new ArrayList<>();

        // The name list sets the number of bars, and the sum at the same index gives each bar's
        // height. The sum list must therefore be at least as long as the name list, and its
        // entries are unboxed to double.
        for (int i = 0; i < dataList.getClientNameForCollection().size(); i++) {
            String clientName = dataList.getClientNameForCollection().get(i);
            double collectionSum = dataList.getCollectionSum().get(i);

            lablesY.add(clientName);
            // The double becomes a float through its string form, so 1234.5 becomes "1234.5" and
            // then 1234.5f. The bar sits at x = i.
            yVals.add(new BarEntry(i,Float.parseFloat(String.valueOf(collectionSum))));
        }
        // The marker gets the label list, whose index i matches bar i, plus the currency symbol
        // and the "Collection" caption.
        barChartCollection.setMarker(new CustomMarkerView(getContext(), R.layout.tv_content_marker, lablesY,currencySymbol,"Collection"));
        BarDataSet set1;
        set1 = new BarDataSet(yVals, "Top 10 Parties");
        int colorText = Color.rgb(7,95,95);
        set1.setColor(colorText);

        barChartCollection.getLegend().setEnabled(false);
        barChartCollection.setDescription(null);

        BarData data = new BarData(set1);
        data.setDrawValues(false);
        barChartCollection.setData(data);

        XAxis xAxis = barChartCollection.getXAxis();
        // The formatter gets no label array, so the client names reach the chart only through the
        // marker.
        xAxis.setValueFormatter(new IndexAxisValueFormatter());
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 and one label per bar keep the labels on whole bar indexes. The
        // labels are rotated by -45 degrees.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(lablesY.size());
        xAxis.setLabelRotationAngle(-45f);

        // Despite its local name, this is the right axis. It is hidden and its minimum is set to
        // 0, and the visible left axis is also set to start at 0 just below.
        YAxis leftAxis = barChartCollection.getAxisRight();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);

        barChartCollection.getAxisLeft().setAxisMinValue(0f);
        // Runs the Y animation with a zero duration.
        barChartCollection.animateY(0);
        barChartCollection.setExtraOffsets(0f, 0, 0, 10f);
        barChartCollection.getLegend().setWordWrapEnabled(true);
        barChartCollection.getXAxis().setXOffset(-60f);
        // invalidate makes the chart redraw using the data and axis settings above.
        barChartCollection.invalidate();


    }
}
