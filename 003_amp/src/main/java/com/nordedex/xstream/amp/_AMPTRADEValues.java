/*
 * Length constant for the trade source name field, held as a long.
 */
package com.nordedex.xstream.amp;

public class _AMPTRADEValues {


  public static final long ampTradeSourceName_Len = 30L;

}
