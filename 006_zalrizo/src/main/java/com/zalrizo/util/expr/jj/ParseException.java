/*
 * Carries a parse failure. The three-argument constructor builds the readable message from the
 * last good token, the expected token kinds and the token texts, and then stores all three for
 * callers.
 */
package com.zalrizo.util.expr.jj;

/**
 * A syntax error in an expression text. <code>currentToken.next</code> is the token that did not
 * fit (when known).
 */
public class ParseException extends Exception
{
    /** The last token read correctly. */
    public Token currentToken;
    /** The kinds of tokens that would have fitted. */
    public int[][] expectedTokenSequences;
    /** The text of the token kinds. */
    public String[] tokenImage;

    public ParseException()
    {
    }

    public ParseException(String message)
    {
        super(message);
    }

    public ParseException(Token currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal)
    {
        super(message(currentTokenVal, expectedTokenSequencesVal, tokenImageVal));
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    /**
     * The reported token is the one after currentToken. Its image is printed, or tokenImage[0]
     * when it is end of input, followed by its start line and column. With no next token the
     * quotes stay empty and no position is given.
     */
    private static String message(Token currentToken, int[][] expected, String[] tokenImage)
    {
        Token found = currentToken.next;
        StringBuffer text = new StringBuffer("Encountered \"");
        text.append(found == null ? "" : (found.kind == BoolExpParserConstants.EOF ? tokenImage[0] : found.image));
        text.append('"');
        if (found != null)
        {
            text.append(" at line ").append(found.beginLine).append(", column ").append(found.beginColumn);
        }
        text.append('.');
        // Each inner array is one sequence of token kinds, printed on its own indented line with a
        // space after each image. For example, expected {{3},{5,6}} prints "one of:" and two
        // lines, while a single sequence gives a plain colon.
        if (expected != null && expected.length > 0)
        {
            text.append("\nWas expecting").append(expected.length == 1 ? ":" : " one of:");
            for (int i = 0; i < expected.length; i++)
            {
                text.append("\n    ");
                for (int j = 0; j < expected[i].length; j++)
                {
                    text.append(tokenImage[expected[i][j]]).append(' ');
                }
            }
        }
        return text.toString();
    }
}
