/*
 * Collects statistics for a table element: the record count, a numeric/string field tally taken
 * from the spec, and per-field calculation times. Each override extends the base class text by
 * prepending or appending its own part, and field timings are shown only in extended time
 * statistics mode.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.util.fields.RPTFieldCalculationStats;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;

/**
 * Statistics collector for RPTTable elements.
 */

public class RPTTableElementStats extends RPTDefaultElementStats {

    final static int TIME_STATS_MAX_FIELD_COUNT = 10;

    private int recordCount_;

    private RPTFieldCalculationStats fieldCalculationStats_;

    public RPTTableElementStats() {
        recordCount_ = 0;
        // Built through an overridable factory method so a subclass can supply its own timing
        // collector; the override runs before the subclass's own fields are initialized.
        fieldCalculationStats_ = createFieldCalculationStats();
    }

    protected RPTFieldCalculationStats createFieldCalculationStats() {
        return new RPTFieldCalculationStats();
    }

    protected void addFieldCalculatingTime(String fieldName, long time) {
        // Times are dropped unless statistics collection is on.
        if (shouldCollectStatistics()) {
            fieldCalculationStats_.addFieldCalculationTime(fieldName, time);
        }
    }

    protected void addInfoFromSpec(RPTTableElementSpec spec) {
        int nNum = 0;
        int nStr = 0;
        IFieldsMetaData metaData = spec.getTableMetaData().getFieldsMetaData();
        Object[] fieldIds = spec.getFieldIdentifiers();
        for (int i = 0; i < fieldIds.length; i++) {
            // A field counts as numeric if its metadata type can be represented as a number,
            // otherwise as string; three fields with two numeric types give "Number of numeric
            // fields: 2" and "Number of string fields: 1".
            if (Value.canHaveNumericRepresentation(
                    metaData.getFieldMetaDataById(fieldIds[i]).getType())) {
                ++nNum;
            } else {
                ++nStr;
            }
        }
        StringBuffer buf = new StringBuffer();
        buf.append("Number of numeric fields: ");
        buf.append(nNum).append('\n');
            
        buf.append("Number of string fields: ");
        buf.append(nStr);

        setAdditionalInfo(buf.toString());
    }

    protected void setRecordCount(int count) {
        recordCount_ = count;
    }

    protected String getAdditionalInfo() {
        return "\nNumber of records: " 
                + recordCount_ + super.getAdditionalInfo();
    }

    protected void resetTimeStatistics() {
        super.resetTimeStatistics();
        fieldCalculationStats_.reset();
    }
    
    protected String getTimeStatisticsInfo() {

        return (isExtendedTimeStatsMode())
                ? super.getTimeStatisticsInfo() 
                        + fieldCalculationStats_.getTimeStatisticsInfo()
                : super.getTimeStatisticsInfo();
    }
}
