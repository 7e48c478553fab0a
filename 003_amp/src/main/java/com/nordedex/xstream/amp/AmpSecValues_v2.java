/*
 * Holds one security's market values as an ASN.1 sequence and converts it to and from BER through
 * the solnero runtime. Only securityId and pokeOperation are required; the other thirteen elements
 * are optional, count as present when non-null (as the has* methods report), and carry context
 * tags [2] to [14]. The constructors or setters fill the fields. decode first clears them with
 * init() and then reads each element in tag order. encode writes the present ones and returns the
 * byte count, and print dumps them as indented text.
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

/**
 * Sequence class
 */
public class AmpSecValues_v2 extends Asn1Type {

    /**
     * Leaves every field null, which suits decode, since it fills them. encode needs securityId
     * and pokeOperation set first.
     */
    public AmpSecValues_v2() {
    }

    /**
     * Sets every element directly; a null for any optional element leaves it out of the encoding
     * and makes its has* method return false.
     */
    public AmpSecValues_v2(AmpSecurityId securityId,
            AmpPokeOperation pokeOperation,
            AmpAwayMarket_v1 bidMkt,
            AmpAwayMarket_v1 offerMkt,
            AmpQuantity bidDepth,
            AmpPrice bidPrice,
            AmpYield bidYield,
            AmpQuantity offerDepth,
            AmpPrice offerPrice,
            AmpYield offerYield,
            AmpPrice midPrice,
            AmpPrice lastPrice,
            AmpQuantity lastQuantity,
            AmpDateTime lastTime,
            AmpQuantity volumeToday) {
        this.securityId = securityId;
        this.pokeOperation = pokeOperation;
        this.bidMkt = bidMkt;
        this.offerMkt = offerMkt;
        this.bidDepth = bidDepth;
        this.bidPrice = bidPrice;
        this.bidYield = bidYield;
        this.offerDepth = offerDepth;
        this.offerPrice = offerPrice;
        this.offerYield = offerYield;
        this.midPrice = midPrice;
        this.lastPrice = lastPrice;
        this.lastQuantity = lastQuantity;
        this.lastTime = lastTime;
        this.volumeToday = volumeToday;
    }

    /**
     * Sets only the two required elements, so an encoding from this object holds just securityId
     * and the [1] pokeOperation.
     */
    public AmpSecValues_v2(AmpSecurityId securityId,
            AmpPokeOperation pokeOperation) {
        this.securityId = securityId;
        this.pokeOperation = pokeOperation;
    }

    /**
     * Like the full constructor, but wraps the int and byte arrays in new objects. bidMkt and
     * offerMkt are therefore always non-null afterwards, so hasBidMkt and hasOfferMkt return true
     * whatever arrays were passed.
     */
    public AmpSecValues_v2(AmpSecurityId securityId,
        int pokeOperation,
        byte[] bidMkt,
        byte[] offerMkt,
        AmpQuantity bidDepth,
        AmpPrice bidPrice,
        AmpYield bidYield,
        AmpQuantity offerDepth,
        AmpPrice offerPrice,
        AmpYield offerYield,
        AmpPrice midPrice,
        AmpPrice lastPrice,
        AmpQuantity lastQuantity,
        AmpDateTime lastTime,
        AmpQuantity volumeToday) {
        this.securityId = securityId;
        this.pokeOperation =  new AmpPokeOperation(pokeOperation);
        this.bidMkt = new AmpAwayMarket_v1(bidMkt);
        this.offerMkt = new AmpAwayMarket_v1(offerMkt);
        this.bidDepth = bidDepth;
        this.bidPrice = bidPrice;
        this.bidYield = bidYield;
        this.offerDepth = offerDepth;
        this.offerPrice = offerPrice;
        this.offerYield = offerYield;
        this.midPrice = midPrice;
        this.lastPrice = lastPrice;
        this.lastQuantity = lastQuantity;
        this.lastTime = lastTime;
        this.volumeToday = volumeToday;
    }

    /**
     * Int form of the required-only constructor; pokeOperation is wrapped in a new
     * AmpPokeOperation.
     */
    public AmpSecValues_v2(AmpSecurityId securityId,
            int pokeOperation) {
        this.securityId = securityId;
        this.pokeOperation =  new AmpPokeOperation(pokeOperation);
    }

