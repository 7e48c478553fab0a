/*
 * Joins a firm identifier with the static and dynamic parts of a firm record in one ASN.1
 * SEQUENCE, whose three components are all optional. decode reads firmId as a universal OCTET
 * STRING of at most 30 bytes, then statics under constructed context tag [1] and dynamics under
 * [2], and hands their contents to AmpFirmRepStatic_v2 and AmpFirmRepDynamic_v1. encode writes the
 * same layout back in reverse, and print shows only the parts that are set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * This class corresponds to the ASN.1 type AmpFirmRep_v2
 */
public class AmpFirmRep_v2 extends Asn1Type {
    /**
     * Optional. decode rejects a length above 30.
     */
    protected AmpFirmId firmId;

    /**
     * Optional. Context tag [1] stands in place of its own SEQUENCE tag.
     */
    protected AmpFirmRepStatic_v2 statics;

    protected AmpFirmRepDynamic_v1 dynamics;


    /**
     * Constructor
     */
    public AmpFirmRep_v2(){}

    /**
     * Any argument may be null. encode omits the null ones.
     */
    public AmpFirmRep_v2(AmpFirmId new_firmId, AmpFirmRepStatic_v2 new_statics, AmpFirmRepDynamic_v1 new_dynamics) {
        this.firmId = new_firmId;
        this.statics = new_statics;
        this.dynamics = new_dynamics;
    }

    public AmpFirmRep_v2(byte[] new_firmId, AmpFirmRepStatic_v2 new_statics, AmpFirmRepDynamic_v1 new_dynamics) {
        this.firmId = new AmpFirmId(new_firmId);
        this.statics = new_statics;
        this.dynamics = new_dynamics;
    }

    /**
     * Initialize fields for reuse, does not allocate new memory
     */
    public void init() {
        // decode calls this first, so a reused instance keeps no part from an earlier decode.
        firmId = null;
        statics = null;
        dynamics = null;
    }

    /**
     * Data Accessor for field: firmId
     */
    public AmpFirmId getFirmId() {
        return firmId;
    }

    /**
     * Data Accessor for field: firmId
     */
    public void setFirmId(AmpFirmId new_firmId) {
        firmId = new_firmId;
    }

    public void setFirmId(byte[] new_firmId) {
        firmId = new AmpFirmId(new_firmId);
    }

    /**
     * All three components are optional, so each has method returns false after a decode whose
     * input lacked that part.
     */
    public boolean hasFirmId() {
        return (firmId != null);
    }

    /**
     * Data Accessor for field: statics
     */
    public AmpFirmRepStatic_v2 getStatics() {
        return statics;
    }

    /**
     * Data Accessor for field: statics
     */
    public void setStatics(AmpFirmRepStatic_v2 new_statics) {
        statics = new_statics;
    }

    public boolean hasStatics() {
        return (statics != null);
    }

    /**
     * Data Accessor for field: dynamics
     */
    public AmpFirmRepDynamic_v1 getDynamics() {
        return dynamics;
    }

    /**
     * Data Accessor for field: dynamics
     */
    public void setDynamics(AmpFirmRepDynamic_v1 new_dynamics) {
        dynamics = new_dynamics;
    }

    public boolean hasDynamics() {
        return (dynamics != null);
    }


