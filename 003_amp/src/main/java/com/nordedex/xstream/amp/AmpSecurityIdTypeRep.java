/*
 * Holds a record of four required components, two octet-string values and two boolean flags, and
 * converts it to and from BER. decode fills them in a fixed order from a SEQUENCE and checks the
 * length bounds on the two strings as it goes. encode writes them back in reverse order and adds
 * the SEQUENCE header last. Constructors and setters fill the same four fields that decode
 * replaces, init clears them, and print dumps whichever are set.
 */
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

public class AmpSecurityIdTypeRep extends Asn1Type {

  /** Default constructor */
  public AmpSecurityIdTypeRep() {
  }

  /** 
   * Constructor accepting all components of the sequence
   * including those with OPTIONAL/DEFAULT attribute.
   */
  public AmpSecurityIdTypeRep
    (AmpSecurityIdType securityIdType, AmpSecurityIdTypeDesc description, AmpBoolean isKey, AmpBoolean isUnique) {
    this.securityIdType = securityIdType;
    this.description = description;
    this.isKey = isKey;
    this.isUnique = isUnique;
  }

  /**
   * Constructor accepting primitive attributes and
   * attributes for all components of the sequence
   * including those with OPTIONAL/DEFAULT attribute.
   */
  public AmpSecurityIdTypeRep
    (byte[] securityIdType, byte[] description, boolean isKey, boolean isUnique) {
    // The raw values are only wrapped here; the 30 and 255 length bounds apply later, in decode.
    this.securityIdType = new AmpSecurityIdType(securityIdType);
    this.description = new AmpSecurityIdTypeDesc(description);
    this.isKey = new AmpBoolean(isKey);
    this.isUnique = new AmpBoolean(isUnique);
  }

  /**
   * decode calls this first, so after a failed decode only the components read before the failure
   * are set.
   */
  public void init() {
    securityIdType = null;
    description = null;
    isKey = null;
    isUnique = null;
  }

  /** Get securityIdType component. */
  public AmpSecurityIdType getSecurityIdType() {
    return securityIdType;
  }

  /** Set securityIdType component. */
  public void setSecurityIdType(AmpSecurityIdType securityIdType) {
    this.securityIdType = securityIdType;
  }

  /** Set securityIdType component, cooerce a primitive type into an object. */
  public void setSecurityIdType(byte[] securityIdType) {
    this.securityIdType = new AmpSecurityIdType(securityIdType);
  }

  /** Get description component. */
  public AmpSecurityIdTypeDesc getDescription() {
    return description;
  }

  /** Set description component. */
  public void setDescription(AmpSecurityIdTypeDesc description) {
    this.description = description;
  }

  /** Set description component, cooerce a primitive type into an object. */
  public void setDescription(byte[] description) {
    this.description = new AmpSecurityIdTypeDesc(description);
  }

  /** Get isKey component. */
  public AmpBoolean getIsKey() {
    return isKey;
  }

  /** Set isKey component. */
  public void setIsKey(AmpBoolean isKey) {
    this.isKey = isKey;
  }

  /** Set isKey component, cooerce a primitive type into an object. */
  public void setIsKey(boolean isKey) {
    this.isKey = new AmpBoolean(isKey);
  }

  /** Get isUnique component. */
  public AmpBoolean getIsUnique() {
    return isUnique;
  }

  /** Set isUnique component. */
  public void setIsUnique(AmpBoolean isUnique) {
    this.isUnique = isUnique;
  }

  /** Set isUnique component, cooerce a primitive type into an object. */
  public void setIsUnique(boolean isUnique) {
    this.isUnique = new AmpBoolean(isUnique);
  }

