/*
 * Receives the events of XMLParser and rebuilds the walked elements, attributes and text in a
 * fresh XMLData. current_ follows the element being built: a start appends and descends, and an
 * end climbs back. getCopy unwraps the holder root when it has exactly one element child.
 */
package com.zalrizo.util.xml.parser;

import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a copy of the data the parser walks; subclasses change what is copied by overriding
 * the methods and calling these with the values to keep (e.g. a rewritten attribute value).
 */
public class XMLDataCopingBuilder implements IXMLDataBuilder
{
    private final XMLData copy_ = new XMLData();
    private Node current_;

    public XMLDataCopingBuilder()
    {
        // Building starts under the copy's own root, so the first element met becomes its child.
        current_ = copy_.getDocumentRoot();
    }

    /**
     * @return the copy built so far: its root is the first element met
     */
    public XMLData getCopy()
    {
        Element dummy = copy_.getDocumentRoot();
        for (Node child = dummy.getFirstChild(); child != null; child = child.getNextSibling())
        {
            // Only a single element child is unwrapped. Several top-level elements, as from a
            // parse of dummy-rooted data, leave the whole holder returned.
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNextSibling() == null
                && child.getPreviousSibling() == null)
            {
                return new XMLData((Element) child);
            }
        }
        return copy_;
    }

    public void elementStartMet(String name, String value)
    {
        Document document = copy_.getDocument();
        Element element = document.createElement(name);
        current_.appendChild(element);
        current_ = element;
    }

    public void elementEndMet(String name, String value)
    {
        // Climbing stops at a node with no parent, so unmatched end events cannot move current_
        // off the tree.
        if (current_.getParentNode() != null)
        {
            current_ = current_.getParentNode();
        }
    }

    public void subLevel()
    {
    }

    public void superLevel()
    {
    }

    public void attributeMet(String element, String name, String value)
    {
        if (current_ instanceof Element)
        {
            ((Element) current_).setAttribute(name, value);
        }
    }

    public void textValueMet(String text)
    {
        // XMLParser reports text after the children, so the text node lands after any copied child
        // elements.
        current_.appendChild(copy_.getDocument().createTextNode(text));
    }
}
