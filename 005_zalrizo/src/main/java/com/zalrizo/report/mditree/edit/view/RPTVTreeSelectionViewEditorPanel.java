/*
 * Builds and drives a Swing editor for tree views. It is a tree-shaped tabbed pane whose pages
 * edit general properties, source report references, alerts, custom fields, tree format, structure
 * and sorting, plus one page per tree level that lists the level's tab views, each with its own
 * settings editor mounted beneath it. An editable spec wrapper holds all state:
 * prepareEditorComponent loads it through setViewSpec, and getViewSpec or isValidData write the
 * selected page back into it before it is read. For each level, a list of settings editors and a
 * list of view settings must stay index-aligned, so every add, remove, copy and reorder changes
 * both lists and then calls storeSettingsOnLevel. A selection listener on the tab tree saves the
 * page being left and initializes the view editor being entered, and the editorReady flag keeps
 * listeners quiet while a spec is being loaded.
 */
package com.zalrizo.report.mditree.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.mditree.view.IRPTCustomTreeFieldsProvider;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.edit.view.RPTVTreeSpecEditorPanel;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.framework.RPTVReportReferenceSelectorPanel;
import com.zalrizo.report.view.framework.RPTVTableStyleReferencesPanel;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTBaseIconProvider;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewGeneralPropertiesEditingPanel;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTVAlertsEditorPanel;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;
import com.zalrizo.report.view.util.basetree.edit.RPTTreeAlertEditorHandler;
import com.zalrizo.report.view.util.basetree.edit.RPTVTreeFormatEditorPanel;
import com.zalrizo.report.view.util.basetree.edit.RPTVTreeSettingsTreeTabbedPane;
import com.zalrizo.report.view.util.basetree.edit.RPTVTreeSortingOrderEditorPanel;
import com.zalrizo.report.view.util.edit.IRPTMultiplePageEditor;
import com.zalrizo.report.view.util.edit.RPTVBaseViewSpecEditorPanel;
import com.zalrizo.report.view.util.edit.RPTVMenuConfigEditorPanel;
import com.zalrizo.report.view.util.fields.edit.RPTVCustomFieldsEditorPanel;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewCreator;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTLevelSettings;
import com.zalrizo.report.view.util.mditree.RPTTreePanelSettings;
import com.zalrizo.report.view.util.mditree.RPTTreeSelectionViewCreatorRegistry;
import com.zalrizo.report.view.util.mditree.RPTTreeViewStructureException;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.mditree.edit.RPTAbstractTreeSelectionViewSettingsEditor;
import com.zalrizo.security.SecurityService;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.treetabbedpane.DefaultTreeTabbedPaneModel;
import com.zalrizo.view.treetabbedpane.IPage;
import com.zalrizo.view.treetabbedpane.ITreeTabbedPaneListener;
import com.zalrizo.view.treetabbedpane.TreeTabbedPaneEvent;
import com.zalrizo.view.treetabbedpane.VTreeTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Every sub-panel is built in the constructor through protected create and get hooks, so a
 * subclass can swap the tree spec class, view spec class or any panel. Because prepare runs inside
 * the superclass constructor chain, those overrides run before the subclass's own field
 * initializers.
 */