  public void decode
    (Asn1BerDecodeBuffer __b, boolean explicit, int the_length)
    throws Asn1Exception, IOException {
    int len;

    // Without explicit, the caller has already consumed the SEQUENCE tag and passes its content
    // length in.
    if (explicit)
      len = matchTag(__b, Asn1Tag.SEQUENCE);
    else
      len = the_length;
    
    init();
    Asn1BerDecodeContext __c = new Asn1BerDecodeContext(__b, len);
    IntHolder elemLen = new IntHolder();

    // matchElemTag expects universal class, primitive form, tag number 4 (OCTET STRING in BER) and
    // stores the content length in elemLen; any other next tag means a required component is
    // missing.
    if (__c.matchElemTag((short)0, (short)0, 4, elemLen, false)) {
      securityIdType = new AmpSecurityIdType();
      securityIdType.decode(__b, true, elemLen.value); 
    } else
      throw new Asn1MissingRequiredException(__b);
    // Bounds are checked right after each string is decoded, so a bad securityIdType stops
    // decoding before description is read: a getLength() of 31 throws, 0 and 30 pass, and
    // description allows up to 255.
    if (securityIdType.getLength() < 0 || securityIdType.getLength() > 30)
	throw new Asn1ConsVioException ("securityIdType.getLength()", securityIdType.getLength());
    else {
    if (__c.matchElemTag((short)0, (short)0, 4, elemLen, false)) {
      description = new AmpSecurityIdTypeDesc();
      description.decode(__b, true, elemLen.value); 
    } else
      throw new Asn1MissingRequiredException(__b);
    if (description.getLength() < 0 || description.getLength() > 255)
	throw new Asn1ConsVioException ("description.getLength()", description.getLength());
    else {
    // Both flags use universal tag 1 (BOOLEAN), with isKey first.
    if (__c.matchElemTag((short)0, (short)0, 1, elemLen, false)) {
      isKey = new AmpBoolean();
      isKey.decode(__b, true, elemLen.value); 
    } else
      throw new Asn1MissingRequiredException(__b);
    if (__c.matchElemTag((short)0, (short)0, 1, elemLen, false)) {
      isUnique = new AmpBoolean();
      isUnique.decode(__b, true, elemLen.value); 
    } else
      throw new Asn1MissingRequiredException(__b);
    // Leftover content whose next tag is OCTET STRING or BOOLEAN is an extra element of a type
    // already consumed, and it is raised as a sequence-order error; other trailing tags pass
    // unchecked.
    if (!__c.expired()) {
      if (__b.peekTag().equals((short)0, (short)0, 4))
	throw new Asn1SeqOrderException();
      if (__b.peekTag().equals((short)0, (short)0, 1))
	throw new Asn1SeqOrderException();
    }
    // A length of -9999 is treated as indefinite form, whose end-of-contents octets are consumed
    // here so the buffer lines up with what follows.
    if (explicit && len == -9999)
      matchTag(__b, Asn1Tag.EOC);
    }
    }
    }

  public int encode
    (Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception {
    // All four components must be non-null. totalLength sums each encode result, so 5 + 10 + 3 + 3
    // gives 21 content bytes; the SEQUENCE header is written after the content because its length
    // field needs that total.
    int totalLength = 0;
    totalLength += isUnique.encode(__b, true);
    totalLength += isKey.encode(__b, true);
    totalLength += description.encode(__b, true);
    totalLength += securityIdType.encode(__b, true);

    if (explicit)
      totalLength += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);

    return totalLength;
  }
	
  public void print(PrintStream ps, String identifier, int indentLevel)
  {
    indent(ps, indentLevel);
    ps.println(identifier + " {");
    if (securityIdType != null)
      securityIdType.print(ps, "securityIdType", indentLevel + 1);
    if (description != null)
      description.print(ps, "description", indentLevel + 1);
    if (isKey != null)
      isKey.print(ps, "isKey", indentLevel + 1);
    if (isUnique != null)
      isUnique.print(ps, "isUnique", indentLevel + 1);
    indent(ps, indentLevel);
    ps.println("}");
  }

  protected AmpSecurityIdType securityIdType;
  protected AmpSecurityIdTypeDesc description;
  protected AmpBoolean isKey;
  protected AmpBoolean isUnique;
};
