/*
 * Holds exactly one of six filter alternatives, each sent under its own context tag [1] to [6].
 * The first four alternatives are primitive, and the last two are constructed. decode reads the
 * tag and selects the alternative; encode switches on choiceID and writes the matching tag. The
 * getters cast element according to choiceID, so the stored value must always be of the type that
 * its id implies.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserFilterChoice extends Asn1Choice {


	/**
	 * These choiceID values equal the context tag numbers used for the same alternatives in decode
	 * and encode, 1 through 6.
	 */
	public static final byte _BOARDID = 1;

	public static final byte _INSTRID = 2;

	public static final byte _SECCODETYPE = 3;

	public static final byte _SECCODE = 4;

	public static final byte _INSTRBOARDID = 5;

	public static final byte _SECBOARDID = 6;


    public AmpUserFilterChoice() {}

    /**
     * The value must be of the type that goes with id, because the getters and encode cast element
     * on the basis of choiceID.
     */
    public AmpUserFilterChoice(byte id, Asn1Type value) {
        setElement(id, value);
    }

	/**
	 * Supplies the label that print uses for the selected alternative, and returns UNDEFINED for
	 * any choiceID outside 1..6.
	 */
	public String getElemName() {
		switch (choiceID) {
			case _BOARDID:
				return "boardId";
			case _INSTRID:
				return "instrId";
			case _SECCODETYPE:
				return "secCodeType";
			case _SECCODE:
				return "secCode";
			case _INSTRBOARDID:
				return "instrBoardId";
			case _SECBOARDID:
				return "secBoardId";
		}
		return "UNDEFINED";
	}



	/**
	 * Each getter returns null rather than throwing when a different alternative is selected.
	 */
	public AmpBoardId getBoardId() {
		return (choiceID == _BOARDID) ? (AmpBoardId)element : null;
	}

	public void setBoardId(AmpBoardId val) {
		setElement(_BOARDID, val);
	}

	public boolean isBoardId() {
		return choiceID == _BOARDID;
	}

	public AmpInstrId getInstrId() {
		return (choiceID == _INSTRID) ? (AmpInstrId)element : null;
	}

	public void setInstrId(AmpInstrId val) {
		setElement(_INSTRID, val);
	}

	public boolean isInstrId() {
		return choiceID == _INSTRID;
	}

	public AmpSecurityIdType getSecCodeType() {
		return (choiceID == _SECCODETYPE) ? (AmpSecurityIdType)element : null;
	}

	public void setSecCodeType(AmpSecurityIdType val) {
		setElement(_SECCODETYPE, val);
	}

	public boolean isSecCodeType() {
		return choiceID == _SECCODETYPE;
	}

	public AmpSecurityCode getSecCode() {
		return (choiceID == _SECCODE) ? (AmpSecurityCode)element : null;
	}

	public void setSecCode(AmpSecurityCode val) {
		setElement(_SECCODE, val);
	}

	public boolean isSecCode() {
		return choiceID == _SECCODE;
	}

	public AmpInstrBoardId getInstrBoardId() {
		return (choiceID == _INSTRBOARDID) ? (AmpInstrBoardId)element : null;
	}

	public void setInstrBoardId(AmpInstrBoardId val) {
		setElement(_INSTRBOARDID, val);
	}

	public boolean isInstrBoardId() {
		return choiceID == _INSTRBOARDID;
	}

	public AmpSecBoardId getSecBoardId() {
		return (choiceID == _SECBOARDID) ? (AmpSecBoardId)element : null;
	}

	public void setSecBoardId(AmpSecBoardId val) {
		setElement(_SECBOARDID, val);
	}

	public boolean isSecBoardId() {
		return choiceID == _SECBOARDID;
	}

    /**
     * The choice has no tag of its own, so _expl is not used; the alternative's tag and length are
     * always read here, and the _len passed in is replaced.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean _expl, int _len)
		throws Asn1Exception, IOException
    {
		Asn1Tag _tag = new Asn1Tag();
		int _elemLen = _len;
		_b.mark(8);
		_elemLen = _b.decodeTagAndLength(_tag);


	   	// The primitive alternatives have length limits: boardId 0..20, instrId 0..12, secCodeType
	   	// 0..30 and secCode 0..100; a longer value throws Asn1ConsVioException after it is
	   	// decoded.
	   	if (_tag.equals((short) 128, (short) 0, 1)) {
			AmpBoardId elem = new AmpBoardId();
            setElement(_BOARDID, elem);
   		    // setElement runs before decoding, so element refers to elem and decoding through
   		    // element fills elem for the length check.
   		    element.decode(_b, false, _elemLen);

			// Constraint check for CharField
			if (elem.getLength() < 0 || elem.getLength() > 20)
			    throw new Asn1ConsVioException("boardId.getLength()", elem.getLength());

    	} else if (_tag.equals((short) 128, (short) 0, 2)) {
			AmpInstrId elem = new AmpInstrId();
            setElement(_INSTRID, elem);
   		    element.decode(_b, false, _elemLen);

			// Constraint check for CharField
			if (elem.getLength() < 0 || elem.getLength() > 12)
			    throw new Asn1ConsVioException("instrId.getLength()", elem.getLength());

    	} else if (_tag.equals((short) 128, (short) 0, 3)) {
			AmpSecurityIdType elem = new AmpSecurityIdType();
            setElement(_SECCODETYPE, elem);
   		    element.decode(_b, false, _elemLen);

			// Constraint check for CharField
			if (elem.getLength() < 0 || elem.getLength() > 30)
			    throw new Asn1ConsVioException("secCodeType.getLength()", elem.getLength());

    	} else if (_tag.equals((short) 128, (short) 0, 4)) {
			AmpSecurityCode elem = new AmpSecurityCode();
            setElement(_SECCODE, elem);
   		    element.decode(_b, false, _elemLen);

			// Constraint check for CharField
			if (elem.getLength() < 0 || elem.getLength() > 100)
			    throw new Asn1ConsVioException("secCode.getLength()", elem.getLength());

    	} else if (_tag.equals((short) 128, (short) 32, 5)) {
			// The constructed alternatives may use an indefinite length, in which case their
			// end-of-contents marker is consumed after the content.
			AmpInstrBoardId elem = new AmpInstrBoardId();
            setElement(_INSTRBOARDID, elem);
   		    element.decode(_b, false, _elemLen);
			// -9999 marks an indefinite length
			if (_elemLen == -9999)
    		    matchTag(_b, Asn1Tag.EOC);

    	} else if (_tag.equals((short) 128, (short) 32, 6)) {
			AmpSecBoardId elem = new AmpSecBoardId();
            setElement(_SECBOARDID, elem);
   		    element.decode(_b, false, _elemLen);
			if (_elemLen == -9999)
    		    matchTag(_b, Asn1Tag.EOC);

        } else {
	        // A tag that matches none of the six alternatives is rejected rather than skipped.
	        throw new Asn1InvalidChoiceOptionException(_b, _tag);
		}
    }

    /**
     * explicit is not used; each case writes the alternative's own context tag. For example, an
     * instrId of 12 bytes returns 12 plus a tag byte and a length byte, which is 14.
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
   		throws Asn1Exception {
        int totLen = 0;
		int _elemlen;

        switch (choiceID) {

            case _BOARDID:
				_elemlen = ((AmpBoardId)element).encode(_b, false);
                totLen += _elemlen + _b.encodeTagAndLength((short) 128, (short) 0, 1, _elemlen);
                break;

            case _INSTRID:
				_elemlen = ((AmpInstrId)element).encode(_b, false);
                totLen += _elemlen + _b.encodeTagAndLength((short) 128, (short) 0, 2, _elemlen);
                break;

            case _SECCODETYPE:
				_elemlen = ((AmpSecurityIdType)element).encode(_b, false);
                totLen += _elemlen + _b.encodeTagAndLength((short) 128, (short) 0, 3, _elemlen);
                break;

            case _SECCODE:
				_elemlen = ((AmpSecurityCode)element).encode(_b, false);
                totLen += _elemlen + _b.encodeTagAndLength((short) 128, (short) 0, 4, _elemlen);
                break;

            case _INSTRBOARDID:
				_elemlen = ((AmpInstrBoardId)element).encode(_b, false);
                totLen += _elemlen + _b.encodeTagAndLength((short) 128, (short) 32, 5, _elemlen);
                break;

            case _SECBOARDID:
				_elemlen = ((AmpSecBoardId)element).encode(_b, false);
                totLen += _elemlen + _b.encodeTagAndLength((short) 128, (short) 32, 6, _elemlen);
                break;

            default:
                // Encoding before any alternative is set, or with an id outside 1..6, throws here.
                throw new Asn1InvalidChoiceOptionException();
        }
        return totLen;
    }

    /**
     * Prints the selected alternative under its getElemName label, or empty braces when no element
     * is set.
     */
    public void print(PrintStream _s, String _varName, int _level)
    {
		indent(_s, _level);
		_s.println(_varName + " {");
		if (element != null) {
    		element.print(_s, getElemName(), _level+1);
		}
		indent(_s, _level);
		_s.println("}");
    }
}
