package com.zalrizo.report.r.edit;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.r.view.RPTTheRViewSpec;

import java.awt.Component;

/**
 * Spec editor for RPTTheRViewSpec. All of its work is delegated to an RPTTheRViewSpecEditorPanel.
 */
public class RPTTheRViewSpecEditor extends RPTAbstractViewSpecEditor<RPTTheRViewSpec, RPTTheRViewSpecEditorPanel>
{
    /**
     * Creates the editor component.
     * 
     * @return the editor component
     */
    @Override
    protected RPTTheRViewSpecEditorPanel createEditorComponent()
    {
        return new RPTTheRViewSpecEditorPanel();
    }

    /**
     * Returns the class implementing the view specification.
     * 
     * @return the class implementing the view specification
     */
    @Override
    public Class<RPTTheRViewSpec> getViewSpecClass()
    {
        return RPTTheRViewSpec.class;
    }

    /**
     * Initializes the editor component with the specification.
     * 
     * @param viewSpec the current specification
     * @param editorActivationParameters the editor activation parameters
     * @return the editor component
     */
    @Override
    public Component getEditorComponent(RPTTheRViewSpec viewSpec, IRPTEditorActivationParameters editorActivationParameters)
    {
        // The panel is prepared again with the given spec and parameters on every call, before it
        // is returned.
        RPTTheRViewSpecEditorPanel editorPanel = this.getEditorComponent();
        editorPanel.prepareEditorComponent(viewSpec, editorActivationParameters);
        return editorPanel;
    }

    /**
     * Updates the editor component about the current report and references.
     * 
     * @param reportSpec the current report specification.
     * @param references the referenced objects.
     */
    @Override
    public void updateForReport(IRPTReportSpec reportSpec, IRPTReportReference[] references)
    {
        // Passes the report and its references to the panel, so the panel can follow the current
        // report.
        this.getEditorComponent().updateForReport(reportSpec, references);
    }

    /**
     * Extracts the view specification from the editor.
     * 
     * @return the view specification
     */
    @Override
    public RPTTheRViewSpec getViewSpec()
    {
        // The spec is read from the panel's current state, so it includes any edits made since the
        // panel was prepared.
        return this.getEditorComponent().getViewSpec();
    }
}
