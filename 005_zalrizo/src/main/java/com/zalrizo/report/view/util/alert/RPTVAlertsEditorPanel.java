package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.view.util.template.RPTAlertListTemplate;
import com.zalrizo.report.view.util.template.RPTItemListTemplateConsumer;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VWrappingTable;
import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.alert.VAbstractAlertEditorDialog;
import com.zalrizo.view.alert.VAlertsEditorPanel;
import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.VBooleanRenderer;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
* Same as it parent class, this panel allows to create, edit,
* and remove alert specifications. On the top of that, the functionality
* to save, load, append templates is also supported.
*/
public class RPTVAlertsEditorPanel extends VAlertsEditorPanel
{
  /**
   * Serialization version number.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The default size distribution between different columns.
   * The distribution here makes the "Enabled" column simple be
   * wide enough to show the column header.
   */
  final static double[] DEFAULT_COLUMN_SIZES_DISTRIBUTION = new double[] { .20, .73, .07 };

  /**
   * Identifier of the history. It will be prepended with
   * "TreeOriented" when the editor works with a tree.
   */
  final static String THIS_HISTORY_ID = "AlertsEditorHistory";

  // -/-/-/-/-/-/-/-/-/-/- Instance Fields -/-/-/-/-/-/-/-/-/-/-
  /**
   * Meta data id.
   */
  private Object metaDataId;

  /**
   * The renderer schema which will provide renderers to be chosen
   * as base renderers for the alerts.
   */
  private IRendererSchema baseRendererSchema;

  /**
   * Flag isTreeOriented, which is set by the constructor with boolean parameter.
   */
  private boolean treeOriented;

  /**
   * Template selector component.
   * <br>The component is kept here to be enabled or disabled together with the panel.
   */
  private Component templateSelectorComponent;

  /**
   * The alert editor handler.
   */
  private IRPTAlertEditorHandler alertEditorHandler;

  // #########################################################################
  // ########################## Public Implementation #########################
  // #########################################################################

  // -/-/-/-/-/-/-/-/-/-/- Constructors -/-/-/-/-/-/-/-/-/-/-

  /**
   * Constructs an empty alert editor panel.
   * @param treeOriented tree oriented flag.
   */
  public RPTVAlertsEditorPanel(boolean treeOriented)
  {
    // Anything the superclass constructor runs still sees treeOriented as false, because it is
    // only assigned after this() returns.
    this();

    // Mark whether it is supposed to work with list or tree.
    this.treeOriented = treeOriented;
  }

  /**
   * Constructs an empty alert editor panel.
   */
  public RPTVAlertsEditorPanel()
  {
  }

  // -/-/-/-/-/-/-/-/-/-/- Layout Management -/-/-/-/-/-/-/-/-/-/-

  /**
   * Creates the buttons panel with template selection component integrated.
   * @return the buttons panel.
   */
  protected JPanel createButtonsPanel()
  {
    ITemplateSelector selector = createTemplateSelector();
    ITemplateConsumer consumer = createTemplateConsumer();
    // setEnabled uses this component, so it is only set once the buttons panel has been built.
    templateSelectorComponent = selector.getSelectorComponent(consumer);

    JPanel panel = new JPanel(new BorderLayout(0, 0));
    // The inherited buttons go on the left and the template selector on the right of the same row.
    panel.add(super.createButtonsPanel(), BorderLayout.WEST);

    JPanel selectorPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    selectorPanel.add(templateSelectorComponent);
    panel.add(selectorPanel, BorderLayout.EAST);

    return panel;
  }

  /**
   * Creates the template selector responsible for managing the templates.
   * @return the template selector.
   */
  protected static ITemplateSelector createTemplateSelector()
  {
    // A new selector is created on each call, and because this method is static it cannot depend
    // on panel state.
    return new DefaultTemplateSelector("AlertTemplateSelector", "Templates");
  }

  /**
   * Creates the template consumer to work with the selectors.
   * @return the template consumer.
   */
  protected ITemplateConsumer createTemplateConsumer()
  {
    return new TemplateConsumer();
  }

