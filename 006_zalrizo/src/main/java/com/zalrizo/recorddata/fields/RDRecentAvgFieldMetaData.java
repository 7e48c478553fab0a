/*
 * Holds the settings of RDRecentAvgField: the name of the field to average and how many recent
 * values to average. The count arrives as text and is stored as a non-negative int.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.util.GlobalSystem;

/**
 * Metadata for the RecordData field RDRecentAvgField.
 */
public class RDRecentAvgFieldMetaData extends RDFieldMetaData {

    ///////////////////////////////////////////////////////////////////////////////////
    // public methods declaration
    ///////////////////////////////////////////////////////////////////////////////////
    // Accessors
    public void setFieldToAvg(String fieldToAvg) {
        fieldToAvg_ = fieldToAvg;
    }
    public void setNumOfRecentValuesToAvg(String numOfRecentValuesToAvg)
    {
        // Text that does not parse, or a negative number, leaves the count at 0 with one logged
        // error; "-3", for example, gives 0. A count of 0 makes RDRecentAvgField return 0.0.
        try {
            numOfRecentValuesToAvg_ = Integer.parseInt(numOfRecentValuesToAvg);
        }
        catch (Throwable ex) {
            // Setting 0 before the sign check keeps a parse failure from being logged a second
            // time.
            numOfRecentValuesToAvg_ = 0;
            GlobalSystem.getLogFacility().error().write(new Object[] {"numOfRecentValuesToAvg attribute is not valid, exception: ", ex});
        }
        if (numOfRecentValuesToAvg_ < 0) {
            numOfRecentValuesToAvg_ = 0;
            GlobalSystem.getLogFacility().error().write("numOfRecentValuesToAvg attribute is not positive");
        }
    }

    public String getFieldToAvg() {
        return fieldToAvg_;
    }
    public int getNumOfRecentValuesToAvg() {
        return numOfRecentValuesToAvg_;
    }

    // implements java.lang.Object
    public java.lang.String toString()
    {
        return "RDRecentAvgFieldMetaData["
            + "fieldToAvg=" + fieldToAvg_
            + ", numOfRecentValuesToAvg=" + numOfRecentValuesToAvg_
            + ", parent: " + super.toString()
            + "]";
    }



    ///////////////////////////////////////////////////////////////////////////////////
    // private data declaration
    ///////////////////////////////////////////////////////////////////////////////////
    protected String fieldToAvg_;
    /**
     * Stays 0 if setNumOfRecentValuesToAvg is never called.
     */
    protected int numOfRecentValuesToAvg_;
}