    /**
     * Decoder
     */
    public void decode(Asn1BerDecodeBuffer _aBuf, boolean elemTagged, int elemLen) throws Asn1Exception, java.io.IOException {
        int elemContentsLen;

        Asn1Tag tag;
        if (elemTagged) {
            // Match tag for SEQUENCE
            elemContentsLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
        }
        else {
            elemContentsLen = elemLen;
        }

        init();
        Asn1BerDecodeContext _container =
            new Asn1BerDecodeContext(_aBuf, elemContentsLen);
        IntHolder _lenHolder = new IntHolder();


        // Decode component: firmId
        if (_container.matchElemTag(
            Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.OCTET_STRING, _lenHolder, false)) {

            firmId = new AmpFirmId();
            // firmId keeps its universal tag, so decode is passed true and reads that tag itself.
            firmId.decode(_aBuf, true, _lenHolder.value);

            // Check to see if decoded data is in the correct range
            if (!((firmId.getLength() < 0) || (firmId.getLength() > 30))) {
            }
            else {
                throw new Asn1ConsVioException(
                    "firmId.getLength()", firmId.getLength());
            }
        }

        // Decode component: statics
        if (_container.matchElemTag(
            Asn1Tag.CNTX, Asn1Tag.CONS, 1, _lenHolder, true)) {

            // The [1] tag and length are already consumed, so the nested decode gets elemTagged
            // false and does not match end-of-contents itself. That is why the marker is matched
            // here when the length was indefinite.
            statics = new AmpFirmRepStatic_v2();
            statics.decode(_aBuf, false, _lenHolder.value);
            if (_lenHolder.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(_aBuf, Asn1Tag.EOC);
            }
        }

        // Decode component: dynamics
        if (_container.matchElemTag(
            Asn1Tag.CNTX, Asn1Tag.CONS, 2, _lenHolder, true)) {

            // Handled like statics, with the end-of-contents match here when [2] used an
            // indefinite length.
            dynamics = new AmpFirmRepDynamic_v1();
            dynamics.decode(_aBuf, false, _lenHolder.value);
            if (_lenHolder.value == Asn1Type.INDEFINITE_LENGTH) {
                matchTag(_aBuf, Asn1Tag.EOC);
            }
        }

        // Check for closing tags of SEQUENCE types
        if (!_container.expired()) {
            // A known tag still waiting here means a component was repeated or came out of order,
            // for example a second [1] after dynamics.
            tag = _aBuf.peekTag();
            if (tag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, Asn1Type.OCTET_STRING)  || 
                tag.equals(Asn1Tag.CNTX, Asn1Tag.CONS, 1)  || 
                tag.equals(Asn1Tag.CNTX, Asn1Tag.CONS, 2) ) {
                throw new Asn1SeqOrderException();
            }
        }
        // Match end-of-contents bytes if indefinite length was encoded
        if (elemTagged && (elemContentsLen == Asn1Type.INDEFINITE_LENGTH)) {
            // This matches the outer marker only when this method read the SEQUENCE tag itself.
            matchTag(_aBuf, Asn1Tag.EOC);
        }
    }


    /**
     * Encoder
     */
    public int encode(Asn1BerEncodeBuffer _aBuf, boolean explicit) throws Asn1Exception {

        int _bytes = 0;
        int _totalBytes = 0;

        if (dynamics != null) {
            // The parts are written in reverse, dynamics first. Passing false drops the nested
            // SEQUENCE tag, and the constructed [2] tag written after it takes its place.
            _bytes = dynamics.encode(_aBuf, false);
            _totalBytes += _bytes;
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.CNTX, Asn1Tag.CONS, 2, _bytes);
        }

        if (statics != null) {
            // Same pattern as dynamics: the [1] tag and length wrap exactly the _bytes that
            // statics wrote.
            _bytes = statics.encode(_aBuf, false);
            _totalBytes += _bytes;
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.CNTX, Asn1Tag.CONS, 1, _bytes);
        }

        if (firmId != null) {
            // firmId writes its own universal OCTET STRING tag, so no context tag is added.
            _bytes = firmId.encode(_aBuf, true);
            _totalBytes += _bytes;
        }

        if (explicit) {
            // The SEQUENCE header covers all parts. When explicit is false, the caller supplies
            // the tag.
            _totalBytes += _aBuf.encodeTagAndLength(Asn1Tag.UNIV, Asn1Tag.CONS,
                                                    Asn1Type.SEQUENCE, _totalBytes);
        }

        return _totalBytes;
    }


    /**
     * Print out the value of this ASN.1 type in a human-readable form.
     */
    public void print(java.io.PrintStream _out, String _varName, int _indent) {
        indent(_out, _indent);
        _out.println(_varName + " {");
        // Absent parts are skipped, and nested parts print their own fields one indent level
        // deeper.
        if (firmId != null) firmId.print(_out, "firmId", _indent + 1);
        if (statics != null) statics.print(_out, "statics", _indent + 1);
        if (dynamics != null) dynamics.print(_out, "dynamics", _indent + 1);
        indent(_out, _indent);
        _out.println("}");
    }


}
