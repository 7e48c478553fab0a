/*
 * Holds twenty-two price, quantity, volume and trading-state fields of a board snapshot and
 * converts them to and from BER as one SEQUENCE. decode reads every field in a fixed order and
 * requires all of them, and it checks that each of the two state codes is at most one byte long.
 * encode writes the fields back in reverse order and needs all of them to be non-null. init resets
 * everything before a decode, and print dumps whichever fields are non-null.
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

public class AmpSecBoardSnapshotRepDynamic extends Asn1Type {

    /**
     * Every field below is required by decode and must be non-null before encode, which
     * dereferences each one unchecked; the declaration order is the order decode reads them from
     * the wire.
     */
    protected AmpPrice bid;
    protected AmpPrice nonContingentBid;
    protected AmpPrice impliedBid;
    protected AmpPrice offer;
    protected AmpPrice nonContingentOffer;
    protected AmpPrice impliedOffer;
    protected AmpQuantity bidDepth;
    protected AmpQuantity nonContingentBidDepth;
    protected AmpQuantity impliedBidDepth;
    protected AmpQuantity offerDepth;
    protected AmpQuantity impliedOfferDepth;
    protected AmpQuantity nonContingentOfferDepth;
    protected AmpPrice open;
    protected AmpPrice high;
    protected AmpPrice low;
    protected AmpPrice last;
    protected AmpLargeQty volume;
    protected AmpLargePrice value;
    /**
     * Decoded from a universal primitive tag 4 (OCTET STRING) element, and decode limits its
     * length to 0 or 1; the setters and constructors do not check that length.
     */
    protected AmpTradingStateId state;
    protected AmpTradingStateId inheritedState;
    protected AmpQuantity maxQty;
    protected AmpQuantity minQty;

    public AmpSecBoardSnapshotRepDynamic() {}

    /**
     * Stores the arguments as given, without validating them.
     */
    public AmpSecBoardSnapshotRepDynamic(AmpPrice bid, AmpPrice nonContingentBid, AmpPrice impliedBid, AmpPrice offer, AmpPrice nonContingentOffer, AmpPrice impliedOffer, AmpQuantity bidDepth, AmpQuantity nonContingentBidDepth, AmpQuantity impliedBidDepth, AmpQuantity offerDepth, AmpQuantity impliedOfferDepth, AmpQuantity nonContingentOfferDepth, AmpPrice open, AmpPrice high, AmpPrice low, AmpPrice last, AmpLargeQty volume, AmpLargePrice value, AmpTradingStateId state, AmpTradingStateId inheritedState, AmpQuantity maxQty, AmpQuantity minQty) 
    {
    this.bid = bid;
    this.nonContingentBid = nonContingentBid;
    this.impliedBid = impliedBid;
    this.offer = offer;
    this.nonContingentOffer = nonContingentOffer;
    this.impliedOffer = impliedOffer;
    this.bidDepth = bidDepth;
    this.nonContingentBidDepth = nonContingentBidDepth;
    this.impliedBidDepth = impliedBidDepth;
    this.offerDepth = offerDepth;
    this.impliedOfferDepth = impliedOfferDepth;
    this.nonContingentOfferDepth = nonContingentOfferDepth;
    this.open = open;
    this.high = high;
    this.low = low;
    this.last = last;
    this.volume = volume;
    this.value = value;
    this.state = state;
    this.inheritedState = inheritedState;
    this.maxQty = maxQty;
    this.minQty = minQty;
    }
        
    /**
     * Same as the previous constructor except that the two state codes arrive as raw bytes and are
     * wrapped in new AmpTradingStateId objects; a length above one is not rejected here, only by
     * decode.
     */
    public AmpSecBoardSnapshotRepDynamic(AmpPrice bid, AmpPrice nonContingentBid, AmpPrice impliedBid, AmpPrice offer, AmpPrice nonContingentOffer, AmpPrice impliedOffer, AmpQuantity bidDepth, AmpQuantity nonContingentBidDepth, AmpQuantity impliedBidDepth, AmpQuantity offerDepth, AmpQuantity impliedOfferDepth, AmpQuantity nonContingentOfferDepth, AmpPrice open, AmpPrice high, AmpPrice low, AmpPrice last, AmpLargeQty volume, AmpLargePrice value, byte[] state, byte[] inheritedState, AmpQuantity maxQty, AmpQuantity minQty) 
    {
        this.bid = bid;
        this.nonContingentBid = nonContingentBid;
        this.impliedBid = impliedBid;
        this.offer = offer;
        this.nonContingentOffer = nonContingentOffer;
        this.impliedOffer = impliedOffer;
        this.bidDepth = bidDepth;
        this.nonContingentBidDepth = nonContingentBidDepth;
        this.impliedBidDepth = impliedBidDepth;
        this.offerDepth = offerDepth;
        this.impliedOfferDepth = impliedOfferDepth;
        this.nonContingentOfferDepth = nonContingentOfferDepth;
        this.open = open;
        this.high = high;
        this.low = low;
        this.last = last;
        this.volume = volume;
        this.value = value;
        this.state = new AmpTradingStateId(state);
        this.inheritedState = new AmpTradingStateId(inheritedState);
        this.maxQty = maxQty;
        this.minQty = minQty;
    }

    /**
     * Called at the start of decode so that no value from a previous decode survives into the new
     * one.
     */
    public void init() {
        this.bid = null;
        this.nonContingentBid = null;
        this.impliedBid = null;
        this.offer = null;
        this.nonContingentOffer = null;
        this.impliedOffer = null;
        this.bidDepth = null;
        this.nonContingentBidDepth = null;
        this.impliedBidDepth = null;
        this.offerDepth = null;
        this.impliedOfferDepth = null;
        this.nonContingentOfferDepth = null;
        this.open = null;
        this.high = null;
        this.low = null;
        this.last = null;
        this.volume = null;
        this.value = null;
        this.state = null;
        this.inheritedState = null;
        this.maxQty = null;
        this.minQty = null;
    }

    public AmpPrice getBid() {
        return bid;
    }
    public void setBid(AmpPrice v) {
        this.bid = v;
    }

    public AmpPrice getNonContingentBid() {
        return nonContingentBid;
    }
    public void setNonContingentBid(AmpPrice v) {
        this.nonContingentBid = v;
    }

    public AmpPrice getImpliedBid() {
        return impliedBid;
    }
    public void setImpliedBid(AmpPrice v) {
        this.impliedBid = v;
    }

    public AmpPrice getOffer() {
        return offer;
    }
    public void setOffer(AmpPrice v) {
        this.offer = v;
    }

    public AmpPrice getNonContingentOffer() {
        return nonContingentOffer;
    }
    public void setNonContingentOffer(AmpPrice v) {
        this.nonContingentOffer = v;
    }

    public AmpPrice getImpliedOffer() {
        return impliedOffer;
    }
    public void setImpliedOffer(AmpPrice v) {
        this.impliedOffer = v;
    }

    public AmpQuantity getBidDepth() {
        return bidDepth;
    }
    public void setBidDepth(AmpQuantity v) {
        this.bidDepth = v;
    }

    public AmpQuantity getNonContingentBidDepth() {
        return nonContingentBidDepth;
    }
    public void setNonContingentBidDepth(AmpQuantity v) {
        this.nonContingentBidDepth = v;
    }

    public AmpQuantity getImpliedBidDepth() {
        return impliedBidDepth;
    }
    public void setImpliedBidDepth(AmpQuantity v) {
        this.impliedBidDepth = v;
    }

    public AmpQuantity getOfferDepth() {
        return offerDepth;
    }
    public void setOfferDepth(AmpQuantity v) {
        this.offerDepth = v;
    }

    public AmpQuantity getImpliedOfferDepth() {
        return impliedOfferDepth;
    }
    public void setImpliedOfferDepth(AmpQuantity v) {
        this.impliedOfferDepth = v;
    }

    public AmpQuantity getNonContingentOfferDepth() {
        return nonContingentOfferDepth;
    }
    public void setNonContingentOfferDepth(AmpQuantity v) {
        this.nonContingentOfferDepth = v;
    }

    public AmpPrice getOpen() {
        return open;
    }
    public void setOpen(AmpPrice v) {
        this.open = v;
    }

    public AmpPrice getHigh() {
        return high;
    }
    public void setHigh(AmpPrice v) {
        this.high = v;
    }

    public AmpPrice getLow() {
        return low;
    }
    public void setLow(AmpPrice v) {
        this.low = v;
    }

    public AmpPrice getLast() {
        return last;
    }
    public void setLast(AmpPrice v) {
        this.last = v;
    }

    public AmpLargeQty getVolume() {
        return volume;
    }
    public void setVolume(AmpLargeQty v) {
        this.volume = v;
    }

    public AmpLargePrice getValue() {
        return value;
    }
    public void setValue(AmpLargePrice v) {
        this.value = v;
    }

    public AmpTradingStateId getState() {
        return state;
    }
    public void setState(AmpTradingStateId v) {
        this.state = v;
    }
    /**
     * Wraps the bytes in a new AmpTradingStateId; the one-byte length limit is enforced only by
     * decode.
     */
    public void setState(byte[] v) {
        this.state = new AmpTradingStateId(v);
    }

    public AmpTradingStateId getInheritedState() {
        return inheritedState;
    }
    public void setInheritedState(AmpTradingStateId v) {
        this.inheritedState = v;
    }
    public void setInheritedState(byte[] v) {
        this.inheritedState = new AmpTradingStateId(v);
    }

    public AmpQuantity getMaxQty() {
        return maxQty;
    }
    public void setMaxQty(AmpQuantity v) {
        this.maxQty = v;
    }

    public AmpQuantity getMinQty() {
        return minQty;
    }
    public void setMinQty(AmpQuantity v) {
        this.minQty = v;
    }

