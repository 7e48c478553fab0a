package com.zalrizo.view.chart.format.rules;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.format.ChartFormatRuleStructureException;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;

import java.util.Arrays;

/**
 * abstract base class for format rule specification
 */
public abstract class AbstractChartFormatRuleSpec implements IChartFormatRuleSpec {
    /**
     * point meta data this spec bound to
     */
    private IChartPointMetaData chartPointMetaData;

    // returns point meta data this spec is bound to
    public IChartPointMetaData getChartPointMetaData() {
        return chartPointMetaData;
    }

    // helper method - return array of table field identifier
    public abstract Object[] getFieldIdentifiers();

    // @see IChartFormatRuleSpec.setChartPointMetaData(IChartPointMetaData)
    public void setChartPointMetaData(IChartPointMetaData metaData) {
        this.chartPointMetaData = metaData;
    }

    // @see IChartFormatRuleSpec.checkStructure()
    public void checkStructure() throws ChartFormatRuleStructureException {
        Object[] fieldIdentifiers = getFieldIdentifiers();
        // Checking is skipped when no meta data is bound or there are no field identifiers;
        // otherwise every identifier must be among the meta data's field ids.
        if (chartPointMetaData != null && fieldIdentifiers != null) {
            Object[] invalid = UtilityFunctions.excludeFromArray(fieldIdentifiers, chartPointMetaData.getFieldsMetaData().getAllFieldIds());
            if (invalid.length > 0)
                throw new ChartFormatRuleStructureException("Unavailable fields are: " + Arrays.asList(invalid));
        }
    }

    // @see IChartFormatRuleSpec.isDefaultSpec()
    public boolean isDefaultSpec() {
        return false;
    }

    // @see Object.clone()
    public Object clone() {
        try {
            // Shallow copy: the bound meta data and other references are shared with the clone.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Turns the checked exception into an unchecked error, so subclasses can call
            // super.clone() without a throws clause.
            throw new InternalError();
        }
    }
}
