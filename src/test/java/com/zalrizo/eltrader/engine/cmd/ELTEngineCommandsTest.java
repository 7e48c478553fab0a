/*
 * Starts engine server Engine1 and drives connection INITIATOR through console command lines,
 * checking the text each command prints and the proxy's connected state. Method order is fixed by
 * name, so the z-prefixed sequence-number test runs after the connect, hold and disconnect test
 * has logged the initiator out. Connection changes are awaited by polling connected() for up to 20
 * seconds rather than checked at once.
 */
package com.zalrizo.eltrader.engine.cmd;

import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;

import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The "engine" console commands of the engine server of config/engine, entered through the
 * process's command interpreter.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ELTEngineCommandsTest {

    private static final ELTConnectionName Initiator_ = new ELTConnectionName("INITIATOR");

    @BeforeClass
    public static void startEngines() throws Exception {
        PastLicenceCheck.start("config/engine/bootstrap.xml", "ServerEngine", "Engine1");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
    }

    /**
     * Sends one command line to the process's interpreter and returns everything it wrote to the
     * StringWriter.
     */
    private static String enter(String line) throws Exception {
        StringWriter out = new StringWriter();
        GlobalSystem.getCmdInterpreter().interpretLine(out, line, true);
        return out.toString();
    }

    private static boolean connected() throws Exception {
        return ELTSystem.getEngineProxy().isConnected(UserTicket.getSystemTicket(), Initiator_);
    }

    /** Runs last, once the initiator is logged out: the counterparty would refuse the numbers set. */
    @Test
    public void zSequenceNumbersAreSetAndReadBack() throws Exception {
        // Sets incoming to 5 and outgoing to 7. The same command without numbers then prints both
        // values, which the asserts look for.
        enter("engine seqnum INITIATOR 5 7");
        String output = enter("engine seqnum INITIATOR");
        assertTrue(output, output.contains("Incoming message sequence number: 5"));
        assertTrue(output, output.contains("Outgoing message sequence number: 7"));
    }

    @Test
    public void connectionIsConnectedHeldAndDisconnected() throws Exception {
        String output = enter("engine connect INITIATOR");
        long end = System.currentTimeMillis() + 20000;
        // Polls every 200 ms until the initiator reports connected. The assert after the loop
        // fails if 20 seconds pass first.
        while (!connected() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(output, connected());
        output = enter("engine putOnHold INITIATOR on testing");
        assertTrue(output, output.contains("INITIATOR - is on hold. Reason: testing"));
        // poh with off must print the not-on-hold line, the same state putOnHold reported a moment
        // before as on hold.
        output = enter("engine poh INITIATOR off");
        assertTrue(output, output.contains("INITIATOR - is NOT on hold."));
        enter("engine disconnect INITIATOR");
        end = System.currentTimeMillis() + 20000;
        // The same 20-second poll, now waiting for the session to drop after the disconnect
        // command.
        while (connected() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(!connected());
    }
}
