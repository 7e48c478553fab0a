/*
 * Inherits AmpTradeReq's empty-sequence encode, decode and print unchanged.
 */
package com.nordedex.xstream.amp;

public class AmpTradeReq_v5 extends AmpTradeReq {
}
