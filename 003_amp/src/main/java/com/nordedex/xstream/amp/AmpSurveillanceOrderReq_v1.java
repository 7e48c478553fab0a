/*
 * Version-1 order request type that takes all of its behaviour unchanged from its parent.
 */
package com.nordedex.xstream.amp;

public class AmpSurveillanceOrderReq_v1 extends AmpSurveillanceOrderReq {
}
