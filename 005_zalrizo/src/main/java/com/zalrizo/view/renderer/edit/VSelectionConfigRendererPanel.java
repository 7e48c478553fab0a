package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VerticalBagLayout;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IFormatStyleChanges;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * VSelectionConfigRendererPanel wraps a VConfigRendererPanel panel
 * and adds renderer schemas combo box to the top of the panel.
 * Depending on operation mode (edit/run) this class also contains
 * buttons to create new schemas, rename/alter their relationships,
 * remove schemas or copy one to another.
 *
 */
public class VSelectionConfigRendererPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Name of the schema kept first in both lists. The panel can't remove or rename it, and
     * storeDefaultSchemas never deletes it.
     */
    private static final String DEFAULT_SCHEMA = "Default";

    // ****************** Instance fields ********************
    private VConfigRendererPanel configPanel;
    // 1. Schema and grouping controls of the panel
    VComboBox schemasComboBox_ = new VComboBox();
    private VComboBox sourceSchemasComboBox = new VComboBox();
    JLabel sourceSchemaLabel_ = new JLabel("Source schema:");
    // Schemas management buttons
    JButton addButton_, removeButton_, renameButton_, copyButton_, defaultsButton_;
    // Model used to manage a list of renderer schemas
    private SchemasComboBoxModel schemasModel = new SchemasComboBoxModel();
    // Model used to manage a list of source schemas for mapping renderers
    private SchemasComboBoxModel sourceSchemasModel = new SchemasComboBoxModel();
    // Cell renderer needed to render "Default" schema bold
    private ListCellRenderer schemasRenderer = new SchemasComboBoxRenderer();

    // Indicates that schemasComboBox or sourceSchemasComboBox is updating itself.
    // If it's true, any modification event of these controls should be ignored.
    private boolean updatingSelection;

    // Indicates if panel is in editing mode
    private boolean editMode;

    // List of pending schema changes (including new schemas). It can contain non-committed new schemas.
    // If schema is removed, it shouldn't be present in a map.
    // Committed schemas that were not edited yet are mapped to null.
    private HashMap<String, RendererSchema> pendingSchemas = new HashMap<String, RendererSchema>();

    // Map of changes in source schemas
    private Map<String, RendererSchema> sourceSchemaChanges = new HashMap<String, RendererSchema>();

    /**
     * Default constructor
     */
    public VSelectionConfigRendererPanel()
    {
        this(false);
    }

    /**
     * Constructor
     * @param editMode if true, the panel is used for editing renderer settings, which includes
     *  commiting changes to the renderer settings objects.
     */
    public VSelectionConfigRendererPanel(boolean editMode)
    {
        this.editMode = editMode;
        // prepare reads editMode, so it must be set first.
        prepare();
    }

    // *************** Public interface ******************
    /**
     * Returns config render settings panel
     * @return VConfigRendererPanel
     */
    public VConfigRendererPanel getConfigRendererPanel() {
        return configPanel;
    }

    /**
     * Applies current changes made in the panel to the schema currently being edited
     */
    public void applyCurrentChanges()
    {
        configPanel.applyCurrentChanges();
        storeCurrentSchema();
    }

    /**
     * Returns renderer settings key
     * @return String
     */
    public String getRendererSettingsKey()
    {
        return configPanel.getRendererSettingsKey();
    }

    /**
     * Returns current renderer schema
     * @return current renderer schema
     */
    public RendererSchema getRendererSchema()
    {
        // Edits pending in the panel are applied first, so the returned schema includes them.
        configPanel.applyCurrentChanges();
        return configPanel.getRendererSchema();
    }

    /**
     * Returns fields sorting order
     * @return fields sorting order, null if not set.
     */
    public Boolean getFieldsSortingOrder(){
        return configPanel.getFieldsSortingOrder();
    }

    /**
     * Returns marks sorting order
     * @return marks sorting order, null if not set.
     */
    public Boolean getMarksSortingOrder(){
        return configPanel.getMarksSortingOrder();
    }


    /**
     * Sets fields sorting order
     */
    public void setFieldsSortingOrder(Boolean ascending){
        configPanel.setFieldsSortingOrder(ascending);
    }

    /**
     * Sets marks sorting order
     */
    public void setMarksSortingOrder(Boolean ascending){
        configPanel.setMarksSortingOrder(ascending);
    }


    /**
     * Sets mode (one field per selection level or several fields)
     * @param multiLevelMode if is true, one field per selection level
     */
    public void setMultiLevelMode( boolean multiLevelMode)
    {
        configPanel.setMultiLevelMode(multiLevelMode);
    }

    /**
     * Returns true, if panel in multi-level mode (one field per key)
     * @return true, if panel in multi-level mode, else - return false.
     */
    public boolean isMultiLevelMode()
    {
        return configPanel.isMultiLevelMode();
    }

    /**
     * Checks if panel is in default schema mode (all fields use
     * linked color provider with Default schema)
     * @return true, if panel is in default schema mode.
     */
    public boolean isDefaultSchema(){
        return configPanel.isDefaultSchema();
    }

    /**
     * Sets current selection Level.
     * @param level selection level
     */
    public void setCurrentLevel( String level)
    {
        configPanel.setCurrentLevel(level);
    }

    /**
     * Sets current selection field when processing multiple selection levels.
     * @param field - String, contain selection field.
     */
    public void setCurrentField( String field)
    {
        configPanel.setCurrentField(field);
    }

    /**
     * Initialization. Must be called after panel construction.
     * @param levelNames list of level names
     * @param fieldNames list of fields names
     */
    public void initialization( String rendererSettingsKey,  String[] levelNames,
            String[] fieldNames, RendererSchema schema)
    {
        setupSchemaState(rendererSettingsKey, schema);
        configPanel.initialization(rendererSettingsKey, levelNames, fieldNames, schema);
    }

    /**
     * Initialization. Must be called after panel construction.
     * @param fieldNames list of fields names
     */
    public void initialization( String rendererSettingsKey, String[] fieldNames, RendererSchema schema)
    {
        setupSchemaState(rendererSettingsKey, schema);
        configPanel.initialization(rendererSettingsKey, fieldNames, schema);
    }

    /**
     * Initialization with loading default renderers. Must be called after panel construction.
     * @param levelNames list of level names
     * @param fieldNames list of fields names
     */
    public void initializationWithDefaultRenderers(final String rendererSettingsKey,
            final String[] levelNames, final String[][] fieldNames)
    {
        setupSchemaSelection(rendererSettingsKey);
        configPanel.initializationWithDefaultRenderers(rendererSettingsKey, levelNames, fieldNames);
    }

    /**
     * Initialization. Must be called after panel construction.
     * @param levelNames list of level names
     * @param fieldNames list of fields names (grouped by levels)
     */
    public void initialization( String rendererSettingsKey,  String[] levelNames,
            String[][] fieldNames, RendererSchema schema)
    {
        setupSchemaState(rendererSettingsKey, schema);
        configPanel.initialization(rendererSettingsKey, levelNames, fieldNames, schema);
    }

    /**
     * Initialization. Must be called after panel construction.
     * @param levelNames list of level names
     * @param fieldNames list of fields names
     */
    public void initialization( String rendererSettingsKey,  String[] levelNames,
            String[] fieldNames)
    {
        setupSchemaSelection(rendererSettingsKey);
        configPanel.initialization(rendererSettingsKey, levelNames, fieldNames);
    }

    /**
     * Initialization with loading default renderers. Must be called after panel construction.
     * @param levelNames list of level names
     */
    public void initializationWithDefaultRenderers(final String rendererSettingsKey,
            final String[] levelNames)
    {
        setupSchemaSelection(rendererSettingsKey);
        configPanel.initializationWithDefaultRenderers(rendererSettingsKey, levelNames);
    }

    /**
     * Initialization. Must be called after panel construction.
     * @param levelNames list of level names
     * @param fieldNames list of fields names (grouped by levels)
     */
    public void initialization( String rendererSettingsKey,  String[] levelNames,
            String[][] fieldNames)
    {
        setupSchemaSelection(rendererSettingsKey);
        configPanel.initialization(rendererSettingsKey, levelNames, fieldNames);
    }

    /**
     * Adds listener to the updates in source renderer schema list
     * @param l action listener
     */
    public void addSourceSchemaListener( ActionListener l)
    {
        sourceSchemasComboBox.addActionListener(l);
    }

    /**
     * Removes global listener for the source schemas list.
     * @param l action listener
     */
    public void removeSourceSchemaListener(ActionListener l)
    {
        sourceSchemasComboBox.removeActionListener(l);
    }

    /**
     * Sets focus to table in the bottom of the panel
     */
    public void requestFocusToFieldsTable()
    {
        // Deferred to the event queue so the focus request runs after events already pending, such
        // as the panel being shown.
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    configPanel.requestFocusToFieldsTable();
                }
            });
    }

    /**
     * Saves all created schemas in the global system
     */
    void storeDefaultSchemas()
    {
        if (editMode)
        {
            IFieldsMetaDataRendererSettings settings = getRendererSettings();
            String[] existingSchemas = settings.getRendererSchemaNames();
            try{
                for (String oldSchema : existingSchemas)
                {
                    // A committed schema missing from pendingSchemas was removed or renamed in
                    // this panel, so it is deleted from the settings. Default is never deleted,
                    // even when absent.
                    if (!DEFAULT_SCHEMA.equals(oldSchema) && !pendingSchemas.containsKey(oldSchema))
                    {
                        settings.removeRendererSchema(oldSchema);
                    }
                }
                for (Map.Entry<String, RendererSchema> entry: pendingSchemas.entrySet())
                {
                    RendererSchema schema = entry.getValue();
                    // Null entries are committed schemas that were never edited, so there is
                    // nothing to write for them.
                    if (schema != null)
                    {
                        settings.putRendererSchema(schema);
                    }
                }
                // Commiting changes
                settings.storeSettings();
            }
            catch(BadConfigFileException bfe)
            {
                GlobalSystem.getLogFacility().error().write(bfe);
                // The failure is logged and shown but not rethrown, so the caller can't tell
                // whether the save succeeded.
                JOptionPane.showMessageDialog(this, "An error occurred while saving new settings:\n"
                    + bfe.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);

            }
        }
        else
        {
            // Only an edit-mode panel may write schemas back to the settings.
            throw new IllegalStateException("Invalid mode");
        }
    }

   /**
    * Gets ResetToAllDefaults button.
    */
    JButton getResetToAllDefaultsButton()
    {
        return configPanel.resetToAllDefaultsButton_;
    }

    /**
     * Returns true, if any data had been changed
     * @return true, if data was changed
     */
    boolean isDataChanged()
    {
        return configPanel.isDataChanged();
    }

    /**
     * Sets the template editor mode indicator.
     * It defines whether we are in template editing mode.
     */
    void setTemplateEditorMode( boolean templateEditorMode)
    {
        configPanel.setTemplateEditorMode( templateEditorMode);
    }

    /**
     * Gets the template editor mode indicator.
     * It defines whether we are in template editing mode.
     */
    boolean isTemplateEditorMode()
    {
        return configPanel.isTemplateEditorMode();
    }

    /**
     * Apply common default format to all items of the given fields tree
     */
    void applyDefaultFormat()
    {
        configPanel.applyDefaultFormat();
    }

    /**
     * Clears panel: removes all renderes from fields.
     */
    void clearAll()
    {
        configPanel.clearAll();
    }

    /**
     * Initialization.
     * @param rendererSettingsKey renderer settings key
     * @param schema schema to move the panel to
     */
    void initialization( String rendererSettingsKey,
            RendererSchema schema)
    {
        setupSchemaState(rendererSettingsKey, schema);
        // 2. Calling initialization for children panels
        configPanel.initialization(rendererSettingsKey, schema);
    }

    /**
     * Initialization.
     * @param rendererSettingsKey renderer settings key
     */
    void initialization(String rendererSettingsKey)
    {
        setupSchemaSelection(rendererSettingsKey);
        configPanel.initialization(rendererSettingsKey);
    }

    /**
     * 
     * Functions related to GUI
     * 
     */

    protected void prepare()
    {
        setLayout(new BorderLayout(5, 5));
        // Constructing custom upper panel
        JPanel upperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        JLabel schemaLabel = new JLabel("Schema:");
        schemasComboBox_.setNullSelectionAllowed(false);
        schemasComboBox_.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
        schemasComboBox_.setRenderer(schemasRenderer);
        schemasComboBox_.setModel(schemasModel);
        sourceSchemasComboBox.setNullSelectionAllowed(false);
        sourceSchemasComboBox.setModel(sourceSchemasModel);
        sourceSchemasComboBox.setRenderer(schemasRenderer);
        sourceSchemasComboBox.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);

        configPanel = createConfigRendererPanel();

        if (editMode)
        {
            upperPanel.add(schemaLabel);
            upperPanel.add(schemasComboBox_);

            addButton_ = new JButton("Add");
            removeButton_ = new JButton("Remove");
            renameButton_ = new JButton("Rename");
            copyButton_ = new JButton("Copy");
            defaultsButton_ = new JButton("Defaults...");
            upperPanel.add(addButton_);
            upperPanel.add(renameButton_);
            upperPanel.add(removeButton_);
            upperPanel.add(copyButton_);
            upperPanel.add(defaultsButton_);
        }
        upperPanel.add(sourceSchemaLabel_);
        // Constructing source schema combo box
        upperPanel.add(sourceSchemasComboBox);

        // 3. Embedding it to the main panel
        upperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        JPanel mainUpperPanel = new JPanel(new BorderLayout());
        mainUpperPanel.add(upperPanel, BorderLayout.NORTH);
        mainUpperPanel.add(new JSeparator(), BorderLayout.CENTER);
        add(mainUpperPanel, BorderLayout.NORTH);
        add(configPanel, BorderLayout.CENTER);

        // Listeners are added last because the buttons they attach to exist only after the
        // edit-mode block above.
        prepareListeners();
    }

    protected void prepareListeners()
    {
        sourceSchemasComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Programmatic selections made under updatingSelection do not switch the source
                // schema.
                if (e.getStateChange() == ItemEvent.SELECTED && !updatingSelection)
                {
                    switchSourceSchema(e.getItem().toString());
                }
            }
        });
        if (editMode)
        {
            // Adding listeners to the elements of the panel
            schemasComboBox_.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // JComboBox reports DESELECTED for the old item before SELECTED for the new
                    // one. So the schema being left is stored under its own name before the panel
                    // is reloaded with the next one.
                    if (e.getStateChange() == ItemEvent.DESELECTED && !updatingSelection)
                    {
                        storeCurrentSchema();
                    }
                    else if (e.getStateChange() == ItemEvent.SELECTED && !updatingSelection)
                    {
                        // The flag stays set while this handler re-selects the source schema
                        // below. Without it, that change would trigger switchSourceSchema and
                        // recompose a schema that is being loaded as it is.
                        updatingSelection = true;
                        // Here renderer schema switch processing happens.
                        // the following things should be done:
                        // 1. Updating schemas combo box
                        // 2. Retrieving selected schema
                        // 3. Re-initializing config panel
                        String schemaName = e.getItem().toString();
                        // A null entry means a committed schema with no edits yet, so it is read
                        // from the settings instead.
                        RendererSchema schema = pendingSchemas.get(schemaName);
                        if (schema == null)
                        {
                            // If pending schema doesn't exist, taking one from global settings
                            IFieldsMetaDataRendererSettings settings = getRendererSettings();
                            // The clone keeps panel edits in the pending copy only. The settings
                            // object changes only in storeDefaultSchemas.
                            schema = settings.getRendererSchema(schemaName).clone();
                        }
                        sourceSchemasComboBox.setSelectedItem(schema.getSourceSchemaName());
                        configPanel.initialization(getRendererSettingsKey(),
                             configPanel.levelNames_, configPanel.fieldNames_, schema);
                        setButtonsEnabled();
                        updatingSelection = false;
                    }
                }
            });

            // Add buttons' actions processing
            addButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed( ActionEvent e)
                {
                    addSchema();
                }
            });

            removeButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed( ActionEvent e)
                {
                    removeSchema();
                }
            });

            renameButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed( ActionEvent e)
                {
                    renameSchema();
                }
            });

            copyButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed( ActionEvent e)
                {
                    copySchema();
                }
            });

            defaultsButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed( ActionEvent e)
                {
                    editSchemaDefaults();
                }
            });
        }

    }

    /**
     * Subclasses may supply another config panel. This one takes its source schema name and
     * default schema from this panel's state.
     */
    protected VConfigRendererPanel createConfigRendererPanel()
    {
        return new VConfigRendererPanel()
        {
            private static final long serialVersionUID = 1L;
            protected String getSourceSchemaName()
            {
                return VSelectionConfigRendererPanel.this.getSourceSchemaName();
            }
            protected RendererSchema getDefaultRendererSchema()
            {
                String sourceSchemaName = VSelectionConfigRendererPanel.this.getSourceSchemaName();
                // In run mode this is a clone of the source schema from this panel's own settings.
                // In edit mode it is a clone from the superset settings, or null when the superset
                // settings themselves are edited.
                return !VSelectionConfigRendererPanel.this.editMode? VSelectionConfigRendererPanel.this.getRendererSettings().getRendererSchema(sourceSchemaName).clone():
                       !VSelectionConfigRendererPanel.this.isSupersetMode()? RendererSystem.getInstance().
                             getSupersetRendererSettings().getRendererSchema(sourceSchemaName).clone(): null;
            }
        };
    }

    protected String getSourceSchemaName()
    {
        // With nothing selected, the source falls back to Default.
        return sourceSchemasComboBox.getSelectedItem() != null?
                        sourceSchemasComboBox.getSelectedItem().toString(): DEFAULT_SCHEMA;
    }

    /**
     * Sets buttons enabled or not depending on the selection and mode.
     */
    protected void setButtonsEnabled()
    {
        boolean defaultSchema = DEFAULT_SCHEMA.equals(schemasComboBox_.getSelectedItem());
        // The buttons exist only in edit mode and are null otherwise.
        if (removeButton_ != null)
        {
            removeButton_.setEnabled(!defaultSchema);
        }
        if (renameButton_ != null)
        {
            renameButton_.setEnabled(!defaultSchema);
        }
    }


    /**
     * Sets up schema selection combo boxes with the default schema selected.
     * @param rendererSettingsKey settings key
     */
    private void setupSchemaSelection( String rendererSettingsKey)
    {
        setupSchemaState(rendererSettingsKey, null);
    }

    /**
     * This private method is used from different public initialization methods
     * of the class as it includes schema management.
     * @param rendererSettingsKey_ settings key
     * @param schema schema to select, or null for the default schema
     */
    private void setupSchemaState( String rendererSettingsKey_,
            IRendererSchema schema)
    {
        // Keeps the combo box listeners from reacting while the models are refilled and selections
        // are set.
        updatingSelection = true;
        // 1. Configuring state fields of the probable panels
        configPanel.rendererSettingsKey_ = rendererSettingsKey_;
        // In run mode only Default is offered. Every entry starts as null, meaning committed and
        // unedited.
        String[] schemaNames = editMode? getRendererSettings().getRendererSchemaNames():
                  new String[]{DEFAULT_SCHEMA};
        pendingSchemas.clear();
        for (String name: schemaNames)
        {
            pendingSchemas.put(name, null);
        }
        // 2. Configuring all schema controls
        schemasModel.setItems(schemaNames);
        schemasComboBox_.setSelectedItem(schema != null? schema.getName(): DEFAULT_SCHEMA);
        // 2.1. Configuring source settings
        boolean supersetMode = isSupersetMode();
        // Outside superset mode a null or unregistered key stops initialization here, before the
        // source schema names are looked up.
        if (!supersetMode)
        {
            if (rendererSettingsKey_ == null)
            {
                throw new IllegalStateException("Renderer settings cannot be null");
            }
            if (!RendererSystem.getInstance().isRegisteredFieldsMetaDataRendererSettings(rendererSettingsKey_))
            {
                throw new IllegalStateException("Renderer settings is not registered for:" + rendererSettingsKey_);
            }
        }
        sourceSchemaLabel_.setVisible(!supersetMode);
        sourceSchemasComboBox.setVisible(!supersetMode);
        // 2.2. Configuring schema selection controls
        String[] sourceSchemas = supersetMode? new String[]{DEFAULT_SCHEMA}:
            RendererSystem.getInstance().getFieldsMetaDataRendererSettings(editMode? "Superset fields": rendererSettingsKey_).
               getRendererSchemaNames();
        // In edit mode the sources come from the superset settings, in run mode from the panel's
        // own settings. In superset mode the only source is Default and the source controls are
        // hidden.
        sourceSchemasModel.setItems(sourceSchemas);
        sourceSchemasModel.setSelectedItem(schema != null? schema.getSourceSchemaName(): DEFAULT_SCHEMA);


        updatingSelection = false;
        // Diffs cached by source switches belong to the previously loaded schema, so they are
        // discarded.
        sourceSchemaChanges.clear();
        setButtonsEnabled();
    }

    /**
     * Gets settings instance from the system
     * @return renderer settings for the current settings key
     */
    private IFieldsMetaDataRendererSettings getRendererSettings()
    {
        return RendererSystem.getInstance().getFieldsMetaDataRendererSettings(getRendererSettingsKey());
    }

    /**
     * Returns settings with source schemas
     * @return parent renderer settings. If null, there are source-less settings.
     */
    private IFieldsMetaDataRendererSettings getSourceRendererSettings()
    {
        // There are no source settings in superset mode. Edit mode takes sources from the superset
        // settings, run mode from the panel's own settings.
        String key = !isSupersetMode()? editMode? "Superset fields": getRendererSettingsKey(): null;
        return key != null? RendererSystem.getInstance().getFieldsMetaDataRendererSettings(key): null;
    }

    /**
     * Method returns true if settings are superset settings
     * @return true if settings are superset settings.
     */
    protected boolean isSupersetMode()
    {
        return "Superset fields".equals(getRendererSettingsKey());
    }

    /**
     * Validates schema name
     * @param name schema name to validate
     * @return true, if schema name is valid
     */
    private boolean validateSchemaName(String name)
    {
        String errorMsg = null;
        // Only blank names are rejected after trimming. The duplicate check compares the name
        // exactly as typed.
        if (name.trim().length() == 0)
        {
            errorMsg = "Schema name should not be empty.";
        }
        else if (schemasModel.indexOf(name) >= 0)
        {
            errorMsg = "Schema '" + name + "' already exists.";
        }
        if (errorMsg != null)
        {
            JOptionPane.showMessageDialog(this, errorMsg, "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
        return errorMsg == null;
    }


    /**
     * Action method called when user pressed "add" button
     */
    private void addSchema()
    {
        // One-element array so the anonymous listener can hand the chosen source schema back to
        // this method.
        final RendererSchema[] sourceSchema = new RendererSchema[]{null};
        // Constructing "Add new schema" dialog
        JPanel containerPanel = new JPanel(new VerticalBagLayout());
        // Retrieves style panel
        final VStyleSettingsPanel styleSettingsPanel = new VStyleSettingsPanel();
        // Constructing name panel
        final JPanel namePanel = new JPanel(new GridBagLayout());
        namePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        namePanel.add(new JLabel("New schema name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 1, 1));
        final JTextField nameField = new JTextField(10);
        namePanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1));
        // Combo box of source schemas
        final JComboBox sourceSchemaCombo = new JComboBox(sourceSchemasModel.getItems());
        sourceSchemaCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent e)
            {
                IFieldsMetaDataRendererSettings settings = getSourceRendererSettings();
                // Superset mode has no source settings, so the superset settings supply the schema
                // for the style panel.
                if (settings == null)
                {
                    settings = RendererSystem.getInstance().getSupersetRendererSettings();
                }
                RendererSchema schema = settings.
                                getRendererSchema((String)sourceSchemaCombo.getSelectedItem()).clone();
                styleSettingsPanel.init(settings, schema);
                styleSettingsPanel.reset();
                sourceSchema[0] = schema;
            }
        });
        // JComboBox fires an action event even when the item is already selected. So this fills
        // sourceSchema[0] and the style panel before the dialog opens, also in superset mode,
        // where the combo is never shown.
        sourceSchemaCombo.setSelectedIndex(0);
        if (!isSupersetMode())
        {
            namePanel.add(new JLabel("Source schema"), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 1, 1));
            namePanel.add(sourceSchemaCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1));
        }

        styleSettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Default style "),
                                      BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        containerPanel.add(namePanel);
        containerPanel.add(styleSettingsPanel);
        VDialog dialog = VOKCancelContainerDialog.createDialog(this, "Add New Renderer Schema", true, containerPanel);
        String newSchemaName = null;
        // The dialog is shown again until the name is valid or the user cancels. A null name means
        // cancel.
        do
        {
            int option = dialog.showModal();
            newSchemaName = option == JOptionPane.OK_OPTION? nameField.getText(): null;
        }
        while (newSchemaName != null && !validateSchemaName(newSchemaName));
        dialog.dispose();

        if (newSchemaName != null)
        {
            // Storing current schema before all
            storeCurrentSchema();

            // Create a new temporary schema for this the config panel
            RendererSchema newSchema = isSupersetMode()? new RendererSchema(getRendererSettingsKey(), newSchemaName):
                                                         RendererSchema.composeRendererSchema(new RendererSchema(getRendererSettingsKey(),
                                                               newSchemaName, sourceSchema[0]), sourceSchema[0]);

            // The defaults chosen in the dialog override whatever the source schema supplied.
            newSchema.setDefaultBackgroundColor(styleSettingsPanel.getBackgroundColor());
            newSchema.setDefaultForegroundColor(styleSettingsPanel.getForegroundColor());
            newSchema.setDefaultAlignment(styleSettingsPanel.getAlignment());
            newSchema.setDefaultFont(styleSettingsPanel.getFontValue());

            // The new schema goes into pendingSchemas before it is selected, so the selection
            // handler loads it from there rather than from the settings, where it doesn't exist
            // yet.
            pendingSchemas.put(newSchemaName, newSchema);
            // Storing new created schema name
            schemasModel.addElement(newSchemaName);
            schemasComboBox_.setSelectedItem(newSchemaName);
        }
    }

    /**
     * Action method called when user pressed "rename" button
     */
    private void renameSchema()
    {
        String oldSchemaName = schemasComboBox_.getSelectedItem().toString();
        String newSchemaName = null;
        do
        {
            newSchemaName = JOptionPane.showInputDialog(this, "Caution! All schemas dependent on this one\n" +
                    "will depend on 'Default' schema in such case.\n\nNew schema name:", "Rename Renderer Schema", JOptionPane.PLAIN_MESSAGE);
        }
        while (newSchemaName != null && !validateSchemaName(newSchemaName));

        if (newSchemaName != null)
        {
            // Storing current schema before all
            storeCurrentSchema();

            // Create a new temporary schema for this the config panel
            RendererSchema oldSchema = pendingSchemas.get(oldSchemaName);
            // oldSchema is non-null here because storeCurrentSchema just put the selected schema
            // into pendingSchemas under this name. The new schema is built from it under the new
            // name.
            RendererSchema newSchema = new RendererSchema(getRendererSettingsKey(), newSchemaName, oldSchema);

            // Moving to a map, tracking changes of all schemas
            pendingSchemas.put(newSchemaName, newSchema);
            // Storing new created schema name
            schemasModel.addElement(newSchemaName);
            schemasComboBox_.setSelectedItem(newSchemaName);
            // The old name is dropped only after the new one is selected. The deselection handler
            // stores the panel's schema under its current (old) name, so removing the old entry
            // earlier would let that store put it back into pendingSchemas.
            schemasModel.removeElement(oldSchemaName);
            pendingSchemas.remove(oldSchemaName);
        }
    }


    /**
     * Action method called when user pressed "copy" button
     */
    private void copySchema()
    {
        // Storing current schema before all
        storeCurrentSchema();
        // Getting current renderer schema
        String currentSchemaName = schemasComboBox_.getSelectedItem().toString();
        // storeCurrentSchema above guarantees a non-null entry for the selected name.
        RendererSchema currentSchema = pendingSchemas.get(currentSchemaName);
        // Constructing "Copy schema" dialog
        JPanel containerPanel = new JPanel(new VerticalBagLayout());
        // Retrieves default schema editor panel
        final VRendererSchemaDefaultsPanel defaultsPanel = new VRendererSchemaDefaultsPanel(currentSchema);
        // Constructing name panel
        JPanel namePanel = new JPanel(new GridBagLayout());
        namePanel.add(new JLabel("New schema name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 1, 1));
        final JTextField nameField = new JTextField(10);
        namePanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1));
        namePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));


        containerPanel.add(namePanel);
        containerPanel.add(defaultsPanel);
        VDialog dialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentWindow(this), "Copy Renderer Schema", true, containerPanel)
        {
            private static final long serialVersionUID = 1L;
            protected void prepare()
            {
                super.prepare();
                okButton_.setText("Create");
            }
        };

        String newSchemaName = null;
        do
        {
            int option = dialog.showModal();
            newSchemaName = option == JOptionPane.OK_OPTION? nameField.getText(): null;
        }
        while (newSchemaName != null && !validateSchemaName(newSchemaName));
        dialog.dispose();

        if (newSchemaName != null)
        {
            // The copy keeps the original's source schema name and is then given the defaults from
            // the dialog.
            RendererSchema newSchema = new RendererSchema(getRendererSettingsKey(), newSchemaName,
                       currentSchema.getSourceSchemaName(), currentSchema);
            applyDefaultsToSchema(newSchema, defaultsPanel);
            // Add new created schema to pending schemas
            pendingSchemas.put(newSchemaName, newSchema);
            // Storing new created schema name
            schemasModel.addElement(newSchemaName);
            schemasComboBox_.setSelectedItem(newSchemaName);
        }
    }

    /**
     * Action method called when user pressed "edit defaults" button
     */
    private void editSchemaDefaults()
    {

        RendererSchema currentSchema = getRendererSchema();
        // Retrieves default schema editor panel
        final VRendererSchemaDefaultsPanel defaultsPanel = new VRendererSchemaDefaultsPanel(currentSchema);

        VDialog dialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentWindow(this), "Renderer Schema Defaults", true, defaultsPanel)
        {
            private static final long serialVersionUID = 1L;
            protected void prepare()
            {
                super.prepare();
                okButton_.setText("Apply");
            }
        };

        final int option = dialog.showModal();
        if (option == JOptionPane.OK_OPTION)
        {
            // The defaults are changed in place on the panel's schema, then recorded as pending
            // and pushed back into the panel.
            applyDefaultsToSchema(currentSchema, defaultsPanel);
            // 2. Storing new renderer to pending schemas
            pendingSchemas.put(currentSchema.getName(), currentSchema);
            // 3. Moving back to the panel all configuration elements
            configPanel.setRendererSchema(currentSchema);
        }
        dialog.dispose();
    }

    /**
     * Applies defaults to schema.
     * @param schemaToUpdate schema to update
     * @param defaultsPanel defaults panel
     */
    private void applyDefaultsToSchema(RendererSchema schemaToUpdate, VRendererSchemaDefaultsPanel defaultsPanel)
    {
       // 1. Applying color changes
        IFormatStyleChanges formatChanges = defaultsPanel.getFormatChanges();
        Color fgColor = formatChanges.getForegroundColor();
        Color bgColor = formatChanges.getBackgroundColor();
        int alignment = formatChanges.getAlignment();
        Font font = formatChanges.getFont();
        // Applying default colors and font settings
        schemaToUpdate.setDefaultForegroundColor(fgColor);
        schemaToUpdate.setDefaultBackgroundColor(bgColor);
        schemaToUpdate.setDefaultAlignment(alignment);
        schemaToUpdate.setDefaultFont(font);
        // Applying format changes to the coloring rules of all renderers
        for (ValueRenderer vr: schemaToUpdate.getRenderers().getValueRenderers())
        {
            for (String field: vr.getPresentColumnNames())
            {
                ValueRendererInfo vri = vr.getRendererInfo(field);
                ColoringRule rule = vri.getRule();
                if (rule != null)
                {
                    // Each rule is replaced by a changed clone and re-registered under the same
                    // field. Fields without a rule are left alone.
                    vri.setRule(rule.cloneWithChanges(formatChanges));
                    vr.addRendererInfo(field, vri);
                }
            }
        }
    }

    /**
     * Calls recomposing rules of the current renderer using a new source schema.
     * It cuts the current schema against its old source and composes it with the new one.
     * @param newSourceSchema - name of new source schema
     */
    private void switchSourceSchema(String newSourceSchema)
    {
        // Composing changes between current renderer and its current inheritance
        RendererSchema currentSchema = getRendererSchema();
        // Composing changes between current schema and existing source
        IFieldsMetaDataRendererSettings sourceSettings = getSourceRendererSettings();
        // In superset mode there are no source settings, and switching does nothing.
        if (sourceSettings != null)
        {
            // Only an edited schema is cut against its old source. The difference is cached under
            // that source's name, so switching back to it later restores the edits.
            if (isDataChanged())
            {
                // Cutting schema if it is not superset settings
                IRendererSchema oldSourceSchema = sourceSettings.getRendererSchema(currentSchema.getSourceSchemaName());
                sourceSchemaChanges.put(currentSchema.getSourceSchemaName(), RendererSchema.cutRendererSchema(currentSchema, oldSourceSchema));
            }
            // Setting up new renderer with changes
            IRendererSchema newSourceSchemaInstance = sourceSettings.getRendererSchema(newSourceSchema);
            // Without a cached diff, an empty schema is composed with the new source and takes
            // everything from it.
            RendererSchema newTempSchema = sourceSchemaChanges.get(newSourceSchema);
            if (newTempSchema == null)
            {
                newTempSchema = new RendererSchema(getRendererSettingsKey(), currentSchema.getName(), newSourceSchema);
            }
            else
            {
                newTempSchema = new RendererSchema(getRendererSettingsKey(), currentSchema.getName(), newSourceSchema, newTempSchema);
            }
            newTempSchema = RendererSchema.composeRendererSchema(newTempSchema, newSourceSchemaInstance);
            configPanel.initialization(getRendererSettingsKey(), configPanel.levelNames_, configPanel.fieldNames_, newTempSchema);
        }
    }

    /**
     * Stores the schema currently set up in configuration panel as pending
     * and clears the source schema changes.
     */
    private void storeCurrentSchema()
    {
        // 1. Retrieving current renderer schema from config panel
        RendererSchema currentSchema = getRendererSchema();
        // 2. Rewriting current schema
        pendingSchemas.put(currentSchema.getName(), currentSchema);
        // Diffs cached by switchSourceSchema apply only to the schema just stored, so they are
        // dropped.
        sourceSchemaChanges.clear();
    }

    /**
     * Removes the selected schema
     */
    private void removeSchema()
    {
        if (JOptionPane.showConfirmDialog(VSelectionConfigRendererPanel.this,
                "OK to remove selected schema? All schemas dependent on\n" +
                "this one will depend on Default schema in such case.",
                "Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
            // 1. Retrieving schema name
            String oldSchemaName = schemasComboBox_.getSelectedItem().toString();
            // 2. Selecting first schema
            schemasComboBox_.setSelectedIndex(0);
            // 3. Removing from local settings
            schemasModel.removeElement(oldSchemaName);
            pendingSchemas.remove(oldSchemaName);
        }
    }

    // ****************** List model for schemas combo boxes *******************
    /**
     * Renders the Default schema in bold.
     */
    private static class SchemasComboBoxRenderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;
        public Component getListCellRendererComponent( JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
        {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Matching is by name, so any item equal to Default is shown bold, also in the source
            // schema list, which shares this renderer.
            if (DEFAULT_SCHEMA.equals(value))
            {
                comp.setFont(comp.getFont().deriveFont(Font.BOLD));
            }
            return comp;
        }


    }

    /**
     * Sorted schema names model that keeps the Default schema first.
     */
    private static class SchemasComboBoxModel extends AbstractListModel implements ComboBoxModel
    {
        private static final long serialVersionUID = 1L;
        private ArrayList<String> schemaNames = new ArrayList<String>();

        private Object selectedItem;

        public SchemasComboBoxModel()
        {
        }

        public int getSize()
        {
            return schemaNames.size();
        }

        public Object getElementAt( int i)
        {
            return schemaNames.get(i);
        }

        public void addElement(String schemaName)
        {
            // Default is taken out, the rest sorted, and Default put back in front, but only if it
            // was there. Example: [Default, B, D] plus C gives [Default, B, C, D] and reports an
            // addition at index 2.
            boolean defaultSched = schemaNames.contains(DEFAULT_SCHEMA);
            if (defaultSched)
            {
                schemaNames.remove(DEFAULT_SCHEMA);
            }
            schemaNames.add(schemaName);
            Collections.sort(schemaNames);
            if (defaultSched)
            {
                schemaNames.add(0, DEFAULT_SCHEMA);
            }
            int index = schemaNames.indexOf(schemaName);
            fireIntervalAdded(this, index, index);
        }

        public void setItems(String[] schemaNames)
        {
            this.schemaNames.clear();
            UtilityFunctions.addAll(this.schemaNames, schemaNames);
            // Default is always placed first and selected, even if the given names lack it.
            // Duplicates in the input are kept.
            this.schemaNames.remove(DEFAULT_SCHEMA);
            Collections.sort(this.schemaNames);
            this.schemaNames.add(0, DEFAULT_SCHEMA);
            selectedItem = this.schemaNames.get(0);
            fireContentsChanged(this, 0, this.schemaNames.size() - 1);
        }

        public Object[] getItems()
        {
            return schemaNames.toArray();
        }

        public void setSelectedItem( Object anItem)
        {
            // Fires only when the selection actually changes. The -1..-1 range is how a
            // ComboBoxModel announces a selection change.
            if ((selectedItem != null && !selectedItem.equals(anItem)) || (selectedItem == null && anItem != null))
            {
                selectedItem = anItem;
                fireContentsChanged(this, -1, -1);
            }
        }

        public int indexOf(String elem)
        {
            return schemaNames.indexOf(elem);
        }

        public Object getSelectedItem()
        {
            return selectedItem;
        }

        public void removeElement(String schemaName)
        {
            int index = schemaNames.indexOf(schemaName);
            // Names not in the list are ignored and no event is fired.
            if (index >= 0)
            {
                schemaNames.remove(index);
                fireIntervalRemoved(this, index, index);
            }
        }

    }

    // ****************** Test method *********************
    public static void main(String[] args) throws Exception
    {
        // Setting own look-n-feel
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        AbstractFieldMetaData stringAFMD = new AbstractFieldMetaData(1, "StringField", Value.typeAlphaNumeric);
        AbstractFieldMetaData doubleAFMD = new AbstractFieldMetaData(2, "DoubleField", Value.typeDouble);
        AbstractFieldMetaData intAFMD = new AbstractFieldMetaData(3, "IntegerField", Value.typeInteger);
        AbstractFieldMetaData boolAFMD = new AbstractFieldMetaData(4, "BooleanField", Value.typeBoolean);
        AbstractFieldMetaData dateAFMD = new AbstractFieldMetaData(5, "DateField", Value.typeDate);
        AbstractFieldMetaData descrAFMD = new AbstractFieldMetaData(6, "DescrField", Value.typeInteger);
        descrAFMD.addValueInfo(10, "Buy");
        descrAFMD.addValueInfo(11, "Sell");
        descrAFMD.addValueInfo(12, "Short Sell");

        FieldsMetaData data = new FieldsMetaData();
        data.addFieldMetaData(stringAFMD);
        data.addFieldMetaData(doubleAFMD);
        data.addFieldMetaData(intAFMD);
        data.addFieldMetaData(boolAFMD);
        data.addFieldMetaData(dateAFMD);
        data.addFieldMetaData(descrAFMD);

        // Registering settings in the system
        DefaultFieldsMetaDataRendererSettings settings = new DefaultFieldsMetaDataRendererSettings("testKey", data);
        RendererSystem.getInstance().registerFieldsMetaData("testKey", settings);

        // The default constructor gives a run-mode panel, so only the Default schema is offered
        // and no management buttons appear.
        final VSelectionConfigRendererPanel sPanel = new VSelectionConfigRendererPanel();
        sPanel.initialization("testKey", new String[]{"level1", "level2", "level3"}, data.getFieldsNames(),
                new RendererSchema("testKey"));
        VDialog tmpDialog = new VDialog((JFrame)null, "TEST", true);
        tmpDialog.getContentPane().add(sPanel);
        tmpDialog.showModal();

        System.exit(0);
    }
}
