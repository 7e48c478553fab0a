/*
 * Models a firm's credit settings as a BER SEQUENCE of nine fields, seven required and two
 * optional (baseCurrency and baseSecurityId), with constructors, accessors, encode, decode and an
 * indented print. Decode clears all fields, then reads them strictly in declaration order,
 * matching each by universal tag alone. It checks string length limits and throws when a required
 * field is absent or when a tag this type uses appears after the last field. Encode writes the
 * fields in the reverse of that order and adds the SEQUENCE header last, so the two methods must
 * change together when a field is added or moved. Constructors and setters do no length checks;
 * the limits are enforced only in decode.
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

/**
 * Asn1Type class for AmpFirmCreditDetailSet_v1
 *
**/

public class AmpFirmCreditDetailSet_v1 extends Asn1Type {

	protected AmpFirmId firmId;

	protected AmpCreditMethod creditMethod;

	protected AmpTrancheType trancheType;

	/**
	 * A SET OF tranche entries; required, and decoded and encoded as one constructed element with
	 * universal tag 17.
	 */
	protected _SetOfAmpFirmCreditDetailSet_v1_trancheList_element trancheList;

	/**
	 * Optional: null means absent and encode skips it; decode accepts at most 3 bytes.
	 */
	protected AmpCurrencyId baseCurrency;

	protected AmpCreditConsumptionMethod creditConsumptionMethod;

	/**
	 * Required BOOLEAN; it is told apart from consumeLongerTranches, which has the same type and
	 * tag, only by its position.
	 */
	protected AmpBoolean isCreditUsagePersistent;

	/**
	 * Optional OCTET STRING of at most 100 bytes on decode; null means absent.
	 */
	protected AmpSecurityCode baseSecurityId;

	protected AmpBoolean consumeLongerTranches;


    public AmpFirmCreditDetailSet_v1 ()
    {
    }



    public AmpFirmCreditDetailSet_v1 (AmpFirmId firmId,
                                      AmpCreditMethod creditMethod,
                                      AmpTrancheType trancheType,
                                      _SetOfAmpFirmCreditDetailSet_v1_trancheList_element trancheList,
                                      AmpCurrencyId baseCurrency,
                                      AmpCreditConsumptionMethod creditConsumptionMethod,
                                      AmpBoolean isCreditUsagePersistent,
                                      AmpSecurityCode baseSecurityId,
                                      AmpBoolean consumeLongerTranches)
    {
        this.firmId = firmId;
        this.creditMethod = creditMethod;
        this.trancheType = trancheType;
        this.trancheList = trancheList;
        this.baseCurrency = baseCurrency;
        this.creditConsumptionMethod = creditConsumptionMethod;
        this.isCreditUsagePersistent = isCreditUsagePersistent;
        this.baseSecurityId = baseSecurityId;
        this.consumeLongerTranches = consumeLongerTranches;
    }


    /**
     * Leaves both optional fields null, so an object built this way encodes without baseCurrency
     * or baseSecurityId.
     */
    public AmpFirmCreditDetailSet_v1 (AmpFirmId firmId,
                                      AmpCreditMethod creditMethod,
                                      AmpTrancheType trancheType,
                                      _SetOfAmpFirmCreditDetailSet_v1_trancheList_element trancheList,
                                      AmpCreditConsumptionMethod creditConsumptionMethod,
                                      AmpBoolean isCreditUsagePersistent,
                                      AmpBoolean consumeLongerTranches)
    {
        this.firmId = firmId;
        this.creditMethod = creditMethod;
        this.trancheType = trancheType;
        this.trancheList = trancheList;
        this.creditConsumptionMethod = creditConsumptionMethod;
        this.isCreditUsagePersistent = isCreditUsagePersistent;
        this.consumeLongerTranches = consumeLongerTranches;
    }


    /**
     * Wraps each primitive in its Amp type and stores the list as given; since all nine fields
     * become non-null, both optional fields are written by encode.
     */
    public AmpFirmCreditDetailSet_v1 (byte[] firmId,
                                      int creditMethod,
                                      int trancheType,
                                      _SetOfAmpFirmCreditDetailSet_v1_trancheList_element trancheList,
                                      byte[] baseCurrency,
                                      int creditConsumptionMethod,
                                      boolean isCreditUsagePersistent,
                                      byte[] baseSecurityId,
                                      boolean consumeLongerTranches)
    {
        this.firmId = new AmpFirmId (firmId);
        this.creditMethod = new AmpCreditMethod (creditMethod);
        this.trancheType = new AmpTrancheType (trancheType);
        this.trancheList = trancheList;
        this.baseCurrency = new AmpCurrencyId (baseCurrency);
        this.creditConsumptionMethod = new AmpCreditConsumptionMethod (creditConsumptionMethod);
        this.isCreditUsagePersistent = new AmpBoolean (isCreditUsagePersistent);
        this.baseSecurityId = new AmpSecurityCode (baseSecurityId);
        this.consumeLongerTranches = new AmpBoolean (consumeLongerTranches);
    }


