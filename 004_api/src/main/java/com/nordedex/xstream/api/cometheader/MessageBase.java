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

/**
 * SEQUENCE of a header, which must carry one of the constructed context tags [1] to [20], followed
 * by a required body OCTET STRING.
 */
public class MessageBase
    extends Asn1Type
{
    public MessageHeader header;
    public MessageBody body;

    public MessageBase()
    {
        // All fields are already initialized to null by default
    }

    //
    // Initialising constructor
    //
    public MessageBase(
        MessageHeader header,
        MessageBody body)
    {
        this.header = header;
        this.body = body;
    }

    //
    // Initialising constructor
    //
    public MessageBase(
        MessageHeader header,
        byte[] body)
    {
        this.header = header;
        this.body = new MessageBody(body);
    }

    /**
     * Explicitly initialises all fields in this type to null.
     */
    public void init()
    {
        header = null;
        body = null;
    }

    /**
     * Standard decode method for a SEQUENCE type.
     */
    public void decode(Asn1BerDecodeBuffer _aBuf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException
    {
        int elemLen;
        //   case   tagClass      tagForm       tagId
        //     0    context       constructor   1..20  // header alternatives
        //     1    universal     primitive     4      // OCTET_STRING

        // Enter constructed data.
        if (explicit) {
            elemLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
        }
        else elemLen = implicitLen;

        // Initialise all fields to null before decoding
        init();

        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_aBuf, elemLen);
        IntHolder ltag = new IntHolder();

        // An empty sequence is rejected before peeking, since there would be no tag to read.
        if (_context.expired()) throw new Asn1MissingRequiredException(_aBuf);
        // The tag is only peeked, not consumed, so it is left in the buffer for header.decode.
        Asn1Tag _tag = _aBuf.peekTag();
        // Any first tag outside [1] to [20], including a body placed first, raises a
        // missing-required error.
        if (_tag.equals((short)128, (short)32, 1) ||
            _tag.equals((short)128, (short)32, 2) ||
            _tag.equals((short)128, (short)32, 3) ||
            _tag.equals((short)128, (short)32, 4) ||
            _tag.equals((short)128, (short)32, 5) ||
            _tag.equals((short)128, (short)32, 6) ||
            _tag.equals((short)128, (short)32, 7) ||
            _tag.equals((short)128, (short)32, 8) ||
            _tag.equals((short)128, (short)32, 9) ||
            _tag.equals((short)128, (short)32, 10) ||
            _tag.equals((short)128, (short)32, 11) ||
            _tag.equals((short)128, (short)32, 12) ||
            _tag.equals((short)128, (short)32, 13) ||
            _tag.equals((short)128, (short)32, 14) ||
            _tag.equals((short)128, (short)32, 15) ||
            _tag.equals((short)128, (short)32, 16) ||
            _tag.equals((short)128, (short)32, 17) ||
            _tag.equals((short)128, (short)32, 18) ||
            _tag.equals((short)128, (short)32, 19) ||
            _tag.equals((short)128, (short)32, 20)) {

            header = new MessageHeader();
        }
        else throw new Asn1MissingRequiredException(_aBuf);
        header.decode(_aBuf, true, ltag.value);

        // The body must directly follow the header.
        if (_context.matchElemTag((short)0, (short)0, 4, ltag, false)) body = new MessageBody();
        else throw new Asn1MissingRequiredException(_aBuf);
        body.decode(_aBuf, true, ltag.value);

        // A second OCTET STRING after the body is treated as an ordering error.
        if (!_context.expired()) {
            _tag = _aBuf.peekTag();
            if (_tag.equals((short)0, (short)0, 4)) {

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
        //     0    context       constructor   1..20  // header alternatives
        //     1    universal     primitive     4      // OCTET_STRING

        int totalLen = 0;

        // The body is encoded before the header because the buffer fills from the back, so the
        // header still precedes the body in the output. Both must be non-null.
        int _seqLen = 0;
        // encoding of body varType
        _seqLen += body.encode(_aBuf, true);
        // encoding of header varType
        _seqLen += header.encode(_aBuf, true);
        totalLen += _seqLen;

        if (explicit) {
            // Encode the tag and length for this constructed type.
            totalLen += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _seqLen);
        }

        return totalLen;
    }

    /**
     * Standard print method for a SEQUENCE type.
     */
    public void print(PrintStream _aOut, String _aTagName, int _aIndentLevel)
    {
        indent(_aOut, _aIndentLevel);
        _aOut.println(_aTagName + " {");

        // Null members are skipped, so a partly built message can be printed.
        if (header != null)
            header.print(_aOut, "header", _aIndentLevel + 1);
        if (body != null)
            body.print(_aOut, "body", _aIndentLevel + 1);

        indent(_aOut, _aIndentLevel); _aOut.println("}");
    }

}
