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

public class AmpStatsRepDynamic extends Asn1Type {

  /**
    * Create and initialize a AmpStatsRepDynamic.
    */
  public AmpStatsRepDynamic() {
  }

  /**
    * Create and initialize a AmpStatsRepDynamic.
    *
    * @param sessionName_p The initial value for the sessionName field.
    * @param teState_p The initial value for the teState field.
    * @param accessVersion_p The initial value for the accessVersion field.
    * @param lastTradeNo_p The initial value for the lastTradeNo field.
    * @param lastOrderId_p The initial value for the lastOrderId field.
    * @param teStatus_p The initial value for the teStatus field.
    * @param logTime_p The initial value for the logTime field.
    * @param successTxns_p The initial value for the successTxns field.
    * @param rejectTxns_p The initial value for the rejectTxns field.
    */
  public AmpStatsRepDynamic(AmpSessionName sessionName_p,
    AmpTradingStateId teState_p, AmpInteger accessVersion_p,
    AmpTradeNo lastTradeNo_p, AmpOrderId lastOrderId_p, AmpTEStatus teStatus_p, AmpDateTime logTime_p,
    AmpInteger successTxns_p, AmpInteger rejectTxns_p) {
    // Arguments are stored as given, so the objects stay shared with the caller. A null
    // lastTradeNo or lastOrderId leaves that field out when encoding.
    sessionName = sessionName_p;
    teState = teState_p;
    accessVersion = accessVersion_p;
    lastTradeNo = lastTradeNo_p;
    lastOrderId = lastOrderId_p;
    teStatus = teStatus_p;
    logTime = logTime_p;
    successTxns = successTxns_p;
    rejectTxns = rejectTxns_p;
  }

  /**
    * Create and initialize a AmpStatsRepDynamic.
    *
    * @param sessionName_p The initial value for the sessionName field.
    * @param teState_p The initial value for the teState field.
    * @param accessVersion_p The initial value for the accessVersion field.
    * @param teStatus_p The initial value for the teStatus field.
    * @param logTime_p The initial value for the logTime field.
    * @param successTxns_p The initial value for the successTxns field.
    * @param rejectTxns_p The initial value for the rejectTxns field.
    */
  public AmpStatsRepDynamic(AmpSessionName sessionName_p,
    AmpTradingStateId teState_p, AmpInteger accessVersion_p,
    AmpTEStatus teStatus_p, AmpDateTime logTime_p,
    AmpInteger successTxns_p, AmpInteger rejectTxns_p) {
    // lastTradeNo and lastOrderId stay null, so an encoding of this instance omits both optional
    // fields.
    sessionName = sessionName_p;
    teState = teState_p;
    accessVersion = accessVersion_p;
    teStatus = teStatus_p;
    logTime = logTime_p;
    successTxns = successTxns_p;
    rejectTxns = rejectTxns_p;
  }

  /**
    * Create and initialize a AmpStatsRepDynamic.
    *
    * @param sessionName_p The initial value for the sessionName field.
    * @param teState_p The initial value for the teState field.
    * @param accessVersion_p The initial value for the accessVersion field.
    * @param lastTradeNo_p The initial value for the lastTradeNo field.
    * @param lastOrderId_p The initial value for the lastOrderId field.
    * @param teStatus_p The initial value for the teStatus field.
    * @param logTime_p The initial value for the logTime field.
    * @param successTxns_p The initial value for the successTxns field.
    * @param rejectTxns_p The initial value for the rejectTxns field.
    */
  public AmpStatsRepDynamic(byte[] sessionName_p,
    byte[] teState_p, long accessVersion_p,
    byte[] lastTradeNo_p, AmpOrderId lastOrderId_p, int teStatus_p,
    AmpDateTime logTime_p, long successTxns_p,
    long rejectTxns_p) {
    // Primitive arguments are wrapped in new objects, so lastTradeNo is always present after this
    // constructor. lastOrderId and logTime are stored as given, and a null lastOrderId leaves that
    // field out of the encoding.
    sessionName = new AmpSessionName(sessionName_p);
    teState = new AmpTradingStateId(teState_p);
    accessVersion = new AmpInteger(accessVersion_p);
    lastTradeNo = new AmpTradeNo(lastTradeNo_p);
    lastOrderId = lastOrderId_p;
    teStatus = new AmpTEStatus(teStatus_p);
    logTime = logTime_p;
    successTxns = new AmpInteger(successTxns_p);
    rejectTxns = new AmpInteger(rejectTxns_p);
  }

