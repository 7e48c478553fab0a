/*
 * An unchecked error for text the lexer cannot split into tokens. The position constructor fills
 * in a fixed message and sets the LEXICAL_ERROR code.
 */
package com.zalrizo.util.expr.jj;

/**
 * A lexical error: the expression text holds something that is no token.
 */
public class TokenMgrError extends Error
{
    /** The text holds a character that cannot start a token. */
    public static final int LEXICAL_ERROR = 0;

    int errorCode;

    public TokenMgrError()
    {
    }

    public TokenMgrError(String message, int reason)
    {
        super(message);
        errorCode = reason;
    }

    public TokenMgrError(int line, int column, String found)
    {
        this("Lexical error at line " + line + ", column " + column + ".  Encountered: \"" + found + "\"", LEXICAL_ERROR);
    }
}
