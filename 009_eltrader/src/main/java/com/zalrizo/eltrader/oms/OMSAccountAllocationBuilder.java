package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.AccountAllocationSequenceAddedEvent;
import com.zalrizo.eltrader.oms.event.AccountAllocationSequenceChangedEvent;
import com.zalrizo.eltrader.oms.event.AllocationSequenceAddedEvent;
import com.zalrizo.eltrader.oms.event.AllocationSequenceChangedEvent;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.Event;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implementation of OMS account allocation building logic.
 * 
 */
public class OMSAccountAllocationBuilder implements ITransactionBuilder {
    /**
     * transaction cache of order management system
     */
    private TransactionCache tCache_;

    /**
     * base transaction level id
     */
    public static int baseTransactionLevelId_ = -1;

    /**
     * account allocation sequence nodes levels
     */
    public static int[] AllocationSequenceLevelIds_ = new int[] {
    	9018,
    	9017
    	};

    /**
     * default grouping for account allocation sequence nodes
     */
    public static OMSGroupingClause AllocationSequenceGroupingClause_ = null;

    // //////////////////////////////////////////////////////////
    // data structures for accessing supported data
    // ////////////////////////////////////////////////////////
    /**
     * Allocation id to allocation sequence id mapping
     */
    private HashMap allocIdToAllocSequenceId_;

    /**
     * allocation sequence Map from id (String) to ITransactioNode
     */
    private HashMap allocationSequences_;
    
    /**
     * allocation id to allocation
     */
    private HashMap allocations_;
    
    
    HashMap wrapperMap_ = null;

