/*
 * Calculates a moving average of the latest N values of another record field; the field name and N
 * come from RDRecentAvgFieldMetaData. createCalculationHelper supplies an RDNumericValueListHelper
 * sized to N, and getNumericValue casts the helper it receives to that type. Each call reads the
 * source field, pushes a changed value into the helper and updates the stored average in constant
 * time.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.IRDRecordContext;
import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.recorddata.RDInternalRecord;
import com.zalrizo.util.GlobalSystem;

/**
 * RDRecentAvgField is used to calculate recent average
 * of some values.
 * (the count of averaged values is set in the field meta data).
 */
public class RDRecentAvgField extends RDFieldBase {

    public RDRecentAvgField(RDFieldMetaData metaData)
    {
        super(metaData);
    }

    // implements IRDField
    public double getNumericValue(RDInternalRecord record, IRDFieldCalculationHelper helper)
    {
        try {
            RDNumericValueListHelper h = (RDNumericValueListHelper)helper;

            // The source field's index is looked up through the record context once and cached in
            // this field object for later calls.
            if (fieldToAvgIndex_ == -1) {
                IRDRecordContext context = record.getContext();
                fieldToAvgIndex_ = context.getFieldIndex(context.getFieldTag(((RDRecentAvgFieldMetaData)metaData_).getFieldToAvg()));
            }

            if (((RDRecentAvgFieldMetaData)metaData_).getNumOfRecentValuesToAvg() <= 0) {
                return 0.0;
            }

            double newValue = record.getNumericFieldValueAt(fieldToAvgIndex_);
            double avgValue = h.getAvgValue();
            // A value bit-identical to the newest stored one is not counted again, and the stored
            // average is returned; comparing bits also makes NaN equal NaN.
            if (Double.doubleToLongBits(h.getNewestValue()) != Double.doubleToLongBits(newValue)) {
                // Multiplying by the list size recovers the sum of stored values; when the list is
                // full, the oldest is taken out because addValue overwrites it. With N = 3 and
                // values 2, 4, 6 (average 4), a new 8 gives 12 - 2 + 8 = 18, divided by 3 is 6.
                avgValue *= h.getListSize();
                if (h.getListSize() == ((RDRecentAvgFieldMetaData)metaData_).getNumOfRecentValuesToAvg()) {
                    avgValue -= h.getOldestValue();
                }
                avgValue += newValue;
                h.addValue(newValue);
                avgValue /= h.getListSize();
                h.setAvgValue(avgValue);
            }
            return avgValue;
        } catch (Throwable ex) {
            // Any failure, such as a helper of another type, is logged and yields NaN.
            GlobalSystem.getLogFacility().error().write(ex);
            return Double.NaN;
        }
    }

    public Object[] getDependencies()
    {
        // The averaged field is the only dependency, so the calculation order places it before
        // this field.
        return new Object[] {((RDRecentAvgFieldMetaData)metaData_).getFieldToAvg()};
    }

    public IRDFieldCalculationHelper createCalculationHelper()
    {
        return new RDNumericValueListHelper(((RDRecentAvgFieldMetaData)metaData_).getNumOfRecentValuesToAvg());
    }

    // index of the averaged field in the record;
    // resolved on the first getNumericValue call, -1 until then
    private int fieldToAvgIndex_ = -1;
}
