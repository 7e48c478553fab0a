/*
 * Holds one trade STP status as an ASN.1 ENUMERATED with thirteen allowed values, 0 through 12.
 * The base class does the BER reading and writing. decode and encode wrap it with a membership
 * check, and toString and print turn the number into its constant name. Adding a status means
 * changing the constant list, both checks and the switch together.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTradeSTPStatus extends Asn1Enumerated {

	/**
	 * The values run without gaps from 0 to 12, but the checks below test each constant one by one
	 * rather than testing a range.
	 */
	public static final int stpStatusPrePreliminary = 0;
	public static final int stpStatusPreliminary = 1;
	public static final int stpStatusICAPUnproofed = 2;
	public static final int stpStatusICAPConfirmed = 3;
	public static final int stpStatusPendingAccepted = 4;
	public static final int stpStatusPendingRejected = 5;
	public static final int stpStatusAccepted = 6;
	public static final int stpStatusRejected = 7;
	public static final int stpStatusSTPConfirmed = 8;
	public static final int stpStatusPendingExchange = 9;
	public static final int stpStatusAcceptedExchange = 10;
	public static final int stpStatusRejectedExchange = 11;
	public static final int stpStatusIncomplete = 12;

	public AmpTradeSTPStatus() {
		super();
	}

	/**
	 * The value is not checked here. An out-of-range number such as 13 is stored, rejected only by
	 * encode, and shown as UNDEFINED by toString.
	 */
	public AmpTradeSTPStatus(int value) {
		super(value);
	}

	public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len) throws Asn1Exception, IOException {
		super.decode(_b, _explicit, _len);

		// The check runs after the base decode has read the number, so a wire value of 13 fails
		// here with Asn1InvalidEnumException carrying 13.
		if ((value != stpStatusPrePreliminary) && (value != stpStatusPreliminary) && (value != stpStatusICAPUnproofed)
				&& (value != stpStatusICAPConfirmed) && (value != stpStatusPendingAccepted) && (value != stpStatusPendingRejected)
				&& (value != stpStatusAccepted) && (value != stpStatusRejected) && (value != stpStatusSTPConfirmed)
				&& (value != stpStatusPendingExchange) && (value != stpStatusAcceptedExchange) && (value != stpStatusRejectedExchange)
				&& (value != stpStatusIncomplete)) {
			throw new Asn1InvalidEnumException(value);
		}
	}

	public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
		int _enclen;

		// The check comes before the base encode, so nothing is written for a value outside 0..12.
		if ((value != stpStatusPrePreliminary) && (value != stpStatusPreliminary) && (value != stpStatusICAPUnproofed)
				&& (value != stpStatusICAPConfirmed) && (value != stpStatusPendingAccepted) && (value != stpStatusPendingRejected)
				&& (value != stpStatusAccepted) && (value != stpStatusRejected) && (value != stpStatusSTPConfirmed)
				&& (value != stpStatusPendingExchange) && (value != stpStatusAcceptedExchange) && (value != stpStatusRejectedExchange)
				&& (value != stpStatusIncomplete)) {
			throw new Asn1InvalidEnumException(value);
		}

		_enclen = super.encode(_b, _explicit);

		return _enclen;
	}

	public String toString() {
		switch (value) {
		case stpStatusPrePreliminary:
			return "stpStatusPrePreliminary";
		case stpStatusPreliminary:
			return "stpStatusPreliminary";
		case stpStatusICAPUnproofed:
			return "stpStatusICAPUnproofed";
		case stpStatusICAPConfirmed:
			return "stpStatusICAPConfirmed";
		case stpStatusPendingAccepted:
			return "stpStatusPendingAccepted";
		case stpStatusPendingRejected:
			return "stpStatusPendingRejected";
		case stpStatusAccepted:
			return "stpStatusAccepted";
		case stpStatusRejected:
			return "stpStatusRejected";
		case stpStatusSTPConfirmed:
			return "stpStatusSTPConfirmed";
		case stpStatusPendingExchange:
			return "stpStatusPendingExchange";
		case stpStatusAcceptedExchange:
			return "stpStatusAcceptedExchange";
		case stpStatusRejectedExchange:
			return "stpStatusRejectedExchange";
		case stpStatusIncomplete:
			return "stpStatusIncomplete";
		default:
			break;
		}

		// Reached for any value outside the constants, for example one passed to the int
		// constructor.
		return "UNDEFINED";
	}

	public void print(PrintStream _ps, String _varname, int _level) {
		indent(_ps, _level);
		// Prints one line such as "status = stpStatusAccepted" at the given indent level.
		_ps.println(_varname + " = " + toString());
	}

}
