/*
 * Holds three identifiers, a firm, a counterparty firm and a counterparty credit centre, as a BER
 * SEQUENCE of three OCTET STRINGs, all required and in that fixed order. decode resets the fields,
 * reads each element in turn and enforces size limits of 30, 30 and 12. encode writes the same
 * elements and adds the SEQUENCE header only when expl is set. print writes an indented dump of
 * whichever fields are set.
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
 * A concatenation of the fields that identify one firm's credit centre with regards to another
 * firm: the firm, the counterparty firm and the counterparty's credit centre.
 */
public class AmpFirmCpccId
    extends Asn1Type {
    
    /**
     * All three fields are required on the wire; they are null only after init or the no-argument
     * constructor, and encode needs every one of them set.
     */
    protected AmpFirmId firmId;
    protected AmpFirmId cpFirmId;
    protected AmpCreditCentreId cpCreditCentreId;
    
    /**
     * Decoder constructor.
     */
    public AmpFirmCpccId () {
    }
    
    /**
     * Initializing constructor.
     */
    public AmpFirmCpccId (AmpFirmId firmId,
                          AmpFirmId cpFirmId,
                          AmpCreditCentreId cpCreditCentreId) {
        
        this.firmId = firmId;
        this.cpFirmId = cpFirmId;
        this.cpCreditCentreId = cpCreditCentreId;
    }
    
    /**
     * Initializing constructor.
     */
    public AmpFirmCpccId (byte[] firmId,
                          byte[] cpFirmId,
                          byte[] cpCreditCentreId) {
        this.firmId = new AmpFirmId(firmId);
        this.cpFirmId = new AmpFirmId(cpFirmId);
        this.cpCreditCentreId = new AmpCreditCentreId(cpCreditCentreId);
    }
    
    /**
     * Clears every field so that a decode on a reused object keeps nothing from an earlier
     * message.
     */
    public void init () {
        firmId = null;
        cpFirmId = null;
        cpCreditCentreId = null;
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
    
    public AmpFirmId getCpFirmId () {
        return cpFirmId;
    }
    
    public void setCpFirmId (AmpFirmId value) {
        cpFirmId = value;
    }
    
    public void setCpFirmId (byte[] value) {
        cpFirmId = new AmpFirmId(value);
    }
    
    public AmpCreditCentreId getCpCreditCentreId () {
        return cpCreditCentreId;
    }
    
    public void setCpCreditCentreId (AmpCreditCentreId value) {
        cpCreditCentreId = value;
    }
    
    public void setCpCreditCentreId (byte[] value) {
        cpCreditCentreId = new AmpCreditCentreId(value);
    }
    
    public void decode(Asn1BerDecodeBuffer buffer,
                       boolean expl,
                       int lenx)
        throws Asn1Exception, java.io.IOException {
        int decodeLength;
        // With expl true the SEQUENCE tag is matched here and its length is used; otherwise the
        // caller has already consumed the tag and passes the content length in lenx.
        if (expl) {
            decodeLength = matchTag (buffer, Asn1Tag.SEQUENCE);
        }
        else {
            decodeLength = lenx;
        }
        
        init ();
        Asn1BerDecodeContext _context_ = new Asn1BerDecodeContext (buffer, decodeLength);
        IntHolder _lenHolder_ = new IntHolder();
        
        // Tag class 0, form 0, number 4 is the universal primitive OCTET STRING tag; a missing or
        // different tag at this position throws Asn1MissingRequiredException.
        if (!_context_.matchElemTag(((short)0), ((short)0), 4, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        firmId = new AmpFirmId();
        firmId.decode (buffer, true, _lenHolder_.value);
        // The size bound is inclusive, 0 to 30, so a firmId whose getLength() is 31 fails with
        // Asn1ConsVioException after it has been decoded.
        if (!((firmId.getLength() >= 0) &&
              (firmId.getLength() <= 30))) {
            throw new Asn1ConsVioException("firmId.getLength()", firmId.getLength());
        }
            
        if (!_context_.matchElemTag(((short)0), ((short)0), 4, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        cpFirmId = new AmpFirmId();
        cpFirmId.decode (buffer, true, _lenHolder_.value);
        if (!((cpFirmId.getLength() >= 0) &&
              (cpFirmId.getLength() <= 30))) {
            throw new Asn1ConsVioException("cpFirmId.getLength()", cpFirmId.getLength());
        }
            
        if (!_context_.matchElemTag(((short)0), ((short)0), 4, _lenHolder_, false)) {
            throw new Asn1MissingRequiredException(buffer);
        }
        cpCreditCentreId = new AmpCreditCentreId();
        cpCreditCentreId.decode (buffer, true, _lenHolder_.value);
        // The credit centre has a tighter bound of 0 to 12, so a length of 13 is rejected.
        if (!((cpCreditCentreId.getLength() >= 0) &&
              (cpCreditCentreId.getLength() <= 12))) {
            throw new Asn1ConsVioException("cpCreditCentreId.getLength()", cpCreditCentreId.getLength());
        }
            
        // If content remains and the next tag is another OCTET STRING, that element is treated as
        // out of order and an error is raised; a trailing element with any other tag is not
        // checked here.
        if (!_context_.expired()) {
            Asn1Tag _tag_ = buffer.peekTag ();
            if (_tag_.equals((short)0, (short)0, 4)) {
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
        // Elements are encoded last to first, the reverse of the order decode reads them, and each
        // call's returned byte count is added up. Example: encodings of 8, 12 and 6 bytes give a
        // _lenx_ of 26, which becomes the SEQUENCE length if expl is set.
        _lenx_ += cpCreditCentreId.encode (buffer, true);
        
        _lenx_ += cpFirmId.encode (buffer, true);
        
        _lenx_ += firmId.encode (buffer, true);
        
        // Without expl only the content bytes are written and counted, leaving the tag to the
        // caller.
        if (expl) {
            _lenx_ += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, _lenx_);
        }
        return _lenx_;
    }
    
    public void print(java.io.PrintStream _ps_,
                      java.lang.String _tagname_,
                      int _level_) {
        
        // Null fields are skipped rather than printed, so a partly built object can still be
        // dumped; children are indented one level deeper.
        indent (_ps_, _level_);
        _ps_.println(_tagname_ + " {");
        if (firmId != null) {
            firmId.print (_ps_, "firmId", _level_+1);
        }
        if (cpFirmId != null) {
            cpFirmId.print (_ps_, "cpFirmId", _level_+1);
        }
        if (cpCreditCentreId != null) {
            cpCreditCentreId.print (_ps_, "cpCreditCentreId", _level_+1);
        }
        indent (_ps_, _level_);
        _ps_.println("}");
    }
    
} // AmpFirmCpccId
