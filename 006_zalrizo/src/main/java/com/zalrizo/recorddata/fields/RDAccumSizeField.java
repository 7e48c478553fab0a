/*
 * Derives a record's accumulated size as the original accumulated size minus the block accumulated
 * size. The block value counts only when that field is in the record's context and finite;
 * otherwise it counts as 0. For example, an original of 1000 with a block of 300 gives 700, while
 * a NaN block gives 1000. Any exception is logged and yields NaN.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.recorddata.RDInternalRecord;
import com.zalrizo.util.GlobalSystem;

public class RDAccumSizeField extends RDFieldBase
{
	public
	RDAccumSizeField(RDFieldMetaData metaData)
	{
		super(metaData);
	}

    
	@Override
    public double
    getNumericValue(RDInternalRecord record, IRDFieldCalculationHelper helper)
	{
        try
        {           
            // The original value is not screened, so a NaN original yields a NaN result.
            double orig = record.getDoubleFieldValue(MDDefs.RDFIELD_ACCUM_SIZE_ORIG);
            double block = 0;
        
            if(record.isFieldInContext(MDDefs.RDFIELD_BLOCK_ACCUM_SIZE))
            {
                block = record.getDoubleFieldValue(MDDefs.RDFIELD_BLOCK_ACCUM_SIZE);
                // Infinite or NaN block values drop to 0 so they cannot wipe out the result.
                if(Double.isInfinite(block) || Double.isNaN(block))
                    block = 0.0;
            }
            
            double val = orig - block;
            BlockAccumSizeLogger.write("RDAccumSizeField#getNumericValue(" + record.getName() + ") returns " + val);
            return val;
        }
        catch (Throwable ex) 
        {
            GlobalSystem.getLogFacility().error().write(ex); 
            return Double.NaN;
        }
    }
    
    
	@Override
	public Object[]
	getDependencies()
	{
        // The dependencies are field names given as strings, not tags.
        return new Object[]{"AccumSizeOrig", "BlockAccumSize"};
    }

    
    public static class BlockAccumSizeLogger 
    {
        private static final String LOG_BLOCK_ACCUM_SIZE_PARAMETER = "logBlockAccumSize";
    
        /**
         * Boolean.getBoolean is true only when the system property equals "true", ignoring case.
         * It is read once when the class loads, so later changes to the property have no effect.
         */
        private static boolean On_ = Boolean.getBoolean(LOG_BLOCK_ACCUM_SIZE_PARAMETER);

        public static void write(String info) 
        {
            if(On_)
                GlobalSystem.getLogFacility().debug().write(info);
        }
    
    }
}
