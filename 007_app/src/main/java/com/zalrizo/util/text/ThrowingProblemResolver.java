/*
 * Turns every evaluation problem into a SyntaxException located at the start of the offending
 * piece, so neither method ever returns; an evaluation error keeps its cause.
 */
package com.zalrizo.util.text;

/**
 * Problem resolver that stops the formatting with a SyntaxException at the first problem.
 */
public class ThrowingProblemResolver implements IEvaluationProblemResolver {

  public String onAbsentKey(SyntaxPosition position, Object value) {
    throw new SyntaxException(position.start(), "Wrong identifier '" + value + "'");
  }

  public String onEvaluationError(SyntaxPosition position, Object value, Throwable t) {
    throw new SyntaxException(position.start(), "Wrong expression '" + value + "'", t);
  }
}
