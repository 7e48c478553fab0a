/*
 * An equal-to chart format rule creator whose spec editor uses the nested panel below. That panel
 * hides the panel held in propertyPanel_ after the base preparation.
 */
package com.zalrizo.view.renderer.chart;

import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.rules.equalto.VEqualToChartFormatRuleSpecEditorPanel;
import com.zalrizo.view.chart.format.rules.equalto.xml.EqualToChartFormatRuleCreator;

import java.awt.Component;

public class GlobalEqualToChartFormatRuleCreator extends EqualToChartFormatRuleCreator {

    protected IChartFormatRuleSpecEditor createFormatRuleSpecEditor() {
        return new EqualToChartFormatRuleSpecEditor() {

            protected Component createEditorComponent() {
                return new VGlobalEqualToChartFormatRuleCreator();
            };

        };
    }

    private static class VGlobalEqualToChartFormatRuleCreator extends VEqualToChartFormatRuleSpecEditorPanel {

        private static final long serialVersionUID = 1L;

        protected void prepare() {
            // The base prepare runs before the hide, so the hide is the last change made to the
            // panel.
            super.prepare();
            this.propertyPanel_.setVisible(false);
        };

    }
}
