/*
 * Length constant for the market name field, held as a long.
 */
package com.nordedex.xstream.amp;

public class _AMPMARKETValues {


  public static final long ampMarketName_Len = 30L;

}
