/*
 * Defines a curve whose value for a given argument comes from evaluating a MathExpr. function
 * stores the argument in value_ and evaluates the expression through a ValueFiller. The filler
 * answers the field that the coordinate selects with that stored value and passes every other
 * field to an optional parent filler. All calls to function share value_.
 */
package com.zalrizo.view.chart.curve.expr;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.ICurve;

public class ExprCurve implements ICurve {
	/**
	 * @param expr
	 */
	public ExprCurve(MathExpr expr) {
		// The left-hand argument defaults to 1, so "x" is the variable that function supplies.
		this(expr, 1);
	}

	public ExprCurve(MathExpr expr, int leftArg) {
		super();
		if (expr == null) {
			throw new IllegalArgumentException("Expression can't be null");
		}
		valueFiller = new ValueFiller();
		expr_ = expr;
		coordinate_ = leftArg;
	}

	/*
	 * @see ICurve#function(double)
	 */
	public double function(double x) {
		value_ = x;
		// If evaluation throws an ExprException, the error is logged and NaN is returned.
		double res = Double.NaN;
		try {
			res = expr_.evaluate(valueFiller);
		} catch (ExprException exc) {
			GlobalSystem.getLogFacility().error().write(exc);
		}
		return res;
	}

	/**
	 * @see ICurve#getIdentifier()
	 */
	public Object getIdentifier() {
		return "Expression Curve";
	}

	/**
	 * @return the left-hand argument index
	 */
	public int getCoordinate() {
		return coordinate_;
	}

	public void setCoordinate(int coord) {
		coordinate_ = coord;
	}

	class ValueFiller implements IValueFiller {
		/**
		 * @param parentFiller
		 *            The parentFiller to set.
		 */
		public synchronized void setParentValueFiller(IValueFiller parentFiller) {
			parentFiller_ = parentFiller;
		}

		/**
		 * @see IValueFiller#fillValue(java.lang.Object,
		 *      com.zalrizo.util.value.Value)
		 */
		public boolean fillValue(Object fieldId, Value value) {
			value.clear();
			value.setType(Value.typeDouble);
			// && binds tighter than ||. With coordinate_ 1, field "x" gets value_ and field "y"
			// goes to the parent filler. With coordinate_ 0 it is the other way round.
			if (fieldId.equals("y") && coordinate_ == 0
					|| fieldId.equals("x") && coordinate_ == 1) {
				value.setValue(value_);
			} else if (parentFiller_ != null) {
				// Locks on the filler, which is the same monitor that setParentValueFiller uses.
				synchronized (this) {
					// If the parent cannot supply the field, the value is cleared, so the method
					// returns false.
					if (parentFiller_.fillValue(fieldId, value) == false)
						value.clear();
				}
			}

			return !value.isNull();
		}

		private IValueFiller parentFiller_;
	}

	public void setValueFiller(IValueFiller filler) {
		valueFiller.setParentValueFiller(filler);
	}

	/**
	 * @return Returns the expr.
	 */
	public MathExpr getExpr() {
		MathExpr newExpr;
		try {
			// Returns a new expression parsed only from the current text. An empty text, or text
			// that fails to parse, gives an empty MathExpr.
			String strExpr = expr_.toString().trim();
			newExpr = strExpr.length() > 0 ? new MathExpr(strExpr)
					: new MathExpr();
		} catch (ExprException exc) {
			GlobalSystem.getLogFacility().error().write(exc);
			newExpr = new MathExpr();
		}
		return newExpr;
	}

	/**
	 * @param expr
	 *            The expr to set.
	 */
	public void setExpr(MathExpr expr) {
		expr_ = expr;
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof ExprCurve) {
			// Two curves are equal when they have the same coordinate and equal expressions.
			return ((ICurve) obj).getCoordinate() == coordinate_
					&& expr_.equals(((ExprCurve) obj).expr_);
		} else {
			return false;
		}
	}

	private int coordinate_;
	private MathExpr expr_;
	private ValueFiller valueFiller;
	/**
	 * Package-private so the inner ValueFiller can read the argument set by function.
	 */
	double value_;

	public String toString() {
		StringBuffer buffer = new StringBuffer(getClass().getName());
		buffer.append("[ expr_: ").append(expr_.toString()).append(
				", leftArg_: ").append(coordinate_).append(" ]");
		return buffer.toString();
	}
}
