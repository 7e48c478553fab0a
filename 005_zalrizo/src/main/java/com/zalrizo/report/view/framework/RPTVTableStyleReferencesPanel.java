/*
 * Shows a two-column table of report references, with Add, Remove and Properties buttons and a
 * state-query editor below it that edits the query of the selected row. The table model holds
 * available references first and unavailable ones after them, and the unavailable rows are drawn
 * in red. The selection listener ties the editor to the table: when the selection moves, the
 * editor's query is first written back into the previously selected row, and then the newly
 * selected reference is loaded into the editor. getReferences does the same write-back for the
 * current row, so callers get the latest edits. Subclasses can replace the model, editor, buttons
 * and registry panel through the protected create methods.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Reference table panel with a per-row state-query editor and add/remove/properties actions.
 */
public class RPTVTableStyleReferencesPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  protected AbstractButton addButton_;
  protected AbstractButton removeButton_;
  protected AbstractButton propertiesButton_;
  
  protected VSortedTable table_;
  protected ReferencesTableModel referencesTableModel_;
  
  /**
   * Shared by every row; it holds only the query of the currently selected reference, so it must
   * be written back before the selection changes.
   */
  private RPTVStateQueryEditorPanel queryEditor;

  /**
   * Model row whose query the editor currently shows, or -1 when no row is bound, in which case
   * nothing is written back on the next selection change.
   */
  private int lastSelectedRow = -1;
  
  /**
   * Caller-set switches; updateButtonsState combines them with the current selection, so a true
   * flag does not by itself enable Remove or Properties.
   */
  private boolean addEnabled = true;
  private boolean removeEnabled = true;
  private boolean propertiesEnabled = true;
  private boolean queryEditable = true;
  
  public RPTVTableStyleReferencesPanel()
  {
    this(RPTReportManagerRegistry.getInstance(), null, null);
  }

  public RPTVTableStyleReferencesPanel(IRPTReportReference[] references, 
                                       IRPTReportReference[] unavailableReferences)
  {
    this(RPTReportManagerRegistry.getInstance(), references, unavailableReferences);
  }

  public RPTVTableStyleReferencesPanel(RPTReportManagerRegistry type)
  {
    this(type, null, null);
  }
  
  /**
   * The model is created before prepare() because prepare() binds the table to it. The editor must
   * exist because prepare() adds it to the layout. setReferences runs last because it needs
   * table_.
   */
  public RPTVTableStyleReferencesPanel(RPTReportManagerRegistry type, 
                                       IRPTReportReference[] references, 
                                       IRPTReportReference[] unavailableReferences)
  {
    super();
    
    this.referencesTableModel_ = createReferencesTableModel();
    
    queryEditor = createStateQueryEditorPanel();
    prepare();
    
    setReferences(references, unavailableReferences);
  }

  protected RPTVStateQueryEditorPanel createStateQueryEditorPanel()
  {
    return new RPTVStateQueryEditorPanel();
  }
  
  protected ReferencesTableModel createReferencesTableModel()
  {
    return new ReferencesTableModel();
  }
  
  /**
   * Clearing the selection first writes any pending editor query into the old row before the data
   * is replaced, and leaves lastSelectedRow at the listener's recorded "no selection" row. The
   * later selection of row 0 therefore loads the first reference into the editor without writing
   * anything back.
   */
  public void setReferences(IRPTReportReference[] references, IRPTReportReference[] unavailableReferences) 
  {
    table_.clearSelection();
    queryEditor.setEnabled(false);
    referencesTableModel_.setReferences(references, unavailableReferences);
    if (table_.getRowCount() > 0)
    {
      table_.setRowSelectionInterval(0, 0);
    }
  }

  /**
   * Flushes the editor's current query into the selected row first, so the returned array includes
   * edits the user has not yet committed by moving the selection.
   */
  public IRPTReportReference[] getReferences() 
  {
    updateReferenceWithQuery(table_.getSelectedModelRow());
    return referencesTableModel_.getReferences();
  }

  /**
   * Returns only the rows after the available block; these were supplied to setReferences and are
   * never added through the Add button.
   */
  public IRPTReportReference[] getUnavailableReferences()
  {
    return referencesTableModel_.getUnavailableReferences();
  }

  public RPTVStateQueryEditorPanel getQueryEditor()
  {
    return queryEditor;
  }

  /**
   * Builds the layout: the label, table and button column in the top area, and the query editor
   * filling the centre.
   */
  protected void prepare()
  {
    JPanel buttonsPanel = createButtonPanel();

    // The FlowLayout wrapper with zero gaps keeps the vertical button panel at its own size and
    // centred, instead of letting the BorderLayout stretch it to the table's height.
    JPanel buttonsWrapperPanel = new JPanel();
    buttonsWrapperPanel.setLayout(new FlowLayout());
    ((FlowLayout)buttonsWrapperPanel.getLayout()).setAlignment(FlowLayout.CENTER);
    ((FlowLayout)buttonsWrapperPanel.getLayout()).setHgap(0);
    ((FlowLayout)buttonsWrapperPanel.getLayout()).setVgap(0);
    buttonsWrapperPanel.add(buttonsPanel);

    table_ = new VSortedTable()
    {
      private static final long serialVersionUID = 1L;

      @Override
      protected String getToolTipText(int row, int column)
      {
        // Rows outside the available block get a suffix on their tooltip.
        return super.getToolTipText(row, column) + (referencesTableModel_.isReferenceAvailable(row) ? "" : " - Report is unavailable");
      }
    };
    table_.setModel(referencesTableModel_);
    table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Order matters: save the editor into the old row, load the new row, refresh the buttons, and
    // only then remember the new row. Recording the new row earlier would write the old query into
    // the new reference.
    table_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        updateReferenceWithQuery(lastSelectedRow);
        updateQueryEditor(referencesTableModel_.getReference(table_.getSelectedModelRow()));
        updateButtonsState();
        lastSelectedRow = table_.getSelectedModelRow();
      }
    });
    table_.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
    {
      private static final long serialVersionUID = 1L;

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
          int row, int column)
      {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Unavailable rows always use red text, even when selected. Available rows use the table's
        // normal or selection foreground.
        component.setForeground((referencesTableModel_.isReferenceAvailable(row))? (isSelected ? table.getSelectionForeground() : table.getForeground()) : Color.RED);
        return component;
      }
    });

    JScrollPane scrollPane = new JScrollPane(table_);
    
    // Caps the table's height at the button column's height and uses the same height for its
    // preferred size, so the reference list is as tall as the buttons.
    java.awt.Dimension dim = new java.awt.Dimension(scrollPane.getMaximumSize().width, buttonsPanel.getMaximumSize().height);
    scrollPane.setMaximumSize( dim );
    dim = new java.awt.Dimension(scrollPane.getPreferredSize().width, buttonsPanel.getPreferredSize().height);
    scrollPane.setPreferredSize( dim );    
    
    JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
    centerPanel.add(new JLabel ("Report references:"), BorderLayout.NORTH);
    centerPanel.add(scrollPane, BorderLayout.CENTER);
    centerPanel.add(buttonsWrapperPanel, BorderLayout.EAST);
    
    setLayout(new BorderLayout(0, 0));
    add(centerPanel, BorderLayout.NORTH);
    add(queryEditor, BorderLayout.CENTER);
  }

  
  protected VEqualSizeButtonPanel createButtonPanel()
  {
    // Sets a centred FlowLayout with zero gaps before super.prepare() runs.
    VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false)
    {

      private static final long serialVersionUID = 1L;

      protected void prepare()
      {
        setLayout(new FlowLayout());
        ((FlowLayout)getLayout()).setAlignment(FlowLayout.CENTER);
        ((FlowLayout)getLayout()).setHgap(0);
        ((FlowLayout)getLayout()).setVgap(0);
        super.prepare();
      }

    };
    
    addButton_ = createAddButton();    
    removeButton_ = createRemoveButton();
    propertiesButton_ = createPropertiesButton();

    // The second argument is the button's position in the column: Add, then Remove, then
    // Properties.
    buttonPanel.addButton(addButton_, 0);
    buttonPanel.addButton(removeButton_, 1);
    buttonPanel.addButton(propertiesButton_, 2);
    
    return buttonPanel;
  }

  protected AbstractButton createAddButton()
  {
    JButton newButton = new JButton("Add...");
    newButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addReportReference();
      }
    });
    return newButton;
  }

  protected AbstractButton createRemoveButton()
  {
    JButton cloneButton = new JButton("Remove");
    // Starts disabled; updateButtonsState enables it once a row is selected and removeEnabled is
    // set.
    cloneButton.setEnabled(false);
    cloneButton.addActionListener(new ActionListener()
    {      
      public void actionPerformed(ActionEvent e)
      {
        removeReportReference();
      }
    });
    return cloneButton;
  }

  protected AbstractButton createPropertiesButton()
  {
    JButton propertiesButton = new JButton("Properties...");
    propertiesButton.setEnabled(false);
    propertiesButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showOrEditReportProperties();
      }
    });
    return propertiesButton;
  }

  /**
   * Opens a modal registry dialog and adds one reference for each chosen report, using that
   * report's default query for the editor's view spec class. Reports that already appear in the
   * available block are reported and skipped. An access error on one report is logged and shown,
   * and the loop goes on with the next.
   */
  protected void addReportReference()
  {
    RPTVManagerRegistryPanel managerRegistryPanel = createManagerRegistryPanel();
    VDialog dialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentFrame(this), "Registered Reports", true, managerRegistryPanel);

    // Remembered so the previous selection is restored when the dialog is cancelled or nothing new
    // was added.
    int rowForSelection = table_.getSelectedModelRow();
    int addedCount = 0;
    if (dialog.showModal() == JOptionPane.OK_OPTION)
    {
      IRPTReport[] selectedReports = managerRegistryPanel.getSelectedReports();
      for(int i=0; i<selectedReports.length; i++)
      {
        IRPTStateQuery defaultQuery = RPTVUtilityFunctions.getDefaultQueryForReport(selectedReports[i], queryEditor.getViewSpecClass());
        // Falls back to the complete state query when no default matches the editor's view spec
        // class.
        if (defaultQuery == null)
          defaultQuery = RPTCompleteStateQuery.getDefaultInstance();
        try
        {
          RPTReportReference reportReference = new RPTReportReference(selectedReports[i].getName(), selectedReports[i].getRuntimeInfo().getManagersReportIsRegisteredWith(), defaultQuery);
          if(!referencesTableModel_.isReferenceInTable(reportReference))
          {
            referencesTableModel_.addReference(reportReference);
            addedCount++;
          }
          else
          {
            JOptionPane.showMessageDialog(this, "Report \"" + selectedReports[i].getName() + "\" is already added.\n", "Error", JOptionPane.ERROR_MESSAGE);
          }
        }
        catch (RPTAccessException e)
        {
          GlobalSystem.getLogFacility().error().write(e);
          JOptionPane.showMessageDialog(this, e.getMessage(), "Access Error", JOptionPane.ERROR_MESSAGE);
        }
      }
      if(addedCount > 0)
      {
        // New references are appended to the available block, so they occupy its last addedCount
        // rows. For example, with 3 references and 2 added, the length is 5, rows 3 to 4 are
        // refreshed, and row 4 is selected.
        int registerNewReport = referencesTableModel_.getReferences().length - 1;
        referencesTableModel_.fireTableRowsUpdated(registerNewReport - addedCount + 1, registerNewReport);
        rowForSelection = registerNewReport;
      }
    }
    
    dialog.dispose();
    
    table_.requestFocus();
    if (table_.getRowCount() > 0)
    {
      table_.setSelectedModelRows(new int[]{rowForSelection});
    }
  }

  protected void removeReportReference()
  {
    int selectedRow = table_.getSelectedModelRow();
    // Without a selection this only gives the table focus.
    if (selectedRow >= 0)
    {
      // Reset before removal, so the selection change that the removal triggers does not write the
      // editor's query into the index that now belongs to the next reference, or that is past the
      // end.
      lastSelectedRow = -1;
      referencesTableModel_.removeReference(selectedRow);
      if (table_.getRowCount() == 0)
      {
        removeButton_.setEnabled(false);
      }
    }
    table_.requestFocus();
  }

  /**
   * Hook called after the properties dialog returns a different report, with the old spec, or null
   * if it could not be read, and the new spec. It does nothing by default.
   */
  protected void reportWasEdited(int modelRow, IRPTReportSpec oldReportSpec, IRPTReportSpec newReportSpec)
  {
  }

  /**
   * For a report that can be found, opens the edit dialog and swaps in the returned reference at
   * the same model row. For an unresolved reference, only the spec held in its report info is
   * shown.
   */
  protected void showOrEditReportProperties()
  {
    IRPTReportReference reference = referencesTableModel_.getReference(table_.getSelectedModelRow());
    IRPTReport report = RPTUtilityFunctions.findReport(reference);

    if (report != null)
    {
      // The editor's query is captured before the edit because updateQueryEditor reloads the
      // reference's stored query. Setting the captured query back afterwards keeps edits the user
      // has not yet saved.
      IRPTStateQuery query = getQueryEditor().getStateQuery();
      int viewReferencedModelRow = table_.getSelectedModelRow();
      IRPTReportReference returnReference = this.editExistingReport(reference, viewReferencedModelRow);
      if (reference != returnReference)
      {
        // Removes and reinserts at the same index, so the new reference keeps the row position of
        // the one it replaces.
        referencesTableModel_.removeReference(viewReferencedModelRow);
        referencesTableModel_.addReference(viewReferencedModelRow, returnReference);
        reference = returnReference;
      }
      updateQueryEditor(reference);
      getQueryEditor().setStateQuery(query);
    }
    else
    {
      // si acum cazul in care avem o referinta la un raport necunoscut la
      // momentul respectiv. vrem doar sa ii vizualizam propertile.
      RPTVDefaultActions.viewReportSpec(VUtilityFunctions.getParentFrame(this), reference.getReportInfo().getReportSpec());
    }
  }
  
  /**
   * implementam aici editarea raportului respectiv atunci cand
   * se apeleaza "Edit".
   */
  protected IRPTReportReference editExistingReport(IRPTReportReference reportRef, int viewReferencedModelRow)
  {
    // Starts as the passed reference, so it is returned unchanged when the dialog returns the same
    // report object or reading the new spec fails.
    IRPTReportReference result = reportRef;
    IRPTReport report = RPTUtilityFunctions.findReport(reportRef);
    
    IRPTReportSpec oldReportSpec = null;
    try
    {
      oldReportSpec = (IRPTReportSpec)(report != null ? report.getSpec() : null);
    }
    catch (RPTAccessException e) {
      oldReportSpec = null;
    }
    
    IRPTReport returnReport = RPTVDefaultActions.editReportProperties(getParentFrame(), report);
    if (report != returnReport)
    {
      try
      {
        reportWasEdited(viewReferencedModelRow, oldReportSpec, (IRPTReportSpec)returnReport.getSpec());
        // The rebuilt reference points to the returned report and keeps the old reference's state
        // query.
        result = new RPTReportReference(returnReport, reportRef.getStateQuery());
      }
      catch (RPTAccessException e)
      {
        JOptionPane.showMessageDialog(this, e.getMessage(), "Access Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    return result;
  }

  protected RPTVManagerRegistryPanel createManagerRegistryPanel()
  {
    return new RPTVManagerRegistryPanel();
  }

  /**
   * Writes the editor's query into the reference at the given model row. Out-of-range indexes,
   * including -1, are ignored, and the bound check covers only the available block.
   */
  protected void updateReferenceWithQuery(int report)
  {
    if ((report >= 0) && (report < referencesTableModel_.getReferences().length))
    {
      IRPTReportReference reference = referencesTableModel_.getReference(report);
      
      IRPTStateQuery newQuery = queryEditor.getStateQuery();
      // The editor is reset and the user is told. newQuery is still the null read before the
      // reset, and that is what the rebuilt reference receives.
      if (newQuery == null)
      {
        queryEditor.setStateQuery(null);
        JOptionPane.showMessageDialog(this, "Filter for \"" + reference.getReportName() + "\" was set to complete one\n" +
                                            "because there was lack of initialization parameters.");
      }
      IRPTReportReference newReference = updateReferenceWithQueryImpl(reference, newQuery);
      // References are replaced, not mutated, and setReference fires a row update so the table
      // repaints.
      referencesTableModel_.setReference(report, newReference);
    }
  }
  
  /**
   * Keeps the report info when the reference has one; otherwise the new reference is built from
   * the report name alone. The managers list is copied across in both cases.
   */
  protected IRPTReportReference updateReferenceWithQueryImpl(IRPTReportReference reference, IRPTStateQuery stateQuery)
  {
    IRPTReportReference newReference = null;
    if (reference.getReportInfo() != null)
    {
      newReference = new RPTReportReference(reference.getReportInfo(), reference.getManagersReportIsRegisteredWith(), stateQuery);
    }
    else
    {
      newReference = new RPTReportReference(reference.getReportName(), reference.getManagersReportIsRegisteredWith(), stateQuery);
    }
    return newReference;
  }

  /**
   * A null reference, meaning no selected row, disables the editor. Otherwise the editor is
   * adapted to the report spec and then given the reference's query, in that order, presumably so
   * the query is interpreted against the right spec.
   */
  protected void updateQueryEditor(IRPTReportReference reference)
  {
    if (reference == null)
    {
      queryEditor.setEnabled(false);
      return;
    }

    // Enabled only when the panel allows query editing, as set through setQueryEditable.
    queryEditor.setEnabled(queryEditable);
    
    IRPTReportSpec selectedReportSpec = null;

    if (reference.getReportInfo() != null)
    {
      selectedReportSpec = reference.getReportInfo().getReportSpec();
      queryEditor.updateForReport(selectedReportSpec);
    }
    else
    {
      try
      {
        // aici raportul poate fi si null.
        IRPTReport report = RPTUtilityFunctions.findReport(reference);
        selectedReportSpec = (report != null ? (IRPTReportSpec)report.getSpec() : null);
        queryEditor.updateForReport(selectedReportSpec);
      }
      catch (RPTAccessException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
    
    queryEditor.setStateQuery(reference.getStateQuery());
  }

  /**
   * Recomputes all three buttons from the caller flags and the current selection.
   */
  protected void updateButtonsState()
  {
    addButton_.setEnabled(addEnabled);
    
    int selectedRow = table_.getSelectedRow();
    // The row is checked against the view row count, so Remove is enabled only when a row is
    // actually selected.
    boolean rowIsSelected = (selectedRow >= 0 &&  selectedRow < table_.getRowCount());
    removeButton_.setEnabled(removeEnabled && rowIsSelected);

    IRPTReportReference reference = referencesTableModel_.getReference(table_.getSelectedModelRow());
    // Properties stays usable for an unresolved report as long as its report info exists, because
    // showOrEditReportProperties can then display the spec read-only.
    boolean reportFound = reference != null && RPTUtilityFunctions.findReport(reference) != null;
    boolean reportInfoFound = (reference != null && reference.getReportInfo() != null);
    
    boolean propertiesAvailable = reportFound || reportInfoFound; 
      //  incearca sa lase butonul enabled atata timp cat se pot vedea proprietatile.
    propertiesButton_.setEnabled(propertiesEnabled && rowIsSelected && propertiesAvailable);
  }

  /**
   * Unlike the other setters, this sets the button directly, because Add does not depend on the
   * selection.
   */
  public void setEnableAddButton(boolean state)
  {
    addButton_.setEnabled(state);
    addEnabled = state;
  }
  
  public void setEnableRemoveButton(boolean state)
  {
    removeEnabled = state;
    updateButtonsState();
  }
  
  public void setEnablePropertiesButton(boolean state)
  {
    propertiesEnabled = state;
    updateButtonsState();
  }
  
  /**
   * Stores the flag for later selection changes and also applies it to the editor at once.
   */
  public void setQueryEditable(boolean state)
  {
    queryEditable = state;
    queryEditor.setEditable(queryEditable);
  }

  private static final String managerNameTitle = "Manager name";
  private static final String reportNameTitle = "Report name";

  private Frame getParentFrame()
  {
    return VUtilityFunctions.getParentFrame(this);
  }

  /**
   * Row model over two lists laid end to end: rows 0 to n-1 are the available references and the
   * following rows are the unavailable ones. Every row method maps a model row into one list by
   * subtracting the available count.
   */
  protected static class ReferencesTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    protected ArrayList<IRPTReportReference> referencesList_ = new ArrayList<IRPTReportReference>();
    protected ArrayList<IRPTReportReference> unavailableReferencesList_ = new ArrayList<IRPTReportReference>();

    public ReferencesTableModel() {
      super();
    }

    public void setReferences(IRPTReportReference[] references,
        IRPTReportReference[] unavailableReferences) {
      referencesList_.clear();
      if (references != null) {
        for (int i = 0; i < references.length; i++) {
          referencesList_.add(references[i]);
        }
      }
      unavailableReferencesList_.clear();
      if (unavailableReferences != null) {
        for (int i = 0; i < unavailableReferences.length; i++) {
          unavailableReferencesList_.add(unavailableReferences[i]);
        }
      }
      fireTableDataChanged();
    }

    /**
     * Returns a new array, so callers can change it without affecting the table.
     */
    public IRPTReportReference[] getReferences() {
      IRPTReportReference[] result = new IRPTReportReference[referencesList_.size()];
      referencesList_.toArray(result);
      return result;
    }

    public IRPTReportReference[] getUnavailableReferences()
    {
      IRPTReportReference[] result = new IRPTReportReference[unavailableReferencesList_.size()];
      unavailableReferencesList_.toArray(result);
      return result;
    }

    /**
     * Maps a model row to a reference, returning null for negative or past-the-end rows. For
     * example, with 3 available and 2 unavailable references, row 4 gives unavailable index 1 and
     * row 5 gives null.
     */
    public IRPTReportReference getReference(int rowId)
    {
      if (rowId < 0)
        return null;
      if (rowId < referencesList_.size())
        return referencesList_.get(rowId);
      if (rowId < (referencesList_.size() + unavailableReferencesList_.size()))
        return unavailableReferencesList_.get(rowId - referencesList_.size());
      return null;
    }

    /**
     * Checks only the available block. A match needs the same report name and element-wise equal
     * manager arrays; two null manager arrays count as equal.
     */
    public boolean isReferenceInTable(IRPTReportReference reference)
    {
      for (int i=0; i<referencesList_.size(); i++)
      {
        IRPTReportReference tableReference = referencesList_.get(i);
        if ( (this.equalReportIds(reference, tableReference))
            && (Arrays.equals(tableReference.getManagersReportIsRegisteredWith(), reference.getManagersReportIsRegisteredWith()))
           )
        {
          return true;
        }
      }
      return false;
    }

    // compara 2 referinte, dar pe baza id-ului (numele) raportului
    protected boolean equalReportIds(IRPTReportReference ref2, IRPTReportReference ref1)
    {
      return (ref1.getReportName().equals(ref2.getReportName()));
    }

    /**
     * True only for rows inside the available block; a negative row also yields true when that
     * block is non-empty.
     */
    public boolean isReferenceAvailable(int rowId)
    {
      return (referencesList_.size() > 0 && rowId < referencesList_.size());
    }
    
    public void addReference(IRPTReportReference reference) {
      referencesList_.add(reference);
      fireTableRowsInserted(referencesList_.size() - 1, referencesList_.size() - 1);
    }

    /**
     * Inserting shifts every later row, so the update covers the range from rowId to the last row.
     * An index at or past the available count appends to the end of the available block.
     */
    public void addReference(int rowId, IRPTReportReference reference) {
      if (rowId < referencesList_.size()) {
        referencesList_.add(rowId, reference);
        fireTableRowsUpdated(rowId, referencesList_.size() + unavailableReferencesList_.size() - 1);
      }
      else {
        addReference(reference);
      }
    }

    /**
     * Rows past the available block are replaced in the unavailable list at the offset index.
     */
    public void setReference(int rowId, IRPTReportReference reference)
    {
      if (rowId < referencesList_.size()) {
        referencesList_.set(rowId, reference);
      }
      else {
        unavailableReferencesList_.set(rowId - referencesList_.size(), reference);
      }
      fireTableRowsUpdated(rowId, rowId);
    }

    public void removeReference(int rowId) {
      if (rowId < referencesList_.size()) {
        referencesList_.remove(rowId);
      }
      else {
        unavailableReferencesList_.remove(rowId - referencesList_.size());
      }
      fireTableRowsDeleted(rowId, rowId);
    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return referencesList_.size() + unavailableReferencesList_.size();
    }

    public String getColumnName(int column) {
      return (column == 0) ? managerNameTitle : reportNameTitle;
    }

    /**
     * Column 0 joins the managers with ", ", or gives an empty string when there are none. Any
     * other column gives the report name.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      IRPTReportReference reference = rowIndex < referencesList_.size() ? referencesList_.get(rowIndex)
          : unavailableReferencesList_.get(rowIndex - referencesList_.size());
      if (columnIndex == 0) {
        String[] mgrs = reference.getManagersReportIsRegisteredWith();
        if (mgrs != null) {
          return UtilityFunctions.arrayToString(mgrs, ", ");
        }
        return "";
      }
      else {
        return reference.getReportName();
      }
    }
  }

  /////////////////////////////////////////////////////  tester  /////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    JFrame frame = new JFrame("tester...");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setBounds(100, 100, 500, 350);
    
    frame.getContentPane().setLayout(new BorderLayout());
    
    // Test harness that starts the panel with empty lists in a frame that exits on close.
    RPTVTableStyleReferencesPanel panel = new RPTVTableStyleReferencesPanel(IRPTReportReference.EMPTY_ARRAY, IRPTReportReference.EMPTY_ARRAY);
    
    frame.getContentPane().add(panel, BorderLayout.CENTER);
    
    frame.setVisible(true);
  }

}
