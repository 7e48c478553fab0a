package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A SEQUENCE of three optional members, all constructed and context-tagged: [1] orderId, [2]
 * statics, [3] dynamics. A null field is left off the wire and skipped by encode and print.
 */
public class AmpSurveillanceOrderRep_v1 extends Asn1Type {

    protected AmpOrderId orderId;
    protected AmpSurveillanceOrderRepStatic_v1 statics;
    protected AmpSurveillanceOrderRepDynamic_v1 dynamics;

    public AmpSurveillanceOrderRep_v1() {
    }

    public AmpSurveillanceOrderRep_v1(
            AmpOrderId orderId,
            AmpSurveillanceOrderRepStatic_v1 statics,
            AmpSurveillanceOrderRepDynamic_v1 dynamics) {
        this.orderId = orderId;
        this.statics = statics;
        this.dynamics = dynamics;
    }

    /**
     * Clears every field. decode calls this first so that a reused instance keeps nothing from an
     * earlier message.
     */
    public void init() {
        orderId = null;
        statics = null;
        dynamics = null;
    }

    /**
     * Get the orderId field.
     *
     * @return orderId field
     */
    public AmpOrderId getOrderId() {
        return orderId;
    } // getOrderId

    /**
     * Set the orderId field.
     *
     * @param orderId
     */
    public void setOrderId(AmpOrderId orderId) {
        this.orderId = orderId;
    } // setOrderId

    /**
     * Check if orderId has been set.
     *
     * @return true if orderId exists.
     */
    public boolean hasOrderId() {
        return orderId != null;
    }

    /**
     * Get the statics field.
     *
     * @return statics field
     */
    public AmpSurveillanceOrderRepStatic_v1 getStatics() {
        return statics;
    } // getStatics

    /**
     * Set the statics field.
     *
     * @param statics
     */
    public void setStatics(AmpSurveillanceOrderRepStatic_v1 statics) {
        this.statics = statics;
    } // setStatics

    /**
     * Check if statics has been set.
     *
     * @return true if statics exists.
     */
    public boolean hasStatics() {
        return statics != null;
    }

    /**
     * Get the dynamics field.
     *
     * @return dynamics field
     */
    public AmpSurveillanceOrderRepDynamic_v1 getDynamics() {
        return dynamics;
    } // getDynamics

    /**
     * Set the dynamics field.
     *
     * @param dynamics
     */
    public void setDynamics(AmpSurveillanceOrderRepDynamic_v1 dynamics) {
        this.dynamics = dynamics;
    } // setDynamics

    /**
     * Check if dynamics has been set.
     *
     * @return true if dynamics exists.
     */
    public boolean hasDynamics() {
        return dynamics != null;
    }

    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _tlen)
            throws Asn1Exception, IOException {
        int _tlen2 = 0;
        // When explicit, the SEQUENCE header is read here and its content length is used.
        // Otherwise the caller has already read the tag and passes the length in.
        if (_explicit) {
            _tlen2 = matchTag(_b, Asn1Tag.SEQUENCE);
        } else {
            _tlen2 = _tlen;
        } // if
        init();

        Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, _tlen2);
        IntHolder _lenHolder = new IntHolder();

        // 0x0080 selects the context-specific class and 0x0020 the constructed form, so this
        // matches [1] only when it is sent as constructed.
        if (_c.matchElemTag((short) 0x0080, (short) 0x0020, 1, _lenHolder, true)) {
            orderId = new AmpOrderId();
            orderId.decode(_b, false, _lenHolder.value);
            // A length of -9999 marks indefinite length. The member then ends with an
            // end-of-contents tag, which must be consumed before the next member is read.
            if (_lenHolder.value == -9999) {
                matchTag(_b, Asn1Tag.EOC);
            }
        } // if

        if (_c.matchElemTag((short) 0x0080, (short) 0x0020, 2, _lenHolder, true)) {
            statics = new AmpSurveillanceOrderRepStatic_v1();
            statics.decode(_b, false, _lenHolder.value);
            if (_lenHolder.value == -9999) {
                matchTag(_b, Asn1Tag.EOC);
            }
        } // if

        if (_c.matchElemTag((short) 0x0080, (short) 0x0020, 3, _lenHolder, true)) {
            dynamics = new AmpSurveillanceOrderRepDynamic_v1();
            dynamics.decode(_b, false, _lenHolder.value);
            if (_lenHolder.value == -9999) {
                matchTag(_b, Asn1Tag.EOC);
            }
        } // if

        // Members are accepted only in tag order. A known tag still pending here means one came
        // out of order or twice, for example [1] after [3].
        if (!_c.expired()) {
            Asn1Tag _chosen = _b.peekTag();

            if (_chosen.equals((short) 0x0080, (short) 0x0020, 1)
                    || _chosen.equals((short) 0x0080, (short) 0x0020, 2)
                    || _chosen.equals((short) 0x0080, (short) 0x0020, 3)) {
                throw new Asn1SeqOrderException();

            } // if
        } // if

        // An indefinite-length outer SEQUENCE is closed by its own end-of-contents tag after all
        // its members.
        if (_explicit && (_tlen2 == -9999)) {

            matchTag(_b, Asn1Tag.EOC);
        } // if
    } // decode


    /**
     * Encode the sequence.
     *
     * @param _b Encode buffer (encoded data is appended to the end)
     * @param _explicit Whether or not the sequence is tagged
     * @return Length of encoded data
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
        int _tlen = 0;

        // Members are encoded last to first, and each tag and length is written after its
        // contents, so the buffer is filled from the back. Keep this reverse order or the members
        // come out reversed.
        if (dynamics != null) {
            int _tlen2 = 0;
            _tlen2 = dynamics.encode(_b, false);
            _tlen2 += _b.encodeTagAndLength((short) 0x0080, (short) 0x0020, 3, _tlen2);
            _tlen += _tlen2;

        } // if

        if (statics != null) {
            int _tlen2 = 0;
            _tlen2 = statics.encode(_b, false);
            _tlen2 += _b.encodeTagAndLength((short) 0x0080, (short) 0x0020, 2, _tlen2);
            _tlen += _tlen2;

        } // if

        if (orderId != null) {
            int _tlen2 = 0;
            _tlen2 = orderId.encode(_b, false);
            _tlen2 += _b.encodeTagAndLength((short) 0x0080, (short) 0x0020, 1, _tlen2);
            _tlen += _tlen2;

        } // if

        // The returned length includes the SEQUENCE header only when explicit.
        if (_explicit) {
            _tlen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _tlen);
        } // if
        return _tlen;
    } // encode

    public void print(PrintStream _ps, String varName, int level) {
        indent(_ps, level);
        _ps.println(varName + " {");
        if (orderId != null) {
            orderId.print(_ps, "orderId", level + 1);
        } // if
        if (statics != null) {
            statics.print(_ps, "statics", level + 1);
        } // if
        if (dynamics != null) {
            dynamics.print(_ps, "dynamics", level + 1);
        } // if
        indent(_ps, level);
        _ps.println("}");
    } // print
} // AmpSurveillanceOrderRep_v1
