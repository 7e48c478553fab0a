package com.zalrizo.util.template.config.xml;

/**
 * Defines the constants for element names
 * used in the template config files in xml format.
 */
public interface IXmlTemplateConfigConstants
{
    /** Name of the document root element which holds templates list. */
    String ELEMENT_TEMPLATE_LIST= "TemplateList";

    /** Name of the element holding a template element. */
    String ELEMENT_TEMPLATE= "Template";

    /** Tag name of the attribute holding a template identifier. */
    String TEMPLATE_NAME_TAG= "name";

    /** Tag name of the attribute holding a template type. */
    String TEMPLATE_TYPE_TAG= "type";
}
