/*
 * Adapts VMultipleValueStringEditor to the editor-component contract. Values pass through
 * unchanged, and the editor receives the field metadata that defines the allowed values.
 * setValidValues narrows those values by giving the editor a separate metadata object rather than
 * editing the field's own.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.VMultipleValueStringComponentEditor;

public class MultipleValueStringEditorComponent extends SimpleEditorComponent<VMultipleValueStringComponentEditor.VMultipleValueStringEditor> {

	static final String NAME = "Multiple Value String"; //$NON-NLS-1$

	public MultipleValueStringEditorComponent() {
		super();
	}

	@Override
	public void initialize(IFieldMetaData fieldMetaData, IAWTComponentModel editor, IBinding binding, IEditorComponentMetaData createdFrom) {
		super.initialize(fieldMetaData, editor, binding, createdFrom);
		getAWTComponent().setFieldMetaData(fieldMetaData);
	}

	@Override
	public String getEditorComponentName() {
		return NAME;
	}

	@Override
	public void setValue(Value value) {
		getAWTComponent().setValue(value);
	}

	@Override
	public void setValidValues(String[] validValues) {
		// The temporary metadata is the clone() of a BaseFieldMetaData, or else a new
		// BaseFieldMetaData with the same identifier and type. Its value infos are cleared and
		// refilled with the given values, each described by the original field metadata.
		if (validValues != null) {
			IEditableFieldMetaData tempMetaData;
			if (getFieldMetaData() instanceof BaseFieldMetaData) {
				tempMetaData = (IEditableFieldMetaData)((BaseFieldMetaData)getFieldMetaData()).clone();
			} else {
				tempMetaData = new BaseFieldMetaData(getFieldMetaData().getIdentifier(), getFieldMetaData().getType());
			}
			tempMetaData.removeAllValueInfos();
			for (String validValue : validValues) {
				tempMetaData.addValueInfo(validValue, getFieldMetaData().getValueDescription(validValue));
			}
			getAWTComponent().setFieldMetaData(tempMetaData);
		} else {
			// A null array restores the field's own metadata.
			getAWTComponent().setFieldMetaData(getFieldMetaData());
		}
	}

	@Override
	public String[] getValidValues() {
		return null;
	}

	@Override
	public boolean fillValue(Object data, Value value) {
		value.setValue(getAWTComponent().getValue());
		return true;
	}

	@Override
	protected void setupActionListener() {
		getAWTComponent().addActionListener(getDefaultEditorListener());
	}

}
