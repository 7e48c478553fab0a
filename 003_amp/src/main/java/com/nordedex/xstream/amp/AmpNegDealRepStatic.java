/*
 * Converts a negotiated-deal report record between its field values and the ASN.1 BER encoding of
 * a SEQUENCE. Callers fill the record through the constructors or setters, or through decode,
 * which first clears it with init() and then reads the fields in their fixed order. encode writes
 * the same fields back in reverse order, and print dumps them as an indented tree. All state lives
 * in the protected fields: a null field means the element is absent, and each hasX method and the
 * encode and print null checks test exactly that.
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
 * Holds twenty-five elements. Ten are required: secBoardId, instrId, buySell, orderMethods,
 * userId, operatorId, firmId, entryTime, quantity and disseminateStatus. decode throws
 * Asn1MissingRequiredException when one of them is missing, and encode dereferences them without a
 * null check. The other fifteen are optional and stay null when absent.
 */
public class AmpNegDealRepStatic extends Asn1Type
{

    /**
     * Sets every element from already built objects; any optional argument may be null, and encode
     * and print then treat that element as absent.
     */
    public AmpNegDealRepStatic(AmpSecBoardId secBoardId_, AmpInstrId instrId_, AmpOrderVerb buySell_, AmpOrderMethods orderMethods_, AmpUserId userId_, AmpUserId operatorId_, AmpFirmId firmId_, AmpOrderId cpOrderId_, AmpUserId cpUserId_, AmpUserId cpOperatorId_, AmpFirmId cpFirmId_, AmpDateTime entryTime_, AmpPrice price_, AmpYield yield_, AmpQuantity quantity_, AmpDate settlementDate_, AmpInteger timeout_, AmpInteger warningTimeout_, AmpTradeSourceId tradeSourceId_, AmpTradeSourceName tradeSourceName_, 
            AmpDateTime disseminateTime_, AmpDisseminationStatus disseminateStatus_, AmpOrderId parentOrderId_, AmpPrice underlyingPrice_, AmpNegDealPhysical physical_)
    {
    	this.secBoardId = secBoardId_;
    	this.instrId = instrId_;
    	this.buySell = buySell_;
    	this.orderMethods = orderMethods_;
    	this.userId = userId_;
    	this.operatorId = operatorId_;
    	this.firmId = firmId_;
    	this.cpOrderId = cpOrderId_;
    	this.cpUserId = cpUserId_;
    	this.cpOperatorId = cpOperatorId_;
    	this.cpFirmId = cpFirmId_;
    	this.entryTime = entryTime_;
    	this.price = price_;
    	this.yield = yield_;
    	this.quantity = quantity_;
    	this.settlementDate = settlementDate_;
    	this.timeout = timeout_;
    	this.warningTimeout = warningTimeout_;
    	this.tradeSourceId = tradeSourceId_;
    	this.tradeSourceName = tradeSourceName_;
    	this.disseminateTime = disseminateTime_;
    	this.disseminateStatus = disseminateStatus_;
    	this.parentOrderId = parentOrderId_;
    	this.underlyingPrice = underlyingPrice_;
    	this.physical = physical_;
    }

    /**
     * Takes only the ten required elements; the fifteen optional fields keep their default null,
     * so an encode of this object emits none of them.
     */
    public AmpNegDealRepStatic(AmpSecBoardId secBoardId_, AmpInstrId instrId_, AmpOrderVerb buySell_, AmpOrderMethods orderMethods_, AmpUserId userId_, AmpUserId operatorId_, AmpFirmId firmId_, AmpDateTime entryTime_, AmpQuantity quantity_, AmpDisseminationStatus disseminateStatus_)
    {
    	this.secBoardId = secBoardId_;
    	this.instrId = instrId_;
    	this.buySell = buySell_;
    	this.orderMethods = orderMethods_;
    	this.userId = userId_;
    	this.operatorId = operatorId_;
    	this.firmId = firmId_;
    	this.entryTime = entryTime_;
    	this.quantity = quantity_;
    	this.disseminateStatus = disseminateStatus_;
    }

