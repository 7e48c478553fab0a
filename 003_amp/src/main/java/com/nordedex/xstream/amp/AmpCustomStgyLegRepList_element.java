package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE of three optional context-tagged components: [1] buySell, [2] ratio and [3] price.
 * Absent components are null and are left out on encode.
 */
public class AmpCustomStgyLegRepList_element extends Asn1Type {
	
	/**
	 * Component tagged [1] IMPLICIT
	 */
	protected AmpOrderVerb buySell;
	
	/**
	 * Component tagged [2] IMPLICIT
	 */
	protected AmpInteger ratio;
	
	/**
	 * Component tagged [3] IMPLICIT
	 */
	protected AmpPrice price;

	/**
	 * Default constructor
	 */
	public AmpCustomStgyLegRepList_element() {
	}

	/**
	 * Parameterized constructor
	 */
	public AmpCustomStgyLegRepList_element(
			AmpOrderVerb buySell,
			AmpInteger ratio,
			AmpPrice price) {
		this.buySell = buySell;
		this.ratio = ratio;
		this.price = price;
	}

	/**
	 * Constructor to initialize an enumerated component,
	 * buySell.
	 */
	public AmpCustomStgyLegRepList_element (int buySell,
			long ratio,
			AmpPrice price) {
		// buySell and ratio are wrapped from primitive values. price is stored as given and may be
		// null.
		this.buySell = new AmpOrderVerb (buySell);
		this.ratio = new AmpInteger (ratio);
		this.price = price;
	}

	/**
	 * Initialize all members to null.
	 */
	public void init() {
		buySell = null;
		ratio = null;
		price = null;
	}

	/**
	 * Positional get accessor method
	 */
	public AmpOrderVerb getBuySell() {
		return buySell;
	}
	
	/**
	 * Accessor method
	 */
	public void setBuySell(AmpOrderVerb x) {
		this.buySell = x;
	}

	/**
	 * Accessor method
	 */
	public void setBuySell(int x) {
		this.buySell = new AmpOrderVerb (x);
	}

	/**
	 * Present method for the optional component buySell
	 */
	public boolean hasBuySell() {
		return buySell != null;
	}
	/**
	 * Positional get accessor method
	 */
	public AmpInteger getRatio() {
		return ratio;
	}
	
	/**
	 * Accessor method
	 */
	public void setRatio(AmpInteger x) {
		this.ratio = x;
	}

	/**
	 * Accessor method
	 */
	public void setRatio(long x) {
		this.ratio = new AmpInteger (x);
	}

	/**
	 * Present method for the optional component ratio
	 */
	public boolean hasRatio() {
		return ratio != null;
	}
	/**
	 * Positional get accessor method
	 */
	public AmpPrice getPrice() {
		return price;
	}
	
	/**
	 * Accessor method
	 */
	public void setPrice(AmpPrice x) {
		this.price = x;
	}

	/**
	 * Present method for the optional component price
	 */
	public boolean hasPrice() {
		return price != null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {
		if (explicit) {
			implicitLen = matchTag(buffer, Asn1Tag.SEQUENCE);
		}


		// Clears the fields first, so components absent from this input stay null instead of
		// keeping values from an earlier decode.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, implicitLen);
		IntHolder lenHolder = new IntHolder();
		// Components are read only in tag order 1, 2, 3. Each one is decoded implicitly using the
		// length from its own tag.
		if (context.matchElemTag ((short)0x80, (short)0x0, 1, lenHolder, true)) {
			this.buySell = new AmpOrderVerb ();
			buySell.decode (buffer, false, lenHolder.value);
		}

		if (context.matchElemTag ((short)0x80, (short)0x0, 2, lenHolder, true)) {
			this.ratio = new AmpInteger ();
			ratio.decode (buffer, false, lenHolder.value);
		}

		// Tag [3] is constructed (0x20), so price may use indefinite length and then needs its own
		// end-of-contents marker consumed.
		if (context.matchElemTag ((short)0x80, (short)0x20, 3, lenHolder, true)) {
			this.price = new AmpPrice ();
			price.decode (buffer, false, lenHolder.value);
			if (lenHolder.value == Asn1Type.INDEFINITE_LENGTH) {
				matchTag (buffer, Asn1Tag.EOC);
			}
		}

		// Any remaining component carrying one of the known tags is out of order.
		if (!context.expired()) {
			// A repeated or reordered tag, for example [1] after [3], ends up here.
			Asn1Tag t = buffer.peekTag ();
			if (t.equals((short)0x80, (short)0x0, 1) ||
			t.equals((short)0x80, (short)0x0, 2) ||
			t.equals((short)0x80, (short)0x20, 3)) {
				throw new Asn1SeqOrderException ();
			}
		}

		if (explicit) {
			if (implicitLen == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception {
		int implLength = 0;
		int dataLength;

		// Written last-to-first because the buffer fills from the end, so the wire order is
		// buySell, ratio, price. Each part adds its data length plus its tag-and-length header.
		if (price != null) {
			dataLength = price.encode (buffer, false);
			implLength += dataLength + buffer.encodeTagAndLength ((short)0x80, (short)0x20, 3, dataLength);
		}

		if (ratio != null) {
			dataLength = ratio.encode (buffer, false);
			implLength += dataLength + buffer.encodeTagAndLength ((short)0x80, (short)0x0, 2, dataLength);
		}

		if (buySell != null) {
			dataLength = buySell.encode (buffer, false);
			implLength += dataLength + buffer.encodeTagAndLength ((short)0x80, (short)0x0, 1, dataLength);
		}

		if (explicit) {
			implLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, implLength);
		}
		return implLength;
	}

	/**
	 * Converts an AmpCustomStgyLegRepList_element instance into a more readable form.
	 *
	 * @param ps PrintStream instance to print output to
	 * @param fieldName Name of this component
	 * @param indent Indentation level of the printed text
	 */
	public void print (PrintStream ps, String fieldName, int indent) {
		indent(ps, indent);
		ps.println (fieldName + " {");
		if (buySell != null) {
			buySell.print(ps, "buySell", indent + 1);
		}

		if (ratio != null) {
			ratio.print(ps, "ratio", indent + 1);
		}

		if (price != null) {
			price.print(ps, "price", indent + 1);
		}

		indent(ps, indent);
		ps.println ("}");
	}
}
