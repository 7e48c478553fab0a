/*
 * Stand-in for ObjectSpace JGL's com.objectspace.jgl.BinaryPredicate (JGL is not served by Maven Central).
 * A test of two arguments; as an ordering it answers whether first comes before second.
 */
package com.objectspace.jgl;

public interface BinaryPredicate {

  boolean execute(Object first, Object second);
}
