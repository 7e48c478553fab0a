/*
 * Serializes DOM documents as indented XML text and offers two helpers for tools that rewrite XML
 * files: reading a file as UTF-8 text and listing the .xml files below a path in sorted order.
 */
package com.zalrizo.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writes XML documents indented, and helpers for tools that rewrite XML files.
 */
public class XMLBeautify
{
    /**
     * Spaces per indent level, passed to the transformer as the Xalan indent-amount output
     * property.
     */
    private static final int INDENT = 2;

    private XMLBeautify()
    {
    }

    /**
     * @return the text of the file (UTF-8)
     */
    public static String FileToString(String fileName) throws IOException
    {
        // The whole file is read into memory and decoded as UTF-8, whatever encoding its XML
        // declaration names.
        return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * @return the .xml files under the file (the file itself when it is one), sorted by path
     */
    public static List<File> expandFileTree(File root)
    {
        List<File> files = new ArrayList<File>();
        collect(root, files);
        return files;
    }

    private static void collect(File file, List<File> files)
    {
        if (file.isDirectory())
        {
            // listFiles gives null on an I/O error, and such a directory then contributes nothing.
            File[] children = file.listFiles();
            if (children != null)
            {
                // Sorting by path at each level gives a stable depth-first order, e.g. a/1.xml,
                // then a/b/2.xml, then a/c.xml.
                Arrays.sort(children);
                for (File child : children)
                {
                    collect(child, files);
                }
            }
        }
        else if (file.isFile() && file.getName().toLowerCase().endsWith(".xml"))
        {
            files.add(file);
        }
    }

    /**
     * @return the document as indented text with an XML declaration
     * @throws IllegalStateException if it cannot be written
     */
    public static String XMLByDocBeautify(Document document)
    {
        // Whitespace is removed from a deep copy, so the caller's document is left unchanged.
        Document copy = (Document) document.cloneNode(true);
        removeWhitespace(copy);
        try
        {
            Transformer transformer = XMLImplemenation.createTransformerFactory().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(INDENT));
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(copy), new StreamResult(writer));
            return writer.toString();
        }
        catch (TransformerException ex)
        {
            throw new IllegalStateException("Cannot write the XML document: " + ex.getMessage(), ex);
        }
    }

    private static void removeWhitespace(Node node)
    {
        Node child = node.getFirstChild();
        while (child != null)
        {
            // The next sibling is taken before any removal, which would otherwise cut the walk
            // short.
            Node next = child.getNextSibling();
            // All whitespace-only text goes, also inside elements without children, so <a>  </a>
            // is written as an empty element.
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
            {
                node.removeChild(child);
            }
            else
            {
                removeWhitespace(child);
            }
            child = next;
        }
    }
}
