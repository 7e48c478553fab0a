/*
 * Base report exception whose messages come from a properties resource, looked up by error code
 * through one message provider shared by all instances. initialize() creates the provider up
 * front; otherwise getMessageProvider creates it on demand and logs a warning. Creation and its
 * null check run under the class lock, so only one provider is ever built.
 */
package com.zalrizo.report;

import com.zalrizo.util.CheckedResourceMessageProvider;
import com.zalrizo.util.ExceptionBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IStringResourceProvider;

/**
 * Base class of the report exceptions. Messages come from the report message resource by the
 * error code.
 */
public class RPTException extends ExceptionBase {
	protected static final String MESSAGE_RESOURCE_PATH = "/Infra/Config/Report/RPTExceptionMessages.properties";

	/**
	 * Created lazily and shared by all instances, guarded by the RPTException class lock.
	 */
	protected static IStringResourceProvider MessageProvider_;

	protected RPTException() {
		super();
	}

	protected RPTException(String errorCode) {
		super(errorCode);
	}

	/**
	 * No error code is set here, only the triggering exception.
	 */
	protected RPTException(Throwable triggeringException) {
		// The implicit super() leaves the error code unset; only the cause is recorded.
		setTriggeringException(triggeringException);
	}

	protected RPTException(String errorCode, Throwable triggeringException) {
		super(errorCode, triggeringException);
	}

	protected IStringResourceProvider getMessageProvider() {
		synchronized (RPTException.class) {
			if (MessageProvider_ == null) {
				// Creating the provider here means initialize() was never called, which the
				// warning records.
				ensureMessageProviderCreated();
				GlobalSystem.getLogFacility().warning().write(
					"RPTException was not initialized before calling getMessageProvider().");
			}
		}
		return MessageProvider_;
	}

	protected static void ensureMessageProviderCreated() {
		synchronized (RPTException.class) {
			if (MessageProvider_ == null) {
				try {
					MessageProvider_ = new CheckedResourceMessageProvider(MESSAGE_RESOURCE_PATH);
				} catch (Exception ex) {
					GlobalSystem.getLogFacility().error().write(ex);
					// If loading the resource fails, this falls back to a provider built without a
					// path, so the field is set and later calls do not retry loading.
					MessageProvider_ = new CheckedResourceMessageProvider();
				}
			}
		}
	}

	public static void initialize() {
		ensureMessageProviderCreated();
	}
}
