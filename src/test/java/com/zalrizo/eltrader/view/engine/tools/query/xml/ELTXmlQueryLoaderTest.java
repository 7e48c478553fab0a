package com.zalrizo.eltrader.view.engine.tools.query.xml;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryTypeException;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQuery;
import com.zalrizo.eltrader.view.engine.tools.query.chain.xml.ELTXmlChainQueryConverter;
import com.zalrizo.util.ResourceLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The Log Analyser's query files (*.query): a chain query saved by the loader is read back equal,
 * and a file of a query type with no converter is refused.
 */
public class ELTXmlQueryLoaderTest {

    @Test
    public void chainQuerySavedAndLoaded() throws Exception {
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        ELTXmlQueryLoader loader = new ELTXmlQueryLoader();
        loader.registerXmlConverter(new ELTXmlChainQueryConverter());

        ELTChainQuery query = new ELTChainQuery();
        query.setConectionNames(new ELTConnectionName[] {new ELTConnectionName("INITIATOR"), new ELTConnectionName("ACCEPTOR")});
        query.setFields(new String[] {"11", "41"});
        query.setInitialValues(new String[] {"ORD1", "ORD2"});

        File file = File.createTempFile("chain", ".query");
        file.deleteOnExit();
        String resource = "file://" + file.getPath();
        loader.save(query, resource);
        assertEquals(query, loader.load(resource));

        Files.write(file.toPath(), "<Query type=\"regular\"/>".getBytes("UTF-8"));
        try {
            loader.load(resource);
            throw new AssertionError("query of an unregistered type loaded");
        } catch (ELTQueryTypeException expected) {
            // refused: no converter for "regular"
        }
    }
}