    /**
     * Constructor
     */
    public OMSAccountAllocationBuilder() {
      // Requires OMSystem's message depot and transaction cache to exist before construction.
      tCache_ = OMSystem.md().tCache();

      // Capacity rounds up to 32 and load factor 1 delays rehashing until the 33rd entry.
      allocIdToAllocSequenceId_ = new HashMap(31, 1);

      allocationSequences_ = new HashMap(31, 1);
      allocations_ = new HashMap(31, 1);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Implementation of ITransactionBuilder interface
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Given an event, process it and decide
     * what input events should be generated for the transaction cache to process.
     * @param event the input event
     * @return an array of output events to process
     */
    public Event[] processEvent(final Event event) {
        // Stays null for added-node, builder-changed and unrecognised events, so those produce no
        // output.
        Event[] events = null;

        // process the event
        if (event instanceof MessageArrivedEvent) {
            // new fix message arrived
            events = onMessageArrived((MessageArrivedEvent) event);
        } else if (event instanceof TransactionAddedEvent) {
            // new node is added to the tree - handled by parents
        } else if (event instanceof TransactionBuilderChangedEvent) {
            // new builder is added to the transaction cache
        } else if (event instanceof MessageChangedEvent) {
            // a message was changed
            events = onMessageChanged((MessageChangedEvent) event);
        }
          
        return events;
    }
    
    /**
     * Process MessageChangedEvent
     * @param event event
     * @return array of result events
     */
    private Event[] onMessageChanged(final MessageChangedEvent event) {
    	Event[] result = null;
    	ITransactionNode trans = event.getTransactionNode();
    	// Only account allocation sequences are handled; other nodes yield null.
    	if (trans instanceof OMSAccountAllocationSequence) {
    		OMSAccountAllocationSequence allocSeq = (OMSAccountAllocationSequence) trans;  
    	    // process change for children first 
    	    for (Node child = allocSeq.firstChild(); child != null; child = child.next()) {
    	       ((TradeEntity) child).processMessageChange();
    	    }
    	    // process change for tree entity itself
    	    allocSeq.processMessageChange();
    	    // generate complex update notification
    	    Event outEvent = new TransactionChangedEvent(this, allocSeq, (TradeEntity) null, 
    	    		(TradeEntity) null, (TradeEntity) null);
    	    ((OMSTradeTree) allocSeq.getTree()).update(null, outEvent);
    	    result = new Event[] {outEvent};
    	}
    	return result;
	}

	/**
     * Process on message arrived event
     * @param event event
     * @return output events from the builder
     */
    private Event[] onMessageArrived(final MessageArrivedEvent event) {
        if (OMSystem.cacheTradeNodes() == false)
            OMSystem.getLogFacility().debug().write(0,
               "Only cache=On mode is supported; setting cache=Off will be ignored");
        // NOTE: only cache=On mode is supported
        boolean cacheTradeNodes = true;
        // Allocations, acks and settlement instructions are split per account. Allocation
        // notifications join an existing account allocation. Anything else is handed back
        // unchanged.
        ELTAppMessage m = event.getMessage();
        if (ELTAppMessage.isAllocation(m) || ELTAppMessage.isAllocationAck(m) || ELTAppMessage.isSettlementInstructions(m)) {
        	return addOriginalMessage(m, cacheTradeNodes);
        }
          
        if (OMSUtilityFunctions.isAllocationNotification(m)){
        	return addAllocationNotification(m, cacheTradeNodes);
        }
        return new Event[] { event };
    }

    /**
     * Appends a notification to an existing account allocation. Returns null if the id has no
     * allocation or no mapped sequence.
     */
    private Event[] addAllocationNotification(ELTAppMessage m, final boolean cacheTradeNodes) {
        Event resultEvent = null;
        int portfolioId = m.portfolioId();
        // Zero or negative counts as unassigned; the portfolio is then taken from the allocation's
        // sequence, or -1 if none.
        boolean assignPfId = (portfolioId <= 0);
        String allocId = getAllocationId(m);
        OMSAccountAllocation alloc = getAllocation(allocId);
        if (alloc != null) {
            if (!allocIdToAllocSequenceId_.containsKey(allocId)) {
                OMSystem.getLogFacility().error().write(new Object[] { "Unknown Account Allocation ", allocId, m });
                return null;
            }
            if (assignPfId) {
                int pfId = getPortfolioId(m);
                m.setPortfolioId(pfId);
            }
            if (cacheTradeNodes == false) {
                resultEvent = new AccountAllocationSequenceChangedEvent(this, (ITransactionNode) null,
                        (TradeEntity) null, (TradeEntity) null, (TradeEntity) null);
            } else {
                OMSAccountAllocationSequence allocSequence = (OMSAccountAllocationSequence) alloc.parent();
                alloc.addMessage(m);
                alloc.setModified(true);
                // take field 5601 from the allocation if not present
                ELTValue value = ((ELTMessage) m).getFieldValue(5601);
                if (value.isNull()) 
                      ((Value) value).setValue(((ELTMessage) alloc.allocation()).getFieldValue(5601));                      
               resultEvent = new AccountAllocationSequenceChangedEvent(this, allocSequence, 
                     alloc, (TradeEntity) null, (TradeEntity) null);
               ((OMSTradeTree) allocSequence.getTree()).update(null, resultEvent);               
            }
        }
        if (resultEvent != null) 
            return new Event[] { resultEvent };
       return null;
    }

    /**
     * Splits an allocation into one account message per entry of repeating group 78. An ack or
     * settlement instructions message is copied once per account known to the matching
     * OMSAllocation of builder 9016, and nothing is produced if there is no such allocation.
     * Returns null, not an empty array, when no events result.
     */
    private Event[] addOriginalMessage(final ELTAppMessage m, final boolean cacheTradeNodes) {
        Event[] resultEvents = null;
        ArrayList outList = new ArrayList (5);
        int eventIdx;
        if (ELTAppMessage.isAllocation(m)) {
        	// break allocation to account allocation messages
        	int noAllocs = ((ELTMessage) m).getFieldValue(78).integerValue();
        	for (int i = 0; i < noAllocs; i++) {
        		ELTAppMessage accountMsg = buildOriginalAccountMessage(m, i);
            	if (accountMsg == null) {
                  OMSystem.getLogFacility().error().write(
              	  new Exception("Null account allocation message"));
            	}
            	resultEvents = addMessage(accountMsg, m, cacheTradeNodes);
            	if (resultEvents != null) {
            	  for (eventIdx = 0; eventIdx < resultEvents.length; eventIdx++)
            	     outList.add(resultEvents[eventIdx]);
            	}
        	}
        } else if (ELTAppMessage.isAllocationAck(m) || ELTAppMessage.isSettlementInstructions(m)) {
        	// allocation ack may be not detailed enough
        	// therefore match account ids to allocations
        	OMSAllocationBuilder allocationBuilder = (OMSAllocationBuilder) OMSystem.md()
        	      .tCache().getTransactionBuilder(9016);
            // The id follows OMSAllocationBuilder's rules, since the lookup is in that builder's
            // map.
            String allocId = OMSAllocationBuilder.getAllocationId(m);
            OMSAllocation alloc = allocationBuilder.getAllocation(allocId);
            if (alloc != null) {
            	HashMap accountsMap = alloc.getAccountsInfo();
            	Iterator accountIds = accountsMap.keySet().iterator();
                int i = 0;
                while(accountIds.hasNext()) {
                	// Each account gets its own clone, and its AllocID becomes the account id,
                	// "_", then the ack's AllocID. The same rule is used in
                	// buildOriginalAccountMessage, so an ack for account "A1" of allocation "X7"
                	// resolves to "A1_X7", the id of the account allocation built from the
                	// original.
                	ELTAppMessage allocRelatedMsg = (ELTAppMessage) m.clone();
                    // drop fields 9 and 10 from the copy
                    ((ELTMessage) allocRelatedMsg).getFields().removeField(9);
                    ((ELTMessage) allocRelatedMsg).getFields().removeField(10);
                    // make AllocID unique by adding account as a prefix
                    ((ELTMessage) allocRelatedMsg).setFieldValue(70, 
                    (String) accountIds.next() + "_" +
                     ((ELTMessage) allocRelatedMsg).getFieldValue(70).stringValue());                    
                    // attempt to add new message to the system (may ignore it)
                    //  publish new message changed event for ack
                    resultEvents = addMessage(allocRelatedMsg, m, cacheTradeNodes);
                    if (resultEvents != null) {
                    	for (eventIdx = 0; eventIdx < resultEvents.length; eventIdx++)
                    		outList.add(resultEvents[eventIdx]);
                    }
                    i++;
                }   
            }
        }
        if (outList.size() > 0) {
           Event[] returnEvents = new Event[outList.size()];
           for (eventIdx = 0; eventIdx < outList.size(); eventIdx++) {
        	  returnEvents[eventIdx] = (Event) outList.get(eventIdx);
           }
    	   return returnEvents;
        }
        	
        return null;
    }

    
    /**
     * Every account message gets a fresh message id and is added to the message depot before any
     * check below. A message that is then rejected here stays in the depot.
     */
    private Event[] addMessage(ELTAppMessage accountMsg, final ELTAppMessage m, 
        	final boolean cacheTradeNodes) {
          

       accountMsg.setMessageId(OMSystem.generateUniqueMessageId());
       // add message to MessageDepot
       ((MessageSet) OMSystem.md()).add(accountMsg);
        
       int portfolioId = accountMsg.portfolioId();
       // check if we need to assign particular portfolio id
       boolean assignPfId = (portfolioId <= 0);

       Event resultEvent = null;
       Event additionalEvent = null;
       
       // The branch is chosen by the type of the parent message m, not of the per-account copy.
       if (ELTAppMessage.isOriginalAllocation(m)) {                         
           // A portfolio id of zero or below means unassigned. The router is tried first.
           // Otherwise the first portfolio under the configured path, "AccountAllocs" by default,
           // is used.
           if (assignPfId) { // use portfolio router
               if (OMSystem.portfolioRouter() != null) {
                  portfolioId = OMSystem.portfolioRouter().process(accountMsg);
                  accountMsg.setPortfolioId(portfolioId);
               } else {
                  // Look for portfolio id for allocation's account (use default for now)
                  String accallocPath = OMSystem.getConfigData().getAttributeStringValue(
                        "AccountAllocPortfolioPath", "AccountAllocs");
                  String[] paths = { accallocPath };
                  try {
                     // If the path is unknown or yields no ids, the message keeps its unassigned
                     // portfolio id.
                     int[] portfolioIds = OMSystem.portfolioSetup().getPortfolioIds(paths);
                     if (portfolioIds != null && portfolioIds.length > 0)
                        accountMsg.setPortfolioId(portfolioIds[0]);
                   } catch (IllegalArgumentException e) {
                   }
             }
           }
           // if field 5601 is not present
           // set it equal to field 16576
           ELTValue value = ((ELTMessage) accountMsg).getFieldValue(5601);
           // For originals and corrections, a missing field 5601 is taken from 16576 of the same
           // message. For later messages it comes from the account allocation instead.
           if (value.isNull()) 
                  ((Value) value).setValue(((ELTMessage) accountMsg).getFieldValue(16576));
                  
           String allocId = getAllocationId(accountMsg);
           String allocSequenceId = getAllocationSequenceId(accountMsg);
           // getAllocationSequenceId gives an original its own allocation id, so a repeated
           // original with the same AllocID and account is refused here. The message depot entry
           // made above is kept.
           if (allocationSequences_.containsKey(allocSequenceId)) {
              // the allocation sequence already exists,
              // corresponds to an earlier last original message - ignore this one
              OMSystem.getLogFacility().error().write(new Object[] { "Account Allocation Sequence ", 
            		      allocSequenceId, " already exists; ", accountMsg});
              return null;
           }
           // add entry to map
           allocIdToAllocSequenceId_.put(allocId, allocSequenceId);
           if (cacheTradeNodes == false) {
              resultEvent = new AllocationSequenceAddedEvent(this, (ITransactionNode) null);
           } else {
           // add new allocation sequence to transaction cache and re-fire event
               OMSAccountAllocation alloc = new OMSAccountAllocation(allocId, accountMsg);
               OMSAccountAllocationSequence allocSequence = new OMSAccountAllocationSequence(alloc);  	      
               allocSequence.setTransactionBuilder(this);
          
               OMSTradeTree allocTree =
                    (OMSTradeTree) tCache_.addTransaction(allocSequence);
                // The key must equal getAllocationSequenceId of the message, or the duplicate
                // check above and the lookups by message will miss this sequence.
                allocationSequences_.put(allocSequence.allocationSequenceId(), allocSequence);
                allocations_.put(alloc.allocationId(), alloc);
                alloc.setModified(true);   
                resultEvent = new AccountAllocationSequenceAddedEvent(this, allocSequence);
           }

       } else if (ELTAppMessage.isAllocationCorrection(m)) {
                     
          
              // set field 5601 from field 16576 if not present
              ELTValue value = ((ELTMessage) accountMsg).getFieldValue(5601);
              if (value.isNull()) 
                 ((Value) value).setValue(((ELTMessage) accountMsg).getFieldValue(16576));
              
              String allocId = getAllocationId(accountMsg);
              String allocSequenceId = getAllocationSequenceId(accountMsg);
              if (null == allocSequenceId) {
                  OMSystem.getLogFacility().error().write(new Object[] { "Account Allocation ", 
             		      allocId, " of unspecified allocation sequence; ", accountMsg});
                 return null;   
              }
              if (!allocationSequences_.containsKey(allocSequenceId)) {
                  // the allocation sequence does not exist,
                  // must match one of the messages here originally
                  OMSystem.getLogFacility().error().write(new Object[] { "Account Allocation ", 
             		      allocId, " of unexisting allocation sequence: ",allocSequenceId, accountMsg});
                  return null;
              }
              if (allocIdToAllocSequenceId_.containsKey(allocId)) {
                  // the account allocation already exists - ignore this one
                  OMSystem.getLogFacility().error().write(new Object[] { "Account Allocation ", 
            		      allocId, " already exists; ", accountMsg});
                  return null;
              }
              // add entry to map
              allocIdToAllocSequenceId_.put(allocId, allocSequenceId);
              // A correction has no portfolio of its own, so it inherits the sequence's portfolio,
              // or -1 if the sequence is unknown.
              if (assignPfId) {
                 int pfId = getPortfolioIdForAllocSequence(allocSequenceId);
                 accountMsg.setPortfolioId(pfId);
              }
              // add new account allocation to transaction cache and re-fire event
              if (cacheTradeNodes == false) 
                  resultEvent = new AccountAllocationSequenceChangedEvent(this, (ITransactionNode) null,
                           (TradeEntity) null, (TradeEntity) null, (TradeEntity) null);
              else {
                  OMSAccountAllocation alloc = new OMSAccountAllocation(allocId, accountMsg);
                  OMSAccountAllocationSequence allocSequence =
                         getAllocationSequence(accountMsg);  
                  allocSequence.addAllocation(alloc);
                  allocations_.put(allocId, alloc);
                  alloc.setModified(true);   
                  resultEvent = new AllocationSequenceChangedEvent(this, allocSequence, allocSequence, alloc, 
                     (TradeEntity) null);           
                  ((OMSTradeTree) allocSequence.getTree()).update(null, resultEvent);
              }             
        } else if (ELTAppMessage.isCalculatedAllocation(m) || !ELTAppMessage.isAllocation(m)) {
        	   // add account allocation to account allocation sequence
               // and re-fire event
        	   String allocId = getAllocationId(accountMsg);
        	   if (!allocIdToAllocSequenceId_.containsKey(allocId)) {
        		   OMSystem.getLogFacility().error().write(new Object[] { "Unknown Account Allocation ", allocId, accountMsg});
        		   return null;
        	   }
        	   if (assignPfId) {
                   // The copy message of account allocation does not have any
                   // portfolio id associated
                   int pfId = getPortfolioId(accountMsg);
                   accountMsg.setPortfolioId(pfId);
               }
               // add new account allocation to transaction cache and re-fire event
               if (cacheTradeNodes == false)
                  resultEvent = new AccountAllocationSequenceChangedEvent(this, (ITransactionNode) null,
                          (TradeEntity) null, (TradeEntity) null, (TradeEntity) null);
               else {
                   OMSAccountAllocation alloc = getAllocation(accountMsg);
                   OMSAccountAllocationSequence allocSequence = (OMSAccountAllocationSequence) alloc.parent(); 
                   // Only a calculated allocation fills the trade map. Acks and other messages are
                   // just appended.
                   if (ELTAppMessage.isCalculatedAllocation(m))
                      alloc.populateTradeMap(accountMsg);                                                 
                   alloc.addMessage(accountMsg);
                   alloc.setModified(true);
                   // take field 5601 from the allocation if not present
                   ELTValue value = ((ELTMessage) accountMsg).getFieldValue(5601);
                   if (value.isNull()) 
                         ((Value) value).setValue(((ELTMessage) alloc.allocation()).getFieldValue(5601));
                         
                   resultEvent = new AccountAllocationSequenceChangedEvent(this, allocSequence, 
                         alloc, (TradeEntity) null, (TradeEntity) null);
                   ((OMSTradeTree) allocSequence.getTree()).update(null, resultEvent);                
                   // The transaction type is read from the account allocation's own message, not
                   // from the incoming ack.
                   char allocTransType = ((ELTMessage) alloc.allocation()).getFieldValue(71).charValue();
                   // An ack for a cancel or replace also refreshes the allocation it superseded,
                   // so up to two events are returned.
                   if (ELTAppMessage.isAllocationAck(m) && (allocTransType == ELT.ALLOCTRANSTYPE_CANCEL || allocTransType == ELT.ALLOCTRANSTYPE_REPLACE)) {
                	  // notify also cancelled or replaced allocation
                	  OMSAccountAllocation correctedAllocation = alloc.getCanceledOrReplacedAllocation();
                	  if (correctedAllocation != null) {
                         additionalEvent = new AccountAllocationSequenceChangedEvent(this, allocSequence, 
                         	correctedAllocation, (TradeEntity) null, (TradeEntity) null);
                         ((OMSTradeTree) allocSequence.getTree()).update(null, additionalEvent);
                	  }
                   }
               }
       }
       // Returns null when nothing was produced, otherwise one or two events.
       if (resultEvent == null) 
           return null;
       else if (additionalEvent == null)
    	   return new Event[] {resultEvent};
       else 
           return new Event[] {resultEvent, additionalEvent};  
    }


    /**
     * Get ELTAppMessage by id
     */
    public ELTAppMessage getAllocationMessage(final ELTAppMessage m) {
      // Returns the message the account allocation was created from, or null if none matches m's
      // id.
      OMSAccountAllocation alloc = (OMSAccountAllocation) allocations_.get(getAllocationId(m));
      if (alloc == null) 
         return null;
      else return alloc.allocation();   
    }
    
 
    /**
     * getPortfolioIdForAllocSequence
     * @param allocSequenceId allocSequenceId
     * @return int pf id
     */
    int getPortfolioIdForAllocSequence(final String allocSequenceId) { 
       // A null id and an unknown sequence both give -1, the unassigned value.
       if (allocSequenceId == null) 
           return -1;
       OMSAccountAllocationSequence allocSequence =
                (OMSAccountAllocationSequence) allocationSequences_.get(allocSequenceId);
       if (allocSequence != null) 
           return allocSequence.portfolioId();
       else return -1;  
    }

    /**
     * Follows allocation id to sequence id to portfolio. A missing step at any point gives -1.
     */
    int getPortfolioId(final ELTAppMessage m) {
        String allocId = getAllocationId(m);
        return getPortfolioIdForAllocation(allocId);        
     }

    int getPortfolioIdForAllocation(final String allocId) {
      String allocSequenceId = getAllocationSequenceIdForAllocation(allocId);  
      return getPortfolioIdForAllocSequence(allocSequenceId);
    }
  
   
    String getAllocationSequenceIdForAllocation(final String allocId) {
        return (String) allocIdToAllocSequenceId_.get(allocId);     
    }
    
    
    /**
     * Get OMSAccountAllocation by id
     */
    public OMSAccountAllocation getAllocation(final ELTAppMessage m) {
      String allocId = getAllocationId(m);
      return (OMSAccountAllocation) allocations_.get(allocId);
    }
    
    /**
     * Get OMSAccountAllocation by id
     */
    public OMSAccountAllocation getAllocation(final String allocId) {
      return (OMSAccountAllocation) allocations_.get(allocId);
    }

    /**
     * get allocation id of a message in the portfolio domain
     *
     * @param m message
     *
     * @return String
     */
    static String getAllocationId(final ELTAppMessage m) {
        // A calculated account allocation is keyed by the allocation it refers to (field 72), so
        // it lands on the account allocation made from the original. In FIX.4.0 and FIX.4.1, field
        // 72 is used only when it is non-empty and differs from field 70. Otherwise field 70 is
        // the id. The execution id suffix is appended in every case.
        String allocId;
        String msgType = ((ELTMessage) m).getFieldValue(35).stringValue();
        char allocTransType  = ((ELTMessage) m).getFieldValue(71).charValue();
        if (msgType.equals(ELT.msgAccountAllocation) && allocTransType == ELT.ALLOCTRANSTYPE_CALCULATED) {
          if (((ELTMessage) m).protocolVersion().equals("FIX.4.0") || 
        		  ((ELTMessage) m).protocolVersion().equals("FIX.4.1")) {
           allocId = ((ELTMessage) m).getFieldValue(70).stringValue();
           String refAllocId = ((ELTMessage) m).getFieldValue(72).stringValue();
           if (refAllocId.length() > 0 && !refAllocId.equals(allocId))
              allocId = refAllocId;
          } else 	
        	 allocId = ((ELTMessage) m).getFieldValue(72).stringValue();
        } else
          allocId = ((ELTMessage) m).getFieldValue(70).stringValue();
        return allocId + OMSystem.getExecutionIdSuffix(m);
    }
    
    /**
     * get original allocation id 
     *
     * @param m message
     *
     * @return String
     */
    static String getOriginalAllocationId(final ELTAppMessage m) {
        // Cancel and replace account allocations resolve to the referenced id in field 72, with
        // the same suffix rule as getAllocationId. Other messages fall back to getAllocationId.
        String allocRefId;
        String msgType = ((ELTMessage) m).getFieldValue(35).stringValue();
        char allocTransType  = ((ELTMessage) m).getFieldValue(71).charValue();
        if (msgType.equals(ELT.msgAccountAllocation) && 
        (allocTransType == ELT.ALLOCTRANSTYPE_CANCEL || allocTransType == ELT.ALLOCTRANSTYPE_REPLACE)) {
        	 allocRefId = ((ELTMessage) m).getFieldValue(72).stringValue();
        	 return allocRefId + OMSystem.getExecutionIdSuffix(m);
        } else 
        	 return OMSAccountAllocationBuilder.getAllocationId(m);
    }

    
    /**
     * Get OMSAccountAllocationSequence by message
     */
    public OMSAccountAllocationSequence getAllocationSequence(final ELTAppMessage m) {
      String allocSequenceId = getAllocationSequenceId(m);
      return (OMSAccountAllocationSequence) allocationSequences_.get(allocSequenceId);
    }
    
    /**
     * Get OMSAccountAllocationSequence by id
     */
    public OMSAccountAllocationSequence getAllocationSequence(final String allocSequenceId) {
      return (OMSAccountAllocationSequence) allocationSequences_.get(allocSequenceId);
    }
  
    /**
     * get account allocation sequence id
     *
     * @param m message
     *
     * @return String
     */
    String getAllocationSequenceId(final ELTAppMessage m) {
    	// A cancel or replace belongs to the sequence of the allocation it references, or null if
    	// that id was never registered. Any other message's sequence id is its own allocation id,
    	// so an original's sequence and allocation share one id.
    	String allocSequenceId;
    	
        String msgType = ((ELTMessage) m).getFieldValue(35).stringValue();
        char allocTransType  = ((ELTMessage) m).getFieldValue(71).charValue();
        if (msgType.equals(ELT.msgAccountAllocation) && 
            (allocTransType == ELT.ALLOCTRANSTYPE_CANCEL || allocTransType == ELT.ALLOCTRANSTYPE_REPLACE)) {
        	String allocId = getOriginalAllocationId(m);
         	allocSequenceId = getAllocationSequenceIdForAllocation(allocId);
        } else 
      	    allocSequenceId = getAllocationId(m);      	
        return allocSequenceId;
    }    


    /**
     * Get iterator over allocation sequences
     * @return iterator over allocation sequences
     */
    public Iterator allocSequences() {
    	return getTransactionNodes();
    }

    
    public Iterator getTransactionNodes() {
    	return allocationSequences_.values().iterator();
    }

      
    /**
     * Get map containing allocation sequences
     * @return map containing allocation sequences
     */
    public HashMap allocSequencesMap() {
       // This is the builder's own map, not a copy, so changes made by callers change the
       // builder's state.
       return allocationSequences_;
    }
    
    /**
     * Get map containing allocations
     * @return map containing allocations
     */
    public HashMap allocationsMap() {
       return allocations_;
    }
 
    /**
     * Get map containing allocation id to allocation sequence id mapping
     * @return map containing allocation id to allocation sequence id mapping
     */
    public HashMap allocIdToAllocSequenceIdMap() {
       return allocIdToAllocSequenceId_;
    }
    
    
    // ITransactionBuilder methods

    /**
     * Get number of allocation sequences of the builder
     * @return number of allocation sequences
     */
    public int size(){ 
      return allocationSequences_.size(); 
    }
    

    /**
     * Get transaction by id
     * @param transId allocation sequence id
     * @return OMSAccountAllocationSequence 
     * If there is no such transaction, returns null
     */
    public ITransactionNode getTransactionNode(final String transId) {
      return getAllocationSequence(transId);
   }

    
    public ITransactionNode getRelevantTransactionNode(final ITransactionNode trans) {
    	// Only type 9013 nodes are trades. Others get null. The first match is returned in HashMap
    	// iteration order, which is unspecified.
    	if (trans.getType() != 9013) return null;
    	OMSTrade trade = (OMSTrade) trans;
    	Iterator it = allocations_.values().iterator();
    	OMSAccountAllocation alloc;
    	while (it.hasNext()) {
    		alloc = (OMSAccountAllocation)it.next();
    		if (alloc.isRelevantForTrade(trade))
    			return alloc;
    	}
        return null;
    }
    
    /**
     * @see ITransactionBuilder#getRelevantTransactionNodes(ITransactionNode)
     */   
    public ITransactionNode[] getRelevantTransactionNodes(final ITransactionNode trans) {
        // Returns null for non-trade nodes, but an empty array when a trade matches nothing.
        if (trans.getType() != 9013) return null;
        OMSTrade trade = (OMSTrade) trans;
        ArrayList relevantTransactions = new ArrayList ();
        Iterator it = allocations_.values().iterator();
        while (it.hasNext()) {
            OMSAccountAllocation alloc = (OMSAccountAllocation) it.next();
            if (alloc.isRelevantForTrade(trade)) {
                relevantTransactions.add(alloc);
            }
        }
    return (ITransactionNode[])  relevantTransactions.toArray(new ITransactionNode[relevantTransactions.size()]);
}


    /**
     * Returns base transaction levels for this builder.
     * @return array of base transaction levels for this builder.
     */
    public int[] getTransactionLevelIds() {
       return  AllocationSequenceLevelIds_;
    }

    
    /**
     * Returns default transaction grouping clause for this builder.
     * @return the default transaction grouping clause
     */
    public OMSGroupingClause getTransactionGroupingClause() {
       // Built once and shared by all instances through the static field. Later changes to
       // AllocationSequenceLevelIds_ are not picked up.
       if (AllocationSequenceGroupingClause_ == null) {
            OMSGroupingElement[] groupingElements = new OMSGroupingElement[AllocationSequenceLevelIds_.length];
            for (int i  = 0; i < AllocationSequenceLevelIds_.length; i++)
                groupingElements [i] = new OMSGroupingElement(AllocationSequenceLevelIds_[i], false, true);
            AllocationSequenceGroupingClause_ = new OMSGroupingClause(groupingElements, null);
       }
       return AllocationSequenceGroupingClause_;
   }

    /**
     * Check if set of transactions is applicable for the tree. 
     * If it is, define baseTransactionLevelId; implementers should be aware that
     * it may be true only for copy torr or archiving,
     * and set it to -1 for non-copy torr
     * @return true is set of transactions is applicable, false otherwise
     */
    public boolean isBaseTransactionSet() {
       // Base transactions are not computed here -
       // they are set by message baseCriteria
       return true;
    }

    /**
     * Get base transaction level id
     * @return int base transaction level id
     */
    public int getBaseTransactionLevelId() {
      return baseTransactionLevelId_;
    }
    
    
    /** 
     * Set wrapper map associated with builder
     */
    public void setWrapperMap(HashMap wrapperMap) {
        wrapperMap_ = wrapperMap;
    }
    

   /** 
    * Return wrapper map associated with builder
    */
   public HashMap getWrapperMap() {
      if (wrapperMap_ == null) wrapperMap_ = new HashMap (17);
      return wrapperMap_;
   }
    
    /**Return wrapper associated with trans
     */
    public ITransactionNode getWrapper(ITransactionNode trans) {
        // The map must first be set by setWrapperMap or created by getWrapperMap; this method does
        // not create it.
        return (ITransactionNode) wrapperMap_.get(trans);
    }

    
    /**
     * Get predefined fields that must be present in all messages of a builder
     */
    public int[] getPredefinedFields() {
       return PredefinedFields_;
    }
    
    private static int[] PredefinedFields_ = {155};
    
    /**
     * Build an original account allocation message
     * @param alloc original allocation message
     * @param accountIndex index of the account group
     * @return ELTAppMessage
     */
    private ELTAppMessage buildOriginalAccountMessage(final ELTAppMessage alloc, int accountIndex) {
    	// Builds one per-account message. Set non-group fields are copied first, then header and
    	// trade fields are taken from the parent. Then the account's own group entry is added, and
    	// every order group (73) is added, so each account message carries all orders of the
    	// parent.
    	ELTFieldGroup allocGroup = ((ELTMessage) alloc).getFields();
    	ELTFieldGroup accountFields = new ELTFieldGroup();
    	Iterator fieldIt;
    	// Copy all non-group fields into accoutFields
    	fieldIt = allocGroup.getFields(false);
    	while (fieldIt.hasNext()) {
            Object o = fieldIt.next();
            if (o instanceof ELTField) {
              final ELTField field = (ELTField) o;
              if (field.isSet()) {
                   accountFields.setFieldValue(field.tag(), field.getValue());
              }
            }
        } 
    	
    	// accountIndex is zero-based and runs from 0 to the count in field 78 minus one.
    	ELTFieldGroup accountGroup =  ((ELTMessage) alloc).getFields().getFieldGroup(78, accountIndex);
    	String accountId = accountGroup.getFieldValue(79).stringValue();
    	// latsestMsgType(35), allocTranstype(71), AllocAcctId(79)
    	accountFields.setFieldValue(35, ELT.msgAccountAllocation);
    	accountFields.setFieldValue(71, ((ELTMessage) alloc).getFieldValue(71));
    	// make AllocID unique by adding account as a prefix
    	accountFields.setFieldValue(70, accountId + "_" +
    	((ELTMessage) alloc).getFieldValue(70).stringValue());
    	// The reference id gets the same account prefix as the AllocID, so a cancel or replace of
    	// "X5" for account "A1" points at "A1_X5", the id the earlier message for A1 received.
    	ELTValue allocRefIdVal = ((ELTMessage) alloc).getFieldValueIfPresent(72);
    	if (allocRefIdVal != null && !allocRefIdVal.isNull()) 
    	   accountFields.setFieldValue(72,
    		accountId + "_" + allocRefIdVal.stringValue());
    	// Symbol
    	accountFields.setFieldValue(55, ((ELTMessage) alloc).getFieldValue(55));
    	// Side
    	accountFields.setFieldValue(54, ((ELTMessage) alloc).getFieldValue(54));
    	// Shares
    	accountFields.setFieldValue(53, ((ELTMessage) alloc).getFieldValue(53));
    	// AvgPx
    	accountFields.setFieldValue(6, ((ELTMessage) alloc).getFieldValue(6));
    	// Currency
    	accountFields.setFieldValue(15, ((ELTMessage) alloc).getFieldValue(15));
    	// TradeDate
        accountFields.setFieldValue(75, ((ELTMessage) alloc).getFieldValue(75));
        accountFields.addFieldsFromGroup(accountGroup);
    	Iterator it = allocGroup.getFieldGroups(73);
    	while(it.hasNext()) {
    		ELTFieldGroup orderGroup = (ELTFieldGroup) it.next();
    		accountFields.addFieldGroup(orderGroup);
    	}
        // remove unnessary fields
        accountFields.removeField(16581);
        accountFields.removeField(16580);
        accountFields.removeField(34);
        // save original allocation sequence id
        OMSAllocationBuilder allocationBuilder = (OMSAllocationBuilder) OMSystem.md()
        .tCache().getTransactionBuilder(9016);
        String  origAllocSeqId = OMSAllocationBuilder.getAllocationId(alloc);
        // Field 8103 keeps the parent allocation's id as computed by OMSAllocationBuilder, not the
        // prefixed account id.
        accountFields.setFieldValue(8103, origAllocSeqId);
        // The parent's protocol version is kept, so the FIX.4.0 and FIX.4.1 check in
        // getAllocationId sees the same version for the account message.
        return (ELTAppMessage) ELTMessage.valueOf(accountFields, ((ELTMessage) alloc).protocolVersion());
    }
}
