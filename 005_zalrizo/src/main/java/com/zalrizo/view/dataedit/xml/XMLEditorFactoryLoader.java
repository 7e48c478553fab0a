package com.zalrizo.view.dataedit.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.EditorFactory;
import com.zalrizo.view.dataedit.IEditorFactory;
import com.zalrizo.view.dataedit.IEditorFactoryLoader;

/**
 * Loader implementation that loads IEditorFactory objects from resources in XML format.
 */
public class XMLEditorFactoryLoader implements IEditorFactoryLoader
{
    /** The root element of editor configuration resources */
    protected static final String EDITOR_CONFIGURATION_ELEMENT = "EditorConfiguration";

    /** Root element for a list of resources */
    protected static final String EDITOR_RESOURCE_LIST_ELEMENT = "EditorResourceList";

    /** Element for an included resource */
    protected static final String EDITOR_RESOURCE_ELEMENT = "EditorResource";

    /** Attribute for a resource that is an element of an EditorResourceList element */
    protected static final String EDITOR_RESOURCE_ATTRIBUTE = "resource";

    /** Root element for a list of editor registrations */
    protected static final String EDITOR_LIST_ELEMENT = "EditorList";

    /** Editor element that occurs in the editor list */
    protected static final String EDITOR_ELEMENT = "Editor";

    /** Attribute for the name of the editor object */
    protected static final String EDITOR_NAME_ATTRIBUTE = "name";

    /** Attribute for the implementation class of the editor object */
    protected static final String EDITOR_CLASS_ATTRIBUTE = "implementationClass";

    /** Attribute for a handler implementation class of this editor - can be null */
    protected static final String EDITOR_HANDLER_CLASS_ATTRIBUTE = "handlerImplClass";

    /** Attribute for a handler resource link for this editor - can be null */
    protected static final String EDITOR_HANDLER_RESOURCE_ATTRIBUTE = "handlerResource";

    /** Singleton instance */
    private static XMLEditorFactoryLoader instance = null;

    /**
     * @see IEditorFactoryLoader#load(String)
     */
    public IEditorFactory load(String resourceName) throws BadResourceException
    {
        if (resourceName == null)
        {
            // A null name throws an unchecked IllegalArgumentException, not BadResourceException.
            throw new IllegalArgumentException("Resource name cannot be null");
        }
        // A new factory is made per call. Resources listed inside the named resource are loaded
        // into this same factory.
        EditorFactory editorFactory = new EditorFactory();
        if (resourceName != null)
        {
            load(resourceName, editorFactory);
        }
        return editorFactory;
    }

    /** Answers the shared XMLEditorFactoryLoader instance */
    public static XMLEditorFactoryLoader getInstance()
    {
        if (instance == null)
        {
            // The instance is created on first call and reused afterwards.
            instance = new XMLEditorFactoryLoader();
        }
        return instance;
    }

    // -------------------------------------------------------------------
    // Protected Methods
    // -------------------------------------------------------------------
    /**
     * Loads the given resource into the given editor factory.
     * @param resourceName Resource name
     */
    protected void load(final String resourceName, final EditorFactory editorFactory) throws BadResourceException
    {
        String data = null;
        try
        {
            // new String(byte[]) decodes the bytes with the platform default charset.
            data = new String(ResourceLoader.load(resourceName));
        }
        catch (ResourceLoaderException x)
        {
            // Loader failures are wrapped, so callers see only BadResourceException.
            BadResourceException bx = new BadResourceException(x);
            throw bx;
        }
        if (data != null)
        {
            // Listed resources are loaded before this resource's own editors are registered.
            // Editors from included resources are therefore registered first.
            parseResourceList(data, editorFactory);
            parseCategoryList(data, editorFactory);
        }
    }

    /**
     * Parses sublevel resources in the given document string, loading them into the given editor factory.
     * @param document XML document to be read
     * @param editorFactory Editor factory resulting from the editor configuration file
     */
    protected void parseResourceList(String document, EditorFactory editorFactory) throws BadResourceException
    {
        // Each parse method rebuilds the XML from the same string independently.
        XMLData xml = XMLData.valueOf(document);
        xml = xml.getDocumentPart(EDITOR_RESOURCE_LIST_ELEMENT);
        if (xml != null)
        {
            XMLData[] elements = xml.getChildrenByTagName(EDITOR_RESOURCE_ELEMENT);
            for (int i = 0; i < elements.length; i++)
            {
                String resourceName = elements[i].getAttributeStringValue(EDITOR_RESOURCE_ATTRIBUTE);
                // Each listed resource is loaded recursively, depth first and in document order,
                // into the same factory.
                load(resourceName, editorFactory);
            }
        }
    }

    /**
     * Parses the list of editors in the given document string, registering the editors with the given editor factory.
     * @param document XML document to be read
     * @param editorFactory Editor factory resulting from the editor configuration file
     */
    protected void parseCategoryList(String document, EditorFactory editorFactory) throws BadResourceException
    {
        XMLData xml = XMLData.valueOf(document);
        xml = xml.getDocumentPart(EDITOR_LIST_ELEMENT);
        if (xml != null)
        {
            XMLData[] elements = xml.getChildrenByTagName(EDITOR_ELEMENT);
            for (int i = 0; i < elements.length; i++)
            {
                // The name and implementationClass attributes are read without a default, unlike
                // the optional handler attributes below, which default to null.
                String editorName = elements[i].getAttributeStringValue(EDITOR_NAME_ATTRIBUTE);
                String implementationClassName = elements[i].getAttributeStringValue(EDITOR_CLASS_ATTRIBUTE);
                String handlerImplClassName = elements[i].getAttributeStringValue(EDITOR_HANDLER_CLASS_ATTRIBUTE, null);
                // handlerImplClass takes precedence. handlerResource is consulted only when no
                // handler class is given, and without either the editor is registered with no
                // handler.
                if (handlerImplClassName != null)
                {
                    editorFactory.registerEditorWithHandler(editorName, implementationClassName, handlerImplClassName);
                }
                else
                {
                    String editorHandlerResourceName = elements[i].getAttributeStringValue(EDITOR_HANDLER_RESOURCE_ATTRIBUTE, null);
                    if (editorHandlerResourceName != null)
                    {
                        editorFactory.registerEditorWithHandlerResource(editorName, implementationClassName, editorHandlerResourceName);
                    }
                    else
                    {
                        editorFactory.registerEditor(editorName, implementationClassName);
                    }
                }
            }
        }
    }
}
