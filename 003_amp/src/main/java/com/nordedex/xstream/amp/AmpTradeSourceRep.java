/*
 * Carries a trade source report as an ASN.1 SEQUENCE of five required components: a source id of
 * length at most 4, three booleans, and a source name of length at most 30. decode resets the
 * fields, then reads them strictly in that order and fails on the first one that is missing.
 * encode writes them back to front and adds the SEQUENCE header last. The byte[] and boolean
 * overloads of the constructor and setters wrap raw values in the component types. print lists
 * whichever fields are set.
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

public class AmpTradeSourceRep extends Asn1Type {

	protected AmpTradeSourceId tradeSourceId;
	protected AmpBoolean isOnMarket;
	protected AmpBoolean isManualTrade;
	protected AmpBoolean isCrossing;
	protected AmpTradeSourceName tradeSourceName;

	public AmpTradeSourceRep() {
	}

	public AmpTradeSourceRep(AmpTradeSourceId tradeSourceId, AmpBoolean isOnMarket, AmpBoolean isManualTrade, AmpBoolean isCrossing,
			AmpTradeSourceName tradeSourceName) {
		this.tradeSourceId = tradeSourceId;
		this.isOnMarket = isOnMarket;
		this.isManualTrade = isManualTrade;
		this.isCrossing = isCrossing;
		this.tradeSourceName = tradeSourceName;
	}

	/**
	 * No length check happens here; an over-long array is rejected only when the report is
	 * encoded.
	 */
	public AmpTradeSourceRep(byte[] tradeSourceId, boolean isOnMarket, boolean isManualTrade, boolean isCrossing, byte[] tradeSourceName) {
		this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
		this.isOnMarket = new AmpBoolean(isOnMarket);
		this.isManualTrade = new AmpBoolean(isManualTrade);
		this.isCrossing = new AmpBoolean(isCrossing);
		this.tradeSourceName = new AmpTradeSourceName(tradeSourceName);
	}

	/**
	 * decode calls this first, so fields not reached before a failure stay null instead of keeping
	 * earlier values.
	 */
	public void init() {
		tradeSourceId = null;
		isOnMarket = null;
		isManualTrade = null;
		isCrossing = null;
		tradeSourceName = null;
	}

	public AmpTradeSourceId getTradeSourceId() {
		return tradeSourceId;
	}

	public void setTradeSourceId(AmpTradeSourceId tradeSourceId) {
		this.tradeSourceId = tradeSourceId;
	}

	public void setTradeSourceId(byte[] tradeSourceId) {
		this.tradeSourceId = new AmpTradeSourceId(tradeSourceId);
	}

	public AmpBoolean getIsOnMarket() {
		return isOnMarket;
	}

	public void setIsOnMarket(AmpBoolean isOnMarket) {
		this.isOnMarket = isOnMarket;
	}

	public void setIsOnMarket(boolean isOnMarket) {
		this.isOnMarket = new AmpBoolean(isOnMarket);
	}

	public AmpBoolean getIsManualTrade() {
		return isManualTrade;
	}

	public void setIsManualTrade(AmpBoolean isManualTrade) {
		this.isManualTrade = isManualTrade;
	}

	public void setIsManualTrade(boolean isManualTrade) {
		this.isManualTrade = new AmpBoolean(isManualTrade);
	}

	public AmpBoolean getIsCrossing() {
		return isCrossing;
	}

	public void setIsCrossing(AmpBoolean isCrossing) {
		this.isCrossing = isCrossing;
	}

	public void setIsCrossing(boolean isCrossing) {
		this.isCrossing = new AmpBoolean(isCrossing);
	}

	public AmpTradeSourceName getTradeSourceName() {
		return tradeSourceName;
	}

	public void setTradeSourceName(AmpTradeSourceName tradeSourceName) {
		this.tradeSourceName = tradeSourceName;
	}

	public void setTradeSourceName(byte[] tradeSourceName) {
		this.tradeSourceName = new AmpTradeSourceName(tradeSourceName);
	}

	/**
	 * With explicit false the caller has already consumed the outer tag, and implicitLen is the
	 * content length.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int encoding_length;

		if (explicit) {
			encoding_length = matchTag(buf, Asn1Tag.SEQUENCE);
		} else {
			encoding_length = implicitLen;
		}

		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, encoding_length);
		IntHolder lenHolder = new IntHolder();

		// universal, primitive OCTET STRING (4) and BOOLEAN (1) tags
		if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
			tradeSourceId = new AmpTradeSourceId();
			tradeSourceId.decode(buf, true, lenHolder.value);

			// This repeats the 0..4 bound that AmpTradeSourceId.decode already applies.
			if (tradeSourceId.getLength() < 0 || tradeSourceId.getLength() > 4) {
				throw new Asn1ConsVioException("tradeSourceId.getLength()", tradeSourceId.getLength());
			}

			// The three booleans share one tag and are told apart only by position: the first is
			// isOnMarket, the second isManualTrade, the third isCrossing.
			if (context.matchElemTag((short) 0, (short) 0, 1, lenHolder, false)) {
				isOnMarket = new AmpBoolean();
				isOnMarket.decode(buf, true, lenHolder.value);

				if (context.matchElemTag((short) 0, (short) 0, 1, lenHolder, false)) {
					isManualTrade = new AmpBoolean();
					isManualTrade.decode(buf, true, lenHolder.value);

					if (context.matchElemTag((short) 0, (short) 0, 1, lenHolder, false)) {
						isCrossing = new AmpBoolean();
						isCrossing.decode(buf, true, lenHolder.value);

						if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
							tradeSourceName = new AmpTradeSourceName();
							tradeSourceName.decode(buf, true, lenHolder.value);

							if (tradeSourceName.getLength() < 0 || tradeSourceName.getLength() > 30) {
								throw new Asn1ConsVioException("tradeSourceName.getLength()", tradeSourceName.getLength());
							}

							// Any further OCTET STRING or BOOLEAN inside the sequence counts as an
							// extra component and raises Asn1SeqOrderException.
							if (!context.expired()) {
								Asn1Tag peek_tag = buf.peekTag();

								if (peek_tag.equals((short) 0, (short) 0, 4)
										|| peek_tag.equals((short) 0, (short) 0, 1)) {
									throw new Asn1SeqOrderException();
								}
							}
						} else {
							throw new Asn1MissingRequiredException(buf);
						}
					} else {
						throw new Asn1MissingRequiredException(buf);
					}
				} else {
					// Reached, for example, when the sequence holds only an id and one boolean.
					throw new Asn1MissingRequiredException(buf);
				}
			} else {
				throw new Asn1MissingRequiredException(buf);
			}
		} else {
			// Also reached when the first element is a BOOLEAN rather than the id.
			throw new Asn1MissingRequiredException(buf);
		}

		if (explicit) {
			// Check for end-of-contents marker (indefinite length)
			if (encoding_length == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int total_length = 0;

		// Components are encoded in reverse order
		total_length += tradeSourceName.encode(buf, true);
		// All five fields must be set, because none is checked for null before use.
		total_length += isCrossing.encode(buf, true);
		total_length += isManualTrade.encode(buf, true);
		total_length += isOnMarket.encode(buf, true);
		// tradeSourceId goes last so that it ends up first. Its 0..4 check runs only after the
		// other four components have been written, while a bad name is caught before anything is
		// written.
		total_length += tradeSourceId.encode(buf, true);

		if (explicit) {
			// Set the tag and length for this sequence
			total_length += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, total_length);
		}

		return total_length;
	}

	public void print(PrintStream _ps, String _varname, int _level) {
		indent(_ps, _level);
		_ps.println(_varname + " {");

		// Null fields are skipped, so a partly decoded report still prints.
		if (tradeSourceId != null) {
			tradeSourceId.print(_ps, "tradeSourceId", _level + 1);
		}

		if (isOnMarket != null) {
			isOnMarket.print(_ps, "isOnMarket", _level + 1);
		}

		if (isManualTrade != null) {
			isManualTrade.print(_ps, "isManualTrade", _level + 1);
		}

		if (isCrossing != null) {
			isCrossing.print(_ps, "isCrossing", _level + 1);
		}

		if (tradeSourceName != null) {
			tradeSourceName.print(_ps, "tradeSourceName", _level + 1);
		}

		indent(_ps, _level);
		_ps.println("}");
	}

}
