package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityListener;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * ELT engine broker simulator implementation that executes trades based 
 * on the live (simulated or real) market data.<p> 
 * 
 * This implementation listens to the market data through the market data record  
 * facility proxy, caching the most recent bid, ask and last, and fills the 
 * order messages (based on the order type and on the side) according to 
 * the following rules. <p>
 * 
 * If the order type is "Limit" or "Stop":  <br>
 * 
 *      The most recent "ask" (side is <i>Buy</i>) or "bid" (side is <i>Sell</i>) is used 
 *      if it is not worse than the order price. Without it, the randomized last close 
 *      price is used under the same condition, otherwise the randomized order price 
 *      if {@link #CFG_USE_LIMIT_PRICE_IF_MD_IS_NA} is set.	<p>
 * 
 * If the order type is "Market":<br> 
 *      
 *     	Use the most recent "mid" = (bid + ask) / 2. If "mid" is not available, use 
 *      the last price, otherwise the randomized last close price.	<p> 
 *      
 * Supported configuration properties: <br><br>
 * 
 * optional: <br><br>
 *     
 * 		{@link #CFG_SIM_SIZE_FACTOR} - fraction of the last trade size to fill against the order  	<br>
 * 		{@link #CFG_PROCESSOR_COUNT} - number of order processors (event queues) 		<br>
 * 	{@link #CFG_USE_LIMIT_PRICE_IF_MD_IS_NA} - use the limit (or stop) price  
 * 	                                          if no price can be resolved for Limit or Stop order  <br>
 *     {@link #CFG_REJECT_ORDERS_WITHOUT_PRICE} - reject orders with no resolved price   		<br>
 */
public class ELTMarketDataBrokerSimulator extends ELTBrokerSimulator {
	
    /*
     * -------------------------------------------------------------------------
	 * Configuration Properties
	 * -------------------------------------------------------------------------
     */	

    public static final String CFG_SIM_SIZE_FACTOR			      =	"sizeFactor";
    public static final String CFG_PROCESSOR_COUNT		          =	"processorCount";
    public static final String CFG_USE_LIMIT_PRICE_IF_MD_IS_NA    = "useLimitPriceIfMDIsNotAvail";
    public static final String CFG_REJECT_ORDERS_WITHOUT_PRICE    = "rejectOrdersWithoutPrice";
    
    public static final boolean DFLT_USE_LIMIT_PRICE_IF_MD_IS_NA  = true;
    public static final boolean DFLT_REJECT_ORDERS_WITHOUT_PRICE  = true;
    public static final int   DFLT_PROCESSOR_COUNT = 10;
    public static final int   DFLT_SIZE_FACTOR = 1;
    
    /**
     * Base size for fills when no last trade size is known; randomizeFillSize spreads it to
     * between 120 and 480.
     */
    protected static final int DEFAULT_FILL_SIZE = 300;
        
    /**
     * Parallel to queues_: processor i is the dispatcher of queue i.
     */
    protected OrderProcessor[] orderProcessors_;
    protected double sizeFactor_ = DFLT_SIZE_FACTOR;    
    
    private boolean useLimitPriceIfMDIsNotAvail_ = DFLT_USE_LIMIT_PRICE_IF_MD_IS_NA;
    private boolean rejectOrdersWithoutPrice_ = DFLT_REJECT_ORDERS_WITHOUT_PRICE;
    
    private EventQueue[] queues_;
    /**
     * Maps each clOrdID to the queue that holds it, so cancels and replaces run on the same
     * processor as their order. Guarded by locking the map itself, from both client and processor
     * threads.
     */
    private Map<String, EventQueue> orderToQueueMap_;
    /**
     * Round-robin cursor for new orders; only read or changed while holding the orderToQueueMap_
     * lock.
     */
    private int  nextQueueIndex_ = 0;    
    
	public ELTMarketDataBrokerSimulator() {
	    super();
	    orderToQueueMap_ = new HashMap<String, EventQueue>();        
	}
	
	/**
	 * Initialize reference variables from configuration properties.
	 * @param configData XML document, containing configuration properties
	 */	
	@Override
    public void initialize(XMLData configData) {
		
		super.initialize(configData);
		
	    // Must be at least 1: with 0, queues_ is empty and routing the first order indexes past
	    // its end.
	    int processorCount = configData.getAttributeIntegerValue(CFG_PROCESSOR_COUNT, DFLT_PROCESSOR_COUNT);	    
		sizeFactor_	    = configData.getAttributeDoubleValue(CFG_SIM_SIZE_FACTOR, DFLT_SIZE_FACTOR);
		useLimitPriceIfMDIsNotAvail_	= configData.getAttributeBooleanValue(CFG_USE_LIMIT_PRICE_IF_MD_IS_NA, DFLT_USE_LIMIT_PRICE_IF_MD_IS_NA);
		rejectOrdersWithoutPrice_       = configData.getAttributeBooleanValue(CFG_REJECT_ORDERS_WITHOUT_PRICE, DFLT_REJECT_ORDERS_WITHOUT_PRICE);
	    		
		queues_ = new EventQueue[processorCount];
		
		// The array type is MDOrderProcessor[], so an override of createOrderProcessor must return
		// an MDOrderProcessor or storing it throws ArrayStoreException.
		orderProcessors_ = new MDOrderProcessor[processorCount];
		
		for(int i=0; i< queues_.length; i++) {
		    
		    String name = "Broker." + i;
		    
		    this.orderProcessors_[i] = createOrderProcessor(name);
		    
		    queues_[i] = new EventQueue((MDOrderProcessor) this.orderProcessors_[i], name);		    
		    // Dispatching starts at once, so the processor must be fully built before its queue is
		    // started.
		    queues_[i].startDispatching();
		}
    }
			
	/**
	 * Process application message. This method overrides the base - class 
	 * implementation: order lists are split into single orders, and single orders, 
	 * cancels and cancel / replaces are put into the asynchronous event queue for 
	 * processing by the {@link OrderProcessor}, immediately returning in order not 
	 * to block the thread, running this method. Cancels and cancel / replaces go 
	 * to the queue of their original order, if known.
	 * 
	 * @param m application message, sent by the engine client.	
	 * @see #getRDFProxy(ELTAppMessage)
	 */	
	@Override
    protected void processAppMessage(ELTAppMessage m) {
	    
	    if (ELTAppMessage.isOriginalOrderList(m)) {
	        
	    	ELTFieldGroup fields = m.getFields();
	    	// A list with no entries posts nothing.
	    	int ordCnt = fields.getFieldGroupCount(73);
	    	
	    	for(int i=0; i<ordCnt; i++) {
	    	    
		    ELTAppMessage ordMsg = (ELTAppMessage) ELTMessageFactory.createMessage(ELT.MSGTYPE_ORDER_SINGLE, m.protocolVersion());	
		    ordMsg.getFields().addFieldsFromGroup(fields.getFieldGroup(73, i));
		    // Copy the list's connection name into each child, because fillOrder sends fills to
		    // the connection read from this field.
		    ordMsg.getFields().setFieldValue(16576, m.connectionName());
		    // Re-enter so each child is routed like a single order and gets its own queue.
		    processAppMessage(ordMsg);
	    	}
	    }
	    else if (ELTAppMessage.isOriginalOrder(m)) {
	    	// The map update and the cursor advance share one lock, so two callers never take the
	    	// same slot or skip one.
	    	synchronized(orderToQueueMap_) {
	            orderToQueueMap_.put(m.clOrdID(), queues_[nextQueueIndex_]);
    	    	queues_[nextQueueIndex_].postEvent(m);	    	
    	    	// Wrap around: with 10 queues, orders 1 to 10 go to queues 0 to 9 and order 11 to
    	    	// queue 0.
    	    	if (++nextQueueIndex_ == queues_.length)
    	    	    nextQueueIndex_ = 0;	    	
	    	}
	    }
	    else if (ELTAppMessage.isCorrectionOrder(m) || ELTAppMessage.isCancelOrder(m)) {
	        synchronized(orderToQueueMap_) {
		    String origClOrdId = m.origClOrdID();
	            EventQueue queue = orderToQueueMap_.get(origClOrdId);
	            
	            if (queue != null) {
	        	// Map the new clOrdID too, so a later replace that names this one as its original
	        	// reaches the same queue.
	        	orderToQueueMap_.put(m.clOrdID(), queue);
	            	queue.postEvent(m);
	            }
	            else {
	        	// Original unknown, never seen or already removed: assign round robin like a new
	        	// order. Message types not handled here are ignored.
	        	orderToQueueMap_.put(m.clOrdID(), queues_[nextQueueIndex_]);
                	queues_[nextQueueIndex_].postEvent(m);
                	if (++nextQueueIndex_ == queues_.length)
    	    	    	    nextQueueIndex_ = 0;
	            }	    
	        }	        	        	
	    }
	}

	/**
	 * Get RDF proxy for the <code>IDRecord</code> corresponding to the symbol in 
	 * the received order message: the "Forex" record facility for the forex 
	 * security type, the default record facility otherwise. 
	 * 
	 * @param m Order message to be processed.	
	 * @return RDF proxy		     
	 * @throws RDException Unresolved record facility name alias.
	 */	
	protected IRDRecordFacilityProxy getRDFProxy(ELTAppMessage m) throws RDException {
	    String securityType = m.getFieldValue(167).stringValue();
	    // Security type "FOR" reads from the "Forex" facility; any other value, including null,
	    // uses the default facility.
	    return "FOR".equals(securityType)?GlobalSystem.getRecordFacilityProxy("Forex"):GlobalSystem.getRecordFacilityProxy();
	}

	@Override
    protected OrderProcessor createOrderProcessor(String name) {
	    return new MDOrderProcessor(name);
	}
	
    protected OrdersCollection createOrdersCollection(String instrument) {
        return new OrdersCollection(instrument);
    }
	
	/*
	 * -------------------------------------------------------------------------
	 * Inner Classes
	 * -------------------------------------------------------------------------
	 */
    
    public class OrdersCollection {
        
        /**
         * Market data cache and resting orders for one instrument within one processor. Prices
         * start as NaN, meaning not received yet.
         */
        protected String instrument_;
        protected double lastClosePx_;
        
        private Map<String, Trade> orderMap_;
        
        /**
         * Once set, a price keeps its last valid positive value; updates with missing or
         * non-positive values leave it unchanged.
         */
        private double bid_ = Double.NaN;
        private double ask_ = Double.NaN;        
        private double last_ = Double.NaN;
        private double mid_ = Double.NaN;
        
        /**
         * Starts at 0, not NaN, so the first update with volume 500 compares 0 < 500 and triggers
         * order processing.
         */
        private double accumSize_ = 0;
        private double lastSize_ = Double.NaN;
        private double bidSize_ = Double.NaN;
        private double askSize_ = Double.NaN;        
        
        private double previousBid_ = Double.NaN;
        private double previousAsk_ = Double.NaN;        
        private double previousLast_ = Double.NaN;
        private double previousMid_ = Double.NaN;
        
        private double previousAccumSize_ = 0;
        private double previousLastSize_ = Double.NaN;
        private double previousBidSize_ = Double.NaN;
        private double previousAskSize_ = Double.NaN;
        
        private boolean isPreviousUpTick_ = false;
        private boolean isUpTick_ = false;
        
        private boolean isForex_ = false;
                
        public OrdersCollection(String instrument) {
            instrument_ = instrument;
            orderMap_ = new HashMap<String, Trade>();
            lastClosePx_ = Double.NaN;
        }

        @Override
        public String toString() {
            return "OrdersCollection[previousBid_: " + previousBid_ + ", " +
                   "previousAsk_: " + previousAsk_ + ", " +
                   "previousLast_: " + previousLast_ + ", " +
                   "previousMid_: " + previousMid_ + ", " +
                   "previousAccumSize_: " + previousAccumSize_ + ", " +
                   "previousLastSize_: " + previousLastSize_ + ", " +
                   "previousBidSize_: " + previousBidSize_ + ", " +
                   "previousAskSize_: " + previousAskSize_ + ", " +
                   "bid_: " + bid_ + ", " +
                   "ask_: " + ask_ + ", " +
                   "last_: " + last_ + ", " +
                   "mid_: " + mid_ + ", " +
                   "accumSize_: " + accumSize_ + ", " +
                   "lastSize_: " + lastSize_ + ", " +
                   "bidSize_: " + bidSize_ + ", " +
                   "askSize_: " + askSize_ + ", " +
                   "isPreviousUpTick_: " + isPreviousUpTick_ + ", " +
                   "isUpTick_: " + isUpTick_ + ", " +
                   "]";
        }
                        
        /**
         * Update price and size values (invalid / non-positive values are ignored)
         * 
         * @param record IDRecord containing the most recent price values 
         * @return <code>true</code> for a forex record, otherwise only if the 
         * accumulated size has increased
         */
        public boolean updatePrices(IRDRecord record) {
            
            // records without the volume field are treated as forex quotes
            isForex_ = !record.isFieldInContext(1000);
            
            // Take the snapshot before reading the record, so previous values hold the state from
            // the prior update.
            previousBid_ = bid_;
            previousAsk_ = ask_;                
            previousLast_ = last_;
            previousMid_ = mid_;

            previousAccumSize_ = accumSize_;
            previousLastSize_ = lastSize_;
            previousBidSize_ = bidSize_;
            previousAskSize_ = askSize_;

            double bid = record.getDoubleFieldValue(isForex_?1148:1004);
            if (!Double.isNaN(bid) && bid > 0)
                bid_ = bid;
            
            double ask = record.getDoubleFieldValue(isForex_?1147:1001);
            if (!Double.isNaN(ask) && ask > 0)
                ask_ = ask;

            // Forex records update bid and ask only; last, sizes and accumulated size keep their
            // earlier values.
            if (!isForex_) {
            
            	double askSize = record.getDoubleFieldValue(1002);
                if (!Double.isNaN(askSize) && askSize > 0)
                    askSize_ = askSize;

                double bidSize = record.getDoubleFieldValue(1005);
                if (!Double.isNaN(bidSize) && bidSize > 0)
                    bidSize_ = bidSize;                    
                
                double last = record.getDoubleFieldValue(1009);
                if (!Double.isNaN(last) && last > 0)
                    last_ = last;

                double lastSize = record.getDoubleFieldValue(1010);
                if (!Double.isNaN(lastSize) && lastSize > 0)
                    lastSize_ = lastSize;

                double accumSize = record.getDoubleFieldValue(1000); 
                if (!Double.isNaN(accumSize) && accumSize > 0)
                    accumSize_ = accumSize;
                
            }                  
                        
            // Mid needs both sides: bid 99.5 and ask 100.5 give 100.0.
            if (!Double.isNaN(bid_) && bid_ > 0 && !Double.isNaN(ask_) && ask_ > 0)
                    mid_ = ( bid_ + ask_ ) / 2.0;
                        
            isPreviousUpTick_ = isUpTick_; 
            // A rise is an uptick, and an unchanged last keeps the previous direction. NaN
            // compares false, so there is no uptick before two trades: 10.0, 10.1, 10.1 gives up,
            // up; then 10.0 gives down.
            isUpTick_ = ( last_ > previousLast_ ) || ( last_ == previousLast_ && isPreviousUpTick_ );                
            
            // Forex always triggers order processing; otherwise only growth in accumulated volume
            // does, so quote-only changes fill nothing.
            return isForex_?true:(previousAccumSize_ < accumSize_);           
        }

        /**
         * Check if the Bid/Ask/Last prices available, select appropriate one and execute the 
         * fill logic. If no market data is available, the last close price 
         * (or the order price) is used, randomly deviated.
         *
         * @param m order message to be processed	 
         * @param random random generator for price deviation
         * @return fill price for the specified order, 0 if the order is not to be filled now, 
         * or -1 if the price can not be resolved and such orders are rejected
         */
        public double calculateFillPrice(ELTAppMessage m, Random random) {

            double price = Double.NaN;
            
            char side = m.getFieldValue(54).charValue();            
            char ordType = m.getFieldValue(40).charValue();
            
            if (ELTAppMessage.isMarketOrdType(ordType)) {
                
                // Market orders try mid, then last, then randomized last close; with none
                // available the price stays NaN.
                price = getMid();
                
                if (Double.isNaN(price) || price <= 0)              
                	price = getLast();
                
                if ((Double.isNaN(price) || price <= 0) && !Double.isNaN(lastClosePx_) && lastClosePx_ > 0)
                    price = randomizeFillPrice(lastClosePx_, side, ordType, random);
            }
            else if (ELTAppMessage.isLimitOrdType(ordType) || ELTAppMessage.isStopOrdType(ordType)) {
                                
                // Stop orders are compared to their trigger exactly as limit orders are to their
                // limit.
                double limitPrice = ELTAppMessage.isLimitOrdType(ordType)?m.getFieldValue(44).doubleValue():m.getFieldValue(99).doubleValue();

                if (ELTAppMessage.isBuySide(side)) {
                    
                    double ask = getAsk();
                    
                    // 0 means the order rests. A buy with limit 100 waits at ask 100.2 and fills
                    // at ask 99.8.
                    if (!Double.isNaN(ask) && ask > 0) 
                        price = ask <= limitPrice?ask:0;  			
                    else if (!Double.isNaN(lastClosePx_) && lastClosePx_ > 0)
                        price = lastClosePx_ <= limitPrice?randomizeFillPrice(lastClosePx_, side, ordType, random):0;
                    else if (useLimitPriceIfMDIsNotAvail_)
                    	price = randomizeFillPrice(limitPrice, side, ordType, random);                
                }
                else if (ELTAppMessage.isSellSide(side)) {
                    
                    double bid = getBid();
                    
                    if (!Double.isNaN(bid) && bid > 0)
                        price = bid >= limitPrice?bid:0;            				
                    else if (!Double.isNaN(lastClosePx_) && lastClosePx_ > 0)
                        price = lastClosePx_ >= limitPrice?randomizeFillPrice(lastClosePx_, side, ordType, random):0;
                    else if (useLimitPriceIfMDIsNotAvail_)
                    	price = randomizeFillPrice(limitPrice, side, ordType, random);
                }
            }
            else { // unsupported order type
            	// Unsupported order types are never rejected here, only never filled.
            	return 0;    
            }
	            
            // NaN remains only when no source gave a price, including a side that is neither buy
            // nor sell.
            if (Double.isNaN(price) && rejectOrdersWithoutPrice_) {
                return -1.0;
            }
            
            // With rejection off, an unpriced order rests instead.
            return Double.isNaN(price)?0:price;
        }
                                 
        public double getBidSize() {
            return bidSize_;
        }
        
        
        public double getAskSize() {
            return askSize_;
        }
        
        public Map<String, Trade> getOrderMap() {
            return orderMap_;
        }

        public double getBid() {
            return bid_;
        }

        public double getAsk() {
            return ask_;
        }

        public double getLast() {
            return last_;
        }

        public double getAccumSize() {
            return accumSize_;
        }

        public double getLastSize() {
            return lastSize_;
        }
        
        public double getMid() {
            return mid_;
        }

        public double getPreviousBid() {
            return previousBid_;
        }

        public double getPreviousAsk() {
            return previousAsk_;
        }

        public double getPreviousLast() {
            return previousLast_;
        }

        public double getPreviousMid() {
            return previousMid_;
        }

        public double getPreviousAccumSize() {
            return previousAccumSize_;
        }

        public double getPreviousLastSize() {
            return previousLastSize_;
        }

        public double getPreviousBidSize() {
            return previousBidSize_;
        }

        public double getPreviousAskSize() {
            return previousAskSize_;
        }

        public boolean isPreviousUpTick() {
            return isPreviousUpTick_;
        }

        public boolean isUpTick() {
            return isUpTick_;
        }
        
        public void setLastClosePx(double closePx){
            lastClosePx_ = closePx;
        }   
        
        public double getLastClosePx(){
            return lastClosePx_;
        }   
        
        /**
         * True only after a last trade price is seen, which forex updates never set.
         */
        public boolean isMarketDataPresent() {
            return !Double.isNaN(last_);
        }
    }
    
	/**
	 * Simulator order processor implementation, filling orders on market data 
	 * updates. Supposed to be used as event dispatcher for the event queue.
	 */		
    public class MDOrderProcessor extends OrderProcessor implements IEventDispatcher, IRDRecordFacilityListener {        
        
        /**
         * One collection per instrument per processor; an instrument traded on several processors
         * is subscribed once by each. Both entry points are synchronized on the processor, so
         * queue events and market data updates never interleave.
         */
        protected Map<String, OrdersCollection> instrumentMap_;
        
        public MDOrderProcessor(String name) {
            super(name);            
            instrumentMap_ = new HashMap<String, OrdersCollection>();
        }        
        
        /**
         * Dispatch order message to the matching handler. 
         */        
        public synchronized void dispatchEvent(Object event) {
            
            // processAppMessage only posts ELTAppMessage events; other message types fall through
            // unhandled.
            ELTAppMessage m = (ELTAppMessage) event;

                if (ELTAppMessage.isOriginalOrder(m))
                    processOrderSingle(m);            
                else if (ELTAppMessage.isCorrectionOrder(m))
                    processCancelOrReplace(m);                
                else if (ELTAppMessage.isCancelOrder(m))
                    processCancel(m);                

        }                  
        
        /**
         * Update the prices of the instrument and, if required, 
         * process all its resting orders. 
         */                
        public synchronized void onUpdate(IRDRecord record) {
            
            try {
                                
                String instrumentId = record.getName();
                
                // Updates for instruments this processor has no collection for are ignored.
                OrdersCollection orderCollection = instrumentMap_.get(instrumentId);
                if (orderCollection != null && orderCollection.updatePrices(record)) {
                
                	// Iterate a snapshot, since processing can remove orders from the map (see
                	// removeFromCollections).
                	Trade[] trades = new Trade[orderCollection.getOrderMap().size()];
                	trades = orderCollection.getOrderMap().values().toArray(trades);
                	                                	
                	for(int i=0; i<trades.length; i++)
                		processTrade(trades[i]);                    
                }                        
            }
            catch(Throwable ex) {
                // Errors are logged rather than thrown back to the record facility caller.
                ELTSystem.getLogFacility().error().write(ex);
            }            
        }
        
        @Override
        protected String validateOrder(Trade trade) {
            
            // Only the -1 "reject" result fails validation; 0 passes and the order rests.
            double price = getFillPriceForTrade(trade);
            
            if (price < 0) {
                return "Could not resolve fill price";
            }
            
            return super.validateOrder(trade);            
        }       
        
        @Override
        protected void initializeTrade(Trade trade) {            
            
            // The first order on an instrument creates its collection. If the proxy can't be
            // resolved, none is created and its orders price at 0.
            if (!instrumentMap_.containsKey(trade.instrument_)) {
                
                try {
                                        
                    IRDRecordFacilityProxy rdfProxy = getRDFProxy(trade.order_);
                    
                    OrdersCollection orderCollection = createOrdersCollection(trade.instrument_);
                        
                    instrumentMap_.put(trade.instrument_, orderCollection);
                    
                    // Seed from the cached record before subscribing, so the first order can be
                    // priced at once; the trigger result is not needed here.
                    orderCollection.updatePrices(rdfProxy.getCachedRecord(trade.instrument_));
                    
                    rdfProxy.subscribe(this, trade.instrument_);
                                        
                } catch (RDException e) {
                    ELTSystem.getLogFacility().error().write(e);
                    ELTSystem.getLogFacility().error().write("*** Error processing message " + trade.order_.toString());
                }                    
            }                
        }        
        
        @Override
        protected void addToCollections(Trade trade) {            
            
            super.addToCollections(trade);
            
            OrdersCollection orderCollection = instrumentMap_.get(trade.instrument_);
            
            if (orderCollection != null) {                
                orderCollection.getOrderMap().put(trade.order_.clOrdID(), trade);
            }
        }        
        
        @Override
        protected void removeFromCollections(Trade trade, String clOrdID) {
                    
            super.removeFromCollections(trade, clOrdID);
            
            OrdersCollection orderCollection = instrumentMap_.get(trade.instrument_);
            
            if (orderCollection != null) {                
                orderCollection.getOrderMap().remove(clOrdID);
            }
            
            // Drop the routing entry under the same lock processAppMessage uses.
            synchronized(orderToQueueMap_) {
                orderToQueueMap_.remove(clOrdID);
            }                
        }

        @Override
        protected void fillOrder(Trade trade, double fillSize) throws Exception {
            
            ELTAppMessage m = trade.order_;
            
            // Quantity is truncated to whole units: 100.7 becomes 100.
            double ordQty = (int) m.orderQty();
            
            if (fillSize > 0 && trade.filledSize_ < ordQty) {
            
	            // Cap at the remaining quantity: ordQty 1000, filled 900, requested 300 gives 100.
	            fillSize = (ordQty - trade.filledSize_) > fillSize?fillSize:(ordQty - trade.filledSize_);
                            		            
	            double price = getFillPriceForTrade(trade);
	             
	            // A price of 0 or -1 sends nothing and leaves the fill state unchanged.
	            if (price > 0) {

		            if (trade.numOfFills_ > 0) {
		            	trade.numOfFills_--;
		            }
		            
		            // The fill is built from the state before this fill, so the totals below are
		            // updated only after sending.
		            fillFields_ = createOrderFill(fillFields_, m.getFields(), trade.filledSize_, trade.filledValue_, 
		                                           m.orderQty() - trade.filledSize_, fillSize, price, createOrderID(m));
		            
		            ELTConnectionName connectionName = new ELTConnectionName(m.getFieldValue(16576).stringValue()); 
		            
		            ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(), connectionName, fillFields_);
		            
		            // Reached only if sendMessage returns normally; an exception leaves the fill
		            // unrecorded.
		            trade.filledSize_ += fillSize;
                    trade.filledValue_ += fillSize*price;
                    trade.lastFillTime_ = System.currentTimeMillis();
	            }                        
            }                        
        }
        
        @Override
        protected void processNoInstructionsTrade(Trade trade) throws Exception {
        	                    	    
    	    OrdersCollection collection = instrumentMap_.get(trade.instrument_); 
    	    
    	    // On a timer tick, instruments with last trade data are left to market data updates.
    	    if (processingOnTimerTick_ && collection != null && collection.isMarketDataPresent())
    	    	return;
    		    	    		
    	    ELTAppMessage m = trade.order_;    	            
    	    
            double fillSize = trade.fillSize_;
            
            if (this.isFOKorIOCorder(m)) {
                // FOK and IOC orders ask for the full quantity; fillOrder caps it at what remains.
                fillSize = m.orderQty();
            }
            else {
                
            	// Last trade size times the factor, truncated: 250 × 0.5 gives 125, but 3 × 0.3
            	// gives 0 and nothing fills.
            	fillSize = collection != null && !Double.isNaN(collection.getLastSize())?(int)(collection.getLastSize()*sizeFactor_):randomizeFillSize(trade, DEFAULT_FILL_SIZE);
                        	    
            }
            
            fillOrder(trade, fillSize);            
        }
        
        protected double randomizeFillSize(Trade trade, double fillSize) {
            // The Gaussian is clamped to ±3, so the size varies by at most 60%: 300 with a draw of
            // 1.0 gives 360.
            return Math.round(fillSize + 0.2 * Math.max(-3, Math.min(3, random_.nextGaussian())) * fillSize);
        }

        @Override
        protected double getFillPriceForTrade(Trade trade) {
        	OrdersCollection collection = instrumentMap_.get(trade.instrument_);        	                        
            // An instrument with no collection is neither filled nor rejected.
            return collection != null?collection.calculateFillPrice(trade.order_, random_):0;
        }        
    } 
}
