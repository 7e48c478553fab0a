/*
 * Wraps one DOM element as the root of a view over an XML document; constructors parse resources,
 * URLs, streams or readers (resource text not beginning with '<' is decrypted first) or wrap
 * existing elements. Parts come from createPart, share the DOM and take the resolution flag and
 * resource names of their source, so lookups, attribute writes and structural changes through any
 * part modify the same tree. Every attribute getter goes through getRaw, which falls back to
 * defaultData_ and substitutes ${name} system properties; the typed getters parse that string.
 * Output goes through stringValue (a Transformer, or an LSSerializer when that fails), and the
 * save methods, clone and serialization all build on that text.
 */
package com.zalrizo.util.xml;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * A part of an XML document (one element and everything below it), the form in which
 * configurations and persisted specs are read and written.
 * <p>
 * Parts returned by <code>getDocumentPart</code>, <code>getDocumentPartsByTagName</code> and the
 * like share the DOM of the whole document, so a change made through a part shows in the whole.
 * A new empty <code>XMLData()</code> holds a dummy root until <code>setDocumentRoot</code> is called.
 * <p>
 * String attribute values may refer to system properties as <code>${name}</code>; these are
 * replaced while variable resolution is on (the default).
 * <p>
 * A resource may be stored encrypted (<code>saveToDirectory(name, true)</code>, with
 * <code>CryptUtilities</code>); reading it decrypts it.
 */
public class XMLData implements IDirectoryResource, Cloneable, Serializable
{
    /** The tag of the root of a new empty document. */
    public static final String DUMMY_ROOT_TAG = "XMLData";
    /** The tag of the element that includes another resource (in attribute <code>resource</code>). */
    public static final String INCLUDE_TAG = "Include";
    /**
     * The attribute of an Include element that holds the name handed to the resolver or to
     * XMLData(String); an Include element without it is not followed.
     */
    public static final String INCLUDE_RESOURCE_ATTR = "resource";
    /** The separator of array values. */
    public static final String DEFAULT_SEPARATOR = ",";

    /** An empty document (a dummy root only). Read it, do not change it. */
    public static final XMLData EMPTY_DOCUMENT = new XMLData();

    /**
     * Resolves the resources named by include elements.
     */
    public static interface IResourceResolver
    {
        /**
         * May return several documents for one Include element; collectPartsWithIncludes sets
         * includedResourceName_ on each of them to the attribute value.
         */
        public XMLData[] resolveResources(String includeAttributeValue) throws BadResourceException;
    }

    /**
     * Saves the data of an included resource.
     */
    public static interface IResourceSaver
    {
        /**
         * Called by addIncludeData before the Include element is appended, so a saver that throws
         * leaves this document without the new Include.
         */
        public void saveResource(String resourceName, XMLData savedData);
    }

    /**
     * One attribute of an element.
     */
    public static class XMLAttrNameValuePair implements Map.Entry<String, String>, Serializable
    {
        /**
         * The pair holds only strings copied out of the element; it has no link back to the DOM.
         */
        private final String name_;
        private String value_;

        public XMLAttrNameValuePair(String name, String value)
        {
            name_  = name;
            value_ = value;
        }

        public String getName()
        {
            return name_;
        }

        public String getKey()
        {
            return name_;
        }

        public String getValue()
        {
            return value_;
        }

        /**
         * Changes only this pair, so the element's attribute keeps its value; the previous value
         * is returned as Map.Entry requires.
         */
        public String setValue(String value)
        {
            String old = value_;
            value_ = value;
            return old;
        }

        @Override
        public String toString()
        {
            return name_ + "=" + value_;
        }
    }

    /**
     * The root of this view; for a part it is an element inside a larger document. Transient
     * because writeObject stores the DOM as text and readObject rebuilds it.
     */
    protected transient Element xmlNode_;
    /**
     * True only from the no-argument constructor (or copied by XMLData(XMLData)) until
     * setDocumentRoot; clone uses it to decide whether there is an element to copy.
     */
    protected boolean dummyRoot_;
    /**
     * Read by the getters that are not Subst variants and by getAttributeList; parts and clones
     * copy it when made, so later changes on the source do not reach them.
     */
    protected boolean resolveVariables_ = true;
    /** The resource this data was read from, if any. */
    protected String resourceName_;
    /** The resource this part was included from, if any. */
    protected String includedResourceName_;
    /** True if the resource was read encrypted. */
    protected boolean wasReadEncrypted_;
    /** Handles the parse errors of the constructors, if set. */
    private transient org.xml.sax.ErrorHandler errorHandler_;
    /** Gives the attributes that the root lacks, if set. */
    protected XMLData defaultData_;

    /**
     * Creates an empty document with a dummy root.
     */
    public XMLData()
    {
        Document doc = newDocument();
        xmlNode_ = doc.createElement(DUMMY_ROOT_TAG);
        // The dummy root is appended as the document element, so setDocumentRoot sees this view at
        // the top of the document and replaces it in the tree instead of only re-pointing
        // xmlNode_.
        doc.appendChild(xmlNode_);
        dummyRoot_ = true;
    }

    /**
     * Reads the XML document of a resource (a file, a <code>directory:</code> resource, ...).
     * @throws IllegalArgumentException if the resource cannot be read or parsed
     */
    public XMLData(String resourceName)
    {
        resourceName_ = resourceName;
        try
        {
            byte[] bytes = ResourceLoader.load(resourceName);
            // Trimmed so a leading line break or spaces do not hide the '<' test below; the
            // trimmed text is what gets decrypted or parsed.
            String text = UtilityFunctions.bytesToString(bytes).trim();
            // Text that does not begin with '<' is taken as encrypted: '<Config/>' is parsed as it
            // is, any other non-empty text is decrypted first and wasReadEncrypted_ records it.
            // Empty text skips decryption and fails in the parser.
            if (text.length() > 0 && text.charAt(0) != '<')
            {
                text = CryptUtilities.decryptString(text);
                wasReadEncrypted_ = true;
            }
            // The cast holds because parseDocument returns the document element.
            xmlNode_ = (Element) parseDocument(new StringReader(text), false, wasReadEncrypted_);
        }
        catch (Exception ex)
        {
            // Every failure, whether loading, decryption or parsing, becomes an
            // IllegalArgumentException carrying the cause.
            throw new IllegalArgumentException("Cannot read XML data from " + resourceName + ": " + ex, ex);
        }
    }

    public XMLData(URL url)
    {
        resourceName_ = url.toString();
        try
        {
            InputStream in = url.openStream();
            try
            {
                // The bytes are decoded as UTF-8 whatever encoding the XML declaration names,
                // because the parser receives characters, not bytes.
                xmlNode_ = (Element) parseDocument(new java.io.InputStreamReader(in, "UTF-8"), false, false);
            }
            finally
            {
                // Closed in finally, so the stream is released when parsing fails too.
                in.close();
            }
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("Cannot read XML data from " + url + ": " + ex, ex);
        }
    }

    public XMLData(InputStream in)
    {
        try
        {
            // The stream is not closed here; it stays with the caller.
            xmlNode_ = (Element) parseDocument(new java.io.InputStreamReader(in, "UTF-8"), false, false);
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("Cannot parse XML data: " + ex, ex);
        }
    }

    public XMLData(Reader reader)
    {
        try
        {
            xmlNode_ = (Element) parseDocument(reader, false, false);
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("Cannot parse XML data: " + ex, ex);
        }
    }

    /**
     * Wraps an element (of any document); the element is not copied.
     */
    public XMLData(Element element)
    {
        // No settings are taken over: variable resolution is on and no resource name is set,
        // unlike parts made through createPart.
        xmlNode_ = element;
    }

    public XMLData(Document document)
    {
        // Wraps the document element, so the view covers the whole document and stringValue writes
        // the DOCTYPE too.
        xmlNode_ = document.getDocumentElement();
    }

    /**
     * Wraps the same element as <code>data</code> (the element is not copied); it takes the
     * settings of <code>data</code>.
     */
    public XMLData(XMLData data)
    {
        // The delegated constructor copies the resolution flag and the resource names; dummyRoot_
        // is copied here so a copy of an empty data still counts as dummy. defaultData_ and the
        // encryption flag are not taken.
        this(data, data.xmlNode_);
        dummyRoot_ = data.dummyRoot_;
    }

