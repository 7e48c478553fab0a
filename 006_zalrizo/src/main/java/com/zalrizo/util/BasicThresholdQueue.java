package com.zalrizo.util;

import java.util.List;

/**
 * Basic implementation of ThresholdQueue.
 */
public class BasicThresholdQueue extends ThresholdQueue {

  /**
   * If true the add methods will not block
   */
  protected boolean checkWithoutBlocking_;

  /**
   * The wrapped queue. All waiting and notifying is done on this wrapper's monitor, not on the
   * queue.
   */
  protected Queue protectedQueue_;

  /**
   * Default constructor.
   */
  public BasicThresholdQueue() {
    // A threshold of 0 means no limit, so add never waits.
    this(0, new Queue());
  }

  /**
   * Constructor with threshold initialization.
   * @param threshold threshold.
   */
  public BasicThresholdQueue(int threshold) {
    this(threshold, new Queue());
  }

  /**
   * Constructor with queue initialization.
   * @param list A List of elements to add (can be null).
   */
  public BasicThresholdQueue(List list) {
    this(0, new Queue(list));
  }

  /**
   * Constructor with queue initialization.
   * @param protectedQueue Queue object
   */
  public BasicThresholdQueue(Queue protectedQueue) {
    // Unlike the other constructors, this one calls neither setThreshold nor
    // setCheckWithoutBlocking.
    protectedQueue_ = protectedQueue;
  }

  /**
   * Constructor.
   * @param threshold threshold.
   * @param protectedQueue Queue object
   */
  public BasicThresholdQueue(int threshold, Queue protectedQueue) {
    setThreshold(threshold);
    setCheckWithoutBlocking(false);
    protectedQueue_ = protectedQueue;
  }

  /**
   * Constructor.
   * @param threshold threshold.
   * @param list A List of elements to add (can be null).
   */
  public BasicThresholdQueue(int threshold, List list) {
    this(threshold, new Queue(list));
  }

  /**
   * Get the number of elements contained in the Queue.
   * @return an <code>int</code> that contains the number of elements in the Queue.
   */
  public int size() {
    return protectedQueue_.size();
  }

  /**
   * Get a String representation of this object.
   * @return the String representation.
   */
  public synchronized String toString() {
    StringBuffer result = new StringBuffer("ThesholdQueue : protectedQueue = ");
    result = result.append(protectedQueue_.toString());
    result = result.append(" )");
    return (result.toString());
  }

  /**
   * set checkWithoutBlocking
   * @param value true or false.
   */
  public void setCheckWithoutBlocking(boolean value) {
    checkWithoutBlocking_ = value;
  }

  /**
   * Clears the contents of the Queue.
   */
  public synchronized void clear() {
    // Waiting adders are woken only when the queue was at the threshold. They can run only after
    // this synchronized method returns, so they see the queue already empty.
    if (threshold_ > 0) {
      if (size() == threshold_) {
        notifyAll();
      }
    }
    protectedQueue_.clear();
  }

  /**
   * List item equality.
   * @param object the Object to compare against for equality.
   * @return true if the Objects are equal.
   */
  public boolean equals(Object object) {
    // Compares the wrapped queue, not this wrapper, with the argument.
    return protectedQueue_.equals(object);
  }

  /**
   * List item equality.
   * @param queue the Queue object to compare against for equality.
   * @return true if the Queue objects are equal.
   */
  public synchronized boolean equals(Queue queue) {
    return protectedQueue_.equals(queue);
  }

  /**
   * Get the first item on the List without removing it.
   * @return the item at the front of the List.
   */
  public synchronized Object front() {
    return (protectedQueue_.front());
  }

  /**
   * Checks if the List is empty.
   * @return true if the List is empty.
   */
  public boolean isEmpty() {
    return protectedQueue_.isEmpty();
  }

  /**
   * Add something to the List.
   * If the buffer limit is reached this method
   * call is blocked until one or more items will
   * be removed from the queue by another thread.
   * If buffer limit is set to zero, this method will be non-blocking.
   * @param object  the element to add.
   */
  public boolean add(Object object) {
    return add(object, checkWithoutBlocking_, false);
  }

  /**
   * Add something to the back of the List.
   * @param object the element to add.
   */
  public void push(Object object) {
    add(object, checkWithoutBlocking_, false);
  }

  /**
   * Add something to the front of the List.
   * @param object the element to add.
   */
  public void pushFront(Object object) {
    add(object, checkWithoutBlocking_, true);
  }

  /**
   * Add something to the List.
   * <p>
   * If buffer limit is reached and "default behavior" is effective
   * this method call is blocked until one or more items will
   * be removed from the queue by another thread.
   * If buffer limit is set to zero, this method will be non-blocking.
   * </p>
   * <p>
   * However, if checkWithoutBlocking flag is set to true, this will
   * force a non-blocking behavior of the method.
   * </p>
   *
   * @param object the element to add.
   * @param checkWithoutBlocking - if set to true - returns false instead of
   * blocking when the queue size is at the threshold.
   */
  public synchronized boolean add(Object object, boolean checkWithoutBlocking) {
    return add(object, checkWithoutBlocking, false);
  }

  /**
   * Add something to the List, either to its back or to its front.
   *
   * @param object the element to add.
   * @param checkWithoutBlocking - if set to true - returns false instead of
   * blocking when the queue size is at the threshold.
   * @param toFront if true the element is added to the front of the List.
   */
  public synchronized boolean add(Object object, boolean checkWithoutBlocking, boolean toFront) {
    if (threshold_ > 0) {
      // A loop, not a single check: notifyAll wakes every waiting adder, and an earlier one may
      // fill the freed slot first. An interrupt just returns to the size check.
      while (size() >= threshold_) {
        // if has been set a non-blocking behavior
        if (checkWithoutBlocking) {
          // buffer limit will be exceeded
          return false;
        }

        // if default behavior, old-style
        try {
          wait();
        } catch (InterruptedException e) {
          // do nothing
        }
      }
    }

    // Adding to the front always reports true; adding to the back returns whatever the wrapped
    // queue returns.
    if (toFront) {
      protectedQueue_.pushFront(object);
      return true;
    }

    return protectedQueue_.add(object);
  }

  /**
   * Get the last item on the List without removing it.
   * @return the item at the back of the List.
   */
  public synchronized Object back() {
    return (protectedQueue_.back());
  }

  /**
   * Get one item at the front of the List and remove it
   * from the queue's internal buffer.
   * @return the item retrieved from the top of the stack.
   */
  public synchronized Object pop() {
    // Only a pop from a queue exactly at the threshold notifies. The notify comes before the
    // removal, but waiters resume only after this method releases the lock, so they see the
    // smaller size.
    if (threshold_ > 0 && size() == threshold_) {
          notifyAll();
    }

    return protectedQueue_.pop();
  }

  /**
   * Get all the items on the List and remove them
   * from the queue's interanl buffer.
   * @return all the items.
   */
  public synchronized Object popAll() {
    // Same rule as pop: waiters are woken only when the queue was exactly at the threshold, and
    // they run after everything has been removed.
    if (threshold_ > 0 && protectedQueue_.size() == threshold_) {
      notifyAll();
    }
    return protectedQueue_.popAll();
  }
}
