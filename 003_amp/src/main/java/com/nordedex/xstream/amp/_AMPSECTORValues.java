/*
 * Length constant for the sector name field, held as a long.
 */
package com.nordedex.xstream.amp;

public class _AMPSECTORValues {


  public static final long ampSectorName_Len = 30L;

}