  // -/-/-/-/-/-/-/-/-/-/- Alert Table Model -/-/-/-/-/-/-/-/-/-/-

  /**
   * Creates the table model this editor should use.
   * @return the table model this editor should use.
   */
  protected VAlertsEditorPanel.IAlertsTableModel createAlertsTableModel()
  {
    return new AdvancedAlertsTableModel();
  }

  /**
   * Overrides to ensure "enabled" columns is only as wide as needed.
   * @see VAlertsEditorPanel#createAlertsTable(VAlertsEditorPanel.IAlertsTableModel)
   */
  protected VWrappingTable createAlertsTable(VAlertsEditorPanel.IAlertsTableModel model)
  {
    VWrappingTable table = super.createAlertsTable(model);
    table.setDefaultRenderer(Boolean.class, new VBooleanRenderer());
    table.setDefaultEditor(Boolean.class, new VBooleanCheckBoxEditor());
    // A drag changes only the next column, so the width of the fixed "Enabled" column does not
    // shift the others unpredictably.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    fixEnabledColumnWidth(table);
    return table;
  }

  // -/-/-/-/-/-/-/-/-/-/- Data Access -/-/-/-/-/-/-/-/-/-/-

  /**
   * Sets the meta data id.
   * @param metaDataId The meta data id to set.
   */
  public void setMetaDataId(Object metaDataId)
  {
    // null-safe comparison of the old and the new id
    if ( (this.metaDataId == null && metaDataId != null)
         || (this.metaDataId != null && !this.metaDataId.equals(metaDataId)))
    {
      // Any change of id, including from a value to null, discards the current alerts. Setting the
      // same id again keeps them.
      this.metaDataId = metaDataId;
      clearAlertSpecs();
    }
  }

  /**
   * Sets the base renderer schema for the editor.
   * @param baseRendererSchema The base renderer schema.
   */
  public void setBaseRendererSchema(IRendererSchema baseRendererSchema)
  {
    this.baseRendererSchema = baseRendererSchema;
  }

  /**
   * Sets the alert editor handler.
   * @param alertEditorHandler the alert editor handler.
   */
  public void setAlertEditorHandler(IRPTAlertEditorHandler alertEditorHandler)
  {
    this.alertEditorHandler = alertEditorHandler;
  }

  //  #########################################################################
  //  ######################## Non-Public Implementation #######################
  //  #########################################################################

  // -/-/-/-/-/-/-/-/-/-/- Editor Dialog Creation -/-/-/-/-/-/-/-/-/-/-

  /**
   * Creates alert editor dialog.
   * @param editorTitle the editor title.
   * @param initialAlertSpec the initial alert specification.
   * @param usedNames all names used in the table to enforce the check for the local uniqueness.
   * @return alert editor dialog.
   */
  protected VAbstractAlertEditorDialog createEditorDialog(String editorTitle,
                                                          IAlertSpec initialAlertSpec,
                                                          String[] usedNames)
  {
    Dialog parentDialog = VUtilityFunctions.getParentDialog(this);
    // The dialog is owned by the enclosing dialog when there is one, and otherwise by the frame.
    Window parent = (parentDialog != null) ? parentDialog : VUtilityFunctions.getParentFrame(this);
    RPTVAlertEditorDialog alertEditorDialog;
    alertEditorDialog = new RPTVAlertEditorDialog(parent,
                                                  editorTitle,
                                                  initialAlertSpec,
                                                  usedNames,
                                                  treeOriented,
                                                  metaDataId,
                                                  baseRendererSchema);
    // The handler may still be null if setAlertEditorHandler was never called.
    alertEditorDialog.setEditorHandler(alertEditorHandler);
    return alertEditorDialog;
  }

