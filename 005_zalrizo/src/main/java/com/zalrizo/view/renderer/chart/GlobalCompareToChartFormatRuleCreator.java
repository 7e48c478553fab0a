/*
 * A compare-to chart format rule creator whose editor panel hides the panel held in
 * propertyPanel_. It does this by replacing the spec editor that the base creator would build with
 * one that creates an anonymous subclass of the compare-to editor panel.
 */
package com.zalrizo.view.renderer.chart;

import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.rules.compareto.VCompareToChartFormatRuleSpecEditorPanel;
import com.zalrizo.view.chart.format.rules.compareto.xml.CompareToChartFormatRuleCreator;

import java.awt.Component;

/**
 * Global(not specific for selection) for "Compare to" rule of chart format
 */
public class GlobalCompareToChartFormatRuleCreator extends CompareToChartFormatRuleCreator {

    protected IChartFormatRuleSpecEditor createFormatRuleSpecEditor() {
        return new CompareToChartFormatRuleSpecEditor() {

            protected Component createEditorComponent() {
                return new VCompareToChartFormatRuleSpecEditorPanel() {

                    private static final long serialVersionUID = 1L;

                    // super.prepare() runs first so that the hide is applied after the base setup
                    // of the panel and is not undone by it.
                    protected void prepare() {
                        super.prepare();
                        this.propertyPanel_.setVisible(false);
                    }
                };
            };
        };
    }

}
