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

/**
 * A BER SEQUENCE of nine optional elements under context tags [1] to [9], followed by the required
 * universal BOOLEAN isHard. Tags [1] to [3] are primitive and [4] to [9] are constructed. Unlike
 * AmpUserOrderRuleUnDelete, firmId here is optional and tagged [1] rather than universal 4, so the
 * two types do not share a wire layout even for the same firm.
 */
public class AmpUserOrderRuleUpdate_v1 extends Asn1Type {
	protected AmpFirmId firmId;
	protected AmpUserId userId;
	protected AmpInstrId instrId;
	protected AmpQuantity maxOrderQty;
	protected AmpLargePrice maxOrderValue;
	protected AmpQuantity maxPV01;
	protected AmpLookupValueStructure lastUp;
	protected AmpLookupValueStructure lastDown;
	protected AmpLookupValueStructure sweepPriceLimit;
	protected AmpBoolean isHard;

		public AmpUserOrderRuleUpdate_v1() {}

		public AmpUserOrderRuleUpdate_v1(AmpFirmId new_firmId, AmpUserId new_userId,
				AmpInstrId new_instrId, AmpQuantity new_maxOrderQty,
				AmpLargePrice new_maxOrderValue, AmpQuantity new_maxPV01,
				AmpLookupValueStructure new_lastUp,
				AmpLookupValueStructure new_lastDown,
				AmpLookupValueStructure new_sweepPriceLimit,
				AmpBoolean new_isHard) {
			firmId = new_firmId;
			userId = new_userId;
			instrId = new_instrId;
			maxOrderQty = new_maxOrderQty;
			maxOrderValue = new_maxOrderValue;
			maxPV01 = new_maxPV01;
			lastUp = new_lastUp;
			lastDown = new_lastDown;
			sweepPriceLimit = new_sweepPriceLimit;
			isHard = new_isHard;
		}

		/**
		 * Sets only isHard. It is the one element that decode requires and that encode reads
		 * without a null check. Every other element stays null and is omitted from the encoding.
		 */
		public AmpUserOrderRuleUpdate_v1(AmpBoolean new_isHard) {
			isHard = new_isHard;
		}

		/**
		 * The three identifiers are wrapped in new element objects built from the arrays. The
		 * remaining elements are stored by reference.
		 */
		public AmpUserOrderRuleUpdate_v1(byte[] firmId_new, byte[] userId_new,
				byte[] instrId_new, AmpQuantity maxOrderQty_new,
				AmpLargePrice maxOrderValue_new, AmpQuantity maxPV01_new,
				AmpLookupValueStructure lastUp_new,
				AmpLookupValueStructure lastDown_new,
				AmpLookupValueStructure sweepPriceLimit_new,
				boolean isHard_new) {
			firmId = new AmpFirmId(firmId_new);
			userId = new AmpUserId(userId_new);
			instrId = new AmpInstrId(instrId_new);
			maxOrderQty = maxOrderQty_new;
			maxOrderValue = maxOrderValue_new;
			maxPV01 = maxPV01_new;
			lastUp = lastUp_new;
			lastDown = lastDown_new;
			sweepPriceLimit = sweepPriceLimit_new;
			isHard = new AmpBoolean(isHard_new);
		}

		/**
		 * Boolean form of the isHard-only constructor.
		 */
		public AmpUserOrderRuleUpdate_v1(boolean isHard_new) {
			isHard = new AmpBoolean(isHard_new);
		}

		/**
		 * Resets all elements to <code>null</code>.
  		 */
		public void init() {
			firmId = null;
			userId = null;
			instrId = null;
			maxOrderQty = null;
			maxOrderValue = null;
			maxPV01 = null;
			lastUp = null;
			lastDown = null;
			sweepPriceLimit = null;
			isHard = null;
		}

		/**
		 * Gets a reference to the "firmId" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpFirmId getFirmId() {
			return firmId;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "firmId" element.  No data is copied by this method.
		 * @param new_firmId Reference to the value that you wish to assign to the element.
		 */
		public void setFirmId(AmpFirmId new_firmId) {
			firmId = new_firmId;
		}

