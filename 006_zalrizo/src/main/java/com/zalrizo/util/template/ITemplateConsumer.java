/*
 * Consumes templates of one type, refusing unusable ones with an exception, and exports its
 * settings as a template.
 */
package com.zalrizo.util.template;

/**
 * Takes in templates of one type and gives its current settings as a template.
 */
public interface ITemplateConsumer
{
    public Object getTemplateType();

    public void setTemplate(ITemplate template) throws CannotConsumeTemplateException;

    public ITemplate getTemplate(Object templateId);
}
