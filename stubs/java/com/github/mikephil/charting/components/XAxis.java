// Stand-in for MPAndroidChart's XAxis (not served by any registry): the horizontal axis, drawn at the bottom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private float labelRotationAngle;

    /** The axis is always drawn at the bottom here; the call has no effect. */
    public void setPosition(XAxisPosition position) {
    }

    /** Labels are always drawn centred on their value here; the call has no effect. */
    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}
