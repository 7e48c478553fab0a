package com.zalrizo.report.system.external.xml;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.util.xml.XMLData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ExternalAdapterSystem part of an element system configuration.
 */
public class RPTXmlExternalAdapterConfigProviderTest {

    @BeforeClass
    public static void startReportSystem() throws Exception {
        RPTReportSystemTest.startReportSystem();
    }

    /** Without a creatorClass, the adapter types of config/report are registered on the default creator. */
    @Test
    public void registersAdapterTypesWithoutCreatorClass() throws Exception {
        RPTXmlExternalAdapterConfigProvider provider = new RPTXmlExternalAdapterConfigProvider(XMLData.valueOf(
            "<ExternalAdapterSystem configurationResource=\"config/report/ExternalAdapters.xml\"/>"));
        assertEquals(2, provider.getExternalAdapterCreator().getRegisteredAdapterTypeCreatorCount());
    }
}
