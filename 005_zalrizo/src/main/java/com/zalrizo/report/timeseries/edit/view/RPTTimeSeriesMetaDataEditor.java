/*
 * Edits time-series meta data by handing its fields meta data to a reusable VFieldsMetaDataEditor.
 * It rebuilds the result from the identifier remembered at edit time, so getEditorComponent must
 * be called before getMetaData.
 */
package com.zalrizo.report.timeseries.edit.view;

import com.zalrizo.report.timeseries.IRPTTimeSeriesMetaData;
import com.zalrizo.report.timeseries.RPTTimeSeriesMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.view.metadata.IMetaDataEditor;
import com.zalrizo.view.metadata.VFieldsMetaDataEditor;

import java.awt.Component;

public class RPTTimeSeriesMetaDataEditor implements IMetaDataEditor {

	private VFieldsMetaDataEditor fieldsEditor;
	private Object identifier;
	
	public Class getMetaDataClass() {
		return IRPTTimeSeriesMetaData.class;
	}

	public Component getEditorComponent(IMetaData metaData) {
		// The fields editor is created on first use and reused for every later meta data.
		if (fieldsEditor==null)	fieldsEditor = new VFieldsMetaDataEditor();
		// Kept so getMetaData can rebuild the meta data under the same identifier.
		identifier = metaData.getIdentifier();
		fieldsEditor.setFieldsMetaData(((IRPTTimeSeriesMetaData)metaData).getFieldsMetaData());
		return fieldsEditor;
	}

	public IMetaData getMetaData() {
		// Builds a new meta data object from the edited fields instead of changing the one passed
		// in.
		return new RPTTimeSeriesMetaData(identifier, fieldsEditor.getFieldsMetaData());
	}
}
