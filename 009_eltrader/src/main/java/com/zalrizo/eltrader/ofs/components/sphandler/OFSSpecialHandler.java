package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTMessageTypeInfo;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.ofs.components.OFSMessageProcessor;
import com.zalrizo.eltrader.ofs.components.OFSSpecialReportProvider;
import com.zalrizo.eltrader.ofs.components.router.IClOrdIdGenerator;
import com.zalrizo.eltrader.ofs.components.router.OFSMessageRoutingResult;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSTradeReport;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionRemovedEvent;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.objectspace.jgl.BinaryFunction;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The <code>OFSSpecialHandler</code> class is used to manage the part 
 * of the order special handling, related to sending order chunks.
 * When the OFSSpecialHandler is informed (via update) that a special handling
 * message is received for one of the orders, it splits the original order
 * on chunks according to the special handling parameters of the order.
 * <code>OFSSpecialHandler</code> manages the process of sending chunks and
 * filling the orders. 
 * 
 */
public class OFSSpecialHandler extends OFSMessageProcessor implements Observer {
   /** 
    * Identifier of report for special orders.
    */
	public static final String SPECIAL_REPORT_ID = "SpecialOrdersReport";

  /** Ending of chunk cancel report cl ord id */
  public static final String SH_CANCEL_SUFFIX = ".C";
  	
	/**
	 * Default constructor
	 */
	public OFSSpecialHandler() {
		// A database failure here is only logged and the handler is still constructed. An existing
		// table is loaded into spOrdersSet_ so special orders survive a restart.
		try {
			orderTable_ = new OFSSHOrderTable(OMSystem.db().getDB());
			if(!OMSystem.db().getDB().tableExists(orderTable_.tableName())) {
				orderTable_.create();
				OMSystem.getLogFacility().debug().write("Created Special Order table.");
			} else {
				orderTable_.load(spOrdersSet_);
				OMSystem.getLogFacility().debug().write("Loaded Special Order table.");
			}
		} catch(SQLException ex) {
			OMSystem.getLogFacility().error().write("Cannot load Special Order table from database.");
			OMSystem.getLogFacility().error().write(ex);		
		}
		// Filled later by initializeSpecialEntityMap and by startSpecialHandling. It maps a
		// special entity id to its TradeEntity.
		specialEntityMap_ = new HashMap(1, 1);
		
		// -1 stays when there is no config section or no attribute. retrieveRoutingInfo copies
		// this value into every chunk's routing, and a negative portfolio means splitOrder does
		// not set field 5678.
		defaultChunkPortfolioId_ = -1;
		
		XMLData config = OMSystem.getConfigData().getDocumentPart(new XMLDataPathElement("SpecialHandler"));
		if(config != null) {
      if(config.isAttributeSet("defaultChunkPortfolioId")) {
        defaultChunkPortfolioId_ = config.getAttributeIntValue("defaultChunkPortfolioId");
      }
		} else {
      OMSystem.getLogFacility().error().write("Configuration fo Special Handler is not specified.");
      OMSystem.getLogFacility().error().write("Section: SpecialHandler in OMS config data.");
    }
    
    // Special entity id (field 26 of a chunk) to the set of chunk nodes of that special order.
    chunks_ = new HashMap();
    
    // Ids of special entities that already have at least one chunk sent. Filled by splitOrder and
    // rebuilt from existing chunk trades at startup.
    holdedEntities_ = new HashSet();

	}

       /**
        * Finish initialization of special handler.
        * <code>OFSSpecialHandler</code> needs initialization 
        * that can be done only when entire system is initialized. 
        * To finish it you have to call finishInitialization() method.
        */
       public void finishInitialization() {
	       // Without a report provider the entity map is not prefilled, and
	       // getSpecialEntity(OMSExecution) then returns the execution itself.
	       // initializeFromTrades runs in both cases.
	       OFSSpecialReportProvider reportProvider = OMSystem.getSpecialReportProvider();
	       if(reportProvider != null) {
		       specialOrdersReport_ = reportProvider.getSpecialReport(SPECIAL_REPORT_ID);
		       initializeSpecialEntityMap();
	       }
	       initializeFromTrades();
       }

	/**
	 * Initialize the <tt>specialEntityMap_</tt> with the special entities of the order.
     */
	protected void initializeSpecialEntityMap() {
		// Only entities whose level equals specialLevelId_ are collected, so setSpecialLevelId
		// must be called before this runs.
		Tree reportTree = specialOrdersReport_.tradeTree();
		reportTree.preorderTraversal(reportTree.root(), new BinaryFunction() {
			public Object execute(Object first, Object second) {
				if(first instanceof TradeEntity) {
					TradeEntity te = (TradeEntity)first;
					if(te.levelId() == specialLevelId_) {
						specialEntityMap_.put(te.entityId(), te);
					}
				}
				return first;
			}
		}, null);
	}	
	
  /**
   * Rebuilds chunks_ and holdedEntities_ from chunk trades that already exist, so chunks sent
   * before a restart are still tracked.
   */
  protected void initializeFromTrades() {
    Iterator it = OMSystem.messageDictionary().getTransactionNodes(9013);
    while(it.hasNext()) {
      OMSTrade trade = (OMSTrade) it.next();
      ELTAppMessage original = trade.getOriginalMessage();
      if(OMSUtilityFunctions.isSpecialOrderChunk(original)){
        // Read with the if-present form here, so a chunk with no field 26 is left out of
        // holdedEntities_. addChunk still reads field 26 directly.
        ELTValue value = ((ELTMessage)original).getFieldValueIfPresent(26);
        if(null != value && !value.isNull()){
          String specialEntityId = value.stringValue();
          holdedEntities_.add(specialEntityId);    
        }
        addChunk(trade);
      }
    }    
  }
	
	/**
	 * Receive notifications from OMSystem
	 */
	public void update(Observable source, Object e) {
        // A changed event with no changed node is ignored. Event types other than changed, added
        // and removed are ignored as well.
        if(e instanceof TransactionChangedEvent) {
			TransactionChangedEvent event = ((TransactionChangedEvent) e);
			if (((TransactionBuilderChangedEvent) event).getNodeChanged() != null) {
				onTransactionChanged(event);
			}
		} else if (e instanceof TransactionAddedEvent) {
			onTransactionAdded((TransactionAddedEvent) e);
		} else if (e instanceof TransactionRemovedEvent) {
			onTransactionRemoved((TransactionRemovedEvent) e);
		}
	}
	
