/*
 * Layout target parameters plus the required text to print into the component.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

import com.zalrizo.util.xml.XMLAttributesMapper;

public class PrintTextParams extends LayoutParams {

    @XMLAttributesMapper.Required
    public String text;

}
