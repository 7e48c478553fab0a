/*
 * Parses a rule set from XML and applies it through a Defaulter to a map of field values, checking
 * nested Else chains, a Switch with a multi-value Case and a default Case, and a Break that skips
 * later rules. A second test writes the rules back to XML and reads them again.
 */
package com.zalrizo.util.defaulting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Rules read from XML with else rules, a switch and a break, run through the Defaulter. */
public class DefaulterRulesTest
{
    /**
     * Rules run in order: side BUY, SELL or anything else sets a to 1, 2 or 3; kind X or Y sets b
     * to xy, otherwise to other; stop=yes breaks before c is set to done.
     */
    private static final String RULES = "<Rules>"
        + "<Rule field=\"side\" value=\"BUY\"><Set field=\"a\" value=\"1\" override=\"true\"/>"
        + "<Else><Rule field=\"side\" value=\"SELL\"><Set field=\"a\" value=\"2\" override=\"true\"/>"
        + "<Else><Rule><Set field=\"a\" value=\"3\" override=\"true\"/></Rule></Else></Rule></Else></Rule>"
        + "<Rule><Switch field=\"kind\"><Case values=\"X|Y\"><Set field=\"b\" value=\"xy\" override=\"true\"/></Case>"
        + "<Case><Set field=\"b\" value=\"other\" override=\"true\"/></Case></Switch></Rule>"
        + "<Rule field=\"stop\" value=\"yes\"><Break/></Rule>"
        + "<Rule><Set field=\"c\" value=\"done\" override=\"true\"/></Rule>"
        + "</Rules>";

    /**
     * Seeds a map with the three input fields and lets the Defaulter read and write it through a
     * helper that offers no field metadata; returns that same map, now holding the results.
     */
    private static Map<Object, Object> apply(IDefaulterRulesContainer rules, String side, String kind, String stop)
        throws DefaulterException
    {
        final Map<Object, Object> values = new HashMap<Object, Object>();
        values.put("side", side);
        values.put("kind", kind);
        values.put("stop", stop);
        new Defaulter(rules).applyDefaulting(new IDefaulterHelper<Object, Object>()
        {
            public void setValue(Object fieldId, Object value) { values.put(fieldId, value); }
            public Object getValue(Object key) { return values.get(key); }
            public IFieldsMetaData getFieldsMetaData() { return null; }
        }, true);
        return values;
    }

    @Test
    public void elseChainSwitchAndBreak() throws Exception
    {
        IDefaulterRulesContainer rules = XMLDefaulterRulesContainerConverter.getSharedInstance()
            .convertFromXMLData(XMLData.valueOf(RULES));

        Map<Object, Object> buy = apply(rules, "BUY", "Y", "no");
        assertEquals("1", buy.get("a"));
        assertEquals("xy", buy.get("b"));
        assertEquals("done", buy.get("c"));
        Map<Object, Object> sell = apply(rules, "SELL", "Z", "no");
        assertEquals("2", sell.get("a"));
        assertEquals("other", sell.get("b"));
        // HOLD falls through both Else levels to the unconditional rule, so a is 3.
        assertEquals("3", apply(rules, "HOLD", "X", "no").get("a"));
        // A break without a message stops the later rules and reports nothing.
        assertNull(apply(rules, "BUY", "X", "yes").get("c"));
    }

    @Test
    public void writtenRulesReadBackEqual() throws Exception
    {
        XMLDefaulterRulesContainerConverter converter = XMLDefaulterRulesContainerConverter.getSharedInstance();
        IDefaulterRulesContainer rules = converter.convertFromXMLData(XMLData.valueOf(RULES));
        XMLData written = XMLData.valueOf("<Rules/>");
        converter.convertToXMLData(rules, written);
        // Equality of the read-back container with the original shows the write and read round
        // trip loses nothing.
        assertEquals(rules, converter.convertFromXMLData(written));
    }
}