public class RPTVTreeSelectionViewEditorPanel extends RPTVBaseViewSpecEditorPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Activation parameter key. When no level parameter is given, its presence selects the
     * Structure page. applyStructurePageSettings then passes its value as the level to select on
     * the structure editor's group filter page.
     */
    public static final String AP_KEY_GROUP_FILTER = "APGroupFiltering";

    /**
     * Top-level tab tree node. prepare and bindTreeSpecEditor set the General, Sorting and
     * Structure pages under it.
     */
    protected static final String TREE_SETTINGS_ID = "Tree Settings";

    /**
     * Parent node of one page per tree level. getLevelIdByPath and getViewNameByPath find the
     * level and view names by locating this component in a path, and updateStructure removes and
     * rebuilds the whole node.
     */
    protected static final String LEVELS_SETTINGS_ID = "Level Settings";

    protected static final String TREE_SORTING_PAGE_ID = "Sorting";
    
    protected static final String TREE_GENERAL_PAGE_ID = "General";
    
    /**
     * Page that holds the tree structure editor. Leaving it, in SettingsUpdater, getViewSpec or
     * isValidData, pushes that editor's spec through treeStructureChanged.
     */
    protected static final String TREE_STRUCTURE_PAGE_ID = "Structure";

    /**
     * Editable wrapper around the view spec being edited. It is created once in prepare and
     * refilled by setViewSpec, so its identity stays the same for the panel's whole life, and
     * anonymous classes such as the init parameters can read it at any time.
     */
    protected RPTTreeViewSpecEditable spec_;

    protected VTreeTabbedPane treeTabbedPane_;

    /**
     * Structure editor, looked up in the element editor registry by tree spec class.
     * bindTreeSpecEditor replaces it when a loaded spec has a different class, moving the spec
     * change listener with it.
     */
    protected IRPTElementSpecEditor treeSpecEditor_;

    protected RPTVTreeFormatEditorPanel treeFormatEditor_;
    
    protected RPTVTreeSortingOrderEditorPanel treeSortingEditor_;

    protected RPTVViewGeneralPropertiesEditingPanel generalPropertiesPanel_;

    protected RPTVReportReferenceSelectorPanel referencesPanel_;

    protected RPTVAlertsEditorPanel alertsEditorPanel_;

    protected RPTVMenuConfigEditorPanel menuConfigPanel_;
    
    protected RPTCustomTreeFieldsEditor customFieldsEditor_;
    
    protected RPTTreeAlertEditorHandler alertEditorHandler_;

    /**
     * Map: (ITEM) levelId_ -> (LIST OF) IRPTTreeSelectionViewSettingsEditors
     */
    protected HashMap<Object, List<IRPTTreeSelectionViewSettingsEditor>> levelToViewEditorsList_ = new HashMap<Object, List<IRPTTreeSelectionViewSettingsEditor>>();

    /**
     * Map: (ITEM) levelId_ -> (LIST OF) IRPTTreeSelectionViewSettings
     */
    protected HashMap<Object, List<IRPTTreeSelectionViewSettings>> levelToViewSettingsList_ = new HashMap<Object, List<IRPTTreeSelectionViewSettings>>();

    /**
     * Cache of editor initialization parameters per level, filled lazily by
     * createEditorInitParams. It is cleared whenever the whole spec or the tree structure is
     * reapplied, and updateStructureByPresentation drops a single level's entry, so editors never
     * get parameters built from an older structure.
     */
    protected HashMap<Object, IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters> levelToEditorInitParams_ = new HashMap<Object, IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters>();

    /**
     * Icon provider handed to the structure editor for level entries. It is created in the
     * constructor before prepare runs.
     */
    private IIconProvider<Object> levelsIconProvider;

    /**
     * Field icon providers per level, shared by the Structure page and by the sub-view editor init
     * parameters. Each is created at most once per level id and then reused from this map.
     */
    private Map<Object, IIconProvider<Object>> fieldsIconProviders = new HashMap<Object, IIconProvider<Object>>();

    /**
     * A single view-on-level editor shared by every level page. getViewOnLevelEditor retargets it
     * with setLevelIds rather than building a new one, so it only ever shows the most recently
     * selected levels.
     */
    protected ViewOnLevelEditor viewOnLevelEditor_;

    protected JPanel viewOnLevelEditorPanel_;

    /**
     * The selected index plus one is stored as the JTabbedPane placement constant. For example,
     * index 2 becomes BOTTOM (3), and getViewEditorPanel subtracts one when showing a stored
     * placement.
     */
    protected VComboBox tabPlacementComboBox_;
    
    /**
     * Shared by all level pages. Its value is read into level settings by storeSettingsOnLevel
     * only while it is not painted with the inactive text colour.
     */
    private JCheckBox tabWrappingCheckBox;

    /**
     * The box is labelled Hide tree, so its selected state is the inverse of the panel settings'
     * tree-visible flag, both when loading and when saving.
     */
    protected JCheckBox treeVisibleOptionEditor_;

    /**
     * Tree element spec of the source report, or null when none is resolved. Init parameters use
     * it to compute unavailable fields, and it is also handed to the structure and custom fields
     * editors.
     */
    protected RPTTreeElementSpec sourceTreeSpec_;

    /**
     * View type identifiers whose creators' settings editors have been handed out. Each one is
     * uninitialized when the owning window closes.
     */
    protected HashSet<Object> usedSelectionViewTypes_ = new HashSet<Object>();

    /** Indicates that editor initialization is complete */
    private boolean editorReady = false;

    /**
     * Cleared just before getViewEditorPanel changes the placement combo in code. The action
     * listener then swallows that one event and sets the flag back to true instead of storing
     * settings.
     */
    private boolean tabPlacementListenerActive = true;
    
    /**
     * Starts false, so the wrapping check box listener ignores item events until
     * getViewEditorPanel has set the box's value. From then on it stays true except during that
     * method's own update.
     */
    private boolean tabWrappingListenerActive = false;
    
    /**
     * Taken from the menuConfigEditable activation parameter, which defaults to true when absent.
     * reinstallMenuConfigEditor adds the Toolbars page only when it is true.
     */
    private boolean menuConfigEditable = true;

    /**
     * Hidden view names per level id string. updateChecked, the Visible column listener and the
     * Remove button copy them from level settings, storeSettingsOnLevel builds new level settings
     * from them, and the tab tree renderer greys the views listed here.
     */
    private Map<String, List<String>> hiddenViewsByLevel ;
    
    /**
     * Semi-transparent copies of tab icons for hidden views. They are keyed weakly by the original
     * icon, so an entry is dropped once nothing else refers to that icon.
     */
    private WeakHashMap<Icon, ImageIcon> transparentIconCache = 
        new WeakHashMap<Icon, ImageIcon>();
    
    /**
     * Kept as one instance so bindTreeSpecEditor can remove it from the old structure editor
     * before adding it to the new one. The custom fields editor also reports through it.
     */
    private SpecChangeListener specChangeListener = new SpecChangeListener();
    
    /**
     * Level named by the last activation parameters. It decides which active view's renderer
     * schema updateAlertRendererSchema gives the alerts editor.
     */
    private Object currentLevelId;
    
    /**
     * The constructor builds every page and panel but loads no content. A spec arrives later
     * through prepareEditorComponent, and until then spec_ holds the creator's default spec.
     */
    public RPTVTreeSelectionViewEditorPanel() {
        super();
        levelsIconProvider = createLevelsIconProvider();
        prepare();
    }

    @Override
    public void addNotify() {
        // The listener can only be added here, because before addNotify the panel has no window
        // ancestor.
        super.addNotify();
        SwingUtilities.getWindowAncestor(this).addWindowListener(
            new WindowAdapter() {
                // On close, each used view type's settings editor is uninitialized and the view
                // name verifier is reset. The listener then removes itself, so it runs once for
                // that window.
                public void windowClosed(WindowEvent e) {
                    for (Iterator it = usedSelectionViewTypes_.iterator();
                         it.hasNext();) {
                        RPTTreeSelectionViewCreatorRegistry.getInstance().
                            getTreeSelectionViewCreator(it.next()).
                            getSettingsEditor().uninitialize();
                    }
                    generalPropertiesPanel_.resetInputVerifier();
                    e.getWindow().removeWindowListener(this);
                }
            } 
        );
    }
    
    @Override
    public void removeNotify() {
        // Saves the tab tree divider position under this class's name before detaching.
        // treatActivationParameters restores it from the same key on the next activation.
        treeTabbedPane_.storeDividerLocation(
            true, getClass().getName()
        );
        super.removeNotify();
    }

    /**
     * Scans for the Level Settings component and returns the string form of the one after it. For
     * example, [root, "Level Settings", "L1", "Grid"] gives "L1". If no such component exists, or
     * it is the last one, the loop ends with i equal to the count and the result is null.
     */
    protected static Object getLevelIdByPath(TreePath path) {
        if (path == null) return null;
        int i = 0;
        while (i != path.getPathCount()) {
            if (path.getPathComponent(i++).toString().equals(LEVELS_SETTINGS_ID)) {
                break;
            }
        }
        return i != path.getPathCount() ? path.getPathComponent(i).toString() : null;
    }

    /**
     * Uses the same scan as getLevelIdByPath but reads one component further. For example, [root,
     * "Level Settings", "L1", "Grid", "Columns"] gives "Grid", while a path ending at the level
     * node "L1" gives null because i + 1 is not below the count.
     */
    protected static String getViewNameByPath(TreePath path) {
        if (path == null) return null;
        int i = 0;
        while (i != path.getPathCount()) {
            if (path.getPathComponent(i++).toString().equals(LEVELS_SETTINGS_ID)) {
                break;
            }
        }
        return i + 1 < path.getPathCount() ? 
            path.getPathComponent(i + 1).toString() : null;
    }

    /**
     * Exchanges two entries in place. Row moves call it on both a level's editor list and its
     * settings list, so the two lists stay aligned by index.
     */
    protected static <E> void swap(List<E> list, int index1, int index2) {
        E aux = list.get(index1);
        list.set(index1, list.get(index2));
        list.set(index2, aux);
    }

    /**
     * Moves item from index <code>fromIndex</code> to
     * <code>toIndex</code> in specified list.
     *
     * @param list         list to process.
     * @param fromIndex    index to move from.
     * @param toIndex      index to move to.
     */
    protected static <E> void moveItem(List<E> list, int fromIndex, int toIndex) {
        // Moving forward inserts a copy first and then removes the original, so the item ends at
        // toIndex - 1. For example, moveItem([A,B,C,D], 0, 3) gives [A,B,C,A,D] and then
        // [B,C,A,D]. Callers wanting the last slot pass size as toIndex. Moving backward removes
        // first and inserts at toIndex exactly. Equal indices change nothing.
        if (fromIndex < toIndex) {
            list.add(toIndex, list.get(fromIndex));
            list.remove(fromIndex);
        } else if (fromIndex > toIndex) {
            list.add(toIndex, list.remove(fromIndex));
        }
    }

    protected DefaultTreeTabbedPaneModel getTabbedPaneModel() {
        return (DefaultTreeTabbedPaneModel)treeTabbedPane_.getModel();
    }

    /**
     * Applies the activation parameters: it picks the page to select, enables or disables name,
     * toolbar, reference and custom field editing, and points the alerts editor at the requested
     * level. It runs after setViewSpec and prepareTree, so the level pages it looks up already
     * exist.
     */
    protected void treatActivationParameters(
        IRPTEditorActivationParameters actParams
    ) {
        // Restores the divider position that removeNotify stored under the same key.
        treeTabbedPane_.
            restoreDividerLocation(true, getClass().getName());
        {
            // Keeps the Custom Fields node folded on every activation, when that page exists.
            DefaultTreeTabbedPaneModel model = getTabbedPaneModel();
            Object[] path = { "Custom Fields" };
            TreeNode node = model.getNodeByPath(path);
            if (node != null) {
                treeTabbedPane_.getTabTree().
                    collapsePath(new TreePath(node.getPathInclusive()));
            }
        }

        DefaultTreeTabbedPaneModel.PageNode pathToSelect = null;
        RPTAbstractTreeSelectionViewSettingsEditor viewEditor = null;
        // Clears any verifier left from an earlier activation. A new verifier is set below only
        // when the parameters supply one and the name panel stays enabled.
        generalPropertiesPanel_.resetInputVerifier();

        if (actParams != null) {

            // Both are optional. A level with a view opens that view's page, a level alone opens
            // the level page, and a missing level falls back to the group filter or the default
            // page.
            Object levelId = actParams.getParameterValue("level");
            Object subViewId = actParams.getParameterValue("view");
            if (levelId != null) {
                if (subViewId != null) {
                    Object[] activationPath = 
                    { LEVELS_SETTINGS_ID, levelId, subViewId, };
                    
                    // Finds the view editor by matching the view name in the level's settings
                    // list. The two lists share indices, so position i of the editor list is the
                    // editor of view i.
                    List editors = levelToViewEditorsList_.get(levelId);
                    List iniParams = levelToViewSettingsList_.get(levelId);
                    for (int i = 0; i < editors.size(); i++) {
                        IRPTTreeSelectionViewSettingsEditor editor = 
                            (IRPTTreeSelectionViewSettingsEditor) editors.get(i);
                        IRPTTreeSelectionViewSettings settings = 
                            (IRPTTreeSelectionViewSettings) iniParams.get(i);
                        if (editor instanceof RPTAbstractTreeSelectionViewSettingsEditor && settings.getName().equals(subViewId)) {
                            viewEditor = (RPTAbstractTreeSelectionViewSettingsEditor) editor;
                            break;
                        }
                    }
                    if (viewEditor != null) {
                        // The editor can extend or replace the path. For example, ["Columns"]
                        // gives [Level Settings, L1, Grid, Columns], while a path starting with
                        // "Root", such as ["Root", "Tree Settings", "Sorting"], drops "Root" and
                        // is used as [Tree Settings, Sorting] from the top.
                        Object[] editorPath = viewEditor.getActivationPath(actParams);
                        if (editorPath.length > 0 &&
                            "Root".equals(editorPath[0])) {
                            activationPath = new Object[editorPath.length - 1];
                            System.arraycopy(
                                editorPath, 1, activationPath, 
                                0, activationPath.length
                            );
                        } else {
                            activationPath = UtilityFunctions.uniteArrays(
                                activationPath, editorPath
                            );
                        }
                    }
                    // With notTabPanel present, the computed view path is ignored and only the
                    // level page is selected.
                    if (actParams.getParameterValue("notTabPanel") == 
                            null) {
                        pathToSelect = 
                            getTabbedPaneModel().getNodeByPath(activationPath);
                    } else {
                        pathToSelect = 
                        getTabbedPaneModel().getNodeByPath(new Object[]
                                                                     { LEVELS_SETTINGS_ID, levelId, });
                    }
                } else {
                    pathToSelect = 
                    getTabbedPaneModel().getNodeByPath(new Object[]
                                                                 { LEVELS_SETTINGS_ID, levelId, });
                }
            } else {
                // With no level given, the group filter key selects the Structure page. Otherwise
                // the view parameter is used as a page id for the default lookup.
                if (actParams.getParameterValue(AP_KEY_GROUP_FILTER) != null) {
                    pathToSelect = getTabbedPaneModel().
                        getNodeByPath(
                            new Object[] { TREE_SETTINGS_ID, TREE_STRUCTURE_PAGE_ID }
                        );
                } else {
                    pathToSelect = 
                    getDefaultNodeToSelect(getTabbedPaneModel(), subViewId);
                }
            }
            // The name can be edited unless viewNameEditable is explicitly false. An absent value
            // counts as editable.
            Boolean viewNameEditable = (Boolean)actParams.getParameterValue(
                "viewNameEditable"
            );
            generalPropertiesPanel_.setEnabled(viewNameEditable == null || viewNameEditable);
            if (generalPropertiesPanel_.isEnabled()) {
                generalPropertiesPanel_.setInputVerifier(
                    (InputVerifier)actParams.getParameterValue(
                        "viewNameInputVerifier"
                    )
                );
            }
            // As with the view name, only an explicit false hides the Toolbars page.
            // reinstallMenuConfigEditor applies this at the end of the method.
            Boolean menuConfigEditable = (Boolean)actParams.getParameterValue(
                "menuConfigEditable"
            );
            this.menuConfigEditable = menuConfigEditable == null || menuConfigEditable;
        } else {
            // Without parameters, the Structure page is selected and both name and toolbar editing
            // are turned on.
            pathToSelect = 
            getTabbedPaneModel().getNodeByPath(new Object[] {
                                                          TREE_SETTINGS_ID,
                                                          TREE_STRUCTURE_PAGE_ID
            });
            this.menuConfigEditable = true;
            generalPropertiesPanel_.setEnabled(true);
        }

        if (pathToSelect != null) {

            // Selecting the node fires SettingsUpdater, which saves the page being left and
            // initializes the view editor being entered. Only after that are the structure page
            // settings and the view editor's own page activation applied.
            TreePath treeTabPath = new TreePath(pathToSelect.getPathInclusive());

            treeTabbedPane_.getTabTree().setSelectionPath(treeTabPath);
            treeTabbedPane_.getTabTree().scrollPathToVisible(treeTabPath);
            treeTabbedPane_.getTabTree().expandPath(treeTabPath);
            applyStructurePageSettings(actParams);
            
            if (viewEditor != null) {
                viewEditor.activatePageComponents(
                    treeTabbedPane_.getSelectedPage().getPageComponent(), 
                    actParams
                );
            }
            
            // The field parameter asks for a custom field editor. It is opened only if the
            // selected page contains a custom fields panel among its direct children.
            if (pathToSelect != null && actParams != null) {
                final Object fieldName = 
                    actParams.getParameterValue("field");
                if (fieldName != null) {
                    Container container = 
                        (Container) treeTabbedPane_.getSelectedPage().getPageComponent();
                    Component[] components = container.getComponents();
                    for (Component component : components) {
                        if (component instanceof RPTVCustomFieldsEditorPanel) {
                            // Deferred so the editor opens after the current selection and layout
                            // work on the event thread has finished.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    customFieldsEditor_.fieldsEditor_.invokeCustomFieldEditorByName(fieldName.toString());
                                }
                            });
                        }
                    }
                }
            }
        }
        if (referencesPanel_ != null) {
            // Each flag reads a Boolean parameter with a default. Without parameters the query
            // stays editable and the add, remove and properties buttons stay enabled. For example,
            // disableAddReferences=true disables only the add button.
            RPTVTableStyleReferencesPanel rPTVTableStyleReferencesPanel = referencesPanel_
                    .getTableStyleReferencesPanel();

            rPTVTableStyleReferencesPanel.setQueryEditable(getBooleanParameter(
                    actParams, "queryEditable", true));

            rPTVTableStyleReferencesPanel.setEnableAddButton(!getBooleanParameter(
                    actParams, "disableAddReferences", false));

            rPTVTableStyleReferencesPanel
                    .setEnableRemoveButton(!getBooleanParameter(actParams,
                            "disableRemoveReferences", false));

            rPTVTableStyleReferencesPanel
                    .setEnablePropertiesButton(!getBooleanParameter(actParams,
                            "disableReferenceProperties", false));
        }

        // Set before reinitAlerts so the alerts editor uses the renderer schema of the requested
        // level's active view. With no level, it uses the tree metadata default schema.
        setCurrentLevelId(actParams != null ? actParams.getParameterValue("level") : null);
        if (spec_ != null) {
            reinitAlerts(spec_.getTreeSpec());
        }
        // Must follow the menuConfigEditable update above, since it adds or removes the Toolbars
        // page based on that flag.
        reinstallMenuConfigEditor();
        if (customFieldsEditor_ != null) {
            // Custom field editing is allowed only when the security service grants the
            // EditCustomFields action.
            customFieldsEditor_.setEnabled(SecurityService.checkActionPermission("EditCustomFields"));
        }
    }

    @Override
    protected DefaultTreeTabbedPaneModel.PageNode getDefaultNodeToSelect(
        DefaultTreeTabbedPaneModel model, Object pageId
    ) {
        // One specific page id constant maps to the General page under Tree Settings. Every other
        // id is resolved by the base class.
        if ("_MDI&TREE&VIEW&TREE&PART_".equals(pageId)) {
            return model.getNodeByPath(new Object[] {
                                                TREE_SETTINGS_ID,
                                                TREE_GENERAL_PAGE_ID
            });
        } else {
            return super.getDefaultNodeToSelect(model, pageId);
        }
    }

    /**
     * Passed on to the custom fields editor, so both ignore their change events while a spec is
     * being loaded.
     */
    protected void setEditorReady(boolean editorReady) {
        this.editorReady = editorReady;
        if (customFieldsEditor_ != null) {
            customFieldsEditor_.setEditorReady(editorReady);
        }
    }
    
    protected boolean isEditorReady() {
        return editorReady;
    }

    /**
     * The order matters. The ready flag is lowered so listeners don't write half-loaded state,
     * then the spec is loaded, then the tree is expanded, then the activation parameters select a
     * page, and only then does editing start. A null spec is replaced by the creator's default
     * spec.
     */
    protected void prepareEditorComponent(
        IRPTViewSpec viewSpec, IRPTEditorActivationParameters actParams 
    ) {
        setEditorReady(false);
        setViewSpec(
            viewSpec != null ? (RPTTreeViewSpec) viewSpec : createDefaultSpec(),
            actParams
        );
        prepareTree();
        treatActivationParameters(actParams);
        setEditorReady(true);
    }

    /**
     * Asks the view factory's creator registered for getViewSpecClass for its default spec.
     * Returns null when no creator is registered.
     */
    protected RPTTreeViewSpec createDefaultSpec() {
        RPTViewFactory factory = RPTViewFactory.getInstance();
        IRPTViewCreator creator = factory.getViewCreator(getViewSpecClass());
        return (RPTTreeViewSpec)(creator != null ? creator.getDefaultViewSpec() : null);
    }

    /**
     * Default tree spec class. getTreeSpecEditor(null) uses it to find the structure editor that
     * prepare binds before any spec is loaded.
     */
    protected Class<? extends RPTTreeElementSpec> getTreeSpecClass() {
        return RPTClientTreeElementSpec.class;
    }

    /**
     * View spec class used to find the default spec and given to the references query editor.
     */
    protected Class<? extends IRPTViewSpec> getViewSpecClass() {
        return RPTTreeViewSpec.class;
    }

    /**
     * Starts the panel with the creator's default spec, so spec_ is never null after prepare.
     */
    protected RPTTreeViewSpecEditable createEditableSpec() {
        return new RPTTreeViewSpecEditable(createDefaultSpec());
    }

    /**
     * Stores a new tree spec and, when update is true and the spec differs from the previous one,
     * adapts every level's view settings to it. The level pages are rebuilt only if the level ids
     * changed. Returns true only in that updated case.
     */
    protected boolean treeStructureChanged(RPTTreeElementSpec treeSpec_, boolean update) {
        boolean structureChanged = false;
        RPTTreeElementSpec oldSpecCopy = spec_.getTreeSpec();
        // Once the editor is ready, the spec goes through the correcting setter. While loading it
        // is stored as given.
        if (isEditorReady()) {
            spec_.setTreeSpecWithCorrection(treeSpec_);
            reinitAlerts(treeSpec_);
        } else {
            spec_.setTreeSpec(treeSpec_);
            reinitAlerts(treeSpec_);
        }

        // A null previous spec counts as a change, so the first structure set with update always
        // runs applyTreeStructureChanges.
        if (update &&
            (oldSpecCopy == null || !oldSpecCopy.equals(spec_.getTreeSpec()))) {
            applyTreeStructureChanges();
            // Field-only changes keep the existing level pages. A change in level ids or their
            // order rebuilds them through updateStructure.
            if (oldSpecCopy == null || 
                !Arrays.equals(oldSpecCopy.getGrouperIds(), getLevelIds())) {
                updateStructure();
            }
            structureChanged = true;
        }
        return structureChanged;
    }

    /**
     * Points the alerts editor at the tree's metadata and at the current level's renderer schema.
     */
    protected void reinitAlerts(RPTTreeElementSpec treeSpec_) {
        if (treeSpec_ != null) {
            alertsEditorPanel_.setMetaDataId(treeSpec_.getTreeMetaDataIdentifier());
            updateAlertRendererSchema(getCurrentLevelId());
        }
        // The handler is updated even for a null spec, so it never keeps a tree spec from an
        // earlier load.
        alertEditorHandler_.setTreeSpec(treeSpec_);
    }

    /**
     * Adopts a newly chosen source report. Only a chain report is used, and only its last tree
     * element spec. The view's tree spec is replaced, and every page reloaded and renamed after
     * the report, only when the wrapped source spec differs from the current one. References are
     * updated in every case.
     */
    public void updateForReport(
        IRPTReportSpec reportSpec, IRPTReportReference[] references
    ) {
        setEditorReady(false);
        if (reportSpec instanceof RPTChainReportSpec) {
            RPTTreeElementSpec treeElementSpec =  
                (
                    (RPTChainReportSpec) reportSpec).
                        findLastElementSpecOfClass(
                            RPTTreeElementSpec.class
                        );
            setSourceTreeSpec(treeElementSpec);
            if (treeElementSpec != null) {
                // The source tree spec is wrapped as a client tree spec before comparing, so the
                // comparison and the stored spec both use the class the editor works with.
                RPTTreeElementSpec clientSpec = 
                    new RPTClientTreeElementSpec(treeElementSpec);
                if (!clientSpec.equals(spec_.getTreeSpec())) {
                    spec_.setTreeSpec(clientSpec);
                    reinitAlerts(clientSpec);
                    setViewSpec(spec_, null);
                    generalPropertiesPanel_.setViewName(reportSpec.getReportName());
                }
            }
        }
        // Passing null as the unavailable references leaves that part of the panel to its own
        // handling.
        referencesPanel_.setReportReferences(references, null);
        setEditorReady(true);
    }
    
    /**
     * If a user moves tree level list elements permanently or adds/removes
     * a level then we should try to keep structure consistent by applying
     * similar changes in view structure (if it makes sense).
     */
    protected void sourceReportChanged(
            IRPTReportSpec oldReportSpec, IRPTReportSpec reportSpec) {
        
    	// Reacts to edits of the first source report. When the metadata id changes, the user is
    	// asked first, and if they refuse the view is left alone. Otherwise the view's tree spec
    	// is rebuilt level by level so it follows the source report's field changes.
    	setEditorReady(false);
    	if (reportSpec instanceof RPTChainReportSpec) {
        
    		RPTTreeElementSpec newSpec = findTreeElementSpec(reportSpec);
            setSourceTreeSpec(newSpec);
            RPTTreeElementSpec oldSpec = 
                findTreeElementSpec(oldReportSpec);
            RPTTreeElementSpec ownSpec = getTreeSpec();
            // Starts from the view's own level order. It is replaced by the source's order only
            // when the user agrees in the dialog below.
            Object[] newLevelIds = ownSpec.getGrouperIds();
            Object newTMDId = newSpec.getTreeMetaDataIdentifier();
            Object oTMDId = ownSpec.getTreeMetaDataIdentifier();
            // Null-safe comparison of the two metadata ids. When they differ and the user refuses,
            // the method returns with the editor ready again and nothing changed.
            if (newTMDId != null ? !newTMDId.equals(oTMDId) : oTMDId != null) {
                if (!RPTVUtilityFunctions.requestChangeMetaDataId(this)) {
                    setEditorReady(true);
                    return;
                }
            } else if (!UtilityFunctions.propertiesEqual(
                oldSpec.getGrouperIds(), newSpec.getGrouperIds()) &&
                !UtilityFunctions.propertiesEqual(
                ownSpec.getGrouperIds(), newSpec.getGrouperIds()) && 
                JOptionPane.showConfirmDialog(this, "Source report level " +
                "list has been changed.\nWould you like to update view " +
                "structure correspondingly?", 
                "Confirmation", JOptionPane.YES_NO_OPTION) == 
                JOptionPane.YES_OPTION) {
                // Reached only when the old and new source level lists differ, the view's own list
                // also differs from the new source, and the user answers Yes.
                newLevelIds = newSpec.getGrouperIds();
            }
            
            // A clone with no levels is refilled in the chosen order. Levels the view already had
            // keep their own field lists, adjusted only when the level exists in both the old and
            // the new source.
            RPTTreeElementSpec modifiedSpec = (RPTTreeElementSpec) ownSpec.clone();
            modifiedSpec.removeAllLevels();
            for (int i = 0; i < newLevelIds.length; i++) {
                RPTLevelSpec ownLevelSpec = ownSpec.getLevelSpec(newLevelIds[i]);
                RPTLevelSpec levelSpec = ownLevelSpec;
                if (ownLevelSpec != null) {
                    RPTLevelSpec oldLevelSpec = oldSpec.getLevelSpec(newLevelIds[i]);
                    RPTLevelSpec newLevelSpec = newSpec.getLevelSpec(newLevelIds[i]);
                    if (oldLevelSpec != null && newLevelSpec != null) {
                        levelSpec = (RPTLevelSpec) ownLevelSpec.clone();
                        Object[] oldLevelFieldIds = oldLevelSpec.getFieldIdentifiers();
                        Object[] newLevelFieldIds = newLevelSpec.getFieldIdentifiers();
                        // Applies the source's field difference to the view's level. For example,
                        // if the old source has {a,b}, the new source {b,c} and the view {a,b,x},
                        // then c is added and a removed, leaving b, x and c.
                        Object[] addedIds = 
                                UtilityFunctions.excludeFromArray(
                                    newLevelFieldIds, oldLevelFieldIds
                                );
                        Object[] removedIds =  
                            UtilityFunctions.excludeFromArray(
                                oldLevelFieldIds, newLevelFieldIds
                            );
                        for (int j = 0; j < addedIds.length; j++) {
                            if (!levelSpec.containsFieldIdentifier(addedIds[j])) {
                                levelSpec.addFieldIdentifier(addedIds[j]);
                            }
                        }
                        for (int j = 0; j < removedIds.length; j++) {
                            levelSpec.removeFieldIdentifier(removedIds[j]);
                        }
                    }
                } else {
                    // A level the view did not have is copied from the new source spec as it
                    // stands.
                    levelSpec = newSpec.getLevelSpec(newLevelIds[i]);
                }
                modifiedSpec.addLevel(levelSpec);
            }
            // Applied with update, so sub-view settings adapt and the level pages are rebuilt if
            // the level ids changed.
            treeStructureChanged(modifiedSpec, true);
        
        	
        }
    	setEditorReady(true);
    }
    
    /**
     * Returns the last tree element spec of a chain report. Returns null for null or any other
     * report type, since instanceof is false for null.
     */
    private RPTTreeElementSpec findTreeElementSpec(IRPTReportSpec reportSpec) {
    	RPTTreeElementSpec treeSpec = null;
        if(reportSpec instanceof RPTChainReportSpec ) {
        	treeSpec = ((RPTChainReportSpec)reportSpec).
                findLastElementSpecOfClass(RPTTreeElementSpec.class);
        }
        return treeSpec;
    }

    /**
     * Null only when spec_ itself is null. A spec without a tree gives null too.
     */
    protected RPTTreeElementSpec getTreeSpec() {
        return spec_ != null ? spec_.getTreeSpec() : null;
    }

    /**
     * Besides remembering the source spec, it pushes it into the structure editor, when that
     * editor supports source specs, and into the custom fields editor.
     */
    protected void setSourceTreeSpec(RPTTreeElementSpec treeSpec_) {
        if (treeSpecEditor_ instanceof IRPTCustomElementSpecEditor) {
            ((IRPTCustomElementSpecEditor) treeSpecEditor_).
            updateForSourceSpec(treeSpec_, null, false);
        }
        if (customFieldsEditor_ != null) {
            customFieldsEditor_.setSourceTreeSpec(treeSpec_);
        }        
        this.sourceTreeSpec_ = treeSpec_;
    }

    /**
     * Collects every sub-panel's state into spec_ and returns the edited spec. The currently
     * selected page has not been saved by the selection listener yet, so it is saved here first.
     */
    public IRPTViewSpec getViewSpec() {
        spec_.setViewName(generalPropertiesPanel_.getViewName());
        spec_.setAlertSpecs((RPTAlertSpec[])alertsEditorPanel_.getAlertSpecs());
        spec_.setMenuConfig(menuConfigPanel_.getMenuConfig());
        ((RPTTreePanelSettings) spec_.getPanelSettings()).
        setTreeSettings(
            new RPTTreeSettings(
                treeSortingEditor_.getSortingOrderInfo(), 
                treeFormatEditor_.getFontValue(), treeFormatEditor_.getFontScale(), 
                treeFormatEditor_.getForegroundColor(), 
                treeFormatEditor_.getBackgroundColor()
            )
        );
        ((RPTTreePanelSettings) spec_.getPanelSettings()).
        setTreeVisible(!treeVisibleOptionEditor_.isSelected());

        // The selected page is saved here. A view page stores its editor's settings, the Structure
        // page applies its spec, and a custom fields page finishes its edit.
        TreePath selectionPath = treeTabbedPane_.getSelectionPath();
        if (selectionPath != null) {
            Object levelId = getLevelIdByPath(selectionPath);
            if (levelId != null) {
                storeSettingsOnLevel(levelId, getViewNameByPath(selectionPath));
            }
            if (selectionPath.getLastPathComponent().toString().equals(TREE_STRUCTURE_PAGE_ID)) {
                treeStructureChanged(
                    (RPTTreeElementSpec) treeSpecEditor_.getElementSpec(),
                    true
                );
            }
            if (customFieldsEditor_ != null) {
                if (customFieldsEditor_.isSubPath(selectionPath)) {
                    customFieldsEditor_.editingFinished(); 
                }
            }
        }
        // Both the available and the unavailable source references are written back.
        if (referencesPanel_ != null) {
            spec_.setSourceReportReferences(referencesPanel_.getReportReferences());
            spec_.setUnavailableSourceReportReferences(referencesPanel_.getUnavailableReportReferences());
        }
        // Runs last, so its view-level properties are applied after the name and other values set
        // above.
        generalPropertiesPanel_.populateViewSpec(spec_);
        return spec_.getEditedSpec();
    }

    /**
     * Loads a view spec into every page. It resolves the source tree spec from the first
     * reference, rebinds the structure editor for the spec's tree class, fills the format,
     * sorting, alert and toolbar editors, clears all per-level caches and rebuilds the level
     * pages. A null spec leaves everything untouched.
     */
    protected void setViewSpec(
        RPTTreeViewSpec viewSpec_, IRPTEditorActivationParameters actParams
    ) {
        if (viewSpec_ != null) {
            spec_.setEditedSpec(viewSpec_);

            // Only the first reference is used to find the source tree spec. With no references
            // the previous source spec stays in place.
            IRPTReportReference[] reportReferences = spec_.getSourceReportReferences();
            if (reportReferences != null && reportReferences.length > 0) {
                try {
                    IRPTReportSpec reportSpec = 
                        RPTUtilityFunctions.findReportSpec(reportReferences[0]);
                    if (reportSpec == null) {
                        // When the report spec is not found through the utility lookup, the
                        // reference's own report info is tried before giving up with a null
                        // source.
                        reportSpec = reportReferences[0].getReportInfo() != null ? 
                                reportReferences[0].getReportInfo().getReportSpec() : null;
                    }
                    if (reportSpec != null) {
                        setSourceTreeSpec(findTreeElementSpec(reportSpec));
                    } else {
                        setSourceTreeSpec(null);
                    }
                } catch (RPTAccessException e1) {
                    // An access failure is logged and leaves the source tree spec null, so loading
                    // still goes on.
                    GlobalSystem.getLogFacility().error().write(e1);
                    setSourceTreeSpec(null);
                }
            }

            if (referencesPanel_ != null) {
                referencesPanel_.setReportReferences(reportReferences, spec_.getUnavailableSourceReportReferences());
            }

            // The editor is chosen by the loaded tree spec's class, so a spec of a different class
            // gets its matching structure editor.
            if (spec_.getTreeSpec() != null) {
                bindTreeSpecEditor(getTreeSpecEditor(spec_.getTreeSpec().getClass()));
                reinitAlerts(spec_.getTreeSpec());
            } else {
                treeSpecEditor_.setElementSpec(null);
            }

            alertsEditorPanel_.setAlertSpecs(spec_.getAlertSpecs());
            menuConfigPanel_.setMenuConfig(spec_.getMenuConfigProvider());

            generalPropertiesPanel_.setViewSpec(spec_);
            // The panel settings are always wrapped in a new RPTTreePanelSettings, built from the
            // existing one when present. Later code casts getPanelSettings to that class.
            if (spec_.getPanelSettings() == null) {
                spec_.setPanelSettings(new RPTTreePanelSettings());
            } else {
                spec_.setPanelSettings(
                    new RPTTreePanelSettings(spec_.getPanelSettings())
                );
            }

            treeSortingEditor_.initialize(
                getLevelIds(), spec_.getPanelSettings().
                    getTreeSettings().getSortingOrderProvider()
            );

            treeFormatEditor_.setFontValue(
                spec_.getPanelSettings().getTreeSettings().getFont()
            );
            treeFormatEditor_.setFontScale(
                spec_.getPanelSettings().getTreeSettings().getScale()
            );
            treeFormatEditor_.setForegroundColor(
                spec_.getPanelSettings().getTreeSettings().getForegroundColor()
            );
            treeFormatEditor_.setBackgroundColor(
            spec_.getPanelSettings().getTreeSettings().getBackgroundColor()
            );

            treeVisibleOptionEditor_.setSelected(
                !spec_.getPanelSettings().isTreeVisible()
            );

            // Emptied so updateStructure treats every level as new and builds its editor and
            // settings lists from the loaded panel settings.
            levelToViewEditorsList_.clear();
            levelToViewSettingsList_.clear();
            levelToEditorInitParams_.clear();

            if (customFieldsEditor_ != null) {
                customFieldsEditor_.setCustomTreeFields(spec_.getCustomTreeFields());
            }
                        
            // Rebuilds the Level Settings pages for the loaded spec and reinitializes the sorting
            // editor with its level ids.
            updateStructure();
            
            TreePath selectionPath = treeTabbedPane_.getSelectionPath();
            // If the Structure page is already selected, its icon providers and group filter level
            // are applied now, since no selection change will do it.
            if (selectionPath != null && selectionPath.getLastPathComponent().toString().equals(TREE_STRUCTURE_PAGE_ID)) {
                applyStructurePageSettings(actParams);
            }
        }
    }

    /**
     * Saves the selected page as getViewSpec does, then checks every sub-view filter expression.
     * The first failing one is shown in an error dialog naming its level and view, and the result
     * is false.
     */
    public boolean isValidData() {
        TreePath path = treeTabbedPane_.getSelectionPath();
        if (path != null) {
            Object levelId = getLevelIdByPath(path);
            if (levelId != null) {
                storeSettingsOnLevel(levelId, getViewNameByPath(path));
            }
            if (path.getLastPathComponent().toString().equals(TREE_STRUCTURE_PAGE_ID)) {
                treeStructureChanged(
                    (RPTTreeElementSpec) treeSpecEditor_.getElementSpec(),
                    true
                );
            }
        }
        // Updated as the loops run, so the exception reports the level being scanned and the last
        // view with a filter reached when the check failed.
        Object problemLevelId = null;
        String problemViewName = null;
        try {
            IRPTTreePanelSettings settings = spec_.getPanelSettings();
            Object[] levelIds = settings.getRegisteredLevelIds();
            for (int i = 0; i < levelIds.length; i++) {
                problemLevelId = levelIds[i];
                IRPTLevelSettings levelSettings = settings.getLevelSettings(levelIds[i]);
                int count = levelSettings.getSubViewCount();
                for (int j = 0; j < count; j++) {
                    IRPTCompositeFilterInfo fi = levelSettings.getSubViewSettingsAt(j).getFilterInfo();
                    if (fi != null) {
                        problemViewName = levelSettings.getSubViewSettingsAt(j).getName();
                        fi.check();
                    }
                }
            }
        } catch (ExprException e) {
            // The error carries the level id and a problem built from the view name and the
            // expression error. Its message is what the dialog shows.
            RPTTreeViewStructureException se = 
                new RPTTreeViewStructureException(
                    problemLevelId, 
                    RPTTreeViewStructureException.
                        createProblemInView(problemViewName, e)
                );
            JOptionPane.showMessageDialog(
                this, se.getMessage(), "Error", JOptionPane.ERROR_MESSAGE
            );
            return false;
        }
        return true;
    }

    /**
     * Creates every sub-panel and page in a fixed order. The General, Sources and Alerts pages sit
     * at the top level. Custom Fields is installed only when a structure editor exists. General,
     * Structure and Sorting go under Tree Settings. The Toolbars page is added later by
     * reinstallMenuConfigEditor.
     */
    protected void prepare() {
        spec_ = createEditableSpec();

        tabPlacementComboBox_ = new VComboBox(TAB_PLACEMENTS);
        tabPlacementComboBox_.setNullSelectionAllowed(false);
        // Tab wrapping starts on, which is also the default used when a level has no settings.
        tabWrappingCheckBox = new JCheckBox("Use tab wrapping", true);

        setLayout(new BorderLayout(5, 5));
        generalPropertiesPanel_ = createGeneralPropertiesPanel();
        treeTabbedPane_ = createTreeTabbedPane();
        add(treeTabbedPane_, BorderLayout.CENTER);

        treeFormatEditor_ = createTreeFormatEditor();

        treeVisibleOptionEditor_ = createTreeVisibleOptionEditor();
        
        treeSortingEditor_ = createTreeSortingOrderEditor();
        
        // Listeners are added before any page is set, so the trailing page installer sees every
        // page that is added later.
        prepareListeners();

        // An empty path puts the page at the top level of the tab tree.
        setPage(EmptyArrays.STRING_ARRAY, TREE_GENERAL_PAGE_ID, generalPropertiesPanel_);
        
        referencesPanel_ = createReferencesPanel();
        setPage(EmptyArrays.STRING_ARRAY, "Sources", referencesPanel_);

        alertsEditorPanel_ = createAlertsEditorPanel();
        // The alert handler is given the tree spec by reinitAlerts every time the spec changes.
        alertEditorHandler_ = new RPTTreeAlertEditorHandler(
            true
        );
        alertsEditorPanel_.
            setAlertEditorHandler(alertEditorHandler_);
        setPage(EmptyArrays.STRING_ARRAY, "Alerts", alertsEditorPanel_);

        IRPTElementSpecEditor treeSpecEditor = getTreeSpecEditor(null);

        // Custom fields rely on the structure editor, so they are skipped when the registry has no
        // editor for the tree spec class.
        if (treeSpecEditor != null) {
            customFieldsEditor_ = createCustomFieldsEditor();
            customFieldsEditor_.install(treeTabbedPane_, "Custom Fields", treeSpecEditor);
            customFieldsEditor_.setTreeSpecUpdateListener(specChangeListener);
        }

        setPage(
            new Object[] { TREE_SETTINGS_ID }, 
            TREE_GENERAL_PAGE_ID, 
            buildTreeGeneralEditorComponent()
        );

        // Adds the Structure page and attaches the spec change listener before the Sorting page is
        // set.
        bindTreeSpecEditor(treeSpecEditor);

        setPage(
            new Object[] { TREE_SETTINGS_ID }, 
            TREE_SORTING_PAGE_ID, 
            treeSortingEditor_
        );

        // Created but not shown here. reinstallMenuConfigEditor adds it as the Toolbars page when
        // toolbar editing is allowed.
        menuConfigPanel_ = createMenuConfigPanel();

        hiddenViewsByLevel = new HashMap<String, List<String>>();
    }

    protected void prepareListeners() {
        // SettingsUpdater saves and loads view settings as the selection moves.
        // TrailingPageInstaller re-adds the Toolbars page when Level Settings is added.
        treeTabbedPane_.addTreeSelectionListener(new SettingsUpdater());
        treeTabbedPane_.getModel().addListener(new TrailingPageInstaller());
    }

    protected void prepareTree() {
        // Resets the expansion of the whole tab tree, then expands the root and each direct child
        // so the second-level pages are visible.
        TreeModel treeModel = treeTabbedPane_.getTabTree().getModel();

        Object rootNode = treeModel.getRoot();
        treeTabbedPane_.getTabTree().
            collapseOrExpandRecursively(new TreePath(rootNode), true);
        treeTabbedPane_.getTabTree().expandPath(new TreePath(rootNode));

        for(int i = 0; i < treeModel.getChildCount(rootNode); i++){
            treeTabbedPane_.getTabTree().expandPath(new TreePath(new Object[] { rootNode, treeModel.getChild(rootNode, i)}));
        }
    }

    /**
     * Every level gets the same icon in the structure editor.
     */
    protected IIconProvider<Object> createLevelsIconProvider() {
        return new RPTBaseIconProvider() {
            public Icon getIcon(Object id) {
                return GRAY_CIRCLE;
            }            
        };
    }
    
    /**
     * Marks a field with GREEN_MARK when it is one of the custom fields of the given level, and
     * with GRAY_MARK otherwise. The custom fields are read from spec_ on each call, so the icons
     * follow edits without rebuilding the provider.
     */
    protected IIconProvider<Object> createFieldsIconProvider(final Object levelId) {
        return new RPTBaseIconProvider() {
            public Icon getIcon(Object id) {
                IRPTCustomTreeFieldsProvider customFields = spec_.getCustomTreeFields();
                if (customFields != null) {
                    int fieldCount = customFields.getFieldMetaDataCount(levelId);
                    for (int i = 0; i < fieldCount; i++) {
                        IFieldMetaData fieldMetaData = customFields.getFieldMetaDataAt(levelId, i);
                        if (fieldMetaData != null && fieldMetaData.getIdentifier().equals(id)) {
                            return GREEN_MARK;
                        }
                    }
                }
                return GRAY_MARK;
            }
        };
    }
    
    protected RPTVTreeSortingOrderEditorPanel createTreeSortingOrderEditor() {
        return new RPTVTreeSortingOrderEditorPanel();
    }

    /**
     * Uses the inner ReferencesPanel so that edits to the first source report reach
     * sourceReportChanged. Its query editor is told the view spec class.
     */
    protected RPTVReportReferenceSelectorPanel createReferencesPanel() {
        ReferencesPanel result = new ReferencesPanel();
        result.getQueryEditor().setViewSpecClass(getViewSpecClass());
        return result;
    }
    
    protected RPTVTreeFormatEditorPanel createTreeFormatEditor() {
        return new RPTVTreeFormatEditorPanel();
    }

    protected JCheckBox createTreeVisibleOptionEditor() {
        return new JCheckBox("Hide tree");
    }

    /**
     * Stacks the format editor and the Hide tree option vertically, both left-aligned as BoxLayout
     * needs for a flush left edge.
     */
    protected Component buildTreeGeneralEditorComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        treeFormatEditor_.setAlignmentX(Component.LEFT_ALIGNMENT);
        treeFormatEditor_.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Main"),
                BorderFactory.createEmptyBorder(0, 0, 0, 5)
            )
        );
        // Capping the size at the preferred size stops the vertical BoxLayout from stretching the
        // format editor over the page.
        treeFormatEditor_.setMaximumSize(treeFormatEditor_.getPreferredSize());


        treeVisibleOptionEditor_.setAlignmentX(Component.LEFT_ALIGNMENT);


        panel.add(treeFormatEditor_);
        panel.add(treeVisibleOptionEditor_);

        return panel;
    }
    
    protected RPTCustomTreeFieldsEditor createCustomFieldsEditor() {
        return new RPTCustomTreeFieldsEditor();
    }    

    protected RPTVAlertsEditorPanel createAlertsEditorPanel() {
        return new RPTVAlertsEditorPanel(true);
    }

    protected RPTVViewGeneralPropertiesEditingPanel createGeneralPropertiesPanel() {
        return new RPTVViewGeneralPropertiesEditingPanel();
    }

    protected RPTVMenuConfigEditorPanel createMenuConfigPanel() {
        return new RPTVMenuConfigEditorPanel();
    }
    
    /**
     * The tab tree renders view pages with their tab icons, fading views that are hidden on their
     * level. It also uses TabbedTreeSelectionModel, which allows multiple selection only between
     * level nodes.
     */
    protected VTreeTabbedPane createTreeTabbedPane() {
        VTreeTabbedPane tabbedPane = new RPTVTreeSettingsTreeTabbedPane(new Object[]{LEVELS_SETTINGS_ID}) {
            private static final long serialVersionUID = 1L;

            // Only nodes of the form [root, Level Settings, level, view] get an icon, taken from
            // the view's tab settings. Every other node is rendered with no icon.
            @Override
            protected void configurePageNodeRendererComponent(Component c, DefaultTreeTabbedPaneModel.PageNode node, boolean presentationColumnValue) { 
                Icon icon = null;
                TreePath treePath = new TreePath(node.getPathInclusive());
                if (treePath.getPathCount() == 4 && LEVELS_SETTINGS_ID.equals(treePath.getPathComponent(1).toString()))  {
                    List settings = levelToViewSettingsList_.get(treePath.getPathComponent(2).toString());
                    String settingsName = treePath.getPathComponent(3).toString(); 
                    for (Iterator it = settings.iterator(); it.hasNext();) {
                        IRPTTreeSelectionViewSettings vSett = (IRPTTreeSelectionViewSettings) it.next();
                        if (settingsName.equals(vSett.getName())) {
                            icon = vSett.getTabSettings().getIcon();
                            break;
                        } 
                    }                                            

                    // A view listed as hidden on its level is drawn with a faded copy of its icon.
                    // Its text is grey except in the presentation column.
                    if (hiddenViewsByLevel.get(treePath.getPathComponent(2).toString()) != null && 
                        hiddenViewsByLevel.get(treePath.getPathComponent(2).toString()).contains(settingsName)) {


                        // The faded copy is made once per icon with transparency 200 and reused
                        // from the cache on later paints.
                        ImageIcon imageIcon = transparentIconCache.get(icon);
                        if (imageIcon == null && icon != null) {
                            imageIcon = VColorUtilities.changeIconTransparency((ImageIcon)icon, 200);
                            transparentIconCache.put(icon, imageIcon);
                        }
                        icon = imageIcon;
                        if (!presentationColumnValue) {
                            c.setForeground(Color.gray);
                        }
                    }
                }
                // Icons with a zero width or height are treated as no icon.
                if (c instanceof JLabel) {
                    ((JLabel) c).setIcon(icon != null && 
                        icon.getIconWidth() > 0 && icon.getIconHeight() > 0  ? 
                            icon : null);                                               
                }
            }
            
            @Override
            protected int getPresentationRootIndex(Object[] path) {
                return path.length > 2 && path[0].equals(LEVELS_SETTINGS_ID) ? 2 : -1;
            }
        };
        // Installed after construction, so the tab tree's default selection model is replaced for
        // every pane this method creates.
        tabbedPane.getTabTree().setSelectionModel(new TabbedTreeSelectionModel());
        return tabbedPane;
    }

    /**
     * Installs specified multiple pane <code>editor</code> with default 
     * path &quot;Level Settings\levelId\viewName\&quot;. 
     */
    protected void mountEditor(
        IRPTMultiplePageEditor editor, Object levelId, Object viewName
    ) {
        // The editor's root page becomes the view page itself. For example, level L1 and view Grid
        // give [Level Settings, L1, Grid], and the editor's other pages are placed beneath it by
        // setEditorPages.
        Object[] defaultPath = { LEVELS_SETTINGS_ID, levelId, viewName, };
        treeTabbedPane_.setPage(
            new Object[] { defaultPath[0], defaultPath[1], },
            viewName, editor.getRootPage()
        );
        setEditorPages(defaultPath, editor);
    }

    protected void mountEditorAt(
        IRPTMultiplePageEditor editor, Object levelId, Object viewName, int index
    ) {
        // Like mountEditor, but inserts the root page at the given index among the level's view
        // pages. fromLeftToRight passes -1 when no target row is given.
        Object[] defaultPath = { LEVELS_SETTINGS_ID, levelId, viewName, };
        treeTabbedPane_.insertPagePathAt(
            new Object[] { defaultPath[0], defaultPath[1], },
            viewName, editor.getRootPage(), index
        );
        setEditorPages(defaultPath, editor);
    }

    private void setEditorPages(Object[] defaultPath, IRPTMultiplePageEditor editor) {
        // Each editor page goes at the view path joined with the editor's own relative path. For
        // example, a relative path ["Format"] gives [Level Settings, L1, Grid, Format].
        int levelPageCount = editor.getEditorPageCount();
        for (int i = 0; i != levelPageCount; i++) {
            setPage(
                UtilityFunctions.uniteArrays(
                    defaultPath, editor.getPathToPageAt(i)
                ),
                editor.getEditorPageIdentifierAt(i),
                editor.getEditorPageAt(i)
            );
        }
    }
    
    private void moveViewPage(Object levelId, int i) {
        // Moves the page of the view now at index i to position i, so the tab tree order follows
        // the reordered settings list. Callers must update the list before calling it.
        IRPTTreeSelectionViewSettings viewSettings = levelToViewSettingsList_.get(levelId).get(i);
        Object[] path = { LEVELS_SETTINGS_ID, levelId, viewSettings.getName() };
        treeTabbedPane_.movePage(path, i);
    }
    
    private void initSubViewSettingsEditors() {
        // Initializes the editor of every view on the selected level with that level's init
        // parameters and stored settings. applyTreeStructureChanges calls it so the editors see
        // the new structure.
        Object levelId = getLevelIdByPath(treeTabbedPane_.getSelectionPath());
        if (levelId != null) {
            IRPTLevelSettings levelSettings = 
                spec_.getPanelSettings().getLevelSettings(levelId);
            if (levelSettings != null) {
                for (int i = 0; i < levelSettings.getSubViewCount(); i++) {
                    IRPTTreeSelectionViewSettings vSettings = levelSettings.getSubViewSettingsAt(i);
                    Object viewId = vSettings.getIdentifier();
                    IRPTTreeSelectionViewSettingsEditor editor = 
                        RPTTreeSelectionViewCreatorRegistry.getInstance().
                            getTreeSelectionViewCreator(viewId).getSettingsEditor();
                    editor.initialize(
                        createEditorInitParams(levelId), 
                        new IconUpdater(levelId, i, editor)
                    );
                    editor.setTreeSelectionViewSettings(vSettings);
                }
            }
        }
    }
    
    /**
     * Created per editor and view index. When the editor reports a new icon, its current settings
     * replace the entry at that index and the tab tree is repainted so the renderer shows the new
     * icon.
     */
    private class IconUpdater implements IRPTTableSubViewEditor.IIconUpdateListener {

        private IRPTTreeSelectionViewSettingsEditor editor;
        
        private int viewIndex;
        
        private Object levelId;

        private IconUpdater(
            Object levelId, int viewIndex, 
            IRPTTreeSelectionViewSettingsEditor editor) {
            this.editor = editor;
            this.viewIndex = viewIndex;
            this.levelId = levelId;
        }

        @SuppressWarnings("unchecked")
        public void onIconUpdated() {
            // The index is fixed when the updater is made, so the updater is rebuilt each time an
            // editor is initialized, to match the view's current position.
            IRPTTreeSelectionViewSettings settings = 
                editor.getTreeSelectionViewSettings();
            levelToViewSettingsList_.get(levelId).set(viewIndex, settings);
            treeTabbedPane_.repaint();
        }
        
    }

    /**
     * Gives the Structure page's editor the level icon provider and one field icon provider per
     * level. When parameters are given, it selects the group filter level named by
     * AP_KEY_GROUP_FILTER. Nothing happens unless the Structure page holds an
     * RPTVTreeSpecEditorPanel.
     */
    private void applyStructurePageSettings(
            IRPTEditorActivationParameters actParams) {
        IPage page = treeTabbedPane_.getPage(
                new Object[]{TREE_SETTINGS_ID, TREE_STRUCTURE_PAGE_ID});
        if (page != null) {
            Component cmp = page.getPageComponent();
            if (cmp instanceof RPTVTreeSpecEditorPanel) {
                RPTVTreeSpecEditorPanel editor = (RPTVTreeSpecEditorPanel) cmp;
                editor.setLevelsIconProvider(levelsIconProvider);
                Object[] levelIds = getLevelIds();
                for (Object levelId : levelIds) {
                    // Missing levels get a provider here, so the map covers every current level
                    // before it is handed over.
                    if (!fieldsIconProviders.containsKey(levelId)) {
                        fieldsIconProviders.put(
                            levelId, 
                            createFieldsIconProvider(levelId)
                        );
                    }
                }
                // The editor gets a read-only view of the shared map. New providers added later,
                // such as by createEditorInitParams, remain visible through it.
                editor.setFieldsIconProviders(
                    Collections.unmodifiableMap(fieldsIconProviders)
                );
                if (actParams != null) {
                    editor.setSelectedLevel(
                        actParams.getParameterValue(AP_KEY_GROUP_FILTER), 
                        RPTVTreeSpecEditorPanel.PAGE_GROUP_FILTER
                    );
                }
            }
        }
    }

    /**
     * Single place where pages are set in the tab tree.
     */
    protected void setPage(
        Object[] path, Object treeId, Component pageComponent
    ) {
        treeTabbedPane_.setPage(path, treeId, pageComponent);
    }

    /**
     * A null class means the panel's default tree spec class.
     */
    protected IRPTElementSpecEditor getTreeSpecEditor(Class specClass) {
        Class clazz = specClass == null ? getTreeSpecClass() : specClass;
        return RPTElementSpecEditorRegistry.getInstance().getElementEditor(clazz);
    }

    /**
     * Moves the spec change listener from the old structure editor to the new one and sets the new
     * editor's component as the Structure page. It also offers the Optimize action when the
     * structure can be optimized. A null editor only detaches the old one.
     */
    protected void bindTreeSpecEditor(IRPTElementSpecEditor editor) {
        if (this.treeSpecEditor_ instanceof IRPTCustomElementSpecEditor) {
            ((IRPTCustomElementSpecEditor) treeSpecEditor_).
                removePropertyChangeListener("spec", specChangeListener);
        }
        treeSpecEditor_ = editor;
        if (editor != null) {
            // The editor component is built for the current tree spec. Its border is removed so it
            // sits flush inside the page.
            Component compo =
                treeSpecEditor_.getEditorComponent(getTreeSpec(), true);
            if (compo instanceof JComponent) {
                ((JComponent) compo).setBorder(
                    BorderFactory.createEmptyBorder(0, 0, 0, 0)
                );
            }
            setPage(
                new Object[] { TREE_SETTINGS_ID }, 
                TREE_STRUCTURE_PAGE_ID, compo
            );
            if (treeSpecEditor_ instanceof IRPTCustomElementSpecEditor) {
                ((IRPTCustomElementSpecEditor) treeSpecEditor_).
                    addPropertyChangeListener("spec", specChangeListener);
                // Extra actions are cleared when optimizing is not possible, so an Optimize action
                // from an earlier binding does not stay.
                if (RPTVUtilityFunctions.canOptimizeViewStructure()) {
                    ((IRPTCustomElementSpecEditor) treeSpecEditor_).setExtraActions(
                        new Action[] { createOptimizeAction(), });
                } else {
                    ((IRPTCustomElementSpecEditor) treeSpecEditor_).setExtraActions(null);
                }
            }
        }
    }

    private Action createOptimizeAction() {
        // Optimize saves all pages through getViewSpec and computes the smallest tree structure
        // the view needs. It lists the fields that would be dropped per level and, after
        // confirmation, gives the smaller spec to the structure editor, whose change event then
        // applies it.
        Action optimizeAction = new AbstractAction("Optimize") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                RPTTreeViewSpec currentSpec = (RPTTreeViewSpec) getViewSpec();
                RPTTreeElementSpec currentTreeSpec = currentSpec.getTreeSpec();
                RPTTreeElementSpec treeSpec = currentSpec.findMinimumStructure();
                Object[] levelIds = currentTreeSpec.getGrouperIds();
                StringBuilder optMessage = new StringBuilder();
                // Builds one block per level that loses fields. For example, dropping y and x from
                // level L1 adds "2 fields will be removed from level L1: " followed by the sorted
                // list, with blocks separated by a blank line.
                for (int i = 0; i < levelIds.length; i++) {
                    Object[] currentFields = currentTreeSpec.getLevelSpec(levelIds[i]).
                            getFieldIdentifiers();
                    Object[] optFields = treeSpec.getLevelSpec(levelIds[i]).getFieldIdentifiers();
                    Object[] deletedFields = UtilityFunctions.excludeFromArray(
                            currentFields, optFields);
                    if (deletedFields.length > 0) {
                        if (optMessage.length() > 0) {
                            optMessage.append("\n\n");
                        }
                        optMessage.append(deletedFields.length);
                        optMessage.append(" fields will be removed from level ");
                        optMessage.append(levelIds[i] + ": ");
                        // Sorting makes the listed fields appear in a stable order. It relies on
                        // the field identifiers being mutually comparable.
                        Arrays.sort(deletedFields);
                        optMessage.append(UtilityFunctions.
                                objectArrayToString(deletedFields));
                    }
                }
                // An empty message means the minimum structure keeps every field, so only a
                // Nothing to optimize warning is shown.
                if (optMessage.length() > 0) {
                    int answer = VErrorDetailsDialog.showMessage(
                            RPTVTreeSelectionViewEditorPanel.this,
                            "Structure will be modified. Proceed?", "Confirm",
                            VErrorDetailsDialog.YES_NO_OPTION, 
                            VErrorDetailsDialog.WARNING_MESSAGE, 
                            VErrorDetailsDialog.createTextAreaDetailsPanel(
                                    optMessage.toString()));
                    // The reduced spec is given to the structure editor only when the dialog
                    // returns YES_OPTION.
                    if (answer == VErrorDetailsDialog.YES_OPTION) {
                        treeSpecEditor_.setElementSpec(treeSpec);
                    }
                } else {
                    JOptionPane.showMessageDialog(
                        RPTVTreeSelectionViewEditorPanel.this, "Nothing to optimize.", 
                        "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        };        
        return optimizeAction;
    }

    /**
     * Rebuilds level settings pages according to the current tree structure.
     */
    protected void updateStructure() {
        // We should update structure of view section on <LEVELS_SETTINGS_ID> 
        // page and update level views ...
        
        treeTabbedPane_.removePage(new Object[] { LEVELS_SETTINGS_ID });
        
        // Every level page is removed and re-added from the current level ids. Existing levels
        // keep their editor and settings lists, and only new levels build them from the panel
        // settings.
        Object[] levelIds = getLevelIds();
        
        // A level that no longer exists loses its lists, and empty level settings are written for
        // it into a new copy of the panel settings, so its views drop out of the spec.
        Iterator<Object> it = levelToViewEditorsList_.keySet().iterator();
        while (it.hasNext()) {
            Object levelId = it.next();
            if (UtilityFunctions.indexOfInArray(levelId, levelIds) == -1) {
                it.remove();
                levelToViewSettingsList_.remove(levelId);
                RPTLevelSettings levelSettings = new RPTLevelSettings(new IRPTTreeSelectionViewSettings[0]);
                RPTTreePanelSettings settings = new RPTTreePanelSettings(
                        spec_.getPanelSettings());
                settings.setLevelSettings(levelId, levelSettings);
                spec_.setPanelSettings(settings);
            }
        }
        // New levels build their lists and mount their pages. Existing levels only remount their
        // pages, since removePage above took the whole Level Settings node.
        for (int i = 0; i != levelIds.length; i++) {
            if (!levelToViewEditorsList_.containsKey(levelIds[i])) {
                updateViewEditorsOnLevel(levelIds[i]);
            } else {
                insertViewEditorsOnLevel(levelIds[i]);
            }
        }
        
        DefaultTreeTabbedPaneModel model = getTabbedPaneModel();
        TreeNode rootNode = model.getNodeByPath(
            new Object[] { LEVELS_SETTINGS_ID, }
        );
        if (rootNode != null) {
            treeTabbedPane_.getTabTree().expandPath(
                new TreePath(rootNode.getPathInclusive())
            );
        }

        // The sorting editor keeps its current order information but is told the new level ids.
        treeSortingEditor_.initialize(
            getLevelIds(), 
            treeSortingEditor_.getSortingOrderInfo()
        );
    }


    /**
     * Assume that user has defined grouping by fields on level 
     * on presentation page without specifying those fields on tree level panel
     * tab structure we try to correct this.
     */
    protected boolean updateStructureByPresentation(IRPTTreeSelectionViewSettings settings, Object levelId) {
        // Adds to the level's structure any fields the view uses that the level's metadata offers
        // but the level lacks. Returns true when the structure had to change.
        RPTTreeElementSpec oldSpecCopy = getTreeSpec();
        if (oldSpecCopy != null) {
            // A view can name a different target level. Its fields are then checked against and
            // added to that level.
            if (settings.getTargetLevelId() != null) {
                levelId = settings.getTargetLevelId();
            }        
            RPTTreeElementSpec modifiedSpec = (RPTTreeElementSpec) 
                oldSpecCopy.clone();
            RPTLevelSpec levelSpec = modifiedSpec.getLevelSpec(levelId);

            // The missing fields are the used fields, minus those not in the level's metadata,
            // minus those already on the level. For example, used {a,b,z}, metadata {a,b,c} and
            // level {a} give {b}.
            HashSet<Object> fields = new HashSet<Object>();
            Collections.addAll(fields, settings.getUsedFieldIdentifiers(false));

            HashSet<Object> fieldsToCheck = new HashSet<Object>();
            Collections.addAll(fieldsToCheck, RPTLevelSpec.getMetaDataLevelFieldIds(modifiedSpec, levelId));

            fields.retainAll(fieldsToCheck);

            fieldsToCheck.clear();
            Collections.addAll(fieldsToCheck, modifiedSpec.getFieldIdentifiers(levelId));
            fields.removeAll(fieldsToCheck);
            for (Iterator<Object> it = fields.iterator(); it.hasNext();) {
                levelSpec.addFieldIdentifier(it.next());
            }

            // The level's cached init parameters are dropped so they are rebuilt for the new
            // structure. The spec is applied without update, so the sub-view settings are not
            // re-run through their editors here.
            if (fields.size() > 0) {
                levelToEditorInitParams_.remove(levelId);
                treeSpecEditor_.setElementSpec(modifiedSpec);
                treeStructureChanged(modifiedSpec, false);
                return true;
            }
        }
        return false;
    }


    @SuppressWarnings("unchecked")
    protected void updateViewEditorsOnLevel(Object levelId) {
        // Builds the editor and settings lists of a level from its panel settings, one editor per
        // view from the creator registered for the view's type, and mounts the pages. A level
        // without settings gets empty lists and just its level page.
        IRPTLevelSettings levelSettings = 
            spec_.getPanelSettings() != null ? 
                spec_.getPanelSettings().getLevelSettings(levelId) : null;
        
        List viewSettings = new ArrayList(4);
        List viewEditorsList = new ArrayList(4);
        if (levelSettings != null) {
            // Any pages left under the level are removed before the fresh lists are mounted.
            removeEditorsOnLevel(levelId);
            int count = levelSettings.getSubViewCount();
            for (int j = 0; j != count; j++) {
                IRPTTreeSelectionViewSettings settings = levelSettings.getSubViewSettingsAt(j);
                IRPTTreeSelectionViewCreator creator = 
                    RPTTreeSelectionViewCreatorRegistry.getInstance().
                        getTreeSelectionViewCreator(settings.getIdentifier());
                // Records the view type so its editor is uninitialized when the window closes.
                usedSelectionViewTypes_.add(settings.getIdentifier());
                viewEditorsList.add(creator.getSettingsEditor());
                viewSettings.add(settings);
            }
        }
        levelToViewEditorsList_.put(levelId, viewEditorsList);
        levelToViewSettingsList_.put(levelId, viewSettings);
        insertViewEditorsOnLevel(levelId);
    }
    
    @SuppressWarnings("unchecked")
    protected void updateViewSettingsOnLevel(Object levelId) {
        // Refreshes only the level's settings list from the panel settings. The editor list is
        // left untouched, so this must not be used when views were added or removed.
        IRPTLevelSettings levelSettings = 
            spec_.getPanelSettings() != null ? 
                spec_.getPanelSettings().getLevelSettings(levelId) : null;
        
        List viewSettings = new ArrayList(4);
        if (levelSettings != null) {
            int count = levelSettings.getSubViewCount();
            for (int j = 0; j != count; j++) {
                IRPTTreeSelectionViewSettings settings = levelSettings.getSubViewSettingsAt(j);
                viewSettings.add(settings);
            }
        }
        levelToViewSettingsList_.put(levelId, viewSettings);
    }

    protected void insertViewEditorsOnLevel(Object levelId) {
        // Sets the level page to the shared view-on-level editor and mounts every view editor
        // beneath it. It relies on both lists existing for the level.
        setPage(
            new Object[] { LEVELS_SETTINGS_ID, }, 
            levelId, getViewOnLevelEditor(new Object[] { levelId, }));
        List editors = levelToViewEditorsList_.get(levelId);
        List settings = levelToViewSettingsList_.get(levelId);
        for (int j = 0, count = editors != null ? editors.size() : 0; j != count; j++) {
            String name = ((IRPTTreeSelectionViewSettings) settings.get(j)).getName();
            IRPTTreeSelectionViewSettingsEditor editor = 
                (IRPTTreeSelectionViewSettingsEditor) editors.get(j);
            // Each editor refreshes its pages for the tree metadata and level before mounting, so
            // the mounted pages match the current structure.
            editor.refreshPages(spec_.getTreeSpec().getTreeMetaDataIdentifier(), levelId);
            mountEditor(editor, levelId, name);
        }
    }

    protected void removeEditorsOnLevel(Object levelId) {
        // Removes every page under the level's node.
        treeTabbedPane_.removePages(new Object[]
                                    { LEVELS_SETTINGS_ID, levelId, });
    }

    /**
     * Copy settings from list onto specified level. If <code>viewId</code> is not
     * <code>null</code> takes also most recent settings from the corresponding editor.
     */
    @SuppressWarnings("unchecked")
    protected void storeSettingsOnLevel(Object levelId, String viewId) {
        // Rebuilds the level's settings in the panel settings from the list, keeping the active
        // view index and hidden views. When a view name is given, that view's latest settings are
        // taken from its editor first.
        List vsList = levelToViewSettingsList_.get(levelId);
        if (viewId != null) {
            for (int i = 0; i < vsList.size(); i++) {
                if (((IRPTTreeSelectionViewSettings) vsList.get(i)).getName().equals(viewId)) {
                    IRPTTreeSelectionViewSettingsEditor editor = 
                        levelToViewEditorsList_.get(levelId).get(i);
                    IRPTTreeSelectionViewSettings newSettings = 
                        editor.getTreeSelectionViewSettings();
                    // The name is set again, since the editor returns settings that may not carry
                    // the tab's current name.
                    newSettings.setName(viewId);
                    vsList.set(i, newSettings);
                    // If the view needed fields the structure lacked, the structure was just
                    // changed. Every other view on the level is re-initialized first and the saved
                    // view last, so each adapts to the new fields.
                    if (updateStructureByPresentation(newSettings, levelId)) {
                        for (int j = 0; j < vsList.size(); j++) {
                            if (j != i) {
                                reinitSubViewEditor(levelId, j);                                
                            }
                        }
                        reinitSubViewEditor(levelId, i);
                    }
                    break;
                }
            }
        }

        RPTTreePanelSettings rootSettings = (RPTTreePanelSettings) 
            spec_.getPanelSettings();
        IRPTLevelSettings previousSettings = 
            rootSettings.getLevelSettings(levelId);
        int activeViewIndex = previousSettings != null ? 
            previousSettings.getActiveViewIndex() : 0;
        // When the combo box is painted with the inactive text colour, its value is ignored. The
        // level's previous placement is kept, or BOTTOM when the level had no settings. Otherwise
        // the selected index plus one is the placement, so index 0 gives TOP (1).
        int tabPlacement = tabPlacementComboBox_.getForeground() != 
            SystemColor.textInactiveText ? 
                tabPlacementComboBox_.getSelectedIndex() + 1: (
                    previousSettings != null ? 
                        previousSettings.getTabPlacement() : 
                            JTabbedPane.BOTTOM
                );
        
        // Same rule for wrapping: the check box is read only when not painted inactive, otherwise
        // the previous value is kept, or true when there was none.
        boolean tabWrapping = tabWrappingCheckBox
        .getForeground() != SystemColor.textInactiveText ? 
            tabWrappingCheckBox.isSelected() : (previousSettings != null ? 
                previousSettings.useTabWrapping() : true);
        
        RPTLevelSettings levelSettings;

        // Hidden views come from the map when it has an entry for the level. Otherwise they come
        // from the level's existing settings, and a level without settings gets none.
        if (hiddenViewsByLevel.containsKey(levelId)) {
            levelSettings = new RPTLevelSettings(
                (IRPTTreeSelectionViewSettings[])
                vsList.toArray(new IRPTTreeSelectionViewSettings[vsList.size()]), 
                activeViewIndex, tabPlacement, tabWrapping, 
                hiddenViewsByLevel.get(levelId));
        } else {
            IRPTLevelSettings oldLevelSettings = spec_.getPanelSettings().getLevelSettings(levelId);
            if (oldLevelSettings != null) {
                levelSettings = new RPTLevelSettings(
                    (IRPTTreeSelectionViewSettings[]) vsList.toArray(
                        new IRPTTreeSelectionViewSettings[vsList.size()]
                    ), 
                    activeViewIndex, tabPlacement, tabWrapping,
                    oldLevelSettings.getHiddenViews()
                );                
            } else {
                levelSettings = new RPTLevelSettings(
                    (IRPTTreeSelectionViewSettings[]) vsList.toArray(
                        new IRPTTreeSelectionViewSettings[vsList.size()]
                    ), 
                    activeViewIndex, tabPlacement, tabWrapping
                );
            }
        }
        // Written into the same panel settings object, so the view spec sees the change without
        // being set again.
        rootSettings.setLevelSettings(levelId, levelSettings);
    }

    @SuppressWarnings("unchecked")
    protected void applyTreeStructureChanges() {
        RPTTreePanelSettings panelSettings = (RPTTreePanelSettings)
            spec_.getPanelSettings();
        // Cleared so each editor gets init parameters built from the current structure and panel
        // settings.
        levelToEditorInitParams_.clear();
        Object[] levelIds = getLevelIds();
        for (int i = 0; i != levelIds.length; i++) {
            IRPTLevelSettings levelSettings = panelSettings.getLevelSettings(levelIds[i]);
            if (levelSettings != null) {
                IRPTTreeSelectionViewSettings[] settings =
                    new IRPTTreeSelectionViewSettings[levelSettings.getSubViewCount()];
                for (int j = 0; j != settings.length; j++) {
                    Object viewType = levelSettings.getSubViewSettingsAt(j).getIdentifier();
                    IRPTTreeSelectionViewCreator creator = 
                        RPTTreeSelectionViewCreatorRegistry.getInstance().
                          getTreeSelectionViewCreator(
                              viewType
                          );
                    IRPTTreeSelectionViewSettingsEditor editor =
                        creator.getSettingsEditor();
                    usedSelectionViewTypes_.add(viewType);
                    editor.initialize(
                        createEditorInitParams(levelIds[i]), 
                        new IconUpdater(levelIds[i], j, editor)
                    );
                    editor.setTreeSelectionViewSettings(
                        levelSettings.getSubViewSettingsAt(j)
                    );
                    // The editor's output replaces the stored settings, so anything it adjusts for
                    // the new structure is kept.
                    settings[j] = editor.getTreeSelectionViewSettings();
                }
                int activeTabIndex = levelSettings != null ? 
                    levelSettings.getActiveViewIndex() : 0;
                int tabPlacement = levelSettings != null ? 
                    levelSettings.getTabPlacement() : JTabbedPane.BOTTOM;
                
                    boolean tabWrapping = levelSettings != null ? 
                        levelSettings.useTabWrapping() : true;                    
                panelSettings.setLevelSettings(
                    levelIds[i], new RPTLevelSettings(settings, 
                        activeTabIndex, tabPlacement, tabWrapping,
                        levelSettings.getHiddenViews()
                    )
                );
                updateViewSettingsOnLevel(levelIds[i]);
            }
        }
        // The editors of the selected level are initialized last with the updated settings, so the
        // open page shows the new structure.
        initSubViewSettingsEditors();
    }

    /**
     * Returns the shared level page panel after pointing the view-on-level editor at the given
     * levels. The divider position is restored only when the editor is first created.
     */
    protected Component getViewOnLevelEditor(Object[] levelIds) {
        if (viewOnLevelEditor_ == null) {
            viewOnLevelEditor_ = new ViewOnLevelEditor(levelIds);
            viewOnLevelEditor_.restoreDividerLocation(null);
        } else {
            viewOnLevelEditor_.setLevelIds(levelIds);
        }
        return getViewEditorPanel(levelIds);
    }

    /**
     * Builds the level page panel once, with the tab table in the centre and the placement and
     * wrapping controls below. Each call then sets those controls from the given levels' settings.
     */
    protected JPanel getViewEditorPanel(final Object[] levelIds) {
        if (viewOnLevelEditorPanel_ == null) {
            viewOnLevelEditorPanel_ = new JPanel(new BorderLayout(5, 5));
            JLabel label = new JLabel("Tabs placement: ");
            JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            label.setLabelFor(tabPlacementComboBox_);

            // Index 2 is BOTTOM, the same default used for levels without settings.
            tabPlacementComboBox_.setSelectedIndex(2);
            tabPlacementComboBox_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A user change stores settings for every level the shared editor shows. The
                    // one event caused by the method's own update is swallowed, and the flag is
                    // then restored.
                    if (tabPlacementListenerActive) {
                        Object[] levelIds = viewOnLevelEditor_.levelIds_;
                        for (int i = 0; i != levelIds.length; i++) {
                            storeSettingsOnLevel(levelIds[i], null);
                        }
                    } else {
                        tabPlacementListenerActive = true;
                    }
                }
            });
            
            tabWrappingCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Ignored while the method itself sets the box, so loading a level page does
                    // not write settings back.
                    if (!tabWrappingListenerActive) {
                        return;
                    }
                    Object[] levelIds = viewOnLevelEditor_.levelIds_;
                    for (int i = 0; i < levelIds.length; i++) {
                        storeSettingsOnLevel(levelIds[i], null);
                    }                   
                }
            });

            subPanel.add(label);
            subPanel.add(tabPlacementComboBox_);
            subPanel.add(tabWrappingCheckBox);
            viewOnLevelEditorPanel_.add(subPanel, BorderLayout.SOUTH);
            viewOnLevelEditorPanel_.add(viewOnLevelEditor_, BorderLayout.CENTER);
        }

        // Values start from the first level, with BOTTOM and wrapping on for a level without
        // settings.
        IRPTLevelSettings levelSettings = spec_.getPanelSettings() != null ? 
            spec_.getPanelSettings().getLevelSettings(levelIds[0]) : null;
        int tabPlacement = levelSettings != null ? 
            levelSettings.getTabPlacement() : JTabbedPane.BOTTOM;
        
        boolean wrapTabs = levelSettings != null ? 
            levelSettings.useTabWrapping() : true;
        
        boolean placementMixed = false;
        boolean wrappingMixed = false;

        // Only levels after the first are compared. For example, if L1 wraps and L2 does not,
        // wrapping is mixed and the box is shown unchecked. Placement always shows the first
        // level's value.
        if (levelIds.length > 1) {
            for (int i = 1; i != levelIds.length; i++) {
                levelSettings = spec_.getPanelSettings() != null ? 
                    spec_.getPanelSettings().getLevelSettings(levelIds[i]) : null;
                if (!placementMixed) {
                    if (tabPlacement != (levelSettings != null ? 
                        levelSettings.getTabPlacement() : JTabbedPane.BOTTOM)) {
                        placementMixed = true;
                        if (wrappingMixed) break;
                    }
                }
                if (!wrappingMixed) {
                    if (wrapTabs != (levelSettings != null ? 
                            levelSettings.useTabWrapping() : true)) {
                        wrapTabs = false;
                        wrappingMixed = true;
                        if (placementMixed) break;
                    }
                }
            }
        }
        // Both flags are cleared before the programmatic updates so neither listener stores
        // settings. Wrapping is reactivated right away, while placement reactivates inside its
        // listener.
        tabPlacementListenerActive = false;
        tabPlacementComboBox_.setSelectedIndex(tabPlacement - 1);
        
        tabWrappingListenerActive = false;
        tabWrappingCheckBox.setSelected(wrapTabs);
        tabWrappingListenerActive = true;
        return viewOnLevelEditorPanel_;
    }

    /**
     * An empty array when there is no tree spec, so loops over levels simply do nothing.
     */
    protected Object[] getLevelIds() {
        return spec_.getTreeSpec() != null ? 
                spec_.getTreeSpec().getGrouperIds() : new Object[0];
    }

    protected Object[] getFieldIdsOnLevel(Object levelId) {
        return spec_.getTreeSpec() != null ? 
                spec_.getTreeSpec().getFieldIdentifiers(levelId) : new Object[0];
    }

    /**
     * Reads an optional Boolean parameter. Null parameters or an absent value give the default.
     */
    private boolean getBooleanParameter(IRPTEditorActivationParameters params,
            String parameterId, boolean defaultValue) {
        if (params != null) {
            Boolean editable = (Boolean) params
                    .getParameterValue(parameterId);
            return editable != null ? editable.booleanValue() : defaultValue;
        } else {
            return defaultValue;
        }
    }
    
    protected void reinstallMenuConfigEditor() {
        // Removes the Toolbars page and adds it again only when editable. The page is re-added at
        // the end of the top level, after any pages set before it.
        treeTabbedPane_.removePage(new Object[] { "Toolbars" });
        if (menuConfigEditable) {
            setPage(new Object[0], "Toolbars", menuConfigPanel_);
        }
    }

    /**
     * Returns the level's cached parameters or creates them. The anonymous subclass works out
     * unavailable fields from the source tree spec and custom fields, shares the level's field
     * icon provider, and reports whether the first shown level's tabs lie horizontally.
     */
    private IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters createEditorInitParams(final Object levelId) {
        IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters iniParams = 
            levelToEditorInitParams_.get(levelId);
        if (iniParams == null) {
            iniParams = new RPTSubViewEditorInitializationData(
                spec_.getClientTreeInfo(),
                levelId, spec_.getPanelSettings()
            ) {
                // Unavailable ids are the source tree's fields on the level, or the default when
                // there is no source, plus the level's custom field ids, minus every available id.
                // For example, source {a,b}, custom {c} and available {a} give {b,c}.
                public Object[] getUnavailableFieldIds() {
                    Object[] unavailableIds = 
                        sourceTreeSpec_ != null ? 
                            sourceTreeSpec_.getFieldIdentifiers(getLevelId()) : 
                                super.getUnavailableFieldIds();
                    
                    List unavailable = new ArrayList();
                    if (unavailableIds != null) {
                        Collections.addAll(unavailable, unavailableIds);
                    }
                    IRPTCustomTreeFieldsProvider customFields = spec_.getCustomTreeFields();
                    if (customFields != null) {
                        for (int i = 0; i < customFields.getFieldMetaDataCount(getLevelId()); i++) {
                           unavailable.add(customFields.getFieldMetaDataAt(getLevelId(), i).getIdentifier());
                        }
                    }
                    return UtilityFunctions.excludeFromArray(unavailable.toArray(), getAvailableFieldIds());
                }
                @SuppressWarnings("unchecked")
                public IIconProvider<Object> getItemIconProvider() {
                    // Shares the same provider object with the Structure page, creating and
                    // storing it on first use.
                    IIconProvider<Object> provider = fieldsIconProviders.get(getLevelId());
                    if (provider == null) {
                        provider = createFieldsIconProvider(getLevelId());
                        fieldsIconProviders.put(getLevelId(), provider);
                    }
                    return provider;
                }
                public boolean isHorizontalTabPlacement() {
                    // Reads the first level shown by the shared editor, not necessarily this
                    // parameter object's level. TOP and BOTTOM count as horizontal.
                    int tabPlacement = viewOnLevelEditor_.getFirstLevelTabPlacement();
                    return tabPlacement == JTabbedPane.TOP || 
                           tabPlacement == JTabbedPane.BOTTOM;
                }
            };
            levelToEditorInitParams_.put(levelId, iniParams);
        }
        return iniParams;
    }

    private void setCurrentLevelId(Object currentLevelId) {
        this.currentLevelId = currentLevelId;
    }
    
    private Object getCurrentLevelId() {
        return currentLevelId;
    }
    
    @SuppressWarnings("unchecked")
    private void updateAlertRendererSchema(Object currentLevelId_) {
        IRendererSchema schema = null;
        if (currentLevelId_ != null) {
            IRPTTreePanelSettings panelSettings = spec_.getPanelSettings();
            IRPTLevelSettings levelSettings = 
                panelSettings != null ? panelSettings.getLevelSettings(currentLevelId_) : null;
            if (levelSettings != null) {
                int viewIndex = levelSettings.getActiveViewIndex();
                IRPTTreeSelectionViewSettings viewSettings = 
                    viewIndex >= 0 && viewIndex < levelSettings.getSubViewCount() ? levelSettings.getSubViewSettingsAt(viewIndex) : null;
                IRendererSchema originalSchema = 
                    viewSettings != null ? viewSettings.getRendererSchema() : null;
                if (originalSchema != null) {
                    IValueRenderer renderer = originalSchema.getRenderer("All");
                    // When the view's schema has no All renderer of its own, the one from the
                    // renderer system settings for the same key and source schema is used.
                    if (renderer == null) {
                        renderer = RendererSystem.getInstance().
                        getFieldsMetaDataRendererSettings(originalSchema.getRendererSettingsKey()).
                            getRendererSchema(originalSchema.getSourceSchemaName()).
                                getRenderer("All");
                    } 
                    // A renderer stored under the level id is layered over the All renderer.
                    // Without one, a clone is used so the view's renderer is not modified.
                    IValueRenderer overrideRenderer = originalSchema.getRenderer(currentLevelId_);
                    ValueRenderer newRenderer = null;
                    if (overrideRenderer != null) {
                        newRenderer = RendererSchema.composeRenderer(overrideRenderer, renderer);
                    } else {
                        newRenderer = renderer.clone();                            
                    }
                    schema = new RendererSchema(
                            originalSchema.getRendererSettingsKey(), 
                            originalSchema.getSourceSchemaName());
                    ((RendererSchema) schema).setRenderer("All", newRenderer);

                }
            }
        } 
        // Also used when no level is current or the level has no usable view. The schema stays
        // null if the metadata has no renderer settings.
        if (schema == null) {
            RPTTreeElementSpec treeSpec = spec_.getTreeSpec();
            if (treeSpec != null) {
                String mKey = treeSpec.getTreeMetaDataIdentifier().toString();
                IFieldsMetaDataRendererSettings rSettings = 
                    RendererSystem.getInstance().
                        getFieldsMetaDataRendererSettings(mKey);
                if (rSettings != null) {
                    schema = rSettings.getDefaultRendererSchema();
                }
            }
        }
        
        alertsEditorPanel_.setBaseRendererSchema(schema);
    }

    private void reinitSubViewEditor(Object levelId_, int i) {
        // Initializes the view's editor with fresh init parameters and its stored settings, then
        // stores the editor's output back. This lets the view adapt after the structure changed.
        IRPTTreeSelectionViewSettingsEditor editor = 
            levelToViewEditorsList_.get(levelId_).get(i);
        IRPTTreeSelectionViewSettings settings = 
            levelToViewSettingsList_.get(levelId_).get(i);
        editor.initialize(
            createEditorInitParams(levelId_), 
            new IconUpdater(levelId_, i, editor)
        );
        editor.setTreeSelectionViewSettings(settings);
        levelToViewSettingsList_.get(levelId_).set(i, editor.getTreeSelectionViewSettings());
    }

    /**
     * Saves the page being left and loads the page being entered. Leaving the Structure page
     * applies its spec, and entering it applies its icon providers. Leaving a view stores its
     * editor's settings. Entering a level or view retargets the level page and initializes the
     * entered view's editor.
     */
    protected class SettingsUpdater implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            TreePath oldSelection = e.getOldLeadSelectionPath();
            TreePath newSelection = e.getNewLeadSelectionPath();
            
            Object oLevelId = getLevelIdByPath(oldSelection);
            Object nLevelId = getLevelIdByPath(newSelection);
            
            String oViewId = getViewNameByPath(oldSelection);
            String nViewId = getViewNameByPath(newSelection);

            IRPTTreeSelectionViewSettingsEditor editor;
           
            // Structure changes are applied only once loading is finished, so selections made
            // during prepareEditorComponent do not push a half-loaded spec.
            if (isEditorReady()) {
                if (oldSelection != null && oldSelection.getLastPathComponent().toString().equals(TREE_STRUCTURE_PAGE_ID)) {
                    treeStructureChanged(
                        (RPTTreeElementSpec) treeSpecEditor_.getElementSpec(),
                        true
                    );
                }
                // Initialize any page related to the Tree structure...
                if (newSelection != null && newSelection.getLastPathComponent().toString().equals(TREE_STRUCTURE_PAGE_ID)) {
                    applyStructurePageSettings((IRPTEditorActivationParameters) null);
                }
            }
            
            int modifiedIndex = -1;
            
            // Settings are saved only when the old selection was on a level page or one of its
            // views.
            if (isEditorReady() && oLevelId != null) {
                
                // Staying on the same level and view, or moving from a level node to one of its
                // views. Settings are saved only if the entered view's editor asks for a structure
                // update.
                if (oLevelId.equals(nLevelId) &&
                    (oViewId == null || oViewId.equals(nViewId))) {
                    for (int i = 0; 
                         i != levelToViewSettingsList_.get(oLevelId).size(); 
                         i++) {
                        if (levelToViewSettingsList_.get(oLevelId).get(i).getName().equals(nViewId) && 
                            levelToViewEditorsList_.get(oLevelId).get(i).shouldUpdateStructure()) {
                            modifiedIndex = i;
                            break;
                        }
                    }
                    if (modifiedIndex != -1) {
                        storeSettingsOnLevel(oLevelId, oViewId);
                        updateViewSettingsOnLevel(oLevelId);
                        
                    }
                } else {
                    // Moving to another level or view stores the old view's settings, then reloads
                    // the other levels' lists, since the store may have changed the structure.
                    storeSettingsOnLevel(oLevelId, oViewId);
                    Object[] levelIds = getLevelIds();
                    for (int i = 0; i != levelIds.length; i++) {
                        if (!levelIds[i].equals(oLevelId)) {
                            updateViewSettingsOnLevel(levelIds[i]);
                        }
                    }
                }
            }
            
            if ((nLevelId != null) && 
                (UtilityFunctions.indexOfInArray(nLevelId, getLevelIds()) != -1)) {
                // All selected level paths feed the shared level editor, so a multi-selection of
                // level nodes edits them together.
                TreePath[] paths = treeTabbedPane_.getTabTree().getSelectionPaths();
                Object[] levelIds = new Object[paths != null ? paths.length : 0];
                for (int i = 0; i != levelIds.length; i++) {
                    levelIds[i] = getLevelIdByPath(paths[i]);
                }
                
                // The level page is rebuilt when the level changes or a level node itself is
                // selected, not when moving between views of the same level.
                if (levelIds.length > 0 && 
                    (!nLevelId.equals(oLevelId) || 
                    newSelection.getParentPath().getLastPathComponent().toString().equals(LEVELS_SETTINGS_ID))) {
                    setPage(new Object[] { LEVELS_SETTINGS_ID }, nLevelId, 
                        getViewOnLevelEditor(levelIds)
                    );
                }
                // Reselecting the same view with nothing saved needs no editor initialization.
                if (oViewId != null && 
                    oLevelId.equals(nLevelId) && 
                    oViewId.equals(nViewId) &&
                    modifiedIndex == -1) {
                    return;
                }
                // Finds the entered view by name and initializes its editor with fresh parameters
                // and the stored settings. A level node matches no view, so nothing is
                // initialized.
                List viewSettings = levelToViewSettingsList_.get(nLevelId);
                for (int i = 0; i != viewSettings.size(); i++) {
                    IRPTTreeSelectionViewSettings settings = 
                        (IRPTTreeSelectionViewSettings)viewSettings.get(i);
                    if (settings.getName().equals(nViewId)) {
                        editor = 
                            levelToViewEditorsList_.get(nLevelId).get(i);
                        editor.initialize(
                            createEditorInitParams(nLevelId), 
                            new IconUpdater(nLevelId, i, editor)
                        );
                        editor.setTreeSelectionViewSettings(settings);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Level page component. It is a dual table with available view types on the left and the tabs
     * shared by the edited levels on the right, plus a Visible column. Add, remove, rename, copy
     * and reorder keep each level's editor list, settings list, tab tree pages and stored level
     * settings in step.
     */
    protected class ViewOnLevelEditor extends VDualTablePanel {

        private static final long serialVersionUID = 1L;

        /**
         * Renames selected tab.
         */
        private JButton renameTabButton;
        
        /**
         * Copy selected tab.
         */
        protected JButton copyTabButton_;

        /**
         * Levels identifiers which should be edited.
         */
        protected Object[] levelIds_;

        public ViewOnLevelEditor(Object[] levelIds) {
            super();
            setLevelIds(levelIds);
            prepare();
        }

        protected boolean isCheckable() {
            return true;
        }
        
        protected boolean isCheckable(Object id) {
            return true;
        }
        
        /**
         * Returns the placement of the first edited level, or BOTTOM when it has no settings.
         */
        private int getFirstLevelTabPlacement() {
            IRPTLevelSettings levelSettings = spec_.getPanelSettings().getLevelSettings(levelIds_[0]);
            return levelSettings != null ? 
                levelSettings.getTabPlacement() : JTabbedPane.BOTTOM;
        }
        
        /**
         * The target rows are the view names common to all edited levels. For example, L1 {Grid,
         * Chart} and L2 {Grid} show only Grid. The Visible checks are then refreshed.
         */
        protected void setLevelIds(Object[] levelIds) {
            levelIds_ = levelIds;
            setTargetColumnNames("Tabs on levels \"" + UtilityFunctions.arrayToString(
                    UtilityFunctions.toStringArray(levelIds_), "\", \"") + "\"", "Visible");
            String[] data = null;
            for (int i = 0; i != levelIds_.length; i++) {
                List settingsList = levelToViewSettingsList_.get(levelIds_[i].toString());
                String[] presentation = new String[settingsList.size()];
                for (int j = 0; j != presentation.length; j++) {
                    presentation[j] = ((IRPTTreeSelectionViewSettings) settingsList.get(j)).getName();
                }
                if (data == null) {
                    data = presentation;
                } else {
                    data = UtilityFunctions.findIntersectionOfArrays(data, presentation);
                }
            }
            setTargetData(data);
            updateChecked();
        }

        protected VTable createTargetTable() {
            return new VTable() {
                private static final long serialVersionUID = 1L;
                protected Object getHeaderPresentationAt(int column) {
                    return PresentationUtil.replaceIdentifiersOnPresentations(
                            super.getHeaderPresentationAt(column).toString()); 
                }
            };
        }

        @SuppressWarnings("unchecked")
        protected void prepare() {
            // Source rows are the keys of all registered view creators. Selection is single, so
            // one type is added at a time.
            setSourceData(RPTTreeSelectionViewCreatorRegistry.getInstance().
                getTreeSelectionViewCreatorKeys());
            setSourceColumnNames("Available tab types");

            sourceTable.getSelectionModel().
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Add All is taken off the panel. fromLeftToRightAll is still overridden below.
            northLeftButtonsPanel.remove(addAllButton);

            renameTabButton = new JButton("Rename Tab...");
            renameTabButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Renames the selected tab on every edited level while keeping its tab
                    // settings, which are taken from the first level. A name already used by
                    // another row is refused with an error.
                    int row = targetTable.getSelectedRow();
                    if (row != -1) {
                        Object oldName = targetTable.getValueAt(row, 0);
                        Object newName = 
                            JOptionPane.showInputDialog(
                                RPTVTreeSelectionViewEditorPanel.this, 
                                "New name:", "Rename Tab", 
                                JOptionPane.PLAIN_MESSAGE, 
                                null, null, oldName
                            );
                        if ((newName != null) && !newName.equals(oldName)) {
                            IRPTTabSettings tabSettings =
                                levelToViewSettingsList_.get(levelIds_[0]).
                                    get(getSettingsIndexByName(levelIds_[0], oldName.toString())).getTabSettings();
                            // Matching the row's own index is allowed, so confirming an unchanged
                            // name in a different case or form does not count as a clash.
                            int existingIndex = UtilityFunctions.indexOfInArray(newName, getTargetData());
                            if (existingIndex != -1 && existingIndex != row) {
                                JOptionPane.showMessageDialog(
                                    RPTVTreeSelectionViewEditorPanel.this, 
                                    "View with name \"" + newName + "\" " +
                                    "already exists on this level", 
                                    "Error", JOptionPane.ERROR_MESSAGE
                                );
                            } else {
                                setTabSettingsAt(row, newName, tabSettings);
                            }
                        }
                    }
                }
            });
            renameTabButton.setEnabled(false);

            copyTabButton_ = new JButton("Copy Tab");
            copyTabButton_.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Copies the selected tab of the first edited level to a unique name right
                    // after it. The clone gets its own editor and pages, and the new row starts
                    // unchecked.
                    int row = targetTable.getSelectedRow();
                    if (row != -1) {
                        int index = 0;
                        String sourceName = targetTable.getValueAt(row, 0).toString();
                        // The new name is the source name plus the smallest free number across the
                        // edited levels.
                        String nStr = uniqueViewName(sourceName);
                        List vsl = levelToViewSettingsList_.get(levelIds_[0]);
                        IRPTTreeSelectionViewSettings settings = 
                            (IRPTTreeSelectionViewSettings) 
                            ((IRPTTreeSelectionViewSettings)vsl.get(
                            getSettingsIndexByName(levelIds_[0], sourceName))).clone();
                        settings.setName(nStr);
                        // Settings, pages, editors and the table row are all inserted at row + 1
                        // so the lists and the table keep the same order.
                        vsl.add(row + 1, settings);
                        IRPTTreeSelectionViewSettingsEditor editor = 
                            RPTTreeSelectionViewCreatorRegistry.getInstance().getTreeSelectionViewCreator(settings.getIdentifier()).
                    getSettingsEditor();
                        editor.refreshPages(spec_.getTreeSpec().getTreeMetaDataIdentifier(), levelIds_[0]);
                        mountEditorAt(editor, levelIds_[0], nStr, row + 1);
                        
                        levelToViewEditorsList_.get(levelIds_[0]).add(row + 1, editor);
                        
                        targetModel_.insertRow(row + 1, new Object[]{nStr, new Boolean(false)});
                        targetTable.setRowSelectionInterval(row + 1, row + 1);
                        
                        treeTabbedPane_.getTabTree().
                            expandPath(treeTabbedPane_.getSelectionPath());
                    }
                }
            });
            copyTabButton_.setEnabled(false);

            northRightButtonsPanelLayout.setRows(8);
            northRightButtonsPanel.add(renameTabButton);
            northRightButtonsPanel.add(copyTabButton_);
            removeButton.setText("Remove");
            // Also removes the selected names from each level's hidden list, so a removed view
            // does not stay recorded as hidden.
            removeButton.addActionListener(new ActionListener() {

                @SuppressWarnings("unchecked")
                public void actionPerformed(ActionEvent evt) {
                    IRPTTreePanelSettings elementSettings;
                    for (Object levelId : levelIds_) {
                        elementSettings = spec_.getPanelSettings();
                        List strings = 
                            elementSettings.getLevelSettings(levelId).getHiddenViews();
                        for (int r : targetTable.getSelectedRows()) {
                            strings.remove(targetTable.getModel().
                                getValueAt(r, 0));
                        }
                        hiddenViewsByLevel.put(levelId.toString(), strings);
                    }
                }
            });
            northRightButtonsPanel.add(removeButton);
            removeAllButton.setText("Remove All");
            northRightButtonsPanel.add(removeAllButton);
            addButton.setText("New >");

            // Rename and Copy work on one tab, so they are enabled only when exactly one row is
            // selected.
            targetTable.getSelectionModel().
                addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        renameTabButton.setEnabled(
                            targetTable.getSelectedRows().length == 1
                        );
                        copyTabButton_.setEnabled(
                            targetTable.getSelectedRows().length == 1
                        );
                    }
                });
            
            // Inserted rows refresh the Visible checks. An edited Visible cell adds the view to,
            // or removes it from, the hidden list of every edited level, and the tab tree is
            // repainted so the fading updates.
            targetTable.addTableModelListener(new TableModelListener() {
                @SuppressWarnings("unchecked")
                public void tableChanged(TableModelEvent e) {
                    if (e.getType() == TableModelEvent.INSERT) {
                        updateChecked();
                    }
                    if (e.getType() == TableModelEvent.UPDATE) {
                        if (e.getColumn() == 1) {
                            for (Object levelId : levelIds_) {
                                IRPTTreePanelSettings elementSettings = 
                                    spec_.getPanelSettings();
                                List strings = 
                                    elementSettings.getLevelSettings(levelId).getHiddenViews();
                                Vector vector = ((VDualTablePanel.TargetTableModel) e.getSource()).getDataVector().get(e.getFirstRow());

                                // A checked box makes the view visible, so it is removed from the
                                // hidden list. An unchecked box adds it.
                                if ((Boolean)vector.get(1)) {
                                    strings.remove(vector.get(0));
                                } else {
                                    strings.add(vector.get(0).toString());
                                }

                                hiddenViewsByLevel.put(levelId.toString(), strings);
                            }                             
                            treeTabbedPane_.repaint();
                        }
                    }
                }
            });
        }
        
        /**
         * Sets each row's check to visible unless the level hides it, and copies the level's
         * hidden list into the shared map. With several levels, the last level's checks are the
         * ones shown.
         */
        protected void updateChecked() {
            for (Object levelId : levelIds_) {
                IRPTLevelSettings levelSettings = 
                    spec_.getPanelSettings().getLevelSettings(levelId);
                String[] data = getTargetData();
                HashMap targetChecked = new HashMap();
                for (String string : data) {
                    targetChecked.put(string.toString(), !levelSettings.getHiddenViews().contains(string.toString()));
                }
                setChecked(targetChecked);
                if (levelSettings != null) {
                    hiddenViewsByLevel.put(
                        levelId.toString(), levelSettings.getHiddenViews());
                }
            }
        }

        /**
         * Target rows show the tab's icon to the left of the name, taken from the first edited
         * level's settings. Source rows have the extra icon cleared, since renderer components are
         * reused.
         */
        protected TableCellRenderer createNameCellRenderer() {
            return new PresentationTableCellRenderer(super.createNameCellRenderer()) {
                @SuppressWarnings("unchecked")
                public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column
                ) {
                    Component component = super.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, column
                    );
                    if (component instanceof JComponent) {
                        if (getTargetTable() == table) {
                            int index = 0;
                            String objId = targetTable.getValueAt(row, 0).toString();
                            IRPTTreeSelectionViewSettings settings = 
                                (IRPTTreeSelectionViewSettings)
                                (levelToViewSettingsList_.get(levelIds_[0])
                                    .get(getSettingsIndexByName(levelIds_[0], objId))).clone();
                            
                            ((JComponent)component).putClientProperty(
                                "extraIcon", settings.getTabSettings().getIcon()
                            );
                            ((JComponent)component).putClientProperty(
                                "extraIconPosition", "West"
                            );
                        } else {
                            ((JComponent)component).putClientProperty(
                                "extraIcon", null
                            );
                            ((JComponent)component).putClientProperty(
                                "extraIconPosition", null
                            );
                        }
                    }
                    return component;
                }
            };
        }

        /**
         * If <code>targetRow</code> is <code>-1</code> the specified view
         * will be added to the end if list, otherwise it will be added 
         * to position <code>targetRow + 1</code>.
         *
         */
        @SuppressWarnings("unchecked")
        protected void fromLeftToRight(int sourceRow, boolean select, int targetRow) {
            // Adds a view of the chosen type to every edited level, one editor and default
            // settings per level. Its name is unique across those levels and it goes after
            // targetRow or at the end when targetRow is negative.
            Object objId = sourceTable.getValueAt(sourceRow, 0);
            String name = uniqueViewName(objId.toString());
            IRPTTreeSelectionViewCreator creator = 
                RPTTreeSelectionViewCreatorRegistry.getInstance().getTreeSelectionViewCreator(objId);
            IRPTTreeSelectionViewSettingsEditor editor = creator.getSettingsEditor();
            Object metaDataId = spec_.getTreeSpec().getTreeMetaDataIdentifier();
            // One editor instance is mounted and listed on every edited level, refreshing its
            // pages for each level first.
            for (int i = 0; i != levelIds_.length; i++) {
                editor.refreshPages(metaDataId, levelIds_[i]);
                mountEditorAt(editor, levelIds_[i], name, targetRow >= 0 ? (targetRow + 1) : -1);
                
                List levelEditorList = levelToViewEditorsList_.get(levelIds_[i]);
                if (targetRow >= 0) {
                    levelEditorList.add(targetRow + 1, editor);
                } else {
                    levelEditorList.add(editor);
                }
                IRPTTreeSelectionViewSettings settings = creator.createDefaultSettings(
                    getFieldIdsOnLevel(levelIds_[i]), metaDataId, levelIds_[i]);

                // Default tab settings are horizontal when the first edited level places its tabs
                // at TOP or BOTTOM.
                IRPTLevelSettings levelSettings = spec_.getPanelSettings().getLevelSettings(levelIds_[0]);
                int tabPlacement = levelSettings != null ?
                    levelSettings.getTabPlacement() : JTabbedPane.BOTTOM;
                settings.setTabSettings(RPTTabSettings.getDefaultSettings(tabPlacement == JTabbedPane.TOP ||
                        tabPlacement == JTabbedPane.BOTTOM));
                settings.setName(name);
                List levelViewSettingsList = levelToViewSettingsList_.get(levelIds_[i]);
                if (targetRow >= 0) {
                    levelViewSettingsList.add(targetRow + 1, settings);
                } else {
                    levelViewSettingsList.add(settings);
                }
                // Stored per level right away, so the panel settings contain the new view.
                storeSettingsOnLevel(levelIds_[i], null);
            }
            // When splitting is allowed and a row was given, the row index is clamped to the last
            // row and the new row goes just after it and is selected. Otherwise it is appended.
            if (isTargetListSplittingAllowed() && targetRow >= 0) {
                int rowCount = targetTable.getRowCount();
                if (targetRow >= rowCount) {
                    targetRow = rowCount - 1;
                }
                targetRow++;
                int row = targetTable.convertRowIndexToModel(targetRow);
                targetModel_.insertRow(row, new Object[]{name, new Boolean(false)});
                targetTable.setRowSelectionInterval(targetRow, targetRow);
            } else {
                targetModel_.addRow(new Object[]{name, new Boolean(false)});
            }
            treeTabbedPane_.getTabTree().expandPath(treeTabbedPane_.getSelectionPath());
        }
        
        /**
         * Appends the smallest positive number not yet used by any edited level. For example, Grid
         * with Grid1 taken gives Grid2. The bare source name is never used, even if free.
         */
        private String uniqueViewName(String sourceName) {
            int i = 1;
            String[] allViewNames = getAllViewNamesOnSelectedLevels();
            while (UtilityFunctions.indexOfInArray(sourceName + (i++), allViewNames) != -1) {}
            return sourceName + (i - 1);
        }

        public void fromLeftToRightAll() {
            // Adds every removable source row. The index advances either way, so each row is
            // visited once.
            int row = 0;
            while (sourceTable.getRowCount() > row) {
                if (isRemovable(sourceTable, row)) { 
                    fromLeftToRight(row, false);
                    row++;
                } else {
                    row++;
                }
            }
        }

        @SuppressWarnings("unchecked") 
        protected void fromRightToLeft(int row, boolean select) {
            Object objId = targetModel_.getValueAt(row, 0);
            targetModel_.removeRow(row);
            for (int i = 0; i != levelIds_.length; i++) {
                treeTabbedPane_.removePage(
                    new Object[] { LEVELS_SETTINGS_ID, levelIds_[i], objId, });
                // The index is looked up per level, since the view's position can differ between
                // levels.
                int settingsIndex = getSettingsIndexByName(levelIds_[i], objId.toString());
                levelToViewEditorsList_.get(levelIds_[i]).remove(settingsIndex);
                levelToViewSettingsList_.get(levelIds_[i]).remove(settingsIndex); 
                storeSettingsOnLevel(levelIds_[i], null);
            }
        }

        protected void setTabSettingsAt(
            int row, Object newName, IRPTTabSettings settings
        ) {
            String oldName = targetTable.getValueAt(row, 0).toString();
            for (int i = 0; i != levelIds_.length; i++) {
                List settingsList = 
                    levelToViewSettingsList_.get(levelIds_[i]);
                int index = getSettingsIndexByName(levelIds_[i], oldName);
                
                ((IRPTTreeSelectionViewSettings)settingsList.get(index)).setName(newName.toString());
                ((IRPTTreeSelectionViewSettings)settingsList.get(index)).setTabSettings(settings);
                
                Object[] path = 
                    { LEVELS_SETTINGS_ID, levelIds_[i], oldName, };
                Component component = treeTabbedPane_.getModel().
                                      getPage(path).getPageComponent();
                treeTabbedPane_.replacePage(path, newName, component);
                
                storeSettingsOnLevel(levelIds_[i], null);
            }
            targetTable.setValueAt(newName, row, 0);
        }

        @SuppressWarnings("unchecked")
        public void downRow(int rowIndex) {
            if (rowIndex < targetTable.getRowCount() - 1 && rowIndex > -1) {
                int row = targetTable.convertRowIndexToModel(rowIndex);
                targetModel_.moveRow(row, row, targetTable.convertRowIndexToModel(rowIndex + 1));
                targetTable.scrollRectToVisible(targetTable.getCellRect(rowIndex + 1, 0, true));
                fireItemMoved(1, rowIndex + 1);
                swap(levelToViewEditorsList_.get(levelIds_[0]), rowIndex, rowIndex + 1);
                swap(levelToViewSettingsList_.get(levelIds_[0]), rowIndex, rowIndex + 1);
                storeSettingsOnLevel(levelIds_[0], null);
                targetTable.getSelectionModel().setSelectionInterval(rowIndex + 1, rowIndex + 1);
                moveViewPage(levelIds_[0], rowIndex + 1);
            }
        }

        public void downRows(int[] rows) {
            // Works from the last selected row upward. The last row moves unless it is already at
            // the bottom, and each earlier row moves if a gap follows it or the next row moved.
            // For example, rows {2,3} of five both move, while {3,4} stay put.
            if (rows != null && rows.length > 0) {
                int[] selection = new int[rows.length];
                boolean needToMove = true;
                for (int i = rows.length - 1; i >= 0; i--) {
                    needToMove = i == rows.length - 1
                        ? rows[i] != targetTable.getRowCount() - 1
                        : rows[i + 1] != rows[i] + 1 || needToMove;
                    
                    if (needToMove) {
                        int row = targetTable.convertRowIndexToModel(rows[i]);
                        targetModel_.moveRow(
                            row, row,
                            targetTable.convertRowIndexToModel(rows[i] + 1)
                        );
                        fireItemMoved(1, rows[i] + 1);
                        swap(levelToViewEditorsList_.get(levelIds_[0]), rows[i], rows[i] + 1);
                        swap(levelToViewSettingsList_.get(levelIds_[0]), rows[i], rows[i] + 1);
                        moveViewPage(levelIds_[0], rows[i] + 1);
                    }
                    // Rows that moved are reselected one lower and rows that could not move stay
                    // where they are.
                    selection[i] = rows[i] + (needToMove ? 1 : 0);
                }
                storeSettingsOnLevel(levelIds_[0], null);
                setTargetTableSelection(selection, rows, 2);
            }
        }

        @SuppressWarnings("unchecked")
        public void upRow(int rowIndex) {
            if (rowIndex > 0) {
                int row = targetTable.convertRowIndexToModel(rowIndex);
                if (row >= 0) {
                    targetModel_.moveRow(
                        row, row, targetTable.convertRowIndexToModel(rowIndex - 1)
                    );
                    targetTable.scrollRectToVisible(
                        targetTable.getCellRect(rowIndex - 1, 0, true)
                    );
                    fireItemMoved(0, rowIndex - 1);
                    swap(levelToViewEditorsList_.get(levelIds_[0]), rowIndex, rowIndex - 1);
                    swap(levelToViewSettingsList_.get(levelIds_[0]), rowIndex, rowIndex - 1);
                    storeSettingsOnLevel(levelIds_[0], null);
                    targetTable.getSelectionModel().setSelectionInterval(rowIndex - 1, rowIndex - 1);
                    moveViewPage(levelIds_[0], rowIndex - 1);
                }
            }
        }

        public void upRows(int[] rows) {
            // Works from the first selected row downward. A block touching the top stays, for
            // example {0,1}. A gap or a moved predecessor lets a row move, for example {1,3} both
            // move up to {0,2}.
            if (rows != null && rows.length > 0) {
                int[] selection = new int[rows.length];
                boolean needToMove = true;
                for (int i = 0; i < rows.length; i++) {
                    needToMove = i == 0
                        ? rows[i] != 0
                        : rows[i - 1] != rows[i] - 1 || needToMove;

                    if (needToMove) {
                        int row = targetTable.convertRowIndexToModel(rows[i]);
                        int row_1 = targetTable.convertRowIndexToModel(rows[i] - 1);
                        if (row >= 0 && row_1 >= 0) {
                            targetModel_.moveRow(row, row, row_1);
                            fireItemMoved(0, rows[i] - 1);
                            swap(levelToViewEditorsList_.get(levelIds_[0]), rows[i], rows[i] - 1);
                            swap(levelToViewSettingsList_.get(levelIds_[0]), rows[i], rows[i] - 1);
                            moveViewPage(levelIds_[0], rows[i] - 1);
                        }
                    }
                    selection[i] = rows[i] - (needToMove ? 1 : 0);
                }
                storeSettingsOnLevel(levelIds_[0], null);
                setTargetTableSelection(selection, rows, 1);
            }
        }

        public void topRow(int rowIndex) {
            // Moves one row to the top. moveItem places the list entry at index 0 exactly, since
            // the move is backward.
            if (rowIndex > 0) {
                int row = targetTable.convertRowIndexToModel(rowIndex);
                targetModel_.moveRow(
                    row, row, targetTable.convertRowIndexToModel(0)
                );
                targetTable.scrollRectToVisible(
                    targetTable.getCellRect(0, 0, true)
                );
                fireItemMoved(0, 0);
                moveItem(levelToViewEditorsList_.get(levelIds_[0]), rowIndex, 0);
                moveItem(levelToViewSettingsList_.get(levelIds_[0]), rowIndex, 0);
                storeSettingsOnLevel(levelIds_[0], null);
                targetTable.getSelectionModel().setSelectionInterval(0, 0);
                moveViewPage(levelIds_[0], 0);
            }
        }

        public void topRows(int[] rows) {
            // Assumes ascending rows. Row i of the selection goes to position i, so {2,4} become
            // rows 0 and 1, and rows already in place are skipped.
            if (rows != null && rows.length > 0) {
                for (int i = 0; i < rows.length; i++) {
                    if (rows[i] != i) {
                        int row = targetTable.convertRowIndexToModel(rows[i]);
                        targetModel_.moveRow(
                                row, row, targetTable.convertRowIndexToModel(i)
                        );
                        fireItemMoved(0, i);
                        moveItem(levelToViewEditorsList_.get(levelIds_[0]), rows[i], i);
                        moveItem(levelToViewSettingsList_.get(levelIds_[0]), rows[i], i);
                        moveViewPage(levelIds_[0], i);
                    }
                }
                targetTable.scrollRectToVisible(
                    targetTable.getCellRect(0, 0, true)
                );
                storeSettingsOnLevel(levelIds_[0], null);
                targetTable.getSelectionModel().
                    setSelectionInterval(0, rows.length - 1);
            }
        }

        public void bottomRow(int rowIndex) {
            // Moves one row to the last position. The lists get targetRow + 1 because a forward
            // moveItem lands one before its toIndex. For example, with four rows, moving row 1
            // calls moveItem(1, 4) and the entry ends at 3.
            if (rowIndex < targetTable.getRowCount() - 1 && rowIndex > -1) {
                int targetRow = targetTable.getRowCount() - 1;
                int row =  targetTable.convertRowIndexToModel(rowIndex);
                int row_1 =  targetTable.convertRowIndexToModel(targetRow);
                targetModel_.moveRow(row, row, row_1);
                targetTable.scrollRectToVisible(
                    targetTable.getCellRect(targetRow, 0, true)
                );
                fireItemMoved(1, targetRow);
                moveItem(levelToViewEditorsList_.get(levelIds_[0]), rowIndex, targetRow + 1);
                moveItem(levelToViewSettingsList_.get(levelIds_[0]), rowIndex, targetRow + 1);
                storeSettingsOnLevel(levelIds_[0], null);
                targetTable.getSelectionModel().
                    setSelectionInterval(targetRow, targetRow);
                moveViewPage(levelIds_[0], targetRow);
            }
        }

        public void bottomRows(int[] rows) {
            // Selected rows fill the last rows.length positions, last first. For example, five
            // rows A to E with {0,2} put C at 4 and then A at 3, giving B, D, E, A, C. The lists
            // again get one past the target.
            if (rows != null && rows.length > 0) {
                int firstTarget = targetTable.getRowCount() - rows.length;
                for (int j = rows.length - 1; j >= 0; j--) {
                    if (rows[j] != firstTarget + j) {
                        int row = targetTable.convertRowIndexToModel(rows[j]);
                        int row_1 = targetTable.convertRowIndexToModel(firstTarget + j);
                        targetModel_.moveRow(row, row, row_1);
                        fireItemMoved(1, firstTarget + j);
                        moveItem(
                                levelToViewEditorsList_.get(levelIds_[0]),
                                rows[j], firstTarget + j + 1
                        );
                        moveItem(
                                levelToViewSettingsList_.get(levelIds_[0]),
                                rows[j], firstTarget + j + 1
                        );
                        moveViewPage(levelIds_[0], firstTarget + j);
                    }
                }
                targetTable.scrollRectToVisible(
                    targetTable.getCellRect(firstTarget + rows.length - 1, 0, true)
                );
                storeSettingsOnLevel(levelIds_[0], null);
                targetTable.getSelectionModel().
                    setSelectionInterval(firstTarget, firstTarget + rows.length - 1);
            }
        }

        protected void updateButtonsState() {
            // Down and Up are enabled only for a single level, since the row moves rearrange only
            // the first level's lists.
            super.updateButtonsState();
            setButtonEnabled(
                downButton, downButton.isEnabled() && levelIds_.length == 1
            );
            setButtonEnabled(
                upButton, upButton.isEnabled() && levelIds_.length == 1
            );
        }

        /**
         * Index of the named view in the level's settings list, which is also its index in the
         * editor list. It throws IllegalStateException when the level lacks the view.
         */
        protected int getSettingsIndexByName(Object levelId, String name) {
            List settingsList = levelToViewSettingsList_.get(levelId);
            for (int i = 0; i != settingsList.size(); i++) {
                if (((IRPTTreeSelectionViewSettings) settingsList.get(i)).getName().equals(name)) {
                    return i;
                }
            }
            throw new IllegalStateException("Level \"" + levelId + "\" " + "" +
                "should contains view \"" + name + "\"");
        }

        /**
         * Union of view names over all edited levels, used to keep new names unique on each of
         * them.
         */
        protected String[] getAllViewNamesOnSelectedLevels() {
            Set names = new HashSet();
            for (int i = 0; i != levelIds_.length; i++) {
                List settings = levelToViewSettingsList_.get(levelIds_[i]);
                for (Iterator it = settings.iterator(); it.hasNext();) {
                    names.add(((IRPTTreeSelectionViewSettings) it.next()).getName());
                }
            }
            return (String[]) names.toArray(new String[names.size()]);
        }
    }

    /**
     * Multiple selection is allowed only between level nodes, those of the form [root, Level
     * Settings, level]. Anything else replaces the selection with a single path.
     */
    protected static class TabbedTreeSelectionModel extends DefaultTreeSelectionModel {

        private static final long serialVersionUID = 1L;
        
        public void addSelectionPaths(TreePath[] paths) {
            // Paths are added only when the current selection and every new path are level nodes.
            // Otherwise the new paths go through setSelectionPaths, which filters them.
            boolean allIntKey = 
                getSelectionPath() != null && isLevelPath(getSelectionPath());
            if (allIntKey && paths != null) {
                for (int i = 0; i != paths.length; i++) {
                    if (!isLevelPath(paths[i])) {
                        allIntKey = false;
                        break;
                    }
                }
            }
            if (allIntKey) {
                super.addSelectionPaths(paths);
            } else {
                super.setSelectionPaths(paths);
            }
        }
        
        public void setSelectionPaths(TreePath[] paths) {
            // Keeps only the level paths among those given. If none remain, just the last given
            // path is selected. For example, a level node and a view node together select only the
            // level node.
            if (paths != null) {
                List newPaths = new ArrayList(paths.length);
                for (int i = 0; i != paths.length; i++) {
                    if (isLevelPath(paths[i])) {
                        newPaths.add(paths[i]);
                    }
                }
                if (newPaths.size() > 0) {
                    paths = (TreePath[])
                        newPaths.toArray(new TreePath[newPaths.size()]);
                } else {
                    paths = new TreePath[] { paths[paths.length - 1], };
                }
            }
            super.setSelectionPaths(paths);
        }
        
        protected boolean isLevelPath(TreePath path) {
            // A level node has exactly three components, with Level Settings in the middle.
            return path != null && path.getPathCount() == 3 && 
                getLevelIdByPath(path) != null;
        }
        
    }
    
    /**
     * Applies tree structure changes reported by the tree spec editor.
     */
    class SpecChangeListener implements PropertyChangeListener {

        /**
         * Structure edits are applied only once loading is done and while the panel is on screen,
         * so spec events during setup or while hidden are ignored.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            if (isEditorReady() && isShowing()) {
                treeStructureChanged((RPTTreeElementSpec) evt.getNewValue(), true);
            }
        }
    }

    /**
     * References panel whose table reports edits of the source report at index 0 back to this
     * editor.
     */
    class ReferencesPanel extends RPTVReportReferenceSelectorPanel {

        private static final long serialVersionUID = 1L;

        @Override
        protected RPTVTableStyleReferencesPanel createReferencesEditorPanel(
                RPTReportManagerRegistry reportManager) {
            return new RPTVTableStyleReferencesPanel(reportManager) {

                private static final long serialVersionUID = 1L;

                // The spec_ parameter here is the edited report, which hides the panel's own
                // field. Only the reference at index 0 leads to sourceReportChanged.
                @Override
                protected void reportWasEdited(int referenceIndex,
                        IRPTReportSpec prevSpec, IRPTReportSpec spec_) {
                    if (spec_ != null) {
                        switch (referenceIndex) {
                        case 0: {
                            sourceReportChanged(prevSpec, spec_);
                            break;
                        }
                        }
                    }
                }
            };
        }

    }
    
    /**
     * Watches the tab tree model for events with action 0 that include a Level Settings child. For
     * each such child, the Toolbars page is removed and set again.
     */
    class TrailingPageInstaller implements ITreeTabbedPaneListener {

        public void processEvent(TreeTabbedPaneEvent evt) {
            if (evt.getAction() == 0) {
                Object[] children = evt.getChildren();
                for (int i = 0; i < children.length; i++) {
                    if (LEVELS_SETTINGS_ID.equals(
                            children[i].toString())) {
                        reinstallMenuConfigEditor();
                    }
                }
            }
        }
       
    }

}