    /**
     * A part of <code>parent</code>; it takes the parent's settings.
     */
    protected XMLData(XMLData parent, Element element)
    {
        // Every part made by createPart starts here, so parts resolve ${} the same way as their
        // source and report the same resource names.
        xmlNode_ = element;
        resolveVariables_ = parent.resolveVariables_;
        resourceName_ = parent.resourceName_;
        includedResourceName_ = parent.includedResourceName_;
    }

    // ---------------------------------------------------------------- creation

    private static DocumentBuilder newBuilder() throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace-unaware, so prefixed names such as a:b stay plain tag and attribute names.
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        // Entity references are replaced by their text in the built tree.
        factory.setExpandEntityReferences(true);
        // This Xerces feature keeps the parser from fetching the external DTD a DOCTYPE names, so
        // a document whose DTD cannot be reached still parses; a parser without the feature throws
        // ParserConfigurationException, which the callers wrap.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }

    private static Document newDocument()
    {
        try
        {
            return newBuilder().newDocument();
        }
        catch (Exception ex)
        {
            // Turns the checked configuration failure into an unchecked one, so the no-argument
            // constructor and createDocument declare no exceptions.
            throw new IllegalStateException(ex.toString(), ex);
        }
    }

    /**
     * @return a new document whose root element has the tag
     */
    protected static Document createDocument(String rootTagName)
    {
        Document doc = newDocument();
        // Appended as the document element, so XMLData(Document) on the result wraps this element.
        doc.appendChild(doc.createElement(rootTagName));
        return doc;
    }

    /**
     * Parses the document of the constructors.
     * @param validate  true to validate against the DTD of the document
     * @param encrypted true if the text was read encrypted (it is decrypted here already)
     * @return the root element
     */
    protected Node parseDocument(Reader reader, boolean validate, boolean encrypted) throws org.xml.sax.SAXException
    {
        try
        {
            // A fresh factory on every call, so one parse's validation setting cannot carry over
            // into another; namespace awareness stays at the factory default, off.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validate);
            if (!validate)
            {
                // The same Xerces feature as in newBuilder: no external DTD is fetched when not
                // validating.
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            else
            {
                // only a document that declares a grammar is validated
                factory.setFeature("http://apache.org/xml/features/validation/dynamic", true);
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The handler must be set before parse runs; without one, the parser's default
            // reporting applies.
            if (errorHandler_ != null)
            {
                builder.setErrorHandler(errorHandler_);
            }
            // Only the document element is returned; the DOCTYPE and the Document stay reachable
            // through its owner document.
            return builder.parse(new InputSource(reader)).getDocumentElement();
        }
        catch (javax.xml.parsers.ParserConfigurationException ex)
        {
            throw new org.xml.sax.SAXException(ex);
        }
        catch (java.io.IOException ex)
        {
            // Configuration and I/O failures are wrapped like this so the method throws a single
            // checked type.
            throw new org.xml.sax.SAXException(ex);
        }
    }

    /**
     * Sets the handler of the parse errors of the constructors (by default they are printed and
     * the fatal ones thrown).
     */
    protected void setErrorHandler(org.xml.sax.ErrorHandler errorHandler)
    {
        // Takes effect only for parseDocument calls made after it is set; being transient, it is
        // lost when the object is serialized.
        errorHandler_ = errorHandler;
    }

    protected static Document parse(InputSource source) throws Exception
    {
        return parse(source, false);
    }

    /**
     * @param silent true to keep parse errors off the standard error stream (they are thrown anyway)
     */
    protected static Document parse(InputSource source, boolean silent) throws Exception
    {
        DocumentBuilder builder = newBuilder();
        if (silent)
        {
            // DefaultHandler ignores warnings and errors and throws on fatal errors, so malformed
            // text still fails but nothing is reported on standard error.
            builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
        }
        return builder.parse(source);
    }

    /**
     * @return a document whose root has the given tag
     */
    public static XMLData newInstance(String rootTagName)
    {
        XMLData data = new XMLData();
        // The element is made in the dummy document, so setDocumentRoot needs no import; it
        // replaces the dummy root and clears dummyRoot_.
        data.setDocumentRoot(data.createNewElement(rootTagName));
        return data;
    }

    /**
     * Parses XML text.
     * @return the data, or null if the text is no well-formed XML
     */
    public static XMLData valueOf(String xml)
    {
        try
        {
            return valueOfWithException(xml);
        }
        catch (XMLBadDataException ex)
        {
            // Null text and malformed text both end here, so a null result stands for either.
            return null;
        }
    }

    /**
     * Parses XML text.
     * @throws XMLBadDataException if the text is no well-formed XML
     */
    public static XMLData valueOfWithException(String xml) throws XMLBadDataException
    {
        return valueOfWithException(xml, false);
    }

    /**
     * Parses XML text.
     * @param silent true to keep parse errors off the standard error stream
     * @throws XMLBadDataException if the text is no well-formed XML
     */
    public static XMLData valueOfWithException(String xml, boolean silent) throws XMLBadDataException
    {
        if (xml == null)
        {
            // Null is reported as bad data instead of reaching InputSource or the parser.
            throw new XMLBadDataException(new NullPointerException("No XML text"));
        }
        try
        {
            // Parsed through newBuilder, so no external DTD is loaded and errorHandler_ plays no
            // part; the result carries no resource name.
            return new XMLData(parse(new InputSource(new StringReader(xml)), silent));
        }
        catch (Exception ex)
        {
            throw new XMLBadDataException(ex);
        }
    }

    /**
     * Reads the XML document at a URL (or a resource path when it is not a URL).
     * @throws XMLBadDataException if it cannot be read or parsed
     */
    public static XMLData valueOfUrlWithException(String url) throws XMLBadDataException
    {
        try
        {
            // A string with a protocol the URL class knows, e.g. file:/conf/app.xml, is opened as
            // a URL.
            return new XMLData(new URL(url));
        }
        catch (java.net.MalformedURLException ex)
        {
            // Without a protocol, e.g. conf/app.xml, or with one the URL class does not know, the
            // string is read as a resource name by XMLData(String).
            try
            {
                return new XMLData(url);
            }
            catch (IllegalArgumentException e)
            {
                throw new XMLBadDataException(e);
            }
        }
        catch (IllegalArgumentException ex)
        {
            // Read and parse failures on the URL path arrive from the constructor as
            // IllegalArgumentException.
            throw new XMLBadDataException(ex);
        }
    }

    /**
     * @return the data of a directory resource, read from its bytes
     */
    public static XMLData createOnResource(com.zalrizo.directory.IDirectoryResource resource)
    {
        // Only the resource's bytes are used; the result has no resource name, so save() without
        // an argument throws on it.
        return new XMLData(new ByteArrayInputStream(resource.getDirectoryValue()));
    }

    // ---------------------------------------------------------------- root

    public Document getDocument()
    {
        // For a part this is the whole document, not just the part's subtree.
        return xmlNode_.getOwnerDocument();
    }

    public Element getDocumentRoot()
    {
        return xmlNode_;
    }

    /**
     * Makes the element the root of this data. When this data is the top of its document, the
     * element also replaces the document's root element.
     */
    public void setDocumentRoot(Element element)
    {
        Document doc = xmlNode_.getOwnerDocument();
        // An element of another document is deep-copied into this one; the original stays where it
        // was.
        if (element.getOwnerDocument() != doc)
        {
            element = (Element) doc.importNode(element, true);
        }
        // Only the view that is the document element changes the document; for a part only
        // xmlNode_ is re-pointed and the tree stays as it is.
        if (xmlNode_.getParentNode() == doc)
        {
            // An element already placed in this tree is detached first, so it ends up only under
            // the document.
            if (element.getParentNode() != null)
            {
                element.getParentNode().removeChild(element);
            }
            doc.replaceChild(element, xmlNode_);
        }
        xmlNode_ = element;
        // Cleared also when only the view moved, so clone copies the element from now on.
        dummyRoot_ = false;
    }

    /**
     * @return true while this data holds only the dummy root of a new empty document
     */
    public boolean isDummyRoot()
    {
        return dummyRoot_;
    }

    /**
     * @return the tag name of the root
     */
    public String getName()
    {
        return xmlNode_.getTagName();
    }

    /**
     * @return a new element of this document, not yet placed anywhere
     */
    public Element createNewElement(String tagName)
    {
        // The element belongs to this document but has no parent; it enters the tree only through
        // addData, setDocumentRoot or a DOM call.
        return xmlNode_.getOwnerDocument().createElement(tagName);
    }

    public void setResolveVariables(boolean resolveVariables)
    {
        // Affects this object only; parts made earlier keep the flag they were created with.
        resolveVariables_ = resolveVariables;
    }

    /**
     * @return the resource this data was read from, or null
     */
    public String getFullFileName()
    {
        return resourceName_;
    }

    /**
     * @return the resource this part was included from, or null
     */
    public String getIncludedResourceName()
    {
        return includedResourceName_;
    }

    // ---------------------------------------------------------------- parts

    protected XMLData createPart(Element element)
    {
        // All part lookups build their results here, so a subclass can override it to return parts
        // of its own type.
        return new XMLData(this, element);
    }

    /**
     * The tag must equal the path element's tag exactly; when the path element names an attribute,
     * the element must have it and XMLDataPathElement.matches must accept its value. An element
     * lacking the attribute never matches.
     */
    private static boolean matches(Element element, XMLDataPathElement pathElement)
    {
        if (!element.getTagName().equals(pathElement.getTagName()))
        {
            return false;
        }
        if (pathElement.getAttributeName() == null)
        {
            return true;
        }
        return element.hasAttribute(pathElement.getAttributeName())
            && pathElement.matches(element.getAttribute(pathElement.getAttributeName()));
    }

    private Element findElement(Element from, XMLDataPathElement pathElement)
    {
        // getElementsByTagName lists descendants in document order, not from itself, so the first
        // match at any depth wins: in <a><b><c n='1'/></b><c n='2'/></a> a search for c gives
        // n='1'.
        NodeList nodes = from.getElementsByTagName(pathElement.getTagName());
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element element = (Element) nodes.item(i);
            if (matches(element, pathElement))
            {
                return element;
            }
        }
        // The starting element itself is considered only when no descendant matches.
        return matches(from, pathElement) ? from : null;
    }

    /**
     * @return the element (of this document) as a part of this data
     */
    public XMLData getDocumentPart(Element element)
    {
        // The element is wrapped as given; it is not checked to lie in this document.
        return element != null ? createPart(element) : null;
    }

    /**
     * Finds the first element (below the root in document order, else the root itself) with the
     * given tag. A name with '/' is a path, see <code>XMLDataPath</code>.
     * @return the part, or null if there is none
     */
    public XMLData getDocumentPart(String tagName)
    {
        // Any '/' makes the name a path: Servers/Server finds a Server below the first Servers.
        if (tagName.indexOf('/') >= 0)
        {
            return getDocumentPart(new XMLDataPath(tagName));
        }
        return getDocumentPart(new XMLDataPathElement(tagName));
    }

    /**
     * @param deep true to search as <code>getDocumentPart(tagName)</code>; false to take the
     *             first child element of the root with the tag, else the root if it has the tag
     * @return the part, or null if there is none
     */
    public XMLData getDocumentPart(String tagName, boolean deep)
    {
        if (deep || tagName.indexOf('/') >= 0)
        {
            return getDocumentPart(tagName);
        }
        return getDocumentPart(new XMLDataPathElement(tagName), false);
    }

    public XMLData getDocumentPart(XMLDataPathElement pathElement)
    {
        Element element = findElement(xmlNode_, pathElement);
        return element == null ? null : createPart(element);
    }

    public XMLData getDocumentPart(XMLDataPathElement pathElement, boolean deep)
    {
        if (deep)
        {
            return getDocumentPart(pathElement);
        }
        // Only direct children are examined, in order; the root is tested last, so when a child
        // and the root share the tag, the child wins.
        for (Node node = xmlNode_.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && matches((Element) node, pathElement))
            {
                return createPart((Element) node);
            }
        }
        return matches(xmlNode_, pathElement) ? createPart(xmlNode_) : null;
    }

