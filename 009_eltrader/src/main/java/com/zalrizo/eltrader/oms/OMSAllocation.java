package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.field.BusinessField;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * Keeps original allocation message,
 * description of changes to the message (in <code>calculatedAllocation</code>),
 * original acknowledge message,
 * description of changes to the original confirmation (in <code>calculatedConfirmation</code>)
 * and 0+ additional-updates and calculated messages
 */
public class OMSAllocation extends TradeEntity implements ITransactionNode {

    public OMSAllocation(String value, ELTAppMessage m) {
        super(OMS.KIND_ALLOCATION, value, 10);
        char allocTransType = 
            ((ELTMessage)m).getFieldValue(71).charValue();
        if (ELTAppMessage.isAllocation(m)) {
            // allocation_ must be set before addMessage, because addMessage reads the transaction
            // type from allocation_.
            allocation_ = m;
            allocStatus_ = ELT.ALLOCSTATUS_UNACKNOWLEDGED;
            if( allocTransType == ELT.ALLOCTRANSTYPE_REPLACE || 
                allocTransType == ELT.ALLOCTRANSTYPE_CANCEL ) {
                // replacing or canceling allocation
            }
            else {
                // this is original allocation
                isOriginalAllocation_ = true;
            }
            msgs_.setName("alloc"+value);
            addMessage(m);
            populateAccountInfoMap(m);
        } 
        else
            throw new IllegalArgumentException(
                "Allocation could be created only from original orders");
    }

    public void calculate(TradeEntity child, Vector fields, int whatFor, boolean anew) {
        if ( isWrapper() )
            return;

        super.calculate(child, fields, whatFor, anew);
    }

    public void calculate(Vector fields) {
        if (fields==null)
            return;
        BusinessField f = null;
        Enumeration en = fields.elements();
        while( en.hasMoreElements() ) {
            f = (BusinessField)en.nextElement();
            f.visitTransaction(this);
        }
    }

    public void addMessage(ELTAppMessage m) {
        msgs_.add(m);
        // Every message becomes the latest one, whatever its type or status.
        latestMessage_ = m;
        char allocTransType = 
            ((ELTMessage)allocation_).getFieldValue(71).charValue();
        if (ELTAppMessage.isAllocationAck(m)) {
            int ackStatus = 
                ((ELTMessage)m).getFieldValue(87).intValue();
            if( ackStatus == ELT.ALLOCSTATUS_RECEIVED ) {
                // This is an acknowledgment
                if( calculatedAllocation_ == null ) {
                    originalConfirmation_ = m;
                    acknowledgmentTime_ = m.timestamp();
                    // A canceling allocation is never made active by its acknowledgment.
                    if( allocTransType != ELT.ALLOCTRANSTYPE_CANCEL )
                        isActiveAllocation_ = true;
                }
                else {
                    calculatedConfirmation_ = m;
                }
                allocStatus_ = ELT.ALLOCSTATUS_RECEIVED;
            }
            else if( ackStatus == ELT.ALLOCSTATUS_PARTIAL_ACCEPT || 
                     ackStatus == ELT.ALLOCSTATUS_ACCEPTED ) {
                // Accepts for an original allocation fall through both branches and leave its
                // status unchanged. So isAcceptedAllocation() only becomes true for a replacing
                // allocation.
                if( allocTransType == ELT.ALLOCTRANSTYPE_REPLACE ) {
                    // allocation replacing confirmed partially accepted/accepted
                    if( ackStatus == ELT.ALLOCSTATUS_PARTIAL_ACCEPT )
                        allocStatus_ = ELT.ALLOCSTATUS_PARTIAL_ACCEPT;
                    else if( ackStatus == ELT.ALLOCSTATUS_ACCEPTED ) 
                        allocStatus_ = ELT.ALLOCSTATUS_ACCEPTED;
                    // A replace or cancel must reference an earlier allocation in the list.
                    // Otherwise no allocation is found and its status cannot be updated.
                    OMSAllocation replacedAlloc = getCanceledOrReplacedAllocation();
                    if( replacedAlloc != null ) {
                        replacedAlloc.allocStatus_ = ELT.ALLOCSTATUS_REPLACED;
                        replacedAlloc.isActiveAllocation_ = false;
                    }
                }
                else if( allocTransType == ELT.ALLOCTRANSTYPE_CANCEL ) {
                    // allocation canceling confirmed
                    allocStatus_ = ELT.ALLOCSTATUS_CLOSED;
                    OMSAllocation canceledAlloc = getCanceledOrReplacedAllocation();
                    if( canceledAlloc != null ) {
                        canceledAlloc.allocStatus_ = ELT.ALLOCSTATUS_CANCELED;
                        canceledAlloc.isActiveAllocation_ = false;
                    }
                }
            }
            else if( ackStatus == ELT.ALLOCSTATUS_REJECTED ) {
                allocStatus_ = ELT.ALLOCSTATUS_REJECTED;
            }
        }
        else if( ELTAppMessage.isAllocation(m) ) {
            char ackType = 
                ((ELTMessage)m).getFieldValue(71).charValue();
            // Only allocation messages of the calculated type are kept as the calculated
            // allocation. Other allocation messages are just recorded.
            if( ackType == ELT.ALLOCTRANSTYPE_CALCULATED ) {
                // This is calculated or updated allocation
                calculatedAllocation_ = m;
            }
        }
        setModified(true);
    }
    
