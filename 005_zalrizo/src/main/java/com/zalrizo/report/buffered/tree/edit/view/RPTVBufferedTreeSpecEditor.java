/*
 * Builds a tree element spec from the values entered in the shared buffered-element editor panel,
 * keeping only the timeout and event count.
 */
package com.zalrizo.report.buffered.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;
import com.zalrizo.report.buffered.edit.view.RPTBufferedElementSpecEditor;
import com.zalrizo.report.buffered.edit.view.RPTVBufferedElementSpecEditorPanel;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElementSpec;

public class RPTVBufferedTreeSpecEditor extends RPTBufferedElementSpecEditor
{
    public RPTVBufferedTreeSpecEditor()
    {
        
    }
    
    public Class getElementSpecClass()
    {
        return RPTBufferedTreeElementSpec.class;
    }
    
    public IRPTElementSpec getElementSpec()
    {
        // The cast assumes a RPTVBufferedElementSpecEditorPanel; significant field names the panel
        // may hold are not passed on, since the tree spec is built from timeout and event count
        // alone.
        RPTBufferedElementSpec spec = ((RPTVBufferedElementSpecEditorPanel)getEditorComponent()).getElementSpec();
        // Wrap the panel's values in a tree spec
        return new RPTBufferedTreeElementSpec(spec.getTimeout(), spec.getEventCount());
    }
}
