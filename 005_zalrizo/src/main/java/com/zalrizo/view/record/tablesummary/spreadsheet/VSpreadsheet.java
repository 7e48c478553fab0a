/*
 * Builds a Swing panel that shows a freezable spreadsheet table together with a grand-summary
 * table placed at one edge of the panel, chosen by SummaryLocation. setSource hands the model to
 * the table, the advanced table panel and a copying pipe; a source that implements
 * IRowHeaderTableModel is also wrapped so that summaries see only its data columns, and a listener
 * refreezes columns when its row-header column count changes. The two tables share freezing and
 * horizontal scrolling while the summary is shown, and the full copy of the source is kept filled
 * only while a total summary or grouped sub-summaries need it. One DefaultGroupingModel drives
 * column groups in both the main panel and the summary column model. The static main method builds
 * a frame with generated rows and controls for every option.
 */
package com.zalrizo.view.record.tablesummary.spreadsheet;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.TimeZoneDateFormat;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.CopyingTableModelPipe;
import com.zalrizo.view.IRowHeaderTableModel;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.record.tablerow.VTableRow;
import com.zalrizo.view.record.tablesummary.DefaultSummaryCalculator;
import com.zalrizo.view.record.tablesummary.DefaultTableSummaryModel;
import com.zalrizo.view.record.tablesummary.ISummaryCalculator;
import com.zalrizo.view.record.tablesummary.ISummaryCalculatorProvider;
import com.zalrizo.view.record.tablesummary.ISummaryField;
import com.zalrizo.view.record.tablesummary.ISummaryRendererProvider;
import com.zalrizo.view.record.tablesummary.ITableSummaryModel;
import com.zalrizo.view.record.tablesummary.SummaryFieldsContainer;
import com.zalrizo.view.record.tablesummary.fields.ColumnSummationField;
import com.zalrizo.view.record.tablesummary.grouping.IGroupDecorationProvider;
import com.zalrizo.view.record.tablesummary.grouping.IRowHeader;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;
import com.zalrizo.view.renderer.ColoringRuleEqualToOneOf;
import com.zalrizo.view.renderer.ColoringRuleNone;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.FormatStyle;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.table.PartialTableModelEvent;
import com.zalrizo.view.table.advanced.DefaultAdvancedTablePanelModel;
import com.zalrizo.view.table.advanced.IAdvancedTablePanelModel;
import com.zalrizo.view.table.advanced.VAdvancedTablePanel;
import com.zalrizo.view.table.advanced.VGroupingTableHeader;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;
import com.zalrizo.view.table.advanced.pipes.DefaultGroupingModel;
import com.zalrizo.view.table.advanced.pipes.VGroupingTableColumnModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The panel uses a BorderLayout: the table panel always sits in the center, and the summary panel
 * is attached at the current location's constraint only while the summary is visible.
 */
