/*
 * Parses boolean and arithmetic expressions from text and evaluates them, with field values
 * supplied from a map.
 */
package com.zalrizo.util.expr.bool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.math.MathExpr;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BoolExprTest
{
    /**
     * Adapts a map to IValueProvider; a missing key yields null.
     */
    private static IValueProvider values(final Map<String, Object> map)
    {
        return new IValueProvider()
        {
            public Object getValue(Object key)
            {
                return map.get(key);
            }
        };
    }

    /** Expressions are parsed from their text and evaluated on field values. */
    @Test
    public void parsesAndEvaluates() throws Exception
    {
        BoolExpr expr = new BoolExpr("Side = 'Buy' AND (Qty > 100 OR Symbol IN ('IBM', 'MSFT'))");
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("Side", "Buy");
        order.put("Qty", "50");
        order.put("Symbol", "IBM");
        // Qty 50 fails the > 100 test, but IBM is in the list, so the OR and the whole AND hold;
        // with SUN both sides of the OR fail.
        assertTrue(expr.evaluate(values(order)));
        order.put("Symbol", "SUN");
        assertFalse(expr.evaluate(values(order)));
        assertTrue(new BoolExpr("NOT Side = 'Sell'").evaluate(values(order)));
    }

    @Test
    public void mathExpressionsKeepPrecedence() throws Exception
    {
        // Multiplication binds tighter: 1 + 2 * 3 is 7, while the parentheses below give 9; the
        // cast picks the IValueFiller overload.
        assertEquals(7.0, new MathExpr("1 + 2 * 3").evaluate((com.zalrizo.util.IValueFiller) null), 0.0);
        assertEquals(9.0, new MathExpr("(1 + 2) * 3").evaluate((com.zalrizo.util.IValueFiller) null), 0.0);
    }

    @Test(expected = ExprException.class)
    public void wrongTextIsRejected() throws Exception
    {
        // Two equals signs in a row are rejected while parsing, already in the constructor.
        new BoolExpr("Side = = 'Buy'");
    }
}
