package com.zalrizo.eltrader.ofs.order;

import com.zalrizo.corba.Orb;
import com.zalrizo.eltrader.ofs.ordermgr.OrderManager;
import com.zalrizo.eltrader.oms.OMSTradeReportNode;
import com.zalrizo.eltrader.oms.OMSTradeReportTree;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportDataHolder;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportDataRequest;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportServer;
import com.zalrizo.orb.IOrbObserver;
import com.zalrizo.orb.OrbEvent;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbReferenceMap;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.OBJECT_NOT_EXIST;

/**
 * Manages the order stacks, one per symbol, and their subscribers.
 * @see OrderStack
 *
 */
public abstract class OrderStackManager {

    
    /**
     * Keyed by the symbol string exactly as passed to createOrderStack.
     */
    protected HashMap   stacks_;
    /**
     * Reference strings returned by orbRefMap_; createOrderStack attaches each of them to every
     * new stack.
     */
    protected HashSet   subscribersForAllStacks_;
    
    protected OMSTradeReportServer      tradeReportServer_;
    protected OrderManager              orderManager_;

    protected OrbReferenceMap orbRefMap_;

    protected OrderStackManager (OrderManager owner, OrbReferenceMap refMap) {
        orbRefMap_ = refMap;
        orderManager_ = owner;
        stacks_ = new HashMap ();
        subscribersForAllStacks_ = new HashSet ();
    }
    
    public abstract void initialize ();
    
	/**
	 * Registers a subscriber for all underlying order stack changes.
	 * @param subscriber The subscriber to register
	 */
	public synchronized void subscribe (IOrbObserver subscriber) {
	    // Since this and createOrderStack both lock the manager, no stack can be created between
	    // the loop and adding the reference to the "all" list.
	    String stringRef = orbRefMap_.add (subscriber);

	    // Notify every stack, and make sure every new stack gets notified as well.

	    Iterator i = getOrderStacks ();
	    while (i.hasNext ()) {
	        OrderStack orderStack = (OrderStack) i.next ();
	        // The stack's lock keeps its subscriber set from changing while a synchronized update
	        // on that stack is running.
	        synchronized (orderStack) {
	            orderStack.addSubscriber (stringRef);
	            updateAddedSubscriber (orderStack, subscriber);
	        }
	    }
	    
	    subscribersForAllStacks_.add (stringRef);
	}

	/**
	 * Registers a subscriber for changes to a particular underlying
	 * order stack.
	 * @param symbol The instrument to register for
	 * @param subscriber the subscriber to register
	 */
	public synchronized void subscribe (String symbol, IOrbObserver subscriber) {
	    String stringRef = orbRefMap_.add (subscriber);

	    OrderStack orderStack = getOrderStack (symbol);
	    if (null == orderStack)
	        orderStack = createOrderStack (symbol);
	    
	    // A freshly created stack already carries the "all" subscribers before this one is added.
	    synchronized (orderStack) {
	        orderStack.addSubscriber (stringRef);
	        updateAddedSubscriber (orderStack, subscriber);
	    }
	}
	
	/**
	 * Unregisters a subscriber from all underlying order stacks.
	 * @param subscriber The subscriber to unregister.
	 */
    public synchronized void unsubscribe (IOrbObserver subscriber) {
	    // The reference is dropped from every stack, including stacks the subscriber joined by
	    // symbol.
	    String stringRef = orbRefMap_.remove (subscriber);

	    Iterator i = getOrderStacks ();
	    while (i.hasNext ()) {
	        OrderStack orderStack = (OrderStack) i.next ();
	        synchronized (orderStack) {
	            orderStack.removeSubscriber (stringRef);
	        }
	    }
	        
	    subscribersForAllStacks_.remove (stringRef);
	}

    /**
     * Unregisters a subscriber from a particular underlying
     * order stack.
     * @param symbol The instrument to unregister for
     * @param subscriber the subscriber to unregister
     */
    public synchronized void unsubscribe (String symbol, IOrbObserver subscriber) {
        String stringRef = Orb.getORB().object_to_string(subscriber);

        // getOrderStack creates a missing stack, so unsubscribing from an unknown symbol leaves an
        // empty stack behind.
        OrderStack orderStack = getOrderStack (symbol);
        if (null != orderStack) {
            synchronized (orderStack) {
                orderStack.removeSubscriber (stringRef);
                updateRemovedSubscriber (orderStack, subscriber);
            }
        }
    }

