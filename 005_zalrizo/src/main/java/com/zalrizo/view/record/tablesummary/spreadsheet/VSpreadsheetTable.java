/*
 * Presents a table model as an editable spreadsheet that can group its rows into a tree, with
 * optional sub-summary rows, merged grouping-column cells, expand/collapse controls and separators
 * between groups. When a grouping spec is set, a grouping table model wraps the source model and
 * the table listens to that model instead. A screen row is first mapped through the table's sort
 * order to a grouping-model target row, then to a source row, and summary rows have no source row.
 * Merged cell groups are built lazily on lookup, and their rectangles are cached until heights,
 * sorting, editing or groups change. Insert, delete and regroup events open a tracking window
 * whose pending row range is flushed as one update, while key preprocessing adds spreadsheet-style
 * navigation and editing shortcuts.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.collections.set.BitSet;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IEventHandler;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IStringPostProcessor;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.Pair;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntHashSet;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.record.DefaultRecord;
import com.zalrizo.util.record.IRecord;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.SystemKeyboardFocusManager;
import com.zalrizo.view.UIDependentIcon;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDateTimeChooser;
import com.zalrizo.view.VMonthYearChooser;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VScrollPane;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.record.tablesummary.ISummaryCalculatorProvider;
import com.zalrizo.view.record.tablesummary.ISummaryRendererProvider;
import com.zalrizo.view.record.tablesummary.SummaryFieldsContainer;
import com.zalrizo.view.record.tablesummary.grouping.GroupPath;
import com.zalrizo.view.record.tablesummary.grouping.GroupState;
import com.zalrizo.view.record.tablesummary.grouping.IColumnBasedRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.IRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.IRowHeader;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingStateAccess;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingTableModel;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingTableModel.GroupDescriptor;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingTableModel.Node;
import com.zalrizo.view.record.tablesummary.spreadsheet.SpreadsheetRowGroupingTableModel.SelectableRowNode;
import com.zalrizo.view.record.tablesummary.spreadsheet.SpreadsheetRowGroupingTableModel.SummaryNode;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.table.DefaultTableSelectionModel;
import com.zalrizo.view.table.ISelectionFilter;
import com.zalrizo.view.table.IValuePresentationProvider;
import com.zalrizo.view.table.SortingDirection;
import com.zalrizo.view.table.advanced.VAdvancedTable;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.IntPredicate;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Grouping state lives in two fields that setRowGrouping sets or clears together: rowGroupingSpec
 * and groupingModel. Most overrides test groupingModel to choose between routing rows through the
 * grouping layer and deferring to the superclass, so a maintainer adding an override should follow
 * the same pattern.
 */
@SuppressWarnings("serial")
public class VSpreadsheetTable extends VAdvancedTable {
    private static final long serialVersionUID = 1L;

    /**
     * Property name fired by setRowGrouping with the old and new spec, after the grouping model
     * has been installed or removed.
     */
    public static final String ROW_GROUPING_PROPERTY = "rowGrouping";
    /**
     * Property name fired by setSubSummaryMode with the old and new mode, after row heights and
     * the corner panel have been updated.
     */
    public static final String SUB_SUMMARY_MODE_PROPERTY = "subSummaryMode";

    /**
     * Parsed in the constructor through setSpaceReplacementKeyStroke. Releasing this stroke is
     * turned into a plain space by preprocessKeyEvent, because a bare Space press tabs to the next
     * cell while space tabbing is allowed.
     */
    public static final String DEFAULT_SPACE_REPLACEMENT_KEYSTROKE = "control alt SPACE";
    /**
     * With the right behavior, Enter is handled like Tab through tabToNextEditableCell in
     * preprocessKeyEvent.
     */
    public static final EnterMovesSelectionBehavior DFLT_ENTER_BEHAVIOR = EnterMovesSelectionBehavior.right;

    /**
     * Alpha for expand/collapse icons painted over grouping columns; the hovered grouping column
     * is drawn with MOUSE_OVER_OPACITY instead, so the icons get stronger under the mouse.
     */
    public static final float DEFAULT_COMPOSITE_OPACITY = 0.4f;
    public static final float MOUSE_OVER_OPACITY = 0.75f;

    /**
     * Returned by getUIClassID, so UIManager resolves the UI delegate under this key rather than
     * the superclass key.
     */
    private static final String UI_CLASS_ID = "SpreadsheetTableUI";

    /**
     * Client property that is reset to shouldUseVariableRowHeight whenever the grouping or the
     * sub-summary mode changes, so a UI delegate can read it.
     */
    private static final String USES_VARIABLE_ROW_HEIGHT_PROPERTY = "usesVariableRowHeight";

    /**
     * Image resources for the header grouping icon and for the expand and collapse buttons of the
     * corner panel.
     */
    private static final String SORT_BY_GROUP_COUNT_DESC_ICON_PATH = "classpath://com/zalrizo/view/images/SortByGroupCountDesc.png";
    private static final String SORT_BY_GROUP_COUNT_ASC_ICON_PATH = "classpath://com/zalrizo/view/images/SortByGroupCountAsc.png";
    private static final String GROUPING_INDICES_ICON_PATH = "classpath://com/zalrizo/view/images/GroupingIndices.png";
    private static final String SORT_BY_SUMMARY_ICON_PATH = "classpath://com/zalrizo/view/images/SortBySummary.png";

    private static final String MINUS_ICON_PATH = "classpath://com/zalrizo/view/images/Minus.png";
    private static final String PLUS_ICON_PATH = "classpath://com/zalrizo/view/images/Plus.png";

    /**
     * Unscaled heights for summary rows, chosen by getSummaryRowHeight from whether the mode is a
     * double summary. updateRowHeight compares them through getScaledHeight but passes the
     * unscaled value to setRowHeight.
     */
    protected static final int SINGLE_SUMMARY_HEIGHT = 19;
    protected static final int DOUBLE_SUMMARY_HEIGHT = 32;

    /**
     * A single header icon is shared by every table instance. getIconForColumnHeader calls init on
     * it before returning it, so its state always describes the last column that was asked for and
     * it must be painted right after that call.
     */
    private static GroupingModeColumnIcon groupingModeIcon;
    private static ImageIcon expandIcon;
    private static ImageIcon collapseIcon;

    static {
      // Built once per class. UIDependentIcon is given a UI key together with a resource path, and
      // the plain sort arrows are reused from VSortedTable.
      groupingModeIcon =
          new GroupingModeColumnIcon(new UIDependentIcon("Table.groupingIndicatorIcon",
              GROUPING_INDICES_ICON_PATH), VSortedTable.AscendingIcon_, VSortedTable.DescendingIcon_,
              new UIDependentIcon("Table.sortByGroupCountAscIcon", SORT_BY_GROUP_COUNT_ASC_ICON_PATH),
              new UIDependentIcon("Table.sortByGroupCountDescIcon", SORT_BY_GROUP_COUNT_DESC_ICON_PATH),
              new UIDependentIcon("Table.sortBySummaryIcon", SORT_BY_SUMMARY_ICON_PATH));
      // Icons for the corner buttons; createIconButton derives brighter and darker variants from
      // them.
      expandIcon = VUtilityFunctions.loadImageIcon(PLUS_ICON_PATH);
      collapseIcon = VUtilityFunctions.loadImageIcon(MINUS_ICON_PATH);
    }

    /**
     * Static, so it applies to every table. It is read only through shouldBackspaceJumpToPrevCell,
     * which subclasses may override per instance.
     */
    private static boolean backspaceJumpsToPrevCell = true;

    /**
     * Set when Backspace ends editing at the start of a cell; the matching key release then opens
     * an editor at the new anchor cell once and clears the flag.
     */
    private boolean editAnchorPending = false;
    /**
     * When true, pressing Space outside the replacement stroke tabs to the next editable cell.
     */
    private boolean spaceTabbingAllowed = true;
    /**
     * When true, a combo box or date chooser editor opens its popup after editCellAt succeeds and
     * after each printable key handled while it shows.
     */
    private boolean autoOpenComboPopup = true;
    /**
     * When true, Left/Right at text edges and Backspace do not move between cells, and Left/Right
     * inside a combo editor are swallowed.
     */
    private boolean arrowsBackspaceTabbingForbidden = true;

    /**
     * Keeps the text exactly as given; the parsed stroke is null when the text is null, blank or
     * cannot be parsed.
     */
    private String spaceReplacementKeyStrokeText;
    private KeyStroke spaceReplacementKeyStroke;
    private EnterMovesSelectionBehavior enterMovesSelectionBehavior;
    /**
     * Column identifiers whose typed letters get their case swapped. The set is created on first
     * add, and as a LinkedHashSet it keeps insertion order for getAutoCapitalizeUserInputFields.
     */
    private Set<String> autoCapitalizeInputFields;

    /**
     * The spec as passed by the caller, or null without grouping. The grouping model may hold a
     * clone with value-presentation comparators, and applyGroupSortingComparator replaces this
     * field with the model's own spec.
     */
    private RowGroupingSpec rowGroupingSpec;
    /**
     * Non-null only while grouping is active. While it is set, the table listens to it rather than
     * to the source model, and row counts and values come from it.
     */
    private RowGroupingTableModel groupingModel;
    /**
     * Created lazily by getRowGroupingStateAccess and reset to null whenever the grouping changes,
     * so it never wraps a discarded model.
     */
    private RowGroupingStateAccess rowGroupingStateAccess;
    private ISummaryCalculatorProvider subSummaryCalculatorProvider;
    private ISummaryRendererProvider subSummaryRendererProvider;
    /**
     * Created by getSummaryRenderer with the current mode and provider and added as a child of the
     * table. removeSummaryRenderer drops it when either changes.
     */
    private CompoundSummaryRenderer summaryRenderer;

    /**
     * Created in prepare and placed into the enclosing scroll pane by
     * configureEnclosingScrollPane.
     */
    private IRowHeader rowHeader;
    private boolean groupsCollapsable = true;

    private JPanel upperLeftCornerPanel;
    private JButton collapseButton;
    private JButton expandButton;

    /**
     * Default NONE keeps summary rows off, but sub-summaries still count toward
     * isCollapseExpandSupported once another mode is chosen.
     */
    private SummaryMode subSummaryMode = SummaryMode.NONE;
    private SummaryLocation subSummaryLocation = SummaryLocation.NORTH;
    private SummaryFieldsContainer subSummaryFields;

    /**
     * When true, selection, keyboard navigation and the selection filter built in
     * createDefaultSelectionModel avoid summary rows.
     */
    private boolean skipSummaryRows = false;
    /**
     * Stored inverted into the grouping model as setCreateGroupForSingleRow, both here and when
     * the model is created.
     */
    private boolean optimizeSingleRowGroups = true;
    private boolean topGroupsSeparation = false;
    private boolean mergeGroupingCells = true;
    private boolean thickerGroupSeparators = false;
    private boolean thinSeparatorForSingleRow = true;
    /**
     * Enables the corner buttons only while the current model has rows. setModel moves it from the
     * old model to the new one.
     */
    private TableModelListener cornerTableModelListener;
    private boolean groupSeparatorVisible = true;
    private Color groupSeparatorColor = SystemColor.controlDkShadow;

    /**
     * Supplies display forms of values; group comparators and GroupingSortingCondition use them
     * when comparing by presentation.
     */
    private IValuePresentationProvider valuePresentationProvider;

    // helper fields
    private boolean showGroupSize;
    /**
     * Set when a mouse press hits an expand control. The following release or click, and any
     * motion other than a drag, is consumed so the table does not also change the selection.
     */
    private boolean expandControlActive;
    /**
     * View index of the grouping column under the mouse, or -1; its strip is repainted when the
     * hover enters or leaves it.
     */
    private int hoveredColumn = -1;
    private MouseListener collapseExpandRightClickListener;

    /**
     * Takes a model-order row, converts it with modelRowToScreen and checks the selection model.
     * isModelRowSelected passes it to the grouping state access.
     */
    private IntPredicate selectedRowTest = i -> getSelectionModel().isSelectedIndex(modelRowToScreen(i));
    private IEventHandler<MouseEvent> mousePreprocessor;
    /**
     * Input-map action name of the key binding being processed, captured only while grouping is
     * used and cleared when processing ends. changeSelection reads it to decide which way to step
     * off a summary row.
     */
    private String lastActionId;
    /**
     * Reused by updateSelection to collect non-summary rows without allocating; it is cleared
     * after each use.
     */
    private IntArrayList selectedRowsBuffer = new IntArrayList();
    /**
     * Null until the first sorting-condition update, which makes createSortingCondition turn extra
     * mode on for conditions created without a mouse event. Afterwards it is filled only during
     * setSortingCondition or updateSortingCondition and emptied again, so a missing key then means
     * extra mode off.
     */
    private HashMap<String, Boolean> extraModeOverrides;
    /**
     * While true, getGroupAt returns null under grouping and getCellStringPostProcessor returns
     * null. compareGroupedRows sets it around the superclass row comparison.
     */
    private boolean groupResolvingLocked;

    /**
     * First and last target rows still to be refreshed after a row change. They are widened by
     * extendPendingRangeToGroup and reset to -1 by each flush.
     */
    private int pendingFirstRow;
    private int pendingLastRow;
    /**
     * Set by updateRowInOrder to the parent group of a row being re-sorted, when that group has
     * more than one child. While set, compareRows orders rows outside that group by their current
     * position.
     */
    private RowGroupingTableModel.Node sortingAncestor;
    /**
     * True from beginRowChangeTracking until the next flush in flushRowChanges.
     */
    private boolean rowChangesPending;
    /**
     * While true, repaintGroupingColumns does nothing. Multi-editing and multi-row insert/delete
     * set it, and the end of those operations repaints the grouping columns once.
     */
    private boolean groupingRepaintSuppressed;

    /**
     * Group rectangles cached separately with and without the flag area. They are cleared by
     * clearGroupRectCache whenever row heights, sorting, editing or groups may change.
     */
    private HashMap<CellGroup, Rectangle> groupRectsWithFlag;
    /**
     * Keys are CellGroup instances; getGroupRect hands out copies of the stored rectangles so
     * callers cannot change the cache.
     */
    private HashMap<CellGroup, Rectangle> groupRectsWithoutFlag;
    /**
     * Reused bit set marking target rows to refresh in cellsUpdatedEventProcessing; it is cleared
     * at the start of each use.
     */
    private BitSet affectedRows = new BitSet(20);

    // shared to avoid creating GroupDescriptor objects every time
    private static RowGroupingTableModel.GroupDescriptor sharedGroupDescriptor =
        new RowGroupingTableModel.GroupDescriptor();

    /**
     * Defaults: multi-row editing needs Ctrl, group editing and selection act on the current cell,
     * Enter moves right, selection is not kept on removal, and the scroll step equals one row
     * height.
     */
    public VSpreadsheetTable() {
      setMultiRowEditingMode(MULTI_ROW_EDITING_MODE_WHEN_CONTROL_PRESSED);
      setGroupEditMode(GROUP_EDIT_MODE_CURRENT_CELL);
      setGroupSelectionMode(GROUP_SELECTION_MODE_CURRENT_CELL);
      setSpaceReplacementKeyStroke(DEFAULT_SPACE_REPLACEMENT_KEYSTROKE);
      setEnterMovesSelectionBehavior(DFLT_ENTER_BEHAVIOR);
      setKeepsSelectionOnRemove(false);
      getFreezableVerticalScrollBar().setUnitIncrement(getRowHeight());
      setAutoRebuildGroupsAllowed(true);
    }

    @Override
    protected void prepare() {
      // The superclass must prepare first. Then the row header and the corner panel are created,
      // and updateUpperLeftCornerVisibility needs the panel to exist. The corner listener is only
      // built here; setModel attaches it.
      super.prepare();

      rowHeader = createRowHeader();
      upperLeftCornerPanel = createUpperLeftCornerPanel();

      cornerTableModelListener = new TableModelListener() {
          @Override
          public void tableChanged(TableModelEvent e) {
              setUpperLeftCornerPanelEnabled(getModel().getRowCount() > 0);
          }
      };

      updateUpperLeftCornerVisibility();
    }

    /**
     * The normal icon is brightened by 1.35, the pressed icon is darkened to half, and the
     * rollover shows the original. setBorder is overridden to ignore every border, and the button
     * is not focusable, so a click leaves focus in the table.
     */
    private static JButton createIconButton(ImageIcon icon) {
      JButton button = new JButton(VColorUtilities.rescaleIconBrightness(icon, 1.35f)) {
          private static final long serialVersionUID = 1L;

          @Override
          public void setBorder(Border border) {
          }
      };

      button.setPressedIcon(VColorUtilities.rescaleIconBrightness(icon, 0.5f));
      button.setRolloverIcon(icon);
      button.setContentAreaFilled(false);
      button.setFocusable(false);
      button.putClientProperty("allowPressOffset", Boolean.FALSE);

      return button;
    }