/**
 * Reads the elements as a chain of nested ifs, one level per field in declaration order: each
 * level matches the next tag, decodes the field and goes one level deeper. A missing or mismatched
 * tag at any level falls to that level's else, which throws Asn1MissingRequiredException. Fields
 * decoded before the failure keep their values.
 */
public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) 
    throws Asn1Exception, IOException {
    
    int seqTagAndLen;
    
// When explicit is set, the SEQUENCE header is consumed here and its length is returned; otherwise
// the caller has already read the header and passes the length in implicitLen.
if(explicit) seqTagAndLen = matchTag (buf, Asn1Tag.SEQUENCE);
   else         seqTagAndLen = implicitLen;
    
init();
// The context limits element matching to this sequence's content, using the length taken from the
// header.
Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, seqTagAndLen);
IntHolder lenHolder = new IntHolder();
// Tag (class 0, form 32, number 16) is a universal constructed SEQUENCE; every price and quantity
// field is matched with it, so a field is identified only by its position.
if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
bid = new AmpPrice();
// Each child decode gets explicit true, so the child reads its own header, as this class does when
// explicit is set.
bid.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
nonContingentBid = new AmpPrice();
nonContingentBid.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
impliedBid = new AmpPrice();
impliedBid.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
offer = new AmpPrice();
offer.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
nonContingentOffer = new AmpPrice();
nonContingentOffer.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
impliedOffer = new AmpPrice();
impliedOffer.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
bidDepth = new AmpQuantity();
bidDepth.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
nonContingentBidDepth = new AmpQuantity();
nonContingentBidDepth.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
impliedBidDepth = new AmpQuantity();
impliedBidDepth.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
offerDepth = new AmpQuantity();
offerDepth.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
impliedOfferDepth = new AmpQuantity();
impliedOfferDepth.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
nonContingentOfferDepth = new AmpQuantity();
nonContingentOfferDepth.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
open = new AmpPrice();
open.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
high = new AmpPrice();
high.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
low = new AmpPrice();
low.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
last = new AmpPrice();
last.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
volume = new AmpLargeQty();
volume.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
value = new AmpLargePrice();
value.decode(buf, true, lenHolder.value);

