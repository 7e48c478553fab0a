/*
 * Action context bound to one view. It carries an optional state string, returned by toString, and
 * optional field metadata. The action registry, active records and button-state settings are all
 * read from the view on each call, and null is returned when the view lacks the needed interface.
 * getStateProvider passes an action's settings to RPTButtonStateProvider, which builds a provider
 * only for non-default settings with custom behavior enabled.
 */
package com.zalrizo.report.view.util.context;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.mditree.RPTBaseTreeView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IButtonStateProvider;

import java.util.Map;

public class RPTViewActionContext
        implements IRPTViewActionContext {

    private IRPTView view;
    private String contextState;
    private IFieldsMetaData fieldsMetaData;

    public RPTViewActionContext(IRPTView view) {
        this(view, null);
    }

    public RPTViewActionContext(IRPTView view, String contextState) {
        this(view, contextState, null);
    }

    public RPTViewActionContext(IRPTView view, String contextState, IFieldsMetaData fieldsMetaData) {
        super();
        this.view = view;
        this.contextState = contextState;
        this.fieldsMetaData = fieldsMetaData;
    }

    protected void setContextState(String contextState) {
        this.contextState = contextState;
    }

    // IRPTViewActionContext interface
    public IRPTView getView() {
        return view;
    }

    /**
     * Views that are not active-record providers give null here rather than an empty array.
     */
    public IRPTRecord[] getActiveRecords() {
        if (getView() instanceof IRPTActiveRecordProvider) {
            return ((IRPTActiveRecordProvider) getView()).getActiveRecords();
        }
        return null;
    }

    // IActionContext interface
    public IActionRegistry getActionRegistry() {
        return (view instanceof IRPTReportView)
                ? ((IRPTReportView) view).getActionRegistry()
                : null;
    }

    // IActionContext interface
    public IButtonStateProvider getStateProvider(IAction action) {
        // get state settings for this action
        ButtonStateSettings settings = null;
        // Tree views are skipped on purpose, so their settings stay null and no custom provider is
        // made. The same holds when there is no menu config, no settings map, or no entry under
        // the action's identifier.
        if (view instanceof IRPTReportView && !(view instanceof RPTBaseTreeView)) {
            IRPTMenuConfigProvider menuConfigProvider =
                ((IRPTReportView) view).getMenuConfigProvider();
            if (menuConfigProvider != null) {
                Map buttonStateSettings =
                        menuConfigProvider.getStateSettings();
                if (buttonStateSettings != null) {
                    settings = (ButtonStateSettings)
                            buttonStateSettings.get(action.getIdentifier());
                }
            }
        }
        // return state provider for this action
        return RPTButtonStateProvider.updateAndGetProviderForAction(settings, action, view);
    }

    /**
     * This returns the context state string, which is null when the context was built without one.
     */
    public String toString() {
        return contextState;
    }

    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }

}
