package com.zalrizo.view.framework.action;

import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;

/**
 * 
 * Action that opens a resource described by an {@link OpenResourceActionSpec}.
 *
 */
public abstract class OpenResourceAction extends AbstractConfiguredAction {
    /**
     * Constructor setting properties of the action.
     * @param properties action properties object.
     */
    public OpenResourceAction(IActionProperties properties) {
        super(properties);
    }
    @Override
    public Class getSpecClass() {
        return OpenResourceActionSpec.class;
    }
}
