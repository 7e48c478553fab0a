/*
 * BER SEQUENCE for a query request header. Its required fields are session id, sequence context,
 * filter string and strict flag; its optional ones are subject user, subscription, reply count and
 * group id. Optional fields are wrapped in context-specific constructed tags [2] to [5], while
 * required ones carry only their own universal tags. decode clears the object through init and
 * then reads fields strictly in declaration order. encode writes them in reverse into the encode
 * buffer, and print shows each non-null field.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Boolean;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class QueryRequestHeader extends Asn1Type
{

	/**
	 * session_id and filter both use the universal OCTET STRING tag, so the decoder tells them
	 * apart only by position, with sequence_context between them.
	 */
	public SessionId session_id;

	public UserId subject_user; // OPTIONAL

	public SequenceContext sequence_context;

	public FilterString filter;

	/**
	 * strict is a required BOOLEAN, so it must be set even when its value is false.
	 */
	public Asn1Boolean strict;

	public SubscribeCommand subscription; // OPTIONAL

	public NumberMessages number_replies; // OPTIONAL

	public MessageGroupId group_id; // OPTIONAL

	public QueryRequestHeader()
	{
	}

	public QueryRequestHeader(
			SessionId session_id,
			UserId subject_user,
			SequenceContext sequence_context,
			FilterString filter,
			Asn1Boolean strict,
			SubscribeCommand subscription,
			NumberMessages number_replies,
			MessageGroupId group_id)
	{

		this.session_id = session_id;

		this.subject_user = subject_user;

		this.sequence_context = sequence_context;

		this.filter = filter;

		this.strict = strict;

		this.subscription = subscription;

		this.number_replies = number_replies;

		this.group_id = group_id;

	}

	/**
	 * Sets only the required fields; the four optional ones stay null and are omitted on encode.
	 */
	public QueryRequestHeader(
			SessionId session_id,
			SequenceContext sequence_context,
			FilterString filter,
			Asn1Boolean strict)
	{

		this.session_id = session_id;

		this.sequence_context = sequence_context;

		this.filter = filter;

		this.strict = strict;

	}

	// Extra constructors to allow built-in types to be provided for ASN.1 type arguments

	public QueryRequestHeader(/* ASN.1 built-in type */ byte[] session_id,
			/* ASN.1 built-in type */ byte[] subject_user,
			SequenceContext sequence_context,
			/* ASN.1 built-in type */ byte[] filter,
			/* ASN.1 built-in type */ boolean strict,
			/* ASN.1 built-in type */ int subscription,
			/* ASN.1 built-in type */ long number_replies,
			/* ASN.1 built-in type */ long group_id)
	{

		// Every optional field is wrapped here, so this constructor gives a header in which
		// subject_user, subscription, number_replies and group_id are all present on encode.
		// Leaving them out needs the shorter constructor or setting those fields to null
		// afterwards.
		this.session_id = new SessionId(session_id);

		this.subject_user = new UserId(subject_user);

		this.sequence_context = sequence_context;

		this.filter = new FilterString(filter);

		this.strict = new Asn1Boolean(strict);

		this.subscription = new SubscribeCommand(subscription);

		this.number_replies = new NumberMessages(number_replies);

		this.group_id = new MessageGroupId(group_id);

	}

	public QueryRequestHeader(/* ASN.1 built-in type */ byte[] session_id,
			SequenceContext sequence_context,
			/* ASN.1 built-in type */ byte[] filter,
			/* ASN.1 built-in type */ boolean strict)
	{

		this.session_id = new SessionId(session_id);

		this.sequence_context = sequence_context;

		this.filter = new FilterString(filter);

		this.strict = new Asn1Boolean(strict);

	}

	/**
	 * Run by decode before reading, so optional fields missing from the input end up null instead
	 * of keeping values from an earlier decode.
	 */
	public void init()
	{

		session_id = null;

		subject_user = null;

		sequence_context = null;

		filter = null;

		strict = null;

		subscription = null;

		number_replies = null;

		group_id = null;

	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer,
			boolean explicit,
			int implicitLen) throws Asn1Exception, IOException
	{

		int decodedLength;

		decodedLength = implicitLen;

		if (explicit)
		{

			// Reads the universal SEQUENCE tag when explicit. That tag's length, or implicitLen
			// when the enclosing type owns the tag, bounds the decode context; -9999 marks
			// indefinite length.
			decodedLength = matchTag(buffer,
					Asn1Tag.SEQUENCE);
		}

		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer,
				decodedLength);

		IntHolder elemLen = new IntHolder();

		// session_id is required and must come first; any other first tag throws
		// Asn1MissingRequiredException.
		if (context.matchElemTag((short)0x00,
				(short)0x00,
				4,
				elemLen,
				false))
		{

			session_id = new SessionId();
			session_id.decode(buffer,
					true,
					elemLen.value);

		} else
		{

			throw new Asn1MissingRequiredException(buffer);
		}

		// subject_user is optional and recognised only by constructed [2]; when it is absent,
		// decoding goes straight to sequence_context.
		if (context.matchElemTag((short)0x80,
				(short)0x20,
				2,
				elemLen,
				true))
		{

			subject_user = new UserId();
			subject_user.decode(buffer,
					true,
					elemLen.value);

			// indefinite length form
			if (elemLen.value == -9999)
			{

				// Consumes the end-of-contents closing an indefinite-length [2] wrapper, which
				// belongs to the wrapper and not to UserId.
				matchTag(buffer,
						Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short)0x00,
				(short)0x20,
				17,
				elemLen,
				false))
		{

			sequence_context = new SequenceContext();
			sequence_context.decode(buffer,
					true,
					elemLen.value);

		} else
		{

			throw new Asn1MissingRequiredException(buffer);
		}

		// The second universal OCTET STRING is taken as filter because session_id has already been
		// read; e.g. with subject_user absent the wire tags run 4, 17, 4, 1.
		if (context.matchElemTag((short)0x00,
				(short)0x00,
				4,
				elemLen,
				false))
		{

			filter = new FilterString();
			filter.decode(buffer,
					true,
					elemLen.value);

		} else
		{

			throw new Asn1MissingRequiredException(buffer);
		}

		// Universal 1 (BOOLEAN) for the required strict flag.
		if (context.matchElemTag((short)0x00,
				(short)0x00,
				1,
				elemLen,
				false))
		{

			strict = new Asn1Boolean();
			strict.decode(buffer,
					true,
					elemLen.value);

		} else
		{

			throw new Asn1MissingRequiredException(buffer);
		}

		// The remaining optional fields, subscription [3], number_replies [4] and group_id [5],
		// are each tried once, in this order.
		if (context.matchElemTag((short)0x80,
				(short)0x20,
				3,
				elemLen,
				true))
		{

			subscription = new SubscribeCommand();
			subscription.decode(buffer,
					true,
					elemLen.value);

			if (elemLen.value == -9999)
			{

				matchTag(buffer,
						Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short)0x80,
				(short)0x20,
				4,
				elemLen,
				true))
		{

			number_replies = new NumberMessages();
			number_replies.decode(buffer,
					true,
					elemLen.value);

			if (elemLen.value == -9999)
			{

				matchTag(buffer,
						Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short)0x80,
				(short)0x20,
				5,
				elemLen,
				true))
		{

			group_id = new MessageGroupId();
			group_id.decode(buffer,
					true,
					elemLen.value);

			if (elemLen.value == -9999)
			{

				matchTag(buffer,
						Asn1Tag.EOC);
			}
		}

		// A leftover tag from this sequence means a repeated or misplaced field and raises
		// Asn1SeqOrderException. E.g. with wire order [5] then [3], subscription is skipped,
		// group_id is read, and the trailing [3] is caught here. Tags from outside this sequence
		// raise no error.
		if (!context.expired())
		{

			Asn1Tag tag = buffer.peekTag();

			if (tag.equals((short)0x00,
					(short)0x00,
					4) ||
					tag.equals((short)0x80,
							(short)0x20,
							2) ||
					tag.equals((short)0x00,
							(short)0x20,
							17) ||
					tag.equals((short)0x00,
							(short)0x00,
							1) ||
					tag.equals((short)0x80,
							(short)0x20,
							3) ||
					tag.equals((short)0x80,
							(short)0x20,
							4) ||
					tag.equals((short)0x80,
							(short)0x20,
							5))
			{

				throw new Asn1SeqOrderException();
			}
		}

		// Closes an explicit, indefinite-length sequence by consuming its end-of-contents marker.
		if (explicit && decodedLength == -9999)
		{

			matchTag(buffer,
					Asn1Tag.EOC);
		}

	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer,
			boolean explicit) throws Asn1Exception
	{

		// Encoding runs from the last field to the first, so once the buffer, which grows from the
		// end, is complete it starts with session_id.
		int totalLen = 0;

		if (group_id != null)
		{

			int lenVal = group_id.encode(buffer,
					true);

			// Each optional field is encoded and then prefixed with its context tag and inner
			// length; e.g. group_id [5] with 3 inner bytes adds 3 + 2 = 5.
			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					5,
					lenVal));

		}

		if (number_replies != null)
		{

			int lenVal = number_replies.encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					4,
					lenVal));

		}

		if (subscription != null)
		{

			int lenVal = subscription.encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					3,
					lenVal));

		}

		// strict, filter, sequence_context and session_id are encoded unconditionally, so each
		// must be non-null or encode throws NullPointerException.
		totalLen += strict.encode(buffer,
				true);

		totalLen += filter.encode(buffer,
				true);

		totalLen += sequence_context.encode(buffer,
				true);

		if (subject_user != null)
		{

			int lenVal = subject_user.encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					2,
					lenVal));

		}

		totalLen += session_id.encode(buffer,
				true);

		if (explicit)
		{

			// The SEQUENCE tag and total length are added only for explicit tagging, and the
			// returned count includes them; e.g. 40 bytes of fields become 42.
			totalLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					totalLen);
		}

		return totalLen;
	}

	@Override
	public void print(PrintStream out,
			String varName,
			int indent)
	{

		indent(out,
				indent);
		out.println(varName + " {");

		// print goes through the fields in declaration order and skips nulls, so it also works on
		// headers that are only partly built or partly decoded.
		if (session_id != null)
		{

			session_id.print(out,
					"session_id",
					indent + 1);

		}

		if (subject_user != null)
		{

			subject_user.print(out,
					"subject_user",
					indent + 1);

		}

		if (sequence_context != null)
		{

			sequence_context.print(out,
					"sequence_context",
					indent + 1);

		}

		if (filter != null)
		{

			filter.print(out,
					"filter",
					indent + 1);

		}

		if (strict != null)
		{

			strict.print(out,
					"strict",
					indent + 1);

		}

		if (subscription != null)
		{

			subscription.print(out,
					"subscription",
					indent + 1);

		}

		if (number_replies != null)
		{

			number_replies.print(out,
					"number_replies",
					indent + 1);

		}

		if (group_id != null)
		{

			group_id.print(out,
					"group_id",
					indent + 1);

		}

		indent(out,
				indent);
		out.println("}");
	}

}
