/*
 * Holds one of four trading-account identifiers and converts it to and from BER. Each alternative
 * sits inside its own constructed context-specific tag, numbered 1 to 4 like the choice codes.
 * decode picks the alternative from that outer tag, installs a fresh element, lets the element
 * decode its inner encoding and checks the element's length limit. encode switches on the selected
 * code and writes the element, then its outer tag; print names the alternative through
 * getElemName.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

public class AmpTrdAccChoice extends Asn1Choice {
  /**
   * Each choice code equals the context tag number used on the wire, so _EXCHANGEFIRMID travels
   * under [3].
   */
  public static final byte _TRDACCID           = 1;
  public static final byte _TRDACCTYPE         = 2;
  public static final byte _EXCHANGEFIRMID     = 3;
  public static final byte _BUSINESSENTITYID   = 4;

  public AmpTrdAccChoice() {
  }

  /**
   * The value's type must match choiceId, because the typed getters cast element once choiceID
   * matches.
   */
  public AmpTrdAccChoice(byte choiceId, Asn1Type value) {
    setElement(choiceId, value);
  }

  /**
   * Used by print; any choiceID outside 1 to 4, such as an unset choice, gives UNDEFINED.
   */
  public String getElemName () {
    String elemName;

    switch (choiceID) {
    case _TRDACCID:
      elemName = "trdAccId";
      break;
    case _TRDACCTYPE:
      elemName = "trdAccType";
      break;
    case _EXCHANGEFIRMID:
      elemName = "exchangeFirmId";
      break;
    case _BUSINESSENTITYID:
      elemName = "businessEntityId";
      break;

      // This should not occur.
    default:
      elemName = "UNDEFINED";
      break;
    }

    return elemName;
  }

  public AmpTrdAccId getTrdAccId() {
    return (choiceID == _TRDACCID ? (AmpTrdAccId)element : null);
  }

	public void setTrdAccId(AmpTrdAccId value) {
		setElement (_TRDACCID, value);
	}

	public boolean isTrdAccId() {
		return (choiceID == _TRDACCID ? true : false);
	}
  public AmpTrdAccType getTrdAccType() {
    return (choiceID == _TRDACCTYPE ? (AmpTrdAccType)element : null);
  }

	public void setTrdAccType(AmpTrdAccType value) {
		setElement (_TRDACCTYPE, value);
	}

	public boolean isTrdAccType() {
		return (choiceID == _TRDACCTYPE ? true : false);
	}
  public AmpFirmId getExchangeFirmId() {
    return (choiceID == _EXCHANGEFIRMID ? (AmpFirmId)element : null);
  }

	public void setExchangeFirmId(AmpFirmId value) {
		setElement (_EXCHANGEFIRMID, value);
	}

	public boolean isExchangeFirmId() {
		return (choiceID == _EXCHANGEFIRMID ? true : false);
	}
  public AmpBusinessEntityId getBusinessEntityId() {
    return (choiceID == _BUSINESSENTITYID ? (AmpBusinessEntityId)element : null);
  }

	public void setBusinessEntityId(AmpBusinessEntityId value) {
		setElement (_BUSINESSENTITYID, value);
	}

	public boolean isBusinessEntityId() {
		return (choiceID == _BUSINESSENTITYID ? true : false);
	}
  /**
   * The outer tag and its length are always read from the buffer, whatever explicit and len hold,
   * and that length (llen) is handed to the chosen element.
   */
  public void decode(Asn1BerDecodeBuffer _b,boolean explicit,int len) throws Asn1Exception,
    java.io.IOException {
    int llen;
    Asn1Tag _t = new Asn1Tag ();

    //
    // Make sure we attempt to decode an element
    //
    _b.mark (8);
    llen = _b.decodeTagAndLength (_t);


    // Class 128 is context-specific and form 32 is constructed, so [1] is an explicit wrapper. The
    // element is therefore decoded with explicit true and reads its own universal tag.
    if (_t.equals ((short) 128, (short) 32, 1)) {
      AmpTrdAccId _c_trdAccId = new AmpTrdAccId ();
      // The element is installed before it decodes, so if its decode or the length check throws,
      // the choice still holds this alternative.
      setElement (_TRDACCID, _c_trdAccId);
      // The decoded length must lie in 0 to 12, so a 13-byte identifier is read and then rejected
      // with Asn1ConsVioException.
      element.decode (_b, true, llen);
      // Check constraints
      if (_c_trdAccId.getLength() < 0 || _c_trdAccId.getLength() > 12)
        throw new Asn1ConsVioException ("trdAccId.getLength()",
          _c_trdAccId.getLength());
      // -9999 marks an indefinite outer length, which ends with an end-of-contents tag that is
      // consumed after the element.
      if (llen == -9999)
        matchTag (_b, Asn1Tag.EOC);
    } else if (_t.equals ((short) 128, (short) 32, 2)) {
      // Same steps under [2], with a limit of 0 to 1, so the type is at most one byte.
      AmpTrdAccType _c_trdAccType = new AmpTrdAccType ();
      setElement (_TRDACCTYPE, _c_trdAccType);
      element.decode (_b, true, llen);
      // Check constraints
      if (_c_trdAccType.getLength() < 0 || _c_trdAccType.getLength() > 1)
        throw new Asn1ConsVioException ("trdAccType.getLength()",
          _c_trdAccType.getLength());
      if (llen == -9999)
        matchTag (_b, Asn1Tag.EOC);
    } else if (_t.equals ((short) 128, (short) 32, 3)) {
      // Under [3], with a 30-byte limit, as for [4] below.
      AmpFirmId _c_exchangeFirmId = new AmpFirmId ();
      setElement (_EXCHANGEFIRMID, _c_exchangeFirmId);
      element.decode (_b, true, llen);
      // Check constraints
      if (_c_exchangeFirmId.getLength() < 0 || _c_exchangeFirmId.getLength() > 30)
        throw new Asn1ConsVioException ("exchangeFirmId.getLength()",
          _c_exchangeFirmId.getLength());
      if (llen == -9999)
        matchTag (_b, Asn1Tag.EOC);
    } else if (_t.equals ((short) 128, (short) 32, 4)) {
      AmpBusinessEntityId _c_businessEntityId = new AmpBusinessEntityId ();
      setElement (_BUSINESSENTITYID, _c_businessEntityId);
      element.decode (_b, true, llen);
      // Check constraints
      if (_c_businessEntityId.getLength() < 0 || _c_businessEntityId.getLength() > 30)
        throw new Asn1ConsVioException ("businessEntityId.getLength()",
          _c_businessEntityId.getLength());
      if (llen == -9999)
        matchTag (_b, Asn1Tag.EOC);
    } else {
      // Unknown element.
      throw new Asn1InvalidChoiceOptionException (_b, _t);
    }
  }

  /**
   * Content is written before its tag and length, since the length is known only afterwards, and
   * the returned total covers both. For example, if the inner element takes 5 bytes, the [n] tag
   * and a short-form length add 2, and 7 is returned.
   */
  public int encode(Asn1BerEncodeBuffer _b,boolean explicit) throws Asn1Exception {
    int _b_len;
    int _b_totlen = 0;

    switch (choiceID) {
    case _TRDACCID:
      _b_len = ((AmpTrdAccId)getElement()).encode (_b, true);
      _b_totlen += _b_len;
      _b_totlen += _b.encodeTagAndLength ((short) 128, (short) 32, 1, _b_len);
      break;
    case _TRDACCTYPE:
      _b_len = ((AmpTrdAccType)getElement()).encode (_b, true);
      _b_totlen += _b_len;
      _b_totlen += _b.encodeTagAndLength ((short) 128, (short) 32, 2, _b_len);
      break;
    case _EXCHANGEFIRMID:
      _b_len = ((AmpFirmId)getElement()).encode (_b, true);
      _b_totlen += _b_len;
      _b_totlen += _b.encodeTagAndLength ((short) 128, (short) 32, 3, _b_len);
      break;
    case _BUSINESSENTITYID:
      _b_len = ((AmpBusinessEntityId)getElement()).encode (_b, true);
      _b_totlen += _b_len;
      _b_totlen += _b.encodeTagAndLength ((short) 128, (short) 32, 4, _b_len);
      break;
    default:
      // Reached when no alternative was ever set, e.g. after the no-argument constructor.
      throw new Asn1InvalidChoiceOptionException ();
    }
    return _b_totlen;
  }

  /**
   * Prints the value of this object in a standard format.
   */
  public void print(java.io.PrintStream _ps,String var,int level) {

    indent (_ps, level);
    _ps.println (var + " {");

    if (element != null)
      element.print (_ps, getElemName(), level+1);
    indent (_ps, level);
    _ps.println ("}");
  }
}
