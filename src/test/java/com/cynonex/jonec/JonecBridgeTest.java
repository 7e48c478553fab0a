package com.cynonex.jonec;

import static org.junit.Assert.assertTrue;

import com.cynonex.jonec.netty.JonecAPIPipelineFactory;
import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bridge of config/engine's engines started as README starts it
 * (<code>JonecBridge config/engine/bootstrap.xml ServerEngine Engine1 0 2000</code>): main sets its
 * activation handler and refuses at the licence check; behind the check the engines come up, the
 * handler subscribes the bridge to every connection, and the bridge listens on its port 2000 as
 * main then does. An IDX client logs on the initiator INITIATOR, whose order reaches the acceptor
 * ACCEPTOR.
 */
public class JonecBridgeTest {

    private static final String[] ARGS = {"config/engine/bootstrap.xml", "ServerEngine", "Engine1", "0", "2000"};

    private static final LinkedBlockingQueue<ELTMessage> Received_ = new LinkedBlockingQueue<ELTMessage>();

    @BeforeClass
    public static void startBridge() throws Exception {
        JonecBridge.main(ARGS);
        PastLicenceCheck.start(ARGS[0], ARGS[1], ARGS[2]);
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(), new IEventListener() {
            public void onEvent(Object event) {
                if (event instanceof ELTMessageEvent) {
                    Received_.offer(((ELTMessageEvent) event).getBaseMessage());
                }
            }
        }, XMLData.valueOf("<EngineListener connectionNames=\"ACCEPTOR\" subscribeForAppMsgs=\"true\"/>"));

        ServerBootstrap bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
            Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new JonecAPIPipelineFactory());
        bootstrap.bind(new InetSocketAddress("127.0.0.1", Integer.parseInt(ARGS[4])));
    }

    @Test
    public void idxClientLogsOnAndSendsOrder() throws Exception {
        Socket socket = open();
        try {
            send(socket, "IDXEQ~A~INITIATOR~98=0\u0001108=30\u0001");
            String status = readLine(socket, "A~");
            assertTrue(status, status.contains("\u000135=A\u0001"));

            send(socket, "IDXEQ~D~INITIATOR~35=D\u000111=IDX1\u000121=1\u000155=IBM\u000154=1\u000140=1\u0001");
            long end = System.currentTimeMillis() + 20000;
            for (ELTMessage message; (message = Received_.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (ELT.msgOrderSingle.equals(message.msgType()) && "IDX1".equals(message.getFieldValue(11).stringValue())) {
                    return;
                }
            }
            throw new AssertionError("the IDX order did not reach the acceptor");
        } finally {
            socket.close();
        }
    }

    @Test
    public void logonOfUnknownConnectionIsAnsweredWithItsCode() throws Exception {
        Socket socket = open();
        try {
            send(socket, "IDXEQ~A~NOSUCH~98=0\u0001108=30\u0001");
            String error = readLine(socket, "10");
            assertTrue(error, error.equals("1000~Connection \"NOSUCH\" is unknown."));
        } finally {
            socket.close();
        }
    }

    private static Socket open() throws Exception {
        Socket socket = new Socket("127.0.0.1", Integer.parseInt(ARGS[4]));
        socket.setSoTimeout(20000);
        return socket;
    }

    private static void send(Socket socket, String line) throws Exception {
        socket.getOutputStream().write((line + "\n").getBytes("US-ASCII"));
        socket.getOutputStream().flush();
    }

    /** The first line from the bridge that starts with the prefix. */
    private static String readLine(Socket socket, String prefix) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        throw new AssertionError("the bridge sent no line " + prefix + "...");
    }
}
