/*
 * Splits text at every delimiter character up front into a list, then hands the tokens out one by
 * one. Empty tokens are kept, so "a\t\tb" gives "a", "", "b" and "a\t" gives "a", "".
 */
package com.zalrizo.util.dataloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a string at any of the delimiter characters, like <code>StringTokenizer</code>, but
 * keeps the empty tokens between two delimiters in a row (so column positions stay).
 */
public class Tokenizer
{
    private final List tokens_ = new ArrayList();
    private int next_;

    public Tokenizer(String text, String delimiters)
    {
        int start = 0;
        for (int i = 0; i < text.length(); i++)
        {
            if (delimiters.indexOf(text.charAt(i)) >= 0)
            {
                tokens_.add(text.substring(start, i));
                start = i + 1;
            }
        }
        // The last piece is added even when empty, so n delimiters always give n + 1 tokens.
        tokens_.add(text.substring(start));
    }

    /**
     * @return the tokens of the text, empty ones included
     */
    public static String[] split(String text, String delimiters)
    {
        Tokenizer tokenizer = new Tokenizer(text, delimiters);
        return (String[]) tokenizer.tokens_.toArray(new String[tokenizer.tokens_.size()]);
    }

    public int countTokens()
    {
        // Counts only the tokens not yet taken; nextToken past the end throws
        // IndexOutOfBoundsException from the list.
        return tokens_.size() - next_;
    }

    public boolean hasMoreTokens()
    {
        return next_ < tokens_.size();
    }

    public String nextToken()
    {
        return (String) tokens_.get(next_++);
    }
}
