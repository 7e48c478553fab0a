/*
 * Behaves exactly like AmpInstrReq in encoding, decoding and printing, since it adds no members.
 */
package com.nordedex.xstream.amp;

public class AmpInstrReq_v3 extends AmpInstrReq 
{

}
