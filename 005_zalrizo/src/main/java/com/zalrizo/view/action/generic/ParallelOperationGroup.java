/*
 * Holds a list of workers, each pairing an operation on the shared input with a merger that folds
 * its partial output into the whole output.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.Pair;

import java.util.List;

public class ParallelOperationGroup<In extends IGenericActionContext, Out extends IGenericActionContext>
		implements IOperation<In, Out> {

	private final List<ParallelWorker<In, ?, Out>> workers;


	public ParallelOperationGroup(final List<ParallelWorker<In, ?, Out>> workers) {
		this.workers = workers;
	}

	public Pair<Out, IResultReport> process(In previousOutput, final ISpecProvider actionSpec) {
		return null;
	}

	public String getId() {
		return null;
	}

	public String getSplashWaiterDialogMessage() {
		return null;
	}

	public long getTimeOut() {
		return 0;
	}

	public static class ParallelWorker<In extends IGenericActionContext, PartialOut extends IGenericActionContext,
			Out extends IGenericActionContext> {

		/**
		 * Operation that produces a partial output from the group's input; the merger then writes
		 * that partial output into the whole output.
		 */
		private final IOperation<In, PartialOut> operation;
		private final IPartialResultMerger<PartialOut, Out> merger;


		public ParallelWorker(
				final IOperation<In, PartialOut> operation,
				IPartialResultMerger<PartialOut, Out> merger) {
			this.operation = operation;
			this.merger = merger;
		}
	}

	public interface IPartialResultMerger<PartialOut, WholeOut> {

		/**
		 * Writes the partial result into the existing whole result in place rather than returning
		 * a new one.
		 */
		void mergeResultTo(PartialOut partialResult, WholeOut wholeResult);

	}
}
