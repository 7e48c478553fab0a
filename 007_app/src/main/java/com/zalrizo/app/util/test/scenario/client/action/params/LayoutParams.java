/*
 * Locates a component by a required component attribute and an optional field attribute.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

import com.zalrizo.util.xml.XMLAttributesMapper;

public class LayoutParams {

    public String field;

    @XMLAttributesMapper.Required
    public String component;

}