// The two state codes use universal primitive tag 4 (OCTET STRING) instead of SEQUENCE.
if(context.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
      
state = new AmpTradingStateId();
state.decode(buf, true, lenHolder.value);
// Only lengths 0 and 1 pass. For example, a two-byte state raises Asn1ConsVioException carrying
// the length 2, and the field has already been assigned when this happens.
if (state.getLength() < 0 || state.getLength() > 1)
    throw new Asn1ConsVioException("state.getLength()",
                                    state.getLength());

// Same tag and the same 0..1 length rule as for state.
if(context.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {
      
inheritedState = new AmpTradingStateId();
inheritedState.decode(buf, true, lenHolder.value);
if (inheritedState.getLength() < 0 || inheritedState.getLength() > 1)
    throw new Asn1ConsVioException("inheritedState.getLength()",
                                    inheritedState.getLength());

// The two limit fields return to SEQUENCE-tagged quantity elements.
if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
maxQty = new AmpQuantity();
maxQty.decode(buf, true, lenHolder.value);

if(context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {
      
minQty = new AmpQuantity();
minQty.decode(buf, true, lenHolder.value);

// A further element inside the content with a SEQUENCE or OCTET STRING tag is an extra field in
// the wrong place and is rejected; other tags do not raise here.
if(!context.expired ()) {
    Asn1Tag tag = buf.peekTag();
    if (tag.equals((short)0, (short)32, 16) || tag.equals((short)0, (short)0, 4))
        throw new Asn1SeqOrderException ();
}

// -9999 marks an indefinite length
if (explicit && seqTagAndLen == -9999)
    matchTag(buf, Asn1Tag.EOC);

// The successful path ends here. Every else branch below belongs to one of the nested ifs,
// innermost first, so the first one pairs with the minQty match and the last one with the bid
// match.
return;
    
} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

} else throw new Asn1MissingRequiredException (buf);

    }

    /**
     * Encodes the fields from minQty back to bid, the reverse of decode order, which fits a buffer
     * that is filled from the end so that bid ends up first. Each call writes its field with its
     * own tag and returns its byte count, and the counts are summed into seqLen.
     */
    public int encode(Asn1BerEncodeBuffer enc, boolean explicit)
        throws Asn1Exception {
        int seqLen = 0;
        int len = 0;
                
seqLen += minQty.encode(enc,true);

seqLen += maxQty.encode(enc,true);

seqLen += inheritedState.encode(enc,true);

// state and inheritedState are written as they stand; encode does not recheck the 0..1 length that
// decode enforces.
seqLen += state.encode(enc,true);

seqLen += value.encode(enc,true);

seqLen += volume.encode(enc,true);

seqLen += last.encode(enc,true);

seqLen += low.encode(enc,true);

seqLen += high.encode(enc,true);

seqLen += open.encode(enc,true);

seqLen += nonContingentOfferDepth.encode(enc,true);

seqLen += impliedOfferDepth.encode(enc,true);

seqLen += offerDepth.encode(enc,true);

seqLen += impliedBidDepth.encode(enc,true);

seqLen += nonContingentBidDepth.encode(enc,true);

seqLen += bidDepth.encode(enc,true);

seqLen += impliedOffer.encode(enc,true);

seqLen += nonContingentOffer.encode(enc,true);

seqLen += offer.encode(enc,true);

seqLen += impliedBid.encode(enc,true);

seqLen += nonContingentBid.encode(enc,true);

// bid, the first field decode expects, is written last so that it sits directly after the header.
seqLen += bid.encode(enc,true);

        // The header is written after the content, which places it in front. For example, fields
        // totalling 180 bytes need a one-byte tag plus a two-byte long-form length, because 180
        // exceeds 127, so with explicit set the result is 183.
        if (explicit)
          len += enc.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLen);
        // Without explicit, only the content length is returned and the caller must supply the
        // SEQUENCE header itself, which matches decode's implicitLen path.
        len += seqLen;
        return len;
    }

    /**
     * Prints an opening line with varName at the given level, then each non-null field one level
     * deeper in declaration order, then the closing brace; fields left null by a failed decode are
     * skipped.
     */
    public void print(PrintStream out, String varName, int level) {
        indent(out, level); out.println(varName + " {");
        
if (bid != null)
  bid.print(out, "bid", level + 1);
        
if (nonContingentBid != null)
  nonContingentBid.print(out, "nonContingentBid", level + 1);
        
if (impliedBid != null)
  impliedBid.print(out, "impliedBid", level + 1);
        
if (offer != null)
  offer.print(out, "offer", level + 1);
        
if (nonContingentOffer != null)
  nonContingentOffer.print(out, "nonContingentOffer", level + 1);
        
if (impliedOffer != null)
  impliedOffer.print(out, "impliedOffer", level + 1);
        
if (bidDepth != null)
  bidDepth.print(out, "bidDepth", level + 1);
        
if (nonContingentBidDepth != null)
  nonContingentBidDepth.print(out, "nonContingentBidDepth", level + 1);
        
if (impliedBidDepth != null)
  impliedBidDepth.print(out, "impliedBidDepth", level + 1);
        
if (offerDepth != null)
  offerDepth.print(out, "offerDepth", level + 1);
        
if (impliedOfferDepth != null)
  impliedOfferDepth.print(out, "impliedOfferDepth", level + 1);
        
if (nonContingentOfferDepth != null)
  nonContingentOfferDepth.print(out, "nonContingentOfferDepth", level + 1);
        
if (open != null)
  open.print(out, "open", level + 1);
        
if (high != null)
  high.print(out, "high", level + 1);
        
if (low != null)
  low.print(out, "low", level + 1);
        
if (last != null)
  last.print(out, "last", level + 1);
        
if (volume != null)
  volume.print(out, "volume", level + 1);
        
if (value != null)
  value.print(out, "value", level + 1);
        
if (state != null)
  state.print(out, "state", level + 1);
        
if (inheritedState != null)
  inheritedState.print(out, "inheritedState", level + 1);
        
if (maxQty != null)
  maxQty.print(out, "maxQty", level + 1);
        
if (minQty != null)
  minQty.print(out, "minQty", level + 1);
        indent(out, level); out.println("}");
        }
}
