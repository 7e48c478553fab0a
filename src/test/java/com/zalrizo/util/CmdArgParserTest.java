package com.zalrizo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CmdArgParserTest
{
    private static Map options()
    {
        Map options = new HashMap();
        options.put("bootstrapDataFile", new int[] {1, 1});
        options.put("name", new int[] {1, 0});
        options.put("h", new int[] {0, 0});
        return options;
    }

    @Test
    public void missingRequiredOptionIsInvalid()
    {
        CmdArgParser parser = new CmdArgParser(new String[] {"-name", "n1"});
        parser.setValidOptionMetaData(options());
        assertFalse(parser.isValid());
        assertTrue(parser.getErrorsString(), parser.getErrorsString().contains("Missing required option -bootstrapDataFile"));
        assertTrue(CmdArgParser.generateValidSyntax(options()).contains("-bootstrapDataFile <value>"));
    }

    @Test
    public void optionsAndValues()
    {
        CmdArgParser parser = new CmdArgParser(new String[] {"-bootstrapDataFile", "b.xml", "-h"});
        parser.setValidOptionMetaData(options());
        assertTrue(parser.isValid());
        assertEquals("b.xml", parser.getOptionValue("bootstrapDataFile"));
        assertTrue(parser.isOptionSet("h"));
        assertNull(parser.getOptionValue("name"));
        assertEquals("x", parser.getOptionValue("name", "x"));
    }

    @Test
    public void unknownOptionOrMissingValueIsInvalid()
    {
        CmdArgParser unknown = new CmdArgParser(new String[] {"-bootstrapDataFile", "b.xml", "-other"});
        unknown.setValidOptionMetaData(options());
        assertFalse(unknown.isValid());
        CmdArgParser noValue = new CmdArgParser(new String[] {"-bootstrapDataFile"});
        noValue.setValidOptionMetaData(options());
        assertFalse(noValue.isValid());
        CmdArgParser values = new CmdArgParser(new String[] {"-list", "a", "-5", "-h"});
        assertArrayEquals(new String[] {"a", "-5"}, values.getOptionValues("list"));
        assertNull(values.getOptionValues("h"));
    }
}
