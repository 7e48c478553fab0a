/*
 * Stand-in for ObjectSpace JGL's com.objectspace.jgl.OrderedSet (JGL is not served by Maven Central).
 * A set kept sorted by a BinaryPredicate that answers "comes before"; two elements are equal when
 * neither comes before the other. Without duplicates, add keeps the element already present.
 */
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class OrderedSet implements Container {

  private final BinaryPredicate comparator_;
  private final boolean allowDuplicates_;
  private final ArrayList elements_ = new ArrayList();

  public OrderedSet(BinaryPredicate comparator, boolean allowDuplicates) {
    comparator_ = comparator;
    allowDuplicates_ = allowDuplicates;
  }

  /** Index of the first element that does not come before object. */
  private int lowerBound(Object object) {
    int low = 0, high = elements_.size();
    while (low < high) {
      int middle = (low + high) >>> 1;
      if (comparator_.execute(elements_.get(middle), object))
        low = middle + 1;
      else
        high = middle;
    }
    return low;
  }

  /** Index of the first element that object comes before. */
  private int upperBound(Object object) {
    int low = 0, high = elements_.size();
    while (low < high) {
      int middle = (low + high) >>> 1;
      if (comparator_.execute(object, elements_.get(middle)))
        high = middle;
      else
        low = middle + 1;
    }
    return low;
  }

  /**
   * Adds object in order. Returns null when it was added, or the equal element already present
   * when duplicates are not allowed.
   */
  public synchronized Object add(Object object) {
    int index = lowerBound(object);
    if (!allowDuplicates_ && index < elements_.size() && !comparator_.execute(object, elements_.get(index)))
      return elements_.get(index);
    elements_.add(upperBound(object), object);
    return null;
  }

  /**
   * Adds object in order, or replaces the equal element already present. Returns the element
   * replaced, or null when object was added.
   */
  public synchronized Object put(Object object) {
    int index = lowerBound(object);
    if (index < elements_.size() && !comparator_.execute(object, elements_.get(index)))
      return elements_.set(index, object);
    elements_.add(index, object);
    return null;
  }

  /** The first element equal to object, or null. */
  public synchronized Object get(Object object) {
    int index = lowerBound(object);
    if (index < elements_.size() && !comparator_.execute(object, elements_.get(index)))
      return elements_.get(index);
    return null;
  }

  /** Removes every element equal to object and returns how many were removed. */
  public synchronized int remove(Object object) {
    int from = lowerBound(object);
    int to = upperBound(object);
    elements_.subList(from, to).clear();
    return to - from;
  }

  public synchronized int size() {
    return elements_.size();
  }

  /**
   * Enumerates a copy taken under the lock, so later changes to the set do not show in it, and
   * begin() copies the same way. JGL's own OrderedSet walks its live tree instead.
   */
  public synchronized Enumeration elements() {
    return Collections.enumeration(new ArrayList(elements_));
  }

  /** An iterator positioned at the first element. */
  public synchronized OrderedSetIterator begin() {
    return new OrderedSetIterator(new ArrayList(elements_));
  }

  public synchronized String toString() {
    return elements_.toString();
  }
}
