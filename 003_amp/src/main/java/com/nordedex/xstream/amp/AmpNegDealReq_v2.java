/*
 * Adds nothing, so it decodes, encodes and prints exactly like AmpNegDealReq_v1.
 */
package com.nordedex.xstream.amp;

public class AmpNegDealReq_v2 extends AmpNegDealReq_v1 {
}
