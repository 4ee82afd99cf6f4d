// Stand-in for MPAndroidChart's ComponentBase (not served by any registry): what axes, legend and description
// share: whether they are shown.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Label offsets are fixed in this stand-in; the call is accepted and has no effect. */
    public void setXOffset(float xOffset) {
    }
}
