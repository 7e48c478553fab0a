/*
 * Carries one plain text mail to the mail events dispatcher: the recipient, sender, subject and
 * body text, and whether the mail may be buffered. All fields are final and set only by the
 * constructor, so an event cannot change once it is created.
 */
package com.zalrizo.util.bufevents.email;

import java.io.Serializable;

/**
 * A plain text mail handed to the mail events dispatcher: recipient, sender, subject and text.
 */
public class PlainMailEvent implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String toAddress_;
    private final String fromAddress_;
    private final String subject_;
    private final String message_;
    /**
     * Read by the dispatcher through isBuffered() to decide whether the mail may wait in its
     * buffer or is sent on its own.
     */
    private final boolean buffered_;

    /**
     * @param buffered true: the mail may wait in the dispatcher's buffer and go out together with
     *        the mails that follow it
     */
    public PlainMailEvent(String toAddress, String fromAddress, String subject, String message, boolean buffered)
    {
        toAddress_ = toAddress;
        fromAddress_ = fromAddress;
        subject_ = subject;
        message_ = message;
        buffered_ = buffered;
    }

    public String getToAddress()
    {
        return toAddress_;
    }

    public String getFromAddress()
    {
        return fromAddress_;
    }

    public String getSubject()
    {
        return subject_;
    }

    public String getMessage()
    {
        return message_;
    }

    public boolean isBuffered()
    {
        return buffered_;
    }
}