    /**
     * Clears every field so a reused object keeps no optional values from an earlier decode;
     * decode calls it before reading anything.
     */
    public void init() {
        securityId = null;
        pokeOperation = null;
        bidMkt = null;
        offerMkt = null;
        bidDepth = null;
        bidPrice = null;
        bidYield = null;
        offerDepth = null;
        offerPrice = null;
        offerYield = null;
        midPrice = null;
        lastPrice = null;
        lastQuantity = null;
        lastTime = null;
        volumeToday = null;
    }

    public AmpSecurityId getSecurityId() {
        return securityId;
    }

    public void setSecurityId(AmpSecurityId securityId) {
        this.securityId = securityId;
    }

    public AmpPokeOperation getPokeOperation() {
        return pokeOperation;
    }

    public void setPokeOperation(AmpPokeOperation pokeOperation) {
        this.pokeOperation = pokeOperation;
    }

    /**
     * Wraps the int in a new AmpPokeOperation, replacing any existing object rather than changing
     * it.
     */
    public void setPokeOperation(int pokeOperation) {
        this.pokeOperation = new AmpPokeOperation(pokeOperation);
    }


    public AmpAwayMarket_v1 getBidMkt() {
        return bidMkt;
    }

    public void setBidMkt(AmpAwayMarket_v1 bidMkt) {
        this.bidMkt = bidMkt;
    }

    /**
     * Wraps the bytes without any length check; this class enforces the 0 to 30 limit only in
     * decode, not here or in encode.
     */
    public void setBidMkt(byte[] bidMkt)  {
        this.bidMkt = new AmpAwayMarket_v1(bidMkt);
    }

    /**
     * Presence is just non-null; encode writes the [2] element only when this returns true, and
     * the same holds for each has* method below.
     */
    public boolean hasBidMkt() {
        return (bidMkt != null);
    }


    public AmpAwayMarket_v1 getOfferMkt() {
        return offerMkt;
    }

    public void setOfferMkt(AmpAwayMarket_v1 offerMkt) {
        this.offerMkt = offerMkt;
    }

    public void setOfferMkt(byte[] offerMkt)  {
        this.offerMkt = new AmpAwayMarket_v1(offerMkt);
    }

    public boolean hasOfferMkt() {
        return (offerMkt != null);
    }


    public AmpQuantity getBidDepth() {
        return bidDepth;
    }

    public void setBidDepth(AmpQuantity bidDepth) {
        this.bidDepth = bidDepth;
    }

    public boolean hasBidDepth() {
        return (bidDepth != null);
    }


    public AmpPrice getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(AmpPrice bidPrice) {
        this.bidPrice = bidPrice;
    }

    public boolean hasBidPrice() {
        return (bidPrice != null);
    }


    public AmpYield getBidYield() {
        return bidYield;
    }

    public void setBidYield(AmpYield bidYield) {
        this.bidYield = bidYield;
    }

    public boolean hasBidYield() {
        return (bidYield != null);
    }


    public AmpQuantity getOfferDepth() {
        return offerDepth;
    }

    public void setOfferDepth(AmpQuantity offerDepth) {
        this.offerDepth = offerDepth;
    }

    public boolean hasOfferDepth() {
        return (offerDepth != null);
    }


    public AmpPrice getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(AmpPrice offerPrice) {
        this.offerPrice = offerPrice;
    }

    public boolean hasOfferPrice() {
        return (offerPrice != null);
    }


    public AmpYield getOfferYield() {
        return offerYield;
    }

    public void setOfferYield(AmpYield offerYield) {
        this.offerYield = offerYield;
    }

    public boolean hasOfferYield() {
        return (offerYield != null);
    }


    public AmpPrice getMidPrice() {
        return midPrice;
    }

    public void setMidPrice(AmpPrice midPrice) {
        this.midPrice = midPrice;
    }

    public boolean hasMidPrice() {
        return (midPrice != null);
    }


    public AmpPrice getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(AmpPrice lastPrice) {
        this.lastPrice = lastPrice;
    }

    public boolean hasLastPrice() {
        return (lastPrice != null);
    }


    public AmpQuantity getLastQuantity() {
        return lastQuantity;
    }

    public void setLastQuantity(AmpQuantity lastQuantity) {
        this.lastQuantity = lastQuantity;
    }

    public boolean hasLastQuantity() {
        return (lastQuantity != null);
    }


    public AmpDateTime getLastTime() {
        return lastTime;
    }

