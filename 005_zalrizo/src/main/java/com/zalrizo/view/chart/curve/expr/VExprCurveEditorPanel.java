/*
 * Edits an expression curve. The left-hand combo chooses "x" or "y", and a VExprEditorPanel edits
 * the expression. setCurve loads a curve's expression into the editor, and getCurve builds a new
 * ExprCurve from the editor text and the selected argument index. leftArgumentChanged rebuilds the
 * field metadata from the other coordinate (left out for TIME charts) and any external fields,
 * then reparses the editor text with that metadata. setFieldsMetaData and setChartType both re-run
 * this step.
 */
package com.zalrizo.view.chart.curve.expr;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.ICurve;
import com.zalrizo.view.chart.curve.VAbstractCurveEditorPanel;

import java.awt.Component;

public class VExprCurveEditorPanel extends VAbstractCurveEditorPanel implements
		IVValidateable {

	private static final long serialVersionUID = 1L;

	/**
	 * The array index is the coordinate stored in ExprCurve: 0 is "x" and 1 is "y".
	 */
	public static final String[] AVAILABLE_ARGUMENTS = { "x", "y" };

	public VExprCurveEditorPanel() {
		super();
	}

	public Object getIdentifier() {
		return "Expression Curve";
	}

	/**
	 * @see VAbstractCurveEditorPanel#setCurve(ICurve)
	 */
	public void setCurve(ICurve curve) {
		if (curve == null)
			throw new IllegalArgumentException("Curve cannot be null");

		if (!(curve instanceof ExprCurve))
			throw new IllegalArgumentException("Curve is not an instance of "
					+ ExprCurve.class);

		curve_ = (ExprCurve) curve;
		applyExpression(toParsedExpr(curve_.getExpr()));
	}

	public ICurve getCurve() {
		// Parses with no field metadata. Text that fails to parse gives an empty expression rather
		// than an exception.
		MathExpr expr = parseExpr(((MathExpr) editorPanel.getExpression())
				.toString(), null);
		return new ExprCurve(expr, getLeftSideArgument());
	}

	private MathExpr toParsedExpr(MathExpr expr) {
		return parseExpr(expr.toString(), expr.getFieldsMetaData());

	}

	private MathExpr parseExpr(String expr, IFieldsMetaData metaData) {
		MathExpr result;
		try {
			result = new MathExpr(metaData, expr);
		} catch (ExprException exc) {
			// On a parse failure the result is an empty expression that still carries the given
			// metadata.
			result = new MathExpr();
			result.setFieldsMetaData(metaData);
		}
		return result;
	}

	private void applyExpression(final MathExpr expr) {
		try {
			editorPanel.setExpression(expr);
		} catch (Exception exc) {
			exc.printStackTrace();
			// Rethrows any editor failure as an IllegalArgumentException.
			throw new IllegalArgumentException(exc);
		}
	}

	private VExprEditorPanel editorPanel;

	protected Component createRightSideArgumentComponent() {
		// Called from the superclass constructor. editorPanel has no initializer, so the
		// assignment made here is kept.
		editorPanel = new VExprEditorPanel(1);

		return editorPanel;
	}

	/**
	 * @see VAbstractCurveEditorPanel#getAvailableLeftArguments()
	 */
	protected String[] getAvailableLeftArguments() {
		return AVAILABLE_ARGUMENTS;
	}

	protected void leftArgumentChanged(String newLeftArgument) {
		final BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();

		// A null chartType_, which is the state before setChartType is called, also counts as
		// non-TIME. For example, "x" gives coordinates {"y"}, which becomes field 0 named "y".
		if (chartType_ != ChartType.TIME) {
			String[] coordinates = UtilityFunctions
					.excludeFromArray(AVAILABLE_ARGUMENTS,
							new String[] { newLeftArgument });

			for (int i = 0; i < coordinates.length; i++) {
				fieldsMetaData.addFieldMetaData(new AbstractFieldMetaData(i,
						coordinates[i], Value.typeDouble));
			}

		}
		// External fields are added after the coordinate field.
		if (fieldsMetaData_ != null) {
			Object[] fieldIds = fieldsMetaData_.getAllFieldIds();
			for (int i = 0; i < fieldIds.length; i++) {
				fieldsMetaData.addFieldMetaData(fieldsMetaData_
						.getFieldMetaDataById(fieldIds[i]));
			}
		}
		// Reparses the current editor text so that the fields it refers to match the new metadata.
		applyExpression(parseExpr(editorPanel.getExpression().toString(),
				fieldsMetaData));
	}

	/**
	 * @see IVValidateable#isValidData()
	 */
	public boolean isValidData() {
		return editorPanel.performChecking(true, true);
	}

	/**
	 * @param fieldsMetaData
	 *            The fieldsMetaData to set.
	 */
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		fieldsMetaData_ = fieldsMetaData;
		// Reloads curve_. If no curve has been set yet, setCurve throws IllegalArgumentException,
		// so call this only after a curve has been set.
		setCurve(curve_);
		leftArgumentChanged(getAvailableLeftArguments()[getLeftSideArgument()]);
	}

	/**
	 * @param chartType
	 *            The chartType to set.
	 */
	public void setChartType(ChartType chartType) {
		chartType_ = chartType;
		leftArgumentChanged(getAvailableLeftArguments()[getLeftSideArgument()]);
	}

	private IFieldsMetaData fieldsMetaData_;
	private ChartType chartType_;
	/**
	 * The curve being edited
	 */
	protected ExprCurve curve_;
}
