/*
 * Holds one order-list entry and converts it to and from BER. The entry has a price and a
 * quantity, plus an optional visible quantity, minimum fill quantity and result flag. decode reads
 * the elements from a SEQUENCE in a fixed order. It must rely on position, because price, quantity
 * and visibleQuantity all carry the same tag. encode writes the elements into the buffer back to
 * front, then puts the SEQUENCE header in front of them. The get, set and has methods change
 * fields between calls, and print dumps the fields that are set.
 */
package com.nordedex.xstream.amp;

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

public class AmpMMOrderList_element extends Asn1Type {
	protected AmpPrice price;
	protected AmpQuantity quantity;
	protected AmpQuantity visibleQuantity;
	protected AmpQuantity minFillQuantity;
	protected AmpBoolean result;
	public AmpMMOrderList_element() {}
	public AmpMMOrderList_element(
		AmpPrice price,
		AmpQuantity quantity,
		AmpQuantity visibleQuantity,
		AmpQuantity minFillQuantity,
		AmpBoolean result
	) {
		this.price = price;
		this.quantity = quantity;
		this.visibleQuantity = visibleQuantity;
		this.minFillQuantity = minFillQuantity;
		this.result = result;
	}
	/**
	 * Leaves the three optional fields null, so encode omits them and the has methods report
	 * false.
	 */
	public AmpMMOrderList_element(
	    AmpPrice price,
		AmpQuantity quantity
	) {
		this.price = price;
		this.quantity = quantity;
	}
	/**
	 * Same as the five-argument constructor, but wraps a plain boolean in a new AmpBoolean for
	 * result.
	 */
	public AmpMMOrderList_element(
	    AmpPrice price,
		AmpQuantity quantity,
		AmpQuantity visibleQuantity,
		AmpQuantity minFillQuantity,
		boolean resultVal
	) {
		this.price = price;
		this.quantity = quantity;
		this.visibleQuantity = visibleQuantity;
		this.minFillQuantity = minFillQuantity;
		this.result = new AmpBoolean(resultVal);
	}
	/**
	 * Clears every field. decode calls it first, so an optional element that is missing from the
	 * new input does not keep a value from an earlier decode.
	 */
	public void init() {
		price = null;
		quantity = null;
		visibleQuantity = null;
		minFillQuantity = null;
		result = null;
	}

