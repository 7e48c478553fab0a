/*
 * Reports chart view configurations that fail structural checks, each problem identified by an
 * error code string set on the base exception. The static factories give one instance per known
 * case: too few fields for a plot chart, invalid series styles for a combo chart, no weight field,
 * or an undefined tree map structure. The two-argument constructor also wraps an underlying
 * exception, as RPTChartInfo does with a null code.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.view.RPTViewStructureException;

public class RPTChartViewStructureException extends RPTViewStructureException
{
    private static final long serialVersionUID = 1L;

    protected static final String NOT_ENOUGH_FIELDS_FOR_PLOT = "NotEnoughFieldsForPlot";
    protected static final String INVALID_SERIESES_STYLES_FOR_COMBO = "InvalidSeriesesStylesForCombo";
    protected static final String NO_WEIGHT_FIELD_SPECIFIED = "NoWeightFieldSpecified";
    protected static final String UNDEFINED_TREEMAP_STRUCTURE = "UndefinedTreeMapStructure";

    /**
     * Leaves the error code unset.
     */
    public RPTChartViewStructureException()
    {
    }

    public RPTChartViewStructureException(String errorCode)
    {
        setErrorCode(errorCode);
    }

    public RPTChartViewStructureException(String errorCode, Throwable wrappedExcept)
    {
        super(wrappedExcept);
        setErrorCode(errorCode);
    }

    public static RPTChartViewStructureException createNotEnoughFieldsForPlotChart()
    {
        return new RPTChartViewStructureException(NOT_ENOUGH_FIELDS_FOR_PLOT);
    }

    public static RPTChartViewStructureException createInvalidSeriesesStylesForCombo()
    {
        return new RPTChartViewStructureException(INVALID_SERIESES_STYLES_FOR_COMBO);
    }

    public static RPTChartViewStructureException createNoWeightFieldSpecified()
    {
        return new RPTChartViewStructureException(NO_WEIGHT_FIELD_SPECIFIED);
    }

    public static RPTChartViewStructureException createUndefinedTreeMapStructure()
    {
        return new RPTChartViewStructureException(UNDEFINED_TREEMAP_STRUCTURE);
    }
}
