package com.zalrizo.report.view.util;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.context.RPTViewActionContext;

/**
 * Represents view's header action context
 * by extending RPTViewActionContext which
 * uses view name as context name by default. It can be usefull, if 
 * in some cases authorization for view headers should be considered separately
 * 
 * 
 */
public class RPTViewHeaderContext extends RPTViewActionContext {    

    /**
     * The context name defaults to the view's name, so view must not be null here.
     */
    public RPTViewHeaderContext(IRPTView view) {
        this(view, view.getName());
    }

    public RPTViewHeaderContext(IRPTView view, String contextName) {
        super(view, contextName);
    }
}
