/*
 * Length constants for the firm name, short name, type and clearing code fields, held as longs.
 */
package com.nordedex.xstream.amp;

public class _AMPFIRMValues {


  public static final long ampFirmName_Len = 255L;


  public static final long ampFirmShortName_Len = 80L;


  public static final long ampFirmType_Len = 4L;


  public static final long ampClearingCode_Len = 20L;

}
