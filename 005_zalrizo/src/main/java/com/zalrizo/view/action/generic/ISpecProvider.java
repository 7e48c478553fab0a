package com.zalrizo.view.action.generic;

import com.zalrizo.view.action.generic.spec.ISpec;

import javax.annotation.CheckForNull;

public interface ISpecProvider {

	@CheckForNull
	ISpec getGeneralSpec();

	/**
	 * Settings for a single step, looked up by step id. Callers must handle null.
	 */
	@CheckForNull
	ISpec getStepSpec(String stepId);

	/**
	 * Note: can be null.
	 *
	 * @param stepId stepId
	 * @return Array of step ids which are used as the trailing steps of the GUI step.
	 */
	String[] getGuiTrailingSteps(String stepId);

}