    public void setAccountsInfo(HashMap accounts) {
        // The given map replaces accounts_ itself, including any entries collected from the
        // creating message.
        accounts_ = accounts;
    }

    public void populateAccountInfoMap(ELTAppMessage m) {
        if( !ELTAppMessage.isAllocation(m) ) 
            return;
        // getting data for allocation members
        // accountId:AccountInfo
        char allocTransType =
            ((ELTMessage)m).getFieldValue(71).charValue();
        // Cancel messages carry no trade or account groups to collect.
        if( allocTransType == ELT.ALLOCTRANSTYPE_CANCEL )
            return;
        ELTFieldGroup fields = ((ELTMessage)m).getFields();
        Iterator trades = fields.getFieldGroups(73);
        ELTFieldGroup subGroup;
        if (trades!=null) {
            while (trades.hasNext()) {
                // filling list of all trade Ids in this allocation message
                subGroup = (ELTFieldGroup)trades.next();
                String clOrdID = subGroup.getFieldValue(11).stringValue();
                String tradeId = OMSystem.messageDictionary().tradeBuilder().getTradeIdForExecution(clOrdID+OMSystem.getExecutionIdSuffix(m));
                // Trade ids are resolved from the order id plus the execution suffix. Unresolved
                // ones are logged and left out, so isRelevantForTrade() will not match them.
                if (tradeId!=null ) 
                    tradeIds_.put(tradeId,tradeId);
                else
                    // log a warning and do not add this trade to the map
                    OMSystem.getLogFacility().warning().write(0,"Allocation references unexisting trade "+clOrdID+OMSystem.getExecutionIdSuffix(m));                    
            }

            // Account groups are read only when trade groups are present. An account id seen twice
            // keeps the last group.
            Iterator accounts = fields.getFieldGroups(78);
            if (accounts!=null) {
                while (accounts.hasNext()) {
                    // filling list of all Account Information in this allocation message
                    subGroup = (ELTFieldGroup)accounts.next();
                    String accountId = subGroup.getFieldValue(79).stringValue();
                    accounts_.put(accountId,new AccountInfo(subGroup));
                }
            }
        }
    }

    public boolean isRelevantForTrade(OMSTrade trade) {
        if( tradeIds_.containsKey(trade.name()))
            return true;
        return false;
    }

    /**
     * Provides information about allocation.
     * @return <code>String</code>, containing debug-related information, including
     * common <code>TradeEntity's toString</code>, and then
     * the allocation messages.
     */
    public String toString() {
        String s = super.toString();
        s += "\t Allocation messages: "+msgs_.toString();
        return s;
    }

