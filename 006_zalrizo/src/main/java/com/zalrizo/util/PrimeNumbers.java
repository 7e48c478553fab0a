/*
 * Builds and caches a sorted table of the odd numbers up to a limit that pass isPrime, and answers
 * nearest-prime queries from it by binary search. The table is built lazily on the first query, or
 * eagerly by setMax, and is later extended upward from its largest entry rather than rebuilt.
 */
package com.zalrizo.util;

import java.util.Arrays;

/**
   This class is a provider of prime numbers applicable
   for number generation.
 */

public class PrimeNumbers
{
  private PrimeNumbers()
  {}

  /**
   * Builds the table on the first call. Later calls only extend it, starting two above the largest
   * stored entry.
   */
  private static final void initialize()
  {
    int i,j;

    if (PrimeNumbers_ == null)
    {
      // A zero limit means setMax was never called, so the default limit is used.
      if (Max_ == 0)
        Max_ = DLFT_MAX;
      // initial capacity estimate; the array grows as needed
      PrimeNumbers_ = new int[Max_/3];
      i = 0;
      j = 1;
    }
    else
    {
      // The table already covers the requested limit, and lowering the limit never shrinks it.
      if (Max_ <= PrimeNumbers_[PrimeNumbers_.length-1])
        return;

      // This relies on trimToSize having left the length equal to the number of stored entries.
      i = PrimeNumbers_.length;
      j = PrimeNumbers_[i-1] + 2;
      ensureCapacity(Max_/3);
    }

    // Only odd candidates are tried, so 2 never enters the table.
    for (int number = j; number <= Max_; number +=2)
    {
      boolean isPrime = isPrime(number);

      if (isPrime)
      {
        PrimeNumbers_[i++] = number;

        if (i >= PrimeNumbers_.length)
          ensureCapacity(i);
      }
    }

    // Trimming keeps the array free of zero padding, which binarySearch and the next extension
    // both depend on.
    trimToSize(i);
  }

  public static final void setMax(int newMax)
  {
    if (newMax < 0)
      throw new IllegalArgumentException("Max cannot be negative");

    Max_ = newMax;

    initialize();
  }

  private static void ensureCapacity(int minCapacity)
  {
    int oldCapacity = PrimeNumbers_.length;
    if (minCapacity > oldCapacity)
    {
      // Grows by half plus one, for example 167 to 251, unless the caller asks for more.
      int newCapacity = (oldCapacity * 3) / 2 + 1;
      if (newCapacity < minCapacity)
        newCapacity = minCapacity;
      int[] oldData = PrimeNumbers_;
      PrimeNumbers_ = new int[newCapacity];
      System.arraycopy(oldData, 0, PrimeNumbers_, 0, oldCapacity);
    }
  }

  private static void trimToSize(int size)
  {
    int oldCapacity = PrimeNumbers_.length;
    if (size < oldCapacity)
    {
      int[] oldData = PrimeNumbers_;
      PrimeNumbers_ = new int[size];
      System.arraycopy(oldData, 0, PrimeNumbers_, 0, size);
    }
  }

  private static final boolean isInitialized()
  {
    return (PrimeNumbers_ != null);
  }

  /**
   * Returns the value itself when it is in the table, otherwise the next larger entry. With
   * entries 1, 3, 5, 7, a value of 6 gets insertion point 3 and returns 7. A value above the
   * largest entry is returned unchanged.
   */
  public static final int getNearestGreaterPrime(int value)
  {
    if (!isInitialized())
      initialize();

    int index = Arrays.binarySearch(PrimeNumbers_, value);
    if (index >= 0)
      return PrimeNumbers_[index];
    else if ((-index - 1) < PrimeNumbers_.length)
      return PrimeNumbers_[-index - 1];   // insertion point of the value
    else
      return value;
  }

  public static final int getMax()
  {
    return Max_;
  }

  /**
   * Trial division by odd divisors from N-2 down to 3. For example, 9 gives quotients of about
   * 1.29 and 1.8, then exactly 3.0, so 9 is not prime. Even inputs, 0 included, return false.
   */
  public static final boolean isPrime(int N)
  {
    N = Math.abs(N);

    if (0 == (N % 2))                 // even
      return false;

    double dblN = N;

    for (int divisor = N-2; divisor >= 3; divisor -= 2)
    {                                 // stop [loop] as soon as result is int
      double quotient = dblN / divisor;

      if (quotient == (int)quotient)  // divisible, so not a prime
        return false;
    }                                 // end for

    return true;
  }

  public static final int DLFT_MAX = 503;

  private static int   Max_;
  private static int[] PrimeNumbers_;
}
