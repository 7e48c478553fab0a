/*
 * Holds broker message elements in insertion order; iteration, body and toString all read the same
 * list.
 */
package com.zalrizo.net.broker.link;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A message of the communication broker: an ordered list of text elements, the first naming the
 * servant it is meant for.
 */
public class Message implements Serializable, Iterable<Object> {
  private static final long serialVersionUID = 1L;

  private final List<Object> elements = new ArrayList<Object>();

  public void add(Object element) {
    elements.add(element);
  }

  /**
   * @return the elements of the message
   */
  public List<Object> body() {
    // Returns the live list, not a copy, so changes made through it alter the message, as
    // readAnswers does to drop the marker.
    return elements;
  }

  public Iterator<Object> iterator() {
    return elements.iterator();
  }

  public String toString() {
    return elements.toString();
  }
}