    /**
     * The expand button is placed above the collapse button in one GridBag column, each with
     * weighty 0.5, so they split the header height. Both start disabled until the corner listener
     * sees rows.
     */
    private JPanel createUpperLeftCornerPanel() {
      collapseButton = createIconButton(collapseIcon);
      collapseButton.setToolTipText("Collapse Recursively");
      collapseButton.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
              // Collapses every group through the state access. The panel is visible only while a
              // grouping spec is set.
              getRowGroupingStateAccess().setExpandCollapseState(false);
          }
      });

      expandButton = createIconButton(expandIcon);
      expandButton.setToolTipText("Expand Recursively");
      expandButton.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
              getRowGroupingStateAccess().setExpandCollapseState(true);
          }
      });

      JPanel panel = new JPanel(new GridBagLayout());
      panel.add(expandButton, new GridBagConstraints(0, 0, 1, 1, 0, 0.5, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(collapseButton, new GridBagConstraints(0, 1, 1, 1, 0, 0.5, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

      expandButton.setEnabled(false);
      collapseButton.setEnabled(false);
      return panel;
    }

    /**
     * Registers the listener on both buttons and on the panel itself, so a press anywhere in the
     * corner is reported.
     */
    public void addUpperLeftCornerPanelMouseListener(MouseListener l) {
      collapseButton.addMouseListener(l);
      expandButton.addMouseListener(l);
      upperLeftCornerPanel.addMouseListener(l);
    }

    /**
     * The stored listener receives a mouseReleased call when the right button is pressed on an
     * expand control, see processMouseEvent.
     */
    public void setCollapseExpandIconRightClickMouseListener(MouseListener l) {
      collapseExpandRightClickListener = l;
    }

    // virtual method!
    protected void setUpperLeftCornerPanelEnabled(boolean enable) {
      collapseButton.setEnabled(enable);
      expandButton.setEnabled(enable);
    }

    /**
     * Collapsing is offered when groups may collapse or when any sub-summary mode is on, because
     * summary rows also need expand controls.
     */
    public boolean isCollapseExpandSupported() {
      return groupsCollapsable || subSummaryMode != SummaryMode.NONE;
    }

    public void setGroupsCollapsable(boolean isEnabled) {
      groupsCollapsable = isEnabled;
      updateUpperLeftCornerVisibility();
    }

    public boolean getGroupsCollapsable() {
      return groupsCollapsable;
    }

    /**
     * The corner panel shows only while grouping is set and collapse/expand is supported.
     */
    private void updateUpperLeftCornerVisibility() {
      upperLeftCornerPanel.setVisible(rowGroupingSpec != null && isCollapseExpandSupported());
    }

    /**
     * Does nothing unless the table's parent is a viewport inside a JScrollPane; the component
     * then becomes the upper-left corner.
     */
    private void setCornerComponent(Component component) {
      Container vp = getParent();
      if (vp instanceof JViewport) {
          Container sp = vp.getParent();
          if (sp instanceof JScrollPane) {
              ((JScrollPane) sp).setCorner(JScrollPane.UPPER_LEFT_CORNER, component);
          }
      }
    }

    /**
     * After removal the next getSummaryRenderer call builds a fresh renderer with the current mode
     * and provider.
     */
    protected void removeSummaryRenderer() {
      if (summaryRenderer != null) {
          remove(summaryRenderer);
          summaryRenderer = null;
      }
    }

    /**
     * The renderer is added as a child of the table so it takes part in the component hierarchy
     * before it is used for painting.
     */
    protected TableCellRenderer getSummaryRenderer() {
      if (summaryRenderer == null) {
          summaryRenderer = new CompoundSummaryRenderer(subSummaryMode, subSummaryRendererProvider);
          add(summaryRenderer);
      }

      return summaryRenderer;
    }

    /**
     * Overridable factory called once from prepare.
     */
    protected IRowHeader createRowHeader() {
      return new VSpreadsheetRowHeaderPanel(this);
    }

    /**
     * Maps a view column to its grouper index by the column identifier, and returns -1 when there
     * is no grouping, when the column index is negative, or when the column is not grouped.
     */
    protected int getGrouperIndex(int col) {
      return rowGroupingSpec != null && col >= 0 ? rowGroupingSpec.getGrouperIndexByColumnName(
          getColumnModel().getColumn(col).getIdentifier().toString()) : -1;
    }

    /**
     * Controls are painted only when collapsing is supported, grouping cells are merged, and the
     * row header does not show relations.
     */
    public boolean shouldPaintExpandControls() {
      return isCollapseExpandSupported() && mergeGroupingCells
          && (getRowHeader() == null || !getRowHeader().getShowRelations());
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
      if (mousePreprocessor != null) {
          mousePreprocessor.process(e);
      }

      // A press is checked against the expand control of the group under the point. The node comes
      // from the merged group's user object, or from the row when the cell is not merged, and it
      // must lie deeper than the column's grouper level and belong to an expandable group.
      if (groupingModel != null && shouldPaintExpandControls()) {
          if (e.getID() == MouseEvent.MOUSE_PRESSED) {
              JViewport viewport = (JViewport) getParent();
              int row = rowAtPoint(e.getPoint());
              int col = columnAtPoint(e.getPoint());
              if (row >= 0 && col >= 0) {
                  int grouperIndex = getGrouperIndex(col);
                  if (grouperIndex >= 0) {
                      CellGroup group = getGroupAt(row, col);
                      GroupDescriptor groupDescriptor = sharedGroupDescriptor;
                      Node node =
                          group == null ? groupingModel.getNodeByTargetRow(sortedRowToModel(row)) : (Node) group
                              .getUserObject();

                      if (node != null && node.getLevel() > grouperIndex
                          && groupingModel.fillGroupBounds(node, grouperIndex, groupDescriptor)
                          && groupingModel.isExpandable(groupDescriptor.getNode())) {
                          node = groupDescriptor.getNode();
                          Rectangle rect = getCellRect(row, col, true);
                          Icon icon =
                              groupingModel.isExpanded(node) ? UIManager.getIcon("Tree.expandedIcon") : UIManager
                                  .getIcon("Tree.collapsedIcon");
                          // When the group's top has scrolled above the viewport and more than 14
                          // pixels of it remain below the view top, the control is pinned to the
                          // view top, close to where paintComponent draws the icon.
                          int y = rect.y;
                          if (y < viewport.getViewPosition().y
                              && rect.getHeight() + rect.y > viewport.getViewPosition().y + 14) {
                              y = viewport.getViewPosition().y;
                          }
                          // The control rectangle starts one pixel inside the visible part of the
                          // cell and two pixels below y, and has the icon's size, so a hit test
                          // matches the painted icon.
                          Rectangle controlRect =
                              new Rectangle(((JViewport) getParent()).getViewRect().intersection(rect).x + 1, y + 2,
                                  icon.getIconWidth(), icon.getIconHeight());

                          if (SwingUtilities.isLeftMouseButton(e) && controlRect.contains(e.getPoint())) {
                              // Expanding a group whose row is selected also selects the rows of
                              // the group, so the newly shown rows join the selection.
                              boolean selected = isRowSelected(row);
                              boolean expanded = groupingModel.isExpanded(node);

                              groupingModel.setExpanded(node, !groupingModel.isExpanded(node));

                              if (!expanded && selected) {
                                  selectGroup(node, grouperIndex);
                              }

                              // Consuming keeps JTable from changing the selection; the flag makes
                              // the matching release and click be swallowed too.
                              e.consume();
                              expandControlActive = true;
                          }
                          // A right press on the control is handed to the right-click listener as
                          // a release, then consumed like a left press.
                          if (SwingUtilities.isRightMouseButton(e)) {
                              if (controlRect.contains(e.getPoint()) && collapseExpandRightClickListener != null) {
                                  collapseExpandRightClickListener.mouseReleased(e);

                                  e.consume();
                                  expandControlActive = true;
                              }
                          }
                      }
                  }
              }
          } else if (expandControlActive
              && (e.getID() == MouseEvent.MOUSE_RELEASED || e.getID() == MouseEvent.MOUSE_CLICKED)) {
              // Ends the control gesture: the release or click belonging to a handled press is
              // swallowed and the flag is reset.
              e.consume();
              expandControlActive = false;
          } else if (e.getID() == MouseEvent.MOUSE_EXITED && hoveredColumn >= 0) {
              repaintColumnStrip(hoveredColumn);
              hoveredColumn = -1;
          }
      }

      if (!e.isConsumed()) {
          super.processMouseEvent(e);
      }
    }

    /**
     * Does nothing while summary rows are shown. Otherwise it walks the group's target rows: rows
     * without a source row are selected directly on screen, and the rest are collected and added
     * in one addSelectedModelRows call.
     */
    protected void selectGroup(Node node, int grouperIndex) {
        IntArrayList modelRows = new IntArrayList();
        GroupDescriptor groupDescriptor = sharedGroupDescriptor;

        if (groupingModel.fillGroupBounds(node, grouperIndex, groupDescriptor) && !isShowingSummaryRows()) {
            int row = groupDescriptor.getFirstRow();
            for (int lastRow = groupDescriptor.getLastRow(); row <= lastRow; row++) {
                int modelRow = groupingModel.convertTargetRowToSource(row);
                if (modelRow < 0) { // handling the case of summary rows
                    addRowSelectionInterval(modelRowToScreen(row), modelRowToScreen(row));
                } else {
                    modelRows.add(modelRow);
                }
            }

            addSelectedModelRows(modelRows.toArray());
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
      // While an expand gesture is active, motion other than dragging is swallowed; hover tracking
      // still runs afterwards.
      if (expandControlActive && e.getID() != MouseEvent.MOUSE_DRAGGED) {
          e.consume();
      } else {
          super.processMouseMotionEvent(e);
      }

      if (groupingModel != null && shouldPaintExpandControls()) {
          // Non-grouping columns count as no hover. When the hovered column changes, the old and
          // the new strips are repainted so only one column shows the stronger icons.
          int col = columnAtPoint(e.getPoint());
          if (!isCellGroupingColumn(col)) {
              col = -1;
          }
          if (hoveredColumn != col) {
              if (hoveredColumn >= 0) {
                  repaintColumnStrip(hoveredColumn);
              }
              if (col >= 0) {
                  repaintColumnStrip(col);
              }
              hoveredColumn = col;
          }
      }
    }

    /**
     * Repaints the column over the whole table height, one pixel narrower than the cell so the
     * grid line to its right is left alone.
     */
    private void repaintColumnStrip(int col) {
      Rectangle rect = getCellRect(0, col, false);
      rect.width--;
      rect.height = getHeight();

      repaint(rect);
    }

    @Override
    protected void repaintGroupingColumns(Rectangle rect) {
      if (!groupingRepaintSuppressed) {
          super.repaintGroupingColumns(rect);
      }
    }

    @Override
    protected void paintComponent(Graphics g) {
      // After the normal paint, expand icons are drawn over grouping columns and heavy separators
      // between top groups, limited to the rows and columns in the clip.
      super.paintComponent(g);
      boolean paintControls = shouldPaintExpandControls();

      if (groupingModel != null && (topGroupsSeparation || paintControls)) {
          // Find out which indices are visible.
          Rectangle clipBounds = g.getClipBounds();
          Point upperLeft = clipBounds.getLocation();
          Point lowerRight =
              new Point(clipBounds.x + clipBounds.width - 1, clipBounds.y + clipBounds.height - 1);
          // A clip starting below the last row paints nothing more.
          int rMin = rowAtPoint(upperLeft);
          if (rMin < 0)
              return;
          int rMax = rowAtPoint(lowerRight);
          if (rMax == -1)
              rMax = getRowCount() - 2;
          int cMin = columnAtPoint(upperLeft);
          int cMax = columnAtPoint(lowerRight);

          JViewport viewport = (JViewport) getParent();

          // Icons are skipped while a header column is being dragged, because cell positions then
          // differ from the model.
          if (cMin >= 0 && cMax >= 0 && paintControls && getTableHeader().getDraggedColumn() == null) {
              // necessary to consider clipping area and alpha composite in order
              // to handle a situation when the clipping area begins with row(s)
              // belonging to a group started in the area located above the clip and
              // ended in the middle of the clipping area
              Composite composite = ((Graphics2D) g).getComposite();

              for (int c = cMin; c <= cMax; ++c) {
                  int grouperIndex = getGrouperIndex(c);
                  if (grouperIndex < 0) {
                      continue;
                  }

                  Rectangle savedClip = null;

                  // For columns right of the frozen area in a frozen table, the clip is narrowed
                  // to start at the frozen area's width, so icons of scrolled columns are not
                  // drawn over frozen ones.
                  if (getFrozenColumnsCount() > 0 && c >= getFrozenColumnsCount()) {
                      savedClip = g.getClipBounds();
                      if (savedClip != null) {
                          g.setClip(getFrozenAreaWidth(), savedClip.y, savedClip.x + savedClip.width
                              - getFrozenAreaWidth(), savedClip.height);
                      }
                  }

                  // set alpha composite for the expand controls
                  ((Graphics2D) g).setComposite(AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER,
                      c == hoveredColumn ? MOUSE_OVER_OPACITY : DEFAULT_COMPOSITE_OPACITY));

                  GroupDescriptor groupDescriptor = sharedGroupDescriptor;

                  // Rows are scanned top to bottom. Each merged group is handled at its first
                  // visible row and the loop then jumps to the group's last row, so one icon is
                  // drawn per group.
                  for (int r = rMin; r <= rMax; ++r) {
                      // retrieve node
                      CellGroup group = getGroupAt(r, c);
                      Node groupNode =
                          group == null ? groupingModel.getNodeByTargetRow(sortedRowToModel(r))
                              : (Node) group.getUserObject();
                      if (groupNode == null || groupNode.getLevel() <= grouperIndex
                          || !groupingModel.fillGroupBounds(groupNode, grouperIndex, groupDescriptor)
                          || !groupingModel.isExpandable(groupDescriptor.getNode())) {
                          if (group != null) {
                              // skip the remaining rows of the group
                              r = group.getLastRow();
                          }
                          continue;
                      }

                      // retrieve node corresponding to the group
                      groupNode = groupDescriptor.getNode();

                      Rectangle rect = getCellRect(r, c, true);
                      Icon icon =
                          groupingModel.isExpanded(groupNode) ? UIManager.getIcon("Tree.expandedIcon")
                              : UIManager.getIcon("Tree.collapsedIcon");

                      // The icon sits two pixels below the group top. If that top is above the
                      // viewport, the icon follows the view top but stays two pixels above the
                      // group's bottom. Example: rect y 100, height 200, view y 150, icon height 9
                      // gives min(152, 289) = 152.
                      int y = rect.y + 2;

                      if (rect.y < viewport.getViewPosition().y) {
                          y = Math.min(viewport.getViewPosition().y + 2, rect.height + rect.y
                              - icon.getIconHeight() - 2);
                      }

                      // The icon is drawn only where the group is visible, one pixel inside the
                      // visible part of the cell.
                      if (viewport.getViewRect().intersects(rect)) {
                          icon.paintIcon(this, g, viewport.getViewRect().intersection(rect).x + 1, y);
                      }

                      if (group != null) {
                          // skip the remaining rows of the group
                          r = group.getLastRow();
                      }
                  }

                  // restore the last used clipping area
                  if (savedClip != null) {
                      g.setClip(savedClip);
                  }
              }

              // restore the old alpha composite
              ((Graphics2D) g).setComposite(composite);
          }

          // paint groups separation line
          if (topGroupsSeparation) {
              // don't forget to adjust the vertical range of pairs of rows being watched
              // because we should consider a situation when the current clipping area
              // contains an end row of the group (or a begin row), but its begin row (or end row)
              // is located in the upper area
              if (rMin > 0) {
                  --rMin;
              }
              if (rMax == getRowCount() - 1) {
                  --rMax;
              }

              for (int r = rMin, temp; r <= rMax; ++r) {
                  int modelRow = sortedRowToModel(r);
                  temp = sortedRowToModel(r + 1);
                  if (groupingModel.getRelationDegree(modelRow, temp, false) == 2
                      * groupingModel.getGroupingCount()) {
                      // The line is centered one pixel above the top of the lower row, over the
                      // full table width.
                      paintTopGroupSeparator(g, getGroupSeparatorColor(), getOriginalCellRect(r + 1, 0, true).y - 1, 0,
                          getWidth());
                  }
              }
          }
      }
    }

    /**
     * Draws three horizontal lines centered on yPos, clamped to the clip: the outer two use the
     * color with brightness shifted by -25, and the middle one uses the inverse of the color
     * shifted by -75.
     */
    void paintTopGroupSeparator(Graphics g, Color color, int yPos, int xMin, int xMax) {
      Rectangle r = g.getClipBounds();
      xMin = Math.max(r.x, xMin);
      xMax = Math.min(r.x + r.width, xMax);

      // top separator
      Color border1 = VColorUtilities.brightness(color, -25);
      Color border2 = VColorUtilities.inverse2(VColorUtilities.brightness(color, -75));

      g.setColor(border1);
      g.drawLine(xMin, yPos - 1, xMax, yPos - 1);

      g.setColor(border2);
      g.drawLine(xMin, yPos, xMax, yPos);

      g.setColor(border1);
      g.drawLine(xMin, yPos + 1, xMax, yPos + 1);
    }

    @Override
    protected Icon getIconForColumnHeader(String columnIdentifier) {
      if (rowGroupingSpec != null) {
        int grouperIndex = rowGroupingSpec.getGrouperIndexByColumnName(columnIdentifier);
        SortingCondition sc = sortingConditions_.get(columnIdentifier);

        if (grouperIndex >= 0 || sc != null) {
          groupingModeIcon.init(grouperIndex,
              sc instanceof GroupingSortingCondition ? (GroupingSortingCondition) sc : null);
          return groupingModeIcon;
        }
      }

      return super.getIconForColumnHeader(columnIdentifier);
    }

    /**
     * Editing is stopped and the selection is saved as descriptors, which are model rows or group
     * paths, so it survives the reordering. After the comparator is applied the spec is re-read
     * from the model, because the model owns the changed copy, and heights and header are
     * refreshed.
     */
    private void applyGroupSortingComparator(int index, Comparator<?> groupSortingComparator) {
      editingStopped(null);

      Object[] selectedDescriptors = getSelectionDescriptors();
      Object leadDescr = rowToDescriptor(getLeadRow());

      clearSelection();

      groupingModel.setSortingComparatorAt(index, groupSortingComparator);
      setSelectionDescriptors(selectedDescriptors);
      updateLeadAndAnchor(descriptorToRow(leadDescr));

      rowGroupingSpec = groupingModel.getGrouping();

      updateRowHeights();
      getTableHeader().repaint();
    }

    /**
     * Overridable hook; the default wraps the column comparator so it sorts in the given
     * direction.
     */
    protected Comparator<Object> createGroupComparator(String columnIdentifier,
        SortingDirection sortingDirection, Comparator<Object> columnContentsComparator) {
      return RowGroupingSpec.createBidirectionalSortingComparator(sortingDirection,
          columnContentsComparator);
    }

    /**
     * Scans the range from the lowest to the highest selected index and returns one descriptor per
     * selected row, or an empty array when nothing is selected.
     */
    protected Object[] getSelectionDescriptors() {
      int min = selectionModel.getMinSelectionIndex();
      int max = selectionModel.getMaxSelectionIndex();

      if (min != -1 && max != -1) {
          ArrayList<Object> descriptors = new ArrayList<Object>();

          for (int i = min; i <= max; ++i) {
              if (selectionModel.isSelectedIndex(i)) {
                  descriptors.add(rowToDescriptor(i));
              }
          }

          return descriptors.toArray();
      } else {
          return EmptyArrays.OBJECT_ARRAY;
      }
    }

    /**
     * Returns null for rows outside the table. A row with a source row becomes its model index as
     * an Integer; under grouping, a summary row, which has a negative model row, becomes its
     * GroupPath, which stays valid across regrouping.
     */
    protected Object rowToDescriptor(int screenRow) {
      if (screenRow < 0 || screenRow >= getRowCount()) {
          return null;
      }

      int modelRow = convertScreenRowToModel(screenRow);

      // return as a Number in case we have an ordinary row or GroupPath otherwise
      return groupingModel != null && modelRow < 0 ? (Object) groupingModel.getGroupPath(sortedRowToModel(screenRow))
          : (Object) modelRow;
    }

    /**
     * Reverses rowToDescriptor. A number goes through the grouping model when one exists, and a
     * path is looked up in it. A path without grouping, a vanished path or a null descriptor gives
     * -1.
     */
    protected int descriptorToRow(Object obj) {
      int row = -1;
      
      if (obj instanceof Number) { // ordinary row
          int modelRow = ((Number) obj).intValue();
          row = groupingModel != null ? groupingModel.convertSourceRowToTarget(modelRow) : modelRow;
      } else if (obj instanceof GroupPath) { // grouped row
          row = (groupingModel != null ? groupingModel.getTargetRowByPath((GroupPath) obj) : -1);
      }
      
      return row >= 0 ? modelRowToScreen(row) : row;
    }

    /**
     * Selection is marked as adjusting so listeners see a single final change rather than one per
     * descriptor; descriptors that no longer map to a row are skipped.
     */
    protected void setSelectionDescriptors(Object[] descriptors) {
      getSelectionModel().setValueIsAdjusting(true);
      clearSelection();

      for (int k = 0; k < descriptors.length; ++k) {
          selectByDescriptor(descriptors[k]);
      }

      getSelectionModel().setValueIsAdjusting(false);
    }

    protected void selectByDescriptor(Object rowDescriptor) {
      int row = descriptorToRow(rowDescriptor);

      if (row >= 0) {
          getSelectionModel().addSelectionInterval(row, row);
      }
    }

    @Override
    public void setSelectedModelRows(int[] rows) {
      setSelectedModelRows(rows, false);
    }

    /**
     * With ensureVisible and grouping, the grouping model is first asked to make the rows visible,
     * so rows inside collapsed groups can be selected.
     */
    public void setSelectedModelRows(int[] rows, boolean ensureVisible) {
      if (isUsingRowGrouping() && ensureVisible) {
          groupingModel.ensureVisible(rows);
      }

      super.setSelectedModelRows(rows);
    }

    /**
     * With expandGroupRows and grouping, each selected summary row contributes all its source
     * rows; otherwise the superclass's model rows are returned. An empty selection gives an empty
     * array.
     */
    public int[] getSelectedModelRows(boolean expandGroupRows) {
      int[] rows = EmptyArrays.INT_ARRAY;

      if (expandGroupRows && getRowGroupingStateAccess() != null) {
          if (getSelectedRowCount() > 0) {
              rows = toModelRows(getSelectedRows());
          }
      } else {
          rows = getSelectedModelRows();
      }

      return rows;
    }

    /**
     * Rows are gathered in an IntHashSet, so a source row reached through several selected groups
     * appears once. Rows that are neither group rows nor mapped to a source row are dropped.
     */
    private int[] toModelRows(int[] rows) {
      IntHashSet modelRows = new IntHashSet();
      for (int row : rows) {
          IIntIterator iterator;
          if (getRowGroupingStateAccess() != null && getRowGroupingStateAccess().isGroupRow(row)
              && (iterator = getRowGroupingStateAccess().getSourceRowsIterator(row)) != null) {
              while (iterator.hasNext()) {
                  modelRows.add(iterator.next());
              }
          } else {
              int modelRow = convertScreenRowToModel(row);
              if (modelRow >= 0) {
                  modelRows.add(modelRow);
              }
          }
      }

      return modelRows.toArray();
    }

    /**
     * Under grouping the state access decides, so a row inside a collapsed group that is selected
     * as a whole may count as selected; otherwise the row's own screen position is tested.
     */
    public boolean isModelRowSelected(int modelRow) {
      return getRowGroupingStateAccess() != null ? getRowGroupingStateAccess().isBehindSelection(modelRow,
          selectedRowTest) : selectedRowTest.test(modelRow);
    }
    
    public TableModel getUsedModel() {
        return groupingModel != null ? (TableModel) groupingModel : getModel();
    }

    protected RowGroupingTableModel getGroupingModel() {
      return groupingModel;
    }

    /**
     * Created on first use. The anonymous subclass routes comparator changes back into
     * applyGroupSortingComparator, so selection is kept, and maps rows through the table's sort
     * order.
     */
    public RowGroupingStateAccess getRowGroupingStateAccess() {
      if (rowGroupingStateAccess == null && groupingModel != null) {
          rowGroupingStateAccess = new RowGroupingStateAccess(groupingModel) {
              @Override
              public void setGroupSortingComparator(int grouperIndex, Comparator groupSortingComparator) {
                  VSpreadsheetTable.this.applyGroupSortingComparator(grouperIndex, groupSortingComparator);
              }
              
              @Override
              protected int toModelRow(int row) {
                  return VSpreadsheetTable.this.screenRowToModel(row);
              }
          };
      }

      return rowGroupingStateAccess;
    }

    /**
     * For a summary row it copies the summary record, then walks up the ancestors and writes each
     * column-based grouper's group value into its column. Example: with groupers A and B, a
     * level-2 summary gets B's value from itself and A's from its parent. Other rows give a null
     * record.
     */
    public Pair<String, IRecord> getSubSummaryRecord(int row) {
      Node node = groupingModel != null ? groupingModel.getNodeByTargetRow(sortedRowToModel(row)) : null;
      int grouperIndex = node.getLevel() - 1;
      DefaultRecord rec;

      if (node instanceof SummaryNode) {
        IRecord srec = ((SummaryNode) node).getSummary();
        rec = new DefaultRecord(srec.getFieldIdentifiers(), srec);

        while (!node.isRoot() && node.getLevel() - 1 < rowGroupingSpec.getGrouperCount()) {
          IRowGrouper grouper = rowGroupingSpec.getGrouperAt(node.getLevel() - 1);
          if (grouper instanceof IColumnBasedRowGrouper) {
              IColumnBasedRowGrouper cgrouper = (IColumnBasedRowGrouper) grouper;
              rec.setFieldValue(cgrouper.getColumnName(), ((SummaryNode) node).getGroupValue());
          }

          node = (Node) node.getParent();
        }
      } else {
          rec = null;
      }

      // The pair's key is the name of the grouper at the row's level minus one, taken even when
      // the record is null.
      return new Pair<String, IRecord>(rowGroupingSpec.getGrouperNameAt(grouperIndex), rec);
    }

    /**
     * Only summary nodes with a summary record are filled. For a grouped column whose index is
     * below the node's level, the ancestor at that level supplies its group value. Example: a
     * level-3 node with a column grouped at index 0 climbs to its level-1 ancestor. Deeper grouped
     * columns stay unfilled, and other columns take the summary field.
     */
    protected boolean fillSubSummaryValue(Node node, Object columnKey, Value targetValue) {
      boolean filled = false;

      IRecord sr = node instanceof SummaryNode ? ((SummaryNode) node).getSummary() : null;
      if (node instanceof SummaryNode && sr != null) {
          int grouperIndex = rowGroupingSpec.getGrouperIndexByColumnName(columnKey.toString());
          if (grouperIndex >= 0) {
              if (grouperIndex < node.getLevel()) {
                  while (!node.isRoot() && grouperIndex != node.getLevel() - 1) {
                      node = (Node) node.getParent();
                  }

                  Object value = ((SummaryNode) node).getGroupValue();
                  filled = UtilityFunctions.fillValue(value, targetValue);
              }
          } else {
              Object value = sr.getFieldValue(columnKey);
              filled = UtilityFunctions.fillValue(value, targetValue);
          }
      }

      return filled;
    }

    /**
     * Variable heights are needed only when grouping is set and the mode produces summary rows of
     * their own height.
     */
    public boolean shouldUseVariableRowHeight() {
      return rowGroupingSpec != null && subSummaryMode.isSummaryEnabled();
    }

    /**
     * If true, a thick separator is painted above the top group of all the groups.  
     * 
     * @param isEnabled true or false
     * 
     * @see #getAdvancedTopGroupsSeparation()
     */
    public void setAdvancedTopGroupsSeparation(boolean isEnabled) {
      // Resizing is needed because the separators change how rows are painted.
      topGroupsSeparation = isEnabled;
      resizeAndRepaint();
    }

    /**
     * Returns true if a thick separator is painted above the top group of all the groups.
     * 
     * @return true or false
     * 
     * @see #setAdvancedTopGroupsSeparation(boolean)
     */
    public boolean getAdvancedTopGroupsSeparation() {
      return topGroupsSeparation;
    }

    /**
     * If true, the separator colors are more distinctive.  
     * 
     * @param isEnabled true or false
     * 
     * @see #getUseThickerGroupSeparator()
     */
    public void setUseThickerGroupSeparators(boolean isEnabled) {
      thickerGroupSeparators = isEnabled;
      resizeAndRepaint();
    }

    /**
     * Returns true if the separator colors are more distinctive.  
     * 
     * @return true or false
     * 
     * @see #setUseThickerGroupSeparators(boolean)
     */
    public boolean getUseThickerGroupSeparator() {
      return thickerGroupSeparators;
    }

    /**
     * Returns true if the separator below a single row in group is thin.
     * 
     * @return true or false
     * 
     * @see #setUseThinSeparatorForSingleRow(boolean)
     */
    public boolean getUseThinSeparatorForSingleRow() {
      return thinSeparatorForSingleRow;
    }

    /**
     * If true, the separator below a single row in group is thin.
     * 
     * @param isEnabled true or false
     * 
     * @see #getUseThinSeparatorForSingleRow()
     */
    public void setUseThinSeparatorForSingleRow(boolean isEnabled) {
      // Repaints only on an actual change.
      if (thinSeparatorForSingleRow != isEnabled) {
          thinSeparatorForSingleRow = isEnabled;
          resizeAndRepaint();
      }
    }

    @Override
    public void setModel(TableModel dataModel) {
      if (dataModel == null) {
          throw new IllegalArgumentException("Cannot set a null TableModel");
      }
      if (this.dataModel != dataModel) {
          TableModel old = this.dataModel;

          if (groupingModel == null) {
              if (old != null) {
                  old.removeTableModelListener(this);
              }
          } else {
              groupingModel.setSourceModel(dataModel);
          }

          this.dataModel = dataModel;

          if (groupingModel == null) {
              dataModel.addTableModelListener(this);
              tableChanged(new TableModelEvent(dataModel, TableModelEvent.HEADER_ROW));
          }
          firePropertyChange("model", old, dataModel);

          // The corner listener always moves to the new model, whether or not grouping is active.
          if (old != null) {
              old.removeTableModelListener(cornerTableModelListener);
          }
          dataModel.addTableModelListener(cornerTableModelListener);
      }
    }

    public void setRowGrouping(RowGroupingSpec rowGroupingSpec) {
      setRowGrouping(rowGroupingSpec, null, -1);
    }

    /**
     * Equal specs return at once. Otherwise the selection is saved as descriptors, the columns of
     * the old spec that use extra-mode sorting are noted, the grouping model is installed, updated
     * or removed, and on a change the dependent state is rebuilt.
     */
    public void setRowGrouping(RowGroupingSpec rowGroupingSpec, GroupState[] groupStates,
        int startIndex) {
      if (UtilityFunctions.propertiesEqual(this.rowGroupingSpec, rowGroupingSpec)) {
          return;
      }

      RowGroupingSpec oldRowGroupingSpec = this.rowGroupingSpec;
      boolean groupingChanged = false;
      TableModel oldModel = getModel();

      Object[] selectedDescriptors = getSelectionDescriptors();
      Object leadDescr = rowToDescriptor(getLeadRow());

      clearSelection();

      ArrayList<String> extraModeIdentifiers = new ArrayList<String>();

      if (this.rowGroupingSpec != null) {
          for (String identifier : this.rowGroupingSpec.getGroupingColumnNames()) {
              SortingCondition sc = sortingConditions_.get(identifier);
              if (sc instanceof GroupingSortingCondition
                  && ((GroupingSortingCondition) sc).isExtraMode()) {
                  extraModeIdentifiers.add(identifier);
              }
          }
      }

      if (rowGroupingSpec != null) {
          this.rowGroupingSpec = rowGroupingSpec;

          // Without a model only the spec is stored; the grouping model is created by a later
          // call. The table stops listening to the source because the grouping model now forwards
          // its events.
          if (oldModel != null) {
              // The model receives a spec with value-presentation comparators, while the field
              // keeps the caller's spec.
              rowGroupingSpec = withValuePresentationComparators(rowGroupingSpec);
              oldModel.removeTableModelListener(this);

              if (groupingModel == null) {
                  groupingModel = createRowGroupingModel(rowGroupingSpec);
                  groupingModel.addTableModelListener(this);
              } else {
                  groupingModel.setGrouping(rowGroupingSpec);
              }

              groupingChanged = true;
          }
      } else if (groupingModel != null) {
          // Removing grouping returns listening to the source model and detaches the grouping
          // model from it before it is discarded.
          removeSummaryRenderer();

          if (oldModel != null) {
              oldModel.addTableModelListener(this);
          }

          groupingModel.removeTableModelListener(this);
          groupingModel.setSourceModel(null);

          groupingModel = null;
          this.rowGroupingSpec = null;

          groupingChanged = true;
      }

      if (groupingChanged) {
          // The state access wrapped the old model, so it is dropped and rebuilt on demand.
          rowGroupingStateAccess = null;

          // drop extra-mode sorting conditions of columns that are no longer grouped
          for (String newGroupingIdentifier : extraModeIdentifiers) {
              // Extra-mode sorting only has a grouping meaning, so it is removed from columns that
              // are no longer grouped.
              if (this.rowGroupingSpec == null || this.rowGroupingSpec.getGrouperIndexByColumnName(newGroupingIdentifier) < 0) {
                  sortingConditions_.remove(newGroupingIdentifier);
              }
          }

          updateSortingCondition();
          updateUpperLeftCornerVisibility();

          // An event carrying only its source reports every row as changed, which sends
          // tableChangedImpl down its whole-change path.
          tableChanged(new TableModelEvent(oldModel));
          if (getTableHeader() != null) {
              getTableHeader().repaint();
          }

          putClientProperty(USES_VARIABLE_ROW_HEIGHT_PROPERTY, shouldUseVariableRowHeight());
          firePropertyChange(ROW_GROUPING_PROPERTY, oldRowGroupingSpec, this.rowGroupingSpec);

          // Saved expand/collapse states are applied once the new state access exists, and before
          // the selection is restored.
          if (getRowGroupingStateAccess() != null && groupStates != null) {
              getRowGroupingStateAccess().setExpandCollapseState(groupStates, startIndex);
          }

          setSelectionDescriptors(selectedDescriptors);
          updateLeadAndAnchor(descriptorToRow(leadDescr));
          installColumnRenderers();
      }
    }

    /**
     * Date values are mapped to midnight in the time zone of the renderer's date format, or the
     * default zone, so values from the same day fall into one group. Example: 09:10 and 15:30 on
     * one day both become that day's midnight in milliseconds. The Calendar is reused by this
     * provider.
     */
    protected RowGroupingTableModel createRowGroupingModel(RowGroupingSpec rowGroupingSpec) {
      return createRowGroupingModel(rowGroupingSpec, new RowGroupingTableModel.IGroupKeyProvider() {
          Calendar calendar = Calendar.getInstance();

          @Override
          public Object getGroupKey(String fieldIdentifier, Object value) {
              // date values are grouped by day in the renderer's time zone
              if (value instanceof Value && ((Value) value).type() == Value.typeDate) {
                  ValueRenderer renderer =
                      (ValueRenderer) ValueRenderer.resolveRenderer(getDefaultRenderer(Object.class));
                  if (renderer != null) {
                      ValueRendererInfo info = renderer.getValueRendererInfo(fieldIdentifier);
                      calendar.setTimeZone(info.getFormat() instanceof DateFormat ? ((DateFormat) info
                          .getFormat()).getTimeZone() : TimeZone.getDefault());
                      calendar.setTimeInMillis(((Value) value).longValue());
                      calendar.set(Calendar.HOUR_OF_DAY, 0);
                      calendar.set(Calendar.MINUTE, 0);
                      calendar.set(Calendar.SECOND, 0);
                      calendar.set(Calendar.MILLISECOND, 0);
                      value = new Long(calendar.getTimeInMillis());
                  }
              }

              return value;
          }
      });
    }

    /**
     * Overridable factory; the default model links row events back to this table's change
     * tracking.
     */
    protected RowGroupingTableModel createRowGroupingModel(RowGroupingSpec rowGroupingSpec,
        RowGroupingTableModel.IGroupKeyProvider keyProvider) {
      return new AdvancedRowGroupingTableModel(this, rowGroupingSpec, keyProvider);
    }

    @Override
    // virtual method!
    protected RowHeightModel createRowHeightModel(int rowCount, int defaultRowHeight) {
      return new RowHeightModel(rowCount, defaultRowHeight) {
          @Override
          public void setSizes(int[] sizes) {
              if (isUsingRowGrouping()) {
                  setSizesImpl(sizes);
              } else {
                  super.setSizes(sizes);
              }
          }
      };
    }

    /**
     * Returns the spec unchanged when there is no provider. Otherwise it works on a clone and, for
     * each grouper that allows reordering and has a direction, swaps in a presentation comparator
     * with the same direction; unsorted groupers keep their comparator.
     */
    private RowGroupingSpec withValuePresentationComparators(RowGroupingSpec original) {
      if (valuePresentationProvider != null) {
          original = (RowGroupingSpec) original.clone();

          String[] columns = original.getGroupingColumnNames();
          for (int i = 0; i < columns.length; i++) {
              int grouperIndex = original.getGrouperIndexByColumnName(columns[i]);
              if (original.isReorderingAllowedBy(grouperIndex)) {
                  SortingDirection direction =
                      RowGroupingSpec.getComparatorSorting(original.getSortingComparatorAt(grouperIndex));
                  if (direction != SortingDirection.NONE) {
                      original.setSortingComparatorAt(grouperIndex, RowGroupingSpec
                          .createBidirectionalSortingComparator(direction,
                              createValuePresentationComparator(columns[i])));
                  }
              }
          }
      }

      return original;
    }

    /**
     * Returns null without a provider. When the column sorts by value and the first object is
     * Comparable, natural order is used; otherwise the two presentations are compared.
     */
    protected Comparator<Object> createValuePresentationComparator(final String columnName) {
      if (valuePresentationProvider == null) {
          return null;
      }

      return new Comparator<Object>() {
          @Override
          public int compare(Object obj1, Object obj2) {
              if (getColumnSortingModes() != null && getColumnSortingModes().getSortByValue(columnName)) {
                  if (obj1 instanceof Comparable) {
                      return ((Comparable) obj1).compareTo(obj2);
                  }
              }

              return valuePresentationProvider.getFieldValuePresentation(columnName, obj1).compareTo(
                  valuePresentationProvider.getFieldValuePresentation(columnName, obj2));
          }
      };
    }

    @Override
    public boolean isCellGroupingColumn(int column) {
      // null id is special, won't occur with columns, used to handle adapters
      String id = column >= 0 ? getColumnModel().getColumn(column).getIdentifier().toString() : null;
      return rowGroupingSpec != null ? rowGroupingSpec.getGrouperIndexByColumnName(id) >= 0 && mergeGroupingCells
          : false;
    }

    @Override
    public boolean hasCellGroups() {
      return rowGroupingSpec != null ? mergeGroupingCells : super.hasCellGroups();
    }

    @Override
    protected boolean columnBelongsToGroup(int row, int col, int groupColumn) {
      return false;
    }

    @Override
    // virtual method!
    protected int suggestInsertionIndex(int modelRow) {
      int row = 0;

      if (groupingModel != null) {
        Node node = groupingModel.getNodeByTargetRow(modelRow);

        // any row in the group could be taken
        // as a suggested index for inserting a new row

        node = (Node) node.getParent();
        if (!node.isRoot()) {
          Node nd = (Node) node.getChildAt(0);
          row = modelRowOrder_.indexOf(nd.getTargetRow());
          if (row < 0) {
            row = 0;
          }
        }
      } else {
        row = super.suggestInsertionIndex(modelRow);
      }
      
      return row;
    }

    @Override
    // virtual method!
    protected int updateRowInOrder(int modelRow, int oldIndex, int[] indices) {
      if (groupingModel != null) {
        Node node = groupingModel.getNodeByTargetRow(modelRow);
        if (node != null) {
          node = (Node) node.getParent();
          if (!node.isRoot() && node.getChildCount() > 1) {
            sortingAncestor = node;
          }
        }
      }

      int rc = super.updateRowInOrder(modelRow, oldIndex, indices);
      sortingAncestor = null;

      return rc;
    }

    @Override
    protected void resizeAndRepaint() {
      // The row header is a separate component, so it needs its own repaint.
      super.resizeAndRepaint();
      if (rowHeader != null) {
          rowHeader.getRowHeaderComponent().repaint();
      }
    }

    public RowGroupingSpec getRowGrouping() {
      // Returns a clone, so changing the result does not change the table's grouping.
      return rowGroupingSpec != null ? (RowGroupingSpec) rowGroupingSpec.clone() : null;
    }

    public void setSubSummaryMode(SummaryMode mode) {
      // A null mode is rejected. The selection is saved as descriptors because summary rows appear
      // or disappear; the grouping model is reconfigured only when it supports summaries, after
      // the cached summary renderer is dropped.
      if (mode == null)
          throw new IllegalArgumentException("Sub-summary mode is null");
      if (subSummaryMode != mode) {
        Object[] selectedDescriptors = getSelectionDescriptors();
        Object leadDescr = rowToDescriptor(getLeadRow());

        SummaryMode oldMode = subSummaryMode;
        subSummaryMode = mode;

        if (groupingModel instanceof SpreadsheetRowGroupingTableModel) {
          removeSummaryRenderer();

          clearSelection();
          ((SpreadsheetRowGroupingTableModel) groupingModel).setSummaryMode(subSummaryMode);
          updateRowHeights();
          setSelectionDescriptors(selectedDescriptors);
          updateLeadAndAnchor(descriptorToRow(leadDescr));
        }

        updateUpperLeftCornerVisibility();
        putClientProperty(USES_VARIABLE_ROW_HEIGHT_PROPERTY, shouldUseVariableRowHeight());

        firePropertyChange(SUB_SUMMARY_MODE_PROPERTY, oldMode, mode);
      }
    }

    public SummaryMode getSubSummaryMode() {
      return subSummaryMode;
    }

    public void setSubSummaryLocation(SummaryLocation subSummaryLocation) {
      // Stored for models created later, and forwarded to a current model that supports summaries.
      this.subSummaryLocation = subSummaryLocation;
      if (groupingModel instanceof SpreadsheetRowGroupingTableModel) {
          ((SpreadsheetRowGroupingTableModel) groupingModel).setSummaryLocation(subSummaryLocation);
      }
    }

    public SummaryLocation getSubSummaryLocation() {
      return subSummaryLocation;
    }

    public void setSubSummaryCalculatorProvider(ISummaryCalculatorProvider subSummaryCalculatorProvider) {
      // Stored for models created later, and forwarded to a current model that supports summaries.
      this.subSummaryCalculatorProvider = subSummaryCalculatorProvider;
      if (groupingModel instanceof SpreadsheetRowGroupingTableModel) {
          ((SpreadsheetRowGroupingTableModel) groupingModel)
              .setSummaryCalculatorProvider(this.subSummaryCalculatorProvider);
      }
    }

    public ISummaryCalculatorProvider getSubSummaryCalculatorProvider() {
      return subSummaryCalculatorProvider;
    }

    public void setSubSummaryRendererProvider(ISummaryRendererProvider subSummaryRendererProvider) {
      // The cached renderer was built with the old provider, so it is dropped; with grouping the
      // table repaints to rebuild it.
      this.subSummaryRendererProvider = subSummaryRendererProvider;
      removeSummaryRenderer();

      if (groupingModel != null) {
          repaint();
      }
    }

    public ISummaryRendererProvider getSubSummaryRendererProvider() {
      return subSummaryRendererProvider;
    }

    public SummaryFieldsContainer getSubSummaryFields() {
      // Created on first request; any change repaints the header.
      if (subSummaryFields == null) {
          subSummaryFields = new SummaryFieldsContainer();
          subSummaryFields.addChangeListener(new ChangeListener() {
              @Override
              public void stateChanged(ChangeEvent e) {
                  getTableHeader().repaint();
              }
          });
      }

      return subSummaryFields;
    }

    public void recalculateSubSummary() {
      // Only models that support summaries are recalculated.
      if (groupingModel instanceof SpreadsheetRowGroupingTableModel) {
          ((SpreadsheetRowGroupingTableModel) groupingModel).recalculate(false);
      }
    }

    public void setMergeGroupingColumnCells(boolean mergeGroupingCells) {
      // Merging changes which cells form groups, so the groups and their cached rectangles are
      // discarded before the repaint.
      this.mergeGroupingCells = mergeGroupingCells;

      clearGroups();
      clearGroupRectCache();
      resizeAndRepaint();
    }

    public boolean getMergeGroupingColumnCells() {
      return mergeGroupingCells;
    }

    public void setShowGroupSize(boolean show) {
      // A processor installed by an earlier true call is removed first. The new one appends the
      // underlying row count to grouping-column cells when it exceeds one. Example: a group of 3
      // rows shows "Paris[3]", a single row shows "Paris".
      if (showGroupSize) {
        setCellStringPostProcessor(null);
      }

      showGroupSize = show;

      if (showGroupSize) {
          setCellStringPostProcessor(new VTable.CellStringPostProcessor() {
              @Override
              protected String process(String text, int row, int col) {
                if (getRowGroupingStateAccess() != null) {
                  int grouperIndex =
                      rowGroupingSpec.getGrouperIndexByColumnName(getColumnModel().getColumn(col)
                          .getIdentifier().toString());
                  if (grouperIndex >= 0) {
                      int modelRow = screenRowToModel(row);
                      int count = getRowGroupingStateAccess().getUnderlyingRowCount(modelRow, grouperIndex);
                      if (count > 1) {
                          text += "[" + count + "]";
                      }
                  }
                }

                return text;
              }
          });
      }
    }

    public boolean getShowGroupSize() {
      return showGroupSize;
    }

    public IRowHeader getRowHeader() {
      return rowHeader;
    }

    /**
     * Double summaries get the taller height.
     */
    private int getSummaryRowHeight() {
      return subSummaryMode.isDoubleSummary() ? DOUBLE_SUMMARY_HEIGHT : SINGLE_SUMMARY_HEIGHT;
    }

    public boolean isUsingRowGrouping() {
      return groupingModel != null;
    }

    public boolean isShowingSummaryRows() {
      return subSummaryMode.isSummaryEnabled();
    }

    // virtual method!
    protected boolean isSummaryRow(int screenRow) {
      // A negative model row means the screen row has no source row, which is the case for summary
      // rows.
      return convertScreenRowToModel(screenRow) < 0;
    }

    @Override
    public void addColumn(TableColumn aColumn) {
      // Each added column gets the grouping-aware renderer.
      super.addColumn(aColumn);
      installColumnRenderer(aColumn);
    }

    @Override
    public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
      // Renderers of merged columns may be derived from the default renderer, so all of them are
      // installed again.
      super.setDefaultRenderer(columnClass, renderer);
      installColumnRenderers();
    }

    private void installColumnRenderers() {
      // Auto-resorting is switched off while renderers are replaced and restored afterwards to its
      // earlier value.
      boolean autoResort = isAutoResortingAllowed();
      setAutoResortingAllowed(false);
      for (int j = 0; j < getColumnCount(); ++j) {
        installColumnRenderer(getColumnModel().getColumn(j));
      }

      setAutoResortingAllowed(autoResort);
    }

    /**
     * A merged grouping column gets a clone of its value renderer with row rules, selection row
     * rules and zebra off, but only if row rules, selection row rules, or zebra with settings are
     * on. Every other column has its renderer cleared so the default applies.
     */
    private void installColumnRenderer(TableColumn aColumn) {
        String columnName = getModel().getColumnName(aColumn.getModelIndex());
        if (rowGroupingSpec != null && mergeGroupingCells
                && rowGroupingSpec.getGrouperIndexByColumnName(columnName) >= 0) {
            // merged grouping column cells don't use row rules and zebra of the value renderer

            TableCellRenderer renderer = aColumn.getCellRenderer();
            if (renderer == null) {
                renderer = getDefaultRenderer(getModel().getColumnClass(aColumn.getModelIndex()));
            }
            ValueRenderer valueRenderer = (ValueRenderer) ValueRenderer.resolveRenderer(renderer);

            if (valueRenderer != null) {
                if (valueRenderer.isApplyRowRules() || valueRenderer.isApplySelectionRowRules() || valueRenderer.isApplyZebra()
                        && valueRenderer.getZebraSettings() != null) {
                    valueRenderer = valueRenderer.clone();

                    valueRenderer.setApplyRowRules(false);
                    valueRenderer.setApplySelectionRowRules(false);
                    valueRenderer.setApplyZebra(false);

                    aColumn.setCellRenderer(valueRenderer);
                }
            }
        } else {
            aColumn.setCellRenderer(null);
        }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
      boolean isGroupRow = false;
      boolean inCurrentColumn = false;

      if (getRowGroupingStateAccess() != null) {
          isGroupRow = isShowingSummaryRows() ? getRowGroupingStateAccess().isGroupRow(row) : false;
          inCurrentColumn = rowGroupingSpec.getGrouperIndexByColumnName(getColumnName(col)) >= 0;
      }

      boolean shouldMerge = mergeGroupingCells && inCurrentColumn;

      ValueRenderer valueRenderer = (ValueRenderer) ValueRenderer.resolveRenderer(renderer);
      if (valueRenderer != null) {
          boolean slidingEnabled = isUsingRowGrouping() && shouldMerge;
          valueRenderer.setTextSlidingEnabled(slidingEnabled);
          valueRenderer.setTextWrappingEnabled(slidingEnabled, false);
          valueRenderer.setFontScale(getFontScale());
      }

      Component result;
      result =
          isGroupRow && !shouldMerge ? super.prepareRenderer(getSummaryRenderer(), row, col) : super
              .prepareRenderer(renderer, row, col);

      return (JComponent) result;
    }

    /**
     * Shows the count of rows being glued into the group.
     */
    public void prepareGroupRendererComponent(Component c, CellGroup group) {
      // Appends the row count of the merged group, without the summary row when summaries are
      // shown. Example: a group 4 rows high with a summary row shows "[3]".
      if (c instanceof JLabel && group != null) {
          int groupRows = group.getHeight();
          if (isShowingSummaryRows()) {
              --groupRows;
          }
          ((JLabel) c).setText(((JLabel) c).getText() + "[" + groupRows + "]");
      }
    }

    /**
     * Returns instance of <code>GroupSeparationInfo</code> that <BR>
     * - has four Insets values, denoting regions where separators&margins can be drawn around group,
     *   This area lies within cell rectangle. <BR>
     * - defines visibility of separators by the separator indenting. If we have zero insets, then there will
     *   be no separator line <BR>
     * - defines brightness of margin colors around the group.
     * @param row the row
     * @param group the current cell group
     * @param info the instance to fill
     * 
     * @return the group separation info
     * 
     * @see com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable.GroupSeparationInfo
     */
    public GroupSeparationInfo getGroupSeparationInfo(int row, CellGroup group, GroupSeparationInfo info) {
      // Relation degrees are measured between the group's boundary rows and their outer
      // neighbours. A missing neighbour, such as the row above the first one, which maps to -1,
      // gives degree 0.
      int firstRow = sortedRowToModel(group == null ? row : group.getFirstRow());
      int lastRow = sortedRowToModel(group == null ? row : group.getLastRow());

      int nextRow = sortedRowToModel(group == null ? row + 1 : group.getLastRow() + 1);
      int prevRow = sortedRowToModel(group == null ? row - 1 : group.getFirstRow() - 1);
      double dgBottom =
          nextRow < getRowCount() ? groupingModel.getRelationDegree(lastRow, nextRow,
              getUseThinSeparatorForSingleRow()) : 0;
      double dgTop =
          prevRow >= 0 ? groupingModel.getRelationDegree(prevRow, firstRow, getUseThinSeparatorForSingleRow())
              : 0;

      if (dgTop > 0 || dgBottom > 0) {
          // Degrees become ratios of the largest possible degree. Unless separators are thicker,
          // the bottom ratio is scaled by 0.25 and the top by 0.75. Example: max 4, top degree 2
          // gives 0.375 > 0.3, so top is 1; bottom degree 4 gives 0.25, so bottom is 0 unless
          // top-group separation is on.
          int totalDepth = groupingModel.getMaxRelationDegree();
          int up = 0;
          int down = 0;
          int upBright = 0;
          int downBright = 0;

          double bottomRatio = dgBottom / totalDepth;
          double topRatio = dgTop / totalDepth;

          if (!thickerGroupSeparators) {
              bottomRatio *= 0.25;
              topRatio *= 0.75;
          }
          up = topRatio > 0.3 || (topGroupsSeparation && dgTop == totalDepth) ? 1 : 0;
          down = bottomRatio > 0.5 || (topGroupsSeparation && dgBottom == totalDepth) ? 1 : 0;

          // Without horizontal grid lines, any top ratio above zero and up to 0.5 still gets a
          // one-pixel top indent.
          if (!getShowHorizontalLines() && topRatio > 0 && topRatio <= 0.5) {
              up = 1;
          }

          // real size defines separation visibility
          // while brightness regulates white margins
          info.top = up;
          info.bottom = down;
          info.setTopMarginBrightness(upBright);
          info.setBottomMarginBrightness(downBright);

          // Margin brightness is zero in both branches; the painted flags follow only whether a
          // neighbour is related at all.
          info.setTopSeparatorPainted(dgTop > 0);
          info.setBottomSeparatorPainted(dgBottom > 0);
      } else {
          info.top = 0;
          info.bottom = 0;

          info.setTopMarginBrightness(0);
          info.setBottomMarginBrightness(0);

          info.setTopSeparatorPainted(false);
          info.setBottomSeparatorPainted(false);
      }

      return info;
    }

    public GroupSeparationInfo getGroupSeparationInfo(CellGroup group, GroupSeparationInfo info) {
      // the rows are taken from the group
      return getGroupSeparationInfo(-1, group, info);
    }

    @Override
    public void scrollCellToVisible(int row, int col) {
      // A second scroll follows when the scroll bars are transparent.
      super.scrollCellToVisible(row, col);

      // repeated for transparent scroll bars
      if (getScrollPane() instanceof VScrollPane && ((VScrollPane) getScrollPane()).areScrollBarsTransparent()) {
          super.scrollCellToVisible(row, col);
      }
    }

    /**
     * With a column-change provider, the result is true as soon as one grouping column reports a
     * change. Otherwise column -1, meaning all columns, or a grouped column affects grouping.
     */
    private boolean affectsGrouping(int col, AdvancedTableModelEvent.IColumnChangeProvider colChangeProvider) {
        if (colChangeProvider != null) {
            Iterator<String> identifiers = rowGroupingSpec.getGroupingColumnIterator();
            boolean affectsSorting = false;

            for (; identifiers.hasNext() && !affectsSorting; affectsSorting =
                colChangeProvider.isColumnChanged(identifiers.next()))
                ;

            return affectsSorting;
        } else {
            return col == -1 || rowGroupingSpec.getGrouperIndexByColumnName(getModel().getColumnName(col)) >= 0;
        }
    }

    /**
     * Uses the provider when one is given, otherwise the single column.
     */
    private boolean affectsSorting(int col, AdvancedTableModelEvent.IColumnChangeProvider colChangeProvider) {
      return colChangeProvider != null ? hasSortedColumnChanged(colChangeProvider)
          : hasSortedColumnChanged(col);
    }

    @Override
    protected void tableChangedImpl(TableModelEvent e) {
      boolean wholeChange = e.getFirstRow() == TableModelEvent.HEADER_ROW
          || e.getLastRow() == Integer.MAX_VALUE;

      if (isUsingRowGrouping()) {
          int col = e.getColumn();
          AdvancedTableModelEvent.IColumnChangeProvider colChangeProvider =
              e instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent) e).getColumnChangeProvider()
                  : null;

          if (wholeChange || e.getType() != TableModelEvent.UPDATE || affectsGrouping(col, colChangeProvider)
              || affectsSorting(col, colChangeProvider)) {
              clearGroups();
          }
      }

      super.tableChangedImpl(e);

      if (isUsingRowGrouping()) {
          if (wholeChange || e.getType() != TableModelEvent.UPDATE) {
              clearGroupRectCache();
              resetExposedIndices();
          }

          if (!isMultiEditing()) {
              if (wholeChange) {
                  updateRowHeights();
              } else if (e.getType() == TableModelEvent.INSERT) {
                  // Inserted rows get their heights; updates of all columns or of a sorted column
                  // recheck the affected rows, and caches are reset only when a height changed.
                  updateRowHeightsRange(e.getFirstRow(), e.getLastRow(), null, false);
              } else if (e.getType() == TableModelEvent.UPDATE
                  && (e.getColumn() < 0 || hasSortedColumnChanged(e.getColumn()))) {
                  int[] rows = e instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent) e).getRows() : null;
                  if (updateRowHeightsRange(e.getFirstRow(), e.getLastRow(), rows, true)) {
                      clearGroupRectCache();
                      resetExposedIndices();
                  }
              }
          }
      }
    }

    @Override
    public void startApplyMultiEditing() {
      super.startApplyMultiEditing();
      groupingRepaintSuppressed = true;
    }

    @Override
    public void stopApplyMultiEditing() {
      // Heights are rebuilt first, then grouping columns repaint once.
      super.stopApplyMultiEditing();
      updateRowHeights();
      groupingRepaintSuppressed = false;
      if (groupingModel != null) {
          repaintGroupingColumns(null);
      }
    }

    @Override
    protected void applyMultiEditing(TableCellEditor cellEditor, int[] showRows, int col) {
      // Rows shown on screen are converted to source rows, and a summary row expands to all its
      // source rows, so the edit reaches the real data.
      setMultiEditingChanges(getModel(), convertColumnIndexToModel(col), toModelRows(showRows), cellEditor);
    }

    @Override
    protected void buildGroups() {
      clearGroupRectCache();
      super.buildGroups();
    }

    public void setGroupResolvingLocked(boolean b) {
      groupResolvingLocked = b;
    }

    @Override
    public IStringPostProcessor getCellStringPostProcessor(int row, int col) {
      return !groupResolvingLocked ? super.getCellStringPostProcessor(row, col) : null;
    }

    @Override
    protected void updateRowHeights() {
      clearGroupRectCache();
      resetExposedIndices();

      if (groupingModel != null) {
          // turn on the variable row height model
          initVariableRowHeight();

          if (modelRowOrder_ != null) {
              for (int i = 0; i < modelRowOrder_.size(); ++i) {
                  updateRowHeight(i, modelRowOrder_.get(i), true);
              }
          } else {
              updateRowHeightsRange(0, getRowCount() - 1, null, true);
          }
      } else {
          super.setRowHeight(getOriginalRowHeight());
      }
    }

    /**
     * Walks either the given row array or the range from startRow to endRow, converts each to a
     * screen index, skips negative ones and reports whether any height changed.
     */
    private boolean updateRowHeightsRange(int startRow, int endRow, int[] rows, boolean optimizeGrowing) {
      boolean resized = false;

      int start = rows != null ? 0 : startRow;
      int end = rows != null ? rows.length - 1 : endRow;

      for (int i = start; i <= end; ++i) {
          int sorted = rows != null ? rows[i] : i;
          int modelRow = modelRowToScreen(sorted);

          if (modelRow >= 0) {
              resized |= updateRowHeight(modelRow, sorted, optimizeGrowing);
          }
      }

      return resized;
    }

    /**
     * Group rows get the summary height when their scaled height differs. Other rows are reset to
     * the original height only with optimizeGrowing, so an insert does not shrink rows.
     * setRowHeight takes unscaled values, while the comparison uses scaled ones.
     */
    private boolean updateRowHeight(int modelRow, int sortedRow, boolean optimizeGrowing) {
      boolean resized = false;
      int curHeight = getRowHeight(modelRow);

      if (getRowGroupingStateAccess().isGroupRow(modelRow)) {
          // set summary row height
          if (curHeight != getScaledHeight(getSummaryRowHeight())) {
              setRowHeight(modelRow, getSummaryRowHeight());
              resized = true;
          }
      } else if (optimizeGrowing && curHeight != getScaledHeight(getOriginalRowHeight())) {
          setRowHeight(modelRow, getOriginalRowHeight());
          resized = true;
      }

      return resized;
    }

    @Override
    public void setRowHeight(int rowHeight) {
      super.setRowHeight(rowHeight);

      if (getFreezableVerticalScrollBar() != null) {
          getFreezableVerticalScrollBar().setUnitIncrement(rowHeight);
      }
    }

    @Override
    public void setFontScale(double fontScale) {
      // Scaling changes row heights and therefore group rectangles.
      clearGroupRectCache();
      super.setFontScale(fontScale);
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
      // Column width changes move group rectangles.
      clearGroupRectCache();
      super.columnMarginChanged(e);
    }

    private void clearGroupRectCache() {
      // clear the cached group rectangles because they depend on the row heights
      if (groupRectsWithFlag != null) {
          groupRectsWithFlag.clear();
      }
      if (groupRectsWithoutFlag != null) {
          groupRectsWithoutFlag.clear();
      }
    }

    @Override
    // caches group rectangles unless the group lies in the non-frozen part of a frozen table
    protected Rectangle getGroupRect(CellGroup group, boolean includeFlag) {
      int frozenCount = getFrozenColumnsCount();
      if (frozenCount != 0 && group.getFirstColumn() >= frozenCount) {
          return super.getGroupRect(group, includeFlag);
      }

      if (groupRectsWithFlag == null) {
          groupRectsWithFlag = new HashMap<CellGroup, Rectangle>();
      }
      if (groupRectsWithoutFlag == null) {
          groupRectsWithoutFlag = new HashMap<CellGroup, Rectangle>();
      }

      Map<CellGroup, Rectangle> map = includeFlag ? groupRectsWithFlag : groupRectsWithoutFlag;
      Rectangle cachedRect = map.get(group);

      if (cachedRect == null) {
          cachedRect = super.getGroupRect(group, includeFlag);
          map.put(group, cachedRect);
      }

      return new Rectangle(cachedRect);
    }

    @Override
    public CellGroup getGroupAt(int row, int column) {
      CellGroup group = null;
      
      if (rowGroupingSpec != null) {
          if (groupResolvingLocked || !mergeGroupingCells) {
              return null;
          }
          
          group = super.getGroupAt(row, column);
          
          if (group == null && getColumnModel().getColumnCount() > 0
              && (getEditorComponent() == null || getEditingRow() >= 0)) {
              // null id is special, won't occur with columns, used to handle adapters
              String id = column >= 0 ? getColumnModel().getColumn(column).getIdentifier().toString() : null;
              int grouperIndex = rowGroupingSpec.getGrouperIndexByColumnName(id);
              
              if (grouperIndex >= 0 && row < getRowCount()) {
                  GroupDescriptor groupDescr = sharedGroupDescriptor;
                  // A second descriptor is needed because the shared one holds the current row's
                  // group while neighbours are compared.
                  GroupDescriptor descr = new GroupDescriptor();
                  Node node = groupingModel.getNodeByTargetRow(sortedRowToModel(row));
                  if (node != null && node.getLevel() > grouperIndex
                      && groupingModel.fillGroupBounds(node, grouperIndex, groupDescr) && groupDescr.getRowCount() > 1) {
                      int startRow = row;
                      boolean differentDetectedGroup = false;
                      
                      // Walks upward while the previous row has an equal group descriptor, to find
                      // the first row of the merged group.
                      while (!differentDetectedGroup && startRow > 0) {
                          node = groupingModel.getNodeByTargetRow(sortedRowToModel(startRow - 1));
                          groupingModel.fillGroupBounds(node, grouperIndex, descr);
                          if (!descr.equals(groupDescr)) {
                              differentDetectedGroup = true;
                          } else {
                              --startRow;
                          }
                      }
                      
                      int endRow = startRow + groupDescr.getRowCount() - 1;
                      
                      // If the editor is inside the group, two groups are defined around the
                      // editing row and that row is cleared, and this call returns null. Example:
                      // rows 5 to 9 with editing row 7 give groups at rows 5 and 6 and at rows 8
                      // and 9.
                      if (getEditingColumn() == column && getEditingRow() >= startRow && getEditingRow() <= endRow) {
                          // editor component is opened for the group so the group is split around the editing row
                          defineGroup(groupDescr.getGroupValue(), column, startRow, getEditingRow() - startRow);
                          clearGroup(column, getEditingRow(), 1);
                          defineGroup(groupDescr.getGroupValue(), column, getEditingRow() + 1, endRow - getEditingRow());
                      } else {
                          group = defineGroup(groupDescr.getGroupValue(), column, startRow, groupDescr.getRowCount());
                          // The node is stored on the group so mouse handling and painting can
                          // reuse it without another lookup.
                          group.setUserObject(groupDescr.getNode());
                      }
                  }
              }
          }
      } else {
          group = super.getGroupAt(row, column);
      }
      
      return group;
    }

    @Override
    protected SortingCondition createSortingCondition(String columnIdentifier, boolean areAscending,
        MouseEvent e) {
      // without a mouse event the extra mode is taken from extraModeOverrides (on when the map is null),
      // otherwise it follows the Ctrl key
      return new GroupingSortingCondition(columnIdentifier, areAscending, e == null ? extraModeOverrides == null
          || extraModeOverrides.get(columnIdentifier) == Boolean.TRUE : e.isControlDown());
    }

    @Override
    protected Object getRawValueAt(int row, int col) {
      if (groupingModel != null) {
          row = groupingModel.convertTargetRowToSource(row);
      }
      return super.getRawValueAt(row, col);
    }

    @Override
    protected void configureEnclosingScrollPane() {
      // The row header and the corner panel are installed after the superclass sets up the scroll
      // pane, and removed before it is torn down.
      super.configureEnclosingScrollPane();

      setupRowHeader(rowHeader.getRowHeaderComponent());
      setCornerComponent(upperLeftCornerPanel);
    }

    @Override
    protected void unconfigureEnclosingScrollPane() {
      setCornerComponent(null);

      setupRowHeader(null);
      super.unconfigureEnclosingScrollPane();
    }

    /**
     * Applies only when the table sits in a scroll pane. The header viewport uses simple scroll
     * mode, which repaints its whole visible contents on every scroll instead of copying pixels.
     */
    protected void setupRowHeader(Component rowHeaderComp) {
      Container vp = getParent();
      if (vp instanceof JViewport) {
          Container sp = vp.getParent();
          if (sp instanceof JScrollPane) {
              JScrollPane p = (JScrollPane) sp;

              if (rowHeaderComp != null) {
                  p.setRowHeaderView(rowHeaderComp);
                  p.getRowHeader().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
              } else {
                  p.setRowHeaderView(null);
              }
          }
      }
    }

    @Override
    public void changeSelection(int row, int col, boolean toggle, boolean extend) {
      boolean allowSelection = true;

      if (skipSummaryRows) {
          // we should define whether it's needed to move the anchor up
          // or (if 'Up' is moving anchor upwards in the beginning of the table)
          // down in order to get in selectable row
          // and if the selection there should be done or ignored then
          if (lastActionId != null) {
          if (lastActionId.startsWith("selectNextRow") || lastActionId.equals("selectNextColumnCell")
              || lastActionId.startsWith("scrollUp")) {
              if (lastActionId.startsWith("scrollUp") && row == 0 && isSummaryRow(row)) {
                  scrollRowToVisible(row);
              }

              // ends cycling if get correct row and selection should be done to it
              // else selection ignore for the last row of the table
              while (isSummaryRow(row)) {
                  if (row < getRowCount() - 1) {
                      ++row;
                  } else {
                      if (UtilityFunctions.isStringLike(lastActionId, "selectNext*Cell")) {
                          row = 0;
                      } else {
                          allowSelection = false;
                      }
                      if (lastActionId.startsWith("selectNextRow")) {
                          ++col;
                          if (col == getColumnCount()) {
                              col = 0;
                          }
                      }
                      break;
                  }
              }
          }

          if (lastActionId.startsWith("selectPreviousRow") || lastActionId.equals("selectPreviousColumnCell")
              || lastActionId.startsWith("scrollDown")) {
              if (lastActionId.startsWith("scrollDown") && row == getRowCount() - 1 && isSummaryRow(row)) {
                  scrollRowToVisible(row);
              }

              // ends cycling if get correct row and selection should be done to it
              // else selection ignore for the first row of the table
              while (isSummaryRow(row)) {
                  if (row > 0) {
                      --row;
                  } else {
                      allowSelection = false;
                      break;
                  }
              }
          }
          }

          // A plain click or move to a summary row outside a merged group is refused. Inside a
          // merged group it moves up to the nearest non-summary row. Example: summary row 6 in a
          // group of rows 3 to 6 becomes row 5.
          if (allowSelection && !extend) {
              boolean isSummaryRow = isSummaryRow(row);
              if (getGroupAt(row, col) == null) {
                  allowSelection = isSummaryRow ? false : true;
              } else if (isSummaryRow) {
                  // get correct row of the group
                  do {
                      --row;
                  } while (isSummaryRow(row));
              }
          }
      }

      if (allowSelection) {
          super.changeSelection(row, col, toggle, extend);
      }
    }

    @Override
    protected void updateSelection(int[] origSelectedRows, int[] newSelectedRows) {
      if (skipSummaryRows) {
        for (int i = 0; i < newSelectedRows.length; ++i) {
          if (!isSummaryRow(newSelectedRows[i])) {
              selectedRowsBuffer.add(newSelectedRows[i]);
          }
        }

        super.updateSelection(origSelectedRows, selectedRowsBuffer.toArray());
        selectedRowsBuffer.clear();
      } else {
          super.updateSelection(origSelectedRows, newSelectedRows);
      }
    }
    
    @Override
    protected CellNavigator createCellNavigator(NavigationDirection direction, int startRow, int startCol,
        boolean clear, int[] rows) {
      // The navigator also refuses summary cells when skipping them under grouping.
      return new CellNavigator(direction, startRow, startCol, clear, rows) {
          @Override
          protected boolean isCellAllowed(int row, int col) {
              boolean summaryRestricted = skipSummaryRows && groupingModel != null && isSummaryRow(row);
              return super.isCellAllowed(row, col) && !summaryRestricted;
          }
      };
    }
    
    @Override
    protected boolean isValueFound(Object value, Object match, boolean matchCase, boolean wholeCell) {
      if (value instanceof CompoundSummaryValue) {
        Object selectionValue = ((CompoundSummaryValue) value).getSelectionValue();
        Object totalValue = ((CompoundSummaryValue) value).getTotalValue();
        return super.isValueFound(selectionValue, match, matchCase, wholeCell)
            || super.isValueFound(totalValue, match, matchCase, wholeCell);
      } else {
          return super.isValueFound(value, match, matchCase, wholeCell);
      }
    }
    
    @Override
    protected boolean needRowBunchConversion(boolean includeIdentifierRelations) {
        return super.needRowBunchConversion(includeIdentifierRelations)
                || includeIdentifierRelations && isUsingRowGrouping();
    }
    
    @Override
    public int convertScreenRowToModel(int row) {
        row = super.convertScreenRowToModel(row);
        return groupingModel != null ? groupingModel.convertTargetRowToSource(row) : row;
    }
    
    @Override
    public int convertModelRowToScreen(int row) {
      if (groupingModel != null) {
          row = groupingModel.convertSourceRowToTarget(row);
      }
      return super.convertModelRowToScreen(row);
    }
    
    /**
     * Applies only the sort order, giving a grouping-model target row; negative rows are passed
     * through unchanged.
     */
    int sortedRowToModel(int row) {
        return row >= 0 ? super.screenRowToModel(row) : row;
    }
    
    int modelRowToSorted(int row) {
        return super.modelRowToScreen(row);
    }
    
    @Override
    protected void rowsInsertedEventProcessing(int row1, int row2) {
      super.rowsInsertedEventProcessing(row1, row2);
      extendPendingRangeToGroup(row1, row2 + 1);
    }
    
    @Override
    protected void rowsDeletedEventProcessing(int row1, int row2, Boolean selectionAdjusting) {
      super.rowsDeletedEventProcessing(row1, row2, selectionAdjusting);
      extendPendingRangeToGroup(row1, row1);
    }
    
    /**
     * Runs only while tracking, with sorting, a row order, the advanced model, and a row inside
     * the model. If the row is a first child and the first row of a group at some level, the
     * pending range takes the smaller of each bound. Example: inserting rows 10 and 11 into a
     * group of rows 10 to 15 yields 12 to 15 when nothing is pending.
     */
    private void extendPendingRangeToGroup(int row1, int row2) {
        if (hasSortingCondition() && hasRowOrder() && groupingModel instanceof AdvancedRowGroupingTableModel
                && row1 < groupingModel.getRowCount() && rowChangesPending) {
            Node node = groupingModel.getNodeByTargetRow(row1);

            if (node instanceof SpreadsheetRowGroupingTableModel.SelectableRowNode
                    && node.getPreviousSibling() == null) {
                GroupDescriptor descr = sharedGroupDescriptor;
                int j = 0;

                boolean change = false;
                // check the firing row to be the first in its group
                for (; !change && j < groupingModel.getGroupingCount(); ++j) {
                    change =
                        groupingModel.fillGroupBounds(node, j, descr) && descr.getFirstRow() == node.getTargetRow();
                }

                if (change) {
                    int lr = Math.min(descr.getLastRow(), groupingModel.getRowCount() - 1);
                    if (row2 <= lr) {
                        pendingFirstRow = pendingFirstRow >= 0 ? Math.min(pendingFirstRow, row2) : row2;
                        pendingLastRow = pendingLastRow >= 0 ? Math.min(pendingLastRow, lr) : lr;
                    }
                }
            }
        }
    }
    
    /**
     * A multi-row change also holds back grouping repaints until the flush.
     */
    private void beginRowChangeTracking(boolean multiRowChange) {
        rowChangesPending = true;
        groupingRepaintSuppressed = multiRowChange;
    }
    
    /**
     * Clamps the range to the table, clears groups and rectangles, and refreshes the range by
     * calling the superclass directly, skipping this class's widening. The range is then reset to
     * -1; a held-back repaint happens even when nothing was pending.
     */
    private void flushRowChanges() {
        if (rowChangesPending) {
            if (hasRowOrder() && getRowCount() > 0) {
                // clamp the last pending row to the last table row
                pendingLastRow = Math.min(pendingLastRow, getRowCount() - 1);

                if (pendingFirstRow >= 0 && pendingLastRow >= 0 && pendingFirstRow <= pendingLastRow) {
                    clearGroups();
                    clearGroupRectCache();

                    // pass only indices getting into the pending range
                    super.cellsUpdatedEventProcessing(pendingFirstRow, pendingLastRow, null, TableModelEvent.ALL_COLUMNS, null);
                }
            }

            pendingLastRow = -1;
            pendingFirstRow = -1;

            rowChangesPending = false;
        }
        
        if (groupingRepaintSuppressed) {
            groupingRepaintSuppressed = false;
            repaintGroupingColumns(null);
        }
    }
    
    // with grouping and sorting, updated rows are widened to the whole groups they belong to

    @Override
    protected void cellsUpdatedEventProcessing(
        int minRow, int maxRow, int[] rows, int column,
        AdvancedTableModelEvent.IColumnChangeProvider colChangeProvider) {
      if (groupingModel == null || !hasSortingCondition() || maxRow == Integer.MAX_VALUE
          || (rows == null && minRow == 0 && maxRow == groupingModel.getRowCount() - 1)
          || (colChangeProvider == null && !hasSortedColumnChanged(column))
          || (colChangeProvider != null && !hasSortedColumnChanged(colChangeProvider))) {
          super.cellsUpdatedEventProcessing(minRow, maxRow, rows, column, colChangeProvider);
      } else {
          BitSet affectedRows = this.affectedRows;
          affectedRows.clear();

          GroupDescriptor groupDescr = sharedGroupDescriptor;
          Node node;
          int level;

          int start = rows != null ? 0 : minRow;
          int end = rows != null ? rows.length - 1 : maxRow;

          tag: {
              for (int n = start; n <= end; ++n) {
                  int modelRow = rows != null ? rows[n] : n;
    
                  // working with sorted table model
                  node = groupingModel.getNodeByTargetRow(modelRow);
                  if (node == null) {
                      // no node for the row
                      continue;
                  }
                  level = isShowingSummaryRows() ? (node.isLeaf() ? node.getLevel() - 2 : node.getLevel() - 1) : 0;
    
                  if (!groupingModel.fillGroupBounds(node, level, groupDescr))
                      continue;
    
                  // A group ending beyond the bit set's size makes the code refresh every row
                  // instead.
                  if (groupDescr.getLastRow() < affectedRows.size()) {
                      affectedRows.set(groupDescr.getFirstRow(), groupDescr.getLastRow() + 1);
                      if (rows == null)
                          n = groupDescr.getLastRow();
                  } else {
                      affectedRows = null;
                      break tag;
                  }
              }
          }

          if (affectedRows != null) {
              int[] singles = affectedRows.getSetIndices();
              if (singles.length > 0) {
                  // The superclass receives the span from the first to the last marked row
                  // together with the exact marked rows.
                  super.cellsUpdatedEventProcessing(singles[0], singles[singles.length - 1], singles,
                      column, colChangeProvider);
              }
          } else {
          // update all rows
          super.cellsUpdatedEventProcessing(0, getRowCount() - 1, null, column, colChangeProvider);
          }
      }

      // Summary rows and relations in the row header may change with the data.
      if (getRowHeader() != null) {
          getRowHeader().getRowHeaderComponent().repaint();
      }

      // With delayed sorting, groups are rebuilt now rather than when the sort runs.
      if (isDelayedSortingEnabled()) {
          // we should update groups immediately!
          clearGroups();
          clearGroupRectCache();
      }
    }

    /**
     * Returns true if the sorting condition column is set 'Extra' sorting mode.
     * 
     * @param identifier the sorting condition column name
     * @return true or false
     * @see #setSortingCondition(SortingMode[])
     */
    public boolean isExtraSortingModeEnabled(String identifier) {
      // Columns without a grouping condition report false.
      SortingCondition sc = sortingConditions_.get(identifier);
      return sc instanceof GroupingSortingCondition ? ((GroupingSortingCondition) sc).isExtraMode()
          : false;
    }

    /**
     * Sets the sorting condition.
     * 
     * @param sortingModes the SortingMode-s that include
     *        sorting column names, their reverse/non-reverse flags and their 'Extra' sorting mode settings
     */
    public void setSortingCondition(SortingMode[] sortingModes) {
      // Each identifier's extra mode is placed in the override map, which createSortingCondition
      // reads while the conditions are created; the map is emptied afterwards.
      extraModeOverrides = new HashMap<String, Boolean>();

      String[] identifiers = new String[sortingModes.length];
      boolean[] directions = new boolean[sortingModes.length];

      for (int k = 0; k < sortingModes.length; ++k) {
          identifiers[k] = sortingModes[k].getColumnName();
          directions[k] = sortingModes[k].getDirection();
          extraModeOverrides.put(identifiers[k], sortingModes[k].isExtraMode());
      }

      setSortingCondition(identifiers, directions);
      extraModeOverrides.clear();
    }

    /**
     * Returns the sorting condition that include sorting columns, their reverse/non-reverse flags and their 'Extra' sorting mode settings.
     * 
     * @return the sorting condition
     * @see #setSortingCondition(SortingMode[])
     */
    public SortingMode[] getSortingCondition() {
      // Modes follow the order of the sorting conditions; conditions that are not grouping
      // conditions report extra mode false.
      SortingMode[] modes = new SortingMode[sortingConditions_.size()];

      for (int k = 0; k < sortingConditions_.size(); ++k) {
          SortingCondition sc = sortingConditions_.getByIndex(k);
          boolean extraMode = sc instanceof GroupingSortingCondition ? ((GroupingSortingCondition) sc)
              .isExtraMode() : false;
          modes[k] = new SortingMode(sc.getColumnName(), sc.getDirection(), extraMode);
      }

      return modes;
    }

    @Override
    protected void updateSortingOrder() {
      clearGroups();
      clearGroupRectCache();

      super.updateSortingOrder();

      if (rowHeader != null) {
          rowHeader.getRowHeaderComponent().revalidate();
          rowHeader.getRowHeaderComponent().repaint();
      }
    }

    @Override
    protected void updateSortingCondition() {
      extraModeOverrides = new HashMap<String, Boolean>();

      for (SortingCondition sc : (Collection<SortingCondition>) (Collection) sortingConditions_.values()) {
          if (sc instanceof GroupingSortingCondition) {
              extraModeOverrides.put(sc.getColumnName(), ((GroupingSortingCondition) sc).isExtraMode());
          }
      }

      super.updateSortingCondition();
      extraModeOverrides.clear();
    }

    @Override
    public int getRowCount() {
      return groupingModel != null ? groupingModel.getRowCount() : super.getRowCount();
    }
    
    @Override
    protected int getModelRowCount() {
        return groupingModel != null ? groupingModel.getRowCount() : super.getModelRowCount();
    }
    
    @Override
    public Object getValueAt(int row, int col) {
      return groupingModel != null ? groupingModel.getValueAt(super.convertScreenRowToModel(row),
          convertColumnIndexToModel(col)) : super.getValueAt(row, col);
    }

    @Override
    public Object getRendererValue(int row, String identifier) {
        int modelRow = sortedRowToModel(row);
        int modelIdx = VUtilityFunctions.getColumnIndex(getUsedModel(), identifier);
        Object value = modelRow >= 0 && modelIdx >= 0 ? getUsedModel().getValueAt(modelRow, modelIdx) : null;
        return value instanceof CompoundSummaryValue ? ((CompoundSummaryValue) value).getRendererValue() : value;
    }

    @Override
    protected ListSelectionModel createDefaultSelectionModel() {
      DefaultTableSelectionModel model = new AdjustedRowSelectionModel();
      if (skipSummaryRows) {
          model.setSelectionFilter(new ISelectionFilter() {
              @Override
              public boolean accept(int row) {
                  return row < getRowCount() && !isSummaryRow(row);
                  }
          });
      }
      return model;
    }

    public static void setBackspaceJumpsToPrevCell(boolean value) {
        backspaceJumpsToPrevCell = value;
    }

    public boolean isSpaceTabbingAllowed() {
      return spaceTabbingAllowed;
    }

    // default is true
    public void setSpaceTabbingAllowed(boolean value) {
      spaceTabbingAllowed = value;
    }

    public boolean isArrowsBackspaceTabbingForbidden() {
      return arrowsBackspaceTabbingForbidden;
    }

    // default is true
    public void setArrowsBackspaceTabbingForbidden(boolean value) {
      arrowsBackspaceTabbingForbidden = value;
    }

    public String getSpaceReplacementKeyStroke() {
      return spaceReplacementKeyStrokeText;
    }

    // set space replacement key-stroke and reset it to null if the parameter contains
    // incorrect string (but not null, see KeyStroke.getKeyStroke javadoc)
    // empty string is allowed
    public void setSpaceReplacementKeyStroke(String spaceReplacementKeyStroke) {
      // The text is stored as given but parsed trimmed. Example: " control alt SPACE " parses the
      // same as the default.
      spaceReplacementKeyStrokeText = spaceReplacementKeyStroke;
      if (spaceReplacementKeyStrokeText != null && spaceReplacementKeyStrokeText.trim().length() > 0) {
          KeyStroke keyStroke = KeyStroke.getKeyStroke(spaceReplacementKeyStrokeText.trim());
          this.spaceReplacementKeyStroke = keyStroke;
      } else {
          this.spaceReplacementKeyStroke = null;
      }
    }

    public boolean isAutoOpenComboPopup() {
      return autoOpenComboPopup;
    }

    // default is true
    public void setAutoOpenComboPopup(boolean value) {
      autoOpenComboPopup = value;
    }

    public EnterMovesSelectionBehavior getEnterMovesSelectionBehavior() {
      return enterMovesSelectionBehavior;
    }

    // default is right
    public void setEnterMovesSelectionBehavior(EnterMovesSelectionBehavior behavior) {
      enterMovesSelectionBehavior = behavior;
    }

    public void setMousePreprocessor(IEventHandler<MouseEvent> mouseEventPreprocessor) {
      this.mousePreprocessor = mouseEventPreprocessor;
    }

    public String[] getAutoCapitalizeUserInputFields() {
    // Returns the identifiers in insertion order, or null if none was ever added.
    return autoCapitalizeInputFields != null ? autoCapitalizeInputFields
          .toArray(new String[autoCapitalizeInputFields.size()]) : null;
    }

    public boolean isAutoCapitalizeUserInputField(String identifier) {
      return autoCapitalizeInputFields != null ? autoCapitalizeInputFields.contains(identifier) : false;
    }

    public void addAutoCapitalizeUserInputField(String identifier) {
      if (autoCapitalizeInputFields == null) {
        autoCapitalizeInputFields = new LinkedHashSet<String>();
      }
      autoCapitalizeInputFields.add(identifier);
    }

    public void removeAutoCapitalizeUserInputField(String identifier) {
        if (autoCapitalizeInputFields != null) {
            autoCapitalizeInputFields.remove(identifier);
        }
    }

    public void removeAllAutoCapitalizeUserInputFields() {
        if (autoCapitalizeInputFields != null) {
            autoCapitalizeInputFields.clear();
        }
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (groupingModel != null) {
            // must check for cell overlap!
            CellGroup cg = getGroupAt(row, column);
            if (cg != null) {
                clearGroup(column, cg.getFirstRow(), cg.getHeight());
            }
        }

        boolean isSuccess = super.editCellAt(row, column, e);
        if (isSuccess && isAutoOpenComboPopup()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Component editorComp = getEditorComponent();
                    if ((editorComp != null) && editorComp.isShowing()) {
                        showComboboxPopup(editorComp);
                    }
                }
            });
        }

        return isSuccess;
    }

    @Override
    public void removeEditor() {
      clearGroups();
      clearGroupRectCache();

      super.removeEditor();
    }

    public void setOptimizeSingleRowGroups(boolean value) {
      // Also remembered for grouping models created later.
      optimizeSingleRowGroups = value;
      if (groupingModel != null) {
          groupingModel.setCreateGroupForSingleRow(!value);
      }
    }

    public void setMaintainExpandCollapseHistory(boolean maintain) {
      // Only affects an existing grouping model; the setting is not kept for a later one.
      if (groupingModel != null) {
          groupingModel.setMaintainExpandCollapseHistory(maintain);
      }
    }

    public boolean getOptimizeSingleRowGroups() {
      return optimizeSingleRowGroups;
    }

    /**
     * Returns true if separator is set visible.
     * 
     * @return true or false
     * 
     * @see #setGroupSeparatorVisible(boolean)
     */
    public boolean isGroupSeparatorVisible() {
      return groupSeparatorVisible;
    }

    /**
     * If true, the separator is visible.  
     * 
     * @param visible true or false
     * 
     * @see #isGroupSeparatorVisible()
     */
    public void setGroupSeparatorVisible(boolean visible) {
      groupSeparatorVisible = visible;
      repaint();
    }

    public Color getGroupSeparatorColor() {
      return groupSeparatorColor;
    }

    public void setGroupSeparatorColor(Color c) {
      groupSeparatorColor = c;
      repaint();
    }

    @Override
    public void removeNotify() {
      super.removeNotify();

      if (summaryRenderer != null) {
          summaryRenderer.uninitialize();
      }

      // reset shared descriptor     
      sharedGroupDescriptor = new GroupDescriptor();
    }

    public void setValuePresentationProvider(IValuePresentationProvider valuePresentationProvider) {
      this.valuePresentationProvider = valuePresentationProvider;
    }
    
    @Override
    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    @Override
    // remembers the action id of the key binding while the key is processed
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      lastActionId =
          isUsingRowGrouping() ? (String) getInputMap(condition).get(KeyStroke.getKeyStrokeForEvent(e))
              : null;

      boolean editing = isEditing();
      VComboBox.setTypeAheadIgnoreCurrentSelection(true);

      boolean retValue;
      try {
          retValue = super.processKeyBinding(ks, e, condition, pressed);
          Component editorComp = getEditorComponent();
          if (!editing) {
              selectWithKeyEventIfNeeded(e, editorComp);
          }
      } finally {
          VComboBox.setTypeAheadIgnoreCurrentSelection(false);
      }

      Component editorComp = getEditorComponent();
      if (editing) {
          selectWithKeyEventIfNeeded(e, editorComp);
      }

      // A printable key press other than Up or Down opens the editor's popup when auto-open is on.
      if (!ks.isOnKeyRelease() && isAutoOpenComboPopup() && editorComp != null && editorComp.isShowing()
          && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && e.getKeyCode() != KeyEvent.VK_DOWN
          && e.getKeyCode() != KeyEvent.VK_UP) {
          showComboboxPopup(editorComp);
      }

      lastActionId = null;
      return retValue;
    }

    // hook for subclasses
    protected void selectWithKeyEventIfNeeded(KeyEvent e, Component editorComp) {
    }

    @Override
    protected void preprocessKeyEvent(Component source, KeyEvent e) {
      // Events this method synthesized are ReentrantKeyEvents and pass straight through, so a
      // dispatched replacement key is not handled a second time.
      if (!e.isConsumed() && !(e instanceof ReentrantKeyEvent)) {
        KeyStroke stroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());

        // Only the release of the replacement stroke is turned into a typed and a released Space;
        // its press is left to the superclass.
        if (spaceReplacementKeyStroke != null && spaceReplacementKeyStroke.equals(stroke)) {
          if (e.getID() == KeyEvent.KEY_RELEASED) {
            // deliver a plain SPACE instead of the replacement key stroke
            source.dispatchEvent(new ReentrantKeyEvent(source, KeyEvent.KEY_TYPED, e.getWhen(), 0, 0, (char) KeyEvent.VK_SPACE));
            source.dispatchEvent(new ReentrantKeyEvent(source, KeyEvent.KEY_RELEASED, e.getWhen(), 0, KeyEvent.VK_SPACE, (char) KeyEvent.VK_SPACE));
            // eat the keys
            e.consume();
          }
        } else if (e.getID() == KeyEvent.KEY_PRESSED && e.getModifiers() == KeyEvent.CTRL_MASK
          && (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyChar() == KeyEvent.VK_BACK_SPACE)) {
          // Ctrl + Backspace clears the anchor row
          if (isEditing()) {
              editingStopped(null);
          }

          int anchorRow = getSelectionModel().getAnchorSelectionIndex();
          if (anchorRow >= 0 && getColumnCount() > 0) {
              clearRow(anchorRow);
              e.consume();
          }
        } else if (e.getID() == KeyEvent.KEY_PRESSED
          && (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyChar() == KeyEvent.VK_SPACE) && isSpaceTabbingAllowed()) {
            tabToNextEditableCell(e);
        } else if (source instanceof JTextComponent && (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)
                && !isArrowsBackspaceTabbingForbidden()) {
            JTextComponent textComp = (JTextComponent) source;
            int editingColumn = getEditingColumn();
            if (editingColumn >= 0) {
                if (e.getKeyCode() == KeyEvent.VK_LEFT && textComp.getCaretPosition() == 0) {
                    textComp.dispatchEvent(new ReentrantKeyEvent((Component) e.getSource(), e.getID(), e.getWhen(),
                            KeyEvent.SHIFT_MASK, KeyEvent.VK_TAB, '\t'));
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_RIGHT && textComp.getCaretPosition() == textComp.getText().length()) {
                    textComp.dispatchEvent(new ReentrantKeyEvent((Component) e.getSource(), e.getID(), e.getWhen(),
                            0, KeyEvent.VK_TAB, '\t'));
                    e.consume();
                }
            }
        } else if (source instanceof JComboBox && (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)
                  && isArrowsBackspaceTabbingForbidden()) {
              e.consume();
        } else if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_BACK_SPACE
                && !isArrowsBackspaceTabbingForbidden() && shouldBackspaceJumpToPrevCell()) {

            int editingColumn = getEditingColumn();
            int editingRow = getEditingRow();

            Component comp = source;

            // use the editor component when the event comes from a table
            if (comp instanceof JTable && ((JTable) comp).getEditorComponent() != null) {
                comp = ((JTable) comp).getEditorComponent();
            }

            // Outside an editor-like component and outside the table, the anchor cell is cleared
            // and editing opens in the cell to its left.
            if (!((comp instanceof JTextComponent || comp instanceof JComboBox) && (editingColumn >= 0 && editingRow >= 0))) {
                if (!(comp instanceof JTextComponent) && !(comp instanceof JComboBox) && !(comp instanceof JTable)) {
                    int anchorRow = getSelectionModel().getAnchorSelectionIndex();
                    int anchorColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
                    if (isCellEditable(anchorRow, anchorColumn)) {
                        editingStopped(null);
                        setValueAt(null, anchorRow, anchorColumn);
                        setLeadCell(anchorRow, anchorColumn - 1);
                        scrollCellToVisible(anchorRow, anchorColumn - 1);
                        editCellAt(anchorRow, anchorColumn - 1);
                        e.consume();
                    }
                }
            } else if (e.getID() == KeyEvent.KEY_PRESSED) {
                  JTextComponent target = null;

                  if (comp instanceof JTextComponent) {
                      target = (JTextComponent) comp;
                  } else if (comp instanceof JComboBox) {
                      Component editor = ((JComboBox) comp).getEditor().getEditorComponent();
                      if (editor instanceof JTextComponent) {
                          target = (JTextComponent) editor;
                      }
                  }

                  // the caret is at the start or the text can't be edited
                  if (target == null || !target.isEditable() || (comp instanceof JComboBox && !((JComboBox) comp).isEditable())
                          || target.getCaretPosition() == 0) {
                      // empty or non-editable cells are cleared and the previous cell is selected
                      if (target == null || !target.isEditable() || (comp instanceof JComboBox && !((JComboBox) comp).isEditable())
                              || getEditorComponent() instanceof VMonthYearChooser
                              || (target != null && (target.getText().length() == 0 || (target instanceof VNumEditField && ((VNumEditField) target).getTextInEditor().length() == 0)))) {
                          editingCanceled(null);

                          setValueAt(null, editingRow, editingColumn);
                          if (editingColumn > 0 || editingRow > 0) {
                              // send event to move to the previous cell
                              this.dispatchEvent(new ReentrantKeyEvent(this, KeyEvent.KEY_PRESSED, e.getWhen(), KeyEvent.SHIFT_MASK, KeyEvent.VK_TAB, '\t'));
                          }
                      }

                      // the anchor cell is edited on key release
                      if (!isEditing()) {
                          editAnchorPending = true;
                      }
                      e.consume();
                  }
            }

            // Without an editor, a press on an uneditable anchor cell past column 0 moves back
            // again; the pending release opens an editor at the anchor once and is consumed.
            if (!isEditing()) {
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    // skip a non-editable anchor cell
                    int anchorRow = getSelectionModel().getAnchorSelectionIndex();
                    int anchorColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

                    if ((anchorRow < getRowCount()) && (anchorRow >= 0) && (anchorColumn > 0)) {
                        if (!isCellEditable(anchorRow, anchorColumn)) {
                            dispatchEvent(new ReentrantKeyEvent(this, KeyEvent.KEY_PRESSED, e.getWhen(), KeyEvent.SHIFT_MASK, KeyEvent.VK_TAB,
                                '\t'));
                            requestFocus();
                            e.consume();
                        }
                    }
                } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                    if (editAnchorPending) {
                        int anchorRow = getSelectionModel().getAnchorSelectionIndex();
                        int anchorColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

                        if (anchorColumn != -1 && (anchorColumn != editingColumn || anchorRow != editingRow)) {
                            editCellAt(anchorRow, anchorColumn);
                        }
                        editAnchorPending = false;
                        e.consume();
                    }
                }
            }
        } else if (e.getID() == KeyEvent.KEY_PRESSED && (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)
                && (!isEditing() || !isArrowsBackspaceTabbingForbidden())) {
              int colIdx = getColumnModel().getSelectionModel().getAnchorSelectionIndex();
              if (colIdx == 0 && e.getKeyCode() == KeyEvent.VK_LEFT) {
                  dispatchEvent(new ReentrantKeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), KeyEvent.SHIFT_MASK, KeyEvent.VK_TAB, '\t'));
                  e.consume();
              } else if (colIdx == getColumnCount() - 1 && e.getKeyCode() == KeyEvent.VK_RIGHT) {
                  dispatchEvent(new ReentrantKeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), 0, KeyEvent.VK_TAB, '\t'));
                  e.consume();
              }
        } else if (e.getID() == KeyEvent.KEY_TYPED && isEditing() && Character.isLetter(e.getKeyChar())
                  && isAutoCapitalizeUserInputField(getColumnName(getEditingColumn()))) {
              // capitalize typed letters (Shift gives lower case)
              ReentrantKeyEvent typedEvent =
                  new ReentrantKeyEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers(),
                      KeyEvent.VK_UNDEFINED, e.isShiftDown() ? Character.toLowerCase(e.getKeyChar()) : Character
                          .toUpperCase(e.getKeyChar()));
              ((Component) e.getSource()).dispatchEvent(typedEvent);

              e.consume();
        } else if (e.getID() == KeyEvent.KEY_PRESSED &&
              (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_ENTER)) {
            if (((!isEditing() && e.isControlDown()) || multirowEditingStarted_)
                    || enterMovesSelectionBehavior == EnterMovesSelectionBehavior.none) {
                if (isEditing()) {
                  editingStopped(null);
                }

                if (e.getModifiers() == 0) {
                    e.consume();
                }
            } else if (enterMovesSelectionBehavior == EnterMovesSelectionBehavior.right) {
                // tab to the next cell
                tabToNextEditableCell(e);
            } else if (enterMovesSelectionBehavior == EnterMovesSelectionBehavior.down) {
                int anchorRow = getSelectionModel().getAnchorSelectionIndex();

                if (((e.isShiftDown() ? (anchorRow == 0) : (anchorRow == getRowCount() - 1)))) {
                    // can't move further, so only stop the editing
                    if (isEditing()) {
                        editingStopped(null);
                    }
                    e.consume();
                }
            }
        }
      }

      // Keys not consumed here go on to the superclass.
      if (!e.isConsumed()) {
        super.preprocessKeyEvent(source, e);
      }
    }

    /**
     * Only editable cells of the row are set to null.
     */
    protected void clearRow(int row) {
      int cols = getColumnCount();
      if (cols > 0) {
          for (int j = 0; j < cols; ++j) {
            if (isCellEditable(row, j)) {
                setValueAt(null, row, j);
            }
          }
      }
    }
    
    /**
     * A combo box opens its popup when it is not marked as a filter view, its popup is hidden and
     * it has items; a date chooser always opens.
     */
    protected void showComboboxPopup(Component editor) {
        if (editor instanceof JComboBox && ((JComboBox) editor).getClientProperty("listFilterView") == null
                && !((JComboBox) editor).isPopupVisible() && ((JComboBox) editor).getItemCount() > 0) {
            ((JComboBox) editor).showPopup();
        } else if (editor instanceof VDateTimeChooser) {
            ((VDateTimeChooser) editor).showPopup();
        }
    }

    /**
     * Hook called after each tab with the column the anchor started from.
     */
    protected void onColumnSkipped(int column) {
    }

    /**
     * With right, the result is an edge column: the last one when forward, else the first.
     * Otherwise forward steps one column left and backward one column right.
     */
    protected int getNextAnchorColumn(int column, boolean right, boolean forward) {
        return right ? (forward ? getColumnCount() - 1 : 0) : column + (forward ? -1 : 1);
    }

    protected boolean shouldBackspaceJumpToPrevCell() {
        return backspaceJumpsToPrevCell;
    }

    /**
     * Starting at the anchor, uneditable cells are skipped. Leaving a row edge moves to the row
     * from nextAnchorRow and the opposite edge column, and the first editable cell becomes the
     * lead, selecting its row if needed.
     */
    private void moveToNextEditableCell(boolean forward) {
        int anchorRow = getSelectionModel().getAnchorSelectionIndex();
        int anchorColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

        int rowCount = getRowCount();
        int colCount = getColumnCount();

        while (anchorRow >= 0 && anchorRow < rowCount && anchorColumn >= 0 && anchorColumn < colCount) {
            if (!isCellEditable(anchorRow, anchorColumn)) {
                if ((anchorColumn == colCount - 1 && !forward) || (anchorColumn == 0 && forward)) {
                    anchorRow = nextAnchorRow(anchorRow, forward, rowCount);
                    anchorColumn = getNextAnchorColumn(anchorColumn, true, forward);
                } else {
                    anchorColumn = getNextAnchorColumn(anchorColumn, false, forward);
                }
            } else {
                if (!isRowSelected(anchorRow)) {
                    getSelectionModel().setSelectionInterval(anchorRow, anchorRow);
                    getColumnModel().getSelectionModel().setAnchorSelectionIndex(anchorColumn);
                }
                setLeadCell(anchorRow, anchorColumn);
                scrollCellToVisible(anchorRow, anchorColumn);
                break;
            }
        }
    }
    
    /**
     * Inside a multi-row selection that contains the anchor, movement wraps within the selection;
     * otherwise it wraps within the table. Forward steps up and wraps to the last row. Example:
     * selection rows 4 to 7 with anchor 4 gives 7.
     */
    private int nextAnchorRow(int anchorRow, boolean forward, int rowCount) {
        int selectionFirst = 0;
        int selectionLast = rowCount - 1;

        int minSelection = getSelectionModel().getMinSelectionIndex();
        int maxSelection = getSelectionModel().getMaxSelectionIndex();

        if (minSelection != maxSelection && (anchorRow >= minSelection && anchorRow <= maxSelection)) {
            selectionFirst = minSelection;
            selectionLast = maxSelection;
        }

        if (forward) {
            if (anchorRow == selectionFirst) {
                anchorRow = selectionLast;
            } else {
                --anchorRow;
            }
        } else {
            if (anchorRow == selectionLast) {
                anchorRow = selectionFirst;
            } else {
                ++anchorRow;
            }
        }

        return anchorRow;
    }
    
    /**
     * A Tab with the same modifiers is dispatched. If it lands on an uneditable cell and that row
     * has an editable cell, the search continues, backwards when Shift is held. The event is
     * always consumed unless the anchor row and column are both negative.
     */
    private void tabToNextEditableCell(KeyEvent e) {
        int anchorRow = getSelectionModel().getAnchorSelectionIndex();
        int anchorColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

        if (anchorRow < 0 && anchorColumn < 0) {
            return;
        }

        dispatchEvent(new ReentrantKeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), KeyEvent.VK_TAB,
            '\t'));

        int newAnchorRow = getSelectionModel().getAnchorSelectionIndex();
        int newAnchorColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

        if ((anchorRow != newAnchorRow || anchorColumn != newAnchorColumn)
            && !isCellEditable(newAnchorRow, newAnchorColumn)) {
            // look for any editable cell in the new anchor row
            boolean isFound = false;
            int editableColumn = 0;
            while (editableColumn < getColumnCount() && !isFound) {
                isFound = isCellEditable(newAnchorRow, editableColumn);
                ++editableColumn;
            }

            if (isFound) {
                moveToNextEditableCell(e.isShiftDown());
            }
        }

        onColumnSkipped(anchorColumn);
        e.consume();
    }

    /**
     * Top and bottom indents around a group that separate it from its neighbours,
     * with flags telling whether the separators are painted and brightness values of the margins.
     */
    public static class GroupSeparationInfo extends Insets {
        private static final long serialVersionUID = 1L;

        private boolean topSeparatorPainted;
        private boolean bottomSeparatorPainted;

        private int topMarginBrightness;
        private int bottomMarginBrightness;

        public GroupSeparationInfo() {
            super(0, 0, 0, 0);
        }

        public GroupSeparationInfo(int top, int bottom, int topMarginBrightness, int bottomMarginBrightness,
            boolean topSeparatorPainted, boolean bottomSeparatorPainted) {
            this();

            this.top = top;
            this.bottom = bottom;

            setTopMarginBrightness(topMarginBrightness);
            setBottomMarginBrightness(bottomMarginBrightness);

            setTopSeparatorPainted(topSeparatorPainted);
            setBottomSeparatorPainted(bottomSeparatorPainted);
        }

        public int getTopMarginBrightness() {
            return topMarginBrightness;
        }

        /**
         * Setters are package-private, so only code in this package fills the flags and brightness
         * values.
         */
        void setTopMarginBrightness(int topMarginBrightness) {
            this.topMarginBrightness = topMarginBrightness;
        }

        public int getBottomMarginBrightness() {
            return bottomMarginBrightness;
        }

        void setBottomMarginBrightness(int bottomMarginBrightness) {
            this.bottomMarginBrightness = bottomMarginBrightness;
        }

        public boolean isTopSeparatorPainted() {
            return topSeparatorPainted;
        }

        void setTopSeparatorPainted(boolean topSeparatorPainted) {
            this.topSeparatorPainted = topSeparatorPainted;
        }

        public boolean isBottomSeparatorPainted() {
            return bottomSeparatorPainted;
        }

        void setBottomSeparatorPainted(boolean bottomSeparatorPainted) {
            this.bottomSeparatorPainted = bottomSeparatorPainted;
        }
    }
    
    /**
     * The model's row events open and flush this table's tracking window, so pending group ranges
     * are refreshed after each change.
     */
    protected class AdvancedRowGroupingTableModel extends SpreadsheetRowGroupingTableModel {
        private static final long serialVersionUID = 1L;

        private IntArrayList pendingSelectedRows = new IntArrayList();

        public AdvancedRowGroupingTableModel(VSortedTable table, RowGroupingSpec rowGroupingSpec,
            IGroupKeyProvider keyProvider) {
          // The model starts with the table's current summary mode, location, single-row setting
          // and calculator.
          super(table, rowGroupingSpec, keyProvider, VSpreadsheetTable.this.getSubSummaryMode(),
              VSpreadsheetTable.this.getSubSummaryLocation(),
              !VSpreadsheetTable.this.getOptimizeSingleRowGroups(),
              VSpreadsheetTable.this.getSubSummaryCalculatorProvider());
        }

        @Override
        protected void tableRowsUpdated(TableModelEvent e) {
          super.tableRowsUpdated(e);

          flushRowChanges();

          if (!pendingSelectedRows.isEmpty()) {
              addSelectedModelRows(pendingSelectedRows.toArray());
              pendingSelectedRows.clear();
          }
        }

        @Override
        protected void tableRowsInserted(TableModelEvent e) {
          // An insert spanning several rows holds back grouping repaints until the flush.
          beginRowChangeTracking(e.getLastRow() > e.getFirstRow());
          super.tableRowsInserted(e);

          flushRowChanges();
        }

        @Override
        protected void tableRowsDeleted(TableModelEvent e) {
          // A delete spanning several rows holds back grouping repaints until the flush.
          beginRowChangeTracking(e.getLastRow() > e.getFirstRow());
          super.tableRowsDeleted(e);

          flushRowChanges();
        }

        @Override
        protected void regroup(int modelRow) {
          if (getSelectionModel().isSelectedIndex(VSpreadsheetTable.this.convertModelRowToScreen(modelRow))) {
              pendingSelectedRows.add(modelRow);
          }

          beginRowChangeTracking(false);
          super.regroup(modelRow);
        }

        @Override
        protected boolean getExpansionPreference(int level) {
          return isCollapseExpandSupported() ? super.getExpansionPreference(level) : true;
        }
    }

    /**
     * Stacks up to three parts vertically: an ascending icon on top, then either one level slice
     * of the grouping indicator or the summary icon, and a descending icon below.
     */
    private static class GroupingModeColumnIcon implements Icon {
        private Icon groupingIndicatorIcon;
        private Icon sortAscendingIcon;
        private Icon sortDescendingIcon;
        private Icon groupCountAscIcon;
        private Icon groupCountDescIcon;
        private Icon sortBySummaryIcon;
        private int grouperIndex;
        private int indentStep;
        private int sortIconHeight;
        private SortingDirection sortDirection;
        private boolean extraModeActive;

        public GroupingModeColumnIcon(Icon groupingIndicatorIcon, Icon sortAscendingIcon,
            Icon sortDescendingIcon, Icon groupCountAscIcon, Icon groupCountDescIcon, Icon sortBySummaryIcon) {
          this.groupingIndicatorIcon = groupingIndicatorIcon;
          this.sortAscendingIcon = sortAscendingIcon;
          this.sortDescendingIcon = sortDescendingIcon;
          this.groupCountAscIcon = groupCountAscIcon;
          this.groupCountDescIcon = groupCountDescIcon;
          this.sortBySummaryIcon = sortBySummaryIcon;
          // the indicator image holds 10 level indices side by side
          indentStep = groupingIndicatorIcon.getIconWidth() / 10;
        }

        /**
         * Resets the state for one column and computes the height of its sort icon. Group-count
         * icons are used when a grouping column is in extra mode.
         */
        public void init(int grouperIndex, GroupingSortingCondition sc) {
          this.grouperIndex = grouperIndex;
          this.sortDirection = null;
          extraModeActive = false;

          if (sc != null) {
              sortDirection = SortingDirection.valueOf(Boolean.valueOf(sc.getDirection()));
              extraModeActive = sc.shouldIndicateExtraMode();
          }

          sortIconHeight = 0;
          if (sortDirection == SortingDirection.ASCENDING) {
              sortIconHeight =
                  grouperIndex >= 0 && extraModeActive ? groupCountAscIcon.getIconHeight() : sortAscendingIcon
                      .getIconHeight();
          } else if (sortDirection == SortingDirection.DESCENDING) {
              sortIconHeight =
                  grouperIndex >= 0 && extraModeActive ? groupCountDescIcon.getIconHeight() : sortDescendingIcon
                      .getIconHeight();
          }
        }

        @Override
        public void paintIcon(Component table, Graphics g, int x, int y) {
          int yOffset = 0;
          if (sortDirection == SortingDirection.ASCENDING) {
              Icon asc = grouperIndex >= 0 && extraModeActive ? groupCountAscIcon : sortAscendingIcon;
              asc.paintIcon(table, g, x, y);
              yOffset = asc.getIconHeight() + 1;
          }

          if (grouperIndex >= 0) {
              int index = grouperIndex > 9 ? 9 : grouperIndex;
              Rectangle clipBounds = g.getClipBounds();
              g.setClip(clipBounds.x + 1, clipBounds.y, indentStep, clipBounds.height);
              g.translate(-indentStep * index + 1, 0);
              groupingIndicatorIcon.paintIcon(table, g, 0, yOffset);
              g.translate(indentStep * index - 1, 0);
          } else if (sortDirection != null && extraModeActive) {
              sortBySummaryIcon.paintIcon(table, g, 1, yOffset);
          }

          if (sortDirection == SortingDirection.DESCENDING) {
              if (grouperIndex >= 0) {
                  (extraModeActive ? groupCountDescIcon : sortDescendingIcon).paintIcon(table, g, x,
                      y + groupingIndicatorIcon.getIconHeight() + 1);
              } else {
                  int extraOffset = extraModeActive ? sortBySummaryIcon.getIconHeight() + 1 : 0;
                  sortDescendingIcon.paintIcon(table, g, x, y + extraOffset);
              }
          }
        }

        @Override
        public int getIconWidth() {
          return indentStep + 2;
        }

        @Override
        public int getIconHeight() {
          return grouperIndex >= 0 ? groupingIndicatorIcon.getIconHeight() + 1 + sortIconHeight
              : sortDirection != null && extraModeActive ? sortBySummaryIcon.getIconHeight() + 1
                  + sortIconHeight : sortIconHeight;
        }
    }

    /**
     * A sorting condition that orders grouped rows group by group. It caches the ancestor arrays
     * and reallocates them when the grouping count changes.
     */
    class GroupingSortingCondition extends SortingCondition {
        private Node[] leftNodes;
        private Node[] rightNodes;

        private boolean extraMode;

        public GroupingSortingCondition(String columnIdentifier, boolean sortingOrder, boolean extraMode) {
          super(columnIdentifier, sortingOrder);
          this.extraMode = extraMode;
        }

        public boolean isExtraMode() {
          return extraMode;
        }

        /**
         * For grouping columns the mark follows extra mode. For others it shows when extra mode is
         * off and the column's sub-summary is exposed.
         */
        public boolean shouldIndicateExtraMode() {
          return rowGroupingSpec.getGrouperIndexByColumnName(getColumnName()) >= 0 ? extraMode
              : !extraMode && isSubSummaryExposed();
        }

        void setExtraMode(boolean extraMode) {
          this.extraMode = extraMode;
        }

        /**
         * A summary is exposed only when summaries are on and the calculator exposes this column.
         */
        private boolean isSubSummaryExposed() {
          return subSummaryMode != SummaryMode.NONE && subSummaryCalculatorProvider != null
              && subSummaryCalculatorProvider.shouldExposeValue(getColumnName());
        }

        @Override
        protected int compareRows(int row1, int row2, RowCompareParams compareParams) {
          int cmp = 0;

          if (groupingModel != null) {
              if (sortingAncestor != null) {
                  TreeNode firstAncestor;
                  for (firstAncestor =
                      RowGroupingTableModel.Node.getSharedAncestor(groupingModel.getNodeByTargetRow(row1),
                          groupingModel.getNodeByTargetRow(row2)); firstAncestor != null; firstAncestor =
                      firstAncestor.getParent()) {
                      if (firstAncestor == sortingAncestor) {
                          cmp = compareGroupedRows(row1, row2, compareParams);
                          break;
                      }
                  }

                  if (firstAncestor == null) {
                      cmp = compareParams.indexInOrder1 - compareParams.indexInOrder2;
                  }
              } else {
                  cmp = compareGroupedRows(row1, row2, compareParams);
              }
          } else {
              cmp = super.compareRows(row1, row2, compareParams);
          }

          return cmp;
        }

        /**
         * Siblings under one parent are compared directly: a primary node comes first, otherwise
         * the superclass compares them with group resolving locked, so getGroupAt returns null and
         * no post-processor applies. Other rows are compared through their ancestor groups.
         */
        protected int compareGroupedRows(int row1, int row2, RowCompareParams compareParams) {
          int cmp = 0;

          Node node1 = groupingModel.getNodeByTargetRow(row1);
          Node node2 = groupingModel.getNodeByTargetRow(row2);

          if (node1.isLeaf() && node1.getParent() == node2.getParent()) {
              if (rowGroupingSpec.getPrimaryGrouper() != null) {
                  if (groupingModel.isPrimaryNode(node1)) {
                      cmp = -1;
                  } else if (groupingModel.isPrimaryNode(node2)) {
                      cmp = 1;
                  }
              }

              if (cmp == 0) {
                  setGroupResolvingLocked(true);
                  cmp = super.compareRows(row1, row2, compareParams);
                  setGroupResolvingLocked(false);
              }
          } else {
            if (leftNodes == null || groupingModel.getGroupingCount() != leftNodes.length) {
              leftNodes = new Node[groupingModel.getGroupingCount()];
            }

              fillAncestors(node1, leftNodes);
            if (rightNodes == null || groupingModel.getGroupingCount() != rightNodes.length) {
              rightNodes = new Node[groupingModel.getGroupingCount()];
            }

              fillAncestors(node2, rightNodes);

            boolean skipKeys = false;
              int grouperIndex = rowGroupingSpec.getGrouperIndexByColumnName(getColumnName());
              // A grouping column compares levels up to and including its own; other columns
              // compare all levels.
              int topLevel = grouperIndex >= 0 ? grouperIndex + 1 : leftNodes.length;

              for (int k = 0; k < topLevel && cmp == 0; ++k) {
              if (leftNodes[k] == null || rightNodes[k] == null) {
                break;
              }

                if (leftNodes[k] != rightNodes[k]) {
                skipKeys = false;
                if (!rowGroupingSpec.isReorderingAllowedBy(k)) {
                  cmp = row1 - row2;
                  continue;
                }

                  if (grouperIndex >= 0) {
                    // In extra mode a grouping column compares child counts at its own level,
                    // negated when getDirection() is false. Example: 5 and 3 children give 2.
                    if (extraMode && grouperIndex == k) {
                        cmp = leftNodes[k].getChildCount() - rightNodes[k].getChildCount();
                      if (!getDirection()) {
                        cmp = -cmp;
                      }
                    } else {
                        cmp = compareFieldValues(((SummaryNode) leftNodes[k]).getGroupValue(),
                            ((SummaryNode) rightNodes[k]).getGroupValue(), getDirection(),
                            compareParams.usePresentationValue);
                    }

                      // A difference at a level above the sorted grouping column ends the loop
                      // with 0.
                      if (k < grouperIndex && cmp != 0) {
                        cmp = 0;
                        break;
                      }
                    } else if (!extraMode) {
                      Object value1 = null;
                      Object value2 = null;

                      if (isSubSummaryExposed()) {
                          value1 = ((SpreadsheetRowGroupingTableModel.SummaryNode) leftNodes[k]).getSummary()
                              .getFieldValue(getColumnName());
                          value2 = ((SpreadsheetRowGroupingTableModel.SummaryNode) rightNodes[k]).getSummary()
                              .getFieldValue(getColumnName());
                      } else {
                          value1 = getFirstLeafValue(leftNodes[k]);
                          value2 = getFirstLeafValue(rightNodes[k]);
                      }

                      cmp =
                          compareFieldValues(value1, value2, getDirection(), compareParams.usePresentationValue);
                      break;
                    }
                  } else if (grouperIndex < 0 || k < grouperIndex) {
                      skipKeys = true;
              }
            }

            // If the last compared level was shared, rows keep their current relative order.
            if (skipKeys) {
                  cmp = row1 - row2;
            }
          }

          return cmp;
        }

        /**
         * Values are replaced by their presentations when requested and a provider exists.
         */
        private int compareFieldValues(Object v1, Object v2, boolean direction, boolean usePresentationValue) {
            if (usePresentationValue && valuePresentationProvider != null) {
                v1 = valuePresentationProvider.getFieldValuePresentation(getColumnName(), v1);
                v2 = valuePresentationProvider.getFieldValuePresentation(getColumnName(), v2);
            }

          return compareValues(v1, v2, direction);
        }

        /**
         * Follows first children down to a leaf and reads this column's value from the source
         * model.
         */
        private Object getFirstLeafValue(Node node) {
          while (!node.isLeaf()) {
              node = (Node) node.getChildAt(0);
          }

          SelectableRowNode leaf = (SelectableRowNode) node;
          int leafModelRow = leaf.getSourceRow();

          return groupingModel.getSourceModel().getValueAt(leafModelRow, getModelColumnIndex());
        }

        /**
         * Starts at the leaf's parent and fills each ancestor at index level minus one. The slot
         * after the node's level is nulled so stale deeper entries stop the compare loop. Example:
         * length 3 with a level-2 node fills 1 and 0 and nulls 2.
         */
        private void fillAncestors(Node node, Node[] ancestors) {
            if (node.isLeaf()) {
                node = (Node) node.getParent();
            }

            int index = node.getLevel() - 1;
          do {
              ancestors[node.getLevel() - 1] = node;
              node = (Node) node.getParent();
          } while (node.getLevel() > 0);

          if (++index < ancestors.length) {
            // nullify excess levels
            ancestors[index] = null;
          }
        }
    }

    protected String getLastActionId() {
      return lastActionId;
    }

    /**
     * Opens a demo frame with a 10x10 Integer grid, a combo editor, an Enter behavior selector and
     * editability toggles. A failure to set the look and feel is printed and ignored.
     */
    public static void main(String[] args) {
      try {
          UIManager.setLookAndFeel(new WindowsLookAndFeel());
      } catch (Exception e) {
        e.printStackTrace();
      }

      KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      FocusTraversalPolicy policy = manager.getDefaultFocusTraversalPolicy();
      // A SystemKeyboardFocusManager wrapping the default traversal policy replaces the current
      // manager.
      KeyboardFocusManager.setCurrentKeyboardFocusManager(new SystemKeyboardFocusManager(policy));

      int size = 10;
      Integer[][] data = new Integer[size][size];
      Integer[] columns = new Integer[size];

      // Each row starts one higher and wraps after 10. Example: row 2 is 3, 4, and so on up to 10,
      // then 1, 2.
      for (int i = 0; i < size; ++i) {
          int val = i + 1;
        columns[i] = val;

          for (int j = 0; j < size; ++j) {
            if (val > size) {
              val = 1;
            }
              data[i][j] = val;
              ++val;
        }
      }

      final MutableBoolean onlyEvensAreEditable = new MutableBoolean(false);
      final VTable spreadsheetTable = new VSpreadsheetTable();
      ((VSpreadsheetTable) spreadsheetTable).setSortingEnabled(true);

      spreadsheetTable.setModel(new DefaultTableModel(data, columns) {
          private static final long serialVersionUID = 1L;

          @Override
          public boolean isCellEditable(int row, int col) {
              // When the toggle is on, only cells with even values can be edited.
              return !onlyEvensAreEditable.getValue() || (((Integer) getValueAt(row, col)).intValue() % 2) == 0;
          }

          @Override
          public Class<?> getColumnClass(int column) {
              return Integer.class;
        }
      });

      DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
          private static final long serialVersionUID = 1L;

          @Override
          public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
              boolean hasFocus, int row, int column) {
            JLabel cellComp =
                (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            cellComp.setHorizontalAlignment(JLabel.CENTER);

            if (isSelected && hasFocus) {
                // The focused selected cell gets a red two-pixel border.
                cellComp.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
            }

                return cellComp;
      }

      };

      spreadsheetTable.setDefaultRenderer(Integer.class, cellRenderer);

        final VComboBox comboBox = new VComboBox<Integer>(columns);
        final DefaultCellEditor comboCellEditor = new DefaultCellEditor(comboBox);
        comboBox.setEditable(false);
        comboBox.setFireActionEventInDropList(true);

        // This hide action cancels the edit rather than committing it, and is enabled only while
        // the popup is open.
        comboBox.getActionMap().put("hidePopup", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                comboCellEditor.cancelCellEditing();
                cb.firePopupMenuCanceled();
                cb.setPopupVisible(false);
            }

            @Override
            public boolean isEnabled() {
                return ((JComboBox) comboCellEditor.getComponent()).isPopupVisible();
            }
        });

      spreadsheetTable.setDefaultEditor(Integer.class, comboCellEditor);

      final VComboBox enterModeSelection = new VComboBox<VTable.EnterMovesSelectionBehavior> (VTable.EnterMovesSelectionBehavior.values());
      enterModeSelection.setSelectedItem(DFLT_ENTER_BEHAVIOR);
      enterModeSelection.setEditable(false);

      // A selected item becomes the table's Enter behavior.
      enterModeSelection.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
              if (e.getStateChange() == ItemEvent.SELECTED) {
                if (spreadsheetTable instanceof VSpreadsheetTable) {
                  ((VSpreadsheetTable) spreadsheetTable).setEnterMovesSelectionBehavior((EnterMovesSelectionBehavior) e.getItem());
                }
              }
          }
      });

      JCheckBox editableComboCheckBox = new JCheckBox("Editable combo-boxes");
      editableComboCheckBox.setFocusable(false);

      // The checkbox switches both combo boxes between editable and fixed.
      editableComboCheckBox.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
              comboBox.setEditable(e.getStateChange() == ItemEvent.SELECTED);

              enterModeSelection.setEditable(e.getStateChange() == ItemEvent.SELECTED);
            enterModeSelection.revalidate();
            enterModeSelection.repaint();
          }
      });

      editableComboCheckBox.setSelected(false);

      final JCheckBox evenOnlyCheckBox = new JCheckBox("Only evens are editable");
      evenOnlyCheckBox.setFocusable(false);

      evenOnlyCheckBox.addItemListener(new ItemListener() {
          @Override
          public void itemStateChanged(ItemEvent e) {
              onlyEvensAreEditable.setValue(e.getStateChange() == ItemEvent.SELECTED);
          }
      });

      evenOnlyCheckBox.setSelected(onlyEvensAreEditable.getValue());

      JPanel settingsPanel = new JPanel();
      settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.X_AXIS));
      settingsPanel.add(new JLabel("Enter behavior:"));
      settingsPanel.add(Box.createHorizontalStrut(5));
      settingsPanel.add(enterModeSelection);
      settingsPanel.add(Box.createHorizontalStrut(5));
      settingsPanel.add(editableComboCheckBox);
      settingsPanel.add(Box.createHorizontalStrut(5));
      settingsPanel.add(evenOnlyCheckBox);
      settingsPanel.add(Box.createHorizontalGlue());

      JFrame frame = new JFrame("Enter selection behavior test");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.getContentPane().setLayout(new BorderLayout(0, 5));
      frame.getContentPane().add(settingsPanel, BorderLayout.NORTH);
      frame.getContentPane().add(new JScrollPane(spreadsheetTable), BorderLayout.CENTER);

      ((JComponent) frame.getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        frame.setSize(600, 300);
        frame.setVisible(true);
    }
}
