/*
 * Declares two long constants: ampIpAddress_Len at 16 and ampVersion_Len at 50.
 */
package com.nordedex.xstream.amp;

public class _AMPUSERValues {
  public static final long ampIpAddress_Len = 16L;
  public static final long ampVersion_Len = 50L;
}
