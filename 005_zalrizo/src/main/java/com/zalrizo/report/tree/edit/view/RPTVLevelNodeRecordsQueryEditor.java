/*
 * Query editor for level node records state queries. It passes initialize, getQuery and setQuery
 * on to the RPTVLevelNodeRecordsQueryEditorPanel built by createEditorComponent.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.RPTAbstractQueryEditor;
import com.zalrizo.report.tree.query.RPTLevelNodeRecordsStateQuery;

import java.awt.Component;

public class RPTVLevelNodeRecordsQueryEditor extends RPTAbstractQueryEditor {
    public Class getQueryClass() {
        return RPTLevelNodeRecordsStateQuery.class;
    }

    public void initialize(IRPTElementSpec spec) {
        ((RPTVLevelNodeRecordsQueryEditorPanel) getEditorComponent()).initialize(spec);
    }

    public IRPTStateQuery getQuery() {
        return ((RPTVLevelNodeRecordsQueryEditorPanel) getEditorComponent()).getQuery();
    }

    public void setQuery(IRPTStateQuery query) {
        // Null goes through to the panel; any other query type is rejected before the panel is
        // touched.
        if ((query != null) && !(query instanceof RPTLevelNodeRecordsStateQuery)) {
            throw new IllegalArgumentException("Query must be instance of " + getQueryClass());
        }

        ((RPTVLevelNodeRecordsQueryEditorPanel) getEditorComponent()).setQuery(query);
    }

    public boolean isValidData() {
        // No check is made here, so every panel state is reported as valid.
        return true; // everything possible
    }

    protected Component createEditorComponent() {
        return new RPTVLevelNodeRecordsQueryEditorPanel();
    }
}
