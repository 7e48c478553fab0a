/*
 * Edits a renderer schema, the per-level display settings for a table's fields, through a split
 * view. On the left is a field list for the selected level; on the right is the settings panel for
 * the selected field. Every `initialization` overload ends in the four-argument form, which stores
 * the level names and per-level field arrays, loads the level combo box and hands the schema to
 * `VFieldSettingsPanel`. Choosing a level rebuilds the field rows. Selecting a row first applies
 * pending edits for the previously shown field, then loads the new one. `getRendererSchema`
 * applies those pending edits before it returns the result. `lastFieldName_`, `lastLevelName_`,
 * the change flags and the mark-column filter choices are state shared by these paths.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.view.util.table.RPTFilteredTableModel;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.DefaultComparator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IToolTipValueProvider;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VConfirmationSelectionPopup;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.PresentationValueConverter;
import com.zalrizo.view.renderer.ColoringRuleLike;
import com.zalrizo.view.renderer.ColoringRuleSameAs;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.IValueRendererInfo;
import com.zalrizo.view.renderer.IValueRenderersMap;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.ValueRenderersMap;
import com.zalrizo.view.renderer.ZebraRuleSettings;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;
import com.zalrizo.view.renderer.template.RendererSchemaTemplate;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class VConfigRendererPanel extends JPanel{

	private static final long serialVersionUID = 1L;

    private static final boolean defaultFlagA = true;
    private static final boolean defaultFlagB = defaultFlagA;

    /**
     * Id under which the `DefaultTemplateSelector` for table-format templates is created.
     */
    protected static final String TABLE_FORMAT_TEMPLATE_SELECTOR_ID =
        "TableFormatTemplateSelectorId";
    
    /**
     * An empty header name, so the narrow mark column shows no header text. Its cells get their
     * text from `DefCellRenderer`.
     */
    protected static final String MARK_COLUMN_NAME = "";
    protected static final String MULTILEVEL_MODE_FIELDS_COLUMN_NAME = "Level Fields";
    protected static final String SINGLELEVEL_MODE_FIELDS_COLUMN_NAME = "Fields";
    
    /**
     * View and model indices of the two field-list columns. Header reordering is switched off in
     * `createFieldsTable`, so these indices stay valid for both the view and the model.
     */
    protected static final int MARK_COLUMN_INDEX = 0;
    protected static final int FIELDS_COLUMN_INDEX = 1;

    /**
     * Prefixes of the user-preference keys for the sort direction of the fields and mark columns.
     * `storeSorting` adds the history key and the template-editor flag to them.
     */
    protected static final String REG_FIELDS_ORDER = "RendererSystemSettings.fieldsSortingOrder";
    protected static final String REG_MARKS_ORDER = "RendererSystemSettings.marksSortingOrder";

    /**
     * User-preference key holding the divider location of the split pane.
     */
    protected static final String SPLITTER_POSITION = "ConfigRendererPanel.SPLITTER_POSITION";
    
    /**
     * Bit flags built by `computeMarkFlags`. The changed bit is the top bit of the byte, so a flag
     * value with it set is negative, and the code only ever tests it with a bitwise AND.
     */
    private static final byte MARK_NONE = 0;
    private static final byte MARK_SETTINGS = 0x1 << 0;
    private static final byte MARK_ROW_RULE = 0x1 << 1;
    private static final byte MARK_CHANGED = ((byte) (0x1 << 7)); 
        
    /**
     * Labels offered in the mark-column filter popup. `buildFilterExpression` maps each label to
     * one of the `*_MARK` codes below by exact string comparison.
     */
    private static final String NO_SETTINGS_LABEL = "Fields with no settings",
		ROW_RULES_LABEL = "Fields with row rules (marked with R)",
		SETTINGS_LABEL = "Fields with settings (marked with *)";    
    private static String[] FILTER_CHOICES = new String[]{
    	NO_SETTINGS_LABEL,
    	ROW_RULES_LABEL,
    	SETTINGS_LABEL
    };
    
    /**
     * Codes that `RowFilterTableModel` reports for the mark column and that the filter expressions
     * compare against. They differ from the `MARK_*` bit flags above.
     */
    private static final int NO_SETTINGS_MARK = 1;
    private static final int ROW_RULE_MARK = 2;
    private static final int SETTINGS_MARK = 3;
    
    /**
     * Icons for the filter button in the header: one plain pair and one "set" pair, each in a
     * normal and a rollover version.
     */
    private static final String AUTO_FILTER_ICON = 
    	"classpath://com/zalrizo/view/plaf/basic/icons/AutoFilter.png";
    private static final String AUTO_FILTER_ROLLOVER_ICON = 
    	"classpath://com/zalrizo/view/plaf/basic/icons/AutoFilterRollover.png";
    private static final String AUTO_FILTER_SET_ICON = 
    	"classpath://com/zalrizo/view/plaf/basic/icons/AutoFilterSet.png";
    private static final String AUTO_FILTER_SET_ROLLOVER_ICON =
    	"classpath://com/zalrizo/view/plaf/basic/icons/AutoFilterSetRollover.png";
    
    /**
     * Key of the renderer settings in `RendererSystem` that supplies the field metadata and the
     * default schema.
     */
    protected String rendererSettingsKey_;
    /**
     * Default schema for the current key, fetched on each `initialization`. `computeMarkFlags`
     * compares against it, and `resetAll` rebuilds from it.
     */
    protected IRendererSchema defaultRendererSchema_;
    protected IFieldsMetaData fieldsMetaData_;
    /**
     * The schema being edited. It is shared with `fieldSettingsPanel` through `init`, and it stays
     * null until a schema is set.
     */
    private RendererSchema rendererSchema;

    /**
     * One array of field names per level, in the same order as `levelNames_` and the combo box
     * items. The selected combo index picks the row.
     */
    protected String[][] fieldNames_;
    protected String[] levelNames_;

    /** field table model */
    protected FieldsTableModel fieldsModel = new FieldsTableModel();
    
    // GUI
    protected VFreezableTable fieldsTable;
    protected JSplitPane splitPane;
    /**
     * Field and level last loaded into the settings panel. `fieldChanged` compares against them to
     * decide whether pending edits must be applied before switching.
     */
    protected String lastFieldName_;
    protected String lastLevelName_;
    protected JPanel fieldsPanel;
    protected VComboBox levelsComboBox;
    protected VFieldSettingsPanel fieldSettingsPanel;
    protected JPanel extraButtonsPanel;
    protected JPanel northButtonsPanel; 
    protected JButton advancedSettingsButton;
    protected JButton resetAllButton;
    protected JButton resetToAllDefaultsButton_;
    protected JPanel northPanel;

    /** autofilter settings button */
    protected AbstractButton filteringSettingsButton_;
            
    // template support
    protected ITemplateConsumer templateConsumer_;
    protected ITemplateSelector templateSelector_;

    /**
     * Set when the default format has been applied, and cleared by any edit. `isDefaultSchema`
     * reads it.
     */
    private boolean defaultSchemaFlag = false;
    /**
     * Set by edits made in the settings panel or the advanced dialog, and cleared when a new
     * schema is set.
     */
    private boolean dataChangedFlag = false;
    
    // don't process levelsComboBox_actionPerformed()
    private boolean suppressLevelEvents = false;

    /**
     * Part of the preference keys used for sorting, so template editing and normal editing keep
     * separate sort orders.
     */
    private boolean templateEditorMode = false;
    private boolean multiLevelMode = false;
    
    /**
     * Overrides the renderer settings key when building sort-preference keys. See `getHistoryKey`.
     */
    private String historyKey;
	/**
	 * Labels last confirmed in the filter popup. Null means no mark filter has been confirmed yet.
	 */
	private Object[] filterSelectedItems;
    /**
     * Created on first use by `updateFilteringSearch` and reused whenever the filtering search is
     * switched on again.
     */
    private VTable.IFilteringSearchColumnFilter filteringSearchColumnFilter;
    private VTable.IFilteringSearchValueConverter filteringSearchValueConverter;
    
    /**
     * Filtered view over `fieldsModel` that is installed while a mark filter is active. `reset`
     * swaps it back for the plain model.
     */
    protected RPTFilteredTableModel filteredTableModel_;
    /**
     * Map from field name to mark code, built in `rebuildFilteredModel`. `TableValueProvider`
     * reads it when filter expressions are evaluated.
     */
    protected Map<Object, Integer> fieldNameToMarkCache_;
	
    public VConfigRendererPanel() {
        super();

        // Order matters here. The settings panel must exist before the table's selection listener
        // can call `fieldChanged`. The table must exist before the fields panel wraps it in a
        // scroll pane. The template consumer and selector must exist before `preparePanel` adds
        // the selector component, which it skips when either is null.
        createFieldSettingsPanel();
        createFieldsTable();

        createFieldsPanel();
        createTemplateConsumer();
        createTemplateSelector();
       	preparePanel();
    }

    public void applyCurrentChanges() {
        // Pushes the edits still held in the settings panel for the current field into the shared
        // schema.
        fieldSettingsPanel.applyFieldRendererInfo();
    }

    public void setHistoryKey(final String historyKey) {
		this.historyKey = historyKey;
	}
    
    /**
     * Sets templateEditor mode.
     * 
     * @param value flag
     */
    public void setTemplateEditorMode(final boolean value) {
    	this.templateEditorMode = value;
    }

    /**
     * Returns templateEditor mode.
     * 
     * @return flag
     */
    public boolean isTemplateEditorMode() {
    	return templateEditorMode;
    }

    /**
     * Sets multiLevel mode. 
     * If true, the level selector is shown and format can be set per level
     * and the field list table shows the "Level Fields" column header.
     * 
     * @param value flag
     */
    public void setMultiLevelMode(final boolean value) {
    	// Hides or shows the panel that holds the level label and combo box. This needs
    	// `createFieldsPanel` to have placed the combo box in a parent already.
    	this.multiLevelMode = value;
    	levelsComboBox.getParent().setVisible(value);
    }

    /**
     * Returns multiLevel mode. 
     * If true, it is possible to regulate format per levels.
     * If false, it is possible to regulate format for the only level.
     * 
     * @return flag
     */
    public boolean isMultiLevelMode() {
    	return multiLevelMode;
    }
    
    public void initialization(final String rendererSettingsKey) {
        // Single-level setup that lists every field id that the registered metadata for the key
        // knows about.
        initialization(rendererSettingsKey, 
        			   UtilityFunctions
        			   	.toStringArray(RendererSystem.getInstance()
                                                     .getFieldsMetaDataRendererSettings(rendererSettingsKey)
                                                     .getFieldsMetaData().getAllFieldIds()));
    }

    public void initialization(final String rendererSettingsKey_,
                               final String[] fieldNames) {
        // Uses an empty schema named after the current schema, or "Default" when there is none
        // yet.
        this.rendererSettingsKey_ = rendererSettingsKey_;
        initialization(rendererSettingsKey_, fieldNames, createRendererSchema());
    }    	

    public void initialization(final String rendererSettingsKey_,
                               final String[] fieldNames,
                               final ValueRenderersMap renderers) {
        this.rendererSettingsKey_ = rendererSettingsKey_;
        initialization(rendererSettingsKey_, fieldNames, createRendererSchema(renderers));
    }

    public void initialization(final String rendererSettingsKey,
                               final String[] fieldNames,
                               final RendererSchema schema) {
        // Copies the field names into a one-row table under the single level "All". With that
        // level list, the four-argument form switches multi-level mode off.
        String[][] fields = new String[1][fieldNames.length];
        System.arraycopy(fieldNames, 0, fields[0], 0, fieldNames.length);
        String[] levels = new String[1];
        levels[0] = "All";
        initialization(rendererSettingsKey, levels, fields, schema);
    }

    public void initialization(final String rendererSettingsKey,
                               final RendererSchema schema) {
        // Derives the levels from the schema's renderer keys, and each level's fields from the
        // columns its renderer has. For example, renderers under "All" and "L1" give two levels,
        // which turns multi-level mode on.
        Object[] keys = schema.getRenderers().getKeys();
        String[] levels = new String[keys.length];
        for (int i = 0; i < keys.length; i++){
            levels[i] = keys[i].toString();
        }
        String[][] fields = new String[levels.length][];
        for (int i = 0; i < levels.length; i++){
        	fields[i] = schema.getRenderer(levels[i]).getPresentColumnNames();
        }
        initialization(rendererSettingsKey, levels, fields, schema);
    }

    public void initialization(final String rendererSettingsKey_,
                               final String[] levelNames,
                               final String[] fields) {
        // Every level shares the same field array instance.
        String[][] names = new String[levelNames.length][];
        for (int i = 0; i < levelNames.length; i++) {
            names[i] = fields;
        }
        initialization(rendererSettingsKey_, levelNames, names);
    }

    /**
     * @param rendererSettingsKey_
     * @param levelNames rules levels names
     * @param fieldNames levels fields names
     */
    public void initialization(final String rendererSettingsKey_,
                               final String[] levelNames,
                               final String[][] fieldNames) {
        this.rendererSettingsKey_ = rendererSettingsKey_;
        initialization(rendererSettingsKey_, levelNames, fieldNames, createRendererSchema());
    }

    public void initialization(final String rendererSettingsKey_,
            final String[] levelNames,
            final String[] fieldNames,
            final RendererSchema schema) {
		String[][] names = new String[levelNames.length][];
		for (int i = 0; i < levelNames.length; i++) {
			names[i] = fieldNames;
		}
		initialization(rendererSettingsKey_, levelNames, names, schema);
	}

    public void initializationWithDefaultRenderers(final String rendererSettingsKey_,
                                                   final String[] levelNames,
                                                   final String[][] fieldNames) {

        // A null schema skips the schema and reset steps of `initialization`. The default
        // renderers are then applied, and `reset` selects the first level.
        initialization(rendererSettingsKey_, levelNames, fieldNames, (RendererSchema) null);
        setDefaultRenderers();
        reset();
    }

    public void initializationWithDefaultRenderers(final String rendererSettingsKey_,
                                                   final String[] levelNames) {

        // Same sequence as the overload above, with a null schema passed to the three-argument
        // overload.
        initialization(rendererSettingsKey_, levelNames, (RendererSchema) null);
        setDefaultRenderers();
        reset();
    }

    public void initialization(final String rendererSettingsKey_,
                               final String[] levelNames,
                               final String[][] fieldNames,
                               final ValueRenderersMap renderers) {
        this.rendererSettingsKey_ = rendererSettingsKey_;
        initialization(rendererSettingsKey_, levelNames, fieldNames, createRendererSchema(renderers));
    }
    
    public void initialization(final String rendererSettingsKey_,
                               final String[] levelNames_,
                               final String[][] fieldNames_,
                               final RendererSchema schema) {
    	
        // Multi-level mode is on unless the list is exactly the single level "All", or any other
        // single level. For example, {"All"} gives false, {"X"} gives false because the length is
        // 1, {"L1","L2"} gives true, and an empty list gives true without reading element 0.
        setMultiLevelMode(levelNames_.length == 0 || (levelNames_.length != 1 && !levelNames_[0].equals("All")));
    	
        // Forgets the last field and clears the settings panel, so no edit meant for the old
        // schema is applied to the new one.
        lastFieldName_ = null;
        lastLevelName_ = null;
        fieldSettingsPanel.update(null, null, null, null);
        this.rendererSettingsKey_ = rendererSettingsKey_;
        // The default schema and the metadata are read only after `rendererSettingsKey_` is
        // stored, because both look the key up.
        defaultRendererSchema_ = getDefaultRendererSchema();
        fieldsMetaData_ =
                getFieldsMetaDataSettings()
                        .getFieldsMetaData();
        this.fieldNames_ = fieldNames_;
        this.levelNames_ = levelNames_;

        fieldsModel.setNumRows(0);
        // update levels list
        suppressLevelEvents = true;
        levelsComboBox.setModel(new DefaultComboBoxModel<String>(levelNames_));
        suppressLevelEvents = false;
        // The reset-to-defaults button is hidden for the "Superset fields" key, the same key under
        // which `getTemplate` wraps exported schemas.
        resetToAllDefaultsButton_.setVisible(
        	!"Superset fields".equals(rendererSettingsKey_));
        if (schema != null) {
        	setRendererSchema(schema);
        	reset();
        }
        
        // Reapplies a mark filter confirmed earlier, so it survives re-initialization.
        if (filterSelectedItems != null) {
        	rebuildFilteredModel();
        }
    }
    
    public void reset(){
    	
    	// Drops any mark filter view and goes back to the unfiltered model. `filterSelectedItems`
    	// is kept.
    	if (fieldsTable.getModel() instanceof RPTFilteredTableModel) {
    		((RPTFilteredTableModel) fieldsTable.getModel()).setRowFilter(null);
    		fieldsTable.setModel(fieldsModel);
    	}
    		
        // Selecting the first level drives the rebuild of the field rows through the combo box
        // action listener, unless level events are suppressed.
        if (levelsComboBox.getItemCount() > 0) {
           levelsComboBox.setSelectedIndex(0);
        }
        if (fieldsTable.getRowCount() > 0 && fieldsTable.getSelectedRow() > 0) {
            fieldsTable.setRowSelectionInterval(0, 0);
            fieldChanged();
        }
        updateResetButtonState();
    }

    public void removeFieldSelection(){
        fieldsTable.clearSelection();
    }


    public ValueRenderersMap getRenderers() {
        // Goes through `getRendererSchema`, so pending field edits are applied and unknown levels
        // are dropped first.
        return getRendererSchema().getRenderers();
    }

    public void setRenderers(final ValueRenderersMap renderers) {
        setRendererSchema(createRendererSchema(renderers));
    }    

    /**
     * Set renderer schema.
     * 
     * @param rendererSchema schema
     */
    public void setRendererSchema(RendererSchema rendererSchema) {
    	// The settings panel gets the same schema instance, so edits made there change this schema
    	// directly.
    	this.rendererSchema = rendererSchema;
        fieldSettingsPanel.init(rendererSettingsKey_, 
        		this.rendererSchema, multiLevelMode);
        // Double-clicking a field in the current rule panel's list cancels any filtering search
        // and then selects that field in the field list by name.
        fieldSettingsPanel.setFieldListDoubleClickHandler(new ActionListener(){
        	public void actionPerformed(ActionEvent event){
        		Object selectedObject = fieldSettingsPanel.getCurrentRulePanel().getSelectedValue();
        		if (selectedObject != null) {
        			cancelFilteringSearch();
        			setCurrentField(selectedObject.toString());
        		}
        	}
        });
        // A freshly set schema counts as unedited and not as the default one, until the caller
        // sets the flags.
        defaultSchemaFlag = false;
        dataChangedFlag = false;
        // Repaints so the mark column reflects the rules of the new schema, then reloads the
        // selected field into the settings panel.
        fieldsTable.repaint();
        fieldChanged();
    }
    
    /**
     * Returns schema build by table editor settings.
     * This method calls applyCurrentChanges() to save
     * the latest changes first.
     * 
     * @return schema
     */
    public RendererSchema getRendererSchema() {
    	// Starts from `getRendererSchemaImpl`, which applies pending edits, and works on its
    	// `clone()`. The header colours and font are then taken from the default schema when one
    	// exists.
    	RendererSchema schema = getRendererSchemaImpl().clone();
        if (defaultRendererSchema_ != null) {
        	schema.setDefaultHeaderBackground(
        		defaultRendererSchema_.getDefaultHeaderBackground());
        	schema.setDefaultHeaderForeground(
	        	defaultRendererSchema_.getDefaultHeaderForeground());
        	schema.setDefaultHeaderFont(
	        	defaultRendererSchema_.getDefaultHeaderFont());
        }
    	ValueRenderersMap vr = schema.getRenderers();
    	// Removes renderers for levels the panel was not initialized with, keeping "All". For
    	// example, keys {All, L1, old} with `levelNames_` {L1, L2} leave {All, L1}.
    	String[] levels = 
    		UtilityFunctions.toStringArray(vr.getKeys());
    	for (int i = 0; i < levels.length; i++) {
    		if (!"All".equals(levels[i]) 
    				&& UtilityFunctions.indexOfInArray(levels[i],
    	    				levelNames_) == -1) {
    			vr.remove(levels[i]);
    		}
    	}
    	schema.removeUnusedFields();
        return schema;
    }

    public void setDefaultRenderers() {
        // Builds a schema from the default renderers, or from none when no default schema exists.
        // Then it marks the state as default and refreshes the reset button.
        setRendererSchema(createRendererSchema(defaultRendererSchema_ != null ?
                defaultRendererSchema_.getRenderers() :
                null));
        defaultSchemaFlag = true;
        updateResetButtonState();
    }

    public void clearAll() {
        // Suppressing level events makes `reset` select the first level without rebuilding the
        // field rows.
        suppressLevelEvents = true;
        reset();
        suppressLevelEvents = false;
    }

    public String getRendererSettingsKey() {
        return rendererSettingsKey_;
    }

    public void setTemplateControlVisible(final boolean visible) {
        if (northPanel != null) {
            northPanel.setVisible(visible);
        }
    }

    public void addExtraButton(final JButton button){
        extraButtonsPanel.add(button);
    }

    /**
     * Builds the default renderers schema and sets it.
     */
    public void applyDefaultFormat() {
        // Same schema as `setDefaultRenderers`, without touching the default flag.
        // `applyAllDefaultsButton_actionPerformed` sets that flag itself.
        setRendererSchema(createRendererSchema(defaultRendererSchema_ != null ?
                defaultRendererSchema_.getRenderers() :
                null));
    }

    public void setFieldsSortingOrder(final Boolean sortingOrder){
    	setColumnSortingOrder(fieldsTable.getColumnName(FIELDS_COLUMN_INDEX), sortingOrder);
    }

    public void setMarksSortingOrder(final Boolean sortingOrder){
      	setColumnSortingOrder(fieldsTable.getColumnName(MARK_COLUMN_INDEX), sortingOrder);
    }

    protected void setColumnSortingOrder(final String columnName, final Boolean sortingOrder) {
    	// A null order removes the column's sort condition instead of setting one.
    	if (sortingOrder != null) { 
    		fieldsTable.setSortingCondition(columnName, sortingOrder.booleanValue());
    	} else {
    		fieldsTable.removeSortingCondition(columnName);
    	}
    }
    
    /**
     * Returns null when the mark column takes no part in the current sort.
     */
    public Boolean getMarksSortingOrder(){
    	String marksColumnName = fieldsTable.getColumnName(MARK_COLUMN_INDEX);
    	return fieldsTable.getDirectionForColumnInSortingCondition(marksColumnName);
    }

    public Boolean getFieldsSortingOrder(){
      	String fieldsColumnName = fieldsTable.getColumnName(FIELDS_COLUMN_INDEX);
        return fieldsTable.getDirectionForColumnInSortingCondition(fieldsColumnName);
    }

    public String getCurrentLevel() {
        // Returns null when the combo box has no items.
        return (String)levelsComboBox.getSelectedItem();
    }
    
    public void setCurrentLevel(final String level) {
    	if (level != null) {
    		levelsComboBox.setSelectedItem(level);
    	}
    }

    /**
     * Selects the field's model row at once. The scroll and cell selection are repeated later
     * against the row's screen position, which is computed only after pending events such as
     * re-sorting have run.
     */
    public void setCurrentField(final String field) {
    	
    	/// find field row
    	int row = findRowOfField(field);
    	
    	if (row != -1) {
    		fieldsTable.setSelectedModelRows(new int[] { row });
    	}
    	
    	// look the field up again later to scroll to and select its cell
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			/// find field row
    			int row = findRowOfField(field);
    			
    			if (row != -1) {
    				int row1 = fieldsTable.convertModelRowToScreen(row);
    				
    				if (row1 != -1) {
	    				fieldsTable.scrollRowToVisible(row1);
	    				fieldsTable.setSelectedCell(row1, FIELDS_COLUMN_INDEX);
    				}
    			}
    		}
    	});
    }
    
    /**
     * Find row of the given model with given field.
     * 
     * @param field the field to find
     * @return row index or -1 if not found
     */
    private int findRowOfField(final String field) {
    	
    	// Compares the fields column of whatever model the table currently shows, so with a mark
    	// filter active only the rows that pass the filter can be found. Returns the first match.
    	int row = -1;
    	
    	if (field != null) {
    		TableModel model = fieldsTable.getModel();
    		
    		for (int i = 0; i < model.getRowCount(); i++) {
    			if (field
    					.equals(model.getValueAt(i, FIELDS_COLUMN_INDEX))) {
    				row = i;
    				break;
    			}
    		}
    	}
    	
    	return row;
    }
    
    public boolean isDefaultSchema() {
        // True only when the defaults were applied and the source schema is named "Default". This
        // class always returns that name, but subclasses may override it.
        return defaultSchemaFlag && "Default".equals(getSourceSchemaName());
    }

    protected void setDefaultSchema(boolean defaultSchemaFlag) {
        this.defaultSchemaFlag = defaultSchemaFlag;
    }

    protected RendererSchema createRendererSchema() {
        // New empty schema that keeps the current schema's name, or uses "Default" before any
        // schema is set.
        return createRendererSchema(
        	rendererSchema != null
                ? rendererSchema.getName()
            	: "Default",
        	null);
    }
    
    protected RendererSchema createRendererSchema(final IValueRenderersMap renderers) {
        return createRendererSchema(
        	rendererSchema != null
                ? rendererSchema.getName()
            	: "Default",
            renderers);
    }
    
    protected RendererSchema createRendererSchema(String name, final IValueRenderersMap renderers) {
        // Every schema created here carries the current settings key and the source schema name.
        return new RendererSchema(rendererSettingsKey_, name, getSourceSchemaName(), renderers);
    }

    protected void preparePanel() {

        // The left side of the split holds the level selector and the field list. The right side
        // holds the button row above the field settings panel.
        setLayout(new BorderLayout());

        splitPane = new JSplitPane();
        add(splitPane, BorderLayout.CENTER);
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BorderLayout(0, 0));
        northButtonsPanel = new JPanel();
        northButtonsPanel.setLayout(new BorderLayout());
        extraButtonsPanel = new JPanel();
        extraButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        northButtonsPanel.add(extraButtonsPanel, BorderLayout.CENTER);
        advancedSettingsButton = new JButton("Advanced...");
        advancedSettingsButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                editAdvancedSettings();
            }
        });
        JPanel settingsButtonPanel = new JPanel();
        settingsButtonPanel.add(advancedSettingsButton);
        settingsButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        northButtonsPanel.add(settingsButtonPanel, BorderLayout.WEST);
        resetAllButton = new JButton("Reset All");
        resetAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                resetAll();
            }
        });

        resetToAllDefaultsButton_ = new JButton("Reset to All Defaults");
        resetToAllDefaultsButton_.setToolTipText("Loads default renderer schema");
        resetToAllDefaultsButton_.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                applyAllDefaultsButton_actionPerformed(event);
            }
        });
        extraButtonsPanel.add(resetAllButton);
        extraButtonsPanel.add(resetToAllDefaultsButton_);
        
        // The template selector component is added only when both template objects exist, which
        // the constructor ensures by creating them before this call.
        if (templateConsumer_ != null && templateSelector_ != null) {
            extraButtonsPanel.add(templateSelector_.getSelectorComponent(templateConsumer_));
        }
        
        rightPanel.add(northButtonsPanel, BorderLayout.NORTH);
        rightPanel.add(fieldSettingsPanel, BorderLayout.CENTER);
        splitPane.setRightComponent(rightPanel);
        splitPane.setLeftComponent(fieldsPanel);

        // Zero minimum sizes let the divider move all the way to either edge.
        fieldSettingsPanel.setMinimumSize(new Dimension(0,0));
        fieldsPanel.setMinimumSize(new Dimension(0,0));
        
        //! here to have proper height.
        levelsComboBox.getParent().setPreferredSize(new Dimension(0, (int) extraButtonsPanel.getPreferredSize().getHeight()));

        // Restores the divider last stored by `storeSplitterPosition`, or 230 when none is stored.
        restoreSplitterPosition();
    }

    protected void editAdvancedSettings() {
        // Reads the current level's renderer when one exists. Otherwise the row-rule flags come
        // from the settings defaults, and zebra is treated as enabled.
        String levelName = getCurrentLevel();
        ValueRenderer levelRenderer = rendererSchema != null ? rendererSchema.getRenderer(levelName) : null;
        IFieldsMetaDataRendererSettings settings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey_);
        VAdvancedSettingsPanel panel = new VAdvancedSettingsPanel(settings, rendererSchema);
        panel.setRowRuleEnabled(levelRenderer != null ? levelRenderer.isApplyRowRules() : settings.isApplyRowRulesByDefault());
        panel.setSelectionRowRuleEnabled(levelRenderer != null ? levelRenderer.isApplySelectionRowRules() : settings.isApplySelectionRowRulesByDefault());
        ZebraRuleSettings zebraSettings = levelRenderer != null ? levelRenderer.getZebraSettings() : null;
        // A level without its own zebra settings shows those of "All", matching how non-"All"
        // levels store null in the OK branch.
        if (zebraSettings == null && rendererSchema != null) {
            ValueRenderer levelZero = rendererSchema.getRenderer("All");
            if (levelZero != null) {
                zebraSettings = levelZero.getZebraSettings();
            }
        }
        panel.setZebraEnabled(levelRenderer != null ? levelRenderer.isApplyZebra() : true);
        panel.setZebraSettings(zebraSettings);
        // The dialog is owned by the nearest parent dialog, otherwise by the parent frame,
        // otherwise by no owner. The last constructor argument shows "Apply to All Levels" only in
        // multi-level mode.
        Dialog dialog = VUtilityFunctions.getParentDialog(this);
        VOKCancelContainerDialog optionsDialog;
        if (dialog != null) {
            optionsDialog = new AdvancedSettingsDialog(dialog, "Advanced", true, panel, rendererSchema, multiLevelMode);
        } else {
            Frame frame = VUtilityFunctions.getParentFrame(this);
            if (frame != null) {
                optionsDialog = new AdvancedSettingsDialog(frame, "Advanced", true, panel, rendererSchema, multiLevelMode);
            } else {
                optionsDialog = new AdvancedSettingsDialog((Frame)null, "Advanced", true, panel, rendererSchema, multiLevelMode);
            }
        }
        int response = optionsDialog.showModal();
        // OK is treated as the accept answer; any other answer leaves the schema untouched. A
        // schema and a level renderer are created on demand so the choice can be stored.
        if (response == JOptionPane.OK_OPTION) {
            if (rendererSchema == null) {
                rendererSchema = createRendererSchema();
            }
            if (levelRenderer == null) {
                levelRenderer = new ValueRenderer(rendererSettingsKey_, rendererSchema);
                rendererSchema.setRenderer(levelName, levelRenderer);
            }
            zebraSettings = panel.getZebraSettings();
            levelRenderer.setApplyRowRules(panel.isRowRuleEnabled());
            levelRenderer.setApplySelectionRowRules(panel.isSelectionRowRuleEnabled());
            levelRenderer.setApplyZebra(panel.isZebraEnabled());
            // On levels other than "All", zebra settings equal to those of "All" are stored as
            // null. The read above falls back to the "All" settings, so the level
            // shows the same values.
            if (!"All".equals(levelName)) {
                ValueRenderer zeroValueRenderer = rendererSchema.getRenderer("All");
                if (zeroValueRenderer != null) {
                    ZebraRuleSettings zeroSettings = zeroValueRenderer.getZebraSettings();
                    if (zeroSettings != null) {
                        if (zeroSettings.equals(zebraSettings)) {
                            zebraSettings = null;
                        }
                    }
                }
            }
            levelRenderer.setZebraSettings(zebraSettings);
            // Advanced changes count as edits, so the reset button state is recomputed.
            dataChangedFlag = true;
            defaultSchemaFlag = false;
            updateResetButtonState();
        }
        // Disposed whatever the answer, so the panel values have already been read above when OK
        // was chosen.
        optionsDialog.dispose();
    }
    
    protected void createTemplateConsumer() {
        // Bridges the template selector and this panel. `getTemplate` exports the edited schema,
        // and `setTemplate` merges a chosen template into it.
        templateConsumer_ = new ITemplateConsumer() {
            public Object getTemplateType() {
                return "Table Format";
            }

            public ITemplate getTemplate(Object selectorId) {
                // Applies pending edits, then passes the schema together with the default schema
                // to `cutRendererSchema` before wrapping it under the "Superset fields" key.
                RendererSchema rendererSchema = getRendererSchemaImpl();
                IRendererSchema defaultRendererSchema = getDefaultRendererSchema();
                if (defaultRendererSchema != null) {
                    rendererSchema = RendererSchema.cutRendererSchema(rendererSchema, defaultRendererSchema);
                }
                return new RendererSchemaTemplate(new RendererSchema("Superset fields",
                		"Default", "Default", rendererSchema),
					selectorId);
            }

            public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
                // Only `RendererSchemaTemplate` is accepted. Any other type raises
                // `CannotConsumeTemplateException` carrying both type names.
                if (!(template instanceof RendererSchemaTemplate)) {
                    throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
                }
                // Remembers the selected field and clears the selection, so the field can be
                // selected again after the merged schema replaces the current one.
                String fieldName = getCurrentFieldName();
                removeFieldSelection();
                RendererSchema rendererSchema = getRendererSchemaImpl();
                // The template's schema is wrapped with the current key and name, and then passed
                // to `composeRendererSchema` along with the current schema.
                RendererSchema schema = RendererSchema.composeRendererSchema(
                	new RendererSchema(rendererSchema.getRendererSettingsKey(), 
                					   rendererSchema.getName(), 
                					   ((RendererSchemaTemplate) template).getRendererSchema()),
                	rendererSchema);
                
                setRendererSchema(schema);
                updateResetButtonState();
                if (fieldName != null) {
                    setCurrentField(fieldName);
                }
            }
        };
    }

    protected void createTemplateSelector() {
        templateSelector_ = new DefaultTemplateSelector(TABLE_FORMAT_TEMPLATE_SELECTOR_ID);
    }

    protected boolean showFormatEditor() {
        return true;
    }

    protected void createFieldSettingsPanel() {
        // Routes the settings panel's default-schema lookup and format-editor switch to this
        // panel's overridable methods.
        fieldSettingsPanel = new VFieldSettingsPanel() {
			private static final long serialVersionUID = 1L;

			@Override
            protected IRendererSchema getDefaultRendererSchema() {
                return VConfigRendererPanel.this.getDefaultRendererSchema();
            }

            @Override
            protected boolean showFormatEditor() {
                return VConfigRendererPanel.this.showFormatEditor();
            }
        };
        fieldSettingsPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
        installFieldSettingsPanelUpdater();
    }

    protected void installFieldSettingsPanelUpdater() {
        // Each edit reported by the settings panel repaints the marks, sets the changed flag,
        // clears the default flag and refreshes the reset button.
        fieldSettingsPanel.setUpdater(new IObjectChangeListener() {
            public void dataChanged(boolean needRepaint) {
                fieldsTable.repaint();
                dataChangedFlag = true;
                defaultSchemaFlag = false;
                updateResetButtonState();
            }
        });
    }

    protected void processHierarchyEvent(HierarchyEvent event) {
        super.processHierarchyEvent(event);
        // Reacts only when the showing state changes. When shown, it restores the stored sort.
        // When hidden, it stores the current sort.
        if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
        	if (isShowing()) {
        		restoreFieldsSorting();
        		// An empty last name differs from any real field name, so `fieldChanged` applies
        		// pending edits and reloads the selected field.
        		lastFieldName_ = "";
        		fieldChanged();
                
        		// fit the fields column once pending events are processed
        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
        				fitFieldsColumn();
        			}
        		});
        	} else {
        		storeSorting();
        	}
        }
    }

	
    protected void createFieldsTable(){
        // The model keeps the "Level Fields" name for column 1. Only the header text is swapped to
        // "Fields" in single-level mode.
        fieldsTable = new VFreezableTable() {
			private static final long serialVersionUID = 1L;

			/**
			 * Returns presentation for header column. For column	
			 * 1 it returns "Level Fields" for multilevel mode
			 * and "Fields" for single level mode.
			 */
			@Override
			protected Object getHeaderPresentationAt(int columnno) {
				
		        // For column 1 the text depends on the current mode, so the header follows
		        // `setMultiLevelMode` without the model being changed.
		        String headerStr = null;
		        
		        if (columnno == FIELDS_COLUMN_INDEX) {
		            headerStr = 
		            	isMultiLevelMode() 
		            		? MULTILEVEL_MODE_FIELDS_COLUMN_NAME
		            		: SINGLELEVEL_MODE_FIELDS_COLUMN_NAME;
		        } else {
		        	headerStr = super.getHeaderPresentationAt(columnno)
		        					.toString();
		        }
		        
				return headerStr;
			}
        	
        };
        fieldsTable.setModel(fieldsModel);
        fieldsTable.setFitDataMode(true);
        fieldsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        fieldsTable.setAutoscrolls(true);
        fieldsTable.setEmptySelectionAllowed(false);
        fieldsModel.addColumn(MARK_COLUMN_NAME);
        fieldsModel.addColumn(MULTILEVEL_MODE_FIELDS_COLUMN_NAME);
        
        filteringSettingsButton_ = createMarkColumnHeaderButton();
        
        configureMarkColumn();
        configureFieldsColumn();

        // Rows are ordered by the fields' visual order, and cell values are compared without
        // regard to case.
        fieldsTable.setCustomRowsComparator(new FixedRowsComparator());
        fieldsTable.setValueComparator(new CaseInsensitiveComparator<>());
    	fieldsTable.getSelectionModel().
        		addListSelectionListener(new ListSelectionListener(){
        	// Ignores events sent while a selection is still adjusting, so `fieldChanged` runs
        	// once per settled selection.
        	public void valueChanged(ListSelectionEvent event){
        		if (!event.getValueIsAdjusting()) {
        			fieldChanged();
        		}
        	}
        });
        fieldsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fieldsTable.setRowSelectionAllowed(true);
        fieldsTable.setKeySearchFilter(fieldsTable.getColumnName(FIELDS_COLUMN_INDEX));
        fieldsTable.sizeColumnsToFit(FIELDS_COLUMN_INDEX);
        
        // The filtering-search setting is rechecked whenever the panel's showing state or
        // displayability changes while it is visible, so a changed global search mode takes
        // effect.
        addHierarchyListener(new HierarchyListener() {
        	public void hierarchyChanged(HierarchyEvent event) {
    			long changeFlags = event.getChangeFlags();
    			if (((changeFlags & HierarchyEvent.SHOWING_CHANGED) != 0)
    					|| ((changeFlags & HierarchyEvent.DISPLAYABILITY_CHANGED)) != 0) {
    				if (isVisible()) {
    					updateFilteringSearch();
    				}
    			}
        	}
        });
        updateFilteringSearch();        
        // The provider reads `fieldsMetaData_` on each call, so it sees the metadata stored by
        // later `initialization` calls.
        fieldsTable.setToolTipValueProvider(
        		FIELDS_COLUMN_INDEX, new FieldToolTipValueProvider() {
        			protected IFieldsMetaData getFieldsMetaData() {
        				return VConfigRendererPanel.this.fieldsMetaData_;
        			}
        });
        
        // The custom header carries the filter button. Reordering is disabled so the mark and
        // fields columns keep indices 0 and 1.
        FilteringTableHeaderWithExtraComponent filteringTableHeader_ = 
        	new FilteringTableHeaderWithExtraComponent(fieldsTable);
        
        filteringTableHeader_.setExtraComponent(filteringSettingsButton_);
        
        filteringTableHeader_.setReorderingAllowed(false);
        fieldsTable.setTableHeader(filteringTableHeader_);      
    }
    
    /**
     * Creates the mark column header button.
     * 
     * @return the button
     */
    protected AbstractButton createMarkColumnHeaderButton() {
   
    	// The border setter is ignored and the getter returns an empty border, so no look-and-feel
    	// border is drawn. The size is set to the icon's size because the header positions the
    	// button itself.
    	ImageIcon filteringIcon = VUtilityFunctions.loadImageIcon(AUTO_FILTER_ICON);
    	AbstractButton markColumnHeaderButton = new JButton(filteringIcon) {
			private static final long serialVersionUID = 1L;
			public void setBorder(Border b) {
			}
			public Border getBorder() {
				return BorderFactory.createEmptyBorder();
			}    		
    	};
    	markColumnHeaderButton.setSize(
    			filteringIcon.getIconWidth()
    			, filteringIcon.getIconHeight());
    	markColumnHeaderButton.setFocusPainted(false);
    	markColumnHeaderButton.addMouseListener(new FilteringButtonListener());
    	return markColumnHeaderButton;
    }
    
    /**
     * Returns filter expression for selected item choosen in filter popup.
     * 
     * @param filterChoices filter selected items
     * @return filter expression
     */
    private String buildFilterExpression(final Object[] filterChoices) {
    	
    	// Joins the expression for each recognized choice with OR, and skips unknown labels. For
    	// example, the no-settings and settings labels give "Value = 1 OR Value = 3". A null
    	// array, an empty one or only unknown labels give the always-false "1<>1", which hides
    	// every row.
    	StringBuilder expressionBuilder = new StringBuilder();
    	
    	if (filterChoices != null) {
    		
    		// for all
    		for (Object choice : filterChoices) {
    			
    			String choiceStr = choice.toString();
    			
    			Integer mark = -1;
    			
    			// map filter choice string on the filter mark value
    			// (refer to *_MARK constants above)
    			if (NO_SETTINGS_LABEL
    					.equals(choiceStr)) {
    				mark = NO_SETTINGS_MARK;
    			} else if (ROW_RULES_LABEL
    					.equals(choiceStr)) {	
    				mark = ROW_RULE_MARK;
    			} else if (SETTINGS_LABEL
    					.equals(choiceStr)) {
    				mark = SETTINGS_MARK;
    			} else {
    				// don't append for unrecognized choices
    				continue;
    			}
    			
    			// combine with previous expressions
    			if (expressionBuilder.length() > 0) {
    				expressionBuilder.append(" ")
    					.append("OR").append(" ");	
    			}
    			
    			// Value = MARK keeps only rows with this mark
    			expressionBuilder.append("Value ")
    					.append("=").append(" ").append(mark);
    		}
    	}
    	
    	// nothing selected: use an always false expression
    	if (expressionBuilder.length() == 0) {
    		expressionBuilder.append("1<>1"); 
    	}
    	
    	return expressionBuilder.toString();
    }

    /**
     * Table model used as the row filter. It exposes a mark code in column 0 in place of the
     * placeholder text, and evaluates expressions through `TableValueProvider`.
     */
    protected class RowFilterTableModel extends com.zalrizo.view.RowFilterTableModel{
    	
		private static final long serialVersionUID = 1L;
		
		public RowFilterTableModel(TableModel model) {
			super(model);
			expressionValueProvider_ = new TableValueProvider();
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			
			// Column 0 is computed from the field name in column 1. No flags give
			// `NO_SETTINGS_MARK` (1). Any row-rule bit gives `ROW_RULE_MARK` (2) whether changed
			// or not. Anything else gives `SETTINGS_MARK` (3).
			if (columnIndex == 0) {
				// modeled object
				Object obj = super.getValueAt(rowIndex, 
						VConfigRendererPanel.FIELDS_COLUMN_INDEX);
				// mark value
				int markValue = 
					VConfigRendererPanel.this.computeMarkFlags(obj.toString());
				
				// map mark value to filter mark code
				// (refer to *_MARK constants above)
				
				int result = -1;
				
				if (markValue == MARK_NONE) {
					result = NO_SETTINGS_MARK;
				} else if ((markValue & MARK_ROW_RULE) != 0) {
					result = ROW_RULE_MARK;
				} else {
					result = SETTINGS_MARK;
				}
				
				return result;
			} 
						
			// modeled object from model
	        return super.getValueAt(rowIndex, columnIndex);
		}
		
		public Class getColumnClass(int columnIndex) {
			// Declares column 0 as `Integer`, which matches the codes that `getValueAt` returns.
			if (columnIndex == 0) {
				return Integer.class;
			}
			
			return super.getColumnClass(columnIndex);
		}
		
		/**
		 * Supplies the value behind "Value" in filter expressions. Whatever field is asked for, it
		 * returns the cached mark code of the field in row `row_` of the table's current model.
		 * Beyond the last row it returns null.
		 */
		class TableValueProvider extends ExpressionValueProvider {
			public Object getValue(Object field) {
				Object value = null;
				
				if (row_ < VConfigRendererPanel.this
								.fieldsTable.getModel().getRowCount()) {
					
					String fieldName = (String) 
						VConfigRendererPanel.this.fieldsTable
							.getModel().getValueAt(row_, 
					VConfigRendererPanel.FIELDS_COLUMN_INDEX);
					
					value = VConfigRendererPanel.this.fieldNameToMarkCache_
									.get(fieldName);
				}
				
				return value;
			}
		}
    }
    
    protected String getHistoryKey() {
		// Falls back to the renderer settings key when no history key is set.
		return historyKey == null ? rendererSettingsKey_ : historyKey;
	}
    
	protected void storeSorting() {
    	// store order in the user preferences
		String settingKey = REG_FIELDS_ORDER + "_" + getHistoryKey() + "_" + isTemplateEditorMode();
		Boolean fieldsSortingOrder = getFieldsSortingOrder();
    	if ( fieldsSortingOrder != null ){
    		UserPreferences.getInstance().put(settingKey, fieldsSortingOrder );
    	} else { 
    		UserPreferences.getInstance().remove(settingKey);
    	}
    	settingKey = REG_MARKS_ORDER + "_" + getHistoryKey() + "_" +  isTemplateEditorMode();
    	Boolean marksSortingOrder = getMarksSortingOrder();
    	if ( marksSortingOrder != null ){
    		UserPreferences.getInstance().put(settingKey, marksSortingOrder );
    	} else { 
    		UserPreferences.getInstance().remove(settingKey);
    	}
    }
    
    protected void restoreFieldsSorting(){
		
    	// A missing persistent entry leaves the order null, which removes that column's sort
    	// condition. The variable is reset to null between the two columns so the fields value
    	// cannot leak into the marks column.
    	Boolean sortingOrder = null;
    	String settingKey = REG_FIELDS_ORDER + "_" + getHistoryKey() + "_" +  isTemplateEditorMode();
		if ( UserPreferences.getInstance().containsPersistent(settingKey)){
			sortingOrder = (Boolean)UserPreferences.getInstance().get(settingKey);
		} 
		setFieldsSortingOrder(sortingOrder);
		sortingOrder = null;
    	settingKey = REG_MARKS_ORDER + "_" + getHistoryKey() + "_" +  isTemplateEditorMode();
    	if ( UserPreferences.getInstance().containsPersistent(settingKey)){
			sortingOrder = (Boolean)UserPreferences.getInstance().get(settingKey);
		}    	
		setMarksSortingOrder(sortingOrder);
    }

    public void storeSettings(){
    	// Only the divider location is persisted here. Sort orders are stored when the panel stops
    	// showing.
    	storeSplitterPosition();
    }
    
    public boolean requestFocusToFieldsTable(){
       	// Moves the column anchor to the fields column so keyboard focus starts on field names.
       	// Returns the result of the focus request.
       	fieldsTable.getColumnModel().getSelectionModel().setAnchorSelectionIndex(FIELDS_COLUMN_INDEX);
    	return fieldsTable.requestFocusInWindow();	
    }
    
    protected void storeSplitterPosition() {
        UserPreferences.getInstance().putInt(SPLITTER_POSITION, splitPane.getDividerLocation());
    }

    protected void restoreSplitterPosition() {
        int pos = UserPreferences.getInstance().getInt(SPLITTER_POSITION, 230);
        splitPane.setDividerLocation(pos);
    }

    protected void createFieldsPanel() {
        fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new BorderLayout());
        JScrollPane fieldsScroll = new JScrollPane();
        fieldsScroll.getViewport().add(fieldsTable);
        fieldsTable.setFrozenArea(0, 1);
		fieldsTable.setVerticalDividerWidth(0);
        JPanel topFieldsPanel = new JPanel();
        topFieldsPanel.setLayout(new GridBagLayout());
        topFieldsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        // Null selection is disallowed, so once the combo box has items one level is always
        // selected.
        levelsComboBox = new VComboBox<>();
        levelsComboBox.setNullSelectionAllowed(false);
        levelsComboBox.setRenderer(new PresentationListCellRenderer());

        topFieldsPanel.add(new JLabel("Level Name:"), 
        				   new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        topFieldsPanel.add(levelsComboBox, 
        				   new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        fieldsPanel.add(fieldsScroll, BorderLayout.CENTER);
        fieldsPanel.add(topFieldsPanel, BorderLayout.NORTH);

        // Every selection change goes through `levelsComboBox_actionPerformed`, which returns
        // early while `suppressLevelEvents` is set.
        levelsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                levelsComboBox_actionPerformed();
            }
        });
    }

    /**
     * Returns current level fields.
     * 
     * @return 1d array of current level fields
     */
    protected String[] getFieldsByCurrentLevel(){
    	
        // An unselected combo box gives an empty array. Otherwise the selected level's fields are
        // united with the default-field names that stand for them. For example, with `fieldNames_`
        // {{"A","B"},{"C"}} and index 1, the default names for "C" are united with {"C"}.
        int indexof = levelsComboBox.getSelectedIndex();
        String[] fieldNames = indexof != -1 
        						? fieldNames_[indexof] 
        						: new String[0];

        /// get default fields expressed in regular names
        /// and unite with levels fields
        fieldNames = 
        	UtilityFunctions.uniteArrays(
        			/// default fields expressed in regular names
        			RendererFieldsMetaDataUtil
        				.getDefaultFieldNamesForRegularOnes(
        					rendererSettingsKey_, 
        					/// level fields for unification
        					fieldNames), 
        					
        					/// level fields
        					fieldNames);
        
        return fieldNames;
    }
    
    protected String getCurrentFieldName() {
        // The selected row is a view row, read through the table, so the name comes from the
        // filtered model when a mark filter is active. Returns null with no selection.
        String fieldName = null;
        int row = fieldsTable.getSelectedRow();
        if (row != -1) {
            fieldName = (String)fieldsTable.getValueAt(row, FIELDS_COLUMN_INDEX);
        }
        return fieldName;
    }

    protected void resetAll() {        
        // Starts from an empty map when there is no default schema, from a clone of the default
        // renderers when the keys match, and otherwise from the default schema rebuilt under this
        // panel's key.
        ValueRenderersMap schemaRenderers;
        if (defaultRendererSchema_ == null) {
            schemaRenderers = new ValueRenderersMap();
        } else if (rendererSettingsKey_.equals(defaultRendererSchema_.getRendererSettingsKey())) {
            schemaRenderers = defaultRendererSchema_.getRenderers().clone(); 
        } else {
            schemaRenderers = new RendererSchema(rendererSettingsKey_, defaultRendererSchema_).getRenderers();
        }
        ValueRenderer zeroValueRenderer = schemaRenderers.get("All");
        Object[] levels = schemaRenderers.getKeys();
        for (int levelno = 0; levelno < levels.length; levelno++) {
            ValueRenderer schemaValueRenderer = schemaRenderers.get(levels[levelno]);
            String[] fieldNames = schemaValueRenderer.getPresentColumnNames();
            // On levels other than "All", fields that "All" also has are removed from the level so
            // only the "All" entry holds them. The remaining fields, and every field on "All"
            // itself, are stored back in their default state.
            if (zeroValueRenderer != null && !"All".equals(levels[levelno])) {
                for (int fieldno = 0; fieldno < fieldNames.length; fieldno++){
                    if (zeroValueRenderer.containsRendererInfo(fieldNames[fieldno])) {
                        schemaValueRenderer.removeRendererInfo(fieldNames[fieldno]);
                    } else {
                        ValueRendererInfo ri = schemaValueRenderer.getRendererInfo(
                        	fieldNames[fieldno]);
                        ri.setDefaultState(true);
                        schemaValueRenderer.addRendererInfo(fieldNames[fieldno], ri);
                    }
                }
            } else {
                for (int fieldno = 0; fieldno < fieldNames.length; fieldno++){
                    ValueRendererInfo ri = schemaValueRenderer.getRendererInfo(
                    	fieldNames[fieldno]);
                    ri.setDefaultState(true);
                    schemaValueRenderer.addRendererInfo(fieldNames[fieldno], ri);
                }
            }
        }
        // Replaces the schema and then refreshes the settings panel, the marks and the reset
        // button.
        setRenderers(schemaRenderers);
        fieldChanged();
        fieldsTable.repaint();
        updateResetButtonState();
    }
    
    protected void levelsComboBox_actionPerformed() {
        if (!suppressLevelEvents) {
        	// The search is cancelled before the rows change, so the new level starts unfiltered
        	// by search.
        	cancelFilteringSearch();
        	
        	String[] fields = getFieldsByCurrentLevel();
        	
        	if (fields != null) {
	        	// Fields referenced by "like" and "same as" rules are added to the list, so they
	        	// can be selected even when the level itself does not list them.
	        	String[] referenceFieldNames = 
		        		buildFilterExpressionFields(fields);
	        	
	            fields = UtilityFunctions.uniteArrays(fields, referenceFieldNames);
	            // Automatic re-sorting stays off while the data is replaced, and is turned back on
	            // before the columns are configured.
	            fieldsTable.setAutoResortingAllowed(false);

	            String[][] data = new String[fields.length][2];
	           	for (int i = 0; i < fields.length; i++) {
	           		// The mark cell holds only placeholder text. `DefCellRenderer` computes what
	           		// is shown from the field name.
	           		data[i][0] = MARK_COLUMN_NAME;
	           		data[i][1] = fields[i];
	           	}
	           	
	           	// `setDataVector` resets the fields column's tooltip provider, so the previous
	           	// provider is saved here and installed again afterwards.
	           	IToolTipValueProvider oldProvider = 
	           		fieldsTable.getToolTipValueProvider(FIELDS_COLUMN_INDEX);
	           	
	           	//! resets tooltip provider
	           	fieldsModel.setDataVector(data, new String[] {
	           			MARK_COLUMN_NAME, MULTILEVEL_MODE_FIELDS_COLUMN_NAME});
	           	
	           	fieldsTable.setModel(fieldsModel);
	           	
	           	if (oldProvider != null) {
	           		fieldsTable.setToolTipValueProvider(FIELDS_COLUMN_INDEX, oldProvider);
	           	}
	           	
	           	/// rebuild fields column model
	           	fieldsTable.setAutoResortingAllowed(true);
	            // Reapplies the mark column's width limit and renderer, and the fields renderer,
	            // after the model reset.
	            configureMarkColumn();
	            configureFieldsColumn();
	            
	            fitFieldsColumn();
	                        	
	        	// With no rows, the settings panel is reset and disabled recursively. Otherwise
	        	// selecting row 0 makes the selection listener load the first field.
	        	if (fieldsTable.getRowCount() == 0) {
	        		if (fieldSettingsPanel.isEnabled()) {
	        			fieldSettingsPanel.reset();
	        			VUtilityFunctions.setEnabledRecursively(fieldSettingsPanel, false);
	        		}
	        	} else {
	        		fieldsTable.setRowSelectionInterval(0, 0);
	        	}
        	}
        }
    }

    protected void fieldChanged() {

        // A disabled table shows no selection and loads nothing into the settings panel.
        if (!fieldsTable.isEnabled()) {
            fieldsTable.clearSelection();
            return;
        }

        String fieldName = getCurrentFieldName();
        String levelName = getCurrentLevel();
        // Pending edits belong to the field and level last shown, so they are applied before
        // switching. For example, moving from field "A" to "B" on level "L1" applies A's edits
        // first. The first call, with both last names null, applies nothing.
        if (lastFieldName_ != null && !lastFieldName_.equals(fieldName) ||
            lastLevelName_ != null && !lastLevelName_.equals(levelName)) {
            fieldSettingsPanel.applyFieldRendererInfo();
        }
        if (fieldName != null) {
            if (!fieldSettingsPanel.isEnabled()) {
                fieldSettingsPanel.setEnabled(true);
            }
            fieldSettingsPanel.update(fieldName, 
            						  levelName, 
            						  getLevelNames(),
            						  getFieldsByCurrentLevel());
            // The names are recorded only when a field is actually loaded. With no selection the
            // panel is disabled and cleared.
            lastFieldName_ = fieldName;
            lastLevelName_ = levelName;
        } else {
            if (fieldSettingsPanel.isEnabled()) {
                fieldSettingsPanel.setEnabled(false);
            }
            fieldSettingsPanel.update(null, null, null, null);
        }
        repaint();
        updateResetButtonState();
    }

    protected void applyAllDefaultsButton_actionPerformed(final ActionEvent event) {
        // Applies the default format and marks the schema as default. This differs from
        // `resetAll`, which marks each field's info as default instead.
        applyDefaultFormat();
        defaultSchemaFlag = true;
        updateResetButtonState();
    }

    protected boolean isDataChanged() {
        return dataChangedFlag;
    }

    protected void setDataChanged(boolean dataChangedFlag) {
        this.dataChangedFlag = dataChangedFlag;
    }

    protected String[] getLevelNames() {
        // Reads the names straight from the combo box items, in display order.
        String[] levelNames = new String[levelsComboBox.getItemCount()];
        for (int levelno = 0; levelno < levelsComboBox.getItemCount(); levelno++){
            levelNames[levelno] = (String)levelsComboBox.getItemAt(levelno);
        }
        return levelNames;
    }

    protected IFieldsMetaDataRendererSettings getFieldsMetaDataSettings() {

        return RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey_);
    }

    protected String getSourceSchemaName() {
        return "Default";
    }

    protected IRendererSchema getDefaultRendererSchema() {
        return RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey_).
                getRendererSchema(getSourceSchemaName());
    }

    protected IValueRendererInfo getDefaultValueRendererInfo(String fieldName) {
        // Looks in the default schema's renderer for the last shown level first, then in "All".
        // Returns null when neither has info for the field or there is no default schema.
        IValueRendererInfo vri = null;
        if (defaultRendererSchema_ != null) {
            IValueRenderer r = defaultRendererSchema_.getRenderers().get(lastLevelName_);
            if (r != null) {
                vri = r.getRendererInfo(fieldName);
            }
            if (vri == null){
                r = defaultRendererSchema_.getRenderers().get("All");
                if (r != null) {
                    vri = r.getRendererInfo(fieldName);
                }
            }
        }
        return vri;
    }
  
    protected boolean isFilteringSearchEnabled() {
        // Filtering search follows the global field-list context search mode and is on only in
        // FILTER mode.
        return ViewSystem.FieldListContextSearchMode.FILTER == ViewSystem.getFieldListContextSearchMode();
    }
    
    protected boolean shouldHighlightFilteringSearchMatches() {
        return true;
    }
    
    private void updateFilteringSearch() {
        // Enabling happens only when the table's filtering search is currently off. The column
        // filter limits matching to the fields column.
        if (isFilteringSearchEnabled()) {
            if (!fieldsTable.isFilteringSearchEnabled()) {
                if (filteringSearchColumnFilter == null) {
                    filteringSearchColumnFilter = new VTable.IFilteringSearchColumnFilter() {
                        public boolean isFilteringSearchEnabled(int col, Object value, Class<?> vclazz) {
                            return FIELDS_COLUMN_INDEX == col;
                        }
                    };
                }
                if (filteringSearchValueConverter == null) {
                    filteringSearchValueConverter = new PresentationValueConverter();
                }
                fieldsTable.setFilteringSearchEnabled(true, filteringSearchColumnFilter,
                        filteringSearchValueConverter, shouldHighlightFilteringSearchMatches());
            }
        } else {
            fieldsTable.setFilteringSearchEnabled(false);
        }
    }
    
    private void fitFieldsColumn() {
		// Validates first so the viewport width is current, then sizes the fields column to its
		// data. When the columns are narrower than the viewport, the fields column takes the gap.
		// For example, columns of 180 in a viewport of 230 widen it by 50.
		splitPane.validate();
		fieldsTable.sizeColumnToFitData(
				FIELDS_COLUMN_INDEX);
		if (isDisplayable()) {
			int preferredWidth = 
				fieldsTable.getColumnModel().getTotalColumnWidth();
			int viewportMinWidth = 
				fieldsTable.getParent().getWidth();
			if (preferredWidth < viewportMinWidth) {
				int diff = viewportMinWidth - preferredWidth;
				TableColumn column = fieldsTable.getColumnModel().getColumn(
						FIELDS_COLUMN_INDEX);
				int width = column.getWidth();
				column.setWidth(width + diff);
				column.setPreferredWidth(width + diff);
			}
		}
    }

    private void configureMarkColumn() {
        // Caps the mark column at one row height and makes it fixed, so it stays a narrow
        // indicator column.
        TableColumn expressionColumnModel = fieldsTable.getColumn(fieldsModel.getColumnName(MARK_COLUMN_INDEX));
        expressionColumnModel.setMaxWidth(fieldsTable.getRowHeight());
        expressionColumnModel.setResizable(false);
        
        expressionColumnModel.setCellRenderer(new DefCellRenderer());
    }

    private void configureFieldsColumn() {
        fieldsTable.getColumn(fieldsModel.getColumnName(FIELDS_COLUMN_INDEX)).setCellRenderer(new FieldsCellRenderer());
    }

    private int measurePreferredWidth(int column) {
        int width = 0;
        for (int row = 0; row < fieldsTable.getRowCount(); row++){
            TableCellRenderer r = fieldsTable.getCellRenderer(row, column);
            int w = fieldsTable.prepareRenderer(r, row, column).getPreferredSize().width
            		+ fieldsTable.getIntercellSpacing().width;
            width = Math.max(width, w); 
        }
        return width;
    }

    private TableModel getFieldsTableModel() {
        return fieldsModel;
    }

    RendererSchema getRendererSchemaImpl() {
    	//! to apply latest change from field
    	applyCurrentChanges();
        return rendererSchema;
    }

    private void updateResetButtonState() {
        // Scans the unfiltered model, so fields hidden by a mark filter still count. The button is
        // enabled as soon as any field carries the changed bit.
        boolean enabled = false;
        for (int i = 0; i < fieldsModel.getRowCount(); i++) {
            byte m = computeMarkFlags(fieldsModel.getValueAt(i, FIELDS_COLUMN_INDEX).toString());
            if ((m & MARK_CHANGED) != 0) {
                enabled = true;
                break;
            }
        }
        resetToAllDefaultsButton_.setEnabled(enabled);
    }    
    
    private byte getMarkFlagsAt(final int row){
        // The row is a view row, which is how table renderers pass it.
        return computeMarkFlags(fieldsTable.getValueAt(row, FIELDS_COLUMN_INDEX).toString());
    }	

    private byte computeMarkFlags(final String fieldName) {
    	
        // A field without renderer info has no flags. A field whose rule can be applied to the row
        // or the selection row is marked as a row rule, and any other field with info is marked as
        // having settings. The changed bit is added when there is no default info or the info
        // differs from it.
        byte result = MARK_NONE;

        if (fieldName != null) {
        	
            IValueRendererInfo info = 
            	fieldSettingsPanel.getRendererFieldInfo(fieldName);
            
            if (info != null) {
                IColoringRule rule = info.getRule();
                
                if (rule != null
                		&& (rule.isApplyToRowPossible()
                				|| rule.isApplyToSelectionRowPossible())) {
                    result = MARK_ROW_RULE;
                } else {
                    result = MARK_SETTINGS;
                }
                
                IValueRendererInfo defaultInfo = 
                	getDefaultValueRendererInfo(fieldName);
                
                if (defaultInfo == null 
                		|| !info.equalsToDefault(defaultInfo)) {
                	result |= MARK_CHANGED;
                }
            }
        }
        
        return result;
    }

    /**
     * Returns the fields referenced by "like" and "same as" rules of the
     * given fields on the current level that are not among the given fields.
     * 
     * @param fieldNames fields of the current level
     * @return referenced field names
     */
    private String[] buildFilterExpressionFields(final String[] fieldNames) {
        // For example, fields {A, B} where A has a "like" rule on C and B a "same as" rule on A
        // collect {C, A}. Removing the given fields leaves {C}. Without a schema or a renderer for
        // the current level, the result is empty.
        if (rendererSchema != null) {
            IValueRenderer renderer = rendererSchema.getRenderer(getCurrentLevel());
            if (renderer != null) {
                Set<String> fields = new HashSet<>();
                Collections.addAll(fields, fieldNames);
                Set<String> referencedFields = new HashSet<>();
                for (String field : fields) {
                    IValueRendererInfo info = renderer.getRendererInfo(field);
                    if (info != null) {
                        IColoringRule rule = info.getRule();
                        if (rule instanceof ColoringRuleLike) {
                            referencedFields.add(((ColoringRuleLike) rule).getFieldName());
                            continue;
                        }
                        if (rule instanceof ColoringRuleSameAs) {
                            referencedFields.add(((ColoringRuleSameAs) rule).getFieldName());
                        }
                    }
                }
                referencedFields.removeAll(fields);
                return referencedFields.toArray(new String[referencedFields.size()]);
            }
        }
        return EmptyArrays.STRING_ARRAY;
    }

    private void rebuildFilteredModel() {
        // The row filter model wraps the plain model and is attached to the filtered model. The
        // mark cache is then filled from the filtered model's rows, before the filter expression
        // is set.
        RowFilterTableModel rowFilterModel = new RowFilterTableModel(fieldsModel);
        filteredTableModel_ = new RPTFilteredTableModel(fieldsModel);
        filteredTableModel_.setRowFilter(rowFilterModel);
        fieldNameToMarkCache_ = new HashMap<>();
        for (int i = 0; i < filteredTableModel_.getRowCount(); i++) {
            fieldNameToMarkCache_.put(filteredTableModel_.getValueAt(i, FIELDS_COLUMN_INDEX),
                    (Integer) filteredTableModel_.getValueAt(i, MARK_COLUMN_INDEX));
        }
        applyFilterExpression(rowFilterModel);
        fieldsTable.setModel(filteredTableModel_);
        String fieldName = getCurrentFieldName();
        String levelName = getCurrentLevel();
        // The settings panel is loaded directly and the last names are recorded, so the next
        // `fieldChanged` does not re-apply edits for the same field.
        fieldSettingsPanel.update(getCurrentFieldName(), getCurrentLevel(), getLevelNames(), getFieldsByCurrentLevel());
        lastFieldName_ = fieldName;
        lastLevelName_ = levelName;
        configureMarkColumn();
        configureFieldsColumn();
    }

    private void applyFilterExpression(final RowFilterTableModel model) {
        // An expression that fails to parse is logged as a warning, and the row filter is left
        // without a new expression.
        try {
            String expression = buildFilterExpression(filterSelectedItems);
            model.setRowFilter(new BoolExprRowFilter(expression));
        } catch (ExprException e) {
            GlobalSystem.getLogFacility().warning().write(e);
        }
    }

    private void cancelFilteringSearch() {
        if (fieldsTable.isFilteringSearchEnabled()) {
            fieldsTable.getFilteringSearchHelper().cancel();
        }
    }
    
    /**
     * A read-only model: no cell of the field list can be edited in place.
     */
    static class FieldsTableModel extends DefaultTableModel{
		private static final long serialVersionUID = 1L;
		public boolean isCellEditable(int row, int col){
            return false;
        }
    }

    /**
     * Shows "R" for row rules and "*" for other settings, and a blank for fields without settings.
     * Changed marks use the table foreground. Unchanged ones use a colour blended from the table's
     * foreground and background. The single label instance is reused for every cell.
     */
    private class DefCellRenderer extends JLabel implements TableCellRenderer{
		private static final long serialVersionUID = 1L;

		public DefCellRenderer(){
            super();
        }

        public Component getTableCellRendererComponent(JTable table, 
													   Object value, 
													   boolean isSelected, 
													   boolean hasFocus,
													   int row, 
													   int column){

            byte markFlags = getMarkFlagsAt(row);
            if (markFlags == MARK_NONE) {
                setText(" ");
            } else {
				if ((markFlags & MARK_ROW_RULE) != 0) {
					setText("R");
				} else {
					setText("*");
				}
				if ((markFlags & MARK_CHANGED) != 0) {
                    setForeground(table.getForeground());
                } else {
					setForeground(VColorUtilities.getColorOfRange(table.getForeground(), table.getBackground(),0.6));
                }
                setHorizontalAlignment(SwingConstants.CENTER);
            } 
            return this;
        }
    }

    /**
     * Shows default fields in bold, and leaves all other cells as the presentation renderer draws
     * them.
     */
    static class FieldsCellRenderer extends PresentationTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, 
													   Object value, 
													   boolean isSelected, 
													   boolean hasFocus,
													   int row, 
													   int column) {
			Component c = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			if (value != null 
				&& RendererFieldsMetaDataUtil.isDefaultField(value.toString())) {
				c.setFont(c.getFont().deriveFont(Font.BOLD));
			}
			return c;
		}
	}

    /**
     * Fixed row comparator for fields list.
     */
    private class FixedRowsComparator implements VSortedTable.ICustomRowsComparator{

        /**
         * Compares rows by the field visual order, reading names from the table's current model.
         */
        Comparator<String> fieldNameComparator = RendererFieldsMetaDataUtil.createFieldVisualOrderComparator();

        public int compareRows(int row1, int row2) {
            TableModel model = fieldsTable.getModel();
            return fieldNameComparator.compare((String)model.getValueAt(row1, FIELDS_COLUMN_INDEX),
                                               (String)model.getValueAt(row2, FIELDS_COLUMN_INDEX));
        }
    }
    
    /**
     * Advanced settings dialog with an extra button that spreads the current advanced settings
     * over every level of the given schema.
     */
    private class AdvancedSettingsDialog extends VOKCancelContainerDialog {

    	private static final long serialVersionUID = 1L;
    	private RendererSchema schema;

    	private JButton applyAllLevelsButton;

    	public AdvancedSettingsDialog(Frame owner, String title, boolean modal, Component component, RendererSchema schema, boolean onSelectedLevel) {
    		super(owner, title, modal, component);
    		this.schema = schema;
    		applyAllLevelsButton.setVisible(onSelectedLevel);
    	}

    	public AdvancedSettingsDialog(Dialog owner, String title, boolean modal, Component component, RendererSchema schema, boolean onSelectedLevel) {
    		super(owner, title, modal, component);
    		this.schema = schema;
    		applyAllLevelsButton.setVisible(onSelectedLevel);
    	}

    	protected void prepare() {
    		super.prepare();
    		applyAllLevelsButton = new JButton("Apply to All Levels");
    		applyAllLevelsButton.addActionListener(new ActionListener() {
    			
    			public void actionPerformed(ActionEvent event) {
    				VAdvancedSettingsPanel panel = (VAdvancedSettingsPanel)getContentComponent();
    				if (schema != null) {
    					// "All" receives the flags and zebra settings, and is created when
    					// missing. The other levels receive the flags and null zebra settings, so
    					// they fall back to the "All" settings.
    					boolean applyRowRule = panel.isRowRuleEnabled();
    					boolean applySelectionRowRule = panel.isSelectionRowRuleEnabled();
    					boolean applyZebra = panel.isZebraEnabled();
    					ZebraRuleSettings zebraSettings = panel.getZebraSettings();
    					ValueRenderer cms = schema.getRenderer("All");
    					if (cms == null) {
    						cms = new ValueRenderer(schema
    								.getRendererSettingsKey(), schema);
    						schema
    								.setRenderer("All", cms);
    					}
    					cms.setApplyRowRules(applyRowRule);
    					cms.setApplySelectionRowRules(applySelectionRowRule);
    					cms.setApplyZebra(applyZebra);
    					cms.setZebraSettings(zebraSettings);
    					for (String levelName : levelNames_) {
    						if (!"All".equals(levelName)) {
    							ValueRenderer cmsLevel = schema
    									.getRenderer(levelName);
    							if (cmsLevel == null) {
    								cmsLevel = new ValueRenderer(
    										schema
    												.getRendererSettingsKey(),
    										schema);
    								schema
    										.setRenderer(levelName, cmsLevel);
    							}
    							cmsLevel.setApplyRowRules(applyRowRule);
    							cmsLevel.setApplySelectionRowRules(applySelectionRowRule);
    							cmsLevel.setApplyZebra(applyZebra);
    							cmsLevel.setZebraSettings(null);
    						}
    					}
    				}
    			}
    		});
    		buttonsPanel_.add(applyAllLevelsButton);
    	}
    }
    
    /**
     * Table header that places one extra component at its right end and keeps it positioned
     * through the table's ancestor and component events.
     */
    protected static class FilteringTableHeaderWithExtraComponent extends VTable.VFilteringTableHeader {

    	private static final long serialVersionUID = 1L;
    	
    	protected Component extraComponent_;
    	protected JTable parentTable_;
    	protected AncestorListener ancestorListener_;
    	protected ComponentListener componentListener_;

    	public FilteringTableHeaderWithExtraComponent(JTable table) {
    		super(table.getColumnModel());
    		parentTable_ = table;
    	}
    	
		protected int getAllowedHeaderComponentCount() {
			// Counts the extra component in addition to those the superclass allows.
			return super.getAllowedHeaderComponentCount() + (extraComponent_ != null ? 1 : 0);
		}

		public Component getExtraComponent() {
			return extraComponent_;
		}

		public void setExtraComponent(Component extraComponent) {
			// A null argument removes the current extra component and both listeners. The listener
			// objects are created once and reused on later calls.
			if (extraComponent != null) {
				extraComponent_ = extraComponent;
				add(extraComponent_, -1);
				if (ancestorListener_ == null) {
					ancestorListener_ = createAncestorListener();
				}
				parentTable_.addAncestorListener(ancestorListener_);
				if (componentListener_ == null) {
					componentListener_ = createComponentListener();
				}
				parentTable_.addComponentListener(componentListener_);
			} else {
				remove(extraComponent_);
				parentTable_.removeAncestorListener(ancestorListener_);
				parentTable_.removeComponentListener(componentListener_);
			}
		}
		
		protected void updateExtraComponentLocation() {
			// Centres the component vertically in the header height below the cancel button's top
			// when that button shows. For example, a 24-pixel header and a 16-pixel component with
			// the button hidden give margins of 4, at x = table width - 16 - 4.
			int margins;
			if (getCancelButton().isShowing()) {
				margins = (parentTable_.getTableHeader().getHeight() - getCancelButton().getLocation().y);
			} else {
				margins = (parentTable_.getTableHeader().getHeight());
			}
			margins -= extraComponent_.getHeight();
			margins /= 2;
			int x = parentTable_.getWidth() - extraComponent_.getWidth();
			extraComponent_.setLocation(x - margins, margins);
		}

		protected AncestorListener createAncestorListener() {
			return new AncestorListener() {
				public void ancestorRemoved(AncestorEvent event) {
				}
				public void ancestorMoved(AncestorEvent event) {
				}
				public void ancestorAdded(AncestorEvent event) {
					updateExtraComponentLocation();
				}
			};
		}

		protected ComponentListener createComponentListener() {
			return new ComponentAdapter() {
				public void componentShown(ComponentEvent event) {
					updateExtraComponentLocation();
				}
				public void componentResized(ComponentEvent event) {
					updateExtraComponentLocation();
				}
			};
		}
    }
    

    protected class FilteringButtonListener extends MouseAdapter {
        
    	public void mouseReleased(final MouseEvent event) {
            // The popup lists the three filter labels, with the previous choices preselected or
            // all of them on first use.
            final VConfirmationSelectionPopup popup = new VConfirmationSelectionPopup
        	(new JCheckBox(""), FILTER_CHOICES) {
        		
        		private static final long serialVersionUID = 1L;
        		
        		protected void prepare() {
        			super.prepare();
        			getConfirmationButtonsPanel().getOkButton().addActionListener(new ActionListener() {
        				public void actionPerformed(ActionEvent event) {
        					// On OK the choices are stored, any filtered model's row filter is
        					// cleared, the search is cancelled and the filtered model is rebuilt.
        					// The icon is then refreshed as if the mouse had left.
        					filterSelectedItems = getSelectedItems();
        					
        					// reset any filtered model
        					if (fieldsTable.getModel() instanceof RPTFilteredTableModel) {
        						((RPTFilteredTableModel)fieldsTable.getModel()).setRowFilter(null);
        					}
        					cancelFilteringSearch();
        					rebuildFilteredModel();
        					FilteringButtonListener.this.mouseExited(null);
        				}});
        		}};
        	
            if (filterSelectedItems != null) {
                popup.setItemsSelection(filterSelectedItems, true);
            } else {
                popup.selectAllItems();
            }
            
            Point location = 
            	VUtilityFunctions.computePopupLocation(
            		fieldsTable.getTableHeader(), 
            		((JComponent)event.getSource()).getBounds(), 
            		popup.getPreferredSize(), 
            		VUtilityFunctions.POPUP_ANCHOR_RIGHT | VUtilityFunctions.POPUP_ANCHOR_BOTTOM);
            
            MenuUtilities.showPopupMenu(popup, fieldsTable.getTableHeader(), location);
        }	
        
        public void mouseEntered(MouseEvent event) {
        	// Rollover icons show whether a mark filter is active.
        	filteringSettingsButton_.setIcon(isFilterSet() ? 
        			VUtilityFunctions.loadImageIcon(AUTO_FILTER_SET_ROLLOVER_ICON) 
        			: VUtilityFunctions.loadImageIcon(AUTO_FILTER_ROLLOVER_ICON));
        }
        
        public void mouseExited(MouseEvent event) {
        	filteringSettingsButton_.setIcon(isFilterSet() ? VUtilityFunctions.loadImageIcon(AUTO_FILTER_SET_ICON) : VUtilityFunctions.loadImageIcon(AUTO_FILTER_ICON));
        }
        
        /**
         * Returns true if selected items differ from the default ones.
         * 
         * @return true if selected items differ from the default ones.
         */
        private boolean isFilterSet() {
        	
        	// Only a selection count different from the three choices counts as set. For example,
        	// two of three is set, and all three is not. An empty selection also counts as set,
        	// and hides every row.
        	return 
        		filterSelectedItems != null 
        			&& filterSelectedItems.length != 
        				FILTER_CHOICES.length;
        }
    }
    
	protected static class CaseInsensitiveComparator<T> extends DefaultComparator<T> {

		public int compare(T a, T b) {
			// Two strings are compared ignoring case, so "abc" sorts before "ABD". Any other pair
			// goes to `DefaultComparator`.
			if (a instanceof String && b instanceof String) {
				return ((String)a).compareToIgnoreCase((String)b);
			}
			return super.compare(a, b);
		}
	}

	/**
	 * For testing only.
	 */
	public static void main(String[] args) {

		// Registers sample metadata under "testKey", then shows the panel with three levels that
		// share every field. Closing the window prints the edited schema and exits.
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		
		// build metadata
		AbstractFieldMetaData strfd = new AbstractFieldMetaData(1, "StringField", Value.typeAlphaNumeric); 
		AbstractFieldMetaData doublefd = new AbstractFieldMetaData(2, "DoubleField", Value.typeDouble); 
		AbstractFieldMetaData ifd =new AbstractFieldMetaData(3, "IntegerField", Value.typeInteger); 
		AbstractFieldMetaData bfd = new AbstractFieldMetaData(4, "BooleanField", Value.typeBoolean); 
		AbstractFieldMetaData datefd = new AbstractFieldMetaData(5, "DateField", Value.typeDate); 
		AbstractFieldMetaData descrfd = new AbstractFieldMetaData(6, "DescrField", Value.typeInteger);
		AbstractFieldMetaData pctfd = new AbstractFieldMetaData(7, "PctField", Value.typePercentage); 
		descrfd.addValueInfo(10, "Buy");
		descrfd.addValueInfo(11, "Sell");
		descrfd.addValueInfo(12, "Short Sell");
		FieldsMetaData imd = new FieldsMetaData();
		imd.addFieldMetaData(strfd);
		imd.addFieldMetaData(doublefd);
		imd.addFieldMetaData(ifd);
		imd.addFieldMetaData(bfd);
		imd.addFieldMetaData(datefd);
		imd.addFieldMetaData(descrfd);
		imd.addFieldMetaData(pctfd);

		// register metadata
		RendererSystem.getInstance().registerFieldsMetaData(
				"testKey", new DefaultFieldsMetaDataRendererSettings("testKey") {
					public IFieldsMetaData getFieldsMetaData() {
						return imd;
					}
				});
		
		final VConfigRendererPanel panel = new VConfigRendererPanel();

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		final JFrame frame = new JFrame("test") {
			private static final long serialVersionUID = 1L;
			public void dispose() {
				System.err.println("schema = " + panel.getRendererSchema());
				System.exit(0);
			}
		};
				
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(700, 600);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		
		panel.initialization("testKey", new String[] { "level1", "level2", "level3"}, imd.getFieldsNames());

		frame.setVisible(true);
	}
   
}
