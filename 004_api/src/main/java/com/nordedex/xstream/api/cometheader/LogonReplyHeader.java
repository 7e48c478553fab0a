/*
 * Holds a BER-encoded ASN.1 SEQUENCE of a session id, two BOOLEAN flags, a message OCTET STRING
 * and an optional context-tagged [1] ControlInfo, and converts it to and from bytes. The
 * constructors or decode fill the public fields, and encode and print read them. decode first
 * clears every field with init, then reads the elements strictly in declaration order, so a field
 * is found by its position as well as by its tag. encode writes the same fields in the opposite
 * order and adds the SEQUENCE tag last, once the content length is known.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Boolean;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class LogonReplyHeader
    extends Asn1Type
{
    /**
     * Required first element, a universal OCTET STRING; decode throws Asn1MissingRequiredException
     * when it is absent.
     */
    public SessionId session_id;
    /**
     * success and password_change_required both carry universal tag 1, so decode tells them apart
     * only by order: the first BOOLEAN read is always success.
     */
    public Asn1Boolean success;
    public Asn1Boolean password_change_required;
    public Asn1OctetString message;
    /**
     * The only optional field; null means absent, so encode leaves out the [1] element and print
     * skips it.
     */
    public ControlInfo control_info;

    /**
     * Leaves every field null; this is the usual starting point for decode, which fills them in.
     */
    public LogonReplyHeader()
    {
        // All fields are already initialized to null by default
    }

    //
    // Initialising constructor
    //
    public LogonReplyHeader(
        SessionId session_id,
        Asn1Boolean success,
        Asn1Boolean password_change_required,
        Asn1OctetString message,
        ControlInfo control_info)
    {
        this.session_id = session_id;
        this.success = success;
        this.password_change_required = password_change_required;
        this.message = message;
        this.control_info = control_info;
    }

    /**
     * Leaves control_info null, so an instance built here encodes without the [1] element.
     */
    public LogonReplyHeader(
        SessionId session_id,
        Asn1Boolean success,
        Asn1Boolean password_change_required,
        Asn1OctetString message)
    {
        this.session_id = session_id;
        this.success = success;
        this.password_change_required = password_change_required;
        this.message = message;
    }

    //
    // Initialising constructor
    //
    public LogonReplyHeader(
        byte[] session_id,
        boolean success,
        boolean password_change_required,
        byte[] message,
        ControlInfo control_info)
    {
        // Wraps each raw value in its runtime type, while control_info is stored as passed, so
        // null still means it is omitted.
        this.session_id = new SessionId(session_id);
        this.success = new Asn1Boolean(success);
        this.password_change_required = new Asn1Boolean(password_change_required);
        this.message = new Asn1OctetString(message);
        this.control_info = control_info;
    }

    //
    // Initialising constructor
    //
    public LogonReplyHeader(
        byte[] session_id,
        boolean success,
        boolean password_change_required,
        byte[] message)
    {
        this.session_id = new SessionId(session_id);
        this.success = new Asn1Boolean(success);
        this.password_change_required = new Asn1Boolean(password_change_required);
        this.message = new Asn1OctetString(message);
    }

    /**
     * Explicitly initialises all fields in this type to null.
     */
    public void init()
    {
        // decode calls this first, so a ControlInfo left from an earlier decode on the same object
        // cannot survive into a reply that lacks one.
        session_id = null;
        success = null;
        password_change_required = null;
        message = null;
        control_info = null;
    }

    /**
     * Standard decode method for a SEQUENCE type.
     */
    public void decode(Asn1BerDecodeBuffer _aBuf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        int elemLen;
        //   case   tagClass      tagForm       tagId
        //     0    universal     primitive     4   // OCTET_STRING
        //     1    universal     primitive     1   // BOOLEAN
        //     2    universal     primitive     1   // BOOLEAN
        //     3    universal     primitive     4   // OCTET_STRING
        //     4    context       constructor   1   // [1] control_info

        // Enter constructed data.
        if (explicit) {
            // With explicit set, the universal SEQUENCE tag is read here and its length is used;
            // otherwise the caller has already consumed the tag and passes the length as
            // implicitLen.
            elemLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
        }
        else elemLen = implicitLen;

        // Initialise all fields to null before decoding
        init();

        // Bounds the element search to elemLen bytes, so matchElemTag and expired stop at the end
        // of this sequence.
        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_aBuf, elemLen);
        // Receives the length of each matched element; for the [1] wrapper it is checked below
        // against -9999.
        IntHolder ltag = new IntHolder();

        // The order of these checks is the wire order; swapping them would make decode reject
        // every valid encoding.
        if (_context.matchElemTag((short)0, (short)0, 4, ltag, false)) session_id = new SessionId();
        else throw new Asn1MissingRequiredException(_aBuf);
        session_id.decode(_aBuf, true, ltag.value);

        if (_context.matchElemTag((short)0, (short)0, 1, ltag, false)) success = new Asn1Boolean();
        else throw new Asn1MissingRequiredException(_aBuf);
        success.decode(_aBuf, true, ltag.value);

        // The second BOOLEAN; if only one BOOLEAN is present, the OCTET STRING message fails this
        // match and decode throws.
        if (_context.matchElemTag((short)0, (short)0, 1, ltag, false)) password_change_required = new Asn1Boolean();
        else throw new Asn1MissingRequiredException(_aBuf);
        password_change_required.decode(_aBuf, true, ltag.value);

        if (_context.matchElemTag((short)0, (short)0, 4, ltag, false)) message = new Asn1OctetString();
        else throw new Asn1MissingRequiredException(_aBuf);
        message.decode(_aBuf, true, ltag.value);

        // Search for the optional fields.
        if (_context.matchElemTag((short)128, (short)32, 1, ltag, true)) control_info = new ControlInfo();
        // control_info is still null from init unless the [1] tag matched, so this block runs only
        // when the wrapper is present.
        if (control_info != null) {
            // The inner ControlInfo reads its own tag inside the [1] wrapper; for an
            // indefinite-length wrapper its end-of-contents marker is consumed right after.
            control_info.decode(_aBuf, true, ltag.value);

            // Skip past fill bits for indefinite length data value.
            if (ltag.value == -9999) matchTag (_aBuf, Asn1Tag.EOC);
        }

        // Data left after the last known field is rejected only if it carries one of this
        // sequence's tags; for example, a second OCTET STRING after message raises
        // Asn1SeqOrderException.
        if (!_context.expired()) {
            Asn1Tag _tag = _aBuf.peekTag();
            if (_tag.equals((short)0, (short)0, 4) ||
                _tag.equals((short)0, (short)0, 1) ||
                _tag.equals((short)128, (short)32, 1)) {

                throw new Asn1SeqOrderException();
            }
        }
        // Skip past fill bits for indefinite length data value.
        if (explicit && elemLen == -9999) matchTag(_aBuf, Asn1Tag.EOC);
    }

    /**
     * Standard encode method for a SEQUENCE type.
     */
    public int encode(Asn1BerEncodeBuffer _aBuf, boolean explicit)
        throws Asn1Exception
    {
        //   case   tagClass      tagForm       tagId
        //     0    universal     primitive     4   // OCTET_STRING
        //     1    universal     primitive     1   // BOOLEAN
        //     2    universal     primitive     1   // BOOLEAN
        //     3    universal     primitive     4   // OCTET_STRING
        //     4    context       constructor   1   // [1] control_info

        int totalLen = 0;

        // Counts content bytes only; message, password_change_required, success and session_id are
        // encoded without a null check, so all four must be set before encode.
        int _seqLen = 0;
        if (control_info != null) {
            // The inner value is written with its own tag first, and its length _tlen is then used
            // for the [1] constructed wrapper; both counts go into _seqLen.
            int _tlen = control_info.encode(_aBuf, true);
            _seqLen += _tlen;
            _seqLen += _aBuf.encodeTagAndLength((short)128, (short)32, 1, _tlen);
        }
        // encoding of message varType
        _seqLen += message.encode(_aBuf, true);
        // encoding of password_change_required varType
        _seqLen += password_change_required.encode(_aBuf, true);
        // encoding of success varType
        _seqLen += success.encode(_aBuf, true);
        // encoding of session_id varType
        _seqLen += session_id.encode(_aBuf, true);
        totalLen += _seqLen;

        // With explicit false only the content is written, which matches decode's implicitLen path
        // where the caller handles the SEQUENCE tag.
        if (explicit) {
            // Encode the tag and length for this constructed type.
            totalLen += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqLen);
        }

        // Byte count written by this call, including the SEQUENCE header when explicit is set.
        return totalLen;
    }

    /**
     * Standard print method for a SEQUENCE type.
     */
    public void print(PrintStream _aOut, String _aTagName, int _aIndentLevel)
    {
        // Prints the opening line at the given indent and each set field one level deeper.
        indent(_aOut, _aIndentLevel);
        _aOut.println(_aTagName + " {");

        // Null fields are skipped, so a partly built or partly decoded header still prints without
        // failing.
        if (session_id != null)
            session_id.print(_aOut, "session_id", _aIndentLevel + 1);
        if (success != null)
            success.print(_aOut, "success", _aIndentLevel + 1);
        if (password_change_required != null)
            password_change_required.print(_aOut, "password_change_required", _aIndentLevel + 1);
        if (message != null)
            message.print(_aOut, "message", _aIndentLevel + 1);
        if (control_info != null)
            control_info.print(_aOut, "control_info", _aIndentLevel + 1);

        // Closing brace at the same indent as the opening line.
        indent(_aOut, _aIndentLevel); _aOut.println("}");
    }

}
