/*
 * Holds the identifier string that names the expression curve type.
 */
package com.zalrizo.view.chart.curve.expr;

public interface IExprCurveConstants
{
  public static final String CURVE_IDENTIFIER = "Expression Curve";
}
