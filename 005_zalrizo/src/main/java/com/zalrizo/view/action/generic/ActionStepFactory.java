/*
 * Creates action steps by name from registered creator functions. It picks the identifier-taking
 * creator when an identifier is given and the no-argument creator otherwise.
 */
package com.zalrizo.view.action.generic;

import java.util.HashMap;
import java.util.Map;

public class ActionStepFactory implements IActionStepFactory {

	private final Map<String, IStepCreatorFn> stepCreators = new HashMap<>();
	private final Map<String, IIdentifierStepCreatorFn> identifierStepCreators = new HashMap<>();

	/**
	 * Both creators are stored under the same name, so registering a name again replaces both of
	 * them.
	 */
	public final void registerStep(String name, IStepCreatorFn stepCreator,
								   IIdentifierStepCreatorFn identifierStepCreator) {
		stepCreators.put(name, stepCreator);
		identifierStepCreators.put(name, identifierStepCreator);
	}

	@SuppressWarnings("null")
	@Override
	public IActionStep createActionStep(String stepName,
										String identifier) {
		// There is no fallback between the two maps. A non-null identifier for a name whose
		// identifier creator is null or missing ends at the exception, even if a no-argument
		// creator exists.
		if(identifier != null){
			IIdentifierStepCreatorFn stepCreator = identifierStepCreators.get(stepName);
			if(stepCreator != null){
				return stepCreator.apply(identifier);
			}
		}
		else{
			IStepCreatorFn stepCreator = stepCreators.get(stepName);
			if(stepCreator != null){
				return stepCreator.apply();
			}
		}

		throw new IllegalArgumentException(getClass().getSimpleName() + ": action step with type '" + stepName + "' is not registered.");
	}
	
	public static interface IIdentifierStepCreatorFn {
		IActionStep apply(String identifier);
	}
	public static interface IStepCreatorFn {
		IActionStep apply();
	}
}
