package com.zalrizo.report.edit.view;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.view.AbstractEditorRegistry;

/**
 * Special registries for query editors
 * Once initialized, the instance is available as singleton
 * using the static methods of {@link RPTQueryEditorRegistry}
 * @see IRPTQueryEditor
 */
public class RPTQueryEditorRegistry
extends AbstractEditorRegistry<Class<? extends IRPTStateQuery>, IRPTQueryEditor> {

    /**
     * Singleton instance
     */
    private static RPTQueryEditorRegistry instance;

    /**
     * Creates the instance
     */
    public static void initialize() {
        initialize(new RPTQueryEditorRegistry());
    }

    /**
     * Initializes the instance
     * @param registry instance
     */
    public synchronized static void initialize(RPTQueryEditorRegistry registry) {
        // Synchronized, so only one caller can install the instance. A second call fails until
        // uninitialize is called.
        if (isInitialized())
            throw new IllegalStateException("Already initialized");
        instance = registry;
    }

    /**
     * Returns if the instance is initialized
     * @return if the instance is initialized
     */
    public static boolean isInitialized() {
        return getInstance() != null;
    }

    /**
     * @return the singleton instance
     */
    public static RPTQueryEditorRegistry getInstance() {
        return instance;
    }

    /**
     * Uninitializes the instance
     */
    public static synchronized void uninitialize() {
        instance = null;
    }


    @Override
    protected Class<? extends IRPTStateQuery> getEditorType(IRPTQueryEditor queryEditor) {
        // Each editor is keyed by the query class it reports.
        return queryEditor.getQueryClass();
    }

    @Override
    protected Class getTypeClass() {
        // Registry keys are Class objects themselves.
        return Class.class;
    }
}
