package com.zalrizo.util.defaulting.actions;

/**
 * A comment line among the actions of a rule; it does nothing when the rules are performed.
 */
public interface IComment
{
    /**
     * @return the text of the comment, or null
     */
    String getComment();
}