    /**
     * Follows the path element by element.
     */
    public XMLData getDocumentPart(XMLDataPath path)
    {
        // Each step searches below the element the previous step found, or at it when no
        // descendant matches; the first step with no match ends the search with null.
        Element element = xmlNode_;
        for (ISizedIterator i = path.elements(); i.hasNext(); )
        {
            element = findElement(element, (XMLDataPathElement) i.next());
            if (element == null)
            {
                return null;
            }
        }
        return createPart(element);
    }

    public XMLData getDocumentPart(XMLDataPath path, boolean deep)
    {
        return getDocumentPart(path);
    }

    /**
     * @return all elements below the root with the given tag, in document order
     */
    public ISizedIterator getDocumentPartsByTagName(String tagName)
    {
        // Only descendants are listed, never the root itself, and '*' lists every descendant
        // element. The parts are collected at once, so later DOM changes do not alter what the
        // iterator returns.
        NodeList nodes = xmlNode_.getElementsByTagName(tagName);
        List parts = new ArrayList(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++)
        {
            parts.add(createPart((Element) nodes.item(i)));
        }
        return new ListIterator(parts);
    }

    /**
     * @param deep true for all elements below the root with the tag (as
     *             <code>getDocumentPartsByTagName(tagName)</code>), false for the child elements
     *             of the root with the tag
     */
    public ISizedIterator getDocumentPartsByTagName(String tagName, boolean deep)
    {
        if (deep)
        {
            return getDocumentPartsByTagName(tagName);
        }
        // Direct children only, in document order.
        return new ListIterator(java.util.Arrays.asList(getChildrenByTagName(tagName)));
    }

    /**
     * Like <code>getDocumentPartsByTagName</code>, and also takes in the parts of the resources
     * that <code>Include</code> elements name (resolved by <code>resolver</code>), and when
     * <code>recursive</code> is set, the includes of those.
     * @throws XMLBadDataException if an included resource cannot be read
     */
    public ISizedIterator getDocumentPartsByTagNameWithIncludes(String tagName, boolean recursive, IResourceResolver resolver)
    {
        List parts = new ArrayList();
        try
        {
            collectPartsWithIncludes(this, tagName, recursive, resolver, parts);
        }
        catch (BadResourceException ex)
        {
            // Resolution failures at any depth surface as the unchecked XMLBadDataException with
            // the resolver's exception as cause.
            throw new XMLBadDataException(ex);
        }
        return new ListIterator(parts);
    }

    public ISizedIterator getDocumentPartsByTagNameWithIncludes(String tagName)
    {
        // Without a resolver every include is read with XMLData(String), and includes are not
        // followed inside included documents.
        return getDocumentPartsByTagNameWithIncludes(tagName, false, null);
    }

