package com.zalrizo.report.view.util.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.util.fields.RPTFieldException;
import com.zalrizo.util.IFieldsMetaData;

/**
 * Implementations of this class can be used for checking correctness of the field settings.
 */
public interface IRPTFieldsValidator {
    /**
     * This method is called once before a set of field checks.
     */
    public void initialize(IFieldsMetaData fieldsMetaData);

    /**
     * This method is called to check whether the field settings are correct
     */
    public void checkField(Object fieldId) throws RPTFieldException, RPTMetaDataException;
}
