/*
 * Stand-in for ObjectSpace JGL's com.objectspace.jgl.OrderedSetIterator (JGL is not served by Maven
 * Central). Walks an OrderedSet in order: get the current element, advance, atEnd.
 */
package com.objectspace.jgl;

import java.util.List;

public class OrderedSetIterator {

  private final List elements_;
  private int index_;

  OrderedSetIterator(List elements) {
    elements_ = elements;
  }

  public boolean atEnd() {
    return index_ >= elements_.size();
  }

  public Object get() {
    return elements_.get(index_);
  }

  public void advance() {
    ++index_;
  }
}
