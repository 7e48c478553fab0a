/*
 * Holds one SEQUENCE of seven elements and converts it to and from BER: two required OCTET STRING
 * values (mmGroupId, then boardId) and five optional values under context tags [1] to [5]. decode
 * clears every field with init, reads the elements in that fixed order, checks length bounds on
 * the four id and code values, and rejects a known tag found after its slot. encode writes the
 * same elements in reverse order, each context tag and length after its content. A null optional
 * field means the element is absent, and the has methods, encode and print all go by that.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpMMObligationSet extends Asn1Type
{

    public AmpMMObligationSet()
    {
    }

    /**
     * Sets all seven elements; passing null for any of the five optional ones leaves it out of the
     * encoding and the printout.
     */
    public AmpMMObligationSet(AmpMMGroupId ampmmgroupid, AmpBoardId ampboardid, AmpInstrId ampinstrid, AmpSecurityCode ampsecuritycode, AmpLookupValueStructure amplookupvaluestructure, AmpQuantity ampquantity, AmpBoolean ampboolean)
    {
        mmGroupId = ampmmgroupid;
        boardId = ampboardid;
        instrId = ampinstrid;
        secCode = ampsecuritycode;
        widthLv = amplookupvaluestructure;
        depth = ampquantity;
        enableMMTakenOut = ampboolean;
    }

    /**
     * Sets only the two required elements, so the result encodes as a SEQUENCE holding just
     * mmGroupId and boardId.
     */
    public AmpMMObligationSet(AmpMMGroupId ampmmgroupid, AmpBoardId ampboardid)
    {
        mmGroupId = ampmmgroupid;
        boardId = ampboardid;
    }

    /**
     * Wraps the raw bytes and the primitive flag in their element types; the length bounds that
     * decode enforces are not applied by this class here.
     */
    public AmpMMObligationSet(byte mmGroupIdBytes[], byte boardIdBytes[], byte instrIdBytes[], byte secCodeBytes[], AmpLookupValueStructure amplookupvaluestructure, AmpQuantity ampquantity, boolean takenOutEnabled)
    {
        mmGroupId = new AmpMMGroupId(mmGroupIdBytes);
        boardId = new AmpBoardId(boardIdBytes);
        instrId = new AmpInstrId(instrIdBytes);
        secCode = new AmpSecurityCode(secCodeBytes);
        widthLv = amplookupvaluestructure;
        depth = ampquantity;
        enableMMTakenOut = new AmpBoolean(takenOutEnabled);
    }

    public AmpMMObligationSet(byte mmGroupIdBytes[], byte boardIdBytes[])
    {
        mmGroupId = new AmpMMGroupId(mmGroupIdBytes);
        boardId = new AmpBoardId(boardIdBytes);
    }

    /**
     * Called at the start of decode so that optional elements absent from the new input read as
     * absent instead of keeping values from an earlier decode.
     */
    public void init()
    {
        mmGroupId = null;
        boardId = null;
        instrId = null;
        secCode = null;
        widthLv = null;
        depth = null;
        enableMMTakenOut = null;
    }

    public AmpMMGroupId getMmGroupId()
    {
        return mmGroupId;
    }

    public void setMmGroupId(AmpMMGroupId ampmmgroupid)
    {
        mmGroupId = ampmmgroupid;
    }

    /**
     * Replaces the element with a new one built from the bytes; no length bound is checked until a
     * decode.
     */
    public void setMmGroupId(byte bytes[])
    {
        mmGroupId = new AmpMMGroupId(bytes);
    }

    public AmpBoardId getBoardId()
    {
        return boardId;
    }

    public void setBoardId(AmpBoardId ampboardid)
    {
        boardId = ampboardid;
    }

    public void setBoardId(byte bytes[])
    {
        boardId = new AmpBoardId(bytes);
    }

    public AmpInstrId getInstrId()
    {
        return instrId;
    }

    public void setInstrId(AmpInstrId ampinstrid)
    {
        instrId = ampinstrid;
    }

    public void setInstrId(byte bytes[])
    {
        instrId = new AmpInstrId(bytes);
    }

    /**
     * Presence test for the optional [1] element; encode and print skip it when this is false.
     */
    public boolean hasInstrId()
    {
        return instrId != null;
    }

    public AmpSecurityCode getSecCode()
    {
        return secCode;
    }

    public void setSecCode(AmpSecurityCode ampsecuritycode)
    {
        secCode = ampsecuritycode;
    }

    public void setSecCode(byte bytes[])
    {
        secCode = new AmpSecurityCode(bytes);
    }

    public boolean hasSecCode()
    {
        return secCode != null;
    }

    public AmpLookupValueStructure getWidthLv()
    {
        return widthLv;
    }

    public void setWidthLv(AmpLookupValueStructure amplookupvaluestructure)
    {
        widthLv = amplookupvaluestructure;
    }

    public boolean hasWidthLv()
    {
        return widthLv != null;
    }

    public AmpQuantity getDepth()
    {
        return depth;
    }

    public void setDepth(AmpQuantity ampquantity)
    {
        depth = ampquantity;
    }

    public boolean hasDepth()
    {
        return depth != null;
    }

    public AmpBoolean getEnableMMTakenOut()
    {
        return enableMMTakenOut;
    }

    public void setEnableMMTakenOut(AmpBoolean ampboolean)
    {
        enableMMTakenOut = ampboolean;
    }

    public void setEnableMMTakenOut(boolean enabled)
    {
        enableMMTakenOut = new AmpBoolean(enabled);
    }

    public boolean hasEnableMMTakenOut()
    {
        return enableMMTakenOut != null;
    }

    /**
     * With explicitTag true the SEQUENCE tag is read here; with false the caller has already taken
     * the tag and passes the content length in i.
     */
    public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean explicitTag, int i)
        throws Asn1Exception, IOException
    {
        int i1;
        if(explicitTag)
            i1 = matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
        else
            i1 = i;
        init();
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(asn1berdecodebuffer, i1);
        IntHolder intholder = new IntHolder();
        // mmGroupId and boardId share the universal OCTET STRING tag 4, so they are told apart
        // only by position: the first match is the group id, the second the board id.
        if(asn1berdecodecontext.matchElemTag((short)0, (short)0, 4, intholder, false))
        {
            mmGroupId = new AmpMMGroupId();
            mmGroupId.decode(asn1berdecodebuffer, true, intholder.value);
            // Bounds check on the decoded value: a group id of length 31 throws
            // Asn1ConsVioException, while any length from 0 to 30 passes.
            if(mmGroupId.getLength() < 0 || mmGroupId.getLength() > 30)
                throw new Asn1ConsVioException("mmGroupId.getLength()", mmGroupId.getLength());
        } else
        {
            // A missing or differently tagged first element ends the decode, since mmGroupId is
            // required; boardId is handled the same way below.
            throw new Asn1MissingRequiredException(asn1berdecodebuffer);
        }
        if(asn1berdecodecontext.matchElemTag((short)0, (short)0, 4, intholder, false))
        {
            boardId = new AmpBoardId();
            boardId.decode(asn1berdecodebuffer, true, intholder.value);
            if(boardId.getLength() < 0 || boardId.getLength() > 20)
                throw new Asn1ConsVioException("boardId.getLength()", boardId.getLength());
        } else
        {
            throw new Asn1MissingRequiredException(asn1berdecodebuffer);
        }
        // The optional elements carry context-specific tags (class 128) in place of their own type
        // tag, so each is decoded with explicitTag false and the content length left in
        // intholder.value by the match.
        if(asn1berdecodecontext.matchElemTag((short)128, (short)0, 1, intholder, true))
        {
            instrId = new AmpInstrId();
            instrId.decode(asn1berdecodebuffer, false, intholder.value);
            // instrId is bounded to length 0 to 12 and secCode below to 0 to 100; a longer value
            // throws Asn1ConsVioException.
            if(instrId.getLength() < 0 || instrId.getLength() > 12)
                throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
        }
        if(asn1berdecodecontext.matchElemTag((short)128, (short)0, 2, intholder, true))
        {
            secCode = new AmpSecurityCode();
            secCode.decode(asn1berdecodebuffer, false, intholder.value);
            if(secCode.getLength() < 0 || secCode.getLength() > 100)
                throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
        }
        // [3] and [4] use the constructed form (32); when the match gives a length of -9999, an
        // EOC tag follows the content and must be consumed before the next element is matched.
        if(asn1berdecodecontext.matchElemTag((short)128, (short)32, 3, intholder, true))
        {
            widthLv = new AmpLookupValueStructure();
            widthLv.decode(asn1berdecodebuffer, false, intholder.value);
            if(intholder.value == -9999)
                matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
        }
        if(asn1berdecodecontext.matchElemTag((short)128, (short)32, 4, intholder, true))
        {
            depth = new AmpQuantity();
            depth.decode(asn1berdecodebuffer, false, intholder.value);
            if(intholder.value == -9999)
                matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
        }
        // enableMMTakenOut has no length bound; it is the last element, so after it only the order
        // check remains.
        if(asn1berdecodecontext.matchElemTag((short)128, (short)0, 5, intholder, true))
        {
            enableMMTakenOut = new AmpBoolean();
            enableMMTakenOut.decode(asn1berdecodebuffer, false, intholder.value);
        }
        // Example: group id, board id, [5], then [1]; [1] to [4] find [5] in their slot and do not
        // match, [5] matches, so [1] is still unread here and its tag raises the order error.
        // Leftover content under a tag not listed raises nothing here.
        if(!asn1berdecodecontext.expired())
        {
            // A known element left over means the elements came out of order
            Asn1Tag asn1tag = asn1berdecodebuffer.peekTag();
            if(asn1tag.equals((short)0, (short)0, 4) || asn1tag.equals((short)128, (short)0, 1)
                    || asn1tag.equals((short)128, (short)0, 2) || asn1tag.equals((short)128, (short)32, 3)
                    || asn1tag.equals((short)128, (short)32, 4) || asn1tag.equals((short)128, (short)0, 5))
                throw new Asn1SeqOrderException();
        }

        // The outer SEQUENCE is closed the same way: with a -9999 length its EOC tag is consumed.
        if(explicitTag && i1 == -9999)
            matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
    }

    /**
     * Returns the number of bytes written. Elements go in reverse of the decode order, and each
     * context tag and length is written after its content, because the length passed in (j, k, l
     * and so on) is only known once the content is encoded.
     */
    public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicitTag)
        throws Asn1Exception
    {
        int i = 0;
        if(enableMMTakenOut != null)
        {
            int j = enableMMTakenOut.encode(asn1berencodebuffer, false);
            i += j;
            i += asn1berencodebuffer.encodeTagAndLength((short)128, (short)0, 5, j);
        }
        if(depth != null)
        {
            int k = depth.encode(asn1berencodebuffer, false);
            i += k;
            i += asn1berencodebuffer.encodeTagAndLength((short)128, (short)32, 4, k);
        }
        if(widthLv != null)
        {
            int l = widthLv.encode(asn1berencodebuffer, false);
            i += l;
            i += asn1berencodebuffer.encodeTagAndLength((short)128, (short)32, 3, l);
        }
        if(secCode != null)
        {
            int i1 = secCode.encode(asn1berencodebuffer, false);
            i += i1;
            i += asn1berencodebuffer.encodeTagAndLength((short)128, (short)0, 2, i1);
        }
        if(instrId != null)
        {
            int j1 = instrId.encode(asn1berencodebuffer, false);
            i += j1;
            i += asn1berencodebuffer.encodeTagAndLength((short)128, (short)0, 1, j1);
        }
        // mmGroupId and boardId are not null-checked, so both must be set before encoding; they
        // write their own universal tag (explicitTag true).
        i += boardId.encode(asn1berencodebuffer, true);
        i += mmGroupId.encode(asn1berencodebuffer, true);
        // With explicitTag false no SEQUENCE tag is written and the caller supplies the outer tag.
        if(explicitTag)
            i += asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    /**
     * Prints the name and an opening brace, each present element one indent level deeper, then the
     * closing brace; absent elements are left out instead of printed empty.
     */
    public void print(PrintStream printstream, String s, int i)
    {
        indent(printstream, i);
        printstream.println((new StringBuffer()).append(s).append(" {").toString());
        if(mmGroupId != null)
            mmGroupId.print(printstream, "mmGroupId", i + 1);
        if(boardId != null)
            boardId.print(printstream, "boardId", i + 1);
        if(instrId != null)
            instrId.print(printstream, "instrId", i + 1);
        if(secCode != null)
            secCode.print(printstream, "secCode", i + 1);
        if(widthLv != null)
            widthLv.print(printstream, "widthLv", i + 1);
        if(depth != null)
            depth.print(printstream, "depth", i + 1);
        if(enableMMTakenOut != null)
            enableMMTakenOut.print(printstream, "enableMMTakenOut", i + 1);
        indent(printstream, i);
        printstream.println("}");
    }

    /**
     * mmGroupId and boardId are required; the five fields after them are optional, with null
     * meaning absent.
     */
    protected AmpMMGroupId mmGroupId;
    protected AmpBoardId boardId;
    protected AmpInstrId instrId;
    protected AmpSecurityCode secCode;
    protected AmpLookupValueStructure widthLv;
    protected AmpQuantity depth;
    protected AmpBoolean enableMMTakenOut;
}
