/*
 * Represents one IOI message, and any messages added to it later, as a trade entity that the
 * transaction tree can walk and calculate over. The constructor accepts only IOI messages. It
 * keeps the first message as the defining one and sets the status by whether that message is a
 * cancel. It marks the entity original by the transaction type in field 28. Entities are chained
 * through next() and prev(), and the two correction lookups walk that chain by comparing fields
 * 28, 26 and 23.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.field.BusinessField;
import com.zalrizo.util.value.Value;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class OMSIOI extends TradeEntity implements ITransactionNode {
    public OMSIOI(String id, ELTAppMessage message) {
        super(OMS.KIND_IOI, id, 10);
        // The transaction type from field 28 is used below only to decide isOriginalIOI_.
        char transType = ((Value) ((ELTMessage) message).getFieldValue(
                28)).charValue();
        //sets status based on message type
        if (ELTAppMessage.isIOI(message)) {
            ioi_ = message;
            // A cancel message produces an entity that is already CLOSED, and any other IOI starts
            // as CURRENT.
            if (ELTAppMessage.isIOICancel(message)) {
                ioiStatus_ = ELT.IOISTATUS_CLOSED;
            } else
                ioiStatus_ = ELT.IOISTATUS_CURRENT;
            // Only the NEW transaction type sets the flag; otherwise it keeps its initial false.
            if (transType == ELT.IOITRANSTYPE_NEW) {
                isOriginalIOI_ = true;
            }
            // The message set is named after the id, so id "A1" gives "ioiA1".
            msgs_.setName("ioi" + id);
            // Going through addMessage makes ioi_ and latestMessage_ the same message until
            // another one is added.
            addMessage(message);
        } else
            throw new IllegalArgumentException(
                    "IOI could be created only from ioi messages");
    }

    public void calculate(TradeEntity child, java.util.Vector fields,
                          int what_for, boolean strict) {
        // isWrapper() returns false in this class, so the base calculation runs unless a subclass
        // overrides it.
        if (isWrapper())
            return; //cannot calculate data for wrapper
        super.calculate(child, fields, what_for, strict);
    }

    /**
     * Each BusinessField visits this entity in vector order; a null or empty vector does nothing.
     */
    public void calculate(Vector fields) {
        if (fields == null)
            return;
        BusinessField f = null;
        for (Enumeration enum1 = fields.elements(); enum1.hasMoreElements();) {
            f = (BusinessField) enum1.nextElement();
            f.visitTransaction(this);
        }
    }

    /**
     * Later messages are appended to msgs_ but never replace ioi_, so the defining message stays
     * the first one.
     */
    public void addMessage(ELTAppMessage m) {
        msgs_.add(m);
        latestMessage_ = m;
        setModified(true);
    }

    public boolean isRelevantForTrade(OMSTrade t) {
        // Relevance depends only on whether the trade's name is a key of tradeIds_, the map
        // returned by getTradeIdList.
        if (tradeIds_.containsKey(t.name()))
            return true;
        return false;
    }

    public String toString() {
        String s = super.toString();
        s += "\t IOI messages: " + msgs_.toString();
        return s;
    }

    // / public accessors
    public final ELTAppMessage ioi() {
        return ioi_;
    }

    public final char ioiStatus() {
        return ioiStatus_;
    }

    public final ELTAppMessage latestMessage() {
        return latestMessage_;
    }

    public final boolean isActiveIOI() {
        return isActiveIOI_; //is Active flag
    }

    public final boolean isOriginalIOI() {
        return isOriginalIOI_;
    }

    public final String ioiShares() {
        // Read from the first message, not from latestMessage_.
        return ((Value) ((ELTMessage) ioi()).getFieldValue(27))
                .stringValue();
    }

    public final String ioiId() {
        return super.entityId();
    }

    public final int portfolioId() {
        return ioi().portfolioId();
    }

    public final String symbol() {
        return ioi().symbol();
    }

    public final boolean isBuySide() {
        return ioi().isBuySide();
    }

    public final HashMap getTradeIdList() {
        return tradeIds_;
    }

    public final OMSIOISequence getIOISequence() {
        return (OMSIOISequence) parent();
    }

    public final Enumeration elements() {
        return msgs_.elements();
    }

    public final int messageCount() {
        return msgs_.size();
    }

    public final boolean isCurrentIOI() {
        return ioiStatus_ == ELT.IOISTATUS_CURRENT;
    }

    public final boolean isReplacedIOI() {
        return ioiStatus_ == ELT.IOISTATUS_REPLACED;
    }

    public final boolean isCanceledIOI() {
        return ioiStatus_ == ELT.IOISTATUS_CANCELED;
    }

    public final OMSIOI getCancelingOrReplacingIOI() {
        // The walk starts at this entity itself and follows next(). It returns the first entity
        // whose field 28 is REPLACE or CANCEL, skips entities holding a non-IOI message, and
        // returns null at the end of the chain.
        for (OMSIOI order = this; order != null; order = (OMSIOI) order.next()) {
            ELTAppMessage m_order = order.ioi();
            if (!ELTAppMessage.isIOI(m_order))
                continue;
            if ((((Value) ((ELTMessage) m_order)
                    .getFieldValue(28)).charValue() == ELT.IOITRANSTYPE_REPLACE)
                    || (((Value) ((ELTMessage) m_order)
                    .getFieldValue(28))
                    .charValue() == ELT.IOITRANSTYPE_CANCEL)) {
                return order;
            }
        }
        return null;
    }

    public final OMSIOI getCanceledOrReplacedIOI() {
        ELTValue val = ((ELTMessage) ioi()).getFieldValueIfPresent(
                26);
        // An absent or null field 26 means this message refers to no earlier IOI.
        if (val == null || val.isNull())
            return null;
        String currId = ((Value) ((ELTMessage) ioi())
                .getFieldValue(23)).stringValue();
        String refId = val.stringValue();
        // The walk goes backward from this entity, itself included. The currId test stops a
        // message whose field 26 equals its own field 23 from matching itself. For example, with
        // 23="B" and 26="A", the nearest earlier entity whose field 23 is "A" is returned.
        for (OMSIOI order = this; order != null; order = (OMSIOI) order.prev()) {
            String corrId = ((Value) ((ELTMessage) order.ioi())
                    .getFieldValue(23))
                    .stringValue();
            if (refId.equals(corrId) && !refId.equals(currId))
                return order;
        }
        return null;
    }

    public ELTAppMessage[] getIOIMessagesInOrder() {
        ELTAppMessage[] orders = new ELTAppMessage[messageCount()];
        Enumeration enum1 = elements();
        // The array is filled in reverse enumeration order before sorting. Arrays.sort on objects
        // is stable, so messages that compare equal keep that reversed order.
        for (int i = orders.length - 1; enum1.hasMoreElements(); i--)
            orders[i] = (ELTAppMessage) enum1.nextElement();
        java.util.Arrays.sort(orders);
        return orders;
    }

    int[] messageIds() {
        // The ids come from the MessageSet keys, which must be Integers, and appear in key
        // enumeration order, not sorted.
        int[] ids = new int[msgs_.size()];
        int i = 0;
        for (Enumeration keys = msgs_.keys(); keys.hasMoreElements();)
            ids[i++] = ((Integer) keys.nextElement()).intValue();
        return ids;
    }

    //
    // / ITransactionNode implementation
    //
    public Tree getTree() {
        return tree();
    }

    public int getType() {
        return levelId();
    }

    public String getId() {
        return ioiId();
    }

    public boolean isWrapper() {
        return false;
    }

    public ELTAppMessage getOriginalMessage() {
        return ioi();
    }

    public int getPortfolioId() {
        return portfolioId();
    }

    public ELTAppMessage getLatestMessage() {
        return latestMessage();
    }

    public int[] getAllMessageIds() {
        return messageIds();
    }

    public Vector getAllMessages() {
        // Copies the sorted array, so the Vector has the same order as getIOIMessagesInOrder.
        ELTAppMessage[] msgs = getIOIMessagesInOrder();
        Vector m = new Vector(msgs.length);
        for (int i = 0; i < msgs.length; ++i) {
            m.addElement(msgs[i]);
        }
        return m;
    }

    public ITransactionNode createWrapper() {
        return null;
    }

    public ITransactionBuilder getTransactionBuilder() {
        return OMSIOISequence.IOIBuilder_;
    }

    public void setTransactionBuilder(ITransactionBuilder builder) {
        // The builder is held in a static field of OMSIOISequence, so every IOI shares it.
        // Anything other than an OMSIOIBuilder fails the cast.
        OMSIOISequence.IOIBuilder_ = (OMSIOIBuilder) builder;
    }

    public void setStatus(char newStatus) {
        ioiStatus_ = newStatus;
    }

    public void setActive(boolean newActive) {
        isActiveIOI_ = newActive;
    }

    private MessageSet msgs_ = new MessageSet(3);
    private ELTAppMessage ioi_;
    private ELTAppMessage latestMessage_;
    private boolean isOriginalIOI_ = false;
    /**
     * Starts true and changes only through setActive.
     */
    private boolean isActiveIOI_ = true;
    /**
     * Changed only through setStatus after construction; the constructor may already set CLOSED.
     */
    private char ioiStatus_ = ELT.IOISTATUS_CURRENT; //current
    private HashMap tradeIds_ = new HashMap();
}
