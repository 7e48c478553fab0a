/*
 * Stand-in for ObjectSpace JGL's com.objectspace.jgl.BinaryFunction (JGL is not served by Maven Central).
 * A function object of two arguments.
 */
package com.objectspace.jgl;

public interface BinaryFunction {

  Object execute(Object first, Object second);
}