    /**
     * Same as the full constructor, but wraps raw values into their element types, for example the
     * int buySell_ into new AmpOrderVerb(buySell_). No size limits are checked here; the 0..12,
     * 0..30 and 0..4 length rules are enforced only in decode.
     */
    public AmpNegDealRepStatic(AmpSecBoardId secBoardId_, byte[] instrId_, int buySell_, AmpOrderMethods orderMethods_, byte[] userId_, byte[] operatorId_, byte[] firmId_, AmpOrderId cpOrderId_, byte[] cpUserId_, byte[] cpOperatorId_, byte[] cpFirmId_, AmpDateTime entryTime_, AmpPrice price_, AmpYield yield_, AmpQuantity quantity_, long settlementDate_, long 
            timeout_, long warningTimeout_, byte[] tradeSourceId_, byte[] tradeSourceName_, AmpDateTime disseminateTime_, int disseminateStatus_, AmpOrderId parentOrderId_, AmpPrice underlyingPrice_, AmpNegDealPhysical physical_)
    {
    	this.secBoardId = secBoardId_;
    	this.instrId = new AmpInstrId(instrId_);
    	this.buySell = new AmpOrderVerb(buySell_);
    	this.orderMethods = orderMethods_;
    	this.userId = new AmpUserId(userId_);
    	this.operatorId = new AmpUserId(operatorId_);
    	this.firmId = new AmpFirmId(firmId_);
    	this.cpOrderId = cpOrderId_;
    	this.cpUserId = new AmpUserId(cpUserId_);
    	this.cpOperatorId = new AmpUserId(cpOperatorId_);
    	this.cpFirmId = new AmpFirmId(cpFirmId_);
    	this.entryTime = entryTime_;
    	this.price = price_;
    	this.yield = yield_;
    	this.quantity = quantity_;
    	this.settlementDate = new AmpDate(settlementDate_);
    	this.timeout = new AmpInteger(timeout_);
    	this.warningTimeout = new AmpInteger(warningTimeout_);
    	this.tradeSourceId = new AmpTradeSourceId(tradeSourceId_);
    	this.tradeSourceName = new AmpTradeSourceName(tradeSourceName_);
    	this.disseminateTime = disseminateTime_;
    	this.disseminateStatus = new AmpDisseminationStatus(disseminateStatus_);
    	this.parentOrderId = parentOrderId_;
    	this.underlyingPrice = underlyingPrice_;
    	this.physical = physical_;
    }

    /**
     * Required-only variant that takes raw byte arrays and ints; the optional fields remain null.
     */
    public AmpNegDealRepStatic(AmpSecBoardId secBoardId_, byte[] instrId_, int buySell_, AmpOrderMethods orderMethods_, byte[] userId_, byte[] operatorId_, byte[] firmId_, AmpDateTime entryTime_, AmpQuantity quantity_, int disseminateStatus_)
    {
    	this.secBoardId = secBoardId_;
    	this.instrId = new AmpInstrId(instrId_);
    	this.buySell = new AmpOrderVerb(buySell_);
    	this.orderMethods = orderMethods_;
    	this.userId = new AmpUserId(userId_);
    	this.operatorId = new AmpUserId(operatorId_);
    	this.firmId = new AmpFirmId(firmId_);
    	this.entryTime = entryTime_;
    	this.quantity = quantity_;
    	this.disseminateStatus = new AmpDisseminationStatus(disseminateStatus_);
    }

    /**
     * Leaves every field null; this is the form used before decode, which fills the fields from
     * the buffer.
     */
    public AmpNegDealRepStatic()
    {
    }

    /**
     * Resets every field to null, so afterwards every hasX method returns false and print shows
     * only the braces.
     */
    public void init()
    {
        secBoardId = null;
        instrId = null;
        buySell = null;
        orderMethods = null;
        userId = null;
        operatorId = null;
        firmId = null;
        cpOrderId = null;
        cpUserId = null;
        cpOperatorId = null;
        cpFirmId = null;
        entryTime = null;
        price = null;
        yield = null;
        quantity = null;
        settlementDate = null;
        timeout = null;
        warningTimeout = null;
        tradeSourceId = null;
        tradeSourceName = null;
        disseminateTime = null;
        disseminateStatus = null;
        parentOrderId = null;
        underlyingPrice = null;
        physical = null;
    }

    public AmpSecBoardId getSecBoardId()
    {
        return secBoardId;
    }

    public void setSecBoardId(AmpSecBoardId secBoardId_)
    {
        secBoardId = secBoardId_;
    }

    public AmpInstrId getInstrId()
    {
        return instrId;
    }

    public void setInstrId(AmpInstrId instrId_)
    {
        instrId = instrId_;
    }

    /**
     * Wraps the raw bytes in a new AmpInstrId; the 12-byte limit that decode enforces is not
     * applied on this path.
     */
    public void setInstrId(byte instrId_[])
    {
        instrId = new AmpInstrId(instrId_);
    }

