/*
 * Stand-in for ObjectSpace JGL's com.objectspace.jgl.UnaryPredicate (JGL is not served by Maven Central).
 * A test of one argument.
 */
package com.objectspace.jgl;

public interface UnaryPredicate {

  boolean execute(Object object);
}
