/*
 * Holds one BER SEQUENCE made of a required user id and three optional elements (time, message
 * text and display mode), and converts it to and from bytes. Callers fill the fields through the
 * constructors or setters. A null field means its optional element is absent, and the has methods
 * report that. decode first clears every field with init, then reads the elements in SEQUENCE
 * order through one decode context, and fails if a known tag appears after its place. encode
 * writes the same elements in reverse order, wrapping each optional one in its context tag. print
 * walks the fields in SEQUENCE order and skips the null ones.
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

public class AmpUserUnsuspend extends Asn1Type {
	/**
	 * Required element: encode uses it without a null check, so it must be set before encoding,
	 * and decode throws a missing-required error when it is absent.
	 */
	protected AmpUserId	userId;
	/**
	 * This field and the next two are optional. Null means the element is absent, both when the
	 * object is built without it and after decoding input that leaves it out.
	 */
	protected AmpDateTime time;
	protected AmpBCMsgText	messageText;
	protected AmpDisplayMode	displayMode;


	public AmpUserUnsuspend()
	{
	}


	public AmpUserUnsuspend(
		AmpUserId	userId,
		AmpDateTime time,
		AmpBCMsgText	messageText,
		AmpDisplayMode	displayMode)
	{
		this.userId	= userId;
		this.time	= time;
		this.messageText	= messageText;
		this.displayMode	= displayMode;
	}

	/**
	 * Sets only the user id. The optional fields stay null, so encode writes just the user id
	 * inside the SEQUENCE.
	 */
	public AmpUserUnsuspend(
		byte[] userId_value)
	{
		this.userId	= new AmpUserId(userId_value) ;
	}


	public AmpUserUnsuspend(
		AmpUserId userId)
	{
		this.userId = userId;
	}

	/**
	 * Wraps the raw values in new element objects. time is taken as given and may be null, in
	 * which case encode leaves it out.
	 */
	public AmpUserUnsuspend(
		byte[] userId_value,
		AmpDateTime time,
		byte[] messageText_value,
		int displayMode_value)
	{
		this.userId = new AmpUserId(userId_value);
		this.time = time;
		this.messageText = new AmpBCMsgText(messageText_value) ;
		this.displayMode = new AmpDisplayMode(displayMode_value) ;
	}


	/**
	 * decode calls this first, so a reused object keeps no optional value from an earlier message.
	 * After decoding, each element missing from the input reads as null.
	 */
	public void init()
	{
		userId	= null;
		time = null;
		messageText	= null;
		displayMode	= null;
	}


	public AmpUserId getUserId()
	{
		return userId;
	}


	public void setUserId(AmpUserId userId)
	{
		this.userId = userId;
	}

	public void setUserId(
		byte[] userId_value)
	{
		this.userId	= new AmpUserId(userId_value) ;
	}

	public AmpDateTime getTime()
	{
		return time;
	}

	public void setTime(AmpDateTime time)
	{
		this.time = time;
	}

	public boolean hasTime()
	{
		return (time != null);
	}


	public AmpBCMsgText getMessageText()
	{
		return messageText;
	}

	public void setMessageText(AmpBCMsgText messageText)
	{
		this.messageText = messageText;
	}

	public void setMessageText(
		byte[] messageText_value)
	{
		this.messageText	= new AmpBCMsgText(messageText_value) ;
	}

	public boolean hasMessageText()
	{
		return (messageText != null);
	}


	public AmpDisplayMode getDisplayMode()
	{
		return displayMode;
	}

	public void setDisplayMode(AmpDisplayMode displayMode)
	{
		this.displayMode = displayMode;
	}

	public void setDisplayMode(
		int displayMode_value)
	{
		this.displayMode	= new AmpDisplayMode(displayMode_value) ;
	}

	public boolean hasDisplayMode()
	{
		return (displayMode != null);
	}

