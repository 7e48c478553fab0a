/*
 * Runs the expression parser over a text, filling the boolean or math expression object that is
 * passed in. The parser reads from static input, so each call first builds it once or
 * re-initializes it with the new reader, and the parse then runs while the BoolExpParser class
 * lock is still held, which keeps concurrent parses from mixing their inputs.
 */
package com.zalrizo.util.expr.jj;

import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.math.MathExpr;

import java.io.StringReader;

/**
 * Parses expression texts into (empty) expressions with <code>BoolExpParser</code>, taking its
 * lock, so that callers need not handle the parser's static input.
 */
public final class ExprParser
{
    private ExprParser() {}

    /**
     * Callers must hold the class lock. The first call constructs the parser and sets the flag on
     * BoolExpr, and later calls only swap the reader.
     */
    private static void reInit(String text)
    {
        if (!BoolExpr.WasParserInitialized_)
        {
            new BoolExpParser(new StringReader(text));
            BoolExpr.WasParserInitialized_ = true;
        }
        else
        {
            BoolExpParser.ReInit(new StringReader(text));
        }
    }

    public static void parse(BoolExpr expr, String text) throws ParseException
    {
        synchronized (BoolExpParser.class)
        {
            reInit(text);
            BoolExpParser.parse(expr);
        }
    }

    public static void parse(MathExpr expr, String text) throws ParseException
    {
        synchronized (BoolExpParser.class)
        {
            reInit(text);
            BoolExpParser.parseMathExpr(expr);
        }
    }
}
