/*
 * Holds one required tradeId component inside a SEQUENCE and converts it to and from BER. decode
 * reads the outer header when explicit is set, then the single component, and rejects a repeated
 * one. encode writes the component first and the header after it, and print dumps the component
 * when it is set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpSemiAutoTradeChainCancel extends Asn1Type {

  /** Default constructor */
  public AmpSemiAutoTradeChainCancel() {
  }

  /** 
   * Constructor accepting all components of the sequence
   * including those with OPTIONAL/DEFAULT attribute.
   */
  public AmpSemiAutoTradeChainCancel
    (AmpTradeId tradeId) {
    this.tradeId = tradeId;
  }

  /**
   * decode calls this first, so a failed decode leaves no component from an earlier value.
   */
  public void init() {
    tradeId = null;
  }

  /** Get tradeId component. */
  public AmpTradeId getTradeId() {
    return tradeId;
  }

  /** Set tradeId component. */
  public void setTradeId(AmpTradeId tradeId) {
    this.tradeId = tradeId;
  }

  public void decode
    (Asn1BerDecodeBuffer __b, boolean explicit, int the_length)
    throws Asn1Exception, IOException {
    int len;

    if (explicit)
      len = matchTag(__b, Asn1Tag.SEQUENCE);
    else
      len = the_length;
    
    init();
    Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__b, len);
    IntHolder elemLen = new IntHolder();

    // The component must carry universal class, constructed form and tag number 16, the BER tag of
    // a SEQUENCE (32 is the constructed bit); any other tag means the required tradeId is missing.
    if (__c.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
      tradeId = new AmpTradeId();
      tradeId.decode(__b, true, elemLen.value); 
    } else
      throw new Asn1MissingRequiredException(__b);
    // A second SEQUENCE-tagged element left in the content is taken as a repeated tradeId and
    // raised as a sequence-order error.
    if (!__c.expired()) {
      if (__b.peekTag().equals((short)0, (short)32, 16))
	throw new Asn1SeqOrderException();
    }
    // For the length -9999, treated as indefinite form, the end-of-contents octets are consumed to
    // close the sequence.
    if (explicit && len == -9999)
      matchTag(__b, Asn1Tag.EOC);
    }

  public int encode
    (Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception {
    // tradeId must be non-null; the total is its encoded byte count, plus the SEQUENCE header
    // bytes when explicit is set, written after the content because the header needs that count.
    int totalLength = 0;
    totalLength += tradeId.encode(__b, true);

    if (explicit)
      totalLength += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);

    return totalLength;
  }
	
  public void print(PrintStream ps, String identifier, int indentLevel)
  {
    indent(ps, indentLevel);
    ps.println(identifier + " {");
    if (tradeId != null)
      tradeId.print(ps, "tradeId", indentLevel + 1);
    indent(ps, indentLevel);
    ps.println("}");
  }

  protected AmpTradeId tradeId;
};
