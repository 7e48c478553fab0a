package com.zalrizo.eltrader.view.engine.tools.query.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Log Analyser's chain query: with the engine of config/engineview hosted in process, as the
 * Log Analyser hosts it, the messages the engine stored for the initiator are listed by ClOrdID.
 */
public class ELTChainQueryExecutorTest {

    @Test
    public void storedMessagesOfConnectionAreListed() throws Exception {
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineDBLogAnalyzer", "ELTEngineDBLogAnalyzer");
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
        ELTMessage order = ELTMessageFactory.createMessage(ELT.msgOrderSingle, "FIX.4.2");
        order.setFieldValue(11, "ORD7");
        order.setFieldValue(21, '1');
        order.setFieldValue(55, "IBM");
        order.setFieldValue(54, '1');
        order.setFieldValue(40, '1');
        proxy.sendMessage(UserTicket.getSystemTicket(), initiator, order);

        ELTChainQuery query = new ELTChainQuery();
        query.setConectionNames(new ELTConnectionName[] {initiator});
        query.setFields(new String[] {"ClOrdID"});
        query.setInitialValues(new String[] {"ORD7"});
        final List<ELTMessage> listed = new ArrayList<ELTMessage>();
        long end = System.currentTimeMillis() + 20000;
        while (listed.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            new ELTChainQueryExecutor().executeQuery(query, new IELTMessageConsumer() {
                public void processMessages(ELTMessage[] messages) {
                    for (ELTMessage message : messages) {
                        listed.add(message);
                    }
                }
            });
        }
        assertEquals(1, listed.size());
        assertEquals(ELT.msgOrderSingle, listed.get(0).msgType());
        assertEquals("IBM", listed.get(0).getFieldValue(55).stringValue());
    }
}
