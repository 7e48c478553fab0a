/*
 * Holds a reply made of two optional members, a reply code under primitive tag [1] and a list
 * under constructed tag [2], and moves it to and from BER as a SEQUENCE. decode clears both
 * fields, reads them in tag order and rejects either tag that turns up after its place. encode
 * writes [2] before [1] because the output is built from the end toward the front. print dumps the
 * present members in declared order. A null field means the member is absent, and every method
 * skips it.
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

public class AmpMMReply extends Asn1Type {
       protected AmpTEMsgReplyCode mmTEMsgReplyCode;
       protected AmpMMSecBoardTEMsgReplyCodeList secBoardTEMsgReplyCodeList;

       public AmpMMReply() {
       }

       public AmpMMReply(AmpTEMsgReplyCode mmTEMsgReplyCode, AmpMMSecBoardTEMsgReplyCodeList secBoardTEMsgReplyCodeList) {
             this.mmTEMsgReplyCode = mmTEMsgReplyCode;
             this.secBoardTEMsgReplyCodeList = secBoardTEMsgReplyCodeList;
          }

       /**
        * Wraps a plain int in an AmpTEMsgReplyCode, so callers need not build the wrapper
        * themselves.
        */
       public AmpMMReply(int _mmTEMsgReplyCode, AmpMMSecBoardTEMsgReplyCodeList secBoardTEMsgReplyCodeList) {
             this.mmTEMsgReplyCode = new AmpTEMsgReplyCode(_mmTEMsgReplyCode);
             this.secBoardTEMsgReplyCodeList = secBoardTEMsgReplyCodeList;
          }

       public void init() {
             mmTEMsgReplyCode = null;
             secBoardTEMsgReplyCodeList = null;

       }

       public AmpTEMsgReplyCode getMmTEMsgReplyCode() {
             return mmTEMsgReplyCode;
          }

       public void setMmTEMsgReplyCode(AmpTEMsgReplyCode mmTEMsgReplyCode) {
             this.mmTEMsgReplyCode = mmTEMsgReplyCode;
          }

       /**
        * Same wrapping as the int constructor; it replaces any earlier code object rather than
        * changing it.
        */
       public void setMmTEMsgReplyCode(int _mmTEMsgReplyCode) {
             this.mmTEMsgReplyCode = new AmpTEMsgReplyCode(_mmTEMsgReplyCode);
          }

       public boolean hasMmTEMsgReplyCode() {
             return (mmTEMsgReplyCode != null);
          }

       public AmpMMSecBoardTEMsgReplyCodeList getSecBoardTEMsgReplyCodeList() {
             return secBoardTEMsgReplyCodeList;
          }

       public void setSecBoardTEMsgReplyCodeList(AmpMMSecBoardTEMsgReplyCodeList secBoardTEMsgReplyCodeList) {
             this.secBoardTEMsgReplyCodeList = secBoardTEMsgReplyCodeList;
          }

       public boolean hasSecBoardTEMsgReplyCodeList() {
             return (secBoardTEMsgReplyCodeList != null);
          }

       public void decode(Asn1BerDecodeBuffer decoder, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
             // Implicit decoding takes the length from the caller
             int decodedLength = explicit ? matchTag(decoder, Asn1Tag.SEQUENCE) : implicitLen;

             // Both fields are reset before reading, so a member missing from the input stays null
             // even on a reused object.
             init();

             Asn1BerDecodeContext context = new Asn1BerDecodeContext(decoder, decodedLength);
             IntHolder reqLen = new IntHolder();

             // Tag [1] is primitive (0x00), so its content follows directly and, unlike [2], needs
             // no EOC check afterward.
             if (context.matchElemTag((short)0x80, (short)0x00, 0x01, reqLen, true)) {
                mmTEMsgReplyCode = new AmpTEMsgReplyCode();
                mmTEMsgReplyCode.decode(decoder, false, reqLen.value);
             }

             // Tag [2] is constructed (0x20); the list decodes its own contents within
             // reqLen.value bytes.
             if (context.matchElemTag((short)0x80, (short)0x20, 0x02, reqLen, true)) {
                secBoardTEMsgReplyCodeList = new AmpMMSecBoardTEMsgReplyCodeList();
                secBoardTEMsgReplyCodeList.decode(decoder, false, reqLen.value);
                // A length of -9999 means the list ends with an EOC tag, which is consumed here so
                // the outer sequence stays aligned.
                if (reqLen.value == -9999) {
                   matchTag(decoder, Asn1Tag.EOC); // Consume EOC
                }
             }

             // This runs only while content remains. For [2] followed by [1], the first check
             // passes over [2], the list is read, and then [1] is seen here and throws; a second
             // [2] throws the same way.
             if (!(context.expired())) {
                  Asn1Tag peekTag = decoder.peekTag();
                  if (peekTag.equals((short)0x80, (short)0x00, 0x01) || peekTag.equals((short)0x80, (short)0x20, 0x02)) {
                     throw new Asn1SeqOrderException();
                  }
             }

             // An explicit outer sequence with length -9999 also ends in an EOC, which belongs to
             // this object and is read last.
             if (explicit && (decodedLength == -9999)) {
                matchTag(decoder, Asn1Tag.EOC); // Consume EOC
             }
          }

       public int encode(Asn1BerEncodeBuffer encoder, boolean explicit) throws Asn1Exception {
             int size = 0;

             // Members are written in reverse of their decode order because the encoder grows
             // toward the front, which leaves [1] ahead of [2] in the final bytes.
             if (secBoardTEMsgReplyCodeList != null) {
                int subSize = 0;

                subSize = secBoardTEMsgReplyCodeList.encode(encoder, false);
                size += subSize;
                // The header is written after the content so it can carry subSize as the member's
                // length.
                size += encoder.encodeTagAndLength((short)0x80, (short)0x20, 0x02, subSize);
             }

             if (mmTEMsgReplyCode != null) {
                int subSize = 0;

                subSize = mmTEMsgReplyCode.encode(encoder, false);
                size += subSize;
                size += encoder.encodeTagAndLength((short)0x80, (short)0x00, 0x01, subSize);
             }

             // With explicit set, the SEQUENCE header covers both members; without it the caller
             // supplies the outer tag.
             if (explicit) {
                size += encoder.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
             }

             // The result counts content plus every tag and length written by this call.
             return (size);
          }

       public void print(PrintStream stream, String identifierStr, int level) {
             indent(stream, level);
             stream.println(identifierStr + " {");

             // Printing follows declared order, the reverse of encode order, and nests members one
             // level deeper.
             if (mmTEMsgReplyCode != null) {
                mmTEMsgReplyCode.print(stream, "mmTEMsgReplyCode", level + 1);
             }

             if (secBoardTEMsgReplyCodeList != null) {
                secBoardTEMsgReplyCodeList.print(stream, "secBoardTEMsgReplyCodeList", level + 1);
             }

             indent(stream, level);
             stream.println("}");

          }
    }
