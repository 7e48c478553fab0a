package com.zalrizo.view;

import com.zalrizo.report.view.config.RPTReportsOptions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IStringPostProcessor;
import com.zalrizo.util.IStyledValueProvider;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.StyledValueProvider;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.converters.ITableCellToStringConverter;
import com.zalrizo.view.converters.StringDelimitedTableToStringConverter;
import com.zalrizo.view.converters.TableCellPresentationsToStringConverter;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.plaf.basic.BasicAutoFilterTableHeaderUI;
import com.zalrizo.view.plaf.basic.BasicGroupingTableHeaderUI;
import com.zalrizo.view.plaf.basic.BasicTableHeaderUI;
import com.zalrizo.view.plaf.basic.BasicTableUI;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.settings.AbstractCompatibilitySettingsSaver;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.table.DefaultTableSelectionModel;
import com.zalrizo.view.table.IValuePresentationProvider;
import com.zalrizo.view.table.TableCompatibilitySettingsSaver;
import com.zalrizo.view.table.TableHeaderAutoShower;
import com.zalrizo.view.table.VTableHeaderRenderer;
import com.zalrizo.view.table.advanced.VGroupingTableHeader;
import com.zalrizo.view.table.advanced.pipes.VAbstractTableColumnModelPipe;
import com.zalrizo.view.table.autofilter.AbstractAutoFilterableTableModel;
import com.zalrizo.view.table.autofilter.IAutoFilterHelper;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ComponentInputMap;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SizeSequence;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Base table of the view layer. In comparison with the standard <code>JTable</code> it
 * adds font scaling, variable row heights, multi-row editing, value tooltips, filtering
 * search, cell finding and persistence of the column order and sizes.
 */
