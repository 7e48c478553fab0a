package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.recorddata.RDInternalRecord;

/**
 * This RecordData field is used and intended for
 * persistent derived field calculation
 * [the calculated value of such fields is stored in DB].
 */
public abstract class RDPersistentField extends RDFieldBase
{
    public RDPersistentField(RDFieldMetaData metaData)
    {
        super(metaData);
    }

    // implement RDFieldBase
    // returns NO_FIELD_DEPENDENCIES,
    // as persistent fields should depend on NO fields!
    public Object[] getDependencies() {
        // No dependencies puts these fields in the first calculation group.
        return NO_FIELD_DEPENDENCIES;
    }

    // Implementation of RDFieldBase.
    public final double getNumericValue(RDInternalRecord record, IRDFieldCalculationHelper helper)
    {
        // The value is truncated to int before saving (NaN becomes 0). helper must be an
        // RDPersistentValueHelper, or the cast throws.
        double result = getNumericValueImpl(record, helper);
        ((RDPersistentValueHelper)helper).saveIntToDB((int)result);
        return result;
    }



    ///////////////////////////////////////////////////////////////////////////////////
    // private methods declaration
    ///////////////////////////////////////////////////////////////////////////////////
    // Implementation part for RDPersistentField
    // Final evaluated value of the field is automatically
    // stored in DB.
    protected abstract double getNumericValueImpl(RDInternalRecord record,
        IRDFieldCalculationHelper helper);
}
