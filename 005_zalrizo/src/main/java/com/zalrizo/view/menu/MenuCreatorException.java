package com.zalrizo.view.menu;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

/**
 * MenuCreatorException
 * 
 * 
 */
public class MenuCreatorException extends InfraException {
    /**
     * Extends InfraException; the constants below are error codes and value-provider property
     * names.
     */
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Message if provided action is not found at all
     */
    protected static final String ACTION_NOT_FOUND = "ActionNotFound";
    /**
     * Message if provided action is not sub menu, but should be
     */
    protected static final String NOT_SUB_MENU = "NotSubMenu";
    /**
     * Message if separator is not allowed
     */
    protected static final String SEPARATOR_NOT_ALLOWED = "SeparatorNotAllowed";
    /**
     * Message if submenu is not allowed
     */
    protected static final String SUBMENU_NOT_ALLOWED = "SubMenuNotAllowed";
    /**
     * Error message if provided action cannot be treated as dynamic menu
     */
    protected static final String WRONG_DYNAMIC_MENU = "WrongDynamicMenu";
    
    // Tags, numbers and names
    protected static final String ERROR = "error";
    /**
     * Both "actionId" and "class" resolve to the same stored action id.
     */
    protected static final String ACTION_ID = "actionId";
    protected static final String CLASS = "class";

    // Data
    protected Object actionId_;

    /**
     * Creates a new <code>MenuCreatorException</code> object.
     */
    protected MenuCreatorException() {
    }

    /**
     * Creates a new <code>MenuCreatorException</code> object.
     *
     * @param errorCode error code
     */
    protected MenuCreatorException(String errorCode) {
        // The code is one of the constants above and selects the message.
        setErrorCode(errorCode);
    }

    /**
     * Creates a new <code>MenuCreatorException</code> object.
     *
     * @param cause 
     */
    public MenuCreatorException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates MenuCreatorException with ACTION_NOT_FOUND error code.
     * @param actionId
     * @return
     */
    public static MenuCreatorException createActionNotFound(Object actionId) {
        // The factories set actionId_ after construction so getValueProvider can report it.
        MenuCreatorException e = new MenuCreatorException(ACTION_NOT_FOUND);
        e.actionId_ = actionId;
        return e;
    }

    /**
     * Creates MenuCreatorException with NOT_SUB_MENU error code.
     * @param actionId
     * @return
     */
    public static MenuCreatorException createNotSubMenu(Object actionId) {
        MenuCreatorException e = new MenuCreatorException(NOT_SUB_MENU);
        e.actionId_ = actionId;
        return e;
    }

    /**
     * Creates MenuCreatorException with SEPARATOR_NOT_ALLOWED error code.
     * @param actionId
     * @return
     */
    public static MenuCreatorException createSeparatorNotAllowed(Object actionId) {
        MenuCreatorException e = new MenuCreatorException(SEPARATOR_NOT_ALLOWED);
        e.actionId_ = actionId;
        return e;
    }

    /**
     * Creates MenuCreatorException with SUBMENU_NOT_ALLOWED error code.
     * @param actionId
     * @return
     */
    public static MenuCreatorException createSubMenuNotAllowed(Object actionId) {
        MenuCreatorException e = new MenuCreatorException(SUBMENU_NOT_ALLOWED);
        e.actionId_ = actionId;
        return e;
    }

    /**
     * Creates MenuCreatorException with WRONG_DYNAMIC_MENU error code.
     * @param actionId
     * @return
     */
    public static MenuCreatorException createWrongDynamicMenu(Object actionId) {
        MenuCreatorException e = new MenuCreatorException(WRONG_DYNAMIC_MENU);
        e.actionId_ = actionId;
        return e;
    }

    // ------------------------------------------------------------------
    // IValueProvider implementation
    // ------------------------------------------------------------------

    /**
     *  Gets ValueProvider for current MenuCreatorException object.
     */
    public IValueProvider getValueProvider() {
        // A new provider on each call. It reads actionId_ when queried, not when created.
        return new IValueProvider() {
            /**
             * @see com.zalrizo.util.IValueProvider#getValue(java.lang.Object)
             */
            @Override
            public Object getValue(Object properName) {				
                // A null property name throws here.
                if (properName.equals(ERROR)) {
                	return getTriggeringExceptionMessage();
                } else if (properName.equals(ACTION_ID) || properName.equals(CLASS)) {
                    // A missing action id is reported as the text "null", not as a null value.
                    return (actionId_ != null) ? actionId_.toString() : "null";
                } else {
                    // Property names other than "error", "actionId" and "class" yield null.
                    return null;
                }
            }
        };
    }
}
