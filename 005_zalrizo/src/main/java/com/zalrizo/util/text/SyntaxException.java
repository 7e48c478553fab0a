/*
 * Unchecked exception carrying the offset in a TextFormatter template text where a fault was
 * found, so it can pass up through the formatting code without being declared. A caller reads the
 * place with getPosition to report it next to the message.
 */
package com.zalrizo.util.text;

/**
 * A fault in a template text of the TextFormatter, found at a position of the text.
 */
public class SyntaxException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Both constructors require the offset, so every instance carries a place in the text.
     */
    private final int position;

    /**
     * @param position the offset in the template text where the fault is
     * @param message the description of the fault
     */
    public SyntaxException(int position, String message)
    {
        super(message);
        this.position = position;
    }

    /**
     * @param position the offset in the template text where the fault is
     * @param message the description of the fault
     * @param cause the exception that revealed the fault
     */
    public SyntaxException(int position, String message, Throwable cause)
    {
        super(message, cause);
        this.position = position;
    }

    /**
     * Returns the offset in the template text where the fault is.
     */
    public int getPosition()
    {
        return position;
    }
}
