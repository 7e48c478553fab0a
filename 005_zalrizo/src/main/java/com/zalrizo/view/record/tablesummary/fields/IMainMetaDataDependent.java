/*
 * Implemented by objects that accept an IFieldMetaData through setMainFieldMetaData.
 */
package com.zalrizo.view.record.tablesummary.fields;

import com.zalrizo.util.IFieldMetaData;

public interface IMainMetaDataDependent {
	void setMainFieldMetaData(IFieldMetaData data);
}