		/**
		 * Sets the "firmId" element to a new value built from a byte array.
		 * @param new_firmId byte array to be assigned to the element.
		 */
		public void setFirmId(byte[] new_firmId) {
			firmId = new AmpFirmId(new_firmId);
		}

		/**
		 * Checks if "firmId" is present.
		 * @return <code>true</code> if "firmId"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasFirmId() {
			return (firmId != null);
		}
		/**
		 * Gets a reference to the "userId" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpUserId getUserId() {
			return userId;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "userId" element.  No data is copied by this method.
		 * @param new_userId Reference to the value that you wish to assign to the element.
		 */
		public void setUserId(AmpUserId new_userId) {
			userId = new_userId;
		}

		/**
		 * Sets the "userId" element to a new value built from a byte array.
		 * @param new_userId byte array to be assigned to the element.
		 */
		public void setUserId(byte[] new_userId) {
			userId = new AmpUserId(new_userId);
		}

		/**
		 * Checks if "userId" is present.
		 * @return <code>true</code> if "userId"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasUserId() {
			return (userId != null);
		}
		/**
		 * Gets a reference to the "instrId" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpInstrId getInstrId() {
			return instrId;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "instrId" element.  No data is copied by this method.
		 * @param new_instrId Reference to the value that you wish to assign to the element.
		 */
		public void setInstrId(AmpInstrId new_instrId) {
			instrId = new_instrId;
		}

		/**
		 * Sets the "instrId" element to a new value built from a byte array.
		 * @param new_instrId byte array to be assigned to the element.
		 */
		public void setInstrId(byte[] new_instrId) {
			instrId = new AmpInstrId(new_instrId);
		}

		/**
		 * Checks if "instrId" is present.
		 * @return <code>true</code> if "instrId"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasInstrId() {
			return (instrId != null);
		}
		/**
		 * Gets a reference to the "maxOrderQty" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpQuantity getMaxOrderQty() {
			return maxOrderQty;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "maxOrderQty" element.  No data is copied by this method.
		 * @param new_maxOrderQty Reference to the value that you wish to assign to the element.
		 */
		public void setMaxOrderQty(AmpQuantity new_maxOrderQty) {
			maxOrderQty = new_maxOrderQty;
		}

		/**
		 * Checks if "maxOrderQty" is present.
		 * @return <code>true</code> if "maxOrderQty"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasMaxOrderQty() {
			return (maxOrderQty != null);
		}
		/**
		 * Gets a reference to the "maxOrderValue" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpLargePrice getMaxOrderValue() {
			return maxOrderValue;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "maxOrderValue" element.  No data is copied by this method.
		 * @param new_maxOrderValue Reference to the value that you wish to assign to the element.
		 */
		public void setMaxOrderValue(AmpLargePrice new_maxOrderValue) {
			maxOrderValue = new_maxOrderValue;
		}

		/**
		 * Checks if "maxOrderValue" is present.
		 * @return <code>true</code> if "maxOrderValue"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasMaxOrderValue() {
			return (maxOrderValue != null);
		}
		/**
		 * Gets a reference to the "maxPV01" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpQuantity getMaxPV01() {
			return maxPV01;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "maxPV01" element.  No data is copied by this method.
		 * @param new_maxPV01 Reference to the value that you wish to assign to the element.
		 */
		public void setMaxPV01(AmpQuantity new_maxPV01) {
			maxPV01 = new_maxPV01;
		}

		/**
		 * Checks if "maxPV01" is present.
		 * @return <code>true</code> if "maxPV01"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasMaxPV01() {
			return (maxPV01 != null);
		}
		/**
		 * Gets a reference to the "lastUp" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpLookupValueStructure getLastUp() {
			return lastUp;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "lastUp" element.  No data is copied by this method.
		 * @param new_lastUp Reference to the value that you wish to assign to the element.
		 */
		public void setLastUp(AmpLookupValueStructure new_lastUp) {
			lastUp = new_lastUp;
		}

		/**
		 * Checks if "lastUp" is present.
		 * @return <code>true</code> if "lastUp"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasLastUp() {
			return (lastUp != null);
		}
		/**
		 * Gets a reference to the "lastDown" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpLookupValueStructure getLastDown() {
			return lastDown;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "lastDown" element.  No data is copied by this method.
		 * @param new_lastDown Reference to the value that you wish to assign to the element.
		 */
		public void setLastDown(AmpLookupValueStructure new_lastDown) {
			lastDown = new_lastDown;
		}

