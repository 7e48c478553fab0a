/*
 * Default action whose enabled state follows the active records of the view in its context. Any
 * other kind of context gets no enabled-state provider.
 */
package com.zalrizo.report.view.util.context;

import com.zalrizo.view.action.DefaultAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IContextSensitiveAction;

public class RPTDefaultContextSensitiveAction
    extends DefaultAction
    implements IContextSensitiveAction {

    public RPTDefaultContextSensitiveAction(IActionProperties props) {
        super(props);
    }

    // IContextSensitiveAction interface
    public IEnabledStateProvider createEnabledStateProvider(IActionContext ac) {
        return (ac instanceof IRPTViewActionContext)
            ? new RPTDefaultActionEnabledStateProvider(((IRPTViewActionContext) ac).getView())
            : null;
    }
}
