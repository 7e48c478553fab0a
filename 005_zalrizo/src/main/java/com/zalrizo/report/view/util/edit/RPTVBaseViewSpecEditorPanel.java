package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;

import javax.swing.JPanel;

/**
 * Base View Specification Editor Panel.<p>
 * This class defines the method protoypes that will be defined in different implementations of the view editor panel.
 * It also defines the page identifiers used by the tree tabbed pane model.
 *
 * @param <ViewSpec> defines the kind of specification that a given implementation works with
 */

public abstract class RPTVBaseViewSpecEditorPanel<ViewSpec extends IRPTViewSpec> extends JPanel implements IVValidateable {
    private static final long serialVersionUID = 1L;
    /**
     * These strings are the page identifiers themselves, so changing a value changes which page a
     * path refers to.
     */
    public static final String GENERAL_PAGE_ID = "General";
    public static final String SETTINGS_ROOT_ID = "Settings";
    public static final String SOURCES_PAGE_ID = "Sources";
    public static final String CUSTOM_FIELDS_PAGE_ID = "Custom Fields";
    public static final String STRUCTURE_PAGE_ID = "Structure";
    public static final String ALERTS_PAGE_ID = "Alerts";
    public static final String MENU_CONFIG_PAGE_ID = "Toolbars";
    public static final String PRESENTATION_PAGE_ID = "Presentation";
    
    public static final String LOGGING_ROOT_PAGE_ID = "Logging";
    
    protected static final String CUSTOM_FIELDS_PERMISSION = "EditCustomFields";
    
    protected static final Object[] TAB_PLACEMENTS = new Object[]{"Top", "Left", "Bottom", "Right"};

    protected abstract void prepareEditorComponent(ViewSpec viewSpec, IRPTEditorActivationParameters params);
    
    /**
     * Treats the given activation parameters.
     * @param params the activation parameters
     */
    protected abstract void treatActivationParameters(IRPTEditorActivationParameters params);
    
    /**
     * Returns the first child of the model's root node by default.
     * @param model the tree tabbed pane model
     * @param defaultPath the default path
     * @return the node to be selected
     */
    protected DefaultTreeTabbedPaneModel.PageNode getDefaultNodeToSelect(DefaultTreeTabbedPaneModel model, Object defaultPath) {
        // The default ignores defaultPath and assumes the root has at least one child; an empty
        // model fails here.
        return (DefaultTreeTabbedPaneModel.PageNode)model.getRootNode().getChildAt(0);
    }
}