    /**
     * Provides associated <strong>allocation transaction</strong> ({@link ELTAppMessage}) 
     * @return allocation transaction
     */
    public final ELTAppMessage allocation() {
        return allocation_;
    }
    /**
     * Provides status of this allocation.
     * @return allocation status.
     * @see ELT#ALLOCSTATUS_UNACKNOWLEDGED 
     * @see ELT#ALLOCSTATUS_RECEIVED
     * @see ELT#ALLOCSTATUS_ACCEPTED
     * @see ELT#ALLOCSTATUS_REJECTED
     * @see ELT#ALLOCSTATUS_PARTIAL_ACCEPT
     * @see ELT#ALLOCSTATUS_REPLACED
     * @see ELT#ALLOCSTATUS_CANCELED
     * @see ELT#ALLOCSTATUS_CLOSED
     */
    public final int allocationStatus() {
        return allocStatus_;
    }
    /**
     * Provides calculated <strong>allocation transaction (update)</strong> ({@link ELTAppMessage})
     * @return calculated allocation transaction
     */
    public final ELTAppMessage calculatedAllocation() {
        return calculatedAllocation_;
    }
    /**
     * Provides original confirmation (acknowledgement) for allocation transaction ({@link ELTAppMessage})
     * @return original confirmation
     */
    public final ELTAppMessage originalConfirmation() {
        return originalConfirmation_;
    }
    /**
     * Provides calculated <strong>confirmation (update)</strong> ({@link ELTAppMessage})
     * @return calculated confirmation (update)
     */
    public final ELTAppMessage calculatedConfirmation() {
        return calculatedConfirmation_;
    }
    /**
     * Provides last received allocation message
     * @return latest message
     */
    public final ELTAppMessage latestMessage() {
        return latestMessage_;
    }
    /**
     * Provides cached time stamp of the original acknowledgment message
     * @return time stamp of the original acknowledgment
     */
    public final long acknowledgmentTime() {
        return acknowledgmentTime_;
    }

    /**
     * Tells if allocation has been acknowledged and not yet canceled or replaced
     * @return <i>true</i> if reported allocation is active
     * <i>false</i> otherwise
     */
    public final boolean isActiveAllocation() { 
        return isActiveAllocation_;
    }
    /**
     * Tells if allocation is an original allocation (not a replacing or canceling message)
     * @return <i>true</i> if reported allocation is an original allocation
     * <i>false</i> otherwise
     */
    public final boolean isOriginalAllocation() { 
        return isOriginalAllocation_;
    }
    /**
     * Provides unique id of this allocation
     * @return allocation id
     */
    public final String allocationId() { 
        return super.entityId();
    }
    /**
     * Provides portfolio Id.
     * @return portfolio Id
     */
    public final int portfolioId() { return allocation().portfolioId(); }

    /**
     * Provides symbol name.
     * @return symbol
     */
    public final String symbol() { return allocation().symbol(); }

    /**
     * Tells if order side is bid.
     * @return <i>true</i> if order side is bid
     * <i>false</i> if order side is ask
     */
    public final boolean isBuySide() { return allocation().isBuySide(); }

