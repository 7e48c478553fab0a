package com.zalrizo.recorddata;

import java.util.Arrays;

/**
 * Keeps a second set of flags that copyUpdatedFields does not clear; they are cleared only by
 * clearUpdateFlags.
 */
public class RDInternalRecordForDelayedUpdating extends RDInternalRecord {

    protected void createFieldChecker()
    {
        fieldChecker_ = new RDRecordFieldChecker(new FlagContainer(extraNumericFlags_, extraStringFlags_));
    }

    public void initialize(int contextIndex_, IRDRecordContext context) 
    {
        // Allocated before super.initialize, which calls createFieldChecker; the checker wraps
        // these arrays.
        extraStringFlags_ = new boolean[context.getStringFieldCount()];
        extraNumericFlags_ = new boolean[context.getNumericFieldCount()];
        super.initialize(contextIndex_, context);
    }

    protected void onFieldSet(int fieldIndex, boolean isNumeric) 
    {
        if (isNumeric) 
        {
            // Sets the extra flag as well as the base flag set in super.onFieldSet.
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
