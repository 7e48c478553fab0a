package com.zalrizo.eltrader.view.engine.tools.query.regular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.loganalyser.ELTVLogAnalyserViewTest;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.eltrader.view.engine.tools.query.regular.xml.ELTXmlRegularQueryConverter;
import com.zalrizo.eltrader.view.engine.tools.query.xml.ELTXmlQueryLoader;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Log Analyser's regular query: with the engine of config/engineview hosted in process, as the
 * Log Analyser hosts it, a query file whose condition names MsgSeqNum, a column of the message log
 * that the query editor does not offer, lists the order the acceptor stored.
 */
public class ELTRegularQueryExecutorTest {

    @Test
    public void storedQueryOnSequenceNumberListsTheOrder() throws Exception {
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineDBLogAnalyzer", "ELTEngineDBLogAnalyzer");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        ELTEngineMessageRetriever.initialize();
        ELTSystem.getEngineProxy().connect(UserTicket.getSystemTicket(), new ELTConnectionName("INITIATOR"));
        ELTVLogAnalyserViewTest.sendOrder("IBM");

        File file = File.createTempFile("regular", ".query");
        file.deleteOnExit();
        Files.write(file.toPath(), ("<Query type=\"regular\"><QueryExpression value=\"MsgType = 'D' and MsgSeqNum &gt; 0\"/>"
            + "<FilterExpression value=\"\"/><ConnectionNames value=\"ACCEPTOR\"/></Query>").getBytes("UTF-8"));
        ELTXmlQueryLoader loader = new ELTXmlQueryLoader();
        loader.registerXmlConverter(new ELTXmlRegularQueryConverter());
        ELTRegularQuery query = (ELTRegularQuery) loader.load("file://" + file.getPath());

        final List<ELTMessage> listed = new ArrayList<ELTMessage>();
        long end = System.currentTimeMillis() + 20000;
        while (listed.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            new ELTRegularQueryExecutor().executeQuery(query, new IELTMessageConsumer() {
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
