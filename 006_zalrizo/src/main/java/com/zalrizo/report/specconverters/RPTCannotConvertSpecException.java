/*
 * Signals a failed conversion between element specs and strings. Each factory method or
 * constructor records an error code, the cause, or the details for its case, or several of these.
 * getValueProvider then hands the details out by key, so a message can name the spec class, the
 * unregistered element type, the rejected input or the cause's message.
 */
package com.zalrizo.report.specconverters;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.report.RPTException;
import com.zalrizo.util.IValueProvider;

public class RPTCannotConvertSpecException extends RPTException {

    /**
     * Error codes that the factories and constructors below pass to setErrorCode.
     */
    protected final static String CONVERTER_NOT_REGISTERED = "ConverterNotRegistered";
    protected final static String ATTEMPT_TO_CONVERT_UNEXPECTED_SPEC = "AttemptToConvertUnexpectedSpec";
    protected final static String ELEMENT_TYPE_IS_NOT_REGISTERED = "ElementTypeIsNotRegistered";
    protected final static String STRING_IS_NULL = "StringIsNull";
    protected final static String STRING_CANNOT_BE_CONVERTED = "StringCannotBeConverted";
    protected final static String UNKNOWN_SPECIFICATION_TYPE = "UnknownSpecificationType";
    protected final static String IT_IS_NOT_APPROPRIATE_INSTANCE = "ItIsNotAppropriateInstance";
    /**
     * Keys understood by the value provider below, each mapped to one detail getter.
     */
    private final static String SPEC_CLASS = "specClass";
    private final static String EXPECTED_SPEC = "expectedSpec";
    private final static String RECEIVED_SPEC = "receivedSpec";
    private final static String ELEMENT_TYPE = "elementType";
    private final static String BAD_DATA = "badData";

    /**
     * Detail fields; any field the creating factory does not set stays null, and the provider then
     * returns null for its key.
     */
    protected Object specClass_;
    protected Object expectedSpec_;
    protected Object receivedSpec_;
    protected String notRegisteredElementType_;
    protected String badData_;


    /**
     * Used by the factory methods, which set the error code and details after construction.
     */
    protected RPTCannotConvertSpecException() {
    }

    /**
     * The argument is the element type that has no registration, not a message text.
     */
    public RPTCannotConvertSpecException(String notRegisteredElementType) {
        setErrorCode(ELEMENT_TYPE_IS_NOT_REGISTERED);
        notRegisteredElementType_ = notRegisteredElementType;
    }

    /**
     * Sets only the cause and no error code; the cause's message is reachable through the error
     * key.
     */
    public RPTCannotConvertSpecException(Throwable triggeredException) {
        setTriggeringException(triggeredException);
    }

    /**
     * The spec class is held as an Object, so callers may pass a Class or plain text, as main does
     * with a string.
     */
    public static RPTCannotConvertSpecException createConverterNotRegisteredException(Object specClass) {
        RPTCannotConvertSpecException ret = new RPTCannotConvertSpecException();
        ret.setErrorCode(CONVERTER_NOT_REGISTERED);
        ret.specClass_ = specClass;
        return ret;
    }

    public static RPTCannotConvertSpecException createStringIsNull() {
        RPTCannotConvertSpecException ret = new RPTCannotConvertSpecException();
        ret.setErrorCode(STRING_IS_NULL);
        return ret;
    }

    /**
     * Keeps the rejected input so the message can quote it; the two-argument form also keeps the
     * cause, whose message is then available under the error key.
     */
    public static RPTCannotConvertSpecException createStringCannotBeConverted(String badData) {
        RPTCannotConvertSpecException ret = new RPTCannotConvertSpecException();
        ret.setErrorCode(STRING_CANNOT_BE_CONVERTED);
        ret.badData_ = badData;
        return ret;
    }

    public static RPTCannotConvertSpecException createStringCannotBeConverted(String badData, Throwable reason) {
        RPTCannotConvertSpecException ret = new RPTCannotConvertSpecException();
        ret.setErrorCode(STRING_CANNOT_BE_CONVERTED);
        ret.setTriggeringException(reason);
        ret.badData_ = badData;
        return ret;
    }

    /**
     * Used when the class extractor finds no spec class for a string.
     */
    public static RPTCannotConvertSpecException createUnknownSpecificationType() {
        RPTCannotConvertSpecException ret = new RPTCannotConvertSpecException();
        ret.setErrorCode(UNKNOWN_SPECIFICATION_TYPE);
        return ret;
    }

    protected IValueProvider getValueProvider() {
        return new IValueProvider() {
            // Compares with equals on the key, so a null key throws NullPointerException; any
            // unrecognized key gives null.
            public Object getValue(Object key) {
                if (key.equals(EXPECTED_SPEC)) {
                    return getExpectedSpec();
                } else if (key.equals(RECEIVED_SPEC)) {
                    return getReceivedSpec();
                } else if (key.equals(SPEC_CLASS)) {
                    return getSpecClass();
                } else if (key.equals(ELEMENT_TYPE)) {
                    return getNotRegisteredElementType();
                } else if (key.equals(BAD_DATA)) {
                    return getBadData();
                } else if (key.equals("error")) {
                    // The key error is a literal here, not one of the constants, and yields the
                    // triggering exception's message.
                    return getTriggeringExceptionMessage();
                }
                return null;
            }
        };
    }

    public Object getSpecClass() {
        return specClass_;
    }

    public Object getExpectedSpec() {
        return expectedSpec_;
    }

    public Object getReceivedSpec() {
        return receivedSpec_;
    }

    public String getNotRegisteredElementType() {
        return notRegisteredElementType_;
    }

    public String getBadData() {
        return badData_;
    }

    /**
     * Initializes the default directory system, then prints one exception of each form created
     * above; a failure at any step goes to standard error and skips the remaining steps.
     */
    public static void main(String[] args) {
        try{
            DirectorySystem.initializeDefault("C:/Example/Projects/demos/ReportFramework/Directory");
            System.out.println(new RPTCannotConvertSpecException("TestElement"));
            System.out.println(createConverterNotRegisteredException("SPEC CLASS"));
            System.out.println(createStringIsNull());
            System.out.println(createStringCannotBeConverted("Wrong string"));
            System.out.println(createStringCannotBeConverted("Wrong string", new Exception("Reason")));
            System.out.println(new RPTCannotConvertSpecException(new Exception("Reason")));
            System.out.println(new RPTCannotConvertSpecException(new Exception()));
        } catch (Exception ex) {
            System.err.println(ex);
        }        
    }
}
