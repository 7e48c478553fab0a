/*
 * Numeric editor component whose numeric editor is the VNumEditField itself; once the superclass
 * has initialized, the field is set to accept empty input.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.VNumEditField;

public class NumEditFieldEditorComponent extends AbstractNumericEditorComponent<VNumEditField> {

	public static final String NAME = "NumEdit Field"; //$NON-NLS-1$
	
	@Override
	public void initialize(IFieldMetaData field, IAWTComponentModel model,
			IBinding binding,
			IEditorComponentMetaData descriptor) {
		super.initialize(field, model, binding, descriptor);
		getNumericEditor().setEmptyInputAllowed(true);
	}

	@Override
	public String getEditorComponentName() {
		return NAME;
	}

	@Override
	protected VNumEditField getNumericEditor() {
		return getAWTComponent();
	}

}
