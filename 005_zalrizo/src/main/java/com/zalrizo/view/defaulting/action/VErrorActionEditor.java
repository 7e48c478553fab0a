/*
 * Edits an error action with a message editor, a treat-as-warning checkbox, a break checkbox and a
 * comment editor in a grid. setAction loads the two flags from a DefaulterErrorAction, and
 * getAction builds a new action from the current controls. Checking the warning box disables and
 * clears the break box.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterErrorAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * View to specify/display defaulter error action.
 * 
 */
public class VErrorActionEditor extends VAbstractInfoActionEditor {
	private static final long serialVersionUID = 1L;
	
	public static final String IDENTIFIER = "post an error";
	public static final String TREAT_AS_WARNING_CHECKBOX_TITLE = "Treat as warning if possible"; 

	/** Treat as warning if possible? (instead of error) */
	private JCheckBox warningCheckBox;
	/** Break execution after the operation? */
	private JCheckBox breakCheckBox;

	public VErrorActionEditor(IFieldActionEditorParameters parameters) {
		super(parameters);
	}
	
	@Override
	protected void prepare() {
		super.prepare();

		setLayout(new GridBagLayout());

		warningCheckBox = new JCheckBox(TREAT_AS_WARNING_CHECKBOX_TITLE);
		warningCheckBox.addActionListener(new ActionListener() {
			
			@Override
            public void actionPerformed(ActionEvent e) {
				updateControlsEnabling();
            }
		});
		breakCheckBox = new JCheckBox("Break execution");

		// The message editor spans both columns and takes all spare space; the comment editor on
		// row 3 only stretches sideways.
		add(messageEditor_, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		add(warningCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		add(breakCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		add(commentEditor_, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		
		// Sets the starting state: warning is unchecked, so break starts enabled.
		updateControlsEnabling();
	}
	
	@Override
	public void setAction(IDefaulterAction action) {
		// The superclass handles the shared editors; the checkboxes change only for a
		// DefaulterErrorAction.
		super.setAction(action);

		if (action instanceof DefaulterErrorAction) {
			DefaulterErrorAction errorAction = (DefaulterErrorAction)action;
			warningCheckBox.setSelected(errorAction.isWarning());
			breakCheckBox.setSelected(errorAction.isBreakingExecution());
			// setSelected fires no ActionEvent, so this call is needed: an action with warning and
			// break both true would otherwise show break checked and enabled.
			updateControlsEnabling();
		}
	}
	
	@Override
	public IDefaulterAction getAction() {
		try {
			return new DefaulterErrorAction(
					messageEditor_.getResultString(),
					warningCheckBox.isSelected(),
					breakCheckBox.isSelected(),
					commentEditor_.getCommentText());
        } catch  (DefaulterException e) {
        	// If the action cannot be built, the error is logged and the caller gets null.
        	GlobalSystem.getLogFacility().error().write(e);
	        return null;
        }
	}
	
	protected void updateControlsEnabling() {
		// Warning excludes break. Checking warning disables break and unchecks it. Unchecking
		// warning enables break again but leaves it unchecked.
		breakCheckBox.setEnabled(!warningCheckBox.isSelected());
		if (!breakCheckBox.isEnabled()) {
			breakCheckBox.setSelected(false);
		}
	}
	
	@Override
	public String toString() {
	    return IDENTIFIER;
	}

	@Override
	public Object getActionType() {
		return DefaulterErrorAction.ACTION_TYPE;
	}
}
