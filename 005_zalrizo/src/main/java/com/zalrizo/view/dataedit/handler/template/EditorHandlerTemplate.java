package com.zalrizo.view.dataedit.handler.template;

import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.template.ITemplate;

/**
 * Template that stores configuration data for an EditorHandler object
 */
public class EditorHandlerTemplate implements ITemplate
{
    /** The unique type identifier for this class */
    public static final String TEMPLATE_TYPE = "EditorHandler";

    /** The unique identifier of this template instance, assigned at creation time */
    private Object identifier = null;

    /** Reference to the EditorHandler configuration data */
    private IEditorHandlerConfiguration editorHandlerConfiguration = null;

    /**
     * Creates a new, empty EditorHandlerTemplate instance, assigning an ID to the template
     */
    public EditorHandlerTemplate(Object identifier)
    {
        super();
        // The identifier is stored as given; a null identifier is not rejected.
        setIdentifier(identifier);
    }

    /**
     * Answers the identifier assigned to this template, which was set at creation time
     */
    public Object getIdentifier()
    {
        return identifier;
    }

    /**
     * Changes the identifier assigned to this template (that is, for the EditorHandler).
     */
    public void setIdentifier(Object identifier)
    {
        this.identifier = identifier;
    }

    /**
     * Answers the type information assigned to this template, which is EditorHandler
     */
    public Object getType()
    {
        // Every instance reports the same type, the one the XML converter's getType() returns.
        return TEMPLATE_TYPE;
    }

    /**
     * Sets a reference to the EditorHandler configuration data to this template
     */
    public void setEditorHandlerConfiguration(IEditorHandlerConfiguration editorHandlerConfiguration)
    {
        // The configuration stays null until this is called, and getEditorHandlerConfiguration()
        // returns null until then.
        this.editorHandlerConfiguration = editorHandlerConfiguration;
    }

    /**
     * Returns a reference to the EditorHandler configuration data associated with this template
     */
    public IEditorHandlerConfiguration getEditorHandlerConfiguration()
    {
        return editorHandlerConfiguration;
    }

}