public class VTable
        extends JTable
        implements IFocusRequiringComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Property name that ColumnPropertyChangeListener matches to move the data presentation
     * listener from a column's old renderer to its new one and to report the column through
     * columnDataPresentationChanged.
     */
    public static final String COLUMN_RENDERER_PROPERTY = "cellRenderer";

    /**
     * Property name that ColumnPropertyChangeListener matches to mark a column as resized, but
     * only while the table header reports a resizing column.
     */
    public static final String COLUMN_WIDTH_PROPERTY = "width";

    /**
     * Name of the bound property fired by setFontScale with the old and the new scale, after the
     * font and the row heights have been updated.
     */
    public static final String FONT_SCALE_PROPERTY = "fontScale";
    /**
     * Property to request to scroll to selected row after update. Number is expected as
     * value.
     */
    public static final String DEFERRED_SCROLL_PROPERTY = "scrollToRowDeferredUpdate";

    /**
     * Lower bound, in pixels, for the scaled row height: applyFontScaleValue raises a requested
     * scale so that originalRowHeight * scale is at least this value, e.g. with a 16-pixel row the
     * scale is not set below 3/16 before rounding.
     */
    public static final double FONT_SCALE_MIN_VALUE_PX = 3;

    /**
     * Upper bound of the font scale; applyFontScaleValue stores this value for any request at or
     * above it, and canSetScale refuses larger requests once it is reached.
     */
    public static final double FONT_SCALE_MAX_VALUE = 2;

    /**
     * Multirow editing is applied on any table editing stopping.
     */
    public static final int MULTI_ROW_EDITING_MODE_ALWAYS = 0;

    /**
     * Multirow editing is applied on table editing stopping if CTRL key was pressed
     * during editor starting.
     */
    public static final int MULTI_ROW_EDITING_MODE_WHEN_CONTROL_PRESSED = 1;

    /**
     * Multirow editing is never applied after any table editing stopping.
     */
    public static final int MULTI_ROW_EDITING_MODE_NEVER = 2;

    /**
     * Multi-row editing is off until setMultiRowEditingMode selects another mode.
     */
    private static final int DEFAULT_MULTI_ROW_EDITING_MODE = MULTI_ROW_EDITING_MODE_NEVER;

    /**
     * Status text shown by the splash while the edited value is written to the selected rows.
     */
    public static final String STATUS_APPLYING = "Applying...";

    /**
     * Shared by all tables; used for the cancel button next to the filtering search editor in the
     * header, once translucent and once brightened for rollover.
     */
    private static ImageIcon closeIcon =
            VUtilityFunctions.loadImageIcon( VTable.class, "images/CloseSquare.png", 11, 11 );

    @Deprecated
    public static final String COLUMN_WIDTH_TAG = "_width_for_column_";

    /**
     * Settings key under which storeColumnOrderAndSizes writes one token per column,
     * "identifier=width" or just "identifier", joined by DELIMITER_FOR_COLUMN_NAMES in screen
     * order.
     */
    public static final String COLUMN_SIZES_ATTR = "columnSizes";

    /**
     * Separator between identifier and width inside one stored token; restoring splits at its last
     * occurrence, so "a=b=90" gives the identifier "a=b" and the width 90.
     */
    public static final String COLUMN_NAME_TO_SIZE_DELIMITER = "=";

    @Deprecated
    public static final String COLUMNS_ORDER_TAG = "_columnsOrder";

    public static final String COLUMN_ORDER_ATTR = "columnOrder";

    /**
     * The mode constants are bit flags combined in dataPresentationModes; DEFAULT_MODE sets no
     * bit, so with it both find and tooltips read raw model values instead of rendered text.
     */
    public static final int DEFAULT_MODE = 0;
    public static final int FIND_MODE = 1;
    public static final int TOOL_TIP_MODE = 2;

    public static final Color TOOLTIP_LEGEND_FOREGROUND = new Color( 110, 110, 110 );

    public static final String AUTO_SIZE_LEGEND = VUtilityFunctions.getHtmlInitString( TOOLTIP_LEGEND_FOREGROUND )
            + "Auto-sizing options (dbl-click) to fit:<br>" + " - <b>default</b> - column data<br>"
            + " - <b>ALT</b> - header text<br>" + " - <b>SHIFT</b> - data and header text<br>" + " - <b>CTRL</b> - for all columns" + "</html>";

    /**
     * Both bits set: find and tooltips compare or show the text the renderer would display rather
     * than the raw model value.
     */
    private int dataPresentationModes = FIND_MODE | TOOL_TIP_MODE;

    protected MouseMotionListener headerTooltipListener_;
    /**
     * Identifier of the header column whose tooltip was computed last; HeaderMouseMotionHandler
     * rebuilds the header tooltip only when the mouse reaches another column or the field
     * description setting changes.
     */
    private Object lastToolTipColumn = null;
    private boolean lastFieldToolTipEnabled = true;

    /**
     * While true, the mouse motion listeners on the table and header are installed and
     * getToolTipText answers with the value of the cell under the mouse.
     */
    private boolean tipValueUnderMouse = false;
    /**
     * Set by setToolTipText for non-blank text; an explicit tooltip then wins over the cell
     * tooltip until it is cleared.
     */
    private boolean toolTipTextSet = false;
    /**
     * Screen cell last seen under the mouse by MouseMotionHandler; -1 when the mouse is outside
     * the rows or columns.
     */
    private int toolTipRow = -1;
    private int toolTipColumn = -1;
    /**
     * Tooltip location computed once per cell for columns that have a tooltip provider;
     * MouseMotionHandler clears it when the mouse enters another cell.
     */
    private Point toolTipLocation = null;

    protected MouseMotionListener toolTipListener_;

    /**
     * Regular expression of the delimiter for Column Names.
     */
    public static final String DELIMITER_FOR_COLUMN_NAMES = "\\\\";

    /**
     * Non-null only while the header is not stable; it listens to the column model to hide the
     * header when the last column is removed and show it when one is added.
     */
    protected HeaderVisibilityManager headerVisibilityManager_;

    /**
     * Maps header values to display text for getHeaderPresentationAt; header values without a
     * mapping are shown unchanged.
     */
    private Map<?, String> headerPresentationMapping;

    /**
     * Listeners are inserted at index 0, so the most recently added one is notified first.
     */
    protected List<IEditorComponentListener> editorComponentListeners_;

    /**
     * Notified by fireTableModelEvent after tableChangedImpl has finished, in reverse order of
     * adding.
     */
    protected List<TableModelListener> tableModelListeners_;

    /**
     * Selected row saved by storeSelection before a model event is processed; updateSelection uses
     * it to restore a selection lost by a delete.
     */
    protected int selectedRow_ = -1;

    // see restrictions at getSelectedRowCount()
    private int selectedRowCountCache = -1;

    /**
     * Produces the clipboard text for any value style other than PRESENTATION.
     */
    private IStyledValueProvider styledValueProvider;

    private TableCellRenderer defaultHeaderRenderer;

    private IColumnFitHelper columnFitHelper;

    /**
     * Taken from the ValueRenderer resolved from the renderer passed in the latest
     * setDefaultRenderer call; when true, row-limited updates of one column repaint whole rows.
     */
    private boolean applyRowRulePossible;

    private boolean autoShowTableHeader;

    /**
     * One post processor for all cells: get(row, column) stores the cell into the instance and
     * returns it, so it describes only the cell of the latest call.
     */
    private CellStringPostProcessor cellStringPostProcessor;

    private int columnHeaderAlignment = SwingConstants.LEFT;

    /**
     * Identifiers, as strings, of columns sized by the user, by auto-sizing, by a size
     * distribution or by a restore; with storeOnlyResizedColumnSizes only these columns get a
     * width stored.
     */
    private HashSet<Object> resizedColumnNames = new HashSet<Object>();

    private HeaderMouseAdapter headerMouseAdapter;

    private PropertyChangeListener headerPropertyListener;

    /**
     * Also cleared for a moment by applyHeaderFontScale while it sets the header font, so the
     * resulting "font" property change does not scale the header a second time.
     */
    private boolean tableHeaderScalingEnabled;

    /**
     * Set when an edit starts in a mode that writes the value to all selected rows; editingStopped
     * reads it and removeEditor clears it.
     */
    protected boolean multirowEditingStarted_ = false;

    /**
     * True only between startApplyMultiEditing and stopApplyMultiEditing, while the edited value
     * is written to the selected rows.
     */
    private boolean multiEditing;

    /**
     * Whether the preferred viewport size is computed to fit the header and the data.
     */
    protected boolean isFitDataMode_ = false;

    /**
     * Makes nested editingStopped calls return at once and makes doLayout skip layout while an
     * edit is being stopped.
     */
    private boolean editingStopInProgress = false;

    private int multiRowEditingMode = DEFAULT_MULTI_ROW_EDITING_MODE;

    private boolean showSplashOnMultiEditing;

    /**
     * Set by preprocessKeyEvent for a TAB pressed in an editor; postprocessKeyEvent then sends the
     * TAB to the table once editing has stopped.
     */
    private boolean tabDispatchPending = false;

    private boolean emulateEnterAfterEditing = true;

    /**
     * Empty selection is allowed by default; clearing it installs a SelectionRestorer.
     */
    private boolean emptySelectionAllowed = true;

    private SelectionRestorer selectionRestorer;

    /**
     * When true, updateSelection reselects a row after a delete has emptied the selection.
     */
    private boolean keepsSelectionOnRemove = true;

    private DataPresentationListener dataPresentationListener;

    private ColumnPropertyChangeListener columnPropertyListener;

    /**
     * The font passed to setFont before scaling; getFont returns it, so deriving a scaled font
     * from getFont never compounds an earlier scale.
     */
    private Font explicitFont;

    /**
     * Unscaled row height.
     */
    private int originalRowHeight;

    /**
     * Unscaled heights of single rows, set after the first call of
     * {@link #setRowHeight(int, int)}.
     */
    private int[] variableRowHeights;

    /**
     * The row height model.
     */
    private RowHeightModel rowHeightModel;

    /**
     * Size of the font set explicitly, before scaling.
     */
    private Integer baseFontSize;

    /**
     * -1 means not set yet; getFontScale turns any value not above zero into 1.0.
     */
    private double fontScaleValue = -1;

    /**
     * True while tableChangedImpl handles a structure change; columnAdded then skips installing
     * column listeners, which are installed on all columns once the change is complete.
     */
    private boolean structureChanging = false;

    /**
     * See setColumnSizesDistribution comments for details.
     */
    private double[] columnSizesDistribution;

    private HierarchyBoundsListener distributionResizeListener;

    protected boolean isHeaderTextWrappingEnabled_ = false;

    protected boolean isHeaderWordBreakingEnabled_ = false;

    protected int headerMaxTextLines_;

    /**
     * True only during the CTRL+F1 dispatch in forceToolTip; getLocationOnScreen then answers with
     * getLocationForForcedTooltip.
     */
    protected boolean forcingToolTip_ = false;

    protected IAutoFilterHelper autoFilterHelper_;

    /**
     * Selects the editor text when the editor gains focus; selectEditorText removes it after its
     * first use.
     */
    private FocusListener editorFocusListener;

    /**
     * Tooltip that works as a search field and drives tableSearcher; installFilterToolTip replaces
     * it whenever the searcher changes.
     */
    private EditableToolTip filterToolTip;
    /**
     * Last text searched by TableSearcher, set when the search tooltip is no longer active.
     */
    private String contextSearchString;
    /**
     * When true, editCellAt repaints the editor area widened by
     * BasicTableUI.calculateExtendedEditorBounds instead of the plain cell rectangle.
     */
    private boolean extendsEditorBounds = true;
    private TableSearcher tableSearcher;

    /**
     * Tooltip value providers by the screen column index.
     */
    private IntToObjectHashMap<IToolTipValueProvider> toolTipValueProviders = new IntToObjectHashMap<IToolTipValueProvider>();

    /**
     * A default tooltip provider used for all the columns.
     */
    private IValuePresentationProvider defaultToolTipProvider;

    private boolean storeOnlyResizedColumnSizes = false;
    /**
     * Created by the first getSettingsSaver call and reused for every key, being initialized again
     * with each one.
     */
    private AbstractCompatibilitySettingsSaver settingsSaver;
    /**
     * Cached first and last visible rows, -1 when unknown; the getters compute them lazily and
     * resetExposedIndices drops them on viewport, row height or scale changes.
     */
    private int exposedFirstRow;
    private int exposedLastRow;

    /**
     * Resets the exposed indices when the viewport changes.
     */
    protected ChangeListener viewportListener_ = new ChangeListener() {

        @Override
        public void stateChanged( ChangeEvent e ) {
            resetExposedIndices();
        }
    };

    /**
     * Returned through the IFocusRequiringComponent interface.
     */
    private boolean allowsGrabbingFocus = true;

    /**
     * Constructs a default <code>VTable</code> that is initialized with a default data
     * model, a default column model, and a default selection model.
     */
    public VTable() {
        super();
        // Runs after the JTable constructor and the field initializers of this class, because the
        // JTable constructor already calls overridden methods while this class's fields are still
        // unset.
        prepare();
    }

    /**
     * Constructs a <code>VTable</code> with <code>numRows</code> and
     * <code>numColumns</code> of empty cells.
     *
     * @param numRows the number of rows the table holds
     * @param numColumns the number of columns the table holds
     */
    public VTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        prepare();
    }

    /**
     * Constructs a <code>VTable</code> to display the values in the
     * <code>Vector</code> of <code>Vectors</code>, <code>rowData</code>, with column
     * names, <code>columnNames</code>.
     *
     * @param rowData the data for the new table
     * @param columnNames names of each column
     */
    public VTable(Vector<?> rowData, Vector<?> columnNames) {
        // Unchecked cast so the wildcard vector can be passed to the JTable constructor that
        // expects a vector of vectors.
        super((Vector<? extends Vector>) rowData, columnNames);
        prepare();
    }

    /**
     * Constructs a <code>VTable</code> to display the values in the two dimensional
     * array, <code>rowData</code>, with column names, <code>columnNames</code>.
     *
     * @param rowData the data for the new table
     * @param columnNames names of each column
     */
    public VTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        prepare();
    }

    /**
     * Constructs a <code>VTable</code> with the data model <code>dm</code>.
     *
     * @param dm the data model for the table
     */
    public VTable(TableModel dm) {
        super(dm);
        prepare();
    }

    /**
     * Constructs a <code>VTable</code> with the data model <code>dm</code> and the
     * column model <code>cm</code>.
     */
    public VTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        prepare();
    }

    /**
     * @param dm the data model of this table
     * @param cm the column model of this table
     * @param sm the selection model to use
     */
    public VTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        prepare();
    }

    /**
     * Also listens to the enclosing viewport to reset the exposed row indices.
     */
    @Override
    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        // Only a direct JViewport parent is listened to; each scroll or resize of it then drops
        // the cached exposed rows.
        if( getParent() instanceof JViewport ) {
            ((JViewport) getParent()).addChangeListener( viewportListener_ );
        }
    }

    /**
     * Stops listening to the enclosing viewport.
     */
    @Override
    protected void unconfigureEnclosingScrollPane() {
        // The listener is removed before the superclass unhooks the scroll pane, while getParent
        // still returns the viewport it was added to.
        if( getParent() instanceof JViewport ) {
            ((JViewport) getParent()).removeChangeListener( viewportListener_ );
        }
        super.unconfigureEnclosingScrollPane();
    }

    /**
     * -1 makes the next getFirstExposedRow and getLastExposedRow calls compute the rows again from
     * the viewport.
     */
    protected void resetExposedIndices() {
        exposedFirstRow = -1;
        exposedLastRow = -1;
    }

    /**
     * Sets a default cell renderer to be used if no renderer has been set in a
     * <code>TableColumn</code>.
     *
     * @param columnClass set the default cell renderer for this columnClass
     * @param renderer default cell renderer to be used for this columnClass
     */
    @Override
    public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
        // defaultRenderersByColumnClass is JTable's protected map; the replaced ValueRenderer
        // stops reporting presentation changes to this table.
        Object o = defaultRenderersByColumnClass.get( columnClass );
        if( o instanceof ValueRenderer ) {
            ((ValueRenderer) o).removeWeakChangeListener( getDataPresentationListener() );
        }
        super.setDefaultRenderer( columnClass, renderer );
        if( renderer instanceof ValueRenderer ) {
            ((ValueRenderer) renderer).addWeakChangeListener( getDataPresentationListener() );
        }
        // applyRowRulePossible is overwritten by each call, so it reflects the renderer of the
        // latest column class set; a renderer that does not resolve to a ValueRenderer turns it
        // off.
        ValueRenderer u = (ValueRenderer) ValueRenderer.resolveRenderer( renderer );
        applyRowRulePossible = u != null ? u.isApplyRowRulePossible() : false;
        // Hook for subclasses; empty in this class.
        dataPresentationChanged();
    }

    /**
     * Also updates the UI of the default and the column renderers.
     */
    @Override
    public void updateUI() {
        // The header property listener is detached before and reattached after the superclass
        // update, so it stays registered exactly once on the header.
        if( tableHeader != null ) {
            tableHeader.removePropertyChangeListener( getHeaderPropertyListener() );
        }
        super.updateUI();
        if( tableHeader != null ) {
            tableHeader.addPropertyChangeListener( getHeaderPropertyListener() );
        }

        // Renderers are not part of the component tree, so their look and feel is refreshed here;
        // the set keeps a renderer shared by several columns from being updated twice.
        for( Object c : defaultRenderersByColumnClass.values() ) {
            if( c instanceof TableCellRenderer ) {
                updateRenderer( (TableCellRenderer) c );
            }
        }

        Set<TableCellRenderer> columnRenderers = new HashSet<TableCellRenderer>();
        TableColumnModel cm = getColumnModel();
        for( int i = 0; i < cm.getColumnCount(); i++ ) {
            TableCellRenderer r = cm.getColumn( i ).getCellRenderer();
            if( r != null ) {
                columnRenderers.add( r );
            }
        }
        for( TableCellRenderer r : columnRenderers ) {
            updateRenderer( r );
        }

    }

    /**
     * Recurses through proxies, so a renderer wrapped by a TableCellRendererProxy is updated as
     * well as the proxy itself.
     */
    public static void updateRenderer( TableCellRenderer r ) {
        if( r instanceof JComponent ) {
            ((JComponent) r).updateUI();
        }
        if( r instanceof TableCellRendererProxy ) {
            updateRenderer( ((TableCellRendererProxy) r).getBaseCellRenderer() );
        }
    }

    /**
     * Sets a new column model, <code>newModel</code>, for this table.
     *
     * @param newModel the new column model for this table
     */
    @Override
    public void setColumnModel( TableColumnModel newModel ) {
        // Moves the header visibility listener from the old column model to the new one, so hiding
        // and showing the header keeps following the columns.
        if( headerVisibilityManager_ != null && getColumnModel() != null ) {
            getColumnModel().removeColumnModelListener( headerVisibilityManager_ );
        }
        super.setColumnModel( newModel );
        if( headerVisibilityManager_ != null && getColumnModel() != null ) {
            getColumnModel().addColumnModelListener( headerVisibilityManager_ );
        }
    }

    /**
     * Moves the column tooltip providers.
     */
    @Override
    public void columnAdded( TableColumnModelEvent e ) {
        // The null check covers calls from the JTable constructor, which runs before the field
        // initializer creates the map. Entries at or after the insertion index move up by one,
        // iterating from the end so no entry is overwritten; e.g. inserting at 1 with providers at
        // 1 and 2 moves 2 to 3 first, then 1 to 2.
        if( toolTipValueProviders != null ) {
            for( int i = getColumnModel().getColumnCount() - 1; i >= e.getToIndex(); i-- ) {
                IToolTipValueProvider v = toolTipValueProviders.get( i );
                if( v != null ) {
                    toolTipValueProviders.put( i + 1, v );
                    toolTipValueProviders.remove( i );
                }
            }
        }
        super.columnAdded( e );
        int cInd = e.getToIndex();
        if( cInd >= 0 ) {
            TableColumn column = getColumnModel().getColumn( cInd );
            // Each added column gets the table's default header renderer, replacing any header
            // renderer it had.
            column.setHeaderRenderer( getDefaultHeaderRenderer() );
            // During a structure change the listeners are installed for all columns at once after
            // the superclass has rebuilt them.
            if( !structureChanging ) {
                installColumnListeners( column );
            }
        }
    }

    /**
     * Moves the column tooltip providers.
     */
    @Override
    public void columnRemoved( TableColumnModelEvent e ) {
        // Drops the provider of the removed column and moves each following provider down by one
        // index.
        toolTipValueProviders.remove( e.getFromIndex() );
        for( int i = e.getFromIndex() + 1; i < getColumnModel().getColumnCount(); i++ ) {
            IToolTipValueProvider v = toolTipValueProviders.get( i );
            if( v != null ) {
                toolTipValueProviders.put( i - 1, v );
                toolTipValueProviders.remove( i );
            }
        }
        super.columnRemoved( e );
    }

    @Override
    public void columnMoved( TableColumnModelEvent e ) {
        // A move event with equal source and target indices stops the current edit.
        if( isEditing() && (e.getFromIndex() == e.getToIndex()) ) {
            editingStopped( null );
        }

        super.columnMoved( e );
        // Relayout lets the auto-resize mode distribute the widths again after the move.
        if( getAutoResizeMode() != AUTO_RESIZE_OFF ) {
            doLayout();
        }
        // Keeps the filtering search on the same column: if the filtered column moved, its index
        // becomes the target; if another column moved onto its index, the filtered column is taken
        // to be at the source index.
        if( isFilteringSearchEnabled()
                && filteringSearchKeyListener != null
                && getFilteringSearchHelper().getFilteredColumn() >= 0
                && e.getFromIndex() != e.getToIndex() ) {
            if( e.getFromIndex() == getFilteringSearchHelper().getFilteredColumn() ) {
                filteringSearchKeyListener.columnMoved( e.getToIndex() );
            } else if( e.getToIndex() == getFilteringSearchHelper().getFilteredColumn() ) {
                filteringSearchKeyListener.columnMoved( e.getFromIndex() );
            }
        }
        // Shifts each provider between the two indices one step toward the source index, then
        // stores the moved column's provider under the target index.
        if( e.getFromIndex() != e.getToIndex() ) {
            IToolTipValueProvider from = toolTipValueProviders.get( e.getFromIndex() );
            final int incr = (int) Math.signum( e.getToIndex() - e.getFromIndex() );
            for( int i = e.getFromIndex(); i != e.getToIndex(); i += incr ) {
                IToolTipValueProvider v = toolTipValueProviders.get( i + incr );
                if( v != null ) {
                    toolTipValueProviders.put( i, v );
                    toolTipValueProviders.remove( i + incr );
                }
            }
            if( from != null ) {
                toolTipValueProviders.put( e.getToIndex(), from );
                toolTipValueProviders.remove( e.getFromIndex() );
            }
        }
    }

    /**
     * Sets the horizontal alignment used by the default header renderer.
     */
    public void setColumnHeaderAlignment( int alignment ) {
        // Read by DefaultHeaderRenderer for every header cell, so a repaint is enough to apply it.
        columnHeaderAlignment = alignment;
        getTableHeader().repaint();
    }

    /**
     * @return the horizontal alignment used by the default header renderer
     */
    public int getColumnHeaderAlignment() {
        return columnHeaderAlignment;
    }

    /**
     * Names of JTable's lead-changing navigation actions; isLeadChangeAllowed compares them with
     * the NAME value of the action bound to a key stroke.
     */
    private static final String SELECT_NEXT_COLUMN_ACTION =
            "selectNextColumnChangeLead";
    private static final String SELECT_PREVIOUS_COLUMN_ACTION =
            "selectPreviousColumnChangeLead";

    private static final String SELECT_NEXT_ROW_ACTION =
            "selectNextRowChangeLead";
    private static final String SELECT_PREVIOUS_ROW_ACTION =
            "selectPreviousRowChangeLead";

    @Override
    protected boolean processKeyBinding( KeyStroke ks, KeyEvent e, int condition,
            boolean pressed ) {
        // CTRL+ENTER stops the current edit and is then left to other handlers, since false is
        // returned.
        if( pressed && e != null && e.getKeyCode() == KeyEvent.VK_ENTER
                && e.isControlDown() ) {
            if( isEditing() ) {
                editingStopped( null );
            }
            return false;
        }

        // When press ESCAPE component hides ToolTip, but don't remove focus.
        if( condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT &&
                hasFocus() && !isEditing() &&
                e != null && e.getID() == KeyEvent.KEY_PRESSED &&
                e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
            return false;
        }

        // F10 reaching the table as an ancestor of the focus owner is not handled by table
        // bindings.
        if( condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT && e != null
                && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_F10 ) {
            return false;
        }

        // Control and alt strokes are processed only if bound in the table input maps.
        if( pressed && e != null &&
                (e.isControlDown() && e.getKeyCode() != KeyEvent.VK_F2 || e.isAltDown())
                && !isListSelectionKeyStroke( ks ) ) {
            // CTRL+F2 passes the check above, as does any CTRL or ALT stroke bound in the focused
            // or ancestor input map chain.
            return false;
        }

        boolean editing = isEditing();
        // A focused stroke during editing first selects the whole text of a text editor, which
        // also removes the pending focus listener.
        if( condition == WHEN_FOCUSED && editing ) {
            if( editorComp instanceof JTextComponent ) {
                selectEditorText();
            }
        }

        // isLeadChangeAllowed returns true for the strokes to skip, so the binding is processed
        // only when it returns false.
        boolean editingCorrectly = !isLeadChangeAllowed( ks, condition );
        ActionUtilities.logButtonActionIfNecessary( this, ks, condition );
        boolean result = editingCorrectly ?
                super.processKeyBinding( ks, e, condition, pressed ) : false;
        // If this stroke started an edit, multi-row editing is enabled in ALWAYS mode, or in
        // WHEN_CONTROL_PRESSED mode when CTRL is held.
        if( !multirowEditingStarted_ && !editing && isEditing() ) {
            multirowEditingStarted_ = multiRowEditingMode == MULTI_ROW_EDITING_MODE_ALWAYS
                    || multiRowEditingMode == MULTI_ROW_EDITING_MODE_WHEN_CONTROL_PRESSED
                            && e.isControlDown();
        }

        // When no binding handled a stroke delivered to the focused table as an ancestor, the
        // focus goes to the editor component if there is one.
        if( !result && condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT && hasFocus() ) {
            Component editorCmp = getEditorComponent();
            if( editorCmp != null ) {
                editorCmp.requestFocus();
            }
        }
        return result;
    }

    /**
     * True when the stroke is bound in the focused input map chain, or else in the ancestor input
     * map chain.
     */
    private boolean isListSelectionKeyStroke( KeyStroke ks ) {
        Object binding = null;
        InputMap im = getInputMap();

        // Search ancestor InputMap's to see if we have a binding
        binding = findInMapChain( im, ks );
        if( binding == null ) {
            im = getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
            binding = findInMapChain( im, ks );
        }
        return binding != null;
    }

    /**
     * Walks up the parent maps until one has a binding for the stroke; returns null when none has
     * it.
     */
    private Object findInMapChain( InputMap inputMap, KeyStroke ks ) {
        Object binding = null;
        while( inputMap != null ) {
            binding = inputMap.get( ks );
            if( binding != null )
                break;
            inputMap = inputMap.getParent();
        }
        return (inputMap != null) ? inputMap.get( ks ) : null;
    }

    /**
     * Don't select anything at empty matrix.
     */
    @Override
    public void selectAll() {
        // On a table without rows or columns the selection is left as it is.
        if( getRowCount() > 0 && getColumnCount() > 0 ) {
            super.selectAll();
        }
    }

    /**
     * Returns an instance of a <code>IColumnFitHelper</code> that is used to compute
     * the widths of the column data and header.
     *
     * @return an instance of <code>IColumnFitHelper</code>
     */
    public IColumnFitHelper getColumnFitHelper() {
        // Created on first use, so a helper set through setColumnFitHelper before replaces the
        // default one.
        if( columnFitHelper == null ) {
            columnFitHelper = createColumnFitHelper();
        }
        return columnFitHelper;
    }

    /**
     * Sets a custom column fit helper.
     *
     * @param columnFitHelper an instance of <code>IColumnFitHelper</code>
     */
    public void setColumnFitHelper( IColumnFitHelper columnFitHelper ) {
        this.columnFitHelper = columnFitHelper;
    }

    /**
     *
     * @return the default header renderer, set previously by a
     *         {@link #setDefaultHeaderRenderer(TableCellRenderer)} call, or the one
     *         created by {@link #createDefaultHeaderRenderer()}.
     */
    public TableCellRenderer getDefaultHeaderRenderer() {
        if( defaultHeaderRenderer == null ) {
            defaultHeaderRenderer = createDefaultHeaderRenderer();
        }
        return defaultHeaderRenderer;
    }

    /**
     * @param defaultHeaderRenderer the renderer set to the header of added columns
     */
    public void setDefaultHeaderRenderer( TableCellRenderer defaultHeaderRenderer ) {
        this.defaultHeaderRenderer = defaultHeaderRenderer;
    }

    /**
     * Creates a default header renderer.
     *
     * @return a one of the {@link DefaultHeaderRenderer} instances.
     */
    protected TableCellRenderer createDefaultHeaderRenderer() {
        return new DefaultHeaderRenderer();
    }

    protected void prepare() {
        // The row height set by the JTable constructor becomes the unscaled base that scaling
        // multiplies.
        originalRowHeight = getRowHeight();
        prepareToolTips();
        this.addKeyListener( createKeyListener() );
        TableColumnModel cm = getColumnModel();
        int i = cm.getColumnCount();
        // Columns created by the JTable constructor get their listeners here;
        // installColumnListeners removes before adding, so a column already hooked is not hooked
        // twice.
        for( int j = 0; j < i; j++ ) {
            installColumnListeners( cm.getColumn( j ) );
        }
        // Default renderers created by the JTable constructor start reporting presentation changes
        // to this table.
        for( Object r : defaultRenderersByColumnClass.values() ) {
            if( r instanceof ValueRenderer ) {
                ((ValueRenderer) r).addWeakChangeListener( getDataPresentationListener() );
            }
        }
        // Setting the searcher also installs the search tooltip for it.
        setTableSearcher( createTableSearcher() );
        styledValueProvider = createStyledValueProvider();
        // Replaces JTable's header with the one from createTableHeader for the same column model,
        // which also moves the header listeners.
        setTableHeader( createTableHeader( cm ) );
        // Whenever the hierarchy changes while the table is showing, a Number in
        // DEFERRED_SCROLL_PROPERTY is consumed later on the event thread: that row is scrolled
        // into view and the property is cleared.
        addHierarchyListener( new HierarchyListener() {

            @Override
            public void hierarchyChanged( HierarchyEvent e ) {
                if( isShowing() ) {
                    SwingUtilities.invokeLater( new Runnable() {

                        @Override
                        public void run() {
                            Object o = getClientProperty( DEFERRED_SCROLL_PROPERTY );
                            if( o instanceof Number ) {
                                scrollRowToVisible( ((Number) o).intValue() );
                            }
                            putClientProperty( DEFERRED_SCROLL_PROPERTY, null );
                        }
                    } );
                }
            }
        } );
        // Constructed only for its side effects on this table; no reference is kept here.
        new TableHeaderAutoShower( this );
    }

    @Override
    public Component prepareEditor( TableCellEditor editor, int row, int column ) {
        // Editors without a true "complexEditor" client property get the scaled font from
        // super.getFont, since this class's getFont returns the unscaled one.
        Component c = super.prepareEditor( editor, row, column );
        if( c != null ) {
            Object o =
                    c instanceof JComponent ? ((JComponent) c).getClientProperty( "complexEditor" ) : null;
            if( o == null || o == Boolean.FALSE ) {
                c.setFont( super.getFont() );
            }
        }
        return c;
    }

    protected void prepareToolTips() {
        // Both listeners exist before setTipValueUnderMouse(true); the flag starts false, so that
        // call is a real change and installs them.
        toolTipListener_ = createToolTipListener();
        headerTooltipListener_ = createHeaderTooltipListener();
        setTipValueUnderMouse( true );
    }

    @Override
    public Set<AWTKeyStroke> getFocusTraversalKeys( int id ) {
        // Returns no traversal keys when, following the focus policy from this table, only JTables
        // and the cycle root are met and this table is the last (forward) or first (backward) of
        // them in layout order; the keys are then left to the table's own bindings.
        if( id == KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS
                || id == KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS ) {

            FocusTraversalPolicy policy =
                    getFocusCycleRootAncestor().getFocusTraversalPolicy();
            boolean cycled = false;
            Component c = policy.getComponentAfter( getFocusCycleRootAncestor(), this );
            ArrayList trav = new ArrayList();
            trav.add( this );
            // The walk stops at the first component that is neither a JTable nor the cycle root,
            // or when the policy returns the same component again.
            while( c != this ) {
                cycled =
                        !(c instanceof JTable) && c != getFocusCycleRootAncestor();
                if( cycled ) {
                    break;
                }
                if( c instanceof JTable ) {
                    trav.add( (JTable) c );
                }
                Component next = policy.getComponentAfter( c.getFocusCycleRootAncestor(), c );
                if( next == c ) {
                    break;
                }
                c = next;
            }
            if( !cycled ) {
                Collections.sort( trav, LayoutComparator.FORWARD_DIRECTION_INSTANCE );
                if( id == KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS &&
                        trav.get( trav.size() - 1 ) == this
                        || id == KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS
                                && trav.get( 0 ) == this ) {
                    return new HashSet<AWTKeyStroke>();
                }
            }
        }
        return super.getFocusTraversalKeys( id );
    }

    protected KeyListener createKeyListener() {
        return new ButtonActivator();
    }

    /**
     * @param tipValueUnderMouse if set, the value under the mouse is used as the tooltip
     *        text of the table and its header.
     */
    public void setTipValueUnderMouse( boolean tipValueUnderMouse ) {
        // The listeners are added or removed only on an actual change, so neither is registered
        // twice.
        if( this.tipValueUnderMouse != tipValueUnderMouse ) {
            this.tipValueUnderMouse = tipValueUnderMouse;
            if( this.tipValueUnderMouse ) {
                if( getTableHeader() != null ) {
                    getTableHeader().addMouseMotionListener( headerTooltipListener_ );
                }
                this.addMouseMotionListener( toolTipListener_ );
            } else {
                if( getTableHeader() != null ) {
                    getTableHeader().removeMouseMotionListener( headerTooltipListener_ );
                }
                this.removeMouseMotionListener( toolTipListener_ );
            }
        }
    }

    /**
     * @return whether the value under the mouse is used as the tooltip text
     */
    public boolean isTipValueUnderMouse() {
        return tipValueUnderMouse;
    }

    /**
     * This method returns the last identifier for which the tooltip was set.
     *
     * @return String
     */
    public String getLastToolTipColumn() {
        return (String) lastToolTipColumn;
    }

    /**
     * Overriden to remember whether an explicit tooltip text is set.
     */
    @Override
    public void setToolTipText( String text ) {
        // Blank text is treated as no text, so the cell tooltip takes over again.
        text = text != null && text.trim().length() > 0 ? text.trim() : null;
        super.setToolTipText( text );
        toolTipTextSet = text != null;
    }

    public void setDataPresentationModes( int modes ) {
        dataPresentationModes = modes;
    }

    public void setDataPresentationModeState( int mode, boolean state ) {
        // Sets or clears the given bits; e.g. modes 3 with mode 1 cleared gives 2.
        dataPresentationModes = state ? dataPresentationModes | mode : dataPresentationModes & ~mode;
    }

    /**
     * If the value under the mouse is used as tooltip and no explicit tooltip text is
     * set, returns the tooltip of the cell under the mouse, otherwise the standard one.
     */
    @Override
    public String getToolTipText() {
        // The stored cell is checked against the current counts again, since rows or columns may
        // have been removed after the last mouse move.
        if( tipValueUnderMouse && !toolTipTextSet ) {
            return toolTipRow >= 0 && toolTipColumn >= 0 &&
                    toolTipRow < getRowCount() && toolTipColumn < getColumnCount() ?
                            getToolTipText( toolTipRow, toolTipColumn ) : null;
        } else {
            return super.getToolTipText();
        }
    }

    /**
     * @param row the row index where the event occurred
     * @param column the column index where the event occurred
     * @return the string to display as the tooltip or <code>null</code>
     */
    protected String getToolTipText( int row, int column ) {
        String tipText = null;
        if( row >= 0 && column >= 0 ) {
            // The default provider is asked first with the column identifier and raw value; only a
            // null answer falls back to the presentation in tooltip mode.
            if( defaultToolTipProvider != null ) {
                Object columnId = getColumnModel().getColumn( column ).getIdentifier();
                Object value = getValueAt( row, column );
                tipText = defaultToolTipProvider.getFieldValuePresentation( columnId, value );
            }
            if( tipText == null ) {
                Object value = getValuePresentationAt( row, column, TOOL_TIP_MODE );
                // A trailing space is appended to the presentation text.
                tipText = value != null ? value.toString() + " " : null;
            }
        }
        return tipText;
    }

    /**
     * @param column the screen column index where the event occurred
     * @return the string to display as the tooltip or <code>null</code>
     */
    protected String getHeaderToolTipText( int column ) {
        String tipText = null;
        Object value = getHeaderPresentationAt( column );
        tipText = value != null ? value.toString() + " " : null;
        return tipText;
    }

    /**
     * Calculates the location of the tooltip. Without a column tooltip provider the
     * tooltip is placed directly below the cell in question.
     *
     * @param event the MouseEvent that caused the ToolTipManager to show the tooltip
     * @return Point (null here implies the default placement)
     */
    @Override
    public Point getToolTipLocation( MouseEvent event ) {
        // Columns without a provider place the tip right below the cell; columns with one compute
        // the location once per cell from the event and the tip text and reuse it until the mouse
        // enters another cell.
        if( !tipValueUnderMouse ) {
            return super.getToolTipLocation( event );
        } else if( toolTipValueProviders.get( columnAtPoint( event.getPoint() ) ) == null ) {
            return calculateTippedValueLocation();
        } else {
            if( toolTipLocation == null ) {
                toolTipLocation = VUtilityFunctions.computeToolTipLocation( event,
                        this, getToolTipText() );
            }
            return toolTipLocation;
        }
    }

    public int getDataPresentationModes() {
        return dataPresentationModes;
    }

    public boolean getDataPresentationModeState( int mode ) {
        return (dataPresentationModes & mode) != 0;
    }

    /**
     * Determines whether a cell is clipped.
     *
     * @param row the index of a row at table
     * @param column the index of a column at tables
     * @return an indication whether a cell is clipped
     */
    public boolean isCellClipped( int row, int column ) {
        // Compares the preferred width of the prepared renderer with the column width;
        // prepareRenderer here also applies the filtering search highlighting.
        return prepareRenderer( getCellRenderer( row, column ),
                row, column ).getPreferredSize().width > getColumnModel().getColumn(
                column ).getWidth();
    }

    /**
     * Determines whether a header cell is clipped.
     *
     * @param column a screen index of the column to check
     * @return an indication whether a cell is clipped
     */
    public boolean isHeaderCellClipped( int column ) {
        // Falls back to the header's default renderer; the header value is rendered as row 0.
        TableCellRenderer r = getColumnModel().getColumn( column ).getHeaderRenderer();
        if( r == null ) {
            r = getTableHeader().getDefaultRenderer();
        }
        return r.getTableCellRendererComponent( this,
                getColumnModel().getColumn( column ).getHeaderValue(), false,
                false, 0, column ).getPreferredSize().width > getColumnModel().getColumn(
                column ).getWidth();
    }

    /**
     * @return a screen index of the lead column
     */
    public int getLeadColumn() {
        return getColumnModel().getSelectionModel().getLeadSelectionIndex();
    }

    /**
     * @return a screen index of the lead row
     */
    public int getLeadRow() {
        return getSelectionModel().getLeadSelectionIndex();
    }

    /**
     * @return a screen index of the anchor column
     */
    public int getAnchorColumn() {
        return getColumnModel().getSelectionModel().getAnchorSelectionIndex();
    }

    /**
     * @return a screen index of the anchor row
     */
    public int getAnchorRow() {
        return getSelectionModel().getAnchorSelectionIndex();
    }

    /**
     *
     * @return a model index of the anchor column
     */
    public int getAnchorModelColumn() {
        int column = getAnchorColumn();
        // -1 when no column is the anchor.
        return column >= 0 ? convertColumnIndexToModel( column ) : -1;
    }

    /**
     *
     * @return a model index of the anchor row
     */
    public int getAnchorModelRow() {
        int row = getAnchorRow();
        // -1 when no row is the anchor.
        return row >= 0 ? convertScreenRowToModel( row ) : -1;
    }

    /**
     * @param screenRow a screen index of the row to be processed
     * @return a corresponding model index of this row
     */
    public int convertScreenRowToModel( int screenRow ) {
        // Goes through the row sorter, if one is set.
        return convertRowIndexToModel( screenRow );
    }

    /**
     * Calculates location of tip value under the mouse.
     *
     * @return the Point directly below the cell in question, or null
     */
    protected Point calculateTippedValueLocation() {
        // The tip is placed at the bottom edge of the cell, one pixel left of it; null lets the
        // tooltip manager choose.
        if( toolTipRow >= 0 && toolTipColumn >= 0 &&
                toolTipRow < getRowCount() && toolTipColumn < getColumnCount() ) {
            Rectangle cell = getCellRect( toolTipRow, toolTipColumn, true );
            return new Point( cell.x - 1, cell.y + cell.height );
        } else {
            return null;
        }
    }

    /**
     * @return an instance of a tooltip event listener
     */
    protected MouseMotionListener createToolTipListener() {
        return new MouseMotionHandler();
    }

    protected MouseMotionListener createHeaderTooltipListener() {
        return new HeaderMouseMotionHandler();
    }

    /**
     * Recalculates the editing row when data model rows are added or removed.
     *
     * @param newRow the current editing row
     * @return the new editing row, or -1 if editing should be canceled
     */
    int calculateNewCellEditorRow( TableModelEvent e, int newRow ) {

        // A first row of -1 or a last row of Integer.MAX_VALUE marks a change of the whole model,
        // so editing is cancelled. Examples with editing row 10: deleting rows 2..4 gives 7,
        // deleting 8..12 gives -1, inserting 5..6 gives 12; UPDATE events keep the row.
        if( e != null && e.getFirstRow() != -1 && e.getLastRow() != Integer.MAX_VALUE ) {
            switch( e.getType() ) {
                case TableModelEvent.DELETE: {
                    if( e.getLastRow() < newRow ) {
                        newRow -= e.getLastRow() - e.getFirstRow() + 1;
                    } else if( e.getFirstRow() <= newRow ) {
                        newRow = -1;
                        break;
                    }
                    break;
                }
                case TableModelEvent.INSERT: {
                    if( e.getFirstRow() <= newRow ) {
                        newRow += e.getLastRow() - e.getFirstRow() + 1;
                    }
                    break;
                }
            }
        } else {
            newRow = -1;
        }
        return newRow;
    }

    /**
     * Returns the model value for the cell.
     *
     * @param screenRow the screen vertical index
     * @param columnName the name of column
     * @return an Object containing the cell value
     */
    public Object getRendererValue( int screenRow, String columnName ) {
        // The screen row becomes a model row and the column is looked up by name in the model; -1
        // from either lookup yields null.
        screenRow = convertScreenRowToModel( screenRow );

        int columnIndex = VUtilityFunctions.getColumnIndex(
                getModel(), columnName );

        return screenRow >= 0 && columnIndex >= 0 ?
                getModel().getValueAt( screenRow, columnIndex ) : null;
    }

    /**
     * Sets a customizable post processor which is able to modify a cell string.
     */
    protected void setCellStringPostProcessor( CellStringPostProcessor p ) {
        cellStringPostProcessor = p;
    }

    /**
     * Returns a customizable post processor which is able to modify a cell string.
     *
     * @param row the row index to post process
     * @param column the column index to post process
     * @return the post processor bound to the cell, or null if none is set
     * @see #setCellStringPostProcessor(CellStringPostProcessor)
     */
    public IStringPostProcessor getCellStringPostProcessor( int row, int column ) {
        return cellStringPostProcessor != null ? cellStringPostProcessor.get( row, column ) : null;
    }

    /**
     *
     * @return the first row visible within a viewport owned by this table
     */
    public int getFirstExposedRow() {
        if( exposedFirstRow < 0 && getRowCount() > 0 ) {
            Point location = null;
            Container parent = getParent();
            if( parent instanceof JViewport ) {
                Point viewPosition = ((JViewport) parent).getViewPosition();
                location = new Point( 0, viewPosition.y );
            }
            exposedFirstRow = location != null ? rowAtPoint( location ) : -1;
        }
        return exposedFirstRow;
    }

    /**
     *
     * @return the last row visible within a viewport owned by this table
     */
    public int getLastExposedRow() {
        if( exposedLastRow < 0 && getRowCount() > 0 ) {
            Point location = null;
            Container parent = getParent();
            if( parent instanceof JViewport ) {
                Rectangle viewRect = ((JViewport) parent).getViewRect();
                location = new Point( 0, viewRect.y + viewRect.height );
            }
            int row = location != null ? rowAtPoint( location ) : -1;
            exposedLastRow = row < 0 ? getRowCount() - 1 : row;
        }
        return exposedLastRow;
    }

    /**
     * Final so that listeners registered on this table are notified only after the table has
     * processed the event; subclasses override tableChangedImpl instead.
     */
    @Override
    public final void tableChanged( TableModelEvent e ) {
        tableChangedImpl( e );
        fireTableModelEvent( e );
    }

    protected void tableChangedImpl( TableModelEvent e ) {
        // Keeps the editor on the same data row across inserts and deletes, or cancels editing
        // when its row is gone.
        if( isEditing() ) {
            int newCellEditorRow = calculateNewCellEditorRow( e, getEditingRow() );
            if( newCellEditorRow < 0 ) {
                editingCanceled( null );
            } else {
                setEditingRow( newCellEditorRow );
            }
        }

        // The selected row is saved before the superclass handling changes the selection.
        storeSelection( e );

        // Becomes true only if the column model pipe was listening and had to stop, so only then
        // is it started again below.
        boolean resizableColumnsChanged = false;
        // On a structure change the column model pipe stops listening while the
        // columns are recreated.
        if( e == null || e.getFirstRow() == -1 ) {
            structureChanging = true;
            TableColumnModel columnModel = getColumnModel();
            if( columnModel instanceof VAbstractTableColumnModelPipe ) {
                resizableColumnsChanged =
                        ((VAbstractTableColumnModelPipe) columnModel).isListening();
                if( resizableColumnsChanged ) {
                    // Drag and resize state of the header refers to columns that are about to be
                    // recreated, so it is cleared first.
                    JTableHeader header = getTableHeader();
                    if( header != null ) {
                        header.setResizingColumn( null );
                        header.setDraggedColumn( null );
                        if( header instanceof VGroupingTableHeader ) {
                            ((VGroupingTableHeader) header).setDraggedGroup( null );
                        }
                        header.setDraggedDistance( 0 );
                    }
                    ((VAbstractTableColumnModelPipe) columnModel).stopListening();
                }
            }
        }
        // Variable row heights are brought in step before the superclass handles the event, so
        // layout and painting during it see matching row counts.
        updateRowHeightsForEvent( e );

        super.tableChanged( e );

        // After a structure change the pipe listens again and all recreated columns get their
        // listeners; with no columns the range ends at -1 and nothing is installed.
        if( structureChanging ) {
            if( resizableColumnsChanged &&
                    !((VAbstractTableColumnModelPipe) getColumnModel()).isListening() ) {
                ((VAbstractTableColumnModelPipe) getColumnModel()).startListening();
            }
            structureChanging = false;
            int columnCount = getColumnModel().getColumnCount();
            installColumnListenersRange( 0, columnCount > 0 ? columnCount - 1 : -1 );
        } else if( applyRowRulePossible
                && e.getType() == TableModelEvent.UPDATE
                && e.getLastRow() != Integer.MAX_VALUE && e.getColumn() >= 0 ) {
            // The repainted area spans from column 0 of the first updated row to the last column
            // of the last updated row, not only the updated column.
            Rectangle bounds = getCellRect( e.getFirstRow(), 0, false );
            Rectangle o = getCellRect( e.getLastRow(), getColumnCount() - 1, false );
            repaint( bounds.x, bounds.y, (o.x + o.width - bounds.x), (o.y + o.height - bounds.y) );
        }

        // Restores a selection emptied by a delete.
        updateSelection( e );
        if( isEditing() ) {
            // Keeps the cell being edited in view after rows moved.
            scrollCellToVisible( getEditingRow(), getEditingColumn() );
        }
    }

    @Override
    public void editingStopped( final ChangeEvent e ) {
        // stopCellEditing usually calls back into editingStopped; the guard makes that nested call
        // return, so the editor is still installed below and this method decides how editing ends.
        // Empty tables are ignored.
        if( !editingStopInProgress && getRowCount() > 0 ) {
            editingStopInProgress = true;
            final TableCellEditor editor = getCellEditor();
            if( editor != null ) {
                editor.stopCellEditing();
            }

            // isEditing still being true after stopCellEditing means the nested stop returned
            // early, so the edited value is written to all selected rows before the editor is
            // removed.
            if( isEditing() && editor != null && multirowEditingStarted_ ) {
                Runnable action = new Runnable() {

                    @Override
                    public void run() {
                        // Selection events are held back as adjusting while values are written;
                        // the finally block ends that state even if writing fails.
                        synchronized( VTable.this ) {
                            startApplyMultiEditing();
                            try {
                                applyMultiEditing( editor );
                                removeEditor();
                            } finally {
                                stopApplyMultiEditing();
                            }
                        }
                    }
                };

                // With the splash, the action runs through executeAndWaitEDT with the status text
                // on the table's parent window.
                if( showSplashOnMultiEditing ) {
                    VUtilityFunctions.executeAndWaitEDT( VUtilityFunctions.getParentWindow( VTable.this ), action, STATUS_APPLYING );
                } else {
                    action.run();
                }
            } else {
                // Regular single-cell path of JTable.
                super.editingStopped( e );
            }
            editingStopInProgress = false;
        }
    }

    /**
     * Applies the value of the cell editor to the editing column of all the selected
     * rows.
     *
     * @param editor an editor whose value is applied
     */
    protected void applyMultiEditing( TableCellEditor editor ) {
        int r = getEditingRow(), c = getEditingColumn();
        // Needs a valid editing cell; the value goes to the editing column of every selected row,
        // including the edited row if it is selected.
        if( !(c < 0 || r < 0) ) {
            int[] selectedRows = getSelectedRows();
            if( selectedRows.length > 0 ) {
                applyMultiEditing( editor, selectedRows, c );
            }
        }
    }

    /**
     * Applies cell value to table model.
     *
     * @param editor the editor source
     * @param selectedRows selection of view rows
     * @param column edited column
     */
    protected void applyMultiEditing( TableCellEditor editor,
            int[] selectedRows, int column ) {
        // Selected screen rows are converted to model rows, since the model is written directly.
        int[] modelRows = new int[selectedRows.length];
        for( int i = 0; i < selectedRows.length; i++ ) {
            modelRows[i] = convertScreenRowToModel( selectedRows[i] );
        }
        setMultiEditingChanges(
                getModel(), convertColumnIndexToModel( column ), modelRows, editor );
    }

    /**
     * Sets the editor value to the editable cells of the given rows one by one.
     *
     * @param tableModel the original table model
     * @param column a model index of a column being edited
     * @param rows a selected model rows
     * @param editor the source of a values to be appied to the selected cells
     */
    protected void setMultiEditingChanges( TableModel tableModel,
            int column, int[] rows, TableCellEditor editor ) {
        // Sorts the given array in place, then writes from the highest model row down; negative
        // rows and cells the model reports as not editable are skipped, and the editor value is
        // read again for each row.
        Arrays.sort( rows );
        for( int i = rows.length - 1; i >= 0; i-- ) {
            if( rows[i] >= 0 && tableModel.isCellEditable( rows[i], column ) ) {
                tableModel.setValueAt( editor.getCellEditorValue(), rows[i], column );
            }
        }
    }

    public void startApplyMultiEditing() {
        // Listeners see the selection as adjusting until stopApplyMultiEditing clears it.
        getSelectionModel().setValueIsAdjusting( true );
        multiEditing = true;
    }

    public void stopApplyMultiEditing() {
        multiEditing = false;
        getSelectionModel().setValueIsAdjusting( false );
    }

    /**
     * @return whether multi editing changes are being applied
     */
    public boolean isMultiEditing() {
        return multiEditing;
    }

    /**
     * @param mode one of {@link VTable#MULTI_ROW_EDITING_MODE_ALWAYS} or
     *        {@link VTable#MULTI_ROW_EDITING_MODE_WHEN_CONTROL_PRESSED} or
     *        {@link VTable#MULTI_ROW_EDITING_MODE_NEVER}
     */
    public void setMultiRowEditingMode( int mode ) {
        // Values other than the three modes are ignored and the previous mode is kept.
        if( mode == MULTI_ROW_EDITING_MODE_ALWAYS
                || mode == MULTI_ROW_EDITING_MODE_NEVER
                || mode == MULTI_ROW_EDITING_MODE_WHEN_CONTROL_PRESSED ) {
            multiRowEditingMode = mode;
        }
    }

    /**
     * @return one of {@link VTable#MULTI_ROW_EDITING_MODE_ALWAYS} or
     *         {@link VTable#MULTI_ROW_EDITING_MODE_WHEN_CONTROL_PRESSED} or
     *         {@link VTable#MULTI_ROW_EDITING_MODE_NEVER}
     */
    public int getMultiRowEditingMode() {
        return multiRowEditingMode;
    }

    /**
     * @param show setting if a splash is displayed while multi editing is applied
     */
    public void setShowSplashOnMultiEditing( boolean show ) {
        showSplashOnMultiEditing = show;
    }

    /**
     * @return whether a splash is displayed while multi editing is applied
     */
    public boolean getShowSplashOnMultiEditing() {
        return showSplashOnMultiEditing;
    }

    protected void storeSelection( TableModelEvent e ) {
        selectedRow_ = getSelectedRow();
    }

    protected void updateSelection( TableModelEvent e ) {
        // After a delete that emptied the selection, reselects the saved index, or the last row if
        // it is now past the end; e.g. a saved row 9 with 5 rows left selects row 4. With no rows
        // left, lead and anchor go to -1.
        if( e.getType() == TableModelEvent.DELETE ) {
            if( getKeepsSelectionOnRemove() && getSelectedRow() == -1 && selectedRow_ != -1 ) {
                int rowCount = getRowCount();
                if( rowCount == 0 ) {
                    selectedRow_ = -1;
                } else if( selectedRow_ < rowCount ) {
                    getSelectionModel().setSelectionInterval( selectedRow_, selectedRow_ );
                } else {
                    getSelectionModel().setSelectionInterval( rowCount - 1, rowCount - 1 );
                }
            }
            if( getRowCount() == 0 ) {
                updateLeadAndAnchor( -1, -1 );
            }
        }
    }

    public void setKeepsSelectionOnRemove( boolean keepsSelectionOnRemove ) {
        this.keepsSelectionOnRemove = keepsSelectionOnRemove;
    }

    public boolean getKeepsSelectionOnRemove() {
        return keepsSelectionOnRemove;
    }

    /**
     * @param row the row of the cell
     * @param column the column of the cell
     * @param includeSpacing whether the rectangle includes the cell spacing
     * @return the rectangle to scroll to for the cell
     */
    protected Rectangle getScrollTargetRect( int row, int column, boolean includeSpacing ) {
        // Hook for subclasses that scroll to a different area than the cell.
        return getCellRect( row, column, includeSpacing );
    }

    /**
     * Scrolls the cell into view.
     *
     * @param row the row of the cell
     * @param column the column of the cell
     */
    public void scrollCellToVisible( int row, int column ) {
        scrollRectToVisible( getScrollTargetRect( row, column, true ) );
    }

    /**
     * Changes the selection only if the table has cells, and drops a deferred scroll
     * request.
     */
    @Override
    public void changeSelection( int row, int column, boolean toggle, boolean extend ) {

        // Ignored on a table without cells; single selection mode turns extend off. The deferred
        // scroll request is dropped in any case, so a selection made by the user wins over a
        // pending scroll.
        if( getRowCount() > 0 && getColumnCount() > 0 ) {
            if( getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION ) {
                extend = false;
            }
            super.changeSelection( row, column, toggle, extend );
        }

        putClientProperty( DEFERRED_SCROLL_PROPERTY, null );
    }

    /**
     * Caches the selected row count while the selection model is an
     * {@link AdjustedRowSelectionModel}; the cache is reset on selection changes.
     *
     * @return the current selection count for Rows in this table.
     */
    @Override
    public final int getSelectedRowCount() {
        // Cached only with an AdjustedRowSelectionModel, whose events reset the cache; with any
        // other selection model the count is computed on each call.
        if( getSelectionModel() instanceof AdjustedRowSelectionModel ) {
            if( selectedRowCountCache < 0 ) {
                selectedRowCountCache = super.getSelectedRowCount();
            }
            return selectedRowCountCache;
        } else {
            return super.getSelectedRowCount();
        }
    }

    /**
     * Tries to start the editing session and then repaints the cell at a specified index.
     *
     * @param row the row of the cell to edit
     * @param column the column of the cell to edit
     * @param event the event object to be passed to the editor
     * @return <code>true</code> only if editing started and there is an editor component
     */
    @Override
    public boolean editCellAt( int row, int column, EventObject event ) {
        // Listeners hear about the activation before the editor is created, even if editing then
        // does not start.
        fireEditorComponentActivating( row, column );

        boolean result = super.editCellAt( row, column, event );

        Rectangle r = null;
        if( result ) {
            // The area to repaint is the cell, widened when editor bounds are extended.
            r = getCellRect( row, column, true );
            if( getExtendsEditorBounds() ) {
                BasicTableUI.calculateExtendedEditorBounds( row, column, r );
            }
            repaint( r );
            if( getAutoscrolls() ) {
                scrollCellToVisible( row, column );
            }
            // Multi-row editing starts in ALWAYS mode, or in WHEN_CONTROL_PRESSED mode when the
            // starting input event had CTRL held.
            if( multiRowEditingMode == MULTI_ROW_EDITING_MODE_ALWAYS
                    || multiRowEditingMode == MULTI_ROW_EDITING_MODE_WHEN_CONTROL_PRESSED
                            && event instanceof InputEvent
                            && ((InputEvent) event).isControlDown() ) {
                multirowEditingStarted_ = true;
            }
            // A text editor gets its text selected once it gains focus.
            if( editorComp instanceof JTextComponent ) {
                editorFocusListener = new FocusAdapter() {

                    @Override
                    public void focusGained( FocusEvent e ) {
                        selectEditorText();
                    }
                };
                editorComp.addFocusListener( editorFocusListener );
            }
            notifyEditorComponentListeners( editorComp, true );
        }
        // Reports failure when no editor component was installed, even if the superclass started
        // editing.
        return result && editorComp != null;
    }

    /**
     * Selects the text once and removes the focus listener, so later focus gains keep the caret
     * where the user left it.
     */
    private void selectEditorText() {
        if( editorComp instanceof JTextComponent ) {
            ((JTextComponent) editorComp).selectAll();
            editorComp.removeFocusListener( editorFocusListener );
        }
        editorFocusListener = null;
    }

    /**
     * Discards the editor object and repaints the cell.
     *
     * @see TableCellEditor
     */
    @Override
    public void removeEditor() {
        // The bounds are taken before the superclass removes the editor, so the area it covered
        // can be repainted; listeners are told before removal and the multi-row flag is cleared
        // after it.
        Rectangle r = null;
        if( editorComp != null ) {
            r = editorComp.getBounds();
        }
        notifyEditorComponentListeners( editorComp, false );
        super.removeEditor();
        multirowEditingStarted_ = false;
        if( r != null ) {
            repaint( r );
        }
    }

    /**
     * Shows or hides the table header together with the column header viewport of the
     * enclosing scroll pane.
     */
    public void setShowHeader( boolean showHeader ) {
        if( getTableHeader() != null ) {
            getTableHeader().setVisible( showHeader );
        }
        // The column header viewport belongs to the grandparent scroll pane, since the table's own
        // parent is the main viewport.
        Container parent = getParent();
        if( parent != null ) {
            parent = parent.getParent();
            if( parent != null && parent instanceof JScrollPane ) {
                JViewport jh = ((JScrollPane) parent).getColumnHeader();
                if( jh != null ) {
                    jh.setVisible( showHeader );
                }
            }
        }
    }

    public void setAutoShowTableHeader( boolean autoShowTableHeader ) {
        boolean oldValue = this.autoShowTableHeader;
        this.autoShowTableHeader = autoShowTableHeader;
        // Enabling auto-show hides the header at once; disabling it leaves the header hidden until
        // something shows it.
        if( this.autoShowTableHeader ) {
            setShowHeader( false );
        }
        firePropertyChange( "autoShowTableHeader", oldValue, autoShowTableHeader );
    }

    public boolean getAutoShowTableHeader() {
        return autoShowTableHeader;
    }

    /**
     * @return whether the cell is at the lead selection indexes of both selection models
     */
    public boolean isLeadCell( int row, int column ) {
        return getSelectionModel().getLeadSelectionIndex() == row &&
                getColumnModel().getSelectionModel().getLeadSelectionIndex() == column;
    }

    /**
     * Moves the lead selection indexes of the row and the column selection models.
     */
    public void setLeadCell( int row, int column ) {
        // Other row selection models are cast to DefaultListSelectionModel; the column selection
        // model is always cast to it.
        if( getSelectionModel() instanceof DefaultTableSelectionModel ) {
            ((DefaultTableSelectionModel) getSelectionModel()).moveLeadSelectionIndex( row );
        } else {
            ((DefaultListSelectionModel) getSelectionModel()).moveLeadSelectionIndex( row );
        }
        ((DefaultListSelectionModel) getColumnModel().getSelectionModel()).moveLeadSelectionIndex(
                column );
    }

    /**
     * Selects the single cell and makes it the lead cell.
     */
    public void setSelectedCell( int row, int column ) {
        // The column interval is set only when column selection is allowed; the lead then moves to
        // the cell.
        setRowSelectionInterval( row, row );
        if( getColumnSelectionAllowed() ) {
            setColumnSelectionInterval( column, column );
        }
        setLeadCell( row, column );
    }

    /**
     * @return whether ENTER is dispatched to the table again after it has stopped the
     *         editing
     */
    public boolean getEmulateEnterAfterEditing() {
        return emulateEnterAfterEditing;
    }

    /**
     * @see #getEmulateEnterAfterEditing
     */
    public void setEmulateEnterAfterEditing( boolean flag ) {
        emulateEnterAfterEditing = flag;
    }

    protected void updateLeadAndAnchor( int index ) {
        updateLeadAndAnchor( index, index );
    }

    /**
     * @param leadIndex the new lead selection index of the row selection model
     * @param anchorIndex the new anchor selection index of the row selection model
     */
    protected void updateLeadAndAnchor( int leadIndex, int anchorIndex ) {
        // Row selection models of other types keep their lead; the anchor is set for any model.
        if( selectionModel instanceof DefaultTableSelectionModel ) {
            ((DefaultTableSelectionModel) selectionModel).moveLeadSelectionIndex( leadIndex );
        } else if( selectionModel instanceof DefaultListSelectionModel ) {
            ((DefaultListSelectionModel) selectionModel).moveLeadSelectionIndex( leadIndex );
        }
        selectionModel.setAnchorSelectionIndex( anchorIndex );
    }

    /**
     * If empty selection is not allowed, the last selected row is restored when the
     * selection becomes empty. Empty selection is allowed by default.
     */
    public void setEmptySelectionAllowed( boolean flag ) {
        // The restorer starts from the currently selected row; AdjustedRowSelectionModel keeps it
        // last among the selection listeners.
        if( emptySelectionAllowed != flag ) {
            if( flag ) {
                getSelectionModel().removeListSelectionListener( selectionRestorer );
                selectionRestorer = null;
            } else {
                selectionRestorer = new SelectionRestorer( getSelectedRow() );
                getSelectionModel().addListSelectionListener( selectionRestorer );
            }
            emptySelectionAllowed = flag;
        }
    }

    /**
     * @return boolean
     */
    public boolean isEmptySelectionAllowed() {
        return emptySelectionAllowed;
    }

    /**
     * If the header is not stable, it is hidden while there are no columns.
     *
     * @param headerStable boolean
     */
    public void setHeaderStable( boolean headerStable ) {
        // Creating the manager hides the header at once through its constructor.
        if( !headerStable && headerVisibilityManager_ == null ) {
            headerVisibilityManager_ = new HeaderVisibilityManager();
            getColumnModel().addColumnModelListener( headerVisibilityManager_ );
        } else if( headerStable && headerVisibilityManager_ != null ) {
            getColumnModel().removeColumnModelListener( headerVisibilityManager_ );
            headerVisibilityManager_ = null;
        }
    }

    /**
     * Copies a table contents to a clipboard.
     */
    public void copyToClipboard() {
        // Copies all rows with headers, using cell presentations.
        copyTableToClipboard(
                true, true, new TableCellPresentationsToStringConverter() );
    }

    /**
     * Copies a selected table model part to a clipboard.
     *
     * @param includeHeaders flag if the headers are included into the transfer
     */
    public void copySelectionToClipboard( boolean includeHeaders ) {
        copySelectionToClipboard( includeHeaders, new TableCellPresentationsToStringConverter() );
    }

    /**
     * Copies a selected table model part to a clipboard.
     *
     * @param includeHeaders flag if the headers are included into the transfer
     * @param converter custom converter
     */
    public void copySelectionToClipboard( boolean includeHeaders, ITableCellToStringConverter converter ) {
        copyTableToClipboard( includeHeaders, false, converter );
    }

    /**
     * Copies whole table or selection to the clipboard.
     *
     * @param includeHeaders flag whether column names are included into data
     * @param wholeTable indicates whether whole table should be copied or selected cells
     *        only
     * @param converter custom converter
     */
    private void copyTableToClipboard( boolean includeHeaders, boolean wholeTable,
            ITableCellToStringConverter converter ) {
        // The cell delimiter comes from the report options.
        StringDelimitedTableToStringConverter tableConverter = createTableToStringConverter(
                RPTReportsOptions.getInstance().getDelimiter(), converter );
        // Without a selection the whole table is copied even when only the selection was asked
        // for.
        String s =
                wholeTable || getSelectedRowCount() <= 0 ? tableConverter.convertTableToString(
                        this, includeHeaders ) : tableConverter.convertTableToString(
                                this, getSelectedRows(), includeHeaders );
        setClipboardText( s );
    }

    /**
     * @return an instance of converter
     */
    protected StringDelimitedTableToStringConverter createTableToStringConverter(
            String delimiter, ITableCellToStringConverter converter ) {
        return new StringDelimitedTableToStringConverter( delimiter, converter );
    }

    /**
     * Fills up a system clipboard with a string.
     *
     * @param s the string to copy
     */
    private void setClipboardText( String s ) {
        // The owner ignores loss of ownership.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new StringSelection( s ), new ClipboardOwner() {

                    @Override
                    public void lostOwnership( Clipboard clipboard, Transferable contents ) {
                        // nop
                    }
                } );
    }

    /**
     * Copies the presentation of the lead cell to the clipboard.
     */
    public void copySelectedCellToClipboard() {
        copySelectedCellToClipboard( ValueStyle.PRESENTATION, null );
    }

    /**
     * Copies the lead selected cell value to the clipboard.
     *
     * @param style the value style
     * @param metaData a description of metadata used to style the value
     */
    public void copySelectedCellToClipboard( ValueStyle style, IFieldsMetaData metaData ) {
        int row = getLeadRow();
        int column = getLeadColumn();
        // PRESENTATION copies the rendered text, null becoming an empty string; other styles go
        // through the styled value provider with the column name and the raw value.
        if( row >= 0 && column >= 0 ) {
            if( style == ValueStyle.PRESENTATION ) {
                Object value = getValuePresentationAt( row, column );
                setClipboardText( value != null ? value.toString() : "" );
            } else {
                setClipboardText( styledValueProvider.getStyledValue(
                        getColumnName( column ), getValueAt( row, column ), style, metaData ) );
            }
        }
    }

    /**
     * Checks whether the cell value matches the text.
     *
     * @param caseSensitive if false, the case is ignored
     * @param exactMatch if false, the text may also be a substring of the cell value
     * @return whether the cell value matches
     */
    protected boolean isValueFound( Object cellValue, Object text,
            boolean caseSensitive, boolean exactMatch ) {

        // cellText holds the searched text and olText the cell value. A match is an equal string,
        // an equal string ignoring case when not case sensitive, or, when not exact, containment;
        // e.g. text "ab" in cell "xABy" matches only when neither case sensitive nor exact. A null
        // cell value never matches.
        boolean result = false;
        if( cellValue != null ) {
            String cellText = text.toString();
            String olText = cellValue.toString();
            result = cellText.equals( olText )
                    || !caseSensitive && cellText.equalsIgnoreCase( olText )
                    || !exactMatch
                            && (olText.indexOf( cellText ) >= 0
                                    || !caseSensitive && olText.toLowerCase().indexOf(
                                            cellText.toLowerCase() ) >= 0);
        }
        return result;
    }

    /**
     *
     * @param mapping a header presentation mapping
     */
    public void setHeaderPresentationMapping( Map<?, String> mapping ) {
        headerPresentationMapping = mapping;
        if( getTableHeader() != null ) {
            getTableHeader().repaint();
        }
    }

    /**
     * @return the header presentation mapping
     */
    public Map<?, String> getHeaderPresentationMapping() {
        return headerPresentationMapping;
    }

    /**
     * @param column a screen index of the column to be processed
     * @return the header value, mapped by the header presentation mapping if set
     */
    protected Object getHeaderPresentationAt( int column ) {
        // Header values without a mapping entry are returned unchanged.
        Object value = getColumnModel().getColumn( column ).getHeaderValue();
        if( headerPresentationMapping != null ) {
            String localValue = headerPresentationMapping.get( value );
            if( localValue != null ) {
                value = localValue;
            }
        }
        return value;
    }

    /**
     * @param row table cell screen index
     * @param column table cell screen index
     * @return value which the cell renderer will display for the specified cell.
     */
    public Object getValuePresentationAt( int row, int column ) {
        // Uses the text of a JLabel or the string of a JProgressBar renderer, otherwise the model
        // value; for the filtered column the label text may already contain the bold highlighting
        // markup.
        TableCellRenderer renderer = getCellRenderer( row, column );
        Object value;
        if( renderer != null ) {
            Component rendComp = prepareRenderer( renderer, row, column );
            if( rendComp instanceof JLabel ) {
                value = ((JLabel) rendComp).getText();
            } else if( rendComp instanceof JProgressBar ) {
                value = ((JProgressBar) rendComp).getString();
            } else {
                value = getValueAt( row, column );
            }
        } else {
            value = getValueAt( row, column );
        }
        return value;
    }

    /**
     * Returns the value of the cell for the given data presentation mode. In the
     * tooltip mode the column tooltip provider is asked first and the result is narrowed
     * to HTML.
     *
     * @param row table cell screen row index
     * @param column table cell screen colum index
     * @param mode one of {@link #FIND_MODE} or {@link #TOOL_TIP_MODE}
     * @return the value, or null for an empty value
     */
    protected Object getValuePresentationAt( int row, int column, int mode ) {
        Object res = null;
        // In tooltip mode a column provider wins; otherwise the mode bit decides between rendered
        // text and raw value.
        if( mode == TOOL_TIP_MODE && toolTipValueProviders.get( column ) != null ) {
            res = toolTipValueProviders.get( column ).getToolTipText(
                    this, getValueAt( row, column ), row, column );
        }
        if( res == null ) {
            res =
                    (dataPresentationModes & mode) != 0 ?
                            getValuePresentationAt( row, column ) : getValueAt( row, column );
        }
        // Blank values become null, so no empty tooltip or match is produced.
        if( res != null && res.toString().trim().length() == 0 ) {
            res = null;
        }
        if( (mode == TOOL_TIP_MODE) && (res != null) ) {
            String str = res.toString();
            // Tooltip text is narrowed to HTML for display.
            res = HTMLUtils.getHtmlNarrowedString( this, str );
        }
        return res;
    }

    /**
     * Returns a provider of a column bound tooltip text by a column index.
     *
     * @return an instance of the provider
     */
    public IToolTipValueProvider getToolTipValueProvider( int column ) {
        return toolTipValueProviders != null ? toolTipValueProviders.get( column ) : null;
    }

    /**
     * Sets a provider of a column bound tooltip text by a column index.
     *
     * @param column if less 0 or not less than the column count then the
     *        <code>IllegalArgumentException</code> is thrown
     * @param provider calls with null are disregarded
     * @throws IllegalArgumentException
     */
    public void setToolTipValueProvider( int column, IToolTipValueProvider provider ) {
        // Null providers are ignored, so this method cannot remove a provider.
        if( column < 0 || column >= getColumnCount() ) {
            throw new IllegalArgumentException( "Column index out of range" );
        } else if( provider != null ) {
            toolTipValueProviders.put( column, provider );
        }
    }

    /**
     * Sets a default tooltip provider for all the table columns.
     */
    public void setDefaultToolTipProvider( IValuePresentationProvider provider ) {
        defaultToolTipProvider = provider;
    }

    /**
     * Retains the tooltip providers when the columns are recreated.
     */
    @Override
    public void createDefaultColumnsFromModel() {
        // The superclass removes the old columns one by one, which makes columnRemoved shift and
        // drop providers; the copy taken before is put back afterwards. The null check covers
        // calls from the JTable constructor.
        if( toolTipValueProviders != null ) {
            IntToObjectHashMap savedProviders = new IntToObjectHashMap( toolTipValueProviders );
            super.createDefaultColumnsFromModel();
            toolTipValueProviders = savedProviders;
        } else {
            super.createDefaultColumnsFromModel();
        }
    }

    /**
     * Null or empty names mean all screen columns; unknown names map to -1.
     */
    private int[] getColumnIndexes( String[] columnNames ) {
        int[] columnIndexes = null;
        if( columnNames == null || columnNames.length == 0 ) {
            columnIndexes = new int[getColumnCount()];
            for( int i = 0; i < columnIndexes.length; i++ ) {
                columnIndexes[i] = i;
            }
        } else {
            columnIndexes = new int[columnNames.length];
            for( int i = 0; i < columnNames.length; i++ ) {
                columnIndexes[i] = getColumnIndex( columnNames[i] );
            }
        }
        return columnIndexes;
    }

    /**
     * Finds a first cell (row, column) having a specified text.
     *
     * @param text is the text to search in a view
     * @param row the starting row, or -1
     * @param column the starting column, or -1
     * @param caseSensitive whether the search is case sensitive
     * @param exactMatch whether the whole cell text must match
     * @param onlySelected whether only selected rows are searched
     * @param columnNames an array of names of columns to search among, or all columns if
     *        null
     * @param direaction the forward or backward direction of the search
     * @return information about the found cell or null if cell was not found
     */
    public FindInformation find( Object text, int row, int column,
            boolean caseSensitive, boolean exactMatch, boolean onlySelected,
            String[] columnNames, NavigationDirection direaction ) {

        // Returns null at once for an empty table.
        if( getRowCount() < 1 ) {
            return null;
        }
        CellNavigator navigator = createCellNavigator(
                direaction, row, column, onlySelected, getColumnIndexes( columnNames ) );

        // With a start cell the first shift moves past it, so the search continues after the
        // start; without one the navigator's first cell is tested before any shift. The search
        // stops at the edge of the table without wrapping.
        boolean startCell = row != -1 && column != -1;
        boolean firstTime = !startCell;

        while( (firstTime) || (navigator.shift()) ) {
            firstTime = false;
            FindInformation cellResult =
                    cellFound( navigator, text, caseSensitive, exactMatch );
            if( cellResult != null ) {
                return cellResult;
            }
        }
        return null;
    }

    /**
     * Finds the next cell with the text.
     *
     * @param text is a text to search in a table
     * @param row a starting row of a search
     * @param column a starting column of a search
     * @param caseSensitive whether the search is case sensitive
     * @param exactMatch whether the whole cell text must match
     * @param onlySelected whether a table performs a search by the selected cells only
     * @param columnNames columns to search
     */
    public FindInformation findNext( Object text, int row, int column,
            boolean caseSensitive, boolean exactMatch, boolean onlySelected, String[] columnNames ) {

        return find( text, row, column,
                caseSensitive, exactMatch, onlySelected, columnNames, NavigationDirection.FORWARD );
    }

    /**
     * Finds the previous cell with the text.
     *
     * @param text is a text to search in a table
     * @param row a starting row for a search
     * @param column a starting column for a search
     * @param caseSensitive whether the search is case sensitive
     * @param exactMatch whether the whole cell text must match
     * @param onlySelection whether a search is performed by only selected cells
     * @param columnNames columns to search among
     */
    public FindInformation findPrevious( Object text, int row, int column,
            boolean caseSensitive, boolean exactMatch, boolean onlySelection, String[] columnNames ) {
        return find( text, row, column,
                caseSensitive, exactMatch, onlySelection, columnNames, NavigationDirection.BACKWARD );
    }

    /**
     * The presentation is tested first, then the raw model value.
     */
    public FindInformation cellFound( CellNavigator navigator, Object text, boolean caseSensitive, boolean exactMatch ) {
        if( isValueFound( getValuePresentationAt( navigator.getRow(), navigator.getColumn(), FIND_MODE ), text,
                caseSensitive, exactMatch ) ) {
            return new FindInformation( navigator.getRow(), navigator.getColumn() );
        }
        Object value = getValueAt( navigator.getRow(), navigator.getColumn() );
        if( value != null && isValueFound( value, text, caseSensitive, exactMatch ) ) {
            return new FindInformation( navigator.getRow(), navigator.getColumn() );
        }
        return null;
    }

    protected CellNavigator createCellNavigator( NavigationDirection direction, int row, int column,
            boolean onlySelection, int[] columns ) {
        return new CellNavigator( direction, row, column, onlySelection, columns );
    }

    /**
     * Selects all rows, then removes the previously selected ones, inside one adjusting phase so
     * listeners act on the final state.
     */
    public void invertSelection() {
        int rowCount = getRowCount();
        if( rowCount != 0 ) {
            int[] selectedRows = getSelectedRows();
            getSelectionModel().setValueIsAdjusting( true );
            setRowSelectionInterval( 0, rowCount - 1 );
            for( int i = 0; i < selectedRows.length; i++ ) {
                removeRowSelectionInterval( selectedRows[i], selectedRows[i] );
            }
            getSelectionModel().setValueIsAdjusting( false );
        }
    }

    @Deprecated
    public void storeSettings( String settingsKey ) {
        storeSettings( getSettingsSaver( settingsKey ) );
    }

    /**
     * Final; the single saver is initialized again with each key before being returned.
     */
    public final ISettingsSaver getSettingsSaver( String settingsKey ) {
        if( settingsSaver == null ) {
            settingsSaver = new TableCompatibilitySettingsSaver();
        }
        settingsSaver.initialize( settingsKey );
        return settingsSaver;
    }

    public void storeSettings( ISettingsSaver saver ) {
        storeColumnOrderAndSizes( saver );
    }

    public void storeColumnOrderAndSizes( String settingsKey ) {
        storeColumnOrderAndSizes( getSettingsSaver( settingsKey ) );
    }

    public void setStoreOnlyResizedColumnSizesToSettings( boolean storeOnlyResizedColumnSizes ) {
        this.storeOnlyResizedColumnSizes = storeOnlyResizedColumnSizes;
    }

    /**
     * Writes one token per column in screen order; e.g. columns A of width 80 and B of width 120
     * give "A=80", the delimiter, "B=120". With storeOnlyResizedColumnSizes, columns not marked as
     * resized are written without width.
     */
    public void storeColumnOrderAndSizes( ISettingsSaver saver ) {
        TableColumnModel cm = getColumnModel();
        String[] columnOrder = getColumnOrder();
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < columnOrder.length; i++ ) {
            try {
                // The column name is looked up as an identifier; the column model throws
                // IllegalArgumentException when no column has it, and that column is logged and
                // left out.
                TableColumn column = cm.getColumn( cm.getColumnIndex( columnOrder[i] ) );
                Object identifier = column.getIdentifier();
                if( identifier != null ) {
                    builder.append( identifier.toString() );
                    if( !storeOnlyResizedColumnSizes || resizedColumnNames.contains( identifier ) ) {
                        builder.append( COLUMN_NAME_TO_SIZE_DELIMITER ).append( column.getWidth() );
                    }
                    if( i < columnOrder.length - 1 ) {
                        builder.append( DELIMITER_FOR_COLUMN_NAMES );
                    }
                }
            } catch( IllegalArgumentException e ) {
                GlobalSystem.getLogFacility().error().write(
                        "Error while saving column order and sizes for: " + this + "\nColumn '" + columnOrder[i]
                                + " is not found in the model. Column order is " + Arrays.toString( columnOrder ) );
            }
        }
        saver.put( COLUMN_SIZES_ATTR, builder.toString() );
    }

    @Deprecated
    public void restoreSettings( String settingsKey ) {
        restoreSettings( getSettingsSaver( settingsKey ) );
    }

    public void restoreSettings( ISettingsSaver saver ) {
        restoreColumnOrderAndSizes( saver );
    }

    public void restoreColumnOrderAndSizes( ISettingsSaver saver ) {
        restoreColumnOrderAndSizesImpl( saver, null, true );
    }

    public void restoreColumnOrderAndSizes( ISettingsSaver saver, boolean restoreOrder ) {
        restoreColumnOrderAndSizesImpl( saver, null, restoreOrder );
    }

    public void restoreColumnOrderAndSizes( String settingsKey ) {
        restoreColumnOrderAndSizesImpl( getSettingsSaver( settingsKey ), null, true );
    }

    public void restoreColumnOrderAndSizes( String settingsKey, boolean restoreOrder ) {
        restoreColumnOrderAndSizesImpl( getSettingsSaver( settingsKey ), null, restoreOrder );
    }

    public void restoreColumnOrderAndSizes( String settingsKey, double[] distribution ) {
        restoreColumnOrderAndSizes( getSettingsSaver( settingsKey ), distribution );
    }

    /**
     * Restores the column sizes, or applies the size distribution if no size is stored.
     */
    public void restoreColumnOrderAndSizes( ISettingsSaver saver, double[] distribution ) {
        // A pending distribution is cleared first; the given one is applied only when no stored or
        // default width was restored.
        setColumnSizesDistribution( null );
        if( !restoreColumnOrderAndSizesImpl( saver, null, true ) && distribution != null ) {
            setColumnSizesDistribution( distribution );
        }
    }

    public boolean restoreColumnOrderAndSizes( String settingsKey, ObjectToIntHashMap<Object> defaultSizes ) {
        return restoreColumnOrderAndSizes( settingsKey, defaultSizes, true );
    }

    public boolean restoreColumnOrderAndSizes( String settingsKey, ObjectToIntHashMap<Object> defaultSizes,
            boolean restoreOrder ) {
        return restoreColumnOrderAndSizesImpl( getSettingsSaver( settingsKey ), defaultSizes, restoreOrder );
    }

    /**
     * @return whether any column width was restored
     */
    private boolean restoreColumnOrderAndSizesImpl( ISettingsSaver saver, ObjectToIntHashMap<Object> defaultSizes,
            boolean restoreOrder ) {
        boolean restored = false;
        TableColumnModel cm = getColumnModel();
        int columnCount = cm.getColumnCount();
        // Tokens keep their stored order in the ordered map, so the keys double as the column
        // order.
        String stored = (String) saver.get( COLUMN_SIZES_ATTR );
        OrderedMap sizes = new OrderedMap( columnCount );
        for( String token : UtilityFunctions.getTokens( stored, DELIMITER_FOR_COLUMN_NAMES ) ) {
            // Splits at the last "="; e.g. "a=b=90" gives name "a=b" and width 90. A token without
            // "=" keeps its place in the order but carries no width.
            int delimiterIndex = token.lastIndexOf( COLUMN_NAME_TO_SIZE_DELIMITER );
            String name = delimiterIndex >= 0 ? token.substring( 0, delimiterIndex ) : token;
            if( delimiterIndex >= 0 ) {
                sizes.put( name, Integer.valueOf(
                        token.substring( delimiterIndex + COLUMN_NAME_TO_SIZE_DELIMITER.length() ) ).intValue() );
            } else {
                sizes.put( name, null );
            }
        }
        if( restoreOrder ) {
            setColumnOrder( (String[]) sizes.keyArray( new String[sizes.size()] ) );
        }
        for( int i = 0; i < columnCount; i++ ) {
            TableColumn column = cm.getColumn( i );
            Object identifier = column.getIdentifier();
            if( identifier != null ) {
                Integer size = (Integer) sizes.get( identifier );
                // Missing or non-positive stored widths fall back to the default sizes, when
                // given.
                int width = size != null ? size.intValue() : -1;
                if( width <= 0 && defaultSizes != null ) {
                    width = defaultSizes.get( identifier );
                }
                // Both width and preferred width are set so layout keeps the width, and the column
                // is marked as resized so a later store writes its width again.
                if( width > 0 ) {
                    column.setWidth( width );
                    column.setPreferredWidth( width );
                    addResizedColumnName( identifier.toString() );
                    restored = true;
                }
            }
        }
        return restored;
    }

    public int[] getColumnSizes() {
        TableColumnModel cm = getColumnModel();
        int columnCount = cm.getColumnCount();
        int[] sizes = new int[columnCount];
        for( int i = 0; i < columnCount; i++ ) {
            sizes[i] = cm.getColumn( i ).getWidth();
        }
        return sizes;
    }

    /**
     * @param sizes the widths by the screen column index; negative values are skipped
     */
    public void setColumnSizes( int[] sizes ) {
        TableColumnModel cm = getColumnModel();
        int columnCount = cm.getColumnCount();
        for( int i = 0; i < columnCount; i++ ) {
            int width = sizes[i];
            if( width >= 0 ) {
                TableColumn column = cm.getColumn( i );
                column.setWidth( width );
                column.setPreferredWidth( width );
            }
        }
    }

    /**
     * Column names in screen order; storing and restoring treat these names as column identifiers.
     */
    public String[] getColumnOrder() {
        int columnCount = getColumnCount();
        String[] names = new String[columnCount];
        for( int i = 0; i < columnCount; i++ ) {
            names[i] = getColumnName( i );
        }
        return names;
    }

    /**
     * Moves the named columns to the given order; the columns not named keep their
     * previous positions.
     */
    public void setColumnOrder( String[] columnNames ) {
        // Remembers where unlisted columns are, moves each listed name to its position, then puts
        // unlisted columns back at their remembered indexes. Example: columns A, B, C with order
        // [C, A] becomes C, A, B, then B moves back to index 1, giving C, B, A.
        if( columnNames.length > 0 ) {
            TableColumnModel cm = getColumnModel();
            Hashtable<String, Integer> unlistedColumns = new Hashtable<String, Integer>( columnNames.length, 1.0f );
            for( int i = 0; i < cm.getColumnCount(); i++ ) {
                String columnName = getColumnName( i );
                if( UtilityFunctions.indexOfInArray( columnName, columnNames ) < 0 ) {
                    unlistedColumns.put( columnName, Integer.valueOf( i ) );
                }
            }
            for( int i = 0; i < columnNames.length; i++ ) {
                // The search runs from the right end, so the last column with the name is taken.
                for( int j = cm.getColumnCount() - 1; j >= 0; j-- ) {
                    // Null names are skipped.
                    if( columnNames[i] == null || getColumnName( j ).compareTo( columnNames[i] ) != 0 ) {
                        continue;
                    }
                    if( i < cm.getColumnCount() ) {
                        cm.moveColumn( j, i );
                    } else {
                        // A name listed at an index beyond the column count is moved to the end
                        // only on its first occurrence in the list.
                        boolean firstOccurrence = true;
                        for( int k = i - 1; firstOccurrence && k >= 0; k-- ) {
                            if( columnNames[i].equals( columnNames[k] ) ) {
                                firstOccurrence = false;
                            }
                        }
                        if( firstOccurrence ) {
                            cm.moveColumn( j, cm.getColumnCount() - 1 );
                        }
                    }
                    break;
                }
            }
            for( int i = 0; i < cm.getColumnCount(); i++ ) {
                String columnName = getColumnName( i );
                if( unlistedColumns.containsKey( columnName ) ) {
                    cm.moveColumn( i, unlistedColumns.get( columnName ) );
                }
            }
        }
    }

    /**
     * @return the screen index of the column with the identifier, or -1
     */
    public int getColumnIndex( Object identifier ) {
        // -1 for an unknown identifier instead of the exception thrown by the column model.
        int index = -1;
        try {
            index = getColumnModel().getColumnIndex( identifier );
        } catch( IllegalArgumentException e ) {
        }
        return index;
    }

    /**
     * Created the first time a key search filter is set, together with the key listener that uses
     * it.
     */
    protected KeySelectionManager manager_ = null;
    protected KeySearchFilter keySearchFilter_ = null;
    protected boolean onlyInSelected_ = true;
    private FilteringSearchKeyListener filteringSearchKeyListener;
    private PropertyChangeListener filteringSearchModelListener;

    public void setKeySearchFilter( Object column ) {
        setKeySearchFilter( column, true );
    }

    public void setKeySearchFilter( Object column, boolean onlyInSelected ) {
        setKeySearchFilter( new Object[] { column }, onlyInSelected );
    }

    public void setKeySearchFilter( Object[] columns ) {
        setKeySearchFilter( columns, true );
    }

    /**
     * The parameter has the same name as the field, hence the explicit this.
     */
    public void setKeySearchFilter( Object[] columns, boolean onlyInSelected_ ) {
        this.onlyInSelected_ = onlyInSelected_;
        keySearchFilter_ = new KeySearchFilter( columns, this );
        if( manager_ == null ) {
            installKeySelection();
        }
    }

    public Object[] getKeySearchFilter() {
        return keySearchFilter_.getFilter();
    }

    /**
     * List view of one column's presentations for the key selection manager; its size is the
     * current row count.
     */
    protected ListModel<?> getColumnAsListModel( final int colNum ) {
        return new ListModelAdapter() {

            @Override
            public int getSize() {
                return getRowCount();
            }

            @Override
            public Object getElementAt( int index ) {
                return getValuePresentationAt( index, colNum );
            }
        };
    }

    /**
     * Flattened list over the filter columns: position = filterIndex * rowCount + row, see
     * KeySearchFilter.
     */
    protected ListModel<?> getTableAsListModel() {
        return new ListModelAdapter() {

            @Override
            public int getSize() {
                return keySearchFilter_.getCellCount();
            }

            @Override
            public Object getElementAt( int index ) {
                return getValuePresentationAt( keySearchFilter_.getRowNum( index ),
                        keySearchFilter_.getColumnNum( index ) );
            }
        };
    }

    /**
     * Selects the cell whose presentation starts with the typed keys.
     */
    protected void installKeySelection() {
        manager_ = new KeySelectionManager();
        addKeyListener( new KeyAdapter() {

            @Override
            public void keyReleased( KeyEvent e ) {
                // Action keys and keys typed while the filtering search is on are not used for key
                // selection.
                if( !e.isActionKey() && !isFilteringSearchEnabled() ) {
                    final int selCol = getSelectedColumn();
                    final char ch = e.getKeyChar();
                    // The column and character are read now, and the search runs later on the
                    // event thread.
                    SwingUtilities.invokeLater( new Runnable() {

                        @Override
                        public void run() {
                            int selection;
                            int row;
                            int column;
                            // With several columns and not only the selected column, all filter
                            // columns are searched as one list; otherwise the only column or the
                            // selected column is searched, and a selected column outside the
                            // filter ends the search.
                            if( !onlyInSelected_ && getColumnCount() != 1 ) {
                                selection = manager_.selectionForKey( ch, getTableAsListModel() );
                                row = keySearchFilter_.getRowNum( selection );
                                column = keySearchFilter_.getColumnNum( selection );
                            } else {
                                int searchColumn;
                                if( getColumnCount() == 1 ) {
                                    searchColumn = 0;
                                } else {
                                    if( selCol < 0
                                            || !keySearchFilter_.containsColumn( getModel().getColumnName( selCol ) ) ) {
                                        return;
                                    }
                                    searchColumn = selCol;
                                }
                                selection = manager_.selectionForKey( ch,
                                        getColumnAsListModel( searchColumn ), getSelectedRow() );
                                row = selection;
                                column = searchColumn;
                            }
                            // -1 means nothing matched, and the selection stays as it is.
                            if( selection != -1 ) {
                                setSelectedCell( row, column );
                                scrollCellToVisible( row, column );
                            }
                        }
                    } );
                }
            }
        } );
    }

    /**
     * Adds a listener notified after the table has processed a table model event.
     */
    public void addTableModelListener( TableModelListener listener ) {
        // Inserted at the front, so the latest added listener is notified first.
        if( tableModelListeners_ == null ) {
            tableModelListeners_ = new ArrayList<TableModelListener>();
        }
        tableModelListeners_.add( 0, listener );
    }

    public void removeTableModelListener( TableModelListener listener ) {
        if( tableModelListeners_ != null ) {
            tableModelListeners_.remove( listener );
        }
    }

    protected void fireTableModelEvent( TableModelEvent e ) {
        if( tableModelListeners_ != null ) {
            // The size is read once before notifying.
            int size = tableModelListeners_.size();
            for( int i = 0; i < size; i++ ) {
                tableModelListeners_.get( i ).tableChanged( e );
            }
        }
    }

    @Override
    public boolean allowsGrabbingFocus() {
        return allowsGrabbingFocus;
    }

    public void setAllowsGrabbingFocus( boolean allowsGrabbingFocus ) {
        this.allowsGrabbingFocus = allowsGrabbingFocus;
    }

    public void addEditorComponentListener( IEditorComponentListener listener ) {
        if( editorComponentListeners_ == null ) {
            editorComponentListeners_ = new ArrayList<IEditorComponentListener>();
        }
        // Inserted at the front, so the latest added listener is notified first.
        editorComponentListeners_.add( 0, listener );
    }

    public void removeEditorComponentListener( IEditorComponentListener listener ) {
        editorComponentListeners_.remove( listener );
    }

    protected void fireEditorComponentActivating( int row, int column ) {
        // No listeners registered means no loop.
        int count = editorComponentListeners_ == null ? 0 : editorComponentListeners_.size();
        for( int i = 0; i < count; i++ ) {
            editorComponentListeners_.get( i ).editorComponentActivating( this, row, column );
        }
    }

    protected void notifyEditorComponentListeners( Component editorComponent, boolean activated ) {
        int count = editorComponentListeners_ == null ? 0 : editorComponentListeners_.size();
        for( int i = 0; i < count; i++ ) {
            IEditorComponentListener listener = editorComponentListeners_.get( i );
            if( activated ) {
                listener.editorComponentActivated( this, editorComponent );
            } else {
                listener.editorComponentRemoved( this, editorComponent );
            }
        }
    }

    public int getModelIndexOfColumn( Object identifier ) {
        int modelIndex;
        try {
            // Any failure of the lookup yields -1.
            modelIndex = getColumn( identifier ).getModelIndex();
        } catch( Exception e ) {
            modelIndex = -1;
        }
        return modelIndex;
    }

    public int getScreenIndexOfColumn( Object identifier ) {
        int columnIndex;
        try {
            columnIndex = getColumnModel().getColumnIndex( identifier );
        } catch( Exception e ) {
            columnIndex = -1;
        }
        return columnIndex;
    }

    public void sizeColumnToFitHeaderText( Object identifier ) {
        sizeColumnToFitHeaderText( identifier, false );
    }

    public void sizeColumnToFitHeaderText( Object identifier, boolean force ) {
        if( identifier != null ) {
            int column = getScreenIndexOfColumn( identifier );
            if( column >= 0 ) {
                sizeColumnToFitHeaderText( column, force );
            }
        }
    }

    /**
     * Widens the column to its header width if the header is clipped; if forced, sets
     * the header width in any case.
     */
    public void sizeColumnToFitHeaderText( int column, boolean force ) {
        // Widens to the header width when the header is clipped or wider than the column, or when
        // forced; it shrinks the column only when forced.
        TableColumn tableColumn = getColumnModel().getColumn( column );
        int width = tableColumn.getWidth();
        int headerWidth = getColumnFitHelper().getHeaderDataWidth( column );
        if( isHeaderCellClipped( column ) || headerWidth > width || force ) {
            tableColumn.setWidth( headerWidth );
            tableColumn.setPreferredWidth( headerWidth );
        }
    }

    public void sizeColumnsToFitHeaderText() {
        sizeColumnsToFitHeaderText( false );
    }

    public void sizeColumnsToFitHeaderText( boolean force ) {
        // Uses the smaller of the model and view column counts, iterating screen indexes.
        int count = Math.min( getModel().getColumnCount(), getColumnModel().getColumnCount() );
        for( int i = 0; i < count; i++ ) {
            sizeColumnToFitHeaderText( i, force );
        }
    }

    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );
        if( getTableHeader() != null ) {
            getTableHeader().setEnabled( enabled );
        }
    }

    @Override
    public void doLayout() {
        // Layout is skipped while an edit is being stopped; with AUTO_RESIZE_OFF the columns are
        // fitted with sizeColumnsToFit(-1) instead of the superclass layout.
        if( !editingStopInProgress ) {
            if( getAutoResizeMode() == AUTO_RESIZE_OFF ) {
                sizeColumnsToFit( -1 );
            } else {
                super.doLayout();
            }
        }
    }

    /**
     * Remembers the unscaled font and applies the current font scale to it.
     */
    @Override
    public void setFont( Font font ) {
        // The unscaled font and its size are kept, and the superclass gets the scaled font; e.g.
        // 12 points at scale 1.5 becomes 18.
        explicitFont = font;
        baseFontSize = font.getSize();
        if( getFontScale() != 1.0 ) {
            font = font.deriveFont( (float) (baseFontSize.intValue() * getFontScale()) );
        }
        super.setFont( font );
    }

    /**
     * @return the unscaled font if one was set, otherwise the current font
     */
    @Override
    public Font getFont() {
        // Returns the unscaled font; the font actually painted is super.getFont().
        return explicitFont != null ? explicitFont : super.getFont();
    }

    /**
     * Scales the font and the row heights, keeping the relative vertical scroll position.
     */
    public void setFontScale( double scale ) {
        if( canSetScale( scale ) ) {
            // The vertical scroll position is kept as a share of the preferred height; e.g. value
            // 500 of height 2000 is 0.25, and after doubling to 4000 the value becomes 1000.
            float scrollRatio = -1.0f;
            JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass( JScrollPane.class, this );
            if( scrollPane != null ) {
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                if( scrollBar != null ) {
                    scrollRatio = (float) scrollBar.getValue() / getPreferredSize().height;
                }
            }
            double oldScale = getFontScale();
            applyFontScaleValue( scale );
            Font font = getFont();
            // Without an explicit font the base size is taken as 12.
            if( baseFontSize == null ) {
                baseFontSize = 12;
            }
            // The scaled font is derived from the stored scale, which applyFontScaleValue may have
            // clamped and rounded.
            Font scaledFont = font.deriveFont( (float) (baseFontSize.intValue() * fontScaleValue) );
            // Row heights are rescaled first, then the header font is rescaled from the old scale
            // to the new one.
            applyScaledRowHeights();
            scaleHeaderFont( oldScale );
            super.setFont( scaledFont );
            if( scrollPane != null && scrollRatio >= 0.0f ) {
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                if( scrollBar != null ) {
                    scrollBar.setValue( Math.round( scrollRatio * getPreferredSize().height ) );
                }
            }
            firePropertyChange( FONT_SCALE_PROPERTY, oldScale, fontScaleValue );
        }
    }

    public double getFontScale() {
        // Lazily turns the unset value into 1.0.
        if( fontScaleValue <= 0.0 ) {
            fontScaleValue = 1.0;
        }
        return fontScaleValue;
    }

    /**
     * @return false if the scale is the current one or the scale is already at the
     *         limit the new value would exceed
     */
    public boolean canSetScale( double scale ) {
        // Refuses the current scale, a scale that would push the row below FONT_SCALE_MIN_VALUE_PX
        // once the current scale is already at or under half of 6 / originalRowHeight as rounded
        // by roundToPrecision, and a scale above FONT_SCALE_MAX_VALUE once that maximum is
        // reached.
        if( scale != getFontScale()
                && (!(getOriginalRowHeight() * scale < FONT_SCALE_MIN_VALUE_PX)
                        || !(getFontScale() <= UtilityFunctions.roundToPrecision( 6.0 / getOriginalRowHeight(), 1 ) / 2.0))
                && (!(scale > FONT_SCALE_MAX_VALUE) || getFontScale() != FONT_SCALE_MAX_VALUE) ) {
            return true;
        }
        return false;
    }

    public boolean isTableHaderScalingEnabled() {
        return tableHeaderScalingEnabled;
    }

    public void setTableHeaderScalingEnabled( boolean enabled ) {
        // Enabling rescales the header from 1.0 to the current scale; disabling divides the header
        // font size by the current table scale.
        if( isTableHaderScalingEnabled() != enabled ) {
            tableHeaderScalingEnabled = enabled;
            if( isTableHaderScalingEnabled() ) {
                scaleHeaderFont( 1.0 );
            } else if( getTableHeader() != null ) {
                Font font = getTableHeader().getFont();
                getTableHeader().setFont( font.deriveFont( (float) (font.getSize2D() / getFontScale()) ) );
            }
        }
    }

    public void setFitDataMode( boolean isFitDataMode_ ) {
        this.isFitDataMode_ = isFitDataMode_;
    }

    public boolean isFitDataMode() {
        return isFitDataMode_;
    }

    @Override
    public boolean isFocusCycleRoot() {
        // The table is a focus cycle root while editing.
        return isEditing() || super.isFocusCycleRoot();
    }

    public int getOriginalRowHeight() {
        return originalRowHeight;
    }

    /**
     * Sets the unscaled row height of all the rows and drops the variable row heights.
     */
    @Override
    public void setRowHeight( int rowHeight ) {
        // Heights below 1 become 1; variable row heights are dropped; the superclass gets the
        // scaled height, e.g. 20 at scale 1.5 with system scale 1.0 becomes 30, while 20 is kept
        // as the unscaled base.
        int height = Math.max( rowHeight, 1 );
        rowHeightModel = null;
        variableRowHeights = null;
        super.setRowHeight( getScaledHeight( height ) );
        originalRowHeight = height;
        resetExposedIndices();
    }

    @Override
    public int getRowHeight( int row ) {
        // Without a row height model all rows share the uniform scaled height.
        return getRowHeightModel() == null ? getRowHeight() : getRowHeightModel().getSize( row );
    }

    /**
     * Sets the unscaled height of a single row, switching to variable row heights.
     */
    @Override
    public void setRowHeight( int row, int rowHeight ) {
        // The first call creates the row height model; the scaled height goes into the model and
        // the unscaled one into variableRowHeights, so the row index must be below the row count.
        if( rowHeight <= 0 ) {
            throw new IllegalArgumentException( "New row height less than 1." );
        }
        initVariableRowHeight();
        getRowHeightModel().setSize( row, getScaledHeight( rowHeight ) );
        variableRowHeights[row] = rowHeight;
        resizeAndRepaint();
    }

    protected void initVariableRowHeight() {
        if( getRowHeightModel() == null ) {
            // The model starts with the current scaled uniform height for every row, and the array
            // with the unscaled base height.
            rowHeightModel = createRowHeightModel( getRowCount(), getRowHeight() );
            variableRowHeights = new int[getRowCount()];
            Arrays.fill( variableRowHeights, getOriginalRowHeight() );
        }
    }

    /**
     * Takes the variable row heights into account.
     */
    @Override
    public Rectangle getCellRect( int row, int column, boolean includeSpacing ) {
        // Rows and columns outside the table give an empty rectangle at the matching edge with
        // spacing included; valid rows take their position from the row height model when there is
        // one, e.g. uniform height 20 puts row 3 at y 60.
        Rectangle r = new Rectangle();
        if( row < 0 ) {
            includeSpacing = true;
        } else if( row >= getRowCount() ) {
            r.y = getHeight();
            includeSpacing = true;
        } else {
            r.height = getRowHeight( row );
            r.y = getRowHeightModel() == null ? row * r.height
                    : Math.round( getRowHeightModel().getPosition( row ) );
        }
        if( column < 0 ) {
            if( !getComponentOrientation().isLeftToRight() ) {
                r.x = getWidth();
            }
            includeSpacing = true;
        } else if( column >= getColumnCount() ) {
            if( getComponentOrientation().isLeftToRight() ) {
                r.x = getWidth();
            }
            includeSpacing = true;
        } else {
            TableColumnModel cm = getColumnModel();
            if( getComponentOrientation().isLeftToRight() ) {
                // Left to right sums the widths of the columns before this one; right to left sums
                // those after it.
                for( int i = 0; i < column; i++ ) {
                    r.x += cm.getColumn( i ).getWidth();
                }
            } else {
                for( int i = cm.getColumnCount() - 1; i > column; i-- ) {
                    r.x += cm.getColumn( i ).getWidth();
                }
            }
            r.width = cm.getColumn( column ).getWidth();
        }
        if( !includeSpacing ) {
            // Half of each margin is taken from each side; e.g. row margin 1 and column margin 1
            // with vertical lines shift y by 0 and shrink height and width by 1.
            int rowMargin = Math.min( getRowMargin(), r.height );
            int columnMargin = getShowVerticalLines() ? Math.min( getColumnModel().getColumnMargin(), r.width ) : 0;
            r.setBounds( r.x + columnMargin / 2, r.y + rowMargin / 2, r.width - columnMargin,
                    r.height - rowMargin );
        }
        return r;
    }

    @Override
    public int rowAtPoint( Point point ) {
        // Uniform heights divide the y position, e.g. y 45 with height 20 is row 2; rows outside
        // the count give -1.
        int row = getRowHeightModel() == null ? point.y / getRowHeight() : getRowHeightModel().getIndex( point.y );
        return row >= 0 && row < getRowCount() ? row : -1;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        if( isFitDataMode() ) {
            // Fit-data mode sizes the viewport to the header width and all rows, within screen
            // limits.
            return new Dimension( getPreferredHeaderWidth(), getPreferredDataHeight() );
        }
        return super.getPreferredScrollableViewportSize();
    }

    /**
     * @return the preferred header width, limited to two thirds of the screen width
     */
    public int getPreferredHeaderWidth() {
        int width = getTableHeader().getPreferredSize().width;
        // e.g. a 1920-pixel screen limits the width to 1280.
        int maxWidth = Toolkit.getDefaultToolkit().getScreenSize().width / 3 * 2;
        if( width > maxWidth ) {
            width = maxWidth;
        }
        return width;
    }

    /**
     * @return the height of all the rows, limited to a third of the screen height
     */
    public int getPreferredDataHeight() {
        int rowCount = getModel().getRowCount();
        if( rowCount < 1 ) {
            rowCount = 1;
        }
        // Uses the uniform scaled height and at least one row; e.g. 50 rows of 20 pixels give
        // 1000, limited to 360 on a 1080-pixel screen.
        int height = rowCount * getRowHeight();
        int maxHeight = Toolkit.getDefaultToolkit().getScreenSize().height / 3;
        if( height > maxHeight ) {
            height = maxHeight;
        }
        return height;
    }

    public boolean isHeaderStable() {
        return headerVisibilityManager_ == null;
    }

    protected RowHeightModel createRowHeightModel( int rowCount, int rowHeight ) {
        return new RowHeightModel( rowCount, rowHeight );
    }

    protected RowHeightModel getRowHeightModel() {
        return rowHeightModel;
    }

    protected HeaderMouseAdapter getHeaderMouseAdapter() {
        if( headerMouseAdapter == null ) {
            headerMouseAdapter = createHeaderMouseAdapter();
        }
        return headerMouseAdapter;
    }

    protected HeaderMouseAdapter createHeaderMouseAdapter() {
        return new HeaderMouseAdapter();
    }

    public Collection<Object> getResizedColumnNames() {
        return resizedColumnNames;
    }

    public void addResizedColumnName( String columnName ) {
        if( !resizedColumnNames.contains( columnName ) ) {
            resizedColumnNames.add( columnName );
        }
    }

    /**
     * Moves the table listeners from the old header to the new one.
     */
    @Override
    public void setTableHeader( JTableHeader header ) {
        // Also called from the JTable constructor, when the mouse adapter is created lazily and
        // the tooltip listener is still unset.
        HeaderMouseAdapter mouseAdapter = getHeaderMouseAdapter();
        JTableHeader oldHeader = getTableHeader();
        if( oldHeader != null ) {
            oldHeader.removeMouseListener( mouseAdapter );
            oldHeader.removeMouseMotionListener( headerTooltipListener_ );
            oldHeader.removePropertyChangeListener( getHeaderPropertyListener() );
        }
        super.setTableHeader( header );
        if( isFilteringSearchEnabled() ) {
            checkFilteringHeader( header );
        }
        if( header != null ) {
            // A new header gets the font returned by getFont whenever the stored scale is not
            // exactly 1.0.
            if( fontScaleValue != 1.0 ) {
                header.setFont( getFont() );
            }
            header.addPropertyChangeListener( getHeaderPropertyListener() );
            header.addMouseListener( mouseAdapter );
            // The tooltip listener is added only while cell tooltips are on, matching
            // setTipValueUnderMouse.
            if( tipValueUnderMouse ) {
                header.addMouseMotionListener( headerTooltipListener_ );
            }
            header.setEnabled( isEnabled() );
        }
    }

    public void setTableSearcher( TableSearcher searcher ) {
        // Setting the searcher also replaces the search tooltip installed for the previous one.
        tableSearcher = searcher;
        installFilterToolTip();
    }

    public void sizeColumnToFitData( int column ) {
        sizeColumnToFitData( column, false, 0 );
    }

    /**
     * Widens the column to its data width; if forced, sets the data width in any case.
     */
    public void sizeColumnToFitData( int column, boolean force, int margin ) {
        // Widens to the data width when it is larger, or sets it when forced; with auto resize on,
        // the change is taken from the other columns.
        TableColumn tableColumn = getColumnModel().getColumn( column );
        int width = tableColumn.getWidth();
        int dataWidth = getColumnFitHelper().getColumnDataWidth( column );
        if( dataWidth > width || force ) {
            tableColumn.setWidth( dataWidth );
            tableColumn.setPreferredWidth( dataWidth );
            if( getAutoResizeMode() != AUTO_RESIZE_OFF ) {
                shrinkOtherColumns( column, dataWidth - width );
            }
        }
    }

    public void sizeColumnsToFitData() {
        sizeColumnsToFitData( false, 0 );
    }

    public void sizeColumnsToFitData( boolean force, int margin ) {
        int columnCount = getColumnModel().getColumnCount();
        for( int i = 0; i < columnCount; i++ ) {
            sizeColumnToFitData( i, force, margin );
        }
    }

    /**
     * Takes the width change of the column from the other resizable columns in
     * proportion to their width above the minimum.
     */
    private void shrinkOtherColumns( int column, int delta ) {
        // Other resizable columns give up the change in proportion to their room above the
        // minimum. Example: table 600 wide, delta 100, minimums 45 in total, target now 300:
        // available is 355, and a column of width 200 with minimum 15 shrinks by 100 * 185 / 355 =
        // 52.
        if( getColumnCount() > 0 ) {
            TableColumnModel cm = getColumnModel();
            int columnCount = getColumnCount();
            int width = getWidth();
            int minWidthSum = 0;
            for( int i = 0; i < columnCount; i++ ) {
                minWidthSum += cm.getColumn( i ).getMinWidth();
            }
            int available = width + delta - minWidthSum - cm.getColumn( column ).getWidth();
            if( available > 0 ) {
                for( int i = 0; i < columnCount; i++ ) {
                    if( i != column ) {
                        TableColumn tableColumn = cm.getColumn( i );
                        if( tableColumn.getResizable() ) {
                            int shrink = delta * (tableColumn.getWidth() - tableColumn.getMinWidth()) / available;
                            tableColumn.setWidth( tableColumn.getWidth() - shrink );
                            tableColumn.setPreferredWidth( tableColumn.getWidth() );
                        }
                    }
                }
            }
        }
    }

    public void scrollRowToVisible( int row ) {
        // Ignored for rows outside the table or without columns.
        if( row >= 0 && row < getRowCount() && getColumnCount() > 0 ) {
            scrollCellToVisible( row, 0 );
        }
    }

    /**
     * Hook for subclasses, called when a ValueRenderer reports a presentation change or a default
     * renderer is set; empty here.
     */
    protected void dataPresentationChanged() {
    }

    /**
     * Hook for subclasses, called when a column's renderer is replaced; empty here.
     */
    protected void columnDataPresentationChanged( Object identifier ) {
    }

    private void installColumnListenersRange( int from, int to ) {
        TableColumnModel cm = getColumnModel();
        // A negative bound makes the loop do nothing, as for a table without columns.
        for( int i = from; i >= 0 && i <= to; i++ ) {
            installColumnListeners( cm.getColumn( i ) );
        }
    }

    private void installColumnListeners( TableColumn column ) {
        // Removing before adding keeps at most one registration per column.
        column.removePropertyChangeListener( getColumnPropertyListener() );
        column.addPropertyChangeListener( getColumnPropertyListener() );
        TableCellRenderer renderer = column.getCellRenderer();
        if( renderer instanceof ValueRenderer ) {
            ((ValueRenderer) renderer).addWeakChangeListener( getDataPresentationListener() );
        }
    }

    protected boolean isColumnResizeEvent( MouseEvent e ) {
        return getResizeColumnAtPoint( e.getPoint() ) > -1;
    }

    /**
     * @return the column whose border is at the point, or -1 if the point is inside the
     *         header cell
     */
    protected int getResizeColumnAtPoint( Point point, int column, Rectangle headerRect ) {
        // The header cell shrinks by 3 pixels on each side; a point inside it is not on a border,
        // and outside it the left half gives the previous column and the right half this column.
        // Example: cell x 100 width 80 shrinks to x 103 width 74; x 101 is left of middle 140, so
        // column - 1 is returned.
        headerRect.grow( -3, 0 );
        if( headerRect.contains( point ) ) {
            return -1;
        }
        int middle = headerRect.x + headerRect.width / 2;
        return point.x < middle ? column - 1 : column;
    }

    protected int getResizeColumnAtPoint( Point point ) {
        int column = columnAtPoint( point );
        if( column == -1 ) {
            return -1;
        }
        // The rectangle is cloned because grow changes it in place.
        return getResizeColumnAtPoint( point, column, (Rectangle) getHeaderRect( column ).clone() );
    }

    protected Rectangle getHeaderRect( int column ) {
        Rectangle rect = null;
        JTableHeader header = getTableHeader();
        if( header != null ) {
            rect = header.getHeaderRect( column );
        }
        return rect;
    }

    /**
     * Auto-sizes columns on a double click on a column border, see
     * {@link #AUTO_SIZE_LEGEND}.
     */
    protected void headerClicked( MouseEvent e ) {
        // CTRL sizes all columns, SHIFT fits data and then header, ALT without SHIFT fits the
        // header only, plain double-click fits data; 40 is passed as margin to data fitting.
        int margin = 40;
        int column = getResizeColumnAtPoint( e.getPoint() );
        if( column > -1 && SwingUtilities.isLeftMouseButton( e ) && e.getClickCount() == 2 ) {
            boolean allColumns = (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
            boolean dataAndHeader = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
            boolean headerOnly = dataAndHeader ? false : (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0;
            if( getTableHeader() != null ) {
                // Marking a resizing column makes the width changes count as user resizes in
                // ColumnPropertyChangeListener.
                getTableHeader().setResizingColumn( getColumnModel().getColumn( column ) );
            }
            if( !allColumns ) {
                if( !headerOnly ) {
                    if( getRowCount() > 0 ) {
                        sizeColumnToFitData( column, true, margin );
                    }
                } else {
                    sizeColumnToFitHeaderText( column, true );
                }
                if( dataAndHeader ) {
                    sizeColumnToFitHeaderText( column, false );
                }
            } else {
                if( !headerOnly ) {
                    if( getRowCount() > 0 ) {
                        sizeColumnsToFitData( true, margin );
                    }
                } else {
                    sizeColumnsToFitHeaderText( true );
                }
                if( dataAndHeader ) {
                    sizeColumnsToFitHeaderText( false );
                }
            }
            if( getTableHeader() != null ) {
                getTableHeader().setResizingColumn( null );
            }
            // The clicked column is marked as resized even when its width did not change.
            addResizedColumnName( getColumnName( column ) );
        }
    }

    @Override
    protected ListSelectionModel createDefaultSelectionModel() {
        // Called from the JTable constructor, so the table's selection model is always an
        // AdjustedRowSelectionModel unless replaced later.
        return new AdjustedRowSelectionModel();
    }

    /**
     * Handles TAB and ENTER pressed in an editor component: ENTER is dispatched to the
     * editor and, if editing stopped on the same cell, to the table again.
     */
    protected void preprocessKeyEvent( Component component, KeyEvent e ) {
        // TAB pressed in an editor is only marked for later dispatch. ENTER is sent to the editor
        // as a ReentrantKeyEvent and the original consumed; if the editor consumed it and editing
        // stopped on the same anchor row and column, a copy is dispatched to the table so its
        // ENTER binding runs.
        tabDispatchPending = false;
        if( !e.isConsumed() && !(component instanceof VTable) && !(e instanceof ReentrantKeyEvent)
                && e.getID() == KeyEvent.KEY_PRESSED
                && (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyChar() == '\t'
                        || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == '\n')
                && isEditing() ) {
            if( e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyChar() != '\n' ) {
                tabDispatchPending = true;
            } else {
                ReentrantKeyEvent editorEvent = new ReentrantKeyEvent( (Component) e.getSource(), e.getID(),
                        e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar() );
                int editingModelColumn = convertColumnIndexToModel( getEditingColumn() );
                int anchorModelRow = getAnchorModelRow();
                component.dispatchEvent( editorEvent );
                e.consume();
                if( editorEvent.isConsumed() && !isEditing() && getAnchorModelRow() == anchorModelRow
                        && getAnchorModelColumn() == editingModelColumn && getEmulateEnterAfterEditing() ) {
                    dispatchEvent( new ReentrantKeyEvent( this, e.getID(), e.getWhen(), e.getModifiers(),
                            e.getKeyCode(), e.getKeyChar() ) );
                }
            }
        }
        // With a model that shows the auto filter on typing, a typed character opens the auto
        // filter popup with that character.
        if( isShowAutoFilterOnTyping() && e.getID() == KeyEvent.KEY_TYPED ) {
            TableHeaderUI ui = getTableHeader().getUI();
            if( ui instanceof BasicAutoFilterTableHeaderUI ) {
                ((BasicAutoFilterTableHeaderUI) ui).showAutoFilterPopup( String.valueOf( e.getKeyChar() ) );
            }
        }
    }

    /**
     * Dispatches a consumed TAB to the table once the editing has stopped.
     */
    protected void postprocessKeyEvent( Component component, KeyEvent e ) {
        // The TAB marked by preprocessKeyEvent reaches the table only if editing has stopped, the
        // table has focus and the event was consumed.
        if( tabDispatchPending && !isEditing() && hasFocus() && e.isConsumed() ) {
            dispatchEvent( new KeyEvent( this, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(),
                    e.getKeyChar() ) );
        }
    }

    private DataPresentationListener getDataPresentationListener() {
        if( dataPresentationListener == null ) {
            dataPresentationListener = new DataPresentationListener();
        }
        return dataPresentationListener;
    }

    private ColumnPropertyChangeListener getColumnPropertyListener() {
        if( columnPropertyListener == null ) {
            columnPropertyListener = new ColumnPropertyChangeListener();
        }
        return columnPropertyListener;
    }

    /**
     * Sets the widths of the leading columns as parts of the scroll pane width; the
     * remaining columns share the rest equally. If the table is not showing yet, the
     * distribution is applied when an ancestor is resized.
     *
     * @param distribution the width weights, each in (0, 1], summing up to 1 at most
     */
    public void setColumnSizesDistribution( double[] distribution ) {
        // A showing table applies the distribution at once and ignores null; otherwise the
        // distribution is kept and applied on the next ancestor resize while visible, and the
        // listener removes itself after a successful apply.
        if( isShowing() ) {
            if( distribution != null ) {
                applyColumnSizesDistribution( distribution );
            }
        } else {
            if( distributionResizeListener == null ) {
                distributionResizeListener = new HierarchyBoundsAdapter() {

                    @Override
                    public void ancestorResized( HierarchyEvent e ) {
                        if( isVisible() && applyColumnSizesDistribution( columnSizesDistribution ) ) {
                            removeHierarchyBoundsListener( this );
                        }
                    }
                };
            } else {
                // The listener is removed before a new distribution is stored, so passing null
                // leaves no listener installed.
                removeHierarchyBoundsListener( distributionResizeListener );
            }
            columnSizesDistribution = distribution;
            if( columnSizesDistribution != null ) {
                addHierarchyBoundsListener( distributionResizeListener );
            }
        }
    }

    private boolean applyColumnSizesDistribution( double[] distribution ) {
        boolean applied = false;
        // Needs the grandparent to be a JScrollPane of positive width; 2 pixels are taken off the
        // width.
        if( getParent() != null && getParent().getParent() instanceof JScrollPane ) {
            JScrollPane scrollPane = (JScrollPane) getParent().getParent();
            if( scrollPane.getWidth() > 0 ) {
                distributeColumnSizes( scrollPane.getWidth() - 2, distribution );
                applied = true;
            }
        }
        return applied;
    }

    /**
     * Each weight must be in (0, 1] and the sum at most 1, with no more weights than columns.
     * Example: width 500, weights [0.5, 0.2], 4 columns gives 250 and 100, and the last two get
     * (500 - 350) / 2 = 75 each.
     */
    private void distributeColumnSizes( int totalWidth, double[] distribution ) {
        double sum = 0.0;
        for( int i = 0; i < distribution.length; i++ ) {
            if( distribution[i] <= 0.0 || distribution[i] > 1.0 ) {
                throw new IllegalArgumentException( "Size weight with index " + i + " is wrong" );
            }
            sum += distribution[i];
        }
        if( sum > 1.0 ) {
            throw new IllegalArgumentException( "Sum of size weights is greater than possible (1.0)" );
        }
        int remainingColumns = getColumnCount() - distribution.length;
        if( remainingColumns < 0 ) {
            throw new IllegalArgumentException( "The number of columns to fit is greater than column count" );
        }
        int usedWidth = 0;
        for( int i = 0; i < distribution.length; i++ ) {
            int width = (int) (totalWidth * distribution[i]);
            TableColumn column = getColumnModel().getColumn( i );
            column.setPreferredWidth( width );
            column.setWidth( width );
            usedWidth += width;
            // Distributed columns are marked as resized, so storing keeps their widths.
            addResizedColumnName( column.getIdentifier().toString() );
        }
        if( totalWidth > usedWidth && remainingColumns > 0 ) {
            int width = (totalWidth - usedWidth) / remainingColumns;
            while( remainingColumns > 0 ) {
                int index = getColumnCount() - remainingColumns--;
                TableColumn column = getColumnModel().getColumn( index );
                column.setPreferredWidth( width );
                column.setWidth( width );
                addResizedColumnName( column.getIdentifier().toString() );
            }
        }
    }

    /**
     * Stores the scale limited to the allowed range and rounded to halves of tenths.
     */
    private void applyFontScaleValue( double scale ) {
        // Requests at or above the maximum store the maximum; others are raised to the pixel
        // floor, e.g. 0.2 becomes 0.3 at row height 10, then 2 * scale is rounded by
        // roundToPrecision and halved.
        if( scale >= FONT_SCALE_MAX_VALUE ) {
            fontScaleValue = FONT_SCALE_MAX_VALUE;
        } else {
            if( getOriginalRowHeight() * scale < FONT_SCALE_MIN_VALUE_PX ) {
                scale = FONT_SCALE_MIN_VALUE_PX / getOriginalRowHeight();
            }
            fontScaleValue = UtilityFunctions.roundToPrecision( 2.0 * scale, 1 ) / 2.0;
        }
    }

    private PropertyChangeListener getHeaderPropertyListener() {
        if( headerPropertyListener == null ) {
            headerPropertyListener = new PropertyChangeListener() {

                @Override
                public void propertyChange( PropertyChangeEvent e ) {
                    // A new header font is treated as unscaled: row heights are rescaled and the
                    // header is scaled from 1.0.
                    if( e.getPropertyName().equals( "font" ) ) {
                        applyScaledRowHeights();
                        scaleHeaderFont( 1.0 );
                    } else if( e.getPropertyName().equals( "filterButton" ) ) {
                        // When the filter button appears, the header is rescaled assuming the
                        // current table scale is already applied; when it goes away, the applied
                        // scale is taken as at least 1.0, the floor used while the button is
                        // shown.
                        if( Boolean.TRUE.equals( e.getNewValue() ) ) {
                            applyHeaderFontScale( getFontScale() );
                        } else {
                            scaleHeaderFont( Math.max( getFontScale(), 1.0 ) );
                        }
                    }
                }
            };
        }
        return headerPropertyListener;
    }

    /**
     * @param appliedScale the scale already applied to the header font
     */
    private void scaleHeaderFont( double appliedScale ) {
        Object filterButton = tableHeader != null ? tableHeader.getClientProperty( "filterButton" ) : null;
        // With a filter button the header font is never below the unscaled size, so the applied
        // scale is at least 1.0 as well.
        if( Boolean.TRUE.equals( filterButton ) && appliedScale < 1.0 ) {
            appliedScale = 1.0;
        }
        applyHeaderFontScale( appliedScale );
    }

    /**
     * Rescales the header font from the applied scale to the current one; with a filter
     * button the header font is not made smaller than the unscaled one.
     */
    private void applyHeaderFontScale( double appliedScale ) {
        JTableHeader header = getTableHeader();
        if( header != null && header.getFont() != null && tableHeaderScalingEnabled ) {
            // The header follows both the table scale and the view system scale; e.g. a 12-point
            // header with applied 1.0 and scales 1.5 and 1.0 becomes 18.
            double scale = getFontScale() * ViewSystem.getFontScale();
            Object filterButton = header.getClientProperty( "filterButton" );
            if( Boolean.TRUE.equals( filterButton ) && scale < 1.0 ) {
                scale = 1.0;
            }
            Font font = header.getFont();
            boolean scalingEnabled = isTableHaderScalingEnabled();
            // The flag is cleared around setFont so the "font" change it fires does not scale the
            // header again.
            tableHeaderScalingEnabled = false;
            header.setFont( font.deriveFont( (float) (font.getSize2D() * scale / appliedScale) ) );
            tableHeaderScalingEnabled = scalingEnabled;
        }
    }

    private void applyScaledRowHeights() {
        // The uniform height and all variable heights are rebuilt from their unscaled values.
        super.setRowHeight( getScaledHeight( getOriginalRowHeight() ) );
        updateRowHeights();
        resetExposedIndices();
    }

    protected int getScaledHeight( int height ) {
        // e.g. 16 pixels at table scale 1.25 and system scale 1.0 give 20.
        return (int) Math.round( height * getFontScale() * ViewSystem.getFontScale() );
    }

    protected void updateRowHeights() {
        // Each row is scaled from variableRowHeights, so the array must cover the current row
        // count.
        if( getRowHeightModel() != null ) {
            int[] sizes = new int[getRowCount()];
            for( int i = 0; i < sizes.length; i++ ) {
                sizes[i] = getScaledHeight( variableRowHeights[i] );
            }
            getRowHeightModel().setSizes( sizes );
        }
    }

    /**
     * Keeps the variable row heights in step with inserted and deleted rows; drops them
     * on a structure change.
     */
    private void updateRowHeightsForEvent( TableModelEvent e ) {
        // Structure changes and changes of all rows drop the variable heights; a null event
        // returns here because the model was just dropped.
        if( e == null || e.getFirstRow() == -1 || e.getLastRow() == Integer.MAX_VALUE ) {
            rowHeightModel = null;
            variableRowHeights = null;
        }
        if( getRowHeightModel() == null ) {
            return;
        }
        // A negative first row is taken as 0 and a negative last row as the last table row.
        int firstRow = e.getFirstRow();
        if( firstRow < 0 ) {
            firstRow = 0;
        }
        int lastRow = e.getLastRow();
        if( lastRow < 0 ) {
            lastRow = getRowCount() - 1;
        }
        int count = lastRow - firstRow + 1;
        switch( e.getType() ) {
            // Deleted rows leave both the model and the array; e.g. deleting rows 3..4 of 10
            // leaves 8 entries.
            case TableModelEvent.DELETE: {
                getRowHeightModel().removeEntries( firstRow, lastRow - firstRow + 1 );
                int[] heights = new int[variableRowHeights.length - count];
                System.arraycopy( variableRowHeights, 0, heights, 0, firstRow );
                System.arraycopy( variableRowHeights, lastRow + 1, heights, firstRow,
                        variableRowHeights.length - lastRow - 1 );
                variableRowHeights = heights;
                break;
            }
            // Inserted rows get the uniform scaled height in the model and the unscaled base in
            // the array; e.g. inserting 2 rows at 3 into 10 places them at 3 and 4 and shifts the
            // rest up.
            case TableModelEvent.INSERT: {
                getRowHeightModel().insertEntries( firstRow, count, getRowHeight() );
                int[] heights = new int[variableRowHeights.length + count];
                System.arraycopy( variableRowHeights, 0, heights, 0, firstRow );
                Arrays.fill( heights, firstRow, lastRow + 1, getOriginalRowHeight() );
                System.arraycopy( variableRowHeights, firstRow, heights, lastRow + 1,
                        variableRowHeights.length - firstRow );
                variableRowHeights = heights;
                break;
            }
            default:
                break;
        }
    }

    /**
     * The header is resized and repainted so the new wrapping takes effect.
     */
    public void setHeaderTextWrappingParams( boolean isHeaderTextWrappingEnabled_, boolean isHeaderWordBreakingEnabled_,
            int headerMaxTextLines_ ) {
        this.isHeaderTextWrappingEnabled_ = isHeaderTextWrappingEnabled_;
        this.isHeaderWordBreakingEnabled_ = isHeaderWordBreakingEnabled_;
        this.headerMaxTextLines_ = headerMaxTextLines_;
        getTableHeader().resizeAndRepaint();
    }

    public boolean isHeaderTextWrappingEnabled() {
        return isHeaderTextWrappingEnabled_;
    }

    public boolean isHeaderWordBreakingEnabled() {
        return isHeaderWordBreakingEnabled_;
    }

    public int getHeaderMaxTextLines() {
        return headerMaxTextLines_;
    }

    @Override
    protected void initializeLocalVars() {
        // Runs inside the JTable constructor; the focused UI input map binds ESCAPE to "hideTip"
        // and CTRL+F1 to "postTip", and the preferred viewport size becomes 150 by 100.
        InputMap map = new ComponentInputMap( this );
        map.put( KeyStroke.getKeyStroke( "escape" ), "hideTip" );
        map.put( KeyStroke.getKeyStroke( "ctrl F1" ), "postTip" );
        SwingUtilities.replaceUIInputMap( this, JComponent.WHEN_FOCUSED, map );
        super.initializeLocalVars();
        setPreferredScrollableViewportSize( new Dimension( 150, 100 ) );
    }

    /**
     * Shows the tooltip by dispatching CTRL+F1 to the table.
     *
     * @param hideFirst whether ESCAPE is dispatched before to hide the current tooltip
     */
    public void forceToolTip( boolean hideFirst ) {
        // ESCAPE is sent first to hide a shown tooltip; the CTRL+F1 dispatch then runs with
        // forcingToolTip_ set, and the finally block clears it.
        if( hideFirst ) {
            dispatchEvent( new KeyEvent( this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED ) );
        }
        forcingToolTip_ = true;
        try {
            dispatchEvent( new KeyEvent( this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_MASK,
                    KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED ) );
        } finally {
            forcingToolTip_ = false;
        }
    }

    protected boolean isForcingToolTip() {
        return forcingToolTip_;
    }

    /**
     * While a tooltip is forced, returns the location used to place it.
     */
    @Override
    public Point getLocationOnScreen() {
        // While a tooltip is forced, the table reports the location for the forced tooltip instead
        // of its own.
        Point location = super.getLocationOnScreen();
        if( forcingToolTip_ ) {
            Point forcedLocation = getLocationForForcedTooltip();
            if( forcedLocation != null ) {
                location = forcedLocation;
            }
        }
        return location;
    }

    protected Point getLocationForForcedTooltip() {
        // The mouse pointer position moved up by the table height.
        Point location = MouseInfo.getPointerInfo().getLocation();
        location.y -= getHeight();
        return location;
    }

    public IAutoFilterHelper getAutoFilterHelper() {
        return autoFilterHelper_;
    }

    public void setAutoFilterHelper( IAutoFilterHelper autoFilterHelper_ ) {
        this.autoFilterHelper_ = autoFilterHelper_;
    }

    public boolean getExtendsEditorBounds() {
        return extendsEditorBounds;
    }

    public void setExtendsEditorBounds( boolean extendsEditorBounds ) {
        this.extendsEditorBounds = extendsEditorBounds;
    }

    public String getContextSearchString() {
        return contextSearchString;
    }

    protected void setContextSearchString( String contextSearchString ) {
        this.contextSearchString = contextSearchString;
    }

    protected IStyledValueProvider createStyledValueProvider() {
        return new StyledValueProvider();
    }

    private void installFilterToolTip() {
        if( filterToolTip != null ) {
            filterToolTip.uninstall();
        }
        if( tableSearcher != null ) {
            filterToolTip = EditableToolTip.installForComponent( this, tableSearcher, 463 );
        }
    }

    private TableSearcher createTableSearcher() {
        return new TableSearcher( this );
    }

    private IColumnFitHelper createColumnFitHelper() {
        return new IColumnFitHelper() {

            @Override
            public int getColumnDataWidth( int column ) {
                // For each row the preferred renderer width plus the column margin and the
                // renderer insets is measured; the largest wins, and 0 is returned for an empty
                // table.
                int maxWidth = 0;
                int rowCount = getRowCount();
                for( int row = 0; row < rowCount; row++ ) {
                    TableCellRenderer renderer = getCellRenderer( row, column );
                    Component c = prepareRenderer( renderer, row, column );
                    int width = getColumnModel().getColumnMargin() + c.getPreferredSize().width;
                    if( c instanceof JComponent ) {
                        Insets insets = ((JComponent) c).getInsets();
                        width += insets.left + insets.right;
                    }
                    if( width > maxWidth ) {
                        maxWidth = width;
                    }
                }
                return maxWidth;
            }

            @Override
            public int getHeaderDataWidth( int column ) {
                // Header width from the column's header renderer or the header's default, plus the
                // extra width reported by BasicTableHeaderUI.
                TableColumn tableColumn = getColumnModel().getColumn( column );
                TableCellRenderer renderer = tableColumn.getHeaderRenderer();
                if( renderer == null ) {
                    JTableHeader header = getTableHeader();
                    if( header != null ) {
                        renderer = header.getDefaultRenderer();
                    }
                }
                if( renderer == null ) {
                    return 0;
                }
                int width = renderer.getTableCellRendererComponent( VTable.this, tableColumn.getHeaderValue(), false,
                        false, 0, column ).getPreferredSize().width;
                if( getTableHeader() != null
                        && getTableHeader().getUI() instanceof BasicTableHeaderUI ) {
                    width += ((BasicTableHeaderUI) getTableHeader().getUI()).getExtraWidth( column );
                }
                return width;
            }
        };
    }

    /**
     * Enables or disables the filtering search: typed keys filter the rows by the
     * selected column.
     */
    public void setFilteringSearchEnabled( boolean enabled, IFilteringSearchColumnFilter filter,
            IFilteringSearchValueConverter converter, boolean highlightMatches ) {
        // If filtering search is already on, only the column filter and highlighting change and
        // the converter is not applied; otherwise a new filtering row sorter is installed.
        if( enabled ) {
            checkFilteringHeader( getTableHeader() );
            if( isFilteringSearchEnabled() && filteringSearchKeyListener != null ) {
                filteringSearchKeyListener.setColumnFilter( filter );
                filteringSearchKeyListener.setHighlightMatches( highlightMatches );
                return;
            }
            setFilteringSearchRowSorter( filter, converter, highlightMatches );
            if( filteringSearchModelListener == null ) {
                // A new table model replaces the sorter's model, so filtering follows model
                // replacement.
                filteringSearchModelListener = new PropertyChangeListener() {

                    @Override
                    public void propertyChange( PropertyChangeEvent e ) {
                        if( isFilteringSearchEnabled() ) {
                            ((TableRowSorter) getRowSorter()).setModel( getModel() );
                        }
                    }
                };
                addPropertyChangeListener( "model", filteringSearchModelListener );
            }
        } else if( isFilteringSearchEnabled() ) {
            disableFilteringSearch();
            removePropertyChangeListener( "model", filteringSearchModelListener );
            filteringSearchModelListener = null;
        }
    }

    @Override
    public Component prepareRenderer( TableCellRenderer renderer, int row, int column ) {
        // Every rendered cell passes the filtering search highlighting.
        Component c = super.prepareRenderer( renderer, row, column );
        return highlightFilteredMatches( c, column );
    }

    public void setFilteringSearchEnabled( boolean enabled ) {
        setFilteringSearchEnabled( enabled, null, null, true );
    }

    public boolean isFilteringSearchEnabled() {
        return filteringSearchKeyListener != null;
    }

    protected void setFilteringSearchRowSorter( final IFilteringSearchColumnFilter filter, IFilteringSearchValueConverter converter,
            boolean highlightMatches ) {

        // Indices outside the sorter's ranges are returned unchanged instead of going to the
        // superclass; sorting is turned off and setting sort keys throws.
        TableRowSorter<TableModel> rowSorter = new TableRowSorter<TableModel>( getModel() ) {

            @Override
            public int convertRowIndexToModel( int index ) {
                if( index < getViewRowCount() && index >= 0 ) {
                    return super.convertRowIndexToModel( index );
                }
                return index;
            }

            @Override
            public int convertRowIndexToView( int index ) {
                if( index >= getModelRowCount() ) {
                    return index;
                }
                return super.convertRowIndexToView( index );
            }

            @Override
            public boolean isSortable( int column ) {
                return false;
            }

            @Override
            public void setSortKeys( List<? extends SortKey> sortKeys ) {
                throw new IllegalArgumentException( "Sorting using RowSorter is unsupported in filtering search mode" );
            }

        };

        // Model updates sort again, so changed rows are filtered again.
        rowSorter.setSortsOnUpdates( true );

        // A previous filtering search is switched off before the new listener replaces it.
        if( filteringSearchKeyListener != null ) {
            disableFilteringSearch();
        }

        filteringSearchKeyListener = createFilteringSearchKeyListener( rowSorter, filter, highlightMatches );

        // The row filter reads the text of the listener's filter editor.
        FilteringSearchRowFilter rowFilter = createFilteringSearchRowFilter( this, filteringSearchKeyListener.getFilterEditor() );
        rowSorter.setRowFilter( rowFilter );
        if( converter != null ) {
            rowSorter.setStringConverter( createFilteringSearchStringConverter( converter ) );
        }
        // super.setRowSorter skips this class's override, which would switch filtering search off.
        super.setRowSorter( rowSorter );
        addKeyListener( filteringSearchKeyListener );
        addHierarchyListener( filteringSearchKeyListener );
    }

    protected TableStringConverter createFilteringSearchStringConverter( final IFilteringSearchValueConverter converter ) {
        return new TableStringConverter() {

            @Override
            public String toString( TableModel model, int row, int column ) {
                // The converter is applied to the raw model value; null stays null.
                Object value = model.getValueAt( row, column );
                value = converter.convertValue( row, column, value );
                return value != null ? value.toString() : null;
            }
        };
    }

    public IFilteringSearchHelper getFilteringSearchHelper() {
        return filteringSearchKeyListener;
    }

    public boolean isShowAutoFilterOnTyping() {
        return getModel() instanceof AbstractAutoFilterableTableModel &&
                ((AbstractAutoFilterableTableModel) getModel()).isShowAutoFilterOnTyping();
    }

    @Override
    public void setRowSorter( RowSorter<? extends TableModel> sorter ) {
        // Installing any other sorter switches filtering search off first.
        setFilteringSearchEnabled( false, null, null, false );
        super.setRowSorter( sorter );
    }

    @Override
    public void sorterChanged( RowSorterEvent e ) {
        super.sorterChanged( e );

        if( !isFilteringSearchEnabled() ) {
            return;
        }

        // After a sort while no rows are filtered out, the selected row is scrolled into view.
        if( e.getType() == RowSorterEvent.Type.SORTED && !isFilteredByFilteredSearch() ) {
            int selectedRow = getSelectedRow();
            if( selectedRow > -1 ) {
                scrollRowToVisible( selectedRow );
            }
        }
    }

    protected boolean isFilteredByFilteredSearch() {
        // Rows are filtered when the view row count differs from the model row count.
        return isFilteringSearchEnabled() && (getRowCount() != getRowSorter().getModelRowCount());
    }

    protected FilteringSearchKeyListener createFilteringSearchKeyListener( TableRowSorter<? extends TableModel> rowSorter, IFilteringSearchColumnFilter filter,
            boolean highlightMatches ) {
        return new FilteringSearchKeyListener( this, rowSorter, filter, highlightMatches );
    }

    protected FilteringSearchRowFilter createFilteringSearchRowFilter( VTable table, JTextComponent editor ) {
        return new FilteringSearchRowFilter( table, editor );
    }

    /**
     * Overriding methods must not invoke any VTable API, because this method is called
     * from the VTable constructors and the fields might be not initialized yet.
     */
    protected VFilteringTableHeader createTableHeader( TableColumnModel columnModel ) {
        return new VFilteringTableHeader( columnModel );
    }

    protected boolean shouldHighlightFilteringSearchMatches() {
        return isFilteringSearchEnabled() && filteringSearchKeyListener.isHighlightMatches();
    }

    protected JLabel getRendererLabelForHighlighting( Component renderer ) {
        return renderer instanceof JLabel ? (JLabel) renderer : null;
    }

    /**
     * Checks whether a key binding must be skipped: for a lead changing row (column)
     * action with multiple interval selection while the other selection model has no
     * valid lead and is not a <code>DefaultListSelectionModel</code>.
     */
    private boolean isLeadChangeAllowed( KeyStroke keyStroke, int condition ) {
        // Returns true only for the cases to skip: a lead-changing row (column) action with
        // multiple interval selection while the other model has no valid lead and is not a
        // DefaultListSelectionModel. Disabled or editing tables, unbound strokes and actions
        // without a name give false.
        if( !isEnabled() || isEditing() ) {
            return false;
        }
        InputMap inputMap = getInputMap( condition );
        ActionMap actionMap = getActionMap();
        Object actionName = null;
        Object binding = inputMap.get( keyStroke );
        Action action = binding == null ? null : actionMap.get( binding );
        if( action != null ) {
            Object value = action.getValue( Action.NAME );
            if( value != null ) {
                actionName = value.toString();
            }
        }
        if( actionName == null ) {
            return false;
        }
        boolean isRowsAction = false;
        boolean isSelectionAction = false;
        ListSelectionModel rowSelModel = getSelectionModel();
        ListSelectionModel colSelModel = getColumnModel().getSelectionModel();
        if( SELECT_NEXT_ROW_ACTION.equals( actionName ) ||
                SELECT_PREVIOUS_ROW_ACTION.equals( actionName ) ) {
            isRowsAction = true;
            isSelectionAction = rowSelModel.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        } else if( SELECT_NEXT_COLUMN_ACTION.equals( actionName ) ||
                SELECT_PREVIOUS_COLUMN_ACTION.equals( actionName ) ) {
            isRowsAction = false;
            isSelectionAction = colSelModel.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
        }
        if( !isSelectionAction ) {
            return false;
        }

        if( isRowsAction ) {
            if( rowSelModel instanceof DefaultListSelectionModel == false ) {
                return false;
            }
            if( colSelModel.getLeadSelectionIndex() == -1 && getColumnCount() > 0 ) {
                return !(colSelModel instanceof DefaultListSelectionModel);
            }
        } else {
            if( colSelModel instanceof DefaultListSelectionModel == false ) {
                return false;
            }

            int rowCount = getRowCount();
            int rowLeadIdx = rowSelModel.getLeadSelectionIndex();
            if( (rowLeadIdx == -1 || rowLeadIdx >= rowCount) && getRowCount() > 0 ) {
                return !(rowSelModel instanceof DefaultListSelectionModel);
            }
        }
        return false;
    }

    private void checkFilteringHeader( JTableHeader header ) {
        // Filtering search works with other headers but only logs a debug message for them.
        if( !(header instanceof VFilteringTableHeader) ) {
            GlobalSystem.getLogFacility().debug().write(
                    "Filtering search is not fully supported with the "
                            + (header != null
                                    ? "table header of class " + header.getClass().getName()
                                    : "null table header") );
        }
    }

    private void disableFilteringSearch() {
        // Removes both listener roles and clears the sorter through the superclass.
        removeKeyListener( filteringSearchKeyListener );
        removeHierarchyListener( filteringSearchKeyListener );
        filteringSearchKeyListener = null;
        super.setRowSorter( null );
    }

    /**
     * Makes the filter matches bold in the label of the filtered column.
     */
    private Component highlightFilteredMatches( Component component, int column ) {
        // Only the filtered column and only JLabel renderers are highlighted.
        if( !shouldHighlightFilteringSearchMatches() || column != getFilteringSearchHelper().getFilteredColumn() ) {
            return component;
        }

        JLabel label = getRendererLabelForHighlighting( component );
        if( label == null ) {
            return component;
        }

        String text = label.getText();
        String filterText = getFilteringSearchHelper().getFilterEditor().getText();
        if( text.length() > 0 && filterText.length() > 0 ) {
            // Wildcards become regex: "*" becomes ".*", "?" becomes ".", and other characters that
            // are not letters, digits, "." or "*" get a backslash; e.g. "a*b?" becomes "a.*b." and
            // "1+1" becomes "1\+1".
            filterText =
                    filterText.replace( String.valueOf( '*' ), ".*" )
                            .replace( String.valueOf( '?' ), "." )
                            // special characters escaping according to java.util.regex.Pattern
                            .replaceAll( "([^A-Za-z0-9.*])", "\\\\$1" );
            Pattern pattern = Pattern.compile( filterText, Pattern.CASE_INSENSITIVE );
            Matcher mathcer = pattern.matcher( text );
            // Each match is wrapped in bold tags, case ignored; e.g. "Alpha" with filter "ph"
            // becomes "Al<b>ph</b>a", then text that is not HTML yet is scaled and wrapped as
            // non-breaking HTML.
            if( mathcer.find() ) {
                StringBuffer newText = new StringBuffer();
                do {
                    int start = mathcer.start();
                    int end = mathcer.end();
                    mathcer.appendReplacement( newText, "<b>" + text.substring( start, end ) + "</b>" );
                } while( mathcer.find() );
                mathcer.appendTail( newText );
                text = newText.toString();
                if( !BasicHTML.isHTMLString( text ) ) {
                    text = HTMLUtils.applyFontScale( text );
                    text = HTMLUtils.getHtmlString( "<nobr>" + text + "</nobr>" );
                }
                label.setText( text );
            }
        }

        return component;
    }

    /**
     * Routes typing on the table into a hidden filter field whose text filters the rows of the
     * column selected when typing began.
     */
    protected static class FilteringSearchKeyListener
            implements IFilteringSearchHelper, HierarchyListener, KeyListener {

        private VTable table;
        private FilterInputField filterInput;
        private int filteredColumn = -1;
        private TableRowSorter<? extends TableModel> sorter;
        private IFilteringSearchColumnFilter columnFilter;
        private boolean highlightMatches;

        public FilteringSearchKeyListener( VTable table, TableRowSorter<? extends TableModel> sorter, IFilteringSearchColumnFilter filter,
                boolean highlightMatches ) {
            super();
            filterInput = createFilterInputField();
            this.sorter = sorter;
            this.table = table;
            this.columnFilter = filter;
            setHighlightMatches( highlightMatches );
        }

        @Override
        public void keyTyped( final KeyEvent e ) {
            handleKeyEvent( e );
        }

        @Override
        public void keyPressed( KeyEvent e ) {
            handleKeyEvent( e );
        }

        @Override
        public void keyReleased( KeyEvent e ) {
        }

        /**
         * Non-typing keys are ignored, and ESCAPE only cancels an existing filter. The first typed
         * key fixes the filtered column from the selected, lead or anchor column if the column
         * filter allows it; any cell edit is cancelled, the header is asked to show the editor,
         * and the key is fed to the filter field.
         */
        private synchronized void handleKeyEvent( KeyEvent e ) {
            if( !isTypingKey( e ) ) {
                return;
            }
            if( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                // ESCAPE is consumed only if there is a filter to cancel.
                if( hasFilterText() ) {
                    cancel();
                    e.consume();
                }
                return;
            }
            int previousColumn = filteredColumn;
            if( filteredColumn < 0 ) {
                int selectedColumn = getSelectedColumn();
                if( selectedColumn < 0 && getFilteredColumn() < 0 ) {
                    return;
                }
                if( !isFilteringSearchEnabled( selectedColumn ) ) {
                    return;
                }
                filteredColumn = selectedColumn;
            }
            table.getTableHeader().revalidate();
            TableCellEditor editor = table.getCellEditor();
            if( editor != null ) {
                editor.cancelCellEditing();
            }
            VFilteringTableHeader filterHeader = getFilteringHeader();
            if( filterHeader != null ) {
                filterHeader.editHeaderCellAt( previousColumn );
            }
            filterInput.processKeyEvent( e );
        }

        private boolean isTypingKey( KeyEvent e ) {
            // Action keys, ENTER, SHIFT, ALT and CTRL, or any stroke with ALT or CTRL held, are
            // not typing keys.
            if( e.isActionKey() ||
                    e.getKeyCode() == KeyEvent.VK_ENTER ||
                    e.getKeyCode() == KeyEvent.VK_SHIFT ||
                    e.getKeyCode() == KeyEvent.VK_ALT || e.isAltDown() ||
                    e.getKeyCode() == KeyEvent.VK_CONTROL || e.isControlDown() ) {
                return false;
            }
            return true;
        }

        protected FilterInputField createFilterInputField() {
            FilterInputField result = new FilterInputField();
            // Each insert or removal in the filter text either sorts again or, when the text
            // becomes empty, cancels the search.
            result.getDocument().addDocumentListener( new DocumentListener() {

                @Override
                public void changedUpdate( DocumentEvent e ) {
                }

                @Override
                public void removeUpdate( DocumentEvent e ) {
                    processFilterChanging( e.getDocument() );
                }

                @Override
                public void insertUpdate( DocumentEvent e ) {
                    processFilterChanging( e.getDocument() );
                }
            } );
            return result;
        }

        protected synchronized void processFilterChanging( Document document ) {
            if( document.getLength() == 0 ) {
                cancel();
            } else {
                sorter.sort();
            }
        }

        protected void columnMoved( int column ) {
            filteredColumn = column;
        }

        protected void setColumnFilter( IFilteringSearchColumnFilter columnFilter ) {
            // The sorter filters again only when the column filter actually changed.
            if( !UtilityFunctions.eq( this.columnFilter, columnFilter ) ) {
                this.columnFilter = columnFilter;
                sorter.sort();
            }
        }

        @Override
        public void cancel() {
            // Clearing the text fires the document listener, which calls cancel again while
            // filteredColumn is still set; the header is revalidated only if no editor was
            // removed, and the sorter filters again.
            if( filteredColumn >= 0 ) {
                boolean remove = removeFilterEditor();
                filterInput.setText( "" );
                filteredColumn = -1;
                if( !remove ) {
                    table.getTableHeader().revalidate();
                    table.getTableHeader().repaint();
                }
                sorter.sort();
            }
        }

        @Override
        public int getFilteredColumn() {
            return filteredColumn;
        }

        @Override
        public JTextComponent getFilterEditor() {
            return filterInput;
        }

        @Override
        public void hierarchyChanged( HierarchyEvent e ) {
            // The search is cancelled when the table or an ancestor is hidden or stops being
            // displayable.
            if( (e.getChangeFlags() & (HierarchyEvent.DISPLAYABILITY_CHANGED | HierarchyEvent.SHOWING_CHANGED)) != 0 ) {
                if( (!e.getChanged().isVisible() || !e.getChanged().isDisplayable()) ) {
                    if( table.isFilteringSearchEnabled() ) {
                        cancel();
                    }
                }
            }
        }

        @Override
        public boolean isFilteringSearchEnabled( int column ) {
            // Without a column filter every column can be searched.
            return columnFilter == null
                    || columnFilter.isFilteringSearchEnabled( column, table.getColumnName( column ), table.getColumnClass( column ) );
        }

        private boolean hasFilterText() {
            return getFilterEditor().getDocument().getLength() > 0;
        }

        private boolean removeFilterEditor() {
            VFilteringTableHeader header = getFilteringHeader();
            return header != null ? header.removeHeaderCellEditor() : false;
        }

        private VFilteringTableHeader getFilteringHeader() {
            JTableHeader header = table.getTableHeader();
            return header instanceof VFilteringTableHeader
                    ? (VFilteringTableHeader) header
                    : null;
        }

        private boolean isHighlightMatches() {
            return highlightMatches;
        }

        private void setHighlightMatches( boolean highlightMatches ) {
            this.highlightMatches = highlightMatches;
        }

        /**
         * Falls back from the selected column to the lead and then the anchor column.
         */
        protected int getSelectedColumn() {
            int column = table.getSelectedColumn();
            column = column >= 0 ? column : table.getLeadColumn();
            column = column >= 0 ? column : table.getAnchorColumn();
            return column;
        }

        private class FilterInputField extends JTextField {

            private static final long serialVersionUID = 1L;

            public FilterInputField() {
                super();
                // Focus traversal keys are off, so TAB reaches processKeyEvent like any other key.
                setFocusable( true );
                setFocusTraversalKeysEnabled( false );
            }

            /**
             * DOWN, UP and ENTER move the focus to the table.
             */
            @Override
            public void processKeyEvent( KeyEvent e ) {
                boolean toTable = false;
                int selectedRow = -1;
                // Only keys without modifiers move to the table: DOWN selects the first row, UP
                // the last row, ENTER just returns focus and selects row 0 if nothing is selected;
                // VK_ENTER equals the newline character, so the key char comparison catches ENTER.
                if( e.getModifiers() == 0 ) {
                    if( e.getKeyCode() == KeyEvent.VK_DOWN ) {
                        int rowCount = table.getRowCount();
                        if( rowCount > 0 ) {
                            toTable = true;
                            selectedRow = 0;
                        }
                    } else if( e.getKeyCode() == KeyEvent.VK_UP ) {
                        int rowCount = table.getRowCount();
                        if( rowCount > 0 ) {
                            toTable = true;
                            selectedRow = rowCount - 1;
                        }
                    } else if( e.getKeyChar() == KeyEvent.VK_ENTER ) {
                        toTable = true;
                    }
                }
                if( toTable ) {
                    VUtilityFunctions.requestFocusToComponent( table );
                    if( selectedRow >= 0 ) {
                        // filteredColumn here is the field of the enclosing listener.
                        table.setSelectedCell( selectedRow, filteredColumn );
                        table.scrollCellToVisible( selectedRow, filteredColumn );
                    } else if( (table.getSelectedRow() < 0) && (table.getRowCount() > 0) ) {
                        table.setSelectedCell( 0, filteredColumn );
                    }
                    e.consume();
                }
                super.processKeyEvent( e );
            }

        }

    }

    /**
     * Includes the rows whose value in the filtered column is like the filter text.
     */
    protected static class FilteringSearchRowFilter extends RowFilter<TableModel, Integer> {

        private RowFilterHelper helper;

        protected FilteringSearchRowFilter( VTable table, JTextComponent editor ) {
            helper = new RowFilterHelper( table, editor );
        }

        @Override
        public boolean include( RowFilter.Entry<? extends TableModel, ? extends Integer> entry ) {
            // An empty filter text lets all rows through, as do rows with a null string value and
            // columns that are not searchable.
            String filterText = helper.getFilterText();
            if( filterText.length() == 0 ) {
                return true;
            }
            int column = helper.getSelectedColumn();
            if( column >= 0 && helper.isFilteringSearchEnabled( column ) ) {
                int row = entry.getIdentifier().intValue();
                Object value = helper.getValuePresentationAt( row, column, entry );
                if( value == null ) {
                    return true;
                }
                // The string value comes from the sorter entry for the model column, so a string
                // converter set on the sorter applies; the filter text is matched with "*" on both
                // sides.
                return UtilityFunctions.isStringLike( value.toString(), "*" + filterText + "*", true );
            }
            return true;
        }

        private static class RowFilterHelper {

            private final VTable table;
            private final JTextComponent editor;

            private RowFilterHelper( VTable table, JTextComponent editor ) {
                this.table = table;
                this.editor = editor;
            }

            public int getSelectedColumn() {
                return table.getFilteringSearchHelper().getFilteredColumn();
            }

            public Object getValuePresentationAt( int row, int column,
                    RowFilter.Entry<? extends TableModel, ? extends Integer> entry ) {
                return entry.getStringValue( table.convertColumnIndexToModel( column ) );
            }

            public String getFilterText() {
                return editor.getText();
            }

            private boolean isFilteringSearchEnabled( int column ) {
                return table.getFilteringSearchHelper().isFilteringSearchEnabled( column );
            }
        }
    }

    public interface IFilteringSearchColumnFilter {

        /**
         * Decides if a table column is included to the filtering search mode.
         *
         * @param columnIndex the index of the column; screen index.
         * @param columnName the name of the column
         * @param columnClass the class of objects in specified column
         * @return true if specified column can participate in searching
         */
        boolean isFilteringSearchEnabled( int columnIndex, Object columnName, Class<?> columnClass );

    }

    public interface IFilteringSearchValueConverter {

        Object convertValue( int row, int colummn, Object value );

    }

    public interface IFilteringSearchHelper {

        /**
         * Gets location of the filter column.
         *
         * @return screen index of the column
         */
        int getFilteredColumn();

        void cancel();

        JTextComponent getFilterEditor();

        boolean isFilteringSearchEnabled( int columnIndex );

    }

    /**
     * Header that embeds the filter editor at child index 1 and the cancel button at index 2 under
     * the edited column, growing its height by their size.
     */
    public static class VFilteringTableHeader extends JTableHeader
            implements HierarchyListener, PropertyChangeListener, ChangeListener {

        private static final long serialVersionUID = 1L;

        /**
         * Screen index of the column whose header shows the filter editor, or -1.
         */
        protected int editingColumn_ = -1;
        /**
         * Insets used by the layout instead of the container insets when set.
         */
        private Insets insets;

        protected JButton cancelButton_;

        /**
         * Viewport this header listens to, so it can lay out the editor again when scrolled.
         */
        private JViewport viewport;

        public VFilteringTableHeader( TableColumnModel columnModel ) {
            super( columnModel );
            setLayout( new HeaderLayoutManager() );
            addPropertyChangeListener( "table", this );
        }

        /**
         * Moves the hierarchy listener to the new table and updates the viewport
         * listener.
         */
        @Override
        public void propertyChange( PropertyChangeEvent evt ) {
            // Each time the header moves to another table, the hierarchy listener follows it and
            // the viewport listener is updated.
            JTable oldTable = (JTable) evt.getOldValue();
            if( oldTable != null ) {
                oldTable.removeHierarchyListener( this );
            }
            JTable table = (JTable) evt.getNewValue();
            if( table != null ) {
                table.addHierarchyListener( this );
            }
            updateViewportListener( findViewport( this ) );
        }

        @Override
        public void hierarchyChanged( HierarchyEvent e ) {
            // Only parent changes of the table itself matter; a viewport parent is used directly,
            // otherwise the nearest viewport ancestor of the header.
            if( (e.getID() == HierarchyEvent.HIERARCHY_CHANGED) &&
                    ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) &&
                    (e.getChanged() == getTable()) ) {
                Container parent = e.getChangedParent();
                updateViewportListener( parent instanceof JViewport ? (JViewport) parent : findViewport( this ) );
            }
        }

        /**
         * Lays out the filter editor again when the viewport changes.
         */
        @Override
        public void stateChanged( ChangeEvent e ) {
            // Scrolling moves the visible part of the edited header cell, so the editor is laid
            // out again.
            if( getEditingColumn() >= 0 ) {
                revalidate();
            }
        }

        @Override
        public Dimension getPreferredSize() {
            return adjustHeaderSize( super.getPreferredSize() );
        }

        @Override
        public Dimension getMinimumSize() {
            return adjustHeaderSize( super.getMinimumSize() );
        }

        @Override
        public Dimension getMaximumSize() {
            return adjustHeaderSize( super.getMaximumSize() );
        }

        /**
         * The extra height applies only to the edited column: the larger of the button and editor
         * preferred heights.
         */
        public int getExtraHeight( int column ) {
            IFilteringSearchHelper helper = getSearchHelper();
            if( helper != null && getEditingColumn() >= 0 && getEditingColumn() == column ) {
                if( helper.getFilterEditor() != null ) {
                    return Math.max( getCancelButton().getPreferredSize().height, helper.getFilterEditor().getPreferredSize().height );
                } else {
                    return getCancelButton().getPreferredSize().height;
                }
            } else {
                return 0;
            }
        }

        public void setInsets( Insets insets ) {
            // Only a real change of insets invalidates the layout.
            if( !UtilityFunctions.eq( insets, this.insets ) ) {
                this.insets = insets;
                invalidate();
            }
        }

        protected Dimension adjustHeaderSize( Dimension size ) {
            int extraHeight = getExtraHeight( getEditingColumn() );
            if( extraHeight > 0 ) {
                size = new Dimension( size.width, size.height + extraHeight );
            }
            return size;
        }

        protected JButton getCancelButton() {
            if( cancelButton_ == null ) {
                // Translucent icon normally, brighter on rollover, plain when pressed; not
                // focusable, so clicking it keeps focus in the editor, and a click cancels the
                // search.
                JButton button =
                        new JButton(
                                VColorUtilities.changeIconTransparency(
                                        closeIcon, 70 ) );
                button.setRolloverIcon(
                        VColorUtilities.rescaleIconBrightness(
                                closeIcon, 1.25f ) );
                button.setPressedIcon( closeIcon );
                button.setContentAreaFilled( false );
                button.setMargin( new Insets( 0, 0, 0, 0 ) );
                button.setFocusable( false );
                button.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
                button.addActionListener( new ActionListener() {

                    @Override
                    public void actionPerformed( ActionEvent e ) {
                        cancelFilterEdit();
                    }
                } );
                button.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                cancelButton_ = button;
            }
            return cancelButton_;
        }

        protected boolean editHeaderCellAt( int column ) {
            // The edited column only gets focus back; another column gets the editor only when the
            // header has exactly the allowed number of children, i.e. no editor shown yet.
            if( column == getEditingColumn() ) {
                VUtilityFunctions.requestFocusToComponent( getSearchHelper().getFilterEditor() );
                return true;
            } else if( isHeaderCellEditable( column ) && getComponentCount() == getAllowedHeaderComponentCount() ) {
                setEditingColumn( column );
                add( getSearchHelper().getFilterEditor(), 1 );
                add( getCancelButton(), 2 );
                revalidate();
                VUtilityFunctions.requestFocusToComponent( getSearchHelper().getFilterEditor() );
                return true;
            } else {
                return false;
            }
        }

        protected int getAllowedHeaderComponentCount() {
            // Only one child is expected before the editor and button are added.
            return 1;
        }

        protected boolean isHeaderCellEditable( int column ) {
            return getSearchHelper() != null;
        }

        protected void setEditingColumn( int editingColumn_ ) {
            this.editingColumn_ = editingColumn_;
        }

        protected int getEditingColumn() {
            return editingColumn_;
        }

        protected boolean removeHeaderCellEditor() {
            // Returns false when no editor is shown, so callers can tell whether the header
            // changed.
            if( getEditingColumn() >= 0 ) {
                remove( getSearchHelper().getFilterEditor() );
                if( cancelButton_ != null ) {
                    remove( cancelButton_ );
                }
                setEditingColumn( -1 );
                return true;
            }
            return false;
        }

        private void cancelFilterEdit() {
            IFilteringSearchHelper helper = getSearchHelper();
            if( helper != null ) {
                helper.cancel();
            }
        }

        private void updateViewportListener( JViewport newViewport ) {
            // The listener moves only when the viewport actually changes.
            if( !UtilityFunctions.eq( newViewport, viewport ) ) {
                if( viewport != null ) {
                    viewport.removeChangeListener( this );
                }
                if( newViewport != null ) {
                    newViewport.addChangeListener( this );
                }
                viewport = newViewport;
            }
        }

        private IFilteringSearchHelper getSearchHelper() {
            return getTable() instanceof VTable
                    ? ((VTable) getTable()).getFilteringSearchHelper()
                    : null;
        }

        private JViewport findViewport( Container component ) {
            return (JViewport) SwingUtilities.getAncestorOfClass( JViewport.class, component );
        }

        /**
         * Places the filter editor and the cancel button at the bottom of the visible
         * part of the edited header cell.
         */
        private class HeaderLayoutManager implements LayoutManager {

            private static final int EDITOR_INDEX = 1;
            private static final int CANCEL_INDEX = 2;

            @Override
            public void addLayoutComponent( String name, Component comp ) {
            }

            @Override
            public void removeLayoutComponent( Component comp ) {
            }

            @Override
            public Dimension preferredLayoutSize( Container parent ) {
                return null;
            }

            @Override
            public Dimension minimumLayoutSize( Container parent ) {
                return preferredLayoutSize( parent );
            }

            @Override
            public void layoutContainer( Container parent ) {
                // Needs the editor and button children. The editor spans the visible part of the
                // edited cell minus the button width at its bottom, and the button sits to its
                // right; e.g. visible width 120 with a 15-pixel button gives a 105-pixel editor.
                // Without room for the editor the button takes the whole width.
                if( parent.getComponentCount() < (CANCEL_INDEX + 1) ) {
                    return;
                }
                Component editor = parent.getComponent( EDITOR_INDEX );
                Component button = parent.getComponent( CANCEL_INDEX );
                Dimension buttonSize = button.getPreferredSize();

                // Custom insets win over the container insets.
                Insets insets = VFilteringTableHeader.this.insets != null
                        ? VFilteringTableHeader.this.insets : parent.getInsets();
                int h = parent.getHeight() - insets.top - insets.bottom;

                int x;
                int w;
                JViewport viewport = findViewport( parent );

                if( viewport != null ) {
                    Rectangle viewRect = viewport.getViewRect();
                    Rectangle headerBounds = getHeaderRect( getEditingColumn() );
                    headerBounds.setBounds( headerBounds.x + insets.left, headerBounds.y + insets.top,
                            headerBounds.width - insets.left - insets.right, headerBounds.height - insets.top - insets.bottom );
                    // Clipping to the view keeps the editor inside the visible area when the
                    // column is partly scrolled out.
                    Rectangle intersection = headerBounds.intersection( viewRect );

                    w = intersection.width;
                    x = intersection.x;
                } else {
                    x = insets.left;
                    w = parent.getWidth() - insets.left - insets.right;
                }

                int editorW = w - buttonSize.width;
                int editorH = editor.getPreferredSize().height;
                int editorY = h - editorH;
                editor.setBounds( x, editorY + insets.top, editorW, editorH );
                // Centers the button in the band below the editor top; e.g. a 13-pixel button in a
                // 21-pixel band is offset by 4.
                int buttonY = insets.top + (buttonSize.height < (h - editorY)
                        ? ((h - editorY) - buttonSize.height) / 2 : 0);

                int buttonX;
                int buttonW;
                if( editorW > 0 ) {
                    buttonX = x + editorW;
                    buttonW = buttonSize.width;
                } else {
                    buttonW = w;
                    buttonX = x;
                }
                button.setBounds( buttonX, editorY + buttonY, buttonW, buttonSize.height );
            }

        }

    }

    /**
     * Row sizes that remember the model rows they belong to.
     */
    protected class RowHeightModel extends SizeSequence {

        /**
         * Model row of each view row as recorded by the last setSizes or update, so sizes can
         * follow their rows when the view order changes.
         */
        private IntArrayList modelRowIndices;

        protected RowHeightModel(int rowCount, int rowHeight) {
            super(rowCount, rowHeight);
        }

        @Override
        public void setSizes( int[] sizes ) {
            int rowCount = getRowCount();
            getModelRowIndices().clear();
            // Records the model row for each of the first sizes, up to the row count.
            for( int i = 0; i < sizes.length && i < rowCount; i++ ) {
                getModelRowIndices().add( viewToModel( i ) );
            }
            setSizesImpl( sizes );
        }

        protected void setSizesImpl( int[] sizes ) {
            super.setSizes( sizes );
        }

        protected int viewToModel( int viewIndex ) {
            return convertRowIndexToModel( viewIndex );
        }

        protected int modelToView( int modelIndex ) {
            return convertRowIndexToView( modelIndex );
        }

        /**
         * Reorders the sizes after the view order of the rows has changed.
         */
        protected void update() {
            // Each view row takes the old size of its model row; rows not seen before get the
            // uniform table height. Example: old order model rows [3, 5] with sizes [20, 40] and
            // new order [5, 3] gives [40, 20].
            int rowCount = getRowCount();
            int[] curRows = new int[rowCount];
            for( int i = 0; i < rowCount; i++ ) {
                curRows[i] = viewToModel( i );
            }
            int[] rowIndexes = new int[curRows.length];
            for( int i = 0; i < rowIndexes.length; i++ ) {
                rowIndexes[i] = getModelRowIndices().indexOf(
                        curRows[i] );
            }
            int[] oldSizes = getSizes();
            int[] newSizes = new int[rowCount];
            // getRowHeight here is the table's uniform scaled height.
            Arrays.fill( newSizes, getRowHeight() );
            for( int i = 0; i < newSizes.length; i++ ) {
                if( rowIndexes[i] >= 0 ) {
                    newSizes[i] = oldSizes[rowIndexes[i]];
                }
            }
            modelRowIndices.clear();
            for( int i = 0; i < rowCount; i++ ) {
                modelRowIndices.add( curRows[i] );
            }
            super.setSizes( newSizes );
        }

        private IntArrayList getModelRowIndices() {
            if( modelRowIndices == null ) {
                modelRowIndices = new IntArrayList();
            }
            return modelRowIndices;
        }

    }

    public static abstract class CellStringPostProcessor implements
            IStringPostProcessor {

        private int row;
        private int column;

        /**
         * Stores the cell in this shared instance and returns it, so process(String) applies to
         * the cell of the latest call.
         */
        final CellStringPostProcessor get( int row, int column ) {
            this.row = row;
            this.column = column;
            return this;
        }

        @Override
        public final String process( String s ) {
            return process( s, row, column );
        }

        /**
         * Post-processes the string of a cell.
         *
         * @param s incoming string
         * @param row the row index of this cell
         * @param column the column index of this cell
         * @return a post-processed string
         */
        protected abstract String process( String s, int row, int column );

    }

    public interface IEditorComponentListener extends EventListener {

        void editorComponentActivating( VTable table, int row, int column );

        void editorComponentActivated( VTable table, Component editorComponent );

        void editorComponentRemoved( VTable table, Component editorComponent );

    }

    /**
     * Restores the last selected row when the selection becomes empty.
     */
    protected class SelectionRestorer implements ListSelectionListener {

        private int lastSelectedRow;

        public SelectionRestorer( int lastSelectedRow ) {
            this.lastSelectedRow = lastSelectedRow;
        }

        @Override
        public void valueChanged( ListSelectionEvent e ) {
            // After a final change, an empty selection with a valid remembered row selects it
            // again; otherwise the current selected row, possibly -1, is remembered. The restoring
            // selection fires a nested change that remembers the restored row.
            if( !e.getValueIsAdjusting() ) {
                if( getSelectionModel().isSelectionEmpty() && getRowCount() > 0
                        && lastSelectedRow < getRowCount()
                        && lastSelectedRow >= 0 ) {
                    getSelectionModel().setSelectionInterval( lastSelectedRow,
                            lastSelectedRow );
                } else {
                    lastSelectedRow = getSelectedRow();
                }
            }
        }

    }

    /**
     * Header renderer showing the header presentation of the column with the column
     * header alignment of the table.
     */
    public static class DefaultHeaderRenderer
            extends VTableHeaderRenderer {

        private static final long serialVersionUID = 1L;

        public DefaultHeaderRenderer() {
            super();
        }

        public DefaultHeaderRenderer( ILabelComponent renderer ) {
            super( renderer );
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) {
            // The header text is the table's header presentation, with the table's column header
            // alignment.
            init( (VTable) table, hasFocus, column );

            Object headerValue = table != null ? ((VTable) table).getHeaderPresentationAt( column ) : value;
            setText( headerValue == null ? "" : headerValue.toString() );

            if( table != null ) {
                setHorizontalAlignment( ((VTable) table).getColumnHeaderAlignment() );
            }

            return this;
        }

        /**
         * Also looks the column up by its header presentation.
         */
        @Override
        protected int getColumnWidthByHeaderValue( Object value ) {
            // When the superclass finds no width, columns are searched by header presentation and
            // the first match gives the width.
            int columnWidth = super.getColumnWidthByHeaderValue( value );
            if( columnWidth == 0 ) {
                int i = 0;
                int columnCount = ownerTable_.getColumnCount();
                while( i < columnCount ) {
                    if( ownerTable_.getHeaderPresentationAt( i ).equals( value ) ) {
                        return ownerTable_.getColumnModel().getColumn( i ).getWidth();
                    }
                    i++;
                }
            }
            return columnWidth;
        }

    }

    /**
     * Listener listening for changing of the data presentation of the renderers.
     */
    protected class DataPresentationListener
            implements ChangeListener {

        @Override
        public void stateChanged( ChangeEvent e ) {
            // Forwards renderer presentation changes to the table's hook.
            dataPresentationChanged();
        }

    }

    protected class ColumnPropertyChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange( PropertyChangeEvent e ) {
            // A new renderer gets the presentation listener and the old one loses it; the column
            // identifier goes to the hook.
            if( e.getPropertyName().equals( COLUMN_RENDERER_PROPERTY ) ) {
                Object oldRenderer = e.getOldValue();
                if( oldRenderer instanceof ValueRenderer ) {
                    ((ValueRenderer) oldRenderer).removeWeakChangeListener(
                            getDataPresentationListener() );
                }
                Object o = e.getNewValue();
                if( o instanceof ValueRenderer ) {
                    ((ValueRenderer) o).addWeakChangeListener(
                            getDataPresentationListener() );
                }
                columnDataPresentationChanged( ((TableColumn) e.getSource()).getIdentifier() );
            } else if( e.getPropertyName().equals( COLUMN_WIDTH_PROPERTY ) ) {
                // Width changes count as user resizes only while the header reports a resizing
                // column, as during dragging or double-click auto-sizing.
                if( getTableHeader() != null && getTableHeader().getResizingColumn() != null ) {
                    addResizedColumnName( ((TableColumn) e.getSource()).getIdentifier().toString() );
                }
            }
        }

    }

    /**
     * Clicks the component if a space is pressed.
     */
    protected class ButtonActivator extends KeyAdapter {

        /**
         * Blocks auto-repeated presses until SPACE is released.
         */
        private boolean spaceHeld = false;

        @Override
        public void keyPressed( KeyEvent event ) {
            if( event.getKeyCode() != KeyEvent.VK_SPACE ) {
                return;
            }
            if( !spaceHeld ) {
                spaceHeld = true;
                if( !isEditing() ) {
                    int row = getSelectedRow();
                    int column = getSelectedColumn();
                    if( row >= 0 && column >= 0 ) {
                        TableCellEditor editor = getCellEditor( row, column );
                        // Edits the selected cell only if its editor accepts this key event, then
                        // clicks the editor component if it is a button.
                        if( editor != null && editor.isCellEditable( event ) ) {
                            editCellAt( row, column );
                            tryToClickComponent( getEditorComponent() );
                        }
                    }
                } else {
                    tryToClickComponent( getEditorComponent() );
                }
            }
        }

        @Override
        public void keyReleased( KeyEvent event ) {
            spaceHeld = false;
        }

        protected void tryToClickComponent( Component com ) {
            // Buttons are clicked through doClick; other components are left alone.
            if( com instanceof AbstractButton ) {
                ((AbstractButton) getEditorComponent()).doClick();
            }
        }

    }

    /**
     * Tracks the cell under the mouse and activates the tooltip if the cell is clipped
     * or its column provider always shows the tooltip.
     */
    protected class MouseMotionHandler extends MouseMotionAdapter {

        @Override
        public void mouseMoved( MouseEvent evt ) {
            Point pt = evt.getPoint();
            int strow = rowAtPoint( pt );
            int stcolumn = columnAtPoint( pt );
            // Only entering another cell hides the tip, forgets the location and decides again;
            // the tip is activated for a clipped cell or a column provider that shows always.
            if( toolTipRow != strow || toolTipColumn != stcolumn ) {
                VUtilityFunctions.deactivateToolTip( VTable.this );
                toolTipLocation = null;
                toolTipRow = strow;
                toolTipColumn = stcolumn;
                if( strow >= 0 && stcolumn >= 0
                        && (tipValueUnderMouse && isCellClipped( strow, stcolumn ) ||
                                toolTipValueProviders.get( stcolumn ) != null &&
                                        toolTipValueProviders.get( stcolumn ).shouldShowAlways()) ) {
                    VUtilityFunctions.activateToolTip( VTable.this );
                }
            }
        }

    }

    protected class HeaderMouseMotionHandler extends MouseMotionAdapter {

        @Override
        public void mouseMoved( MouseEvent evt ) {
            // No tooltip while the resize cursor is shown.
            if( getTableHeader().getCursor().getType()
                    == Cursor.E_RESIZE_CURSOR ) {
                return;
            }
            Point pt = evt.getPoint();
            int column = columnAtPoint( pt );
            if( column >= 0 ) {
                Object ident =
                        getColumnModel().getColumn( column ).getIdentifier();
                // The header tooltip is rebuilt only for another column or a changed field
                // description setting; it is activated only for a clipped header cell.
                if( lastToolTipColumn == null ||
                        !lastToolTipColumn.equals( ident ) ||
                        (lastFieldToolTipEnabled != ViewSystem.isFieldToolTipDescriptionEnabled()) ) {
                    VUtilityFunctions.deactivateToolTip( getTableHeader() );
                    lastToolTipColumn = ident;
                    lastFieldToolTipEnabled = ViewSystem.isFieldToolTipDescriptionEnabled();
                    String toolTipText = getHeaderToolTipText( column );
                    toolTipText =
                            toolTipText != null ?
                                    HTMLUtils.getHtmlNarrowedString( evt, getTableHeader(), toolTipText ) : null;
                    getTableHeader().setToolTipText( toolTipText );
                    if( tipValueUnderMouse && isHeaderCellClipped( column ) ) {
                        VUtilityFunctions.activateToolTip( getTableHeader() );
                    }
                }
            } else {
                lastToolTipColumn = null;
                // Deactivate tool tip.
                getTableHeader().setToolTipText( null );
            }
        }

    }

    /**
     * Handles clicks on the table header unless they hit a grouping header button or
     * the filter editor.
     */
    protected class HeaderMouseAdapter extends MouseAdapter {

        @Override
        public void mouseClicked( MouseEvent e ) {
            // Clicks on a grouping header button are left to the grouping header; clicks on the
            // filter editor are consumed; other unconsumed clicks go to headerClicked.
            if( e.getComponent().isEnabled() && (getTableHeader() == null
                    || !(getTableHeader().getUI() instanceof BasicGroupingTableHeaderUI)
                    || !((BasicGroupingTableHeaderUI) getTableHeader().getUI()).isOverHeaderButton( e )) ) {
                if( isFilteringSearchEnabled() && isOverFilterEditor( e ) ) {
                    e.consume();
                    return;
                }
                if( !e.isConsumed() ) {
                    headerClicked( e );
                }
            }
        }

        private boolean isOverFilterEditor( MouseEvent e ) {
            IFilteringSearchHelper helper = getFilteringSearchHelper();
            if( helper == null ) {
                return false;
            }
            Point point = e.getPoint();
            // The filter editor occupies the bottom band of the filtered column's header, as tall
            // as the editor.
            int column = getTableHeader().getColumnModel().getColumnIndexAtX( point.x );
            if( column >= 0 && column == helper.getFilteredColumn() ) {
                Rectangle headerRect = getTableHeader().getHeaderRect( column );
                int editorHeight = helper.getFilterEditor().getSize().height;
                headerRect.y += headerRect.height - editorHeight;
                headerRect.height = editorHeight;
                return headerRect.contains( point );
            }
            return false;
        }
    }

    public static class FindInformation {

        /**
         * Represents a found cell row.
         */
        private int row = -1;

        /**
         * Represents a found cell column.
         */
        private int column = -1;

        protected FindInformation( int row, int column ) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "Found cell: row = " + row + ", column = " + column;
        }

        @Override
        public int hashCode() {
            // Same fields as equals, so equal cells hash alike.
            final int prime = 31;
            int result = 1;
            result = prime * result + column;
            result = prime * result + row;
            return result;
        }

        @Override
        public boolean equals( Object obj ) {
            if( this == obj ) {
                return true;
            }

            if( obj instanceof FindInformation ) {
                return this.getRow() == ((FindInformation) obj).getRow() &&
                        this.getColumn() == ((FindInformation) obj).getColumn();
            }

            return false;
        }

    }

    /**
     * Key event dispatched by the table itself; it is not preprocessed again.
     */
    protected static class ReentrantKeyEvent extends KeyEvent {

        private static final long serialVersionUID = 1L;

        public ReentrantKeyEvent( Component source, int id, long when, int modifiers, int keyCode, char keyChar ) {
            // The key location is unknown for these synthetic events.
            super( source, id, when, modifiers, keyCode, keyChar, KeyEvent.KEY_LOCATION_UNKNOWN );
        }

        @Override
        public int getExtendedKeyCode() {
            // Falls back to the key code when the event carries no extended key code.
            int code = super.getExtendedKeyCode();
            return code == VK_UNDEFINED ? getKeyCode() : code;
        }

    }

    public enum EnterMovesSelectionBehavior {

        none, right, down
    }

    /**
     * The Navigation direction.
     */
    protected enum NavigationDirection {

        /**
         * Forward navigation direction.
         */
        FORWARD,

        /**
         * Backward navigation direction.
         */
        BACKWARD
    }

    /**
     * Moves through the cells of the given columns row by row in a direction.
     */
    protected class CellNavigator {

        /**
         * The Navigation direction.
         *
         * @see NavigationDirection
         */
        protected NavigationDirection direction_;

        /**
         * A row index of this navigator, or -1.
         */
        protected int row_;

        /**
         * An index into the navigated columns, or -1.
         */
        protected int column_;

        /**
         * Whether only the selected rows are navigated.
         */
        protected boolean onlySelection_;

        private int[] columns;

        /**
         * Creates a new instance of this navigator.
         *
         * @param direction the navigation direction
         * @param row the starting row; if out of range, the first (last) row is used
         * @param column the starting column; if not among the columns, the first (last)
         *        column is used
         * @param onlySelection whether only the selected rows are navigated
         * @param columns an array of columns to navigate among
         */
        public CellNavigator( NavigationDirection direction, int row, int column,
                boolean onlySelection, int[] columns ) {
            // The column index is the last position of the column in the array. Forward defaults
            // to the first column and row, backward to the last; e.g. columns [2, 5] with column 7
            // going forward start at column 2.
            direction_ = direction;
            row_ = row;
            onlySelection_ = onlySelection;
            this.columns = columns;
            this.column_ = -1;
            for( int i = 0; i < this.columns.length; i++ ) {
                if( this.columns[i] == column ) {
                    this.column_ = i;
                }
            }
            switch( direction ) {
                case FORWARD : {
                    // An empty column array leaves the column at -1.
                    if( column_ == -1 && columns.length > 0 ) {
                        column_ = 0;
                    }
                    if( row_ < 0 || row_ >= getRowCount() ) {
                        row_ = 0;
                    }
                    break;
                }
                case BACKWARD : {
                    if( column_ == -1 && columns.length > 0 ) {
                        column_ = columns.length - 1;
                    }
                    if( row_ < 0 || row_ >= getRowCount() ) {
                        row_ = getRowCount() - 1;
                    }
                    break;
                }
            }
        }

        /**
         * @return a current row index
         */
        public int getRow() {
            return row_;
        }

        /**
         * @return a current column index
         */
        public int getColumn() {
            return column_ != -1 ? columns[column_] : -1;
        }

        /**
         * Shifts this navigator to a next allowed cell in the current direction.
         *
         * @return false if the edge of the table was reached
         */
        public boolean shift() {

            // Steps until a cell of an allowed row is reached or the edge returns false.
            boolean result = false;
            if( column_ != -1 && row_ != -1 ) {
                do {
                    switch( direction_ ) {
                        case FORWARD : {
                            result = next();
                            break;
                        }
                        case BACKWARD : {
                            result = previous();
                            break;
                        }
                    }
                } while( result && !isCellAllowed( row_, column_ ) );
            }
            return result;
        }

        /**
         * Moves this navigator to the next cell.
         *
         * @return false if the end of the table was reached
         */
        protected boolean next() {

            // Moves right through the columns, then wraps to the first column of the next allowed
            // row; e.g. columns [0, 2] at row 1 on column 2 go to row 2 on column 0. Past the last
            // row both indexes become -1.
            boolean result = true;

            if( column_ < columns.length - 1 ) {
                column_++;
            } else {
                column_ = 0;
                while( ++row_ < getRowCount() ) {
                    if( isCellAllowed( row_, column_ ) ) {
                        break;
                    }
                }
                if( row_ == getRowCount() ) {
                    column_ = row_ = -1;
                    result = false;
                }
            }
            return result;
        }

        /**
         * Moves this navigator to the previous cell.
         *
         * @return false if the start of the table was reached
         */
        protected boolean previous() {

            // Mirror of next: moves left, then wraps to the last column of the previous allowed
            // row; before the first row both indexes become -1.
            boolean result = true;

            if( column_ > 0 ) {
                column_--;
            } else {
                column_ = columns.length - 1;
                while( --row_ >= 0 ) {
                    if( isCellAllowed( row_, column_ ) ) {
                        break;
                    }
                }
                if( row_ < 0 ) {
                    column_ = row_ = -1;
                    result = false;
                }
            }
            return result;

        }

        /**
         * @return whether the navigator may stop at the cell
         */
        protected boolean isCellAllowed( int row, int column ) {
            // With only selection, rows that are not selected are skipped.
            return !onlySelection_ || isRowSelected( row );
        }

    }

    /**
     * Selects the first cell of the lead column that is like the searched text.
     */
    public static class TableSearcher implements ActionListener {

        /**
         * The table searched.
         */
        private final VTable table_;

        /**
         * The last found cell.
         */
        private FindInformation lastFound;

        public TableSearcher( VTable table ) {
            table_ = table;
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Searches the lead column from row 0 for a cell starting with or like the text.
            String text = e.getActionCommand();
            if( text.length() > 0 && table_.getRowCount() > 0 ) {
                int column = table_.getLeadColumn();
                int row = 0;

                FindInformation result = findCell( row, column, text );

                if( result != null ) {
                    row = result.getRow();
                    column = result.getColumn();
                    // Selects only when the found cell differs from the last one or the lead moved
                    // away from it, so repeating the same search keeps the user's selection.
                    boolean isNew = !result.equals( lastFound ) || result.getRow() != table_.getLeadRow() ||
                            result.getColumn() != table_.getLeadColumn();
                    if( isNew ) {
                        table_.setSelectedCell( row, column );
                    }
                    table_.scrollCellToVisible( row, column );
                    lastFound = result;
                }

                // When the search tooltip is no longer active, the search ends: the text is stored
                // in the history and the next search starts fresh.
                if( !table_.filterToolTip.isTipWindowActive() ) {
                    lastFound = null;
                    rememberSearchText( text );
                }
            }
        }

        /**
         * Finds the first cell of the column that is like the text.
         *
         * @param startFromRow the starting row
         * @param startFromColumn the column to search in
         * @param text is the text that should be found within a cell
         * @return the found cell, or null
         */
        protected FindInformation findCell( int startFromRow, int startFromColumn, String text ) {

            // The navigator covers only the start column and all rows; the start cell is tested
            // before any shift.
            CellNavigator nextCell =
                    table_.createCellNavigator( NavigationDirection.FORWARD, startFromRow, startFromColumn, false,
                            new int[] { startFromColumn } );
            FindInformation result = null;
            do {
                if( isValueLikeAt( nextCell.getRow(), nextCell.getColumn(), text ) ) {
                    result = new FindInformation( nextCell.getRow(), nextCell.getColumn() );
                    break;
                }
            } while( nextCell.shift() );
            return result;
        }

        protected boolean isValueLikeAt( int row, int column, String text ) {
            return isValueLike( table_.getValuePresentationAt( row, column, FIND_MODE ), text );
        }

        protected boolean isValueLike( Object value, String text ) {
            // Matches a presentation that starts with the text ignoring case, or is like the text
            // by UtilityFunctions.isStringLike; null values never match.
            return value != null ? ((value.toString().toLowerCase().startsWith( text.toLowerCase() ))
                    || (UtilityFunctions.isStringLike( value.toString(), text, true ))) : false;
        }

        /**
         * Puts the text at the top of the stored search history.
         */
        private void rememberSearchText( String text ) {
            // The text moves to the front of the stored history list, which is created as a Vector
            // when absent, and becomes the context search string.
            List<String> searchHistory =
                    (List<String>) UserPreferences.getInstance().get(
                            "Input_history_Stored strings to find" );

            if( searchHistory == null ) {
                searchHistory = new Vector<String>();
            } else {
                searchHistory.remove( text );
            }

            searchHistory.add( 0, text );
            UserPreferences.getInstance().put(
                    "Input_history_Stored strings to find", searchHistory );
            table_.setContextSearchString( text );
        }

    }

    public final boolean isMultirowEditingStarted() {
        return multirowEditingStarted_;
    }

    /**
     * Hides the header while there are no columns and shows it again when a column is
     * added.
     */
    protected class HeaderVisibilityManager implements TableColumnModelListener {

        public HeaderVisibilityManager() {
            // The header is hidden as soon as the manager exists.
            if( getTableHeader() != null ) {
                setShowHeader( false );
            }
        }

        @Override
        public void columnAdded( TableColumnModelEvent evt ) {
            if( getTableHeader() != null && !getTableHeader().isVisible() ) {
                Object headerVisible = getClientProperty( "headerVisible" );
                // Shows the header again only when auto-show is off and the "headerVisible" client
                // property is absent or true.
                if( !getAutoShowTableHeader() && (headerVisible == null || Boolean.TRUE.equals( headerVisible )) ) {
                    setShowHeader( true );
                }
            }
        }

        @Override
        public void columnRemoved( TableColumnModelEvent evt ) {
            if( getTableHeader() != null && getTableHeader().isVisible() ) {
                // The header is hidden when the last column is removed.
                if( getColumnCount() == 0 ) {
                    setShowHeader( false );
                }
            }
        }

        @Override
        public void columnMoved( TableColumnModelEvent evt ) {
        }

        @Override
        public void columnMarginChanged( ChangeEvent evt ) {
        }

        @Override
        public void columnSelectionChanged( ListSelectionEvent evt ) {
        }

    }

    /**
     * Keeps the selection restorer the last listener and resets the cached selected row
     * count on changes.
     */
    public class AdjustedRowSelectionModel extends DefaultTableSelectionModel {

        @SuppressWarnings("javadoc")
        @Override
        public void addListSelectionListener( ListSelectionListener l ) {
            // While a restorer is active, it is removed and added again after the new listener so
            // it stays last. During the JTable constructor the field still holds false and the
            // restorer is null; adding a null listener is ignored by the listener list, so the
            // table registers normally.
            if( emptySelectionAllowed || l == selectionRestorer ) {
                super.addListSelectionListener( l );
            } else {
                removeListSelectionListener( selectionRestorer );
                super.addListSelectionListener( l );
                super.addListSelectionListener( selectionRestorer );
            }
        }

        @SuppressWarnings("javadoc")
        @Override
        protected void fireValueChanged( int firstAdjustedIndex, int lastAdjustedIndex, boolean isAdjusting ) {
            // The cache is reset before listeners run, so they read a fresh count.
            selectedRowCountCache = -1;
            super.fireValueChanged( firstAdjustedIndex, lastAdjustedIndex, isAdjusting );
        }

    }

    /**
     * Updates the selection on a right mouse button release.
     */
    public static class RightClickSelectionUpdater extends MouseAdapter {

        /**
         * Create a new instance of this adapter and add it as a listener to a table.
         *
         * @param table a table to process
         */
        public RightClickSelectionUpdater( VTable table ) {
            table.addMouseListener( this );
        }

        @Override
        public void mouseReleased( MouseEvent e ) {
            // A right button release stops editing, moves the column anchor and lead to the
            // clicked column, and selects the clicked row unless it is already selected, in which
            // case only the lead cell moves.
            if( SwingUtilities.isRightMouseButton( e ) ) {
                VTable table = (VTable) e.getSource();
                table.removeEditor();
                // Have we clicked on some column?
                int column = table.columnAtPoint( e.getPoint() );
                if( column >= 0 ) {
                    table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(
                            column );
                    table.getColumnModel().getSelectionModel().setLeadSelectionIndex(
                            column );
                    if( table.getColumnSelectionAllowed() ) {
                        table.getColumnModel().getSelectionModel().setSelectionInterval( column, column );
                    }
                }

                int row = table.rowAtPoint( e.getPoint() );
                if( !table.getSelectionModel().isSelectedIndex( row ) ) {
                    table.getSelectionModel().setSelectionInterval( row, row );
                } else if( column >= 0 ) {
                    table.setLeadCell( row, column );
                }
            }
        }
    }

    /**
     * The columns searched by the key selection.
     */
    protected static class KeySearchFilter {

        protected Object[] filter_;
        protected JTable table_;

        public KeySearchFilter( Object[] filter, JTable table ) {
            filter_ = filter;
            table_ = table;
        }

        public Object[] getFilter() {
            return filter_;
        }

        public int getCellCount() {
            // Each filter column contributes one entry per row.
            return table_.getRowCount() * filter_.length;
        }

        /**
         * @param cell index of cell in the searched cells
         * @return number of the row where the cell is
         */
        public int getRowNum( int cell ) {
            // Position = filterIndex * rowCount + row; e.g. with 10 rows, position 23 is row 3 of
            // the third filter column. Requires at least one row.
            return cell % table_.getRowCount();
        }

        /**
         * @param cell index of cell in the searched cells
         * @return column index in the table where the cell is
         */
        public int getColumnNum( int cell ) {
            // The filter entry is looked up as a column identifier to get its screen index.
            return table_.getColumnModel().getColumnIndex( filter_[cell / table_.getRowCount()] );
        }

        /**
         * @param columnName the column identifier
         * @return whether the column is searched
         */
        public boolean containsColumn( Object columnName ) {
            // Without filter columns nothing is searched.
            if( filter_ == null ) {
                return false;
            }
            for( int i = 0; i < filter_.length; i++ ) {
                if( filter_[i].equals( columnName ) ) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Read-only list model without listeners.
     */
    private abstract static class ListModelAdapter implements ListModel {

        /**
         * Built fresh for each key search, so data listeners are not needed and are ignored.
         */
        @Override
        public abstract int getSize();

        @Override
        public abstract Object getElementAt( int index );

        @Override
        public void addListDataListener( ListDataListener l ) {
        }

        @Override
        public void removeListDataListener( ListDataListener l ) {
        }

    }

}
