/*
 * Holds one BER SEQUENCE of five optional fields for a security board: an identifier, a
 * theoretical price, an inherited trading state, a session name and an update time. decode clears
 * every field with init, then reads the elements in fixed tag order [1] to [5], leaving any absent
 * field null, and rejects a known field tag that shows up after its slot has passed. encode walks
 * the same fields from [5] back to [1], wrapping each present one in its context tag and summing
 * the lengths. print dumps the present fields one indent deeper. The has methods report which
 * fields are present, and encode and print skip any field that is null.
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

import java.io.IOException;
import java.io.PrintStream;

public class AmpSurveillanceSecBoardRep_v1 extends Asn1Type {

    /**
     * Context tag [1], constructed form; null when the decoded data has no such element.
     */
    protected AmpSecBoardId secBoardId;

    /**
     * theoreticalPrice uses constructed tag [2]; inheritedState, sessionName and updateTime use
     * primitive tags [3], [4] and [5].
     */
    protected AmpPrice theoreticalPrice;
    protected AmpTradingStateId inheritedState;
    protected AmpSessionName sessionName;
    protected AmpShortInterval updateTime;

    public AmpSurveillanceSecBoardRep_v1() {
    }

    public AmpSurveillanceSecBoardRep_v1(
            AmpSecBoardId secBoardId,
            AmpPrice theoreticalPrice,
            AmpTradingStateId inheritedState,
            AmpSessionName sessionName,
            AmpShortInterval updateTime) {
        this.secBoardId = secBoardId;
        this.theoreticalPrice = theoreticalPrice;
        this.inheritedState = inheritedState;
        this.sessionName = sessionName;
        this.updateTime = updateTime;
    }

    /**
     * Convenience constructor that wraps the raw bytes and the long in the field wrapper types, so
     * the last three fields are never left null by it.
     */
    public AmpSurveillanceSecBoardRep_v1(
            AmpSecBoardId secBoardId,
            AmpPrice theoreticalPrice,
            byte[] inheritedState,
            byte[] sessionName,
            long updateTime) {
        this.secBoardId = secBoardId;
        this.theoreticalPrice = theoreticalPrice;
        this.inheritedState = new AmpTradingStateId(inheritedState);
        this.sessionName = new AmpSessionName(sessionName);
        this.updateTime = new AmpShortInterval(updateTime);
    }

    /**
     * decode calls this first, so a field set by an earlier decode does not survive when the new
     * data omits that element.
     */
    public void init() {
        secBoardId = null;
        theoreticalPrice = null;
        inheritedState = null;
        sessionName = null;
        updateTime = null;
    }

    /**
     * Get the secBoardId field.
     *
     * @return secBoardId field
     */
    public AmpSecBoardId getSecBoardId() {
        return secBoardId;
    } // getSecBoardId

    /**
     * Set the secBoardId field.
     *
     * @param secBoardId
     */
    public void setSecBoardId(AmpSecBoardId secBoardId) {
        this.secBoardId = secBoardId;
    } // setSecBoardId

    /**
     * Check if secBoardId has been set.
     *
     * @return true if secBoardId exists.
     */
    public boolean hasSecBoardId() {
        return secBoardId != null;
    }

    /**
     * Get the theoreticalPrice field.
     *
     * @return theoreticalPrice field
     */
    public AmpPrice getTheoreticalPrice() {
        return theoreticalPrice;
    } // getTheoreticalPrice

    /**
     * Set the theoreticalPrice field.
     *
     * @param theoreticalPrice
     */
    public void setTheoreticalPrice(AmpPrice theoreticalPrice) {
        this.theoreticalPrice = theoreticalPrice;
    } // setTheoreticalPrice

    /**
     * Check if theoreticalPrice has been set.
     *
     * @return true if theoreticalPrice exists.
     */
    public boolean hasTheoreticalPrice() {
        return theoreticalPrice != null;
    }

    /**
     * Get the inheritedState field.
     *
     * @return inheritedState field
     */
    public AmpTradingStateId getInheritedState() {
        return inheritedState;
    } // getInheritedState

    /**
     * Set the inheritedState field.
     *
     * @param inheritedState
     */
    public void setInheritedState(AmpTradingStateId inheritedState) {
        this.inheritedState = inheritedState;
    } // setInheritedState

    /**
     * Wraps the raw bytes in a new AmpTradingStateId, so hasInheritedState returns true
     * afterwards.
     */
    public void setInheritedState(byte[] data) {
        this.inheritedState = new AmpTradingStateId(data);
    }

    /**
     * Check if inheritedState has been set.
     *
     * @return true if inheritedState exists.
     */
    public boolean hasInheritedState() {
        return inheritedState != null;
    }

    /**
     * Get the sessionName field.
     *
     * @return sessionName field
     */
    public AmpSessionName getSessionName() {
        return sessionName;
    } // getSessionName

    /**
     * Set the sessionName field.
     *
     * @param sessionName
     */
    public void setSessionName(AmpSessionName sessionName) {
        this.sessionName = sessionName;
    } // setSessionName

    /**
     * Wraps the raw bytes in a new AmpSessionName, so hasSessionName returns true afterwards.
     */
    public void setSessionName(byte[] data) {
        this.sessionName = new AmpSessionName(data);
    }

    /**
     * Check if sessionName has been set.
     *
     * @return true if sessionName exists.
     */
    public boolean hasSessionName() {
        return sessionName != null;
    }

    /**
     * Get the updateTime field.
     *
     * @return updateTime field
     */
    public AmpShortInterval getUpdateTime() {
        return updateTime;
    } // getUpdateTime

    /**
     * Set the updateTime field.
     *
     * @param updateTime
     */
    public void setUpdateTime(AmpShortInterval updateTime) {
        this.updateTime = updateTime;
    } // setUpdateTime

    /**
     * Wraps the long in a new AmpShortInterval, so hasUpdateTime returns true afterwards.
     */
    public void setUpdateTime(long data) {
        this.updateTime = new AmpShortInterval(data);
    }

    /**
     * Check if updateTime has been set.
     *
     * @return true if updateTime exists.
     */
    public boolean hasUpdateTime() {
        return updateTime != null;
    }

    /**
     * When _explicit is true, the outer SEQUENCE tag is matched here and its length bounds the
     * body; otherwise the caller's _tlen bounds it.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _tlen)
            throws Asn1Exception, IOException {
        int _tlen2 = 0;
        if (_explicit) {
            _tlen2 = matchTag(_b, Asn1Tag.SEQUENCE);
        } else {
            _tlen2 = _tlen;
        } // if
        init();

        // The context is bounded by the sequence length, so that expired() can tell whether any
        // body content is left after the five fields.
        Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, _tlen2);
        IntHolder _lenHolder = new IntHolder();

        // Each field is tried once, in ascending tag order; a tag that does not match leaves the
        // field null and moves on to the next test.
        if (_c.matchElemTag((short) 0x0080, (short) 0x0020, 1, _lenHolder, true)) {
            secBoardId = new AmpSecBoardId();
            secBoardId.decode(_b, false, _lenHolder.value);
            // When the element header reports the length -9999, an end-of-contents tag follows the
            // element and is matched here before the next field is read.
            if (_lenHolder.value == -9999) {
                matchTag(_b, Asn1Tag.EOC);
            }
        } // if

        if (_c.matchElemTag((short) 0x0080, (short) 0x0020, 2, _lenHolder, true)) {
            theoreticalPrice = new AmpPrice();
            theoreticalPrice.decode(_b, false, _lenHolder.value);
            if (_lenHolder.value == -9999) {
                matchTag(_b, Asn1Tag.EOC);
            }
        } // if

        // Primitive tag [3]; after decoding, a length outside 0 to 1 throws Asn1ConsVioException,
        // so a two-byte state is rejected.
        if (_c.matchElemTag((short) 0x0080, (short) 0x0000, 3, _lenHolder, true)) {
            inheritedState = new AmpTradingStateId();
            inheritedState.decode(_b, false, _lenHolder.value);
            if (!(inheritedState.getLength() >= 0)
                    || !(inheritedState.getLength() <= 1)) {
                throw new Asn1ConsVioException(
                        "inheritedState.getLength()",
                        inheritedState.getLength());
            }
        } // if

        // Same check for tag [4], with bounds 0 to 30; a session name of 31 bytes throws
        // Asn1ConsVioException.
        if (_c.matchElemTag((short) 0x0080, (short) 0x0000, 4, _lenHolder, true)) {
            sessionName = new AmpSessionName();
            sessionName.decode(_b, false, _lenHolder.value);
            if (!(sessionName.getLength() >= 0)
                    || !(sessionName.getLength() <= 30)) {
                throw new Asn1ConsVioException(
                        "sessionName.getLength()",
                        sessionName.getLength());
            }
        } // if

        // Tag [5] is decoded without any length check.
        if (_c.matchElemTag((short) 0x0080, (short) 0x0000, 5, _lenHolder, true)) {
            updateTime = new AmpShortInterval();
            updateTime.decode(_b, false, _lenHolder.value);
        } // if

        // Leftover content whose next tag is one of the five field tags means a field arrived out
        // of order. For input [3] then [1], tags [1] and [2] fail to match, [3] is read, [4] and
        // [5] fail, and the peeked [1] throws Asn1SeqOrderException. Any other tag passes this
        // check and is left unread.
        if (!_c.expired()) {
            Asn1Tag _chosen = _b.peekTag();

            if (_chosen.equals((short) 0x0080, (short) 0x0020, 1)
                    || _chosen.equals((short) 0x0080, (short) 0x0020, 2)
                    || _chosen.equals((short) 0x0080, (short) 0x0000, 3)
                    || _chosen.equals((short) 0x0080, (short) 0x0000, 4)
                    || _chosen.equals((short) 0x0080, (short) 0x0000, 5)) {
                throw new Asn1SeqOrderException();

            } // if
        } // if

        // An explicitly tagged sequence whose length came back as -9999 ends with its own
        // end-of-contents tag, which is matched last.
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
        // Fields are emitted from tag [5] down to [1], and each tag and length is written after
        // its contents because the header needs the content length. The return value is the sum of
        // every header and content length.
        int _tlen = 0;

        if (updateTime != null) {
            int _tlen2 = 0;
            _tlen2 = updateTime.encode(_b, false);
            // Example: a 3-byte updateTime gets a 2-byte header, one byte for tag [5] and one for
            // length 3, so _tlen2 becomes 5.
            _tlen2 += _b.encodeTagAndLength((short) 0x0080, (short) 0x0000, 5, _tlen2);
            _tlen += _tlen2;

        } // if

        if (sessionName != null) {
            int _tlen2 = 0;
            _tlen2 = sessionName.encode(_b, false);
            _tlen2 += _b.encodeTagAndLength((short) 0x0080, (short) 0x0000, 4, _tlen2);
            _tlen += _tlen2;

        } // if

        if (inheritedState != null) {
            int _tlen2 = 0;
            _tlen2 = inheritedState.encode(_b, false);
            _tlen2 += _b.encodeTagAndLength((short) 0x0080, (short) 0x0000, 3, _tlen2);
            _tlen += _tlen2;

        } // if

        if (theoreticalPrice != null) {
            int _tlen2 = 0;
            _tlen2 = theoreticalPrice.encode(_b, false);
            _tlen2 += _b.encodeTagAndLength((short) 0x0080, (short) 0x0020, 2, _tlen2);
            _tlen += _tlen2;

        } // if

        if (secBoardId != null) {
            int _tlen2 = 0;
            _tlen2 = secBoardId.encode(_b, false);
            _tlen2 += _b.encodeTagAndLength((short) 0x0080, (short) 0x0020, 1, _tlen2);
            _tlen += _tlen2;

        } // if

        // With _explicit, a universal SEQUENCE tag and the total length wrap the whole body;
        // without it, only the field encodings are counted.
        if (_explicit) {
            _tlen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _tlen);
        } // if
        return _tlen;
    } // encode


    /**
     * Prints varName and an opening brace at level, then each present field one level deeper in
     * tag order, then a closing brace.
     */
    public void print(PrintStream _ps, String varName, int level) {
        indent(_ps, level);
        _ps.println(varName + " {");
        if (secBoardId != null) {
            secBoardId.print(_ps, "secBoardId", level + 1);
        } // if
        if (theoreticalPrice != null) {
            theoreticalPrice.print(_ps, "theoreticalPrice", level + 1);
        } // if
        if (inheritedState != null) {
            inheritedState.print(_ps, "inheritedState", level + 1);
        } // if
        if (sessionName != null) {
            sessionName.print(_ps, "sessionName", level + 1);
        } // if
        if (updateTime != null) {
            updateTime.print(_ps, "updateTime", level + 1);
        } // if
        indent(_ps, level);
        _ps.println("}");
    } // print
} // AmpSurveillanceSecBoardRep_v1
