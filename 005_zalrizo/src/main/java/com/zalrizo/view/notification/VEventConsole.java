package com.zalrizo.view.notification;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

public class VEventConsole extends VSDIFrame implements ClipboardOwner {

  private static final long serialVersionUID = 1L;

  /** string representing the name of the 'Console' action */
  public static final String EVENT_CONSOLE_ACTION = "Event Console";

  // title of the console frame
  private static final String CONSOLE_TITLE = "Event Console";

  // tag for the visible preference for this frame
  private static final String VISIBLE_PREF_KEY = "Event Console Visible";

  // tag for the word wrap state
  private static final String WRAP_PREF_KEY = "Event Console Wrap";

  // tag for the user defined column sizes preference for this frame
  private static final String COLUMN_SIZE_PREF_KEY =
      "Event Console Column Size";

  private static final String[] COLUMN_NAMES = { "", "Time", "Message" };

  protected static final Icon DEFAULT_IMAGE =
      VUtilityFunctions.loadImageIcon(VEventConsole.class, "images/Inform.gif",
          16, 16);

  protected static final Icon ERROR_IMAGE =
      VUtilityFunctions.loadImageIcon(VEventConsole.class, "images/Error.gif",
          16, 16);

  protected static final Icon WARNING_IMAGE =
      VUtilityFunctions.loadImageIcon(VEventConsole.class, "images/Warn.gif",
          16, 16);

  /**
   * One shared formatter. It is used only in addRow, which runs on the EDT, and its time zone is
   * set in initialize.
   */
  private static final DateFormat TIME_FORMAT = new SimpleDateFormat(
      "HH:mm:ss.SSS");

  private static final String MAX_LINES_KEY = "max_console_lines";

  private static final int DEFAULT_MAX_LINES = 1000;

  private static VEventConsole instance;

  private static ConsoleActionPerformer actionPerformer;

  private boolean columnsChanged = false;

  /**
   * Minimum width of the VEventConsole
   */
  static private int MIN_WIDTH = 400;

  /**
   * Minimum height of the VEventConsole
   */
  static private int MIN_HEIGHT = 300;

  JScrollPane msgPanel = new JScrollPane();

  EventTable msgTable = new EventTable();

  JPopupMenu clipboardPopupMenu_;

  JMenuItem copyClipboardMenuItem_;

  JMenuItem clearTableMenuItem_;
  
  JCheckBoxMenuItem wrapMessagesMenuItem_;

  private boolean wrap = false;

  private int maxLines;

  protected VEventConsole() {
    prepare();
  }

