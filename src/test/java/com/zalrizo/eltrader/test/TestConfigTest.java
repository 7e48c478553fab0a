package com.zalrizo.eltrader.test;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.OMSPortfolioCategory;
import com.zalrizo.eltrader.oms.OMSPortfolioHierarchy;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSPortfolioSetup;
import com.zalrizo.eltrader.oms.OMSdb;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

/**
 * TestConfig seeds the order database (HSQLDB) with a portfolio setup and registers its message
 * filter; the order system loads the setup back.
 */
public class TestConfigTest
{
    @Test
    public void seedsPortfoliosAndFilters() throws Exception
    {
        PastLicenceCheck.start("config/oms/bootstrap.xml", "Admin", null);
        try
        {
            ELTSystem.initialize();
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ELTSystem
        }
        TestConfig.createMessageFilters();
        TestConfig.initializeDB(new CmdArgParser(new String[] {"-initDB", "rt"}));

        assertEquals("Symbol = 'AVP'", OMSystem.getMessageFilter("AA and AIG").toString());
        // the order system holds its portfolio hierarchy when it loads a setup
        OMSPortfolioHierarchy hierarchy = new OMSPortfolioHierarchy();
        hierarchy.addElement(new OMSPortfolioCategory("Division", true, false));
        hierarchy.addElement(new OMSPortfolioCategory("Desk", true, false));
        hierarchy.addElement(new OMSPortfolioCategory("Book", false, true));
        OMSystem.setPortfolioHierarchy(hierarchy);
        OMSPortfolioSetup setup = new OMSPortfolioSetup(hierarchy, GlobalSystem.getUserTicket());
        assertEquals(7, new OMSdb(ELTSystem.config(), null).load(setup));
        assertEquals(Arrays.asList("WDR", "WDR\\QETG", "WDR\\QETG\\RT", "WDR\\QETG\\Index", "WDR\\QETG\\Facilitation",
            "WDR\\QETG\\Spreads", "WDR\\QETG\\Misc"), setup.getAllPortfolioPaths(false, false, false, false));
    }

    @Test
    public void savedPortfolioSetupLoadsBack()
    {
        OMSPortfolioHierarchy hierarchy = new OMSPortfolioHierarchy();
        hierarchy.addElement(new OMSPortfolioCategory("Division", true, false));
        hierarchy.addElement(new OMSPortfolioCategory("Book", false, true));
        OMSystem.setPortfolioHierarchy(hierarchy);
        OMSPortfolioSetup setup = new OMSPortfolioSetup(hierarchy, null);
        OMSPortfolioInfo division = setup.addPortfolioInfo(setup.root(), new OMSPortfolioInfo(0, "Division", "EQ", ""));
        setup.addPortfolioInfo(division, new OMSPortfolioInfo(0, "Book", "Index", ""));

        XMLData saved = XMLData.newInstance("PortfolioConfig");
        setup.save(saved);
        OMSPortfolioSetup loaded = new OMSPortfolioSetup(hierarchy, null);
        loaded.load((XMLData) ((Iterator) saved.getDocumentPartsByTagName("PortfolioSetup")).next());
        assertEquals(Arrays.asList("EQ", "EQ\\Index"), loaded.getAllPortfolioPaths(false, false, false, false));
    }
}
