/*
 * Parameters holding one required title attribute mapped from XML.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

import com.zalrizo.util.xml.XMLAttributesMapper;

public class WindowParams {

    @XMLAttributesMapper.Required
    public String title;

}
