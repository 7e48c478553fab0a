/*
 * Adapts the expression editor panel to the format rule spec editor contract. The panel is created
 * by createEditorComponent, receives the point metadata in initialize, and does the actual loading
 * and building of specs.
 */
package com.zalrizo.view.chart.format.rules.expression;

import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpecEditor;

import java.awt.Component;

public class ExpressionChartFormatRuleSpecEditor extends AbstractChartFormatRuleSpecEditor {

    /**
     * Null clears the panel, while a spec of any other type raises IllegalArgumentException before
     * the panel is touched.
     */
    public void setFormatRuleSpec(IChartFormatRuleSpec spec) {
        if (spec != null && !(spec instanceof ExpressionChartFormatRuleSpec)) {
            throw new IllegalArgumentException("Spec is not an instance of " + ExpressionChartFormatRuleSpec.class);
        }
        if (spec != null) {
            getExpressionEditorPanel().setFormatRuleSpec((ExpressionChartFormatRuleSpec) spec);
        } else {
            getExpressionEditorPanel().clearData();
        }
    }

    public Object getIdentifier() {
        return "Expression";
    }

    public IChartFormatRuleSpec getFormatRuleSpec() {
        return getExpressionEditorPanel().getFormatRuleSpec();
    }

    protected void initialize(IChartPointMetaData pointMetaData) {
        getExpressionEditorPanel().setChartPointMetaData(pointMetaData);
    }
    
    /**
     * Casts the inherited editor component, which this class creates as a
     * VExpressionChartFormatRuleSpecEditorPanel.
     */
    protected VExpressionChartFormatRuleSpecEditorPanel getExpressionEditorPanel() {
        return (VExpressionChartFormatRuleSpecEditorPanel) editorComponent_;
    }

    protected Component createEditorComponent() {
        return new VExpressionChartFormatRuleSpecEditorPanel();
    }

    

}
