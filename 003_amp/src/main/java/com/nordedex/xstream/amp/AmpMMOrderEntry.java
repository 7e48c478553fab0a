/*
 * Holds a SEQUENCE of five elements, of which only secBoardOrdersList (constructed universal tag
 * 17, the SET tag) is required, and converts it to and from BER. trdAccChoice [1] and instrId [2]
 * use context tags and are decoded implicitly, while newOrder and receiveTimeLimit use the
 * universal BOOLEAN and INTEGER tags 1 and 2. decode clears every field, then reads the elements
 * in that order, and encode writes them in reverse. The byte, boolean and long arguments of the
 * constructors and setters are wrapped in their element types.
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

public class AmpMMOrderEntry extends Asn1Type
{

    public AmpMMOrderEntry()
    {
    }

    public AmpMMOrderEntry(AmpTrdAccChoice amptrdaccchoice, AmpInstrId ampinstrid, AmpBoolean ampboolean, 
            AmpTime amptime, AmpMMSecBoardOrdersList ampmmsecboardorderslist)
    {
        trdAccChoice = amptrdaccchoice;
        instrId = ampinstrid;
        newOrder = ampboolean;
        receiveTimeLimit = amptime;
        secBoardOrdersList = ampmmsecboardorderslist;
    }

    /**
     * Sets only the required list; the four optional elements stay null and are left out of the
     * encoding.
     */
    public AmpMMOrderEntry(AmpMMSecBoardOrdersList ampmmsecboardorderslist)
    {
        secBoardOrdersList = ampmmsecboardorderslist;
    }

    /**
     * The long l is wrapped unchanged in an AmpTime; no bound on instrIdBytes is checked here,
     * only when decoding.
     */
    public AmpMMOrderEntry(AmpTrdAccChoice amptrdaccchoice, byte instrIdBytes[], boolean isNewOrder, long l, 
            AmpMMSecBoardOrdersList ampmmsecboardorderslist)
    {
        trdAccChoice = amptrdaccchoice;
        instrId = new AmpInstrId(instrIdBytes);
        newOrder = new AmpBoolean(isNewOrder);
        receiveTimeLimit = new AmpTime(l);
        secBoardOrdersList = ampmmsecboardorderslist;
    }

    /**
     * Cleared at the start of decode so optional elements missing from the new input do not keep
     * values from an earlier decode.
     */
    public void init()
    {
        trdAccChoice = null;
        instrId = null;
        newOrder = null;
        receiveTimeLimit = null;
        secBoardOrdersList = null;
    }

    public AmpTrdAccChoice getTrdAccChoice()
    {
        return trdAccChoice;
    }

    public void setTrdAccChoice(AmpTrdAccChoice amptrdaccchoice)
    {
        trdAccChoice = amptrdaccchoice;
    }

    public boolean hasTrdAccChoice()
    {
        return trdAccChoice != null;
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

    public boolean hasInstrId()
    {
        return instrId != null;
    }

    public AmpBoolean getNewOrder()
    {
        return newOrder;
    }

    public void setNewOrder(AmpBoolean ampboolean)
    {
        newOrder = ampboolean;
    }

    public void setNewOrder(boolean value)
    {
        newOrder = new AmpBoolean(value);
    }

    public boolean hasNewOrder()
    {
        return newOrder != null;
    }

    public AmpTime getReceiveTimeLimit()
    {
        return receiveTimeLimit;
    }

    public void setReceiveTimeLimit(AmpTime amptime)
    {
        receiveTimeLimit = amptime;
    }

    public void setReceiveTimeLimit(long l)
    {
        receiveTimeLimit = new AmpTime(l);
    }

    public boolean hasReceiveTimeLimit()
    {
        return receiveTimeLimit != null;
    }

    public AmpMMSecBoardOrdersList getSecBoardOrdersList()
    {
        return secBoardOrdersList;
    }

    public void setSecBoardOrdersList(AmpMMSecBoardOrdersList ampmmsecboardorderslist)
    {
        secBoardOrdersList = ampmmsecboardorderslist;
    }

    /**
     * With explicitTag true the SEQUENCE tag is read here; with false the caller has taken the tag
     * and passes the content length in i.
     */
    public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean explicitTag, int i)
        throws Asn1Exception, IOException
    {
        int j;
        if(explicitTag)
            j = matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
        else
            j = i;
        init();
        Asn1BerDecodeContext asn1berdecodecontext = new Asn1BerDecodeContext(asn1berdecodebuffer, j);
        IntHolder intholder = new IntHolder();
        // [1] is constructed (32) and decoded with explicitTag false; when the match gives a
        // length of -9999, an EOC tag follows and must be consumed before [2] is matched.
        if(asn1berdecodecontext.matchElemTag((short)128, (short)32, 1, intholder, true))
        {
            trdAccChoice = new AmpTrdAccChoice();
            trdAccChoice.decode(asn1berdecodebuffer, false, intholder.value);
            if(intholder.value == -9999)
                matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
        }
        // instrId is bounded to length 0 to 12; a 13-long value throws Asn1ConsVioException.
        if(asn1berdecodecontext.matchElemTag((short)128, (short)0, 2, intholder, true))
        {
            instrId = new AmpInstrId();
            instrId.decode(asn1berdecodebuffer, false, intholder.value);
            if(instrId.getLength() < 0 || instrId.getLength() > 12)
                throw new Asn1ConsVioException("instrId.getLength()", instrId.getLength());
        }
        // newOrder and receiveTimeLimit carry universal tags, so their own decode is called with
        // explicitTag true to handle the tag.
        if(asn1berdecodecontext.matchElemTag((short)0, (short)0, 1, intholder, false))
        {
            newOrder = new AmpBoolean();
            newOrder.decode(asn1berdecodebuffer, true, intholder.value);
        }
        if(asn1berdecodecontext.matchElemTag((short)0, (short)0, 2, intholder, false))
        {
            receiveTimeLimit = new AmpTime();
            receiveTimeLimit.decode(asn1berdecodebuffer, true, intholder.value);
        }
        // The list is required: if the next tag is not a constructed universal 17, the decode
        // fails even when every optional element matched.
        if(asn1berdecodecontext.matchElemTag((short)0, (short)32, 17, intholder, false))
        {
            secBoardOrdersList = new AmpMMSecBoardOrdersList();
            secBoardOrdersList.decode(asn1berdecodebuffer, true, intholder.value);
        } else
        {
            throw new Asn1MissingRequiredException(asn1berdecodebuffer);
        }
        // Example: list, then newOrder; the slots before the list do not match, the list is
        // consumed, so newOrder's tag remains here and raises the order error.
        if(!asn1berdecodecontext.expired())
        {
            // A known element left over means the elements came out of order
            Asn1Tag asn1tag = asn1berdecodebuffer.peekTag();
            if(asn1tag.equals((short)128, (short)32, 1) || asn1tag.equals((short)128, (short)0, 2)
                    || asn1tag.equals((short)0, (short)0, 1) || asn1tag.equals((short)0, (short)0, 2)
                    || asn1tag.equals((short)0, (short)32, 17))
                throw new Asn1SeqOrderException();
        }

        // The outer SEQUENCE is closed the same way: with a -9999 length its EOC tag is consumed.
        if(explicitTag && j == -9999)
            matchTag(asn1berdecodebuffer, Asn1Tag.EOC);
    }

    /**
     * Returns the number of bytes written. secBoardOrdersList is encoded first with no null check,
     * so it must be set; the rest follow in reverse of the decode order, each only when non-null.
     */
    public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicitTag)
        throws Asn1Exception
    {
        int i = 0;
        i += secBoardOrdersList.encode(asn1berencodebuffer, true);
        if(receiveTimeLimit != null)
            i += receiveTimeLimit.encode(asn1berencodebuffer, true);
        if(newOrder != null)
            i += newOrder.encode(asn1berencodebuffer, true);
        if(instrId != null)
        {
            // instrId is written without its own tag and then given context tag [2] with its
            // content length j; trdAccChoice below gets constructed [1] the same way.
            int j = instrId.encode(asn1berencodebuffer, false);
            i += j;
            i += asn1berencodebuffer.encodeTagAndLength((short)128, (short)0, 2, j);
        }
        if(trdAccChoice != null)
        {
            int k = trdAccChoice.encode(asn1berencodebuffer, false);
            i += k;
            i += asn1berencodebuffer.encodeTagAndLength((short)128, (short)32, 1, k);
        }
        // With explicitTag false no SEQUENCE tag is written and the caller supplies the outer tag.
        if(explicitTag)
            i += asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        return i;
    }

    /**
     * Prints the name and an opening brace, each present element one indent level deeper, then the
     * closing brace.
     */
    public void print(PrintStream printstream, String s, int i)
    {
        indent(printstream, i);
        printstream.println((new StringBuffer()).append(s).append(" {").toString());
        if(trdAccChoice != null)
            trdAccChoice.print(printstream, "trdAccChoice", i + 1);
        if(instrId != null)
            instrId.print(printstream, "instrId", i + 1);
        if(newOrder != null)
            newOrder.print(printstream, "newOrder", i + 1);
        if(receiveTimeLimit != null)
            receiveTimeLimit.print(printstream, "receiveTimeLimit", i + 1);
        if(secBoardOrdersList != null)
            secBoardOrdersList.print(printstream, "secBoardOrdersList", i + 1);
        indent(printstream, i);
        printstream.println("}");
    }

    /**
     * Only secBoardOrdersList is required; null in any other field means that element is absent.
     */
    protected AmpTrdAccChoice trdAccChoice;
    protected AmpInstrId instrId;
    protected AmpBoolean newOrder;
    protected AmpTime receiveTimeLimit;
    protected AmpMMSecBoardOrdersList secBoardOrdersList;
}
