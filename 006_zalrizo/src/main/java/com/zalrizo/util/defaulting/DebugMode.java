/*
 * Lists three levels of rule tracing and converts them to and from the text of a rule's "debug"
 * attribute; a null mode means unset, and getDebugMode fills it from a default.
 */
package com.zalrizo.util.defaulting;

/**
 * How much the defaulter tells about the rules it runs: nothing, a debug line per step, or the
 * debug line with the stack of the call (dump).
 */
public enum DebugMode
{
    None,
    Debug,
    Dump;

    public boolean isDebug()
    {
        // Dump counts as debug too, since it adds the stack to the debug line.
        return this != None;
    }

    /**
     * @return the mode, or the default when the mode is not set (null)
     */
    public static DebugMode getDebugMode(DebugMode mode, DebugMode defaultMode)
    {
        return mode != null ? mode : defaultMode;
    }

    /**
     * Reads the "debug" attribute of a rule: a mode name in any case, or "true" / "false" for
     * Debug / None.
     * @return null when the text is empty (the mode is not set)
     * @throws IllegalArgumentException for any other text
     */
    public static DebugMode valueOfXml(String text)
    {
        if (text == null || text.trim().length() == 0)
        {
            return null;
        }
        // Trimmed first, so " TRUE " gives Debug and " dump " gives Dump.
        String value = text.trim();
        if ("true".equalsIgnoreCase(value))
        {
            return Debug;
        }
        if ("false".equalsIgnoreCase(value))
        {
            return None;
        }
        for (DebugMode mode : values())
        {
            if (mode.name().equalsIgnoreCase(value))
            {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unknown debug mode " + text);
    }

    /**
     * @return the text valueOfXml reads back
     */
    public String toXml()
    {
        // Lower-case names such as "dump" are matched back case-insensitively by valueOfXml.
        return name().toLowerCase();
    }
}
