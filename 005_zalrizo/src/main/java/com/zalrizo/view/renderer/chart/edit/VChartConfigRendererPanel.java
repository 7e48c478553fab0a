/*
 * Edits a working copy of a chart renderer schema that assigns format rules to chart fields. The
 * left table lists every field id from the renderer settings' metadata and marks with an asterisk
 * the fields that have a spec in the schema. The right side holds a rule chooser, a reset button,
 * a template selector and a panel that hosts the spec editor of the chosen rule. When the selected
 * field changes, the open editor's spec is written into the schema for the previous field before
 * an editor for the new field is built, and getRendererSchema flushes the open editor the same
 * way. Table sorting and splitter position are kept in user preferences.
 */
package com.zalrizo.view.renderer.chart.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaData;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.chart.ChartFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.chart.ChartRendererSchema;
import com.zalrizo.view.renderer.chart.GlobalChartFormatRuleCreatorRegistry;
import com.zalrizo.view.renderer.chart.GlobalChartFormatTemplate;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VChartConfigRendererPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  protected static final String FIELDS_COLUMN_NAME = "Fields";

  protected static final int FIELDS_COLUMN_INDEX = 1;

  protected static final String MARK_COLUMN_NAME = "";

  protected static final int MARK_COLUMN_INDEX = 0;  
  
  protected static final String REG_FIELDS_ORDER =
    "RendererSystemSettings.fieldsSortingOrder";

  protected static final String SPLITTER_POSITION =
    "ChartConfigRendererPanel.SPLITTER_POSITION";
  
  public static final String GLOBAL_CHART_FORMAT_TEMPLATE_SELECTOR_ID = 
    "GlobalChartFormatTemplateSelector";
  
  /**
   * Replaced by a new instance in createFieldsTable before the table is given a model.
   */
  protected FieldsTableModel fieldsModel_ = new FieldsTableModel();

  protected VSortedTable fieldsTable_;

  protected VComboBox ruleComboBox_;

  protected JPanel rulePanel_;

  protected JButton resetButton_;

  protected JSplitPane splitPane_;

  protected ITemplateConsumer templateConsumer_;

  protected ITemplateSelector templateSelector_;  
  
  protected ChartRendererSchema rendererSchema_; 
  
  protected IChartPointMetaData chartPointMetaData_;
  
  /**
   * Field whose editor is currently shown; null means nothing is pending, so the next fieldChanged
   * stores nothing.
   */
  protected String previousFieldName_ = null;

  /**
   * Built by the latest onRuleChanged; storeRuleSettings reads the spec from it, so it must be set
   * whenever a non-null field name is passed there.
   */
  protected IChartFormatRuleSpecEditor currentSpecEditor_;

  protected boolean updateRulePanel_ = true;
  
  public VChartConfigRendererPanel(ChartRendererSchema chartRendererSchema) {
    super();

    // Initialize chart point meta data
    chartPointMetaData_ = new ChartPointMetaData(
        null, RendererSystem.getInstance().
        getChartRendererSettings().getFieldsMetaData());
    
    // Initialize components
    createFieldsTable();
    fillFieldsTable();

    JPanel fieldsPanel = createFieldsPanel();
    JPanel settingsPanel = createSettingsPanel();
    
    // Layout
    setBorder(new EmptyBorder(5, 5, 0, 5));
    this.setLayout(new BorderLayout());
    this.splitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.splitPane_.setLeftComponent(fieldsPanel);
    this.splitPane_.setRightComponent(settingsPanel);
    this.add(splitPane_, BorderLayout.CENTER);

    // Listeners are attached before the schema is set, so selecting the first row there triggers
    // fieldChanged.
    addListeners();
    
    // Sorting is restored before the schema is set, so the row selected first is the first row in
    // the restored order.
    restoreFieldsSorting();
    restoreSplitterPosition();    
    
    // Transfer renderer schema to dialog
    setRendererSchema((ChartRendererSchema) chartRendererSchema.clone());
  }

  public ChartRendererSchema getRendererSchema() {
    // Flushes the open editor into the schema first, so the returned schema includes edits not yet
    // stored by switching fields.
    storeRuleSettings(getCurrentFieldName());
    return rendererSchema_;
  }
  
  public void setRendererSchema(ChartRendererSchema chartRenderereSchema) {
    // Cleared before the new schema is installed, so the old editor is never written into the new
    // schema.
    previousFieldName_ = null;
    this.rendererSchema_ = chartRenderereSchema;
    // Repaints so the mark column reflects the new schema.
    fieldsTable_.repaint();
    
    if(fieldsTable_.getRowCount() > 0) {
      // Selecting a row fires fieldChanged; if the row was already selected it is called here.
      // With no fields, no editor is built and currentSpecEditor_ stays null.
      fieldsTable_.setSelectedCell(0, FIELDS_COLUMN_INDEX);
      if(previousFieldName_ == null && getCurrentFieldName() != null) {
        fieldChanged();
      }
    }
  }
  
  protected void createFieldsTable() {
    //Create the table
    fieldsModel_ = new FieldsTableModel();
    fieldsTable_ = new VSortedTable();
    // Filter-as-you-type is enabled only in the FILTER search mode, and then it applies to the
    // fields column alone.
    fieldsTable_.setFilteringSearchEnabled(
        ViewSystem.FieldListContextSearchMode.FILTER == ViewSystem.
        getFieldListContextSearchMode(), new VTable.IFilteringSearchColumnFilter() {
      public boolean isFilteringSearchEnabled(int columnIndex, Object value,
          Class<?> type) {
        return (columnIndex == FIELDS_COLUMN_INDEX);
      }
    }, null, true);
    fieldsTable_.setModel(fieldsModel_);
    // Columns are added in the order that matches MARK_COLUMN_INDEX 0 and FIELDS_COLUMN_INDEX 1.
    fieldsModel_.addColumn(MARK_COLUMN_NAME);
    fieldsModel_.addColumn(FIELDS_COLUMN_NAME);
    fieldsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    fieldsTable_.setAutoscrolls(true);
    fieldsTable_.setEmptySelectionAllowed(false);
    // Single selection lets the selected row identify exactly one field for getCurrentFieldName.
    fieldsTable_.getSelectionModel().
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fieldsTable_.setRowSelectionAllowed(true);
    fieldsTable_.getTableHeader().setReorderingAllowed(false);
    // The mark column is excluded from sorting.
    fieldsTable_.setSortingByColumnEnabled(fieldsTable_.
        getColumnName(MARK_COLUMN_INDEX), false);    
    fieldsTable_.setKeySearchFilter(
        fieldsTable_.getColumnName(FIELDS_COLUMN_INDEX));    
    fieldsTable_.sizeColumnsToFit(FIELDS_COLUMN_INDEX);
    
    configureMarkColumn();
    configureFieldsColumnRenderer();    
    
    // Set tool tip value provider for fields table
    fieldsTable_.setToolTipValueProvider(FIELDS_COLUMN_INDEX, new FieldToolTipValueProvider() {
      protected IFieldsMetaData getFieldsMetaData() {
        return RendererSystem.getInstance().
            getChartRendererSettings().getFieldsMetaData();
      }
    });

    VUtilityFunctions.requestFocusToComponent(fieldsTable_);
  }

  public void storeSettings() {
    storeFieldsSorting();
    storeSplitterPosition();    
  }

  protected void addListeners() {
    // Handle fields table selection changed
    fieldsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() { 
      public void valueChanged(ListSelectionEvent e) {
        // Adjusting events and a cleared selection (row -1) are ignored, so fieldChanged runs once
        // per settled row selection.
        if(e.getValueIsAdjusting() == false) {
          if(fieldsTable_.getSelectedRow() != -1) { 
            fieldChanged();
          }
        }
      }
    });
  }

  /**
   * Stores first and activates second: activateRuleSettings replaces currentSpecEditor_, so the
   * reverse order would write the new field's editor under the old field's name. On the first
   * selection previousFieldName_ is null and nothing is stored.
   */
  protected void fieldChanged() {
    // Switch to the field specified
    String currentFieldName = getCurrentFieldName();
    
    // Store settings for the previous field
    storeRuleSettings(previousFieldName_);
    
    // Activate rule settings for current field
    if(currentFieldName != null) {
      activateRuleSettings();
    }
    
    // Remembered so the next switch knows which field the open editor belongs to.
    previousFieldName_ = currentFieldName;
  }

  /**
   * Does nothing for null; otherwise the editor's spec is stored under fieldName, but a spec
   * reporting isNewSpec resets the field's entry instead.
   */
  protected void storeRuleSettings(String fieldName) {
    if(fieldName != null) {
      IChartFormatRuleSpec spec = currentSpecEditor_.getFormatRuleSpec();
      if(spec.isNewSpec()) {
        rendererSchema_.reset(fieldName);
      } else {
        rendererSchema_.setFormatRuleSpec(fieldName, spec);
      }
    }
  }
  
  /**
   * Reads column 1 of the selected row and returns null when no row is selected.
   */
  protected String getCurrentFieldName() {
    String currentFieldName = null; 
    int row = fieldsTable_.getSelectedRow();
    if(row != -1) {
      currentFieldName = (String)fieldsTable_.getValueAt(row, FIELDS_COLUMN_INDEX);
    }
 
    return currentFieldName;
  }
  
  protected Object getCurrentRuleId() {
    return ruleComboBox_.getSelectedItem();
  }
  
  private void configureMarkColumn() {
    TableColumn markColumn = fieldsTable_.getColumn(fieldsModel_.
        getColumnName(MARK_COLUMN_INDEX));

    // Capping the width at one row height keeps the marker column narrow.
    markColumn.setMaxWidth(fieldsTable_.getRowHeight());
    markColumn.setResizable(false);
    markColumn.setCellRenderer(new MarkCellRenderer());
  }
  
  private void configureFieldsColumnRenderer() {
    // Configure fields column
    fieldsTable_.getColumn(fieldsModel_.getColumnName(FIELDS_COLUMN_INDEX)).
        setCellRenderer(new PresentationTableCellRenderer());
  }

 
  protected void fillFieldsTable() {
    ChartFieldsMetaDataRendererSettings fmdSettings = 
      RendererSystem.getInstance().getChartRendererSettings();
    // One row per field id known to the renderer settings' metadata.
    fieldsModel_.setData(fmdSettings.getFieldsMetaData().getAllFieldIds());
    fitFieldsColumnWidth(); 
  }

  private void fitFieldsColumnWidth() {
    // might happen if the object is created but the pane is not visible yet
    fieldsTable_.sizeColumnToFitData(FIELDS_COLUMN_INDEX);
    if (this.isDisplayable()) {
      int tableWidth = fieldsTable_.getColumnModel().getTotalColumnWidth();
      int areaWidth = fieldsTable_.getParent().getWidth();
      // Only a gap is filled: a 150-pixel table in a 200-pixel parent gives a delta of 50, and the
      // fields column grows by 50, while a wider table is left as it is.
      if (tableWidth < areaWidth) {
        int delta = areaWidth - tableWidth;
        TableColumnModel cm = fieldsTable_.getColumnModel();
        TableColumn column = cm.getColumn(FIELDS_COLUMN_INDEX);
        int width = column.getWidth();
        column.setWidth(width + delta);
        column.setPreferredWidth(width + delta);
      }
    }
  }
  
  protected void storeFieldsSorting() {
    // Every instance of this panel uses the same fixed key.
    String key = REG_FIELDS_ORDER + "_Superset chart fields";
    boolean[] sortingConditions = fieldsTable_.getSortingConditionDirections();

    if (sortingConditions != null && sortingConditions.length > 0) {
      // Only the direction of the first sorting condition is kept.
      UserPreferences.getInstance().putBoolean(key, sortingConditions[0]);
    }
    else {
      // With no sorting condition the key is removed, and restoreFieldsSorting turns that back
      // into an unsorted table.
      UserPreferences.getInstance().remove(key);
    }
  }

  protected void restoreFieldsSorting() {
    String key = REG_FIELDS_ORDER + "_Superset chart fields";
    Boolean sortingOrder = null;
    // Checking for the key first separates a stored false from no stored value, which leaves
    // sortingOrder null.
    if(UserPreferences.getInstance().containsPersistent(key)) {
      sortingOrder = new Boolean(UserPreferences.getInstance().getBoolean(key));    
    }
    
    setFieldsSortingOrder(sortingOrder);
  }
  
  protected void storeSplitterPosition() {
    UserPreferences.getInstance().putInt(SPLITTER_POSITION,
        splitPane_.getDividerLocation());
  }

  protected void restoreSplitterPosition() {
    // Divider position in pixels used when none has been stored.
    int defDividerLocation = 230;
    int dividerLocation = UserPreferences.getInstance().
    getInt(SPLITTER_POSITION, defDividerLocation);
    splitPane_.setDividerLocation(dividerLocation);
  }
  
  /**
   * A non-null order sorts by field name in that direction; null removes all sorting.
   */
  public void setFieldsSortingOrder(Boolean order) {
    if (order != null) {
      fieldsTable_.setSortingCondition(fieldsTable_.getColumnName(FIELDS_COLUMN_INDEX),
          order.booleanValue());
    } else {
      fieldsTable_.removeAllSortingConditions();
    }
  }

  protected JPanel createFieldsPanel() {
    JPanel fieldsPanel = new JPanel();
    fieldsPanel.setLayout(new BorderLayout());
    JScrollPane fieldsScroll = new JScrollPane();
    fieldsScroll.getViewport().add(fieldsTable_);
    // Fixes the preferred width at 200 pixels and keeps the scroll pane's own preferred height.
    fieldsScroll.setPreferredSize(new Dimension(200, fieldsScroll
            .getPreferredSize().height));
    
    fieldsPanel.add(fieldsScroll, BorderLayout.CENTER);
    
    return fieldsPanel;
  }
  
  protected JPanel createSettingsPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    
    // The combo box and rule panel are created before the template consumer, because applying a
    // template rebuilds the editor through them.
    ruleComboBox_ = createRuleComboBox();
    resetButton_ = createResetButton();
    rulePanel_ = createRulePanel();
    templateConsumer_ = createTemplateConsumer();
    templateSelector_ = createTemplateSelector();
        
    // Layout
    int y = 0;
    panel.add(new JLabel("Rule:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));    
    panel.add(ruleComboBox_, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));    
    panel.add(resetButton_, new GridBagConstraints(2, y, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // The template selector sits in the fourth column, aligned right, and applies templates
    // through templateConsumer_.
    panel.add(templateSelector_.getSelectorComponent(templateConsumer_), new GridBagConstraints(3, y, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    y++;
    // The rule panel spans all four columns and takes all spare space in both directions.
    panel.add(rulePanel_, new GridBagConstraints(0, y, 4, 1, 1, 1,
        GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

    return panel;
  }

  protected VComboBox createRuleComboBox() {
    // Items are the identifiers registered with the global rule creator registry.
    Object[] ids = GlobalChartFormatRuleCreatorRegistry.getInstance().
        getRegisteredChartFormatRuleCreatorIdentifiers();
    
    VComboBox ruleComboBox = new VComboBox(ids);
    ruleComboBox.setNullSelectionAllowed(false);
    
    // Handle rule changed
    ruleComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each rule choice builds a new editor from the field name, since no spec is passed.
        onRuleChanged(null);
      }
    });
    
    return ruleComboBox;
  }
  
  protected JButton createResetButton() {    
    JButton resetButton = new JButton("Reset");
    resetButton.setMnemonic('s');
    resetButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resetCurrentSettings();
      }
    });
    
    return resetButton;
  }
  
  /**
   * Nothing changes when no field is selected.
   */
  protected void resetCurrentSettings() {
    // Reset the current settings for the field specified
    String currentFieldName = getCurrentFieldName();
    if(currentFieldName != null) {
      rendererSchema_.reset(currentFieldName);
      
      updateRulePanel_ = false;
      // Falls back to the first registered rule.
      ruleComboBox_.setSelectedIndex(0);
      updateRulePanel_ = true;
      
      // A null spec makes the new editor start from the field name rather than from any earlier
      // spec.
      onRuleChanged(null);      
      // Repaints so the field's mark updates.
      fieldsTable_.repaint();
    }
  }
  
  /**
   * Read-only two-column model whose first column holds only a placeholder; MarkCellRenderer works
   * out the mark itself.
   */
  static class FieldsTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    public FieldsTableModel() {
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    public void setData(Object[] array) {
      Vector newDataVector = new Vector();
      for (int i = 0; i < array.length; i++) {
        Vector values = new Vector();
        values.add(MARK_COLUMN_NAME);
        values.add(array[i]);
        newDataVector.add(values);
      }
      // The whole data vector is swapped, and an insert event for rows 0 to n-1 tells the table
      // about the new rows.
      dataVector = newDataVector;
      newRowsAdded(new TableModelEvent(this, 0, getRowCount() - 1, -1,
          TableModelEvent.INSERT));
    }
  }  
  
  /**
   * Selects the rule of the field's stored spec, or keeps the current rule when the field has
   * none, then builds the editor for that spec.
   */
  protected void activateRuleSettings() {
    // Activate the rule selected for a particular field specified
    String currentFieldName = getCurrentFieldName();
    IChartFormatRuleSpec spec = rendererSchema_.getFormatRuleSpec(currentFieldName);
    updateRulePanel_ = false;    
    if(spec != null) {
      ruleComboBox_.setSelectedItem(spec.getIdentifier());
    } else {
      ruleComboBox_.setSelectedIndex(ruleComboBox_.getSelectedIndex());
    }
    
    updateRulePanel_ = true;    
    onRuleChanged(spec);
  }

  protected void onRuleChanged(IChartFormatRuleSpec untypedSpec) {
    
    Object identifier = getCurrentRuleId();
    String fieldName = getCurrentFieldName();
    
    // Get the spec editor from the selected rule's creator
    currentSpecEditor_ = GlobalChartFormatRuleCreatorRegistry.
      getInstance().getChartFormatRuleCreator(identifier).getFormatRuleSpecEditor();
    
    // An existing spec is edited as it is; without one the editor starts from the field name.
    Component ruleSettingsPanel = (untypedSpec != null)
      ? currentSpecEditor_.getEditorComponent(chartPointMetaData_, untypedSpec)
      : currentSpecEditor_.getEditorComponent(chartPointMetaData_, fieldName); 
    
    // Removing the old editor first keeps the rule panel at one child.
    if(rulePanel_.getComponentCount() > 0) {
      rulePanel_.remove(0);
    }
    rulePanel_.add(ruleSettingsPanel, BorderLayout.CENTER);
    rulePanel_.repaint();
    // revalidate makes the layout take in the new editor.
    rulePanel_.revalidate();
    
  }

  protected JPanel createRulePanel() {
    JPanel rulePanel = new JPanel(new BorderLayout());
    rulePanel.setBorder(new EtchedBorder());    
    
    return rulePanel;    
  }

  protected ITemplateConsumer createTemplateConsumer() {
    return new GlobalChartFormatTemplateConsumer(); 
  }
  
  protected ITemplateSelector createTemplateSelector() {
    return new DefaultTemplateSelector(GLOBAL_CHART_FORMAT_TEMPLATE_SELECTOR_ID);
  }
  
  protected class GlobalChartFormatTemplateConsumer implements ITemplateConsumer {
    public Object getTemplateType() {
      return "Global Chart Format";
    }

    public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
      // Any other template type is rejected, and both type names are reported.
      if(template instanceof GlobalChartFormatTemplate == false) {
        throw new CannotConsumeTemplateException(getTemplateType(), template.getType()); 
      }
      
      GlobalChartFormatTemplate globalChartFormatTemplate = (GlobalChartFormatTemplate) template;
      ChartRendererSchema schema = globalChartFormatTemplate.getRendererSchema();      
      // The template's schema is installed without the clone() the constructor applies, and the
      // first field's editor is rebuilt from it.
      setRendererSchema(schema);
    }
    
    public ITemplate getTemplate(Object identifier) {  
      // getRendererSchema flushes the open editor first, so the template captures edits not yet
      // stored.
      return new GlobalChartFormatTemplate(getRendererSchema(), identifier);
    }    
  }  
  
  /**
   * Shows "*" for fields with a spec in the schema and a blank otherwise; it reads the field name
   * from column 1 of the same row and ignores the cell value.
   */
  private class MarkCellRenderer extends JLabel implements TableCellRenderer {
    
    private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      String fieldName = (String)fieldsTable_.getValueAt(row, FIELDS_COLUMN_INDEX);
      if (fieldName != null) {
        IChartFormatRuleSpec spec = rendererSchema_.getFormatRuleSpec(fieldName);
        if (spec != null) {
          setText("*");
        } else {
          setText(" ");
        }
        setHorizontalAlignment(JLabel.CENTER);
      }
      // The same label instance is returned for every cell.
      return this;
    }
  }
}
