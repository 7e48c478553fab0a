/*
 * Length constants for the news type name, title, object reference and text fields.
 */
package com.nordedex.xstream.amp;

public class _AMPNEWSValues {


  public static final long ampNewsTypeName_Len = 30L;


  public static final long ampNewsTitle_Len = 80L;


  public static final long ampNewsObjRef_Len = 255L;


  public static final long ampNewsText_Len = 5000L;

}
