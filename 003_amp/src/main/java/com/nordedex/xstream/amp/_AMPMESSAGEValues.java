/*
 * Length constant for the message template name field, held as a long.
 */
package com.nordedex.xstream.amp;

public class _AMPMESSAGEValues {


  public static final long ampBCMsgTemplateName_Len = 30L;

}
