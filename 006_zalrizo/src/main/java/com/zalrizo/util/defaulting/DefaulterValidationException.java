package com.zalrizo.util.defaulting;

public class DefaulterValidationException extends DefaulterException
{
    /**
     * Constructor.
     *
     * @param message A message that describes this exception. This string is used by the
     * getMessage() method later. The message is treated as an error.
     */
    public DefaulterValidationException(String message)
    {
        this(message, false, false);
    }

    /**
     * Constructor.
     *
     * @param message A message that describes this exception. This string is used by the
     * getMessage() method later. The message is treated as an error.
     *
     * @param breakExecution If true then this condition is not auto-correctable and
     * further rules execution is not necessary
     */
    public DefaulterValidationException(String message, boolean breakExecution)
    {
        this(message, false, breakExecution);
    }


    /**
     * Constructor.
     *
     * @param message A message that describes this exception. This string is used by the
     * getMessage() method later.
     *
     * @param isWarning TRUE means a warning, FALSE means an error
     *
     * @param breakExecution If true then this condition is not auto-correctable and
     * further rules execution is not necessary.
     */
    public DefaulterValidationException(String message, boolean isWarning, boolean breakExecution)
    {
        super(VALIDATION_ERROR);
        // A null or empty message is never kept: it becomes "<warning>" or "<error>", matching the
        // severity passed in.
        message_ = (message!=null && message.length()>0)
            ? message
            : isWarning
                ? "<warning>"
                : "<error>";
        isWarning_ = isWarning;
        breakExecution_ = breakExecution;
    }


    public boolean isWarning()
    {
        return isWarning_;
    }

    boolean shouldBreakExecution()
    {
        return breakExecution_;
    }

    protected void addMessage(String message, boolean isWarning)
    {
        if (message_ != null)
        {
            StringBuffer buf = new StringBuffer();
            // The earlier text is trimmed first so trailing whitespace or newlines don't leave
            // blank lines; "a\n" plus "b" gives "a\nb".
            message_ = message_.trim();
            buf.append(message_);
            buf.append("\n").append(message);
            message_ = buf.toString();
        }
        else
        {
            message_ = message;
        }
        // The combined exception stays a warning only while every added message is a warning; one
        // error makes the whole exception an error.
        isWarning_ &= isWarning;
    }

    private boolean isWarning_ = true;
    private boolean breakExecution_ = false;
    private static final String VALIDATION_ERROR = "ValidationError";
}