public class VSpreadsheet extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Never null, because setSummaryLocation rejects null, so the equals calls made on it
     * elsewhere cannot fail.
     */
    private SummaryLocation summaryLocation = SummaryLocation.SOUTH;

    /**
     * Starts as the model given to setSource, but bindSource replaces it with a
     * SummarySourceTableModel wrapper when that model implements IRowHeaderTableModel, so
     * getSource then returns the wrapper and not the caller's model.
     */
    protected TableModel model_;
    protected VSpreadsheetTable table_;

    protected VAdvancedTablePanel tablePanel_;
    protected DefaultAdvancedTablePanelModel tablePanelModel_;
    protected DefaultGroupingModel groupingModel_;

    /**
     * Wraps the summary table's own column model around the same groupingModel_ as the main panel,
     * so a group collapses or expands the same way in both tables.
     */
    protected VGroupingTableColumnModel summaryTableColumnModel_;
    /**
     * While true, the sub-summary provider reports calculation as locked; clearing it with a
     * source bound runs one full recalculateSummary.
     */
    private boolean summaryCalculationLocked;

    /**
     * Copy of the bound source that every sub-summary DefaultSummaryCalculator receives as its
     * full model; manageCopyingModel fills or empties it.
     */
    protected SourceTableModelCopy copyingFullTableModel_;

    protected VSummaryTablePanel summaryTablePanel_;
    protected JScrollPane tableScrollPane_;
    protected SpreadsheetScrollPaneSynchronizer scrollPaneSynchronizer_;

    /**
     * Set only while the bound source implements IRowHeaderTableModel; while it is null,
     * freezeTable does nothing and the summary table applies no row-header check when selecting.
     */
    protected IRowHeaderTableModel rowHeaderTableModel_;
    protected TableModelListener sourceModelTracker_;


    private ColumnModelTracker columnModelTracker = new ColumnModelTracker();
    private boolean summaryVisible = true;
    /**
     * Last row-header column count seen; SourceModelTracker compares each new count with it to
     * spot a change.
     */
    private int rowHeaderColumnCount;
    private boolean autoFreezeEnabled = true;
    /**
     * The same map object last passed to setColumnGrouping, not a copy; getColumnGrouping reorders
     * its arrays in place.
     */
    private Map<String, String[]> columnGrouping = new HashMap<String, String[]>();

    public VSpreadsheet()
    {
        // Passing null makes prepare create the default table through createTable.
        this(null);
    }

    /**
     * aTable may be null. prepare runs inside this constructor, so a subclass's create* overrides
     * are called before that subclass's own field initializers have run.
     */
    public VSpreadsheet(VSpreadsheetTable aTable)
    {
        table_ = aTable;
        prepare();
    }

    /**
     * While super.addNotify runs, isSummaryVisible answers false, so any call to the main scroll
     * pane's getHorizontalScrollBarPolicy made then gets its stored policy instead of NEVER; the
     * real flag is put back afterwards.
     */
    @Override
    public void addNotify()
    {
        //summary is reported as hidden while the component is being added
        boolean savedVis = summaryVisible;
        summaryVisible = false;
        super.addNotify();
        summaryVisible = savedVis;
    }

    /**
     * The order of steps matters: prepareSummaryTablePanel reads groupingModel_ and
     * tableScrollPane_, so both must exist first, and the property listeners call
     * manageCopyingModel, which needs the summary panel and the copying model, so they are added
     * only after both are built.
     */
    protected void prepare()
    {
        if (table_ == null)
        {
            table_ = createTable();
        }

        // With auto-resize off, columns keep their own widths and the table scrolls sideways,
        // which lets the summary table below mirror the same widths and offsets.
        table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table_.setReorderingMode(VFreezableTable.REORDERING_MODE_KEEP_FROZEN_ORDER);
        table_.setScrollStyle(VFreezableTable.SCROLL_STYLE_ADVANCED_SMOOTH);

        tableScrollPane_ = createScrollPane();
        tableScrollPane_.getViewport().setView(table_);

        groupingModel_ = new DefaultGroupingModel();
        // The panel model starts with no table model; bindSource supplies the real one and
        // unbindSource clears it again.
        tablePanelModel_ = new DefaultAdvancedTablePanelModel(null);
        tablePanelModel_.setGroupingModel(groupingModel_);
        tablePanel_ = new SpreadsheetTablePanel(tablePanelModel_, table_);
        tablePanel_.setTableScrollPane(tableScrollPane_);

        copyingFullTableModel_ = createCopyingTableModel();

        prepareSummaryTablePanel();

        // manageCopyingModel depends on both the sub-summary mode and whether row grouping is
        // used, so the copy is re-evaluated whenever either property of the table changes.
        PropertyChangeListener subsummaryListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                manageCopyingModel();
            }
        };

        table_.addPropertyChangeListener("subSummaryMode", subsummaryListener);
        table_.addPropertyChangeListener("rowGrouping", subsummaryListener);

        // The corrector registers itself as a listener in its constructor, so it stays alive
        // through those listeners even though no field keeps it.
        new RightCornerPanelCorrector(tableScrollPane_, summaryTablePanel_.getScrollPane());

        // Matching the viewport to the table background keeps the empty area below the last row or
        // right of the last column the same color as the cells.
        tableScrollPane_.getViewport().setBackground(table_.getBackground());
        summaryTablePanel_.getScrollPane().getViewport().setBackground(summaryTablePanel_.getTable().getBackground());

        table_.setHeaderStable(false);

        // summaryVisible starts true, so on a fresh instance the two tables are always linked for
        // freezing here.
        if (isSummaryVisible())
        {
            synchronizeTables();
        }

        //add table and summary panels
        setLayout(new BorderLayout(5, 2));
        add(tablePanel_, BorderLayout.CENTER);
        add(summaryTablePanel_, summaryLocation.getConstraint());
    }

    /**
     * Factory hook used by prepare only when no table was passed to the constructor.
     */
    protected VSpreadsheetTable createTable()
    {
        return new VSpreadsheetTable();
    }

    /**
     * Main scroll pane whose horizontal bar is forced off whenever the summary is shown at any
     * location other than NORTH; the summary pane's own override hides its bar only at NORTH, so
     * in either case one horizontal bar remains. With the summary hidden, the stored policy
     * applies.
     */
    protected JScrollPane createScrollPane()
    {
        return new JScrollPane()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public int getHorizontalScrollBarPolicy()
            {
                int policy = super.getHorizontalScrollBarPolicy();

                if (isSummaryVisible())
                {
                    if (!getSummaryLocation().equals(SummaryLocation.NORTH))
                    {
                        return ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
                    }
                }

                return policy;
            }
        };
    }

    /**
     * Factory hook so subclasses can supply their own summary panel; it is called once, from
     * prepareSummaryTablePanel.
     */
    protected VSummaryTablePanel createSummaryTablePanel()
    {
        return new SummaryTablePanel(this);
    }

    /**
     * Renderer for SummaryDummyValue cells: it passes false for selected and focused, so these
     * cells never show a selection or focus look, and it paints them opaque with the look-and-feel
     * panel background so they read as empty space rather than cells.
     */
    protected TableCellRenderer createSummaryCellRenderer()
    {
        return new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean isSelected, boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(aTable, aValue, false, false, row, column);
                setOpaque(true);
                setBackground(UIManager.getColor("Panel.background"));
                return this;
            }
        };
    }

    /**
     * The summary table cannot be selected by row or column, and like the main table it does not
     * auto-resize, so its columns can follow the main table's widths.
     */
    protected void configureSummaryTablePanel()
    {
        getSummaryTablePanel().getTable().setRowSelectionAllowed(false);
        getSummaryTablePanel().getTable().setColumnSelectionAllowed(false);
        getSummaryTablePanel().getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getSummaryTablePanel().getTable().setReorderingMode(2);
        getSummaryTablePanel().getTable().setScrollStyle(2);
    }

    /**
     * Must run after tableScrollPane_ and groupingModel_ exist, since both the grouping column
     * model and the scroll pane synchronizer are built from them.
     */
    protected void prepareSummaryTablePanel()
    {
        //create a table panel for summary table
        summaryTablePanel_ = createSummaryTablePanel();
        configureSummaryTablePanel();

        // The summary table's original column model becomes the source inside the grouping
        // wrapper, which then replaces it on the table.
        summaryTableColumnModel_ = new VGroupingTableColumnModel(summaryTablePanel_.getTable().getColumnModel(), groupingModel_);
        summaryTablePanel_.getTable().setColumnModel(summaryTableColumnModel_);

        //synchronize all scroll panes
        scrollPaneSynchronizer_ = new SpreadsheetScrollPaneSynchronizer(tableScrollPane_, summaryTablePanel_.getScrollPane());

        //renderer for empty summary cells
        summaryTablePanel_.getTable().setDefaultRenderer(SummaryDummyValue.class, createSummaryCellRenderer());
    }

    protected SourceTableModelCopy createCopyingTableModel()
    {
        return new SourceTableModelCopy();
    }

    public TableModel getSource()
    {
        return model_;
    }

    /**
     * The old model is unbound first; model_ may then be the SummarySourceTableModel wrapper,
     * which unbindSource detaches from its source. Passing null leaves the table on an empty
     * DefaultTableModel, and passing the current model again unbinds and rebinds it.
     */
    public void setSource(TableModel aSourceModelValue)
    {
        if (model_ != null)
        {
            unbindSource(model_);
        }

        model_ = aSourceModelValue;

        if (model_ != null)
        {
            bindSource(model_);
        }
    }

    public SummaryLocation getSummaryLocation()
    {
        return summaryLocation;
    }

    /**
     * If the summary is hidden, only the field changes; setSummaryVisible later attaches the panel
     * at the stored location. Freezing is unsynchronized before the panel moves and synchronized
     * again after, so the link is rebuilt for the panel at its new place.
     */
    public void setSummaryLocation(SummaryLocation aSummaryLocation)
    {
        if (aSummaryLocation == null)
        {
            throw new IllegalArgumentException("Summary location cannot be null");
        }

        if (summaryLocation.equals(aSummaryLocation))
        {
            return;
        }

        summaryLocation = aSummaryLocation;

        //if grand summary is enabled
        if (isSummaryVisible())
        {
            //unsync tables
            unsynchronizeTables();

            //remove old-located summary
            remove(summaryTablePanel_);

            //place grand summary in new location
            add(summaryTablePanel_, aSummaryLocation.getConstraint());

            // The summary panel stays hidden while the table model has no columns, matching the
            // rule ColumnModelTracker applies on column changes.
            summaryTablePanel_.setVisible(table_.getModel().getColumnCount() != 0);

            //sync
            synchronizeTables();

            //revalidate
            revalidate();
            repaint();
        }
    }

    public boolean isSummaryVisible()
    {
        return summaryVisible;
    }

    /**
     * Called by setSummaryMode only when the enabled state flips. Showing reattaches the wrapper
     * to the row-header model, activates scroll sync and links freezing before adding the panel;
     * hiding undoes these in reverse order, and the wrapper is detached so it stops forwarding
     * events while no summary is shown.
     */
    protected void setSummaryVisible(boolean aSummaryValue)
    {
        if (aSummaryValue != isSummaryVisible())
        {
            summaryVisible = aSummaryValue;
            if (aSummaryValue)
            {
                // True only when bindSource wrapped a row-header source; a plain source has no
                // wrapper to reattach.
                if (model_ instanceof SummarySourceTableModel)
                {
                    ((SummarySourceTableModel) model_).setSourceModel(rowHeaderTableModel_);
                }

                scrollPaneSynchronizer_.activate();
                synchronizeTables();

                //add summary
                add(summaryTablePanel_, getSummaryLocation().getConstraint());
            }
            else
            {
                unsynchronizeTables();
                scrollPaneSynchronizer_.deactivate();

                if (model_ instanceof SummarySourceTableModel)
                {
                    ((SummarySourceTableModel) model_).setSourceModel(null);
                }

                //remove summary
                remove(summaryTablePanel_);
            }

            summaryTablePanel_.setVisible(table_.getModel().getColumnCount() != 0);

            // Showing or hiding the grand summary can change whether the full copy is needed, so
            // that decision is made again here.
            manageCopyingModel();

            revalidate();
            repaint();
        }
    }

    public boolean isSummaryCalculationLocked()
    {
        return summaryCalculationLocked;
    }

    /**
     * A recalculation happens only on the change from locked to unlocked and only with a source
     * bound; locking, or setting the same value again, changes nothing else.
     */
    public void setSummaryCalculationLocked(boolean aSummaryCalculationLocked)
    {
        boolean oldValue = summaryCalculationLocked;
        summaryCalculationLocked = aSummaryCalculationLocked;

        if (oldValue && (!aSummaryCalculationLocked) && ((model_ != null)))
        {
            recalculateSummary();
        }
    }

    /**
     * The copy is needed if the grand total summary is on, or if sub-summaries are on while row
     * grouping is used. For example, a selection-only grand summary with sub-summaries off, or
     * with sub-summaries on but no row grouping, deactivates it and clears its data.
     */
    protected void manageCopyingModel()
    {
        if (getSummaryMode().isTotalSummaryEnabled() ||
                ((getSubSummaryMode().isSummaryEnabled() && table_.isUsingRowGrouping())))
        {
            copyingFullTableModel_.activate();
        }
        else
        {
            copyingFullTableModel_.deactivate();
        }
    }

    /**
     * Visibility changes only when isSummaryEnabled differs between the old and new mode; moving
     * between two enabled modes just updates the panel's mode.
     */
    public void setSummaryMode(SummaryMode aMode)
    {
        SummaryMode oldMode = summaryTablePanel_.getSummaryMode();
        summaryTablePanel_.setSummaryMode(aMode);
        if (oldMode.isSummaryEnabled() != aMode.isSummaryEnabled())
        {
            setSummaryVisible(aMode.isSummaryEnabled());
        }
    }

    public SummaryMode getSummaryMode()
    {
        return summaryTablePanel_.getSummaryMode();
    }

    public void setRowGrouping(RowGroupingSpec aGroupingValue)
    {
        table_.setRowGrouping(aGroupingValue);
    }

    public RowGroupingSpec getRowGrouping()
    {
        return table_.getRowGrouping();
    }

    public void setSubSummaryMode(SummaryMode aMode)
    {
        table_.setSubSummaryMode(aMode);
    }

    public SummaryMode getSubSummaryMode()
    {
        return table_.getSubSummaryMode();
    }

    public void setSubSummaryLocation(SummaryLocation aSummaryLocation)
    {
        table_.setSubSummaryLocation(aSummaryLocation);
    }

    public SummaryLocation getSubSummaryLocation()
    {
        return table_.getSubSummaryLocation();
    }

    /**
     * The copy is refreshed first so that any calculator reading it works on current data; then
     * each enabled grand-summary model is recalculated, and finally the table's sub-summaries.
     */
    public void recalculateSummary()
    {
        copyingFullTableModel_.refresh();

        SummaryMode mode = summaryTablePanel_.getSummaryMode();
        if (mode.isTotalSummaryEnabled())
        {
            recalculateSummaryModel(summaryTablePanel_.getSummaryModel());
        }

        if (mode.isSelectionSummaryEnabled())
        {
            recalculateSummaryModel(summaryTablePanel_.getSelectionSummaryModel());
        }

        table_.recalculateSubSummary();
    }

    /**
     * Freezing is linked in both directions, so freezing either table carries over to the other.
     */
    protected void synchronizeTables()
    {
        summaryTablePanel_.getTable().synchronizeFreezing(table_);
        table_.synchronizeFreezing(summaryTablePanel_.getTable());
    }

    protected void unsynchronizeTables()
    {
        table_.unsynchronizeFreezing();
        summaryTablePanel_.getTable().unsynchronizeFreezing();
    }

    /**
     * Does nothing without a row-header source. The horizontal scroll is reset to the left edge
     * before freezing, and the current frozen row count is kept while the column count becomes
     * columnsToFreeze.
     */
    protected void freezeTable(int columnsToFreeze)
    {
        if (rowHeaderTableModel_ != null)
        {
            tableScrollPane_.getHorizontalScrollBar().setValue(0);
            table_.setFrozenArea(table_.getFrozenRowsCount(), columnsToFreeze);
        }
    }

    /**
     * aSource is the current model_, so for a row-header source it is the wrapper, which is
     * detached here. The column tracker is removed before the table gets a fresh empty
     * DefaultTableModel, so any column events caused by that swap do not reach it.
     */
    protected void unbindSource(TableModel aSource)
    {
        if (rowHeaderTableModel_ != null)
        {
            if (aSource instanceof SummarySourceTableModel)
            {
                ((SummarySourceTableModel) aSource).setSourceModel(null);
            }

            rowHeaderTableModel_.removeTableModelListener(sourceModelTracker_);
            sourceModelTracker_ = null;
            rowHeaderTableModel_ = null;
        }

        table_.getColumnModel().removeColumnModelListener(columnModelTracker);
        table_.setModel(new DefaultTableModel());

        copyingFullTableModel_.setSourceModel(null);

        // The grouping model is detached from the panel model along with the table model;
        // bindSource attaches groupingModel_ again.
        tablePanelModel_.setTableModel(null);
        tablePanelModel_.setGroupingModel(null);
    }

    /**
     * The copy receives the source before the provider is installed, so the provider can hand
     * calculators a copy already attached. The table and the panel model get the raw source,
     * including any row-header columns, while model_ becomes the wrapper exposing only the data
     * columns.
     */
    protected void bindSource(TableModel aSource)
    {
        copyingFullTableModel_.setSourceModel(aSource);

        // Each request builds a new DefaultSummaryCalculator from the sub-summary name and model,
        // the full copy and the current sub-summary fields; when there is no sub-summary model it
        // returns null.
        table_.setSubSummaryCalculatorProvider(new ISummaryCalculatorProvider()
        {
            @Override
            public ISummaryCalculator getCalculator(String aSubSummaryName, TableModel aSubSummaryModel)
            {
                return (aSubSummaryModel != null ?
                        new DefaultSummaryCalculator(aSubSummaryName, aSubSummaryModel, copyingFullTableModel_, getSubSummaryFields()) : null);
            }

            @Override
            public boolean shouldExposeValue(String aFieldName)
            {
                return getSubSummaryFields().isExposed(aFieldName);
            }

            @Override
            public boolean isCalculationLocked()
            {
                return isSummaryCalculationLocked();
            }
        });

        //model can be set now
        table_.setModel(aSource);
        tablePanelModel_.setTableModel(aSource);
        tablePanelModel_.setGroupingModel(groupingModel_);

        if (aSource instanceof IRowHeaderTableModel)
        {
            rowHeaderTableModel_ = (IRowHeaderTableModel)aSource;
            model_ = new SummarySourceTableModel(rowHeaderTableModel_);

            sourceModelTracker_ = new SourceModelTracker();
            rowHeaderTableModel_.addTableModelListener(sourceModelTracker_);

            // Baseline for SourceModelTracker, so only later changes to the count cause a
            // refreeze; binding itself does not freeze columns.
            rowHeaderColumnCount = rowHeaderTableModel_.getRowHeaderColumnCount();
        }

        // Added last, after the model is in place, so the column changes made while binding do not
        // toggle the summary panel.
        table_.getColumnModel().addColumnModelListener(columnModelTracker);
    }

    public VSpreadsheetTable getTable()
    {
        return table_;
    }

    public IRowHeader getRowHeader()
    {
        return table_.getRowHeader();
    }

    public ITableSummaryModel getSummaryModel()
    {
        return summaryTablePanel_.getSummaryModel();
    }

    public SummaryFieldsContainer getSummaryFields()
    {
        return summaryTablePanel_.getSummaryFields();
    }

    public Object getSummaryValuePresentationAt(int rowIndex, int columnIndex, boolean selectionValues)
    {
        return summaryTablePanel_.getTableValuePresentationAt(rowIndex, columnIndex, selectionValues);
    }

    public SummaryFieldsContainer getSubSummaryFields()
    {
        return table_.getSubSummaryFields();
    }

    public ISummaryRendererProvider getDefaultSummaryRendererProvider()
    {
        return summaryTablePanel_;
    }

    public JScrollPane getScrollPane()
    {
        return tableScrollPane_;
    }

    public VTableRow getSummaryTablePanel()
    {
        return summaryTablePanel_;
    }

    public VFreezableTable getSummaryTable()
    {
        return summaryTablePanel_.getTable();
    }

    /**
     * Reads the count live from the source; 0 when no row-header source is bound.
     */
    protected int getRowHeaderColumnCount()
    {
        return (rowHeaderTableModel_ != null ? rowHeaderTableModel_.getRowHeaderColumnCount() : 0);
    }

    /**
     * Only newValue is used: when auto-freeze is on, exactly that many leading columns become
     * frozen. For example, a count going from 2 to 3 freezes the three leftmost columns.
     */
    protected void rowHeaderColumnCountChanged(int oldValue, int newValue)
    {
        if (isAutoFreezeTableColumns())
        {
            freezeTable(newValue);
        }
    }

    /**
     * Both viewports are set as well as both tables, so the space outside the cells matches the
     * new color.
     */
    public void setBackgroundColor(Color backgroundColor)
    {
        tableScrollPane_.getViewport().setBackground(backgroundColor);
        table_.setBackground(backgroundColor);
        summaryTablePanel_.getScrollPane().getViewport().setBackground(backgroundColor);
        summaryTablePanel_.getTable().setBackground(backgroundColor);
    }

    /**
     * Turning auto-freeze on freezes the current row-header column count at once; turning it off
     * keeps whatever frozen area is present.
     */
    public void setAutoFreezeTableColumns(boolean autoFreeze)
    {
        if (autoFreezeEnabled != autoFreeze)
        {
            this.autoFreezeEnabled = autoFreeze;
            if (autoFreeze)
            {
                freezeTable(getRowHeaderColumnCount());
            }
        }
    }

    public boolean isAutoFreezeTableColumns()
    {
        return autoFreezeEnabled;
    }

    /**
     * Apply column grouping to the current Spreadsheet Table
     * @param columnGrouping - Map containing key-value pair for Group Name and columns
     */
    public void setColumnGrouping(Map<String, String[]> columnGrouping)
    {
        groupingModel_.clear();
        
        String[] groupNames = columnGrouping.keySet().toArray( new String[ columnGrouping.keySet().size()] );
        for (int x = 0; x < groupNames.length; ++x)
        {
            groupingModel_.addGroup(groupNames[x], columnGrouping.get(groupNames[x]));
            Object parent = groupingModel_.getGroupingRootAt(0);
        }
        this.columnGrouping = columnGrouping;
    }

    /**
     * Retrieve groupNames and groupMembers; the root of the group is ordered based
     * from it's current position in the spreadsheet
     * @return Map<String, String[]>
     */
    public Map<String, String[]> getColumnGrouping()
    {
        int noOfGroupings = groupingModel_.getGroupingRootCount();

        for (int x = 0; x < noOfGroupings; ++x)
        {
            Object rootGroup = groupingModel_.getGroupingRootAt(x);
            String[] gpList = columnGrouping.get(rootGroup.toString());
            VGroupingTableColumnModel colTable = tablePanel_.getGroupingTableColumnModel();
            TableColumn tc = colTable.getFirstVisibleColumn(rootGroup, true);
            if (tc != null)
            {
                String testStr = tc.getIdentifier().toString();
                int tc_arrayIndex = UtilityFunctions.indexOfInArray( testStr, gpList);
                if (tc_arrayIndex > 0)
                {
                    //we need to ensure that the root-child appears on top
                    //the first child-ish might not be exactly the first child.

                    for (int j = tc_arrayIndex-1; j >= 0; --j)
                    {
                        gpList[(j+1)] = gpList[j]; //shift the elements below the selected positions;
                    }
                    gpList[0] = testStr;
                }
            }
        }
        return columnGrouping;
    }

    /**
     * Walks the table's view columns left to right. An ungrouped column is added by name; a
     * grouped column adds its group's visible column first and then every child of the group not
     * yet listed, so members stay together. For example, columns X and G, where G shows child b of
     * a group with children a, b, c, give [X, b, a, c]. Column names must match the ids used by
     * the grouping model.
     */
    public String[] getGroupedColumnOrder()
    {
        ArrayList<String> orderedCol = new ArrayList<String>();
        for (int x = 0; x < getTable().getColumnCount(); ++x)
        {
            String columnId = getTable().getColumnName(x);
            if (!orderedCol.contains(columnId))
            {
                Object groupItem = groupingModel_.getGroupingParent(columnId);
                if (groupItem != null)
                {
                    //get the currently visible field based from the collapsed state of the group
                    VGroupingTableColumnModel colTable = tablePanel_.getGroupingTableColumnModel();
                    TableColumn tc = colTable.getFirstVisibleColumn(groupItem, true);
                    if (tc != null)
                    {
                        orderedCol.add(tc.getIdentifier().toString());
                    }
                    
                    int groupingChildCount = groupingModel_.getGroupingChildCount(groupItem);
                    for( int i=0; i < groupingChildCount; ++i)
                    {
                        String tempID = groupingModel_.getGroupingChildAt( groupItem, i).toString();
                        if (!orderedCol.contains(tempID))
                        {
                            orderedCol.add(tempID);
                        }
                    }
                }
                else
                {
                    orderedCol.add(columnId);
                }
            }
        }
        return orderedCol.toArray( new String[ orderedCol.size()] );
    }   //getGroupedColumnOrder

    /**
     * Follows the same walk as getGroupedColumnOrder, so the two arrays line up when the column
     * state does not change between the calls. Ungrouped and visible columns give their view
     * width; a hidden child gives its source column width when collapsed groups keep their width,
     * otherwise the visible column's width. For example, a collapsed group showing b at 80 with a
     * at 120 in the source gives 80, 120 in the first case and 80, 80 in the second.
     */
    public int[] getGroupedColumnSizes()
    {
        ArrayList<String> orderedCol = new ArrayList<String>();
        ArrayList<Integer> viewColSize = new ArrayList<Integer>();
        for (int x = 0; x < getTable().getColumnCount(); ++x)
        {
            String columnId = getTable().getColumnName(x);
            if (!orderedCol.contains(columnId))
            {
                Object groupItem = groupingModel_.getGroupingParent(columnId);
                if (groupItem != null)
                {
                    //get the currently visible field based from the collapsed state of the group
                    VGroupingTableColumnModel colTable = tablePanel_.getGroupingTableColumnModel();
                    TableColumn tc = colTable.getFirstVisibleColumn(groupItem, true);
                    if (tc != null)
                    {
                        orderedCol.add(tc.getIdentifier().toString());
                        viewColSize.add(new Integer(tc.getWidth())); //retrieve view width
                    }

                    int groupingChildCount = groupingModel_.getGroupingChildCount(groupItem);
                    for( int i=0; i < groupingChildCount; ++i)
                    {
                        String tempID = groupingModel_.getGroupingChildAt( groupItem, i).toString();
                        if (!orderedCol.contains(tempID))
                        {
                            orderedCol.add(tempID);

                            if (tablePanel_.getGroupingTableColumnModel().isKeepCollapsedGroupWidth())
                            {
                                //get the model column size of the group
                                TableColumnModel m = tablePanel_.getGroupingTableColumnModel().getSourceColumnModel();
                                int tempCID = m.getColumnIndex(tempID);
                                //retieve source column size
                                viewColSize.add(new Integer(m.getColumn(tempCID).getWidth()) );
                            }
                            else
                            {
                                //use the width of the visible group column
                                viewColSize.add(new Integer(tc.getWidth()));
                            }
                        }
                    }
                }
                else
                {
                    orderedCol.add(columnId);
                    viewColSize.add( new Integer(getTable().getColumnModel().getColumn(x).getWidth()) );
                }
            }
        }
        // Unboxes the collected widths into a plain int array in the same order.
        int[] viewColSizes = new int[viewColSize.size()];
        for (int x = 0; x < viewColSize.size(); ++x)
        {
            viewColSizes[x] = viewColSize.get(x).intValue();
        }

        return viewColSizes;
    }   //getGroupedColumnSizes

    /**
     * A grouped column may be hidden inside a collapsed group, so it is looked up in the source
     * column model, whose getColumnIndex throws IllegalArgumentException for an unknown identifier
     * per the TableColumnModel contract. An ungrouped column is looked up through the table,
     * giving -1 when it is not in the view.
     */
    public int getModelIndexOfColumn(String columnId)
    {
        if (groupingModel_.getGroupingParent(columnId) != null)
        {
            TableColumnModel m = tablePanel_.getGroupingTableColumnModel().getSourceColumnModel();
            int indexToFind = m.getColumnIndex(columnId);
            TableColumn tc = m.getColumn(indexToFind);
            return tc.getModelIndex();
        }
        else
        {
            int tempId = getTable().getColumnIndex(columnId);
            if (tempId >= 0)
            {
                TableColumnModel m = getTable().getColumnModel();
                TableColumn tc = m.getColumn(tempId);
                return tc.getModelIndex();
            }
            else
            {
                return -1;
            }
        }
    } //getModelIndexOfColumn

    /**
     * Called when the summary table's default renderer changes. The main table is repainted only
     * while it uses row grouping.
     */
    protected void summaryRendererChanged()
    {
        if (getTable().isUsingRowGrouping()) //repaint only if there are relationships
        {
            getTable().repaint();
        }
    }

    /**
     * Lists column ids from the grouping column model; a grouped column is replaced by all
     * children of its group, each added once, so members hidden in collapsed groups are included.
     * Ungrouped ids are added without a duplicate check.
     */
    public Object[] getAccessibleColumns()
    {
        TableColumnModel colTable = tablePanel_.getGroupingTableColumnModel();
        ArrayList<Object> columns = new ArrayList<Object>();
        for (int x = 0; x < colTable.getColumnCount(); ++x)
        {
            Object columnId = colTable.getColumn(x).getIdentifier();
            Object groupItem = groupingModel_.getGroupingParent(columnId);
            if (groupItem != null)
            {
                int groupingChildCount = groupingModel_.getGroupingChildCount(groupItem);
                for (int i = 0; i < groupingChildCount; ++i)
                {
                    Object childId = groupingModel_.getGroupingChildAt(groupItem, i);
                    if (!columns.contains(childId))
                    {
                        columns.add(childId);
                    }
                }
            }
            else
            {
                columns.add(columnId);
            }
        }
        return columns.toArray();
    }

    public void setColumnVisible(Object columnId)
    {
        tablePanel_.getGroupingTableColumnModel().setColumnVisible(columnId);
    }

    /**
     * A column not found in the view may be inside a collapsed group; setColumnVisible expands it
     * and returns its new view index. Nothing happens when the column cannot be found, cannot be
     * reached past the frozen area, or the table has no rows.
     */
    public void scrollColumnToVisible(Object columnId)
    {
        int columnIndex = table_.getColumnIndex(columnId);
        VGroupingTableColumnModel colTable = tablePanel_.getGroupingTableColumnModel();
        if (columnIndex < 0)
        {
            //column may be hidden inside a collapsed group
            columnIndex = colTable.setColumnVisible(columnId);
        }

        if ((columnIndex >= 0) && isColumnReachable(columnIndex))
        {
            int anchorRow = table_.getAnchorRow();
            if ((anchorRow < 0) && (table_.getRowCount() > 0))
            {
                anchorRow = 0;
            }

            // The lead cell is moved first; scrolling to the last column and then back to the
            // target leaves the target at the left edge of the viewport when the view moves right,
            // and focus then goes to the table.
            if (anchorRow >= 0)
            {
                table_.setLeadCell(anchorRow, columnIndex);
                //scroll to the end first so that the column ends up at the left side
                table_.scrollCellToVisible(anchorRow, table_.getColumnCount() - 1);
                table_.scrollCellToVisible(anchorRow, columnIndex);
                table_.requestFocus();
            }
        }
    }

    //checks whether the column can be scrolled to, taking frozen columns into account
    private boolean isColumnReachable(int columnIndex)
    {
        int frozenColumnsCount = table_.getFrozenColumnsCount();
        if (frozenColumnsCount == 0)
        {
            return true;
        }

        Rectangle viewRect = tableScrollPane_.getViewport().getViewRect();
        Rectangle columnRect = table_.getOriginalCellRect(0, columnIndex, true);
        Rectangle lastFrozenRect = table_.getOriginalCellRect(0, frozenColumnsCount - 1, true);
        int frozenRight = lastFrozenRect.x + lastFrozenRect.width;
        int viewRight = viewRect.x + viewRect.width;
        int columnRight = columnRect.x + columnRect.width;
        return ((frozenRight <= viewRight) || (columnRight <= viewRight)) &&
                ((columnIndex >= frozenColumnsCount) || (columnRect.x >= viewRect.x));
    }

    /**
     * Only DefaultTableSummaryModel can be recalculated; any other ITableSummaryModel is left
     * unchanged.
     */
    private void recalculateSummaryModel(ITableSummaryModel aModel)
    {
        if (aModel instanceof DefaultTableSummaryModel)
        {
            ((DefaultTableSummaryModel) aModel).recalculateFields();
        }
    }

    /**
     * Not static, so its scroll pane and table can read the outer location and row-header model at
     * the time of each call.
     */
    protected class SummaryTablePanel extends VSummaryTablePanel
    {
        private static final long serialVersionUID = 1L;

        public SummaryTablePanel(VSpreadsheet aSpreadsheet)
        {
            super(aSpreadsheet);
        }

        @Override
        protected JScrollPane createScrollPane()
        {
            // The horizontal bar is hidden when the summary sits at NORTH, where the main pane
            // keeps its own bar. The vertical bar is never shown, so the summary rows do not
            // scroll vertically.
            return new JScrollPane()
            {
                private static final long serialVersionUID = 1L;

                @Override
                public int getHorizontalScrollBarPolicy()
                {
                    if (VSpreadsheet.this.getSummaryLocation().equals(SummaryLocation.NORTH))
                    {
                        return ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
                    }

                    return super.getHorizontalScrollBarPolicy();
                }

                @Override
                public int getVerticalScrollBarPolicy()
                {
                    return ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
                }
            };
        }

        @Override
        protected VFreezableTable createTable()
        {
            return new SummaryTable()
            {
                private static final long serialVersionUID = 1L;

                // Every change of a default renderer, including the one prepareSummaryTablePanel
                // makes, notifies the spreadsheet so the main table can repaint.
                @Override
                public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer)
                {
                    super.setDefaultRenderer(columnClass, renderer);
                    VSpreadsheet.this.summaryRendererChanged();
                }

                // Clicks on a column whose model index lies in the row-header range are ignored.
                // For example, with a row-header count of 2, model index 1 cannot be selected
                // while model index 2 can; without a row-header source every column can be
                // selected.
                @Override
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
                {
                    boolean sel = !((rowHeaderTableModel_ != null) && (convertColumnIndexToModel(columnIndex) < rowHeaderTableModel_.getRowHeaderColumnCount()));
                    if (sel)
                    {
                        super.changeSelection(rowIndex, columnIndex, toggle, extend);
                    }
                }
            };
        }
    }

    /**
     * Registered only on a row-header source. Every event re-reads the count; on a change it
     * reports the old and new values before storing the new one. For example, 0 to 3 calls
     * rowHeaderColumnCountChanged(0, 3).
     */
    private class SourceModelTracker implements TableModelListener
    {
        @Override
        public void tableChanged(TableModelEvent e)
        {
            if (rowHeaderTableModel_.getRowHeaderColumnCount() != rowHeaderColumnCount)
            {
                rowHeaderColumnCountChanged(rowHeaderColumnCount, rowHeaderTableModel_.getRowHeaderColumnCount());
                rowHeaderColumnCount = rowHeaderTableModel_.getRowHeaderColumnCount();
            }
        }
    }

    /**
     * Tracks only additions and removals in the main column model: the summary panel is shown only
     * while the table model has columns and the summary is visible. Moves, margin changes and
     * selection changes are ignored.
     */
    private class ColumnModelTracker implements TableColumnModelListener
    {
        @Override
        public void columnAdded(TableColumnModelEvent e)
        {
            summaryTablePanel_.setVisible((table_.getModel().getColumnCount() != 0) && isSummaryVisible());
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e)
        {
            summaryTablePanel_.setVisible((table_.getModel().getColumnCount() != 0) && isSummaryVisible());
        }

        @Override
        public void columnMoved(TableColumnModelEvent e)
        {
        }

        @Override
        public void columnMarginChanged(ChangeEvent e)
        {
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e)
        {
        }
    }

    /**
     * Class key for the empty summary cell renderer; its empty toString means such cells print no
     * text.
     */
    protected static class SummaryDummyValue
    {
        @Override
        public String toString()
        {
            return "";
        }
    }

    /**
     * Read and write view of an IRowHeaderTableModel that skips its row-header columns by adding
     * the current count to each column index. For example, 7 source columns with a count of 2 give
     * 5 columns, and column 0 maps to source column 2. The count is read on every call, so a
     * change to it takes effect at once.
     */
    protected static class SummarySourceTableModel extends AbstractTableModel implements TableModelListener
    {
        private static final long serialVersionUID = 1L;

        private IRowHeaderTableModel sourceModel;

        public SummarySourceTableModel(IRowHeaderTableModel aSourceModel)
        {
            setSourceModel(aSourceModel);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return sourceModel.getColumnClass(sourceModel.getRowHeaderColumnCount() + columnIndex);
        }

        @Override
        public int getRowCount()
        {
            return sourceModel.getRowCount();
        }

        @Override
        public int getColumnCount()
        {
            // When the count equals or exceeds the total, the view has 0 columns rather than a
            // negative count.
            return (sourceModel.getColumnCount() > sourceModel.getRowHeaderColumnCount() ? 
                    sourceModel.getColumnCount() - sourceModel.getRowHeaderColumnCount() : 0);
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            return sourceModel.getColumnName(sourceModel.getRowHeaderColumnCount() + columnIndex);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return sourceModel.getValueAt(rowIndex, sourceModel.getRowHeaderColumnCount() + columnIndex);
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            sourceModel.setValueAt(value, rowIndex, sourceModel.getRowHeaderColumnCount() + columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return sourceModel.isCellEditable(rowIndex, sourceModel.getRowHeaderColumnCount() + columnIndex);
        }

        /**
         * Events about a single row-header column are dropped. Events for all columns (column -1)
         * pass through unchanged, and other columns are shifted down by the count; for example,
         * with a count of 2, an event for column 4 is forwarded as column 2. An
         * AdvancedTableModelEvent is rebuilt with its rows, while other events keep their first
         * and last row and their type.
         */
        @Override
        public void tableChanged(TableModelEvent e)
        {
            //skip RowHeader models
            if ((e.getColumn() != -1) && (e.getColumn() < sourceModel.getRowHeaderColumnCount()))
            {
                return;
            }

            int column = (e.getColumn() != -1 ? e.getColumn() - sourceModel.getRowHeaderColumnCount() : -1);
            if (e instanceof AdvancedTableModelEvent)
            {
                fireTableChanged(new AdvancedTableModelEvent(this, ((AdvancedTableModelEvent)e).getRows(), column));
            }
            else
            {
                fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), column, e.getType()));
            }
        }

        /**
         * Moves this model's listener from the old source to the new one; null detaches it, which
         * VSpreadsheet uses to stop forwarding while the summary is hidden.
         */
        public void setSourceModel(IRowHeaderTableModel sourceModel)
        {
            if (this.sourceModel != null)
            {
                this.sourceModel.removeTableModelListener(this);
            }

            this.sourceModel = sourceModel;

            if (this.sourceModel != null)
            {
                this.sourceModel.addTableModelListener(this);
            }
        }
    }

    /**
     * Copy of the source that can be switched off. It starts active. Only a change of state does
     * work: activation copies the source again, deactivation clears the data, and repeated calls
     * do nothing. While inactive, source events are ignored, so the data is stale until the next
     * activation copies it again.
     */
    public static class SourceTableModelCopy extends CopyingTableModelPipe
    {
        private static final long serialVersionUID = 1L;
        private boolean active = true;

        /**
         * Package-private; copies the source again only while active, and recalculateSummary calls
         * it before any summary is recalculated.
         */
        void refresh()
        {
            if (active)
            {
                copyData(getSourceModel());
            }
        }

        public void activate()
        {
            if (!active)
            {
                copyData(getSourceModel());
            }

            active = true;
        }

        public void deactivate()
        {
            if (active)
            {
                clearData();
            }

            active = false;
        }

        // overriden method - do not process events when inactive
        @Override
        protected void processTableModelEvent(TableModelEvent aEvent)
        {
            if (active)
            {
                super.processTableModelEvent(aEvent);
            }
        }
    }

    /**
     * Advanced table panel whose grouping header adds a sorting legend below column tooltips.
     */
    protected static class SpreadsheetTablePanel extends VAdvancedTablePanel
    {
        private static final long serialVersionUID = 1L;

        public SpreadsheetTablePanel(IAdvancedTablePanelModel dataModel, JTable table)
        {
            super(dataModel, table);
        }

        @Override
        protected VGroupingTableHeader createGroupingTableHeader()
        {
            return new VGroupingTableHeader()
            {
                private static final long serialVersionUID = 1L;

                // One label per header, reused for every tooltip; each createToolTip call
                // overwrites its text.
                JLabel legendLabel = new JLabel();

                @Override
                public JToolTip createToolTip()
                {
                    // A plain tooltip is used when sorting is off or when the tooltip text starts
                    // with VTable.AUTO_SIZE_LEGEND; && binds tighter than ||, so the null check
                    // guards only the startsWith test.
                    if (!((VSortedTable)getTable()).isSortingEnabled() ||
                        (getToolTipText() != null) && getToolTipText().startsWith(VTable.AUTO_SIZE_LEGEND))
                    {
                        return super.createToolTip();
                    }

                    JToolTip ret = new JToolTip()
                    {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public void setBorder(Border border)
                        {
                            super.setBorder(border);
                        }

                        // The bottom inset grows by the legend's preferred height, so the normal
                        // tooltip text ends above the area where the legend is painted.
                        @Override
                        public Insets getInsets()
                        {
                            Dimension legendSize = legendLabel.getPreferredSize();
                            Insets ins = super.getInsets();
                            ins.bottom += legendSize.height;
                            return ins;
                        }

                        // The tooltip is at least as wide as the legend, so the legend is never
                        // clipped on the right.
                        @Override
                        public Dimension getPreferredSize()
                        {
                            Dimension ps = legendLabel.getPreferredSize();
                            Dimension p = super.getPreferredSize();
                            p.width = Math.max(ps.width, p.width);
                            return p;
                        }

                        // The legend is painted in the reserved bottom band, with a gray line
                        // drawn across the full width at its top edge.
                        @Override
                        protected void paintComponent(Graphics g)
                        {
                            super.paintComponent(g);

                            Dimension legendSize = legendLabel.getPreferredSize();
                            int legendY = getHeight() - legendSize.height;
                            SwingUtilities.paintComponent(g, legendLabel, this, 0, legendY, legendSize.width, legendSize.height);

                            g.setColor(Color.gray);
                            g.drawLine(0, legendY, getWidth(), legendY);
                        }
                    };

                    ret.setComponent(this);
                    legendLabel.setBorder(new EmptyBorder(5, 9, 5, 9));

                    // The SHIFT hint is always shown; the CTRL hint appears only when the table
                    // has a grouping model and a last tooltip column.
                    String labelText = VUtilityFunctions.getHtmlInitString(VTable.TOOLTIP_LEGEND_FOREGROUND) +
                                       "Sorting options (single-click):<br>" +
                                       " - <b>SHIFT</b> - add field to sorting order";

                    String lastToolTipColumn = ((VSpreadsheetTable)(getTable())).getLastToolTipColumn();

                    if (((VSpreadsheetTable)(getTable())).getGroupingModel() != null && lastToolTipColumn != null)
                    {
                        labelText += "<br>- <b>CTRL</b> - ";

                        RowGroupingSpec spec = ((VSpreadsheetTable)getTable()).getGroupingModel().getGrouping();
                        // A column that is a grouper in the current row grouping offers sorting by
                        // row count; any other column offers ignoring summary values.
                        if (spec.getGrouperIndexByColumnName(lastToolTipColumn) >= 0)
                        {
                            labelText += "sort by row count";
                        }
                        else
                        {
                            labelText += "ignore summary values";
                        }
                    }

                    legendLabel.setText(labelText);

                    return ret;
                }
            };
        }
    }


    /**
     * Pads the summary scroll pane's border so its columns line up with the main table: the right
     * side by the main vertical bar's width while that bar is visible, and the left side by the
     * row header's width. It listens for the bar and the row header being shown, hidden or
     * resized, and for either being replaced on the main pane, moving its listener to the new
     * component.
     */
    protected static class RightCornerPanelCorrector extends ComponentAdapter implements PropertyChangeListener
    {
        private JScrollPane mainScrollPane;
        private JScrollPane summaryScrollPane;

        public RightCornerPanelCorrector(JScrollPane aMainScrollPane, JScrollPane aSummaryScrollPane)
        {
            mainScrollPane = aMainScrollPane;
            summaryScrollPane = aSummaryScrollPane;

            if (mainScrollPane.getVerticalScrollBar() != null)
            {
                mainScrollPane.getVerticalScrollBar().addComponentListener(this);
            }

            mainScrollPane.addPropertyChangeListener(this);

            if (aMainScrollPane.getRowHeader() != null)
            {
                aMainScrollPane.getRowHeader().addComponentListener(this);
            }
        }

        /**
         * Only events from the current vertical bar or row header cause an adjustment; events from
         * a replaced component are ignored.
         */
        private void onComponentChanged(ComponentEvent e)
        {
            if (e.getSource() == mainScrollPane.getVerticalScrollBar())
            {
                adjustRightCorner();
            }
            else if (e.getSource() == mainScrollPane.getRowHeader())
            {
                adjustLeftCorner();
            }
        }

        @Override
        public void componentShown(final ComponentEvent e)
        {
            onComponentChanged(e);
        }

        @Override
        public void componentHidden(final ComponentEvent e)
        {
            onComponentChanged(e);
        }

        @Override
        public void componentResized(final ComponentEvent e)
        {
            onComponentChanged(e);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("verticalScrollBar"))
            {
                if (evt.getOldValue() instanceof Component)
                {
                    ((Component)evt.getOldValue()).removeComponentListener(this);
                }

                if (mainScrollPane.getVerticalScrollBar() != null)
                {
                    mainScrollPane.getVerticalScrollBar().addComponentListener(this);
                }

                // After the bar is replaced, the right-side adjustment is posted to the event
                // queue, so it runs after the current event has been handled.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adjustRightCorner();
                    }
                });
            }
            else if (evt.getPropertyName().equals("rowHeader"))
            {
                if (evt.getOldValue() instanceof Component)
                {
                    ((Component)evt.getOldValue()).removeComponentListener(this);
                }

                if (mainScrollPane.getRowHeader() != null)
                {
                    mainScrollPane.getRowHeader().addComponentListener(this);
                }

                adjustLeftCorner();
            }
        }

        /**
         * The left padding is kept from the current insets. Without border optimization, the
         * scroll pane border's own left inset is subtracted, because the compound border adds it
         * back; for example, an inset of 31 with a border inset of 1 gives 30, and Math.max keeps
         * the result from going negative.
         */
        protected void adjustRightCorner()
        {
            Insets i = summaryScrollPane.getInsets();
            Border scrollPaneBorder = UIManager.getBorder("Table.scrollPaneBorder");

            int rw = 0;
            if ((mainScrollPane.getVerticalScrollBar() != null) &&
                    mainScrollPane.getVerticalScrollBar().isVisible())
            {
                rw = mainScrollPane.getVerticalScrollBar().getPreferredSize().width;
            }

            Border cornerBandBorder;
            // Optimization applies only when the look and feel sets TabbedPane.optimizeBorder to
            // true and the summary pane sits inside a VTabbedPane.
            boolean optimizeBorders = (Boolean.TRUE.equals(UIManager.get("TabbedPane.optimizeBorder")) &&
                (SwingUtilities.getAncestorOfClass(VTabbedPane.class, summaryScrollPane) != null));
            if (optimizeBorders)
            {
                Color matteColor;
                if (mainScrollPane.getRowHeader() != null)
                {
                    matteColor = mainScrollPane.getRowHeader().getBackground();
                }
                else
                {
                    matteColor = summaryScrollPane.getBackground();
                }

                // Optimized padding is a matte band painted with the row header's background, or
                // the summary pane's when there is no row header, and it uses the full current
                // inset.
                cornerBandBorder = BorderFactory.createMatteBorder(0, i.left, 0, rw, matteColor);
            }
            else
            {
                cornerBandBorder = BorderFactory.createEmptyBorder(0, Math.max(0, i.left - scrollPaneBorder.getBorderInsets(summaryScrollPane).left), 0, rw);
            }

            // With optimization the band sits inside the scroll pane border; otherwise the empty
            // band sits outside it, so the visible border moves inward with the padding.
            summaryScrollPane.setBorder(optimizeBorders ? 
                    BorderFactory.createCompoundBorder(scrollPaneBorder, cornerBandBorder) :
                    BorderFactory.createCompoundBorder(cornerBandBorder, scrollPaneBorder));
        }   //adjustRightCorner

        /**
         * Mirror of adjustRightCorner: the left side takes the row header's preferred width while
         * the header is visible, and the right padding is kept from the current insets, less the
         * border's right inset when not optimizing.
         */
        protected void adjustLeftCorner()
        {
            Insets i = summaryScrollPane.getInsets();
            Border scrollPaneBorder = UIManager.getBorder("Table.scrollPaneBorder");

            int rw = 0;
            if ((mainScrollPane.getRowHeader() != null) && mainScrollPane.getRowHeader().isVisible())
            {
                rw = mainScrollPane.getRowHeader().getPreferredSize().width;
            }

            Border cornerBandBorder;
            boolean optimizeBorders = (Boolean.TRUE.equals(UIManager.get("TabbedPane.optimizeBorder")) &&
                (SwingUtilities.getAncestorOfClass(VTabbedPane.class, summaryScrollPane) != null));
            if (optimizeBorders)
            {
                Color matteColor;
                if (mainScrollPane.getRowHeader() != null)
                {
                    matteColor = mainScrollPane.getRowHeader().getBackground();
                }
                else
                {
                    matteColor = summaryScrollPane.getBackground();
                }

                cornerBandBorder = BorderFactory.createMatteBorder(0, rw, 0, i.right, matteColor);
            }
            else
            {
                cornerBandBorder = BorderFactory.createEmptyBorder(0, rw, 0, Math.max(0, i.right - scrollPaneBorder.getBorderInsets(summaryScrollPane).right));
            }

            summaryScrollPane.setBorder(optimizeBorders ? 
                    BorderFactory.createCompoundBorder(scrollPaneBorder, cornerBandBorder) :
                    BorderFactory.createCompoundBorder(cornerBandBorder, scrollPaneBorder));
        }
    }

    /**
     * Test model whose row-header column count comes from a static field, so the count can be
     * changed at run time and announced with a table event.
     */
    static class TestTableModel extends DefaultTableModel implements IRowHeaderTableModel
    {
        private static final long serialVersionUID = 1L;

        public TestTableModel(Vector[] data, Object[] columnNames)
        {
            // convertToVector, inherited from DefaultTableModel, turns the array of row vectors
            // into a vector of rows and the name array into a vector.
            super((Vector) convertToVector(data), convertToVector(columnNames));
        }

        @Override
        public int getRowHeaderColumnCount()
        {
            return _rowHeaderColumnCount_;
        }
    }

    static String _rendererSettingsKey_ = "Test fields";
    static String _summaryRendererSettingsKey_ = "Summary test fields";

    static int _rowHeaderColumnCount_ = 0;
    static boolean _randomizeData_ = false;
    static int _rowCount_ = 0;
    /**
     * Per-column value types passed to Value and to the field metadata, indexed like
     * _columnNames_.
     */
    static int[] _columnTypes_ = new int[] {6, 3, 3, 1, 1, 1, 1};
    /**
     * Fixed choices for columns 1 and 2; entry 0 is empty because column 0 holds dates.
     */
    static String[][] _values_ = new String[][] {new String[0], new String[] {"Buy", "Sell"}, new String[] {"GOOG", "MCD", "PEP"}};
    /**
     * Position in each column's choice list; -1 means no value has been picked yet.
     */
    static int[] _counters_ = new int[] {-1, -1, -1};

    static String[] _columnNames_ = new String[] {"Date", "Side", "Instrument", "Field1", "Field2", "Field3", "Field4"};
    static String[] _summaryFields_ = new String[] {"Field1", "Field3"};
    static int _hour_ = 0;

    /**
     * Column 0 yields a date Value at the current time plus _hour_ hours, and _hour_ grows with
     * each call, so successive rows are an hour apart. Columns 1 and 2 pick from their fixed
     * lists: randomly each time when _randomizeData_ is set, otherwise from a random start and
     * then stepping through with wrap-around; for example, with two choices, a start at 1 moves to
     * 0 on the next call. Other columns get a random whole number from 0 to 99 as text.
     */
    static Object generateCellValue(int columnIndex, Random random)
    {
        if (columnIndex == 0)
        {
            Value v = new Value(Value.typeDate);
            v.setValue(System.currentTimeMillis() + 60L * 60 * 1000L * _hour_++);
            return v;
        }
        else if (columnIndex < _values_.length)
        {
            String[] possibleValues = _values_[columnIndex];
            if (_randomizeData_)
            {
                _counters_[columnIndex] = random.nextInt(possibleValues.length);
            }
            else
            {
                if (_counters_[columnIndex] == -1)
                {
                    _counters_[columnIndex] = random.nextInt(possibleValues.length);
                }
                else
                {
                    if (++_counters_[columnIndex] == possibleValues.length)
                    {
                        _counters_[columnIndex] = 0;
                    }
                }
            }

            return new Value(possibleValues[_counters_[columnIndex]], _columnTypes_[columnIndex]);
        }
        else
        {
            return new Value("" + random.nextInt(100), _columnTypes_[columnIndex]);
        }
    }

    /**
     * Generation starts at the column index equal to the number of header values given, and those
     * header values are not placed in the row; every caller here passes none, so rows hold all
     * columns.
     */
    static Vector<Object> generateRowData(Random random, String... rowHeaderValues)
    {
        Vector<Object> row = new Vector<Object>();
        for (int j = rowHeaderValues.length; j < _columnNames_.length; j++)
        {
            row.add(generateCellValue(j, random));
        }

        return row;
    }

    /**
     * Each summary field gets the same uncolored style and no formatter.
     */
    static ValueRenderer createSummaryRenderer(RendererSchema aSuperSet)
    {
        ValueRenderer renderer = new ValueRenderer(_summaryRendererSettingsKey_, aSuperSet);

        for (int i = 0; i < _summaryFields_.length; i++)
        {
            ValueRendererInfo rendererInfo = new ValueRendererInfo(
                new ColoringRuleNone(aSuperSet, new FormatStyle(Color.black, new Color(200, 230, 150), aSuperSet.getDefaultFont(), 0)),
                null);

            renderer.addRendererInfo(_summaryFields_[i], rendererInfo);
        }

        return renderer;
    }

    /**
     * The Date column gets a date formatter and its own style, the Side column is colored by
     * whether its value is Buy or Sell, and every other column shares one default style.
     */
    static ValueRenderer createRenderer(RendererSchema superSet)
    {
        ValueRenderer renderer = new ValueRenderer(_rendererSettingsKey_, superSet);

        for (int i = 0; i < _columnNames_.length; i++)
        {
            ValueRendererInfo rendererInfo;
            if (_columnNames_[i].equals("Date"))
            {
                TimeZoneDateFormat dateFormat = new TimeZoneDateFormat();
                dateFormat.setFormat("EEEE TZ:'<local>'");

                rendererInfo = new ValueRendererInfo(
                    new ColoringRuleNone(superSet, new FormatStyle(Color.black, new Color(100, 210, 210), superSet.getDefaultFont(), 2)),
                    dateFormat);
            }
            else if (_columnNames_[i].equals("Side"))
            {
                rendererInfo = new ValueRendererInfo(
                    new ColoringRuleEqualToOneOf(superSet, new Object[] {new Value("Buy", Value.typeAlphaNumeric), new Value("Sell", Value.typeAlphaNumeric)}, new FormatStyle[] {
                        new FormatStyle(Color.black, Color.orange, superSet.getDefaultFont(), 0),
                        new FormatStyle(Color.black, Color.yellow, superSet.getDefaultFont(), 0)}),
                    null);
            }
            else
            {
                rendererInfo = new ValueRendererInfo(
                    new ColoringRuleNone(superSet, new FormatStyle(Color.black, Color.cyan, superSet.getDefaultFont(), 2)),
                    null);
            }

            renderer.addRendererInfo(_columnNames_[i], rendererInfo);
        }

        return renderer;
    }

    /**
     * Builds the test frame: a spreadsheet bound to a generated model, plus controls on the left
     * for summary locations and modes, row-header count, adding, removing and updating rows,
     * clearing the model, row grouping and separator options.
     */
    public static void main(String[] args)
    {
        GlobalSystem.initializeTimeZone();
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        JFrame frame = new JFrame("Test");
        frame.getContentPane().setLayout(new BorderLayout());

        // The fixed seed is replaced right away by the current time, so each run produces
        // different data.
        Random random = new Random(1000);
        //for truly random results
        random.setSeed(System.currentTimeMillis());

        // _rowCount_ is 0, so the model starts with no rows until rows are added through the
        // buttons.
        Vector[] data = new Vector[_rowCount_];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = generateRowData(random);
        }

        final TestTableModel sourceModel = new TestTableModel(data, _columnNames_);

        final VSpreadsheet spreadsheet = new VSpreadsheet();
        spreadsheet.setBorder(new EmptyBorder(0, 0, 10, 0));
        spreadsheet.setSource(sourceModel);

        // Summation fields over Field1 and Field3, typed as double; the same array is installed
        // for the grand summary and the sub-summaries.
        ISummaryField[] summaryFields = new ISummaryField[_summaryFields_.length];
        for (int i = 0; i < summaryFields.length; i++)
        {
            SummaryFieldMetaData summaryFieldMetaData = new SummaryFieldMetaData(_summaryFields_[i]);
            summaryFieldMetaData.setType(Value.typeDouble);
            summaryFields[i] = new ColumnSummationField(summaryFieldMetaData);
        }

        final BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
        for (int i = 0; i < _columnNames_.length; i++)
        {
            AbstractFieldMetaData fieldMetaData = new AbstractFieldMetaData(i, _columnNames_[i], _columnTypes_[i]);
            fieldsMetaData.addFieldMetaData(fieldMetaData);
        }

        // The editor finds each field's metadata by looking up the column's name in _columnNames_
        // using the column index it receives.
        VValueEditor editor = new VValueEditor()
        {
            @Override
            protected IFieldMetaData getFieldMetaData(int aRow, int column)
            {
                return fieldsMetaData.getFieldMetaDataById(_columnNames_[column]);
            }
        };

        spreadsheet.getTable().setDefaultEditor(Object.class, editor);
        spreadsheet.getTable().setAutoRebuildGroupsAllowed(false);

        // Renderer settings are registered only once per key, so building another frame in the
        // same process does not register them again.
        if (!RendererSystem.getInstance().isRegisteredFieldsMetaDataRendererSettings(_summaryRendererSettingsKey_))
        {
            DefaultFieldsMetaDataRendererSettings globalFieldsMetaData =
                new DefaultFieldsMetaDataRendererSettings(_summaryRendererSettingsKey_, fieldsMetaData);
            
            RendererSystem.getInstance().registerFieldsMetaData(_summaryRendererSettingsKey_, globalFieldsMetaData);
        }

        if (!RendererSystem.getInstance().isRegisteredFieldsMetaDataRendererSettings(_rendererSettingsKey_))
        {
            DefaultFieldsMetaDataRendererSettings globalFieldsMetaData =
                new DefaultFieldsMetaDataRendererSettings(_rendererSettingsKey_, fieldsMetaData);
            
            RendererSystem.getInstance().registerFieldsMetaData(_rendererSettingsKey_, globalFieldsMetaData);
        }

        final RendererSchema superset = new RendererSchema("Superset fields");
        spreadsheet.getSummaryFields().set(summaryFields);
        spreadsheet.getSubSummaryFields().set(summaryFields);

        spreadsheet.getTable().setDataPresentationModeState(VSortedTable.SORT_MODE, false);
        spreadsheet.getTable().setDefaultRenderer(Object.class, createRenderer(superset));
        spreadsheet.getSummaryTable().setDefaultRenderer(Object.class, createSummaryRenderer(superset));

        spreadsheet.getTable().setSubSummaryRendererProvider(spreadsheet.getDefaultSummaryRendererProvider());

        spreadsheet.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
            }
        });

        class TestGroupingSpec extends RowGroupingSpec
        {
            public TestGroupingSpec()
            {
                super();
            }

            public TestGroupingSpec(String[] targetModelIds)
            {
                super(targetModelIds);
            }

            @Override
            public String toString()
            {
                return getDescription();
            }
        }

        // This spec stands for having no grouping: choosing it in the combo box sets the row
        // grouping to null.
        final RowGroupingSpec noneGroupingSpec = new TestGroupingSpec();
        noneGroupingSpec.setDescription("None");

        // The default grouping groups rows by Side, then by Instrument.
        final RowGroupingSpec groupingSpec = new TestGroupingSpec();
        groupingSpec.addGrouper(_columnNames_[1]);
        groupingSpec.addGrouper(_columnNames_[2]);
        groupingSpec.setGroupRowVisibleFor(1, false);
        groupingSpec.setDescription("Default grouping");

        spreadsheet.setSummaryMode(SummaryMode.NONE);
        spreadsheet.setSubSummaryMode(SummaryMode.TOTAL_ONLY);

        spreadsheet.getTable().addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
            }
        });

        spreadsheet.getTable().setRowGrouping(groupingSpec);
        spreadsheet.getTable().getRowHeader().setShowRelations(true);
        spreadsheet.getTable().getRowHeader().setGroupDecorationProvider(new IGroupDecorationProvider()
        {
            @Override
            public int getGrouperIndex()
            {
                return 0;
            }

            @Override
            public Paint getRowHeaderPaint(Object aDecoratedValue, int aRowPositionAtLevel)
            {
                return ((aRowPositionAtLevel % 2) == 0 ? new Color(220, 220, 220) : null);
            }
        });

        spreadsheet.getTable().setAdvancedTopGroupsSeparation(true);

        frame.getContentPane().add(spreadsheet, BorderLayout.CENTER);

        // Setting the index after the listener is attached fires it, so the chosen location is
        // applied at start-up.
        final JComboBox grandSummaryLocation = new JComboBox(SummaryLocation.values());
        grandSummaryLocation.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.setSummaryLocation((SummaryLocation)grandSummaryLocation.getSelectedItem());
            }
        });
        grandSummaryLocation.setSelectedIndex(1);

        final JComboBox subSummaryLocation = new JComboBox(SummaryLocation.values());
        subSummaryLocation.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().setSubSummaryLocation((SummaryLocation)subSummaryLocation.getSelectedItem());
            }
        });
        subSummaryLocation.setSelectedIndex(1);

        // The check boxes start from the current modes, and each toggle rebuilds the mode from
        // both boxes together.
        SummaryMode switches = spreadsheet.getSummaryMode();

        final JCheckBox totalSummarySwitch = new JCheckBox("Show total summary", switches.isTotalSummaryEnabled());
        final JCheckBox selectionSummarySwitch = new JCheckBox("Show selection summary", switches.isSelectionSummaryEnabled());

        totalSummarySwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.setSummaryMode(SummaryMode.valueOf(totalSummarySwitch.isSelected(), selectionSummarySwitch.isSelected()));
            }
        });
        selectionSummarySwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.setSummaryMode(SummaryMode.valueOf(totalSummarySwitch.isSelected(), selectionSummarySwitch.isSelected()));
            }
        });

        JPanel switchesPanel = new JPanel(new BorderLayout(5, 0));
        switchesPanel.add(totalSummarySwitch, BorderLayout.NORTH);
        switchesPanel.add(selectionSummarySwitch, BorderLayout.SOUTH);

        final JButton rowHeaderChangeButton = new JButton("Change number of fixed columns");
        // Picks a count from 0 to 7 and fires a data change, which SourceModelTracker sees; with
        // auto-freeze on, that many columns become frozen.
        rowHeaderChangeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int newValue = new Random().nextInt(8);
                System.out.println("new row header column count = " + newValue);
                _rowHeaderColumnCount_ = newValue;
                sourceModel.fireTableDataChanged();
            }
        });

        final Random rnd = random;

        JPanel grandSummaryLocationPanel = new JPanel(new BorderLayout(1, 2));
        grandSummaryLocationPanel.add(new JLabel(" Location: "), BorderLayout.WEST);
        grandSummaryLocationPanel.add(grandSummaryLocation, BorderLayout.CENTER);

        JPanel subSummaryLocationPanel = new JPanel(new BorderLayout(1, 2));
        subSummaryLocationPanel.add(new JLabel(" Location: "), BorderLayout.WEST);
        subSummaryLocationPanel.add(subSummaryLocation, BorderLayout.CENTER);

        final VCompoundPopupButton addRowButton = new VCompoundPopupButton();
        addRowButton.addMenuItem("Add single row");
        addRowButton.addMenuItem("Add two rows");
        addRowButton.setSelectedIndex(0);
        // Rows always go in at index 0. The two-row option inserts both directly into the data
        // vector and then sends one INSERT event covering rows 0 and 1.
        addRowButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int rowIndex;
                rowIndex = (sourceModel.getRowCount() > 0 ? 0 : 0);
                if (addRowButton.getSelectedIndex() == 0)
                {
                    sourceModel.insertRow(rowIndex, generateRowData(rnd));
                }
                else if (addRowButton.getSelectedIndex() == 1)
                {
                    sourceModel.getDataVector().insertElementAt(generateRowData(rnd), rowIndex);
                    sourceModel.getDataVector().insertElementAt(generateRowData(rnd), rowIndex);
                    sourceModel.newRowsAdded(new TableModelEvent(sourceModel, rowIndex, rowIndex + 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
                }
            }
        });

        final VCompoundPopupButton removeRowButton = new VCompoundPopupButton();
        int defSel = 1;

        removeRowButton.addMenuItem("Remove all rows");
        removeRowButton.addMenuItem("Remove 1 random rows");
        removeRowButton.addMenuItem("Remove selected row(s)");
        removeRowButton.addMenuItem("Remove random selected row");
        removeRowButton.setSelectedIndex(2);

        removeRowButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                long t = System.currentTimeMillis();

                // Removes rows from the last to the first, one delete event per row, passing true
                // only for the final removal.
                if (removeRowButton.getSelectedIndex() == 0)
                {
                    for (int i = sourceModel.getRowCount() - 1; i >= 0; i--)
                    {
                        sourceModel.getDataVector().removeElementAt(i);
                        sourceModel.fireTableChanged(PartialTableModelEvent.createDeleteEvent(sourceModel, i, i == 0));
                    }
                }
                else if (removeRowButton.getSelectedIndex() == 1)
                {
                    // The loop runs once when any row exists; the index is chosen from 0 up to the
                    // row count minus two, or is 0 for a single row.
                    for (int i = Math.min(1, sourceModel.getRowCount()) - 1; i >= 0; i--)
                    {
                        int index = (sourceModel.getRowCount() > 1 ? rnd.nextInt(sourceModel.getRowCount() - 1) : 0);
                        sourceModel.getDataVector().remove(index);
                        sourceModel.rowsRemoved(PartialTableModelEvent.createDeleteEvent(sourceModel, index, i == 0));
                    }
                }
                else if (removeRowButton.getSelectedIndex() == 2)
                {
                    // Selected model rows are removed from the highest index down, so lower
                    // indexes stay valid, and each contiguous run is reported as one deleted
                    // range. For example, [2, 3, 4, 7] fires (7, 7) when the gap after 7 is found,
                    // then (2, 4) at the end.
                    int[] selected = spreadsheet.getTable().getSelectedModelRows();
                    Arrays.sort(selected);
                    int start = -1;
                    int last = -1;
                    for (int i = selected.length - 1; i >= 0; i--)
                    {
                        int selectedIndex = selected[i];
                        if (selectedIndex >= 0)
                        {
                            if ((start >= 0) && (last >= 0) && (last - selectedIndex > 1))
                            {
                                sourceModel.fireTableRowsDeleted(last, start);
                                start = -1;
                            }

                            if (start < 0)
                            {
                                start = selectedIndex;
                            }

                            sourceModel.getDataVector().remove(selectedIndex);
                        }

                        last = selectedIndex;
                    }

                    if (start >= 0)
                    {
                        sourceModel.fireTableRowsDeleted(last, start);
                    }
                }
                else if (removeRowButton.getSelectedIndex() == 3)
                {
                    // Removes one selected row picked at random, leaving out the last selected
                    // entry when more than one is selected; nothing happens when no rows are
                    // selected.
                    int[] selected = spreadsheet.getTable().getSelectedModelRows();
                    int index = (selected.length > 1 ? rnd.nextInt(selected.length - 1) : selected.length - 1);
                    if (index >= 0)
                    {
                        sourceModel.removeRow(selected[index]);
                    }
                }
            }
        });

        final JButton updateCellsButton = new JButton("Update cells");
        updateCellsButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                long t = System.currentTimeMillis();

                // Rewrites Field1 in up to 50000 rows, firing one AdvancedTableModelEvent per row
                // whose provider reports only Field1 as changed by id, any column as changed by
                // index, and no change for id sets.
                final String columnAffected = "Field1";

                // emulating huge data change
                AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider =
                    new AdvancedTableModelEvent.IColumnChangeProvider()
                    {
                        @Override
                        public boolean isColumnChanged(String columnId)
                        {
                            return columnId.equals(columnAffected);
                        }

                        @Override
                        public boolean isAnyChanged(Set<String> ids)
                        {
                            return false;
                        }

                        @Override
                        public boolean isColumnChanged(int columnIndex)
                        {
                            return true;
                        }
                    };
                int columnIndex = spreadsheet.getTable().getColumnIndex(columnAffected);

                int numRows = Math.min(50000, sourceModel.getRowCount());
                for (int rowIndex = 0; rowIndex < numRows; rowIndex++)
                {
                    Object value = generateCellValue(columnIndex, rnd);
                    // The table's column index for Field1 is used directly as the index into the
                    // data vector row.
                    sourceModel.getDataVector().get(rowIndex).set(columnIndex, value);
                    sourceModel.newDataAvailable(new AdvancedTableModelEvent(sourceModel, rowIndex, columnChangeProvider));
                }

                System.out.println(" !!!DEV_TEMP; time spent: " + (System.currentTimeMillis() - t));
            }
        });

        JPanel northPanel = new JPanel(new GridBagLayout());
        northPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JPanel summaryPanel = new JPanel(new BorderLayout(5, 3));
        summaryPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Grand Summary"),
            BorderFactory.createEmptyBorder(0, 7, 7, 7)));

        summaryPanel.add(grandSummaryLocationPanel, BorderLayout.NORTH);
        summaryPanel.add(switchesPanel, BorderLayout.SOUTH);

        northPanel.add(summaryPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        final boolean rowHeaderChangeButtonEnabled = sourceModel instanceof IRowHeaderTableModel;

        final JButton removeAllRowsButton = new JButton("Clear model");
        removeAllRowsButton.addActionListener(new ActionListener()
        {
            // Holds the rows removed by Clear model until Restore model puts them back.
            private Object savedDataVector;
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The button text holds the toggle state. Clearing disables the editing buttons
                // and installs empty data and columns; restoring re-enables them and reinstalls
                // the saved rows with column names rebuilt from _columnNames_.
                if (removeAllRowsButton.getText().equals("Clear model"))
                {
                    addRowButton.setEnabled(false);
                    removeRowButton.setEnabled(false);
                    updateCellsButton.setEnabled(false);
                    rowHeaderChangeButton.setEnabled(false);
                    removeAllRowsButton.setText("Restore model");

                    savedDataVector = sourceModel.getDataVector();

                    sourceModel.setDataVector(new Vector(), new Vector());
                }
                else
                {
                    addRowButton.setEnabled(true);
                    removeRowButton.setEnabled(true);
                    updateCellsButton.setEnabled(true);
                    // The row-header button is enabled again only if the source model supports row
                    // headers.
                    rowHeaderChangeButton.setEnabled(rowHeaderChangeButtonEnabled);
                    removeAllRowsButton.setText("Clear model");
                    
                    Vector columns = new Vector();
                    UtilityFunctions.addAll(columns, _columnNames_);

                    sourceModel.setDataVector((Vector)savedDataVector, columns);
                }
            }
        });

        JPanel subSummaryPanel = new JPanel(new BorderLayout(5, 0));
        subSummaryPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Sub-Summary"),
            BorderFactory.createEmptyBorder(0, 7, 7, 7)));

        // The sub-summary check boxes work like the grand-summary ones, but set the table's
        // sub-summary mode.
        SummaryMode subSummarySwitches = spreadsheet.getSubSummaryMode();

        final JCheckBox totalSubSummarySwitch = new JCheckBox("Show total sub-summaries", subSummarySwitches.isTotalSummaryEnabled());
        final JCheckBox selectionSubSummarySwitch = new JCheckBox("Show selection sub-summaries", subSummarySwitches.isSelectionSummaryEnabled());

        totalSubSummarySwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.setSubSummaryMode(SummaryMode.valueOf(totalSubSummarySwitch.isSelected(), selectionSubSummarySwitch.isSelected()));
            }
        });
        selectionSubSummarySwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.setSubSummaryMode(SummaryMode.valueOf(totalSubSummarySwitch.isSelected(), selectionSubSummarySwitch.isSelected()));
            }
        });

        JPanel switches3 = new JPanel(new BorderLayout(5, 0));
        switches3.add(totalSubSummarySwitch, BorderLayout.NORTH);
        switches3.add(selectionSubSummarySwitch, BorderLayout.SOUTH);

        subSummaryPanel.add(subSummaryLocationPanel, BorderLayout.NORTH);
        subSummaryPanel.add(switches3, BorderLayout.SOUTH);

        northPanel.add(subSummaryPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        final JCheckBox showRowHeaderIndexesSwitch = new JCheckBox("Show row header numbers");
        showRowHeaderIndexesSwitch.setSelected(spreadsheet.getTable().getRowHeader().getShowRowNumbers());
        showRowHeaderIndexesSwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().getRowHeader().setShowRowNumbers(showRowHeaderIndexesSwitch.isSelected());
            }
        });

        JCheckBox showRowHeaderDelimitersSwitch = new JCheckBox("Show relations", spreadsheet.getTable().getRowHeader().getShowRelations());
        showRowHeaderDelimitersSwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().getRowHeader().setShowRelations(showRowHeaderDelimitersSwitch.isSelected());
            }
        });

        JCheckBox mergeCellsSwitch = new JCheckBox("Merge group cells", true);
        mergeCellsSwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().setMergeGroupingColumnCells(mergeCellsSwitch.isSelected());
            }
        });

        // The choices are the default spec, three specs built from lists of column ids, and the
        // None spec; null selection is turned off so one of them is always chosen.
        final VComboBox groupingSwitches = new VComboBox(new RowGroupingSpec[]
            {
                groupingSpec,
                new TestGroupingSpec(new String[]{_columnNames_[0], _columnNames_[1], _columnNames_[2]}),
                new TestGroupingSpec(new String[]{_columnNames_[0], _columnNames_[1]}),
                new TestGroupingSpec(new String[]{_columnNames_[0]}),
                noneGroupingSpec
            });

        groupingSwitches.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                RowGroupingSpec aSpec = (RowGroupingSpec)groupingSwitches.getSelectedItem();
                spreadsheet.setRowGrouping(aSpec != noneGroupingSpec ? aSpec : null);
            }
        });
        groupingSwitches.setNullSelectionAllowed(false);

        // These switches each pass their checked state straight to the matching table setting.
        JCheckBox thicknessSwitch = new JCheckBox("Use thicker separator", spreadsheet.getTable().getUseThickerGroupSeparator());
        thicknessSwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().setUseThickerGroupSeparators(thicknessSwitch.isSelected());
            }
        });

        JCheckBox advancedSeparationSwitch = new JCheckBox("Extra top level separation", spreadsheet.getTable().getAdvancedTopGroupsSeparation());
        advancedSeparationSwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().setAdvancedTopGroupsSeparation(advancedSeparationSwitch.isSelected());
            }
        });

        JCheckBox thinSeparatorSwitch = new JCheckBox("Use thin separators for single-row group", spreadsheet.getTable().getUseThinSeparatorForSingleRow());
        thinSeparatorSwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().setUseThinSeparatorForSingleRow(thinSeparatorSwitch.isSelected());
            }
        });

        northPanel.add(rowHeaderChangeButton, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        rowHeaderChangeButton.setEnabled(rowHeaderChangeButtonEnabled);

        northPanel.add(addRowButton, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(removeRowButton, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(updateCellsButton, new GridBagConstraints(0, 5, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(removeAllRowsButton, new GridBagConstraints(0, 6, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(groupingSwitches, new GridBagConstraints(0, 7, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(showRowHeaderDelimitersSwitch, new GridBagConstraints(0, 8, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(mergeCellsSwitch, new GridBagConstraints(0, 9, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(showRowHeaderIndexesSwitch, new GridBagConstraints(0, 10, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(thicknessSwitch, new GridBagConstraints(0, 11, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(advancedSeparationSwitch, new GridBagConstraints(0, 12, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(thinSeparatorSwitch, new GridBagConstraints(0, 13, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        JCheckBox separatorVisibleSwitch = new JCheckBox("Group separator visible", spreadsheet.getTable().isGroupSeparatorVisible());
        separatorVisibleSwitch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().setGroupSeparatorVisible(separatorVisibleSwitch.isSelected());
            }
        });

        VColorSelectorPanel separatorColorSelector = new VColorSelectorPanel();
        separatorColorSelector.setColor(spreadsheet.getTable().getGroupSeparatorColor());
        separatorColorSelector.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().setGroupSeparatorColor(separatorColorSelector.getColor());
            }
        });

        JCheckBox singleRowsGrouping = new JCheckBox("Hide summary for single-rows", spreadsheet.getTable().getOptimizeSingleRowGroups());
        singleRowsGrouping.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                spreadsheet.getTable().setOptimizeSingleRowGroups(singleRowsGrouping.isSelected());
            }
        });

        northPanel.add(singleRowsGrouping, new GridBagConstraints(0, 14, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(separatorVisibleSwitch, new GridBagConstraints(0, 15, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(new JLabel("Group separator color:"), new GridBagConstraints(0, 16, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        northPanel.add(separatorColorSelector, new GridBagConstraints(0, 17, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        JButton addBigDataButton = new JButton("Add tons of rows");
        addBigDataButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // 50000 rows are added directly to the data vector only while the model is empty;
                // a data-changed event is fired in either case.
                if (sourceModel.getRowCount() == 0)
                {
                    long t = System.currentTimeMillis();

                    for (int i = 0; i < 50000; i++)
                    {
                        sourceModel.getDataVector().add(generateRowData(rnd));
                    }

                    System.out.println("spent time on ADD:" + (System.currentTimeMillis() - t));
                }

                sourceModel.fireTableDataChanged();
            }
        });

        northPanel.add(addBigDataButton, new GridBagConstraints(0, 18, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        frame.getContentPane().add(northPanel, BorderLayout.WEST);

        // Ctrl+Alt+A selects the single-row option and clicks the add button; Ctrl+Alt+R below
        // selects remove-all-rows and clicks the remove button; both work anywhere in the focused
        // window.
        northPanel.registerKeyboardAction(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addRowButton.setSelectedIndex(0);
                addRowButton.doClick();
            }
        }, KeyStroke.getKeyStroke("ctrl alt A"), JComponent.WHEN_IN_FOCUSED_WINDOW);

        northPanel.registerKeyboardAction(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                removeRowButton.setSelectedIndex(0);
                removeRowButton.doClick();
            }
        }, KeyStroke.getKeyStroke("ctrl alt R"), JComponent.WHEN_IN_FOCUSED_WINDOW);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 750);
        frame.setVisible(true);
    }
}
