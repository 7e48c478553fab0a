/*
 * A Swing frame that lists alerts in a three-column table of time, name and description. Alerts
 * enter through addAlert, addAlertInfo or addAlertInfos, which may first raise the frame and then
 * append the rows to AlertsTableModel on the event dispatch thread, scrolling to and selecting the
 * newest row. The table reads the model through a ColumnFilterTableModel, so setShowAlertName can
 * hide the name column without changing the stored data. Column layout is stored and restored
 * under the frame title, and after a restore the first table resize sizes any column not yet
 * sized. Subclasses can override createTableModel, shouldShowFrameForAlerts and canBringToFront.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.ColumnFilterTableModel;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class VAbstractAlertFrame extends VSDIFrame {
  private static final String TIME_COLUMN_NAME = "Time";
  private static final String NAME_COLUMN_NAME = "Name";
  private static final String DESC_COLUMN_NAME = "Description";
  protected static final int TIME_COLUMN_INDEX = 0;
  protected static final int NAME_COLUMN_INDEX = 1;
  protected static final int DESC_COLUMN_INDEX = 2;
  public static final String[] COLUMN_NAMES = new String[]{
      TIME_COLUMN_NAME, NAME_COLUMN_NAME, DESC_COLUMN_NAME};
  /**
   * The -1 for description is never used as a width: restoreAllOptions gives that column whatever
   * viewport width the other two leave.
   */
  private static final int[] COLUMN_SIZES = new int[]{100, 150, -1};

  private static final double DEFAULT_WIDTH_SCALE = 0.7;
  private static final double DEFAULT_HEIGHT_SCALE = 0.6;
  /**
   * Milliseconds used both as the timer period and its initial delay between extra toFront
   * attempts.
   */
  protected static final int STATE_CHECKING_INTERVAL = 500;
  /**
   * Number of timer ticks in one burst of extra toFront attempts.
   */
  protected static final int BRING_TO_FRONT_ATTEMPT_COUNT = 3;
  private VSortedTable table = new VSortedTable();
  private JScrollPane scrollPane = new JScrollPane();
  private AlertsTableModel tableModel_;
  private ColumnFilterTableModel columnFilter_;
  protected static final DateFormat TIME_FORMATTER = new SimpleDateFormat("hh:mm:ss aaa");
  private static final double MIN_WINDOW_SCALE = 0.4;
  /**
   * Forty percent of the screen size, fixed when the class loads; for example, a 1920x1080 screen
   * gives 768x432.
   */
  private static final int MIN_WIDTH;
  private static final int MIN_HEIGHT;
  /**
   * Created on the first request for extra raises and reused for every later burst.
   */
  private Timer bringerToFront_;


  static {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    MIN_WIDTH = (int) Math.round(screenSize.width * MIN_WINDOW_SCALE);
    MIN_HEIGHT = (int) Math.round(screenSize.height * MIN_WINDOW_SCALE);
    // The formatter is a shared static instance, so this time zone applies to every frame.
    TIME_FORMATTER.setTimeZone(GlobalSystem.getLocalTimeZone());
  }

  public VAbstractAlertFrame() {
    super();
    // prepare runs inside the constructor, so an override of prepare or createTableModel runs
    // before the subclass's own field initializers.
    prepare();
  }

  protected void prepare() {
    final ImageIcon image = VUtilityFunctions.loadImageIcon(VAbstractAlertFrame.class, "images/Alert.png", 20, 20);
    // If the icon fails to load, the frame keeps its default icon.
    if (image != null) {
      setIconImage(image.getImage());
    }

    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    getContentPane().add(scrollPane, BorderLayout.CENTER);

    scrollPane.getViewport().add(table, null);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    tableModel_ = createTableModel();
    // The table's row and column indices refer to this filter, so model rows must be converted
    // before they are used as screen rows.
    columnFilter_ = new ColumnFilterTableModel(tableModel_);
    table.setModel(columnFilter_);
    table.addSortingCondition(TIME_COLUMN_NAME, false);

  }

  protected AlertsTableModel createTableModel() {
    return new AlertsTableModel();
  }

  protected Component getCenterPanel() {
    return scrollPane;
  }

  /**
   * When false, the filter exposes only time and description; the model still keeps all three
   * columns.
   */
  protected void setShowAlertName(boolean showAlertName) {
    String[] columnOrder = showAlertName ? COLUMN_NAMES : new String[]{COLUMN_NAMES[TIME_COLUMN_INDEX],
        COLUMN_NAMES[DESC_COLUMN_INDEX]};
    columnFilter_.setColumnOrder(columnOrder);
  }

  /**
   * Returns preferredWidth only when the column is visible and not yet recorded as resized. It
   * returns 0 when the column is hidden or was already sized, for example by a restore, so callers
   * count it as taking no width.
   */
  protected int setupColumn(String columnName, boolean resizable, int minWidth, int preferredWidth) {
    final int columnIndex = table.getScreenIndexOfColumn(columnName);
    if (columnIndex > -1) {
      TableColumn column = table.getColumnModel().getColumn(columnIndex);
      column.setResizable(resizable);
      if (!table.getResizedColumnNames().contains(columnName)) {
        column.setMinWidth(minWidth);
        column.setPreferredWidth(preferredWidth);
        // Recording the name makes later calls leave this width alone.
        table.addResizedColumnName(columnName);
        return preferredWidth;
      }
    }
    return 0;
  }

  protected VSortedTable getTable() {
    return table;
  }

  protected AlertsTableModel getTableModel() {
    return tableModel_;
  }

  protected void addAlert(IAlert alert) {
    addAlertInfo(alert, new Date());
  }

  protected void addAlertInfo(IAlert alert, Date time) {
    addAlertInfos(new IAlert[]{alert}, new Date[]{time});
  }

  protected void addAlertInfos(final IAlert[] alerts, final Date[] times) {
    // The frame is raised on the calling thread, while the rows themselves are added on the event
    // dispatch thread.
    if (shouldShowFrameForAlerts(alerts)) {
      ensureFrameIsVisible(true);
    }
    invokeInEDT(new Runnable() {
      public void run() {
        addAlertInfosImpl(alerts, times);
      }
    });
  }

  protected void addAlertInfosImpl(IAlert[] alerts, Date[] times) {
    // The returned row is the last model row; for an empty input this is the existing last row, or
    // -1 on an empty table.
    int row = tableModel_.addAlertInfos(alerts, times);
    getTable().scrollRowToVisible(getTable().convertModelRowToScreen(row));
    getTable().setSelectedCell(getTable().convertModelRowToScreen(row), TIME_COLUMN_INDEX);
  }

  protected void removeSelectedAlerts() {
    int[] modelRows = table.getSelectedModelRows();
    removeSelectedAlertsImpl(modelRows);
  }

  protected void removeSelectedAlertsImpl(int[] modelRows) {
    // The caller's array is sorted in place. Deleting from the highest index down keeps the
    // remaining indices valid: for rows {1,3}, removing 3 first leaves row 1 where it was, whereas
    // removing 1 first would shift 3 to 2.
    Arrays.sort(modelRows);
    for (int i = modelRows.length - 1; i >= 0; i--) {
      tableModel_.removeAlertInfo(modelRows[i]);
    }
  }

  protected void removeAllAlerts() {
    tableModel_.removeAll();
  }

  public IAlert getSelectedAlert() {
    // Converts the screen selection to a model row; returns null when nothing is selected.
    return table.getSelectedModelRow() > -1 ? tableModel_.getAlert(table.getSelectedModelRow()) : null;
  }

  protected boolean shouldShowFrameForAlerts(IAlert[] alerts) {
    return true;
  }

  public void ensureFrameIsVisible() {
    ensureFrameIsVisibleImpl(false);
  }

  protected void ensureFrameIsVisible(boolean moreBringsToFront) {
    ensureFrameIsVisibleImpl(moreBringsToFront);
  }

  private void ensureFrameIsVisibleImpl(boolean moreBringsToFront) {
    if (!isVisible()) {
      setVisible(true);
    }
    // Restores the frame if it is minimized, then raises it once right away.
    setState(Frame.NORMAL);
    toFront();
    if (!moreBringsToFront) return;
    // Repeat toFront() a few more times, since a single call may be ignored by the window manager
    if (bringerToFront_ == null) {
      bringerToFront_ = new Timer(STATE_CHECKING_INTERVAL, new ActionListener() {
        // The counter lives in the reused listener, and it is reset only when a burst reaches its
        // full count.
        int count = 0;

        public void actionPerformed(ActionEvent event) {
          // At each tick, the frame is raised only if it is still visible and not minimized; the
          // tick counts toward the limit either way.
          if (canBringToFront()) {
            toFront();
          }
          if (++count == BRING_TO_FRONT_ATTEMPT_COUNT) {
            count = 0;
            ((Timer) event.getSource()).stop();
          }
        }
      });
    } else if (bringerToFront_.isRunning()) {
      // A new request restarts the burst instead of running two bursts at once.
      bringerToFront_.stop();
    }
    // The first extra attempt comes 500 ms after the immediate toFront, and later attempts follow
    // every 500 ms.
    bringerToFront_.setInitialDelay(STATE_CHECKING_INTERVAL);
    bringerToFront_.start();
  }

  protected boolean canBringToFront() {
    return isVisible() && getState() == Frame.NORMAL;
  }

  protected String getStorableKey() {
    // Prefixing the title gives frames with different titles different keys.
    return getTitle() + super.getStorableKey();
  }

  public void storeAllOptions() {
    // Layout is keyed by title, so frames with the same title share stored widths.
    table.storeColumnOrderAndSizes(getTitle());
  }

  public void restoreAllOptions() {
    table.restoreColumnOrderAndSizes(getTitle());
    // Widths depend on the viewport's real width, which is known only after layout, so sizing
    // waits for the first resize and the listener removes itself so it runs once.
    table.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        table.removeComponentListener(this);
        int timeColumnWidth = VAbstractAlertFrame.this.setupColumn(VAbstractAlertFrame.COLUMN_NAMES[TIME_COLUMN_INDEX],
            true, 50, VAbstractAlertFrame.COLUMN_SIZES[TIME_COLUMN_INDEX]);
        int nameColumnWidth = VAbstractAlertFrame.this.setupColumn(VAbstractAlertFrame.COLUMN_NAMES[NAME_COLUMN_INDEX],
            true, 30, VAbstractAlertFrame.COLUMN_SIZES[NAME_COLUMN_INDEX]);
        // For example, with an 800-pixel viewport, time at 100 and name at 150, description gets
        // 550; if name is hidden (0), description gets 700.
        int descColumnWidth = table.getParent().getWidth() - timeColumnWidth - nameColumnWidth;
        VAbstractAlertFrame.this.setupColumn(VAbstractAlertFrame.COLUMN_NAMES[DESC_COLUMN_INDEX],
            true, 30, descColumnWidth);
      }
    });
  }

  public Dimension getDefaultSize() {
    Dimension screenSize = getToolkit().getScreenSize();
    // Seventy by sixty percent of the screen; for example, 1920x1080 gives 1344x648.
    int width = (int) Math.round(screenSize.width * DEFAULT_WIDTH_SCALE);
    int height = (int) Math.round(screenSize.height * DEFAULT_HEIGHT_SCALE);
    return new Dimension(width, height);
  }

  protected void invokeInEDT(Runnable runnable) {
    // On the dispatch thread the work runs synchronously; from any other thread it is queued, and
    // the caller returns before the rows exist.
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  /**
   * Keeps two parallel lists, where index i of each describes row i, so every add and remove must
   * touch both.
   */
  protected class AlertsTableModel extends AbstractTableModel {
    private ArrayList alerts_ = new ArrayList();
    private ArrayList<AlertDate> timeValues_ = new ArrayList<AlertDate>();

    public int addAlertInfo(IAlert alert, Date time) {
      alerts_.add(alert);
      timeValues_.add(new AlertDate(time));
      final int rowIndex = getRowCount() - 1;
      fireTableRowsInserted(rowIndex, rowIndex);
      return rowIndex;
    }

    public int addAlertInfos(IAlert[] alerts, Date[] times) {
      // With an empty input, nothing is added and no event fires.
      if (alerts.length <= 0) {
        return getRowCount() - 1;
      }
      for (int i = 0; i < alerts.length; i++) {
        alerts_.add(alerts[i]);
        timeValues_.add(new AlertDate(times[i]));
      }
      final int rowCount = getRowCount();
      // Fires one insertion event for the whole batch: with 5 existing rows and 3 added, rowCount
      // is 8, the event covers rows 5 to 7, and 7 is returned. times needs at least alerts.length
      // entries.
      fireTableRowsInserted(rowCount - alerts.length, rowCount - 1);
      return rowCount - 1;
    }


    public void removeAlertInfo(int row) {
      alerts_.remove(row);
      timeValues_.remove(row);
      fireTableRowsDeleted(row, row);
    }

    public void removeAll() {
      int size = alerts_.size();
      // No deletion event fires when the model is already empty.
      if (size > 0) {
        alerts_.clear();
        timeValues_.clear();
        fireTableRowsDeleted(0, size - 1);
      }
    }

    public IAlert getAlert(int row) {
      return (IAlert) alerts_.get(row);
    }

    public int getRowCount() {
      return alerts_.size();
    }

    public int getColumnCount() {
      return COLUMN_NAMES.length;
    }

    public String getColumnName(int column) {
      return COLUMN_NAMES[column];
    }

    public Class getColumnClass(int column) {
      // The time column reports AlertDate so that consumers see its Comparable type; the other
      // columns get AbstractTableModel's Object.
      return column == TIME_COLUMN_INDEX ? AlertDate.class : super.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
      switch (column) {
        case TIME_COLUMN_INDEX:
          return timeValues_.get(row);
        case NAME_COLUMN_INDEX:
          return getAlert(row).getSpec().getName();
        case DESC_COLUMN_INDEX:
          return getAlert(row).getDescription();
        default:
          return null;
      }
    }
  }

  protected static class AlertDate implements Comparable<AlertDate> {
    /**
     * Shared by all instances and starting at -1, so the first AlertDate gets order 0.
     */
    private static int orderCounter = -1;
    private Date timeValue_;
    // Creation order, used to keep alerts with equal times in insertion order
    private int orderValue_;

    private static int nextOrderCounter() {
      return ++orderCounter;
    }

    public AlertDate(Date timeValue) {
      timeValue_ = timeValue;
      orderValue_ = nextOrderCounter();
    }

    public Date getDate() {
      return timeValue_;
    }

    /**
     * Compares by time first, then by creation order, and a null argument sorts before this one.
     * For example, two alerts with equal times and orders 4 and 7 give -3, so the one created
     * earlier comes first.
     */
    public int compareTo(AlertDate o) {
      int result = 0;
      if (o == null) return 1;
      result = timeValue_.compareTo(o.timeValue_);
      if (result == 0) {
        result = orderValue_ - o.orderValue_;
      }
      return result;
    }
  }
}