	/**
	 * Receive notifications when OMSTree is updated
	 */
	public void onTransactionChanged(TransactionChangedEvent e) {
		// Every exception is caught and logged, so one bad message is not thrown back to the
		// observable that sent the notification.
		try {
	        ELTAppMessage m = ((ITransactionNode)((TransactionBuilderChangedEvent) e).getNodeChanged()).getLatestMessage();
	        // Hold notifications are tested first and stop processing here. Trade requests and
	        // allocation notifications are then dropped before any state or report handling.
	        if(OMSUtilityFunctions.isHoldNotification(m)) {
	                processHoldNotification((OMSExecution)((TransactionBuilderChangedEvent) e).getNodeChanged(), m);
	                return;
	        } else if (ELTAppMessage.isTradeRequest(m) || OMSUtilityFunctions.isAllocationNotification(m)) {
	                return;
	        }
				
	        OMSExecution exec = (OMSExecution)((TransactionBuilderChangedEvent) e).getNodeChanged();
	        if(OMSUtilityFunctions.isSuccessfulStateNotification(m)) {
			   // Look for the specialEntity. It could be OMSTrade or OMSExecution
			   TradeEntity te = getSpecialEntity(e);
			   // The first successful state notification of a special entity starts handling it.
			   // Later ones only act under policy 2 when they carry field 2, and each of those
			   // sends one more chunk.
			   if(isSpecialTradeEntity(te)){
				OFSSHOrderInfo spOrder = (OFSSHOrderInfo)(spOrdersSet_.get(te.entityId()));
				if(spOrder == null) {
					startSpecialHandling(te, m);
				} else if(((ELTMessage)m).isFieldPresent(2) 
						&& spOrder.getPolicy() == 2) {
						/*
						 * while policy is on demand, then in case of  need of add quantity 
						 * we should  split order in chunks; 
						 */	
						String chunkInfo = ((ELTMessage)m).getFieldValue(2).stringValue();
						// The chunk size parsed from field 2 replaces the default chunk size,
						// which getChunkSize returns for this and later splits.
						int chunkSize = OMSUtilityFunctions.extractChunkSize(chunkInfo);
						spOrder.setDefaultChunkSize(chunkSize);
						splitOrder(spOrder, m);
				}
			   }
			   // Successful state notifications always return here, so they never reach the
			   // execution report handling below.
			   return;
	        } else if(isSpecialExecutionReport(exec, m)) {
	        if(ELTAppMessage.isOrderFillReport(m)) {
					processFillReport(exec, m);
				} else if(ELTAppMessage.isOrderFillCorrection(m)){
					processFillCorrectionReport(exec, m);
				} else if(ELTAppMessage.isOrderCalculatedReport(m)){
					processOrderCalculatedReport(exec, m);
				} else if(ELTAppMessage.isOrderCancelReport(m)){
					processOrderCancelReport(exec, m);
				} else if(ELTAppMessage.isExecutionReportCancel(m)) {
					processExecutionReportCancel(exec, m);
				} else if(ELTAppMessage.isOrderRejectReport(m)){
					processOrderRejectReport(exec, m);
				}		
	        }
        } catch (Exception ex) {
            OMSystem.getLogFacility().error().write(ex);
            OMSystem.getLogFacility().error().write("OFSSpecialHandler: could not process special message");
        }
	}
	
    /**
     * Receive notifications when OMSTree is updated
     */
    public void onTransactionAdded(TransactionAddedEvent e) {
        ITransactionNode node = e.getTransactionNode();
        if(OMSUtilityFunctions.isSpecialOrderChunk(node.getOriginalMessage())){
            addChunk(node);
        }
    }
    
    /** 
     * Adds chunk to the collection of chunks of the special order the chunk
     * belongs to. 
     * @param node chunk node in the tree.
     */
    protected void addChunk(ITransactionNode node){
        ELTAppMessage order = node.getOriginalMessage();
        // Field 26 of a chunk holds the special entity id, as set by splitOrder. A set is used, so
        // adding the same node twice has no effect.
        String specialEntityId = ((ELTMessage)order).getFieldValue(26).stringValue();
        Set chunkSet = (Set)chunks_.get(specialEntityId);
        if(chunkSet == null){
            chunkSet = new HashSet();
            chunks_.put(specialEntityId, chunkSet);
        }
        chunkSet.add(node);
    }
    
    /**
     * Receive notifications when OMSTree is updated
     */
    public void onTransactionRemoved(TransactionRemovedEvent e){
        ITransactionNode node = ((TransactionBuilderChangedEvent) e).getTransactionNode();
        
        ELTAppMessage order = node.getOriginalMessage();
        if(OMSUtilityFunctions.isSpecialOrderChunk(order)){
            String specialEntityId = ((ELTMessage)order).getFieldValue(26).stringValue();
            Set chunkSet = (Set)chunks_.get(specialEntityId);
            if(chunkSet != null){
                // The set is kept in chunks_ even when it becomes empty. getChunks reports that
                // case as null.
                chunkSet.remove(node);
            }
        }
    }
    
    /**
     * Gets special chunks that have been already created
     * @param specialEntityId unique Id of the special order entity for which 
     *                        chunks should be retrieved.
     * @return array of chunks, or null if there are no chunks
     */
    public ITransactionNode[] getChunks(String specialEntityId){
        ITransactionNode[] result = null;
        Set chunkSet = (Set)chunks_.get(specialEntityId);
        // Both a missing set and an empty set give null, never an empty array.
        if(chunkSet != null && chunkSet.size() > 0){
            result = new ITransactionNode[chunkSet.size()];
            chunkSet.toArray(result);            
        }
            
        return result;
    }

    /**
     * Method cancels chunk. 
     * @param chunk The chunk that should be canceled. 
     */
    public void cancelChunk(ELTAppMessage chunk){
        // Default cancel ClOrdId: a chunk "402-3" is cancelled as "C.402-3".
        cancelChunk(chunk, "C." + chunk.clOrdID());
    }
    
