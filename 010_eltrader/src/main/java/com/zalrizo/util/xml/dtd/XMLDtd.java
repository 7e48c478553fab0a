/*
 * Holds the declarations collected from a DTD in insertion-ordered maps, so declaration order is
 * kept, plus the root name taken from the DOCTYPE. Element declarations are indexed by name.
 * Attribute declarations sit in a second map keyed by element name, whose values map attribute
 * names to declarations, so an attribute may be declared for an element that has no element
 * declaration. Lookups return null for anything undeclared.
 */
package com.zalrizo.util.xml.dtd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The declarations of a DTD: elements and their attributes, in declaration order,
 * and the name of the document root (from the DOCTYPE).
 */
public class XMLDtd
{
    /**
     * Null until setRootName is called.
     */
    private String rootName_;
    private final Map elements_ = new LinkedHashMap();   // name -> XMLDtdElementDecl
    private final Map attributes_ = new LinkedHashMap(); // element name -> (attribute name -> XMLDtdAttributeDecl)

    public XMLDtd()
    {
    }

    public String getRootName()
    {
        return rootName_;
    }

    public void setRootName(String rootName)
    {
        rootName_ = rootName;
    }

    public void addElementDeclaration(XMLDtdElementDecl decl)
    {
        // Unlike attributes, a repeated element declaration replaces the earlier one, while the
        // name keeps its original place in the order.
        elements_.put(decl.getName(), decl);
    }

    /**
     * The first declaration of an attribute wins, as in XML.
     */
    public void addAttributeDeclaration(XMLDtdAttributeDecl decl)
    {
        // The inner map for an element is created when its first attribute is added.
        Map elementAttributes = (Map)attributes_.get(decl.getElementName());
        if (null == elementAttributes)
        {
            elementAttributes = new LinkedHashMap();
            attributes_.put(decl.getElementName(), elementAttributes);
        }
        if (!elementAttributes.containsKey(decl.getAttributeName()))
        {
            elementAttributes.put(decl.getAttributeName(), decl);
        }
    }

    public XMLDtdElementDecl getElementDeclaration(String elementName)
    {
        return (XMLDtdElementDecl)elements_.get(elementName);
    }

    public XMLDtdAttributeDecl getAttributeDeclaration(String elementName, String attributeName)
    {
        final Map elementAttributes = (Map)attributes_.get(elementName);
        return null == elementAttributes ? null : (XMLDtdAttributeDecl)elementAttributes.get(attributeName);
    }

    public boolean isElementDeclared(String elementName)
    {
        return elements_.containsKey(elementName);
    }

    public boolean isAttributeDeclared(String elementName, String attributeName)
    {
        return null != getAttributeDeclaration(elementName, attributeName);
    }

    /**
     * @return the names of the declared elements, in declaration order
     */
    public Iterator makeElementList()
    {
        // Iterates over a copy of the names, so declarations added during iteration do not disturb
        // it.
        return new ArrayList(elements_.keySet()).iterator();
    }

    /**
     * @return the names of the attributes declared for the element, in declaration order,
     *         or null if it has none
     */
    public Iterator getAttributeList(String elementName)
    {
        final Map elementAttributes = (Map)attributes_.get(elementName);
        // Returns null rather than an empty iterator when the element has no attributes, so
        // callers must check for null.
        return null == elementAttributes ? null : new ArrayList(elementAttributes.keySet()).iterator();
    }
}
