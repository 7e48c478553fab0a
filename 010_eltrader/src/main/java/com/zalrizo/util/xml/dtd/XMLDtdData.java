/*
 * Parses an XML document and also captures its DTD declarations, which a DOM tree does not keep.
 * Each reading constructor first installs a placeholder root, turns its input into a byte array
 * and calls read. read runs a SAX pass whose declaration and lexical events fill a new XMLDtd,
 * then parses the same bytes again into the DOM that replaces the placeholder. External DTDs go
 * through resolveBeside, which looks next to the named resource and falls back to an empty entity,
 * so a missing DTD does not fail the parse. Load and parse failures surface as
 * IllegalArgumentException, and the Reader and File constructors also pass on IOException from
 * reading their input.
 */
package com.zalrizo.util.xml.dtd;

import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.DefaultHandler2;

/**
 * XML data together with the declarations of its DTD (internal subset and external DTD).
 * An external DTD is looked up beside the document.
 */
public class XMLDtdData extends XMLData
{
    /**
     * Set by read when a document is parsed; when an element is wrapped it stays null until setDtd
     * is called.
     */
    private XMLDtd dtd_;

    /**
     * Reads a resource (a file, a classpath resource...) and its DTD.
     * @throws IllegalArgumentException if the resource cannot be read or parsed
     */
    public XMLDtdData(String resourceName)
    {
        this(resourceName, (ErrorHandler)null);
    }

    public XMLDtdData(String resourceName, ErrorHandler errorHandler)
    {
        // super needs an element before any reading happens, so the root of a throwaway document
        // is passed here and read replaces it later.
        super(XMLData.newInstance("XMLDtdData").getDocumentRoot());
        final byte[] bytes;
        try
        {
            bytes = ResourceLoader.load(resourceName);
        }
        catch (Exception ex)
        {
            // Any load failure, checked or unchecked, becomes IllegalArgumentException with the
            // original exception as its cause.
            throw new IllegalArgumentException("Cannot read XML data from " + resourceName + ": " + ex, ex);
        }
        resourceName_ = resourceName;
        // The base id is a file URI only when the name is an existing file path, which lets the
        // parser resolve relative DTD paths; a classpath name gets none and depends on
        // resolveBeside.
        read(bytes, baseSystemId(resourceName), resourceName, errorHandler);
    }

    public XMLDtdData(Reader reader) throws IOException
    {
        this(reader, null);
    }

    public XMLDtdData(Reader reader, ErrorHandler errorHandler) throws IOException
    {
        super(XMLData.newInstance("XMLDtdData").getDocumentRoot());
        final StringBuilder text = new StringBuilder();
        final char[] buffer = new char[4096];
        int n;
        // The loop ends when read returns -1 at the end of the stream; the caller keeps ownership
        // of the reader, which this constructor does not close.
        while ((n = reader.read(buffer)) > 0)
        {
            text.append(buffer, 0, n);
        }
        // With neither a system id nor a resource name, read forces UTF-8 to match this encoding.
        // External DTDs are then found only when their file: id points to an existing file;
        // otherwise they become empty.
        read(text.toString().getBytes(StandardCharsets.UTF_8), null, null, errorHandler);
    }

