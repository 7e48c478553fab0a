package com.zalrizo.view.record.tablesummary.metadata;

import com.zalrizo.util.IFieldMetaData;

/**
 * Adds a human-readable description of how the summary value is computed to the general field
 * metadata.
 */
public interface ISummaryFieldMetaData extends IFieldMetaData {

    /**
     * Return a String describing the process of computing the value(using field type, field list names, field expression).
     * Sample:
     * SUM of field 1
     * EXPRESSION: field1 + field 2 * field 3
     * @return string describing the type of data.
     */
    String getPresentation();
}
