package com.zalrizo.eltrader.message.conversion.fix;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageTypeInfo;
import com.zalrizo.eltrader.message.conversion.IELTStringMessageConverter;
import com.zalrizo.util.GlobalSystem;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String FIX message converter
 * 
 */
public class ELTFixStringMessageConverter implements IELTStringMessageConverter {

	/** Converter type */
	private final String TYPE = "fix";

	/**
	 * Returns type descriptor
	 * 
	 * @return type descriptor
	 */
	public Object getType() {
		return TYPE;
	}

	/** Carriage return with line feed */
	private final String CR = "\r\n";

	/**
	 * Converts source string with this converter
	 * 
	 * @param strMessages
	 *            -source string with messages to convert
	 * @throws RuntimeException
	 *             if conversion was failed for any reason
	 * @return array with converted messages
	 */
	public ELTMessage[] convertFromString(String strMessages) {
		// Input is split into non-blank lines, and each line must hold one whole FIX message.
		String[] lines = getStrings(strMessages);
		List<ELTMessage> result = new LinkedList<ELTMessage>();
		List<RuntimeException> exceptions = new LinkedList<RuntimeException>();
		String theLine;
		// Every line is checked even after a failure, so all errors are reported together. If any
		// line fails, no messages are returned.
		for (int i = 0; i < lines.length; i++) {
			try {
				theLine = lines[i];
				// lines starting with '#' are comments
				if (theLine != null && theLine.startsWith("#")) {
					continue;
				}
				// Checks run in order: header parse, supported version, known message type, then
				// full parse. The first check that fails decides the error text for that line.
				ELTMessageTypeInfo msgInfo = ELTSystem.protocol().determineMessageType(theLine);
				if (msgInfo.msgType == null || msgInfo.protocolVersion == null || msgInfo.msgType.length() < 1
						|| msgInfo.protocolVersion.length() < 1) {
					// Line numbers count only non-blank lines, because getStrings has already
					// dropped blank ones. They may therefore differ from the line numbers in the
					// source text.
					throw new RuntimeException("Line " + (i + 1) + ": source is not in FIX format: " + getStrForError(theLine));
				}
				if (!ELTSystem.protocol().isVersionSupported(msgInfo.protocolVersion)) {
					throw new RuntimeException("Line " + (i + 1) + ": unknown protocol version '" + msgInfo.protocolVersion
							+ "' :" + getStrForError(theLine));
				}
				if (ELTSystem.protocol().getMessagesMetaData(msgInfo.protocolVersion).getMessageMetaData(msgInfo.msgType) == null) {
					throw new RuntimeException("Line " + (i + 1) + ": unknown message type: '" + msgInfo.msgType
							+ "' for protocol version '" + msgInfo.protocolVersion + "' :" + getStrForError(theLine));
				}
				ELTMessage msg = ELTMessage.valueOf(theLine, false);
				if (msg == null) {
					throw new RuntimeException("Line " + (i + 1) + ": malformed message: " + getStrForError(theLine));
				}
				result.add(msg);
			} catch (RuntimeException ex) {
				exceptions.add(ex);
			}
		}
		// A single error is rethrown as is. Several errors are wrapped in one exception whose
		// getMessage() stays "Multiple parsing errors." while toString() lists each message on its
		// own line.
		if (exceptions.size() > 0) {
			if (exceptions.size() == 1) {
				throw exceptions.get(0);
			} else {
				throw new RuntimeException("Multiple parsing errors.") {
					private String toString_ = null;

					@Override
					public String toString() {
						// The combined text is built on the first toString() call and cached after
						// that.
						if (toString_ == null) {
							StringBuilder strBuilder = new StringBuilder();
							String lineSeparator = System.getProperty("line.separator", "\n");
							for (RuntimeException ex : exceptions) {
								strBuilder.append(ex.getMessage()).append(lineSeparator);
							}
							toString_ = strBuilder.toString();
						}
						return toString_;
					}
				};
			}
		}
		return result.toArray(new ELTMessage[result.size()]);
	}

	private static final String getStrForError(String str) {
		// Error text keeps at most the first 80 characters of the line.
		return str.length() < 80 ? str : str.substring(0, 80);
	}

