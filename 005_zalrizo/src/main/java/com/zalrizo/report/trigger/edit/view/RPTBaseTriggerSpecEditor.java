package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;

/**
 * Base editor for trigger element specs
 */
public abstract class RPTBaseTriggerSpecEditor extends RPTAbstractElementSpecEditor implements IRPTTriggerElementSpecEditor {
  protected RPTBaseTriggerSpecEditor() {
	}

    /** @see com.zalrizo.report.edit.view.IRPTElementSpecEditor@setElementSpec(IRPTElementSpec)
     */
  public void setElementSpec(IRPTElementSpec spec) {
        // A null spec is rejected. A spec passes when its runtime class equals
        // getElementSpecClass() or is a subtype of it, so an instance of a subclass of that
        // class is accepted.
        if ((spec == null) || (!getElementSpecClass().isAssignableFrom(spec.getClass()))) {
            throw new IllegalArgumentException("Specification must be instance of " + getElementSpecClass());
        }
        getEditorPanel().setElementSpec( spec);
    }

    /** @see com.zalrizo.report.edit.view.IRPTElementSpecEditor@getElementSpec()
     */
    public IRPTElementSpec getElementSpec() {
        return getEditorPanel().getElementSpec();
    }

    
    /**
     * Tests if editor of the Trigger Identifier is visible
     */
    public boolean isTriggerIdEditorVisible() {
        return getEditorPanel().isTriggerIdEditorVisible();
    }
    
    /**
     * Defines the visibility of the Trigger Identifier editor
     */
    public void setTriggerIdEditorVisible(boolean visible) {
        getEditorPanel().setTriggerIdEditorVisible( visible);        
    }
        
    /**
     * Tests if editor of the Trigger description is visible
     */
    public boolean isTriggerDescriptionEditorVisible() {
        return getEditorPanel().isTriggerDescriptionEditorVisible();
    }
    
    /**
     * Defines the visibility of the Trigger description editor
     */
    public void setTriggerDescriptionEditorVisible(boolean visible) {
        getEditorPanel().setTriggerDescriptionEditorVisible( visible);        
    }
	
    /**
     * Casts the editor component. This throws ClassCastException if createEditorComponent returns
     * anything other than an RPTVBaseTriggerSpecEditorPanel.
     */
    private RPTVBaseTriggerSpecEditorPanel getEditorPanel() {
        return (RPTVBaseTriggerSpecEditorPanel) getEditorComponent();
    }

	/**
	 * Editable changes are forwarded to the panel, which toggles only the identifier and
	 * description fields.
	 */
	protected void alterEditableMode(boolean newValue) {
		getEditorPanel().setEditable( newValue);
	}
}
