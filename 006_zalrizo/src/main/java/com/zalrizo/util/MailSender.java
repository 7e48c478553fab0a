/*
 * Wraps one JavaMail Session, built once in the constructor from host, port and an optional login,
 * and uses it for every message. send is the fire-and-log form: it calls
 * sendMessageWithAttachments with no copies or attachments, and writes a MessagingException to the
 * error log instead of throwing it. sendMessageWithAttachments builds a multipart MIME message
 * whose first part is always the text, followed by one part per attachment, and hands it to
 * Transport.send.
 */
package com.zalrizo.util;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Sends mails through an SMTP server (the <code>MailClient</code> of the config data).
 */
public class MailSender
{
    private final String name_;
    private final Session session_;

    public MailSender(String name, String host, int port, final String login, final String password)
    {
        name_ = name;
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        // The port is stored as text, because values read through Properties.getProperty must be
        // strings.
        props.put("mail.smtp.port", String.valueOf(port));
        Authenticator authenticator = null;
        // With a null login, no auth property or authenticator is set and the password is ignored.
        // Otherwise the session answers authentication requests with the given login and password.
        if (login != null)
        {
            props.put("mail.smtp.auth", "true");
            authenticator = new Authenticator()
            {
                protected PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(login, password);
                }
            };
        }
        // Session.getInstance creates a separate session for each sender, so senders for different
        // servers do not share settings.
        session_ = Session.getInstance(props, authenticator);
    }

    public String getName()
    {
        return name_;
    }

    /**
     * Sends a mail; a failure is logged.
     * @param isHtml true if the text is HTML
     */
    public void send(InternetAddress from, String subject, String text, InternetAddress[] to, boolean isHtml)
    {
        try
        {
            sendMessageWithAttachments(from, subject, text, to, null, null, null, null, null, isHtml);
        }
        catch (MessagingException ex)
        {
            GlobalSystem.getLogFacility().error().write(name_ + ": cannot send mail '" + subject + "': " + ex);
        }
    }

    /**
     * Sends a mail with attachments (each given by its bytes, MIME type and file name).
     */
    public void sendMessageWithAttachments(InternetAddress from, String subject, String text,
        InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc,
        byte[][] attachments, String[] attachmentTypes, String[] attachmentNames, boolean isHtml)
        throws MessagingException
    {
        MimeMessage message = new MimeMessage(session_);
        message.setFrom(from);
        message.setRecipients(Message.RecipientType.TO, to);
        // Only the TO header is required; the CC and BCC headers are added only when their arrays
        // are non-null.
        if (cc != null)
        {
            message.setRecipients(Message.RecipientType.CC, cc);
        }
        if (bcc != null)
        {
            message.setRecipients(Message.RecipientType.BCC, bcc);
        }
        message.setSubject(subject);
        message.setSentDate(new Date());
        MimeMultipart content = new MimeMultipart();
        MimeBodyPart textPart = new MimeBodyPart();
        // The body is always declared UTF-8, as HTML or as plain text depending on isHtml.
        textPart.setContent(text, isHtml ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
        content.addBodyPart(textPart);
        // attachmentTypes and attachmentNames are indexed in step with attachments, so they must
        // be at least as long. A null attachments array sends the text part alone.
        for (int i = 0; attachments != null && i < attachments.length; i++)
        {
            MimeBodyPart part = new MimeBodyPart();
            part.setDataHandler(new DataHandler(new ByteArrayDataSource(attachments[i], attachmentTypes[i])));
            part.setFileName(attachmentNames[i]);
            content.addBodyPart(part);
        }
        message.setContent(content);
        Transport.send(message);
    }
}
