package com.zalrizo.report.chainreport.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;

import java.awt.Component;

public class RPTVChainReportSpecEditor extends RPTAbstractElementSpecEditor 
                                       implements IRPTCustomElementSpecEditor
{
    public Class getElementSpecClass()
    {
        return RPTChainReportSpec.class;
    }
    
    public void setElementSpec(IRPTElementSpec elementSpec)
    {
        // Null is passed on to the panel as well as chain report specs.
        if (elementSpec == null || elementSpec instanceof RPTChainReportSpec)
        {
            ((RPTVTabbedReportEditorPanel)getEditorComponent()).setElementSpec(elementSpec);
            return;
        }
        // Any other spec type is rejected here.
        throw new IllegalArgumentException("Specification must be instance of " + getElementSpecClass());
    }
    
    public IRPTElementSpec getElementSpec()
    {
        return ((RPTVTabbedReportEditorPanel)getEditorComponent()).getElementSpec();
    }
    
    
    public Component getEditorComponent(IRPTElementSpec elementSpec, boolean isSourceAvailable)
    {
        // Prepares the panel for the given spec and source availability before returning it.
        RPTVTabbedReportEditorPanel reportEditorPanel = (RPTVTabbedReportEditorPanel)getEditorComponent();
        reportEditorPanel.prepareEditorComponent(elementSpec, isSourceAvailable);
        return reportEditorPanel;
    }
    
    protected Component createEditorComponent()
    {
        return new RPTVTabbedReportEditorPanel(this);
    }
    
    protected void alterEditableMode(boolean editable)
    {
        // Editable mode can be set only through getEditorComponent(spec, isSourceAvailable), so
        // this method always throws.
        throw new UnsupportedOperationException("For this type of editor the editing mode can be set only with getEditorComponent() call");
    }
    
    /** 
     * Provides the possibility to adjust the elements of the reports depending
     * on whether the source specification is available or not.
     * @param sourceSpec that is available for the current element editing 
     * @param isSourceAvailable flag which indicates whether the source specification
     * is available 
     */
    public void updateForSourceSpec(IRPTElementSpec sourceSpec, IRPTStateQuery stateQuery, boolean isSourceAvailable)
    {
        ((RPTVTabbedReportEditorPanel)getEditorComponent()).updateForSourceSpec(sourceSpec, stateQuery, isSourceAvailable);
    }
    
    /**
     * Set the element specification as a value to consume as a template for 
     * for element specification in the editor
     * @param elementSpec that is used as a template value for this Report 
     */
    public void setTemplateElementSpec(IRPTElementSpec elementSpec)
    {
        ((RPTVTabbedReportEditorPanel)getEditorComponent()).setTemplateElementSpec(elementSpec);
    }
}
