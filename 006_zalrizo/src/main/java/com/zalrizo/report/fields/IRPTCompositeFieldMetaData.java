/*
 * Extends field metadata with the inner fields' metadata, a helper, and the objects that helper
 * depends on.
 */
package com.zalrizo.report.fields;

import com.zalrizo.util.IFieldsMetaData;

/**
 * Metadata of a field whose value packs the values of inner fields.
 */
public interface IRPTCompositeFieldMetaData extends IRPTFieldMetaData {
	public IFieldsMetaData getInnerFieldsMetaData();

	public IRPTCompositeFieldHelper getHelper();

	public Object[] getHelperDependencies();
}
