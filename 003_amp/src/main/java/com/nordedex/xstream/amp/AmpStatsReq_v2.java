/*
 * Reuses the empty request of AmpStatsReq unchanged, inheriting its encoding, decoding and
 * printing.
 */
package com.nordedex.xstream.amp;

public class AmpStatsReq_v2 extends AmpStatsReq {
}
