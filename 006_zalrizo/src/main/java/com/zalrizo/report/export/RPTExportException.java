/*
 * Builds export failures that carry one detail (a template name, a parameter name or an output
 * resource) and exposes those details by key through a value provider. Each factory sets an error
 * code and one detail field, leaving the other two null. The public constructor instead wraps a
 * lower-level failure, whose message the provider returns for the error key.
 */
package com.zalrizo.report.export;

import com.zalrizo.report.RPTException;
import com.zalrizo.util.IValueProvider;

/**
 * Class <code>RPTExportException</code> defines an exception thrown in case of export operation failure
 * 
 */
public class RPTExportException extends RPTException {

	/**
	 * Error codes set by the factory methods below; each factory uses exactly one of them.
	 */
	protected static final String ERR_NO_SUCH_TEMPLATE = "NoSuchExportTemplate";
	protected static final String ERR_PARAM_IS_UNDEFINED = "ParamIsUndefined";
	protected static final String ERR_ILLEGAL_FILE_EXTESION = "IllegalFileExtension";

	/**
	 * Keys accepted by the value provider; any other key yields null.
	 */
	protected static final String TEMPLATE = "template";
	protected static final String PARAMETER = "parameter";
	protected static final String OUTPUT = "outputResource";
	protected static final String ERROR = "error";

	protected String templateName_;
	protected String parameterName_;
	protected String outputResource_;

	protected RPTExportException() {
		// default constructor
	}

	/**
	 * This constructor sets no detail field, so the template, parameter and output keys yield
	 * null.
	 */
	public RPTExportException(final Throwable ex) {
		setTriggeringException(ex);
	}

	public static RPTExportException createNoSuchExportTemplate(final String templateName) {
		RPTExportException exception = new RPTExportException();
		exception.setErrorCode(ERR_NO_SUCH_TEMPLATE);
		exception.templateName_ = templateName;
		return exception;
	}

	public static RPTExportException createParamIsUndefined(final String parameterName) {
		RPTExportException exception = new RPTExportException();
		exception.setErrorCode(ERR_PARAM_IS_UNDEFINED);
		exception.parameterName_ = parameterName;
		return exception;
	}

	public static RPTExportException createIllegalFileExtension(final String outputResource) {
		RPTExportException exception = new RPTExportException();
		exception.setErrorCode(ERR_ILLEGAL_FILE_EXTESION);
		exception.outputResource_ = outputResource;
		return exception;
	}

	@Override
	public IValueProvider getValueProvider() {
		// A new provider is returned on each call, and it reads the fields when a key is asked
		// for, not when the provider is created.
		return new IValueProvider() {
			public Object getValue(Object key) {
				if (key.equals(TEMPLATE)) {
					return templateName_;
				} else if (key.equals(PARAMETER)) {
					return parameterName_;
				} else if (key.equals(OUTPUT)) {
					return outputResource_;
				} else if (key.equals(ERROR)) {
					return getTriggeringExceptionMessage();
				} else {
					return null;
				}
			}
		};
	}
}
