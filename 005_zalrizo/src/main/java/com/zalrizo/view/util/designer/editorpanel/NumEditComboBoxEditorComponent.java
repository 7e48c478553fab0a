/*
 * Combo-box editor component for numeric values; the combo editor is given the field metadata
 * right after the superclass initializes.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.VNumMetadataBasedComboEditor;

public class NumEditComboBoxEditorComponent extends ComboBoxEditorComponent<VNumMetadataBasedComboEditor> {
	
	public static final String NAME = "NumEdit Combo Box"; //$NON-NLS-1$
	
	@Override
	public void initialize(IFieldMetaData metaData,
			IAWTComponentModel editor,
			IBinding binding,
			IEditorComponentMetaData descriptor) {
		super.initialize(metaData, editor, binding, descriptor);
		getAWTComponent().setMetaData(metaData);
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
	public boolean fillValue(Object data, Value value) {
		// In a special mode nothing is written and false is returned; a null editor value also
		// leaves the target unchanged but still counts as success.
		if (checkForSpecialMode() != null) {
			return false;
		}
		Value editorValue = getAWTComponent().getValue();
		if (!editorValue.isNull()){
			value.setValue(editorValue);
		}
		return true;
	}
	
	@Override
	protected Object getSelectedItemImpl() {
		// Reads the combo box editor's item, so typed text is picked up and not only a chosen list
		// entry.
		return getAWTComponent().getEditor().getItem();
	}
	
	@Override
	protected Object getEmptyValueObject() {
		return Double.NaN;
	}



}
