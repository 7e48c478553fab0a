/*
 * Length constants for the language name and reply message fields.
 */
package com.nordedex.xstream.amp;

public class _AMPMISCValues {


  public static final long ampLanguageName_Len = 80L;


  public static final long ampReplyMessage_Len = 1024L;

}
