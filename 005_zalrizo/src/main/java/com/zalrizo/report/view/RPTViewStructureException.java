/*
 * Reports faulty view structure through an error code plus optional details: an element name, a
 * field id or an alert id. The static factories and the String constructor each set one code and
 * only the detail that fits it. getValueProvider maps fixed keys to those details, so error text
 * can be filled in whichever path built the exception.
 */
package com.zalrizo.report.view;

import com.zalrizo.util.IValueProvider;

/**
 * A base exception class for all situations related to problems appearing in 
 * views (during configuring, manipulation for example).
 */
public class RPTViewStructureException extends RPTViewException {
    private static final long serialVersionUID = 1L;

    /**
     * Error codes passed to setErrorCode; each factory or constructor picks exactly one.
     */
    protected static final String VIEW_STRUCTURE_IS_WRONG = "ViewStructureIsWrong"; //NON-NLS
    protected static final String PROBLEM_IN_VIEW = "ProblemInView";  //NON-NLS
    protected static final String FIELD_NOT_FOUND = "FieldNotFound";  //NON-NLS
    protected static final String EMPTY_VIEW_NAME = "EmptyViewName";  //NON-NLS
    protected static final String ALERT_IS_WRONG = "AlertIsWrong";  //NON-NLS
    /**
     * Keys understood by getValueProvider; ERROR gives the triggering exception's message.
     */
    protected static final String ERROR = "error";  //NON-NLS
    protected static final String ELEMENT = "element";  //NON-NLS
    protected static final String FIELD = "field";  //NON-NLS
    protected static final String ALERT = "alert";  //NON-NLS
    
    
    /**
     * A constructor for subclasses usage
     */
    protected RPTViewStructureException() {
        super();
    }
    
    /**
     * The RPTViewStructureException constructor.
     *
     * @param e An instance of exception that triggered this one.  
     */
    public RPTViewStructureException(Throwable e) {
        super(e);
    }
    
    /**
     * The RPTViewStructureException constructor.
     *
     * @param element Specifies a view's element that is wrong.
     */
    public RPTViewStructureException(String element) {
        // Sets the code after the implicit no-argument super constructor, so no cause is attached;
        // only element_ is filled.
        setErrorCode(VIEW_STRUCTURE_IS_WRONG);
        element_ = element;
    }
    
    /**
     * Has no cause; only field_ is set, so "element" and "alert" give null.
     */
    public static RPTViewStructureException createFieldNotFound(Object fieldId) {
        RPTViewStructureException exception = 
            new RPTViewStructureException();
        exception.setErrorCode(FIELD_NOT_FOUND);
        exception.field_ = fieldId;
        return exception;
    }

    /**
     * Keeps the cause through the Throwable constructor, so "error" can report its message
     * alongside the alert id.
     */
    public static RPTViewStructureException createAlertIsWrong(
            String alertId, Throwable e) {
        RPTViewStructureException exception = 
            new RPTViewStructureException(e);
        exception.setErrorCode(ALERT_IS_WRONG);
        exception.alertId_ = alertId;
        return exception;
    }

    /**
     * Stores elementId in element_, so the "element" key serves both this code and
     * VIEW_STRUCTURE_IS_WRONG.
     */
    public static RPTViewStructureException createProblemInView(
            String elementId, Throwable e) {
        RPTViewStructureException exception = 
            new RPTViewStructureException(e);
        exception.setErrorCode(PROBLEM_IN_VIEW);
        exception.element_ = elementId;
        return exception;
    }

    /**
     * Sets only the code; every detail field stays null.
     */
    public static RPTViewStructureException createViewNameIsEmpty() {
        RPTViewStructureException exception = 
            new RPTViewStructureException();
        exception.setErrorCode(EMPTY_VIEW_NAME);
        return exception;
    }

    /**
     * Each lookup reads the current field values through the getters. For example, after
     * createFieldNotFound(id), "field" returns id, while "element" and "alert" return null.
     * Unknown keys also return null.
     */
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            @Override
            public Object getValue(Object key) {
                if (key.equals(ELEMENT)) { 
                    return getElement(); 
                } else if (key.equals(FIELD)) {
                    return getFieldId();
                } else if (key.equals(ALERT)) {
                    return getAlertId();
                } else if (key.equals(ERROR)) { 
                    return getTriggeringExceptionMessage(); 
                } else {
                    return null; 
                }
            }
        };
    }
    
    /** 
     * Returns a view's element that generated the exception. 
     */
    public String getElement() {
        return element_;
    }
    
    public Object getFieldId() {
        return field_;
    }
    
    public Object getAlertId() {
        return alertId_;
    }
    
    
    /**
     * These stay null unless a constructor or factory sets them.
     */
    protected String element_; 
    protected Object field_;
    protected Object alertId_;
}
