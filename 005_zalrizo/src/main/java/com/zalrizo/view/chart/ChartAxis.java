/*
 * Describes one chart axis by its type, kind and an integer vpType, and builds an edit panel for
 * that axis when it is first asked for.
 */
package com.zalrizo.view.chart;

import com.zalrizo.view.chart.axis.AxisKind;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.axis.edit.VAxisPropertiesEditPanel;

public final class ChartAxis {
    private final AxisType type;
    private final AxisKind kind;
    private final int vpType;
    /**
     * Null until getPropertiesEditor first runs.
     */
    private VAxisPropertiesEditPanel propertiesEditor;
    
    public ChartAxis(AxisType type, AxisKind kind, int vpType) {
        this.type = type;
        this.kind = kind;
        this.vpType = vpType;
    }
    
    public AxisType getType() {
        return type;
    }
    
    public int getVpType() {
        return vpType;
    }
    
    public VAxisPropertiesEditPanel getPropertiesEditor() {
        if (propertiesEditor == null) {
            // Created once from the kind's creator and given the dimension of the axis type; later
            // calls return this same panel.
            propertiesEditor = kind.getCreator().createPropertiesEditor();
            propertiesEditor.setAxisDimension(type.getDimension());
        }
        return propertiesEditor;
    }
    
    public String toString() {
        return type.toString();
    }
}
