/*
 * Handles a message header that is a BER CHOICE among twenty header alternatives, with at most one
 * alternative held at a time in the inherited choiceID and element. Callers choose an alternative
 * with a set_ method or the two-argument constructor. encode then emits that element's encoding
 * inside a context-specific constructed tag whose number equals the choice ID. decode goes the
 * other way: it reads the leading tag, maps tag number n to choice ID n, creates a new header
 * object of the matching class and lets that object decode its own contents. getElemName and print
 * give a readable dump keyed by the same IDs.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class MessageHeader extends Asn1Choice {

	/**
	 * Creates an empty choice, to be filled by a set_ method or by decode.
	 */
	public MessageHeader()
	{
	}

	/**
	 * choiceID must be one of the constants at the end of the class, and element must be of the
	 * class that ID stands for, because encode casts getElement() to that class; a mismatched pair
	 * such as (_LOGON_REPLY, new QueryRequestHeader()) is accepted here but fails with
	 * ClassCastException at encode.
	 */
	public MessageHeader(byte choiceID, Asn1Type element)
	{
		setElement(choiceID, element);
	}

	/**
	 * Maps the current choice ID to the lower-case alternative name that print uses, for example
	 * _TRANS_REPLY (10) gives "trans_reply"; any ID outside 1 to 20 gives "UNDEFINED".
	 */
	public String getElemName()
	{
		switch (choiceID) {
		case _LOGON_REQUEST:
			return "logon_request";
		case _LOGON_REPLY:
			return "logon_reply";
		case _LOGOFF_REQUEST:
			return "logoff_request";
		case _LOGOFF_REPLY:
			return "logoff_reply";
		case _SUBJECT_LOGON_REQUEST:
			return "subject_logon_request";
		case _SUBJECT_LOGON_REPLY:
			return "subject_logon_reply";
		case _INSERT_REQUEST:
			return "insert_request";
		case _INSERT_REPLY:
			return "insert_reply";
		case _TRANS_REQUEST:
			return "trans_request";
		case _TRANS_REPLY:
			return "trans_reply";
		case _QUERY_REQUEST:
			return "query_request";
		case _QUERY_REPLY:
			return "query_reply";
		case _REPLICA_STATUS_REQUEST:
			return "replica_status_request";
		case _REPLICA_STATUS_REPLY:
			return "replica_status_reply";
		case _REPLICA_ACTION_REQUEST:
			return "replica_action_request";
		case _REPLICA_ACTION_REPLY:
			return "replica_action_reply";
		case _EXCEPTION_REPLY:
			return "exception_reply";
		case _DELIMITER_REPLY:
			return "delimiter_reply";
		case _FILTER_REQUEST:
			return "filter_request";
		case _FILTER_REPLY:
			return "filter_reply";
		default:
			return "UNDEFINED";
		}
	}

	/**
	 * Stores the value under choice ID 1; in each set_ method below, the ID also fixes the context
	 * tag number encode will write, [1] here.
	 */
	public void set_logon_request(LogonRequestHeader value)
	{
		setElement(_LOGON_REQUEST, value);
	}

	public void set_logon_reply(LogonReplyHeader value)
	{
		setElement(_LOGON_REPLY, value);
	}

	public void set_logoff_request(LogoffRequestHeader value)
	{
		setElement(_LOGOFF_REQUEST, value);
	}

	public void set_logoff_reply(LogoffReplyHeader value)
	{
		setElement(_LOGOFF_REPLY, value);
	}

	public void set_subject_logon_request(SubjectLogonRequestHeader value)
	{
		setElement(_SUBJECT_LOGON_REQUEST, value);
	}

	public void set_subject_logon_reply(SubjectLogonReplyHeader value)
	{
		setElement(_SUBJECT_LOGON_REPLY, value);
	}

	public void set_insert_request(InsertRequestHeader value)
	{
		setElement(_INSERT_REQUEST, value);
	}

	public void set_insert_reply(InsertReplyHeader value)
	{
		setElement(_INSERT_REPLY, value);
	}

	public void set_trans_request(TransRequestHeader value)
	{
		setElement(_TRANS_REQUEST, value);
	}

	public void set_trans_reply(TransReplyHeader value)
	{
		setElement(_TRANS_REPLY, value);
	}

	public void set_query_request(QueryRequestHeader value)
	{
		setElement(_QUERY_REQUEST, value);
	}

	public void set_query_reply(QueryReplyHeader value)
	{
		setElement(_QUERY_REPLY, value);
	}

	public void set_replica_status_request(ReplicaStatusRequestHeader value)
	{
		setElement(_REPLICA_STATUS_REQUEST, value);
	}

	public void set_replica_status_reply(ReplicaStatusReplyHeader value)
	{
		setElement(_REPLICA_STATUS_REPLY, value);
	}

	public void set_replica_action_request(ReplicaActionRequestHeader value)
	{
		setElement(_REPLICA_ACTION_REQUEST, value);
	}

	public void set_replica_action_reply(ReplicaActionReplyHeader value)
	{
		setElement(_REPLICA_ACTION_REPLY, value);
	}

	public void set_exception_reply(ExceptionReplyHeader value)
	{
		setElement(_EXCEPTION_REPLY, value);
	}

	public void set_delimiter_reply(DelimiterReplyHeader value)
	{
		setElement(_DELIMITER_REPLY, value);
	}

	public void set_filter_request(FilterRequestHeader value)
	{
		setElement(_FILTER_REQUEST, value);
	}

	public void set_filter_reply(FilterReplyHeader value)
	{
		setElement(_FILTER_REPLY, value);
	}

	/**
	 * Reads one tagged alternative: the outer tag number selects both the choice ID and the class
	 * to create, and the new object decodes its contents with explicit set to true, so it expects
	 * its own universal header nested inside the context tag.
	 */
	public void decode(Asn1BerDecodeBuffer buffer,
		       boolean explicit, int elemLen)
		throws Asn1Exception, IOException
	{
		// Receives the class, form and number that decodeTagAndLength reads from the buffer.
		Asn1Tag tag = new Asn1Tag();
		int tlvByteCount;

		buffer.mark (8);
		// tlvByteCount is the content length of the outer context tag and is passed on as the
		// element's elemLen; the value -9999 is the indefinite-length case, which this method
		// pairs with a closing end-of-contents marker.
		tlvByteCount = buffer.decodeTagAndLength(tag);
		// Class 0x80 is context-specific and 0x20 marks the constructed form, so this matches [1]
		// constructed; a leading byte 0xA1 selects the logon request.
		if (tag.equals((short)0x80, (short)0x20, 1))
		{
			// setElement runs first so that element refers to the new object, which the next line
			// then fills in place.
			setElement(_LOGON_REQUEST, (Asn1Type) new LogonRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			// With an indefinite length, the inner element stops at its own end, so the
			// end-of-contents octets that close the outer [1] must be consumed here or they stay
			// in the buffer for the next read.
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 2))
		{
			setElement(_LOGON_REPLY, (Asn1Type) new LogonReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 3))
		{
			setElement(_LOGOFF_REQUEST, (Asn1Type) new LogoffRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 4))
		{
			setElement(_LOGOFF_REPLY, (Asn1Type) new LogoffReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 5))
		{
			setElement(_SUBJECT_LOGON_REQUEST, (Asn1Type) new SubjectLogonRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 6))
		{
			setElement(_SUBJECT_LOGON_REPLY, (Asn1Type) new SubjectLogonReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 7))
		{
			setElement(_INSERT_REQUEST, (Asn1Type) new InsertRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 8))
		{
			setElement(_INSERT_REPLY, (Asn1Type) new InsertReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 9))
		{
			setElement(_TRANS_REQUEST, (Asn1Type) new TransRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 10))
		{
			setElement(_TRANS_REPLY, (Asn1Type) new TransReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 11))
		{
			setElement(_QUERY_REQUEST, (Asn1Type) new QueryRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 12))
		{
			setElement(_QUERY_REPLY, (Asn1Type) new QueryReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 13))
		{
			setElement(_REPLICA_STATUS_REQUEST, (Asn1Type) new ReplicaStatusRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 14))
		{
			setElement(_REPLICA_STATUS_REPLY, (Asn1Type) new ReplicaStatusReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 15))
		{
			setElement(_REPLICA_ACTION_REQUEST, (Asn1Type) new ReplicaActionRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 16))
		{
			setElement(_REPLICA_ACTION_REPLY, (Asn1Type) new ReplicaActionReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 17))
		{
			setElement(_EXCEPTION_REPLY, (Asn1Type) new ExceptionReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 18))
		{
			setElement(_DELIMITER_REPLY, (Asn1Type) new DelimiterReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 19))
		{
			setElement(_FILTER_REQUEST, (Asn1Type) new FilterRequestHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
		if (tag.equals((short)0x80, (short)0x20, 20))
		{
			// Tag [20] is the last alternative; any other tag, such as a universal tag or [21] and
			// up, reaches Asn1InvalidChoiceOptionException after its tag and length have already
			// been read from the buffer.
			setElement(_FILTER_REPLY, (Asn1Type) new FilterReplyHeader());
			element.decode(buffer, true, tlvByteCount);
			if (tlvByteCount == -9999)
				matchTag (buffer, Asn1Tag.EOC);
		}
		else
			throw new Asn1InvalidChoiceOptionException(buffer, tag);
	}

	/**
	 * Writes the chosen element and then its [n] wrapper, and returns the total byte count; the
	 * element is encoded first because the wrapper's length is the byte count that the element
	 * call reports.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		// dataLen is 0 when each case starts, so start_len is 0 and dataLen - start_len is just
		// the element's size; a 12-byte element gets a two-byte [n] header with length 12, and the
		// method returns 14.
		int				dataLen = 0;

		switch (choiceID) {
		case _LOGON_REQUEST:
			// start_len is declared once in the first case and only reassigned in the later ones,
			// since all cases of a switch share one scope.
			int start_len = dataLen;

			// The cast must match the stored element's class; the element encodes with explicit
			// true, so its universal tag sits inside the context tag, mirroring decode.
			dataLen += ((LogonRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 1, dataLen - start_len);

			// Without this break, control would fall into the next case, which would encode the
			// element again under a different cast and throw ClassCastException.
			break;
		case _LOGON_REPLY:
			start_len = dataLen;

			dataLen += ((LogonReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 2, dataLen - start_len);

			break;
		case _LOGOFF_REQUEST:
			start_len = dataLen;

			dataLen += ((LogoffRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 3, dataLen - start_len);

			break;
		case _LOGOFF_REPLY:
			start_len = dataLen;

			dataLen += ((LogoffReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 4, dataLen - start_len);

			break;
		case _SUBJECT_LOGON_REQUEST:
			start_len = dataLen;

			dataLen += ((SubjectLogonRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 5, dataLen - start_len);

			break;
		case _SUBJECT_LOGON_REPLY:
			start_len = dataLen;

			dataLen += ((SubjectLogonReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 6, dataLen - start_len);

			break;
		case _INSERT_REQUEST:
			start_len = dataLen;

			dataLen += ((InsertRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 7, dataLen - start_len);

			break;
		case _INSERT_REPLY:
			start_len = dataLen;

			dataLen += ((InsertReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 8, dataLen - start_len);

			break;
		case _TRANS_REQUEST:
			start_len = dataLen;

			dataLen += ((TransRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 9, dataLen - start_len);

			break;
		case _TRANS_REPLY:
			start_len = dataLen;

			dataLen += ((TransReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 10, dataLen - start_len);

			break;
		case _QUERY_REQUEST:
			start_len = dataLen;

			dataLen += ((QueryRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 11, dataLen - start_len);

			break;
		case _QUERY_REPLY:
			start_len = dataLen;

			dataLen += ((QueryReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 12, dataLen - start_len);

			break;
		case _REPLICA_STATUS_REQUEST:
			start_len = dataLen;

			dataLen += ((ReplicaStatusRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 13, dataLen - start_len);

			break;
		case _REPLICA_STATUS_REPLY:
			start_len = dataLen;

			dataLen += ((ReplicaStatusReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 14, dataLen - start_len);

			break;
		case _REPLICA_ACTION_REQUEST:
			start_len = dataLen;

			dataLen += ((ReplicaActionRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 15, dataLen - start_len);

			break;
		case _REPLICA_ACTION_REPLY:
			start_len = dataLen;

			dataLen += ((ReplicaActionReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 16, dataLen - start_len);

			break;
		case _EXCEPTION_REPLY:
			start_len = dataLen;

			dataLen += ((ExceptionReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 17, dataLen - start_len);

			break;
		case _DELIMITER_REPLY:
			start_len = dataLen;

			dataLen += ((DelimiterReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 18, dataLen - start_len);

			break;
		case _FILTER_REQUEST:
			start_len = dataLen;

			dataLen += ((FilterRequestHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 19, dataLen - start_len);

			break;
		case _FILTER_REPLY:
			start_len = dataLen;

			dataLen += ((FilterReplyHeader)getElement()).encode(buffer, true);
			dataLen += buffer.encodeTagAndLength((short)0x80, (short)0x20, 20, dataLen - start_len);

			break;
		// Any ID outside 1 to 20 is rejected before anything is written to the buffer.
		default:
			throw new Asn1InvalidChoiceOptionException();
		}

		// The count covers the wrapper plus the contents, which is what an enclosing encoder adds
		// to its own length.
		return dataLen;
	}

	/**
	 * Prints varName and braces at level, with the chosen element nested one level deeper under
	 * its alternative name; when there is no element, only the empty braces appear.
	 */
	public void print(PrintStream ps, String varName, int level)
	{
		indent (ps, level);
		ps.println(varName + " {");
		// Guards the dump of a choice that has not been set.
		if (element != null)
			element.print(ps, getElemName(), level+1);
		indent (ps, level);
		ps.println("}");
	}

	/**
	 * Choice IDs 1 to 20 double as the context tag numbers in encode and decode, so changing one
	 * value changes that alternative's wire format, and the decode chain and getElemName must
	 * change to match.
	 */
	public static final byte _LOGON_REQUEST = (byte)1;
	public static final byte _LOGON_REPLY = (byte)2;
	public static final byte _LOGOFF_REQUEST = (byte)3;
	public static final byte _LOGOFF_REPLY = (byte)4;
	public static final byte _SUBJECT_LOGON_REQUEST = (byte)5;
	public static final byte _SUBJECT_LOGON_REPLY = (byte)6;
	public static final byte _INSERT_REQUEST = (byte)7;
	public static final byte _INSERT_REPLY = (byte)8;
	public static final byte _TRANS_REQUEST = (byte)9;
	public static final byte _TRANS_REPLY = (byte)10;
	public static final byte _QUERY_REQUEST = (byte)11;
	public static final byte _QUERY_REPLY = (byte)12;
	public static final byte _REPLICA_STATUS_REQUEST = (byte)13;
	public static final byte _REPLICA_STATUS_REPLY = (byte)14;
	public static final byte _REPLICA_ACTION_REQUEST = (byte)15;
	public static final byte _REPLICA_ACTION_REPLY = (byte)16;
	public static final byte _EXCEPTION_REPLY = (byte)17;
	public static final byte _DELIMITER_REPLY = (byte)18;
	public static final byte _FILTER_REQUEST = (byte)19;
	public static final byte _FILTER_REPLY = (byte)20;
}
