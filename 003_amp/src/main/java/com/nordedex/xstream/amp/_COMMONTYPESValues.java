/*
 * Declares four constants named _Null: three longs set to 0 and one double set to -1.0E8.
 */
package com.nordedex.xstream.amp;

public class _COMMONTYPESValues {
  public static final long asnDate_Null = 0;
  public static final long asnTime_Null = 0;
  public static final long asnShortInterval_Null = 0;
  public static final double asnFixedReal_Null = -1.0E8D;
}
