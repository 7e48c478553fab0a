/*
 * Stands in for a single directory entry that answers only attribute reads on itself. The
 * constructor builds the attribute set once. getAttributes, with an empty or null name, returns a
 * copy of that set or a subset of it, and all four getAttributes overloads lead into the String
 * form. Every other naming, binding, modification, schema and search call throws
 * OperationNotSupportedException, so the attributes never change after construction.
 */
package com.zalrizo.directory.impl;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * The object {@link JNDIDirectory} binds for a resource: a directory entry whose only content is
 * its "value" attribute, which holds the resource as a string. Binding it stores its attributes;
 * it supports nothing else.
 */
public class JNDIDirContext implements DirContext
{
    /**
     * @param value the value of the resource
     */
    public JNDIDirContext(String value)
    {
        // Ignores the case of attribute ids, so lookups for "VALUE" or "ObjectClass" find the
        // stored attributes.
        attributes_ = new BasicAttributes(true);
        // Both class names go into one multi-valued attribute, because a second put with the id
        // "objectClass" would replace the first one.
        BasicAttribute objectClass = new BasicAttribute("objectClass");
        // extensibleObject lets the entry carry the "value" attribute
        objectClass.add("top");
        objectClass.add("extensibleObject");
        attributes_.put(objectClass);
        // Adds a single-valued "value" attribute that holds the given string.
        attributes_.put("value", value);
    }

    public Attributes getAttributes(String name) throws NamingException
    {
        // A null or empty name means this entry; any other name is rejected before the attributes
        // are touched.
        checkSelf(name);
        // Returns a clone, so a caller that adds or removes attributes on the result leaves this
        // entry's own set unchanged.
        return (Attributes)attributes_.clone();
    }

    public Attributes getAttributes(Name name) throws NamingException
    {
        // An empty Name gives an empty string and passes checkSelf; a Name with any component
        // gives a non-empty string and is rejected.
        return getAttributes(name.toString());
    }

    /**
     * A null attrIds means all attributes. Ids that are not present are skipped. For example,
     * {"VALUE", "missing"} returns a set that holds only the value attribute, matched without
     * regard to case.
     */
    public Attributes getAttributes(String name, String[] attrIds) throws NamingException
    {
        Attributes all = getAttributes(name);
        if (attrIds == null)
        {
            return all;
        }
        // The subset is also case-insensitive, like the full set.
        Attributes result = new BasicAttributes(true);
        for (int i = 0; i < attrIds.length; i++)
        {
            if (all.get(attrIds[i]) != null)
            {
                // Takes the attribute from the clone, so the subset also holds copies. A repeated
                // id puts the same attribute again, which replaces it, so each id appears once.
                result.put(all.get(attrIds[i]));
            }
        }
        return result;
    }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException
    {
        return getAttributes(name.toString(), attrIds);
    }

    public String getNameInNamespace() throws NamingException
    {
        // Reports no full name of its own.
        return "";
    }

    public Hashtable getEnvironment() throws NamingException
    {
        // Returns a new empty table on each call, so changes to it are not kept; addToEnvironment
        // and removeFromEnvironment throw anyway.
        return new Hashtable();
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    public void close() throws NamingException
    {
    }

    /**
     * Null and the empty string both name this entry; the entry has no children, so every other
     * name fails.
     */
    private void checkSelf(String name) throws NamingException
    {
        if (name != null && name.length() > 0)
        {
            throw new OperationNotSupportedException("A resource entry has no sub entries: " + name);
        }
    }

    /**
     * Returns the exception instead of throwing it, so each stub can write "throw notSupported()"
     * and still compile with any return type.
     */
    private static NamingException notSupported()
    {
        return new OperationNotSupportedException("A resource entry only holds its value");
    }

    /**
     * These stubs throw no matter what their arguments are, even for an empty name; only attribute
     * reads on this entry are supported.
     */
    public Object lookup(Name name) throws NamingException { throw notSupported(); }
    public Object lookup(String name) throws NamingException { throw notSupported(); }
    public void bind(Name name, Object obj) throws NamingException { throw notSupported(); }
    public void bind(String name, Object obj) throws NamingException { throw notSupported(); }
    public void rebind(Name name, Object obj) throws NamingException { throw notSupported(); }
    public void rebind(String name, Object obj) throws NamingException { throw notSupported(); }
    public void unbind(Name name) throws NamingException { throw notSupported(); }
    public void unbind(String name) throws NamingException { throw notSupported(); }
    public void rename(Name oldName, Name newName) throws NamingException { throw notSupported(); }
    public void rename(String oldName, String newName) throws NamingException { throw notSupported(); }
    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException { throw notSupported(); }
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException { throw notSupported(); }
    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException { throw notSupported(); }
    public NamingEnumeration<Binding> listBindings(String name) throws NamingException { throw notSupported(); }
    public void destroySubcontext(Name name) throws NamingException { throw notSupported(); }
    public void destroySubcontext(String name) throws NamingException { throw notSupported(); }
    public javax.naming.Context createSubcontext(Name name) throws NamingException { throw notSupported(); }
    public javax.naming.Context createSubcontext(String name) throws NamingException { throw notSupported(); }
    public Object lookupLink(Name name) throws NamingException { throw notSupported(); }
    public Object lookupLink(String name) throws NamingException { throw notSupported(); }
    public NameParser getNameParser(Name name) throws NamingException { throw notSupported(); }
    public NameParser getNameParser(String name) throws NamingException { throw notSupported(); }
    public Name composeName(Name name, Name prefix) throws NamingException { throw notSupported(); }
    public String composeName(String name, String prefix) throws NamingException { throw notSupported(); }
    public Object addToEnvironment(String propName, Object propVal) throws NamingException { throw notSupported(); }
    public Object removeFromEnvironment(String propName) throws NamingException { throw notSupported(); }
    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException { throw notSupported(); }
    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException { throw notSupported(); }
    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException { throw notSupported(); }
    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException { throw notSupported(); }
    public void bind(Name name, Object obj, Attributes attrs) throws NamingException { throw notSupported(); }
    public void bind(String name, Object obj, Attributes attrs) throws NamingException { throw notSupported(); }
    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException { throw notSupported(); }
    public void rebind(String name, Object obj, Attributes attrs) throws NamingException { throw notSupported(); }
    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException { throw notSupported(); }
    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException { throw notSupported(); }
    public DirContext getSchema(Name name) throws NamingException { throw notSupported(); }
    public DirContext getSchema(String name) throws NamingException { throw notSupported(); }
    public DirContext getSchemaClassDefinition(Name name) throws NamingException { throw notSupported(); }
    public DirContext getSchemaClassDefinition(String name) throws NamingException { throw notSupported(); }
    public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException { throw notSupported(); }
    public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException { throw notSupported(); }
    public NamingEnumeration<SearchResult> search(Name name, Attributes matchingAttributes) throws NamingException { throw notSupported(); }
    public NamingEnumeration<SearchResult> search(String name, Attributes matchingAttributes) throws NamingException { throw notSupported(); }
    public NamingEnumeration<SearchResult> search(Name name, String filter, SearchControls cons) throws NamingException { throw notSupported(); }
    public NamingEnumeration<SearchResult> search(String name, String filter, SearchControls cons) throws NamingException { throw notSupported(); }
    public NamingEnumeration<SearchResult> search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException { throw notSupported(); }
    public NamingEnumeration<SearchResult> search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException { throw notSupported(); }

    /**
     * Set only in the constructor and never changed afterwards, because every modifying call
     * throws.
     */
    private final BasicAttributes attributes_;
}
