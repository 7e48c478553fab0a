/*
 * Supplies the editor used for engine state report tree views, reusing the generic tree-selection
 * editor panel with fewer parts. Editing calls are forwarded to a single panel obtained from the
 * base class, which is built by createEditorComponent. The panel has no report-references
 * selector, and its "General" tab is removed once the base panel is prepared.
 */
package com.zalrizo.eltrader.view.engine.report;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTAbstractViewSpecEditor;
import com.zalrizo.report.mditree.edit.view.RPTVTreeSelectionViewEditorPanel;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;

import java.awt.Component;

public class ELTVEngineStateReportSpecEditor extends
        RPTAbstractViewSpecEditor
{
    /**
     * Only RPTTreeViewSpec instances are accepted by getEditorComponent below.
     */
    public Class getViewSpecClass()
    {
        return RPTTreeViewSpec.class;
    }

    public Component getEditorComponent(
            IRPTViewSpec spec,
            IRPTEditorActivationParameters activationParameters)
    {
        if(!(spec instanceof RPTTreeViewSpec))
        {
            throw new IllegalArgumentException(
                    "Specification should be instance of "
                            + getViewSpecClass().getName() + ".");
        }

        // The same panel instance is prepared again on each activation, not rebuilt.
        EngineStateReportEditorPanel editorPanel = getReportSpecEditorPanel();
        editorPanel.prepareEditorComponent(spec, activationParameters);
        return editorPanel;
    }

    public void updateForReport(
            IRPTReportSpec reportSpec,
            IRPTReportReference[] currentReferences)
    {
        // Keeps the panel in step with the report being edited, including the references currently
        // attached to it.
        getReportSpecEditorPanel().updateForReport(reportSpec,
                                                   currentReferences);
    }

    public IRPTViewSpec getViewSpec()
    {
        return getReportSpecEditorPanel().getViewSpec();
    }
    
    
    protected Component createEditorComponent()
    {
        return new EngineStateReportEditorPanel();
    }
    

    /**
     * Casts the base class's editor component to the panel type made in createEditorComponent; any
     * other component type would fail the cast.
     */
    protected EngineStateReportEditorPanel getReportSpecEditorPanel()
    {
        return (EngineStateReportEditorPanel)getEditorComponent();
    }

    
    

    /**
     * Narrows the generic tree-selection editor panel: no references panel, no "General" tab and
     * no menu configuration editor reinstall.
     */
    protected static class EngineStateReportEditorPanel extends
            RPTVTreeSelectionViewEditorPanel
    {
        private static final long serialVersionUID = 1L;

        public EngineStateReportEditorPanel()
        {
            super();
        }

        public void prepareEditorComponent(
                IRPTViewSpec viewSpec,
                IRPTEditorActivationParameters activationParameters)
        {
            super.prepareEditorComponent(viewSpec, activationParameters);
        }


        protected RPTVReportReferenceSelectorPanel createReferencesPanel()
        {
            // Returning null leaves the panel without a report-reference selector.
            return null;
        }
        
        protected void prepare()
        {
            super.prepare();
            // Must follow super.prepare(), which builds the tabbed pane pages that this call
            // removes from.
            treeTabbedPane_.removePage(new Object[] { "General" });
        }
        
        /**
         * Empty on purpose in effect: the base menu configuration editor is not put back.
         */
        protected void reinstallMenuConfigEditor()
        {
        }
    }
}
