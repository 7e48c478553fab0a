/*
 * Returns part of a source field's text. The source field, start index and length come from a
 * "name,begin,length" parameter, where ';' also works as a separator. getValue reads the value
 * through the data provider and uses the requested field when no source name is set. When the
 * range does not fit, it logs a warning and returns the whole text.
 */
package com.zalrizo.util.defaulting.providers;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.xml.XMLData;

public class SubstringFieldValueProvider implements IFieldValueConfigurableProvider
{

	/**
	 * A literal -1 in the parameter cannot be told apart from this value, so it also means the
	 * default.
	 */
	private static final int UNDEFINED_VALUE = -1;
	private String sourceFieldName_;
	private int beginIndex_ = UNDEFINED_VALUE;
	private int resultLength_ = UNDEFINED_VALUE;

	/**
	 * @see com.zalrizo.util.defaulting.IFieldValueConfigurableProvider#initialize(java.lang.Object,
	 *      com.zalrizo.util.xml.XMLData)
	 */
	public void initialize(Object param, XMLData advancedParams) {
		if (param != null) {
			// "code,2,3" gives source "code", begin 2 and length 3. A parameter made only of
			// separators splits into an empty array and is logged.
			String[] params = param.toString().split(";|,");
			if (params.length > 0) {
				sourceFieldName_ = params[0];
				if (params.length > 1) {
					beginIndex_ = getIntegerParam(params[1]);
					if (params.length > 2) {
						resultLength_ = getIntegerParam(params[2]);
					}
				}
			} else {
				logProblem("invalid parameter format: '" + param + "'");
			}
		} else {
			logProblem("parameter can not be empty");
		}
	}

	/**
	 * @see com.zalrizo.util.defaulting.IFieldValueProvider#getValue(java.lang.Object,
	 *      com.zalrizo.util.defaulting.IDefaulterDataProvider)
	 */
	public Object getValue(Object fieldId, IDefaulterDataProvider provider) {

		// getting source field name
		Object sourceField = sourceFieldName_ == null? fieldId: sourceFieldName_;

		// getting source field value
		
		Object result = null;
		Object value = provider.getValue(sourceField);
		
		if (value != null) {
			String stringValue = value.toString();
			result = stringValue;
			// Begin defaults to 0 and length to the rest of the text. For "abcdefg", begin 2 with
			// length 3 gives "cde", and begin 2 alone gives "cdefg".
			int beginIndex = beginIndex_ != UNDEFINED_VALUE ? beginIndex_ : 0;
			if (beginIndex < 0) {
				logProblem("begin string index less then zero");
			} else {
				int length = resultLength_ != UNDEFINED_VALUE ? resultLength_ : stringValue.length() - beginIndex;
				int endIndex = beginIndex + length;
				// A range that does not fit, such as begin 5 with length 4 on seven characters,
				// leaves result as the full text.
				if (endIndex > stringValue.length()) {
					logProblem("end string index greater then string length");
				} else if (beginIndex > endIndex) {
					logProblem("begin string index greater then end index");
				} else {
					result = stringValue.substring(beginIndex, endIndex);
				}
			}
		}
		return result;
	}

	private static int getIntegerParam(String param) {
		try {
			// Padded text such as " 2" fails to parse too, so the default applies.
			return Integer.parseInt(param);
		} catch (NumberFormatException e) {
			logProblem("invalid numeric parameter: '" + param + "'");
			return UNDEFINED_VALUE;
		}
	}

	private static void logProblem(Object message) {
		GlobalSystem.getLogFacility().warning().write(
				SubstringFieldValueProvider.class.getSimpleName() + " problem: " + message + ".");
	}

}
