/*
 * One step's outcome as FlowController reads it: where control goes next, how severe its problems
 * are, whether to show them now or buffer them, and the problems split into errors, severe
 * warnings and warnings.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.view.problem.IProblemIdObject;

import java.util.Collection;

public interface IResultReport {

	IFlowDirection getFurtherDirection();

	ProblemDegree getProblemDegree();

	boolean mustReportProblemsAfterStepFinishes();

	GeneralMessage getGeneralMessage();

	<I> Collection<IProblemIdObject<I, ?>> getWarnings();

	<I> Collection<IProblemIdObject<I, ?>> getSevereWarnings();

	<I> Collection<IProblemIdObject<I, ?>> getErrors();

	/**
	 * Type handed to the problem dialogs; buffered problems and new problems must share it.
	 */
	String getProblemMessageType();

	/**
	 * FlowController skips the dialogs only for NoProblems and shows the error dialog for the last
	 * two degrees.
	 */
	public static enum ProblemDegree {NoProblems, NoErrors, CanProceedWithRemaining, CannotProceed}

	static class GeneralMessage {

		public static GeneralMessage errorAndWarningMessage(final String error, final String warning) {
			return new GeneralMessage(error, warning);
		}

		/**
		 * Uses one text for both the error message and the warning message.
		 */
		public static GeneralMessage message(final String message) {
			return new GeneralMessage(message, message);
		}

		public final String errorMessage_;
		public final String warningMessage_;

		public GeneralMessage(final String errorMessage, final String warningMessage) {
			errorMessage_ = errorMessage;
			warningMessage_ = warningMessage;
		}

		public String getErrorMessage() {
			return errorMessage_;
		}

		public String getWarningMessage() {
			return warningMessage_;
		}
	}
}
