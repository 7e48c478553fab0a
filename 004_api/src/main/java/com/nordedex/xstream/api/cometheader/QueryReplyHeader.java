/*
 * BER SEQUENCE for a query reply header with four required fields (session id, sequence context,
 * key, command) and four optional ones (filter values, state, group id, speed indices). Required
 * fields carry only the universal tag of their own type. Each optional field is wrapped in a
 * context-specific constructed tag [1] to [4], and that tag shows the decoder whether the field is
 * present. decode clears everything with init and then reads the fields strictly in declaration
 * order. encode writes them in reverse into the encode buffer, and print lists those that are
 * non-null.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class QueryReplyHeader extends Asn1Type
{

	/**
	 * Public fields, set directly by callers and by decode; a null OPTIONAL field means that
	 * element is absent from the encoding.
	 */
	public SessionId session_id;

	public SequenceContext sequence_context;

	public PrimaryKey key;

	public FilterValues filter_values; // OPTIONAL

	public QueryReplyCommand command;

	public State state; // OPTIONAL

	public MessageGroupId group_id; // OPTIONAL

	public SpeedIndices speed_indices; // OPTIONAL

	public QueryReplyHeader()
	{
	}

	public QueryReplyHeader(
			SessionId session_id,
			SequenceContext sequence_context,
			PrimaryKey key,
			FilterValues filter_values,
			QueryReplyCommand command,
			State state,
			MessageGroupId group_id,
			SpeedIndices speed_indices)
	{

		this.session_id = session_id;

		this.sequence_context = sequence_context;

		this.key = key;

		this.filter_values = filter_values;

		this.command = command;

		this.state = state;

		this.group_id = group_id;

		this.speed_indices = speed_indices;

	}

	/**
	 * Leaves the four optional fields null, so they are omitted on encode.
	 */
	public QueryReplyHeader(
			SessionId session_id,
			SequenceContext sequence_context,
			PrimaryKey key,
			QueryReplyCommand command)
	{

		this.session_id = session_id;

		this.sequence_context = sequence_context;

		this.key = key;

		this.command = command;

	}

	// Extra constructors to allow built-in types to be provided for ASN.1 type arguments

	public QueryReplyHeader(/* ASN.1 built-in type */ byte[] session_id,
			SequenceContext sequence_context,
			PrimaryKey key,
			FilterValues filter_values,
			/* ASN.1 built-in type */ int command,
			/* ASN.1 built-in type */ byte[] state,
			/* ASN.1 built-in type */ long group_id,
			SpeedIndices speed_indices)
	{

		// This constructor always wraps state and group_id, so both optional fields are present
		// and get encoded. filter_values and speed_indices are taken as given and may still be
		// null.
		this.session_id = new SessionId(session_id);

		this.sequence_context = sequence_context;

		this.key = key;

		this.filter_values = filter_values;

		this.command = new QueryReplyCommand(command);

		this.state = new State(state);

		this.group_id = new MessageGroupId(group_id);

		this.speed_indices = speed_indices;

	}

	public QueryReplyHeader(/* ASN.1 built-in type */ byte[] session_id,
			SequenceContext sequence_context,
			PrimaryKey key,
			/* ASN.1 built-in type */ int command)
	{

		this.session_id = new SessionId(session_id);

		this.sequence_context = sequence_context;

		this.key = key;

		this.command = new QueryReplyCommand(command);

	}

	/**
	 * Called by decode before reading, so optional fields missing from the input end up null
	 * rather than keeping values from an earlier decode.
	 */
	public void init()
	{

		session_id = null;

		sequence_context = null;

		key = null;

		filter_values = null;

		command = null;

		state = null;

		group_id = null;

		speed_indices = null;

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

			// With explicit set, the universal SEQUENCE tag is read here and its length bounds the
			// fields. Otherwise implicitLen from the enclosing type is used. -9999 stands for
			// indefinite length.
			decodedLength = matchTag(buffer,
					Asn1Tag.SEQUENCE);
		}

		init();

		// Built from the sequence length; after the last field, expired() is asked whether content
		// remains.
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer,
				decodedLength);

		IntHolder elemLen = new IntHolder();

		// Universal primitive tag 4 (OCTET STRING) for session_id. A different tag here throws
		// Asn1MissingRequiredException, so the field order on the wire is fixed.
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

		// Universal constructed 17 for sequence_context, then universal constructed 16 for key,
		// both required.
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

		if (context.matchElemTag((short)0x00,
				(short)0x20,
				16,
				elemLen,
				false))
		{

			key = new PrimaryKey();
			key.decode(buffer,
					true,
					elemLen.value);

		} else
		{

			throw new Asn1MissingRequiredException(buffer);
		}

		// filter_values is optional: if the next tag is not constructed [1], decoding goes on to
		// the command tag.
		if (context.matchElemTag((short)0x80,
				(short)0x20,
				1,
				elemLen,
				true))
		{

			filter_values = new FilterValues();
			filter_values.decode(buffer,
					true,
					elemLen.value);

			// indefinite length form
			if (elemLen.value == -9999)
			{

				// FilterValues.decode does not read the end-of-contents of its indefinite-length
				// [1] wrapper, so it is matched here.
				matchTag(buffer,
						Asn1Tag.EOC);
			}
		}

		// Universal 10 (ENUMERATED) for command; QueryReplyCommand.decode then rejects codes
		// outside its allowed set.
		if (context.matchElemTag((short)0x00,
				(short)0x00,
				10,
				elemLen,
				false))
		{

			command = new QueryReplyCommand();
			command.decode(buffer,
					true,
					elemLen.value);

		} else
		{

			throw new Asn1MissingRequiredException(buffer);
		}

		// state [2], group_id [3] and speed_indices [4] follow the same optional pattern, each
		// tried once and only in this order.
		if (context.matchElemTag((short)0x80,
				(short)0x20,
				2,
				elemLen,
				true))
		{

			state = new State();
			state.decode(buffer,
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
				3,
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

		if (context.matchElemTag((short)0x80,
				(short)0x20,
				4,
				elemLen,
				true))
		{

			speed_indices = new SpeedIndices();
			speed_indices.decode(buffer,
					true,
					elemLen.value);

			if (elemLen.value == -9999)
			{

				matchTag(buffer,
						Asn1Tag.EOC);
			}
		}

		// Leftover content whose tag belongs to a field of this sequence means a repeated or
		// misplaced field. E.g. wire order [3] then [2]: state is skipped, group_id is read, and
		// the trailing [2] throws Asn1SeqOrderException. Other leftover tags raise no error here.
		if (!context.expired())
		{

			Asn1Tag tag = buffer.peekTag();

			if (tag.equals((short)0x00,
					(short)0x00,
					4) ||
					tag.equals((short)0x00,
							(short)0x20,
							17) ||
					tag.equals((short)0x00,
							(short)0x20,
							16) ||
					tag.equals((short)0x80,
							(short)0x20,
							1) ||
					tag.equals((short)0x00,
							(short)0x00,
							10) ||
					tag.equals((short)0x80,
							(short)0x20,
							2) ||
					tag.equals((short)0x80,
							(short)0x20,
							3) ||
					tag.equals((short)0x80,
							(short)0x20,
							4))
			{

				throw new Asn1SeqOrderException();
			}
		}

		// An explicit sequence of indefinite length is closed by an end-of-contents marker,
		// consumed after all fields.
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

		// Fields are encoded last to first, and each content before its tag and length, because
		// the length must be known first and the buffer builds the output from the end; the
		// finished bytes come out in decode order.
		int totalLen = 0;

		if (speed_indices != null)
		{

			int lenVal = speed_indices.encode(buffer,
					true);

			// An optional field gets a constructed [n] wrapper sized from its inner encoding; e.g.
			// 6 inner bytes plus a 1-byte tag and 1-byte length add 8 to totalLen.
			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					4,
					lenVal));

		}

		if (group_id != null)
		{

			int lenVal = group_id.encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					3,
					lenVal));

		}

		if (state != null)
		{

			int lenVal = state.encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					2,
					lenVal));

		}

		// Required fields are written with their own universal tags, with no wrapper and no null
		// check. A null command, key, sequence_context or session_id therefore makes encode throw
		// NullPointerException.
		totalLen += command.encode(buffer,
				true);

		if (filter_values != null)
		{

			int lenVal = filter_values.encode(buffer,
					true);

			totalLen += (lenVal + buffer.encodeTagAndLength((short)0x80,
					(short)0x20,
					1,
					lenVal));

		}

		totalLen += key.encode(buffer,
				true);

		totalLen += sequence_context.encode(buffer,
				true);

		totalLen += session_id.encode(buffer,
				true);

		if (explicit)
		{

			// The SEQUENCE tag goes on last, using the summed field length, and only when the
			// enclosing type does not supply the tag.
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

		// Null fields are skipped, so a partly filled header prints without error; each present
		// field is indented one level deeper.
		if (session_id != null)
		{

			session_id.print(out,
					"session_id",
					indent + 1);

		}

		if (sequence_context != null)
		{

			sequence_context.print(out,
					"sequence_context",
					indent + 1);

		}

		if (key != null)
		{

			key.print(out,
					"key",
					indent + 1);

		}

		if (filter_values != null)
		{

			filter_values.print(out,
					"filter_values",
					indent + 1);

		}

		if (command != null)
		{

			command.print(out,
					"command",
					indent + 1);

		}

		if (state != null)
		{

			state.print(out,
					"state",
					indent + 1);

		}

		if (group_id != null)
		{

			group_id.print(out,
					"group_id",
					indent + 1);

		}

		if (speed_indices != null)
		{

			speed_indices.print(out,
					"speed_indices",
					indent + 1);

		}

		indent(out,
				indent);
		out.println("}");
	}

}
