/*
 * Maps a BER SEQUENCE holding one required member, an AmpInstrBoardId nested as its own SEQUENCE,
 * to and from Java. decode clears the member, requires it as the first element and rejects a
 * repeat of it, while encode writes the member and then the outer header.
 */
package com.nordedex.xstream.amp;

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

public class AmpInstrBoardRep extends Asn1Type {
    /**
     * Member instrBoardId
     */
    protected AmpInstrBoardId instrBoardId;

    public AmpInstrBoardRep() {
        super();

    }

    public AmpInstrBoardRep(AmpInstrBoardId instrBoardId) {
        super();

        this.instrBoardId = instrBoardId;
    }

    public void init() {
        instrBoardId = null;

    }

    public AmpInstrBoardId getInstrBoardId() {
        return instrBoardId;
    }

    public void setInstrBoardId(AmpInstrBoardId instrBoardId) {
        this.instrBoardId = instrBoardId;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
        throws Asn1Exception, IOException
   {
    int decodeLength = elemLen;
    if (explicit) {
      decodeLength = matchTag( buf, Asn1Tag.SEQUENCE);
    }
    this.init();
    {
      Asn1BerDecodeContext seqContext =
          new Asn1BerDecodeContext(buf, decodeLength);
      IntHolder lenH = new IntHolder();


      // Class 0 with constructed form 32 and number 16 is the universal SEQUENCE tag, which is how
      // the nested AmpInstrBoardId appears; any other first element throws
      // Asn1MissingRequiredException.
      if (seqContext.matchElemTag((short)0, (short)32, 16, lenH, false)) {
        instrBoardId = new AmpInstrBoardId();
        instrBoardId.decode(buf, true, lenH.value);

        // A second SEQUENCE after the first is out of order and throws; remaining elements with
        // other tags pass unchecked.
        if (!seqContext.expired()
            && buf.peekTag().equals((short)0, (short)32, 16)) {
          throw new Asn1SeqOrderException();
        }
      } else {
          throw new Asn1MissingRequiredException(buf);
      }

    }
    // -9999 marks an indefinite length
    if (explicit && decodeLength == -9999) {
      matchTag(buf, Asn1Tag.EOC);
    }
  }


    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
 {
    int codeSize = 0;

    // instrBoardId must be set before encoding, or this throws NullPointerException; its encoded
    // size, including its own SEQUENCE header, becomes part of the outer length.
    codeSize += instrBoardId.encode(buffer, true);

    if (explicit) {
      codeSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, codeSize);
    }

    return codeSize;
  }


  /**
   * Prints this object as ASN.1 text.
   */
  public void print(PrintStream _ps, String _varName, int _indent)
  {
    indent(_ps,_indent);
    _ps.println (_varName + " {");

    // A null member prints as an empty pair of braces.
    if (instrBoardId != null)
      instrBoardId.print(_ps,"instrBoardId",_indent + 1);


    indent(_ps,_indent);
    _ps.println("}");
  }
}