  /**
    * Create and initialize a AmpStatsRepDynamic.
    *
    * @param sessionName_p The initial value for the sessionName field.
    * @param teState_p The initial value for the teState field.
    * @param accessVersion_p The initial value for the accessVersion field.
    * @param teStatus_p The initial value for the teStatus field.
    * @param logTime_p The initial value for the logTime field.
    * @param successTxns_p The initial value for the successTxns field.
    * @param rejectTxns_p The initial value for the rejectTxns field.
    */
  public AmpStatsRepDynamic(byte[] sessionName_p,
    byte[] teState_p, long accessVersion_p, int teStatus_p,
    AmpDateTime logTime_p, long successTxns_p,
    long rejectTxns_p) {
    // lastTradeNo and lastOrderId stay null, as in the constructor above without them.
    sessionName = new AmpSessionName(sessionName_p);
    teState = new AmpTradingStateId(teState_p);
    accessVersion = new AmpInteger(accessVersion_p);
    teStatus = new AmpTEStatus(teStatus_p);
    logTime = logTime_p;
    successTxns = new AmpInteger(successTxns_p);
    rejectTxns = new AmpInteger(rejectTxns_p);
  }

  /**
    * Initialize a AmpStatsRepDynamic.
    */
  public void init() {
    // Every field becomes null. The instance then cannot be encoded until all required fields are
    // set again, since encode dereferences them unchecked.
    sessionName = null;
    teState = null;
    accessVersion = null;
    lastTradeNo = null;
    lastOrderId = null;
    teStatus = null;
    logTime = null;
    successTxns = null;
    rejectTxns = null;
  }


  /**
    * The value of the <b>sessionName</b> field.
    */
  protected AmpSessionName sessionName;

  /**
    * Get the field <b>sessionName</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpSessionName getSessionName() {
    return sessionName;
  }

  /**
    * Set the field <b>sessionName</b>
    * that is the value of this field.
    *
    * @param sessionName_p The value to set
    */
  public void setSessionName(AmpSessionName sessionName_p) {
    sessionName = sessionName_p;
  }

  /**
    * Set the field <b>sessionName</b>
    * that is the value of this field.
    *
    * @param sessionName_p The value to set
    */
  public void setSessionName(byte[] sessionName_p) {
    // Each call wraps the array in a new AmpSessionName. The 30-octet limit is checked only when
    // decoding, not here.
    sessionName = new AmpSessionName(sessionName_p);
  }

  /**
    * The value of the <b>teState</b> field.
    */
  protected AmpTradingStateId teState;

  /**
    * Get the field <b>teState</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpTradingStateId getTeState() {
    return teState;
  }

  /**
    * Set the field <b>teState</b>
    * that is the value of this field.
    *
    * @param teState_p The value to set
    */
  public void setTeState(AmpTradingStateId teState_p) {
    teState = teState_p;
  }

  /**
    * Set the field <b>teState</b>
    * that is the value of this field.
    *
    * @param teState_p The value to set
    */
  public void setTeState(byte[] teState_p) {
    // The 1-octet limit on teState is enforced only by decode.
    teState = new AmpTradingStateId(teState_p);
  }

  /**
    * The value of the <b>accessVersion</b> field.
    */
  protected AmpInteger accessVersion;

  /**
    * Get the field <b>accessVersion</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpInteger getAccessVersion() {
    return accessVersion;
  }

  /**
    * Set the field <b>accessVersion</b>
    * that is the value of this field.
    *
    * @param accessVersion_p The value to set
    */
  public void setAccessVersion(AmpInteger accessVersion_p) {
    accessVersion = accessVersion_p;
  }

  /**
    * Set the field <b>accessVersion</b>
    * that is the value of this field.
    *
    * @param accessVersion_p The value to set.
    */
  public void setAccessVersion(long accessVersion_p) {
    accessVersion = new AmpInteger(accessVersion_p);
  }

  /**
    * The value of the <b>lastTradeNo</b> field.
    */
  protected AmpTradeNo lastTradeNo;

  /**
    * Get the field <b>lastTradeNo</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpTradeNo getLastTradeNo() {
    return lastTradeNo;
  }

  /**
    * Set the field <b>lastTradeNo</b>
    * that is the value of this field.
    *
    * @param lastTradeNo_p The value to set
    */
  public void setLastTradeNo(AmpTradeNo lastTradeNo_p) {
    lastTradeNo = lastTradeNo_p;
  }