    /**
     * Same wrapping as the constructor above but without the two optional fields, which stay null.
     */
    public AmpFirmCreditDetailSet_v1 (byte[] firmId,
                                      int creditMethod,
                                      int trancheType,
                                      _SetOfAmpFirmCreditDetailSet_v1_trancheList_element trancheList,
                                      int creditConsumptionMethod,
                                      boolean isCreditUsagePersistent,
                                      boolean consumeLongerTranches)
    {
        this.firmId = new AmpFirmId (firmId);
        this.creditMethod = new AmpCreditMethod (creditMethod);
        this.trancheType = new AmpTrancheType (trancheType);
        this.trancheList = trancheList;
        this.creditConsumptionMethod = new AmpCreditConsumptionMethod (creditConsumptionMethod);
        this.isCreditUsagePersistent = new AmpBoolean (isCreditUsagePersistent);
        this.consumeLongerTranches = new AmpBoolean (consumeLongerTranches);
    }


    /**
     * Decode calls this after the outer tag is read, so an optional field missing from the new
     * input reads as absent instead of keeping an earlier value.
     */
    public void init ()
	{
		this.firmId = null;

		this.creditMethod = null;

		this.trancheType = null;

		this.trancheList = null;

		this.baseCurrency = null;

		this.creditConsumptionMethod = null;

		this.isCreditUsagePersistent = null;

		this.baseSecurityId = null;

		this.consumeLongerTranches = null;
	}


    public AmpFirmId getFirmId ()
    {
        return this.firmId;
    }


    public void setFirmId (AmpFirmId value)
    {
        this.firmId = value;
    }


    public void setFirmId (byte[] firmId)
    {
        this.firmId = new AmpFirmId (firmId);
    }


    public AmpCreditMethod getCreditMethod ()
    {
        return this.creditMethod;
    }


    public void setCreditMethod (AmpCreditMethod value)
    {
        this.creditMethod = value;
    }


    public void setCreditMethod (int creditMethod)
    {
        this.creditMethod = new AmpCreditMethod (creditMethod);
    }


    public AmpTrancheType getTrancheType ()
    {
        return this.trancheType;
    }


    public void setTrancheType (AmpTrancheType value)
    {
        this.trancheType = value;
    }


    public void setTrancheType (int trancheType)
    {
        this.trancheType = new AmpTrancheType (trancheType);
    }


    public _SetOfAmpFirmCreditDetailSet_v1_trancheList_element getTrancheList ()
    {
        return this.trancheList;
    }


    public void setTrancheList (_SetOfAmpFirmCreditDetailSet_v1_trancheList_element value)
    {
        this.trancheList = value;
    }


    public AmpCurrencyId getBaseCurrency ()
    {
        return this.baseCurrency;
    }


    public void setBaseCurrency (AmpCurrencyId value)
    {
        this.baseCurrency = value;
    }


    public void setBaseCurrency (byte[] baseCurrency)
    {
        this.baseCurrency = new AmpCurrencyId (baseCurrency);
    }


    /**
     * Only the two optional fields have a has-method; a null required field surfaces only when
     * encode or decode runs.
     */
    public boolean hasBaseCurrency ()
    {
        return (this.baseCurrency != null);
    }


    public AmpCreditConsumptionMethod getCreditConsumptionMethod ()
    {
        return this.creditConsumptionMethod;
    }


    public void setCreditConsumptionMethod (AmpCreditConsumptionMethod value)
    {
        this.creditConsumptionMethod = value;
    }


    public void setCreditConsumptionMethod (int creditConsumptionMethod)
    {
        this.creditConsumptionMethod = new AmpCreditConsumptionMethod (creditConsumptionMethod);
    }


    public AmpBoolean getIsCreditUsagePersistent ()
    {
        return this.isCreditUsagePersistent;
    }


    public void setIsCreditUsagePersistent (AmpBoolean value)
    {
        this.isCreditUsagePersistent = value;
    }


    public void setIsCreditUsagePersistent (boolean isCreditUsagePersistent)
    {
        this.isCreditUsagePersistent = new AmpBoolean (isCreditUsagePersistent);
    }


    public AmpSecurityCode getBaseSecurityId ()
    {
        return this.baseSecurityId;
    }


    public void setBaseSecurityId (AmpSecurityCode value)
    {
        this.baseSecurityId = value;
    }


