package com.zalrizo.report.permissions.fieldprocessor;

import com.zalrizo.util.SelectedValues;

/**
 * <p>Description: Selected values among all valid values of field processors</p>
 */
public class RPTFieldProcessorValidValues extends SelectedValues {

    /**
     * Constructor
     * @param values selected values
     */
    public RPTFieldProcessorValidValues(String[] values) {
        // The full set comes from RPTUniformFieldProcessorPermission's static configuration; the
        // given values are the selected ones.
        super(RPTUniformFieldProcessorPermission.getAllValidValues(), values);
    }

}
