package com.zalrizo.view.dataedit;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.DefaultEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of the factory. This implementation can be used as a shared
 * instance or to be extended to add or update the features.
 *
 *
 */
public class EditorFactory implements IEditorFactory {

    /** Classes of editors which are registered in this factory. */
    private Map editorClassNames;

    /** Classes of editor handlers which are registered in this factory. */
    private Map handlerClassNames;

    /** Resources of editor handlers which are registered in this factory. */
    private Map handlerResources;

    /**
     * Initializes this object.
     */
    public EditorFactory() {
        super();
        // All three maps must exist before initialize() runs. These creators are overridable and
        // called from the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        editorClassNames = createEditorMap();
        handlerClassNames = createHandlerMap();
        handlerResources = createHandlerResourceMap();
        // Initialization failures are only printed. Construction still succeeds with whatever was
        // registered up to that point.
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Register an editor with the given identifier. The given <code>className</code> is
     * the class implements the {@link IEditor} interface.
     *
     * @param editorId the identifier for the editor which class name will be registered
     * @param className the class whose instance is created for the editor
     */
    public void registerEditor(Object editorId, String className) {
        // Re-registering an id replaces only the editor class. A handler class or resource
        // registered earlier for the same id is kept.
        editorClassNames.put(editorId, className);
    }

    /**
     * Register an editor together with the class of the handler to be set in the editor.
     *
     * @param editorId the identifier for the editor which class name will be registered
     * @param className the class whose instance is created for the editor
     * @param handlerClassName the class whose instance is created for the editor handler
     */
    public void registerEditorWithHandler(Object editorId, String className,
            String handlerClassName) {
        registerEditor(editorId, className);
        // An earlier handler resource for this id is not cleared. If both exist, createEditor uses
        // the handler class and ignores the resource.
        handlerClassNames.put(editorId, handlerClassName);
    }

    /**
     * Register an editor with its handler whose creation is based on XML configuration.
     *
     * @param editorId the identifier for the editor which class name will be registered
     * @param className the class whose instance is created for the editor
     * @param handlerResource the resource containing the XML configuration for the editor
     *        handler which will be created for the editor
     */
    public void registerEditorWithHandlerResource(Object editorId, String className,
            String handlerResource) {
        registerEditor(editorId, className);
        handlerResources.put(editorId, handlerResource);
    }

    /**
     * Removes the editor class and its editor handler class from this factory.
     *
     * @param editorId the identifier of the editor and its handler to be removed from this
     *        factory
     */
    public void unregisterEditor(Object editorId) {
        // Removes the id from all three maps, so a later registration starts without stale handler
        // entries.
        editorClassNames.remove(editorId);
        handlerClassNames.remove(editorId);
        handlerResources.remove(editorId);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEditorRegistered(Object editorId) {
        // Only the editor class map decides registration. A handler entry alone does not count.
        return editorClassNames.containsKey(editorId);
    }

    /**
     * Returns the class name of the editor which is registered with the given editor
     * identifier.
     *
     * @param editorId the identifier of the editor
     * @return the class name of the registered editor
     */
    public String getEditorClassName(Object editorId) {
        return (String) editorClassNames.get(editorId);
    }

    /**
     * Returns the class name of the editor handler which is registered with the given
     * editor identifier. If the editor handler class name is not registered for the given
     * <code>editorId</code> then must return <code>null</code> indicating the handler is
     * not required to be created from the class name. Maybe there is defined a resource
     * for the editor handler.
     *
     * @param editorId the identifier of the editor for which its handler class will be
     *        returned
     * @return the class name of the editor handler for the editor with the given
     *         identifier
     */
    public String getEditorHandlerClassName(Object editorId) {
        return (String) handlerClassNames.get(editorId);
    }

    /**
     * Returns the editor handler resource name which is registered for the given editor
     * identifier, as found in the user profile under the editors scope.
     *
     * @param editorId the identifier of the editor for which its handler resource will be
     *        returned
     * @return the resource name of the editor handler for the editor with the given
     *         identifier
     */
    public String getEditorHandlerResource(Object editorId) {
        // The registered name is resolved through the user profile under the "editors" scope on
        // every call. createEditor uses this resolved value, not the raw registered name.
        return SecurityUtilities.findResourceInUserProfile(
                "editors", (String) handlerResources.get(editorId));
    }

    /**
     * Returns all identifiers of the registered editors.
     *
     * @return an array containing all editor identifiers registered in this factory
     */
    public Object[] getEditorIdentifiers() {
        // Returns a snapshot array. With the default HashMap the order is unspecified.
        return editorClassNames.keySet().toArray();
    }

    /**
     * Returns the number of editors which are registered in this factory.
     *
     * @return the number of editors registered in this factory
     */
    public int getRegisteredEditorCount() {
        return editorClassNames.size();
    }

    /**
     * {@inheritDoc}
     */
    public IEditor createEditor(Object editorId) throws EditorCreationException {
        // Order of checks: the editor is registered, then instantiated, then type-checked, then
        // the handler is applied. Any failure throws, and a partly built editor is never returned.
        IEditor result = null;

        // Create the editor instance
        String editorClassName = getEditorClassName(editorId);
        if (editorClassName != null) {
            // Try to create the editor object
            try {
                // Class.newInstance requires an accessible no-argument constructor. Exceptions
                // thrown by the constructor propagate unchanged.
                Object editor = Class.forName(editorClassName).newInstance();
                if (editor instanceof IEditor) {
                    result = (IEditor) editor;
                } else {
                    throw EditorCreationException.createWrongImplementedEditor(editorId,
                            editorClassName);
                }
            } catch (EditorCreationException e) {
                // Rethrown first so the generic Exception handler below does not wrap and log the
                // wrong-type error.
                throw e;
            } catch (ClassNotFoundException e) {
                throw EditorCreationException.createEditorClassNotFound(editorId, editorClassName);
            } catch (Exception e) {
                // All rest exception is wrapped
                GlobalSystem.getLogFacility().error().write(e);
                // Every other Exception is logged and then wrapped. Errors, such as one from a
                // failing static initializer, are not caught here.
                throw EditorCreationException.createErrorDuringCreatingEditor(editorId,
                        editorClassName, e);
            }

            // Find the suitable editor handler and set to the editor
            String handlerClassName = getEditorHandlerClassName(editorId);
            String handlerResource = getEditorHandlerResource(editorId);
            // Handler lookups happen only after the editor was built. With neither a handler class
            // nor a resource, the editor is returned as is.
            if (handlerClassName != null || handlerResource != null) {
                // Only the handleable editor can accept a handler
                if (result instanceof IHandleableEditor) {
                    // The handler class takes precedence when both a class and a resource are
                    // registered.
                    if (handlerClassName != null) {
                        try {
                            Object handler = Class.forName(handlerClassName).newInstance();
                            if (handler instanceof IEditorHandler) {
                                ((IHandleableEditor) result).setHandler((IEditorHandler) handler);
                            } else {
                                throw EditorCreationException.createWrongImplementedEditorHandler(
                                        editorId, handlerClassName);
                            }
                        } catch (EditorCreationException e) {
                            // Kept separate so the wrong-type error is not reported as a creation
                            // failure.
                            throw e;
                        } catch (ClassNotFoundException e) {
                            throw EditorCreationException.createEditorHandlerClassNotFound(editorId,
                                    handlerClassName);
                        } catch (Exception e) {
                            // All rest exception is wrapped
                            GlobalSystem.getLogFacility().error().write(e);
                            throw EditorCreationException.createErrorDuringCreatingEditorHandler(
                                    editorId, handlerClassName, e);
                        }
                    } else {
                        // Find the handler from resources
                        DefaultEditorHandler handler = null;
                        try {
                            // If the resource does not exist, handler stays null and the check
                            // after this block reports it as not found.
                            if (ResourceLoader.doesResourceExist(handlerResource)) {
                                byte[] bytes = ResourceLoader.load(handlerResource);
                                // new String(bytes) decodes with the platform default charset.
                                XMLData data = XMLData.valueOf(new String(bytes));
                                IEditorHandlerConfiguration configuration = XMLEditorHandlerConfigurationConverter
                                        .getSharedInstance().convertFromXMLData(data);
                                handler = new DefaultEditorHandler(configuration);
                            }
                        } catch (ResourceLoaderException re) {
                            // The resource cannot be loaded
                            throw EditorCreationException.createBadEditorHandlerResource(editorId,
                                    handlerResource, re);
                        } catch (DefaulterException de) {
                            // The application errors in reading the resources
                            throw EditorCreationException.createErrorDuringParseEditorHandlerResource(
                                    editorId, handlerResource, de);
                        } catch (Exception ue) {
                            // The unknown exception is wrapped. The application errors
                            // in reading the resources
                            GlobalSystem.getLogFacility().error().write(ue);
                            throw EditorCreationException.createErrorDuringParseEditorHandlerResource(
                                    editorId, handlerResource, ue);
                        }

                        // handler is null only when the resource did not exist, because every
                        // other failure already threw.
                        if (handler != null) {
                            ((IHandleableEditor) result).setHandler(handler);
                        } else {
                            // The resource is not found
                            throw EditorCreationException.createEditorHandlerResourceNotFound(
                                    editorId, handlerResource);
                        }
                    }
                } else {
                    // A handler was registered but the editor cannot accept one. The new editor
                    // instance is dropped and the error is thrown.
                    throw EditorCreationException.createHandlingNotSupported(editorId,
                            editorClassName);
                }
            }
        } else {
            throw EditorCreationException.createUnregisteredEditor(editorId);
        }

        return result;
    }

    /**
     * Creates the editor map.
     *
     * @return the editor map, must not <code>null</code>
     * @see #editorClassNames
     */
    protected Map createEditorMap() {
        // Overridable to supply a different Map. The result must not be null, because the
        // constructor uses it directly.
        return new HashMap();
    }

    /**
     * Creates the handler map.
     *
     * @return the handler class name map, must not <code>null</code>
     * @see #handlerClassNames
     */
    protected Map createHandlerMap() {
        return new HashMap();
    }

    /**
     * Creates the handler resource map.
     *
     * @return the handler resource map, must not <code>null</code>
     * @see #handlerResources
     */
    protected Map createHandlerResourceMap() {
        return new HashMap();
    }

    /**
     * Initializes this factory.
     *
     * @throws Exception for the initialization is failed
     */
    private void initialize() throws Exception {
    }

}
