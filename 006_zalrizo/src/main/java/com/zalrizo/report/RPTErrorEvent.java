/*
 * Error event carrying a message, a description and a stack trace. All three strings are
 * externalized after the base event data, in a fixed order that readExternal mirrors.
 */
package com.zalrizo.report;

import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Tells the listeners that the source failed. A null message clears an error reported before.
 */
public class RPTErrorEvent extends RPTEvent {
	static final long serialVersionUID = -6212993094412760245L;

	protected String message_;
	protected String description_;
	protected String stackTrace_;

	/**
	 * For externalization purposes.
	 */
	public RPTErrorEvent() {
	}

	/**
	 * @param source the failed source.
	 * @param message a short message shown to the user.
	 * @param description the details of the error, or null.
	 * @param stackTrace the stack trace of the error, or null.
	 */
	public RPTErrorEvent(Object source, String message, String description, String stackTrace) {
		// Error data is not marked volatile, so listeners may keep the event without cloning it.
		super(source, false);
		message_ = message;
		description_ = description;
		stackTrace_ = stackTrace;
	}

	public String getMessage() {
		return message_;
	}

	public String getDescription() {
		return description_;
	}

	public String getStackTrace() {
		return stackTrace_;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// The order message, description, stack trace must match readExternal; changing one side
		// without the other misaligns every later field in the stream.
		UtilityFunctions.writeString(out, message_);
		UtilityFunctions.writeString(out, description_);
		UtilityFunctions.writeString(out, stackTrace_);
	}

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		// Base fields come first, matching writeExternal, which writes the base data before the
		// strings.
		super.readExternal(in, reusableBuffer);
		// All three strings are read with the caller's buffer instead of a new one per string.
		message_ = UtilityFunctions.readString(in, reusableBuffer);
		description_ = UtilityFunctions.readString(in, reusableBuffer);
		stackTrace_ = UtilityFunctions.readString(in, reusableBuffer);
	}

	public String toString(int requestedDetailsLevel) {
		// The stack trace is left out of the debug string; only the message and description follow
		// the base text.
		return super.toString(requestedDetailsLevel) + "; message=" + message_ + "; description=" + description_;
	}
}
