/*
 * Evaluates XPath expressions against a DOM node through one shared factory. findNode takes the
 * first hit of findNodes.
 */
package com.zalrizo.util.xml;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath look-ups on DOM nodes.
 */
public class XPathUtils
{
    private static final XPathFactory FACTORY = XPathFactory.newInstance();

    private XPathUtils()
    {
    }

    /**
     * @return the nodes the path selects, relative to the node
     */
    public static NodeList findNodes(Node node, String xPath) throws XPathExpressionException
    {
        XPath path;
        // Access to the shared factory is serialized, and each call gets its own XPath object, so
        // concurrent callers share no evaluator.
        synchronized (FACTORY)
        {
            path = FACTORY.newXPath();
        }
        return (NodeList) path.evaluate(xPath, node, XPathConstants.NODESET);
    }

    /**
     * @return the first node the path selects, or null
     */
    public static Node findNode(Node node, String xPath) throws XPathExpressionException
    {
        NodeList nodes = findNodes(node, xPath);
        // An empty result gives null.
        return nodes.getLength() > 0 ? nodes.item(0) : null;
    }
}
