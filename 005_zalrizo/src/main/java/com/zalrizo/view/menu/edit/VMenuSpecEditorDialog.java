package com.zalrizo.view.menu.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.xml.XmlMenuLoader;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * This is the implementation of the MenuSpecEditor. This implementation
 * displays the menu specification in a tree structure.
 * <p>
 * This dialog is designed to show varies type of menu specifications.
 * As a menu specification (represented as a tree) is nearly the same
 * as a toolbar specification (also a tree), this editor tries to combine
 * both in one implementation.
 * The different types or different use cases are defined in the modes
 * declared in this class. To define the actual edit mode, use the setMode
 * method.
 * <p>
 * In the following a short description what the different modes provide.
 * <ul>
 *   <li>TREE_SELECTOR_MODE<br> 
 *   Used to define a simple tree structure, mainly to be used
 *   as a selection tree.
 *   
 *   <li>MENUBAR_MODE
 *   Used to edit menu bar specifications.
 *   <li>TOOLBAR_MODE
 *   Used to edit toolbars.
 *   Nesting of the menu is restricted to a tree depth of three.
 *   
 *   <li>BUTTONBAR_MODE
 *   Used to edit button bars.
 *   <br>
 *   Identical to TOOLBAR_MODE except restriction of group depth.
 *   <li>SINGLE_MENU_MODE
 *   This is a special menu mode which is used for restricted menu spec editing.
 *   <li>SINGLE_TOOLBAR_MODE
 *   Equivalent to SINGLE_MENU_MODE for toolbar.   
 * </ul>
 */
public class VMenuSpecEditorDialog extends VDialog {

    private static final long serialVersionUID = 1L;

    /**
     * The most basic mode used this editor dialog.
     */
    public static final int MODELESS = 0;

    /**
     * This mode displays the menu spec as a hierarchical tree.
     */
    public static final int TREE_SELECTOR_MODE = 1;

    /**
     * This mode displays the menu spec like the menu specification.
     */
    public static final int MENUBAR_MODE = 2;

    /**
     * This mode displays the menu spec as separate menubar and toolbar
     * specifications.
     */
    public static final int TOOLBAR_MODE = 3;

    /**
     * This mode displays the menu spec as separate menubar (but reduced)
     * and buttons bar spec.
     */
    public static final int BUTTONBAR_MODE = 4;

    /**
     * This mode manages only one popup menu to edit.
     */
    public static final int SINGLE_MENU_MODE = 5;

    /**
     * Manages only one folder containing toolbar.
     */
    public static final int SINGLE_TOOLBAR_MODE = 6;

    /**
     * Separators in the created menu spec are allowed.
     */
    private static final boolean SEPARATOR_ALLOWED[] = new boolean[] { true, false, true, false, false, true, false };

