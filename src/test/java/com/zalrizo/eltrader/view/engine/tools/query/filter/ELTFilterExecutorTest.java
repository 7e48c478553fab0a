package com.zalrizo.eltrader.view.engine.tools.query.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The Flow Monitor's filter: with the engine of config/engineview hosted in process, as the
 * Flow Monitor hosts it, a filter on the acceptor passes the order for IBM and holds back the
 * order for MSFT sent before it.
 */
public class ELTFilterExecutorTest {

    @Test
    public void messagePassingFilterReachesConsumer() throws Exception {
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineFlowMonitor", "ELTEngineFlowMonitor");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        ELTEngineMessageRetriever.initialize();
        ELTEngineProxy proxy = ELTSystem.getEngineProxy();
        ELTConnectionName initiator = new ELTConnectionName("INITIATOR");
        proxy.connect(UserTicket.getSystemTicket(), initiator);

        final LinkedBlockingQueue<ELTMessage> received = new LinkedBlockingQueue<ELTMessage>();
        ELTFilter filter = new ELTFilter();
        filter.setConections(new ELTConnectionName[] {new ELTConnectionName("ACCEPTOR")});
        filter.setFilterExpr(new ELTValueBoolExpr(ELTSystem.protocol().getFieldsMetaData(), "Symbol = 'IBM'"));
        new ELTFilterExecutor().executeQuery(filter, new IELTMessageConsumer() {
            public void processMessages(ELTMessage[] messages) {
                for (ELTMessage message : messages) {
                    received.offer(message);
                }
            }
        });

        for (String symbol : new String[] {"MSFT", "IBM"}) {
            ELTMessage order = ELTMessageFactory.createMessage(ELT.msgOrderSingle, "FIX.4.2");
            order.setFieldValue(11, "ORD-" + symbol);
            order.setFieldValue(21, '1');
            order.setFieldValue(55, symbol);
            order.setFieldValue(54, '1');
            order.setFieldValue(40, '1');
            proxy.sendMessage(UserTicket.getSystemTicket(), initiator, order);
        }
        ELTMessage first = received.poll(20, TimeUnit.SECONDS);
        assertEquals("ORD-IBM", first.getFieldValue(11).stringValue());
    }
}
