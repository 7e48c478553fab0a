/*
 * Shows the report registry as a two-column tree table, manager nodes with report nodes beneath
 * them, where report rows can be selected and each carries a filter (state query) in the second
 * column. Each report node's reference (report name, manager, filter) is cached in allReferences_.
 * It is built on first read with the report's default query and replaced when the user edits the
 * filter or references are applied. Selection requests pass through the tree renderer and the
 * table so that only report rows stay selected, and while the panel is not editable the selection
 * is pinned to lockedPaths. getReportReferences turns the current selection into references, and
 * isValidData requires a resolvable selection whose references all have a filter.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.queryconverters.RPTQueryConverterRegistry;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VTree;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.VAdvancedOptionEditor;
import com.zalrizo.view.treetable.ITreeTableModel;
import com.zalrizo.view.treetable.TreeTableModelAdapter;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class RPTVTreeStyleReferencesPanel extends RPTVManagerRegistryPanel implements IVValidateable
{
  private static final long serialVersionUID = 1L;
  protected static final String PAGE_NAME = "ManagerRegistryPage";
  protected static final String PAGE_TITLE = "Link To Reports";
  // ========================================================
  // Static members
  // ========================================================

  private static final String[] columnNames;
  static
  {
    columnNames = new String[] { "Reports", "Filter" };
  }

  private static final Color disabledColor;
  static
  {
    disabledColor = Color.lightGray;
  }

  // ========================================================
  // Member variables
  // ========================================================

  protected HashMap          allReferences_;
  /**
   * Supplies both the table that is shown and, through getTree, the registry tree the base panel
   * works with.
   */
  protected VTreeTable       treeTable_;
  private boolean            editable = true;
  /**
   * True only while setSelectedReport or setSelectedReports runs; it lets getFilteredPaths accept
   * a programmatic selection while the panel is locked.
   */
  private boolean            updatingSelection;
  /**
   * Selection captured when editing is switched off, or when references are applied while not
   * editable; null while editable. getFilteredPaths returns it in place of any requested
   * selection, and it also limits changeSelection and isCellEditable.
   */
  private TreePath[]         lockedPaths;

  // ========================================================
  // Constructors
  // ========================================================

  public RPTVTreeStyleReferencesPanel()
  {
    this(RPTReportManagerRegistry.getInstance(), null);
  }

  public RPTVTreeStyleReferencesPanel(IRPTReport[] selectedReports)
  {
    this(RPTReportManagerRegistry.getInstance(), selectedReports);
  }

  public RPTVTreeStyleReferencesPanel(RPTReportManagerRegistry repReg,
      IRPTReport[] selectedReports)
  {
    super(repReg, selectedReports);

    // Deferred to the event queue so it runs after construction has finished; it brings the
    // selected row into view.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          treeTable_.scrollRowToVisible(treeTable_.getSelectedRow());
        }
      });

  }

  // ========================================================
  // Public methods
  // ========================================================

  protected void prepare()
  {
    // Must be assigned before any call to createRegistryTree or createRegistryContentPanel, which
    // read treeTable_ without a null check.
    treeTable_ = this.createTreeTable();
    treeTable_.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // Column 1 reports IRPTStateQuery as its class, so this editor and renderer serve the Filter
    // column.
    treeTable_.setDefaultEditor(IRPTStateQuery.class, new StateQueryCellEditor());
    treeTable_.setDefaultRenderer(IRPTStateQuery.class,
        new StateQueryCellRenderer());
    treeTable_.getTableHeader().setReorderingAllowed(false);
    super.prepare();

  }

  protected VTreeTable createTreeTable()
  {
    // The cast holds because createRegistryTreeModel builds a TreeTableModel.
    return new TreeTable((ITreeTableModel) getRegistryTreeModel())
      {
        private static final long serialVersionUID = 1L;

        protected TreeTableModelAdapter createTreeTableModelAdapter(
            ITreeTableModel model, VTree tree)
        {
          return new TreeTableModelAdapter(model, tree, false);
        }
      };
  }

  protected JPanel createRegistryContentPanel()
  {
    JPanel contentPanel_ = new JPanel();

    BorderLayout layout = new BorderLayout(0, 0);
    contentPanel_.setLayout(layout);
    contentPanel_.add(new JScrollPane(treeTable_), BorderLayout.CENTER);

    return contentPanel_;
  }

  /**
   * The registry tree is the table's own tree, so tree rows and table rows match; the model
   * argument is ignored.
   */
  protected VTree createRegistryTree(TreeModel model)
  {
    return treeTable_.getTree();
  }

  protected RPTVManagerRegistryPanel.RegistryTreeModel createRegistryTreeModel(
      TreeNode root)
  {
    return new TreeTableModel(root);
  }

  public IRPTReportReference[] getReportReferences()
  {
    // Order follows getSelectedReports, and null entries are skipped; reading a reference may
    // create and cache a default one as a side effect.
    List refs = new ArrayList();
    IRPTReport[] reports = getSelectedReports();
    for (int i = 0; i < reports.length; i++)
    {
      if (reports[i] != null)
      {
        TreePath tpReport = this.convertReportToTreePath(reports[i]);
        ReportNode rptNode = (ReportNode) tpReport.getLastPathComponent();
        refs.add(this.getReportReference(rptNode));
      }
    }
    return (IRPTReportReference[]) refs.toArray(new IRPTReportReference[refs.size()]);
  }

  public void setReportReferences(IRPTReportReference[] rr)
  {
    // References whose report cannot be found or has no tree path are dropped. The selection is
    // replaced by exactly the resolved reports, so null or empty input clears it.
    List toBeSelected = new ArrayList(3);
    if(rr!=null)
    {
      for (int i = 0; i < rr.length; i++)
      {
        IRPTReport report = RPTUtilityFunctions.findReport(rr[i]);
        if (report != null)
        {
          TreePath tpReport = convertReportToTreePath(report);
          if (tpReport != null)
          {
            setReportReference((ReportNode) tpReport.getLastPathComponent(), rr[i]);
            toBeSelected.add(report);
          }
        }
      }
    }
    setSelectedReports((IRPTReport[]) toBeSelected.toArray(new IRPTReport[toBeSelected.size()]));
    // While locked, the pin moves to the newly applied selection so getFilteredPaths keeps it.
    if(!editable)
      lockedPaths = getRegistryTree().getSelectionPaths();
  }

  public void setSelectedReport(IRPTReport report)
  {
    // Lets getFilteredPaths reduce this programmatic selection to report rows instead of forcing
    // lockedPaths when the panel is not editable.
    updatingSelection = true;
    super.setSelectedReport(report);
    updatingSelection = false;
  }

  public void setSelectedReports(IRPTReport[] selectedReports)
  {
    updatingSelection = true;
    super.setSelectedReports(selectedReports);
    updatingSelection = false;

  }

  public void storeToHistory(String id)
  {
    // Column layout and expansion state are saved under the same id that restoreFromHistory reads.
    treeTable_.storeColumnOrderAndSizes(id);
    treeTable_.getTree().storeExpanding(id);
  }

  public void restoreFromHistory(String id)
  {
    treeTable_.restoreColumnOrderAndSizes(id);
    treeTable_.getTree().restoreExpanding(id, true);
  }

  public void setEditable(boolean editable)
  {
    this.editable = editable;
    // Switching editing off pins the current selection and switching it on releases it; the greyed
    // text and disabled tree show the locked state.
    lockedPaths = (!this.editable)? getRegistryTree().getSelectionPaths(): null;
    treeTable_.setForeground(this.editable? UIManager.getColor("Tree.foreground"): disabledColor);
    treeTable_.getTree().setEnabled(editable);
  }

  // ========================================================
  // Private methods
  // ========================================================

  private IRPTReportReference getReportReference(ReportNode repNode)
  {
    // A cache hit returns the stored reference. On a miss the node's text is taken as the report
    // name and its parent's text as the manager name, so a report node under a manager node gives
    // (report name, [manager name], default query).
    IRPTReportReference rr = null;
    if (allReferences_ != null)
      rr = (IRPTReportReference) allReferences_.get(repNode);

    if (rr == null)
    {
      String reportName = repNode.toString();
      String managerName = repNode.getParent().toString();
      IRPTStateQuery sq = null;
      
      try
      {
        IRPTReport rpt =  getReportManager(managerName).getReport(reportName);
        if(rpt!=null)
        {
          sq = RPTVUtilityFunctions.getDefaultQueryForReport(rpt, null);
        }
      }
      catch(RPTAccessException e)
      {
        // An access failure is only logged. The reference is still created and cached with a null
        // filter, so it is not retried until the cache is cleared, and isValidData rejects it
        // while it is selected.
        GlobalSystem.getLogFacility().error().write(e);
      }
      rr = new RPTReportReference(reportName, new String[]
        { managerName }, sq);

      if (allReferences_ == null)
        allReferences_ = new HashMap(7);

      allReferences_.put(repNode, rr);
    }
    return rr;
  }

  private void setReportReference(ReportNode repNode,
      IRPTReportReference reportRef)
  {
    if (allReferences_ == null)
      allReferences_ = new HashMap(7);

    allReferences_.put(repNode, reportRef);
    // Only the Filter cell (column 1) of the node's row is refreshed.
    int row = treeTable_.getTree().getRowForPath(
        new TreePath(repNode.getPathInclusive()));
    treeTable_.tableChanged(new TableModelEvent(treeTable_.getModel(),
        row, row, 1));
  }

  private String getQueryTypeName(IRPTStateQuery query)
  {
    return RPTQueryConverterRegistry.getInstance().getQueryType(query);
  }

  private IRPTReportSpec getReportSpec(ReportNode repNode)
  {
    try
    {
      IRPTReport rpt = getReportManager(repNode.getParent().toString()).getReport(repNode.toString());
      // Returns null when the report is not found, and also after an error dialog when the manager
      // cannot be read.
      return (rpt != null) ? (IRPTReportSpec) rpt.getSpec() : null;
    }
    catch (RPTAccessException e)
    {
      JOptionPane.showMessageDialog(RPTVTreeStyleReferencesPanel.this,
          e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
    return null;
  }

  private IRPTReportSpec getSelectedReportSpec()
  {
    try
    {
      // Precondition: a report is selected; startEditing checks this before calling.
      return (IRPTReportSpec) getSelectedReport().getSpec();
    }
    catch (RPTAccessException e)
    {
      JOptionPane.showMessageDialog(RPTVTreeStyleReferencesPanel.this,
          e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
    return null; 
  }
  @Override
  protected void setRegistryData(RPTReportManagerRegistry registry)
  {
    // The current references are captured before the cache is cleared and the registry reloaded,
    // then applied again, so chosen filters survive a reload. The cache is keyed by tree nodes, so
    // old entries cannot be reused. Reports that no longer resolve are dropped from the selection.
    // On the first build nothing is chosen yet and the reports the base panel attaches stay selected.
    IRPTReportReference[] oldReportReferences = getReportReferences();
    if(allReferences_!=null)
      allReferences_.clear();
    super.setRegistryData(registry);
    if (oldReportReferences.length > 0)
      setReportReferences(oldReportReferences);
  }

  public boolean isValidData()
  {
    // Two checks in order: the selected report must resolve, then every selected reference must
    // have a filter. The first failure shows one error dialog and gives false.
    IRPTReport selectedReport = getSelectedReport();
    boolean isSelected = selectedReport != null;
    if (!isSelected)
    {
      // A name without a resolvable report gives the not-found message; no name at all gives the
      // selection message.
      String selName = getSelectedReportName();
      JOptionPane.showMessageDialog(RPTVTreeStyleReferencesPanel.this,
          (selName != null) ? "Report \"" + selName + "\" not found."
              : "At least one report must be selected", "Error", JOptionPane.ERROR_MESSAGE);
      return isSelected;
    }
    String emptyfilterName = null;
    // Only the first report without a filter is named in the message.
    IRPTReportReference[] refs = getReportReferences();
    for (int i = 0; i < refs.length; i++)
    {
      if (refs[i].getStateQuery() == null)
      {
        emptyfilterName = refs[i].getReportName();
        break;
      }
    }
    if (emptyfilterName != null)
    {
      JOptionPane.showMessageDialog(RPTVTreeStyleReferencesPanel.this,
          "No available filters for report \" " + emptyfilterName + "\"", "Error", JOptionPane.ERROR_MESSAGE);
      isSelected = false;
    }
    return isSelected;
  }

  class TreeTableModel extends RegistryTreeModel implements ITreeTableModel
  {
    public TreeTableModel(TreeNode root)
    {
      super(root);
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public String getColumnName(int column)
    {
      return columnNames[column];
    }

    public Class getColumnClass(int column)
    {
      // Column 0 is the hierarchical tree column; column 1 is typed IRPTStateQuery so the editor
      // and renderer set in prepare apply to it.
      return (column == 0) ? ITreeTableModel.class : IRPTStateQuery.class;
    }

    public Object getValueAt(Object node, int column)
    {
      Object val = null;
      // Column 0 returns the node itself for the tree renderer; manager rows leave the filter cell
      // empty.
      if (column == 0)
        val = node;
      else if (node instanceof ReportNode)
      {
        IRPTReportReference rr = getReportReference((ReportNode) node);
        if (rr != null)
        {
          val = rr.getStateQuery();
        }
      }
      return val;
    }

    public boolean isCellEditable(Object node, int column)
    {
      // This local shadows the panel's field, which is why the field is read through the outer
      // instance below.
      boolean editable = false;
      if (column == 1 && (node instanceof ReportNode))
      {        
        IRPTReportReference rr = getReportReference((ReportNode) node);
        // A report without a filter is never editable.
        if (rr.getStateQuery() != null)
        {
          // When locked, only filters of pinned reports count as editable, which lets startEditing
          // show them read-only; every other row is not editable.
          if (lockedPaths != null)
          {
            for (int i = 0; i < lockedPaths.length; i++)
              if (lockedPaths[i].getLastPathComponent() == node)
                return true;
          }
          else
            editable = RPTVTreeStyleReferencesPanel.this.editable;
        }
      }
      return editable;
    }

    public void setValueAt(Object aValue, Object repNode, int column)
    {
      // A null value leaves the stored reference untouched.
      if (aValue != null)
      {
        IRPTReportReference rr = getReportReference((ReportNode) repNode);
        // A new reference is built rather than changing the old one. It keeps the report info when
        // present and otherwise the report name, along with the same managers, and takes the new
        // filter.
        rr = (rr.getReportInfo() != null ? new RPTReportReference(
            rr.getReportInfo(), rr.getManagersReportIsRegisteredWith(),
            (IRPTStateQuery) aValue) : new RPTReportReference(rr
            .getReportName(), rr.getManagersReportIsRegisteredWith(),
            (IRPTStateQuery) aValue));
        setReportReference((ReportNode) repNode, rr);
      }
    }

    public int getHierarchicalColumn()
    {
      // Always 0 here, since columnNames has two entries.
      return (getColumnCount() > 0) ? 0 : -1;
    }
  }

  /**
   * Shows the filter's type name in a label and opens the query dialog from its edit button.
   */
  class StateQueryCellEditor extends VAdvancedOptionEditor
  {
    private ReportNode editingNode_;

    protected void setValueToRepresenter(Object newValue)
    {
      ((JLabel) valueEditor_).setText((newValue != null) ? getQueryTypeName((IRPTStateQuery) newValue) : "");
    }

    public void startEditing()
    {
      // Editing needs a selected report. The query editor is given the spec of the edited row's report.
      // When editable, a null result from the dialog leaves the value unchanged and editing is not
      // stopped. When not editable, the query is only shown.
      if (editingValue_ instanceof IRPTStateQuery && getSelectedReport()!=null)
      {
        if(editable)
        {
          IRPTStateQuery aValue = RPTVDefaultActions.editStateQuery(VUtilityFunctions.getParentFrame(RPTVTreeStyleReferencesPanel.this),
                   (IRPTStateQuery) editingValue_, (editingNode_ != null) ? getReportSpec(editingNode_) : getSelectedReportSpec());
          if (aValue != null)
          {
            editingValue_ = aValue;
            setValueToRepresenter(editingValue_);
            fireEditingStopped();
          }
        }
        else
        {
        
          RPTVDefaultActions.viewStateQuery(VUtilityFunctions.getParentFrame(RPTVTreeStyleReferencesPanel.this),
              (IRPTStateQuery) editingValue_, (editingNode_ != null) ? getReportSpec(editingNode_) : getSelectedReportSpec());
        
        }
        
      }
    }

    protected Component createEditControl()
    {
      AbstractButton result = (AbstractButton) super.createEditControl();
      // Pressing the edit button runs startEditing, which opens the dialog.
      result.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            startEditing();
          }
        });
      return result;
    }

    public Component getTableCellEditorComponent(JTable table, Object aValue,
        boolean isSelected, int row, int column)
    {
      TreePath tp = treeTable_.getTree().getPathForRow(row);
      // Remembers the report of the edited row so startEditing passes that report's spec; a row
      // that is not a report falls back to the selected report's spec.
      editingNode_ = (tp != null && tp.getLastPathComponent() instanceof ReportNode)
          ? (ReportNode) tp.getLastPathComponent() : null;
      ((JComponent) editorPanel_).setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      return super.getTableCellEditorComponent(table, aValue, isSelected, row, column);
    }
  }

  class StateQueryCellRenderer extends DefaultTableCellRenderer
  {
    private static final long serialVersionUID = 1L;

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
      // The filter column shows the query's type name, or nothing for an empty filter.
      return super.getTableCellRendererComponent(
          table,
          (value != null) ? getQueryTypeName((IRPTStateQuery) value) : "",
          isSelected, hasFocus, row, column);
    }

  }

  class TreeTable extends VTreeTable
  {

    private static final long serialVersionUID = 1L;
    // guards against re-entrance while non-report rows are deselected
    private boolean adjustingSelection = false;

    public TreeTable(ITreeTableModel treeTableModel)
    {
      super(treeTableModel);
      // Deselects any non-report rows that get selected through the table's own selection model.
      this.getSelectionModel().addListSelectionListener(new SelectionUpdater());
    }

    protected TreeTableCellRenderer createTreeTableCellRenderer(
        ITreeTableModel treeTableModel)
    {
      // Every tree selection call is routed to setSelectionPaths or addSelectionPaths so that
      // getFilteredPaths sees each request.
      return new TreeTableCellRenderer(treeTableModel)
      {
        private static final long serialVersionUID = 1L;

        public void setSelectionInterval(int index0, int index1)
        {
          // The row range becomes the paths between those rows, so rows 2 to 4 give three paths,
          // before filtering.
          setSelectionPaths(getPathBetweenRows(index0, index1));
        }

        public void setSelectionPaths(TreePath[] paths)
        {
          super.setSelectionPaths(getFilteredPaths(paths));
        }

        public void setSelectionPath(TreePath path)
        {
          setSelectionPaths(new TreePath[]
            { path });
        }

        public void addSelectionPath(TreePath path)
        {
          addSelectionPaths(new TreePath[]
            { path });
        }

        public void addSelectionPaths(TreePath[] paths)
        {
          super.addSelectionPaths(getFilteredPaths(paths));
        }

        protected TreePath[] getFilteredPaths(TreePath[] paths)
        {
          

          // Editable or programmatic: only report-node paths are kept, so {manager, report}
          // becomes {report}. Null or empty input gives null, and input with no report paths gives
          // an empty array. Otherwise lockedPaths is returned whatever was asked, so the selection
          // cannot change.
          if (editable || updatingSelection)
          {
            List lst = null;
            for (int i = 0; paths!=null && i < paths.length; i++)
            {
              if (lst == null)
                lst = new ArrayList(3);
              if (paths[i] != null
                  && paths[i].getLastPathComponent() instanceof RPTVManagerRegistryPanel.ReportNode)
              {
                lst.add(paths[i]);
              }
            }
            return (lst != null) ? (TreePath[]) lst.toArray(new TreePath[lst.size()])
                : null;
          }
          else
          {
            return lockedPaths;
          }
        }
      };
    }

    public void changeSelection(int row, int column, boolean toggle, boolean extend)
    {
      TreePath tp = getTree().getPathForRow(row);
      // Clicks on manager rows are ignored; when not editable, only rows pinned in lockedPaths
      // react.
      if (tp.getLastPathComponent() instanceof RPTVManagerRegistryPanel.ReportNode
          && (editable||(lockedPaths!=null && UtilityFunctions.indexOfInArray(tp, lockedPaths)!=-1) ))
          super.changeSelection(row, column, toggle, extend);
    }
    class SelectionUpdater implements ListSelectionListener
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Runs once per finished change, after the table selection has settled.
        if (e.getValueIsAdjusting() || adjustingSelection)
          return;

        adjustingSelection = true;
        int rows[] = getSelectedRows();
        for (int i = 0; i < rows.length; i++)
        {
          int row = rows[i];
          Object value = getTree().getPathForRow(row).getLastPathComponent();
          if (!(value instanceof RPTVManagerRegistryPanel.ReportNode))
          {
            // Removing an interval fires a new event, which the flag makes return at once.
            TreeTable.this.getSelectionModel().removeSelectionInterval(row, row);
          }
        }
        adjustingSelection = false;
      }
    }
  }

}
