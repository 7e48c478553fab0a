/*
 * Reports that a template of one type was offered where a template of another type was required.
 * It keeps both types and sets the error code to WrongTemplateType. getValueProvider exposes the
 * two types by key, reading the fields at the moment of each lookup.
 */
package com.zalrizo.util.template;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

public class CannotConsumeTemplateException extends InfraException
{
    protected static final String WRONG_TEMPLATE_TYPE = "WrongTemplateType";
    protected static final String OBTAINED_TEMPLATE_TYPE = "obtainedType";
    protected static final String REQUIRED_TEMPLATE_TYPE = "requiredType";

    private Object requiredTemplateType_;
    private Object obtainedTemplateType_;

    /**
     * Leaves the error code and both types unset.
     */
    protected CannotConsumeTemplateException()
    {
    }

    public CannotConsumeTemplateException( Object requiredTemplateType, Object obtainedTemplateType )
    {
        setErrorCode( WRONG_TEMPLATE_TYPE );

        requiredTemplateType_ = requiredTemplateType;
        obtainedTemplateType_ = obtainedTemplateType;
    }

    public Object getObtainedTemplateType()
    {
        return obtainedTemplateType_;
    }

    public Object getRequiredTemplateType()
    {
        return requiredTemplateType_;
    }

    public IValueProvider getValueProvider()
    {
        return new IValueProvider()
        {
            // Compares with equals on the key, so a null key throws NullPointerException. The keys
            // obtainedType and requiredType map to the matching getter, and any other key yields
            // null.
            public Object getValue( Object key )
            {
                if ( key.equals( OBTAINED_TEMPLATE_TYPE ) )
                {
                    return getObtainedTemplateType();
                }
                else if ( key.equals( REQUIRED_TEMPLATE_TYPE ) )
                {
                    return getRequiredTemplateType();
                }
                else
                {
                    return null;
                }
            }
        };
    }
}
