/*
 * Extends the message controller editor with a "Failed Action" choice stored as the failedAction
 * property of the MessageFilter child element. The combo shows two labels. Only the name of
 * POST_INTERNAL_REJECT is ever written; "do nothing" is stored by removing the property. Loading
 * maps any stored action back to one of these labels. An unknown or missing action selects "do
 * nothing".
 */
package com.zalrizo.eltrader.view.engine.config.editors.connection;

import com.zalrizo.eltrader.message.filter.ELTMessageFilterExpr;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VComboBox;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

public class ELTVReleasePendingMessageControllerPropEditor extends ELTVMessageControllerPropEditor {

	private static final long serialVersionUID = 1L;

	protected static final String DO_NOTHING_ACTION_STR = "do nothing";
	protected static final String POST_INTERNAL_REJECT_ACTION_STR = "post internal reject";
	
	protected static final String DFLT_ACTION_STR = DO_NOTHING_ACTION_STR;

    // label of FAILED_ACTION property/field
    protected JLabel 						failedActionLabel_;
    // FAILED_ACTION property/field control
    protected VComboBox<String> 			failedActionComboBox_;
    
	/**
	 * @constructor
	 * 
	 * @param template - flag indicating if this editor is intended to be used in template mode
	 */
	public ELTVReleasePendingMessageControllerPropEditor(boolean template) {
		super(template);

        initControls();
	}

	/**
	 * Runs the inherited loading first, then selects the combo item. A null element, a missing
	 * MessageFilter child or an unrecognised action name all select "do nothing".
	 */
	protected void setConfigElementImpl(ConfigElement element, boolean isTemplate) {

	    super.setConfigElementImpl(element, isTemplate);
        
        String action = DFLT_ACTION_STR;

        if (element != null) {
            
    		ConfigElement msgFilterElement
    				= element.getChild("MessageFilter");
    		
    		if (msgFilterElement != null) {
    			
    	        action = msgFilterElement.getPropStringValue("failedAction", DFLT_ACTION_STR);
                // If the action is not defined by its predefined name
                // then the "do nothing" action is selected
                if (ELTMessageFilterExpr.decodeAction(action) == null) {
                    action = DFLT_ACTION_STR;
                } else {
                    // toComboItem maps any recognised action other than POST_INTERNAL_REJECT to
                    // "do nothing" as well.
                    action = toComboItem(action);
                }
    		}
        }
        
        failedActionComboBox_.setSelectedItem(action);
	}

	public void fillConfigElement(ConfigElement element) {

	    super.fillConfigElement(element);
	    
		// When the controller is disabled, the MessageFilter child is not touched, so any earlier
		// failedAction value stays as it was.
		if (!isMessageControllerDisabled()) {
			
			ConfigElement msgFilterElement
					= element.getChild("MessageFilter");
	
            String action = (String) failedActionComboBox_.getSelectedItem();
			
			// Any selection other than "do nothing" is stored as the POST_INTERNAL_REJECT name,
			// whatever its label text. "do nothing" removes the property instead of writing a
			// value.
			if (!action.equals(DO_NOTHING_ACTION_STR)) {
				msgFilterElement.setPropStringValue(
    					"failedAction",
    					ELTMessageFilterExpr.POST_INTERNAL_REJECT.getName()
                    );
            } else {
                msgFilterElement.clearProp("failedAction");
			}
		}
	}

    protected void setControlsEnabled() {
        super.setControlsEnabled();
        // The failed action applies only to the default implementation, so its controls are active
        // only while that button is selected and the editor is editable.
        boolean isEnabled = dfltImplButton_.isSelected() && editable_;
        failedActionLabel_.setEnabled(isEnabled);
        failedActionComboBox_.setEnabled(isEnabled);
    }

    /**
     * Fills the failed action combo box with the available actions.
     */
    protected void initControls() {
        // One item per entry in ALL_ACTIONS, each passed through toComboItem, so every item is one
        // of the two labels.
        for (ELTMessageFilterExpr.Action action : ELTMessageFilterExpr.ALL_ACTIONS) {
            failedActionComboBox_.addItem(toComboItem(action.getName()));
        }

        failedActionComboBox_.setSelectedItem(DFLT_ACTION_STR);
    }
    
	protected void jbInit() {
	    
	    // Created before super.jbInit, so both controls already exist should anything in it call
	    // the overridden setControlsEnabled. They are added to messageFilterPanel_ only after it.
	    failedActionComboBox_ = new VComboBox<String>();
	    failedActionComboBox_.setNullSelectionAllowed(false);
	    failedActionLabel_ = new JLabel("Failed Action:");
	    failedActionLabel_.setDisplayedMnemonic('A');
	    failedActionLabel_.setLabelFor(failedActionComboBox_);
	    
	    super.jbInit();
	    
	    messageFilterPanel_.add(
	    		failedActionLabel_, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
	    messageFilterPanel_.add(
	    		failedActionComboBox_, 
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
	}
	
	/**
	 * Maps a stored action name to its combo label. Only the POST_INTERNAL_REJECT name maps to
	 * "post internal reject"; every other name maps to "do nothing".
	 */
	private static String toComboItem(String action) {
		return action.equals(ELTMessageFilterExpr.POST_INTERNAL_REJECT.getName()) ? POST_INTERNAL_REJECT_ACTION_STR : DO_NOTHING_ACTION_STR;
	}
}
