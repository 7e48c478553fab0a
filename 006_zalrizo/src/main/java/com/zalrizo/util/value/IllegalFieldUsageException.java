package com.zalrizo.util.value;

/**
 * Thrown when data specific operation is used in wrong context.
 *
 */
public class IllegalFieldUsageException
    extends RuntimeException
{
  /**
   * Unchecked, so callers need not declare it.
   */
  public IllegalFieldUsageException() {}
  public IllegalFieldUsageException(String s) {
    super(s);
  }

  /**
   * @param multiEditingPerformed whether the wrong usage came from an edit of several values at once
   */
  public IllegalFieldUsageException(String s, boolean multiEditingPerformed) {
    super(s);
    multiEditingPerformed_ = multiEditingPerformed;
  }

  public boolean isMultiEditingPerformed() {
    return multiEditingPerformed_;
  }

  private boolean multiEditingPerformed_;
}
