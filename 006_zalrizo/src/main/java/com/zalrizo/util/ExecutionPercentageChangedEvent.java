/*
 * Event that carries a progress percentage and a comment text from its source, both fixed at
 * construction and exposed through getters.
 */
package com.zalrizo.util;

public class ExecutionPercentageChangedEvent extends Event
{
    public ExecutionPercentageChangedEvent(
        Object source, int percentageExecuted, String commentText)
    {
        super(source);
        percentageExecuted_ = percentageExecuted;
        commentText_ = commentText;
    }

    public int getPercentageExecuted()
    {
        return percentageExecuted_;
    }

    public String getCommentText()
    {
        return commentText_;
    }

    private int percentageExecuted_;
    private String commentText_;
}
