/*
 * Inherits the empty request's encoding, decoding and printing unchanged.
 */
package com.nordedex.xstream.amp;

public class AmpSecBoardReq_v6 extends AmpSecBoardReq {
}