    public AmpOrderVerb getBuySell()
    {
        return buySell;
    }

    public void setBuySell(AmpOrderVerb buySell_)
    {
        buySell = buySell_;
    }

    /**
     * Builds a new AmpOrderVerb from the int; the same int form is used by the raw-value
     * constructors.
     */
    public void setBuySell(int buySell_)
    {
        buySell = new AmpOrderVerb(buySell_);
    }

    public AmpOrderMethods getOrderMethods()
    {
        return orderMethods;
    }

    public void setOrderMethods(AmpOrderMethods orderMethods_)
    {
        orderMethods = orderMethods_;
    }

    public AmpUserId getUserId()
    {
        return userId;
    }

    public void setUserId(AmpUserId userId_)
    {
        userId = userId_;
    }

    public void setUserId(byte userId_[])
    {
        userId = new AmpUserId(userId_);
    }

    public AmpUserId getOperatorId()
    {
        return operatorId;
    }

    public void setOperatorId(AmpUserId operatorId_)
    {
        operatorId = operatorId_;
    }

    public void setOperatorId(byte operatorId_[])
    {
        operatorId = new AmpUserId(operatorId_);
    }

    public AmpFirmId getFirmId()
    {
        return firmId;
    }

    public void setFirmId(AmpFirmId firmId_)
    {
        firmId = firmId_;
    }

    public void setFirmId(byte firmId_[])
    {
        firmId = new AmpFirmId(firmId_);
    }

    public AmpOrderId getCpOrderId()
    {
        return cpOrderId;
    }

    public void setCpOrderId(AmpOrderId cpOrderId_)
    {
        cpOrderId = cpOrderId_;
    }

    /**
     * Presence test for an optional element: true exactly when the field is non-null, which is the
     * same test encode uses to decide whether to write the element.
     */
    public boolean hasCpOrderId()
    {
        if(cpOrderId != null)
            return true;
        else
            return false;
    }

    public AmpUserId getCpUserId()
    {
        return cpUserId;
    }

    public void setCpUserId(AmpUserId cpUserId_)
    {
        cpUserId = cpUserId_;
    }

    public void setCpUserId(byte cpUserId_[])
    {
        cpUserId = new AmpUserId(cpUserId_);
    }

    public boolean hasCpUserId()
    {
        if(cpUserId != null)
            return true;
        else
            return false;
    }

    public AmpUserId getCpOperatorId()
    {
        return cpOperatorId;
    }

    public void setCpOperatorId(AmpUserId cpOperatorId_)
    {
        cpOperatorId = cpOperatorId_;
    }

    public void setCpOperatorId(byte cpOperatorId_[])
    {
        cpOperatorId = new AmpUserId(cpOperatorId_);
    }

    public boolean hasCpOperatorId()
    {
        if(cpOperatorId != null)
            return true;
        else
            return false;
    }

    public AmpFirmId getCpFirmId()
    {
        return cpFirmId;
    }

    public void setCpFirmId(AmpFirmId cpFirmId_)
    {
        cpFirmId = cpFirmId_;
    }

    public void setCpFirmId(byte cpFirmId_[])
    {
        cpFirmId = new AmpFirmId(cpFirmId_);
    }

    public boolean hasCpFirmId()
    {
        if(cpFirmId != null)
            return true;
        else
            return false;
    }

    public AmpDateTime getEntryTime()
    {
        return entryTime;
    }

    public void setEntryTime(AmpDateTime entryTime_)
    {
        entryTime = entryTime_;
    }

    public AmpPrice getPrice()
    {
        return price;
    }

    public void setPrice(AmpPrice price_)
    {
        price = price_;
    }

    public boolean hasPrice()
    {
        if(price != null)
            return true;
        else
            return false;
    }

    public AmpYield getYield()
    {
        return yield;
    }

    public void setYield(AmpYield yield_)
    {
        yield = yield_;
    }

    public boolean hasYield()
    {
        if(yield != null)
            return true;
        else
            return false;
    }

    public AmpQuantity getQuantity()
    {
        return quantity;
    }

    public void setQuantity(AmpQuantity quantity_)
    {
        quantity = quantity_;
    }

    public AmpDate getSettlementDate()
    {
        return settlementDate;
    }

    public void setSettlementDate(AmpDate settlementDate_)
    {
        settlementDate = settlementDate_;
    }

    /**
     * Convenience overload that wraps the long in a new AmpDate; the other long and int setters
     * follow the same pattern.
     */
    public void setSettlementDate(long settlementDate_)
    {
        settlementDate = new AmpDate(settlementDate_);
    }

