/*
 * Holds the five values that describe a user-defined field and converts them to and from BER as a
 * SEQUENCE. Decoding reads the elements in a fixed order: an INTEGER tag, an INTEGER slot number,
 * an OCTET STRING name, an ENUMERATED type and an INTEGER length. It fails as soon as one is
 * absent. Encoding writes the same elements in reverse order and adds the SEQUENCE header last,
 * because the encode buffer is filled from its end backwards. print walks the fields in
 * declaration order, so the text output matches the wire order.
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

public class AmpUserDefinedFieldRep extends Asn1Type {

	/**
	 * Every field is required on the wire, and encode calls each one with no null check, so all
	 * five must be set before encoding; only print tolerates nulls.
	 */
	protected AmpInteger fieldTag;
	protected AmpInteger fieldSlotNo;
	protected AmpFieldName fieldName;
	protected AmpFieldType fieldType;
	protected AmpInteger fieldLength;

    public AmpUserDefinedFieldRep() {}

    public AmpUserDefinedFieldRep(
		AmpInteger initfieldTag,
		AmpInteger initfieldSlotNo,
		AmpFieldName initfieldName,
		AmpFieldType initfieldType,
		AmpInteger initfieldLength
    ) {
        this.fieldTag = initfieldTag;
        this.fieldSlotNo = initfieldSlotNo;
        this.fieldName = initfieldName;
        this.fieldType = initfieldType;
        this.fieldLength = initfieldLength;
    }

    /**
     * Wraps each primitive in a new wrapper object, so later changes to the caller's variables do
     * not reach these fields, except the name array, which is handed to AmpFieldName as is.
     */
    public AmpUserDefinedFieldRep(
		long initfieldTag,
		long initfieldSlotNo,
		byte[] initfieldName,
		int initfieldType,
		long initfieldLength
    ) {
        this.fieldTag = new AmpInteger(initfieldTag);
        this.fieldSlotNo = new AmpInteger(initfieldSlotNo);
        this.fieldName = new AmpFieldName(initfieldName);
        this.fieldType = new AmpFieldType(initfieldType);
        this.fieldLength = new AmpInteger(initfieldLength);
    }

    /**
     * decode calls this first, so an object reused for several messages never keeps an element
     * from an earlier decode when the new one fails part way.
     */
    public void init() {
		this.fieldTag = null;
		this.fieldSlotNo = null;
		this.fieldName = null;
		this.fieldType = null;
		this.fieldLength = null;
    }

	public AmpInteger getFieldTag() {
		return this.fieldTag;
	}

	public void setFieldTag(AmpInteger initfieldTag) {
		this.fieldTag = initfieldTag;
	}

	public void setFieldTag(long initfieldTag) {
		this.fieldTag = new AmpInteger(initfieldTag);
	}

	public AmpInteger getFieldSlotNo() {
		return this.fieldSlotNo;
	}

	public void setFieldSlotNo(AmpInteger initfieldSlotNo) {
		this.fieldSlotNo = initfieldSlotNo;
	}

	public void setFieldSlotNo(long initfieldSlotNo) {
		this.fieldSlotNo = new AmpInteger(initfieldSlotNo);
	}

	public AmpFieldName getFieldName() {
		return this.fieldName;
	}

	public void setFieldName(AmpFieldName initfieldName) {
		this.fieldName = initfieldName;
	}

	public void setFieldName(byte[] initfieldName) {
		this.fieldName = new AmpFieldName(initfieldName);
	}

	public AmpFieldType getFieldType() {
		return this.fieldType;
	}

	public void setFieldType(AmpFieldType initfieldType) {
		this.fieldType = initfieldType;
	}

	public void setFieldType(int initfieldType) {
		this.fieldType = new AmpFieldType(initfieldType);
	}

	public AmpInteger getFieldLength() {
		return this.fieldLength;
	}

	public void setFieldLength(AmpInteger initfieldLength) {
		this.fieldLength = initfieldLength;
	}

	public void setFieldLength(long initfieldLength) {
		this.fieldLength = new AmpInteger(initfieldLength);
	}

    /**
     * When _explicit is true, matchTag consumes the SEQUENCE tag and returns the content length,
     * replacing the caller's _len; when it is false, the caller has already read the tag and
     * passes the length in.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
		throws Asn1Exception, IOException
    {
		if (_explicit)
		    _len = matchTag(_b, Asn1Tag.SEQUENCE);

		init();

		// The context limits element matching to the _len content bytes, so matchElemTag stops
		// matching once the contents are used up.
		Asn1BerDecodeContext _ctxt = new Asn1BerDecodeContext(_b, _len);
		IntHolder _lenH = new IntHolder();

    	// Each element must appear in turn with its universal tag (2 = INTEGER, 4 = OCTET STRING,
    	// 10 = ENUMERATED); the first mismatch falls to its else branch and throws
    	// Asn1MissingRequiredException.
    	if (_ctxt.matchElemTag((short) 0, (short) 0, 2, _lenH, false)) {
			fieldTag = new AmpInteger();
			fieldTag.decode(_b, true, _lenH.value);

	    	if (_ctxt.matchElemTag((short) 0, (short) 0, 2, _lenH, false)) {
				fieldSlotNo = new AmpInteger();
				fieldSlotNo.decode(_b, true, _lenH.value);

		    	if (_ctxt.matchElemTag((short) 0, (short) 0, 4, _lenH, false)) {
					fieldName = new AmpFieldName();
	    			fieldName.decode(_b, true, _lenH.value);

    				// Constraint check for variable-length array
					if (fieldName.getLength() < 0 || fieldName.getLength() > 30)
					    throw new Asn1ConsVioException("fieldName.getLength()", fieldName.getLength());

			    	// Reached only when the name length is within 0..30, so a 31-long name has
			    	// already thrown Asn1ConsVioException.
			    	if (_ctxt.matchElemTag((short) 0, (short) 0, 10, _lenH, false)) {
						fieldType = new AmpFieldType();
	    				fieldType.decode(_b, true, _lenH.value);

				    	if (_ctxt.matchElemTag((short) 0, (short) 0, 2, _lenH, false)) {
							fieldLength = new AmpInteger();
		    				fieldLength.decode(_b, true, _lenH.value);

				    	} else
						    throw new Asn1MissingRequiredException(_b);

					} else
					    throw new Asn1MissingRequiredException(_b);

				} else
				    throw new Asn1MissingRequiredException(_b);

		    } else
				throw new Asn1MissingRequiredException(_b);

	    } else
			throw new Asn1MissingRequiredException(_b);


        // Check for unexpected data
		if (!_ctxt.expired()) {
    	    // Leftover content that starts with one of this sequence's own element tags means a
    	    // repeated or misplaced element, so it is rejected; a tag of any other kind is neither
    	    // consumed nor rejected here.
    	    Asn1Tag _unexpTag = _b.peekTag();
        	if (_unexpTag.equals((short) 0, (short) 0, 2)
            || _unexpTag.equals((short) 0, (short) 0, 4)
            || _unexpTag.equals((short) 0, (short) 0, 10)) {
	            throw new Asn1SeqOrderException();
			}
        }

		// -9999 marks an indefinite length
		if (_explicit && _len == -9999)
		    matchTag(_b, Asn1Tag.EOC);
    }


    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    	throws Asn1Exception
	{
		int _len = 0;

    	// Elements are written last-to-first, because each encode call places its bytes in front
    	// of what is already in the buffer.
    	_len += fieldLength.encode(_b, true);

    	_len += fieldType.encode(_b, true);

    	_len += fieldName.encode(_b, true);

    	_len += fieldSlotNo.encode(_b, true);

    	_len += fieldTag.encode(_b, true);

		// The header covers the contents already written; for example, 20 content bytes add a
		// one-byte SEQUENCE tag and a one-byte short-form length, so the method returns 22.
		if (_explicit)
		    _len += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
    }


    /**
     * Each present field prints one level deeper than the braces, and null fields are skipped.
     */
    public void print(PrintStream _s, String _varName, int _level)
    {
		indent(_s, _level);
		_s.println(_varName + " {");

		if (fieldTag != null)
		    fieldTag.print(_s, "fieldTag", _level+1);

		if (fieldSlotNo != null)
		    fieldSlotNo.print(_s, "fieldSlotNo", _level+1);

		if (fieldName != null)
		    fieldName.print(_s, "fieldName", _level+1);

		if (fieldType != null)
		    fieldType.print(_s, "fieldType", _level+1);

		if (fieldLength != null)
		    fieldLength.print(_s, "fieldLength", _level+1);

		indent(_s, _level);
		_s.println("}");
    }
}
