/*
 * Adapts the time-series editor panel to the RPTAbstractViewSpecEditor contract. Each call after
 * creation forwards to RPTVTimeSeriesViewSpecEditorPanel: preparing it for a spec, updating it for
 * a report and reading the edited spec back.
 */
package com.zalrizo.report.timeseries.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;

import java.awt.Component;

public class RPTVTimeSeriesViewSpecEditor extends RPTAbstractViewSpecEditor {
    
    public RPTVTimeSeriesViewSpecEditor() {
        super();
    }
    
    public Class getViewSpecClass() { 
        return RPTTimeSeriesViewSpec.class; 
    }
    
    public Component getEditorComponent(IRPTViewSpec viewSpec, 
            IRPTEditorActivationParameters parameters) {
        // A null spec is accepted, and so is any RPTBaseTableViewSpec. Anything else raises
        // IllegalArgumentException before the panel is touched.
        if (viewSpec != null && !(viewSpec instanceof RPTBaseTableViewSpec) ) {
            throw new IllegalArgumentException("Specification should be instance of " + 
                    getViewSpecClass().getName() + ".");
        }
        RPTVTimeSeriesViewSpecEditorPanel editorComponent = 
                    (RPTVTimeSeriesViewSpecEditorPanel)getEditorComponent();
        
        // The same panel instance is prepared again for each spec and returned.
        editorComponent.prepareEditorComponent(viewSpec, parameters);
        return editorComponent;
    }
    
    public void updateForReport(IRPTReportSpec spec, 
                                  IRPTReportReference[] variablesContextRefs) {
        ((RPTVTimeSeriesViewSpecEditorPanel)getEditorComponent()).
                            updateForReport(spec, variablesContextRefs);
    }
    
    public IRPTViewSpec getViewSpec() {
        return ((RPTVTimeSeriesViewSpecEditorPanel)getEditorComponent()).
                                                                getViewSpec();
    }
    
    protected Component createEditorComponent() {
        // Supplies the panel type that the other methods cast getEditorComponent() to.
        return new RPTVTimeSeriesViewSpecEditorPanel();
    }
    
}
