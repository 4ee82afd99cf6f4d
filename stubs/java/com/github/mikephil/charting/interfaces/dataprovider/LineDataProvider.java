// Stand-in for MPAndroidChart's LineDataProvider (not served by any registry): the chart handed to a fill
// formatter; LineChart implements it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
