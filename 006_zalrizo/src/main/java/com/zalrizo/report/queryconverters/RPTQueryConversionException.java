/*
 * Wraps an underlying failure as a query conversion error by recording it as the triggering
 * exception.
 */
package com.zalrizo.report.queryconverters;

import com.zalrizo.report.RPTException;

public class RPTQueryConversionException extends RPTException {

    public RPTQueryConversionException(Throwable triggeringException) {
        setTriggeringException(triggeringException);
    }
}