  protected void prepare() {
    setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
    // Column sizes and frame bounds are saved on deactivation as well as on closing, so they
    // persist even if the frame is never closed.
    addWindowListener(new WindowAdapter() {
      public void windowDeactivated(WindowEvent winE) {
        msgTable.storeColumnOrderAndSizes(COLUMN_SIZE_PREF_KEY);
        storeFrameBounds();
      }

      public void windowOpened(WindowEvent winE) {
        thisWindowOpened(winE);
      }

      public void windowClosing(WindowEvent winE) {
        thisWindowClosing(winE);
      }
    });
    // Closing only hides the frame, so the same instance keeps its rows and is shown again later.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setTitle(CONSOLE_TITLE);

    msgTable.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent argKe) {
        msgTable_keyReleased(argKe);
      }
    });

    clipboardPopupMenu_ = new JPopupMenu();
    copyClipboardMenuItem_ = MenuUtilities.createMenuItem("Copy");
    copyClipboardMenuItem_.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
        InputEvent.CTRL_MASK));
    copyClipboardMenuItem_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent argAe) {
        copyClipboardMenuItem__actionPerformed(argAe);
      }
    });

    clearTableMenuItem_ = MenuUtilities.createMenuItem("Clear Console");
    clearTableMenuItem_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearTableMenuItem__actionPerformed();
      }
    });
    
    wrapMessagesMenuItem_ = MenuUtilities.createCheckBoxMenuItem("Wrap Messages");
    wrapMessagesMenuItem_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        wrapMessagesMenuItem__actionPerformed();
      }
    });

    getContentPane().add(msgPanel, BorderLayout.CENTER);
    msgPanel.getViewport().add(msgTable, null);

    clipboardPopupMenu_.add(copyClipboardMenuItem_);
    clipboardPopupMenu_.add(clearTableMenuItem_);
    clipboardPopupMenu_.add(wrapMessagesMenuItem_);

    // Column order is fixed because the code addresses columns by index: 0 is the icon, 1 the time
    // and 2 the message.
    msgTable.getTableHeader().setReorderingAllowed(false);
    msgTable.setModel(new DefaultTableModel(COLUMN_NAMES, 0) {
      private static final long serialVersionUID = 1L;

      public boolean isCellEditable(int row, int col) {
        return false;
      }
    });

    new PopupMenuActivator() {
      public void showPopup(Component comp, Point point) {
        clipboardPopupMenu_.show(msgTable, point.x, point.y);
      }
    }.addTo(msgTable);

    TableColumn column = msgTable.getColumnModel().getColumn(0);
    column.setCellRenderer(new DefaultTableCellRenderer() {
      private static final long serialVersionUID = 1L;

      // Values in this column must be non-null ImageIcons, so getIconForEvent overrides must
      // return one.
      protected void setValue(Object value) {
        // align the icon to the top of the cell
        setAlignmentY(TOP_ALIGNMENT);
        setIcon((ImageIcon) value);
        setText(value.toString());
      }
    });
    // Icon Column cannot be resized because it only consists of a small icon
    column.setResizable(false);

    // Set the width of the icon column width constant, icon Width and table margin size
    int showIconColumnWidth = DEFAULT_IMAGE.getIconWidth()
        + msgTable.getColumnModel().getColumnMargin() * 2;
    column.setMinWidth(showIconColumnWidth);
    column.setPreferredWidth(showIconColumnWidth);
    column.setMaxWidth(showIconColumnWidth);

    // Time Column cannot be resized because it only consists of the time
    column = msgTable.getColumnModel().getColumn(1);
    column.setResizable(false);
    column.setMinWidth(100);
    column.setPreferredWidth(100);
    column.setMaxWidth(100);
    
    // Uses max_console_lines from the config properties when they exist, otherwise 1000.
    maxLines = ViewSystem.getConfigProperties() != null ? ViewSystem
        .getConfigProperties().getPropertyIntValue(MAX_LINES_KEY,
            DEFAULT_MAX_LINES) : DEFAULT_MAX_LINES;

    this.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent cer) {
        // Runs directly on the EDT, otherwise the rewrap is queued there.
        if (SwingUtilities.isEventDispatchThread()) {
          rewrapMessages();
        } else {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              rewrapMessages();
            }
          });
        }
      }
    });
    
    msgTable.getColumnModel().addColumnModelListener(
        new TableColumnModelListener() {
          public void columnAdded(TableColumnModelEvent e) {
          }

          public void columnRemoved(TableColumnModelEvent e) {
          }

          public void columnMoved(TableColumnModelEvent e) {
          }

          public void columnMarginChanged(ChangeEvent e) {
            columnsChanged = true;
          }

          public void columnSelectionChanged(ListSelectionEvent e) {
          }
        });
  }

  /**
   * Initialize the VEventConsole class.
   * 
   * @param title The title for the event console.
   */
  public static void initialize(String title) {
    initialize(new VEventConsole());
    instance.setTitle(title);
  }

  /**
   * May be called before initialize to avoid calling it multiple times.
   */
  public static boolean isInitialized() {
    return instance != null;
  }

  /**
   * Initialize the VEventConsole class.
   * @param argInstance The instance of this class
   */
  protected static synchronized void initialize(VEventConsole argInstance) {
    actionPerformer = new ConsoleActionPerformer();
    instance = argInstance;
    TIME_FORMAT.setTimeZone(GlobalSystem.getLocalTimeZone());
  }

  /**
   * Restores the visibility from the user preferences.
   */
  public static synchronized void restoreState() {
    boolean visible = UserPreferences.getInstance().getBoolean(
      "Option_history_" + VISIBLE_PREF_KEY,
      false);

    instance.setVisible(visible);
    actionPerformer.setSelected(EVENT_CONSOLE_ACTION, visible);
  }

  /**
   * Saves the visibility of the VEventConsole in the user preferences.
   */
  public static synchronized void storeState() {
    boolean visible = getInstance().isVisible();

    UserPreferences.getInstance().putBoolean(
        "Option_history_" + VISIBLE_PREF_KEY, visible);
  }

  /**
   * Get an instance of the VEventConsole.
   * @return An instance of VEventConsole.
   */
  public static VEventConsole getInstance() {
    return instance;
  }

  /**
   * This provides the action performer so that references
   * to the actions on the action performer can be looked up.
   * 
   * @return the console action performer
   */
  public static VAbstractActionPerformer getConsoleActionPerformerInstance() {
    return actionPerformer;
  }

  /**
   * Sets the visibility of the VEventConsole
   * @param vis Specifies whether the panel should be visible or not.
   */
  public void setVisible(boolean vis) {
    super.setVisible(vis);
    if (vis) {
      storeState();
    }
  }

  protected boolean handleWindowBeingClosedOrHidden() {
    boolean retVal = super.handleWindowBeingClosedOrHidden();
    storeState();
    return retVal;
  }

  /**
   * Adds new event entry to the VEventConsole. This method will
   * execute immediately if in EDT, or wrapped in invokeLater
   * if not.
   * 
   * @param argMsgId The source object that generated the message.
   * @param argMessage The message of the event
   */
  public void addEvent(final Object argMsgId, final String argMessage) {
    if (SwingUtilities.isEventDispatchThread()) {
      addRow(argMsgId, argMessage);
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          addRow(argMsgId, argMessage);
        }
      });
    }
  }
  
  /**
   * Adds a row to table. MUST be called from EDT!
   * 
   * @param argMsgId The ID or Value of the event
   * @param argMessage The message of the event
   */
  protected void addRow(final Object argMsgId, final String argMessage) {
    // The id is appended straight after the message with no separator. Either may be null, and if
    // both are, the row shows an empty message.
    StringBuffer msg = new StringBuffer();
    if (null != argMessage) {
      msg.append(argMessage);
    }
    if (null != argMsgId) {
      msg.append(argMsgId);
    }

    Icon imageForMessage = getIconForEvent(argMsgId);

    String msgText = wrapMessage(msg.toString());
    
    Object[] row =
        new Object[] { imageForMessage, TIME_FORMAT.format(new Date()), msgText };
    DefaultTableModel model = (DefaultTableModel) msgTable.getModel();
    int rowCount = model.getRowCount();
    // if we're at the max console limit,
    // this should only be one more,
    // drop the last row (we won't be showing it anyway)
    if (rowCount == maxLines) {
      model.removeRow(rowCount - 1);
    }
    // keep track of any selected values
    int[] selectedRows = msgTable.getSelectedModelRows();
    model.insertRow(0, row);

    TableCellRenderer renderer = msgTable.getDefaultRenderer(Object.class);
    // The value passed is ignored: the shared text renderer reads row 0, column 2 from the table
    // itself, so the height measured here is that of the message just inserted.
    Component cell = renderer.getTableCellRendererComponent(
        msgTable, null, false, false, 0, 2);

    // set row height to height of column
    int rowHeight = cell.getPreferredSize().height;
    msgTable.setRowHeight(0, rowHeight);

    // this number may change from the time it is initially set to afterwards
    // update the last number
    msgTable.setRowHeight(msgTable.getRowCount() - 1, rowHeight);

    int len = selectedRows.length;
    // advance selected row indexes.
    for (int i = 0; i < len; i++) {
      selectedRows[i]++;
    }

    msgTable.setSelectedModelRows(selectedRows);
  }
  
  /**
   * Clears the console unconditionally.
   */
  public void clearConsole() {
    clearConsole(false);
  }

  /**
   * Clears the console.
   * @param confirm prompt for confirmation
   * 
   */
  public void clearConsole(boolean confirm) {
    TableModel model = msgTable.getModel();
    // Only a Yes answer clears. No, or closing the dialog, leaves the rows in place.
    if (confirm && JOptionPane.showOptionDialog(this, "OK to clear the console?", 
      "Confirmation", JOptionPane.YES_NO_OPTION, 
      JOptionPane.QUESTION_MESSAGE, null,
      new Object[] {"Yes", "No"}, null) != JOptionPane.YES_OPTION) return;

    // Only a DefaultTableModel is cleared. Any other model is left unchanged.
    if (model instanceof DefaultTableModel) {
      DefaultTableModel dModel = (DefaultTableModel) model;
      dModel.setRowCount(0);
    }
  }

  protected Icon getIconForEvent(Object msgId) {
    return DEFAULT_IMAGE;
  }

  public Dimension getDefaultSize() {
    return new Dimension(400, 300);
  }

  protected String getStorableKey() {
    return EVENT_CONSOLE_ACTION;
  }

  void thisWindowClosing(WindowEvent e) {
    msgTable.storeColumnOrderAndSizes(COLUMN_SIZE_PREF_KEY);
    storeFrameBounds();
    actionPerformer.setSelected(EVENT_CONSOLE_ACTION, false);
  }

  void thisWindowOpened(WindowEvent e) {
    restoreFrameBounds();
    msgTable.restoreColumnOrderAndSizes(COLUMN_SIZE_PREF_KEY);
  }

  /**
   * Implementing class to handle the actions specific to VEventConsole.
   */
  public static class ConsoleActionPerformer extends VAbstractActionPerformer {

    /**
     * package access only, should not be constructed outside VEventConsole.
     */
    ConsoleActionPerformer() {
      super(null, new AbstractButton[0]);
    }

    protected void init(IActionDataProvider argProvider,
        AbstractButton[] argButtons) {
      // The handler is found by method name, so renaming viewEventConsole breaks the console
      // action.
      registerActionHandler(EVENT_CONSOLE_ACTION, getClass(),
          "viewEventConsole");
      super.init(argProvider, argButtons);
    }

    /**
     * New buttons take their selected state from the console's current visibility, which needs the
     * instance to exist.
     */
    public void addAbstractButton(AbstractButton butt) {
      super.addAbstractButton(butt);
      setSelected(EVENT_CONSOLE_ACTION, instance.isVisible());
    }

    /**
     * Handles menu item performance.
     * 
     * @param e The action event that initiated this method.
     */
    public void viewEventConsole(ActionEvent e) {
      AbstractButton b = (AbstractButton) e.getSource();
      boolean pref = b.isSelected();
      getInstance().setVisible(pref);
      this.setSelected(EVENT_CONSOLE_ACTION, pref);
    }
  }

  void copyClipboardMenuItem__actionPerformed(ActionEvent e) {
    copyMessageToClipboard();
  }

  void clearTableMenuItem__actionPerformed() {
    clearConsole(true);
  }

  protected void setWrap(boolean wrap) {
    this.wrap = wrap;
    if (this.wrap) {
      msgTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      // need to subtract everything else
      int parentWidth = msgTable.getParent().getWidth();
      int icon = msgTable.getColumnModel().getColumn(0).getWidth();
      int time = msgTable.getColumnModel().getColumn(1).getWidth();
      int messageWidth = parentWidth - icon - time;
      TableColumn messageColumn = msgTable.getColumnModel().getColumn(2);
      messageColumn.setWidth(messageWidth);
      
    } else { 
      // A fixed preferred width of 2000 with auto-resize off gives long unwrapped lines a
      // horizontal scrollbar instead of squeezing them.
      msgTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      TableColumn messageColumn = msgTable.getColumnModel().getColumn(2);
      messageColumn.setPreferredWidth(2000);
    }
  }

  /**
   * Forcing columnsChanged makes rewrapMessages rewrap every row for the new mode, not just
   * the newest.
   */
  void wrapMessagesMenuItem__actionPerformed() {
    columnsChanged = true;
    setWrap(wrapMessagesMenuItem_.isSelected());
    if (SwingUtilities.isEventDispatchThread()) {
      rewrapMessages();
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          rewrapMessages();
        }
      });
    }
  }

  void msgTable_keyReleased(KeyEvent evt) {
    // The modifiers must be exactly Ctrl, so Ctrl+Shift+C does not copy.
    if (evt.getModifiers() == InputEvent.CTRL_MASK
        && evt.getKeyCode() == KeyEvent.VK_C) {
      copyMessageToClipboard();
    }
  }

  /**
   * Copies the message column of the selected rows in model order, one per line. With no selection
   * the clipboard receives an empty string.
   */
  protected void copyMessageToClipboard() {
    int[] selectedRows = msgTable.getSelectedModelRows();

    StringBuffer msg = new StringBuffer();
    for (int i = 0; i < selectedRows.length; i++) {
      if (i > 0) {
        msg.append("\n");
      }
      msg.append(msgTable.getModel().getValueAt(selectedRows[i], 2));
    }

    StringSelection selection = new StringSelection(msg.toString());
    getToolkit().getSystemClipboard().setContents(selection, this);
  }

  /**
   * Empty implementation of method from ClipboardOwner.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

  protected static class EventTable extends VSortedTable {

    private static final long serialVersionUID = 1L;

    private JTextArea textArea = new JTextArea(new PlainDocument(
        new StringContent()) {
      private static final long serialVersionUID = 1L;
    });

    public EventTable() {
      super();
      textArea.setBorder(new EmptyBorder(5, 5, 5, 5));

      this.setDefaultRenderer(Object.class, new TableCellRenderer() {

        // One JTextArea renders every text cell, and the value argument is ignored in favour of
        // table.getValueAt, so callers may pass null. Cells here must hold Strings or the cast
        // fails.
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int col) {
          // column 0 is the icon
          if (col > 0) {
            textArea.setText((String) table.getValueAt(row, col));
          }
          return textArea;
        }
      });
    }

    protected void prepareToolTips() {
      // Overridden to prevent tool tips in the table cells
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }
    
    public FontMetrics getMetrics() {
      return textArea.getFontMetrics(textArea.getFont());
    }
    
    /**
     * Height comes only from the message column, columns 2 and up, because the icon and time
     * columns stay single-line.
     */
    public void setRowHeights() {
      int numRows = getRowCount();
      for (int row = 0; row < numRows; row++) {
        int rowHeight = 0;
        int numCols = getColumnCount();
        for (int col = 2; col < numCols; col++) {
          TableCellRenderer renderer = getDefaultRenderer(Object.class);
          // the value is not used by the renderer
          Component cell = renderer
              .getTableCellRendererComponent(this, null, false, false, row,
                  col);
          rowHeight = Math.max(rowHeight, cell.getPreferredSize().height);
        }
        setRowHeight(row, rowHeight);
      }
    }
  }
  
  /**
   * With wrapping off the limit is Integer.MAX_VALUE, so text is only split where it already has
   * line breaks, if at all. With wrapping on, lines are kept 15 pixels narrower than the message
   * column and break after a space or a period.
   */
  private String wrapMessage(String message) {
    return VUtilityFunctions.wrapString(message, msgTable.getMetrics(), 
        wrap ? msgTable.getColumnModel().getColumn(2).getWidth() - 15 : Integer.MAX_VALUE, 
        new char[] { ' ', '.' });
  }
  
  /**
   * columnsChanged is set by any column margin change and by the wrap toggle. It forces every row
   * to be rewrapped and resized. Otherwise only row 0, the newest, is rewrapped.
   */
  private void rewrapMessages() {
    int rowCount = msgTable.getModel().getRowCount();
    if (columnsChanged) {
      for (int row = 0; row < rowCount; row++) {
        // Manually set the proper texts, wrapping as necessary
        String value = wrapMessage((String) msgTable.getModel().getValueAt(row, 2));
        msgTable.setValueAt(value, row, 2);
      }
      msgTable.setRowHeights();
      columnsChanged = false;
    } else if (rowCount > 0){
      // only the newest row needs to be rewrapped
      String value = wrapMessage((String) msgTable.getModel().getValueAt(0, 2));
      msgTable.setValueAt(value, 0, 2);
      int rowHeight = 0;
      int numCols = msgTable.getColumnCount();
      for (int col = 0; col < numCols; col++) {
        TableCellRenderer renderer = msgTable.getDefaultRenderer(Object.class);
        // the value is not used by the renderer
        Component cell = renderer
            .getTableCellRendererComponent(msgTable, null, false, false, 0,
                col);
        rowHeight = Math.max(rowHeight, cell.getPreferredSize().height);
      }
      msgTable.setRowHeight(0, rowHeight);
    }
  }
  
  public void storeAllOptions() {
    super.storeAllOptions();
    UserPreferences.getInstance().putBoolean(
        "Option_history_" + WRAP_PREF_KEY, wrap);
  }
  
  public void restoreAllOptions() {
    super.restoreAllOptions();
    // The menu check box is synced to the restored wrap state, since setWrap does not touch it.
    setWrap(UserPreferences.getInstance().getBoolean(
        "Option_history_" + WRAP_PREF_KEY, 
        false));
    wrapMessagesMenuItem_.setSelected(wrap);
  }
}
