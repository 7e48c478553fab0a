/*
 * Concrete panel that uses the base editor's behavior unchanged, expression field included.
 */
package com.zalrizo.report.view.util.fields.edit;

public class RPTVExpressionFieldEditorPanel extends RPTVAbstractCustomFieldEditorPanel {
	private static final long serialVersionUID = 1L;
}