  /**
   * The supplied mouse event should trigger opening the alert editor
   * only in case no editing (except of "enabled") column was clicked.
   * @param event the supplied mouse event.
   * @return true if the editor should be opened, false otherwise.
   * @see VAlertsEditorPanel#canEditAlertForMouseEvent(MouseEvent)
   */
  protected boolean canEditAlertForMouseEvent(MouseEvent event)
  {
    if (super.canEditAlertForMouseEvent(event))
    {
      VTable alertsTable = getAlertsTable();
      int columnIndex = alertsTable.columnAtPoint(event.getPoint());
      VAlertsEditorPanel.IAlertsTableModel alertsTableModel = getAlertsTableModel();
      // columnAtPoint returns -1 outside any column. The null name then never matches "Enabled",
      // so the editor may still open.
      String columnName = (columnIndex >= 0) ? alertsTableModel.getColumnName(columnIndex) : null;
      // A click on the "Enabled" column only toggles the checkbox and must not also open the
      // editor dialog.
      return !AdvancedAlertsTableModel.COLUMN_NAME_ENABLED.equals(columnName);
    }
    else
    {
      return false;
    }
  }

  // -/-/-/-/-/-/-/-/-/-/- Editable Handling -/-/-/-/-/-/-/-/-/-/-

  /**
   * Enables/disables the gui.
   * @param enabled the enablement property.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // Button states are recomputed after the parent changes enablement so they reflect the new
    // state.
    updateButtonStatus();

    VUtilityFunctions.setEnabledRecursively(templateSelectorComponent, enabled);
  }

  // -/-/-/-/-/-/-/-/-/-/- Connection Handling -/-/-/-/-/-/-/-/-/-/-

  /**
   * {@inheritDoc}
   */
  public void addNotify()
  {
    // The key is "TreeOrientedAlertsEditorHistory" for trees and "AlertsEditorHistory" for lists,
    // so the two layouts are saved separately. Restoring happens before super.addNotify so the
    // table is shown with its saved layout.
    String histId = (treeOriented ? "TreeOriented" : "");
    getAlertsTable().restoreColumnOrderAndSizes(histId + THIS_HISTORY_ID,
                                                DEFAULT_COLUMN_SIZES_DISTRIBUTION);
    super.addNotify();
  }

  /**
   * {@inheritDoc}
   */
  public void removeNotify()
  {
    // This must build the same key as addNotify, or the stored layout will never be restored. It
    // is stored before super.removeNotify detaches the panel.
    String histId = (treeOriented ? "TreeOriented" : "");
    getAlertsTable().storeColumnOrderAndSizes(histId + THIS_HISTORY_ID);
    super.removeNotify();
  }

  // -/-/-/-/-/-/-/-/-/-/- Helpers -/-/-/-/-/-/-/-/-/-/-

  /**
   * Ensures that the "Enabled" column of the supplied table is fixed width - same
   * as the column's name.
   * @param table The table to modify.
   */
  private void fixEnabledColumnWidth(VTable table)
  {
    // The column is looked up by name, so this still finds it after the user reorders columns.
    final int columnIndex = table.getColumnIndex(AdvancedAlertsTableModel.COLUMN_NAME_ENABLED);
    TableColumn enabledColumn = table.getColumnModel().getColumn(columnIndex);
    enabledColumn.setResizable(false);
    // Setting min and max to the header width and disallowing resizing fixes the column at exactly
    // the width of its "Enabled" caption.
    int columnMinWidth = table.getColumnFitHelper().getHeaderDataWidth(columnIndex);
    enabledColumn.setMinWidth(columnMinWidth);
    enabledColumn.setMaxWidth(columnMinWidth);
  }

  // #########################################################################
  // ################### Advanced Alerts Table Model Class ####################
  // #########################################################################

  /**
   * Advanced alerts table model.
   */
  protected static class AdvancedAlertsTableModel extends VAlertsEditorPanel.AlertsTableModel
  {
    // -/-/-/-/-/-/-/-/-/-/- Constants -/-/-/-/-/-/-/-/-/-/-

    /**
     * Column name for the column showing "enabled" flag.
     */
    public static final String COLUMN_NAME_ENABLED = "Enabled";

    /**
     * Serialization version number.
     */
    private static final long serialVersionUID = 1L;

    // -/-/-/-/-/-/-/-/-/-/- Instance Fields -/-/-/-/-/-/-/-/-/-/-