  /**
    * Set the field <b>lastTradeNo</b>
    * that is the value of this field.
    *
    * @param lastTradeNo_p The value to set
    */
  public void setLastTradeNo(byte[] lastTradeNo_p) {
    // The 21-octet limit is enforced only by decode; any non-null value makes the field present
    // when encoding.
    lastTradeNo = new AmpTradeNo(lastTradeNo_p);
  }

  /**
    * Determine if optional field
    * <b>lastTradeNo</b> is present.
    *
    * @return boolean <b>true</b> if present, <b>false</b> otherwise.
    */
  public boolean hasLastTradeNo() {
    // Presence is only a non-null reference; passing a null AmpTradeNo to the setter removes the
    // field from the encoding.
    return lastTradeNo != null;
  }

  /**
    * The value of the <b>lastOrderId</b> field.
    */
  protected AmpOrderId lastOrderId;

  /**
    * Get the field <b>lastOrderId</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpOrderId getLastOrderId() {
    return lastOrderId;
  }

  /**
    * Set the field <b>lastOrderId</b>
    * that is the value of this field.
    *
    * @param lastOrderId_p The value to set
    */
  public void setLastOrderId(AmpOrderId lastOrderId_p) {
    lastOrderId = lastOrderId_p;
  }

  /**
    * Determine if optional field
    * <b>lastOrderId</b> is present.
    *
    * @return boolean <b>true</b> if present, <b>false</b> otherwise.
    */
  public boolean hasLastOrderId() {
    // Presence is only a non-null reference; setting null removes the [2] element from the
    // encoding.
    return lastOrderId != null;
  }

  /**
    * The value of the <b>teStatus</b> field.
    */
  protected AmpTEStatus teStatus;

  /**
    * Get the field <b>teStatus</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpTEStatus getTeStatus() {
    return teStatus;
  }

  /**
    * Set the field <b>teStatus</b>
    * that is the value of this field.
    *
    * @param teStatus_p The value to set
    */
  public void setTeStatus(AmpTEStatus teStatus_p) {
    teStatus = teStatus_p;
  }

  /**
    * Set the field <b>teStatus</b>
    * that is the value of this field.
    *
    * @param teStatus_p The value to set
    */
  public void setTeStatus(int teStatus_p) {
    teStatus = new AmpTEStatus(teStatus_p);
  }

  /**
    * The value of the <b>logTime</b> field.
    */
  protected AmpDateTime logTime;

  /**
    * Get the field <b>logTime</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpDateTime getLogTime() {
    return logTime;
  }

  /**
    * Set the field <b>logTime</b>
    * that is the value of this field.
    *
    * @param logTime_p The value to set
    */
  public void setLogTime(AmpDateTime logTime_p) {
    logTime = logTime_p;
  }

  /**
    * The value of the <b>successTxns</b> field.
    */
  protected AmpInteger successTxns;

  /**
    * Get the field <b>successTxns</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpInteger getSuccessTxns() {
    return successTxns;
  }

  /**
    * Set the field <b>successTxns</b>
    * that is the value of this field.
    *
    * @param successTxns_p The value to set
    */
  public void setSuccessTxns(AmpInteger successTxns_p) {
    successTxns = successTxns_p;
  }

  /**
    * Set the field <b>successTxns</b>
    * that is the value of this field.
    *
    * @param successTxns_p The value to set.
    */
  public void setSuccessTxns(long successTxns_p) {
    successTxns = new AmpInteger(successTxns_p);
  }

  /**
    * The value of the <b>rejectTxns</b> field.
    */
  protected AmpInteger rejectTxns;

  /**
    * Get the field <b>rejectTxns</b>
    * that is the value of this field.
    *
    * @return Field to use as the value of this field.
    */
  public AmpInteger getRejectTxns() {
    return rejectTxns;
  }

  /**
    * Set the field <b>rejectTxns</b>
    * that is the value of this field.
    *
    * @param rejectTxns_p The value to set
    */
  public void setRejectTxns(AmpInteger rejectTxns_p) {
    rejectTxns = rejectTxns_p;
  }

  /**
    * Set the field <b>rejectTxns</b>
    * that is the value of this field.
    *
    * @param rejectTxns_p The value to set.
    */
  public void setRejectTxns(long rejectTxns_p) {
    rejectTxns = new AmpInteger(rejectTxns_p);
  }

