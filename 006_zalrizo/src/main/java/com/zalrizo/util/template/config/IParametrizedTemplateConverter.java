/*
 * Converter contract that receives its consumer's property map before it converts.
 */
package com.zalrizo.util.template.config;

import java.util.Map;

/**
 * A template converter that is given the properties of its template consumer (see
 * IParametrizedTemplateConsumer) before it converts.
 */
public interface IParametrizedTemplateConverter
{
    void setProperties(Map<String, Object> properties);
}
