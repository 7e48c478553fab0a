/*
 * A template editor panel that is tied to a parent advanced-mode editor and reports the parent's
 * element type as its own, so the two editors agree on the type they handle.
 */
package com.zalrizo.view.config.advanced;

import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

public class VDefaultAdvancedConfigElementEditor extends
		VDefaultTemplateConfigElementEditor implements IAdvancedConfigElementEditor {
	
	private static final long serialVersionUID = 1L;
	private IAdvancedModeConfigElementEditor parentEditor = null;
	
	public VDefaultAdvancedConfigElementEditor(
			IAdvancedModeConfigElementEditor parentEditor) {
		// Editable unless the two-argument constructor says otherwise.
		this(parentEditor, true);
	}
	public VDefaultAdvancedConfigElementEditor(
			IAdvancedModeConfigElementEditor parentEditor, boolean editable) {
		super(editable);
		this.parentEditor = parentEditor;
	}
	
	/**
	 * Leaves the parent null.
	 */
	protected VDefaultAdvancedConfigElementEditor() {
		this(null);
	}

	@Override
	public IAdvancedModeConfigElementEditor getParentEditor() {
		return parentEditor;
	}
	/**
	 * The type is read from the parent on each call, so the parent must be non-null by the time
	 * this runs.
	 */
	@Override
	public Object getElementType() {
		return getParentEditor().getElementType();
	}
}
