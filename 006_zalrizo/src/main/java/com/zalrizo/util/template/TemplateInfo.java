/*
 * Identifies a template by its identifier and type, and optionally holds the template itself.
 * Equality and hash code use only the identifier and type, so an info built from an id and a type
 * matches one built from a loaded template with the same values. That match is how entries are
 * found in template tables.
 */
package com.zalrizo.util.template;

public class TemplateInfo
{
    protected Object templateId_;
    protected Object templateType_;
    protected ITemplate template_;

    public TemplateInfo( Object templateId, Object templateType )
    {
        templateId_ = templateId;
        templateType_ = templateType;
    }

    public TemplateInfo( ITemplate template )
    {
        setTemplate( template );
    }

    public Object getTemplateIdentifier()
    {
        return templateId_;
    }

    public Object getTemplateType()
    {
        return templateType_;
    }

    public ITemplate getTemplate()
    {
        return template_;
    }

    public void setTemplate( ITemplate template )
    {
        template_ = template;

        // The identifier and type are always taken from the template, so the template must be
        // non-null and the two fields stay in step with it.
        templateId_ = template_.getIdentifier();
        templateType_ = template_.getType();
    }

    public int hashCode()
    {
        // Both the identifier and the type must be non-null here and in equals, or a
        // NullPointerException follows.
        return templateId_.hashCode() ^ templateType_.hashCode();
    }

    public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }

        if ( !( obj instanceof TemplateInfo ) )
        {
            return false;
        }

        TemplateInfo info = ( TemplateInfo )obj;

        return info.templateId_.equals( templateId_ ) &&
            info.templateType_.equals( templateType_ );
    }

    public String toString()
    {
        return getClass() + "[id:" + getTemplateIdentifier() +
            "; type:" + getTemplateType() + "]";
    }
}
