/*
 * Registers table-view action contexts against RPTTableViewSpec, creating a fresh
 * RPTTableViewActionContext for each view and action name.
 */
package com.zalrizo.report.mditable.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.IRPTViewActionContext;
import com.zalrizo.report.view.util.context.RPTAbstractContextProvider;
import com.zalrizo.report.view.util.mditable.RPTTableViewActionContext;

public class RPTTableViewContextProvider extends RPTAbstractContextProvider {

    public Class getViewSpecClass() { return RPTTableViewSpec.class; }
    
    public IRPTViewActionContext createActionContext(IRPTView view, String actionName) {
        return new RPTTableViewActionContext(view, actionName);
    }
}
