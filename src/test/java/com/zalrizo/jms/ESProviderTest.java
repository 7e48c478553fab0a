/*
 * Runs the JMS API over the event service of this process. The class setup points the directory at
 * a temporary folder and lets GlobalSystem.initialize read its config until it is refused. It then
 * initializes the JMS system itself. One test publishes a text message and an object message on a
 * topic and receives both through an ESDefaultSubscriber on the process's event broker, which
 * hands each event to a one-slot queue. The other two tests write, reset and read the bodies of
 * bytes and stream messages, then clear them and write again.
 */
package com.zalrizo.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.eventsrvc.ESDefaultSubscriber;
import com.zalrizo.eventsrvc.ESTopic;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESEventListener;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JMS system's default provider runs over the event service of this process: a message
 * published on a JMS topic (text, or any serializable object) reaches a subscriber of the event
 * broker.
 */
public class ESProviderTest
{
    /**
     * The process (its directory in a temporary folder) reads its bootstrap and config data, and
     * its start refuses at the licence check; past the check it would initialize the JMS system,
     * which the test does itself.
     */
    @BeforeClass
    public static void startProcess() throws Exception
    {
        // Files.createTempDirectory makes a new, uniquely named folder, so every run starts with
        // an empty directory.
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
    public void publishedMessageReachesEventServiceSubscriber() throws Exception
    {
        TopicSession session = JMSSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        // The topic comes from the JMS session and is cast to ESTopic below, so topics of this
        // provider are event-service topics.
        Topic topic = session.createTopic("test::quotes");

        // Capacity one: add throws IllegalStateException if a second event arrives before the
        // first has been polled. That exception is thrown on the thread that delivers the event.
        final BlockingQueue<ESEventBase> received = new ArrayBlockingQueue<ESEventBase>(1);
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
        // subscribe returns true when the subscription is made. It comes before the publisher is
        // created, so the subscriber is in place when the first message goes out.
        assertTrue(subscriber.subscribe((ESTopic)topic));

        TopicPublisher publisher = session.createPublisher(topic);
        publisher.publish(session.createTextMessage("EUR/USD 1.0842"));

        // poll waits up to ten seconds and returns null on timeout; getText on a null event then
        // fails with a NullPointerException. The event delivered is the TextMessage itself, so one
        // cast reaches the text.
        ESEventBase event = received.poll(10, TimeUnit.SECONDS);
        assertEquals("EUR/USD 1.0842", ((TextMessage)event).getText());
        // The delivered event carries the same JMS topic it was published on.
        assertEquals(topic, event.getTopic());

        // an object message carries any serializable body
        publisher.publish(session.createObjectMessage(new java.awt.Point(3, 4)));
        // Point is serializable and compares by value, so the body read back equals a fresh
        // Point(3, 4) even when it is another instance.
        assertEquals(new java.awt.Point(3, 4), ((ObjectMessage)received.poll(10, TimeUnit.SECONDS)).getObject());
    }

    @Test
    public void bytesMessageReadsBackWhatWasWritten() throws Exception
    {
        BytesMessage message = JMSSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE)
            .createBytesMessage();
        // writeObject on an Integer writes it as an int, so readInt returns 7.
        message.writeObject(Integer.valueOf(7));
        // reset makes the body readable and moves to its start. A newly created message is
        // write-only, so reading it before reset fails.
        message.reset();
        assertEquals(7, message.readInt());

        // cleared, the message is written anew
        message.clearBody();
        message.writeUTF("EUR/USD");
        message.reset();
        assertEquals("EUR/USD", message.readUTF());
    }

    /** A stream message's body reads again after a second reset, and anew after clearBody. */
    @Test
    public void streamMessageRereadsAfterResetAndClearBody() throws Exception
    {
        StreamMessage message = JMSSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE)
            .createStreamMessage();
        message.writeString("EUR/USD");
        message.reset();
        assertEquals("EUR/USD", message.readString());
        // A second reset rewinds to the start, so the same string reads a second time.
        message.reset();
        assertEquals("EUR/USD", message.readString());

        // After clearBody the string is gone and the double is the only value. Delta 0 demands an
        // exact match, which holds because the same double is written and read.
        message.clearBody();
        message.writeDouble(1.0842);
        message.reset();
        assertEquals(1.0842, message.readDouble(), 0);
    }
}