    private static void collectPartsWithIncludes(XMLData data, String tagName, boolean recursive,
        IResourceResolver resolver, List parts) throws BadResourceException
    {
        // '*' lists every descendant element in document order, also the ones inside Include
        // elements; nested matches are all taken, so an element and a matching descendant both
        // appear.
        NodeList nodes = data.xmlNode_.getElementsByTagName("*");
        // The start data comes first when its own tag matches; it is added as it is, not wrapped
        // again.
        if (data.xmlNode_.getTagName().equals(tagName))
        {
            parts.add(data);
        }
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element element = (Element) nodes.item(i);
            if (element.getTagName().equals(tagName))
            {
                parts.add(data.createPart(element));
            }
            else if (element.getTagName().equals(INCLUDE_TAG) && element.hasAttribute(INCLUDE_RESOURCE_ATTR))
            {
                // An Include is followed where it stands, so its parts fall in document order
                // among the direct matches.
                String resource = element.getAttribute(INCLUDE_RESOURCE_ATTR);
                // With no resolver the attribute is read as a single resource name.
                XMLData[] included = (resolver != null ? resolver.resolveResources(resource)
                    : new XMLData[] {new XMLData(resource)});
                for (int j = 0; j < included.length; j++)
                {
                    // Recorded on each included document so callers can tell where a part came
                    // from; parts made from it inherit the name through createPart.
                    included[j].includedResourceName_ = resource;
                    if (recursive)
                    {
                        // Recursion searches the whole included document, its root and its own
                        // includes, with the same resolver.
                        collectPartsWithIncludes(included[j], tagName, recursive, resolver, parts);
                    }
                    else if (included[j].getName().equals(tagName))
                    {
                        // Without recursion only the included root is tested; matching elements
                        // below it are not collected.
                        parts.add(included[j]);
                    }
                }
            }
        }
    }

    /**
     * Saves <code>data</code> as the resource <code>includeName</code> through <code>saver</code>
     * and adds an <code>Include</code> element naming it.
     */
    public void addIncludeData(XMLData data, String includeName, IResourceSaver saver)
    {
        // The data itself is not put into this document; only the Include element naming it is
        // added.
        saver.saveResource(includeName, data);
        Element include = createNewElement(INCLUDE_TAG);
        include.setAttribute(INCLUDE_RESOURCE_ATTR, includeName);
        // The Include element goes after the existing children of this root.
        xmlNode_.appendChild(include);
    }

    /**
     * @return the child elements of the root
     */
    public XMLData[] getDocumentParts()
    {
        // Each child element becomes a part; text, comments and CDATA are left out.
        List children = getChildElementsAsArrayList();
        return (XMLData[]) children.toArray(new XMLData[children.size()]);
    }

    /**
     * @return the child elements of the root with the given tag
     */
    public XMLData[] getChildrenByTagName(String tagName)
    {
        List children = new ArrayList();
        for (Node node = xmlNode_.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && ((Element) node).getTagName().equals(tagName))
            {
                children.add(createPart((Element) node));
            }
        }
        return (XMLData[]) children.toArray(new XMLData[children.size()]);
    }

    public ISizedIterator getChildElements()
    {
        return new ListIterator(getChildElementsAsArrayList());
    }

    public ArrayList getChildElementsAsArrayList()
    {
        ArrayList children = new ArrayList();
        for (Node node = xmlNode_.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element)
            {
                children.add(createPart((Element) node));
            }
        }
        return children;
    }

    public int getChildElementCount()
    {
        int count = 0;
        for (Node node = xmlNode_.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element)
            {
                count++;
            }
        }
        return count;
    }

    public boolean hasChildElements()
    {
        return getChildElementCount() > 0;
    }

    /**
     * Counts every child node, text and comments included, unlike getChildElementCount.
     */
    public int getChildNodesCount()
    {
        return xmlNode_.getChildNodes().getLength();
    }

    // ---------------------------------------------------------------- changes

    /**
     * Appends the root of <code>data</code> as the last child of this root. An element of another
     * document is copied; one of this document is moved.
     */
    /**
     * Appends the root of <code>data</code> to this root; null data adds nothing.
     */
    public void addData(XMLData data)
    {
        // ownElement imports a root of another document as a deep copy; a root of this document is
        // moved from where it stood, so adding a part of the same tree relocates it.
        if (data != null)
        {
            xmlNode_.appendChild(ownElement(data.xmlNode_));
        }
    }

    public void addData(Element element)
    {
        xmlNode_.appendChild(ownElement(element));
    }

    /**
     * Returns a deep copy owned by this document when the element belongs to another one, else the
     * element itself.
     */
    private Element ownElement(Element element)
    {
        if (element.getOwnerDocument() != xmlNode_.getOwnerDocument())
        {
            return (Element) xmlNode_.getOwnerDocument().importNode(element, true);
        }
        return element;
    }

    /**
     * Copies the attributes and the content of the root of <code>data</code> into this root.
     */
    public void copyData(XMLData data)
    {
        // Attributes go first and overwrite same-named ones; existing children stay and the copies
        // are appended after them.
        copyAttributes(data);
        Document doc = xmlNode_.getOwnerDocument();
        for (Node node = data.xmlNode_.getFirstChild(); node != null; node = node.getNextSibling())
        {
            // Imported copies are appended, so the source tree is left untouched even when it lies
            // in this document.
            xmlNode_.appendChild(doc.importNode(node, true));
        }
    }

    /**
     * Appends a deep copy of <code>source</code> to <code>target</code>.
     */
    protected static void copy(Node source, Node target)
    {
        // A Document target has no owner document, so it serves as the factory for the copy
        // itself.
        Document doc = (target instanceof Document) ? (Document) target : target.getOwnerDocument();
        target.appendChild(doc.importNode(source, true));
    }

    /**
     * Copies <code>source</code> into <code>target</code>: with <code>withSourceNode</code> a
     * deep copy of the source itself is appended; otherwise the source's attributes are set on the
     * target (an element) and, unless <code>onlyAttributes</code>, deep copies of its children are
     * appended (so the source is copied under the target's name).
     */
    public static void copy(Node source, Node target, boolean withSourceNode, boolean onlyAttributes)
    {
        // Example: source <a x='1'><b/></a>, target <t/>: with withSourceNode the result is <t><a
        // x='1'><b/></a></t>; without it <t x='1'><b/></t>; with onlyAttributes too, <t x='1'/>.
        if (withSourceNode)
        {
            copy(source, target);
            return;
        }
        Document doc = (target instanceof Document) ? (Document) target : target.getOwnerDocument();
        NamedNodeMap attributes = source.getAttributes();
        // Attributes are copied only onto an Element target.
        if (attributes != null && target instanceof Element)
        {
            for (int i = 0; i < attributes.getLength(); i++)
            {
                Attr attr = (Attr) attributes.item(i);
                ((Element) target).setAttribute(attr.getName(), attr.getValue());
            }
        }
        if (!onlyAttributes)
        {
            for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling())
            {
                target.appendChild(doc.importNode(child, true));
            }
        }
    }

    /**
     * Gives the document a DOCTYPE with the system id (the DTD it is written and checked with);
     * null removes it.
     */
    public void setSystemDtdID(String systemId)
    {
        Document doc = getDocument();
        Element root = doc.getDocumentElement();
        if (xmlNode_.getParentNode() == null && root != null && DUMMY_ROOT_TAG.equals(root.getTagName()))
        {
            // an element made in a new data's document becomes that document's root
            doc.replaceChild(xmlNode_, root);
            root = xmlNode_;
        }
        // An existing DOCTYPE is removed first, so a call replaces it and null leaves none.
        org.w3c.dom.DocumentType old = doc.getDoctype();
        if (old != null)
        {
            doc.removeChild(old);
        }
        if (systemId != null && root != null)
        {
            // The DOCTYPE is named after the document element's tag and carries no public id; it
            // goes before the root, where XML requires it.
            org.w3c.dom.DocumentType type = doc.getImplementation().createDocumentType(root.getTagName(), null, systemId);
            doc.insertBefore(type, root);
        }
    }

    /**
     * @return the system id of the document's DOCTYPE, or null
     */
    public String getSystemDtdID()
    {
        org.w3c.dom.DocumentType type = getDocument().getDoctype();
        // A DOCTYPE without a system id also gives null.
        return type != null ? type.getSystemId() : null;
    }

    /**
     * Copies the attributes of the root of <code>data</code> onto this root.
     */
    public void copyAttributes(XMLData data)
    {
        // Attributes the source lacks are left as they are; source values are copied raw, with ${}
        // unresolved.
        NamedNodeMap attributes = data.xmlNode_.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Attr attr = (Attr) attributes.item(i);
            xmlNode_.setAttribute(attr.getName(), attr.getValue());
        }
    }

    /**
     * Removes a child part of this root.
     */
    public void removeChildNode(XMLData child)
    {
        // The child's element must be a direct child of this root, otherwise the DOM throws a
        // NOT_FOUND_ERR DOMException.
        xmlNode_.removeChild(child.xmlNode_);
    }

    /**
     * Removes the child elements with the tag.
     */
    public void removeChildNode(String tagName)
    {
        // With no attributes to compare, every child element with the tag is removed.
        removeChildNode(tagName, java.util.Collections.EMPTY_MAP);
    }

    /**
     * Removes the child elements with the tag whose attributes have all the given values.
     * @param attributes attribute name to value
     */
    public void removeChildNode(String tagName, Map attributes)
    {
        // The children are collected first, so removing one does not disturb the walk.
        XMLData[] children = getChildrenByTagName(tagName);
        for (int i = 0; i < children.length; i++)
        {
            boolean matches = true;
            for (java.util.Iterator j = attributes.entrySet().iterator(); matches && j.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) j.next();
                // Values are read through getAttributeStringValue, so defaults and ${} resolution
                // apply, and an absent attribute reads as null and never matches: {id=7} removes
                // <Item id='7'/> but keeps <Item id='8'/> and <Item/>.
                matches = String.valueOf(entry.getValue()).equals(
                    children[i].getAttributeStringValue(String.valueOf(entry.getKey()), null));
            }
            if (matches)
            {
                xmlNode_.removeChild(children[i].xmlNode_);
            }
        }
    }

    /**
     * Changes the part that has the tag (and the <code>name</code> attribute, if any) of the root
     * of <code>changedPart</code>: it gets the attributes and content of that root, in place.
     * Without such a part, a copy of <code>changedPart</code> is appended to this root.
     */
    public void changeData(XMLData changedPart)
    {
        Element source = changedPart.xmlNode_;
        // The name attribute, when present, narrows the search: <Server name='a'/> changes the
        // first Server named a, not simply the first Server.
        XMLDataPathElement pathElement = source.hasAttribute("name")
            ? new XMLDataPathElement(source.getTagName(), "name", source.getAttribute("name"))
            : new XMLDataPathElement(source.getTagName());
        // The search is deep and falls back to this root, so a changedPart with this root's tag
        // and name replaces this root's own content.
        XMLData target = getDocumentPart(pathElement);
        if (target == null)
        {
            // A clone is added so the new element shares no nodes with changedPart; addData
            // imports it because the clone has a document of its own.
            addData((XMLData) changedPart.clone());
            return;
        }
        Element element = target.xmlNode_;
        // The attribute map is live and shrinks with each removal, so item(0) is taken until none
        // is left.
        while (element.getAttributes().getLength() > 0)
        {
            element.removeAttributeNode((Attr) element.getAttributes().item(0));
        }
        while (element.getFirstChild() != null)
        {
            element.removeChild(element.getFirstChild());
        }
        // With the target emptied, copyData leaves it with exactly the attributes and content of
        // changedPart's root.
        target.copyData(changedPart);
    }

    /**
     * Applies the replace instructions of a change request.
     */
    public void changeData(XMLDataChangeRequest changeRequest)
    {
        changeRequest.applyTo(this);
    }

    /**
     * Adds a CDATA section with the text to the root.
     */
    public void addCDATAElement(String text)
    {
        // Null is written as an empty section, so a section is always added.
        xmlNode_.appendChild(xmlNode_.getOwnerDocument().createCDATASection(text == null ? "" : text));
    }

    /**
     * @return the text of the index-th CDATA section of the root, or null
     */
    public String getCDATAElement(int index)
    {
        int count = 0;
        for (Node node = xmlNode_.getFirstChild(); node != null; node = node.getNextSibling())
        {
            // count advances only for CDATA sections because of the short-circuit, so index 0 is
            // the first section; a negative or too large index gives null, and text nodes never
            // count.
            if (node instanceof CDATASection && count++ == index)
            {
                return ((CDATASection) node).getData();
            }
        }
        return null;
    }

    public int getCDATAElementCount()
    {
        int count = 0;
        for (Node node = xmlNode_.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof CDATASection)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the text directly inside the root (without the text of child elements), or null if
     * there is none
     */
    public String getTextValueOfNode()
    {
        StringBuffer text = null;
        for (Node node = xmlNode_.getFirstChild(); node != null; node = node.getNextSibling())
        {
            // Text and CDATA children are joined in order, so a<![CDATA[b]]>c gives abc; text
            // inside child elements is skipped.
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                if (text == null)
                {
                    text = new StringBuffer();
                }
                text.append(node.getNodeValue());
            }
        }
        return text == null ? null : text.toString();
    }

    /**
     * Replaces the text inside the root.
     */
    public void setNodeValue(String value)
    {
        for (Node node = xmlNode_.getFirstChild(); node != null; )
        {
            Node next = node.getNextSibling();
            // Only plain text nodes are removed; CDATA sections and child elements stay, so
            // getTextValueOfNode may still return CDATA text afterwards.
            if (node.getNodeType() == Node.TEXT_NODE)
            {
                xmlNode_.removeChild(node);
            }
            node = next;
        }
        if (value != null)
        {
            // The new text goes after any remaining children, not where the old text stood; null
            // only clears.
            xmlNode_.appendChild(xmlNode_.getOwnerDocument().createTextNode(value));
        }
    }

    // ---------------------------------------------------------------- attributes

    public boolean isAttributeSet(String name)
    {
        // Checks this root only; values supplied by setDefaultData do not count here, though the
        // getters return them.
        return xmlNode_.hasAttribute(name);
    }

    public boolean isAttributeDefined(String name)
    {
        return xmlNode_.hasAttribute(name);
    }

    public boolean hasAttributes()
    {
        // Counts this root's own attributes only, not those of the default data.
        return xmlNode_.getAttributes().getLength() > 0;
    }

    public void removeAttribute(String name)
    {
        xmlNode_.removeAttribute(name);
    }

    /**
     * @return the attributes of the root as <code>XMLAttrNameValuePair</code>s
     */
    public List getAttributeList()
    {
        NamedNodeMap attributes = xmlNode_.getAttributes();
        List list = new ArrayList(attributes.getLength());
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Attr attr = (Attr) attributes.item(i);
            // Values are resolved with this data's flag; attributes supplied only by the default
            // data are not listed.
            list.add(new XMLAttrNameValuePair(attr.getName(), resolve(attr.getValue(), resolveVariables_)));
        }
        return list;
    }

    /**
     * Replaces <code>${name}</code> by the system property <code>name</code> (unknown names stay).
     */
    protected static String resolve(String value, boolean resolveVariables)
    {
        // With user.home set to /h: '${user.home}/x' gives '/h/x', '${nope}/x' stays unchanged,
        // and in 'a${b' no closing brace follows, so the loop stops and the rest is appended as it
        // is.
        if (!resolveVariables || value == null || value.indexOf("${") < 0)
        {
            return value;
        }
        StringBuffer result = new StringBuffer();
        int from = 0;
        int start;
        while ((start = value.indexOf("${", from)) >= 0)
        {
            // The name ends at the first '}' after '${', so a name cannot contain '}', and
            // replacement text is not scanned again.
            int end = value.indexOf('}', start + 2);
            if (end < 0)
            {
                break;
            }
            String replacement = System.getProperty(value.substring(start + 2, end));
            result.append(value, from, start);
            result.append(replacement != null ? replacement : value.substring(start, end + 1));
            from = end + 1;
        }
        result.append(value.substring(from));
        return result.toString();
    }

    private String getRaw(String name, boolean resolveVariables)
    {
        if (!xmlNode_.hasAttribute(name))
        {
            // Falls back along the chain of default data; the caller's resolution flag is used at
            // every level, not the default data's own.
            return defaultData_ == null ? null : defaultData_.getRaw(name, resolveVariables);
        }
        return resolve(xmlNode_.getAttribute(name), resolveVariables);
    }

    /**
     * Makes the attributes of <code>defaultData</code> the values of those that the root lacks.
     */
    public void setDefaultData(XMLData defaultData)
    {
        defaultData_ = defaultData;
    }

    /**
     * @throws XMLNoSuchAttributeException if the root has no such attribute
     */
    public String getAttributeStringValue(String name)
    {
        // The Subst variants differ only in always resolving; these use resolveVariables_.
        String value = getRaw(name, resolveVariables_);
        if (value == null)
        {
            throw new XMLNoSuchAttributeException(name);
        }
        return value;
    }

    public String getAttributeStringValue(String name, String defaultValue)
    {
        String value = getRaw(name, resolveVariables_);
        return value == null ? defaultValue : value;
    }

    /**
     * Like <code>getAttributeStringValue</code>, always replacing <code>${name}</code> variables.
     */
    public String getAttributeStringValueSubst(String name)
    {
        String value = getRaw(name, true);
        if (value == null)
        {
            throw new XMLNoSuchAttributeException(name);
        }
        return value;
    }

    public String getAttributeStringValueSubst(String name, String defaultValue)
    {
        String value = getRaw(name, true);
        return value == null ? defaultValue : value;
    }

    /**
     * "true" and "yes" (any case) are true, any other value false.
     */
    protected static boolean toBoolean(String value)
    {
        // ' Yes ' is true; '1', 'on' and '' are false. A null value would throw, so callers pass
        // only values they found.
        value = value.trim();
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
    }

    public boolean getAttributeBooleanValue(String name)
    {
        // An absent attribute throws XMLNoSuchAttributeException rather than giving false.
        return toBoolean(getAttributeStringValue(name));
    }

    public boolean getAttributeBooleanValue(String name, boolean defaultValue)
    {
        String value = getAttributeStringValue(name, null);
        return value == null ? defaultValue : toBoolean(value);
    }

    public boolean getAttributeBooleanValueSubst(String name, boolean defaultValue)
    {
        String value = getAttributeStringValueSubst(name, null);
        return value == null ? defaultValue : toBoolean(value);
    }

    public int getAttributeIntValue(String name)
    {
        // Surrounding spaces are trimmed, so ' 42 ' reads as 42; non-numeric text or a value
        // outside the int range throws NumberFormatException.
        return Integer.parseInt(getAttributeStringValue(name).trim());
    }

    public int getAttributeIntValue(String name, int defaultValue)
    {
        // The default applies only when the attribute is absent; a present but malformed value
        // still throws NumberFormatException.
        String value = getAttributeStringValue(name, null);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public int getAttributeIntValueSubst(String name)
    {
        return Integer.parseInt(getAttributeStringValueSubst(name).trim());
    }

    public int getAttributeIntValueSubst(String name, int defaultValue)
    {
        String value = getAttributeStringValueSubst(name, null);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public int getAttributeIntegerValue(String name)
    {
        return getAttributeIntValue(name);
    }

    public int getAttributeIntegerValue(String name, int defaultValue)
    {
        return getAttributeIntValue(name, defaultValue);
    }

    public long getAttributeLongValue(String name)
    {
        // Parsed as a long after trimming; an empty value throws NumberFormatException.
        return Long.parseLong(getAttributeStringValue(name).trim());
    }

    public long getAttributeLongValue(String name, long defaultValue)
    {
        String value = getAttributeStringValue(name, null);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    public double getAttributeDoubleValue(String name)
    {
        // Double.parseDouble also accepts forms such as 1e3 and NaN.
        return Double.parseDouble(getAttributeStringValue(name).trim());
    }

    public double getAttributeDoubleValue(String name, double defaultValue)
    {
        String value = getAttributeStringValue(name, null);
        return value == null ? defaultValue : Double.parseDouble(value.trim());
    }

    public double getAttributeDoubleValueSubst(String name, double defaultValue)
    {
        String value = getAttributeStringValueSubst(name, null);
        return value == null ? defaultValue : Double.parseDouble(value.trim());
    }

    /**
     * @return the constant of the enum class whose name is the attribute value, or the default
     */
    public Enum getAttributeEnumValue(String name, Enum defaultValue)
    {
        String value = getAttributeStringValue(name, null);
        // The constant name must match exactly after trimming, case included; an unknown name
        // throws IllegalArgumentException. The enum class is taken from the default, so the
        // default must be non-null whenever the attribute is present.
        return value == null ? defaultValue : Enum.valueOf(defaultValue.getDeclaringClass(), value.trim());
    }

    public Enum getAttributeEnumValue(String name, Class enumClass, Enum defaultValue)
    {
        String value = getAttributeStringValue(name, null);
        // The class is given explicitly, so a null default is allowed here.
        return value == null ? defaultValue : Enum.valueOf(enumClass, value.trim());
    }

    /**
     * Splits the attribute value at the separator.
     * @param trim true to trim every item
     */
    public String[] getAttributeArrayValue(String name, String separator, boolean trim, String[] defaultValue)
    {
        String value = getAttributeStringValue(name, null);
        if (value == null)
        {
            return defaultValue;
        }
        List items = new ArrayList();
        // StringTokenizer treats every character of the separator as a delimiter and drops empty
        // items: with ',' the value 'a,,b' gives [a, b] and an empty value an empty array; with
        // ';,' both characters split.
        StringTokenizer tokenizer = new StringTokenizer(value, separator);
        while (tokenizer.hasMoreTokens())
        {
            String item = tokenizer.nextToken();
            // Trimming follows splitting, so an item of spaces becomes an empty string instead of
            // being dropped.
            items.add(trim ? item.trim() : item);
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    public String[] getAttributeArrayValue(String name)
    {
        // An absent attribute yields the null default, turned here into
        // XMLNoSuchAttributeException.
        String[] value = getAttributeArrayValue(name, DEFAULT_SEPARATOR, true, null);
        if (value == null)
        {
            throw new XMLNoSuchAttributeException(name);
        }
        return value;
    }

    public String[] getAttributeArrayValue(String name, String[] defaultValue)
    {
        return getAttributeArrayValue(name, DEFAULT_SEPARATOR, true, defaultValue);
    }

    public String[] getAttributeArrayValue(String name, boolean trim)
    {
        String[] value = getAttributeArrayValue(name, DEFAULT_SEPARATOR, trim, null);
        if (value == null)
        {
            throw new XMLNoSuchAttributeException(name);
        }
        return value;
    }

    public String[] getAttributeArrayValue(String name, boolean trim, String[] defaultValue)
    {
        return getAttributeArrayValue(name, DEFAULT_SEPARATOR, trim, defaultValue);
    }

    public String[] getAttributeArrayValue(String name, String separator)
    {
        String[] value = getAttributeArrayValue(name, separator, true, null);
        if (value == null)
        {
            throw new XMLNoSuchAttributeException(name);
        }
        return value;
    }

    /**
     * @param separators the characters that separate the items
     * @throws XMLNoSuchAttributeException if the root has no such attribute
     */
    public String[] getAttributeArrayValue(String name, String separators, boolean trim)
    {
        String[] value = getAttributeArrayValue(name, separators, trim, null);
        if (value == null)
        {
            throw new XMLNoSuchAttributeException(name);
        }
        return value;
    }

    public String[] getAttributeArrayValue(String name, String separator, String[] defaultValue)
    {
        return getAttributeArrayValue(name, separator, true, defaultValue);
    }

    /**
     * @param separators the characters that separate the items
     * @param emptyWhenAbsent true to give an empty array when the root has no such attribute
     * @throws XMLNoSuchAttributeException if the attribute is absent and emptyWhenAbsent is false
     */
    public String[] getAttributeArrayValue(String name, String separators, boolean trim, boolean emptyWhenAbsent)
    {
        // emptyWhenAbsent only replaces the absence exception with an empty array; a present
        // attribute is split the same way either way.
        return emptyWhenAbsent ? getAttributeArrayValue(name, separators, trim, new String[0])
            : getAttributeArrayValue(name, separators, trim);
    }

    /**
     * Sets an attribute of an element; a null value removes it.
     */
    public static void setAttributeValueImpl(Element element, String name, String value)
    {
        // Null removes the attribute instead of storing the text null; the string and object
        // setters depend on this.
        if (value == null)
        {
            element.removeAttribute(name);
        }
        else
        {
            element.setAttribute(name, value);
        }
    }

    public void setAttributeValue(String name, String value)
    {
        setAttributeValueImpl(xmlNode_, name, value);
    }

    public void setAttributeValue(String name, Object value)
    {
        // The object's toString is stored; null removes the attribute.
        setAttributeValueImpl(xmlNode_, name, value == null ? null : value.toString());
    }

    public void setAttributeValue(String name, boolean value)
    {
        // Stored as String.valueOf, e.g. true as 'true' and 1.5 as '1.5', which the matching
        // getters parse back.
        setAttributeValueImpl(xmlNode_, name, String.valueOf(value));
    }

    public void setAttributeValue(String name, int value)
    {
        setAttributeValueImpl(xmlNode_, name, String.valueOf(value));
    }

    public void setAttributeValue(String name, long value)
    {
        setAttributeValueImpl(xmlNode_, name, String.valueOf(value));
    }

    public void setAttributeValue(String name, double value)
    {
        setAttributeValueImpl(xmlNode_, name, String.valueOf(value));
    }

    public void setAttributeValue(String name, String[] values)
    {
        setAttributeValue(name, values, DEFAULT_SEPARATOR);
    }

    /**
     * Writes the texts of the items as an array, as <code>setAttributeValue(String, String[])</code>.
     */
    public void setAttributeValue(String name, Object[] values)
    {
        // UtilityFunctions.toStringArray turns each item into a string before joining; a null
        // array removes the attribute.
        setAttributeValue(name, values == null ? null : UtilityFunctions.toStringArray(values));
    }

    public void setAttributeValue(String name, String[] values, String separator)
    {
        // A null array removes the attribute; an empty array stores '' which reads back as an
        // empty array.
        if (values == null)
        {
            xmlNode_.removeAttribute(name);
            return;
        }
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
            {
                value.append(separator);
            }
            // Items are joined as they are: an item holding the separator splits into several when
            // read back, and a null item is written as 'null'.
            value.append(values[i]);
        }
        xmlNode_.setAttribute(name, value.toString());
    }

    // ---------------------------------------------------------------- text and storage

    /**
     * @return the XML text of this data, indented, without XML declaration
     */
    public String stringValue()
    {
        return stringValue(true, false);
    }

    /**
     * @param indent true to write one element a line, indented
     * @return the XML text of this data, without XML declaration
     */
    public String stringValue(boolean indent)
    {
        return stringValue(indent, false);
    }

    /**
     * @param indent             true to write one element a line, indented
     * @param xmlDeclaration     true to begin with the XML declaration
     */
    public String stringValue(boolean indent, boolean xmlDeclaration)
    {
        try
        {
            // A transformer without a stylesheet copies the node unchanged into the writer.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The declaration is left out unless it was asked for.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, xmlDeclaration ? "no" : "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            if (indent)
            {
                // indent-amount is the Xalan property for spaces per level; INDENT alone leaves
                // the width to the implementation.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            // the DOCTYPE belongs to the whole document only
            org.w3c.dom.DocumentType type = xmlNode_ == getDocument().getDocumentElement() ? getDocument().getDoctype() : null;
            if (type != null && type.getSystemId() != null)
            {
                // The public id is written only together with a system id.
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, type.getSystemId());
                if (type.getPublicId() != null)
                {
                    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, type.getPublicId());
                }
            }
            // the layout whitespace read with the data would be indented once more on each write
            Node node = indent ? withoutLayoutWhitespace(xmlNode_.cloneNode(true)) : xmlNode_;
            StringWriter writer = new StringWriter();
            try
            {
                transformer.transform(new DOMSource(node), new StreamResult(writer));
            }
            catch (TransformerException ex)
            {
                // an attribute named with a prefix no namespace declares (the XMLPatcher
                // convention, e.g. plugin:insert) stops the transformer; the serializer writes it
                writer = new StringWriter();
                DOMImplementationLS ls = (DOMImplementationLS) getDocument().getImplementation();
                LSSerializer serializer = ls.createLSSerializer();
                serializer.getDomConfig().setParameter("namespaces", Boolean.FALSE);
                // The two flags are mirrored, so the fallback produces the same form as the
                // transformer would.
                serializer.getDomConfig().setParameter("format-pretty-print", Boolean.valueOf(indent));
                serializer.getDomConfig().setParameter("xml-declaration", Boolean.valueOf(xmlDeclaration));
                LSOutput output = ls.createLSOutput();
                output.setCharacterStream(writer);
                output.setEncoding("UTF-8");
                serializer.write(node, output);
            }
            String text = writer.toString();
            // Puts the root on a line of its own when the declaration and the first tag were
            // written together: '<?xml ...?><Config>' becomes '<?xml ...?>' and '<Config>' on the
            // next line; only the first occurrence changes.
            if (xmlDeclaration && indent && text.startsWith("<?xml") && text.indexOf("?><") > 0)
            {
                text = text.replaceFirst("\\?><", "?>\n<");
            }
            return text;
        }
        catch (Exception ex)
        {
            // Any failure, also one of the fallback serializer, becomes unchecked.
            throw new IllegalStateException("Cannot write XML data: " + ex, ex);
        }
    }

    /**
     * Removes the whitespace-only text between child elements, in the node and its descendants
     * (the text of an element without child elements stays).
     * @return the node
     */
    private static Node withoutLayoutWhitespace(Node node)
    {
        NodeList children = node.getChildNodes();
        // First pass: does the node have an element child; only then is whitespace-only text taken
        // as layout, so <a>  </a> keeps its spaces.
        boolean elements = false;
        for (int i = 0; i < children.getLength(); i++)
        {
            elements |= children.item(i).getNodeType() == Node.ELEMENT_NODE;
        }
        // Walks backwards because the child list is live and shrinks as text is removed; a forward
        // index would skip the child after each removal.
        for (int i = children.getLength() - 1; i >= 0; i--)
        {
            Node child = children.item(i);
            if (elements && child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
            {
                node.removeChild(child);
            }
            else
            {
                // Children that stay, elements and others, are cleaned in turn.
                withoutLayoutWhitespace(child);
            }
        }
        return node;
    }

    /**
     * @param format 1 one line, 2 an element a line, 3 an element a line with the elements
     *        without children on one line; other values as stringValue()
     * @return the text with an XML declaration and the default indent (2)
     */
    public String stringValue(int format)
    {
        // With indent -1, formats 1 to 3 indent by 2 spaces; other formats give stringValue(true,
        // true).
        return stringValue(format, -1);
    }

    /**
     * @return the text in the format (see stringValue(int)), with or without the XML
     *         declaration, indented by <code>indent</code> spaces a level
     */
    public String stringValue(int format, boolean xmlDeclaration, int indent)
    {
        String text = stringValue(format, indent);
        // Strips the declaration, the text up to the first '?>', and the line breaks after it;
        // text without a declaration is returned as stringValue(int, int) gave it.
        if (!xmlDeclaration && text.startsWith("<?xml"))
        {
            int end = text.indexOf("?>");
            if (end >= 0)
            {
                text = text.substring(end + 2);
                while (text.length() > 0 && (text.charAt(0) == '\n' || text.charAt(0) == '\r'))
                {
                    text = text.substring(1);
                }
            }
        }
        return text;
    }

    /**
     * The text forms that <code>XMLReformatData</code> offers.
     * @param format 1 one line, 2 one element a line, 3 one line for elements without child
     *               elements and one element a line for the others, else indented as by
     *               <code>stringValue(true, true)</code>
     * @param indent the spaces of one indent step (less than 0: 2)
     */
    public String stringValue(int format, int indent)
    {
        if (format < 1 || format > 3)
        {
            // Outside 1 to 3, a negative indent gives the transformer's own indented form; any
            // other indent lays out the one-line text as format 2 does.
            return indent < 0 ? stringValue(true, true) : indent(stringValue(false, true).replaceAll(">\\s+<", "><").trim(), indent, false);
        }
        // whitespace between tags (the layout of the text read) is dropped before the new layout
        String oneLine = stringValue(false, true).replaceAll(">\\s+<", "><").trim();
        // Format 3 is the smart layout of indent; format 2 breaks every element except those
        // holding only text.
        return format == 1 ? oneLine : indent(oneLine, indent < 0 ? 2 : indent, format == 3);
    }

    /**
     * Puts each element of one-line XML text on a line of its own, indented by its depth; with
     * <code>smart</code> an element without child elements stays on one line.
     */
    private static String indent(String oneLine, int indent, boolean smart)
    {
        // With indent 2 and smart off, '<a><b>x</b><c/></a>' gives the lines '<a>', '  <b>x</b>',
        // '  <c/>', '</a>', each ending in a line break; an element whose next tag is its own end
        // tag stays on one line with its text.
        StringBuffer result = new StringBuffer();
        int depth = 0;
        int i = 0;
        while (i < oneLine.length())
        {
            // No tag follows: the trailing text is appended trimmed and the loop ends.
            int start = oneLine.indexOf('<', i);
            if (start < 0)
            {
                result.append(oneLine.substring(i).trim());
                break;
            }
            // Text between tags is trimmed and written directly after the preceding output.
            String text = oneLine.substring(i, start).trim();
            int end = tagEnd(oneLine, start);
            String tag = oneLine.substring(start, end);
            if (text.length() > 0)
            {
                result.append(text);
            }
            boolean closing = tag.startsWith("</");
            // Empty elements, processing instructions, the declaration, comments, CDATA and
            // DOCTYPE change no depth and take a line of their own.
            boolean single = tag.endsWith("/>") || tag.startsWith("<?") || tag.startsWith("<!");
            if (closing)
            {
                depth--;
                // A closing tag is indented only when it begins a new line; after text it follows
                // on the same line.
                if (text.length() == 0 && result.length() > 0 && result.charAt(result.length() - 1) == '\n')
                {
                    appendIndent(result, depth, indent);
                }
                result.append(tag).append('\n');
            }
            else
            {
                // Every opening tag begins a new line, even after text.
                if (result.length() > 0 && result.charAt(result.length() - 1) != '\n')
                {
                    result.append('\n');
                }
                appendIndent(result, depth, indent);
                result.append(tag);
                if (!single)
                {
                    depth++;
                    int next = oneLine.indexOf('<', end);
                    // The next tag after the start tag is an end tag, so the element holds at most
                    // text and is written on one line.
                    boolean onlyText = next >= 0 && oneLine.startsWith("</", next);
                    // With smart, an element whose content is only text and CDATA also stays on
                    // one line.
                    if (onlyText || (smart && next >= 0 && !hasChildElement(oneLine, end)))
                    {
                        int close = oneLine.indexOf("</", end);
                        if (smart && !onlyText)
                        {
                            // findClose skips CDATA sections, whose text may contain '</'.
                            close = findClose(oneLine, end);
                        }
                        int closeEnd = tagEnd(oneLine, close);
                        result.append(oneLine, end, closeEnd).append('\n');
                        // The depth raised for the start tag is undone here because its end tag
                        // was written along with it.
                        depth--;
                        i = closeEnd;
                        continue;
                    }
                    result.append('\n');
                }
                else
                {
                    result.append('\n');
                }
            }
            i = end;
        }
        return result.toString();
    }

    private static int tagEnd(String text, int start)
    {
        // CDATA and comments end at their own terminators, since they may contain '>'.
        if (text.startsWith("<![CDATA[", start))
        {
            return text.indexOf("]]>", start) + 3;
        }
        if (text.startsWith("<!--", start))
        {
            return text.indexOf("-->", start) + 3;
        }
        // Inside a quoted attribute value '>' does not end the tag: in <a t='x>y'> the tag ends at
        // the second '>'.
        char quote = 0;
        for (int i = start + 1; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (quote != 0)
            {
                if (c == quote)
                {
                    quote = 0;
                }
            }
            else if (c == '"' || c == '\'')
            {
                quote = c;
            }
            else if (c == '>')
            {
                return i + 1;
            }
        }
        // A tag without '>' runs to the end of the text.
        return text.length();
    }

    /**
     * @return true if the element whose start tag ends at <code>from</code> has a child element
     */
    private static boolean hasChildElement(String text, int from)
    {
        int next = text.indexOf('<', from);
        // CDATA sections are skipped as no child elements; comments and processing instructions
        // are not skipped, so they count as children.
        while (next >= 0 && text.startsWith("<![CDATA[", next))
        {
            next = text.indexOf('<', tagEnd(text, next));
        }
        return next >= 0 && !text.startsWith("</", next);
    }

    /**
     * @return the start of the end tag of the element whose start tag ends at <code>from</code>
     */
    private static int findClose(String text, int from)
    {
        int next = text.indexOf('<', from);
        while (next >= 0 && !text.startsWith("</", next))
        {
            next = text.indexOf('<', tagEnd(text, next));
        }
        // -1 when no end tag follows.
        return next;
    }

    private static void appendIndent(StringBuffer result, int depth, int indent)
    {
        // depth times indent spaces, e.g. depth 3 with indent 2 gives six.
        for (int i = 0; i < depth * indent; i++)
        {
            result.append(' ');
        }
    }

    @Override
    public String toString()
    {
        // Indented, without declaration; a part gives only its own subtree.
        return stringValue();
    }

    /**
     * @return the XML text as bytes (the value stored in the directory)
     */
    public byte[] getDirectoryValue()
    {
        // The same text save writes: indented, with declaration, never encrypted.
        return UtilityFunctions.stringToBytes(stringValue(true, true));
    }

    /**
     * Stores the XML text as a directory resource.
     */
    public void saveToDirectory(String resourceName) throws DirectoryException
    {
        saveToDirectory(resourceName, false);
    }

    /**
     * Stores the XML text as a directory resource.
     * @param encrypted true to store it encrypted
     */
    public void saveToDirectory(String resourceName, boolean encrypted) throws DirectoryException
    {
        // Reading the resource back through XMLData(String) goes through the '<' test there, which
        // decides whether the text is decrypted.
        String text = stringValue(true, true);
        if (encrypted)
        {
            text = CryptUtilities.encryptString(text);
        }
        SimpleDirectoryAccess.storeResource(resourceName, new DefaultDirectoryResource(UtilityFunctions.stringToBytes(text)));
    }

    /**
     * Writes the XML text to a resource (a file, a <code>directory://</code> resource, ...).
     * @throws IllegalArgumentException if it cannot be written
     */
    public void save(String resourceName)
    {
        try
        {
            // The text written is that of this root, so for a part it is the part's subtree alone.
            UtilityFunctions.saveResource(resourceName, stringValue(true, true));
        }
        catch (BadResourceException ex)
        {
            throw new IllegalArgumentException("Cannot save XML data to " + resourceName + ": " + ex, ex);
        }
    }

    /**
     * Writes the XML text to the resource it was read from.
     * @throws IllegalArgumentException if there is none or it cannot be written
     */
    public void save()
    {
        if (resourceName_ == null)
        {
            // Data built from text, streams, elements or directory resources carries no resource
            // name.
            throw new IllegalArgumentException("The XML data was not read from a resource");
        }
        // Parts and clones carry the resource name of their source, so saving one writes its own
        // text to that resource.
        save(resourceName_);
    }

    public void saveToFile(String fileName) throws java.io.IOException
    {
        saveToFile(fileName, false);
    }

    /**
     * Writes the XML text to a file.
     * @param encrypted true to write it encrypted
     */
    public void saveToFile(String fileName, boolean encrypted) throws java.io.IOException
    {
        String text = stringValue(true, true);
        if (encrypted)
        {
            text = CryptUtilities.encryptString(text);
        }
        // FileOutputStream creates or truncates the file; it is closed in finally even when the
        // write fails.
        java.io.FileOutputStream out = new java.io.FileOutputStream(fileName);
        try
        {
            out.write(UtilityFunctions.stringToBytes(text));
        }
        finally
        {
            out.close();
        }
    }

    /**
     * @return true if both hold the same XML (same text without formatting)
     */
    public boolean equalsDocument(XMLData data)
    {
        // Compared as DOM isEqualNode does: tag names, attribute sets in any order and child nodes
        // in order; resource names and settings play no part.
        return data != null && xmlNode_.isEqualNode(data.xmlNode_);
    }

    /**
     * @return a deep copy in a document of its own
     */
    @Override
    public Object clone()
    {
        // The copy lives in a document of its own, so changes to it never reach this tree; a dummy
        // original gives a fresh dummy. defaultData_, the error handler and the encryption flag
        // are not carried over.
        XMLData copy = new XMLData();
        if (!dummyRoot_)
        {
            // Importing makes a deep copy owned by the new document, which setDocumentRoot puts in
            // place of the dummy root; the original's DOCTYPE is not copied.
            copy.setDocumentRoot((Element) copy.getDocument().importNode(xmlNode_, true));
        }
        copy.resolveVariables_ = resolveVariables_;
        copy.resourceName_ = resourceName_;
        copy.includedResourceName_ = includedResourceName_;
        return copy;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.defaultWriteObject();
        // Only this root's subtree is written, unindented and without declaration, so a part comes
        // back as the root of a new document. writeUTF throws UTFDataFormatException when the
        // encoded text exceeds 65535 bytes.
        out.writeUTF(stringValue(false, false));
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
        // The non-transient fields, dummyRoot_ and defaultData_ among them, come back first; the
        // element is then rebuilt by parsing without loading any external DTD, and errorHandler_
        // stays null.
        in.defaultReadObject();
        try
        {
            xmlNode_ = parse(new InputSource(new StringReader(in.readUTF()))).getDocumentElement();
        }
        catch (Exception ex)
        {
            // A parse failure surfaces as InvalidObjectException, keeping only the cause's text.
            throw new java.io.InvalidObjectException(ex.toString());
        }
    }

    /**
     * An iterator over a list of parts that knows its size.
     */
    private static final class ListIterator implements ISizedIterator
    {
        /**
         * A snapshot list; DOM changes after it was built do not alter what the iterator returns.
         */
        private final List list_;
        private int index_;

        ListIterator(List list)
        {
            list_ = list;
        }

        public int size()
        {
            return list_.size();
        }

        public boolean hasNext()
        {
            return index_ < list_.size();
        }

        public Object next()
        {
            if (index_ >= list_.size())
            {
                throw new java.util.NoSuchElementException();
            }
            // Returns the parts in list order; past the end NoSuchElementException is thrown, as
            // Iterator requires.
            return list_.get(index_++);
        }

        public void remove()
        {
            // The list cannot be changed through this iterator.
            throw new UnsupportedOperationException();
        }
    }
}
