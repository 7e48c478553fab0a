/*
 * Template consumer that also carries a string-keyed property map, which is read as a copy and
 * changed one entry at a time.
 */
package com.zalrizo.util.template;

import java.util.Map;

/**
 * A template consumer with properties that the template dialogs show and pass on with the
 * templates.
 */
public interface IParametrizedTemplateConsumer extends ITemplateConsumer
{
    /**
     * @return a copy of the properties
     */
    Map<String, Object> getProperties();

    /**
     * @return the earlier value of the property
     */
    Object setProperty(String key, Object value);

    Object removeProperty(String key);
}
