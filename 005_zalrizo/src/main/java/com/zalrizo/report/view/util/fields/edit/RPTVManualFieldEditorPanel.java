/*
 * Concrete panel whose expression component is hidden after the base constructor, and so
 * prepare(), has finished.
 */
package com.zalrizo.report.view.util.fields.edit;

public class RPTVManualFieldEditorPanel extends RPTVAbstractCustomFieldEditorPanel {
	private static final long serialVersionUID = 1L;

    public RPTVManualFieldEditorPanel() {
    	super();

    	// hide expression-related components
		expressionComponent_.setVisible(false);
    }
}
