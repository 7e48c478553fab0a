package com.zalrizo.view.dataedit;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.InfraException;

/**
 * The exception indicating the problems during creating the {@link IEditor}.
 *
 */
public class EditorCreationException extends InfraException {

    /**
     * Keep the value fixed so serialized instances stay compatible as long as the fields do not
     * change.
     */
    private static final long serialVersionUID = 1L;

    /** Error code: The editor for the given identifier is not found in this manager. */
    protected static final String UNREGISTERED_EDITOR = "UnregisteredEditor";

    /** Error code: The given editor class doesn't implement the required interface. */
    protected static final String WRONG_IMPLEMENTED_EDITOR = "WrongImplementedEditor";

    /** Error code: The given editor handler class doesn't implement the required interface. */
    protected static final String WRONG_IMPLEMENTED_EDITOR_HANDLER = "WrongImplementedEditorHandler";

    /** Error code: The editor class is not found. */
    protected static final String EDITOR_CLASS_NOT_FOUND = "EditorClassNotFound";

    /** Error code: The editor handler class is not found. */
    protected static final String EDITOR_HANDLER_CLASS_NOT_FOUND = "EditorHandlerClassNotFound";

    /** Error code: The editor handler resource is not found. */
    protected static final String EDITOR_HANDLER_RESOURCE_NOT_FOUND = "EditorHandlerResourceNotFound";

    /** Error code: Error during creating the editor instance. */
    protected static final String ERROR_DURING_CREATING_EDITOR = "ErrorDuringCreatingEditor";

    /** Error code: Error during creating the editor handler instance. */
    protected static final String ERROR_DURING_CREATING_EDITOR_HANDLER = "ErrorDuringCreatingEditorHandler";

    /** Error code: Error during parsing the editor handler resource. */
    protected static final String ERROR_DURING_PARSE_EDITOR_HANDLER_RESOURCE = "ErrorDuringParseEditorHandlerResource";

    /** Error code: The editor handler resource is bad. */
    protected static final String BAD_EDITOR_HANDLER_RESOURCE = "BadEditorHandlerResource";

    /** Error code: The editor created does not implement the handler API. */
    protected static final String HANDLING_NOT_SUPPORTED = "EditorHandlingNotSupported";

    /** Error code: The class defined for the editor is not valid. */
    protected static final String INVALID_EDITOR_CLASS = "InvalidEditorClass";

    /**
     * The context fields are set only by the static factory methods. Each factory fills just the
     * fields that describe its case and leaves the rest null; the getters and the value provider
     * report those nulls as they are.
     */
    protected Object editorId_;

    protected String className_;

    protected String requiredClassName_;

    protected String handlerClassName_;

    protected String handlerResource_;

    /**
     * Protected, so code outside this package and its subclasses builds instances only through the
     * static factories, which pair an error code with its context fields. The message passed here
     * is the error code constant, not display text.
     */
    protected EditorCreationException(String message) {
        super(message);
    }

    protected EditorCreationException(String message, Throwable e) {
        super(message, e);
    }

    /**
     * Creates an exception indicating the editor for the given identifier is not found in
     * the factory.
     *
     * @param editorId the identifier of the editor which is not registered in the factory
     * @return the exception
     */
    public static EditorCreationException createUnregisteredEditor(Object editorId) {
        // No cause is attached and only editorId is set, so every class-name and resource getter
        // returns null.
        EditorCreationException result = new EditorCreationException(UNREGISTERED_EDITOR);
        result.editorId_ = editorId;
        return result;
    }

    /**
     * Creates an exception indicating the given editor class doesn't implement the
     * interface {@link IEditor} required by the factory.
     *
     * @param editorId the identifier of the editor for which the class is registered
     * @param className the name of the class which doesn't implement the
     *        <code>IEditor</code> interface
     * @return the exception
     */
    public static EditorCreationException createWrongImplementedEditor(Object editorId,
            String className) {
        // Built without a cause, because the failure is a type mismatch found by an instanceof
        // check rather than a thrown exception.
        EditorCreationException result = new EditorCreationException(WRONG_IMPLEMENTED_EDITOR);
        result.editorId_ = editorId;
        result.className_ = className;
        return result;
    }