		/**
		 * Checks if "lastDown" is present.
		 * @return <code>true</code> if "lastDown"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasLastDown() {
			return (lastDown != null);
		}
		/**
		 * Gets a reference to the "sweepPriceLimit" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpLookupValueStructure getSweepPriceLimit() {
			return sweepPriceLimit;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "sweepPriceLimit" element.  No data is copied by this method.
		 * @param new_sweepPriceLimit Reference to the value that you wish to assign to the element.
		 */
		public void setSweepPriceLimit(AmpLookupValueStructure new_sweepPriceLimit) {
			sweepPriceLimit = new_sweepPriceLimit;
		}

		/**
		 * Checks if "sweepPriceLimit" is present.
		 * @return <code>true</code> if "sweepPriceLimit"
		 * is specified ; otherwise <code>false</code>.
		 */
		public boolean hasSweepPriceLimit() {
			return (sweepPriceLimit != null);
		}
		/**
		 * Gets a reference to the "isHard" element.
		 * @return The element data or <code>null</code> if the data
		 * is missing.
		 */
		public AmpBoolean getIsHard() {
			return isHard;
		}

		/**
		 * Sets a reference to another ASN.1 value as the "isHard" element.  No data is copied by this method.
		 * @param new_isHard Reference to the value that you wish to assign to the element.
		 */
		public void setIsHard(AmpBoolean new_isHard) {
			isHard = new_isHard;
		}

		/**
		 * Sets the "isHard" element to a new value built from a boolean.
		 * @param new_isHard boolean value to be assigned to the element.
		 */
		public void setIsHard(boolean new_isHard) {
			isHard = new AmpBoolean(new_isHard);
		}

