/*
 * Shows a dialog that lists the commands of a ScheduledCommandList in a sortable two-column table,
 * above a VOccurencePanel in a vertical split pane. Selecting a row passes that command's Schedule
 * to the occurrence panel for editing. OK keeps the dialog open unless the panel's saveChanges
 * returns true, and only then records OK and disposes. Cancel asks the panel to undo its changes,
 * records CANCEL and disposes. The table model reads rows from the shared command list on every
 * request and keeps no copy of the commands.
 */
package com.zalrizo.appadmin.view;

import com.zalrizo.appadmin.schedule.ScheduledCommand;
import com.zalrizo.appadmin.schedule.ScheduledCommandList;
import com.zalrizo.util.Schedule;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class VScheduleEditor extends VDialog
{
   private static final long serialVersionUID = 1L;

private static final Dimension DEFAULT_SIZE = new Dimension(100, 100);

  private static final int DIVIDER_LOCATION = 100; // how high the command table is...

  private static final int DIVIDER_SIZE = 7;

  private VOccurencePanel occurrencePanel = new VOccurencePanel();

  private VSortedTable commandTable = new VSortedTable();

  private CommandTable tableModel = new CommandTable();

  private JSplitPane splitPane = new JSplitPane();

  private JPanel buttonPanel = new JPanel();

  private JButton okButton = new JButton();

  private JButton cancelButton = new JButton();

  private JButton addCommandButton = new JButton();

  private JButton removeCommandButton = new JButton();

  /**
   * Set by the constructor before jbInit; the table model and selectSchedule both read it, so it
   * must be non-null before the table asks for rows.
   */
  private ScheduledCommandList commands = null;

  public VScheduleEditor(ScheduledCommandList commands, Frame frame, boolean modal)
  {
    super(frame, "Schedule Editor", modal);
    this.commands = commands;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Builds a dialog with no owner frame that is not modal.
   */
  public VScheduleEditor(ScheduledCommandList commands)
  {
    this(commands, null, false);
  }

  void jbInit() throws Exception
  {
    BorderLayout layout = new BorderLayout();
    this.getContentPane().setLayout(layout);
    okButton.setText("OK");
    cancelButton.setText("Cancel");
    addCommandButton.setText("Add Command");
    removeCommandButton.setText("Remove Command");
    buttonPanel.add(addCommandButton, null);
    buttonPanel.add(removeCommandButton, null);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(splitPane, BorderLayout.CENTER);

    JScrollPane commandScrollPane = new JScrollPane(commandTable);

    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPane.setDividerSize(DIVIDER_SIZE);
    splitPane.setTopComponent(commandScrollPane);
    splitPane.setBottomComponent(occurrencePanel);
    splitPane.setOneTouchExpandable(true);

    okButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          okActionPerformed();
        }
      });

    cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          cancelActionPerformed();
        }
      });

    commandTable.setModel(tableModel);
    // Several rows may be selected at once, but the occurrence panel shows only one schedule;
    // CommandSelectionListener picks which one.
    commandTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    commandTable.setAutoResortingAllowed(true);
    commandTable.setTipValueUnderMouse(true);
    commandTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    commandTable.getSelectionModel().addListSelectionListener(
      new CommandSelectionListener());

    splitPane.setDividerLocation(DIVIDER_LOCATION);

    // Each time the occurrence panel is resized, the divider size is set back to DIVIDER_SIZE.
    occurrencePanel.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent event)
      {
        splitPane.setDividerSize(DIVIDER_SIZE);
      }
    });

  }

  protected void okActionPerformed()
  {
    // If saveChanges returns false, the dialog stays open and modalResult_ is left unchanged.
    if (occurrencePanel.saveChanges())
    {
      modalResult_ = OK;
      dispose();
    }
  }

  protected void cancelActionPerformed()
  {
    occurrencePanel.undoChanges();
    modalResult_ = CANCEL;    
    dispose();
  }

  
  /**
   * row is a model index into the command list, not a table view row.
   */
  private void selectSchedule(int row)
  {
    ScheduledCommand command = commands.getScheduledCommandAt(row);
    Schedule schedule = command.getSchedule();
    occurrencePanel.setSchedule(schedule);
  }

  private class CommandSelectionListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent event)
    {
      // Skips events fired while the selection is still changing and acts once it settles.
      if (!event.getValueIsAdjusting())
      {
        // Scans only the changed range and shows the first selected row in it. For example, if
        // view rows 2 to 5 changed and rows 3 and 4 are selected, row 3 is converted and shown and
        // row 4 is ignored. If no row in the range is selected, the panel keeps its current
        // schedule.
        for (int i=event.getFirstIndex(); i<=event.getLastIndex(); i++)
        {
          if (commandTable.isRowSelected(i))
          {
            // The view row is converted because the sorted table may order rows differently from
            // the command list.
            selectSchedule(commandTable.convertScreenRowToModel(i)); // NOT A SWING MODEL
            return;
          }
        }
      }
    }
  }

  class CommandTable extends AbstractTableModel
  {
    /**
	 * default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These indexes are final with constant initializers, so they can serve as case labels in
	 * getValueAt.
	 */
	private final int taskNameColumn = 0;
    
    private final int commandTextColumn = 1;

    private String[] columnNames = new String[2];

    public CommandTable()
    {
      columnNames[taskNameColumn] = "Task Name";
      columnNames[commandTextColumn] = "Command Text";
    }

    public int getRowCount()
    {
      // Read from the list on each call, so the table always reflects the list's current size when
      // it repaints.
      return commands.getScheduledCommandCount();
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public String getColumnName(int column)
    {
      return columnNames[column];
    }

    public Object getValueAt(int row, int col)
    {
      ScheduledCommand command = commands.getScheduledCommandAt(row);

      switch (col)
      {
        case taskNameColumn:
          return command.getTaskName();

        case commandTextColumn:
          return command.getCommand();

        default:
          // Any column other than the two named ones yields null.
          return null;
      }
    }
  }

}
