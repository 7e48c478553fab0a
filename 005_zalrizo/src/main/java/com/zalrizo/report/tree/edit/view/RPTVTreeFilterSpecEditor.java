/*
 * Connects tree filter element specs to the editor framework. Each call is delegated to an
 * RPTVTreeFilterSpecEditorPanel created by createEditorComponent. The editable mode maps to the
 * panel's setEditable.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.tree.RPTTreeFilterElementSpec;

import java.awt.Component;

public class RPTVTreeFilterSpecEditor extends RPTAbstractElementSpecEditor {

	@Override
	public Class getElementSpecClass() {
		return RPTTreeFilterElementSpec.class;
	}

	@Override
	public void setElementSpec(IRPTElementSpec elementSpec) {
		// Null passes the check and reaches the panel; any other spec type is rejected.
		if (elementSpec != null && !(elementSpec instanceof RPTTreeFilterElementSpec))
			throw new IllegalArgumentException("Specification must be instance of " + getElementSpecClass());
		((RPTVTreeFilterSpecEditorPanel) getEditorComponent()).setElementSpec(elementSpec);
	}

	@Override
	public IRPTElementSpec getElementSpec() {
		return ((RPTVTreeFilterSpecEditorPanel) getEditorComponent()).getElementSpec();
	}

	@Override
	protected Component createEditorComponent() {
		return new RPTVTreeFilterSpecEditorPanel();
	}

	@Override
	protected void alterEditableMode(boolean editable) {
		((RPTVTreeFilterSpecEditorPanel) getEditorComponent()).setEditable(editable);
	}

}
