package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * BER SEQUENCE of a required session_id OCTET STRING, then an optional INTEGER logoff_delay and an
 * optional ConnectDetails SEQUENCE, all with universal tags and no context tags.
 */
public class LogoffRequestHeader
    extends Asn1Type
{
    public SessionId session_id;
    public Asn1Integer logoff_delay;
    public ConnectDetails connect_details;

    public LogoffRequestHeader()
    {
        // All fields are already initialized to null by default
    }

    //
    // Initialising constructor
    //
    public LogoffRequestHeader(
        SessionId session_id,
        Asn1Integer logoff_delay,
        ConnectDetails connect_details)
    {
        this.session_id = session_id;
        this.logoff_delay = logoff_delay;
        this.connect_details = connect_details;
    }

    /**
     * Leaves logoff_delay and connect_details null, so encode omits both and the message holds
     * only the session id.
     */
    public LogoffRequestHeader(
        SessionId session_id)
    {
        this.session_id = session_id;
    }

    //
    // Initialising constructor
    //
    public LogoffRequestHeader(
        byte[] session_id,
        long logoff_delay,
        ConnectDetails connect_details)
    {
        this.session_id = new SessionId(session_id);
        this.logoff_delay = new Asn1Integer(logoff_delay);
        this.connect_details = connect_details;
    }

    //
    // Initialising constructor
    //
    public LogoffRequestHeader(
        byte[] session_id)
    {
        this.session_id = new SessionId(session_id);
    }

    /**
     * Explicitly initialises all fields in this type to null.
     */
    public void init()
    {
        session_id = null;
        logoff_delay = null;
        connect_details = null;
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
        //     1    universal     primitive     2   // INTEGER
        //     2    universal     constructor   16  // SEQUENCE

        // Enter constructed data.
        if (explicit) {
            elemLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
        }
        else elemLen = implicitLen;

        // Initialise all fields to null before decoding
        init();

        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_aBuf, elemLen);
        IntHolder ltag = new IntHolder();

        // The session id must come first with a universal OCTET STRING tag; any other first
        // element raises a missing-required error.
        if (_context.matchElemTag((short)0, (short)0, 4, ltag, false)) session_id = new SessionId();
        else throw new Asn1MissingRequiredException(_aBuf);
        session_id.decode(_aBuf, true, ltag.value);

        // Search for the optional fields.
        if (_context.matchElemTag((short)0, (short)0, 2, ltag, false)) logoff_delay = new Asn1Integer();
        // Non-null only when the INTEGER tag matched, because init() cleared the field above;
        // without that reset a value from an earlier decode would be decoded again.
        if (logoff_delay != null) {
            logoff_delay.decode(_aBuf, true, ltag.value);
        }

        if (_context.matchElemTag((short)0, (short)32, 16, ltag, false)) connect_details = new ConnectDetails();
        if (connect_details != null) {
            connect_details.decode(_aBuf, true, ltag.value);
        }

        // A leftover element carrying one of this sequence's own tags means a member arrived out
        // of order or twice, which is rejected; other trailing tags are not rejected here.
        if (!_context.expired()) {
            Asn1Tag _tag = _aBuf.peekTag();
            if (_tag.equals((short)0, (short)0, 4) ||
                _tag.equals((short)0, (short)0, 2) ||
                _tag.equals((short)0, (short)32, 16)) {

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
        //     1    universal     primitive     2   // INTEGER
        //     2    universal     constructor   16  // SEQUENCE

        int totalLen = 0;

        // The BER encode buffer fills from the back, so members are written in reverse
        // (connect_details first, session_id last) to appear in declaration order.
        int _seqLen = 0;
        if (connect_details != null) {
            _seqLen += connect_details.encode(_aBuf, true);
        }
        if (logoff_delay != null) {
            _seqLen += logoff_delay.encode(_aBuf, true);
        }
        // encoding of session_id varType
        _seqLen += session_id.encode(_aBuf, true);
        totalLen += _seqLen;

        // Tag and length come after the contents because the length is only known once they are
        // written; with explicit false the caller supplies the outer tag.
        if (explicit) {
            // Encode the tag and length for this constructed type.
            totalLen += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqLen);
        }

        // Includes the SEQUENCE header bytes only when explicit is true.
        return totalLen;
    }

    /**
     * Standard print method for a SEQUENCE type.
     */
    public void print(PrintStream _aOut, String _aTagName, int _aIndentLevel)
    {
        indent(_aOut, _aIndentLevel);
        _aOut.println(_aTagName + " {");

        // Null members are skipped, so a partly built header can still be printed.
        if (session_id != null)
            session_id.print(_aOut, "session_id", _aIndentLevel + 1);
        if (logoff_delay != null)
            logoff_delay.print(_aOut, "logoff_delay", _aIndentLevel + 1);
        if (connect_details != null)
            connect_details.print(_aOut, "connect_details", _aIndentLevel + 1);

        indent(_aOut, _aIndentLevel); _aOut.println("}");
    }

}
