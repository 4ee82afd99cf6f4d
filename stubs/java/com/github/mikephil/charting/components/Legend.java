// Stand-in for MPAndroidChart's Legend (not served by any registry): shows each data set's colour and label
// under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm { SQUARE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private boolean wordWrapEnabled;

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    /** Lets entries that do not fit the chart's width go on to further rows. */
    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
