package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;

/**
 * Base class with empty implementations for the IDefaulterAction<br>
 *    - Implements the Template method perform() <br>
 *    - overrides toString(IFieldsMetaData ifmd) to just output the action name
 */
abstract public class AbstractDefaulterAction implements IDefaulterAction
{

    /**
     * C'tor
     * Possibly the c'tor of the concerete derived instances should take the default action info if there is one and
     * store it locally
     * 
     * @param comment
     */
    public AbstractDefaulterAction(String comment)
    {
        setComment(comment);
    }

    /**
     * Template method changed form the IDefaulterAction implementation This gives the base class control of the perform method
     * for debugging and exception handling but still gives the derived implementations freedom to perform their actions
     */
    final public void perform(IDefaulterHelper data) throws DefaulterException
    {
        // Every failure, including runtime exceptions and errors, reaches callers as a
        // DefaulterException.
        try
        {
            // Logged before the action runs, so the trace names the action even when it then
            // fails; a failure while logging is wrapped the same way.
            Defaulter.logDebugInfo(this, toString(data.getFieldsMetaData(), data));

            performActionImpl(data);
        }
        catch (Throwable ex)
        {
            // An existing DefaulterException passes through unwrapped so its own type and message
            // are kept; anything else is wrapped with the action type.
            if (!(ex instanceof DefaulterException))
            {
                ex = DefaulterException.createActionExecutionError(getActionType(), ex);
            }
            throw (DefaulterException)ex;
        }
    }  
    
      
    /**
     * Derived classes implement this according to their actual functionality
     * @param data
     */
    abstract protected void performActionImpl(IDefaulterHelper data) throws Exception;

    /**
     * Default implementation Just returns the action name
     */
    @Override
    public String toString()
    {
        // Passes nulls, so overrides of toString(fmd, dah) must accept null metadata and helper.
        return toString(null, null);
    }

    /**
     * Override to describe the details of the particular action
     * At this level it just returns a string containing the name of the action
     */
    public String toString(IFieldsMetaData fmd, IDefaulterHelper dah)
    {
        return  getActionType().toString();
    }

    /**
     * @return the debug
     */
    public boolean isDebug()
    {
        return debugMode_ != null && debugMode_.isDebug();
    }

    /**
     * @param debug
     *            the debug to set
     */
    public void setDebug(boolean debug)
    {
        debugMode_ = debug ? DebugMode.Debug : DebugMode.None;
    }

    /**
     * @return the debug mode, or null when it is not set
     */
    public DebugMode getDebugMode()
    {
        return debugMode_;
    }

    public void setDebugMode(DebugMode debugMode)
    {
        debugMode_ = debugMode;
    }

    /**
     * @return the ruleComment
     */
    public String getComment()
    {
        return comment_;
    }

    /**
     * @param ruleComment
     *            the ruleComment to set
     */
    public void setComment(String ruleComment)
    {
        this.comment_ = ruleComment;
    }

    
    private DebugMode debugMode_;
    private String comment_; // Optional and should not have a default if not provided



}
