/*
 * Declares one long constant, ampTradingStateName_Len, set to 80.
 */
package com.nordedex.xstream.amp;

public class _AMPTRADINGSTATEValues {
  public static final long ampTradingStateName_Len = 80L;
}
