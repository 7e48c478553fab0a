/*
 * Reports an action property set that fails checkStructure, such as one with a blank name; the
 * message is optional.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.InfraException;

public class ActionPropertiesStructureException extends InfraException {
    private static final long serialVersionUID = 2082256210968972250L;

    public ActionPropertiesStructureException() {
        super();
    }

    public ActionPropertiesStructureException(final String message) {
        super(message);
    }
}