    public void setLastTime(AmpDateTime lastTime) {
        this.lastTime = lastTime;
    }

    public boolean hasLastTime() {
        return (lastTime != null);
    }


    public AmpQuantity getVolumeToday() {
        return volumeToday;
    }

    public void setVolumeToday(AmpQuantity volumeToday) {
        this.volumeToday = volumeToday;
    }

    public boolean hasVolumeToday() {
        return (volumeToday != null);
    }


    /**
     * When explicit is true the outer SEQUENCE tag and its length are read here. Otherwise the
     * caller has already read them and passes the content length in elmLen. Elements must arrive
     * in tag order, because each tag is tried once, in sequence.
     */
    public void decode(Asn1BerDecodeBuffer b1, boolean explicit,
      int elmLen) throws Asn1Exception, IOException {
        if (explicit) {
            // Decode the opening sequence tag
            elmLen = matchTag(b1, Asn1Tag.SEQUENCE);
        }
        // Call the overridden init() function 
        this.init();

        // Limits tag matching to this sequence's content. Each matchElemTag call compares the next
        // tag with the expected one and puts that element's content length into _len.
        Asn1BerDecodeContext b2 = new Asn1BerDecodeContext(b1, elmLen);
        IntHolder _len = new IntHolder();

        // securityId
        if (!b2.matchElemTag ((short) 0, (short) 32, 16, _len, false))
            throw new Asn1MissingRequiredException (b1);

        // securityId is the universal constructed SEQUENCE tag (class 0, form 32, number 16)
        // rather than a context tag, and is decoded with explicit true, the same way encode writes
        // it with its own tag. A missing tag throws Asn1MissingRequiredException.
        securityId = new AmpSecurityId();
        securityId.decode (b1, true, _len.value);

        // pokeOperation
        if (!b2.matchElemTag ((short) 128, (short) 0, 1, _len, true))
            throw new Asn1MissingRequiredException (b1);

        // pokeOperation is context tag [1] in primitive form and is implicitly tagged, so it
        // decodes with explicit false and the length taken from _len.
        pokeOperation = new AmpPokeOperation();
        pokeOperation.decode (b1,  false, _len.value);

        // bidMkt
        if (b2.matchElemTag ((short) 128, (short) 0, 2, _len, true)) {
            // Optional [2]; if absent, bidMkt stays null from init(). The length rule is checked
            // after decoding: a 31-byte value throws Asn1ConsVioException, while 0 to 30 bytes
            // pass.
            bidMkt = new AmpAwayMarket_v1();
            bidMkt.decode (b1,  false, _len.value);
            if (!(bidMkt.getLength() >= 0 && bidMkt.getLength() <= 30))
                throw new Asn1ConsVioException ("bidMkt.getLength()",
                 					    bidMkt.getLength());
        }

        // offerMkt
        if (b2.matchElemTag ((short) 128, (short) 0, 3, _len, true)) {
            // Same handling and the same 0 to 30 length rule as bidMkt, under context tag [3].
            offerMkt = new AmpAwayMarket_v1();
            offerMkt.decode (b1,  false, _len.value);
            if (!(offerMkt.getLength() >= 0 && offerMkt.getLength() <= 30))
                throw new Asn1ConsVioException ("offerMkt.getLength()",
                 				       offerMkt.getLength());
        }

        // bidDepth
        if (b2.matchElemTag ((short) 128, (short) 32, 4, _len, true)) {
            // Tags [4] to [14] use constructed form (32). A _len of -9999 marks an element whose
            // content ends with an end-of-contents marker rather than a stated length. That marker
            // must be consumed here, or the next tag match would see it instead of the following
            // element.
            bidDepth = new AmpQuantity();
            bidDepth.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // bidPrice
        if (b2.matchElemTag ((short) 128, (short) 32, 5, _len, true)) {
            // Same pattern as bidDepth for [5]; a failed match simply leaves the field null and
            // moves on to the next tag.
            bidPrice = new AmpPrice();
            bidPrice.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // bidYield
        if (b2.matchElemTag ((short) 128, (short) 32, 6, _len, true)) {
            bidYield = new AmpYield();
            bidYield.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // offerDepth
        if (b2.matchElemTag ((short) 128, (short) 32, 7, _len, true)) {
            offerDepth = new AmpQuantity();
            offerDepth.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // offerPrice
        if (b2.matchElemTag ((short) 128, (short) 32, 8, _len, true)) {
            offerPrice = new AmpPrice();
            offerPrice.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // offerYield
        if (b2.matchElemTag ((short) 128, (short) 32, 9, _len, true)) {
            offerYield = new AmpYield();
            offerYield.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // midPrice
        if (b2.matchElemTag ((short) 128, (short) 32, 10, _len, true)) {
            midPrice = new AmpPrice();
            midPrice.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // lastPrice
        if (b2.matchElemTag ((short) 128, (short) 32, 11, _len, true)) {
            lastPrice = new AmpPrice();
            lastPrice.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // lastQuantity
        if (b2.matchElemTag ((short) 128, (short) 32, 12, _len, true)) {
            lastQuantity = new AmpQuantity();
            lastQuantity.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // lastTime
        if (b2.matchElemTag ((short) 128, (short) 32, 13, _len, true)) {
            lastTime = new AmpDateTime();
            lastTime.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // volumeToday
        if (b2.matchElemTag ((short) 128, (short) 32, 14, _len, true)) {
            volumeToday = new AmpQuantity();
            volumeToday.decode (b1,  false, _len.value);
            if (_len.value == -9999) {
                matchTag (b1, Asn1Tag.EOC); 
            }
        }

        // A known element tag left over here means the elements were out of order
        if (!b2.expired()) {
                // If bytes remain and the next tag is one of the fifteen known ones, it arrived
                // out of order. For example, with [6] sent before [5], the [5] match fails, [6] is
                // read, and [5] is left over, which throws Asn1SeqOrderException. Unknown leftover
                // tags raise no error here.
                Asn1Tag oldTag = b1.peekTag();
            if (oldTag.equals((short) 0, (short) 32, 16) || oldTag.equals((short) 128, (short) 0, 1) || oldTag.equals((short) 128, (short) 0, 2) || oldTag.equals((short) 128, (short) 0, 3) || oldTag.equals((short) 128, (short) 32, 4) || oldTag.equals((short) 128, (short) 32, 5) || oldTag.equals((short) 128, (short) 32, 6) || oldTag.equals((short) 128, (short) 32, 7) || oldTag.equals((short) 128, (short) 32, 8) || oldTag.equals((short) 128, (short) 32, 9) || oldTag.equals((short) 128, (short) 32, 10) || oldTag.equals((short) 128, (short) 32, 11) || oldTag.equals((short) 128, (short) 32, 12) || oldTag.equals((short) 128, (short) 32, 13) || oldTag.equals((short) 128, (short) 32, 14))
                throw new Asn1SeqOrderException();
        }

        // When the outer sequence itself was open-ended (length -9999), its end-of-contents marker
        // follows the last element and is consumed so the caller resumes after it.
        if (explicit) {
            if (elmLen == -9999) {
                matchTag (b1, Asn1Tag.EOC);
            }
        }
    }

    /**
     * Returns the total bytes written, headers included. securityId and pokeOperation must be
     * non-null, because both are encoded without a null check.
     */
    public int encode(Asn1BerEncodeBuffer b1, boolean explicit)
      throws Asn1Exception {
        int bytesEncoded;
        int totalEncoded = 0;

        // Encode elements starting at the last element
        if (volumeToday != null) {
            // Each element's content is encoded with explicit false, and then its context tag and
            // length are added. encodeTagAndLength returns the header size, which is added to the
            // total. For example, 3 content bytes under [14] with a one-byte tag and one-byte
            // length count as 3 + 2 = 5.
            bytesEncoded = volumeToday.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 14, bytesEncoded);
        }
        if (lastTime != null) {
            bytesEncoded = lastTime.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 13, bytesEncoded);
        }
        if (lastQuantity != null) {
            bytesEncoded = lastQuantity.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 12, bytesEncoded);
        }
        if (lastPrice != null) {
            bytesEncoded = lastPrice.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 11, bytesEncoded);
        }
        if (midPrice != null) {
            bytesEncoded = midPrice.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 10, bytesEncoded);
        }
        if (offerYield != null) {
            bytesEncoded = offerYield.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 9, bytesEncoded);
        }
        if (offerPrice != null) {
            bytesEncoded = offerPrice.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 8, bytesEncoded);
        }
        if (offerDepth != null) {
            bytesEncoded = offerDepth.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 7, bytesEncoded);
        }
        if (bidYield != null) {
            bytesEncoded = bidYield.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 6, bytesEncoded);
        }
        if (bidPrice != null) {
            bytesEncoded = bidPrice.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 5, bytesEncoded);
        }
        if (bidDepth != null) {
            bytesEncoded = bidDepth.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 32, 4, bytesEncoded);
        }
        // offerMkt and bidMkt use primitive form (0) for tags [3] and [2], matching what decode
        // expects; the numeric elements above use constructed form.
        if (offerMkt != null) {
            bytesEncoded = offerMkt.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 0, 3, bytesEncoded);
        }
        if (bidMkt != null) {
            bytesEncoded = bidMkt.encode(b1, false);
            totalEncoded += bytesEncoded +
              b1.encodeTagAndLength ((short) 128, (short) 0, 2, bytesEncoded);
        }
        // Required and written unconditionally; a null pokeOperation fails here rather than being
        // left out.
        bytesEncoded = pokeOperation.encode(b1, false);
        totalEncoded += bytesEncoded +
          b1.encodeTagAndLength ((short) 128, (short) 0, 1, bytesEncoded);
        // securityId writes its own SEQUENCE tag (explicit true) and gets no context wrapper,
        // which is the form decode matches.
        totalEncoded += securityId.encode(b1, true);
        if (explicit) {
            // The outer header is sized from the running total of all elements, so it can only be
            // written after them; its own bytes are added to the returned count.
            totalEncoded += b1.encodeTagAndLength(Asn1Tag.SEQUENCE, totalEncoded);
        }
        return (totalEncoded);
    }

    /**
     * Writes varName and an opening brace at the given level, then each non-null field one level
     * deeper in tag order, then the closing brace. Absent fields are left out.
     */
    public void print(PrintStream out, String varName, int level) {
        indent (out, level); out.println (varName + " {");

        if (securityId != null) {
            securityId.print(out, "securityId", level + 1);
        }
        if (pokeOperation != null) {
            pokeOperation.print(out, "pokeOperation", level + 1);
        }
        if (bidMkt != null) {
            bidMkt.print(out, "bidMkt", level + 1);
        }
        if (offerMkt != null) {
            offerMkt.print(out, "offerMkt", level + 1);
        }
        if (bidDepth != null) {
            bidDepth.print(out, "bidDepth", level + 1);
        }
        if (bidPrice != null) {
            bidPrice.print(out, "bidPrice", level + 1);
        }
        if (bidYield != null) {
            bidYield.print(out, "bidYield", level + 1);
        }
        if (offerDepth != null) {
            offerDepth.print(out, "offerDepth", level + 1);
        }
        if (offerPrice != null) {
            offerPrice.print(out, "offerPrice", level + 1);
        }
        if (offerYield != null) {
            offerYield.print(out, "offerYield", level + 1);
        }
        if (midPrice != null) {
            midPrice.print(out, "midPrice", level + 1);
        }
        if (lastPrice != null) {
            lastPrice.print(out, "lastPrice", level + 1);
        }
        if (lastQuantity != null) {
            lastQuantity.print(out, "lastQuantity", level + 1);
        }
        if (lastTime != null) {
            lastTime.print(out, "lastTime", level + 1);
        }
        if (volumeToday != null) {
            volumeToday.print(out, "volumeToday", level + 1);
        }
      indent (out, level); out.println ("}");
    }

    /**
     * Required; together with pokeOperation, the only element that encode writes unconditionally.
     */
    protected AmpSecurityId securityId;

    protected AmpPokeOperation pokeOperation;

    /**
     * Present only when non-null; decode rejects values longer than 30 bytes, and the same applies
     * to offerMkt.
     */
    protected AmpAwayMarket_v1 bidMkt;

    protected AmpAwayMarket_v1 offerMkt;

    /**
     * Null means absent. This holds for every optional field below; decode assigns each one only
     * when its tag is found.
     */
    protected AmpQuantity bidDepth;

    protected AmpPrice bidPrice;

    protected AmpYield bidYield;

    protected AmpQuantity offerDepth;

    protected AmpPrice offerPrice;

    protected AmpYield offerYield;

    protected AmpPrice midPrice;

    protected AmpPrice lastPrice;

    protected AmpQuantity lastQuantity;

    protected AmpDateTime lastTime;

    protected AmpQuantity volumeToday;

}