  /**
   * With explicit true, the SEQUENCE tag is read here and its length may be indefinite. With
   * explicit false, the caller has already read the tag and passes the content length in len.
   */
  public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int len) 
    throws Asn1Exception, IOException {
    int totalLen = 0;
    Asn1BerDecodeContext dc;
    Asn1Tag tag;

    if (explicit) {
      totalLen = matchTag(bb, Asn1Tag.SEQUENCE);
    }
    else totalLen = len; 
    // Clears earlier values, so an optional element absent from this encoding reads back as null
    // rather than keeping a previous decode's value.
    init (); 
    // Element matching is bounded by the totalLen bytes of this SEQUENCE.
    dc = new Asn1BerDecodeContext (bb, totalLen);
    IntHolder elemLen = new IntHolder();

    
     // Each optional element is tried against its own tag in schema order. If the next tag
     // differs, the element stays null and the next tag is tried. Elements therefore have to
     // arrive in tag order [1] to [9], each at most once.
     if(dc.matchElemTag ((short)128 , (short)0 , 1, elemLen, true) ){
        firmId = new AmpFirmId ();
          firmId.decode (bb, false, elemLen.value);
          
          // Constraint
          if(!(firmId.getLength() >= 0) || !(firmId.getLength() <= 30))
          {
              // firmId and userId must be 0 to 30 bytes and instrId 0 to 12, both bounds
              // inclusive. A value outside this range is rejected only after it has been decoded.
              throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
          }
          
    }
     
    
     if(dc.matchElemTag ((short)128 , (short)0 , 2, elemLen, true) ){
        userId = new AmpUserId ();
          userId.decode (bb, false, elemLen.value);
          
          // Constraint
          if(!(userId.getLength() >= 0) || !(userId.getLength() <= 30))
          {
              throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
          }
          
    }
     
    
     if(dc.matchElemTag ((short)128 , (short)0 , 3, elemLen, true) ){
        instrId = new AmpInstrId ();
          instrId.decode (bb, false, elemLen.value);
          
          // Constraint
          if(!(instrId.getLength() >= 0) || !(instrId.getLength() <= 12))
          {
              throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
          }
          
    }
     
    
     // Tags [4] to [9] carry form 32, the BER constructed bit, so their contents are nested
     // encodings and may use indefinite length.
     if(dc.matchElemTag ((short)128 , (short)32 , 4, elemLen, true) ){
        maxOrderQty = new AmpQuantity ();
          maxOrderQty.decode (bb, false, elemLen.value);
          // An indefinite-length element ends in end-of-contents octets. They are matched here,
          // after the element's own decode, so the next tag match starts past them. This mirrors
          // this class's own decode, which leaves them to its caller when explicit is false. The
          // same step follows each of [4] to [9].
          if (elemLen.value == Asn1Type.INDEFINITE_LENGTH) matchTag (bb, Asn1Tag.EOC);
          
    }
     
    
     if(dc.matchElemTag ((short)128 , (short)32 , 5, elemLen, true) ){
        maxOrderValue = new AmpLargePrice ();
          maxOrderValue.decode (bb, false, elemLen.value);
          if (elemLen.value == Asn1Type.INDEFINITE_LENGTH) matchTag (bb, Asn1Tag.EOC);
          
    }
     
    
     if(dc.matchElemTag ((short)128 , (short)32 , 6, elemLen, true) ){
        maxPV01 = new AmpQuantity ();
          maxPV01.decode (bb, false, elemLen.value);
          if (elemLen.value == Asn1Type.INDEFINITE_LENGTH) matchTag (bb, Asn1Tag.EOC);
          
    }
     
    
     if(dc.matchElemTag ((short)128 , (short)32 , 7, elemLen, true) ){
        lastUp = new AmpLookupValueStructure ();
          lastUp.decode (bb, false, elemLen.value);
          if (elemLen.value == Asn1Type.INDEFINITE_LENGTH) matchTag (bb, Asn1Tag.EOC);
          
    }
     
    
     if(dc.matchElemTag ((short)128 , (short)32 , 8, elemLen, true) ){
        lastDown = new AmpLookupValueStructure ();
          lastDown.decode (bb, false, elemLen.value);
          if (elemLen.value == Asn1Type.INDEFINITE_LENGTH) matchTag (bb, Asn1Tag.EOC);
          
    }
     
    
     if(dc.matchElemTag ((short)128 , (short)32 , 9, elemLen, true) ){
        sweepPriceLimit = new AmpLookupValueStructure ();
          sweepPriceLimit.decode (bb, false, elemLen.value);
          if (elemLen.value == Asn1Type.INDEFINITE_LENGTH) matchTag (bb, Asn1Tag.EOC);
          
    }
     

    
    // isHard is the only required element. Without a BOOLEAN here, decode fails even when every
    // optional element was read.
    if(! dc.matchElemTag ((short)0 , (short)0 , 1, elemLen, false) ){
        throw new Asn1MissingRequiredException(bb);
    } 

    isHard = new AmpBoolean ();
    isHard.decode (bb, true, elemLen.value);
        
    // Reject known elements that follow out of order

    if (!dc.expired()) {
        // A remaining tag that belongs to this SEQUENCE, including a second BOOLEAN, means an
        // element was repeated or came out of order, so it is rejected. Other tags are not checked
        // here.
        tag = bb.peekTag();

        if (tag.equals ((short)128 , (short)0 , 1)    || tag.equals ((short)128 , (short)0 , 2)
                   || tag.equals ((short)128 , (short)0 , 3)    || tag.equals ((short)128 , (short)32 , 4)
                   || tag.equals ((short)128 , (short)32 , 5)    || tag.equals ((short)128 , (short)32 , 6)
                   || tag.equals ((short)128 , (short)32 , 7)    || tag.equals ((short)128 , (short)32 , 8)
                   || tag.equals ((short)128 , (short)32 , 9)    || tag.equals ((short)0 , (short)0 , 1)) {
          throw new Asn1SeqOrderException ();
        }
    }

    // An indefinite-length SEQUENCE ends in end-of-contents octets. They are consumed here only
    // when this method also read the SEQUENCE tag.
    if (explicit && totalLen == Asn1Type.INDEFINITE_LENGTH) matchTag (bb, Asn1Tag.EOC);
  }

  /**
   * Returns the number of bytes written. The buffer is filled back to front, so elements are
   * written last to first, starting with isHard, and each element's content goes in before its tag
   * and length. Changing this order changes the element order on the wire.
   */
  public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
    throws Asn1Exception {
    int dataLen = 0, headerLen = 0;

    dataLen = isHard.encode(bb, true);
     if (sweepPriceLimit != null) {
        headerLen = sweepPriceLimit.encode (bb, false);
     
        // headerLen is reassigned in each block, so a skipped element adds nothing to dataLen. For
        // example, 10 content bytes under constructed tag [9] get one tag byte and one length
        // byte, giving 12.
        headerLen += bb.encodeTagAndLength((short)128 , (short)32 , 9, headerLen);

        dataLen += headerLen;
    }
    

    
     if (lastDown != null) {
        headerLen = lastDown.encode (bb, false);
     
        headerLen += bb.encodeTagAndLength((short)128 , (short)32 , 8, headerLen);

        dataLen += headerLen;
    }
    

    
     if (lastUp != null) {
        headerLen = lastUp.encode (bb, false);
     
        headerLen += bb.encodeTagAndLength((short)128 , (short)32 , 7, headerLen);

        dataLen += headerLen;
    }
    

    
     if (maxPV01 != null) {
        headerLen = maxPV01.encode (bb, false);
     
        headerLen += bb.encodeTagAndLength((short)128 , (short)32 , 6, headerLen);

        dataLen += headerLen;
    }
    

    
     if (maxOrderValue != null) {
        headerLen = maxOrderValue.encode (bb, false);
     
        headerLen += bb.encodeTagAndLength((short)128 , (short)32 , 5, headerLen);

        dataLen += headerLen;
    }
    

    
     if (maxOrderQty != null) {
        headerLen = maxOrderQty.encode (bb, false);
     
        headerLen += bb.encodeTagAndLength((short)128 , (short)32 , 4, headerLen);

        dataLen += headerLen;
    }
    

    
     if (instrId != null) {
        headerLen = instrId.encode (bb, false);
     
        headerLen += bb.encodeTagAndLength((short)128 , (short)0 , 3, headerLen);

        dataLen += headerLen;
    }
    

    
     if (userId != null) {
        headerLen = userId.encode (bb, false);
     
        headerLen += bb.encodeTagAndLength((short)128 , (short)0 , 2, headerLen);

        dataLen += headerLen;
    }
    

    
     if (firmId != null) {
        headerLen = firmId.encode (bb, false);
     
        // firmId is optional here and is written implicitly under context tag [1], unlike the
        // universal tag used by AmpUserOrderRuleUnDelete.
        headerLen += bb.encodeTagAndLength((short)128 , (short)0 , 1, headerLen);

        dataLen += headerLen;
    }
    

    // With explicit true, the SEQUENCE tag and length wrap the whole value. For example, 40
    // content bytes plus a two-byte header returns 42.
    if (explicit) {
      dataLen += bb.encodeTagAndLength (Asn1Tag.SEQUENCE, dataLen);
    }

    return dataLen;
  }

  /**
   * Prints only the elements that are set, in schema order, one indent level deeper than the
   * enclosing braces.
   */
  public void print(PrintStream ps, String varName, int indent) {
    indent(ps, indent);
    ps.println (varName + " {");

    if (firmId != null) {
      firmId.print (ps, "firmId", indent + 1);
    }

    if (userId != null) {
      userId.print (ps, "userId", indent + 1);
    }

    if (instrId != null) {
      instrId.print (ps, "instrId", indent + 1);
    }

    if (maxOrderQty != null) {
      maxOrderQty.print (ps, "maxOrderQty", indent + 1);
    }

    if (maxOrderValue != null) {
      maxOrderValue.print (ps, "maxOrderValue", indent + 1);
    }

    if (maxPV01 != null) {
      maxPV01.print (ps, "maxPV01", indent + 1);
    }

    if (lastUp != null) {
      lastUp.print (ps, "lastUp", indent + 1);
    }

    if (lastDown != null) {
      lastDown.print (ps, "lastDown", indent + 1);
    }

    if (sweepPriceLimit != null) {
      sweepPriceLimit.print (ps, "sweepPriceLimit", indent + 1);
    }

    if (isHard != null) {
      isHard.print (ps, "isHard", indent + 1);
    }

    indent(ps, indent);
    ps.println ("}");
  }
  
}
