/*
 * Walks an XMLData depth-first and reports each element to a builder. The builder comes from
 * createXMLDataBuilder, which parseData asks once per parse and stores so getBuilder returns it
 * afterwards. parseData unwraps a dummy root and hands each element to the recursive parseElement.
 * It turns runtime failures into XMLBadDataException.
 */
package com.zalrizo.util.xml.parser;

import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Walks XML data depth-first and tells its builder what it meets: for each element
 * elementStartMet(name, text), attributeMet for each attribute, subLevel / the child elements /
 * superLevel when it has children, textValueMet for its text, and elementEndMet(name, text).
 * The text of an element is its own trimmed text (null when it has none). A dummy root of the data
 * is not reported; its elements are.
 * Subclasses give the builder through createXMLDataBuilder, which is asked once per parse.
 */
public class XMLParser
{
    /**
     * Holds either the constructor's builder or the builder used by the latest parse.
     */
    private IXMLDataBuilder builder_;

    public XMLParser()
    {
    }

    public XMLParser(IXMLDataBuilder builder)
    {
        builder_ = builder;
    }

    /**
     * @return the builder given to the constructor, else one that ignores everything
     */
    protected IXMLDataBuilder createXMLDataBuilder()
    {
        return builder_ != null ? builder_ : new XMLDataBuilderAdapter();
    }

    public IXMLDataBuilder getBuilder()
    {
        return builder_;
    }

    /**
     * @throws XMLBadDataException if the data is null or the builder fails on it
     */
    public void parseData(XMLData data) throws XMLBadDataException
    {
        if (data == null || data.getDocumentRoot() == null)
        {
            throw new XMLBadDataException("No XML data to parse");
        }
        IXMLDataBuilder builder = createXMLDataBuilder();
        // Stored so a builder made by a subclass, such as a copying builder, can be fetched after
        // the parse.
        builder_ = builder;
        Element root = data.getDocumentRoot();
        try
        {
            // A root is treated as a dummy only when its flag and its tag name both match. Each
            // element child is then reported as a top-level element, and text directly under the
            // dummy is dropped.
            if (data.isDummyRoot() && XMLData.DUMMY_ROOT_TAG.equals(root.getTagName()))
            {
                for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
                {
                    if (child.getNodeType() == Node.ELEMENT_NODE)
                    {
                        parseElement((Element) child, builder);
                    }
                }
            }
            else
            {
                parseElement(root, builder);
            }
        }
        catch (XMLBadDataException ex)
        {
            throw ex;
        }
        catch (RuntimeException ex)
        {
            // Runtime failures from the DOM or the builder are wrapped with the original kept as
            // cause.
            XMLBadDataException bad = new XMLBadDataException("Error while parsing XML data: " + ex);
            bad.initCause(ex);
            throw bad;
        }
    }

    protected void parseElement(Element element, IXMLDataBuilder builder) throws XMLBadDataException
    {
        String name = element.getTagName();
        // The text is computed once, before the children, so elementStartMet and elementEndMet
        // receive the same value.
        String text = textOf(element);
        builder.elementStartMet(name, text);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node attribute = attributes.item(i);
            builder.attributeMet(name, attribute.getNodeName(), attribute.getNodeValue());
        }
        // subLevel is sent just before the first element child, so an element without element
        // children gets neither subLevel nor superLevel. For <a x="1"><b/>hi</a>, the events are
        // start(a,"hi"), attribute(a,x,1), subLevel, start(b,null), end(b,null), superLevel,
        // text("hi") and end(a,"hi").
        boolean hasChildren = false;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                if (!hasChildren)
                {
                    hasChildren = true;
                    builder.subLevel();
                }
                parseElement((Element) child, builder);
            }
        }
        if (hasChildren)
        {
            builder.superLevel();
        }
        if (text != null)
        {
            builder.textValueMet(text);
        }
        builder.elementEndMet(name, text);
    }

    private static String textOf(Element element)
    {
        StringBuilder text = null;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            short type = child.getNodeType();
            if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE)
            {
                if (text == null)
                {
                    text = new StringBuilder();
                }
                text.append(child.getNodeValue());
            }
        }
        if (text == null)
        {
            return null;
        }
        // The text pieces are joined before trimming, so "<a> x <b/> y </a>" gives "x  y", with
        // two spaces. Whitespace-only text counts as none.
        String trimmed = text.toString().trim();
        return trimmed.length() > 0 ? trimmed : null;
    }
}
