/*
 * Adapts the comma-separated name panel to the abstract query editor contract. Each get, set and
 * validity call is forwarded to the component that createEditorComponent builds, cast to
 * RDVSimpleNameListQueryEditorPanel. initialize ignores the spec it is given and starts from a
 * query holding an empty name array.
 */
package com.zalrizo.recorddata.report.edit.view;

import com.zalrizo.recorddata.report.RDSimpleRecordNameListQuery;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.RPTAbstractQueryEditor;
import com.zalrizo.util.EmptyArrays;

import java.awt.Component;

/**
 * Query editor for simple record name query.
 */
public class RDVSimpleNameListQueryEditor extends RPTAbstractQueryEditor
{
    @Override
    public Class getQueryClass() { return RDSimpleRecordNameListQuery.class; }

    @Override
    public void initialize(IRPTElementSpec spec)
    { setQuery( new RDSimpleRecordNameListQuery(EmptyArrays.STRING_ARRAY) ); }
    
    /**
     * The cast throws ClassCastException if the editor component is anything other than the panel
     * created below.
     */
    @Override
    public IRPTStateQuery getQuery()
    { return ((RDVSimpleNameListQueryEditorPanel)getEditorComponent()).getQuery(); }
    
    @Override
    public void setQuery(IRPTStateQuery query)
    { ((RDVSimpleNameListQueryEditorPanel)getEditorComponent()).setQuery(query);    }
    
    @Override
    public boolean isValidData()
    { return ((RDVSimpleNameListQueryEditorPanel)getEditorComponent()).isQueryValid(); }
    
    @Override
    protected Component createEditorComponent()
    { return new RDVSimpleNameListQueryEditorPanel(); }
}
