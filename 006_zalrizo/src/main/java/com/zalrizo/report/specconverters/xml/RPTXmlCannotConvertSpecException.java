/*
 * Conversion failure for XML specs that records what went wrong, next to the error code and cause
 * kept by the base exception: either bad sub-element data, or a missing element or attribute and
 * the element it was missing from. Each constructor sets a different mix of these fields, and
 * getValueProvider exposes them by key.
 */
package com.zalrizo.report.specconverters.xml;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.util.IValueProvider;

public class RPTXmlCannotConvertSpecException extends RPTCannotConvertSpecException{
    protected static final String BAD_SUBELEMENTS = "BadSubelements";
    protected static final String ELEMENT_NOT_FOUND = "ElementNotFound";
    protected static final String ATTR_NOT_FOUND_IN_ELEMENT = "AttrNotFoundInElement";

    /**
     * Keys understood by the provider that getValueProvider returns.
     */
    private static final String BAD_DATA = "badData";
    private static final String ERROR = "error";
    private static final String OBJECT = "object";
    private static final String LOCATION = "location";

    protected String badData_;
    protected Object notFoundObject_;
    protected Object notFoundObjectLocation_;

    protected RPTXmlCannotConvertSpecException() {
    }

    /**
     * Wraps a cause without setting an error code.
     */
    public RPTXmlCannotConvertSpecException(Throwable reason) {
        setTriggeringException(reason);
    }

    public RPTXmlCannotConvertSpecException(String badSubElements, Throwable reason) {
        setErrorCode(BAD_SUBELEMENTS);
        setTriggeringException(reason);
        badData_ = badSubElements;
    }

    /**
     * The single-String overload means a missing element, while the two-String overload below
     * means a missing attribute plus its parent element's name.
     */
    public RPTXmlCannotConvertSpecException(String notFoundElementName) {
        setErrorCode(ELEMENT_NOT_FOUND);
        notFoundObject_ = notFoundElementName;
    }

    public RPTXmlCannotConvertSpecException(String notFoundAttrName, String notFoundParentElementName) {
        setErrorCode(ATTR_NOT_FOUND_IN_ELEMENT);
        notFoundObject_ = notFoundAttrName;
        notFoundObjectLocation_ = notFoundParentElementName;
    }

    public String getBadData() {
        return badData_;
    }

    public Object getNotFoundObject() {
        return notFoundObject_;
    }

    public Object getNotFoundObjectLocation() {
        return notFoundObjectLocation_;
    }

    public IValueProvider getValueProvider() {
        // Each call returns a new provider that reads the exception's current fields. An unknown
        // key gives null, and a null key throws NullPointerException because key.equals is called
        // on it. For example, on an instance built from ("attribute1", "item"), "object" yields
        // "attribute1" and "location" yields "item".
        return new IValueProvider() {
            public Object getValue(Object key) {
                if (key.equals(BAD_DATA)) {
                    return getBadData();
                } else if (key.equals(ERROR)) {
                    return getTriggeringExceptionMessage();
                } else if (key.equals(OBJECT)) {
                    return getNotFoundObject();
                } else if (key.equals(LOCATION)) {
                    return getNotFoundObjectLocation();
                }
                return null;
            }
        };
    }

    public static void main(String[] args) {
        // Prints one exception from each of three constructor forms, after initializing the
        // directory system from a fixed path.
        try {
            DirectorySystem.initializeDefault("C:\\Inforeach\\Releases\\InfoReach\\RPTInfra2.0\\release\\demo\\Directory");


            System.out.println(new RPTXmlCannotConvertSpecException("attribute1", "item"));
            System.out.println(new RPTXmlCannotConvertSpecException(new Exception()));
            System.out.println(new RPTXmlCannotConvertSpecException("Bad sub elements", new Exception("Reason")));
        } catch (Exception ex) {
            System.err.println(ex);
        }
    }
}