    /**
     * tradeReportServer_ is never assigned here. A subclass must set it before any event, report
     * or removal call, or these throw NullPointerException.
     */
    public void postEvent (EventObject event) {
        tradeReportServer_.postEvent (event);
    }
    
    public synchronized void sendEvent (OrbEvent event, IOrbObserver subscriber) {
        tradeReportServer_.fireOrbEvent (event, subscriber);
    }
    
    protected abstract void updateAddedSubscriber (OrderStack orderStack, IOrbObserver subscriber);

    /**
     * If the report tree has no node for the symbol, the miss is logged and no removal is sent.
     */
    protected void updateRemovedSubscriber  (OrderStack orderStack, IOrbObserver subscriber) {
        OMSTradeReportTree tradeReportTree = (OMSTradeReportTree) tradeReportServer_.tradeReport ().result ();
        OMSTradeReportNode instrumentNode = (OMSTradeReportNode) tradeReportTree.getNodeByName (orderStack.getSymbol ());
        if (null == instrumentNode) {
            System.out.println (
                    new StringBuffer ()
                        .append ("no instrument node found in ")
                        .append (tradeReportServer_)
                        .append (" for ")
                        .append (orderStack)
                        .toString ());
            return;
        }
        
        tradeReportServer_.fireNodeRemoved (instrumentNode, subscriber);
    }
    
    /**
     * Factory hook so subclasses can supply an OrderStack subclass, for example one with its own
     * evaluateIsForOrderStack.
     */
    protected OrderStack buildNewOrderStack (String symbol) {
        return (new OrderStack (symbol, this));
    }

    /**
     * Replaces any stack already mapped to the symbol. The manager lock is held throughout, so the
     * "all" list cannot change while it is copied.
     */
    final synchronized OrderStack createOrderStack (String symbol) {
    	OrderStack orderStack = buildNewOrderStack (symbol);
    	stacks_.put (symbol, orderStack);

        synchronized (orderStack) {
            // Automatically register the stack for the subscribers on the "all"
            // list.

            Iterator i = subscribersForAllStacks_.iterator ();
            while (i.hasNext ()) {
                String stringRef = (String) i.next ();
                IOrbObserver subscriber = orbRefMap_.get (stringRef);
                try {
                    orderStack.addSubscriber (stringRef);
                } catch (COMM_FAILURE e) {
                    System.out.println ("**** Momentary communication failure in OrderStack.createOrderStack()"); // !!! review to see if it is ok here to ignore
                } catch (NO_IMPLEMENT e) {
                    System.out.println ("**** CORBA NO IMPLEMENT in OrderStack.createOrderStack()");
                    i.remove ();
                } catch (OBJECT_NOT_EXIST e) {
                    System.out.println ("**** CORBA NO IMPLEMENT in OrderStack.createOrderStack()");
                    i.remove ();
                }
            }

            return (orderStack);
        }
    }

    public final OrderManager getOrderManager () {
        return (orderManager_);
    }
    
    public final OMSTradeReportServer getTradeReportServer () {
        return (tradeReportServer_);
    }
    
    /**
     * Never returns null; a missing stack is created on first request.
     */
    public final synchronized OrderStack getOrderStack (String symbol) {
        OrderStack orderStack = (OrderStack) stacks_.get (symbol);

        if (null == orderStack)
            orderStack = createOrderStack (symbol);
        
        return (orderStack);
    }
   
    public void getOrderStackData (String symbol, OMSDTradeReportDataHolder orderStackData) throws OrbException {
        OMSTradeReportTree tradeReportTree = (OMSTradeReportTree) tradeReportServer_.tradeReport ().result ();
        String nodePath = symbol;
        OMSDTradeReportDataRequest[] dataRequest = new OMSDTradeReportDataRequest[1];
        dataRequest[0] = new OMSDTradeReportDataRequest (nodePath, (short) 1);

        // The OMSDTradeReportDataHolder parameter here will get update as a side effect
        // (an 'out' parameter) and will contain the table we've been asking for
        
        tradeReportServer_.getData (dataRequest, orderStackData);
    }

    public boolean updateOrderStacks (Order order) {
        // Creates the stack for the order's symbol the first time that symbol is seen.
        OrderStack orderStack = getOrderStack (order.getSymbol ());

        if (order == null)
            return (orderStack.update ());
        else
            return (orderStack.update (order));
    }
    
	/**
	 * Live view of the map. Iterate it while holding the manager's lock, as subscribe does,
	 * because createOrderStack adds to the map.
	 */
	public final Iterator getOrderStacks () {
	    return (stacks_.values ().iterator ());
	}


}
