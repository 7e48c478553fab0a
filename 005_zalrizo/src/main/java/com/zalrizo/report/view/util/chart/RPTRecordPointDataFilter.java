/*
 * Decides which chart points pass a row filter, extending the default point filter with a path for
 * points backed by report records. For a record point, the expression is checked against its
 * record through a field value filler that is made on first use and then reused. Other points go
 * to the base evaluation. The newInstance factories can return null, so callers must handle a null
 * filter.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.report.util.RPTCompositeFieldValueFiller;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.view.chart.model.DefaultPointDataFilter;
import com.zalrizo.view.chart.model.IPointData;

public class RPTRecordPointDataFilter extends DefaultPointDataFilter
{
    private IRPTRecordFieldValueFiller<IRPTRecord> recordFieldValueFiller;

    protected RPTRecordPointDataFilter(IRowFilter filterExpression, boolean filterOutEmptyRows, IRPTChartDataInfo dataInfo)
    {
        super(filterExpression, filterOutEmptyRows, dataInfo);
    }

    protected boolean evaluateExpression(IPointData pointData)
    {
        if(pointData instanceof IRPTRecordPointData)
        {
            // Built on first use from the filter's field metadata and kept for later calls.
            if(recordFieldValueFiller == null)
            {
                recordFieldValueFiller = new RPTCompositeFieldValueFiller(new RPTRecordFieldValueFiller(), filterExpression_.getFieldsMetaData());
            }

            // Evaluation goes through checkWithErrorReporting, fed by the filler's view of the
            // point's record.
            return filterExpression_.checkWithErrorReporting(recordFieldValueFiller.getInstance(((IRPTRecordPointData) pointData).getRecord()));
        }

        return super.evaluateExpression(pointData);
    }

    public static IItemFilter<IPointData> newInstance(IRowFilter filterExpression, boolean filterOutEmptyRows, IRPTChartDataInfo dataInfo)
    {
        // Returns null only when empty-row filtering is off or there is no data info, and the
        // expression is also missing or empty. For example, filterOutEmptyRows true with data info
        // builds a filter even without an expression.
        if(!filterOutEmptyRows || dataInfo == null)
        {
            if(filterExpression == null || filterExpression.isEmpty())
            {
                return null;
            }
        }

        return new RPTRecordPointDataFilter(filterExpression, filterOutEmptyRows, dataInfo);
    }

    public static IItemFilter<IPointData> newInstance(IRPTCompositeFilterInfo filterInfo, IRPTChartDataInfo dataInfo)
    {
        // filterInfo must be non-null; its composite filter and empty-row flag feed the overload
        // above.
        return newInstance(filterInfo.getCompositeFilter(), filterInfo.isFilterOutEmptyRows(), dataInfo);
    }
}
