// Stand-in for MPAndroidChart's ChartData (not served by any registry): the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S> {

    private final List<S> dataSets;

    protected ChartData(List<S> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public S getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** Ranges are computed when the chart draws, so there is nothing to recompute here. */
    public void notifyDataChanged() {
    }

    public void setDrawValues(boolean enabled) {
        for (S set : dataSets) {
            ((DataSet<?>) set).setDrawValues(enabled);
        }
    }
}
