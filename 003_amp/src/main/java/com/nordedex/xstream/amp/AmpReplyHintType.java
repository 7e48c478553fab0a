package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The Class AmpReplyHintType.
 */
public class AmpReplyHintType extends Asn1Enumerated {

	/** The Constant none. */
	public final static int none = 0;

	/** The Constant account. */
	public final static int account = 1;

	/** The Constant cpaccount. */
	public final static int cpaccount = 2;

	/** The Constant security. */
	public final static int security = 3;

	/** The Constant username. */
	public final static int username = 4;

	/** The Constant price. */
	public final static int price = 5;

	/** The Constant yield. */
	public final static int yield = 6;

	/** The Constant quantity. */
	public final static int quantity = 7;

	/** The Constant hiddenquantity. */
	public final static int hiddenquantity = 8;

	/** The Constant expirydate. */
	public final static int expirydate = 9;

	/** The Constant expirytime. */
	public final static int expirytime = 10;

	/** The Constant buyresell. */
	public final static int buyresell = 11;

	/** The Constant ordertype. */
	public final static int ordertype = 12;

	/** The Constant firmid. */
	public final static int firmid = 13;

	/** The Constant priceoperator. */
	public final static int priceoperator = 14;

	/** The Constant counterparty. */
	public final static int counterparty = 15;

	/** The Constant stopprice. */
	public final static int stopprice = 16;

	/** The Constant timeout. */
	public final static int timeout = 17;

	/** The Constant orderuppricesoftlimit. */
	public final static int orderuppricesoftlimit = 18;

	/** The Constant orderdownpricesoftlimit. */
	public final static int orderdownpricesoftlimit = 19;

	/** The Constant orderqtysoftlimit. */
	public final static int orderqtysoftlimit = 20;

	/** The Constant legprice1. */
	public final static int legprice1 = 21;

	/** The Constant legprice2. */
	public final static int legprice2 = 22;

	/** The Constant ordersweeppricelimit. */
	public final static int ordersweeppricelimit = 23;

	/** The Constant logoff. */
	public final static int logoff = 90;

	/** The Constant password. */
	public final static int password = 91;

	/** The Constant locked. */
	public final static int locked = 92;

	/**
	 * Instantiates a new amp reply hint type.
	 */
	public AmpReplyHintType() {
	}

	/**
	 * Instantiates a new amp reply hint type.
	 *
	 * @param v
	 *            the v
	 */
	public AmpReplyHintType(int v) {
		// The value is stored without a check; decode and encode reject unknown values, and
		// toString shows them as "UNDEFINED".
		super(v);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.solnero.asn1j.runtime.Asn1Enumerated#decode(com.solnero.asn1j.runtime.
	 * Asn1BerDecodeBuffer, boolean, int)
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int len)
			throws Asn1Exception, IOException {
		// Checked after super.decode has consumed the bytes; valid values are 0 to 23 and 90 to
		// 92, so 24 or 89 throws Asn1InvalidEnumException.
		super.decode(buffer, explicit, len);
		// This list, the one in encode and the switch in toString must all change together when a
		// constant is added.
		if (value != none && value != account && value != cpaccount
				&& value != security && value != username && value != price
				&& value != yield && value != quantity
				&& value != hiddenquantity && value != expirydate
				&& value != expirytime && value != buyresell
				&& value != ordertype && value != firmid && value != priceoperator
				&& value != counterparty && value != stopprice
				&& value != timeout && value != orderuppricesoftlimit
				&& value != orderdownpricesoftlimit && value != orderqtysoftlimit
				&& value != legprice1 && value != legprice2
				&& value != ordersweeppricelimit && value != logoff
				&& value != password && value != locked)
			throw new Asn1InvalidEnumException(value);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Enumerated#encode(com.solnero.asn1j.
	 * runtime.Asn1BerEncodeBuffer, boolean)
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		// Checked before anything is written, so an invalid value adds nothing to the buffer.
		if (value != none && value != account && value != cpaccount
				&& value != security && value != username && value != price
				&& value != yield && value != quantity
				&& value != hiddenquantity && value != expirydate
				&& value != expirytime && value != buyresell
				&& value != ordertype && value != firmid && value != priceoperator
				&& value != counterparty && value != stopprice
				&& value != timeout && value != orderuppricesoftlimit
				&& value != orderdownpricesoftlimit && value != orderqtysoftlimit
				&& value != legprice1 && value != legprice2
				&& value != ordersweeppricelimit && value != logoff
				&& value != password && value != locked)
			throw new Asn1InvalidEnumException(value);
		return super.encode(buffer, explicit);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.solnero.asn1j.runtime.Asn1Enumerated#toString()
	 */
	public String toString() {
		// One case per constant; default covers values stored through the int constructor that are
		// not in the list.
		switch (value) {
		case none:
			return "none";
		case account:
			return "account";
		case cpaccount:
			return "cpaccount";
		case security:
			return "security";
		case username:
			return "username";
		case price:
			return "price";
		case yield:
			return "yield";
		case quantity:
			return "quantity";
		case hiddenquantity:
			return "hiddenquantity";
		case expirydate:
			return "expirydate";
		case expirytime:
			return "expirytime";
		case buyresell:
			return "buyresell";
		case ordertype:
			return "ordertype";
		case firmid:
			return "firmid";
		case priceoperator:
			return "priceoperator";
		case counterparty:
			return "counterparty";
		case stopprice:
			return "stopprice";
		case timeout:
			return "timeout";
		case orderuppricesoftlimit:
			return "orderuppricesoftlimit";
		case orderdownpricesoftlimit:
			return "orderdownpricesoftlimit";
		case orderqtysoftlimit:
			return "orderqtysoftlimit";
		case legprice1:
			return "legprice1";
		case legprice2:
			return "legprice2";
		case ordersweeppricelimit:
			return "ordersweeppricelimit";
		case logoff:
			return "logoff";
		case password:
			return "password";
		case locked:
			return "locked";
		default:
			return "UNDEFINED";
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.solnero.asn1j.runtime.Asn1Enumerated#print(java.io.PrintStream,
	 * java.lang.String, int)
	 */
	public void print(PrintStream out, String sectionName, int indent) {
		indent(out, indent);
		// Prints the constant's name instead of its number, e.g. "replyHint = price" for 5.
		out.println(sectionName + " = " + toString());
	}
}
