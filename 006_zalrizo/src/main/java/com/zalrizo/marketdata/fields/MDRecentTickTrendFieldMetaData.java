/*
 * Metadata holding how many recent ticks the trend field tracks, parsed from a configuration
 * string.
 */
package com.zalrizo.marketdata.fields;

import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.util.GlobalSystem;

public class MDRecentTickTrendFieldMetaData
    extends RDFieldMetaData
{
    private int numOfTicks_;
        
    public void setNumOfRecentValuesToTrack(
        String  numOfRecentTicks)
    {
        try {
            numOfTicks_ = Integer.parseInt(numOfRecentTicks);
        }
        catch (Throwable t) {
            GlobalSystem.getLogFacility().error().write("numOfRecentValuesToTrack attribute is not valid", t);
        }
        // A parse failure leaves the prior value, 0 if never set, so this check also logs in that
        // case.
        if (numOfTicks_ <= 0) {
            GlobalSystem.getLogFacility().error().write("numOfRecentValuesToTrack attribute must be positive");
        }
    }

    public int getNumOfRecentValuesToTrack()
    {
        return numOfTicks_;
    }

}
