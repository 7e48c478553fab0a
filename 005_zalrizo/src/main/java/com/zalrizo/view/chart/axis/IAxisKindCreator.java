/*
 * Declares a factory for the panel that edits an axis kind's properties.
 */
package com.zalrizo.view.chart.axis;

import com.zalrizo.view.chart.axis.edit.VAxisPropertiesEditPanel;

public interface IAxisKindCreator {

    public abstract VAxisPropertiesEditPanel createPropertiesEditor();
}
