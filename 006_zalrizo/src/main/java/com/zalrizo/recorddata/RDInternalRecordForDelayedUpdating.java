/*
 * Keeps a second pair of change-flag arrays that onFieldSet raises together with the inherited
 * flags. copyUpdatedFields does not clear them, so the field checker, which wraps these extra
 * arrays, still reports a change after the inherited flags have been consumed. Only
 * clearUpdateFlags and resetFieldChecker clear them.
 */
package com.zalrizo.recorddata;

import java.util.Arrays;

public class RDInternalRecordForDelayedUpdating extends RDInternalRecord {

    protected void createFieldChecker()
    {
        fieldChecker_ = new RDRecordFieldChecker(new FlagContainer(extraNumericFlags_, extraStringFlags_));
    }

    /**
     * The extra flags are copied too, and the clone's checker wraps its own copies.
     */
    public Object clone()
    {
        RDInternalRecordForDelayedUpdating obj = (RDInternalRecordForDelayedUpdating)super.clone();
        // super.clone already built a checker over extra arrays still shared with the original, so
        // the arrays are copied and the checker is built again.
        if (fieldChecker_ != null)
        {
            obj.extraStringFlags_ = extraStringFlags_.clone();
            obj.extraNumericFlags_ = extraNumericFlags_.clone();
            obj.createFieldChecker();
        }
        return obj;
    }

    public void initialize(int contextIndex_, IRDRecordContext context) 
    {
        // Allocated before super.initialize because that call runs createFieldChecker, which would
        // otherwise wrap null arrays and report every field as unchanged.
        extraStringFlags_ = new boolean[context.getStringFieldCount()];
        extraNumericFlags_ = new boolean[context.getNumericFieldCount()];
        super.initialize(contextIndex_, context);
    }

    protected void onFieldSet(int fieldIndex, boolean isNumeric) 
    {
        if (isNumeric) 
        {
            extraNumericFlags_[fieldIndex] = true;
        } 
        else 
        {
            extraStringFlags_[fieldIndex] = true;
        }
        super.onFieldSet(fieldIndex, isNumeric);
    }

    protected void clearUpdateFlags()
    {
        super.clearUpdateFlags();
        resetFieldChecker();  //reset extra change flags
    }

    protected void resetFieldChecker()
    {
        Arrays.fill(extraStringFlags_, false);
        Arrays.fill(extraNumericFlags_, false);
    }


    protected boolean[] extraStringFlags_;
    protected boolean[] extraNumericFlags_;
}
