/*
 * Parameters holding one required name attribute mapped from XML.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

import com.zalrizo.util.xml.XMLAttributesMapper;

public class NamedParams {

    @XMLAttributesMapper.Required
    public String name;

}
