package com.zalrizo.eltrader.engine.test;

import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.engine.util.ELTAbstractEngineProxyActivationHandler;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * TestServer and TestClient on the engines of config/engine: the client's testLoad command sends
 * orders on INITIATOR, and the server's broker simulator on ACCEPTOR confirms and fills them.
 */
public class TestClientServerTest {

    @Test
    public void testLoadIsFilledByBrokerSimulator() throws Exception {
        // the server as its constructor starts it: its activation handler sets up the simulators
        final TestServer server = new TestServer(new String[] {"-h"});
        ELTEngineProxy.setEngineProxyActivationHandler(new ELTAbstractEngineProxyActivationHandler() {
            public void onPreEngineProxyActivation() {
                server.initialize(GlobalSystem.getBootstrapConfigData());
            }
        });
        PastLicenceCheck.start("config/engine/bootstrap.xml", "ServerEngine", "Engine1");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        final LinkedBlockingQueue<ELTMessage> received = new LinkedBlockingQueue<ELTMessage>();
        ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(), new IEventListener() {
            public void onEvent(Object event) {
                if (event instanceof ELTMessageEvent) {
                    received.offer(((ELTMessageEvent) event).getBaseMessage());
                }
            }
        }, XMLData.valueOf("<EngineListener connectionNames=\"INITIATOR\" subscribeForAppMsgs=\"true\"/>"));
        ELTSystem.getEngineProxy().connect(UserTicket.getSystemTicket(), new ELTConnectionName("INITIATOR"));

        // the client's testLoad command as its main registers it
        Constructor<TestClient> client = TestClient.class.getDeclaredConstructor();
        client.setAccessible(true);
        new TestClient.TestLoadCmdHandler(client.newInstance()).registerInGroupHandler(ELTCmdGroupHandler.getDefaultInstance());
        StringWriter out = new StringWriter();
        GlobalSystem.getCmdInterpreter().interpretLine(out, "engine testLoad INITIATOR 1 2", true);

        long end = System.currentTimeMillis() + 20000;
        for (ELTMessage m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (ELT.msgExecutionReport.equals(m.msgType()) && "Order.1".equals(m.getFieldValue(11).stringValue())
                    && m.getFieldValue(39).charValue() == ELT.ORDSTATUS_FILLED) {
                return;
            }
        }
        throw new AssertionError("Order.1 was not filled: " + out);
    }
}