    /**
     * Creates an exception indicating the editor cannot be created due to technical
     * problems. The underlying exception is also wrapped.
     *
     * @param editorId the identifier of the editor which cause the problems
     * @param className the name of the class of the editor which cause the problems
     * @param cause the exception which causes the problems
     * @return the exception
     */
    public static EditorCreationException createErrorDuringCreatingEditor(Object editorId,
            String className, Throwable cause) {
        // The underlying exception stays reachable as the chained cause. editorId and className
        // are also recorded.
        EditorCreationException result = new EditorCreationException(ERROR_DURING_CREATING_EDITOR,
                cause);
        result.editorId_ = editorId;
        result.className_ = className;
        return result;
    }

    /**
     * Creates an exception indicating the class of the editor cannot be found.
     *
     * @param editorId the identifier of the editor whose class cannot be found
     * @param className the name of the editor class which is not found
     * @return the exception
     */
    public static EditorCreationException createEditorClassNotFound(Object editorId,
            String className) {
        // ClassNotFoundException is not chained here; only the identifier and class name are kept.
        EditorCreationException result = new EditorCreationException(EDITOR_CLASS_NOT_FOUND);
        result.editorId_ = editorId;
        result.className_ = className;
        return result;
    }

    /**
     * Creates an exception indicating the new created editor instance doesn't support the
     * external handler while the handler is defined for the editor.
     *
     * @param editorId the identifier of the editor which handler cannot be set
     * @param className the name of the class of the editor whose handler cannot be set
     * @return the exception
     */
    public static EditorCreationException createHandlingNotSupported(Object editorId,
            String className) {
        // className is the editor class that lacks handler support, not the handler class.
        EditorCreationException result = new EditorCreationException(HANDLING_NOT_SUPPORTED);
        result.editorId_ = editorId;
        result.className_ = className;
        return result;
    }

    /**
     * Creates an exception indicating the given editor handler class doesn't implement the
     * interface {@link IEditorHandler} required by the factory.
     *
     * @param editorId the identifier of the editor for which the handler class is defined
     * @param className the name of the class which doesn't implement the
     *        <code>IEditorHandler</code> interface
     * @return the exception
     */
    public static EditorCreationException createWrongImplementedEditorHandler(Object editorId,
            String className) {
        // The handler class name goes into handlerClassName_, not className_, so getClassName()
        // returns null for this code.
        EditorCreationException result = new EditorCreationException(
                WRONG_IMPLEMENTED_EDITOR_HANDLER);
        result.editorId_ = editorId;
        result.handlerClassName_ = className;
        return result;
    }

    /**
     * Creates an exception indicating the class of the handler for the given editor is not
     * found.
     *
     * @param editorId the identifier of the editor for which the editor handler hasn't
     *        been found
     * @param className the name of the editor handler class which is not found
     * @return the exception
     */
    public static EditorCreationException createEditorHandlerClassNotFound(Object editorId,
            String className) {
        EditorCreationException result = new EditorCreationException(EDITOR_HANDLER_CLASS_NOT_FOUND);
        result.editorId_ = editorId;
        result.handlerClassName_ = className;
        return result;
    }

    /**
     * Creates an exception indicating the editor handler cannot be created due to
     * technical problems. The underlying exception is also wrapped.
     *
     * @param editorId the identifier of the editor for which the handler has been defined
     * @param className the class of the editor handler which cause the technical problem
     * @param cause the exception which causes the problem
     * @return the exception
     */
    public static EditorCreationException createErrorDuringCreatingEditorHandler(Object editorId,
            String className, Throwable cause) {
        // Same pattern as editor creation failure, but the class name is recorded as the handler
        // class.
        EditorCreationException result = new EditorCreationException(
                ERROR_DURING_CREATING_EDITOR_HANDLER, cause);
        result.editorId_ = editorId;
        result.handlerClassName_ = className;
        return result;
    }

    /**
     * Creates an exception indicating the editor handler resource is not found in
     * resources.
     *
     * @param editorId the identifier of the editor for which the handler resource hasn't
     *        been found
     * @param name the name of the editor handler resource which is not found
     * @return the exception
     */
    public static EditorCreationException createEditorHandlerResourceNotFound(Object editorId,
            String name) {
        // The resource name is stored in handlerResource_ and exposed under the key
        // "handlerResourceName".
        EditorCreationException result = new EditorCreationException(
                EDITOR_HANDLER_RESOURCE_NOT_FOUND);
        result.editorId_ = editorId;
        result.handlerResource_ = name;
        return result;
    }

