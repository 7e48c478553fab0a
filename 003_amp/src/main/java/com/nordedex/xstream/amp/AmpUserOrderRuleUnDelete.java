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
 * A BER SEQUENCE of firmId (universal tag 4, OCTET STRING), optional userId [1] and instrId [2],
 * then isHard (universal BOOLEAN). firmId and isHard are required: decode throws
 * Asn1MissingRequiredException when either is absent, and encode reads both without a null check,
 * so both must be set before encoding.
 */
public class AmpUserOrderRuleUnDelete extends Asn1Type {
	protected AmpFirmId firmId;
	protected AmpUserId userId;
	protected AmpInstrId instrId;
	protected AmpBoolean isHard;

		public AmpUserOrderRuleUnDelete() {}

		public AmpUserOrderRuleUnDelete(AmpFirmId new_firmId,
				AmpUserId new_userId, AmpInstrId new_instrId,
				AmpBoolean new_isHard) {
			firmId = new_firmId;
			userId = new_userId;
			instrId = new_instrId;
			isHard = new_isHard;
		}

		/**
		 * Sets only the two required elements. userId and instrId stay null and are left out of
		 * the encoding.
		 */
		public AmpUserOrderRuleUnDelete(AmpFirmId new_firmId, AmpBoolean new_isHard) {
			firmId = new_firmId;
			isHard = new_isHard;
		}

		public AmpUserOrderRuleUnDelete(byte[] firmId_new, byte[] userId_new, byte[] instrId_new,
				boolean isHard_new) {
			firmId = new AmpFirmId(firmId_new);
			userId = new AmpUserId(userId_new);
			instrId = new AmpInstrId(instrId_new);
			isHard = new AmpBoolean(isHard_new);
		}

		/**
		 * Byte-array form of the two-element constructor. The optional elements stay null.
		 */
		public AmpUserOrderRuleUnDelete(byte[] firmId_new, boolean isHard_new) {
			firmId = new AmpFirmId(firmId_new);
			isHard = new AmpBoolean(isHard_new);
		}

		/**
		 * Resets all elements to <code>null</code>.
  		 */
		public void init() {
			firmId = null;
			userId = null;
			instrId = null;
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
    // instead of keeping a previous decode's value.
    init (); 
    // Element matching is bounded by the totalLen bytes of this SEQUENCE.
    dc = new Asn1BerDecodeContext (bb, totalLen);
    IntHolder elemLen = new IntHolder();

    
     // Required elements are matched with false and then decoded with explicit true. Optional
     // context-tagged ones are matched with true and decoded implicitly, using the length left in
     // elemLen. Each match and decode pair must agree.
     if(! dc.matchElemTag ((short)0 , (short)0 , 4, elemLen, false) ){ 
      throw new Asn1MissingRequiredException(bb);
     }
    firmId = new AmpFirmId ();
     firmId.decode (bb, true, elemLen.value);
    
    // Constraint
    if(!(firmId.getLength() >= 0) || !(firmId.getLength() <= 30))
    {
        // firmId and userId must be 0 to 30 bytes and instrId 0 to 12, both bounds inclusive. A
        // value outside this range is rejected after decoding, and the exception carries the
        // decoded length.
        throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
    }
     

    
     // When tag [1] is not next, userId stays null and matching moves on to the next element.
     if(dc.matchElemTag ((short)128 , (short)0 , 1, elemLen, true) ){
        userId = new AmpUserId ();
          userId.decode (bb, false, elemLen.value);
          
          // Constraint
          if(!(userId.getLength() >= 0) || !(userId.getLength() <= 30))
          {
              throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
          }
          
    }
     
    
     if(dc.matchElemTag ((short)128 , (short)0 , 2, elemLen, true) ){
        instrId = new AmpInstrId ();
          instrId.decode (bb, false, elemLen.value);
          
          // Constraint
          if(!(instrId.getLength() >= 0) || !(instrId.getLength() <= 12))
          {
              throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
          }
          
    }
     

    
    if(! dc.matchElemTag ((short)0 , (short)0 , 1, elemLen, false) ){
        throw new Asn1MissingRequiredException(bb);
    } 

    isHard = new AmpBoolean ();
    isHard.decode (bb, true, elemLen.value);
        
    // Reject known elements that follow out of order

    if (!dc.expired()) {
        // A remaining tag that belongs to this SEQUENCE means an element was repeated or came out
        // of order, so it is rejected. Other tags are not checked here.
        tag = bb.peekTag();

        if (tag.equals ((short)0 , (short)0 , 4)    || tag.equals ((short)128 , (short)0 , 1)
                   || tag.equals ((short)128 , (short)0 , 2)    || tag.equals ((short)0 , (short)0 , 1)) {
          throw new Asn1SeqOrderException ();
        }
    }

    // An indefinite-length SEQUENCE ends in end-of-contents octets. They are consumed here only
    // when this method also read the SEQUENCE tag.
    if (explicit && totalLen == Asn1Type.INDEFINITE_LENGTH) matchTag (bb, Asn1Tag.EOC);
  }

  /**
   * Returns the number of bytes written. The buffer is filled back to front: each element's
   * content goes in before its tag and length, and elements are written last to first, starting
   * with isHard.
   */
  public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
    throws Asn1Exception {
    int dataLen = 0, headerLen = 0;

    dataLen = isHard.encode(bb, true);
     if (instrId != null) {
        headerLen = instrId.encode (bb, false);
     
        // headerLen becomes content plus header. For example, a 12-byte instrId gets a one-byte
        // [2] tag and a one-byte length, giving 14.
        headerLen += bb.encodeTagAndLength((short)128 , (short)0 , 2, headerLen);

        dataLen += headerLen;
    }
    

    
     if (userId != null) {
        headerLen = userId.encode (bb, false);
     
        headerLen += bb.encodeTagAndLength((short)128 , (short)0 , 1, headerLen);

        dataLen += headerLen;
    }
    

    dataLen += firmId.encode (bb, true);
    

    if (explicit) {
      // With explicit true, the SEQUENCE tag and length wrap the whole value. For example, 20
      // content bytes plus a two-byte header returns 22.
      dataLen += bb.encodeTagAndLength (Asn1Tag.SEQUENCE, dataLen);
    }

    return dataLen;
  }

  /**
   * Prints only the elements that are set, one indent level deeper than the enclosing braces.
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

    if (isHard != null) {
      isHard.print (ps, "isHard", indent + 1);
    }

    indent(ps, indent);
    ps.println ("}");
  }
  
}
