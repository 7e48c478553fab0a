package com.zalrizo.util.text;

/**
 * Decides what the TextFormatter puts in place of a piece of a template text it cannot evaluate:
 * the returned text, or a SyntaxException thrown to stop the formatting.
 */
public interface IEvaluationProblemResolver
{
    /**
     * Called for a key that no value is found for.
     *
     * @param position the place of the key in the template text
     * @param key the key
     * @return the text to put in place of the key
     */
    String onAbsentKey(SyntaxPosition position, Object key);

    /**
     * Called when the evaluation of an expression failed.
     *
     * @param position the place of the expression in the template text
     * @param expression the expression
     * @param cause the failure
     * @return the text to put in place of the expression
     */
    String onEvaluationError(SyntaxPosition position, Object expression, Throwable cause);
}
