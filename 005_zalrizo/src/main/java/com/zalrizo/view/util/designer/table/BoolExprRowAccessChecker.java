/*
 * Decides row access by evaluating a boolean expression, read from the "expression" attribute,
 * against one table row.
 */
package com.zalrizo.view.util.designer.table;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.xml.XMLData;

public class BoolExprRowAccessChecker implements ITableRowAccessChecker {
	private static final String EXPRESSION_ATTRIBUTE = "expression";

	private BoolExpr expression;

	@Override
	public void initialize(XMLData config) {
		// A missing attribute yields null, which is passed to BoolExpr unchanged.
		String expressionString = config.getAttributeStringValue(EXPRESSION_ATTRIBUTE, null);

		try {
			expression = new BoolExpr(expressionString);
		}
		catch (ExprException e) {
			// Parse errors are rethrown unchecked, so a bad expression stops initialization.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public boolean canAccessRow(ITableDataProvider provider, int row) {
		// The provider's current row is moved to the given row and left there; callers should not
		// rely on their earlier row afterwards.
		provider.setCurrentRow(row);
		// The metadata is set again on every call, so one checker can serve providers that have
		// different fields.
		expression.setFieldsMetaData(provider.getFieldsMetaData());
		try {
			return expression.evaluate(provider);
		}
		catch (ExprException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		// Reached only when evaluation fails after logging; the row is then denied.
		return false;
	}

}
