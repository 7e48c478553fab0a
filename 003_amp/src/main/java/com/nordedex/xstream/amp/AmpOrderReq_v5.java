/*
 * Empty-sequence request type that reuses AmpOrderReq's encoding unchanged.
 */
package com.nordedex.xstream.amp;

public class AmpOrderReq_v5 extends AmpOrderReq {
}
