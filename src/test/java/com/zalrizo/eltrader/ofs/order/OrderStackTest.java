package com.zalrizo.eltrader.ofs.order;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTOrderCancelReplaceRequest;
import com.zalrizo.eltrader.message.ELTOrderSingle;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.value.Value;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order stack of one symbol as orders enter and change.
 */
public class OrderStackTest
{
    @BeforeClass
    public static void initializeProtocol() throws Exception
    {
        // what ELTSystem holds once the process is past the licence check: the FIX metadata
        Configurator properties = new Configurator();
        properties.setPropertyValue("fixMetaDataResource", "config/engine/fix/FIXMetaData.xml");
        ELTSystem.initialize(properties);
    }

    /** A buy order on IBM at the given price, entered at the given time. */
    private static Order buyOrder(String id, double price, long time)
    {
        OMSTrade trade = new OMSTrade(new OMSExecution(id, new ELTOrderSingle(id, '1', 100, '2', '1', "IBM", '0', '0')));
        trade.putValue(OMS.BF_SYMBOL, new ELTValue("IBM", Value.typeAlphaNumeric));
        trade.putValue(OMS.BF_SIDE, new ELTValue("BUY", Value.typeAlphaNumeric));
        ELTValue orderTime = new ELTValue(Value.typeLong);
        orderTime.setValue(time);
        trade.putValue(OMS.BF_ORDER_INTERNAL_TIME, orderTime);
        Order order = new Order(trade);
        order.setOrderPrice(price);
        return order;
    }

    @Test
    public void correctedPriceRanksTheOrderAnew()
    {
        OrderStack stack = new OrderStack("IBM", null);
        Order low = buyOrder("O1", 10.0, 1);
        Order middle = buyOrder("O2", 20.0, 2);
        Order high = buyOrder("O3", 30.0, 3);
        stack.getBuyOrders().add(low);
        stack.getBuyOrders().add(middle);
        stack.getBuyOrders().add(high);
        assertSame(high, stack.getTopOrder(OrderStack.BUY));

        // the lowest buy order is corrected to the best price
        ELTOrderCancelReplaceRequest correction = new ELTOrderCancelReplaceRequest("O1R", '1', 100, "O1", '2', '1', "IBM");
        correction.setPrice(40.0);
        low.getTrade().addExecution(new OMSExecution("O1R", correction));

        assertTrue(stack.update(low));
        assertSame(low, stack.getTopOrder(OrderStack.BUY));
        assertTrue(3 == stack.getBuyOrders().size());
    }
}
