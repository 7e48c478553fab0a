/*
 * Length constant of 50, matching the bound checked in TestSecurityName.
 */
package com.nordedex.xstream.amp;

public class _AMPEXAMPLEMESSAGESValues {


  public static final long testSecurityName_Len = 50L;

}
