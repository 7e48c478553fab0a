/*
 * Static helpers for XML text and DOM nodes. They load XMLData from resources and read name/value
 * template lists, and they escape text with several entity and quote policies. All escaping runs
 * through escape, which uses startsEntity to tell a bare '&' from an existing reference. They also
 * apply the XML name rules and read an element's attributes and direct text.
 */
package com.zalrizo.util.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.UtilityFunctions;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Static XML helpers: reading resources, escaping text, the XML name rules and DOM node values.
 */
public final class XMLDataUtil
{
    /** The element of an attribute template (in an attribute template list). */
    public static final String ATTRIBUTE_TEMPLATE_ELEMENT = "AttributeTemplate";
    /**
     * Attributes read from each template element by loadAttributeTemplateList.
     */
    public static final String NAME_ATTR = "name";
    public static final String VALUE_ATTR = "value";

    private XMLDataUtil() {}

    /**
     * @throws BadResourceException if the resource cannot be read
     * @throws XMLBadDataException  if it holds no well-formed XML
     */
    public static XMLData createXmlDataFromResource(String resourcePath) throws BadResourceException, XMLBadDataException
    {
        XMLData data = XMLData.valueOfWithException(UtilityFunctions.loadResource(resourcePath));
        // Records which resource the data was read from.
        data.resourceName_ = resourcePath;
        return data;
    }

    /**
     * Reads the <code>AttributeTemplate name="..." value="..."</code> elements of a resource.
     * @return name to value
     */
    public static Map loadAttributeTemplateList(String resourcePath) throws BadResourceException, XMLBadDataException
    {
        Map templates = new HashMap();
        XMLData data = createXmlDataFromResource(resourcePath);
        for (com.zalrizo.util.ISizedIterator i = data.getDocumentPartsByTagName(ATTRIBUTE_TEMPLATE_ELEMENT); i.hasNext(); )
        {
            XMLData template = (XMLData) i.next();
            String name = template.getAttributeStringValue(NAME_ATTR, null);
            // Templates without a name are skipped, and a missing value maps to "". A repeated
            // name keeps the value of the last template read.
            if (name != null)
            {
                templates.put(name, template.getAttributeStringValue(VALUE_ATTR, ""));
            }
        }
        return templates;
    }

    /**
     * @return the text with the XML special characters (&amp; &lt; &gt; &quot; &apos;) escaped
     */
    public static String replaceWithEscaping(String text)
    {
        // Escapes every '&', even one that already starts a reference, so "&lt;" becomes
        // "&amp;lt;".
        return escape(text, false, true);
    }

    /**
     * Like <code>replaceWithEscaping</code>, but an '&amp;' that already starts an entity
     * reference stays, and quotes stay.
     */
    public static String replaceWithEscapingWithoutRepeatingExceptQuotes(String text)
    {
        // For example, a & "b" < &lt; becomes a &amp; "b" &lt; &lt;.
        return escape(text, true, false);
    }

    /**
     * @return the text with each '&amp;' that does not start an entity reference escaped
     */
    public static String replaceAmpersandsWithoutRepeating(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // For "AT&T &lt;", the first '&' sees the candidate name "T &lt", which holds a space,
            // so it is escaped. The second '&' sees "lt", so the result is "AT&amp;T &lt;".
            result.append(c == '&' && !startsEntity(text, i) ? "&amp;" : String.valueOf(c));
        }
        return result.toString();
    }

    public static void writeWithEscaping(String text, Writer writer) throws IOException
    {
        writer.write(replaceWithEscaping(text));
    }

    /**
     * Shared by the public escaping methods: keepEntities leaves a '&' that starts a reference,
     * and escapeQuotes decides whether both quote kinds become entities. Null text gives null.
     */
    private static String escape(String text, boolean keepEntities, boolean escapeQuotes)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&':
                    result.append(keepEntities && startsEntity(text, i) ? "&" : "&amp;");
                    break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append(escapeQuotes ? "&quot;" : "\""); break;
                case '\'': result.append(escapeQuotes ? "&apos;" : "'"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * @return true if an entity or character reference (e.g. &amp;amp; or &amp;#38;) starts at the index
     */
    private static boolean startsEntity(String text, int index)
    {
        // The candidate name runs to the first ';' after the '&'. No ';' at all, or "&;" with an
        // empty name, is not a reference.
        int end = text.indexOf(';', index);
        if (end < 0 || end == index + 1)
        {
            return false;
        }
        String name = text.substring(index + 1, end);
        if (name.startsWith("#"))
        {
            // "#x" is followed by hex digits and "#" by decimal digits. So "&#x26;" and "&#38;"
            // qualify, while "&#;" and "&#x;" fail because no digits are left.
            String number = name.startsWith("#x") ? name.substring(2) : name.substring(1);
            if (number.length() == 0)
            {
                return false;
            }
            for (int i = 0; i < number.length(); i++)
            {
                if (Character.digit(number.charAt(i), name.startsWith("#x") ? 16 : 10) < 0)
                {
                    return false;
                }
            }
            return true;
        }
        return isXmlName(name);
    }

    /**
     * @return true if the character may start an XML name
     */
    public static boolean isNameStartChar(char c)
    {
        // Character.isLetter accepts any Unicode letter. Digits, '.' and '-' are allowed only
        // after the first character.
        return Character.isLetter(c) || c == '_' || c == ':';
    }

    /**
     * @return true if the character may be part of an XML name
     */
    public static boolean isNameChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == ':';
    }

    /**
     * @return true if the text is an XML name (e.g. an element or attribute name)
     */
    public static boolean isXmlName(String text)
    {
        if (text == null || text.length() == 0 || !isNameStartChar(text.charAt(0)))
        {
            return false;
        }
        // The first character is checked again by isNameToken, which it always passes, because
        // every name-start character is also a name character.
        return isNameToken(text);
    }

    /**
     * @return true if the text is an XML name token (name characters only)
     */
    public static boolean isNameToken(String text)
    {
        if (text == null || text.length() == 0)
        {
            return false;
        }
        for (int i = 0; i < text.length(); i++)
        {
            if (!isNameChar(text.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the value of the attribute of the element node, or null
     */
    public static String getAttributeStringValue(Node node, String name)
    {
        // A null node or a non-element node gives null. hasAttribute is checked first so a missing
        // attribute gives null rather than the empty string.
        if (!(node instanceof Element) || !((Element) node).hasAttribute(name))
        {
            return null;
        }
        return ((Element) node).getAttribute(name);
    }

    /**
     * @return the text directly inside the node, or null if there is none
     */
    public static String getNodeValue(Node node)
    {
        // The text and CDATA children are joined untrimmed, and text inside child elements is not
        // included. Null means there was no such child, while empty text nodes give "".
        StringBuffer text = null;
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                if (text == null)
                {
                    text = new StringBuffer();
                }
                text.append(child.getNodeValue());
            }
        }
        return text == null ? null : text.toString();
    }

    /**
     * Replaces the text directly inside the element.
     */
    public static void setNodeValue(Element element, String value)
    {
        new XMLData(element).setNodeValue(value);
    }
}
