// Stand-in for MPAndroidChart's Highlight (not served by any registry): the point a touch selected; the app reads
// only the Entry handed with it, so it carries nothing here.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