    /**
     * @param chunk The chunk that should be canceled. 
     * @param cancelClOrdId ClOrdId to use for the cancel request.
     */
    public void cancelChunk(ELTAppMessage chunk, String cancelClOrdId){
        String spOrderId = ((ELTMessage)chunk).getFieldValue(26).stringValue();
        OFSSHOrderInfo spOrder = (OFSSHOrderInfo)(spOrdersSet_.get(spOrderId));
        TradeEntity te = (TradeEntity)specialEntityMap_.get(spOrderId);
        
        // The portfolio of the cancel request is copied from the chunk, and the request goes out
        // on the connection named in the chunk's field 16576.
        ELTFieldGroup cancelFields = OMSUtilityFunctions.createOrderCancelRequest(chunk, cancelClOrdId);
        cancelFields.setFieldValue(5678, chunk.portfolioId());

        // notify the listener
        if(creationListener_ != null) {
          creationListener_.beforePosted(te, cancelFields, spOrder.getRoutingInfo(), chunk);
        }
        
        // Set after the listener runs, so any value the listener puts in field 199 is overwritten.
        cancelFields.setFieldValue(199, 5);

        // A send failure is only logged and nothing is retried.
        try {
            String connName = ((ELTMessage)chunk).getFieldValue(16576).stringValue();
            OMSystem.getMessageRouter().sendMessage(connName, cancelFields);
        }catch (Exception ex) {
            OMSystem.getLogFacility().error().write(new StringBuffer()
                    .append("Error while sending Cancek Request: ")
                    .append(cancelFields).toString());
            OMSystem.getLogFacility().error().write(ex);
        }
        
        
    }
    
    /** 
     * Adds the given quantity to the unreleased quantity of the special order,
     * stores it and notifies about the change of the special trade entity.
     * @param spOrderId id of the special order
     * @param qty quantity to add to the unreleased quantity
     */
    private void changeUnreleasedQty(String spOrderId, int qty) {
      // qty may be negative. The new value is written to the table before listeners are notified
      // of the entity change.
      OFSSHOrderInfo spOrder = (OFSSHOrderInfo) (spOrdersSet_.get(spOrderId));
      spOrder.setUnreleasedQty(spOrder.getUnreleasedQty() + qty);
      orderTable_.updateUnreleasedQty(spOrder);
      
      // find corresponding trade entity
      TradeEntity te = getSpecialEntity(spOrderId);
      createTradeEntityNotification(te);
    }

