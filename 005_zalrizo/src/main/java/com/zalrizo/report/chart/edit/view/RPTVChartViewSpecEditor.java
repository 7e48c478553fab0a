/*
 * Connects the chart view spec type to the generic view spec editor framework by handing all real
 * work to one RPTVChartViewSpecEditorPanel. Every method reaches that panel through
 * getEditorComponent and casts it, so each one relies on that call returning the component built
 * by createEditorComponent.
 */
package com.zalrizo.report.chart.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.chart.view.RPTChartViewSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.view.IRPTViewSpec;

import java.awt.Component;

/**
 * A view spec editor for the chart view specification.
 */
public class RPTVChartViewSpecEditor extends RPTAbstractViewSpecEditor {
    public RPTVChartViewSpecEditor() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    public Class getViewSpecClass() {
        return RPTChartViewSpec.class;
    }

    /**
     * {@inheritDoc}
     */
    public Component getEditorComponent(IRPTViewSpec spec, IRPTEditorActivationParameters parameters) {
        // A null spec is let through, and the panel then edits a fresh empty chart spec. Any other
        // view spec type is rejected before the panel is touched.
        if (spec != null && (!(spec instanceof RPTChartViewSpec))) {
            throw new IllegalArgumentException("Specification should be instance of " + getViewSpecClass().getName() + ".");
        }
        RPTVChartViewSpecEditorPanel panel = (RPTVChartViewSpecEditorPanel)getEditorComponent();
        panel.setViewSpec((RPTChartViewSpec)spec);
        return panel;
    }

    /**
     * {@inheritDoc}
     */
    public void updateForReport(IRPTReportSpec spec, IRPTReportReference[] references) {
        ((RPTVChartViewSpecEditorPanel)getEditorComponent()).updateForReport(spec, references);
    }

    /**
     * {@inheritDoc}
     */
    public IRPTViewSpec getViewSpec() {
        // The panel copies its tab contents into the spec before returning it, so the result
        // reflects the current UI state.
        return ((RPTVChartViewSpecEditorPanel)getEditorComponent()).getViewSpec();
    }

    /**
     * {@inheritDoc}
     */
    protected Component createEditorComponent() {
        return new RPTVChartViewSpecEditorPanel();
    }

}
