/*
 * Parameters holding one required id attribute mapped from XML.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

import com.zalrizo.util.xml.XMLAttributesMapper;

public class RecordParams {

    @XMLAttributesMapper.Required
    public String id;

}
