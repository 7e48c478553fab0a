package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

/**
 * Enumerated order status with defined values 1 through 14. There is no zero value.
 */
public class AmpOrderStatus extends Asn1Enumerated {

	public final static int open = 1;
	public final static int amended = 2;
	public final static int matched = 3;
	public final static int withdrawn = 4;
	public final static int unconfirmed = 5;
	public final static int unapproved = 6;
	public final static int expired = 7;
	public final static int inactiveStop = 8;
	public final static int unplacedStop = 9;
	public final static int unplaced = 10;
	public final static int embargoed = 11;
	public final static int privateOrder = 12;
	public final static int pending = 13;
	public final static int confirmed = 14;

	public AmpOrderStatus () {
	  super ();
	}

	public AmpOrderStatus (int val) {
	  super (val);
	}


	/**
	 *  Decodes the enumerated value instance from an input stream.
	 *
	 *  @param      buffer     The stream from which the enumerated
	 *                         value will be decoded.
	 *  @param      explicit   Passed on to the base enumerated decoder.
	 *  @param      len        Passed on to the base enumerated decoder.
	 */
	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
	  throws Asn1Exception, java.io.IOException 
	{

	  // The base decoder stores whatever integer arrives. The switch below then rejects anything
	  // outside 1..14.
	  super.decode (buffer, explicit, len);

	  switch (value)
	  {
	    case open           :
	    case amended        :
	    case matched        :
	    case withdrawn      :
	    case unconfirmed    :
	    case unapproved     :
	    case expired        :
	    case inactiveStop   :
	    case unplacedStop   :
	    case unplaced       :
	    case embargoed      :
	    case privateOrder   :
	    case pending        :
	    case confirmed      :
	      break;

	    // Covers 0, negatives and 15 upward. A new status must be listed here, in encode and in
	    // toString.
	    default :
	      {
		throw new Asn1InvalidEnumException (value);
	      }
	  }

	}

	/**
	 *  Encodes the enumerated value instance to an output stream.
	 *
	 *  @param      buffer     The stream to which the enumerated
	 *                         value will be encoded.
	 *  @return     The total number of bytes encoded.
	 */
	public int encode
	  (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception
	{

	  // Checked before anything is written, so an invalid value throws and leaves the buffer
	  // untouched.
	  switch (value)
	  {
	    case open           :
	    case amended        :
	    case matched        :
	    case withdrawn      :
	    case unconfirmed    :
	    case unapproved     :
	    case expired        :
	    case inactiveStop   :
	    case unplacedStop   :
	    case unplaced       :
	    case embargoed      :
	    case privateOrder   :
	    case pending        :
	    case confirmed      :
	      break;

	    default :
	      {
		throw new Asn1InvalidEnumException (value);
	      }
	  }

	  return super.encode (buffer, explicit);
	}


	/*!
	*****************************************************************************
	**
	**  FUNCTION:   public String toString ();
	**
	**  PURPOSE:    Returns the String representation of this value.
	**
	*****************************************************************************
	*/

	public String toString () {

	  switch (value)
	  {
	    case open           :
	      return "open";
	    case amended        :
	      return "amended";
	    case matched        :
	      return "matched";
	    case withdrawn      :
	      return "withdrawn";
	    case unconfirmed    :
	      return "unconfirmed";
	    case unapproved     :
	      return "unapproved";
	    case expired        :
	      return "expired";
	    case inactiveStop   :
	      return "inactiveStop";
	    case unplacedStop   :
	      return "unplacedStop";
	    case unplaced       :
	      return "unplaced";
	    case embargoed      :
	      return "embargoed";
	    case privateOrder   :
	      return "privateOrder";
	    case pending        :
	      return "pending";
	    case confirmed      :
	      return "confirmed";

	    // An out-of-range value such as 15 prints as "UNDEFINED" rather than throwing.
	    default:
	      return "UNDEFINED";
	  }
	}

	public void print (
	   java.io.PrintStream strm, String elemName, int indent)
	{
	  indent (strm, indent);
	  // Prints "name = label", for example "status = matched" for value 3.
	  strm.println (elemName + " = " + toString ());
	}
}
