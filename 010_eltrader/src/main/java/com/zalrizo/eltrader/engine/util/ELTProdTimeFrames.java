/*
 * Builds production time frames from the "productionTimeInterval" attribute of XML data.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

/*
 * Time frames for production mode.
 */

public class ELTProdTimeFrames extends ELTTimeFrames
{
    private static final String PROD_TIME_PARAMETER = "productionTimeInterval";

    /**
     * Returns null when the attribute is absent or reading it throws; a malformed value still
     * yields an object, but one with no frames, because the `ELTTimeFrames` constructor handles
     * its own parse errors.
     */
    public static ELTTimeFrames readTimeFramesFromXML( XMLData data )
    {
        ELTTimeFrames frames = null;

        try
        {
            String param = data.getAttributeStringValue(PROD_TIME_PARAMETER, null);

            if (param != null)
                frames = new ELTTimeFrames(param);
        }
        catch ( Exception ex )
        {
            GlobalSystem.getLogFacility().error().write("Exception during getting time frame from XML: " +
                                                        ex);
        }
        
        return frames;   
    }

}
