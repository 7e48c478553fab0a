package com.zalrizo.view.action.generic;

import com.zalrizo.util.Pair;
import com.zalrizo.view.action.generic.spec.ISpec;

public class MessageOperation<T extends IGenericActionContext>
		extends AbstractActionStep implements IOperation<T, T> {

	public static final String NAME = "Message";


	private static final String MESSAGE_KEY = "Message";

	private static final String TREAT_AS_WARNING_KEY = "TreatAsWarning";


	public MessageOperation() {
	}

	public MessageOperation(String id) {
		super(id);
	}

	/**
	 * Passes the input through unchanged and reports the Message setting as a warning, or as an
	 * error when the TreatAsWarning setting is false. Throws if the step spec or message is missing.
	 */
	public Pair<T, IResultReport> process(T prevResult, ISpecProvider actionSpec) {
		ISpec stepSpec = actionSpec.getStepSpec(getId());
		String message = stepSpec != null ? (String) stepSpec.get(MESSAGE_KEY) : null;
		if (message != null) {
			message = preprocessMessage(message);
			Object treatAsWarning = stepSpec.get(TREAT_AS_WARNING_KEY);
			IResultReport result = treatAsWarning == null || Boolean.valueOf(treatAsWarning.toString()) ?
					ProblemReport.ofWarning(message) : ProblemReport.ofError(message);
			return new Pair<T, IResultReport>(prevResult, result);
		} else {
			throw new IllegalArgumentException("Message should not be null");
		}
	}

	/**
	 * Hook for subclasses to rewrite the message before it is reported.
	 */
	protected String preprocessMessage(String message) {
		return message;
	}
}
