/*
 * One test parses a template Menu whose first Button holds an unknown nested Menu element,
 * followed by a second Button with a template and a templateId. Both buttons must come out as
 * children, in order and with their own attributes. So the nested element neither ends the parse
 * nor takes the second button's values.
 */
package com.zalrizo.view.menu.xml;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.menu.TemplateMenuSpec;

import org.junit.Test;

/**
 * A template menu is read whole when a button holds a nested element the parser does not know.
 */
public class XmlTemplateMenuSpecParserTest
{
    @Test
    public void buttonAfterNestedMenuKeepsItsTemplate() throws Exception
    {
        TemplateMenuSpec spec = new TemplateMenuSpec();
        new XmlTemplateMenuSpecParser(spec).parseData(XMLData.valueOf(
            "<Menu contextState=\"open\"><Button template=\"orders\"><Menu/></Button>"
                + "<Button template=\"trades\" templateId=\"t1\"/></Menu>"));

        assertEquals(2, spec.getChildren().size());
        assertEquals("orders", spec.getChildren().get(0).getTemplate());
        assertEquals("trades", spec.getChildren().get(1).getTemplate());
        assertEquals("t1", spec.getChildren().get(1).getTemplateId());
    }
}
