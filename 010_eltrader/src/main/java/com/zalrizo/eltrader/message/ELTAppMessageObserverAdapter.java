package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

/**
	This class provides a default implementation of the IELTAppMessageObserver interface.
	Each observer method in the top topmost
	interface has been implemented with an empty method. This
	allows application developers to extend this class
	and then override only the method(s) of interest.
*/

public abstract class ELTAppMessageObserverAdapter implements IELTAppMessageObserver {
    
    /**
     * Ignores admin messages. For application messages, calls preprocess, then the specific
     * message callback method for known message types, then postprocess.
     */
    public void process(ELTMessage m) {
        // Admin messages return before preprocess, so neither hook sees them. Every other message
        // is cast to ELTAppMessage for the hooks.
        if(m.isAdminType()) {
            return;
        }
        
        // call the pre-process method for all application messages
        preprocess((ELTAppMessage)m);

        // Dispatch goes by the msgType string, not the runtime class. Each branch casts to the
        // matching subclass, so a message whose type string and class disagree throws
        // ClassCastException.
        String msgType = m.msgType();

        // call the specific message callback method (this will do a static dispatch if all the message types are overloaded)
        if (msgType.equals(ELT.msgExecutionReport)) {
            // The casts choose an overload at compile time. A type not listed here gets no
            // specific callback but still gets preprocess and postprocess.
            process((ELTExecutionReport)m);
        } else if (msgType.equals(ELT.msgOrderCancelReject)) {
            process((ELTOrderCancelReject)m);    
        } else if (msgType.equals(ELT.msgOrderSingle)) {
            process((ELTOrderSingle)m);
        } else if (msgType.equals(ELT.msgOrderCancelRequest)) {
            process((ELTOrderCancelRequest)m);
        } else if (msgType.equals(ELT.msgOrderCancelReplaceRequest)) {
            process((ELTOrderCancelReplaceRequest)m);
        } else if (msgType.equals(ELT.msgOrderStatusRequest)) {
            process((ELTOrderStatusRequest)m);
        } else if (msgType.equals(ELT.msgDontKnowTrade)) {
			process((ELTDontKnowTrade)m);
		} else if (msgType.equals(ELT.msgIndicationOfInterest)) {
			process((ELTIndicationOfInterest)m);
		} else if (msgType.equals(ELT.msgQuoteRequest)) {
			process((ELTQuoteRequest)m);
		} else if (msgType.equals(ELT.msgQuote)) {
			process((ELTQuote)m);
		} else if (msgType.equals(ELT.msgAdvertisements)) {
			process((ELTAdvertisements)m);
		} else if (msgType.equals(ELT.msgEmail)) {
			process((ELTEmail)m);
		} else if (msgType.equals(ELT.msgNews)) {
			process((ELTNews)m);
		} else if (msgType.equals(ELT.msgAllocation)) {
			process((ELTAllocation)m);
		} else if (msgType.equals(ELT.msgAllocationAck)) {
			process((ELTAllocationAck)m);
		} else if (msgType.equals(ELT.msgNewOrderList)) {
			process((ELTNewOrderList)m);
		} else if (msgType.equals(ELT.msgListExecute)) {
			process((ELTListExecute)m);
		} else if (msgType.equals(ELT.msgListStatus)) {
			process((ELTListStatus)m);
		} else if (msgType.equals(ELT.msgListStatusRequest)) {
			process((ELTListStatusRequest)m);
		} else if (msgType.equals(ELT.msgListCancelRequest)) {
			process((ELTListCancelRequest)m);
		} else if (msgType.equals(ELT.msgSettlementInstructions)) {
			process((ELTSettlementInstructions)m);
		}

        // call the post-process method for all application messages
        postprocess((ELTAppMessage)m);
    }

    /**
     * Called for every application message, before and after the specific callback, including
     * types with no branch above.
     */
    public void preprocess(ELTAppMessage m) {}
    public void postprocess(ELTAppMessage m) {}

	/**
	 * Empty defaults, so subclasses override only what they need. A new message type needs both an
	 * overload here and a branch in process.
	 */
	public void process(ELTOrderSingle m){}
	public void process(ELTOrderStatusRequest m){}
	public void process(ELTOrderCancelReject m){}
	public void process(ELTOrderCancelReplaceRequest m){}
	public void process(ELTOrderCancelRequest m){}
	public void process(ELTExecutionReport m){}
	public void process(ELTDontKnowTrade m){}
	public void process(ELTIndicationOfInterest m){}
	public void process(ELTQuoteRequest m){}
	public void process(ELTQuote m){}
	public void process(ELTAdvertisements m){}
	public void process(ELTEmail m){}
	public void process(ELTNews m){}
	public void process(ELTAllocation m){}
	public void process(ELTAllocationAck m){}
	public void process(ELTNewOrderList m){}
	public void process(ELTListExecute m){}
	public void process(ELTListStatus m){}
	public void process(ELTListStatusRequest m){}
	public void process(ELTListCancelRequest m){}
	public void process(ELTSettlementInstructions m){}
}
