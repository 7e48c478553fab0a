package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpStatsRepStatic_v2 extends Asn1Type {

  /**
    * Create and initialize a AmpStatsRepStatic_v2.
    */
  public AmpStatsRepStatic_v2() {
  }

  /**
    * Create and initialize a AmpStatsRepStatic_v2.
    *
    * @param statsVersion_p The initial value for the statsVersion field.
    * @param teVersion_p The initial value for the teVersion field.
    * @param maxLegsPerStgy_p The initial value for the maxLegsPerStgy field.
    * @param maxOCOGroupSize_p The initial value for the maxOCOGroupSize field.
    * @param currencyId_p The initial value for the currencyId field.
    * @param currDecimals_p The initial value for the currDecimals field.
    * @param baseCurrencyId_p The initial value for the baseCurrencyId field.
    * @param firmId_p The initial value for the firmId field.
    */
  public AmpStatsRepStatic_v2(AmpInteger statsVersion_p,
    AmpInteger teVersion_p, AmpInteger maxLegsPerStgy_p,
    AmpInteger maxOCOGroupSize_p, AmpCurrencyId currencyId_p, AmpInteger currDecimals_p,
    AmpCurrencyId baseCurrencyId_p, AmpFirmId firmId_p) {
    // Arguments are stored as given and stay shared with the caller. A null currencyId,
    // currDecimals or baseCurrencyId omits that field when encoding.
    statsVersion = statsVersion_p;
    teVersion = teVersion_p;
    maxLegsPerStgy = maxLegsPerStgy_p;
    maxOCOGroupSize = maxOCOGroupSize_p;
    currencyId = currencyId_p;
    currDecimals = currDecimals_p;
    baseCurrencyId = baseCurrencyId_p;
    firmId = firmId_p;
  }

  /**
    * Create and initialize a AmpStatsRepStatic_v2.
    *
    * @param statsVersion_p The initial value for the statsVersion field.
    * @param teVersion_p The initial value for the teVersion field.
    * @param maxLegsPerStgy_p The initial value for the maxLegsPerStgy field.
    * @param maxOCOGroupSize_p The initial value for the maxOCOGroupSize field.
    * @param firmId_p The initial value for the firmId field.
    */
  public AmpStatsRepStatic_v2(AmpInteger statsVersion_p,
    AmpInteger teVersion_p, AmpInteger maxLegsPerStgy_p,
    AmpInteger maxOCOGroupSize_p, AmpFirmId firmId_p) {
    // currencyId, currDecimals and baseCurrencyId stay null, so an encoding of this instance omits
    // all three.
    statsVersion = statsVersion_p;
    teVersion = teVersion_p;
    maxLegsPerStgy = maxLegsPerStgy_p;
    maxOCOGroupSize = maxOCOGroupSize_p;
    firmId = firmId_p;
  }

  /**
    * Create and initialize a AmpStatsRepStatic_v2.
    *
    * @param statsVersion_p The initial value for the statsVersion field.
    * @param teVersion_p The initial value for the teVersion field.
    * @param maxLegsPerStgy_p The initial value for the maxLegsPerStgy field.
    * @param maxOCOGroupSize_p The initial value for the maxOCOGroupSize field.
    * @param currencyId_p The initial value for the currencyId field.
    * @param currDecimals_p The initial value for the currDecimals field.
    * @param baseCurrencyId_p The initial value for the baseCurrencyId field.
    * @param firmId_p The initial value for the firmId field.
    */
  public AmpStatsRepStatic_v2(long statsVersion_p,
    long teVersion_p, long maxLegsPerStgy_p,
    long maxOCOGroupSize_p, byte[] currencyId_p, long currDecimals_p,
    byte[] baseCurrencyId_p, byte[] firmId_p) {
    // currencyId, currDecimals and baseCurrencyId are always wrapped in new objects, so all three
    // optional fields are present after this constructor.
    statsVersion = new AmpInteger(statsVersion_p);
    teVersion = new AmpInteger(teVersion_p);
    maxLegsPerStgy = new AmpInteger(maxLegsPerStgy_p);
    maxOCOGroupSize = new AmpInteger(maxOCOGroupSize_p);
    currencyId = new AmpCurrencyId(currencyId_p);
    currDecimals = new AmpInteger(currDecimals_p);
    baseCurrencyId = new AmpCurrencyId(baseCurrencyId_p);
    firmId = new AmpFirmId(firmId_p);
  }

  /**
    * Create and initialize a AmpStatsRepStatic_v2.
    *
    * @param statsVersion_p The initial value for the statsVersion field.
    * @param teVersion_p The initial value for the teVersion field.
    * @param maxLegsPerStgy_p The initial value for the maxLegsPerStgy field.
    * @param maxOCOGroupSize_p The initial value for the maxOCOGroupSize field.
    * @param firmId_p The initial value for the firmId field.
    */
  public AmpStatsRepStatic_v2(long statsVersion_p,
    long teVersion_p, long maxLegsPerStgy_p,
    long maxOCOGroupSize_p, byte[] firmId_p) {
    // As the constructor above, the three optional fields stay null.
    statsVersion = new AmpInteger(statsVersion_p);
    teVersion = new AmpInteger(teVersion_p);
    maxLegsPerStgy = new AmpInteger(maxLegsPerStgy_p);
    maxOCOGroupSize = new AmpInteger(maxOCOGroupSize_p);
    firmId = new AmpFirmId(firmId_p);
  }

  /**
    * Initialize a AmpStatsRepStatic_v2.
    */
  public void init() {
    // Every field becomes null. Encoding then needs the five required fields set again, since
    // encode dereferences them unchecked.
    statsVersion = null;
    teVersion = null;
    maxLegsPerStgy = null;
    maxOCOGroupSize = null;
    currencyId = null;
    currDecimals = null;
    baseCurrencyId = null;
    firmId = null;
  }


  /**
    * The value of the <b>statsVersion</b> field.
    */
  protected AmpInteger statsVersion;

  /**
    * Get the field <b>statsVersion</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpInteger getStatsVersion() {
    return statsVersion;
  }

  /**
    * Set the field <b>statsVersion</b>
    * that is the value of this field.
    *
    * @param statsVersion_p The value to set
    */
  public void setStatsVersion(AmpInteger statsVersion_p) {
    statsVersion = statsVersion_p;
  }

  /**
    * Set the field <b>statsVersion</b>
    * that is the value of this field.
    *
    * @param statsVersion_p The value to set.
    */
  public void setStatsVersion(long statsVersion_p) {
    statsVersion = new AmpInteger(statsVersion_p);
  }

  /**
    * The value of the <b>teVersion</b> field.
    */
  protected AmpInteger teVersion;

  /**
    * Get the field <b>teVersion</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpInteger getTeVersion() {
    return teVersion;
  }

  /**
    * Set the field <b>teVersion</b>
    * that is the value of this field.
    *
    * @param teVersion_p The value to set
    */
  public void setTeVersion(AmpInteger teVersion_p) {
    teVersion = teVersion_p;
  }

  /**
    * Set the field <b>teVersion</b>
    * that is the value of this field.
    *
    * @param teVersion_p The value to set.
    */
  public void setTeVersion(long teVersion_p) {
    teVersion = new AmpInteger(teVersion_p);
  }

  /**
    * The value of the <b>maxLegsPerStgy</b> field.
    */
  protected AmpInteger maxLegsPerStgy;

  /**
    * Get the field <b>maxLegsPerStgy</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpInteger getMaxLegsPerStgy() {
    return maxLegsPerStgy;
  }

  /**
    * Set the field <b>maxLegsPerStgy</b>
    * that is the value of this field.
    *
    * @param maxLegsPerStgy_p The value to set
    */
  public void setMaxLegsPerStgy(AmpInteger maxLegsPerStgy_p) {
    maxLegsPerStgy = maxLegsPerStgy_p;
  }

  /**
    * Set the field <b>maxLegsPerStgy</b>
    * that is the value of this field.
    *
    * @param maxLegsPerStgy_p The value to set.
    */
  public void setMaxLegsPerStgy(long maxLegsPerStgy_p) {
    maxLegsPerStgy = new AmpInteger(maxLegsPerStgy_p);
  }

  /**
    * The value of the <b>maxOCOGroupSize</b> field.
    */
  protected AmpInteger maxOCOGroupSize;

  /**
    * Get the field <b>maxOCOGroupSize</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpInteger getMaxOCOGroupSize() {
    return maxOCOGroupSize;
  }

  /**
    * Set the field <b>maxOCOGroupSize</b>
    * that is the value of this field.
    *
    * @param maxOCOGroupSize_p The value to set
    */
  public void setMaxOCOGroupSize(AmpInteger maxOCOGroupSize_p) {
    maxOCOGroupSize = maxOCOGroupSize_p;
  }

  /**
    * Set the field <b>maxOCOGroupSize</b>
    * that is the value of this field.
    *
    * @param maxOCOGroupSize_p The value to set.
    */
  public void setMaxOCOGroupSize(long maxOCOGroupSize_p) {
    maxOCOGroupSize = new AmpInteger(maxOCOGroupSize_p);
  }

  /**
    * The value of the <b>currencyId</b> field.
    */
  protected AmpCurrencyId currencyId;

  /**
    * Get the field <b>currencyId</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpCurrencyId getCurrencyId() {
    return currencyId;
  }

  /**
    * Set the field <b>currencyId</b>
    * that is the value of this field.
    *
    * @param currencyId_p The value to set
    */
  public void setCurrencyId(AmpCurrencyId currencyId_p) {
    currencyId = currencyId_p;
  }

  /**
    * Set the field <b>currencyId</b>
    * that is the value of this field.
    *
    * @param currencyId_p The value to set
    */
  public void setCurrencyId(byte[] currencyId_p) {
    // The 3-octet limit is enforced only by decode; any non-null value makes the field present.
    currencyId = new AmpCurrencyId(currencyId_p);
  }

  /**
    * Determine if optional field
    * <b>currencyId</b> is present.
    *
    * @return boolean <b>true</b> if present, <b>false</b> otherwise.
    */
  public boolean hasCurrencyId() {
    // Presence is only a non-null reference; a null AmpCurrencyId removes the [1] element from the
    // encoding.
    return currencyId != null;
  }

  /**
    * The value of the <b>currDecimals</b> field.
    */
  protected AmpInteger currDecimals;

  /**
    * Get the field <b>currDecimals</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpInteger getCurrDecimals() {
    return currDecimals;
  }

  /**
    * Set the field <b>currDecimals</b>
    * that is the value of this field.
    *
    * @param currDecimals_p The value to set
    */
  public void setCurrDecimals(AmpInteger currDecimals_p) {
    currDecimals = currDecimals_p;
  }

  /**
    * Set the field <b>currDecimals</b>
    * that is the value of this field.
    *
    * @param currDecimals_p The value to set.
    */
  public void setCurrDecimals(long currDecimals_p) {
    currDecimals = new AmpInteger(currDecimals_p);
  }

  /**
    * Determine if optional field
    * <b>currDecimals</b> is present.
    *
    * @return boolean <b>true</b> if present, <b>false</b> otherwise.
    */
  public boolean hasCurrDecimals() {
    // A null AmpInteger removes the [2] element from the encoding.
    return currDecimals != null;
  }

  /**
    * The value of the <b>baseCurrencyId</b> field.
    */
  protected AmpCurrencyId baseCurrencyId;

  /**
    * Get the field <b>baseCurrencyId</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpCurrencyId getBaseCurrencyId() {
    return baseCurrencyId;
  }

  /**
    * Set the field <b>baseCurrencyId</b>
    * that is the value of this field.
    *
    * @param baseCurrencyId_p The value to set
    */
  public void setBaseCurrencyId(AmpCurrencyId baseCurrencyId_p) {
    baseCurrencyId = baseCurrencyId_p;
  }

  /**
    * Set the field <b>baseCurrencyId</b>
    * that is the value of this field.
    *
    * @param baseCurrencyId_p The value to set
    */
  public void setBaseCurrencyId(byte[] baseCurrencyId_p) {
    // The 3-octet limit on baseCurrencyId is enforced only by decode.
    baseCurrencyId = new AmpCurrencyId(baseCurrencyId_p);
  }

  /**
    * Determine if optional field
    * <b>baseCurrencyId</b> is present.
    *
    * @return boolean <b>true</b> if present, <b>false</b> otherwise.
    */
  public boolean hasBaseCurrencyId() {
    return baseCurrencyId != null;
  }

  /**
    * The value of the <b>firmId</b> field.
    */
  protected AmpFirmId firmId;

  /**
    * Get the field <b>firmId</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpFirmId getFirmId() {
    return firmId;
  }

  /**
    * Set the field <b>firmId</b>
    * that is the value of this field.
    *
    * @param firmId_p The value to set
    */
  public void setFirmId(AmpFirmId firmId_p) {
    firmId = firmId_p;
  }

  /**
    * Set the field <b>firmId</b>
    * that is the value of this field.
    *
    * @param firmId_p The value to set
    */
  public void setFirmId(byte[] firmId_p) {
    // The 30-octet limit on firmId is enforced only by decode.
    firmId = new AmpFirmId(firmId_p);
  }

  /**
    * Decode a AmpStatsRepStatic_v2 instance
    * using Basic Encoding Rules (BER).
    * <p>
    * All the fields in BER encoding of AmpStatsRepStatic_v2 are in the form of
    * <pre>
    *    tag, length, value
    * </pre>
    * where "tag" (or "value") is composite or primitive type.
    * For composite type, "value" is inside a <i>content</i> block
    * of the form
    * <pre>
    *    tag, length, value
    * </pre>
    * For primitive type, "value" is simply a string of octets
    * according to the plain encoding rules specific for the
    * particular type.
    * Note that "tag" and "length" are the identifier
    * and length octet(s) of the form described in
    * Recommendation ITU-T X.690, or ISO/IEC International Standard 8825-1,
    * and they will be referred to as the tag and length subfields
    * to a field or element.
    *
    * @param buffer Buffer containing encoded data.  The buffer's
    *       position pointer is set to one past the
    *       last used byte in the buffer.
    * @param explicit Whether the SEQUENCE tag and length are
    *       read from the buffer before the contents.
    * @param elmtLen Length of the contents, used when the tag and
    *        length are not read from the buffer.
    *
    * @see #encode
    */
  public void decode(Asn1BerDecodeBuffer buffer,
    boolean explicit, int elmtLen) 
    throws Asn1Exception, IOException 
  {

    // When explicit is false the caller has already read the tag and length and passes the
    // content length in elmtLen. In both cases -9999 marks indefinite length.
    int seqLen;         // total sequence value length
    int taglen_p = elmtLen;
    if ( explicit )  // read tag and length
      taglen_p = matchTag(buffer, Asn1Tag.SEQUENCE);
    seqLen = taglen_p;

    // The context limits matching to this sequence's seqLen octets of content.
    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext (buffer, seqLen);
    boolean next_p;
    // Clearing first keeps optional fields from an earlier decode of this instance from surviving
    // when they are absent now.
    init();
    // Reused for every element; each match stores that element's content length in it.
    IntHolder lenHolder = new IntHolder();

    /* 
       decode field statsVersion
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 2,
                                     lenHolder, false);
    // The four leading fields all carry the universal INTEGER tag (2) and are told apart only by
    // position. If fewer than four integers arrive, the first slot without one throws
    // Asn1MissingRequiredException.
    if (next_p) {
      statsVersion = new AmpInteger();
      statsVersion.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field teVersion
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 2,
                                     lenHolder, false);
    if (next_p) {
      teVersion = new AmpInteger();
      teVersion.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field maxLegsPerStgy
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 2,
                                     lenHolder, false);
    if (next_p) {
      maxLegsPerStgy = new AmpInteger();
      maxLegsPerStgy.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field maxOCOGroupSize
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 2,
                                     lenHolder, false);
    if (next_p) {
      maxOCOGroupSize = new AmpInteger();
      maxOCOGroupSize.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field currencyId
    */
    
    next_p = context.matchElemTag((short)128, (short)0, 1,
                                     lenHolder, true);
    // Optional context-specific primitive [1], implicitly tagged, so the value is decoded with
    // explicit false from the matched length. 0 to 3 octets are accepted; a 4-octet id raises
    // Asn1ConsVioException. When absent, currencyId stays null.
    if (next_p) {
      currencyId = new AmpCurrencyId();
      currencyId.decode(buffer, false, lenHolder.value);
      /* check length constraint */
      if (currencyId.getLength() < (long)0 || currencyId.getLength() > (long)3)
        throw new Asn1ConsVioException(
        "currencyId.getLength()", currencyId.getLength() );
    }

    /* 
       decode field currDecimals
    */
    
    next_p = context.matchElemTag((short)128, (short)0, 2,
                                     lenHolder, true);
    // Optional context-specific primitive [2] holding an implicitly tagged INTEGER; no range is
    // checked.
    if (next_p) {
      currDecimals = new AmpInteger();
      currDecimals.decode(buffer, false, lenHolder.value);
    }

    /* 
       decode field baseCurrencyId
    */
    
    next_p = context.matchElemTag((short)128, (short)0, 3,
                                     lenHolder, true);
    // Same rule as currencyId under tag [3]: 0 to 3 octets, otherwise Asn1ConsVioException.
    if (next_p) {
      baseCurrencyId = new AmpCurrencyId();
      baseCurrencyId.decode(buffer, false, lenHolder.value);
      /* check length constraint */
      if (baseCurrencyId.getLength() < (long)0 || baseCurrencyId.getLength() > (long)3)
        throw new Asn1ConsVioException(
        "baseCurrencyId.getLength()", baseCurrencyId.getLength() );
    }

    /* 
       decode field firmId
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 4,
                                     lenHolder, false);
    // Required universal OCTET STRING (tag 4) of 0 to 30 octets. The optional fields are tried
    // first, so any unexpected tag after maxOCOGroupSize ends up as Asn1MissingRequiredException
    // here.
    if (next_p) {
      firmId = new AmpFirmId();
      firmId.decode(buffer, true, lenHolder.value);
      /* check length constraint */
      if (firmId.getLength() < (long)0 || firmId.getLength() > (long)30)
        throw new Asn1ConsVioException(
        "firmId.getLength()", firmId.getLength() );
    } else
      throw new Asn1MissingRequiredException(buffer);
    

    // Leftover content with one of this sequence's tags, such as a fifth INTEGER or a second octet
    // string after firmId, is a repeated or misplaced element and raises Asn1SeqOrderException.
    // Content with other tags is not consumed by this method.
    if (!context.expired()) {
      Asn1Tag next_tag = buffer.peekTag();
      if (    next_tag.equals((short)0, (short)0, 2) 
           || next_tag.equals((short)128, (short)0, 1) 
           || next_tag.equals((short)128, (short)0, 2) 
           || next_tag.equals((short)128, (short)0, 3) 
           || next_tag.equals((short)0, (short)0, 4) 
         )
        throw new Asn1SeqOrderException();
    }

    /* end of containing tag, when of indefinite length */
    if ( explicit == true && seqLen == -9999)
      matchTag(buffer, Asn1Tag.EOC);
  }


  /**
    * Encode a AmpStatsRepStatic_v2 instance
    * using Basic Encoding Rules (BER).
    * <p>
    * All the fields in BER encoding of AmpStatsRepStatic_v2 are in the form of
    * <pre>
    *    tag, length, value
    * </pre>
    * where "tag" (or "value") is composite or primitive type.
    * For composite type, "value" is inside a <i>content</i> block
    * of the form
    * <pre>
    *    tag, length, value
    * </pre>
    * For primitive type, "value" is simply a string of octets
    * according to the plain encoding rules specific for the
    * particular type.
    * Note that "tag" and "length" are the identifier
    * and length octet(s) of the form described in
    * Recommendation ITU-T X.690, or ISO/IEC International Standard 8825-1,
    * and they will be referred to as the tag and length subfields
    * to a field or element.
    * <p>
    * During the encoding phase, the elements of AmpStatsRepStatic_v2 are encoded
    * one by one starting from the last element.  The encoded data are
    * stored in the buffer.  Therefore, after the encoding is completed,
    * the encoded result will be in the reverse order - from the last
    * octet in the buffer to the first octet.
    *
    * @param buffer Buffer to encode data into.
    * @param explicit Whether the SEQUENCE tag and length are
    *       encoded as well.
    *
    * @return Number of octets encoded.
    * @see #decode
    */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
      // Fields are written last to first because the buffer fills from its end, so the result
      // reads in declaration order. statsVersion, teVersion, maxLegsPerStgy, maxOCOGroupSize and
      // firmId must be non-null or a NullPointerException is thrown. currencyId, currDecimals and
      // baseCurrencyId are left out when null.
      int seqSize = 0;

      /* encode field firmId */
      seqSize += firmId.encode(buffer, true);

      /* encode field baseCurrencyId */
      if ( baseCurrencyId != null) {
        int baseCurrencyId_size = 0;
        baseCurrencyId_size += baseCurrencyId.encode(buffer, false);
        // Context-specific primitive [3] (octet 0x83). Example: a three-octet currency id gets
        // 0x83 0x03 in front, adding 5 to seqSize.
        baseCurrencyId_size += buffer.encodeTagAndLength
          ((short)128, (short)0, 3, baseCurrencyId_size);
        seqSize += baseCurrencyId_size;
      }

      /* encode field currDecimals */
      if ( currDecimals != null) {
        int currDecimals_size = 0;
        currDecimals_size += currDecimals.encode(buffer, false);
        // Context-specific primitive [2] (octet 0x82) replaces the INTEGER tag. Example:
        // currDecimals 2 encodes as the content octet 0x02 with 0x82 0x01 in front, 3 octets in
        // all.
        currDecimals_size += buffer.encodeTagAndLength
          ((short)128, (short)0, 2, currDecimals_size);
        seqSize += currDecimals_size;
      }

      /* encode field currencyId */
      if ( currencyId != null) {
        int currencyId_size = 0;
        currencyId_size += currencyId.encode(buffer, false);
        // Context-specific primitive [1] (octet 0x81) stands in place of the octet string's own
        // tag.
        currencyId_size += buffer.encodeTagAndLength
          ((short)128, (short)0, 1, currencyId_size);
        seqSize += currencyId_size;
      }

      /* encode field maxOCOGroupSize */
      seqSize += maxOCOGroupSize.encode(buffer, true);

      /* encode field maxLegsPerStgy */
      seqSize += maxLegsPerStgy.encode(buffer, true);

      /* encode field teVersion */
      seqSize += teVersion.encode(buffer, true);

      /* encode field statsVersion */
      seqSize += statsVersion.encode(buffer, true);


    /* encode sequence's tag and length */
    if ( explicit )
      seqSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, seqSize);
    // The SEQUENCE header is counted only when explicit is true. Example: 20 content octets
    // plus 0x30 0x14 returns 22.
    return seqSize;
  } 

  /**
    * Print this instance of AmpStatsRepStatic_v2.
    * A debugging routine that prints a human readable
    * representation of this instance to the specified stream.
    *
    * @param strm Stream to print output on.
    * @param varName Variable name used to label this instance
    *       in the printed output.
    * @param level Indentation level used for nice formatting.
    */
  public void print(PrintStream strm, String varName, int level) {
    // Null fields are skipped, so absent optional fields print nothing; nested values are indented
    // one level deeper.
    indent(strm, level);
    strm.println(varName + " {");


    if (statsVersion != null)
      statsVersion.print(strm, "statsVersion", level + 1);


    if (teVersion != null)
      teVersion.print(strm, "teVersion", level + 1);


    if (maxLegsPerStgy != null)
      maxLegsPerStgy.print(strm, "maxLegsPerStgy", level + 1);


    if (maxOCOGroupSize != null)
      maxOCOGroupSize.print(strm, "maxOCOGroupSize", level + 1);


    if (currencyId != null)
      currencyId.print(strm, "currencyId", level + 1);


    if (currDecimals != null)
      currDecimals.print(strm, "currDecimals", level + 1);


    if (baseCurrencyId != null)
      baseCurrencyId.print(strm, "baseCurrencyId", level + 1);


    if (firmId != null)
      firmId.print(strm, "firmId", level + 1);


    indent(strm, level);
    strm.println("}");
  }

}
