/*
 * Declares one accessor through which implementers hand out an IFieldsMetaData object.
 */
package com.zalrizo.view.table.autofilter;

import com.zalrizo.util.IFieldsMetaData;

public interface IAutoFilterHelper {

    IFieldsMetaData getFieldsMetadata();
}
