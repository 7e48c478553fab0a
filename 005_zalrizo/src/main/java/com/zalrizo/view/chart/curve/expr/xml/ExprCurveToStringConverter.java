package com.zalrizo.view.chart.curve.expr.xml;

import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.ICurve;
import com.zalrizo.view.chart.curve.ICurveToStringConverter;
import com.zalrizo.view.chart.curve.expr.ExprCurve;

public class ExprCurveToStringConverter implements ICurveToStringConverter {

	protected static final String EXPR_RULE_ELEMENT = "ExprCurve";
	protected static final String EXPR_TAG = "expr";
	protected static final String LEFT_ARGUMENT_TAG = "leftArg";


	/**
	 * @see ICurveToStringConverter#getIdentifier()
	 */
	public Object getIdentifier() {
		return "Expression Curve";
	}

	/**
	 * @param curve An instance of ExprCurve class
	 * @return String representation of MathExpr object owned by
	 * 		   the <code>curve</code> argument
	 * @see ICurveToStringConverter#curveToString(ICurve)
	 */
	public String curveToString(ICurve curve) {
		if (!(curve instanceof ExprCurve))
			throw new IllegalArgumentException("Curve should be instance of " +
					ExprCurve.class + " class");
		ExprCurve exprCurve = (ExprCurve)curve;
		XMLData data = new XMLData();
		data.setDocumentRoot(data.createNewElement(EXPR_RULE_ELEMENT));
		data.setAttributeValue(EXPR_TAG, exprCurve.getExpr().toString());
		// Writes the coordinate as a letter: 0 + 120 is 'x', 1 + 120 is 'y'.
		data.setAttributeValue(LEFT_ARGUMENT_TAG, "" + (char)(exprCurve.getCoordinate() + 120));
		return data.stringValue(true, false);
	}

	/**
	 * @param str String representation of an instance of ExprCurve centaining MathExpr expression
	 * @return An instance of ExprCurve class generated as result of parsing of the <code>str</code>
	 * @see MathExpr
	 * @see ExprCurve
	 * @see ICurveToStringConverter#stringToCurve(java.lang.String)
	 */
	public ICurve stringToCurve(String str) {
		XMLData data = XMLData.valueOf(str);
		// A missing ExprCurve element leaves an empty expression with left argument 1.
		data = data.getDocumentPart(EXPR_RULE_ELEMENT);

		String exprData = "";
		int leftArg = 1;
		String[] fieldIds = new String[]{"x"};

		if (data != null) {
			exprData = data.getAttributeStringValue(EXPR_TAG, "");
			String argStr = data.getAttributeStringValue(LEFT_ARGUMENT_TAG, "1");
			// Only "x", in any case, maps to coordinate 0; any other value, including the default
			// "1", maps to 1.
			if (argStr.toUpperCase().equals("X")) {
				leftArg = 0;
				fieldIds = new String[]{"y"};
			}
		}
		return new ExprCurve(createMathExpr(exprData, fieldIds), leftArg);
	}

	protected MathExpr createMathExpr(String expr, String[] fieldIds) {
		MathExpr mathExpr;
		try {
		  mathExpr = new MathExpr(expr);
		} catch (Exception exc) {
			mathExpr = new MathExpr();
		}
		return mathExpr;
	}

}
