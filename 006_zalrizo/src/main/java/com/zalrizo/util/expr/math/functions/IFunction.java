package com.zalrizo.util.expr.math.functions;

import com.zalrizo.util.expr.math.IMathEvaluatable;

/**
 * A function in a math expression.
 */
public interface IFunction extends IMathEvaluatable
{
}
