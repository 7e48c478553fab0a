/*
 * Holds a BER-encoded ASN.1 SEQUENCE of two required OCTET STRING values, user and password,
 * followed by five optional fields that each sit inside a constructed context-tagged wrapper [1]
 * to [5]. The constructors or decode fill the public fields, and encode and print read them.
 * decode clears every field with init, reads the two required elements in order, then tries each
 * optional tag once in ascending order. encode writes [5] down to [1], then password and user, and
 * adds the SEQUENCE header last, once the content length is known.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class LogonRequestHeader
    extends Asn1Type
{
    /**
     * Required; user and password share the universal OCTET STRING tag, so decode tells them apart
     * only by position: the first is always user.
     */
    public UserId user;
    public Password password;
    /**
     * session_id through language_id are optional: null means absent, so encode omits the wrapper
     * and print skips the line.
     */
    public SessionId session_id;
    public ClientVersion client_version;
    public ConnectDetails connect_details;
    public ClientDescription description;
    public LanguageId language_id;

    /**
     * Leaves every field null; this is the usual starting point for decode.
     */
    public LogonRequestHeader()
    {
        // All fields are already initialized to null by default
    }

    //
    // Initialising constructor
    //
    public LogonRequestHeader(
        UserId user,
        Password password,
        SessionId session_id,
        ClientVersion client_version,
        ConnectDetails connect_details,
        ClientDescription description,
        LanguageId language_id)
    {
        this.user = user;
        this.password = password;
        this.session_id = session_id;
        this.client_version = client_version;
        this.connect_details = connect_details;
        this.description = description;
        this.language_id = language_id;
    }

    /**
     * Sets only the two required fields; the five optional fields stay null and are left out of
     * the encoding.
     */
    public LogonRequestHeader(
        UserId user,
        Password password)
    {
        this.user = user;
        this.password = password;
    }

    //
    // Initialising constructor
    //
    public LogonRequestHeader(
        byte[] user,
        byte[] password,
        byte[] session_id,
        ClientVersion client_version,
        ConnectDetails connect_details,
        byte[] description,
        byte[] language_id)
    {
        // session_id, description and language_id are always non-null after this constructor, so
        // encode includes all three unless the fields are later set to null; client_version and
        // connect_details are stored as passed.
        this.user = new UserId(user);
        this.password = new Password(password);
        this.session_id = new SessionId(session_id);
        this.client_version = client_version;
        this.connect_details = connect_details;
        this.description = new ClientDescription(description);
        this.language_id = new LanguageId(language_id);
    }

    //
    // Initialising constructor
    //
    public LogonRequestHeader(
        byte[] user,
        byte[] password)
    {
        // Same as the typed two-field constructor, but the raw arrays are wrapped first.
        this.user = new UserId(user);
        this.password = new Password(password);
    }

    /**
     * Explicitly initialises all fields in this type to null.
     */
    public void init()
    {
        // decode calls this first so optional values from an earlier decode on the same object
        // cannot survive into a request that lacks them.
        user = null;
        password = null;
        session_id = null;
        client_version = null;
        connect_details = null;
        description = null;
        language_id = null;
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
        //     1    universal     primitive     4   // OCTET_STRING
        //     2    context       constructor   1   // [1] session_id
        //     3    context       constructor   2   // [2] client_version
        //     4    context       constructor   3   // [3] connect_details
        //     5    context       constructor   4   // [4] description
        //     6    context       constructor   5   // [5] language_id

        // Enter constructed data.
        if (explicit) {
            // With explicit set, the SEQUENCE tag is read here; otherwise the caller has already
            // consumed it and passes the length as implicitLen.
            elemLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
        }
        else elemLen = implicitLen;

        // Initialise all fields to null before decoding
        init();

        // Bounds the element search to elemLen bytes so the optional matches and expired stop at
        // the end of this sequence.
        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_aBuf, elemLen);
        // Receives each matched element's length; for a wrapper, -9999 marks indefinite length.
        IntHolder ltag = new IntHolder();

        // A missing user throws Asn1MissingRequiredException with every field still null from
        // init.
        if (_context.matchElemTag((short)0, (short)0, 4, ltag, false)) user = new UserId();
        else throw new Asn1MissingRequiredException(_aBuf);
        user.decode(_aBuf, true, ltag.value);

        // The second OCTET STRING becomes password; a request with only one fails here.
        if (_context.matchElemTag((short)0, (short)0, 4, ltag, false)) password = new Password();
        else throw new Asn1MissingRequiredException(_aBuf);
        password.decode(_aBuf, true, ltag.value);

        // Search for the optional fields.
        if (_context.matchElemTag((short)128, (short)32, 1, ltag, true)) session_id = new SessionId();
        // Runs only when the [1] tag matched, because session_id is null from init otherwise.
        if (session_id != null) {
            // The inner value reads its own tag inside the wrapper; an indefinite-length wrapper
            // then has its end-of-contents marker consumed.
            session_id.decode(_aBuf, true, ltag.value);

            // Skip past fill bits for indefinite length data value.
            if (ltag.value == -9999) matchTag (_aBuf, Asn1Tag.EOC);
        }

        // Each optional tag is tried exactly once, after the previous one, so a gap is allowed:
        // [1] absent and [2] present still decodes client_version.
        if (_context.matchElemTag((short)128, (short)32, 2, ltag, true)) client_version = new ClientVersion();
        if (client_version != null) {
            client_version.decode(_aBuf, true, ltag.value);

            // Skip past fill bits for indefinite length data value.
            if (ltag.value == -9999) matchTag (_aBuf, Asn1Tag.EOC);
        }

        // Same wrapper pattern as above with tag [3].
        if (_context.matchElemTag((short)128, (short)32, 3, ltag, true)) connect_details = new ConnectDetails();
        if (connect_details != null) {
            connect_details.decode(_aBuf, true, ltag.value);

            // Skip past fill bits for indefinite length data value.
            if (ltag.value == -9999) matchTag (_aBuf, Asn1Tag.EOC);
        }

        // Same wrapper pattern with tag [4].
        if (_context.matchElemTag((short)128, (short)32, 4, ltag, true)) description = new ClientDescription();
        if (description != null) {
            description.decode(_aBuf, true, ltag.value);

            // Skip past fill bits for indefinite length data value.
            if (ltag.value == -9999) matchTag (_aBuf, Asn1Tag.EOC);
        }

        // Same wrapper pattern with tag [5], the last field this sequence reads.
        if (_context.matchElemTag((short)128, (short)32, 5, ltag, true)) language_id = new LanguageId();
        if (language_id != null) {
            language_id.decode(_aBuf, true, ltag.value);

            // Skip past fill bits for indefinite length data value.
            if (ltag.value == -9999) matchTag (_aBuf, Asn1Tag.EOC);
        }

        // Leftover data carrying one of this sequence's tags means out-of-order or repeated
        // fields; for example [3] followed by [2] matches [3], finds no [4] or [5], then sees [2]
        // here and raises Asn1SeqOrderException.
        if (!_context.expired()) {
            Asn1Tag _tag = _aBuf.peekTag();
            if (_tag.equals((short)0, (short)0, 4) ||
                _tag.equals((short)128, (short)32, 1) ||
                _tag.equals((short)128, (short)32, 2) ||
                _tag.equals((short)128, (short)32, 3) ||
                _tag.equals((short)128, (short)32, 4) ||
                _tag.equals((short)128, (short)32, 5)) {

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
        //     1    universal     primitive     4   // OCTET_STRING
        //     2    context       constructor   1   // [1] session_id
        //     3    context       constructor   2   // [2] client_version
        //     4    context       constructor   3   // [3] connect_details
        //     5    context       constructor   4   // [4] description
        //     6    context       constructor   5   // [5] language_id

        int totalLen = 0;

        // Counts content bytes only; user and password are encoded without a null check, so both
        // must be set before encode.
        int _seqLen = 0;
        // Optional fields go in descending tag order, the reverse of decode's reading order; a new
        // field must keep this mirror order.
        if (language_id != null) {
            // The inner value is written with its own tag, and its length _tlen is then used to
            // write the [5] constructed wrapper; both counts add to _seqLen.
            int _tlen = language_id.encode(_aBuf, true);
            _seqLen += _tlen;
            _seqLen += _aBuf.encodeTagAndLength((short)128, (short)32, 5, _tlen);
        }
        if (description != null) {
            int _tlen = description.encode(_aBuf, true);
            _seqLen += _tlen;
            _seqLen += _aBuf.encodeTagAndLength((short)128, (short)32, 4, _tlen);
        }
        if (connect_details != null) {
            int _tlen = connect_details.encode(_aBuf, true);
            _seqLen += _tlen;
            _seqLen += _aBuf.encodeTagAndLength((short)128, (short)32, 3, _tlen);
        }
        if (client_version != null) {
            int _tlen = client_version.encode(_aBuf, true);
            _seqLen += _tlen;
            _seqLen += _aBuf.encodeTagAndLength((short)128, (short)32, 2, _tlen);
        }
        // Last optional field written, directly before the two required OCTET STRING values.
        if (session_id != null) {
            int _tlen = session_id.encode(_aBuf, true);
            _seqLen += _tlen;
            _seqLen += _aBuf.encodeTagAndLength((short)128, (short)32, 1, _tlen);
        }
        // encoding of password varType
        _seqLen += password.encode(_aBuf, true);
        // encoding of user varType
        _seqLen += user.encode(_aBuf, true);
        // With all seven set, the total is the five wrapped values plus both required strings.
        totalLen += _seqLen;

        // With explicit false only the content is written, matching decode's implicitLen path.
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

        // Null fields are skipped, so a partly filled header still prints without failing.
        if (user != null)
            user.print(_aOut, "user", _aIndentLevel + 1);
        if (password != null)
            password.print(_aOut, "password", _aIndentLevel + 1);
        if (session_id != null)
            session_id.print(_aOut, "session_id", _aIndentLevel + 1);
        if (client_version != null)
            client_version.print(_aOut, "client_version", _aIndentLevel + 1);
        if (connect_details != null)
            connect_details.print(_aOut, "connect_details", _aIndentLevel + 1);
        if (description != null)
            description.print(_aOut, "description", _aIndentLevel + 1);
        if (language_id != null)
            language_id.print(_aOut, "language_id", _aIndentLevel + 1);

        // Closing brace at the same indent as the opening line.
        indent(_aOut, _aIndentLevel); _aOut.println("}");
    }

}
