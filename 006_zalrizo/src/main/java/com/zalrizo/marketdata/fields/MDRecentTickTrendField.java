package com.zalrizo.marketdata.fields;

import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.recorddata.IRDRecordContext;
import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.recorddata.RDInternalRecord;
import com.zalrizo.recorddata.fields.IRDFieldCalculationHelper;
import com.zalrizo.recorddata.fields.RDFieldBase;

import java.util.Arrays;

/**
 * Calculated field holding the directions of the most recent ticks
 * ('+' up, '-' down, '?' unknown), oldest first.
 */
public class MDRecentTickTrendField
    extends  RDFieldBase
{
    /**
     * The value is recomputed when LastPx changes.
     */
    private static final Object[] DEPENDENCIES = { "LastPx" };

    /**
     * Both indexes are resolved on first use and reused for every record this field instance sees;
     * -1 means not yet resolved.
     */
    private int ownIndex_ = -1;
    private int tickUpDownIndex_ = -1;
    
    public MDRecentTickTrendField(
        RDFieldMetaData metaData)
    {
        super(metaData);
    }

    @Override
    public String getStringValue(
        RDInternalRecord        record,
        IRDFieldCalculationHelper ignored)
    {
        int numOfTicks = getNumOfRecentValuesToTrack();

        // A non-positive configured count, including an unparsable one, produces no value.
        if (numOfTicks <= 0) return null;
        
        if (ownIndex_ < 0) {
            IRDRecordContext ctx = (IRDRecordContext)record.getRecordContext();
            ownIndex_ = ctx.getFieldIndex(MDDefs.RDFIELD_RECENT_TICK_TREND);
            tickUpDownIndex_ = ctx.getFieldIndex(MDDefs.RDFIELD_TICK_UP_DOWN);
        }

        String oldValue = record.getStringFieldValueAt(ownIndex_);
        
        char charArray[] = new char[numOfTicks]; 
        Arrays.fill(charArray, ' ');
        // A stored value of any other length, such as none yet or an older count, is dropped and
        // the history restarts blank. E.g. with 3, "+-+" becomes "-+" plus the new tick.
        if ((oldValue != null) && (oldValue.length() == numOfTicks)) {
            for (int i = 0; i < numOfTicks-1; i++) { // shift all ticks one to the front
                charArray[i] = oldValue.charAt(i+1);  
            }
        }

        // Stock ticker might not have ticking indicator while option ones should always have it
        charArray[charArray.length - 1] =
            (tickUpDownIndex_ >= 0) ?
            ((record.getNumericFieldValueAt(tickUpDownIndex_) == 1.0) ? '+' : '-') : '?';
        
        return new String(charArray);
    }

    /**
     * Retrieve the list of fields or calculated fields that,
     * if changed, are likely to affect the value of this field.
     */
    public Object[] getDependencies()
    {
        return DEPENDENCIES;
    }
    
    private int getNumOfRecentValuesToTrack()
    {
        return ((MDRecentTickTrendFieldMetaData)getFieldMetaData()).getNumOfRecentValuesToTrack();
    }
}
