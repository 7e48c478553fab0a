package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;
import com.zalrizo.util.expr.math.IMathExprElement;

/**
 * A function in a math expression: an element of the expression that evaluates its arguments.
 */
public interface IFunction extends IMathEvaluatable, IMathExprElement
{
}
