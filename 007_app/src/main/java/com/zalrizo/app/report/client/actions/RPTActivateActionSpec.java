/*
 * Action spec holding the name of the report view to activate.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class RPTActivateActionSpec extends AbstractActionSpec {

    private String viewName;
    
    public RPTActivateActionSpec(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }

    /**
     * Equal only when the base check passes and both names match; a null name never counts as
     * equal, not even to another null.
     */
    public boolean equalsTo(IActionSpec spec) {
        if (!super.equalsTo(spec)) {
            return false;
        }
        RPTActivateActionSpec specTMP = (RPTActivateActionSpec) spec;
        if (viewName != null) {
            return viewName.equals(specTMP.viewName);
        } else {
            return false;
        }
    }
}
