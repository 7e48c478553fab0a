/*
 * Edits the shared reports options class and is shown under the name "Reports". It creates an
 * RPTReportsOptionsEditorPanel as its component. Loading and applying both cast editor_ to that
 * panel type and pass the call on to it.
 */
package com.zalrizo.app.report.client.options;

import java.awt.Component;

public class RPTReportsOptionsEditor extends 
        RPTAbstractOptionsEditor<com.zalrizo.report.view.config.RPTReportsOptions> {
    private static final String DISPLAY_NAME = "Reports";

    public RPTReportsOptionsEditor() {
        super( DISPLAY_NAME );
    }

    public Class<com.zalrizo.report.view.config.RPTReportsOptions> getOptionsClass() {
        return com.zalrizo.report.view.config.RPTReportsOptions.class;
    }

    public void applyOptions() {
        ((RPTReportsOptionsEditorPanel) editor_).applyOptions();
    }

    protected void setOptionsImpl( com.zalrizo.report.view.config.RPTReportsOptions aReportsOptions ) {
        ((RPTReportsOptionsEditorPanel) editor_).setOptions( aReportsOptions );
    }

    protected Component createEditorComponent() {
        return new RPTReportsOptionsEditorPanel();
    }
}
