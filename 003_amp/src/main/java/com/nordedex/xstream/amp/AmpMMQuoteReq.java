/*
 * Holds one optional secBoardId and converts it to and from BER as a SEQUENCE whose single member
 * carries the context-specific constructed tag [1]. decode first clears the object with init, then
 * reads the member if it is present and rejects a repeated [1]. encode builds the output from the
 * end toward the front and returns the byte count, and print writes an indented text dump. A null
 * secBoardId means the member is absent, so encode emits an empty sequence and print shows only
 * the braces.
 */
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

public class AmpMMQuoteReq extends Asn1Type {
       protected AmpSecBoardId secBoardId;

       public AmpMMQuoteReq() {
       }

       public AmpMMQuoteReq(AmpSecBoardId secBoardId) {
             this.secBoardId = secBoardId;
          }

       public void init() {
             secBoardId = null;

       }

       public AmpSecBoardId getSecBoardId() {
             return secBoardId;
          }

       public void setSecBoardId(AmpSecBoardId secBoardId) {
             this.secBoardId = secBoardId;
          }

       public boolean hasSecBoardId() {
             return (secBoardId != null);
          }

       public void decode(Asn1BerDecodeBuffer decoder, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
             // Implicit decoding takes the length from the caller
             int decodedLength = explicit ? matchTag(decoder, Asn1Tag.SEQUENCE) : implicitLen;

             // Clears the field first, so a reused object keeps nothing from an earlier decode
             // when [1] is missing.
             init();

             Asn1BerDecodeContext context = new Asn1BerDecodeContext(decoder, decodedLength);
             IntHolder reqLen = new IntHolder();

             // Class 0x80 is context-specific and 0x20 marks a constructed element, so this
             // matches [1] within the sequence's length and stores its content length in reqLen.
             if (context.matchElemTag((short)0x80, (short)0x20, 0x01, reqLen, true)) {
                secBoardId = new AmpSecBoardId();
                secBoardId.decode(decoder, false, reqLen.value);
                // A length of -9999 means the member is closed by an EOC tag, which must be
                // consumed here or the next read would land on it.
                if (reqLen.value == -9999) {
                   matchTag(decoder, Asn1Tag.EOC); // Consume EOC
                }
             }

             // Meeting another [1] while content remains means the member repeats, which breaks
             // the sequence order.
             if (!(context.expired()) && (decoder.peekTag().equals((short)0x80, (short)0x20, 0x01))) {
                  throw new Asn1SeqOrderException();
             }

             if (explicit && (decodedLength == -9999)) {
                matchTag(decoder, Asn1Tag.EOC); // Consume EOC
             }
          }

       public int encode(Asn1BerEncodeBuffer encoder, boolean explicit) throws Asn1Exception {
             int size = 0;

             if (secBoardId != null) {
                int subSize = 0;

                // The content is encoded before its own tag and length because the buffer is
                // filled back to front; subSize becomes the length written in that header.
                subSize = secBoardId.encode(encoder, false);
                size += subSize;
                size += encoder.encodeTagAndLength((short)0x80, (short)0x20, 0x01, subSize);
             }

             if (explicit) {
                // The SEQUENCE header wraps the full size so far, so the returned count includes
                // every header written.
                size += encoder.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
             }

             return (size);
          }

       public void print(PrintStream stream, String identifierStr, int level) {
             indent(stream, level);
             stream.println(identifierStr + " {");

             if (secBoardId != null) {
                secBoardId.print(stream, "secBoardId", level + 1);
             }

             indent(stream, level);
             stream.println("}");

          }
    }