    /**
     * Creates an exception indicating the editor handler resource cannot be loaded. The
     * underlying exception is also wrapped.
     *
     * @param editorId the identifier of the editor for which the handler resource is
     *        defined
     * @param name the name of the editor handler resource which cannot be loaded
     * @param cause the exception which is thrown
     * @return the exception
     */
    public static EditorCreationException createBadEditorHandlerResource(Object editorId,
            String name, Throwable cause) {
        // Used when the resource exists but cannot be loaded; the loader exception is chained.
        EditorCreationException result = new EditorCreationException(BAD_EDITOR_HANDLER_RESOURCE,
                cause);
        result.editorId_ = editorId;
        result.handlerResource_ = name;
        return result;
    }

    /**
     * Creates an exception indicating the editor handler resource cannot be interpreted.
     * The underlying exception is also wrapped.
     *
     * @param editorId the identifier of the editor for which the handler resource has been
     *        found
     * @param name the name of the editor handler resource which cannot be parsed
     * @param cause the exception which is thrown
     * @return the exception
     */
    public static EditorCreationException createErrorDuringParseEditorHandlerResource(
            Object editorId, String name, Throwable cause) {
        // Used when the resource loaded but its content could not be converted; the cause is
        // chained.
        EditorCreationException result = new EditorCreationException(
                ERROR_DURING_PARSE_EDITOR_HANDLER_RESOURCE, cause);
        result.editorId_ = editorId;
        result.handlerResource_ = name;
        return result;
    }

    /**
     * Creates an exception indicating that the given editor class is not valid.
     *
     * @param editorId the identifier of the editor which class is invalid
     * @param className the name of the class which is invalid
     * @param requiredClassName required class name
     * @return the exception
     */
    public static EditorCreationException createInvalidEditorClass(Object editorId,
            String className, String requiredClassName) {
        // This is the only factory that sets requiredClassName_.
        EditorCreationException result = new EditorCreationException(INVALID_EDITOR_CLASS);
        result.editorId_ = editorId;
        result.className_ = className;
        result.requiredClassName_ = requiredClassName;
        return result;
    }

    /**
     * Returns the identifier of the editor which causes the creation problems.
     *
     * @return the identifier of the editor which causes the creation problems
     */
    public Object getEditorId() {
        return editorId_;
    }

    /**
     * Returns the name of the class of the editor which causes the creation problems.
     *
     * @return the name of the class of the editor which causes the creation problems
     */
    public String getClassName() {
        return className_;
    }

    /**
     * Returns the name of the class which the newly created editor must extend or
     * implement.
     *
     * @return name of the super class required for editor
     */
    public String getRequiredClassName() {
        return requiredClassName_;
    }

    /**
     * Returns the name of the class of the handler for the given editor.
     *
     * @return the name of the class of the handler for the given editor
     */
    public String getHandlerClassName() {
        return handlerClassName_;
    }

    /**
     * Returns the name of the editor handler resource.
     *
     * @return the name of the editor handler resource
     */
    public String getHandlerResourceName() {
        return handlerResource_;
    }

    /**
     * Returns a new provider on each call. It reads the fields at lookup time, so later changes
     * are visible. Example: for an exception from createEditorClassNotFound, "className" returns
     * the class name and "handlerClassName" returns null.
     */
    public IValueProvider getValueProvider() {
        return new IValueProvider() {
            public Object getValue(Object key) {
                // Keys are matched exactly with equals(), so "ClassName" is unknown and yields
                // null. A null key throws NullPointerException.
                if (key.equals("editorId"))
                    return getEditorId();
                if (key.equals("className"))
                    return getClassName();
                if (key.equals("requiredClassName"))
                    return getRequiredClassName();
                if (key.equals("handlerClassName"))
                    return getHandlerClassName();
                if (key.equals("handlerResourceName"))
                    return getHandlerResourceName();
                // "message" maps to the inherited triggering exception message, not to the error
                // code.
                if (key.equals("message"))
                    return getTriggeringExceptionMessage();
                return null;
            }
        };
    }

}
