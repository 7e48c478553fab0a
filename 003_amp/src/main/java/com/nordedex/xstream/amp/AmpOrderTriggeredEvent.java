/*
 * Holds one of four alternatives of a BER CHOICE and converts it to and from bytes. The selected
 * alternative lives in the inherited choiceID and element. The constructors, the typed setters and
 * decode all fill these through setElement. Each getter casts element only when choiceID matches.
 * decode picks the alternative from the context tag number it reads (0 trade, 1 order, 2
 * failedOrder, 3 secBoard), and encode writes the same number back from choiceID, so the codes and
 * tag numbers must stay paired.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpOrderTriggeredEvent extends Asn1Choice {
	
	
	
	public AmpOrderTriggeredEvent ()
	{
	} // AmpOrderTriggeredEvent


	/**
	 * The type code should be one of _TRADE to _SECBOARD; encode throws for any other code.
	 */
	public AmpOrderTriggeredEvent (byte type, Asn1Type elem)
	{
		setElement(type, elem);
	} // AmpOrderTriggeredEvent

	
	/**
	 * Gives the label that print uses for the held value, or "UNDEFINED" for any code outside 1 to
	 * 4.
	 */
	public String getElemName ()
	{
		switch (choiceID) {
				case _TRADE : return "trade";
				case _ORDER : return "order";
				case _FAILEDORDER : return "failedOrder";
				case _SECBOARD : return "secBoard";
			default:  return "UNDEFINED";
		}
	} // getElemName


	public AmpOrderTriggeredTradeEvent getTrade() 
	{
		return (choiceID == _TRADE) ? (AmpOrderTriggeredTradeEvent)element : null;
	}
	
	
	public void setTrade(AmpOrderTriggeredTradeEvent val)
	{
		setElement(_TRADE, val);
	} // setTrade
	
	
	public boolean isTrade()
	{
		return (choiceID == _TRADE);
	} // isTrade
	

	public AmpOrderTriggeredOrderEvent getOrder() 
	{
		return (choiceID == _ORDER) ? (AmpOrderTriggeredOrderEvent)element : null;
	}
	
	
	public void setOrder(AmpOrderTriggeredOrderEvent val)
	{
		setElement(_ORDER, val);
	} // setOrder
	
	
	public boolean isOrder()
	{
		return (choiceID == _ORDER);
	} // isOrder
	

	public AmpOrderFailedEvent getFailedOrder() 
	{
		return (choiceID == _FAILEDORDER) ? (AmpOrderFailedEvent)element : null;
	}
	
	
	public void setFailedOrder(AmpOrderFailedEvent val)
	{
		setElement(_FAILEDORDER, val);
	} // setFailedOrder
	
	
	public boolean isFailedOrder()
	{
		return (choiceID == _FAILEDORDER);
	} // isFailedOrder
	

	public AmpSecBoardEvent getSecBoard() 
	{
		return (choiceID == _SECBOARD) ? (AmpSecBoardEvent)element : null;
	}
	
	
	public void setSecBoard(AmpSecBoardEvent val)
	{
		setElement(_SECBOARD, val);
	} // setSecBoard
	
	
	public boolean isSecBoard()
	{
		return (choiceID == _SECBOARD);
	} // isSecBoard
	

	/**
	 * These codes start at 1 and differ from the BER tag numbers 0 to 3 they map to; for example,
	 * _SECBOARD (4) travels as tag [3].
	 */
	public static final byte _TRADE = 1;
	public static final byte _ORDER = 2;
	public static final byte _FAILEDORDER = 3;
	public static final byte _SECBOARD = 4;

	public void decode (Asn1BerDecodeBuffer buf, boolean explicit, int elemLen) 
		throws Asn1Exception, IOException
	{
		int bytesDecoded;
   		Asn1Tag tag = new Asn1Tag ();

		buf.mark (8); // restore point so we can reread the tag and length

		// The value returned here is passed on as the content length of the chosen alternative,
		// which decodes its body with no tag of its own (explicit false).
		bytesDecoded = buf.decodeTagAndLength (tag);

	      if (tag.equals ((short) 128, (short) 32, 0))
	      {
			setElement(_TRADE, new AmpOrderTriggeredTradeEvent());
			element.decode (buf, false, bytesDecoded);
				// When that length is -9999, an end-of-contents tag follows the body and must be
				// consumed here.
				if (bytesDecoded == -9999) {
			    	matchTag (buf, Asn1Tag.EOC);
				}
	      }
	      else if (tag.equals ((short) 128, (short) 32, 1))
	      {
			setElement(_ORDER, new AmpOrderTriggeredOrderEvent());
			element.decode (buf, false, bytesDecoded);
				if (bytesDecoded == -9999) {
			    	matchTag (buf, Asn1Tag.EOC);
				}
	      }
	      else if (tag.equals ((short) 128, (short) 32, 2))
	      {
			setElement(_FAILEDORDER, new AmpOrderFailedEvent());
			element.decode (buf, false, bytesDecoded);
				if (bytesDecoded == -9999) {
			    	matchTag (buf, Asn1Tag.EOC);
				}
	      }
	      else if (tag.equals ((short) 128, (short) 32, 3))
	      {
			setElement(_SECBOARD, new AmpSecBoardEvent());
			element.decode (buf, false, bytesDecoded);
				if (bytesDecoded == -9999) {
			    	matchTag (buf, Asn1Tag.EOC);
				}
	      }
	      else
	      {
				// Any tag other than context [0] to [3] fails the whole decode rather than being
				// skipped.
				throw new Asn1InvalidChoiceOptionException (buf, tag);
	      } // if
	} // decode

	
	public int encode(Asn1BerEncodeBuffer  buf,
	       boolean explicit)
	  throws Asn1Exception
	{
		int bytesEncoded = 0;

		// Each branch encodes the body first and then its tag and length, using the body's byte
		// count as the length. A 10-byte body with a 2-byte header returns 12.
		switch (choiceID) {
			case _TRADE:
				bytesEncoded += ((AmpOrderTriggeredTradeEvent)getElement()).encode(buf, false);
				bytesEncoded += buf.encodeTagAndLength
					((short) 128, (short) 32, 0, bytesEncoded);

				break;
			case _ORDER:
				bytesEncoded += ((AmpOrderTriggeredOrderEvent)getElement()).encode(buf, false);
				bytesEncoded += buf.encodeTagAndLength
					((short) 128, (short) 32, 1, bytesEncoded);

				break;
			case _FAILEDORDER:
				bytesEncoded += ((AmpOrderFailedEvent)getElement()).encode(buf, false);
				bytesEncoded += buf.encodeTagAndLength
					((short) 128, (short) 32, 2, bytesEncoded);

				break;
			case _SECBOARD:
				bytesEncoded += ((AmpSecBoardEvent)getElement()).encode(buf, false);
				bytesEncoded += buf.encodeTagAndLength
					((short) 128, (short) 32, 3, bytesEncoded);

				break;
			default:
				// Reached when no valid alternative has been selected.
				throw new Asn1InvalidChoiceOptionException ();
		} // switch


		return bytesEncoded;
	} // encode

	
	public void print(PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName+" {");
    // A CHOICE with no element still prints its braces, empty.
    if (element != null) {
      element.print(ps, getElemName(), level+1);
    }
  	    indent(ps, level);
 		ps.println("}");
	} // print
} // AmpOrderTriggeredEvent
