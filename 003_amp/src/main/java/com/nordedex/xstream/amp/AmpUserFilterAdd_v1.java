/*
 * Carries an optional user id, an optional filter choice and two optional flags, and converts them
 * to and from BER as a SEQUENCE. The user id uses its universal OCTET STRING tag. The choice is
 * wrapped in constructed context tag [1], and the two booleans use implicit context tags [2] and
 * [3]. Decoding tries each element in order and leaves absent ones null. Encoding writes only the
 * non-null elements, in reverse order, with the SEQUENCE header last.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserFilterAdd_v1 extends Asn1Type {

	/**
	 * None of the four fields is required; null means absent, and encode and print skip null
	 * fields.
	 */
	protected AmpUserId filterUserId;

	protected AmpUserFilterChoice filterChoice;

	protected AmpBoolean inclStratSecs;

	protected AmpBoolean inclDerivedSecs;


    public AmpUserFilterAdd_v1() {}

    public AmpUserFilterAdd_v1(
		AmpUserId initfilterUserId,
		AmpUserFilterChoice initfilterChoice,
		AmpBoolean initinclStratSecs,
		AmpBoolean initinclDerivedSecs
    ) {
        this.filterUserId = initfilterUserId;
        this.filterChoice = initfilterChoice;
        this.inclStratSecs = initinclStratSecs;
        this.inclDerivedSecs = initinclDerivedSecs;
    }

    /**
     * The filter choice is stored as given, while the id bytes and the two flags are wrapped in
     * new objects.
     */
    public AmpUserFilterAdd_v1(
		byte[] initfilterUserId,
		AmpUserFilterChoice initfilterChoice,
		boolean initinclStratSecs,
		boolean initinclDerivedSecs
    ) {
        this.filterUserId = new AmpUserId(initfilterUserId);
        this.filterChoice = initfilterChoice;
        this.inclStratSecs = new AmpBoolean(initinclStratSecs);
        this.inclDerivedSecs = new AmpBoolean(initinclDerivedSecs);
    }

    public void init() {
		this.filterUserId = null;
		this.filterChoice = null;
		this.inclStratSecs = null;
		this.inclDerivedSecs = null;
    }

	public AmpUserId getFilterUserId() {
		return this.filterUserId;
	}

	public void setFilterUserId(AmpUserId initfilterUserId) {
		this.filterUserId = initfilterUserId;
	}

	public void setFilterUserId(byte[] initfilterUserId) {
		this.filterUserId = new AmpUserId(initfilterUserId);
	}

	/**
	 * Optional fields have explicit check routines.
   @return : true if the optional filterUserId has a value otherwise false.
	 */
    public boolean hasFilterUserId() {
        return this.filterUserId != null;
    }


	public AmpUserFilterChoice getFilterChoice() {
		return this.filterChoice;
	}

	public void setFilterChoice(AmpUserFilterChoice initfilterChoice) {
		this.filterChoice = initfilterChoice;
	}

	/**
	 * Returns whether a filter choice is set, meaning that encode will write the [1] element.
	 */
	public boolean hasFilterChoice() {
		return this.filterChoice != null;
	}

	public AmpBoolean getInclStratSecs() {
		return this.inclStratSecs;
	}

	public void setInclStratSecs(AmpBoolean initinclStratSecs) {
		this.inclStratSecs = initinclStratSecs;
	}

	public void setInclStratSecs(boolean initinclStratSecs) {
		this.inclStratSecs = new AmpBoolean(initinclStratSecs);
	}

	/**
	 * Optional fields have explicit check routines.
   @return : true if the optional inclStratSecs has a value otherwise false.
	 */
    public boolean hasInclStratSecs() {
        return this.inclStratSecs != null;
    }


	public AmpBoolean getInclDerivedSecs() {
		return this.inclDerivedSecs;
	}

	public void setInclDerivedSecs(AmpBoolean initinclDerivedSecs) {
		this.inclDerivedSecs = initinclDerivedSecs;
	}

	public void setInclDerivedSecs(boolean initinclDerivedSecs) {
		this.inclDerivedSecs = new AmpBoolean(initinclDerivedSecs);
	}

	/**
	 * Optional fields have explicit check routines.
   @return : true if the optional inclDerivedSecs has a value otherwise false.
	 */
    public boolean hasInclDerivedSecs() {
        return this.inclDerivedSecs != null;
    }


    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
		throws Asn1Exception, IOException
    {
		if (_explicit)
		    _len = matchTag(_b, Asn1Tag.SEQUENCE);

		// Clearing first is what makes an element missing from the input come out as null rather
		// than as a value left from an earlier decode.
		init();

		Asn1BerDecodeContext _ctxt = new Asn1BerDecodeContext(_b, _len);
		IntHolder _lenH = new IntHolder();

    	// The elements are optional, so a tag that does not match leaves the field null and
    	// decoding moves on to the next element without consuming anything.
    	if (_ctxt.matchElemTag((short) 0, (short) 0, 4, _lenH, false)) {
			filterUserId = new AmpUserId();
    		filterUserId.decode(_b, true, _lenH.value);

			// Constraint check for CharField
			if (filterUserId.getLength() < 0 || filterUserId.getLength() > 30)
			    throw new Asn1ConsVioException("filterUserId.getLength()", filterUserId.getLength());

		}


	    // Reached only when a present user id has length 0..30. The [1] wrapper (class 128,
	    // constructed form 32) is matched here, and the choice is then decoded with explicit
	    // false, because it reads its own alternative tag; an indefinite wrapper length needs its
	    // end-of-contents marker consumed afterwards.
	    if (_ctxt.matchElemTag((short) 128, (short) 32, 1, _lenH, true)) {
			filterChoice = new AmpUserFilterChoice();
    		filterChoice.decode(_b, false, _lenH.value);
			// -9999 marks an indefinite length
			if (_lenH.value == -9999)
    		    matchTag(_b, Asn1Tag.EOC);

		}


	    // The booleans use implicit context tags that are already consumed by matchElemTag, so
	    // their decode is told not to expect a tag of its own.
	    if (_ctxt.matchElemTag((short) 128, (short) 0, 2, _lenH, true)) {
			inclStratSecs = new AmpBoolean();
    		inclStratSecs.decode(_b, false, _lenH.value);

		}


	    if (_ctxt.matchElemTag((short) 128, (short) 0, 3, _lenH, true)) {
			inclDerivedSecs = new AmpBoolean();
    		inclDerivedSecs.decode(_b, false, _lenH.value);

		}


        // Check for unexpected data
		if (!_ctxt.expired()) {
    	    // Leftover content with one of this sequence's element tags means an element that is
    	    // duplicated or out of order; any other tag is not consumed here.
    	    Asn1Tag _unexpTag = _b.peekTag();
        	if (_unexpTag.equals((short) 0, (short) 0, 4)
            || _unexpTag.equals((short) 128, (short) 32, 1)
            || _unexpTag.equals((short) 128, (short) 0, 2)
            || _unexpTag.equals((short) 128, (short) 0, 3)) {
	            throw new Asn1SeqOrderException();
			}
        }

		if (_explicit && _len == -9999)
		    matchTag(_b, Asn1Tag.EOC);
    }


    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
    	throws Asn1Exception
	{
		int _len = 0;


		// Context-tagged elements are encoded without their own tag, and then the context tag and
		// length are placed in front of them.
		if (inclDerivedSecs != null) {
			int _elemLen = inclDerivedSecs.encode(_b, false);
			_len += _elemLen + _b.encodeTagAndLength((short) 128, (short) 0, 3, _elemLen);

		}


		if (inclStratSecs != null) {
			int _elemLen = inclStratSecs.encode(_b, false);
			_len += _elemLen + _b.encodeTagAndLength((short) 128, (short) 0, 2, _elemLen);

		}


		if (filterChoice != null) {
			int _elemLen = filterChoice.encode(_b, false);
			// For example, a boardId of 5 bytes makes the choice return 7 (5 plus its
			// [1]-primitive tag and length), and this wrapper adds 2 more, giving 9.
			_len += _elemLen + _b.encodeTagAndLength((short) 128, (short) 32, 1, _elemLen);

		}


		// The user id keeps its universal tag, so it is encoded with explicit true and needs no
		// added header.
		if (filterUserId != null)
		    _len += filterUserId.encode(_b, true);


		if (_explicit)
		    _len += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		return _len;
    }


    /**
     * Only the present elements are printed, one level deeper than the braces.
     */
    public void print(PrintStream _s, String _varName, int _level)
    {
		indent(_s, _level);
		_s.println(_varName + " {");


		if (filterUserId != null)
		    filterUserId.print(_s, "filterUserId", _level+1);


		if (filterChoice != null)
		    filterChoice.print(_s, "filterChoice", _level+1);


		if (inclStratSecs != null)
		    inclStratSecs.print(_s, "inclStratSecs", _level+1);


		if (inclDerivedSecs != null)
		    inclDerivedSecs.print(_s, "inclDerivedSecs", _level+1);

		indent(_s, _level);
		_s.println("}");
    }
}
