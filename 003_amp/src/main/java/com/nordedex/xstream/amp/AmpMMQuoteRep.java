/*
 * Carries one quote report of up to eleven optional fields and converts it to and from BER. The
 * fields are board, firm and group ids, bid and offer prices, yields and depths, and an update
 * date and time. Each field has its own context-specific tag, [1] to [11], so any subset may be
 * present. decode still expects the fields in tag order and throws Asn1SeqOrderException when a
 * known tag is left over after its slot has been tried. encode writes the fields back to front and
 * then puts the SEQUENCE header in front. The get, set and has methods manage each field between
 * calls, and print dumps the fields that are set.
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

public class AmpMMQuoteRep extends Asn1Type {
	/**
	 * Any field may stay null. A null field is omitted by encode and print, and its has method
	 * reports false.
	 */
	protected AmpSecBoardId secBoardId;
	protected AmpFirmId firmId;
	protected AmpMMGroupId groupId;
	protected AmpPrice bidPrice;
	protected AmpYield bidYield;
	protected AmpPrice offerPrice;
	protected AmpYield offerYield;
	protected AmpQuantity bidDepth;
	protected AmpQuantity offerDepth;
	protected AmpDate updateDate;
	protected AmpTime updateTime;

	public AmpMMQuoteRep() {
	}
	public AmpMMQuoteRep(
		AmpSecBoardId secBoardId,
		AmpFirmId firmId,
		AmpMMGroupId groupId,
		AmpPrice bidPrice,
		AmpYield bidYield,
		AmpPrice offerPrice,
		AmpYield offerYield,
		AmpQuantity bidDepth,
		AmpQuantity offerDepth,
		AmpDate updateDate,
		AmpTime updateTime
	) {
		this.secBoardId = secBoardId;
		this.firmId = firmId;
		this.groupId = groupId;
		this.bidPrice = bidPrice;
		this.bidYield = bidYield;
		this.offerPrice = offerPrice;
		this.offerYield = offerYield;
		this.bidDepth = bidDepth;
		this.offerDepth = offerDepth;
		this.updateDate = updateDate;
		this.updateTime = updateTime;
	}
	/**
	 * Wraps the raw byte arrays and long values in new AmpFirmId, AmpMMGroupId, AmpDate and
	 * AmpTime objects; the other fields are stored as passed.
	 */
	public AmpMMQuoteRep(
		AmpSecBoardId secBoardId,
		byte[] firmId,
		byte[] groupId,
		AmpPrice bidPrice,
		AmpYield bidYield,
		AmpPrice offerPrice,
		AmpYield offerYield,
		AmpQuantity bidDepth,
		AmpQuantity offerDepth,
		long updateDate,
		long updateTime
	) {
		this.secBoardId = secBoardId;
		this.firmId = new AmpFirmId(firmId);
		this.groupId = new AmpMMGroupId(groupId);
		this.bidPrice = bidPrice;
		this.bidYield = bidYield;
		this.offerPrice = offerPrice;
		this.offerYield = offerYield;
		this.bidDepth = bidDepth;
		this.offerDepth = offerDepth;
		this.updateDate = new AmpDate(updateDate);
		this.updateTime = new AmpTime(updateTime);
	}
	/**
	 * Resets all eleven fields to null. decode calls it first, so fields absent from the new input
	 * do not keep values from an earlier decode.
	 */
	public void init() {
		secBoardId = null;
		firmId = null;
		groupId = null;
		bidPrice = null;
		bidYield = null;
		offerPrice = null;
		offerYield = null;
		bidDepth = null;
		offerDepth = null;
		updateDate = null;
		updateTime = null;
	}
	public void decode(
       Asn1BerDecodeBuffer buf
       ,boolean explicit, int implicitLen
      )throws Asn1Exception, IOException
     {
        int vlen;

      // With explicit set, the SEQUENCE tag and length are read here. Otherwise the caller passes
      // the content length it already knows in implicitLen.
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

		// AmpSecBoardId secBoardId OPTIONAL
		if (context.matchElemTag((short) 128, (short) 32, 1, totalMatched, true)) {
			secBoardId = new AmpSecBoardId();
			secBoardId.decode(buf, false, totalMatched.value);
			// -9999 marks an indefinite length
			if (totalMatched.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// AmpFirmId firmId OPTIONAL
		if (context.matchElemTag((short) 128, (short) 0, 2, totalMatched, true)) {
			firmId = new AmpFirmId();
			firmId.decode(buf, false, totalMatched.value);
			// A decoded firmId must have a length from 0 to 30. A length of 31, for example,
			// raises Asn1ConsVioException carrying that length.
			if ((firmId.getLength() < 0 || firmId.getLength() > 30)) {
				throw new Asn1ConsVioException(
					"firmId.getLength()",
					firmId.getLength() );
			}
		}

		// AmpMMGroupId groupId OPTIONAL
		if (context.matchElemTag((short) 128, (short) 0, 3, totalMatched, true)) {
			groupId = new AmpMMGroupId();
			groupId.decode(buf, false, totalMatched.value);
			// Applies the same 0 to 30 length rule to groupId as to firmId.
			if ((groupId.getLength() < 0 || groupId.getLength() > 30)) {
				throw new Asn1ConsVioException(
					"groupId.getLength()",
					groupId.getLength() );
			}
		}

		// AmpPrice bidPrice OPTIONAL
		if (context.matchElemTag((short) 128, (short) 32, 4, totalMatched, true)) {
			bidPrice = new AmpPrice();
			bidPrice.decode(buf, false, totalMatched.value);
			// As with secBoardId, an indefinite-length wrapper leaves an end-of-contents marker.
			// Without consuming it, the next matchElemTag would see the marker instead of the next
			// element's tag.
			if (totalMatched.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// AmpYield bidYield OPTIONAL
		if (context.matchElemTag((short) 128, (short) 32, 5, totalMatched, true)) {
			bidYield = new AmpYield();
			bidYield.decode(buf, false, totalMatched.value);
			if (totalMatched.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// AmpPrice offerPrice OPTIONAL
		if (context.matchElemTag((short) 128, (short) 32, 6, totalMatched, true)) {
			offerPrice = new AmpPrice();
			offerPrice.decode(buf, false, totalMatched.value);
			if (totalMatched.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// AmpYield offerYield OPTIONAL
		if (context.matchElemTag((short) 128, (short) 32, 7, totalMatched, true)) {
			offerYield = new AmpYield();
			offerYield.decode(buf, false, totalMatched.value);
			if (totalMatched.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// AmpQuantity bidDepth OPTIONAL
		if (context.matchElemTag((short) 128, (short) 32, 8, totalMatched, true)) {
			bidDepth = new AmpQuantity();
			bidDepth.decode(buf, false, totalMatched.value);
			if (totalMatched.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// AmpQuantity offerDepth OPTIONAL
		if (context.matchElemTag((short) 128, (short) 32, 9, totalMatched, true)) {
			offerDepth = new AmpQuantity();
			offerDepth.decode(buf, false, totalMatched.value);
			if (totalMatched.value == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		}

		// AmpDate updateDate OPTIONAL
		if (context.matchElemTag((short) 128, (short) 0, 10, totalMatched, true)) {
			updateDate = new AmpDate();
			updateDate.decode(buf, false, totalMatched.value);
		}

		// AmpTime updateTime OPTIONAL
		if (context.matchElemTag((short) 128, (short) 0, 11, totalMatched, true)) {
			updateTime = new AmpTime();
			updateTime.decode(buf, false, totalMatched.value);
		}

		// Each slot was tried once in sequence, so a leftover element with one of the eleven known
		// tags must have come out of order. For example, [3] sent after [5] is skipped by the [3]
		// match and lands here. Leftover elements with other tags do not throw here.
		if (!context.expired()) {
			Asn1Tag tag = buf.peekTag();
			// A known element left over here is out of order
			boolean sequenceContainsUnknownItem =
				(tag.equals((short) 128, (short) 32, 1))
				|| (tag.equals((short) 128, (short) 0, 2))
				|| (tag.equals((short) 128, (short) 0, 3))
				|| (tag.equals((short) 128, (short) 32, 4))
				|| (tag.equals((short) 128, (short) 32, 5))
				|| (tag.equals((short) 128, (short) 32, 6))
				|| (tag.equals((short) 128, (short) 32, 7))
				|| (tag.equals((short) 128, (short) 32, 8))
				|| (tag.equals((short) 128, (short) 32, 9))
				|| (tag.equals((short) 128, (short) 0, 10))
				|| (tag.equals((short) 128, (short) 0, 11))
			;
			if (sequenceContainsUnknownItem) {
				throw new Asn1SeqOrderException();
			}
		}

		// The closing end-of-contents marker of an indefinite-length SEQUENCE is consumed only
		// when this method read the SEQUENCE header itself.
		if (explicit && vlen == -9999) {
			matchTag(buf, Asn1Tag.EOC);
		}

		}
		 public int encode(
        Asn1BerEncodeBuffer buf,
        boolean explicit
    )throws Asn1Exception
    {
				int encodeLength = 0;

				// The buffer is filled from the end backwards, so fields go in from [11] down to
				// [1]. In each block the inner value is written first, and then its context tag
				// and length are placed in front of it.
				if ( updateTime != null ) {
					 int updateTimeEncodeLen = updateTime.encode(buf,false);
					 encodeLength += updateTimeEncodeLen;
					 // For example, 4 content bytes for updateTime plus a one-byte tag and a
					 // one-byte length add 6 to the total.
					 encodeLength += buf.encodeTagAndLength((short)128,(short)0,11,updateTimeEncodeLen);
				}

				if ( updateDate != null ) {
					 int updateDateEncodeLen = updateDate.encode(buf,false);
					 encodeLength += updateDateEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)0,10,updateDateEncodeLen);
				}

				// Constructed tags are used for the depth, yield, price and secBoardId values, and
				// primitive tags for the ids, date and time, matching what decode expects.
				if ( offerDepth != null ) {
					 int offerDepthEncodeLen = offerDepth.encode(buf,false);
					 encodeLength += offerDepthEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)32,9,offerDepthEncodeLen);
				}

				if ( bidDepth != null ) {
					 int bidDepthEncodeLen = bidDepth.encode(buf,false);
					 encodeLength += bidDepthEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)32,8,bidDepthEncodeLen);
				}

				if ( offerYield != null ) {
					 int offerYieldEncodeLen = offerYield.encode(buf,false);
					 encodeLength += offerYieldEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)32,7,offerYieldEncodeLen);
				}

				if ( offerPrice != null ) {
					 int offerPriceEncodeLen = offerPrice.encode(buf,false);
					 encodeLength += offerPriceEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)32,6,offerPriceEncodeLen);
				}

				if ( bidYield != null ) {
					 int bidYieldEncodeLen = bidYield.encode(buf,false);
					 encodeLength += bidYieldEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)32,5,bidYieldEncodeLen);
				}

				if ( bidPrice != null ) {
					 int bidPriceEncodeLen = bidPrice.encode(buf,false);
					 encodeLength += bidPriceEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)32,4,bidPriceEncodeLen);
				}

				if ( groupId != null ) {
					 int groupIdEncodeLen = groupId.encode(buf,false);
					 encodeLength += groupIdEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)0,3,groupIdEncodeLen);
				}

				if ( firmId != null ) {
					 int firmIdEncodeLen = firmId.encode(buf,false);
					 encodeLength += firmIdEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)0,2,firmIdEncodeLen);
				}

				if ( secBoardId != null ) {
					 int secBoardIdEncodeLen = secBoardId.encode(buf,false);
					 encodeLength += secBoardIdEncodeLen;
					 encodeLength += buf.encodeTagAndLength((short)128,(short)32,1,secBoardIdEncodeLen);
				}

				// The SEQUENCE header goes on last, once the content length is known. With every
				// field null, the result is just this header over zero content bytes, or 0 when
				// explicit is false.
				if (explicit) {
					encodeLength += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, encodeLength);
				}
				return encodeLength;
    }
		public AmpSecBoardId getSecBoardId() {
			return secBoardId;
		}

		public void setSecBoardId(AmpSecBoardId obj) {
			this.secBoardId = obj;
		}

		public boolean hasSecBoardId() {
			return secBoardId != null;
		}

		public AmpFirmId getFirmId() {
			return firmId;
		}

		public void setFirmId(AmpFirmId obj) {
			this.firmId = obj;
		}

		/**
		 * Wraps the raw bytes in a new AmpFirmId; setGroupId(byte[]) does the same for
		 * AmpMMGroupId.
		 */
		public void setFirmId(byte[] obj) {
			this.firmId = new AmpFirmId(obj);
		}

		public boolean hasFirmId() {
			return firmId != null;
		}

		public AmpMMGroupId getGroupId() {
			return groupId;
		}

		public void setGroupId(AmpMMGroupId obj) {
			this.groupId = obj;
		}

		public void setGroupId(byte[] obj) {
			this.groupId = new AmpMMGroupId(obj);
		}

		public boolean hasGroupId() {
			return groupId != null;
		}

		public AmpPrice getBidPrice() {
			return bidPrice;
		}

		public void setBidPrice(AmpPrice obj) {
			this.bidPrice = obj;
		}

		public boolean hasBidPrice() {
			return bidPrice != null;
		}

		public AmpYield getBidYield() {
			return bidYield;
		}

		public void setBidYield(AmpYield obj) {
			this.bidYield = obj;
		}

		public boolean hasBidYield() {
			return bidYield != null;
		}

		public AmpPrice getOfferPrice() {
			return offerPrice;
		}

		public void setOfferPrice(AmpPrice obj) {
			this.offerPrice = obj;
		}

		public boolean hasOfferPrice() {
			return offerPrice != null;
		}

		public AmpYield getOfferYield() {
			return offerYield;
		}

		public void setOfferYield(AmpYield obj) {
			this.offerYield = obj;
		}

		public boolean hasOfferYield() {
			return offerYield != null;
		}

		public AmpQuantity getBidDepth() {
			return bidDepth;
		}

		public void setBidDepth(AmpQuantity obj) {
			this.bidDepth = obj;
		}

		public boolean hasBidDepth() {
			return bidDepth != null;
		}

		public AmpQuantity getOfferDepth() {
			return offerDepth;
		}

		public void setOfferDepth(AmpQuantity obj) {
			this.offerDepth = obj;
		}

		public boolean hasOfferDepth() {
			return offerDepth != null;
		}

		public AmpDate getUpdateDate() {
			return updateDate;
		}

		public void setUpdateDate(AmpDate obj) {
			this.updateDate = obj;
		}

		/**
		 * Wraps the long in a new AmpDate; setUpdateTime(long) does the same for AmpTime.
		 */
		public void setUpdateDate(long obj) {
			this.updateDate =new AmpDate(obj);
		}

		public boolean hasUpdateDate() {
			return updateDate != null;
		}

		public AmpTime getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(AmpTime obj) {
			this.updateTime = obj;
		}

		public void setUpdateTime(long obj) {
			this.updateTime =new AmpTime(obj);
		}

		public boolean hasUpdateTime() {
			return updateTime != null;
		}
		/**
		 * Prints a braced block with each non-null field one indent deeper, in tag order [1] to
		 * [11].
		 */
		public void print(PrintStream ps, String name, int indentCount) {
		indent(ps, indentCount);
		ps.println(name + " {");
		if (secBoardId != null) {
			secBoardId.print(ps, "secBoardId", indentCount + 1);
		}
		if (firmId != null) {
			firmId.print(ps, "firmId", indentCount + 1);
		}
		if (groupId != null) {
			groupId.print(ps, "groupId", indentCount + 1);
		}
		if (bidPrice != null) {
			bidPrice.print(ps, "bidPrice", indentCount + 1);
		}
		if (bidYield != null) {
			bidYield.print(ps, "bidYield", indentCount + 1);
		}
		if (offerPrice != null) {
			offerPrice.print(ps, "offerPrice", indentCount + 1);
		}
		if (offerYield != null) {
			offerYield.print(ps, "offerYield", indentCount + 1);
		}
		if (bidDepth != null) {
			bidDepth.print(ps, "bidDepth", indentCount + 1);
		}
		if (offerDepth != null) {
			offerDepth.print(ps, "offerDepth", indentCount + 1);
		}
		if (updateDate != null) {
			updateDate.print(ps, "updateDate", indentCount + 1);
		}
		if (updateTime != null) {
			updateTime.print(ps, "updateTime", indentCount + 1);
		}
		indent(ps, indentCount);
		ps.println("}");
	}

}
