package com.zalrizo.view.chart.curve.expr.xml;

import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.view.chart.ICurve;
import com.zalrizo.view.chart.curve.ICurveCreator;
import com.zalrizo.view.chart.curve.ICurveEditor;
import com.zalrizo.view.chart.curve.ICurveToStringConverter;
import com.zalrizo.view.chart.curve.expr.ExprCurve;
import com.zalrizo.view.chart.curve.expr.VExprCurveEditorPanel;

public class ExprCurveCreator implements ICurveCreator {

	/**
	 * The identifier of this creator.
	 * @see ExprCurve
	 */
	public Object getIdentifier() {
		// Same identifier as ExprCurve, the editor and the converter return.
		return "Expression Curve";
	}

	/**
	 * @return An instance of ExprCurve class with an empty MathExpr.
	 * @see ExprCurve
	 * @see ICurve
	 * @see ICurveCreator#createCurve()
	 */
	public ICurve createCurve() {
		// Uses the default left argument 1.
		return new ExprCurve(new MathExpr());
	}

	/**
	 * @return An instance of VExprCurveEditorPanel class. The same instance
	 * 		   is returned. It is created on the fly during first request to
	 * 		   this method.
	 * @see VExprCurveEditorPanel
	 * @see ICurveEditor
	 * @see ICurveCreator#getCurveEditor()
	 */
	public ICurveEditor getCurveEditor() {
		// One editor per creator, shared by every curve it edits; the converter is created anew on
		// each call.
		if (editor_ == null) {
			editor_ = new VExprCurveEditorPanel();
		}
		return editor_;
	}

	/**
	 * @return An instance of ExprCurveToStringConverter class.
	 * @see ExprCurveToStringConverter
	 * @see ICurveToStringConverter
	 * @see ICurveCreator#getStringConverter()
	 */
	public ICurveToStringConverter getStringConverter() {
		return new ExprCurveToStringConverter();
	}

	ICurveEditor editor_;
}
