/*
 * Defines a pass-through operation that carries predicate-to-step-id pairs for choosing a next
 * step. Its process method returns the input unchanged, with a result that reports no problems and
 * a custom flow direction whose target is null. Nothing here evaluates the stored predicates.
 * Static factories build three shapes: one guarded step, an if/else pair whose second predicate
 * inverts the first, and one unconditional step.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.Pair;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.problem.IProblemIdObject;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public class ConditionCheckOperation<T extends IGenericActionContext> extends AbstractActionStep implements IOperation<T, T> {

	/**
	 * Maps each predicate to the step id it selects.
	 */
	private final OrderedMap<IStepPredicate<T>, String> conditionalSteps = new OrderedMap<>();

	public ConditionCheckOperation() {
		this(UUID.randomUUID().toString());
	}
	public ConditionCheckOperation(String id) {
		super(id);
	}

	public static <T extends IGenericActionContext> ConditionCheckOperation singleConditional(IStepPredicate<T> predicate, String stepId) {
		// The target step id doubles as this operation's own id.
		ConditionCheckOperation cco = new ConditionCheckOperation(stepId);
		cco.addConditionalStep(predicate, stepId);
		return cco;
	}

	public static <T extends IGenericActionContext> ConditionCheckOperation ifElseConditional(IStepPredicate<T> predicate, String trueStepId, String falseStepId) {
		// The id names both targets; for example, steps "a" and "b" give "[a or b]".
		ConditionCheckOperation cco = new ConditionCheckOperation("[" + trueStepId +" or " + falseStepId + "]");
		cco.addConditionalStep(predicate, trueStepId);
		// The false branch wraps the same predicate in InverterProxy, so for identical arguments
		// and a deterministic predicate exactly one of the two holds.
		cco.addConditionalStep(invert(predicate), falseStepId);
		return cco;
	}

	public static <T extends IGenericActionContext> ConditionCheckOperation singleUnconditional(String stepId) {
		ConditionCheckOperation cco = new ConditionCheckOperation(stepId);
		// AlwaysTrue makes the step selected for every context.
		cco.addConditionalStep(makeTrue(), stepId);
		return cco;
	}

	public void addConditionalStep(IStepPredicate<T> predicate, String stepId) {
		conditionalSteps.put(predicate,stepId);
	}

	@Override
	public Pair<T, IResultReport> process(T input, ISpecProvider specs) {
		// The RedirectionResult built with a null step id reports NoProblems, no messages and
		// empty problem sets.
		return new Pair<T, IResultReport>(input,new RedirectionResult(null));
	}

	public static <In extends IGenericActionContext> IStepPredicate<In> getOriginalIfInverted(IStepPredicate<In> strategy) {
		// Returns the wrapped predicate for an InverterProxy and null for any other predicate,
		// which lets an else branch built by ifElseConditional be told apart.
		return strategy instanceof InverterProxy? ((InverterProxy<In>)strategy).getOriginalCondition() : null;
	}

	public static <In extends IGenericActionContext> IStepPredicate<In> invert(IStepPredicate<In> strategy) {
		return new InverterProxy<>(strategy);
	}

	public static <In extends IGenericActionContext> IStepPredicate<In> makeTrue() {
		return new AlwaysTrue<>();
	}

	private static class AlwaysTrue<In extends IGenericActionContext> implements IStepPredicate<In>  {
		@Override
		public boolean test(In context, ISpecProvider specs, String stepId) {
			return true;
		}
	}

	private static class InverterProxy<In extends IGenericActionContext> implements IStepPredicate<In> {
		private final IStepPredicate<In> condition;
		public InverterProxy(IStepPredicate<In> condition) {
			this.condition = condition;
		}
		@Override
		public boolean test(In context, ISpecProvider specs, String stepId) {
			// Negates the wrapped predicate's answer for exactly the same arguments.
			return !condition.test(context, specs, stepId);
		}
		IStepPredicate<In> getOriginalCondition() {
			return condition;
		}
	}

	private static class RedirectionResult implements IResultReport {
		private final IFlowDirection furtherDirection;
		public RedirectionResult(String stepId) {
			// Builds a Custom direction whose target is the given step id, which may be null.
			furtherDirection = new FlowDirection(IFlowDirection.Direction.Custom,stepId);
		}
		@Override
		public IFlowDirection getFurtherDirection() {
			return furtherDirection;
		}
		@Override
		public ProblemDegree getProblemDegree() {
			return ProblemDegree.NoProblems;
		}
		@Override
		public boolean mustReportProblemsAfterStepFinishes() {
			return false;
		}
		@Override
		public GeneralMessage getGeneralMessage() {
			return null;
		}
		@Override
		public String getProblemMessageType() {
			return null;
		}
		@Override
		public Collection<IProblemIdObject<?, ?>> getWarnings() {
			return Collections.emptySet();
		}
		@Override
		public Collection<IProblemIdObject<?, ?>> getSevereWarnings() {
			return Collections.emptySet();
		}
		@Override
		public Collection<IProblemIdObject<?, ?>> getErrors() {
			return Collections.emptySet();
		}

	}

	public interface IStepPredicateFactory {
		IStepPredicate createPredicate(XMLData data);
	}

	public interface IStepPredicate<In extends IGenericActionContext> {
		boolean test(In in, ISpecProvider specsProvider, String stepId);
	}
}