  /**
    * Decode a AmpStatsRepDynamic instance
    * using Basic Encoding Rules (BER).
    * <p>
    * All the fields in BER encoding of AmpStatsRepDynamic are in the form of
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

    // The context limits element matching to the seqLen octets of this sequence, so data past its
    // end is not taken for one of its fields.
    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext (buffer, seqLen);
    boolean next_p;
    // Clearing first means optional fields absent from this encoding end up null rather than
    // keeping values from an earlier decode of the same instance. If decoding throws partway, the
    // fields read so far stay set and the rest are null.
    init();
    // Reused for every element; each successful match stores the matched element's content length
    // in it.
    IntHolder lenHolder = new IntHolder();

    /* 
       decode field sessionName
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 4,
                                     lenHolder, false);
    // A missing universal OCTET STRING (tag 4) here throws Asn1MissingRequiredException. The
    // length check runs after the value is read, so a 31-octet name is fully decoded and then
    // rejected with Asn1ConsVioException; 0 to 30 octets pass.
    if (next_p) {
      sessionName = new AmpSessionName();
      sessionName.decode(buffer, true, lenHolder.value);
      /* check length constraint */
      if (sessionName.getLength() < (long)0 || sessionName.getLength() > (long)30)
        throw new Asn1ConsVioException(
        "sessionName.getLength()", sessionName.getLength() );
    } else
      throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field teState
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 4,
                                     lenHolder, false);
    // teState shares tag 4 with sessionName, so the two are told apart only by position. It may
    // hold 0 or 1 octet; 2 octets raise Asn1ConsVioException.
    if (next_p) {
      teState = new AmpTradingStateId();
      teState.decode(buffer, true, lenHolder.value);
      /* check length constraint */
      if (teState.getLength() < (long)0 || teState.getLength() > (long)1)
        throw new Asn1ConsVioException(
        "teState.getLength()", teState.getLength() );
    } else
      throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field accessVersion
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 2,
                                     lenHolder, false);
    // accessVersion, successTxns and rejectTxns all carry the universal INTEGER tag (2) and are
    // likewise identified only by their order.
    if (next_p) {
      accessVersion = new AmpInteger();
      accessVersion.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field lastTradeNo
    */
    
    next_p = context.matchElemTag((short)128, (short)0, 1,
                                     lenHolder, true);
    // Optional context-specific primitive [1] with implicit tagging. The matched tag replaces the
    // octet string's own, so the value is decoded with explicit false from the length just
    // matched. Up to 21 octets are accepted; when absent, lastTradeNo stays null.
    if (next_p) {
      lastTradeNo = new AmpTradeNo();
      lastTradeNo.decode(buffer, false, lenHolder.value);
      /* check length constraint */
      if (lastTradeNo.getLength() < (long)0 || lastTradeNo.getLength() > (long)21)
        throw new Asn1ConsVioException(
        "lastTradeNo.getLength()", lastTradeNo.getLength() );
    }

    /* 
       decode field lastOrderId
    */
    
    next_p = context.matchElemTag((short)128, (short)32, 2,
                                     lenHolder, true);
    if (next_p) {
      lastOrderId = new AmpOrderId();
      lastOrderId.decode(buffer, false, lenHolder.value);
      // When the [2] wrapper used indefinite length, its end-of-contents octets are consumed here.
      // The element was decoded with explicit false, and the rule at the end of decode matches
      // end-of-contents only when explicit is true, so nothing else would read them.
      if ( lenHolder.value == -9999 )  // indefinite length
        matchTag(buffer, Asn1Tag.EOC);
    }

    /* 
       decode field teStatus
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 10,
                                     lenHolder, false);
    // teStatus carries the universal ENUMERATED tag (10).
    if (next_p) {
      teStatus = new AmpTEStatus();
      teStatus.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field logTime
    */
    
    next_p = context.matchElemTag((short)0, (short)32, 16,
                                     lenHolder, false);
    // logTime is matched as a universal SEQUENCE (tag 16) with the constructed bit (32) set.
    if (next_p) {
      logTime = new AmpDateTime();
      logTime.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field successTxns
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 2,
                                     lenHolder, false);
    if (next_p) {
      successTxns = new AmpInteger();
      successTxns.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    


    /* 
       decode field rejectTxns
    */
    
    next_p = context.matchElemTag((short)0, (short)0, 2,
                                     lenHolder, false);
    if (next_p) {
      rejectTxns = new AmpInteger();
      rejectTxns.decode(buffer, true, lenHolder.value);
	} else
	  throw new Asn1MissingRequiredException(buffer);
    

    // Leftover content with one of this sequence's tags means an element was repeated or is out of
    // order, for example a fourth INTEGER after rejectTxns, and raises Asn1SeqOrderException.
    // Content with any other tag is not consumed by this method.
    if (!context.expired()) {
      Asn1Tag next_tag = buffer.peekTag();
      if (    next_tag.equals((short)0, (short)0, 4) 
           || next_tag.equals((short)0, (short)0, 2) 
           || next_tag.equals((short)128, (short)0, 1) 
           || next_tag.equals((short)128, (short)32, 2) 
           || next_tag.equals((short)0, (short)0, 10) 
           || next_tag.equals((short)0, (short)32, 16) 
         )
        throw new Asn1SeqOrderException();
    }

    /* end of containing tag, when of indefinite length */
    if ( explicit == true && seqLen == -9999)
      matchTag(buffer, Asn1Tag.EOC);
  }


  /**
    * Encode a AmpStatsRepDynamic instance
    * using Basic Encoding Rules (BER).
    * <p>
    * All the fields in BER encoding of AmpStatsRepDynamic are in the form of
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
    * During the encoding phase, the elements of AmpStatsRepDynamic are encoded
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
      // Fields are written last to first because the buffer fills from its end toward the front,
      // so the result reads in declaration order. sessionName, teState, accessVersion, teStatus,
      // logTime, successTxns and rejectTxns must be non-null or a NullPointerException is thrown.
      // Only lastTradeNo and lastOrderId may be null, and then they are left out.
      int seqSize = 0;

      /* encode field rejectTxns */
      seqSize += rejectTxns.encode(buffer, true);

      /* encode field successTxns */
      seqSize += successTxns.encode(buffer, true);

      /* encode field logTime */
      seqSize += logTime.encode(buffer, true);

      /* encode field teStatus */
      seqSize += teStatus.encode(buffer, true);

      /* encode field lastOrderId */
      if ( lastOrderId != null) {
        int lastOrderId_size = 0;
        lastOrderId_size += lastOrderId.encode(buffer, false);
        // The header is context-specific, constructed, number 2 (the single octet 0xA2), matching
        // (128, 32, 2) in decode. The contents were written with explicit false, so this header
        // stands in place of their own tag. Example: 10 content octets get 0xA2 0x0A in front,
        // adding 12 to seqSize.
        lastOrderId_size += buffer.encodeTagAndLength
          ((short)128, (short)32, 2, lastOrderId_size);
        seqSize += lastOrderId_size;
      }

      /* encode field lastTradeNo */
      if ( lastTradeNo != null) {
        int lastTradeNo_size = 0;
        lastTradeNo_size += lastTradeNo.encode(buffer, false);
        // Context-specific primitive [1] (octet 0x81) replaces the octet string's own tag.
        // Example: a 5-octet trade number gets 0x81 0x05 in front, adding 7 to seqSize.
        lastTradeNo_size += buffer.encodeTagAndLength
          ((short)128, (short)0, 1, lastTradeNo_size);
        seqSize += lastTradeNo_size;
      }

      /* encode field accessVersion */
      seqSize += accessVersion.encode(buffer, true);

      /* encode field teState */
      seqSize += teState.encode(buffer, true);

      /* encode field sessionName */
      seqSize += sessionName.encode(buffer, true);


    /* encode sequence's tag and length */
    if ( explicit )
      seqSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, seqSize);
    // The SEQUENCE header is counted only when explicit is true. Example: 40 content octets
    // plus 0x30 0x28 returns 42.
    return seqSize;
  } 

  /**
    * Print this instance of AmpStatsRepDynamic.
    * A debugging routine that prints a human readable
    * representation of this instance to the specified stream.
    *
    * @param strm Stream to print output on.
    * @param varName Variable name used to label this instance
    *       in the printed output.
    * @param level Indentation level used for nice formatting.
    */
  public void print(PrintStream strm, String varName, int level) {
    // Null fields are skipped, so absent optional fields and unset required ones print nothing.
    // Nested values are indented one level deeper.
    indent(strm, level);
    strm.println(varName + " {");


    if (sessionName != null)
      sessionName.print(strm, "sessionName", level + 1);


    if (teState != null)
      teState.print(strm, "teState", level + 1);


    if (accessVersion != null)
      accessVersion.print(strm, "accessVersion", level + 1);


    if (lastTradeNo != null)
      lastTradeNo.print(strm, "lastTradeNo", level + 1);


    if (lastOrderId != null)
      lastOrderId.print(strm, "lastOrderId", level + 1);


    if (teStatus != null)
      teStatus.print(strm, "teStatus", level + 1);


    if (logTime != null)
      logTime.print(strm, "logTime", level + 1);


    if (successTxns != null)
      successTxns.print(strm, "successTxns", level + 1);


    if (rejectTxns != null)
      rejectTxns.print(strm, "rejectTxns", level + 1);


    indent(strm, level);
    strm.println("}");
  }

}
