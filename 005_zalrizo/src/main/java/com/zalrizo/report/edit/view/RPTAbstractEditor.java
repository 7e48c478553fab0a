package com.zalrizo.report.edit.view;

/**
 * Base class of editors.
 */
public abstract class RPTAbstractEditor {
    /**
     * Shared by all editor subclasses. Constructors read it, so a change affects only editors
     * constructed afterwards.
     */
    private static final boolean defaultCreateOnDemand = true;
    
    private static boolean createEditorOnDemand = defaultCreateOnDemand;
    
    /**
     * Returns whether editor components are created on first use rather than in the editor constructor.
     * @return true if editor components are created on demand
     */
    public boolean isCreateEditorOnDemand() {
        return createEditorOnDemand;
    }

    /**
     * <p>Sets whether editor components are created on first use rather than in the editor constructor</p>
     * <p>by default editor must be created on demand</p>
     * @param createOnDemand true if editor components are to be created on demand
     */
    public final static void setCreateEditorOnDemand(boolean createOnDemand) {
        createEditorOnDemand = createOnDemand;
    }

}
