/*
 * Turns each JMX notification into an email sent through the process mail client. initialize runs
 * the base class setup, then reads the sender, the recipients and an optional subject prefix into
 * fields. It fails at once if the mail client is absent or any address does not parse.
 * handleNotification then builds the subject from the notification type and the body from the
 * notification's message and user data.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;

/**
 * Implementation of the <code>INotificationHandler</code> interface that
 * sends the notification info using email through the mail client of this
 * process. The handler is configured using an <code>XMLData</code> instance
 * parsed according to the following:<br>
 * <code>Handler</code> element structure:<br>
 * <br>
 * <code>&lt;![CDATA[ <br>
 * HandlerList ::=<br>
 *         Handler+,<br>
 * Handler ::=<br>
 *         FromAddress + ToAddressList + SubjectPrefix? <br>
 * FromAddress ::=<br>
 *         Address<br>
 * ToAddressList ::=<br>
 *         Address ([,;\t|] + Address)*<br>
 * SubjectPrefix ::=<br>
 *         ? To be determined ?<br>
 * ]]&gt;</code>
 * 
 * @see NotificationHandlerBase
 */
public class EmailNotificationHandler extends NotificationHandlerBase
{
    /**
     * Constant used as the name of the configuration attribute whose value is
     * read as the email address of the sender of the email notification sent by
     * this handler, required.
     */
    protected static final String ATTR_FROM_ADDRESS  = "fromAddr";
    /**
     * Constant used as the name of the configuration attribute whose value is
     * read as a list of email addresses of the recipients of any email
     * notification sent by this handler, required.
     */
    protected static final String ATTR_TO_ADDRESS_LIST   = "toAddrList";
    /**
     * Constant used as the name of the attribute whose value is used as prefix
     * in the subject line of any email notification sent by this handler,
     * optional.
     */
    protected static final String ATTR_SUBJECT_PREFIX    = "subjectPrefix";
    /**
     * Parsed recipients in configuration order, passed to every send.
     */
    protected InternetAddress[] toAddrList_;
    protected InternetAddress   fromAddr_;
    /**
     * Optional. When null, the subject is just the notification type.
     */
    protected String            subjectPrefix_;

    /**
     * @see NotificationHandlerBase
     */
    @Override
    public void initialize(XMLData configData) throws MalformedObjectNameException, IOException,
            InstanceNotFoundException
    {
        // Base setup runs first, so its checks apply before any email attribute is read.
        super.initialize(configData);
        // Checked once at setup, so a missing mail client shows up at configuration time rather
        // than on the first notification.
        if (null == GlobalSystem.getMailClient())
            throw new IllegalStateException("Mail client is not configured for this process.");
        // parse from address
        try
        {
            // The from attribute is required. A malformed address is logged and rethrown as
            // IllegalArgumentException.
            fromAddr_ = new InternetAddress(configData.getAttributeStringValue(ATTR_FROM_ADDRESS));
        }
        catch (AddressException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            throw new IllegalArgumentException("Unable to parse from address.");
        }
        // parse to address list
        String[] toAddrList = configData.getAttributeArrayValue(ATTR_TO_ADDRESS_LIST, ",;\t|", true);
        toAddrList_ = new InternetAddress[toAddrList.length];
        // Each parsed address goes to the same index it had in the list. An address that cannot be
        // parsed ends initialization, and its text appears in the exception message.
        for (int i = toAddrList.length - 1; i >= 0; i--)
        {
            try
            {
                toAddrList_[i] = new InternetAddress(toAddrList[i]);
            }
            catch (AddressException ex)
            {
                GlobalSystem.getLogFacility().error().write(ex);
                throw new IllegalArgumentException("Unable to parse to address " + toAddrList[i]);
            }
        }
        subjectPrefix_ = configData.getAttributeStringValue(ATTR_SUBJECT_PREFIX, null);
    }

    public void handleNotification(Notification notification, Object handback)
    {
        StringBuffer buf = new StringBuffer();
        // Example: the message disk full with user data 42 gives a body of Message:, disk full, a
        // line of equals signs, then UserData: and 42. Each label is followed by a newline, and
        // user data is rendered through its toString.
        if (null != notification.getMessage())
        {
            if (null == buf)
                buf = new StringBuffer();
            buf.append("Message:\n");
            buf.append(notification.getMessage());
        }
        if (null != notification.getUserData())
        {
            if (null == buf)
                buf = new StringBuffer();
            else
                buf.append("\n\n==================================================\n\n");
            buf.append("UserData:\n");
            buf.append(notification.getUserData());
        }
        // The subject is the prefix plus the type with no separator added. For example, prefix
        // [prod] and type app.alert give [prod] app.alert, so the prefix must carry its own
        // spacing.
        GlobalSystem.getMailClient().send(fromAddr_,
                null != subjectPrefix_ ? subjectPrefix_ + notification.getType() : notification.getType(),
                null != buf ? buf.toString() : "", toAddrList_, false);
    }
}
