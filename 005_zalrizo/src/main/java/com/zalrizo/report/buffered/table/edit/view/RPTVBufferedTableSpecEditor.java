/*
 * Builds a records element spec from the values entered in the shared buffered-element editor
 * panel. getElementSpec reads the timeout, event count and significant field names from that panel
 * and passes all three to a new RPTBufferedRecordsElementSpec.
 */
package com.zalrizo.report.buffered.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;
import com.zalrizo.report.buffered.edit.view.RPTBufferedElementSpecEditor;
import com.zalrizo.report.buffered.edit.view.RPTVBufferedElementSpecEditorPanel;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElementSpec;

public class RPTVBufferedTableSpecEditor extends RPTBufferedElementSpecEditor
{
    public RPTVBufferedTableSpecEditor()
    {
        
    }
    
    public Class getElementSpecClass()
    {
        return RPTBufferedRecordsElementSpec.class;
    }
    
    public IRPTElementSpec getElementSpec()
    {
        // The cast assumes the editor component is a RPTVBufferedElementSpecEditorPanel; a fresh
        // records spec is built from the panel's current values on every call.
        RPTBufferedElementSpec spec = ((RPTVBufferedElementSpecEditorPanel)getEditorComponent()).getElementSpec();
        // Wrap the panel's values in a records spec
        return new RPTBufferedRecordsElementSpec(spec.getTimeout(),
                                                 spec.getEventCount(),
                                                 spec.getSignificantFieldNames());
    }
}