    /**
     * The array of the enabled flags.
     */
    private ArrayList<Object> enabledFlags = new ArrayList<Object>();

    // ======================================================================
    // ======================== Public Implementation =======================
    // ======================================================================

    // -/-/-/-/-/-/-/-/-/-/- Table Model Support -/-/-/-/-/-/-/-/-/-/-

    /**
     * Returns the number of columns in the table model.
     * @return the number of columns in the table model.
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
      // One extra flag column is appended after all of the parent's columns. For example, with 2
      // parent columns it has index 2 and the total is 3.
      return super.getColumnCount() + 1;
    }

    /**
     * Returns name of the column.
     * @param columnIndex the column index.
     * @return name of the column.
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex)
    {
      String result;
      if (columnIndex >= super.getColumnCount())
      {
        result = COLUMN_NAME_ENABLED;
      }
      else
      {
        result = super.getColumnName(columnIndex);
      }
      return result;
    }

    /**
     * Returns class of the column.
     * @param columnIndex the column index.
     * @return class of the column.
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int columnIndex)
    {
      Class<?> result;
      if (columnIndex >= super.getColumnCount())
      {
        result = Boolean.class;
      }
      else
      {
        result = super.getColumnClass(columnIndex);
      }
      return result;
    }

    /**
     * Returns value at alert specification at supplied row and column.
     * @param rowIndex The alert specification row.
     * @param columnIndex The column index.
     * 
     * @return the value of "enabled" flag column otherwise the
     *         row contained by the alert specification
     *         at the supplied row index.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Object result;
      if (columnIndex >= super.getColumnCount())
      {
        // The row index must be below enabledFlags.size(), which matches the parent's row count
        // only while every add, remove and set goes through this class.
        result = enabledFlags.get(rowIndex);
      }
      else
      {
        result = super.getValueAt(rowIndex, columnIndex);
      }
      return result;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return columnIndex >= COLUMN_NAMES.length;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
      // Every edit is written to enabledFlags whatever the column, so this depends on
      // isCellEditable admitting only the appended flag column. The stored spec is left as is;
      // getAlertSpec later combines it with the flag.
      enabledFlags.set(rowIndex, value);
    }

    // -/-/-/-/-/-/-/-/-/-/- Data Addition/Retreival/Removal -/-/-/-/-/-/-/-/-/-/-

    /**
     * Adds supplied alert specification.
     * @param alert the supplied alert specification.
     */
    public void addAlertSpec(IAlertSpec alert)
    {
      Boolean enabledFlag = Boolean.valueOf(((RPTAlertSpec) alert).isEnabled());
      enabledFlags.add(enabledFlag);
      // The flag is appended before the parent adds the spec, so enabledFlags already has an entry
      // for the new row when the parent adds it. Both lists must stay the same length and in the
      // same row order.
      super.addAlertSpec(alert);
    }

    /**
     * Removes alert specification from the supplied row.
     * @param row the row to remove alert specification from.
     */
    public void removeAlertSpec(int row)
    {
      // Removing the flag at the same index keeps enabledFlags aligned with the parent's rows. An
      // out-of-range row throws here before the parent is touched.
      enabledFlags.remove(row);
      super.removeAlertSpec(row);
    }

    /**
     * Returns alert specification stored at supplied row.
     * @param specRow the specification row.
     * @return alert specification stored at supplied row.
     */
    public IAlertSpec getAlertSpec(int specRow)
    {
      RPTAlertSpec alert = (RPTAlertSpec) super.getAlertSpec(specRow);
      // The returned spec carries the flag currently shown in the table, so a checkbox toggle is
      // seen by callers without rebuilding the row.
      return alert.deriveSpec(isAlertEnabledAt(specRow));
    }

    /**
     * Sets alert specification to the supplied row.
     * @param specRow the specification row.
     * @param alert the alert specification to set.
     */
    public void setAlertSpec(int specRow, IAlertSpec alert)
    {
      // Autoboxing stores a Boolean here, matching what addAlertSpec and setContent store.
      enabledFlags.set(specRow, ((RPTAlertSpec) alert).isEnabled());
      super.setAlertSpec(specRow, alert);
    }

