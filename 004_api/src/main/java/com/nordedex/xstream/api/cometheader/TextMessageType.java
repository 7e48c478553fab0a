/*
 * Represents a message-type ENUMERATED whose only accepted values are the 23 constants 20 through
 * 42 declared at the bottom. Decode reads the number through the base class and then rejects any
 * other value with Asn1InvalidEnumException, and encode applies the same check before writing.
 * toString maps each value to a hyphenated name, and print writes that name in a "varName = name"
 * line, so both stay usable for values the checks would reject.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;

public class TextMessageType extends Asn1Enumerated {

	public TextMessageType() {
	}

	public TextMessageType(int value) {
		super(value);
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
			throws Asn1Exception, IOException {
		super.decode(buf, explicit, len);
		// The base decode has already set value, so a bad number such as 19 or 43 is rejected only
		// after its bytes are consumed. Every listed case just breaks out of the switch and leaves
		// the value as decoded.
		switch (value) {
		case null_:
			break;
		case no_proc:
			break;
		case heartbeat:
			break;
		case governor_main:
			break;
		case governor_standby:
			break;
		case standby_connect:
			break;
		case standby_bad:
			break;
		case standby_ok:
			break;
		case standby_sync:
			break;
		case gateway_download_logon:
			break;
		case gateway_download_bad:
			break;
		case gateway_download_ok:
			break;
		case gateway_download_request:
			break;
		case gateway_download_reply:
			break;
		case gateway_download_unavailable:
			break;
		case standby_sync_logoff_request:
			break;
		case operator:
			break;
		case table_download_logon:
			break;
		case table_download_bad:
			break;
		case table_download_ok:
			break;
		case table_download_request:
			break;
		case table_download_reply:
			break;
		case table_download_unavailable:
			break;

		default: {
			throw new Asn1InvalidEnumException(value);
		}
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws com.solnero.asn1j.runtime.Asn1Exception {
		// Validation runs before super.encode, so an out-of-range value set through the int
		// constructor throws and no bytes reach buf.
		switch (value) {
		case null_:
			break;
		case no_proc:
			break;
		case heartbeat:
			break;
		case governor_main:
			break;
		case governor_standby:
			break;
		case standby_connect:
			break;
		case standby_bad:
			break;
		case standby_ok:
			break;
		case standby_sync:
			break;
		case gateway_download_logon:
			break;
		case gateway_download_bad:
			break;
		case gateway_download_ok:
			break;
		case gateway_download_request:
			break;
		case gateway_download_reply:
			break;
		case gateway_download_unavailable:
			break;
		case standby_sync_logoff_request:
			break;
		case operator:
			break;
		case table_download_logon:
			break;
		case table_download_bad:
			break;
		case table_download_ok:
			break;
		case table_download_request:
			break;
		case table_download_reply:
			break;
		case table_download_unavailable:
			break;

		default: {
			throw new Asn1InvalidEnumException(value);
		}
		}
		// Returns the byte count reported by the base encoder for the valid value.
		return super.encode(buf, explicit);
	}

	public String toString() {
		// Names use hyphens where the constants use underscores, and null_ prints as "null". For
		// example, 35 gives "standby-sync-logoff-request".
		switch (value) {
		case null_:
			return "null";
		case no_proc:
			return "no-proc";
		case heartbeat:
			return "heartbeat";
		case governor_main:
			return "governor-main";
		case governor_standby:
			return "governor-standby";
		case standby_connect:
			return "standby-connect";
		case standby_bad:
			return "standby-bad";
		case standby_ok:
			return "standby-ok";
		case standby_sync:
			return "standby-sync";
		case gateway_download_logon:
			return "gateway-download-logon";
		case gateway_download_bad:
			return "gateway-download-bad";
		case gateway_download_ok:
			return "gateway-download-ok";
		case gateway_download_request:
			return "gateway-download-request";
		case gateway_download_reply:
			return "gateway-download-reply";
		case gateway_download_unavailable:
			return "gateway-download-unavailable";
		case standby_sync_logoff_request:
			return "standby-sync-logoff-request";
		case operator:
			return "operator";
		case table_download_logon:
			return "table-download-logon";
		case table_download_bad:
			return "table-download-bad";
		case table_download_ok:
			return "table-download-ok";
		case table_download_request:
			return "table-download-request";
		case table_download_reply:
			return "table-download-reply";
		case table_download_unavailable:
			return "table-download-unavailable";
		}
		// Reached for any value outside 20 to 42, so toString never throws, even on a value that
		// decode or encode would reject.
		return "UNDEFINED";
	}

	public void print(java.io.PrintStream out, String varName, int indent) {
		// indent is called first so the name-value line sits at the given nesting depth inside an
		// enclosing print.
		indent(out, indent);
		out.println(varName + " = " + toString());
	}

	// NULL = 20,
	public static final int null_ = 20;
	// NO_PROC = 21,
	public static final int no_proc = 21;
	// HEARTBEAT = 22,
	public static final int heartbeat = 22;
	// GOVERNOR_MAIN = 23,
	public static final int governor_main = 23;
	// GOVERNOR_STANDBY = 24,
	public static final int governor_standby = 24;
	// STANDBY_CONNECT = 25,
	public static final int standby_connect = 25;
	// STANDBY_BAD = 26,
	public static final int standby_bad = 26;
	// STANDBY_OK = 27,
	public static final int standby_ok = 27;
	// STANDBY_SYNC = 28,
	public static final int standby_sync = 28;
	// GATEWAY_DOWNLOAD_LOGON = 29,
	public static final int gateway_download_logon = 29;
	// GATEWAY_DOWNLOAD_BAD = 30,
	public static final int gateway_download_bad = 30;
	// GATEWAY_DOWNLOAD_OK = 31,
	public static final int gateway_download_ok = 31;
	// GATEWAY_DOWNLOAD_REQUEST = 32,
	public static final int gateway_download_request = 32;
	// GATEWAY_DOWNLOAD_REPLY = 33,
	public static final int gateway_download_reply = 33;
	// GATEWAY_DOWNLOAD_UNAVAILABLE = 34,
	public static final int gateway_download_unavailable = 34;
	// STANDBY_SYNC_LOGOFF_REQUEST = 35,
	public static final int standby_sync_logoff_request = 35;
	// OPERATOR = 36,
	public static final int operator = 36;
	// TABLE_DOWNLOAD_LOGON = 37,
	public static final int table_download_logon = 37;
	// TABLE_DOWNLOAD_BAD = 38,
	public static final int table_download_bad = 38;
	// TABLE_DOWNLOAD_OK = 39,
	public static final int table_download_ok = 39;
	// TABLE_DOWNLOAD_REQUEST = 40,
	public static final int table_download_request = 40;
	// TABLE_DOWNLOAD_REPLY = 41,
	public static final int table_download_reply = 41;
	// TABLE_DOWNLOAD_UNAVAILABLE = 42
	public static final int table_download_unavailable = 42;
}