    /**
     * Defines the allowed depth for each mode.
     */
    private static final int MAX_TREE_DEPTHS[] = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, 3, 2 ,Integer.MAX_VALUE,2};

    /**
     * Folders (sub menus folders) are allowed in the created menu spec.
     */
    private static final boolean FOLDERS_ALLOWED[] = new boolean[] { false, true, true, true, true, true, true };

    /**
     * Adding items to the root of the menu spec is allowed.
     */
    private static final boolean ADD_TO_ROOT_ALLOWED[] = new boolean[] { false, true, false, false, false, true, true };

    /**
     * Suffix for editor panel settings key.
     */
    private static final String SETTINGS_KEY_SUFFIX  = "_menuSpecEditorSettings";


    /**
     * Keeps the registry of all available actions.
     */
    private IActionRegistry actionRegistry;

    /**
     * Keeps the PropertyRegistry used to define menu and menu item labels.
     */
    private IActionPropertiesRegistry actionPropertiesRegistry;

    /**
     * Keeps the current mode for the editor.
     */
    private int mode;

    /**
     * Keeps the editor panel as the visual representation of the menu spec.
     */
    private VMenuSpecEditorPanel editorPanel;

    /**
     * Accept button to close the dialog.
     */
    private JButton okButton;

    /**
     * Cancel button to close the dialog.
     */
    private JButton cancelButton;


    /**
     * Constructor to create a dialog with an owner.
     *
     * @param owner Owner for this dialog.
     * @param title Title for the dialog.
     * @param modal Flags the modality.
     * @param actionRegistry Registry of all available actions.
     * @param actionPropertiesRegistry Property registry to get each action labels.
     */
    public VMenuSpecEditorDialog(Frame owner, String title, boolean modal,IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry) {
        super(owner, title, modal);

        // MODELESS is set without pushing the per-mode flags to the panel, so the panel keeps its
        // own defaults until another mode is set.
        this.mode = MODELESS;

        this.actionRegistry = actionRegistry;
        this.actionPropertiesRegistry = actionPropertiesRegistry;
        // prepare must run after the registries are stored, because createMenuSpecEditorPanel
        // reads them.
        prepare();
    }

    /**
     * Constructor to create a dialog with an owner.
     *
     * @param owner Owner for this dialog.
     * @param title Title for the dialog.
     * @param modal Flags the modality.
     * @param actionRegistry Registry of all available actions.
     * @param actionPropertiesRegistry Property registry to get each action labels.
     */
    public VMenuSpecEditorDialog(Dialog owner, String title, boolean modal,IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry) {
        super(owner, title, modal);

        this.mode = MODELESS;

        this.actionRegistry = actionRegistry;
        this.actionPropertiesRegistry = actionPropertiesRegistry;
        // As in the other constructor, the registries have to be set before prepare.
        prepare();
    }

    /**
     * Sets the current menu spec mode. This declares the current working
     * mode of this menu spec. The default mode is "modeless".
     *
     * @param mode The new menu spec mode.
     */
    public void setMode(int mode) {
        // The range check protects the four flag arrays, which are indexed by mode (0 to 6) and
        // hold one entry per mode in constant order. Adding a mode means extending all four
        // arrays.
        if (mode < MODELESS || mode > SINGLE_TOOLBAR_MODE)
            throw new IllegalArgumentException("Not valid mode: " + mode);
        // Do nothing if nothing changes.
        if (mode == this.mode)
            return;

        // Example: SINGLE_TOOLBAR_MODE (6) gives no separators, depth 2, folders allowed and
        // adding to root allowed.
        this.mode = mode;
        editorPanel.setSeparatorAllowed(SEPARATOR_ALLOWED[this.mode]);
        editorPanel.setMaxTreeDepth(MAX_TREE_DEPTHS[this.mode]);
        editorPanel.setFoldersAllowed(FOLDERS_ALLOWED[this.mode]);
        editorPanel.setAddToRootAllowed(ADD_TO_ROOT_ALLOWED[this.mode]);
        // Single-menu editing is on for TREE_SELECTOR_MODE, SINGLE_MENU_MODE and
        // SINGLE_TOOLBAR_MODE. mode and this.mode are equal at this point.
        editorPanel.singleMenuEditing_ = mode == SINGLE_MENU_MODE || this.mode == TREE_SELECTOR_MODE || this.mode == SINGLE_TOOLBAR_MODE;
    }

    /**
     * Sets the action classes. Only classes derived from one of these are shown in
     * the popup to add them as new menu item.
     *
     * @param actClasses The action classes to set.
     */
    public void setActionClasses(Class[] actClasses){
        editorPanel.setActionClasses(actClasses);
    }

    /**
     * Getts the action classes. Only classes derived from one of these are shown in
     * the popup to add them as new menu item.
     *
     * @return The action classes.
     */
    public Class[] getActionClasses(){
        return editorPanel.getActionClasses();
    }

    /**
     * Requests the current menu spec mode.
     *
     * @return The current menu spec mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the menu spec to be edited by this dialog.
     *
     * @param menuSpec The menu spec to be edited.
     */
    public void setMenuSpec(IMenuSpec menuSpec) {
        editorPanel.setMenuSpec(menuSpec);
    }

    /**
     * Requests the menu spec edited by this dialog.
     *
     * @return The menu spec edited by this dialog.
     */
    public IMenuSpec getMenuSpec() {
        return editorPanel.getMenuSpec();
    }

    /**
     * Requests the editor component inside this dialog.
     *
     * @return The editor component.
     */
    public VMenuSpecEditorPanel getEditorComponent() {
        return editorPanel;
    }


    @Override
    protected Dimension getPreferredMinimumSize() {
        Dimension preferredMinimumSize = super.getPreferredMinimumSize();
        // Only the width grows, by 100 pixels; the height is left unchanged.
        return new Dimension(preferredMinimumSize.width + 100, preferredMinimumSize.height);
    }

    /**
     * Restores the editor panel settings from the Registry.
     */
    @Override
    protected void restoreSettings() {
        // The key is the dialog's storable key plus the suffix, e.g. "main" gives
        // "main_menuSpecEditorSettings". saveSettings must use the same key.
        editorPanel.restoreSettings(getStorableKey() + SETTINGS_KEY_SUFFIX);
    }

    /**
     * Stores the editor panel settings into the Registry.
     */
    @Override
    protected void saveSettings() {
        editorPanel.storeSettings(getStorableKey() + SETTINGS_KEY_SUFFIX);
    }

    /**
     * Prepares the dialog to be used.
     */
    protected void prepare() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Create all child components of the dialog.
        // At first the editor panel which displays the menu spec structure.
        // Second the buttons to close this editor dialog.
        editorPanel = createMenuSpecEditorPanel();
        editorPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();

        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // OK sets result 0 and Cancel sets 1. Both hide and dispose the dialog, so the
                // spec has to be read through getMenuSpec afterwards.
                modalResult_ = OK;
                setVisible(false);
                dispose();
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modalResult_ = CANCEL;
                setVisible(false);
                dispose();
            }
        });

        buttonPanel.addButton(okButton);
        buttonPanel.addButton(cancelButton);

        setDefaultButton(okButton);
        setCancelButton(cancelButton);

        getContentPane().add(editorPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Responsible to create the editor panel component this this editior
     * dialog.
     *
     * @return The editor panel to be used by this dialog.
     */
    protected VMenuSpecEditorPanel createMenuSpecEditorPanel() {
        // This is called from prepare during construction, so an overriding subclass runs before
        // its own field initializers have executed.
        return new VMenuSpecEditorPanel(actionRegistry, actionPropertiesRegistry);
    }

    /**
     * Sets the default action class for the folders created from menu spec templates.
     *
     * @param defaultFolderActionClass Default class for folder action.
     */
    public void setDefaultFolderActionClass(Class defaultFolderActionClass) {
        editorPanel.setDefaultFolderActionClass(defaultFolderActionClass);
    }

    /**
     * Sets the button state setting map. Nothing is set unless both arguments
     * are non-null.
     *
     * @param buttonStateSettings Map to relate action identifiers with settings
     *        for button enabling per selection type.
     * @param fieldsMetaData Meta data describing all fields contained in the
     *        objects which action settings might apply.
     */
    public void setButtonStateSettings(Map<Object, ButtonStateSettings> buttonStateSettings, IFieldsMetaData fieldsMetaData) {
        // Both values are required together; if either is null, the panel keeps its previous
        // settings.
        if (buttonStateSettings != null && fieldsMetaData != null) {
            editorPanel.setStateSettings(buttonStateSettings);
            editorPanel.setFieldsMetaData(fieldsMetaData);
        }
    }

    /**
     * Returns the state settings specified for this panel.
     *
     * @return The state settings specified for this panel.
     */
    public Map<Object, ButtonStateSettings> getButtonStateSettings() {
        return editorPanel.getStateSettings();
    }

    /**
     * A demo that builds a nested spec with three top-level submenus and a root separator, edits
     * it modally in SINGLE_TOOLBAR_MODE, saves the result as XML and exits.
     */
    public static void main(String[] args) {
        // Be sure that the look and feel is set correct.
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        VMenuSpecEditorDialog d = new VMenuSpecEditorDialog((Frame)null, "Menu Spec Editor", true, new ActionRegistry(), new ActionPropertiesRegistry());
        MenuSpec menuSpec = new MenuSpec();

        MenuSpec submenu = menuSpec.addItem("submenu 1");
        MenuSpec subsubmenu = submenu.addItem("submenu 1_1");
        subsubmenu.addItem("item 1_1_1");
        subsubmenu.addItem("item 1_1_2");
        submenu.addSeparator();
        subsubmenu = submenu.addItem("submenu 1_2");
        subsubmenu.addItem("item 1_2_1");
        subsubmenu.addItem("item 1_2_2");
        subsubmenu.addSeparator();
        subsubmenu.addItem("item 1_2_3");

        submenu = menuSpec.addItem("submenu 2");
        submenu.addItem("item 2_1");
        submenu.addItem("item 2_2");
        subsubmenu = submenu.addItem("submenu 2_1");
        subsubmenu.addItem("item 2_1_1");
        subsubmenu.addItem("item 2_1_2");

        menuSpec.addSeparator();

        submenu = menuSpec.addItem("submenu 3");
        submenu.addItem("item 3_1",false);
        submenu.addSeparator();
        submenu.addItem("item 3_2",false);
        submenu.addItem("item 3_3",false);


        d.setMenuSpec(menuSpec);
        d.setMode(SINGLE_TOOLBAR_MODE);
        d.centering();
        // showModal blocks until the dialog is closed, so the spec read below reflects the user's
        // edits.
        d.showModal();

        try {
            XmlMenuLoader xml = new XmlMenuLoader();
            IMenuSpec spec = d.getMenuSpec();
            xml.save("file://c:\\test",spec);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
