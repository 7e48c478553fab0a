/*
 * Holds the settings of the handler-based action: handler class name, parameter map, and flags for
 * the parameter dialog, confirmation and required selection, exposed through getters only.
 * equalsTo compares all six values after the base comparison passes.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

/**
 * Specification for the action that uses callback to perform any work.
 */
public class RPTHandlerBasedConfigurableActionSpec extends AbstractActionSpec {
	/**
	 * Public so the converter can use it when the attribute is absent.
	 */
	public static final boolean DEFAULT_REQUIRE_RECORDS_SELECTION=true;
	private static final boolean DEFAULT_SHOW_DIALOG_ON_INVOCATION=false;
	
	private String handlerClassName;
	private boolean showDialogOnInvocation;
	private Configurator actionParams;
	private boolean showConfirmation;
	private String confirmationText;
	private boolean requireRecordsSelection;

	public RPTHandlerBasedConfigurableActionSpec(String handlerClassName, Configurator actionParams, boolean showDialogOnInvocation, boolean showConfirmation, String confirmationText, boolean requireRecordsSelection){
		this.handlerClassName = handlerClassName;
		this.actionParams = actionParams;
		this.showDialogOnInvocation=showDialogOnInvocation;
		this.showConfirmation=showConfirmation;
		this.confirmationText=confirmationText;
		this.requireRecordsSelection=requireRecordsSelection;
	}

	/**
	 * Short form: no dialog, no confirmation, no confirmation text, and a selection required.
	 */
	public RPTHandlerBasedConfigurableActionSpec(String handlerClassName, Configurator actionParams){
		this(handlerClassName, actionParams, DEFAULT_SHOW_DIALOG_ON_INVOCATION, false, null, DEFAULT_REQUIRE_RECORDS_SELECTION);
	}
	
	/**
	 * Name and parameter map are compared so that two nulls count as equal, and the confirmation
	 * text is compared through DefaultEqualComparator.
	 */
	public boolean equalsTo(IActionSpec val) {
		if (super.equalsTo(val)) {
			RPTHandlerBasedConfigurableActionSpec otherSpec=(RPTHandlerBasedConfigurableActionSpec)val;
			return (handlerClassName==otherSpec.handlerClassName || (handlerClassName!=null && handlerClassName.equals(otherSpec.handlerClassName))) &&
					showDialogOnInvocation==otherSpec.showDialogOnInvocation &&
					(actionParams==otherSpec.actionParams || (actionParams!=null && actionParams.equals(otherSpec.actionParams))) &&
					showConfirmation==otherSpec.showConfirmation &&
					requireRecordsSelection==otherSpec.requireRecordsSelection &&
					DefaultEqualComparator.getInstance().isEqual(confirmationText, otherSpec.confirmationText);
		}
		else
			return false;
	}
	
	public String getHandlerClassName() {
		return handlerClassName;
	}

	/**
	 * Returns the stored instance, so callers that add entries should copy it first, as the action
	 * does with clone.
	 */
	public Configurator getActionParams() {
		return actionParams;
	}
	
	public boolean shouldShowDialogOnInvocation() {
		return showDialogOnInvocation;
	}

	public boolean shouldShowConfirmation() {
		return showConfirmation;
	}

	public String getConfirmationText() {
		return confirmationText;
	}

	public boolean shouldRequireRecordsSelection() {
		return requireRecordsSelection;
	}
}