    public final HashMap getTradeIdList() { return tradeIds_; }
    public final HashMap getAccountsInfo() { return accounts_; }
    public final AccountInfo getAccountInfo(String accountId) { return (AccountInfo)accounts_.get(accountId); }
    /**
     * Provides parent allocationSequence
     * @return parent allocation Sequence
     */
    public final OMSAllocationSequence getAllocationSequence() {
        return (OMSAllocationSequence)parent();
    }
    /**
     * Provides enumeration of allocation messages
     * @return allocation messages
     * @see #messageCount()
     * @see #addMessage(ELTAppMessage msg)
     */
    public final Enumeration elements() {
        return msgs_.elements();
    }
    /**
     * Returns number of registered allocation messages for this allocation
     * @return number of allocation messages registered for this allocation
     */
    public final int messageCount() {
        return msgs_.size();
    }
    /**
     * Tells if allocation is new
     * @return <i>true</i> if allocation is new
     * <i>false</i> otherwise
     */
    public final boolean isNewAllocation() {
        return allocStatus_ == ELT.ALLOCSTATUS_UNACKNOWLEDGED;
    }
    /**
     * Tells if allocation is fully accepted.
     * @return <i>true</i> if allocation is fully accepted
     * <i>false</i> otherwise
     */
    public final boolean isAcceptedAllocation() {
        return allocStatus_ == ELT.ALLOCSTATUS_ACCEPTED;
    }
    /**
     * Tells if allocation has been rejected
     * @return <i>true</i> if allocation has been rejected
     * <i>false</i> otherwise
     */
    public final boolean isRejectedAllocation() {
        return allocStatus_ == ELT.ALLOCSTATUS_REJECTED;
    }
    /**
     * Tells if allocation has been partially accepted.
     * @return <i>true</i> if allocation has been partially accepted
     * <i>false</i> otherwise
     */
    public final boolean isPartiallyAcceptedAllocation() {
        return allocStatus_ == ELT.ALLOCSTATUS_PARTIAL_ACCEPT;
    }
    /**
     * Tells if allocation has been replaced
     * @return <i>true</i> if allocation has been replaced
     * <i>false</i> otherwise
     */
    public final boolean isReplacedAllocation() {
        return allocStatus_ == ELT.ALLOCSTATUS_REPLACED;
    }
    /**
     * Tells if allocation has been canceled
     * @return <i>true</i> if allocation has been canceled
     * <i>false</i> otherwise
     */
    public final boolean isCanceledAllocation() {
        return allocStatus_ == ELT.ALLOCSTATUS_CANCELED;
    }
    /**
     * Provides canceling or replacing allocation, if one exists
     */
    public final OMSAllocation getCancelingOrReplacingAllocation() {
        // move to later allocations in the list
        for( OMSAllocation alloc = this; alloc != null; alloc = (OMSAllocation)alloc.next() ) {
            ELTAppMessage request = alloc.allocation();
            if( ELTAppMessage.isAllocation(request) ) {
                if( ((ELTMessage)request).getFieldValue(71).charValue() == ELT.ALLOCTRANSTYPE_REPLACE ||
                    ((ELTMessage)request).getFieldValue(71).charValue() == ELT.ALLOCTRANSTYPE_CANCEL ) {
                    // found canceling or replacing allocation
                    return alloc;
                }
            }
        }
        return null;
    }
    /**
     * Provides the allocation canceled or replaced by this allocation
     */
    public final OMSAllocation getCanceledOrReplacedAllocation() {
        ELTValue allocRef = ((ELTMessage)allocation()).getFieldValueIfPresent(72);
        // Null when the message carries no reference field, or the field holds a null value.
        if( allocRef == null || allocRef.isNull() )
            return null;
        String currentId = ((ELTMessage)allocation()).getFieldValue(70).stringValue();
        String refId = allocRef.stringValue();
        // move to previous allocations in the list
        for( OMSAllocation alloc = this; alloc != null; alloc = (OMSAllocation)alloc.prev() ) {
            String correctedId = ((ELTMessage)alloc.allocation()).getFieldValue(70).stringValue();
            if( refId.equals(correctedId) && !refId.equals(currentId) ) {
                // found canceled or replaced allocation
                return alloc;
            }
        }
        return null;
    }
    /**
     * Provides allocation messages sorted by their natural ordering.
     * @return sorted allocation messages
     */
    public ELTAppMessage[] getAllocationMessagesInOrder() {
        // fills the array in reverse enumeration order
        ELTAppMessage[] messages = new ELTAppMessage[messageCount()];
        Enumeration e = elements();
        // Assumes the enumeration yields exactly messageCount() messages. Arrays.sort on objects
        // is stable, so messages that compare equal stay in reverse arrival order.
        for(int i = messages.length-1;e.hasMoreElements();) {
            messages[i--]=(ELTAppMessage)e.nextElement();
        }
        Arrays.sort(messages);
        return messages;
    }

    int[] messageIds() {
        int[] msgIds = new int[msgs_.size()];
        int i = 0;
        // Keys of msgs_ are Integer message ids; the array follows key enumeration order.
        Enumeration en = msgs_.keys();
        while( en.hasMoreElements() ) {
            msgIds[i++] = ((Integer)en.nextElement()).intValue();
        }
        return msgIds;
    }

    // interface ITransactionNode

    public Tree getTree() { return tree(); }
    public int getType() { return levelId(); }
    public String getId() { return allocationId(); }
    public boolean isWrapper(){ return false; }
    public ELTAppMessage getOriginalMessage() { return allocation(); }
    public int getPortfolioId() { return portfolioId(); }
    public ELTAppMessage getLatestMessage() { return latestMessage(); }
    public int[] getAllMessageIds() { return messageIds(); }
    public Vector getAllMessages() { 
        ELTAppMessage[] msgs = getAllocationMessagesInOrder();
        Vector m = new Vector(msgs.length);
        for( int i = 0; i < msgs.length; i++ ) {
            m.addElement(msgs[i]);
        }
        return m;
    }
    /**
     * Allocations are never wrapped, so isWrapper() is always false and calculate() always
     * proceeds.
     */
    public ITransactionNode createWrapper() { return null; }