    public boolean hasSettlementDate()
    {
        if(settlementDate != null)
            return true;
        else
            return false;
    }

    public AmpInteger getTimeout()
    {
        return timeout;
    }

    public void setTimeout(AmpInteger timeout_)
    {
        timeout = timeout_;
    }

    /**
     * Wraps the long in an AmpInteger, which encode later writes under context tag 11.
     */
    public void setTimeout(long timeout_)
    {
        timeout = new AmpInteger(timeout_);
    }

    public boolean hasTimeout()
    {
        if(timeout != null)
            return true;
        else
            return false;
    }

    public AmpInteger getWarningTimeout()
    {
        return warningTimeout;
    }

    public void setWarningTimeout(AmpInteger warningTimeout_)
    {
        warningTimeout = warningTimeout_;
    }

    public void setWarningTimeout(long warningTimeout_)
    {
        warningTimeout = new AmpInteger(warningTimeout_);
    }

    public boolean hasWarningTimeout()
    {
        if(warningTimeout != null)
            return true;
        else
            return false;
    }

    public AmpTradeSourceId getTradeSourceId()
    {
        return tradeSourceId;
    }

    public void setTradeSourceId(AmpTradeSourceId tradeSourceId_)
    {
        tradeSourceId = tradeSourceId_;
    }

    public void setTradeSourceId(byte tradeSourceId_[])
    {
        tradeSourceId = new AmpTradeSourceId(tradeSourceId_);
    }

    public boolean hasTradeSourceId()
    {
        if(tradeSourceId != null)
            return true;
        else
            return false;
    }

    public AmpTradeSourceName getTradeSourceName()
    {
        return tradeSourceName;
    }

    public void setTradeSourceName(AmpTradeSourceName tradeSourceName_)
    {
        tradeSourceName = tradeSourceName_;
    }

    public void setTradeSourceName(byte tradeSourceName_[])
    {
        tradeSourceName = new AmpTradeSourceName(tradeSourceName_);
    }

    public boolean hasTradeSourceName()
    {
        if(tradeSourceName != null)
            return true;
        else
            return false;
    }

    public AmpDateTime getDisseminateTime()
    {
        return disseminateTime;
    }

    public void setDisseminateTime(AmpDateTime disseminateTime_)
    {
        disseminateTime = disseminateTime_;
    }

    public boolean hasDisseminateTime()
    {
        if(disseminateTime != null)
            return true;
        else
            return false;
    }

    public AmpDisseminationStatus getDisseminateStatus()
    {
        return disseminateStatus;
    }

    public void setDisseminateStatus(AmpDisseminationStatus disseminateStatus_)
    {
        disseminateStatus = disseminateStatus_;
    }

    public void setDisseminateStatus(int disseminateStatus_)
    {
        disseminateStatus = new AmpDisseminationStatus(disseminateStatus_);
    }

    public AmpOrderId getParentOrderId()
    {
        return parentOrderId;
    }

    public void setParentOrderId(AmpOrderId parentOrderId_)
    {
        parentOrderId = parentOrderId_;
    }

    public boolean hasParentOrderId()
    {
        if(parentOrderId != null)
            return true;
        else
            return false;
    }

    public AmpPrice getUnderlyingPrice()
    {
        return underlyingPrice;
    }

    public void setUnderlyingPrice(AmpPrice underlyingPrice_)
    {
        underlyingPrice = underlyingPrice_;
    }

    public boolean hasUnderlyingPrice()
    {
        if(underlyingPrice != null)
            return true;
        else
            return false;
    }

    public AmpNegDealPhysical getPhysical()
    {
        return physical;
    }

    public void setPhysical(AmpNegDealPhysical physical_)
    {
        physical = physical_;
    }

    public boolean hasPhysical()
    {
        if(physical != null)
            return true;
        else
            return false;
    }

