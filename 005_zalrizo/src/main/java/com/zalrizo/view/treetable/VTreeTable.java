package com.zalrizo.view.treetable;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VTree;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *
 * A swing table that implements grid controller with trees.
  *
 */
public class VTreeTable extends VSpreadsheetTable {

  /** serialVersionUID */
  private static final long serialVersionUID = 3892223550807781354L;

  /** Tree for hierarchical structure of data */
  protected TreeTableCellRenderer tree;

  /** List of data presentation listeners */
  protected EventListenerList listenerList = new EventListenerList();

  private TreeTableModelListener modelListener;
  private TreeTableModelAdapter modelAdapter;

  private BackgroundCorrection dataPresentationListener;

  /**
   * Creates tree table
   */
  public VTreeTable() {
    this(new DefaultTreeTableModel());
  }


  /**
   * Creates VTreeTable by given model
   * 
   * @param treeTableModel tree table model to be displayed
   */
  public VTreeTable(ITreeTableModel treeTableModel) {
    super();

    tree = createTreeTableCellRenderer(treeTableModel);
    // The tree must exist before binding. false here because the renderer was just built with this
    // model.
    bindTreeTableModel(treeTableModel, false);

    // Force the JTable and JTree to share their row selection models.
    ListToTreeSelectionModelWrapper selectionWrapper = new
        ListToTreeSelectionModelWrapper();
    // Both the tree and the table use one selection model, so tree paths always follow the table
    // rows.
    tree.setSelectionModel(selectionWrapper);
    setSelectionModel(selectionWrapper.getListSelectionModel());

    // Install the tree editor renderer and editor.
    setDefaultRenderer(ITreeTableModel.class, tree);
    setDefaultEditor(ITreeTableModel.class, createDefaultHierarchicalEditor());

    setRowHeight(tree.getRowHeight());

    // Row order must match the tree's row order, so sorting stays off. setSortingEnabled below
    // ignores its argument.
    super.setSortingEnabled(false);
    setSpaceTabbingAllowed(false);
    setEnterMovesSelectionBehavior(VTable.EnterMovesSelectionBehavior.down);
  }

  // TreeTable specific interface for VTreeTable

  /**
   * Sets the row selection interval directly on the selection model
   */
  @Override
  public void setRowSelectionInterval(int index0, int index1) {
    // Goes straight to the selection model and does not check the indexes against the row count.
    selectionModel.setSelectionInterval(index0, index1);
  }

  /** Disables sorting for treetable */
  @Override
  public void setSortingEnabled(boolean sortingEnabled) {
    super.setSortingEnabled(false);
  }

  /**
   * Replaces the currently displayed tree model with the specified treeModel.
   * 
   * @param treeTableModel new model to be displayed
   */
  public void setTreeTableModel(ITreeTableModel treeTableModel) {
    bindTreeTableModel(treeTableModel, true);
  }

  /**
   * Creates TreeTableCellRenderer for VTreeTable
   * 
   * @param treeTableModel tree table model to be displayed
   * @return created tree table cell render
   */
  protected TreeTableCellRenderer createTreeTableCellRenderer(ITreeTableModel
      treeTableModel) {
    return new TreeTableCellRenderer(treeTableModel);
  }

  /**
   * Creates TreeTableModelAdapter for VTreeTable
   * 
   * @param treeTableModel tree table model to be displayed
   * @param tree tree for structure displaying
   * 
   * @return created table model adapter
   */
  protected TreeTableModelAdapter createTreeTableModelAdapter(
      ITreeTableModel treeTableModel, VTree tree) {
    return new TreeTableModelAdapter(treeTableModel, tree, true);
  }

  /**
   * Creates default cell editor for hierarchical table column
   * 
   * @return a TreeTableCellEditor instance
   */
  protected TableCellEditor createDefaultHierarchicalEditor() {
    return new TreeTableCellEditor();
  }

  /**
   * Adds listener to be notified on data model changes
   * 
   * @param l change listener to be added
   */
  public void addTreeTableChangeListener(IObjectChangeListener l) {
    listenerList.add(IObjectChangeListener.class, l);
  }

  /**
   * Removes listener to be notified on data model changes
   * 
   * @param l already added change listener to be removed
   */
  public void removeTreeTableChangeListener(IObjectChangeListener l) {
    listenerList.remove(IObjectChangeListener.class, l);
  }

