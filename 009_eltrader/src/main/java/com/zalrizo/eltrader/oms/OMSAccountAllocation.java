package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.field.BusinessField;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
    <P> This class encapsulates the OMS view of an OMS Account Allocation
	represented by an allocation message.
	<P> It keeps track of the allocation message, the state notifications
	and the allocation acknowledgements.
	<P> This is a part of the OMSAccountAllocationSequence. 
	It implements the ITransactionNode interface.
*/

public class OMSAccountAllocation extends TradeEntity
	implements ITransactionNode
{			

	/**
		Create a OMSAccountAllocation from a new allocation request.
		@param allocidentity the allocation identity.
		@param alloc the new allocation request.
	*/

	public OMSAccountAllocation(String allocidentity, ELTAppMessage alloc)
	{
		// Built only from an account allocation message; any other message type is rejected below
		// with IllegalArgumentException.
		super (OMS.KIND_ACCOUNT_ALLOCATION,allocidentity,10);
		char iAllocType = ((ELTMessage)alloc).getFieldValue(71).charValue();
		if (((ELTMessage)alloc).msgType().equals(ELT.msgAccountAllocation))
		{
			// allocation_ must be set before addMessage runs, because addMessage reads the
			// transaction type from allocation_, not from the message it is given.
			allocation_ = alloc;
			currentAllocation_ = alloc;
			allocStatus_ = ELT.ALLOCSTATUS_UNACKNOWLEDGED;
			// Every type other than replace or cancel, including a calculated one, counts as an
			// original allocation.
			if (	iAllocType != ELT.ALLOCTRANSTYPE_REPLACE &&
					iAllocType != ELT.ALLOCTRANSTYPE_CANCEL )
			{
				isOriginalAllocation_ = true;
			}
			msgs_.setName("accountAlloc" + allocidentity );
			addMessage(alloc);
			// Runs after addMessage, so a missing or unknown trade reference is only logged and
			// never stops construction.
			populateTradeMap(alloc);
		}
		else
		{
			throw new IllegalArgumentException("Allocation could be created only from original orders");
		}
		
	}

	/**
        Calculates the state of the object using the data from the
        latest version of message.
    */

	public void calculate(TradeEntity child,Vector fields,int whatFor, boolean mark)
	{
		// Wrapper nodes skip calculation. This class always answers false, so here it always
		// delegates unless a subclass overrides isWrapper.
		if (isWrapper()) return;
        super.calculate(child,fields,whatFor,mark);
	}

    public void calculate(Vector fields)
    {
        // A null field list is a no-op.
        if (fields == null) return;
        BusinessField f = null;
        for (Enumeration en = fields.elements(); en.hasMoreElements(); ) {
            f = (BusinessField)en.nextElement();
            f.visitTransaction(this);
        }
    }

	/*
		Adds a new allocation message. It assumes the message has been verified as a proper
		allocation message type.
	*/

	public void addMessage(ELTAppMessage message)
	{
		msgs_.add(message);
		latestMessage_ = message;
		// The type comes from the initial allocation, so acknowledgements are handled by the type
		// of the allocation this object was created from.
		char iAllocType = ((ELTMessage)allocation_).getFieldValue(71).charValue();
		if (ELTAppMessage.isAllocationAck(message))
		{
			int allocStatus = ((ELTMessage)message).getFieldValue(87).intValue();
			if (allocStatus == ELT.ALLOCSTATUS_RECEIVED)
			{
				// Set latest info time
				if (calculatedAllocation_ == null)
				{
					originalConfirmation_ = message;
					acknowledgmentTime_ = message.timestamp();
					// A cancel allocation never becomes active, even once received.
					if (iAllocType != ELT.ALLOCTRANSTYPE_CANCEL)
					{
						isActiveAllocation_ = true;
					}
				}
				else
				{
					calculatedConfirmation_ = message;
				}
				allocStatus_ = ELT.ALLOCSTATUS_RECEIVED;
			}
			else if (allocStatus == ELT.ALLOCSTATUS_PARTIAL_ACCEPT || allocStatus == ELT.ALLOCSTATUS_ACCEPTED)
			{
				// Only replace and cancel types change status on accept. For other types the ack
				// is just kept in the message set.
				if (iAllocType == ELT.ALLOCTRANSTYPE_REPLACE)
				{
					if (allocStatus == ELT.ALLOCSTATUS_PARTIAL_ACCEPT)
					{
						allocStatus_ = ELT.ALLOCSTATUS_PARTIAL_ACCEPT;
					}
					else if (allocStatus == ELT.ALLOCSTATUS_ACCEPTED)
					{
						allocStatus_ = ELT.ALLOCSTATUS_ACCEPTED;
					}
					// An accepted replace retires its predecessor by marking it replaced and
					// inactive. This allocation's own active flag is left as it was.
					OMSAccountAllocation originalAllocation = this.getCanceledOrReplacedAllocation();
					if (originalAllocation != null)
					{
						originalAllocation.allocStatus_ = ELT.ALLOCSTATUS_REPLACED;
						originalAllocation.isActiveAllocation_ = false;
					}
				}
				else if (iAllocType == ELT.ALLOCTRANSTYPE_CANCEL)
				{
					// An accepted cancel closes this allocation and marks its target canceled and
					// inactive.
					allocStatus_ = ELT.ALLOCSTATUS_CLOSED;
					OMSAccountAllocation canceledAllocation = getCanceledOrReplacedAllocation();
					if (canceledAllocation != null)
					{
						canceledAllocation.allocStatus_ = ELT.ALLOCSTATUS_CANCELED;
						canceledAllocation.isActiveAllocation_ = false;
					}
				}
			}
			else if (allocStatus == ELT.ALLOCSTATUS_REJECTED)
			{
				allocStatus_ = ELT.ALLOCSTATUS_REJECTED;
			}
			else
			{
				// Just keep the message
			}
		}
		else if (((ELTMessage)message).msgType().equals(ELT.msgAccountAllocation))
		{
			// Allocation calculated by server
			char type = ((ELTMessage)message).getFieldValue(71).charValue();
			// Only a calculated allocation becomes the current allocation, so the field getters
			// below switch to the server's values once one arrives.
			if (type == ELT.ALLOCTRANSTYPE_CALCULATED)
			{
				calculatedAllocation_ = message;
				currentAllocation_ = calculatedAllocation_; 
			}
		}
		else if (OMSUtilityFunctions.isStateNotification(message))
		{
			// Keep latest notification
			latestStateNotification_ = message;
		}
		// Set for every message, including ones that match no branch above.
		setModified(true);
	}
	
	/*
		Helper to populate trade map with the list of trades (full/partial fills)
		referenced by the allocation.
	*/
	
	public void populateTradeMap(ELTAppMessage message)
	{
		char iAllocType = ((ELTMessage)message).getFieldValue(71).charValue();
		// Cancels reference no trades, so their trade map stays empty and isRelevantForTrade is
		// always false for them.
		if (iAllocType == ELT.ALLOCTRANSTYPE_CANCEL) // Skip cancel account allocations
		{
			return;
		}	
		ELTFieldGroup positionFields = ((ELTMessage)message).getFields();
		Iterator fieldGroups = positionFields.getFieldGroups(73);
		// With no group 73 the allocation references no trades.
		if (fieldGroups != null)
		{
			while (fieldGroups.hasNext()) 
			{
				ELTFieldGroup fieldGroup = (ELTFieldGroup) fieldGroups.next();
				String orderId = fieldGroup.getFieldValue(11).stringValue();
				// The lookup key is the order id followed directly by the message's execution id
				// suffix, with no separator.
				String tradeId = OMSystem.messageDictionary().tradeBuilder() .getTradeIdForExecution(orderId+OMSystem.getExecutionIdSuffix(message));
				if (tradeId != null) 
				{
					// The map works as a set with the trade id as both key and value, so repeated
					// references collapse into one entry.
					tradeIds_.put(tradeId, tradeId);
				}
				else 
				{
					OMSystem.getLogFacility().warning().write(0, 
						"Account Allocation references unexisting trade " + orderId + 
						OMSystem.getExecutionIdSuffix(message));
				}
			}
		}
	}
	
	/*
	Checks if this allocation references the given trade
	*/
	
	public boolean isRelevantForTrade(OMSTrade tradeEntity) 
	{
		// Matches on the trade's name(), which must equal the id stored by populateTradeMap.
		if (tradeIds_.containsKey(tradeEntity.name()))
		{
			return true;
		}
		return false;
	}	

	/**
		User friendly identification of allocation object.
		@return the description of the allocation and its messages. 
	*/

	public String toString()
	{
		String retString = super.toString();
		retString += "\t Account Allocation messages: " + msgs_.toString();
		return retString;
	}

	
	// Getters

	/**
		Get the initial allocation message.
		@return the initial allocation message.
	*/

	public final ELTAppMessage allocation()
	{
		return allocation_;
	}

	/**
		Get the allocation status.
		@return the allocation status.
	*/

	public final int allocationStatus()
	{
		return allocStatus_;
	}

	/**
		Get the calculated allocation message.
		@return the calculated allocation message.
	*/

	public final ELTAppMessage calculatedAllocation()
	{
		return calculatedAllocation_;
	}


	/**
		Get the confirmation of the original allocation.
		@return the confirmation of the original allocation.
	*/

	public final ELTAppMessage originalConfirmation()
	{
		return originalConfirmation_;
	}


	/**
		Get the confirmation of the calculated allocation.
		@return the confirmation of the calculated allocation.
	*/

	public final ELTAppMessage calculatedConfirmation()
	{
		return calculatedConfirmation_;
	}

	/**
		Get the latest message added to the allocation.
		@return latest message. 
	*/

	public final ELTAppMessage latestMessage()
	{
		return latestMessage_;
	}

	/**
		Get the latest state notification message.
		@return the latest state notification message.
	*/

	public final ELTAppMessage latestStateNotification()
	{
		return latestStateNotification_;
	}

	/**
		Get the allocation acknowledged time.
		@return the allocation acknowledged time.
	*/

	public final long acknowledgmentTime()
	{
		// Holds Long.MIN_VALUE until the first received acknowledgement that arrives before any
		// calculated allocation.
		return acknowledgmentTime_;
	}

	/**
		Returns true if the allocation is active and un-cancelled.
		@return true if the allocation is active.
	*/

	public final boolean isActiveAllocation()
	{
		return isActiveAllocation_;
	}
	/**
		Returns true if this allocation is not a replace/cancel
		@return true if the allocation is original.
	*/

	public final boolean isOriginalAllocation()
	{
		return isOriginalAllocation_;
	}

	/**
		Returns the allocation id.
		@return the allocation id.
	*/

	public final String allocationId()
	{
		return super.entityId();
	}
	
	/**
		Returns the portfolio id for the allocation
		@return the portfolio id
	*/
	
	public final int portfolioId()
	{
		// Portfolio, symbol and side come from the initial allocation, never from a later
		// calculated one.
		return allocation().portfolioId();
	}
	
	/**
		Returns the symbol associated with the allocation
		@return the symbol string
	*/
	
	public final String symbol()
	{
		return allocation().symbol();
	}
	
	/**
		Returns the side of the allocation
		@return true if buy side
	*/
	
	public final boolean isBuySide()
	{
		return allocation().isBuySide();
	}
	
	/**
		Returns the list of trade ids for which we have allocations
		@return the list of trade ids
	*/
	
	public final HashMap getTradeIdList()
	{
		return tradeIds_;
	}
	

	/**
		Get the account allocation sequence to which I belong.
		@return the account allocation sequence.
	*/

	public final OMSAccountAllocationSequence getAccountAllocationSequence()
	{
		// Assumes the parent node is an OMSAccountAllocationSequence; any other parent fails the
		// cast.
		return (OMSAccountAllocationSequence)parent();
	}

	/**
		Returns an enumerator of account allocation messages.
		@return enumerator of allocation messages.
	*/

	public final Enumeration elements()
	{
		return msgs_.elements();
	}
	
	/**
		Returns the number of account allocation messages.
		@return number of allocation messages.
	*/

	public final int messageCount()
	{
		return msgs_.size();
	}

	/**
		Returns Allocation status. True if the allocation is in first time received state.
		@return true if new allocation
	*/
	public final boolean isNewAllocation()
	{
		// Stays true until an acknowledgement changes the status; other messages do not change it.
		return allocStatus_ == ELT.ALLOCSTATUS_UNACKNOWLEDGED;
	}

	/**
		Returns Allocation status. True if the allocation is accepted.
		@return true if allocation accepted
	*/
	public final boolean isAcceptedAllocation()
	{
		return allocStatus_ == ELT.ALLOCSTATUS_ACCEPTED;
	}
	/**
		Returns Allocation status. True if the allocation is Rejected.
		@return true if allocation rejected.
	*/
	public final boolean isRejectedAllocation()
	{
		return allocStatus_ == ELT.ALLOCSTATUS_REJECTED;
	}
	/**
		Returns Allocation status. True if the allocation is partially accepted.
		@return true if allocation partially accepted
	*/
	public final boolean isPartiallyAcceptedAllocation()
	{
		return allocStatus_ == ELT.ALLOCSTATUS_PARTIAL_ACCEPT;
	}
	/**
		Returns Allocation status. True if the allocation is Replaced.
		@return true if allocation is replaced
	*/
	public final boolean isReplacedAllocation()
	{
		return allocStatus_ == ELT.ALLOCSTATUS_REPLACED;
	}
	/**
		Returns Allocation status. True if the allocation is Canceled.
		@return true if allocation is canceled.
	*/
	public final boolean isCanceledAllocation()
	{
		return allocStatus_ == ELT.ALLOCSTATUS_CANCELED;
	}

	/**
		Returns the first allocation, starting from this one, which is a cancel/replace, else null. 
		@return the canceling or replacing allocation. 
	*/

	public final OMSAccountAllocation getCancelingOrReplacingAllocation()
	{
		// Walks forward through next(), starting with this node, so a replace or cancel allocation
		// returns itself.
		OMSAccountAllocation theAllocation = this;
		while (theAllocation != null)
		{
			ELTAppMessage message  = theAllocation.allocation();
			if (((ELTMessage)message).msgType().equals(ELT.msgAccountAllocation))
			{
				if (	((ELTMessage)message).getFieldValue(71).charValue() == ELT.ALLOCTRANSTYPE_REPLACE ||
						((ELTMessage)message).getFieldValue(71).charValue() == ELT.ALLOCTRANSTYPE_CANCEL)
				{
					return theAllocation;
				}
			}
			theAllocation = (OMSAccountAllocation)theAllocation.next();
		}
		return null;
	}
	/**
		Returns the allocation which was replaced/canceled by this allocation.
		@return the canceled or replaced allocation. 
	*/

	public final OMSAccountAllocation getCanceledOrReplacedAllocation()
	{
		// Get the referenced allocation id
		ELTValue value = ((ELTMessage)allocation()).getFieldValueIfPresent(72);
		// With field 72 absent or null, this allocation replaces or cancels nothing.
		if (value == null || value.isNull()) return null;
		
		String newAllocID = ((ELTMessage)allocation()).getFieldValue(70).stringValue();
		String refAllocID = value.stringValue();
		OMSAccountAllocation theAllocation = this;
		while (theAllocation != null)
		{
			ELTAppMessage message  = theAllocation.allocation();
			String allocID = ((ELTMessage)message).getFieldValue(70).stringValue();
			// A reference equal to this allocation's own id never matches, so a self-reference
			// cannot return this node.
			if (refAllocID.equals(allocID) && !refAllocID.equals(newAllocID))
			{
				return theAllocation;
			}
			// Walks backward through prev(), starting with this node, so only earlier siblings can
			// be the target.
			theAllocation = (OMSAccountAllocation)theAllocation.prev();
		}
		return null;
	}

	// 
	// Account Allocation Fix Getter methods

	public ELTAppMessage[] getAllocationMessagesInOrder()
	{
		ELTAppMessage returnedMessages[];
		returnedMessages = new ELTAppMessage[messageCount()];
		Enumeration messageList = elements();
		// The reverse fill has no effect on the result. The order comes only from the messages'
		// natural ordering in Arrays.sort, which needs them to be mutually Comparable.
		int fillCount = returnedMessages.length-1;
		while(messageList.hasMoreElements())
		{
			returnedMessages[fillCount--] = (ELTAppMessage) messageList.nextElement();
		}
		// Sort the returned messages and then return them to guarantee their order
		Arrays.sort(returnedMessages);
		return returnedMessages;
	}

	int[] messageIds()
	{
		int[] msgIds = new int[msgs_.size()];
		int i = 0;
		for (Enumeration en = msgs_.keys(); en.hasMoreElements() ; )
		{
			// Keys are unboxed from Integer. The array is sized by msgs_.size(), so the key count
			// must match the message count.
			msgIds[i++] = (Integer)en.nextElement();
		}
		return msgIds;
	}

	/**
	 * These getters read currentAllocation_, which is the latest calculated allocation if one has
	 * arrived and the initial allocation otherwise.
	 */
	public String getAllocAccount()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(79).stringValue();
	}

	public double getAllocPrice()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(366).doubleValue();
	}

	public double getAllocShares()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(80).doubleValue();
	}

	public char getProcessCode()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(81).charValue();
	}

	public String getBrokerOfCredit()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(92).stringValue();
	}

	public boolean notifyBrokerOfCredit()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(208).booleanValue();
	}

	public int getAllocHandlInst()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(209).integerValue();
	}

	public String getAllocText()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(161).stringValue();
	}

	public String getExecBroker()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(76).stringValue();
	}

	public String getClientID()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(109).stringValue();
	}

	public double getCommission()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(12).doubleValue();
	}

	public char getCommType()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(13).charValue();
	}

	public double getAllocAvgPx()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(153).doubleValue();
	}

	public double getAllocNetMoney()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(154).doubleValue();
	}

	public double getSettlCurrAmount()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(119).doubleValue();
	}

	public String getSettlCurrency()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(120).stringValue();
	}

	public double getSettlCurrFxRate()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(155).doubleValue();
	}

	public char getSettlCurrFxRateCalc()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(156).charValue();
	}

	public double getAccruedInterestAmt()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(159).doubleValue();
	}

	public char getSettlInstMode()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(160).charValue();
	}

	public int getNoMiscFees()  { 
		return ((ELTMessage)currentAllocation_).getFieldValue(136).integerValue();
	}

	public double getMiscFeeAmt(int index)  { 
		// index selects an entry of repeating group 136. A missing entry yields 0.0 here, a new
		// empty string for the currency and a space for the type.
		ELTFieldGroup group = ((ELTMessage)currentAllocation_).getFields().getFieldGroup(136,index);
		if (group != null)
		{
			return group.getFieldValue(137).doubleValue();
		}
		return 0.0d;
	}

	public String getMiscFeeCurr(int index)  { 
		ELTFieldGroup group = ((ELTMessage)currentAllocation_).getFields().getFieldGroup(136,index);
		if (group != null)
		{
			return group.getFieldValue(138).stringValue();
		}
		return new String();
	}

	public char getMiscFeeType(int index)  { 
		ELTFieldGroup group = ((ELTMessage)currentAllocation_).getFields().getFieldGroup(136,index);
		if (group != null)
		{
			return group.getFieldValue(139).charValue();
		}
		return ' ';
	}
	
	
	
	// From ITransactionNode
	
	public Tree getTree()
	{
		return tree();
	}
	
	public int getType()
	{
		return levelId();
	}

	public String getId()
	{
		return allocationId();
	}
	
	public boolean isWrapper()
	{
		return false;
	}
	
	public ELTAppMessage getOriginalMessage()
	{
		return allocation();
	}
	
	public int getPortfolioId()
	{
		return portfolioId();
	}

	public ELTAppMessage getLatestMessage()
	{
		return latestMessage();
	}
	
	public int[] getAllMessageIds()
	{
		return messageIds();
	}
	
	public Vector getAllMessages()
	{		
		// Messages are returned in sorted order, not in arrival order.
		ELTAppMessage [] msgs = getAllocationMessagesInOrder();
		Vector m = new Vector(msgs.length);
		for (int i=0;i<msgs.length;i++) m.addElement(msgs[i]);
		return m;
	}

	public ITransactionNode createWrapper()
	{
		// Allocations never produce a wrapper.
		return null;
	}	
	
	public ITransactionBuilder getTransactionBuilder()
	{
		// The builder is static and shared by every account allocation, so setting it through one
		// instance changes it for all.
		return OMSAccountAllocationSequence.AccountAllocationBuilder_;
	}
	
	public void setTransactionBuilder(ITransactionBuilder builder)
	{
		// Any builder other than an OMSAccountAllocationBuilder fails this cast with
		// ClassCastException.
		OMSAccountAllocationSequence.AccountAllocationBuilder_ = (OMSAccountAllocationBuilder)builder;
	}
		
	/**
		This function allows subclasses to do specialized processing of each
		message as it gets added.
	*/
	protected boolean processMessageChange()
	{
		// The default accepts every message change. Subclasses may override this to add their own
		// processing.
		return true;
	}	


	/**
	  * AccountAllocation Messages linked in the order that the messages were received
	  */

	private MessageSet msgs_ = new MessageSet(3);

	/**
		The allocation message.
	*/

	private ELTAppMessage allocation_;


	/**
		The latest calculated allocation message.
	*/

	private ELTAppMessage calculatedAllocation_;

	/**
		The confirmation of the original allocation.
	*/
	private ELTAppMessage originalConfirmation_;


	/**
		The confirmation of the calculated allocation.
	*/
	private ELTAppMessage calculatedConfirmation_;


	/**
		The latest message added to the allocation.
	*/

	private ELTAppMessage latestMessage_;
	
	/**
		The latest allocation message.
	*/

	private ELTAppMessage currentAllocation_;


	/**
		The latest state notification message.
	*/

	private ELTAppMessage latestStateNotification_;

	/**
		The time of when the allocation was acknowledged.
	*/

	private long acknowledgmentTime_ = Long.MIN_VALUE;

	/**
		Is original allocation
	 */
	private boolean isOriginalAllocation_ = false;
	/**
		Is active allocation
	 */
	private boolean isActiveAllocation_   = false;

	/**
		The current status of the allocation.
	*/
	private int allocStatus_ = ELT.ALLOCSTATUS_UNACKNOWLEDGED;
	
	/**
		List of trade ids for which we have received allocations
	*/
	
	private HashMap tradeIds_ = new HashMap();
}