    /**
     * Sets alert specifications.
     * @param alerts the alert specifications to set.
     */
    public void setContent(IAlertSpec[] alerts)
    {
      // A null array leaves enabledFlags empty, and removeAll relies on this to clear both lists.
      enabledFlags.clear();
      for (int i = 0; (alerts != null) && (i < alerts.length); i++)
      {
        enabledFlags.add(Boolean.valueOf(((RPTAlertSpec) alerts[i]).isEnabled()));
      }
      super.setContent(alerts);
    }

    /**
     * Returns the flag is alert enabled at the supplied row.
     * @param row the row.
     * @return <code>true</code> if specified alert enabled and
     *         <code>false</code> otherwise.
     */
    public boolean isAlertEnabledAt(int row)
    {
      // This throws for a row outside enabledFlags, and the cast fails if setValueAt ever stored a
      // non-Boolean value.
      return ((Boolean) enabledFlags.get(row)).booleanValue();
    }
  }

  /**
   * Wrapper for the common implementation provided by the parent class RPTItemListTemplateConsumer.
   * <br>This wrapper is implemented as a separate non-static class in order to be able
   * to reference private properties of the declaring objects.  
   */
  protected class TemplateConsumer extends RPTItemListTemplateConsumer
  {
    /**
     * {@inheritDoc}
     */
    public ITemplate getTemplate(Object objectSelected)
    {
      // The cast requires every spec in the table to be an RPTAlertSpec. A null array yields no
      // template.
      RPTAlertSpec[] alertSpecs = (RPTAlertSpec[]) getAlertSpecs();
      return (null != alertSpecs)
                           ? new RPTAlertListTemplate(alertSpecs, objectSelected, treeOriented) : null;
    }

    /**
     * {@inheritDoc}
     */
    public Object getTemplateType()
    {
      return RPTAlertListTemplate.getType(treeOriented);
    }

    /**
     * {@inheritDoc}
     */
    protected Component getOwnerComponent()
    {
      return RPTVAlertsEditorPanel.this;
    }

    /**
     * {@inheritDoc}
     * @see com.zalrizo.report.view.util.template.RPTItemListTemplateConsumer#getCurrentItems()
     */
    protected Object[] getCurrentItems()
    {
      return getAlertsTableModel().getAlertSpecs();
    }

    /**
     * {@inheritDoc}
     */
    protected Object[] getTemplateItems(ITemplate template)
    {
      RPTAlertListTemplate alertTempl = (RPTAlertListTemplate) template;
      return alertTempl.getAlertSpecs();
    }

    /**
     * {@inheritDoc}
     */
    protected Object getItemIdentifier(Object item)
    {
      // Items are matched by name when a template is merged, so two alerts with the same name
      // count as the same item.
      return ((RPTAlertSpec) item).getName();
    }

    /**
     * {@inheritDoc}
     */
    protected void addItems(Object[] items)
    {
      final int length = items.length;
      for (int i = 0; i < length; i++)
      {
        getAlertsTableModel().addAlertSpec((RPTAlertSpec) items[i]);
      }
    }

    /**
     * {@inheritDoc}
     * @see com.zalrizo.report.view.util.template.RPTItemListTemplateConsumer#replaceItems(int[], Object[])
     */
    protected void replaceItems(int[] indices, Object[] newItems)
    {
      for (int i = 0; i < indices.length; i++)
      {
        // indices and newItems are parallel arrays, and newItems must be at least as long as
        // indices.
        getAlertsTableModel().setAlertSpec(indices[i], (RPTAlertSpec) newItems[i]);
      }
    }

    /**
     * {@inheritDoc}
     */
    protected boolean removeAll()
    {
      // Passing null clears both the specs and their flags.
      getAlertsTableModel().setContent(null);
      return true;
    }

    /**
     * {@inheritDoc}
     */
    protected String getReplaceMessage(Collection toBeReplacedItems)
    {
      // The collection's own string form is used, e.g. "[a, b]".
      return "Following alert(s) will be replaced: " + toBeReplacedItems;
    }
  }
}
