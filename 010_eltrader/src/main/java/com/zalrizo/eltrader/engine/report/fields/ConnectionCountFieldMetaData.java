package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.report.tree.fields.RPTTreeFieldMetaData;

/**
 * Meta data for connection count report field
 *
 */
public class ConnectionCountFieldMetaData extends RPTTreeFieldMetaData {

    /**
     * State text counted by ConnectionCountField; if it is left null, every child connection is
     * counted.
     */
    private String countedValue_;

    /**
     * Set countedValue_ to the value specified in the configuration file.
     * 
     * @param countedValue
     *            countedValue_ from the configuration file
     */
    public void setCountedValue(String countedValue) {

        countedValue_ = countedValue;
    }

    /**
     * Returns countedValue_
     * 
     * @return countedValue_
     */
    public String getCountedValue() {

        return countedValue_;
    }
}
