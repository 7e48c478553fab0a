/*
 * Wraps an optional best-price-or-trade choice in a BER SEQUENCE. decode clears the field, then
 * decodes the choice only when the next tag inside the SEQUENCE is one of its two alternatives,
 * and leaves it null otherwise. encode writes the choice only when it is set, so an empty envelope
 * encodes as a bare SEQUENCE header with explicit tagging and as zero bytes without it.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * An envelope for the best price or trade results.
 **/
public class AmpBestPriceOrTradeRep_v4 extends Asn1Type {

  /**
   * Public default constructor for AmpBestPriceOrTradeRep_v4.
   */
  public AmpBestPriceOrTradeRep_v4() {
    super();
  }

  /**
   * Public constructor for AmpBestPriceOrTradeRep_v4.
   *
   * @param bestPriceOrTrade
   */
   public AmpBestPriceOrTradeRep_v4(AmpBestPriceOrTrade_v4 bestPriceOrTrade) {
    super();
    this.bestPriceOrTrade  = bestPriceOrTrade;
  }

  public void init() {
    bestPriceOrTrade = null;
  }

  protected AmpBestPriceOrTrade_v4  bestPriceOrTrade;

    public AmpBestPriceOrTrade_v4 getBestPriceOrTrade() {
      return bestPriceOrTrade;
    }

    public void setBestPriceOrTrade (AmpBestPriceOrTrade_v4 value) {
      this. bestPriceOrTrade = value;
    }

    /**
     * Returns false both before a value is set and after decoding a SEQUENCE whose contents did
     * not start with either alternative tag.
     */
    public boolean hasBestPriceOrTrade() {
      if (bestPriceOrTrade != null)
        return true;
      else
        return false;
    }


  /**
  * {@hide}
  */
  public void decode(Asn1BerDecodeBuffer _b, boolean _xplicit, int implicitLen)
      throws Asn1Exception, java.io.IOException {
    int _seqLen;

    // Expect Sequence unless passed in Explicit Length
    if (_xplicit)
      _seqLen = matchTag(_b, Asn1Tag.SEQUENCE);
    else _seqLen = implicitLen;

    // The reset comes after the outer tag is matched, so a choice left over from an earlier decode
    // cannot survive into this one.
    init();

    Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, _seqLen);
    IntHolder _lenHolder = new IntHolder();
    if (!_context.expired()) {
      // The tag is only inspected here. The nested decode is called with explicit tagging, so it
      // matches the alternative tag itself.
      Asn1Tag _tag = _b.peekTag();
      // Context-specific constructed tags [1] and [2] select the choice alternatives
      if (_tag.equals((short) 128, (short) 32, 1) || _tag.equals((short) 128, (short) 32, 2)) {
        bestPriceOrTrade = new AmpBestPriceOrTrade_v4();
        bestPriceOrTrade.decode(_b, true, _lenHolder.value);
      }
    }
    if (!_context.expired()) {
    }

    // Get End Of Contents if Explicit Length was -9999
    if (_xplicit && _seqLen == -9999)
        matchTag(_b, Asn1Tag.EOC);
  }

  /**
  * {@hide}
  */
  public int encode (Asn1BerEncodeBuffer _b, boolean _xplicit)
      throws Asn1Exception {
    int _encodeLen = 0;
    // A null choice adds zero bytes; with _xplicit true the result is then the two-byte header of
    // an empty SEQUENCE.
    if (bestPriceOrTrade != null) {
      _encodeLen += bestPriceOrTrade.encode(_b, true);
    }

    if (_xplicit) {
        _encodeLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodeLen);
    }
    return _encodeLen;
  }

  /**
  * {@hide}
  */
  public void print (java.io.PrintStream _p, String _s, int _indent) {
    indent (_p, _indent); _p.println (_s + " {");
    // The choice is printed one level deeper, between the opening and closing brace lines.
    if (bestPriceOrTrade != null) {
      bestPriceOrTrade.print(_p, "bestPriceOrTrade", _indent + 1);
    }
    indent (_p, _indent); _p.println ("}");
  }

}
