/*
 * Base for numeric editors that delegate to a VNumEditField supplied by the subclass, reading and
 * writing it as a double or a long depending on whether the field is fractional. Special mode is
 * mirrored onto the field, which then shows the special-mode text instead of a number. That mode
 * is reported only while the field still has it set.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

import java.awt.Component;

public abstract class AbstractNumericEditorComponent<C extends Component> 
	extends SimpleEditorComponent<C> 
{

	protected abstract VNumEditField getNumericEditor();

	public boolean fillValue(Object user, Value value) {
		if (this.checkForSpecialMode() != null) {
			return false; 
		}
		VNumEditField NEF = getNumericEditor();
		// An empty field is reported as NaN rather than left unset, so a cleared editor still
		// yields a numeric value.
		if (NEF.getText().isEmpty()) {
	      value.setValue(Double.NaN);
		} else {
	      boolean floatingPoint = NEF.isFractional();
	      // For example, the text "12" in a non-fractional field fills the long 12.
	      value.setValue(floatingPoint ? NEF.getDoubleValue() : NEF.getLongValue());
		}
		return true;
	}
	
	public void setValue(Value newValue) {
	    if ((newValue != null) && ! newValue.isNull()) {
	      boolean floatingPoint = getNumericEditor().isFractional();
	      if (floatingPoint) {
	        getNumericEditor().setDoubleValue(newValue.doubleValue());
	      } else {
	        getNumericEditor().setLongValue(newValue.longValue());
	      }
	    } else {
	      getNumericEditor().clearField();
	    }
	    this.fireFieldChanged();
	}
	
	protected void setupActionListener() {
	    getNumericEditor().addActionListener(this.getDefaultEditorListener());
	    getNumericEditor().addFocusListener(this.getDefaultEditorListener());
	}

	public void setValidValues(String[] validValues) {
	}

	public String [] getValidValues() {
	    return null;
	}
	
	public void setSpecialMode(SpecialModeInfo smi) {
		super.setSpecialMode(smi);
		if (smi != null) {
			getNumericEditor().setSpecialMode(true);
			getNumericEditor().setSpecialModeText(smi.getRendererPresentation());
		} else {
			getNumericEditor().setSpecialMode(false);
		}
	}

	public SpecialModeInfo checkForSpecialMode() {
		return getNumericEditor().isSpecialMode() ? this.getSpecialModeImpl() : null;
	}
}
