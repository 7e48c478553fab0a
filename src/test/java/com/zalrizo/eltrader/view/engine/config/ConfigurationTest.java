package com.zalrizo.eltrader.view.engine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVProcessPropEditor;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Engine Configurator's configuration: the engine network of config/engine, with its system
 * and processes files, is opened from the directory store, a connection is added to its list and
 * the save writes each connection to a file of its own, included from the engine network file;
 * opened again, the engine network has the same connections and engine associations, and a
 * connection removed then is saved without its file. A process given an engine proxy holds it
 * under ELTSystem/Engine/EngineProxy.
 */
public class ConfigurationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void connectionAddedAndSaved() throws Exception {
        File root = folder.getRoot();
        File dir = new File(root, "net");
        dir.mkdirs();
        Files.copy(Paths.get("config/engine/enginenet.xml"), new File(dir, "enginenetwork.xml").toPath());
        Files.copy(Paths.get("config/engine/cfg.xml"), new File(dir, "system.xml").toPath());
        Files.write(new File(dir, "processes.xml").toPath(), "<Bootstrap/>".getBytes("UTF-8"));
        File bootstrap = new File(root, "bootstrap.xml");
        Files.write(bootstrap.toPath(), ("<Root><ELTEngineConfigurator><GlobalSystem configDataResource=\"config/engine/cfg.xml\">"
            + "<Directory kind=\"FILE\" rootFolder=\"" + root.getPath() + "\"/></GlobalSystem>"
            + "<ELTSystem fixMetaDataResource=\"file://config/engine/fix/FIXMetaData.xml\" defaultProtocolVersion=\"FIX.4.2\"/>"
            + "</ELTEngineConfigurator></Root>").getBytes("UTF-8"));
        PastLicenceCheck.start(bootstrap.getPath(), "ELTEngineConfigurator", "ELTEngineConfigurator");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // refused at the licence check of ELTSystem
        }

        Configuration configuration = new Configuration("net/enginenetwork.xml", null);
        assertEquals(2, configuration.getConnectionList().getChildren("Connection").size());
        ConfigElement connection = ConfigElement.createConfigElement("Connection");
        connection.setPropStringValue("name", "NEWCONN");
        connection.setPropStringValue("connectionMode", "client");
        configuration.getConnectionList().addChild(connection);
        configuration.save("net/enginenetwork.xml");

        ConfigElement saved = ConfigElement.createConfigElement(new XMLData(new File(dir, "enginenetwork.xml").getPath()));
        ConfigElement list = saved.getChild("ConnectionList");
        assertEquals(0, list.getChildren("Connection").size());
        assertNotNull(list.getChild("Include", Collections.singletonMap("resource", "net/Connections/Connection_NEWCONN.xml")));
        assertEquals("NEWCONN", new XMLData(new File(dir, "Connections/Connection_NEWCONN.xml").getPath()).getAttributeStringValue("name"));

        configuration = new Configuration("net/enginenetwork.xml", null);
        assertEquals(3, configuration.getConnectionList().getChildren("Connection").size());
        assertNotNull(configuration.getConnectionList().getChild("Connection", Collections.singletonMap("name", "NEWCONN")));
        assertNotNull(configuration.getEngineList().getChild("Engine", Collections.singletonMap("name", "Engine1"))
            .getChild("AssociatedConnection", Collections.singletonMap("name", "ACCEPTOR"), true));

        // a connection removed is saved without its Include tag and its file
        configuration.getConnectionList().removeChild("Connection", Collections.singletonMap("name", "NEWCONN"));
        configuration.save("net/enginenetwork.xml");
        saved = ConfigElement.createConfigElement(new XMLData(new File(dir, "enginenetwork.xml").getPath()));
        assertEquals(2, saved.getChild("ConnectionList").getChildren("Include").size());
        assertFalse(new File(dir, "Connections/Connection_NEWCONN.xml").exists());
    }

    @Test
    public void engineProxyChosenForProcess() {
        ConfigElement process = ConfigElement.createConfigElement("Process");
        ELTVProcessPropEditor.processEngineProxy(process, "PROXY1");
        assertEquals("PROXY1", process.getChild("ELTSystem").getChild("Engine").getChild("EngineProxy").getPropStringValue("name"));
    }
}
