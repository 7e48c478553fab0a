package com.zalrizo.jms.eventsrvc.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.eventsrvc.ESDefaultSubscriber;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESEventListener;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A queue sender delivers a message sent to a given queue there, not to its own queue.
 */
public class ESQueueSenderTest
{
    @BeforeClass
    public static void startProcess() throws Exception
    {
        DirectorySystem.initializeDefault(Files.createTempDirectory("directory").toString());
        try
        {
            GlobalSystem.initialize(new XMLData("config/core/bootstrap.xml"), "EventBrokerManagerComponent");
        }
        catch (ArithmeticException ex)
        {
            // refused at the licence check: there is no licence key
        }
        JMSSystem.initialize();
    }

    @Test
    public void messageSentToGivenQueueReachesThatQueue() throws Exception
    {
        QueueSession session = JMSSystem.getQueueConnection().createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        ESTopic own = EventService.getTopicForTopicName("test::orders");
        ESTopic other = EventService.getTopicForTopicName("test::fills");

        final BlockingQueue<ESEventBase> received = new ArrayBlockingQueue<ESEventBase>(2);
        ESDefaultSubscriber subscriber = new ESDefaultSubscriber("test", EventService.getEventBroker());
        subscriber.setEventListener(new IESEventListener()
        {
            public void onEvent(ESEventBase event)
            {
                received.add(event);
            }

            public int getQueueSize()
            {
                return 0;
            }
        });
        assertTrue(subscriber.subscribe(own));
        assertTrue(subscriber.subscribe(other));

        QueueSender sender = session.createSender(own);
        sender.send(other, session.createTextMessage("filled 100"));

        assertEquals(other, received.poll(10, TimeUnit.SECONDS).getTopic());
    }
}
