package com.zalrizo.jms.methodinvoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Date;

import javax.jms.Session;
import javax.jms.TopicSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A reference read back from its header value names the same event service destination; bytes
 * that hold no destination give no reference.
 */
public class JMSObjectReferenceTest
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
    public void referenceReadBackFromItsHeaderValue() throws Exception
    {
        TopicSession session = JMSSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        JMSObjectReference reference = new JMSObjectReference(session.createTopic("test::references"));
        assertEquals(reference, JMSObjectReference.valueOf(reference.stringValue()));
        JMSObjectReference replyTo = new JMSObjectReference(session.createTemporaryTopic(), 3);
        assertEquals(replyTo, JMSObjectReference.valueOf(replyTo.stringValue()));
    }

    @Test
    public void bytesHoldingNoDestinationGiveNoReference() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new Date(0));
        out.writeInt(3);
        out.close();
        assertNull(JMSObjectReference.valueOf(bytes.toByteArray()));
    }
}
