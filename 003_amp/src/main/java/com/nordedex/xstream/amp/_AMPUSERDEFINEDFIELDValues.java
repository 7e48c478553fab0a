/*
 * Declares one long constant, ampFieldName_Len, with the value 30.
 */
package com.nordedex.xstream.amp;

public class _AMPUSERDEFINEDFIELDValues {
  public static final long ampFieldName_Len = 30L;
}
