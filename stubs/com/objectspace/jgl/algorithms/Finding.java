/*
 * Stand-in for ObjectSpace JGL's com.objectspace.jgl.algorithms.Finding (JGL is not served by Maven
 * Central): searches of a container.
 */
package com.objectspace.jgl.algorithms;

import java.util.Enumeration;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.UnaryPredicate;

public final class Finding {

  private Finding() {
  }

  /** The first element, in the container's order, that satisfies predicate; null if none does. */
  public static Object detect(Container container, UnaryPredicate predicate) {
    for (Enumeration e = container.elements(); e.hasMoreElements();) {
      Object object = e.nextElement();
      if (predicate.execute(object))
        return object;
    }
    return null;
  }
}
