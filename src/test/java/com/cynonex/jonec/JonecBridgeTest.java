package com.cynonex.jonec;

import static org.junit.Assert.assertTrue;

import com.cynonex.jonec.netty.JonecAPIPipelineFactory;
import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.Test;

/**
 * The bridge of config/engine's engines: an IDX line taken on the bridge's port is sent by the
 * initiator INITIATOR as a FIX message and reaches the acceptor ACCEPTOR.
 */
public class JonecBridgeTest {

    @Test
    public void idxLineIsSentAsFixMessage() throws Exception {
        PastLicenceCheck.start("config/engine/bootstrap.xml", "ServerEngine", "Engine1");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        final LinkedBlockingQueue<ELTMessage> received = new LinkedBlockingQueue<ELTMessage>();
        ELTEngineProxy proxy = ELTSystem.getEngineProxy();
        proxy.subscribe(UserTicket.getSystemTicket(), new IEventListener() {
            public void onEvent(Object event) {
                if (event instanceof ELTMessageEvent) {
                    received.offer(((ELTMessageEvent) event).getBaseMessage());
                }
            }
        }, XMLData.valueOf("<EngineListener connectionNames=\"ACCEPTOR\" subscribeForAppMsgs=\"true\"/>"));
        proxy.connect(UserTicket.getSystemTicket(), new ELTConnectionName("INITIATOR"));

        // the bridge's listening port, as JonecBridge.main binds it
        ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
            Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new JonecAPIPipelineFactory());
        bootstrap.bind(new InetSocketAddress("127.0.0.1", 9877));
        Socket socket = new Socket("127.0.0.1", 9877);
        try {
            socket.getOutputStream().write(("IDXEQ~D~INITIATOR~35=D\u000111=IDX1\u000121=1\u000155=IBM"
                + "\u000154=1\u000140=1\u0001\n").getBytes("US-ASCII"));
            socket.getOutputStream().flush();
            long end = System.currentTimeMillis() + 20000;
            for (ELTMessage message; (message = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (ELT.msgOrderSingle.equals(message.msgType()) && "IDX1".equals(message.getFieldValue(11).stringValue())) {
                    return;
                }
            }
            throw new AssertionError("the IDX order did not reach the acceptor");
        } finally {
            socket.close();
        }
    }
}