	public void decode(
       Asn1BerDecodeBuffer buf
       ,boolean explicit, int implicitLen
      )throws Asn1Exception, IOException
     {
        int vlen;

      // With explicit set, the SEQUENCE tag and length are read here. Otherwise the caller has
      // already consumed them and passes the content length in implicitLen.
      if (explicit)
      {
        vlen = matchTag (buf, Asn1Tag.SEQUENCE);
      }
      else
      {
        vlen = implicitLen;
      }

      init();

	    Asn1BerDecodeContext context =
	       new Asn1BerDecodeContext (buf, vlen);


	    IntHolder totalMatched =
		new IntHolder();

		// AmpPrice price
		if (context.matchElemTag((short) 0, (short) 32, 16, totalMatched, false)) {
			price = new AmpPrice();
			price.decode(buf, true, totalMatched.value);
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// AmpQuantity quantity
		if (context.matchElemTag((short) 0, (short) 32, 16, totalMatched, false)) {
			quantity = new AmpQuantity();
			quantity.decode(buf, true, totalMatched.value);
		} else {
			throw new Asn1MissingRequiredException(buf);
		}

		// AmpQuantity visibleQuantity OPTIONAL
		if (context.matchElemTag((short) 0, (short) 32, 16, totalMatched, false)) {
			visibleQuantity = new AmpQuantity();
			visibleQuantity.decode(buf, true, totalMatched.value);
		}

		//optional parameter
		if (context.matchElemTag((short) 128, (short) 32, 1, totalMatched, true)) {
			minFillQuantity = new AmpQuantity();

			minFillQuantity.decode(buf, false, totalMatched.value);

			// -9999 marks an indefinite length
			if (totalMatched.value == -9999) {
				// Consumes the end-of-contents marker that closes an indefinite-length wrapper;
				// without it, the next tag match would see the marker instead of the result
				// element.
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// AmpBoolean result OPTIONAL
		if (context.matchElemTag((short) 0, (short) 0, 1, totalMatched, false)) {
			result = new AmpBoolean();
			result.decode(buf, true, totalMatched.value);
		}

		// Only tags this type knows are treated as out of order; a leftover element with any other
		// tag does not throw here.
		if (!context.expired()) {
			Asn1Tag tag = buf.peekTag();
			// A known element left over here is out of order
			boolean sequenceContainsUnknownItem =
				(tag.equals((short) 0, (short) 32, 16))
				|| (tag.equals((short) 128, (short) 32, 1))
				|| (tag.equals((short) 0, (short) 0, 1))
			;
			if (sequenceContainsUnknownItem) {
				throw new Asn1SeqOrderException();
			}
		}

		// An indefinite-length outer SEQUENCE ends with an end-of-contents marker, and this method
		// consumes it only when it read the SEQUENCE header itself.
		if (explicit && vlen == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(
			Asn1BerEncodeBuffer buf
			,boolean explicit
			)throws Asn1Exception
			{

				int encodeLength = 0;

				// The buffer is filled from the end backwards, so elements go in the reverse of
				// their decode order, result first and price last. Each returned byte count is
				// added to the running length.
				if ( result != null ) {
					encodeLength += result.encode(buf,true);
				}

				if ( minFillQuantity != null ) {
					 int minFillEncodeLen = minFillQuantity.encode(buf,false);
					 encodeLength += minFillEncodeLen;
					 // The [1] wrapper's tag and length go in front of the contents just written.
					 // For example, 3 content bytes plus a one-byte tag and a one-byte length add
					 // 5 to the total.
					 encodeLength += buf.encodeTagAndLength((short)128,(short)32,1,minFillEncodeLen);
				}

				if ( visibleQuantity != null ) {
					encodeLength += visibleQuantity.encode(buf,true);
				}

				// Unlike the optional fields, these two are encoded with no null check, so both
				// must be set before encode is called.
				encodeLength += quantity.encode(buf,true);
				encodeLength += price.encode(buf,true);

				if (explicit) {
					// The SEQUENCE header is added last, once the total content length is known,
					// and its own size is included in the returned count.
					encodeLength += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, encodeLength);
				}

				return encodeLength;
			}

	public AmpPrice getPrice() {
		return price;
	}

	public void setPrice(AmpPrice obj) {
		this.price = obj;
	}

	public AmpQuantity getQuantity() {
		return quantity;
	}

	public void setQuantity(AmpQuantity obj) {
		this.quantity = obj;
	}

	public AmpQuantity getVisibleQuantity() {
		return visibleQuantity;
	}

	public void setVisibleQuantity(AmpQuantity obj) {
		this.visibleQuantity = obj;
	}

	public boolean hasVisibleQuantity() {
		return visibleQuantity != null;
	}

	public AmpQuantity getMinFillQuantity() {
		return minFillQuantity;
	}

	public void setMinFillQuantity(AmpQuantity minFillQuantity) {
		this.minFillQuantity = minFillQuantity;
	}

	public boolean hasMinFillQuantity() {
		return this.minFillQuantity != null;
	}

	public AmpBoolean getResult() {
		return result;
	}

	public void setResult(AmpBoolean obj) {
		this.result = obj;
	}

	public void setResult(boolean obj) {
		this.result =new AmpBoolean(obj);
	}

	public boolean hasResult() {
		return result != null;
	}

	/**
	 * Prints a braced block at the given indent, with each set field one level deeper; null fields
	 * are left out.
	 */
	public void print(PrintStream ps, String name, int indentCount) {
		indent(ps, indentCount);
		ps.println(name + " {");
		if (price != null) {
			price.print(ps, "price", indentCount + 1);
		}
		if (quantity != null) {
			quantity.print(ps, "quantity", indentCount + 1);
		}
		if (visibleQuantity != null) {
			visibleQuantity.print(ps, "visibleQuantity", indentCount + 1);
		}
		if (minFillQuantity != null) {
			minFillQuantity.print(ps, "minFillQuantity", indentCount + 1);
		}
		if (result != null) {
			result.print(ps, "result", indentCount + 1);
		}
		indent(ps, indentCount);
		ps.println("}");
	}
}
