/*
 * Parameters holding the required text attribute that picks a dialog button.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

import com.zalrizo.util.xml.XMLAttributesMapper;

public class PressButtonParams {

    @XMLAttributesMapper.Required
    public String text;

}
