// Stand-in for MPAndroidChart's IndexAxisValueFormatter (not served by any registry): labels axis value i with
// the i-th given label, and values outside the list with "".
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final List<String> values;

    public IndexAxisValueFormatter() {
        this(new ArrayList<>());
    }

    public IndexAxisValueFormatter(List<String> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.size() ? values.get(index) : "";
    }
}
