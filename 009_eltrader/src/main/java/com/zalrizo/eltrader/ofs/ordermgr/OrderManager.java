/*
 * Base class for order managers that observe the OMS node tree and turn its events into calls on
 * an ITradeMessageHandler. update() takes three kinds of event. Added trades or executions go to
 * the handler as trade requests. Changed executions go as trade reports, and changed trades
 * refresh the order stacks. Removed trades mark their order removed, refresh the stacks and drop
 * the order from the handler. Orders live only in the handler; getOrder and addOrder just delegate
 * to it. The constructors set only the name and responsibility, leaving the handler, stack manager
 * and role as protected fields for subclasses.
 */
package com.zalrizo.eltrader.ofs.ordermgr;

import com.zalrizo.eltrader.ofs.order.Order;
import com.zalrizo.eltrader.ofs.order.OrderStackManager;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.event.NodeAddedEvent;
import com.zalrizo.eltrader.oms.event.NodeChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeRemovedEvent;
import com.zalrizo.eltrader.oms.event.TreeChangedEvent;

import java.util.Observable;
import java.util.Observer;

public abstract class OrderManager implements Observer {

    protected String name_;
    protected String responsibility_;
    /**
     * Refreshed from update() whenever a trade changes or is removed.
     */
    protected OrderStackManager orderStackManager_;
    /**
     * Every order lookup, insert and removal in this class goes through this handler.
     */
    protected ITradeMessageHandler tradeMessageHandler_;
    protected OrderManagerRole role_;

    public OrderManager(String name) {
        name_ = name;
    }

    public OrderManager(String name, String responsibility) {
        name_ = name;
        responsibility_ = responsibility;
    }

    public ITradeMessageHandler getMessageHandler() {
        return tradeMessageHandler_;
    }

    public String toString() {
        return "OrderStackManager: " + name_;
    }

    public OrderStackManager getOrderStackManager() {
        return orderStackManager_;
    }

    public String getName() {
        return name_;
    }

    public String getResponsibility() {
        return responsibility_;
    }

    /**
     * Final, so subclasses cannot change how an order is found by id.
     */
    public final Order getOrder(String orderId) {
        return tradeMessageHandler_.getOrder(orderId);
    }

    public OrderManagerRole getRole() {
        return role_;
    }

    public void assignResponsibility(String responsibility) {
        responsibility_ = responsibility;
    }

    public void addOrder(Order order) {
        tradeMessageHandler_.addOrder(order);
    }

    /**
     * Follows the first-child chain from the starting node until a node of the
     * given type is found; returns null if none is found.
     */
    protected Node getNodeByType(Node startingNode, Class nodeType) {
        Node n = startingNode;

        while (n != null) {
            // The starting node is tested before any child, so a node that already matches is
            // returned unchanged.
            if (nodeType.isInstance(n)) {
                break;
            }
            n = n.firstChild();
        }
        return n;
    }

    //
    // IMPLEMENTATION OF 'Observer'
    //

    static Class oMSTradeClass = OMSTrade.class;

    /**
     * Each branch casts the event to TreeChangedEvent to read its nodes, so every event type
     * handled here must also be a TreeChangedEvent.
     */
    public void update(Observable subject, Object event) {

        // if the new node event was to react to...
        if (event instanceof NodeAddedEvent) {
            //get the added node
            OMSExecution execution;
            OMSTrade trade;
            NodeAddedEvent e = (NodeAddedEvent) event;
            Node nodeAdded;
            nodeAdded = ((TreeChangedEvent) e).getNodeAdded();
            if (nodeAdded == null) {
                System.out.println("update failed, NodeAddedEvent " + e + " does not reference an added node.");
                return;
            }
            // accept an OMSExecution, an OMSTrade or an OMSTrade tree.
            if (nodeAdded instanceof OMSExecution) {
                // For a single execution the trade is taken from the event's parent node, because
                // the execution itself is not a trade.
                execution = (OMSExecution) nodeAdded;
                trade = (OMSTrade) ((TreeChangedEvent) e).getNodeParent();
            } else {
                // Otherwise the added node is a trade or a node above one. The first-child chain
                // is walked down to the first OMSTrade, and that trade's first child is used as
                // the execution whose order() becomes the message.
                trade = (OMSTrade) getNodeByType(((TreeChangedEvent) e).getNodeAdded(), oMSTradeClass);
                execution = (OMSExecution) trade.firstChild();
            }

            // trigger the process
            tradeMessageHandler_.onTradeRequestMessage(trade, execution, execution.order());

        } else if (event instanceof NodeChangedEvent) {
            Order order;
            NodeChangedEvent e = (NodeChangedEvent) event;
            // did an execution change?
            if (((TreeChangedEvent) e).getNodeChanged() instanceof OMSExecution) {
                OMSExecution execution = (OMSExecution) ((TreeChangedEvent) e).getNodeChanged();
                // The execution's latest message is passed as the report message.
                tradeMessageHandler_.onTradeReportMessage(execution, execution.latestMessage());
            }
            // a trade changed..
            else {
                OMSTrade trade = (OMSTrade) ((TreeChangedEvent) e).getNodeChanged();
                // Orders are looked up with the trade id as the order id.
                order = tradeMessageHandler_.getOrder(trade.tradeId());

                // update the order stacks
                orderStackManager_.updateOrderStacks(order);
            }

        } else if (event instanceof NodeRemovedEvent) {
            Order order;
            OMSTrade trade = null;
            NodeRemovedEvent e = (NodeRemovedEvent) event;
            Node nodeRemoved;

            nodeRemoved = ((TreeChangedEvent) e).getNodeRemoved();
            if (nodeRemoved == null) {
                System.out.println("update failed, NodeRemovedEvent " + e
                        + " does not reference a removed node.");
                return;
            } // accept an OMSExecution or an OMSTrade tree.
            else if (nodeRemoved instanceof OMSExecution) {
                // A removed execution still resolves to its parent trade, so removing one
                // execution removes the whole order below.
                trade = (OMSTrade) ((TreeChangedEvent) e).getNodeParent();
            } else {
                // Walks down the first-child chain as in the added case; null here ends in the
                // failure message below.
                trade = (OMSTrade) getNodeByType(nodeRemoved, oMSTradeClass);
            } // we no longer care about it...
            if (trade != null) {
                // The order enters STATE_REMOVED before the stacks update, so they see it as
                // removed. It is taken out of the handler only afterwards, while it can still be
                // found by id.
                order = tradeMessageHandler_.getOrder(trade.tradeId());
                // from now on we must not access the trade as it is in process of
                // deleting
                order.enterState(Order.STATE_REMOVED);

                // update the order stacks
                orderStackManager_.updateOrderStacks(order);

                // remove the order
                tradeMessageHandler_.rmvOrder(order.getOrderId());
            } else {
                System.out.println("update failed, unable to find the trade node using " + nodeRemoved);
            }

        } else {
            // Any other event type is only logged and otherwise ignored.
            System.out.println("illegal event: " + event);
        }
    }


}