    public XMLDtdData(File file, ErrorHandler errorHandler) throws IOException
    {
        super(XMLData.newInstance("XMLDtdData").getDocumentRoot());
        // The buffer is sized from the file length up front, and the loop stops when the buffer is
        // full or the stream ends.
        final byte[] bytes = new byte[(int)file.length()];
        final InputStream in = new FileInputStream(file);
        try
        {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0)
            {
                off += n;
            }
        }
        finally
        {
            // The stream is closed in finally, so a read failure does not leak it.
            in.close();
        }
        resourceName_ = file.getPath();
        // The file URI serves as the base, so DTDs named relative to the file are found beside it.
        read(bytes, file.toURI().toString(), file.getPath(), errorHandler);
    }

    /**
     * Wraps an element; the DTD is set with {@link #setDtd(XMLDtd)}.
     */
    public XMLDtdData(Element element)
    {
        // Nothing is parsed here, so getDtd returns null until setDtd is called.
        super(element);
    }

    public XMLDtd getDtd()
    {
        return dtd_;
    }

    public void setDtd(XMLDtd dtd)
    {
        dtd_ = dtd;
    }

    /**
     * Normalizes the text nodes of the document (adjacent text nodes merged, empty ones removed).
     */
    public void normalizeData()
    {
        getDocumentRoot().normalize();
    }

    private static String baseSystemId(String resourceName)
    {
        // Example: conf/orders.xml present on disk gives its file URI, while the same name found
        // only on the classpath gives null.
        final File file = new File(resourceName);
        return file.exists() ? file.toURI().toString() : null;
    }

    /**
     * Collects the DTD declarations with a SAX pass, then builds the document.
     */
    private void read(byte[] bytes, String systemId, final String resourceName, ErrorHandler errorHandler)
    {
        // A fresh XMLDtd is created for each read and assigned to dtd_ only after both passes
        // succeed.
        final XMLDtd dtd = new XMLDtd();
        try
        {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            // The parser is non-validating and namespace-unaware because this pass only gathers
            // declarations; validity errors are not reported.
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            final SAXParser parser = factory.newSAXParser();
            final XMLReader reader = parser.getXMLReader();
            final DefaultHandler2 handler = new DeclarationCollector(dtd);
            // These standard SAX2 properties route the elementDecl, attributeDecl and startDTD
            // events to the collector; without them the DTD would stay empty.
            reader.setProperty("http://xml.org/sax/properties/declaration-handler", handler);
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            reader.setContentHandler(handler);
            // Without a handler from the caller, the collector is used; it ignores recoverable
            // errors and rethrows fatal ones, which ends the parse.
            reader.setErrorHandler(null != errorHandler ? errorHandler : handler);
            reader.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String entitySystemId)
                {
                    return resolveBeside(resourceName, entitySystemId);
                }
            });
            // text read from a Reader has been encoded as UTF-8, whatever its declaration says
            final String encoding = null == resourceName ? StandardCharsets.UTF_8.name() : null;
            // For a named resource or a file the encoding stays null, so the parser detects it
            // from the bytes and the XML declaration.
            final InputSource source = new InputSource(new ByteArrayInputStream(bytes));
            source.setEncoding(encoding);
            if (null != systemId)
            {
                source.setSystemId(systemId);
            }
            reader.parse(source);
            // The bytes are parsed a second time, into the DOM, through the inherited parse. A new
            // stream is needed because the first one is used up; the same encoding is applied, but
            // no system id is set.
            final InputSource domSource = new InputSource(new ByteArrayInputStream(bytes));
            domSource.setEncoding(encoding);
            xmlNode_ = parse(domSource).getDocumentElement();
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("Cannot parse XML data" + (null != resourceName ? " of " + resourceName : "")
                                               + ": " + ex, ex);
        }
        // Cleared only once a real document element has replaced the placeholder.
        dummyRoot_ = false;
        dtd_ = dtd;
    }

    /**
     * An external entity that is not a readable file is looked up beside the document
     * (through the resource loader); if it is not found either, it is read as empty.
     */
    private static InputSource resolveBeside(String resourceName, String entitySystemId)
    {
        // Returning null lets the parser resolve the entity in its default way.
        if (null == entitySystemId)
        {
            return null;
        }
        // A file: id that points to an existing file is left to the parser; substring(5) drops the
        // scheme.
        if (entitySystemId.startsWith("file:") && new File(entitySystemId.substring(5)).exists())
        {
            return null;
        }
        // Only the last segment after a slash or backslash is kept, so file:/work/orders.dtd
        // yields orders.dtd.
        final String name = entitySystemId.substring(
            Math.max(entitySystemId.lastIndexOf('/'), entitySystemId.lastIndexOf('\\')) + 1);
        if (null != resourceName)
        {
            final int slash = Math.max(resourceName.lastIndexOf('/'), resourceName.lastIndexOf('\\'));
            // Example: resource config/orders.xml and entity orders.dtd give the candidate
            // config/orders.dtd; a resource name without a separator gives just orders.dtd.
            final String candidate = (slash >= 0 ? resourceName.substring(0, slash + 1) : "") + name;
            try
            {
                final InputSource source = new InputSource(new ByteArrayInputStream(ResourceLoader.load(candidate)));
                // The returned source keeps the entity's original system id.
                source.setSystemId(entitySystemId);
                return source;
            }
            catch (Exception ex)
            {
                // not beside the document
            }
        }
        // An empty entity lets parsing go on without external declarations; this is also the
        // result for a Reader source, which has no resource name.
        return new InputSource(new StringReader(""));
    }

    /**
     * Fills an XMLDtd from the SAX declaration events.
     */
    private static final class DeclarationCollector extends DefaultHandler2 implements DeclHandler
    {
        private final XMLDtd dtd_;

        DeclarationCollector(XMLDtd dtd)
        {
            dtd_ = dtd;
        }

        /**
         * The DOCTYPE name becomes the root name.
         */
        public void startDTD(String name, String publicId, String systemId)
        {
            dtd_.setRootName(name);
        }

        public void elementDecl(String name, String model)
        {
            dtd_.addElementDeclaration(new XMLDtdElementDecl(name, model));
        }

        public void attributeDecl(String eName, String aName, String type, String mode, String value)
        {
            dtd_.addAttributeDeclaration(new XMLDtdAttributeDecl(eName, aName, type, mode, value));
        }

        /**
         * Recoverable errors are ignored, so only fatal ones stop the SAX pass.
         */
        public void error(org.xml.sax.SAXParseException e)
        {
        }

        public void fatalError(org.xml.sax.SAXParseException e) throws SAXException
        {
            throw e;
        }
    }
}
