/*
 * Static helpers for the action wizards: a right-aligned template panel above a separator, an
 * error dialog listing duplicate actions, and generation of a unique "ActionCommandKey" when none
 * is set.
 */
package com.zalrizo.view.action.edit.wizard;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.UniqueActionIdentifierProvider;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Util class for wizard dialogs
 *
 */
public class VWizardUtil {

public static Component createTemplatePanel(Component comp) {
	JPanel templatePanel = new JPanel(new BorderLayout());
	// The empty center panel takes the spare width, so comp sits at the right edge.
	templatePanel.add(new JPanel(), BorderLayout.CENTER);
	templatePanel.add(comp, BorderLayout.EAST);
	templatePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	JPanel separatedPanel = new JPanel(new BorderLayout());
	separatedPanel.add(new JSeparator(), BorderLayout.SOUTH);
	separatedPanel.add(templatePanel, BorderLayout.NORTH);
	return separatedPanel;
}

public static void showDuplicateActionsError(Component parent, IAction[] duplicateActions) {
	StringBuilder errorMessage = new StringBuilder();
	for (IAction action : duplicateActions) {
		// Actions named A and B give a message beginning "A", "B" cannot be added because the same
		// actions…; the plural s appears only when there is more than one action.
		String name = (String) action.getValue(Action.NAME);
		if (errorMessage.length() > 0) errorMessage.append(", ");
		errorMessage.append("\"").append(name).append("\"");
	}
	JOptionPane.showMessageDialog(parent, errorMessage.toString() + " cannot be added because the same action"
			+ (duplicateActions.length > 1 ? "s" : "") + " already exist in the selected toolbar", "Error", JOptionPane.ERROR_MESSAGE);
}

public static void generateAndSetActionIdentifierIfNeed(String attributeName, IActionProperties actionProperties, Class<? extends IActionSpec> actionSpecClass) {
	if(actionSpecClass == null) {
		GlobalSystem.getLogFacility().error().write("Empty class name for generating unique Id.");
		return;
	}
	Object actionId = actionProperties.getProperty("ActionCommandKey");
	// Only a null or blank key is replaced, and a key of "  " counts as blank; any other existing
	// value is kept.
	if (actionId == null || actionId.toString().trim().isEmpty()) {
		String prefix = ActionUtilities.getDefaultIdentifierPrefix(actionSpecClass);
		actionProperties.setProperty("ActionCommandKey", 
				UniqueActionIdentifierProvider.getInstance().generateActionIdentifier(prefix, attributeName).toString());
	}
}

}
