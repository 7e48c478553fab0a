/*
 * Action whose enabled-state provider checks the view's active records on every isEnabled call,
 * with no cache and no event handling.
 */
package com.zalrizo.report.view.util.context;

import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IContextSensitiveAction;

public class RPTDefaultViewTrackingAction
    extends RPTDefaultContextSensitiveAction {

    public RPTDefaultViewTrackingAction(IActionProperties props) {
        super(props);
    }

    // IContextSensitiveAction interface
    public IEnabledStateProvider createEnabledStateProvider(IActionContext ac) {
        // Contexts that are not view contexts get null, so no provider is attached to them.
        return (ac instanceof IRPTViewActionContext)
            ? new DefaultViewTrackingActionStateProvider(
                (IRPTViewActionContext) ac, this)
            : null;
    }

    public static class DefaultViewTrackingActionStateProvider
            extends TMSAbstractViewTrackingActionStateProvider {

        public DefaultViewTrackingActionStateProvider(IRPTViewActionContext ac,
                                                      AbstractAction action) {
            super(ac, action);
        }

        // IEnabledStateProvider interface
        public boolean isEnabled() {
            // This is recomputed on each call. It is false when the view is not an active-record
            // provider or its active records are empty by UtilityFunctions.isEmpty.
            return view_ instanceof IRPTActiveRecordProvider &&
                    !UtilityFunctions.isEmpty(
                        ((IRPTActiveRecordProvider) view_).getActiveRecords());
        }
    }
}