  /**
   * Notifies all registered change listeners about
   * VTreeTable state change
   * 
   * @param isDirty is data has changed and become dirty
   */
  protected void fireTreeTableChangeListener(final boolean isDirty) {
    Object[] listeners = listenerList.getListenerList();
    // The listener list stores pairs of class and listener, so the loop steps by 2. Listeners are
    // notified last added first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == IObjectChangeListener.class) {
        ((IObjectChangeListener) listeners[i + 1]).dataChanged(isDirty);
      }
    }
  }

  /**
   * Adds listener to be notified on the table and tree paths matching events
   * 
   * @param l listener to be added
   */
  public void addTreeTablePathsUpdateListener(ITreeTablePathsUpdateListener l) {
    listenerList.add(ITreeTablePathsUpdateListener.class, l);
  }

  /**
   * Removes listener to be notified on the table and tree paths matching events
   * 
   * @param l already added listener to be removed
   */
  public void removeTreeTablePathsUpdateListener(ITreeTablePathsUpdateListener
      l) {
    listenerList.remove(ITreeTablePathsUpdateListener.class, l);
  }

  /**
   * Notifies all registered listeners about
   * table and tree paths matching
   */
  protected void fireTreeTablePathsUpdated() {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ITreeTablePathsUpdateListener.class) {
        ((ITreeTablePathsUpdateListener) listeners[i + 1]).pathsUpdated();
      }
    }
  }

  /**
   * Allows to handle '+', '-' and 'Enter' events if the hierarchical column
   * is active
   */
  @Override
  protected void processComponentKeyEvent(KeyEvent e) {
    if (e.getID() == KeyEvent.KEY_PRESSED &&
        isHierarchicalColumn(getSelectedColumn())) {

      // Enter goes to the tree but is not consumed, so the table still moves the selection. '+'
      // and '-' are consumed so the table does not handle them too.
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        tree.dispatchEvent(e);

      } else if (e.getKeyChar() == '+' || e.getKeyChar() == '-') {
        tree.dispatchEvent(e);
        e.consume();
      }
    }

    if (!e.isConsumed()) {
      super.processComponentKeyEvent(e);
    }
  }

  /**
   * Writes in Preferences current table settings with given key
   * 
   * @see #storeSettings(String key, boolean withHistory)
   */
  @Override
  public void storeSettings(String key) {
    storeSettings(key, true);
  }

  /**
   * Writes in Preferences current table and tree settings with given key<br>
   * Further these settings can be retrieved by
   * {@link #restoreSettings(String)}
   * 
   */
  public void storeSettings(String key, boolean isWithoutHistory) {
    super.storeSettings(key);

    storeFreezingSettings(key);

    getTree().storeToHistory(isWithoutHistory, key);
  }

  /**
   * Read table's column settings using given preference key
   * 
   * @see #restoreSettings(String key, boolean withHistory)
   * @see #storeSettings(String)
   * 
   */
  @Override
  public void restoreSettings(String key) {
    restoreSettings(key, true);
  }

  /**
   * Read tables and tree settings using given preference key and saved column
   * histories if any
   * 
   */
  public void restoreSettings(String key, boolean isWithoutHistory) {
    super.restoreSettings(key);

    restoreFreezingSettings(key);

    getTree().restoreFromHistory(isWithoutHistory, key);
  }

  /**
   * Updates the UI of the table and of the shared tree.
   */
  @Override
  public void updateUI() {
    super.updateUI();
    // tree is null during the superclass constructor, which already calls updateUI.
    if (tree != null) {
      tree.updateUI();
    }
    // Use the tree's default foreground and background colors in the
    // table.
    LookAndFeel.installColorsAndFont(this, "Tree.background",
        "Tree.foreground", "Tree.font");
  }

  /**
   * Returns the table model adapter wrapping the tree table model.
   */
  public TreeTableModelAdapter getModelAdapter() {
    return modelAdapter;
  }

  /**
   * Returns -1 while the hierarchical column is being edited,
   * otherwise the editing row.
   */
  @Override
  public int getEditingRow() {
    // BasicTableUI skips the renderer for the cell it believes is being edited. Reporting -1 for
    // the hierarchical column keeps the tree painting there.
    return (getColumnClass(editingColumn) == ITreeTableModel.class) ? -1 :
        editingRow;
  }

  /**
   * Sets the row height and forwards the resulting height
   * to the tree.
   */
  @Override
  public void setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);
    // tree is still null while the superclass constructor runs. The comparison skips redundant
    // calls.
    if (tree != null && tree.getRowHeight() != getRowHeight()) {
      tree.setRowHeight(getRowHeight());
    }
  }

  /**
   * Changes only the table's row height, without forwarding it to the tree.
   */
  void super_setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);
  }

  /**
   * Sets the table row margin, this is overriden to forward the
   * resulting row height to the tree.
   */
  @Override
  public void setRowMargin(int rowMargin) {
    super.setRowMargin(rowMargin);
    if (tree != null && tree.getRowHeight() != getRowHeight()) {
      tree.setRowHeight(getRowHeight());
    }
  }

  /**
   * Overrides JTable's <code>setLeadCell</code> method to select the
   * lead row if it is not selected yet
   */
  @Override
  public void setLeadCell(int row, int column) {
    // Keeps the lead cell's row inside the selection.
    super.setLeadCell(row, column);
    ListSelectionModel m = getSelectionModel();
    if (!m.isSelectedIndex(row)) {
      setRowSelectionInterval(row, row);
    }
  }

  /**
   * Returns the tree that is being shared between the model.
   */
  public VTree getTree() {
    return tree;
  }

  /**
   * Forks tree events to table for expanding/collapsing row
   * by clicking on tree node
   */
  @Override
  public void processMouseEvent(MouseEvent e) {
    // Only plain left clicks inside the hierarchical column reach the tree. The table still
    // processes the original event afterwards, so selection keeps working.
    int column = SwingUtilities.isLeftMouseButton(e)
    ?columnAtPoint(e.getPoint())
    :-1;
    if (isHierarchicalColumn(column)&&
        !e.isControlDown() && !e.isShiftDown()) {
      Point p = convertPointToTreeCoordinates(e.getPoint());
      MouseEvent newEvent = new MouseEvent(tree, e.getID(), e.getWhen(),
          e.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger());
      tree.dispatchEvent(newEvent);
    }
    super.processMouseEvent(e);
  }

  public void setRootVisible(boolean visible) {
    tree.setRootVisible(visible);
  }

  public void setShowsRootHandles(boolean newValue) {
    tree.setShowsRootHandles(newValue);
  }

  /**
   * Converts a table point to the tree's coordinates
   * 
   * @param point point in table coordinates
   * @return point in tree coordinates, or (-1, -1) if the point is not
   * in the hierarchical column
   */
  public Point convertPointToTreeCoordinates(Point point) {
    int column = columnAtPoint(point);
    if (!isHierarchicalColumn(column)) {
      return new Point(-1, -1);
    }
    int x = point.x;
    // Column 0 starts at x 0. Other columns subtract their left edge; for example, a click at x
    // 130 in a column starting at 100 gives tree x 30.
    if (column >= 1) {
      x -= getCellRect(0, column, true).x;
    }
    return new Point(x, point.y);
  }

  /**
   * Returns view index of hierarchical column or -1 if not exists
   * 
   * @return column index or -1 if one does not exist
   */
  public int getHierarchicalColumn() {
    return convertColumnIndexToView(((ITreeTableModel) tree.getModel()).
        getHierarchicalColumn());
  }

  /**
   * Expands all rows, expanding the root first if no rows are shown
   */
  public void expandAll() {
    // With no rows shown, the root path is expanded first so the loop has rows to work on.
    if (getRowCount() == 0) {
      expandRoot();
    }
    // getRowCount is re-read on every pass, so children exposed by expanding row i are visited and
    // expanded as well.
    for (int i = 0; i < getRowCount(); i++) {
      getTree().expandRow(i);
    }
  }

  /**
   * Expand selected nodes
   */
  public void expandSelected() {
    // Expanding a row inserts rows below it, so every later selected index moves down by the number
    // of rows added. For example, with rows 2 and 5 selected, expanding row 2 into three children
    // moves 5 to 8.
    if (!getSelectionModel().isSelectionEmpty()) {
      int[] indexes = getTree().getSelectionRows();
      int lastRowCount;
      int firstSelectedRowCount = 0;
      for (int i = 0; i < indexes.length; i++) {
        lastRowCount = getTree().getRowCount();
        getTree().expandRow(indexes[i]);
        firstSelectedRowCount = getTree().getRowCount()-lastRowCount;
        for (int j = i + 1; j < indexes.length; j++) {
          indexes[j] += firstSelectedRowCount;
        }
      }
      // The final selection runs from the first expanded row to the end of the last row's new
      // children.
      getTree().setSelectionInterval(indexes[0], indexes[indexes.length-1] +
                                         firstSelectedRowCount);
    }
  }

  /**
   * Sets background correction mode for rendering tables cells
   * 
   * @param correctionIsEnabled new value
   * @param baseDepth minimal tree depth where correction should be applied
   * @param correctionStep correction step passed to color correction
   * @param correctionLevel correction level passed to color correction
   */
  public void setBackgroundCorrection(boolean correctionIsEnabled,
      int baseDepth, int correctionStep, int correctionLevel) {
    getBackgroundCorrection().initCorrection(correctionIsEnabled, baseDepth,
        correctionStep, correctionLevel);
    repaint();
  }

  /** {@inheritDoc} */
  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row,
      int column) {
    Component component = super.prepareRenderer(renderer, row, column);
    // Runs after super.prepareRenderer, so the correction shifts the already chosen selected or
    // unselected color.
    if (getBackgroundCorrection().isBackgoundCorrectionEnabled()) {
      component.setBackground(getBackgroundCorrection().
          correctBackgroundColor(component.getBackground(), row));
    }
    return component;
  }

  /**
   * Returns <code>true</code> if the cell at <code>row</code> is editable
   * 
   * @param row the row being edited
   * @return true if the cell is editable
   */
  protected boolean isRowEditable(int row) {
    return true;
  }

  private void expandRoot() {
    TreeModel model = getTree().getModel();
    if (model != null && model.getRoot() != null) {
      getTree().expandPath(new TreePath(model.getRoot()));
    }
  }

  /**
   * Detaches the shared listener from the old tree and table models before swapping them. The
   * listener is created only once. The tree gets the new model before the adapter is built,
   * because the adapter reads the tree.
   */
  private void bindTreeTableModel(ITreeTableModel treeTableModel,
      boolean installTreeModel) {
    if (modelListener != null) {
      tree.getModel().removeTreeModelListener(modelListener);
      super.getModel().removeTableModelListener(modelListener);
    } else {
      modelListener = new TreeTableModelListener();
    }
    if (installTreeModel) {
      tree.setTreeTableModel(treeTableModel);
    }
    modelAdapter = createTreeTableModelAdapter(treeTableModel, tree);
    super.setModel(modelAdapter);
    tree.getModel().addTreeModelListener(modelListener);
    super.getModel().addTableModelListener(modelListener);
  }

  /**
   * Returns true if passed index is the hierarchical column
   */
  private boolean isHierarchicalColumn(int cellIndex) {
    // An out-of-range index, such as -1 from columnAtPoint, is never the hierarchical column.
    if (cellIndex >= 0 && cellIndex < getColumnCount()) {
      return getHierarchicalColumn() == cellIndex;
    } else {
      return false;
    }
  }

  /**
   * Maps a row index from before an expand or collapse at row newPosition to its index afterwards;
   * shift is the change in row count. Rows at or above newPosition keep their index. With shift 2
   * (row 3 expanded into two children), row 5 becomes 7. With shift -2 (row 3 collapsed), rows 4
   * and 5 disappear and return -1, while row 6 becomes 4. Callers only pass a non-zero shift; with
   * zero, every row after newPosition would map to -1.
   */
  private int adjustRowForMove(int row, int newPosition, int shift) {
    return (shift > 0 && row > newPosition) ? row + shift :
        (shift < 0 && row > newPosition - shift) ? row + shift :
            (row <= newPosition) ? row : -1;
  }

  /**
   * Created on first use, so correction starts disabled.
   */
  private BackgroundCorrection getBackgroundCorrection() {
    if (dataPresentationListener == null) {
      dataPresentationListener = new BackgroundCorrection();
    }
    return dataPresentationListener;
  }

  /**
   * A TreeCellRenderer that displays a JTree.
   */
  public class TreeTableCellRenderer extends VTree implements
      TableCellRenderer {

    /** Serial version UID */
    private static final long serialVersionUID = 1L;

    protected int visibleRow;

    protected Border highlightBorder_ = null;

    private ITreeTableModel treeTableModel;

    private Object overrideValue;

    private int cellWidth = 0;

    /**
     * Constructs a renderer with specific ITreeTableModel's model
     * 
     * @param model treetable model to be displayed
     */
    public TreeTableCellRenderer(ITreeTableModel model) {
      super(model);
      putClientProperty("paintLines", Boolean.FALSE);
      treeTableModel = model;

      // Clicking the tree does not take focus away from the table.
      setRequestFocusEnabled(false);
      setCellRenderer(createTreeCellRenderer());
    }

    /**
     * updateUI is overridden to set the colors of the Tree's renderer
     * to match that of the table.
     */
    @Override
    public void updateUI() {
      super.updateUI();
      TreeCellRenderer tcr = this.getCellRenderer();
      if (tcr instanceof DefaultTreeCellRenderer) {
        adjustTreeCellRenderer((DefaultTreeCellRenderer) tcr);
      }
    }

    /**
     * Adjusts tree cell renderer to provide specific tree table's needs
     * 
     * @param tcr renderer instance to be adjusted
     */
    protected void adjustTreeCellRenderer(final DefaultTreeCellRenderer tcr) {
      // Opaque, so the cell fills with the table's selection colors. The tree's focus border is
      // hidden.
      tcr.setOpaque(true);
      tcr.setBorderSelectionColor(null);
      tcr.setTextSelectionColor(UIManager.getColor("Table.selectionForeground"));
      tcr.setBackgroundSelectionColor(UIManager.getColor("Table.selectionBackground"));
    }

    /**
     * Sets the row height of the tree, ignoring non-positive heights.
     */
    @Override
    public void setRowHeight(int rowHeight) {
      // A non-positive JTree row height means variable heights. That would break the row-to-pixel
      // math in paint, so such values are ignored.
      if (rowHeight > 0) {
        super.setRowHeight(rowHeight);
      }
    }

    /**
     * This is overriden to set the height to match that of the JTable.
     */
    @Override
    public void setBounds(int x, int y, int w, int h) {
      int hierarchicalColumn = VTreeTable.this.getHierarchicalColumn();
      if (hierarchicalColumn >= 0) {
        w = VTreeTable.this.getColumnModel().getColumn(hierarchicalColumn).getWidth();
      }
      // y is forced to 0 and the height to the whole table, so the tree lays out all rows. The row
      // to paint is then chosen by the translate in paint.
      super.setBounds(x, 0, w, VTreeTable.this.getHeight());
    }

    /**
     * Sublcassed to translate the graphics such that the last visible
     * row will be drawn at 0,0.
     */
    @Override
    public void paint(Graphics g) {
      Insets i = UIManager.getInsets("Tree.margin");
      if (i == null) {
        i = new Insets(0, 0, 0, 0);
      }
      // One tree component paints every row. Shifting the graphics up by visibleRow row heights
      // puts this cell's row at y 0. For example, with row height 16 and visibleRow 3, the shift
      // is 48 pixels. This requires fixed row heights.
      g.translate(0 - i.left, -visibleRow * getRowHeight() - i.top);
      // Read by HierarchicalCellRenderer to clip node text. The column margin is excluded so text
      // stays inside the grid lines.
      cellWidth = getWidth() - VTreeTable.this.getColumnModel().getColumnMargin();
      super.paint(g);

      if (highlightBorder_ != null) {
        // Only the y and height of this rectangle are used, so column 0 is enough.
        Rectangle r = VTreeTable.this.getCellRect(visibleRow, 0, true);
        highlightBorder_.paintBorder(this, g, i.left, r.y + i.top,
            cellWidth, r.height - VTreeTable.this.getRowMargin());
      }
    }

    /**
     * TreeCellRenderer method. Overridden to update the visible row.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
      return getTableCellRendererComponent(table, value, null,
          isSelected, hasFocus, row, column);
    }

    /**
     * Overridden variation of original method
     * Introduced to provide external objects ability of overridding value of
     * hierarhical column
     * 
     * @param table underlying visual component
     * @param value primary cell value
     * @param override hierarchical value to override real hierarchical value
     * @param isSelected is highlighted for selection
     * @param hasFocus is cell focused
     * @param row row index in visual representation
     * @param column column index in visual representation
     * @return cell renderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        Object override, boolean isSelected, boolean hasFocus,
        int row, int column) {

      Color background;

      background = isSelected ? table.getSelectionBackground() : table.
          getBackground();

      setBackground(background);

      if (hasFocus) {
        highlightBorder_ = UIManager.getBorder("Table.focusCellHighlightBorder");
      } else {
        highlightBorder_ = null;
      }

      visibleRow = row;
      overrideValue = override;
      return this;
    }

    /**
     * Sets tree cell renderer's table model
     * 
     * @param model tree table model to be displayed
     */
    public void setTreeTableModel(ITreeTableModel model) {
      treeTableModel = model;
      setModel(model);
    }

    /**
     * Sets the model for this renderer and resets the rendering state
     * 
     * @param newModel tree model to be displayed
     */
    @Override
    public void setModel(TreeModel newModel) {
      // Clears per-cell paint state left from the old model.
      visibleRow = -1;
      highlightBorder_ = null;
      super.setModel(newModel);
    }

    /** {@inheritDoc} */
    @Override
    public void processMouseEvent(MouseEvent e) {
      boolean origToggleClickCount = false;
      // With a single-click toggle, an Alt-click would expand or collapse. The count is set to 0
      // for this event only and restored afterwards.
      if (e.isAltDown() && getToggleClickCount() == 1) {
        origToggleClickCount = true;
        setToggleClickCount(0);
      }
      // Events already retargeted to a JTree carry tree coordinates. Events from any other
      // component are converted first.
      super.processMouseEvent(!(e.getComponent() instanceof JTree) ?
          SwingUtilities.convertMouseEvent(e.getComponent(), e, this) : e);
      if (origToggleClickCount == true) {
        setToggleClickCount(1);
      }
    }

    protected TreeCellRenderer createTreeCellRenderer() {
      return new HierarchicalCellRenderer();
    }

    /**
     * Lets the tree expand or collapse first, then repairs the table's selection and editing row,
     * because the row count changed underneath them. The row count and selected rows are captured
     * before the tree sees the event.
     */
    @Override
    protected void processEvent(AWTEvent e) {
      if ((e instanceof MouseEvent || e instanceof KeyEvent)) {
        int rowCount = VTreeTable.this.getRowCount();
        int[] pointIndex = VTreeTable.this.getSelectedRows();
        int row;
        boolean toggled;

        if (e instanceof MouseEvent) {
          if (SwingUtilities.isLeftMouseButton((MouseEvent) e)) {
            MouseEvent me = (MouseEvent) e;
            row = VTreeTable.this.rowAtPoint(me.getPoint());
          } else {
            row = -1;
          }
          // A mouse event counts as a toggle only when the toggle click count is above 1. A key
          // event is always treated as a possible toggle of the last selected row.
          toggled = (getToggleClickCount() > 1);
        } else { // KeyEvent
          toggled = true;

          int i = VTreeTable.this.getSelectedRowCount();
          if (i > 0) {
            row = VTreeTable.this.getSelectedRows()[i - 1];
          } else {
            row = -1;
          }
        }
        // When this returns false, the tree never receives the event, so the row cannot be
        // expanded or collapsed. row may be -1 here.
        if (!VTreeTable.this.isRowEditable(row)) {
          return;
        }

        int column = VTreeTable.this.getSelectedColumn();
        super.processEvent(e);

        int newRowCount = VTreeTable.this.getRowCount();
        // An editor open below the toggled row must follow its row. It is removed if its row
        // vanished in a collapse or is no longer editable.
        if (VTreeTable.this.getEditingRow() > -1 && toggled &&
            rowCount != newRowCount) {

          int editingRow = VTreeTable.this.adjustRowForMove(
              VTreeTable.this.getEditingRow(), row, newRowCount - rowCount);

          VTreeTable.this.setEditingRow(
              editingRow > -1 && VTreeTable.this.isCellEditable(
                  editingRow, VTreeTable.this.getEditingColumn()) ?
              editingRow :
                  -1);

          if (VTreeTable.this.getEditingRow() < 0) {
            VTreeTable.this.removeEditor();
          }
        }

        if (!(toggled && rowCount != newRowCount)) {
          return;
        }

        // The toggled row is dropped and the old selected rows are re-added at their shifted
        // positions.
        VTreeTable.this.getSelectionModel().removeSelectionInterval(row, row);

        int shift = newRowCount - rowCount;
        for (int i = 0; i < pointIndex.length; i++) {
          int newRow = VTreeTable.this.adjustRowForMove(pointIndex[i], row,
              shift);
          // getSelectedRows is ascending, so once one remapped row falls past the new row count,
          // every later one does too.
          if (newRowCount <= newRow) {
            break;
          }
          if (newRow > -1) {
            VTreeTable.this.getSelectionModel().addSelectionInterval(newRow,
                newRow);
          }
        }
        // Restores the column selection captured before the event. Without it the selected column
        // would not survive the rebuild.
        if (column >= 0) {
          VTreeTable.this.getColumnModel().getSelectionModel().
              setSelectionInterval(column, column);
        }
      } else {
        super.processEvent(e);
      }
    }

    /**
     * Tree cell renderer that shows the value of the hierarchical column
     * (or the override value) and clips its text to the cell width.
     */
    protected class HierarchicalCellRenderer extends DefaultTreeCellRenderer {

      /** Serial version UID */
      private static final long serialVersionUID = 1L;

      private final Rectangle iconRect = new Rectangle();

      private final Rectangle textRect = new Rectangle();

      private final Rectangle viewRect = new Rectangle();

      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value,
          boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        return super.getTreeCellRendererComponent(tree, getHierarchicalTableValue(
            value), sel, expanded, leaf, row, hasFocus);
      }

      protected Object getHierarchicalTableValue(Object value) {
        // An override value from the seven-argument renderer call replaces the model value. The
        // six-argument call always clears it to null.
        if (overrideValue != null) {
          return overrideValue;
        }
        Object new_value = value;
        if (treeTableModel != null) {
          int column = ((ITreeTableModel) TreeTableCellRenderer.this.getModel())
              .getHierarchicalColumn();
          // With no hierarchical column, the node shows a null value.
          new_value = column >= 0 ? treeTableModel.getValueAt(value, column) :
              null;
        }
        return new_value;
      }

      @Override
      public void paint(Graphics g) {
        // Clips the text to the cell width, then restores the full text in finally so later size
        // and text queries see the whole value.
        String tmpText = super.getText();
        String clippedText = SwingUtilities.layoutCompoundLabel(this,
            g.getFontMetrics(), tmpText, getIcon(), getVerticalAlignment(),
            getHorizontalAlignment(), getVerticalTextPosition(),
            getHorizontalTextPosition(), computeViewRect(viewRect), iconRect,
            textRect, getIconTextGap());
        try {
          setText(clippedText);
          super.paint(g);
        } finally {
          setText(tmpText);
        }
      }

      private Rectangle computeViewRect(Rectangle r) {
        getBounds(r);
        // r.x includes the tree indentation, so the text gets the width that remains. For example,
        // with cellWidth 200 and the node at x 40, the width is 160.
        r.width = cellWidth - r.x;
        return r;
      }
    }
  }

  /**
   * Editor for the hierarchical column. It never starts editing and
   * returns the shared tree as its component.
   */
  public class TreeTableCellEditor implements TableCellEditor {

    /** List of the cell editor listeners */
    protected EventListenerList listenerList = new EventListenerList();

    protected transient ChangeEvent changeEvent = new ChangeEvent(this);

    @Override
    public Object getCellEditorValue() {
      return null;
    }

    @Override
    public boolean isCellEditable(EventObject eo) {
      // The hierarchical column never enters editing; expanding is done through forwarded events
      // instead.
      return false;
    }

    @Override
    public boolean shouldSelectCell(EventObject eo) {
      return true;
    }

    @Override
    public boolean stopCellEditing() {
      return true;
    }

    @Override
    public void cancelCellEditing() {}

    @Override
    public void addCellEditorListener(CellEditorListener l) {
      listenerList.add(CellEditorListener.class, l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
      listenerList.remove(CellEditorListener.class, l);
    }

    /**
     * Returns the shared tree as the editing component.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int r, int c) {
      // Always the shared tree, whichever cell is asked for.
      return VTreeTable.this.tree;
    }

    /** Messages listeners with ChangeEvent */
    protected void fireEditingStopped() {
      Object[] listeners = listenerList.getListenerList();
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == CellEditorListener.class) {
          ((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
        }
      }
    }

    /** Messages listeners with ChangeEvent */
    protected void fireEditingCanceled() {
      Object[] listeners = listenerList.getListenerList();
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == CellEditorListener.class) {
          ((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
        }
      }
    }
  }

  /**
   * ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel
   * to listen for changes in the ListSelectionModel it maintains.
   * Once a change in the ListSelectionModel happens, the paths are
   * updated in the DefaultTreeSelectionModel.
   */
  class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

    /** Serial Version UID */
    private static final long serialVersionUID = 1676546604783318958L;

    /** Set to true when we are updating the ListSelectionModel. */
    protected boolean updatingListSelectionModel;

    public ListToTreeSelectionModelWrapper() {
      super();
      getListSelectionModel().addListSelectionListener(
          createListSelectionListener());
    }

    /**
     * Returns the list selection model. ListToTreeSelectionModelWrapper
     * listens for changes to this model and updates the selected paths
     * accordingly.
     */
    ListSelectionModel getListSelectionModel() {
      return listSelectionModel;
    }

    /**
     * This is overridden to set <code>updatingListSelectionModel</code>
     * and message super. This is the only place DefaultTreeSelectionModel
     * alters the ListSelectionModel.
     */
    @Override
    public void resetRowSelection() {
      // Skipped while paths are being rebuilt from the list model, because the list model already
      // holds the right rows.
      if (!updatingListSelectionModel) {
        updatingListSelectionModel = true;
        try {
          super.resetRowSelection();
        } finally {
          updatingListSelectionModel = false;
        }
      }
    // Notice how we don't message super if
    // updatingListSelectionModel is true. If
    // updatingListSelectionModel is true, it implies the
    // ListSelectionModel has already been updated and the
    // paths are the only thing that needs to be updated.
    }

    /**
     * Creates and returns an instance of ListSelectionHandler.
     */
    protected ListSelectionListener createListSelectionListener() {
      return new ListSelectionHandler();
    }

    /**
     * If <code>updatingListSelectionModel</code> is false, this will
     * reset the selected paths from the selected rows in the list
     * selection model.
     */
    protected void updateSelectedPathsFromSelectedRows() {
      // Guards against re-entry. setSelectionPaths calls resetRowSelection, which would write back
      // into the list model and fire this handler again. Listeners are notified even when the
      // guard skips the update.
      if (!updatingListSelectionModel) {
        updatingListSelectionModel = true;
        try {
          int[] selectedRows = VTreeTable.this.getSelectedRows();
          int min = selectedRows.length;

          TreePath[] paths = new TreePath[min];
          for (int i = 0; i < min; i++) {
            paths[i] = VTreeTable.this.tree.getPathForRow(selectedRows[i]);
          }
          setSelectionPaths(paths);
        } finally {
          updatingListSelectionModel = false;
        }
      }
      fireTreeTablePathsUpdated();
    }

    /**
     * Class responsible for calling updateSelectedPathsFromSelectedRows
     * when the selection of the list changse.
     */
    class ListSelectionHandler implements ListSelectionListener {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        updateSelectedPathsFromSelectedRows();
      }
    }
  }

  // Model listeners
  class TreeTableModelListener implements TableModelListener, TreeModelListener {

    @Override
    public void tableChanged(TableModelEvent e) {

    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
      fireTreeTableChangeListener(true);
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
      fireTreeTableChangeListener(true);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
      fireTreeTableChangeListener(true);
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
      fireTreeTableChangeListener(true);
    }
  }

  private class BackgroundCorrection {

    private boolean correctionEnabled;

    private int baseDepth;

    private int correctionStep;

    private int correctionLevel;

    void initCorrection(boolean enabled, int depth, int step, int level) {
      this.correctionEnabled = enabled;
      if (enabled) {
        this.baseDepth = depth;
        this.correctionStep = step;
        this.correctionLevel = level;
      } else {
        // When disabled, the parameters are zeroed so that re-enabling must supply new ones.
        this.baseDepth = 0;
        this.correctionStep = 0;
        this.correctionLevel = 0;
      }
    }

    boolean isBackgoundCorrectionEnabled() {
      return correctionEnabled;
    }

    Color correctBackgroundColor(Color baseColor, int row) {
      if (correctionEnabled) {
        // Depth counts from the root at 0. With baseDepth 1, a row at depth 3 gets the color
        // correction applied twice.
        int rowDepth = VTreeTable.this.getTree().getPathForRow(row).getPathCount() - 1;
        if (rowDepth < baseDepth) {
          return baseColor;
        }
        Color rowBackground = baseColor;
        for (int i = 0; i < rowDepth - baseDepth; i++) {
          rowBackground = VColorUtilities.colorCorrection(rowBackground,
              correctionStep, correctionLevel);
        }
        return rowBackground;
      } else {
        return baseColor;
      }
    }

  }

  /**
   * A default implemenation of the ITreeTableModel interface.
   */
  static class DefaultTreeTableModel extends AbstractTreeTableModel {

    /**
     * Creates a default tree table model 
     */
    public DefaultTreeTableModel() {
      // Starts with a single empty root node.
      super(new DefaultMutableTreeNode());
    }

    /**
     * Returns the child of <code>parent</code> at index <code>index</code>
     * in the parent's child array.
     * 
     * @param parent parent node
     * @param index child index
     * @return the child of <code>parent</code> at index <code>index</code>
     */
    @Override
    public Object getChild(Object parent, int index) {
      return ((TreeNode) parent).getChildAt(index);
    }

    /**
     * Returns the number of children of <code>parent</code>.
     * 
     * @param parent parent node
     * @return the number of children of the node <code>parent</code>
     */
    @Override
    public int getChildCount(Object parent) {
      return ((TreeNode) parent).getChildCount();
    }

    /**
     * Returns the number of columns in data structure.
     * 
     * @return the number of columns
     */
    @Override
    public int getColumnCount() {
      return 1;
    }

    /**
     * Returns the name of the column for the given node.
     * 
     * @param node tree node
     * @param column the column index
     * @return column name
     */
    public String getColumnName(Object node, int column) {
      return "Tree";
    }

    /**
     * Returns the header name for the column appearing in the view column
     * position at position <code>column</code>.
     * 
     * @param column column position
     * @return header name of the column
     */
    @Override
    public String getColumnName(int column) {
      return "Tree";
    }

    /**
     * Returns the value to be displayed for node <code>node</code>
     * and column <code>column</code>.
     * 
     * @param node tree node
     * @param column column index
     * @return the value associated with <code>node</code> and <code>column</code>
     */
    @Override
    public Object getValueAt(Object node, int column) {
      // The node itself is the value, so the tree renderer shows its toString.
      return node;
    }

  } // End of class DefaultTreeTableModel

}
