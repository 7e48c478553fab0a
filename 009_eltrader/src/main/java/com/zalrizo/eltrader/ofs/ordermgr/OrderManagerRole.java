/*
 * Base for a named role tied to one OrderManager, with initialize and terminate hooks for
 * subclasses and an order book field not set here; the one-argument constructor reuses the
 * manager's name.
 */
package com.zalrizo.eltrader.ofs.ordermgr;

import com.zalrizo.eltrader.ofs.order.OrderBook;

public abstract class OrderManagerRole {

    protected String name_;
    protected OrderManager orderManager_;
    protected OrderBook orderBook_;

    public OrderManagerRole(OrderManager ordMgr) {
        this(ordMgr.getName(), ordMgr);
    }

    public OrderManagerRole(String name, OrderManager ordMgr) {
        name_ = name;
        orderManager_ = ordMgr;
    }

    public abstract void initialize();

    public abstract void terminate();

    public OrderManager getOrderManager() {
        return orderManager_;
    }

    public OrderBook getOrderBook() {
        return orderBook_;
    }

    public String getName() {
        return name_;
    }
}
