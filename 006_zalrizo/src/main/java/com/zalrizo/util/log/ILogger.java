/*
 * Defines the logging contract: a level range of 0 to 2 with 1 as the default, switches for level
 * and enablement, and write overloads. The overloads differ only in whether a source, a level, a
 * MessageFormat pattern with parameters, or the standard-output flag is given. Two default methods
 * build a message by concatenating their parts and pass the result to the plain write methods.
 */
package com.zalrizo.util.log;

public interface ILogger {
	/**
	 * In BasicLogger a message is written when the logger's level is at or above the message's
	 * level, so MAX_OUTPUT_LEVEL lets the most through.
	 */
	int MIN_OUTPUT_LEVEL = 0;
	int MAX_OUTPUT_LEVEL = 2;
	int DEFAULT_OUTPUT_LEVEL = 1;

	void setOutputLevel(int level);

	int getOutputLevel();

    void setEnabled(boolean state);

	boolean isEnabled();

	void write(Object source, int outputLevel, Object data, boolean alsoToStandardOutput);

    void write(Object source, Object data, boolean alsoToStandardOutput);

	void write(Object source, int outputLevel, Object data);

    void write(Object source, Object data);

	void write(int outputLevel, Object data, boolean alsoToStandardOutput);

	void write(Object data, boolean alsoToStandardOutput);

	void write(int outputLevel, Object data);

	void write(Object data);

	void write(Object source, int outputLevel, String formatStr, Object[] params, boolean alsoToStandardOutput);

	void write(Object source, String formatStr, Object[] params, boolean alsoToStandardOutput);

	void write(Object source, int outputLevel, String formatStr, Object[] params);

	void write(Object source, String formatStr, Object[] params);

	void write(int outputLevel, String formatStr, Object[] params, boolean alsoToStandardOutput);

	void write(String formatStr, Object[] params, boolean alsoToStandardOutput);

	void write(String formatStr, Object[] params);

	void write(int outputLevel, String formatStr, Object[] params);

	// advanced write methods
	void writeAdv(Object source, int outputLevel, Object data, boolean alsoToStandardOutput, boolean delayDataConversionToString);


	void writeAdv(Object source, int outputLevel, String formatStr, Object[] params,
				   boolean alsoToStandardOutput, boolean	delayDataConversionToString);

	/**
	 * Writes the parts, joined, as one message.
	 */
	default void write(String part1, Object part2, Object... moreParts) {
		// The cast selects write(Object data) for the joined string; for example, write("id=", 7,
		// ", ok") writes "id=7, ok".
		write((Object)(part1 + part2 + join(moreParts)));
	}

	/**
	 * Writes the parts, joined, as one message of the output level.
	 */
	default void write(int outputLevel, Object part1, Object... moreParts) {
		// With exactly an int and an Object, the non-varargs write(int, Object) is chosen over
		// this varargs method, so the call does not recurse.
		write(outputLevel, (Object)(part1 + join(moreParts)));
	}

	/**
	 * Appends each part in order; an empty array yields an empty string, and null elements appear
	 * as "null".
	 */
	private static String join(Object[] parts) {
		StringBuilder message = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			message.append(parts[i]);
		return message.toString();
	}
}