    /**
     * Checks if the execution is a special request: its field 123 (OMS state)
     * is present, not null and equal to 8.
     * @param e OMSExecution to check. 
     * @return boolean true if special request, false otherwise.
     */
    public boolean isSpecialRequest(OMSExecution e){
        // Absent, null and any state other than 8 all count as not special.
        ELTValue stateValue = e.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);         
        if(stateValue != null && !stateValue.isNull() && 
                (stateValue.integerValue() == OMS.ORDER_STATE_UNDER_SPECIAL_HANDLING)) return true;
        else return false;
    }
    
    /**
     * Checks the TransactionChangedEvent if it is related to special order.
     * Looks at the origin node of the changes and checks if this node
     * is a request for special handling.
     */
    public boolean isSpecialRequest(TransactionChangedEvent e) {
    	OMSExecution ex = (OMSExecution)((TransactionBuilderChangedEvent) e).getNodeChanged();
   		if(ex != null) 
   			return isSpecialRequest(ex);
   		else
   			return false;
    }
    
    /**
     * Looks at the TradeEntity that is origin of the event and retrieves
     * entity that is special order.
     * @param e TransactionChangedEvent
     * @return TradeEntity
     */
    protected TradeEntity getSpecialEntity(TransactionChangedEvent e) {
    	OMSExecution ex = (OMSExecution)((TransactionBuilderChangedEvent) e).getNodeChanged();
    	return getSpecialEntity(ex);
    }
    
    /**
     * Looks for trade entity identified by entity id in the list of special entities
     * @param specialEntityId String
     * @return TradeEntity
     */
    public TradeEntity getSpecialEntity(String specialEntityId){
        return (TradeEntity)specialEntityMap_.get(specialEntityId);
    }
    
    /**
     * Looks at the OMSExecution and retrieves the TE of the special level
     * associated with this exec in the special orders report.
     * @param ex OMSExecution
     * @return TradeEntity
     */
    public TradeEntity getSpecialEntity(OMSExecution ex) {
            // When there is no report, or ex is null, ex itself is returned. Otherwise the result
            // is the parent of the execution's trade if that parent is at the special level, or
            // else the parent's ancestor at that level.
            TradeEntity result = ex;
        // find the tradeEntity at the tree
        if(specialOrdersReport_ != null && ex != null){
            Node parent = specialOrdersReport_.tradeTree().getParentForTree(ex.getTrade());
            if(parent.levelId() == specialLevelId_) {
                result = (TradeEntity)parent;
            } else {
                result = (TradeEntity)parent.getAncestorOfLevelId(specialLevelId_);
            }   
        }
        return result;
    }
    
    /**
     * Gets OFSSHOrderInfo for the given id.
     * This id is the special entity id of a special order. 
     * @param id - id of the OFSSHOrderInfo to retrieve.
     * @return OFSSHOrderInfo object for the given id, or null if the
     *  OFSSHOrderInfo with this id does not exist.
     */
    public OFSSHOrderInfo getSHOrderInfo(String id){
        return (OFSSHOrderInfo)spOrdersSet_.get(id);
    }

    /**
     * Checks the TradeEntity for the flag that is available only for special orders
     */
    public boolean isSpecialTradeEntity(TradeEntity te) {
	    // Executions are checked through isSpecialRequest. Other entities use the same rule: field
	    // 123 is present, not null and equal to 8.
	    boolean isSpecial = false;
	
	    if(te != null) {
		     if(te instanceof OMSExecution) {
			             isSpecial = isSpecialRequest((OMSExecution)te);
		     } else {
			             ELTValue stateValue = te.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
			             if(stateValue != null && !stateValue.isNull() && 
		                (stateValue.integerValue() == OMS.ORDER_STATE_UNDER_SPECIAL_HANDLING)) {
			                             isSpecial = true;
			             }
		     }
	    }		
	    return isSpecial;
    }
    
	protected OFSSHOrderInfo startSpecialHandling(TradeEntity te, ELTAppMessage m){
        ELTAppMessage specialInfoSource = m;

        ELTValue specialInfo = ((ELTMessage)specialInfoSource).getFieldValueIfPresent(2);
        int specialType = 2;
        int defaultChunkSize = DFLT_CHUNK_SIZE;
        int policy = 2;
        int chunkInterval = 1000;

        // A value whose string form is "null" counts as absent. The defaults are then type 2,
        // chunk size DFLT_CHUNK_SIZE (10), policy 2 and interval 1000.
        if(null != specialInfo && !specialInfo.stringValue().equals("null")) {
            String info = specialInfo.stringValue();
            specialType = OMSUtilityFunctions.extractSpecialType(info);
            defaultChunkSize = OMSUtilityFunctions.extractChunkSize(info);
            policy = OMSUtilityFunctions.extractPolicy(info);
            chunkInterval = OMSUtilityFunctions.extractChunkInterval(info);
        }
    
		ELTValue orderQtyValue = te.getValueIfPresent(orderQtyTag_);
		ELTValue fillQtyValue = te.getValueIfPresent(fillQtyTag_);
		// If either quantity is missing nothing is stored and null is returned. No OFSSHOrderInfo
		// exists afterwards, so the next successful state notification tries again.
		if(fillQtyValue == null || fillQtyValue.isNull()) {
			OMSystem.getLogFacility().error().write(new StringBuffer()
			        .append("Could not initiate special handling of the order ")
			        .append(te.name()).append(" on level ")
			        .append(te.levelName()).append(" --- fill qty field is not present")
			        .toString());
			return null;
		}
		if(orderQtyValue == null || orderQtyValue.isNull()) {
			OMSystem.getLogFacility().error().write(new StringBuffer()
			        .append("Could not initiate special handling of the order ")
			        .append(te.name()).append(" on level ")
			        .append(te.levelName()).append(" --- order qty field is not present")
			        .toString());
	        
			return null;
		}
		// Only the unfilled part is split: order qty 1000 with 250 filled gives 750 unreleased.
		int unreleasedQty = orderQtyValue.intValue() - fillQtyValue.intValue();
		// New handling starts with no leaves, chunk number 0 and no routing info or ClOrdId
		// prefix. Those are worked out on the first split.
		return startSpecialHandling(te, unreleasedQty, 0, 0, null, 0, null, null, specialType, defaultChunkSize, policy, chunkInterval, true, m);
	}
    
    /**
     * Starts special handling of the trade entity with the given state,
     * without a notification message.
     * @param te special trade entity.
     * @param qty unreleased quantity of the special order.
     * @param orderLeaves leaves quantity of the last chunk.
     * @param lastChunkQty size of the last chunk.
     * @param lastChunkAckId execution id of the last chunk.
     * @param nextChunkNum next chunk number for the order.
     * @param routingInfo routing information for the chunks of the order.
     * @param clOrdIdPrefix prefix that is used to construct the id of chunks 
     * @param splitImmediately flag that shows if split should be performed at that moment.
     */
    protected OFSSHOrderInfo startSpecialHandling(TradeEntity te, int qty, 
            int orderLeaves, int lastChunkQty, String lastChunkAckId,
            int nextChunkNum, OFSMessageRoutingResult routingInfo,
            String clOrdIdPrefix, int specialType, int defaultChunkSize, int policy, int chunkInterval, boolean splitImmediately) {
    	// Same as the full overload, with no notification message.
    	return startSpecialHandling(te, qty, orderLeaves, lastChunkQty, lastChunkAckId,
    			nextChunkNum, routingInfo, clOrdIdPrefix, specialType, defaultChunkSize, policy, 
    			chunkInterval, splitImmediately, null);
    }
	/**
	 * Creates and stores the OFSSHOrderInfo of the special trade entity and,
	 * for policies 0 and 2, splits the order if requested.
	 * @param te special trade entity
	 * @param m notification message, may be null
	 * @return OFSSHOrderInfo
	 */
    protected OFSSHOrderInfo startSpecialHandling(TradeEntity te, int qty, 
            int orderLeaves, int lastChunkQty, String lastChunkAckId,
            int nextChunkNum, OFSMessageRoutingResult routingInfo,
            String clOrdIdPrefix, int specialType, int defaultChunkSize, int policy, int chunkInterval, boolean splitImmediately, ELTAppMessage m){
                
        String specialEntityId = te.entityId();
        OFSSHOrderInfo specialInfo = new OFSSHOrderInfo(specialEntityId, policy, qty, specialEntityId, specialType, defaultChunkSize, chunkInterval);
        specialInfo.setLastChunkLeaves(orderLeaves);
        specialInfo.setNextChunkNumber(nextChunkNum);
        specialInfo.setLastChunkSize(lastChunkQty);
        specialInfo.setLastChunkExecutionId(lastChunkAckId);
        specialInfo.setRoutingInfo(routingInfo);
        specialInfo.setClOrderId(clOrdIdPrefix);
        // The entity, the info and the table row are all stored before any split, because
        // splitOrder reads specialEntityMap_ and updates this row.
        specialEntityMap_.put(specialEntityId, te);
        spOrdersSet_.addElement(specialInfo);       
        orderTable_.insertOrder(specialInfo);
        // Only policies 0 and 2 can send a chunk right away. Any other policy stores the order
        // without sending a chunk.
        switch(policy) {
            case 0:
                if(splitImmediately){
                    splitOrder(specialInfo, m);
                }
                break;
            case 2: {
                if(splitImmediately){
                    splitOrder(specialInfo, m);
                }
            } break;
            default: break;
        }
            
        return specialInfo;
    }
    
    protected ELTFieldGroup createChunk(TradeEntity specialEntity, ELTAppMessage notification){
        ELTFieldGroup fields = null;
        
        // Without a chunk creator, the chunk copies fields 21, 55, 54 and 40 from the original
        // order of the first trade found by following first children below the special entity.
        // This expects a trade to exist below the entity.
        if(chunkCreator_ == null) {
            fields = new ELTFieldGroup();
            ELTAppMessage order = null;
            // descend to the first trade below the special entity
            Node n = specialEntity;
            while(!(n instanceof OMSTrade)) {
                n = n.firstChild();
            }
            order = ((OMSTrade)n).originalExecution().order();
            fields.setFieldValue(21, ((ELTMessage)order).getFieldValue(21));
            fields.setFieldValue(55, ((ELTMessage)order).getFieldValue(55));
            fields.setFieldValue(54, ((ELTMessage)order).getFieldValue(54));
            fields.setFieldValue(40, ((ELTMessage)order).getFieldValue(40));
            
            return fields;
        } else {
            fields = chunkCreator_.createChunk(specialEntity, notification);
            return fields;
        }
        
    }
    
    /**
     * Splits special handling order on chunks that are sent by <tt>sendChunk()</tt>.
     * 
     * @param spInfo OFSSHOrderInfo for the chunks are sent.
     */
    protected synchronized void splitOrder(OFSSHOrderInfo spInfo) {
    	splitOrder(spInfo, null);
    }
    /**
     * Splits special handling order on chunks that are sent by <tt>sendChunk()</tt>.
     * 
     * @param spInfo OFSSHOrderInfo for the chunks are sent.
     * @param notification ELTAppMessage notification message
     */
    protected synchronized void splitOrder(OFSSHOrderInfo spInfo, ELTAppMessage notification) {
        
        // Only the part that is not held can be released. With unreleased 800, held 300 and chunk
        // size 100, canBeReleased is 500 and one chunk of 100 is sent. A chunk size above
        // canBeReleased sends nothing and only logs, unless nothing is held and some quantity
        // remains, which is then released whole.
        String specialEntityId = spInfo.getExecutionID();
        int newChunkSize = getChunkSize(spInfo);
        int unreleasedQty = spInfo.getUnreleasedQty();
        int holdQty = getHoldingQty(specialEntityId);
        int canBeReleased = unreleasedQty - holdQty;

        if(newChunkSize <= canBeReleased || (holdQty <= 0 && canBeReleased > 0)){
            // update holdedEntities_ at first - to prevent recursion
            holdedEntities_.add(specialEntityId);
            
            // get the trade entity from assigned map
            TradeEntity te = (TradeEntity)specialEntityMap_.get(specialEntityId);
            
            ELTFieldGroup fields = createChunk(te, notification);

            // Fields copied from the parent order are overridden for the chunk, and field 41 is
            // dropped.
            fields.setFieldValue(2, "SPHNDL");
            fields.setFieldValue(199, 3);
            fields.removeField(41);
            
            ELTMessageTypeInfo msgTypeInfo = new ELTMessageTypeInfo();
            msgTypeInfo.msgType = ELT.MSGTYPE_ORDER_SINGLE;
            msgTypeInfo.protocolVersion = fields.getProtocolVersion();
            ELTAppMessage m = (ELTAppMessage) ELTMessageFactory.createMessage(msgTypeInfo.msgType, msgTypeInfo.protocolVersion);
            ((ELTMessage)m).giveFields(fields);
            
            // The chunk number is incremented and stored before the ClOrdId is built. The default
            // generator therefore uses the number minus one.
            spInfo.setNextChunkNumber(spInfo.getNextChunkNumber() + 1);
            orderTable_.updateNextChunkNumber(spInfo);
            spInfo.setLastChunkSize(newChunkSize);
            orderTable_.updateLastChunkSize(spInfo);
            
            // A full chunk is released when enough quantity remains, otherwise the rest is
            // released. Unreleased 250 with chunk 100 gives a chunk of 100 and leaves 150. Each
            // in-memory change is written to the table right after it is made.
            if(spInfo.getUnreleasedQty() >= spInfo.getLastChunkSize()){
                fields.setFieldValue(151, spInfo.getLastChunkSize());
                fields.setFieldValue(38, spInfo.getLastChunkSize());
                spInfo.setLastChunkLeaves(spInfo.getLastChunkSize());
                orderTable_.updateLastChunkLeaves(spInfo);
                spInfo.setUnreleasedQty(spInfo.getUnreleasedQty() - spInfo.getLastChunkSize());
                orderTable_.updateUnreleasedQty(spInfo);
            } else {
                fields.setFieldValue(151, spInfo.getUnreleasedQty());
                fields.setFieldValue(38, spInfo.getUnreleasedQty());
                spInfo.setLastChunkSize(spInfo.getUnreleasedQty());
                orderTable_.updateLastChunkSize(spInfo);
                spInfo.setLastChunkLeaves(spInfo.getUnreleasedQty());
                orderTable_.updateLastChunkLeaves(spInfo);
                spInfo.setUnreleasedQty(0);
                orderTable_.updateUnreleasedQty(spInfo);
            }
            OFSMessageRoutingResult routingInfo = spInfo.getRoutingInfo();

			// Routing is worked out on the first split only and then reused from spInfo for later
			// chunks.
			if(null == routingInfo) {
				routingInfo = retrieveRoutingInfo(fields, te);
				
				spInfo.setRoutingInfo(routingInfo);
                // Prefix rule: a stored prefix wins, then the routing's ClOrdId, then the entity
                // id. The chosen prefix is stored so later chunks and restarts reuse it.
                if(spInfo.getClOrderId() == null) {
    				if(routingInfo.getClOrderId() == null){
                        routingInfo.setClOrderId(te.entityId());
                    }
                    spInfo.setClOrderId(routingInfo.getClOrderId());
                    orderTable_.updateClOrdID(spInfo);
                } else {
                    routingInfo.setClOrderId(spInfo.getClOrderId());
                }           

            }
            
            String newClOrdId = generateChunkClOrdId(spInfo, te, ((ELTMessage)m).getFields(),routingInfo, notification);
            // From here the cached routing carries the ClOrdId of this chunk. The prefix is kept
            // only in spInfo, and sendChunk puts this id in field 11.
            routingInfo.setClOrderId(newClOrdId);
            String transactionDestination = getTransactionDestination(routingInfo, notification);
            // The execution id depends on both the chunk ClOrdId and the destination, and
            // getTransactionDestination lets field 128 of the notification override the routing
            // destination. sendChunk uses the same rule, so both must stay in step.
            String lastChunkExecutionID = OMSystem.makeExecutionId(newClOrdId, transactionDestination);
            spInfo.setLastChunkExecutionId(lastChunkExecutionID);
            orderTable_.updateLastChunkExecutionID(spInfo);
            
            // set required by OFS fields
            int portfolioId = routingInfo.getPortfolioId();
            // A negative portfolio, such as the default -1, leaves field 5678 unset.
            if(portfolioId >= 0) {
                ((ELTMessage)m).setFieldValue(5678, portfolioId);
            }
            ((ELTMessage) m).setFieldValue(26, specialEntityId);
            
            // notify the listener
            if(creationListener_ != null) {
                // The listener runs before sendChunk sets fields 11 and 199, so any values it puts
                // in those fields are replaced.
                creationListener_.beforePosted(te, ((ELTMessage)m).getFields(), routingInfo, notification);
            }
            
            // do sending
            sendChunk(m, te, routingInfo, notification);
        } else {
            // Nothing is changed in this case: no quantity, counter or holdedEntities_ update.
            OMSystem.getLogFacility().error().write(new StringBuffer()
                	.append("Can not split order. Chunk size is greater than quantity which can be released. ")
                	.append("special entity id: ")
                	.append(specialEntityId)
                	.append(", ")
                	.append("chunk size: ")
                	.append(newChunkSize)
                	.append(", ")
                	.append("unreleased quantity: ")
                	.append(unreleasedQty)
                	.append(", ")
                	.append("holding quantity: ")
                	.append(holdQty)
                	.append(", ")
                	.append("can be released: ").append(canBeReleased)
                	.toString());
        }
    }

    /**
     * This method gets the chunk size. 
     * Now chunk size returned is equal to default chunk size. But custom policy
     * may extend this method and return specific chunk size.
     * @param spInfo
     * @return chunk size.
     */
    protected int getChunkSize(OFSSHOrderInfo spInfo){
        // Override point for policies that size chunks differently. The default may be replaced by
        // field 2 of a later notification.
        return spInfo.getDefaultChunkSize();
    }

    /**
     * This method generates next newClOrd id for Split order.<br>
     * If a chunk ClOrdId generator is set, it is used. Otherwise the ClOrd ID is
     * the ClOrdId of the special order with "-NUM" suffix.
     *
     * @param spInfo OFSSHOrderInfo for whose pending sends NewClOrdId.
     * @param chunk fields of the chunk to send
     * @param routingInfo routing info (account, connection)
     * @param notification underlying notification that causes TE changes
     * @return String newClOrdId
     */
    protected String generateChunkClOrdId(OFSSHOrderInfo spInfo, TradeEntity te,
            ELTFieldGroup chunk, OFSMessageRoutingResult routingInfo, ELTAppMessage notification){
        String result = null;
        
        // ClOrdID = SpecialOrderId + "-" + order number.
        // e.m. "402-1", "402-2", etc.
        
        if(chunkClOrdIdGenerator_ != null) {
			// A configured generator replaces the default scheme entirely.
			result = chunkClOrdIdGenerator_.createClOrdId(te, chunk, routingInfo, notification);
		} else {
             // Example: prefix "402" and a next chunk number of 4 after the increment give
             // "402-3".
             result = new StringBuffer().append(
                    spInfo.getClOrderId()).append(
                    "-").append(spInfo.getNextChunkNumber() - 1).toString();
        }

        return result;
    }
    
    /**
     * Gets the routing info for the chunk to send. The transaction destination
     * is taken from the chunk fields (or "DefaultRoutingTarget" if absent),
     * the portfolio is the configured default chunk portfolio.
     * @param f chunk fields
     * @param specialEntity TradeEntity which has been splitted into chunks
     * @return OFSMessageRoutingResult
     */
    public OFSMessageRoutingResult retrieveRoutingInfo(ELTFieldGroup f, TradeEntity specialEntity) {
        int portfolioId = -1;
        
        String transDest;
 
        ELTValue value = f.getFieldValueIfPresent(128);

        if(null != value && !value.isNull()) {
            transDest = value.stringValue();
        } else {
            // Used when the chunk fields have no field 128.
            transDest = "DefaultRoutingTarget";
        }

        // build approximate clOrdID that will be used in case of 
        // clOrdIdGenerator is not specified. 
        String clOrderId = null;
        if(defaultClOrdIdGenerator_ == null) {
            // clord id will be equal to the entity id
            clOrderId = specialEntity.entityId();
        } else {
            // call generate to get correct cl ord ID
            clOrderId = defaultClOrdIdGenerator_.generateClOrdId(f);
        }
        // The destination is stored under the field name of tag 5601. The portfolio comes from
        // configuration and never from the chunk.
        HashMap returnValues = new HashMap(1, 1);
        returnValues.put(ELTSystem.protocol().getFieldsMetaData()
                .getFieldName(5601), transDest);
        
        OFSMessageRoutingResult result = new OFSMessageRoutingResult(defaultChunkPortfolioId_, 0, returnValues);
        result.setClOrderId(clOrderId);
        return result;
    }
    
    /**
     * Actual chunks sending activity.
     * @param chunk The chunk is newly created and properly filled with values. 
     * @param specialEntity trade entity that is splitted on chunks.
     * @param routingInfo routing information of the chunk. 
     */
    public void sendChunk(ELTAppMessage chunk, TradeEntity specialEntity, OFSMessageRoutingResult routingInfo) {
        sendChunk(chunk, specialEntity, routingInfo, null);
    }
    
    private String getTransactionDestination(OFSMessageRoutingResult routingInfo, ELTAppMessage notification) {
    	String transactionDestination = routingInfo.getTransactionDestination();
    	// A non-null field 128 in the notification overrides the routing destination.
    	if(notification != null) {
    		ELTValue destinationVal = ((ELTMessage)notification).getFieldValueIfPresent(128);
    		if(destinationVal != null && !destinationVal.isNull()){
    			transactionDestination = destinationVal.stringValue();
    		}
    	}
    	return transactionDestination;
    }
    
    public void sendChunk(ELTAppMessage chunk, TradeEntity specialEntity, OFSMessageRoutingResult routingInfo, ELTAppMessage notification) {
        // set required by OFS fields
        ((ELTMessage)chunk).setFieldValue(11, routingInfo.getClOrderId());
        ((ELTMessage)chunk).setFieldValue(199, 5);
        
        String transactionDestination = getTransactionDestination(routingInfo, notification);
        // A send failure is only logged. The quantity and counters that splitOrder already stored
        // are not rolled back.
        try {
            OMSystem.getMessageRouter().sendMessage(transactionDestination, 
                    chunk);
        }catch (Exception ex) {
            OMSystem.getLogFacility().error().write(new StringBuffer()
                    .append("Error while sending  chunk: ")
                    .append(chunk).toString());
            OMSystem.getLogFacility().error().write(ex);
        }
    }

     /**
     * Sets default IClOrdIdGenerator.
     * Needed in case when chunkClOrdIdGenerator_ is not needed/specified
     * @param clOrdIdGenerator IClOrdIdGenerator to set.
     */
     public void setDefaultClOrdIdGenerator(IClOrdIdGenerator clOrdIdGenerator) {
         defaultClOrdIdGenerator_ = clOrdIdGenerator;
     }

    private void correctChunkCounterExecutionId(ELTAppMessage m, String executionIDCorrect) {
        // set correct executionId
        ((ELTMessage)m).setFieldValue(26, executionIDCorrect);
        try {
            OMSystem.getMessageRouter().persistInternalExecutionId(m, executionIDCorrect);
        } catch (SQLException ex) {
            OMSystem.getLogFacility().error().write("Spec. Handler: DB error saving internal execution id");
            OMSystem.getLogFacility().error().write(2, ex);
        }
    }

    protected void processOrderCalculatedReport(OMSExecution chunkExec, ELTAppMessage m) {
        if(reportProcessor_ != null){
            reportProcessor_.processOrderCalculatedReport(chunkExec, m);
        }
    }

    protected void processOrderCancelReport(OMSExecution chunkExec, ELTAppMessage m) {
        OMSExecution original = chunkExec.getTrade().originalExecution();
        ELTAppMessage chunk = original.getOriginalMessage();
        String spOrderId = ((ELTMessage)chunk).getFieldValue(26).stringValue();
        double fillQty = original.fillQuantity();
        // The cancelled part goes back to the unreleased quantity, with a negative fill counted as
        // 0. Order qty 100 with a fill of 30.5 gives 69.5, which the int cast makes 69.
        double delta = chunk.orderQty() - (fillQty <= 0 ? 0 : fillQty);
        changeUnreleasedQty(spOrderId, (int) delta);
        
        if(reportProcessor_ != null){
            reportProcessor_.processOrderCancelReport(chunkExec, m);
        } 
    }

    protected void processExecutionReportCancel(OMSExecution chunkExec, ELTAppMessage m) {
        // Unlike fill reports, ignored cancels are not passed to either processor.
        if(!OMSystem.messageDictionary().isIgnoredMessage(m.messageId())) {
          if(fillProcessor_ != null){
            ELTAppMessage chunk = chunkExec.order();
            String specialEntityId = ((ELTMessage)chunk).getFieldValue(26).stringValue();
            TradeEntity specialEntity = (TradeEntity)specialEntityMap_.get(specialEntityId);
            
            fillProcessor_.processExecutionReportCancel(chunkExec, specialEntity, m);
          }
          if(reportProcessor_ != null){
              reportProcessor_.processExecutionReportCancel(chunkExec, m);
          }
        }
    }

    protected void processOrderRejectReport(OMSExecution chunkExec, ELTAppMessage m) {
        OMSExecution original = chunkExec.getTrade().originalExecution();
        ELTAppMessage chunk = original.getOriginalMessage();
        String spOrderId = ((ELTMessage)chunk).getFieldValue(26).stringValue();
        double fillQty = original.fillQuantity();
        // Same rule as a cancel: the unfilled part of the rejected chunk is returned to the
        // unreleased quantity.
        double delta = chunk.orderQty() - (fillQty <= 0 ? 0 : fillQty);
        changeUnreleasedQty(spOrderId, (int) delta);
        
        if(reportProcessor_ != null){
            reportProcessor_.processOrderRejectReport(chunkExec, m);
        }
    }

    protected void processFillReport(OMSExecution chunkExec, ELTAppMessage m) {
        // ignored messages are passed to the report processor as rejected
        if(!OMSystem.messageDictionary().isIgnoredMessage(m.messageId())) {
            boolean reject = false;
            if(reportProcessor_ != null){
                // A fill can be rejected only when a report processor is set. Without one, every
                // fill that is not ignored goes to the fill processor.
                reject = reportProcessor_.shouldRejectFillReport(chunkExec, m);
            }
            if(reject) {
              reportProcessor_.processRejectedFillReport(chunkExec, m);
            } else {
              if(fillProcessor_ != null){
                ELTAppMessage chunk = chunkExec.order();
                String specialEntityId = ((ELTMessage)chunk).getFieldValue(26).stringValue();
                TradeEntity specialEntity = (TradeEntity)specialEntityMap_.get(specialEntityId);
                
                fillProcessor_.processFillReport(chunkExec, specialEntity, m);
              }
            }
        } else if(reportProcessor_ != null){
            reportProcessor_.processRejectedFillReport(chunkExec, m);
        }
    }
    
    protected void processFillCorrectionReport(OMSExecution chunkExec, ELTAppMessage m) {
        // ignored messages are passed to the report processor as rejected
        if(!OMSystem.messageDictionary().isIgnoredMessage(m.messageId())) {
            boolean reject = false;
            if(reportProcessor_ != null){
                reject = reportProcessor_.shouldRejectFillCorrectionReport(chunkExec, m);
            }
            if(reject) {
              reportProcessor_.processRejectedFillCorrectionReport(chunkExec, m);
            } else {
              if(fillProcessor_ != null){
                ELTAppMessage chunk = chunkExec.order();
                String specialEntityId = ((ELTMessage)chunk).getFieldValue(26).stringValue();
                TradeEntity specialEntity = (TradeEntity)specialEntityMap_.get(specialEntityId);
                
                fillProcessor_.processFillCorrectionReport(chunkExec, specialEntity, m);
              }
            }
        } else if(reportProcessor_ != null){
            reportProcessor_.processRejectedFillCorrectionReport(chunkExec, m);
        }
    }
    
    protected void processHoldNotification(OMSExecution exec, ELTAppMessage notification) {
        // A positive field 8104 holds that quantity. Zero or a negative value unholds its absolute
        // value, so -50 unholds 50.
        int holdingQty = ((ELTMessage)notification).getFieldValue(8104).intValue();
        
        boolean result;
        if(holdingQty > 0) result = hold(exec, holdingQty);
        else result = unhold(exec, -holdingQty);
         
        // Only a successful hold or unhold marks field 8105 on the stored message, saves it and
        // records it as the latest hold notification.
        if(result) {
            int messageId = notification.messageId();
            ELTAppMessage message = OMSystem.messageDictionary().message(messageId);
            ((ELTMessage)message).setFieldValue(8105, 1);
            OMSystem.db().messageTable().replaceMessage(messageId);
            exec.setLatestHoldNotification(notification);
        }       
    }
    
    protected boolean hold(OMSExecution exec, int holdingQty) {
        boolean result = false;

        String id = exec.getId();
        // An execution can be held only once until it is unheld.
        if(isHolding(id)) {
            OMSystem.getLogFacility().error()
                 .write(new StringBuffer()
                 .append("Can not hold quantity that was already holded. ")
                 .append(" Order: ").append(exec.name())
                 .append(", holding quantity: ").append(holdingQty)
                 .toString());
        } else{
            TradeEntity specialEntity = getSpecialEntity(exec);
            String key = specialEntity.entityId();
            // The quantity limit applies only to entities that have already released chunks. Other
            // entities are held without a check.
            if(holdedEntities_.contains(key)) {
                // determine already holded quantity
                // determine can be released quantity
                // canBeReleased = unreleased - holded
                int unreleasedQty;
                OFSSHOrderInfo spOrder = getSHOrderInfo(key);
                if(spOrder != null) {
                    unreleasedQty = spOrder.getUnreleasedQty();
                } else {
                    ELTValue orderQtyValue = specialEntity.getValueIfPresent(orderQtyTag_);
                    ELTValue fillQtyValue = specialEntity.getValueIfPresent(fillQtyTag_);
                    unreleasedQty = orderQtyValue.intValue() - fillQtyValue.intValue();
                    
                    OMSystem.getLogFacility().error()
                         .write(new StringBuffer()
                         .append("Can not find special order info while holding. ")
                         .append(" Order: ").append(exec.name())
                         .append(", special entity: ").append(key)
                         .append(", holding quantity: ").append(holdingQty)
                         .toString());            

                }
                // Total held must not exceed the unreleased quantity: with unreleased 500 and 200
                // already held, holding 250 succeeds (450) and holding 350 fails (550).
                int old = getHoldingQty(key);
                int newValue = holdingQty + old;
                if(unreleasedQty >= newValue) {
                    // process
                    result = hold(id);
                } else {
                    OMSystem.getLogFacility().warning()
                         .write(new StringBuffer()
                         .append("Can not hold quantity greater than unreleased quantity. ")
                         .append(" Order: ").append(exec.name())
                         .append(", special entity: ").append(key)
                         .append(", unreleased quantity: ").append(unreleasedQty)
                         .append(", previously holded quantity: ").append(old)
                         .append(", holding quantity: ").append(holdingQty)
                         .toString());
                }
                
            } else {
                // hold 
                result = hold(id);
            }
        }
        
        return result;
    }
    
    protected boolean unhold(OMSExecution exec, int unholdingQty) {
        boolean result = false;
        String id = exec.getId();
        if(isHolding(id)) {
            TradeEntity specialEntity = getSpecialEntity(exec);
            String key = specialEntity.entityId();
            // The check against the held total applies only to entities that have already released
            // chunks.
            if(holdedEntities_.contains(key)) {
                // determine already holded quantity
                int old = getHoldingQty(key);
                if(old >= unholdingQty) {
                    // process
                    result = unhold(id);
                } else {
                    OMSystem.getLogFacility().error()
                         .write(new StringBuffer()
                         .append("Can not unhold quantity greater than was holded before. ")
                         .append("Order: ").append(exec.name())
                         .append(", special entity: ").append(key)
                         .append(", holded: ").append(old)
                         .append(", unholding quantity: ").append(unholdingQty)
                         .toString());
                }
            } else {
                result = unhold(id);
            }
        } else {
            OMSystem.getLogFacility().error()
                 .write(new StringBuffer()
                 .append("Can not unhold quantity that was not holded. ")
                 .append("Order: ").append(exec.name())
                 .append(", unholding quantity: ").append(unholdingQty)
                 .toString());
        }

        return result;
    }
    
    protected boolean isHolding(String id) {
        boolean result = false;
        // Without a fill processor nothing can be held: isHolding, hold and unhold return false
        // and getHoldingQty returns 0.
        if(fillProcessor_ != null) {
            result = fillProcessor_.isHolding(id);
        }
        return result;
    }
    
    protected boolean hold(String id) {
        boolean result = false;
        if(fillProcessor_ != null) {
            result = fillProcessor_.hold(id);
        }
        return result;
    }
    
    protected boolean unhold(String id) {
        boolean result = false;
        if(fillProcessor_ != null) {
            result = fillProcessor_.unhold(id);
        }
        return result;
    }
    
    protected int getHoldingQty(String specialEntityId) {
        int result = 0;
        if(fillProcessor_ != null) {
            result = fillProcessor_.getHoldingQty(specialEntityId);
        }
        return result;
    }
    
    public boolean isSpecialExecutionReport(OMSExecution e, ELTAppMessage m){
        boolean isForHandling = false;
        // Only trade reports for an order that is a special chunk count. A null execution never
        // does.
        if( e != null &&
            ELTAppMessage.isTradeReport(m) &&
            OMSUtilityFunctions.isSpecialOrderChunk(e.order())) {
            isForHandling = true;
        }
        return isForHandling;
    }

    /**
     * Sets the level id of the special for trade tree report
     * @param levelId level of the special entity in the report 
     * in which special entity should be searched.  
     */
    public void setSpecialLevelId(int levelId){
        // Until this is set the level is 0. It must be set before finishInitialization for the
        // report map to be filled.
        specialLevelId_ = levelId;
    }
    
    /**
     * Sets the chunk creator.
     * @param chunkCreator. 
     */
    public void setChunkCreator(IOFSChunkCreator chunkCreator) {
        chunkCreator_ = chunkCreator;
    }

    /**
     * Sets the chunk creation listener.
     * @param creationListener listener for events related to creation of a chunk 
     */
    public void setCreationListener(IOFSChunkCreationListener creationListener) {
        creationListener_ = creationListener;
    }

    /**
     * Sets special fills processor
     * @param fillProcessor. 
     */
    public void setFillProcessor(IOFSSpecialFillProcessor fillProcessor){
        fillProcessor_ = fillProcessor;
    }

    /**
     * Sets special reports processor
     * @param processor. 
     */
    public void setReportProcessor(IOFSReportProcessor processor){
        reportProcessor_ = processor;
    }        
    
    /**
     * Sets the chunk clOrdId generator.
     * @param chunkClOrdIdGenerator. 
     */
    public void setChunkClOrdIdGenerator(IOFSChunkClOrdIdGenerator chunkClOrdIdGenerator) {
        chunkClOrdIdGenerator_ = chunkClOrdIdGenerator;
    }
    
    /**
     * Sets the tag which says about qty of order.
     * @param tag - tag number. 
     */
    public static void setOrderQtyTag(int tag) {
        // Static, so the tag applies to every handler instance.
        orderQtyTag_ = tag;
    }
    
    /**
     * Gets the tag which says about qty of order.
     */
    public static int getOrderQtyTag() {
        return orderQtyTag_;
    }

    /**
     * Sets the tag which says about qty of fill.
     * @param tag - tag number. 
     */
    public static void setFillQtyTag(int tag) {
        // Static, so the tag applies to every handler instance.
        fillQtyTag_ = tag;
    }
    
    /**
     * Gets the tag which says about qty of fill.
     */
    public static int getFillQtyTag() {
        return fillQtyTag_;
    }
    
    private OMSTradeReport specialOrdersReport_;

	private int specialLevelId_;

	private static int orderQtyTag_ = 5;

	private static int fillQtyTag_ = 11;

    private HashMap specialEntityMap_;	
    
    private OFSSHOrderInfoSet spOrdersSet_ = new OFSSHOrderInfoSet();

    private OFSSHOrderTable orderTable_;
    
    private IOFSChunkCreator chunkCreator_;
    
    private IClOrdIdGenerator defaultClOrdIdGenerator_;
    
    private int defaultChunkPortfolioId_;
    
    private IOFSSpecialFillProcessor fillProcessor_;
    
    private IOFSReportProcessor reportProcessor_;

    private IOFSChunkClOrdIdGenerator chunkClOrdIdGenerator_;
    
    private IOFSChunkCreationListener creationListener_;
    
    public static final String CFG_SPECIAL_HANDLING_WORKFLOW_NAME  = "sp_handling_workflow_name";
    public static final String SPECIAL_HANDLING_WORKFLOW_NAME_DFLT  = "SpecialHandling";
    /**
     * Chunk size used when a special handling request carries no special info in field 2.
     */
    public static final int DFLT_CHUNK_SIZE = 10; 
    
    private Map chunks_;
    
    private Set holdedEntities_;
}
