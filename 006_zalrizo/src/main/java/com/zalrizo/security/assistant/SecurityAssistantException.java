/*
 * Carries an error code string plus a user name, group name, free-text message and a critical flag
 * for the security assistant. The code reaches the superclass through its constructor or through
 * setErrorCode. The static factories each build one coded variant and fill only the field that
 * code needs. getValueProvider exposes those fields by key for whoever formats the error.
 */
package com.zalrizo.security.assistant;

import com.zalrizo.util.IValueProvider;

public class SecurityAssistantException extends com.zalrizo.security.SecurityException {

    protected static final String NO_ADMIN_PERMISSIONS = "NoAdminPermissions";
    protected static final String NO_ACCESS_TO_ADMIN_ASSISTANT = "NoAccessToAdminAssistantService";
    protected static final String CANNOT_DELETE_PERMANENT_USER = "CannotDeletePermanentUser";
    protected static final String CANNOT_DELETE_PERMANENT_GROUP = "CannotDeletePermanentGroup";
    protected static final String ERROR_MESSAGE = "ErrorMessage";

    protected String userName_;
    protected String groupName_;

    protected String errorMessage_;
    /**
     * Defaults to true; only the three-argument constructor can make it false, since there is no
     * setter.
     */
    protected boolean isCritical_ = true;

    public SecurityAssistantException(String userName, String errorMessage,
                                      boolean isCritical) {
        // Both named-user constructors use the NO_ADMIN_PERMISSIONS code whatever message or flag
        // is passed.
        super(NO_ADMIN_PERMISSIONS);
        this.userName_ = userName;
        setErrorMessage(errorMessage);
        this.isCritical_ = isCritical;
    }

    public SecurityAssistantException(String userName) {
        super(NO_ADMIN_PERMISSIONS);
        userName_ = userName;
    }

    /**
     * Used by the factories, which assign the code afterwards with setErrorCode.
     */
    public SecurityAssistantException() {
    }

    /**
     * used to create Security Assistant No Access Exception
     */
    public static SecurityAssistantException createNoAccessToAdminAssistantService() {
        SecurityAssistantException ex = new SecurityAssistantException();
        ex.setErrorCode(NO_ACCESS_TO_ADMIN_ASSISTANT);
        return ex;
    }

    public static SecurityAssistantException createCannotDeletePermanentUserException(String userName) {
        SecurityAssistantException ex = new SecurityAssistantException();
        ex.setErrorCode(CANNOT_DELETE_PERMANENT_USER);
        ex.userName_ = userName;
        return ex;
    }

    public static SecurityAssistantException createCannotDeletePermanentGroupException(String groupName) {
        SecurityAssistantException ex = new SecurityAssistantException();
        ex.setErrorCode(CANNOT_DELETE_PERMANENT_GROUP);
        // This factory is the only place groupName_ is set, so other variants report it as null.
        ex.groupName_ = groupName;
        return ex;
    }

    public static SecurityAssistantException createErrorMessage(String errorMessage) {
        SecurityAssistantException ex = new SecurityAssistantException();
        ex.setErrorCode(ERROR_MESSAGE);
        ex.setErrorMessage(errorMessage);

        return ex;
    }

    public String getUserName() {
        return userName_;
    }

    public void setUserName(String userName) {
        this.userName_ = userName;
    }

    public String getErrorMessage() {
        return errorMessage_;
    }

    public boolean isCritical() {
        return isCritical_;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage_ = errorMessage;
    }

    @Override
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue(Object key) {
                // A null key throws NullPointerException here; an unknown key falls through to
                // null. For example, getValue("groupName") on a cannot-delete-permanent-user
                // exception returns null because only userName_ was filled.
                if (key.equals("userName"))
                    return userName_;
                else if (key.equals("groupName"))
                    return groupName_;
                else if (key.equals("message"))
                    return errorMessage_;

                return null;
            }
        };
    }
}
