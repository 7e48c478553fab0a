/*
 * Base for action steps: supplies an identifier, a default timeout and no splash message, and
 * builds the error, warning and cannot-proceed texts from a plural entity name that subclasses
 * must provide.
 */
package com.zalrizo.view.action.generic;

import java.util.UUID;

public abstract class AbstractActionStep implements IActionStep {

	private final String id;

	/**
	 * Without an explicit identifier a random UUID string becomes the id, so separately created
	 * steps get distinct ids.
	 */
	public AbstractActionStep() {
		this(UUID.randomUUID().toString());
	}
	
	public AbstractActionStep(String stepId) {
		this.id = stepId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getSplashWaiterDialogMessage() {
		return null;
	}

	@Override
	public long getTimeOut() {
		// Returns 30000, computed as 30 × 1000; subclasses override it to change the limit.
		return 30 * 1000;
	}

	/**
	 * Passes null for whichever part is not flagged; for example, hasErrors true and hasWarnings
	 * false gives the error text and a null warning.
	 */
	protected IResultReport.GeneralMessage getGeneralMessage(boolean hasErrors, boolean hasWarnings) {
		return IResultReport.GeneralMessage.errorAndWarningMessage(hasErrors ? getErrorGeneralMessage() : null, 
													 hasWarnings ? getWarningGeneralMessage() : null);
	}	
	
	protected IResultReport.GeneralMessage getCannotProceedGeneralMessage() {
		return IResultReport.GeneralMessage.message(getCannotProceedMessage());
	}
	
	protected String getCannotProceedMessage() {
		return "Cannot modify " + getEntityNamePlural() + ".";
	}

	protected String getErrorGeneralMessage() {
		return "Some " + getEntityNamePlural() + " cannot be modified.\nProceed with remaining " + getEntityNamePlural() + "?";
	}

	protected String getWarningGeneralMessage() {
		return "There are warnings for some " + getEntityNamePlural() + ".";
	}
	
	/**
	 * Every default message method above calls this, so a subclass that uses them without
	 * overriding it gets UnsupportedOperationException.
	 */
	protected String getEntityNamePlural() {
		throw new UnsupportedOperationException("Not implemented");
	}
}
