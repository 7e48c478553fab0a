/*
 * Declares the contract for a Swing editor that gets and sets a boolean value expression and
 * exposes its component.
 */
package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.util.expr.bool.ValueBoolExpr;

import javax.swing.JComponent;

public interface IRPTMatchedExpressionEditor {
	ValueBoolExpr getExpression();

	void setExpression(ValueBoolExpr expr);
	
	JComponent getEditorComponent();
	
	void setMetaDataIdentifier(Object metaDataIdentifier);
}
