/*
 * Holds one lexed token and its position. Tokens are chained through next as they are read, and
 * ParseException follows that link to report the token that did not fit.
 */
package com.zalrizo.util.expr.jj;

/**
 * A token of an expression text: its kind (see <code>BoolExpParserConstants</code>), its text and
 * where it stands (lines and columns counted from 1, the end column inclusive).
 */
public class Token
{
    public int kind;
    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;
    public String image;
    /** The token after this one, once it has been read. */
    public Token next;

    public Token()
    {
    }

    public Token(int kind, String image)
    {
        this.kind = kind;
        this.image = image;
    }

    /**
     * Returns the raw text, which is null for a token made with the empty constructor until image
     * is set.
     */
    public String toString()
    {
        return image;
    }
}
