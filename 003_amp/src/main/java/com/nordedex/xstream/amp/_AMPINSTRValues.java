/*
 * Length constants for the settlement type and commission code fields.
 */
package com.nordedex.xstream.amp;

public class _AMPINSTRValues {


  public static final long ampSettlementType_Len = 1L;


  public static final long ampCommissionCode_Len = 12L;

}