    public void setBaseSecurityId (byte[] baseSecurityId)
    {
        this.baseSecurityId = new AmpSecurityCode (baseSecurityId);
    }


    public boolean hasBaseSecurityId ()
    {
        return (this.baseSecurityId != null);
    }


    public AmpBoolean getConsumeLongerTranches ()
    {
        return this.consumeLongerTranches;
    }


    public void setConsumeLongerTranches (AmpBoolean value)
    {
        this.consumeLongerTranches = value;
    }


    public void setConsumeLongerTranches (boolean consumeLongerTranches)
    {
        this.consumeLongerTranches = new AmpBoolean (consumeLongerTranches);
    }


    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	    throws Asn1Exception, IOException
	{
	    int bytesDecoded = implicitLen;
	    if (explicit) {
	        bytesDecoded = matchTag (buffer, Asn1Tag.SEQUENCE);
	    }
	    init ();

	    Asn1BerDecodeContext context1 =
	        new Asn1BerDecodeContext (buffer, bytesDecoded);

	    IntHolder implicitLengthHolder = new IntHolder();
	    // Fields are matched by universal tag only: 4 is OCTET STRING, 10 ENUMERATED, 17 SET and 1
	    // BOOLEAN. The first element must be an OCTET STRING, or decode stops with
	    // Asn1MissingRequiredException.
	    if (context1.matchElemTag((short) 0, (short) 0, 4,
	                            implicitLengthHolder, false)) {
	        this.firmId = new AmpFirmId ();
	        this.firmId.decode(buffer, true, implicitLengthHolder.value);

	        // Check facets
	                if ((this.firmId.getLength () < 0) || (this.firmId.getLength () > 30)) {
	            // The bounds are inclusive: a 30-byte id passes, and a 31-byte one throws with 31
	            // as the reported value.
	            throw new Asn1ConsVioException
	                ("firmId.getLength()", this.firmId.getLength ());
	        }

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }
	    // creditMethod and trancheType share tag 10, so they are assigned purely by position: the
	    // first ENUMERATED becomes creditMethod and the second becomes trancheType.
	    if (context1.matchElemTag((short) 0, (short) 0, 10,
	                            implicitLengthHolder, false)) {
	        this.creditMethod = new AmpCreditMethod ();
	        this.creditMethod.decode(buffer, true, implicitLengthHolder.value);

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }
	    if (context1.matchElemTag((short) 0, (short) 0, 10,
	                            implicitLengthHolder, false)) {
	        this.trancheType = new AmpTrancheType ();
	        this.trancheType.decode(buffer, true, implicitLengthHolder.value);

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }
	    // Form 32 marks a constructed element, so tag 17 here is a SET; the whole list is passed
	    // to its own decode.
	    if (context1.matchElemTag((short) 0, (short) 32, 17,
	                            implicitLengthHolder, false)) {
	        this.trancheList = new _SetOfAmpFirmCreditDetailSet_v1_trancheList_element ();
	        this.trancheList.decode(buffer, true, implicitLengthHolder.value);

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }
	    // If the element after the list is not an OCTET STRING, baseCurrency stays null and
	    // decoding moves on to creditConsumptionMethod.
	    if (context1.matchElemTag((short) 0, (short) 0, 4,
	                            implicitLengthHolder, false)) {
	        this.baseCurrency = new AmpCurrencyId ();
	        this.baseCurrency.decode(buffer, true, implicitLengthHolder.value);

	        // Check facets
	                if ((this.baseCurrency.getLength () < 0) || (this.baseCurrency.getLength () > 3)) {
	            // A 4-byte currency value fails here; values of 0 to 3 bytes pass.
	            throw new Asn1ConsVioException
	                ("baseCurrency.getLength()", this.baseCurrency.getLength ());
	        }

	    }
	    if (context1.matchElemTag((short) 0, (short) 0, 10,
	                            implicitLengthHolder, false)) {
	        this.creditConsumptionMethod = new AmpCreditConsumptionMethod ();
	        this.creditConsumptionMethod.decode(buffer, true, implicitLengthHolder.value);

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }
	    // The first BOOLEAN after creditConsumptionMethod is isCreditUsagePersistent, and the next
	    // one is consumeLongerTranches, again by position only.
	    if (context1.matchElemTag((short) 0, (short) 0, 1,
	                            implicitLengthHolder, false)) {
	        this.isCreditUsagePersistent = new AmpBoolean ();
	        this.isCreditUsagePersistent.decode(buffer, true, implicitLengthHolder.value);

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }
	    // An OCTET STRING after the first BOOLEAN is taken as baseSecurityId; when it is absent,
	    // the next element must be the second BOOLEAN.
	    if (context1.matchElemTag((short) 0, (short) 0, 4,
	                            implicitLengthHolder, false)) {
	        this.baseSecurityId = new AmpSecurityCode ();
	        this.baseSecurityId.decode(buffer, true, implicitLengthHolder.value);

	        // Check facets
	                if ((this.baseSecurityId.getLength () < 0) || (this.baseSecurityId.getLength () > 100)) {
	            // Limit is 100 bytes inclusive; a 101-byte value throws with 101 reported.
	            throw new Asn1ConsVioException
	                ("baseSecurityId.getLength()", this.baseSecurityId.getLength ());
	        }

	    }
	    if (context1.matchElemTag((short) 0, (short) 0, 1,
	                            implicitLengthHolder, false)) {
	        this.consumeLongerTranches = new AmpBoolean ();
	        this.consumeLongerTranches.decode(buffer, true, implicitLengthHolder.value);

	    } else {
	        throw new Asn1MissingRequiredException (buffer);
	    }

	    // Check that unknown and out of order elements are not present
	    if (!context1.expired()) {
	        // Only tags this type uses are rejected, so a leftover element with any other tag
	        // passes this check; a third BOOLEAN after consumeLongerTranches, for instance, throws
	        // Asn1SeqOrderException.
	        Asn1Tag tag = buffer.peekTag ();
	        if (tag.equals ((short) 0, (short) 0, 4) ||
	            tag.equals ((short) 0, (short) 0, 10) ||
	            tag.equals ((short) 0, (short) 32, 17) ||
	            tag.equals ((short) 0, (short) 0, 1)) {
                throw new Asn1SeqOrderException ();
	        }
	    }

	    // Only when explicit and matchTag returned -9999 is an Asn1Tag.EOC tag also matched after
	    // the contents.
	    if (explicit && bytesDecoded == -9999)
	        matchTag (buffer, Asn1Tag.EOC);
	}


	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	        throws Asn1Exception
	{
	    int bytesEncoded = 0;
	    // Fields are written last to first, the reverse of the order decode reads them, and each
	    // term adds one element's encoded length. Required fields are used directly, so any of
	    // them left null throws NullPointerException.
	    bytesEncoded += this.consumeLongerTranches.encode (buffer, true);
	    // Optional fields are skipped when null, which decode later reads as absent.
	    if (this.baseSecurityId != null) {
	        bytesEncoded += this.baseSecurityId.encode (buffer, true);

	    }
	    bytesEncoded += this.isCreditUsagePersistent.encode (buffer, true);
	    bytesEncoded += this.creditConsumptionMethod.encode (buffer, true);
	    if (this.baseCurrency != null) {
	        bytesEncoded += this.baseCurrency.encode (buffer, true);

	    }
	    // The list is encoded as a single element with explicit true, like every other child.
	    bytesEncoded += this.trancheList.encode (buffer, true);
	    bytesEncoded += this.trancheType.encode (buffer, true);
	    bytesEncoded += this.creditMethod.encode (buffer, true);
	    bytesEncoded += this.firmId.encode (buffer, true);

	    if (explicit) {
	        // The header comes after the contents because its length is their total: contents of
	        // 40 bytes give a SEQUENCE header with length 40, and the method returns 40 plus the
	        // header's size.
	        bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
	                                                  bytesEncoded);
	    }
	    return bytesEncoded;
	}


  /**
   * Prints only non-null fields, each one level deeper, so a partly filled object prints without
   * error.
   */
  public void print (PrintStream out, String varName, int level)
  {
    indent (out, level);
    out.println (varName + " {");
    if (this.firmId != null) {
      this.firmId.print (out, "firmId", level + 1);
    }
    if (this.creditMethod != null) {
      this.creditMethod.print (out, "creditMethod", level + 1);
    }
    if (this.trancheType != null) {
      this.trancheType.print (out, "trancheType", level + 1);
    }
    if (this.trancheList != null) {
      this.trancheList.print (out, "trancheList", level + 1);
    }
    if (this.baseCurrency != null) {
      this.baseCurrency.print (out, "baseCurrency", level + 1);
    }
    if (this.creditConsumptionMethod != null) {
      this.creditConsumptionMethod.print (out, "creditConsumptionMethod", level + 1);
    }
    if (this.isCreditUsagePersistent != null) {
      this.isCreditUsagePersistent.print (out, "isCreditUsagePersistent", level + 1);
    }
    if (this.baseSecurityId != null) {
      this.baseSecurityId.print (out, "baseSecurityId", level + 1);
    }
    if (this.consumeLongerTranches != null) {
      this.consumeLongerTranches.print (out, "consumeLongerTranches", level + 1);
    }
    indent (out, level);
    out.println ("}");
  }


}
