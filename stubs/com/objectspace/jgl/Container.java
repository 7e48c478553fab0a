/*
 * Stand-in for ObjectSpace JGL's com.objectspace.jgl.Container (JGL is not served by Maven Central).
 * A collection that the JGL algorithms walk through its elements.
 */
package com.objectspace.jgl;

import java.util.Enumeration;

public interface Container {

  Enumeration elements();

  int size();
}
