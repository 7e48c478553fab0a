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
}
