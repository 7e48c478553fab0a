/*
 * Length constants for the audit event description (40) and text (256) fields.
 */
package com.nordedex.xstream.amp;

public class _AMPAUDITEVENTValues {


  public static final long ampAuditEventDesc_Len = 40L;


  public static final long ampAuditEventText_Len = 256L;

}
