/*
 * Starts a process on the EventBrokerManagerComponent section and initializes the JMS system from
 * the JMSSystem part of its GlobalSystem config. It then opens the topic connection and checks
 * that the event service now holds an ESEventBrokerManager. Next it calls that manager through an
 * RMI outward adapter, as a broker in another process would. Over that adapter it asks for broker
 * properties by name and maps a topic name to an id and back. The remote calls come only after the
 * instanceof check has confirmed that the manager is installed.
 */
package com.zalrizo.eventsrvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eventsrvc.rmi.ESRmiOutwardEventBrokerManagerAdapter;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import org.junit.Test;

/**
 * The event broker manager of the EventBrokerManagerComponent section of config/core: past the
 * licence check the process opens its JMS topic connection, whose event service provider installs
 * the manager in the process; a broker of another process reaches it over RMI for its settings
 * and topic ids, and the manager holds the brokers of its configuration.
 */
public class ESEventBrokerManagerTest
{
    @Test(timeout = 60000)
    public void managerStartedInProcessServesRemoteBrokers() throws Exception
    {
        PastLicenceCheck.start("config/core/bootstrap.xml", "EventBrokerManagerComponent", null);
        // what GlobalSystem.initialize opens past its licence check
        XMLData jmsSystem = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem").getDocumentPart("JMSSystem");
        // The JMS system is initialized from its config first. The topic connection opened next
        // takes its parameters from the TopicConnection part of the same JMSSystem section.
        JMSSystem.initialize(jmsSystem);
        GlobalSystem.initializeTopicConnection(new JMSRequestParameters(jmsSystem.getDocumentPart("TopicConnection")));
        // instanceof is false for null as well, so this checks both that a manager was installed
        // and what its type is.
        assertTrue(EventService.getEventBrokerManager() instanceof ESEventBrokerManager);

        // as EventService.connectToEventBrokerManager reaches it from a broker's process
        IESEventBrokerManager remote = new ESRmiOutwardEventBrokerManagerAdapter(
            XMLData.valueOf("<OutwardAdapter name=\"EventBrokerManager\"/>"));
        // "Remote" is a broker name with no entry of its own, and the manager still returns
        // properties for it, with a name derived from it.
        String name = remote.getEventBrokerProperties("Remote").getAttributeStringValue("name");
        assertTrue(name, name.startsWith("Remote."));
        // the manager's configured broker: the one of its own process
        assertFalse(remote.getEventBrokerProperties("EventBrokerManagerComponent").getAttributeBooleanValue("isTransient"));
        // Round trip: whatever id the manager hands out for "Orders", asking for that id's name
        // gives "Orders" back.
        assertEquals("Orders", remote.getTopicName(remote.getTopicId("Orders")));
    }
}
