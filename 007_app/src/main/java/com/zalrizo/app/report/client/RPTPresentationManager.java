/*
 * Keeps one shared instance that loads identifier presentations from the Presentations.xml
 * resource into the global IdentifierPresentationRegistry and can save the registry back to that
 * same resource. initialize must run once before getInstance returns anything, and a second call
 * throws. A failed load is logged rather than thrown, so initialization still completes.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.presentation.xml.XMLIdentifierPresentationRegistryLoader;

public class RPTPresentationManager {
    protected static final String RESOURCE_NAME = "Presentations.xml";

    private RPTPresentationManager() {
        loadPresentations();
    }

    public static void initialize() {
        if (Instance_ != null) {
            throw new IllegalStateException("Already initialized");
        }

        Instance_ = new RPTPresentationManager();
    }

    /**
     * Returns null until initialize has run.
     */
    public static RPTPresentationManager getInstance() {
        return Instance_;
    }

    protected void loadPresentations() {
        try {
            XMLIdentifierPresentationRegistryLoader.getInstance().load(
                    IdentifierPresentationRegistry.getInstance(),
                    RESOURCE_NAME);
        }
        catch (BadResourceException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * Unlike loading, save failures reach the caller.
     */
    public void savePresentations() throws BadResourceException {
        XMLIdentifierPresentationRegistryLoader.getInstance().save(
                IdentifierPresentationRegistry.getInstance(),
                RESOURCE_NAME);
    }

    private static RPTPresentationManager Instance_;
}
