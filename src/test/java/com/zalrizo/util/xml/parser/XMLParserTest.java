/*
 * Checks the parser's callback walk over an XMLData document, a copying builder that rebuilds the
 * document from those callbacks, and XMLAttributesMapper, which fills public fields of an object
 * from element attributes with defaults, a required check and time units.
 */
package com.zalrizo.util.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.xml.XMLAttributesMapper;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class XMLParserTest
{
    /** The parser tells its builder the elements, attributes and levels in document order. */
    @Test
    public void walksTheDocument() throws Exception
    {
        XMLData data = XMLData.valueOf("<Messages><Message type=\"D\"><Field name=\"Symbol\"/></Message></Messages>");
        final List<String> events = new ArrayList<String>();
        // The adapter is subclassed to record each callback as text, in the order the parser makes
        // them.
        new XMLParser(new XMLDataBuilderAdapter()
        {
            public void elementStartMet(String name, String value)
            {
                events.add("start " + name);
            }

            public void elementEndMet(String name, String value)
            {
                events.add("end " + name);
            }

            public void attributeMet(String element, String name, String value)
            {
                events.add(element + "." + name + "=" + value);
            }

            public void subLevel()
            {
                events.add("sub");
            }

            public void superLevel()
            {
                events.add("super");
            }
        }).parseData(data);
        // Attributes are reported right after their element's start; sub and super bracket an
        // element's children, and the childless Field gets neither.
        assertEquals("[start Messages, sub, start Message, Message.type=D, sub, start Field, Field.name=Symbol, end Field, super, end Message, super, end Messages]",
            events.toString());
    }

    /** The coping builder copies what the parser walks, with the values it is given. */
    @Test
    public void copiesTheDocument() throws Exception
    {
        XMLData data = XMLData.valueOf("<Query><Filter expr=\"a = 1\"/></Query>");
        XMLDataCopingBuilder builder = new XMLDataCopingBuilder()
        {
            public void attributeMet(String element, String name, String value)
            {
                // Changing the value before passing it on makes the copy differ from the source: a
                // = 1 becomes a = 2.
                super.attributeMet(element, name, value.replace("1", "2"));
            }
        };
        new XMLParser(builder).parseData(data);
        XMLData copy = builder.getCopy();
        assertEquals("Query", copy.getDocumentRoot().getTagName());
        assertEquals("a = 2", copy.getDocumentPart("Filter").getAttributeStringValue("expr"));
    }

    /**
     * Fields filled by the mapper: name must be present, tries keeps 5 when absent, and interval
     * is held in milliseconds with a bare number read as seconds.
     */
    public static class Params
    {
        @XMLAttributesMapper.Required
        public String name;

        public int tries = 5;

        @XMLAttributesMapper.TimeAttribute(getDefaultTimeUnit = TimeUnit.SECONDS, getTimeUnit = TimeUnit.MILLISECONDS)
        public long interval = 2000L;
    }

    /** Attributes fill the public fields of a parameters object; a required one must be there. */
    @Test
    public void mapsAttributesToFields()
    {
        Params params = XMLAttributesMapper.map(XMLData.valueOf("<Action name=\"Buy\" interval=\"3\"/>"), new Params());
        assertEquals("Buy", params.name);
        assertEquals(5, params.tries);
        // interval="3" has no unit, so seconds apply: 3 s is stored as 3000 ms.
        assertEquals(3000L, params.interval);
        // An explicit ms unit overrides the default unit: 500ms stays 500.
        assertEquals(500L, XMLAttributesMapper.map(XMLData.valueOf("<Action name=\"x\" interval=\"500ms\"/>"), new Params()).interval);
        try
        {
            // name is missing here, so mapping fails with an IllegalArgumentException whose
            // message names it.
            XMLAttributesMapper.map(XMLData.valueOf("<Action tries=\"1\"/>"), new Params());
            throw new AssertionError("missing required attribute accepted");
        }
        catch (IllegalArgumentException expected)
        {
            assertTrue(expected.getMessage().contains("name"));
        }
    }
}