    /**
     * Reads the SEQUENCE contents element by element in the fixed declaration order. Required
     * elements throw Asn1MissingRequiredException when their tag is not next, and optional
     * elements are simply skipped. Several elements share a tag: instrId, userId, operatorId,
     * firmId and tradeSourceId all use universal tag 4, so position alone decides which field a
     * tag fills.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int len)
        throws Asn1Exception, IOException
    {
        // With explicit set, the outer SEQUENCE tag is consumed here and its length is used;
        // otherwise the caller has already read the tag and passes the contents length in len.
        int len2 = explicit ? matchTag(buf, Asn1Tag.SEQUENCE) : len;
        // Clears any earlier values, so an optional element that is missing from this message
        // cannot keep a value from a previous decode of the same object.
        init();
        // The context tracks how much of the len2 content bytes are still unread; matchElemTag
        // reports elements only inside that range, and expired() at the end checks whether it has
        // all been consumed.
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len2);
        IntHolder lenHolder = new IntHolder();
        // Universal tags such as (0, 32, 16) for SEQUENCE are matched with the last argument false
        // and the child is decoded with explicit true. The child then reads its own tag, using the
        // length placed in lenHolder.
        if(!ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.secBoardId = new AmpSecBoardId();
            this.secBoardId.decode(buf, true, lenHolder.value);
        }
        if(!ctxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.instrId = new AmpInstrId();
            this.instrId.decode(buf, true, lenHolder.value);
            // The size check runs after decoding, so an overlong value is fully read before
            // Asn1ConsVioException rejects it. For example, a 13-byte instrId fails here because
            // the limit is 12.
            if(this.instrId.getLength() < 0 || this.instrId.getLength() > 12)
                throw new Asn1ConsVioException("instrId.getLength()", this.instrId.getLength());
        }
        if(!ctxt.matchElemTag((short)0, (short)0, 10, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.buySell = new AmpOrderVerb();
            this.buySell.decode(buf, true, lenHolder.value);
        }
        if(!ctxt.matchElemTag((short)0, (short)0, 3, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.orderMethods = new AmpOrderMethods();
            this.orderMethods.decode(buf, true, lenHolder.value);
        }
        // userId carries the same universal tag 4 as instrId; it is told apart only by coming next
        // in the sequence.
        if(!ctxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.userId = new AmpUserId();
            this.userId.decode(buf, true, lenHolder.value);
            if(this.userId.getLength() < 0 || this.userId.getLength() > 30)
                throw new Asn1ConsVioException("userId.getLength()", this.userId.getLength());
        }
        if(!ctxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.operatorId = new AmpUserId();
            this.operatorId.decode(buf, true, lenHolder.value);
            if(this.operatorId.getLength() < 0 || this.operatorId.getLength() > 30)
                throw new Asn1ConsVioException("operatorId.getLength()", this.operatorId.getLength());
        }
        if(!ctxt.matchElemTag((short)0, (short)0, 4, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.firmId = new AmpFirmId();
            this.firmId.decode(buf, true, lenHolder.value);
            if(this.firmId.getLength() < 0 || this.firmId.getLength() > 30)
                throw new Asn1ConsVioException("firmId.getLength()", this.firmId.getLength());
        }
        // Context-specific tags (class 128) are matched with the last argument true, and the child
        // decodes only the contents with explicit false, using the length left in lenHolder. Form
        // 32 marks a constructed element, which may use an indefinite length.
        if(ctxt.matchElemTag((short)128, (short)32, 3, lenHolder, true))
        {
            this.cpOrderId = new AmpOrderId();
            this.cpOrderId.decode(buf, false, lenHolder.value);
            // A length of -9999 marks indefinite-length contents, so the end-of-contents marker
            // that closes this element must be consumed here, or the next match would see it
            // instead of the following tag.
            if(lenHolder.value == -9999) matchTag(buf, Asn1Tag.EOC);
        }
        // Primitive context elements (form 0) are matched without the end-of-contents step, since
        // only the constructed elements are checked for it here. cpUserId must also fit the 0..30
        // length range.
        if(ctxt.matchElemTag((short)128, (short)0, 4, lenHolder, true))
        {
            this.cpUserId = new AmpUserId();
            this.cpUserId.decode(buf, false, lenHolder.value);
            if(this.cpUserId.getLength() < 0 || this.cpUserId.getLength() > 30)
                throw new Asn1ConsVioException("cpUserId.getLength()", this.cpUserId.getLength());
        }
        if(ctxt.matchElemTag((short)128, (short)0, 5, lenHolder, true))
        {
            this.cpOperatorId = new AmpUserId();
            this.cpOperatorId.decode(buf, false, lenHolder.value);
            if(this.cpOperatorId.getLength() < 0 || this.cpOperatorId.getLength() > 30)
                throw new Asn1ConsVioException("cpOperatorId.getLength()", this.cpOperatorId.getLength());
        }
        if(ctxt.matchElemTag((short)128, (short)0, 6, lenHolder, true))
        {
            this.cpFirmId = new AmpFirmId();
            this.cpFirmId.decode(buf, false, lenHolder.value);
            if(this.cpFirmId.getLength() < 0 || this.cpFirmId.getLength() > 30)
                throw new Asn1ConsVioException("cpFirmId.getLength()", this.cpFirmId.getLength());
        }
        // entryTime is required and comes after the four optional counterparty elements, so its
        // SEQUENCE tag is the first one that may not be skipped.
        if(!ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.entryTime = new AmpDateTime();
            this.entryTime.decode(buf, true, lenHolder.value);
        }
        if(ctxt.matchElemTag((short)128, (short)32, 9, lenHolder, true))
        {
            this.price = new AmpPrice();
            this.price.decode(buf, false, lenHolder.value);
            if(lenHolder.value == -9999) matchTag(buf, Asn1Tag.EOC);
        }
        if(ctxt.matchElemTag((short)128, (short)32, 10, lenHolder, true))
        {
            this.yield = new AmpYield();
            this.yield.decode(buf, false, lenHolder.value);
            if(lenHolder.value == -9999) matchTag(buf, Asn1Tag.EOC);
        }
        if(!ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.quantity = new AmpQuantity();
            this.quantity.decode(buf, true, lenHolder.value);
        }
        // settlementDate is an optional universal INTEGER (tag 2) decoded like a required element,
        // except that a missing tag just leaves the field null.
        if(ctxt.matchElemTag((short)0, (short)0, 2, lenHolder, false))
        {
            this.settlementDate = new AmpDate();
            this.settlementDate.decode(buf, true, lenHolder.value);
        }
        if(ctxt.matchElemTag((short)128, (short)0, 11, lenHolder, true))
        {
            this.timeout = new AmpInteger();
            this.timeout.decode(buf, false, lenHolder.value);
        }
        if(ctxt.matchElemTag((short)128, (short)0, 12, lenHolder, true))
        {
            this.warningTimeout = new AmpInteger();
            this.warningTimeout.decode(buf, false, lenHolder.value);
        }
        // tradeSourceId is optional yet shares universal tag 4 with the earlier identifiers. It
        // can only be recognised here because those identifiers have already been consumed; its
        // limit is 4 bytes.
        if(ctxt.matchElemTag((short)0, (short)0, 4, lenHolder, false))
        {
            this.tradeSourceId = new AmpTradeSourceId();
            this.tradeSourceId.decode(buf, true, lenHolder.value);
            if(this.tradeSourceId.getLength() < 0 || this.tradeSourceId.getLength() > 4)
                throw new Asn1ConsVioException("tradeSourceId.getLength()", this.tradeSourceId.getLength());
        }
        if(ctxt.matchElemTag((short)128, (short)0, 13, lenHolder, true))
        {
            this.tradeSourceName = new AmpTradeSourceName();
            this.tradeSourceName.decode(buf, false, lenHolder.value);
            if(this.tradeSourceName.getLength() < 0 || this.tradeSourceName.getLength() > 30)
                throw new Asn1ConsVioException("tradeSourceName.getLength()", this.tradeSourceName.getLength());
        }
        if(ctxt.matchElemTag((short)128, (short)32, 14, lenHolder, true))
        {
            this.disseminateTime = new AmpDateTime();
            this.disseminateTime.decode(buf, false, lenHolder.value);
            if(lenHolder.value == -9999) matchTag(buf, Asn1Tag.EOC);
        }
        // disseminateStatus is required and uses universal tag 10, the same tag as buySell; it is
        // placed by position after the optional disseminateTime.
        if(!ctxt.matchElemTag((short)0, (short)0, 10, lenHolder, false)) throw new Asn1MissingRequiredException(buf);
        {
            this.disseminateStatus = new AmpDisseminationStatus();
            this.disseminateStatus.decode(buf, true, lenHolder.value);
        }
        // The last three elements are optional constructed context elements (tags 17, 18 and 19),
        // each closed by an end-of-contents marker when its length was indefinite.
        if(ctxt.matchElemTag((short)128, (short)32, 17, lenHolder, true))
        {
            this.parentOrderId = new AmpOrderId();
            this.parentOrderId.decode(buf, false, lenHolder.value);
            if(lenHolder.value == -9999) matchTag(buf, Asn1Tag.EOC);
        }
        if(ctxt.matchElemTag((short)128, (short)32, 18, lenHolder, true))
        {
            this.underlyingPrice = new AmpPrice();
            this.underlyingPrice.decode(buf, false, lenHolder.value);
            if(lenHolder.value == -9999) matchTag(buf, Asn1Tag.EOC);
        }
        if(ctxt.matchElemTag((short)128, (short)32, 19, lenHolder, true))
        {
            this.physical = new AmpNegDealPhysical();
            this.physical.decode(buf, false, lenHolder.value);
            if(lenHolder.value == -9999) matchTag(buf, Asn1Tag.EOC);
        }
        // If content bytes remain and the next tag belongs to any element of this sequence, that
        // element appeared out of order or twice, so Asn1SeqOrderException is thrown. A tag not in
        // this list raises nothing here.
        if(!ctxt.expired())
        {
            Asn1Tag peekTag = buf.peekTag();
            if(peekTag.equals((short)0, (short)32, 16) || peekTag.equals((short)0, (short)0, 4) || peekTag.equals((short)0, (short)0, 10) || peekTag.equals((short)0, (short)0, 3) || peekTag.equals((short)128, (short)32, 3) || peekTag.equals((short)128, (short)0, 4) || peekTag.equals((short)128, (short)0, 5) || peekTag.equals((short)128, (short)0, 6) || peekTag.equals((short)128, (short)32, 9) || peekTag.equals((short)128, (short)32, 10) || peekTag.equals((short)0, (short)0, 2) || peekTag.equals((short)128, (short)0, 11) || peekTag.equals((short)128, (short)0, 12) || peekTag.equals((short)128, (short)0, 13) || peekTag.equals((short)128, (short)32, 14) 
                		|| peekTag.equals((short)128, (short)32, 17) || peekTag.equals((short)128, (short)32, 18) || peekTag.equals((short)128, (short)32, 19))
                throw new Asn1SeqOrderException();
        }
        // When the outer SEQUENCE itself was read with an indefinite length, its closing
        // end-of-contents marker is consumed last.
        if(explicit && len2 == -9999) matchTag(buf, Asn1Tag.EOC);
    }

    /**
     * Returns the number of bytes written. Fields are encoded last to first because the buffer
     * grows toward the front, so the final bytes read secBoardId first, matching decode's order.
     * Each optional element is written only when non-null, and every required field must be set,
     * or the direct calls below fail with a NullPointerException.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception
    {
        // Running total of the content bytes, used both as the return value and as the SEQUENCE
        // length when explicit is set.
        int len = 0;
        // physical is the last element of the sequence, so it is written first and ends up at the
        // end of the output.
        if(physical != null)
        {
            // The contents are written without a tag (explicit false); the tag and length are then
            // placed in front of them using len2. For example, 5 content bytes under context
            // constructed tag 19 get a one-byte tag and a one-byte length, adding 7 to len.
            int len2 = physical.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)32, 19, len2);
        }
        if(underlyingPrice != null)
        {
            int len2 = underlyingPrice.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)32, 18, len2);
        }
        if(parentOrderId != null)
        {
            int len2 = parentOrderId.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)32, 17, len2);
        }
        // Required universal-tagged elements encode their own tag (explicit true), so no
        // encodeTagAndLength call is needed; this call fails if disseminateStatus is null.
        len += disseminateStatus.encode(buf, true);
        if(disseminateTime != null)
        {
            int len2 = disseminateTime.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)32, 14, len2);
        }
        if(tradeSourceName != null)
        {
            int len2 = tradeSourceName.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)0, 13, len2);
        }
        // tradeSourceId keeps its universal tag 4 like the required identifiers, which is why
        // decode can tell it apart only by its position.
        if(tradeSourceId != null)
            len += tradeSourceId.encode(buf, true);
        if(warningTimeout != null)
        {
            int len2 = warningTimeout.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)0, 12, len2);
        }
        if(timeout != null)
        {
            int len2 = timeout.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)0, 11, len2);
        }
        // settlementDate is optional but universally tagged, so it is written with its own INTEGER
        // tag and no context wrapper.
        if(settlementDate != null)
            len += settlementDate.encode(buf, true);
        len += quantity.encode(buf, true);
        if(yield != null)
        {
            int len2 = yield.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)32, 10, len2);
        }
        if(price != null)
        {
            int len2 = price.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)32, 9, len2);
        }
        // entryTime must be set; it sits between the optional price and yield elements and the
        // counterparty elements, exactly where decode expects it.
        len += entryTime.encode(buf, true);
        if(cpFirmId != null)
        {
            int len2 = cpFirmId.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)0, 6, len2);
        }
        if(cpOperatorId != null)
        {
            int len2 = cpOperatorId.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)0, 5, len2);
        }
        if(cpUserId != null)
        {
            int len2 = cpUserId.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)0, 4, len2);
        }
        if(cpOrderId != null)
        {
            int len2 = cpOrderId.encode(buf, false);
            len += len2;
            len += buf.encodeTagAndLength((short)128, (short)32, 3, len2);
        }
        // The seven leading required elements are written in reverse, with secBoardId last, so it
        // becomes the first element in the output.
        len += firmId.encode(buf, true);
        len += operatorId.encode(buf, true);
        len += userId.encode(buf, true);
        len += orderMethods.encode(buf, true);
        len += buySell.encode(buf, true);
        len += instrId.encode(buf, true);
        len += secBoardId.encode(buf, true);
        // Prepends the SEQUENCE tag and the accumulated content length only when the caller asked
        // for an explicit tag; otherwise the caller supplies the tag.
        if(explicit)
            len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        return len;
    }

    /**
     * Writes varName and an opening brace at the given indent level, then each present element one
     * level deeper under its field name, then the closing brace.
     */
    public void print(PrintStream out, String varName, int level)
    {
        indent(out, level);
        out.println(varName + " {");
        // Null fields are skipped rather than printed, so absent optional elements, and unset
        // required ones, do not appear in the output at all.
        if(secBoardId != null)
            secBoardId.print(out, "secBoardId", level + 1);
        if(instrId != null)
            instrId.print(out, "instrId", level + 1);
        if(buySell != null)
            buySell.print(out, "buySell", level + 1);
        if(orderMethods != null)
            orderMethods.print(out, "orderMethods", level + 1);
        if(userId != null)
            userId.print(out, "userId", level + 1);
        if(operatorId != null)
            operatorId.print(out, "operatorId", level + 1);
        if(firmId != null)
            firmId.print(out, "firmId", level + 1);
        if(cpOrderId != null)
            cpOrderId.print(out, "cpOrderId", level + 1);
        if(cpUserId != null)
            cpUserId.print(out, "cpUserId", level + 1);
        if(cpOperatorId != null)
            cpOperatorId.print(out, "cpOperatorId", level + 1);
        if(cpFirmId != null)
            cpFirmId.print(out, "cpFirmId", level + 1);
        if(entryTime != null)
            entryTime.print(out, "entryTime", level + 1);
        if(price != null)
            price.print(out, "price", level + 1);
        if(yield != null)
            yield.print(out, "yield", level + 1);
        if(quantity != null)
            quantity.print(out, "quantity", level + 1);
        if(settlementDate != null)
            settlementDate.print(out, "settlementDate", level + 1);
        if(timeout != null)
            timeout.print(out, "timeout", level + 1);
        if(warningTimeout != null)
            warningTimeout.print(out, "warningTimeout", level + 1);
        if(tradeSourceId != null)
            tradeSourceId.print(out, "tradeSourceId", level + 1);
        if(tradeSourceName != null)
            tradeSourceName.print(out, "tradeSourceName", level + 1);
        if(disseminateTime != null)
            disseminateTime.print(out, "disseminateTime", level + 1);
        if(disseminateStatus != null)
            disseminateStatus.print(out, "disseminateStatus", level + 1);
        if(parentOrderId != null)
            parentOrderId.print(out, "parentOrderId", level + 1);
        if(underlyingPrice != null)
            underlyingPrice.print(out, "underlyingPrice", level + 1);
        if(physical != null)
            physical.print(out, "physical", level + 1);
        indent(out, level);
        out.println("}");
    }

    /**
     * Element storage, declared in sequence order; null means absent, and init() resets all
     * twenty-five to null.
     */
    protected AmpSecBoardId secBoardId;
    protected AmpInstrId instrId;
    protected AmpOrderVerb buySell;
    protected AmpOrderMethods orderMethods;
    protected AmpUserId userId;
    protected AmpUserId operatorId;
    protected AmpFirmId firmId;
    protected AmpOrderId cpOrderId;
    protected AmpUserId cpUserId;
    protected AmpUserId cpOperatorId;
    protected AmpFirmId cpFirmId;
    protected AmpDateTime entryTime;
    protected AmpPrice price;
    protected AmpYield yield;
    protected AmpQuantity quantity;
    protected AmpDate settlementDate;
    protected AmpInteger timeout;
    protected AmpInteger warningTimeout;
    protected AmpTradeSourceId tradeSourceId;
    protected AmpTradeSourceName tradeSourceName;
    protected AmpDateTime disseminateTime;
    protected AmpDisseminationStatus disseminateStatus;
    protected AmpOrderId parentOrderId;
    protected AmpPrice underlyingPrice;
    protected AmpNegDealPhysical physical;

}
