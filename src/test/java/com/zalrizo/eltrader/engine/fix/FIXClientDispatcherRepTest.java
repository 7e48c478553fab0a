package com.zalrizo.eltrader.engine.fix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTClientDispatcher;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.util.PastLicenceCheck;

import org.junit.Test;

/**
 * The initiator INITIATOR of Engine2 in the engine server of config/engine, not connected.
 */
public class FIXClientDispatcherRepTest {

    @Test(timeout = 60000)
    public void logonWithoutSocketEndsLogonInProgress() throws Exception {
        PastLicenceCheck.start("config/engine/bootstrap.xml", "ServerEngine", "Engine1");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        ELTClientDispatcher initiator = (ELTClientDispatcher) ELTSystem.getEngineProxy()
            .getDispatcher(new ELTConnectionName("INITIATOR"));
        ((FIXClientDispatcherRep) initiator.getRep()).logon();
        assertFalse(initiator.getState().isStateActive(ELTEngineDefs.CONNECTION_STATE_LOGON_IN_PROGRESS));
    }
}
