/*
 * Builds the editor for multi-tree views. It reports RPTMultiTreeViewSpec as its view spec class
 * and returns a tree selection view editor panel that works on multi-grouping tree specs and wraps
 * its default spec in a multi-tree editable. The panel takes its view spec class from the outer
 * editor, so both always report the same class.
 */
package com.zalrizo.report.mditree.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.mditree.view.RPTMultiTreeViewSpec;
import com.zalrizo.report.tree.RPTMultiGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;

import java.awt.Component;

public class RPTMultiTreeViewEditor extends RPTTreeSelectionViewEditor
{
    public Class getViewSpecClass()
    {
        return RPTMultiTreeViewSpec.class;
    }

    protected Component createEditorComponent()
    {
        return new RPTVTreeSelectionViewEditorPanel()
        {
            private static final long serialVersionUID = 1L;

            public void updateForReport(IRPTReportSpec reportSpec, IRPTReportReference[] refs)
            {
                // The ready flag stays cleared while the spec editor and then the reference panel
                // are refreshed, and is set again only after both are done.
                setEditorReady(false);
                // Only a custom element spec editor can be refreshed from the report spec; any
                // other spec editor is left as it is.
                if (treeSpecEditor_ instanceof IRPTCustomElementSpecEditor)
                {
                    IRPTCustomElementSpecEditor specEditor =
                        (IRPTCustomElementSpecEditor)treeSpecEditor_;
                    
                    specEditor.updateForSourceSpec(reportSpec, null, false);
                }
                
                referencesPanel_.setReportReferences(refs, null);

                setEditorReady(true);
            }
            
            protected Class<? extends RPTTreeElementSpec> getTreeSpecClass()
            {
                return RPTMultiGroupingTreeElementSpec.class;
            }
            
            protected Class getViewSpecClass()
            {
                return RPTMultiTreeViewEditor.this.getViewSpecClass();
            }
            
            protected RPTTreeViewSpecEditable createEditableSpec()
            {
                // Wrapping the default spec in the multi-tree editable makes getEditedSpec produce
                // an RPTMultiTreeViewSpec.
                return new RPTMultiTreeViewSpecEditable(createDefaultSpec());
            }
        };
    }
}
