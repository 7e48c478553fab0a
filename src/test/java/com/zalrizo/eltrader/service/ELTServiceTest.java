package com.zalrizo.eltrader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineManager;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The engine service on a copy of config/engine: its reloadConfig command makes the engine
 * manager take the engine network as changed on disk, for connections in maintenance only.
 */
public class ELTServiceTest {

    @Test
    public void reloadConfigTakesChangedEngineNetwork() throws Exception {
        File network = File.createTempFile("enginenet", ".xml");
        File bootstrap = File.createTempFile("bootstrap", ".xml");
        network.deleteOnExit();
        bootstrap.deleteOnExit();
        String networkXml = read("config/engine/enginenet.xml");
        Files.write(network.toPath(), networkXml.getBytes("UTF-8"));
        Files.write(bootstrap.toPath(), read("config/engine/bootstrap.xml").replace("config/engine/enginenet.xml",
            network.getPath()).getBytes("UTF-8"));

        PastLicenceCheck.start(bootstrap.getPath(), "ServerEngine", "Engine1");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        // the command ELTService registers once ELTSystem is initialized
        new ELTEngineManager.ReloadConfigDataCmdHandler(GlobalSystem.getBootstrapConfigData().getDocumentPart("ELTSystem")
            .getDocumentPart("Engine").getDocumentPart("EngineManager")).registerInGroupHandler(ELTCmdGroupHandler.getDefaultInstance());

        // both connections change on disk; only INITIATOR, put in maintenance, may take it
        Files.write(network.toPath(), networkXml.replace("heartbeatInterval=\"30000\">", "heartbeatInterval=\"45000\">")
            .getBytes("UTF-8"));
        enter("engine maintenance INITIATOR on reloading");
        String output = enter("engine reloadConfig");
        assertTrue(output, output.contains("Configuration was successfully reloaded!"));
        assertEquals(45000, heartbeatInterval("INITIATOR"));
        assertEquals(30000, heartbeatInterval("ACCEPTOR"));
    }

    private static String enter(String line) throws Exception {
        StringWriter out = new StringWriter();
        GlobalSystem.getCmdInterpreter().interpretLine(out, line, true);
        return out.toString();
    }

    private static int heartbeatInterval(String connection) {
        return ELTSystem.getEngineManager().getConnectionProperties(UserTicket.getSystemTicket(),
            new ELTConnectionName(connection)).getAttributeIntegerValue("heartbeatInterval", 0);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }
}
