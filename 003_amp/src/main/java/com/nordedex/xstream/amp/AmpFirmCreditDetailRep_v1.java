/*
 * Carries a firm's credit settings as a BER SEQUENCE of ten elements: seven required ones (a firm
 * id, three enumerations and three booleans) and three optional ones (a tranche group, a base
 * currency and a base security code). decode reads them in a fixed order, tells optional elements
 * apart only by tag and position, and checks size limits on the octet-string fields. encode writes
 * the same elements back and skips optionals that are null. An optional element counts as present
 * exactly when its field is non-null, which the has methods, encode and print all test.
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

/**
 * The credit attributes of a firm. These attributes include the firm, the credit method used for
 * this firm, the type of tranches used for this firm and the details of each tranche,
 * the consumption method, whether credit usage is persistent, etc.
 */
public class AmpFirmCreditDetailRep_v1
    extends Asn1Type {
    
    /**
     * The required fields are firmId, creditMethod, trancheType, creditConsumptionMethod and the
     * three AmpBoolean flags; encode uses them without a null check, so each must be set before
     * encoding.
     */
    protected AmpFirmId firmId;
    protected AmpCreditMethod creditMethod;
    protected AmpTrancheType trancheType;
    /**
     * trancheSet, baseCurrency and baseSecurityId are optional; null means the element is absent
     * on the wire.
     */
    protected AmpTrancheDetailGrp trancheSet;
    protected AmpCurrencyId baseCurrency;
    protected AmpCreditConsumptionMethod creditConsumptionMethod;
    protected AmpBoolean isCreditUsagePersistent;
    protected AmpSecurityCode baseSecurityId;
    protected AmpBoolean isSuspended;
    protected AmpBoolean consumeLongerTranches;
    
    /**
     * Decoder constructor.
     */
    public AmpFirmCreditDetailRep_v1 () {
    }
    
    /**
     * Initializing constructor.
     */
    public AmpFirmCreditDetailRep_v1 (AmpFirmId firmId,
                                      AmpCreditMethod creditMethod,
                                      AmpTrancheType trancheType,
                                      AmpTrancheDetailGrp trancheSet,
                                      AmpCurrencyId baseCurrency,
                                      AmpCreditConsumptionMethod creditConsumptionMethod,
                                      AmpBoolean isCreditUsagePersistent,
                                      AmpSecurityCode baseSecurityId,
                                      AmpBoolean isSuspended,
                                      AmpBoolean consumeLongerTranches) {
        
        this.firmId = firmId;
        this.creditMethod = creditMethod;
        this.trancheType = trancheType;
        this.trancheSet = trancheSet;
        this.baseCurrency = baseCurrency;
        this.creditConsumptionMethod = creditConsumptionMethod;
        this.isCreditUsagePersistent = isCreditUsagePersistent;
        this.baseSecurityId = baseSecurityId;
        this.isSuspended = isSuspended;
        this.consumeLongerTranches = consumeLongerTranches;
    }
    
    /**
     * Initializing constructor.
     */
    public AmpFirmCreditDetailRep_v1 (AmpFirmId firmId,
                                      AmpCreditMethod creditMethod,
                                      AmpTrancheType trancheType,
                                      AmpCreditConsumptionMethod creditConsumptionMethod,
                                      AmpBoolean isCreditUsagePersistent,
                                      AmpBoolean isSuspended,
                                      AmpBoolean consumeLongerTranches) {
        
        // This overload leaves the three optional fields null, so an object built here encodes
        // without a tranche set, base currency or base security id.
        this.firmId = firmId;
        this.creditMethod = creditMethod;
        this.trancheType = trancheType;
        this.creditConsumptionMethod = creditConsumptionMethod;
        this.isCreditUsagePersistent = isCreditUsagePersistent;
        this.isSuspended = isSuspended;
        this.consumeLongerTranches = consumeLongerTranches;
    }
    
    /**
     * Initializing constructor.
     */
    public AmpFirmCreditDetailRep_v1 (byte[] firmId,
                                      int creditMethod,
                                      int trancheType,
                                      AmpTrancheDetailGrp trancheSet,
                                      byte[] baseCurrency,
                                      int creditConsumptionMethod,
                                      boolean isCreditUsagePersistent,
                                      byte[] baseSecurityId,
                                      boolean isSuspended,
                                      boolean consumeLongerTranches) {
        // Every field except trancheSet is wrapped in a new object here, so baseCurrency and
        // baseSecurityId are non-null and will be encoded, while trancheSet is encoded only if the
        // argument is non-null.
        this.firmId = new AmpFirmId(firmId);
        this.creditMethod = new AmpCreditMethod(creditMethod);
        this.trancheType = new AmpTrancheType(trancheType);
        this.trancheSet = trancheSet;
        this.baseCurrency = new AmpCurrencyId(baseCurrency);
        this.creditConsumptionMethod = new AmpCreditConsumptionMethod(creditConsumptionMethod);
        this.isCreditUsagePersistent = new AmpBoolean(isCreditUsagePersistent);
        this.baseSecurityId = new AmpSecurityCode(baseSecurityId);
        this.isSuspended = new AmpBoolean(isSuspended);
        this.consumeLongerTranches = new AmpBoolean(consumeLongerTranches);
    }
    
    /**
     * Initializing constructor.
     */
    public AmpFirmCreditDetailRep_v1 (byte[] firmId,
                                      int creditMethod,
                                      int trancheType,
                                      int creditConsumptionMethod,
                                      boolean isCreditUsagePersistent,
                                      boolean isSuspended,
                                      boolean consumeLongerTranches) {
        // As in the other short overload, the optional fields stay null.
        this.firmId = new AmpFirmId(firmId);
        this.creditMethod = new AmpCreditMethod(creditMethod);
        this.trancheType = new AmpTrancheType(trancheType);
        this.creditConsumptionMethod = new AmpCreditConsumptionMethod(creditConsumptionMethod);
        this.isCreditUsagePersistent = new AmpBoolean(isCreditUsagePersistent);
        this.isSuspended = new AmpBoolean(isSuspended);
        this.consumeLongerTranches = new AmpBoolean(consumeLongerTranches);
    }
    
    /**
     * decode calls this first so that an optional element absent from the new message does not
     * keep a value from an earlier decode on the same object.
     */
    public void init () {
        firmId = null;
        creditMethod = null;
        trancheType = null;
        trancheSet = null;
        baseCurrency = null;
        creditConsumptionMethod = null;
        isCreditUsagePersistent = null;
        baseSecurityId = null;
        isSuspended = null;
        consumeLongerTranches = null;
    }
    
    public AmpFirmId getFirmId () {
        return firmId;
    }
    
    public void setFirmId (AmpFirmId value) {
        firmId = value;
    }
    
    public void setFirmId (byte[] value) {
        firmId = new AmpFirmId(value);
    }
    
    public AmpCreditMethod getCreditMethod () {
        return creditMethod;
    }
    
    public void setCreditMethod (AmpCreditMethod value) {
        creditMethod = value;
    }
    
    public void setCreditMethod (int value) {
        creditMethod = new AmpCreditMethod(value);
    }
    
    public AmpTrancheType getTrancheType () {
        return trancheType;
    }
    
    public void setTrancheType (AmpTrancheType value) {
        trancheType = value;
    }
    
    public void setTrancheType (int value) {
        trancheType = new AmpTrancheType(value);
    }
    
    public AmpTrancheDetailGrp getTrancheSet () {
        return trancheSet;
    }
    
    public void setTrancheSet (AmpTrancheDetailGrp value) {
        trancheSet = value;
    }
    
    /**
     * Presence is judged by null alone, the same test encode and print use, so setTrancheSet(null)
     * removes the element from the encoding.
     */
    public boolean hasTrancheSet () {
        if (trancheSet == null) {
            return false;
        }
        else {
            return true;
        }
    }
    
    public AmpCurrencyId getBaseCurrency () {
        return baseCurrency;
    }
    
    public void setBaseCurrency (AmpCurrencyId value) {
        baseCurrency = value;
    }
    
    public void setBaseCurrency (byte[] value) {
        baseCurrency = new AmpCurrencyId(value);
    }
    
    public boolean hasBaseCurrency () {
        if (baseCurrency == null) {
            return false;
        }
        else {
            return true;
        }
    }
    
    public AmpCreditConsumptionMethod getCreditConsumptionMethod () {
        return creditConsumptionMethod;
    }
    
    public void setCreditConsumptionMethod (AmpCreditConsumptionMethod value) {
        creditConsumptionMethod = value;
    }
    
    public void setCreditConsumptionMethod (int value) {
        creditConsumptionMethod = new AmpCreditConsumptionMethod(value);
    }
    
    public AmpBoolean getIsCreditUsagePersistent () {
        return isCreditUsagePersistent;
    }
    
    public void setIsCreditUsagePersistent (AmpBoolean value) {
        isCreditUsagePersistent = value;
    }
    
    public void setIsCreditUsagePersistent (boolean value) {
        isCreditUsagePersistent = new AmpBoolean(value);
    }
    
    public AmpSecurityCode getBaseSecurityId () {
        return baseSecurityId;
    }
    
    public void setBaseSecurityId (AmpSecurityCode value) {
        baseSecurityId = value;
    }
    
    public void setBaseSecurityId (byte[] value) {
        baseSecurityId = new AmpSecurityCode(value);
    }
    
    public boolean hasBaseSecurityId () {
        if (baseSecurityId == null) {
            return false;
        }
        else {
            return true;
        }
    }
    
    public AmpBoolean getIsSuspended () {
        return isSuspended;
    }
    
    public void setIsSuspended (AmpBoolean value) {
        isSuspended = value;
    }
    
    public void setIsSuspended (boolean value) {
        isSuspended = new AmpBoolean(value);
    }
    
    public AmpBoolean getConsumeLongerTranches () {
        return consumeLongerTranches;
    }
    
    public void setConsumeLongerTranches (AmpBoolean value) {
        consumeLongerTranches = value;
    }
    
    public void setConsumeLongerTranches (boolean value) {
        consumeLongerTranches = new AmpBoolean(value);
    }
    
    public void decode(Asn1BerDecodeBuffer buffer,
                       boolean expl,
                       int lenx)
        throws Asn1Exception, java.io.IOException {
        int decodeLength;
        // With expl the SEQUENCE tag is matched here and its length is taken from it; without expl
        // the caller passes the content length in lenx.
        if (expl) {
            decodeLength = matchTag (buffer, Asn1Tag.SEQUENCE);
        }
        else {
            decodeLength = lenx;
        }
        
        init ();
        Asn1BerDecodeContext _context_ = new Asn1BerDecodeContext (buffer, decodeLength);
        IntHolder _lenHolder_ = new IntHolder();
        
        // In the universal class, tag number 4 is OCTET STRING, 10 is ENUMERATED, 1 is BOOLEAN,
        // and 16 with form 32 is a constructed SEQUENCE. Each required element throws
        // Asn1MissingRequiredException when the next tag does not match.
        if (!_context_.matchElemTag(((short)0), ((short)0), 4, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        firmId = new AmpFirmId();
        firmId.decode (buffer, true, _lenHolder_.value);
        // firmId must be 0 to 30 long inclusive; a getLength() of 31 raises Asn1ConsVioException.
        if (!((firmId.getLength() >= 0) &&
              (firmId.getLength() <= 30))) {
            throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
        }
            
        // creditMethod and trancheType both use the ENUMERATED tag, so they are told apart only by
        // position: the first enumeration read is always creditMethod.
        if (!_context_.matchElemTag(((short)0), ((short)0), 10, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        creditMethod = new AmpCreditMethod();
        creditMethod.decode (buffer, true, _lenHolder_.value);
        
        if (!_context_.matchElemTag(((short)0), ((short)0), 10, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        trancheType = new AmpTrancheType();
        trancheType.decode (buffer, true, _lenHolder_.value);
        
        // An optional element is read only when the next tag matches; otherwise the field stays
        // null from init and decoding moves on to test the following field.
        if (_context_.matchElemTag(((short)0), ((short)32), 16, _lenHolder_, false)) {
            trancheSet = new AmpTrancheDetailGrp();
            trancheSet.decode (buffer, true, _lenHolder_.value);
        }
        
        // baseCurrency shares the OCTET STRING tag with firmId and baseSecurityId, so it is
        // identified by position: an octet string right after trancheType or the tranche group is
        // taken as baseCurrency. Example: firmId, two enumerations, then a 3-byte octet string
        // gives a baseCurrency of length 3, while a 4-byte one fails the 0 to 3 bound.
        if (_context_.matchElemTag(((short)0), ((short)0), 4, _lenHolder_, false)) {
            baseCurrency = new AmpCurrencyId();
            baseCurrency.decode (buffer, true, _lenHolder_.value);
            if (!((baseCurrency.getLength() >= 0) &&
                  (baseCurrency.getLength() <= 3))) {
                throw new Asn1ConsVioException("baseCurrency.getLength()", baseCurrency.getLength());
            }
        }
        
        // Unlike the optionals, a missing consumption method ends the decode with an exception; an
        // ENUMERATED tag at this point can only be this element, because trancheSet and
        // baseCurrency use other tags.
        if (!_context_.matchElemTag(((short)0), ((short)0), 10, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        creditConsumptionMethod = new AmpCreditConsumptionMethod();
        creditConsumptionMethod.decode (buffer, true, _lenHolder_.value);
        
        if (!_context_.matchElemTag(((short)0), ((short)0), 1, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        isCreditUsagePersistent = new AmpBoolean();
        isCreditUsagePersistent.decode (buffer, true, _lenHolder_.value);
        
        // baseSecurityId is optional and sits between two BOOLEAN elements, so an OCTET STRING
        // after isCreditUsagePersistent can only be this field; its bound is 0 to 100 inclusive.
        if (_context_.matchElemTag(((short)0), ((short)0), 4, _lenHolder_, false)) {
            baseSecurityId = new AmpSecurityCode();
            baseSecurityId.decode (buffer, true, _lenHolder_.value);
            if (!((baseSecurityId.getLength() >= 0) &&
                  (baseSecurityId.getLength() <= 100))) {
                throw new Asn1ConsVioException("baseSecurityId.getLength()", baseSecurityId.getLength());
            }
        }
        
        // The last two booleans are both required and share tag 1, so the first is isSuspended and
        // the second is consumeLongerTranches.
        if (!_context_.matchElemTag(((short)0), ((short)0), 1, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        isSuspended = new AmpBoolean();
        isSuspended.decode (buffer, true, _lenHolder_.value);
        
        if (!_context_.matchElemTag(((short)0), ((short)0), 1, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        consumeLongerTranches = new AmpBoolean();
        consumeLongerTranches.decode (buffer, true, _lenHolder_.value);
        // When content remains, a following tag of any type this sequence uses is treated as an
        // out-of-order element and raises Asn1SeqOrderException; elements with other tags are not
        // rejected here.
        if (!_context_.expired()) {
            Asn1Tag _tag_ = buffer.peekTag ();
            if (_tag_.equals((short)0, (short)0, 4) ||
                _tag_.equals((short)0, (short)0, 10) ||
                _tag_.equals((short)0, (short)32, 16) ||
                _tag_.equals((short)0, (short)0, 1)) {
                throw new Asn1SeqOrderException ();
            }
        }
        
        // indefinite length: consume the end-of-contents marker
        if (expl && decodeLength == -9999) {
            matchTag (buffer, Asn1Tag.EOC);
        }
    }
    
    public int encode(Asn1BerEncodeBuffer buffer,
                      boolean expl)
        throws Asn1Exception {
        int _lenx_ = 0;
        // Elements are encoded in the exact reverse of decode order, from consumeLongerTranches
        // back to firmId, and each call's returned byte count is added to _lenx_.
        _lenx_ += consumeLongerTranches.encode (buffer, true);
        
        _lenx_ += isSuspended.encode (buffer, true);
        
        // Optional elements add nothing when null. Example: with only the seven required fields
        // set, _lenx_ is the sum of those seven encodings.
        if (baseSecurityId != null) {
            _lenx_ += baseSecurityId.encode (buffer, true);
            
        }
        _lenx_ += isCreditUsagePersistent.encode (buffer, true);
        
        _lenx_ += creditConsumptionMethod.encode (buffer, true);
        
        if (baseCurrency != null) {
            _lenx_ += baseCurrency.encode (buffer, true);
            
        }
        if (trancheSet != null) {
            _lenx_ += trancheSet.encode (buffer, true);
            
        }
        _lenx_ += trancheType.encode (buffer, true);
        
        _lenx_ += creditMethod.encode (buffer, true);
        
        _lenx_ += firmId.encode (buffer, true);
        
        // The SEQUENCE header is added last, using the content length summed so far, and its own
        // size is counted in the returned total only when expl is set.
        if (expl) {
            _lenx_ += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, _lenx_);
        }
        return _lenx_;
    }
    
    public void print(java.io.PrintStream _ps_,
                      java.lang.String _tagname_,
                      int _level_) {
        
        // Fields print in decode order, one level deeper than the header, and null fields are
        // skipped, so required fields left unset simply do not appear.
        indent (_ps_, _level_);
        _ps_.println(_tagname_ + " {");
        if (firmId != null) {
            firmId.print (_ps_, "firmId", _level_+1);
        }
        if (creditMethod != null) {
            creditMethod.print (_ps_, "creditMethod", _level_+1);
        }
        if (trancheType != null) {
            trancheType.print (_ps_, "trancheType", _level_+1);
        }
        if (trancheSet != null) {
            trancheSet.print (_ps_, "trancheSet", _level_+1);
        }
        if (baseCurrency != null) {
            baseCurrency.print (_ps_, "baseCurrency", _level_+1);
        }
        if (creditConsumptionMethod != null) {
            creditConsumptionMethod.print (_ps_, "creditConsumptionMethod", _level_+1);
        }
        if (isCreditUsagePersistent != null) {
            isCreditUsagePersistent.print (_ps_, "isCreditUsagePersistent", _level_+1);
        }
        if (baseSecurityId != null) {
            baseSecurityId.print (_ps_, "baseSecurityId", _level_+1);
        }
        if (isSuspended != null) {
            isSuspended.print (_ps_, "isSuspended", _level_+1);
        }
        if (consumeLongerTranches != null) {
            consumeLongerTranches.print (_ps_, "consumeLongerTranches", _level_+1);
        }
        indent (_ps_, _level_);
        _ps_.println("}");
    }
    
} // AmpFirmCreditDetailRep_v1
