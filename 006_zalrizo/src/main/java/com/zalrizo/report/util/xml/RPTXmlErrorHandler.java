package com.zalrizo.report.util.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * This is an XML error handler that keeps the last exception
 * reported by the parser.
 * 
 */

public class RPTXmlErrorHandler implements ErrorHandler {
    /**
     * Only the latest report is kept, so a later warning replaces an earlier error or fatal error.
     */
    protected SAXParseException exception_;

    /**
    * Intercept an XML warning from the parser.
    * @param exception  The generated XML exception
    */
    public void warning(SAXParseException exception) {
        // Warnings are stored like errors, so isExceptionOccurred also returns true after only a
        // warning.
        exception_ = exception;
    }

    /**
    * Intercept an XML error from the parser.
    * @param exception  The generated XML exception
    */
    public void error(SAXParseException exception) {
        exception_ = exception;
    }


    /**
    * Intercept an XML fatal error from the parser.
    * @param exception  The generated XML exception
    */
    public void fatalError(SAXParseException exception) {
        // Nothing is rethrown here, so callers must check isExceptionOccurred after parsing.
        exception_ = exception;
    }


    /**
    * Reset the error handler
    */
    public void reset() {
        // Clears the stored exception, so a handler reused across parses does not report an old
        // one.
        exception_ = null;
    }

    /**
    * Is an error generated from the parser
    * @return  true if an exception was reported
    * @hide
    */
    public boolean isExceptionOccurred() {
        return exception_ != null;
    }

    /**
    * Get the exception generated from the parser
    * @return  the last reported exception
    * @hide
    */
    public SAXParseException getException() {
        return exception_;
    }
}
