/*
 * Builds an action step from a name and a step type string.
 */
package com.zalrizo.view.action.generic;

public interface IActionStepFactory {

	IActionStep createActionStep(String name, String stepType);

}
