/*
 * Base for spinner-backed number editors: builds a VSpinEdit, routes its number field's action
 * events and the spinner's focus events to the default editor listener, and fires a field change
 * after each value that subclasses set. While the edit field's value is NaN, the step the spinner
 * adds becomes zero.
 */
package com.zalrizo.view.editors;

import com.zalrizo.view.VSpinEdit;

import javax.swing.SpinnerModel;

public abstract class VNumberSpinnerComponentEditor extends VAbstractComponentEditor {
	
	/**
	 * Created during field initialization, before this constructor's body and before any subclass
	 * field initializers, so an isFractional override must not depend on subclass state.
	 */
	private VSpinEdit spinEditor = createEditor();
	
	public VNumberSpinnerComponentEditor() {
        spinEditor.getNumEditor().addActionListener(getDefaultEditorListener());
        spinEditor.addFocusListener(getDefaultEditorListener());
	}

	@Override
	public VSpinEdit getEditorComponent() {
		return spinEditor;
	}

	@Override
	public void setValue(Object theValue) {
		setValueImpl(theValue);
		fireFieldChangedIfNeeded();
	}

    @Override
    public abstract Class getEditorClass();

	protected abstract void setValueImpl(Object theValue);

    protected abstract boolean isFractional();
	
	public void setDelta(double delta) {
		// A zero, negative or NaN delta falls back to 1, e.g. setDelta(-2) uses 1.
		spinEditor.setDelta(delta > 0.d? delta : 1d);
	}
	
    protected VSpinEdit createEditor() {
    	VSpinEdit editor = new VSpinEdit(isFractional()) {
			private static final long serialVersionUID = 1L;

			@Override
			protected VSpinEditField createEditor(SpinnerModel model) {
				return new SpinEditField();
			}
			
			@Override
			protected double getDoubleValueToAdd() {
				// A NaN current value replaces the usual step with the fallback of 0.
				if (((SpinEditField)getNumEditor()).isCurrentValueNaN()) {
					return getFallbackValue(); 
				}
				return super.getDoubleValueToAdd();
			}

			@Override
			protected long getLongValueToAdd() {
				if (((SpinEditField)getNumEditor()).isCurrentValueNaN()) {
					return (long)getFallbackValue(); 
				}
				return super.getLongValueToAdd();
			}

			private double getFallbackValue() {
				// value to add while the current value is NaN
				return 0d;
			}
			
			class SpinEditField extends VSpinEdit.VSpinEditField {
				private static final long serialVersionUID = 1L;

				SpinEditField() {
					super();
				}
				
				boolean isCurrentValueNaN() {
					return Double.isNaN(super.getDoubleValueImpl());
				}
			}

			
		};
		editor.getNumEditor().setColumns(9);
		
		return editor;
	}

}
