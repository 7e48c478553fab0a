/*
 * Reuses the empty request sequence unchanged, adding no fields or behavior.
 */
package com.nordedex.xstream.amp;

public class AmpControlEventReq_v1 extends AmpControlEventReq
{
}
