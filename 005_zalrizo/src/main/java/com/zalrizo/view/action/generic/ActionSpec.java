/*
 * Holds the specs of an action: one general spec, an ordered map from step identifier to Step, and
 * a map from step identifier to that step's GUI trailing step identifiers. Each Step pairs an
 * optional spec with an operation name. Lookups by step id return null when the id is absent.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.action.generic.spec.ISpec;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Exposa un schema general i un schema específic de cada un dels passos d'una acció. El nom de cada spec
 * és l'identificador del pas. Els specs dels passos són opcionals.
 *
 */
public class ActionSpec implements ISpecProvider {

	private final ISpec generalSpec;

	private final OrderedMap<String, Step> steps;
	private final Map<String, String[]> guiTrailingSteps;


	public ActionSpec(ISpec generalSpec, OrderedMap<String, Step> steps, Map<String, String[]> guiTrailingSteps) {
		this.generalSpec = generalSpec;
		this.steps = steps;
		this.guiTrailingSteps = guiTrailingSteps;
	}

	@Override
	@CheckForNull
	public ISpec getGeneralSpec() {
		return generalSpec;
	}

	@Override
	@CheckForNull
	public ISpec getStepSpec(String stepId) {
		// Both an unknown step id and a step built without a spec give null here.
		Step step = getStep(stepId);
		return step != null? step.getSpec() : null;
	}
	
	@Override
	public String[] getGuiTrailingSteps(String stepId) {
		// Gives null when the step id has no entry in the trailing-steps map.
		return guiTrailingSteps.get(stepId);
	}

	public Step getStep(String stepId) {
		return steps.get(stepId);
	}
	public String[] getStepIdOrder(){
		// Returns the step ids in the OrderedMap's key order, in an array sized to the number of
		// steps.
		return steps.keyArray(new String[steps.size()]);
	}

	public static class Step {
		
		private final ISpec spec;
		private final String operationName;

		/**
		 * The spec may be null, but the operation name is expected to be present.
		 */
		public Step(ISpec stepSpec, @Nonnull String operationName){
			this.spec = stepSpec;
			this.operationName = operationName;
		}

		@CheckForNull
		public final ISpec getSpec() {
			return spec;
		}
		
		public final String getOperationName() {
			return operationName;
		}
	}
}