	/**
	 * Converts array of messages to string
	 * 
	 * @param messages
	 *            - messages for converting
	 * @return string with converted messages
	 */
	public String convertToString(ELTMessage[] messages) {
		String result = "";
		// Each message is followed by CRLF, including the last. On IOException the error is logged
		// and the text built so far is returned, so the result can hold only the leading messages.
		try {
			for (int i = 0; i < messages.length; i++)
				result += messages[i].stringValueUnordered() + CR;
		} catch (IOException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return result;
	}

	/**
	 * Converts array of messages to string
	 * 
	 * @param messages
	 *            - messages for converting
	 * @param fieldTags
	 *            - array of field tags to be included to resultant string.
	 * @return string with converted messages
	 */
	public String convertPartialToString(ELTMessage[] messages, int[] fieldTags) {
		ELTFieldGroup[] fieldGroup = new ELTFieldGroup[messages.length];
		for (int i = 0; i < messages.length; i++) {
			// Filtering is applied to the clone() of each message's fields, not to the fields
			// returned by getFields() themselves.
			fieldGroup[i] = (ELTFieldGroup) messages[i].getFields().clone();
			prepareFieldGroup(fieldGroup[i], fieldTags);
		}
		String result = "";
		try {
			for (int i = 0; i < fieldGroup.length; i++)
				result += fieldGroup[i].stringValueUnordered() + CR;
		} catch (IOException ex) {
			GlobalSystem.getLogFacility().error().write(ex);
		}
		return result;
	}

	/**
	 * Returns ability to convert from string form
	 * 
	 * @return true if function convertFromString() is implemented and
	 *         operational, false - otherwise
	 */
	public boolean doesSupportFromString() {
		return true;
	}

	/**
	 * Returns ability to convert to string form
	 * 
	 * @return true if function convertToString() is implemented and operational,
	 *         false - otherwise
	 */
	public boolean doesSupportToString() {
		return true;
	}

	/**
	 * Returns ability to convert to string form partially
	 * 
	 * @return true if function convertPartialToString() is implemented and
	 *         operational, false - otherwise
	 */
	public boolean doesSupportPartialToString() {
		return true;
	}

	/**
	 * Retrieves non-blank lines from source string, using carriage return and
	 * line feed characters as delimiters
	 * 
	 * @param source
	 * @return array of non-blank lines
	 */
	private String[] getStrings(String source) {
		// '\r' and '\n' are separate delimiters, so CRLF, LF and CR endings all split lines and
		// empty tokens are skipped. Lines that hold only whitespace are dropped below.
		StringTokenizer tokenizer = new StringTokenizer(source, CR, false);
		List result = new Vector(tokenizer.countTokens());
		int i = 0;
		while (tokenizer.hasMoreElements()) {
			String line = (String) tokenizer.nextElement();
			if (line.trim().length() > 0)
				result.add(line);
			i++;
		}
		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Prepares field group by excluding fields whose tags are not among the
	 * specified ones
	 * 
	 * @param fieldGroup
	 * @param fieldTags
	 */
	private void prepareFieldGroup(ELTFieldGroup fieldGroup, int[] fieldTags) {
		// This sorts the caller's fieldTags array in place, and binarySearch below needs it
		// sorted.
		Arrays.sort(fieldTags);
		Iterator level = fieldGroup.getContent();
		synchronized (fieldGroup) {
			for (; level.hasNext();) {
				Object object = level.next();
				// Nested Iterator entries yield field groups, and each one is filtered recursively
				// with the same tags.
				if (object instanceof Iterator) {
					Iterator subLevel = (Iterator) object;
					while (subLevel.hasNext())
						prepareFieldGroup((ELTFieldGroup) subLevel.next(), fieldTags);
				} else if (object instanceof ELTField) {
					ELTField field = (ELTField) object;
					int tag = field.tag();
					if (Arrays.binarySearch(fieldTags, tag) < 0) {
						// A field whose tag is not in fieldTags is removed both from the content
						// iterator and from the group by tag.
						level.remove();
						fieldGroup.removeField(tag);
					}
				}
			}
		}
	}

}