    // transaction builder
    public ITransactionBuilder getTransactionBuilder() { return OMSAllocationSequence.AllocationBuilder_; }
    /**
     * Shared through a static field in OMSAllocationSequence, so setting it through any instance
     * affects them all.
     */
    public void setTransactionBuilder(ITransactionBuilder builder) { 
        OMSAllocationSequence.AllocationBuilder_ = (OMSAllocationBuilder)builder; 
    }

    
    /**
     * Each getter reads its field from the group on every call; nothing is cached.
     */
    public class AccountInfo {
        public AccountInfo(ELTFieldGroup fields) { fields_ = fields;}
        public String getAllocAccount(){ return fields_.getFieldValue(79).stringValue(); }
        public double getAllocPrice(){ return fields_.getFieldValue(366).doubleValue(); }
        public double getAllocShares(){ return fields_.getFieldValue(80).doubleValue(); }
        public char getProcessCode(){ return fields_.getFieldValue(81).charValue(); }
        public String getBrokerOfCredit(){ return fields_.getFieldValue(92).stringValue(); }
        public boolean notifyBrokerOfCredit(){ return fields_.getFieldValue(208).booleanValue(); }
        public int getAllocHandlInst(){ return fields_.getFieldValue(209).integerValue(); }
        public String getAllocText(){ return fields_.getFieldValue(161).stringValue(); }
        public String getExecBroker(){ return fields_.getFieldValue(76).stringValue(); }
        public String getClientID() { return fields_.getFieldValue(109).stringValue(); }
        public double getCommission(){ return fields_.getFieldValue(12).doubleValue(); }
        public char getCommType(){ return fields_.getFieldValue(13).charValue(); }
        public double getAllocAvgPx(){ return fields_.getFieldValue(153).doubleValue(); }
        public double getAllocNetMoney(){ return fields_.getFieldValue(154).doubleValue(); }
        public double getSettlCurrAmount(){ return fields_.getFieldValue(119).doubleValue(); }
        public String getSettlCurrency(){ return fields_.getFieldValue(120).stringValue(); }
        public double getSettlCurrFxRate(){ return fields_.getFieldValue(155).doubleValue(); }
        public char getSettlCurrFxRateCalc(){ return fields_.getFieldValue(156).charValue(); }
        public double getAccruedInterestAmt(){ return fields_.getFieldValue(159).doubleValue(); }
        public char getSettlInstMode(){ return fields_.getFieldValue(160).charValue(); }
        public int getNoMiscFees(){ return fields_.getFieldValue(136).integerValue(); }
        public double getMiscFeeAmt(int index){
            ELTFieldGroup feeGroup = fields_.getFieldGroup(136, index);
            // A missing fee group gives 0.0 here, an empty string for the currency and a space for
            // the type.
            double amount = 0.0;
            if (feeGroup!=null) amount = feeGroup.getFieldValue(137).doubleValue();
            return amount;
        }
        public String getMiscFeeCurr(int index){
            ELTFieldGroup feeGroup = fields_.getFieldGroup(136, index);
            String currency = new String();
            if (feeGroup!=null) currency = feeGroup.getFieldValue(138).stringValue();
            return currency;
        }
        public char getMiscFeeType(int index){
            ELTFieldGroup feeGroup = fields_.getFieldGroup(136, index);
            char feeType = ' ';
            if (feeGroup!=null) feeType = feeGroup.getFieldValue(139).charValue();
            return feeType;
        }
        public ELTFieldGroup getFields() { return fields_; }
        
        ELTFieldGroup fields_;
    }

    private MessageSet msgs_ = new MessageSet(3);
    private ELTAppMessage allocation_; // the allocation message this entity was created from
    private ELTAppMessage calculatedAllocation_;
    private ELTAppMessage originalConfirmation_;
    private ELTAppMessage calculatedConfirmation_;
    private ELTAppMessage latestMessage_;
    /**
     * Stays Long.MIN_VALUE until the first received acknowledgment arrives before any calculated
     * allocation.
     */
    private long acknowledgmentTime_ = Long.MIN_VALUE;
    private boolean isOriginalAllocation_ = false;
    private boolean isActiveAllocation_ = false;
    private int allocStatus_ = ELT.ALLOCSTATUS_UNACKNOWLEDGED;
    /**
     * Used as a set: each trade id is stored as both key and value.
     */
    private HashMap tradeIds_ = new HashMap(); // tradeIds appeared in this allocation messages are collected here
    private HashMap accounts_ = new HashMap();// AccountInfo for this allocation messages are collected here

}
