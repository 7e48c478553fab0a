/*
 * Turns an older chart view specification into a table view specification whose only sub-view is a
 * chart presentation. The convert method keeps the view name, the chart meta data identifier and
 * the source report references. The chartSpecToChartSettings method rebuilds the chart settings
 * from the old coordinate and label calculators.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.chart.IRPTLabelCalculatorParameters;
import com.zalrizo.report.chart.view.RPTChartViewSpec;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.view.chart.format.ChartFormatSpec;

public class RPTTableAndChartToMDITableViewConverter
{
    /**
     * Converts {@link RPTChartViewSpec} to instance of {@link RPTTableViewSpec}.
     * 
     * @param oldChartViewSpec
     *            old chart view specification
     * @return {@link RPTTableViewSpec} with <code>RPTChartSettings</code>
     *         presentation
     */
    public static RPTTableViewSpec convert(RPTChartViewSpec oldChartViewSpec)
    {
        // The sub-view container is built around a one-element array, so the new view starts with
        // exactly one presentation.
        return new RPTTableViewSpec(oldChartViewSpec.getViewName(), oldChartViewSpec.getChartElementSpec()
                .getChartMetaDataIdentifier(), new RPTTableSubViewContainerSettings(
                new IRPTTableSubViewSettings[] { chartSpecToChartSettings(oldChartViewSpec) }), oldChartViewSpec
                .getSourceReportReferences());
    }

    /**
     * Returns {@link RPTTableSubViewChartSettings} instance configured
     * according to old <code>RPTChartViewSpec</code>
     * 
     * @param oldChartViewSpec
     *            old <code>RPTChartViewSpec</code>
     * @return presentation settings
     */
    protected static RPTTableSubViewChartSettings chartSpecToChartSettings(RPTChartViewSpec oldChartViewSpec)
    {
        // Reads the "fieldId" parameter of each coordinate calculator in order; with two
        // coordinates, the result is a two-element array of those values.
        int coordCnt = oldChartViewSpec.getChartElementSpec().getCoordinateCount();
        Object[] coordinateFields = new Object[coordCnt];
        for (int i = 0; i != coordCnt; i++)
        {
            coordinateFields[i] = oldChartViewSpec.getChartElementSpec().getCoordinateCalculatorParametersAt(i)
                    .getParameterValue("fieldId");
        }
        IRPTLabelCalculatorParameters labelParams = oldChartViewSpec.getChartElementSpec()
                .getLabelCalculatorParameters();
        // The template string stays null when the old spec has no label calculator parameters or
        // no "templateString" value.
        Object oldTemplateString = labelParams != null ? labelParams.getParameterValue("templateString") : null;
        String templateString = oldTemplateString != null ? oldTemplateString.toString() : null;

        RPTChartDataInfo info = new RPTChartDataInfo(coordinateFields, templateString);
        // The new presentation is named "Chart" and reuses the old chart properties, format rules
        // and sorting condition, with fresh default tab settings.
        RPTTableSubViewChartSettings chartSettings = new RPTTableSubViewChartSettings("Chart", info,
                oldChartViewSpec.getChartProperties(), new ChartFormatSpec(oldChartViewSpec.getFormatRuleSpec()),
                oldChartViewSpec.getSortingCondition(), null, new RPTTabSettings());

        return chartSettings;
    }
}
