package com.zalrizo.view.framework.action;

import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;

/**
 * 
 * Action that opens a resource generated from a template described by an
 * {@link OpenTemplateResourceActionSpec}.
 *
 */
public abstract class OpenTemplateResourceAction extends AbstractConfiguredAction {
    /**
     * Constructor setting properties of the action.
     * @param properties action properties object.
     */
    public OpenTemplateResourceAction(IActionProperties properties) {
        super(properties);
    }
    @Override
    public Class getSpecClass() {
        return OpenTemplateResourceActionSpec.class;
    }
}
