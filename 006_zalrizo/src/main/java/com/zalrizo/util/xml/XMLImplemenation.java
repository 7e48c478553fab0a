/*
 * Creates the XML factories from the JDK's built-in implementation through newDefaultInstance.
 * That call skips the system-property and service lookup, so other parsers on the class path are
 * not picked.
 */
package com.zalrizo.util.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

/**
 * Makes the XML factories of the process: those of the JDK (the built-in implementation), so
 * that a parser or XSLT library on the class path does not change how configs are read and
 * written.
 */
public class XMLImplemenation
{
    private XMLImplemenation()
    {
    }

    public static TransformerFactory createTransformerFactory()
    {
        return TransformerFactory.newDefaultInstance();
    }

    public static DocumentBuilderFactory createDocumentBuilderFactory()
    {
        return DocumentBuilderFactory.newDefaultInstance();
    }
}
