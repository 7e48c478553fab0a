package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;

/**
 * Just fore convenience - implements getFieldName() and several overriden methods
 *
 */
abstract public class AbstractDefaulterFieldAction implements IDefaulterAction
{

    /**
     * Derived classes implement this according to their actual functionality
     * @param data
     */
    abstract protected void performActionImpl(IDefaulterHelper data) throws Exception;

    
    public AbstractDefaulterFieldAction(Object fieldName, boolean ifUndefinedOnly, String comment)
        throws DefaulterException
    {
        // A null name, or one whose text is blank after trimming, is rejected here, so fieldName_
        // is never null afterwards.
        if (fieldName == null || fieldName.toString().trim().length() <= 0)
        {
            throw DefaulterException.createFieldNameIsEmptyError();
        }
        fieldName_ = fieldName;
        ifUndefinedOnly_ = ifUndefinedOnly;
        setComment(comment);

    }
    
    
    /**
     * Template method changed form the IDefaulterAction. This gives the base class control of the perform method
     * for debugging and exception handling but still gives the derived implementations freedom to perform their actions
     */
    final public void perform(IDefaulterHelper idh) throws DefaulterException
    {
        try
        {
            // With ifUndefinedOnly set, the action runs only on an empty field; otherwise it is
            // skipped with no debug output and no exception.
            if (!ifUndefinedOnly_ || isFieldEmpty(idh))
            {
                // We need the data to be passed for this one to be able to generate the correct string
                /* This needs work - especially the equivalent-empty string for any non-string field */
                Defaulter.logDebugInfo(this, toString(idh.getFieldsMetaData(), idh));
                
                performActionImpl(idh);
            }
            return;
        }
        catch (Throwable ex)
        {
            if (!(ex instanceof DefaulterException))
            {
                // Non-defaulter failures are wrapped with both the action type and the field name;
                // DefaulterExceptions pass through unchanged.
                ex = DefaulterException.createFieldActionExecutionError(getActionType(), getFieldName(), ex);
            }
            throw (DefaulterException)ex;
        }
    }
    /**
     * Empty means null or a value whose text is blank after trimming: "  " is empty, 0 is not.
     */
    protected boolean isFieldEmpty(IDefaulterHelper dah)
    {
        Object o = dah.getValue(fieldName_);
        return (o == null || o.toString().trim().length() == 0);
    }    
    
    public Object getFieldName()
    {
        return fieldName_;
    }

    public boolean getIfUndefinedOnly()
    {
        return ifUndefinedOnly_;
    }

    /**
     * Default implementation Just returns the action name
     */
    @Override
    public String toString()
    {
        return toString(null, null);
    }

    /**
     * Override to add details beyond the prefix - base implementation just returns the prefix
     */
    public String toString(IFieldsMetaData fieldMetaData, IDefaulterHelper data)
    {
        return getNamePrefix();
    }

    /**
     * Returns something like: <action_type> "<field_id>" value
     */
    protected String getNamePrefix()
    {
        StringBuffer result = new StringBuffer();
        // For field qty this yields the action type followed by "qty" in quotes and the word
        // value.
        result.append(getActionType()).append(" \"").append(getFieldName()).append("\" value");
        return result.toString();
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

    private Object fieldName_;
    private boolean ifUndefinedOnly_;

    private DebugMode debugMode_;
    private String comment_; // Optional and should not have a default if not provided

}
