/*
 * Adapts the compare-to rule to the generic editor flow by passing each operation to a
 * VCompareToChartFormatRuleSpecEditorPanel held as the base class's editor component. In
 * getEditorComponent the base class creates the panel if needed, then calls initialize with the
 * meta data and then setFormatRuleSpec, so the panel has its meta data before it receives a spec.
 */
package com.zalrizo.view.chart.format.rules.compareto;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpecEditor;

import java.awt.Color;
import java.awt.Component;

/**
 * format rule editor for "compare to" rule
 */
public class CompareToChartFormatRuleSpecEditor extends AbstractChartFormatRuleSpecEditor {

    // @see AbstractChartFormatRuleSpecEditor.setFormatRuleSpec(IChartFormatRuleSpec)
    public void setFormatRuleSpec(IChartFormatRuleSpec spec) {
        // A null spec is accepted and clears the panel; any other type is rejected before the
        // panel is touched.
        if (spec != null && !(spec instanceof CompareToChartFormatRuleSpec))
            throw new IllegalArgumentException("Spec is not an instance of " + CompareToChartFormatRuleSpec.class);

        if (spec != null)
            getCompareToEditorPanel().setFormatRuleSpec((CompareToChartFormatRuleSpec)spec);
        else
            getCompareToEditorPanel().clearData();
    }

    // passes field identifiers to the editor panel
    public void setFieldIdentifiers(Object[] fieldIds) {
        getCompareToEditorPanel().setFieldIdentifiers(fieldIds);
    }

    // @see AbstractChartFormatRuleSpecEditor.createEditorComponent()
    protected Component createEditorComponent() {
        // Runs in the base constructor when on-demand creation is off, otherwise on the first
        // getEditorComponent call.
        return new VCompareToChartFormatRuleSpecEditorPanel();
    }

    // @see IChartFormatRuleSpecEditor.getIdentifier()
    public Object getIdentifier() {
        return "Compare To";
    }

    // @see IChartFormatRuleSpecEditor.getFormatRuleSpec()
    public IChartFormatRuleSpec getFormatRuleSpec() {
        return getCompareToEditorPanel().getFormatRuleSpec();
    }

    // common helper
    protected VCompareToChartFormatRuleSpecEditorPanel getCompareToEditorPanel() {
        // Returns null until the component has been created, so with on-demand creation calls made
        // before getEditorComponent find no panel.
        return (VCompareToChartFormatRuleSpecEditorPanel) editorComponent_;
    }

    // @see AbstractChartFormatRuleSpecEditor.initialize(IChartPointMetaData)
    protected void initialize(IChartPointMetaData metaData) {
        getCompareToEditorPanel().setChartPointMetaData(metaData);
    }

    // @see AbstractChartFormatRuleSpecEditor.createDefaultChartFormatRuleSpec(Object)
    protected IChartFormatRuleSpec createDefaultChartFormatRuleSpec(Object fieldId) {
        // Uses the five-argument constructor, so the spec's default flag stays false; all three
        // colors start black, matching the table model's default color.
        return new CompareToChartFormatRuleSpec(fieldId, new Value(Value.typeAlphaNumeric), Color.black, Color.black, Color.black);
    }
}
