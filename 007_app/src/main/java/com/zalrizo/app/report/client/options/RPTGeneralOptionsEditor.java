package com.zalrizo.app.report.client.options;

import java.awt.Component;

/**
 * Editor for RPTGeneralOptions; reading and writing values is delegated to
 * RPTGeneralOptionsEditorPanel.
 */
public class RPTGeneralOptionsEditor extends RPTAbstractOptionsEditor<RPTGeneralOptions> {

    private static final String GENERAL_NAME = "General";
    
    /**
     * Creates new general options editor.
     */
    public RPTGeneralOptionsEditor() {
        super(GENERAL_NAME);
    }

    /**
     * Returns options class the editor edits.
     * @return Class of options (associated with editor).
     */
    @Override
    public Class<RPTGeneralOptions> getOptionsClass() {
        return RPTGeneralOptions.class;
    }

    /**
     * Applies options from the editor's visual component.
     */
    @Override
    public void applyOptions() {
        ((RPTGeneralOptionsEditorPanel)editor_).applyOptions();
    }

    /**
     * Sets options into the editor's visual component.
     * @param options Options from which the data in the editor's visual component will be set.
     */
    @Override
    protected void setOptionsImpl(RPTGeneralOptions options) {
        ((RPTGeneralOptionsEditorPanel)editor_).setOptions(options);
    }

    /**
     * Creates editor's component.
     * @return Newly created editor's component.
     */
    @Override
    protected Component createEditorComponent() {
        // applyOptions and setOptionsImpl cast editor_ to this panel type, so this method must
        // keep returning it.
        return new RPTGeneralOptionsEditorPanel();
    }
      
}
