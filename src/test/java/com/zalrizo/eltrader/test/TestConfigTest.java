package com.zalrizo.eltrader.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.OMSPortfolioHierarchy;
import com.zalrizo.eltrader.oms.OMSPortfolioCategory;
import com.zalrizo.eltrader.oms.OMSPortfolioSetup;
import com.zalrizo.eltrader.oms.OMSdb;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TestConfig seeding the order database with a portfolio setup.
 */
public class TestConfigTest
{
    @BeforeClass
    public static void initializeSystem() throws Exception
    {
        // what ELTSystem holds once the process is past the licence check: the FIX metadata and
        // the order database settings
        Configurator properties = new Configurator();
        properties.setPropertyValue("fixMetaDataResource", "config/engine/fix/FIXMetaData.xml");
        properties.setPropertyValue("oms_database", "testconfigdb");
        properties.setPropertyValue("testconfigdb_driver", "org.hsqldb.jdbc.JDBCDriver");
        properties.setPropertyValue("testconfigdb_url", "jdbc:hsqldb:mem:testconfig");
        properties.setPropertyValue("testconfigdb_user", "SA");
        ELTSystem.initialize(properties);
    }

    @Test
    public void serverSetupIsSavedToTheOrderDatabase() throws Exception
    {
        TestConfig.initializeDB(new CmdArgParser(new String[] {"-initDB", "server"}));

        OMSPortfolioHierarchy hierarchy = new OMSPortfolioHierarchy();
        hierarchy.addElement(new OMSPortfolioCategory("Department", true, false));
        hierarchy.addElement(new OMSPortfolioCategory("Client", false, true));
        OMSPortfolioSetup setup = new OMSPortfolioSetup(hierarchy, GlobalSystem.getUserTicket());
        OMSdb db = new OMSdb(ELTSystem.config(), null);
        assertEquals(3, db.load(setup));
        assertNotNull(setup.getPortfolioInfoByPath("EquityFunds\\MutualFundXYZ"));
        assertNotNull(setup.getPortfolioInfoByPath("EquityFunds\\HedgeFundXYZ"));
    }
}