//   AmpUserUnsuspend ::= SEQUENCE {
//      userId UserId ,
//      time [1] EXPLICIT DateTime OPTIONAL,
//      messageText [2] IMPLICIT BCMsgText OPTIONAL,
//      displayMode [3] IMPLICIT DisplayMode OPTIONAL
//   }

    public void decode(Asn1BerDecodeBuffer bb, boolean explicit, int xlen)
    throws Asn1Exception, IOException
    {
        // totalLength is the length of the SEQUENCE contents. When explicit is false, the caller
        // has already read the outer tag and passes its length in xlen.
        int totalLength;
        if (explicit) {
		    totalLength = matchTag(bb, Asn1Tag.SEQUENCE);
        } else {
            totalLength = xlen;
        }

        init();

        Asn1BerDecodeContext cxt =
            new Asn1BerDecodeContext(bb, totalLength);
        IntHolder lenHolder = new IntHolder();

        // The user id must come first, under the universal OCTET STRING tag (class 0, primitive,
        // number 4). Its decoded length must lie in 0..30, so a 31-long id throws a constraint
        // violation.
        if (cxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
            userId    =    new AmpUserId();
            userId.decode(bb, true, lenHolder.value);

            if (userId.getLength() < 0 || userId.getLength() > 30) {
                throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
            }
        } else {
            throw new Asn1MissingRequiredException(bb);
        }

        // Form 32 is the constructed bit that an EXPLICIT [1] wrapper carries. The wrapper's
        // content is DateTime's contents, or DateTime's own SEQUENCE tag and length as EXPLICIT
        // tagging writes them, which AmpDateTime then reads itself.
        if (cxt.matchElemTag((short)128, (short)32, 1, lenHolder, true)) {
		    time    =   new AmpDateTime();
            time.decode(bb, bb.peekTag().equals((short)0, (short)32, 16), lenHolder.value);
            // -9999 marks an indefinite length
            if (lenHolder.value == -9999) {
	      	matchTag(bb, Asn1Tag.EOC);
            }
        }

        // Context tag [2] in primitive form. Because the element is IMPLICIT, messageText is
        // decoded with explicit false and the length taken from this tag. Lengths above 640 are
        // rejected.
        if (cxt.matchElemTag((short)128, (short)0, 2, lenHolder, true)) {
		    messageText    =    new AmpBCMsgText();
            messageText.decode(bb, false, lenHolder.value);

            if (messageText.getLength() < 0 || messageText.getLength() > 640) {
                throw new Asn1ConsVioException("messageText.getLength()", messageText.getLength());
            }
        }

        // Context tag [3], decoded the same IMPLICIT way. Its value gets no range check here.
        if (cxt.matchElemTag((short)128, (short)0, 3, lenHolder, true)) {
		    displayMode    =   new AmpDisplayMode();
            displayMode.decode(bb, false, lenHolder.value);
        }

        // If bytes remain in the SEQUENCE and the next tag belongs to one of the four elements,
        // that element is repeated or out of order, so decoding fails. Any other tag is left
        // unread without error.
        if (! cxt.expired()) {
            Asn1Tag t = bb.peekTag();
            if (t.equals((short)0, (short)0, 4) ||
                t.equals((short)128, (short)32, 1) ||
                t.equals((short)128, (short)0, 2) ||
                t.equals((short)128, (short)0, 3)) {
                throw new Asn1SeqOrderException();
            }
        }

        // An explicit SEQUENCE of indefinite length ends with an end-of-contents marker. Consuming
        // it leaves the buffer positioned after this value for the caller.
        if (explicit && totalLength == -9999) {
           matchTag(bb, Asn1Tag.EOC);
        }

    }

    public int encode(Asn1BerEncodeBuffer bb, boolean explicit)
    throws Asn1Exception
    {
	      // Elements are encoded from displayMode back to userId, and each content is written
	      // before its tag and length, so the buffer is filled back to front. Keep this reverse
	      // order when adding or moving elements.
	      int encodeLen = 0;

   if (displayMode != null) {
      int seqLen = displayMode.encode(bb, false);
      encodeLen += seqLen;
      encodeLen += bb.encodeTagAndLength((short)128, (short)0, 3, seqLen);
  }

  if (messageText != null) {
      int seqLen = messageText.encode(bb, false);
      encodeLen += seqLen;
      encodeLen += bb.encodeTagAndLength((short)128, (short)0, 2, seqLen);
  }
  if (time != null) {
      // time is written without its own SEQUENCE tag and then wrapped in a constructed [1] tag.
      // This is the first of the two forms that decode accepts.
      int len =   time.encode(bb, false);
		encodeLen +=    len;
		encodeLen +=    bb.encodeTagAndLength((short)128, (short)32, 1, len);
    }
		encodeLen +=    userId.encode(bb, true);

        if (explicit) {
            // encodeTagAndLength returns the bytes it wrote. For example, fields totalling 12
            // bytes get a SEQUENCE tag and a one-byte short-form length, so 14 is returned.
            encodeLen += bb.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLen);
        }

        return encodeLen;
    }


    public void print(PrintStream ps, String varName, int indent)
    {
        indent(ps, indent); ps.println(varName + " {");

        if (userId != null)
            userId.print(ps, "userId", indent+1);
	    if (time != null)
	        time.print(ps, "time", indent+1);
        if (messageText != null)
            messageText.print(ps, "messageText", indent+1);
        if (displayMode != null)
            displayMode.print(ps, "displayMode", indent+1);
        indent(ps, indent); ps.println("}");
    }
}
