/*
 * Provides a Swing panel that edits a connection schedule: a table of Connect, Disconnect and
 * Reset actions with times of day, a time zone chooser and, in client mode, a connect-at-startup
 * option. setConfigElement parses the stored interval and reset-time strings into table rows.
 * fillConfigElement rebuilds those strings by walking the rows in the table's time-sorted view
 * order. Every model change or re-sort runs TableValidator, which marks each row whose time equals
 * the previous row's, so the renderers paint it red and performCheck can refuse the data.
 * setConnectionMode must be called before setConfigElement or fillConfigElement, because both read
 * the mode.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduler;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntHashSet;
import com.zalrizo.view.ColumnSortingChangedEvent;
import com.zalrizo.view.IColumnSortingChangeListener;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.editors.VDateTimeEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Implements IConfigElementEditor, with the table model, renderers and validator as inner classes
 * that share the outer fields. Sorting stays fixed on the Time column because duplicate detection
 * and interval pairing both read rows in screen order.
 */
public class ELTVScheduleEditor extends JPanel implements IConfigElementEditor {
	
    private static final long serialVersionUID = 1L;

    //--------------------------------------- Constants ---------------------------------------//
    
    protected static final String TIME_DELIMITER = ":";
    public static final String DFLT_TIME_STR = "00:00:00";
    
    protected static final String[] COLUMN_NAMES = new String[] {
    	"I", "Action", "Time"};
    protected static final int ICON_COLUMN_INDEX = 0;
    protected static final int ACTION_COLUMN_INDEX = 1;
    protected static final int TIME_COLUMN_INDEX = 2;
    
    /**
     * A double click opens both the action combo editor and the time editor.
     */
    protected static int CLICK_COUNT_TO_START_EDITING = 2;
    
    protected static final String CONNECT = "Connect";
    protected static final String DISCONNECT = "Disconnect";
    protected static final String RESET = "Reset";
    protected static final String DEFAULT_ACTION = RESET;
    
    protected static final String GMT_ID = "GMT";
    protected static final String DFLT_TIMEZONE_ID = GMT_ID;
    
    protected static final Color WRONG_DATA_COLOR = Color.red;
    
    /**
     * Key prefix under which the table stores and restores its layout settings.
     */
    protected static String HISTORY_PREFIX = "_schedule_editor";
    protected static String TABLE_HISTORY_PREFIX = HISTORY_PREFIX + "_table";
    
    /**
     * Separates reset times in connectionResetTimes; parsing of connectionIntervals splits on both
     * the comma and the semicolon.
     */
    protected static String RESET_TIME_DELIMITER = ",";
    protected static String INTERNAL_INTERVAL_DELIMITER = ",";
    protected static String BETWEEN_INTERVALS_DELIMITER = ";";
    
    //--------------------------------------- Variables ---------------------------------------//
    
    protected boolean editable_;
    protected Map<String,ImageIcon> iconMap_;
    protected String connectionMode_;
    /**
     * Created in preparePanel; it holds the view rows whose time differs from the row above.
     */
    protected TableValidator tableValidator_;
    
    //--------------------------------------- GUI Variables ---------------------------------------//
    
    protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
    protected BorderLayout mainLayout_ = new BorderLayout();
	protected JButton deleteButton_ = new JButton();
    protected JButton addButton_ = new JButton();
    protected VSortedTable scheduleTable_;
    protected ScheduleTableModel scheduleTableModel_;
    protected JPanel centerPanel_ = new JPanel();
    protected JScrollPane tableScrollPane_ = new JScrollPane();
    protected BorderLayout centerPanelLayout_ = new BorderLayout();
    protected JPanel optionsPanel_ = new JPanel();
    protected GridBagLayout optionsPanelLayout_ = new GridBagLayout();
    protected JLabel timeZoneLabel_ = new JLabel();
    protected VComboBox<String> timeZoneComboBox_ = new VComboBox<String>();
    protected JCheckBox connectAtStartupBox_ = new JCheckBox();
	protected GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected JLabel emptyLabel_ = new JLabel();

    //--------------------------------------- Constructor ---------------------------------------//

	public ELTVScheduleEditor(boolean editable) {
		// initComponents must run first because preparePanel configures the table it creates;
		// buttonsStateChanged then sets the initial enabled state of Add and Delete.
		this.editable_ = editable;
		initComponents();
		preparePanel();
		buttonsStateChanged();
	}

    //--------------------------------------- Accessors -----------------------------------------//

	public void restoreSettings(Object settings) {
		// The argument is ignored; the table keeps its own settings under TABLE_HISTORY_PREFIX.
		scheduleTable_.restoreSettings(scheduleTable_.getSettingsSaver(TABLE_HISTORY_PREFIX));
	}

	public void setConnectionMode(String connectionMode) {
		connectionMode_ = connectionMode;
		tableValidator_.setConnectionMode(connectionMode_);
		tableValidator_.performCheck();
        // Only client mode shows the connect-at-startup box, and setConfigElement and
        // fillConfigElement read and write that flag only in client mode.
        connectAtStartupBox_.setVisible(connectionMode_ .equals("client"));
	}

	//--------------------------------------- Implementation ---------------------------------------//

	protected void preparePanel() {
		// Zone IDs are sorted for the combo, and GMT is selected as the starting zone.
		String[] tzIDs = TimeZone.getAvailableIDs();
		Arrays.sort(tzIDs);
		timeZoneComboBox_.setModel(new DefaultComboBoxModel<String>(tzIDs));
		timeZoneComboBox_.setSelectedItem(DFLT_TIMEZONE_ID);
		tableValidator_ = new TableValidator(scheduleTable_);
		// The icon column is pinned at 17 pixels to hold the 16 by 16 icons.
		scheduleTable_.getColumnModel().getColumn(ICON_COLUMN_INDEX).setMaxWidth(17);
		scheduleTable_.getColumnModel().getColumn(ICON_COLUMN_INDEX).setMinWidth(17);
		// Only the Time column can sort, and the table starts sorted on it, which keeps equal
		// times adjacent for TableValidator.
		scheduleTable_.setSortingByColumnEnabled(COLUMN_NAMES[ICON_COLUMN_INDEX], false);
		scheduleTable_.setSortingByColumnEnabled(COLUMN_NAMES[ACTION_COLUMN_INDEX], false);
		scheduleTable_.setSortingCondition(COLUMN_NAMES[TIME_COLUMN_INDEX], true);
		VDateTimeEditor timeEditor = new VDateTimeEditor(VDateTimeEditor.TIME);
		timeEditor.setClickCountToStartEditing(CLICK_COUNT_TO_START_EDITING);
		// Editors and renderers are bound by the column class from
		// ScheduleTableModel.getColumnClass: String means the Action column and Calendar means the
		// Time column.
		scheduleTable_.setDefaultEditor(Calendar.class, timeEditor);
		ActionRenderer actionRenderer = new ActionRenderer();
		scheduleTable_.setDefaultRenderer(String.class, actionRenderer);
		TimeRenderer timeRenderer = new TimeRenderer();
		scheduleTable_.setDefaultRenderer(Calendar.class, timeRenderer);
		ActionEditor actionEditor = new ActionEditor();
		actionEditor.setClickCountToStart(CLICK_COUNT_TO_START_EDITING);
		scheduleTable_.setDefaultEditor(String.class, actionEditor);
		iconMap_ = new HashMap<String,ImageIcon>(3);
		// All three icons load inside one try, so a failure logs the error and leaves the
		// remaining actions without an entry; getIconForAction then returns null for them.
		try {
			iconMap_.put(CONNECT, VUtilityFunctions.loadImageIcon(getClass(), "images/Connect16.gif", 16, 16));
			iconMap_.put(DISCONNECT, VUtilityFunctions.loadImageIcon(getClass(), "images/Disconnect16.gif", 16, 16));
			iconMap_.put(RESET, VUtilityFunctions.loadImageIcon(getClass(), "images/ResetConnection16.gif", 16, 16));
		} catch (Exception e) {
			ViewSystem.getLogFacility().error().write(new Object[] {"Couldn't load image: ", e});
		}
	}

	protected void tableSelectionChanged() {
		buttonsStateChanged();
	}

	protected void tableModelChanged(TableModelEvent e) {
		// Events from setting the icon cell are ignored, which also stops the icon update below
		// from re-entering this method.
		int column = e.getColumn();
		if (column == ICON_COLUMN_INDEX)
			return;
		// A single-row edit of the action refreshes that row's icon. The addRow and removeRow
		// events of DefaultTableModel report all columns and skip straight to the check.
		if (column == ACTION_COLUMN_INDEX && e.getFirstRow() == e.getLastRow()) {
			int row = e.getFirstRow();
			TableModel model = (TableModel)e.getSource();
			Object action = model.getValueAt(row, ACTION_COLUMN_INDEX);
			model.setValueAt(getIconForAction((String)action), row, ICON_COLUMN_INDEX);
		}
		// Any other change can create or clear duplicate times, so validity is recomputed.
		tableValidator_.performCheck();
	}

	/**
	 * @param e ActionEvent
	 */
	protected void addButton__actionPerformed(ActionEvent e) {
		// default values in table
		int selectedIdx = scheduleTable_.getSelectedRow();
		int tableRowCount = scheduleTable_.getRowCount();
		Calendar time;
		// With a selection, the new row starts at a clone of the selected row's time, so editing
		// one row's Calendar does not change the other; the new row shows red as a duplicate until
		// its time is edited. Without a selection it starts at 00:00:00.
		if (selectedIdx >= 0 && tableRowCount != 0) { // some row is selected
			time = (Calendar)((Calendar)scheduleTableModel_.getValueAt(scheduleTable_.convertScreenRowToModel(selectedIdx), TIME_COLUMN_INDEX)).clone(); // start with this time
			++selectedIdx;
		} else { // nothing selected or empty table
			selectedIdx = tableRowCount;
			time = Calendar.getInstance();
			time.setTime(ELTConnectionScheduler.convertStringToTimeIfValid(DFLT_TIME_STR));
		}
		// update
		Object[] row = new Object[] {
				getIconForAction(DEFAULT_ACTION),
				DEFAULT_ACTION,
				time};
		// The row is appended at the end of the model, so the last model index is converted to its
		// sorted screen position before it is selected and scrolled into view.
		scheduleTableModel_.addRow(row);
		int currentRowIdx = scheduleTable_.convertModelRowToScreen(scheduleTable_.getRowCount()-1);
		scheduleTable_.setRowSelectionInterval(currentRowIdx, currentRowIdx);
		scheduleTable_.scrollRowToVisible(currentRowIdx);
		buttonsStateChanged();
	}

	/**
	 * @param e ActionEvent
	 */
	protected void deleteButton__actionPerformed(ActionEvent e) {
		int[] selectedRows = scheduleTable_.getSelectedRows();
		// Selected screen rows are taken from last to first, and each is mapped to its model index
		// just before its removal.
		for (int i=selectedRows.length-1; i>=0; --i) {
			int row = scheduleTable_.convertScreenRowToModel(selectedRows[i]);
			scheduleTableModel_.removeRow(row);
		}
		buttonsStateChanged();
	}

	public void setConfigElement(ConfigElement element) {
		// Clearing the rows first means the time zone selection below reaches
		// timeZoneComboBox__itemStateChanged with an empty table, so no conversion question is
		// asked.
		scheduleTableModel_.removeAllRows();
		timeZoneComboBox_.setSelectedItem(element.getPropStringValue("timezone", DFLT_TIMEZONE_ID));
		String confIntervalsStr = element.getPropStringValue("connectionIntervals", "");
		// Interval tokens come in pairs, connect then disconnect, with "none" marking a missing
		// side. With an odd token count the last connect time has no disconnect.
		String[] tokens = UtilityFunctions.getTokens(confIntervalsStr, ",;", true);
		for (int i=0; i<tokens.length; i+=2) {
			String token1 = tokens[i];
			// For example, "08:00:00,17:00:00;none,06:00:00" gives the pairs (08:00:00, 17:00:00)
			// and (none, 06:00:00). The first pair adds a Connect row and a Disconnect row; the
			// second adds only a Disconnect row.
			Calendar connectTime = token1.equals("none")
					? null
					: stringToCalendar(token1);
			String token2 = i+1 < tokens.length ? tokens[i+1] : "none";
			Calendar disconnectTime = token2.equals("none")
					? null
					: stringToCalendar(token2);
			addConnectionInterval(connectTime, disconnectTime);
		}
		String resetTimesStr = element.getPropStringValue("connectionResetTimes", "");
		// Reset times are a flat comma-separated list, and each one becomes a Reset row.
		tokens = UtilityFunctions.getTokens(resetTimesStr, RESET_TIME_DELIMITER, true);
		for (int i=0; i<tokens.length; ++i)
			addResetTime(stringToCalendar(tokens[i]));
		buttonsStateChanged();
		if (connectionMode_.equals("client")) {
			boolean connectAtStartup = element.getPropBooleanValue("connectAtStartup", false);
			connectAtStartupBox_.setSelected(connectAtStartup);
		}
	}

	public void addResetTime(Calendar time) {
		Object[] row = new Object[] {
				getIconForAction(RESET),
				RESET,
				time};
		scheduleTableModel_.addRow(row);
	}

	/**
	 * A null side adds no row, so a one-sided interval yields a single row.
	 */
	public void addConnectionInterval(Calendar connectTime, Calendar disconnectTime) {
		if (connectTime != null) {
			Object[] row = new Object[] {
					getIconForAction(CONNECT),
					CONNECT,
					connectTime};
			scheduleTableModel_.addRow(row);
		}
		if (disconnectTime != null) {
			Object[] row = new Object[] {
					getIconForAction(DISCONNECT),
					DISCONNECT,
					disconnectTime};
			scheduleTableModel_.addRow(row);
		}
	}

	protected Calendar stringToCalendar(String s) {
		Calendar calendar = Calendar.getInstance();
		Date time = ELTConnectionScheduler.convertStringToTimeIfValid(s);
		// A string the scheduler cannot parse falls back to 00:00:00 instead of failing.
		if (time == null)
			time = ELTConnectionScheduler.convertStringToTimeIfValid(DFLT_TIME_STR);
		calendar.setTime(time);
		return calendar;
	}

	public String calendarToString(Calendar time) {
		return ELTConnectionInterval.timeToString(time);
	}

	public void saveSettings(Object settings) {
		scheduleTable_.storeSettings(scheduleTable_.getSettingsSaver(TABLE_HISTORY_PREFIX));
	}

	protected Icon getIconForAction(String actionStr) {
		return iconMap_.get(actionStr);
	}

	/**
	 * method for storing modified properties data into the original data source
	 * @param element config item with properties data source
	 */
	public void fillConfigElement(ConfigElement element) {
		// Each of the four properties is first given its default value, before the loopback check,
		// so loopback mode stops after this step.
		element.setPropStringValueIfNotEqualToDefault("connectionIntervals", "", "");
		element.setPropStringValueIfNotEqualToDefault("connectionResetTimes", "", "");
		element.setPropBooleanValueIfNotEqualToDefault("connectAtStartup", false, false);
		element.setPropStringValueIfNotEqualToDefault("timezone", DFLT_TIMEZONE_ID, DFLT_TIMEZONE_ID);
		// do not save schedule settings for loopback mode
		if ("loopback".equals(connectionMode_))
			return;
		String tzID = (String)timeZoneComboBox_.getSelectedItem();
		// Time zone, intervals and reset times are written only when they differ from their
		// defaults of GMT and the empty string; connectAtStartup is written only in client mode
		// and only when checked.
		if (!tzID.equals(DFLT_TIMEZONE_ID))
			element.setPropStringValue("timezone", tzID);
		String connectionIntervalsStr = getConnectionIntervalsString();
		if (connectionIntervalsStr.length() > 0)
			element.setPropStringValue("connectionIntervals", connectionIntervalsStr);
		String resetTimesStr = getResetTimesString();
		if (resetTimesStr.length() > 0)
			element.setPropStringValue("connectionResetTimes", resetTimesStr);
		if (connectionMode_.equals("client")) {
			boolean connectAtStartup = connectAtStartupBox_.isSelected();
			if (connectAtStartup)
				element.setPropBooleanValue("connectAtStartup", connectAtStartup);
		}
	}

	public String getResetTimesString() {
		StringBuffer resetStr = new StringBuffer();
		// Rows are read in screen order, which is time order, so reset times come out sorted; two
		// Reset rows give their two time strings joined by one comma.
		for (int i=0; i<scheduleTable_.getRowCount(); ++i) {
			int row = scheduleTable_.convertScreenRowToModel(i);
			if (RESET.equals((String)scheduleTableModel_.getValueAt(row, ACTION_COLUMN_INDEX))) {
				if (resetStr.length() > 0)
					resetStr.append(RESET_TIME_DELIMITER);
				resetStr.append(calendarToString((Calendar)scheduleTableModel_.getValueAt(row, TIME_COLUMN_INDEX)));
			}
		}
		return resetStr.toString();
	}

	public String getConnectionIntervalsString() {
		List<ELTConnectionInterval> intervals = new ArrayList<ELTConnectionInterval>();
		// Holds disconnect times already paired with a preceding Connect, so the outer loop does
		// not emit them again as disconnect-only intervals. Matching uses Calendar equality, and
		// TableValidator requires those times to be distinct for a valid table.
		Set<Calendar> pushedDisconnectTimes = new HashSet<Calendar>();
		int rowCount = scheduleTable_.getRowCount();
		for (int i=0; i<rowCount; ++i) {
			int row = scheduleTable_.convertScreenRowToModel(i);
			String action = (String)scheduleTableModel_.getValueAt(row, ACTION_COLUMN_INDEX);
			Calendar time = (Calendar)scheduleTableModel_.getValueAt(row, TIME_COLUMN_INDEX);
			if (action.equals(RESET) || pushedDisconnectTimes.contains(time))
				continue;
			ELTConnectionInterval interval = new ELTConnectionInterval();
			if (action.equals(DISCONNECT)) {
				interval.setDisconnectTime(time);
			} else if (action.equals(CONNECT)) {
				interval.setConnectTime(time);
				// A Connect pairs with the next non-Reset row only if that row is a Disconnect; a
				// following Connect leaves this interval connect-only.
				for (int j=i+1; j<rowCount; ++j) {
					int actRow = scheduleTable_.convertScreenRowToModel(j);
					String nextAction = (String)scheduleTableModel_.getValueAt(actRow, ACTION_COLUMN_INDEX);
					if (nextAction.equals(RESET))
						continue;
					if (nextAction.equals(DISCONNECT)) {
						Calendar disconnectTime = (Calendar)scheduleTableModel_.getValueAt(actRow, TIME_COLUMN_INDEX);
						interval.setDisconnectTime(disconnectTime);
						pushedDisconnectTimes.add(disconnectTime);
					}
					break;
				}
			}
			intervals.add(interval);
		}
		// For rows 06:00 Disconnect, 09:00 Connect, 17:00 Disconnect, 22:00 Connect, the loop
		// gives [-,06:00], [09:00,17:00], [22:00,-]. glueListEnds then leaves [09:00,17:00] and
		// one interval from 22:00 to 06:00.
		glueListEnds(intervals);
		int intervalCount = intervals.size();
		StringBuffer intervalsStr = new StringBuffer(intervalCount);
		for (int i=0; i<intervalCount; ++i) {
			ELTConnectionInterval interval = intervals.get(i);
			intervalsStr.append(interval.toString());
			// Intervals are joined by semicolons, with none after the last.
			intervalsStr.append(i<intervalCount-1 ? BETWEEN_INTERVALS_DELIMITER : "");
		}
		return intervalsStr.toString();
	}

	public boolean performCheck() {
		// Fails when any row shares its time with the row above it in sorted order; TimeRenderer
		// has already painted those duplicates red.
		if (!tableValidator_.isTableValid()) {
			JOptionPane.showMessageDialog(this, "All actions should have different times of performing.\n" +
														"(Wrong time(s) are painted red)", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	protected void buttonsStateChanged() {
		boolean selectionExists = (scheduleTable_.getSelectedRowCount() > 0) ? true : false;
		// Add depends only on editability; Delete also needs at least one selected row.
		addButton_.setEnabled(editable_);
		deleteButton_.setEnabled(selectionExists && editable_);
	}

	/**
	 * Merges a leading disconnect-only interval with a trailing connect-only interval into one.
	 */
	protected void glueListEnds(List<ELTConnectionInterval> intervals) {
		// Fewer than two intervals have no separate ends to join.
		int n = intervals.size();
		if (n < 2)
			return;
		ELTConnectionInterval firstInterval = intervals.get(0);
		ELTConnectionInterval lastInterval = intervals.get(n-1);
		if (firstInterval.isDisconnectOnlyInterval() && lastInterval.isConnectOnlyInterval()) {
			// The merged interval replaces the last element and the first element is removed, so
			// the list shrinks by one.
			intervals.set(n-1, ELTConnectionInterval.mergeOneSidedIntervals(firstInterval, lastInterval));
			intervals.remove(0);
		}
	}

	//--------------------------------------- GUI Initialization ---------------------------------------//

	private void initComponents() {
		// The table takes keyboard focus only when it has rows.
		scheduleTable_ = new VSortedTable() {
          private static final long serialVersionUID = 1L;

          public boolean isFocusTraversable(){
			 return getRowCount() > 0;
		  }
		};
		scheduleTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent e) {
		        tableSelectionChanged();
		    }
		});
		scheduleTableModel_ = new ScheduleTableModel();
		scheduleTableModel_.addTableModelListener(new TableModelListener() {
		   public void tableChanged(TableModelEvent e) {
		      tableModelChanged(e);
		   }
		});
		scheduleTable_.setModel(scheduleTableModel_);
		deleteButton_.setText("Delete");
		deleteButton_.setMnemonic('L');
		deleteButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteButton__actionPerformed(e);
            }
        });
        addButton_.setText("Add");
        addButton_.setMnemonic('A');
        addButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButton__actionPerformed(e);
            }
        });
        buttonPanel_.addButton(addButton_);
        buttonPanel_.addButton(deleteButton_);
        // Any change of sorting is turned back to the Time column, since validation and interval
        // pairing need time order.
        scheduleTable_.addColumnSortingChangeListener(new IColumnSortingChangeListener() {
			public void columnSortingChanged(ColumnSortingChangedEvent e) {
				scheduleTable_.setSortingCondition(COLUMN_NAMES[TIME_COLUMN_INDEX], true);
			}
        });
		// Re-sorting changes which rows are adjacent, so validity is recomputed in the new order.
		scheduleTable_.addSortingChangeListener(new ChangeListener() {
               public void stateChanged(ChangeEvent e) {
                   tableValidator_.performCheck();
               }
           });
        tableScrollPane_.setViewportView(scheduleTable_);
        centerPanel_.setLayout(centerPanelLayout_);
        centerPanel_.add(tableScrollPane_, BorderLayout.CENTER);
        emptyLabel_.setText("");
        timeZoneLabel_.setText("Time zone:");
        timeZoneLabel_.setDisplayedMnemonic('T');
        timeZoneLabel_.setLabelFor(timeZoneComboBox_);
        timeZoneLabel_.setEnabled(editable_);
        timeZoneComboBox_.setEnabled(editable_);
        timeZoneComboBox_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				timeZoneComboBox__itemStateChanged(e);
			}
		});
        connectAtStartupBox_.setText("Connect if started within connect interval");
        connectAtStartupBox_.setMnemonic('S');
        connectAtStartupBox_.setSelected(false);
        connectAtStartupBox_.setEnabled(editable_);
        optionsPanel_.setLayout(optionsPanelLayout_);
        optionsPanel_.add(timeZoneLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        optionsPanel_.add(timeZoneComboBox_, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        optionsPanel_.add(connectAtStartupBox_, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        optionsPanel_.add(emptyLabel_, new GridBagConstraints(2, 0, 1, 1, 0.7, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        setLayout(mainLayout_);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        add(optionsPanel_, BorderLayout.NORTH);
        add(buttonPanel_, BorderLayout.EAST);
        add(centerPanel_, BorderLayout.CENTER);
	}

	/**
	 * The zone that was selected before the current one, updated from each DESELECTED event; it is
	 * GMT until the first change.
	 */
	private String lastTimeZone = DFLT_TIMEZONE_ID;

	protected void timeZoneComboBox__itemStateChanged(ItemEvent e) {
		String newTimeZone = (String)(e.getItem());
		// JComboBox reports the old item as DESELECTED before the new item as SELECTED, so
		// lastTimeZone holds the previous zone when the SELECTED branch runs. Conversion is
		// offered only for an editable, non-empty table and a real change of zone, and it runs
		// only if the user answers Yes.
		if (e.getStateChange() == ItemEvent.DESELECTED)
			lastTimeZone = newTimeZone;
		else if (e.getStateChange() == ItemEvent.SELECTED
					&& !lastTimeZone.equals(newTimeZone)
					&& editable_
					&& scheduleTable_.getRowCount() > 0
					&& JOptionPane.showConfirmDialog(this, "Should the current schedule be converted into " + newTimeZone
																+ " time zone?", "Question",
										JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			convertSchedule(lastTimeZone, newTimeZone);
	}

	private void convertSchedule(String oldTZ, String newTZ) {
		// Raw offsets leave out daylight saving, and the millisecond difference is cut to whole
		// hours by integer division: going from GMT to a zone three hours ahead gives 3.
		int offsetDiff = ((TimeZone.getTimeZone(newTZ).getRawOffset()
									- TimeZone.getTimeZone(oldTZ).getRawOffset())/(60*60*1000));
		int rowCount = scheduleTable_.getRowCount();
		for (int i=0; i<rowCount; ++i) {
			Calendar time = (Calendar)scheduleTableModel_.getValueAt(i, TIME_COLUMN_INDEX);
			// roll changes the hour without carrying into the date, so 22:00 rolled by 3 becomes
			// 01:00 on the same day. The Calendar held in the model is changed in place.
			time.roll(Calendar.HOUR_OF_DAY, offsetDiff);
		}
		// One data-changed event refreshes the sorted view and, through tableModelChanged,
		// rechecks for duplicate times.
		scheduleTableModel_.fireTableDataChanged();
	}

	//--------------------------------------- Internal Classes ---------------------------------------//

    class TableValidator {

    	private VSortedTable table;
    	/**
    	 * View row indices, not model indices, whose time differs from the row above; row 0 is
    	 * always included when the table has rows.
    	 */
    	private IntHashSet validTimeRows = new IntHashSet();

    	TableValidator(VSortedTable table) {
    		this.table = table;
    	}

		public void setConnectionMode(String connectionMode) {
			ELTVScheduleEditor.this.connectionMode_ = connectionMode;
		}

        public boolean isTableValid() {
        	// The table is valid only if every row made it into validTimeRows.
        	return validTimeRows.size()==table.getRowCount();
        }

        public boolean isActionValid(int row) {
        	// Every action counts as valid, so ActionRenderer never uses the error color.
        	return true;
        }

        public boolean isTimeValid(int row) {
        	// The renderers pass view rows, which match the indices stored here.
        	return validTimeRows.contains(row);
        }

        public void performCheck() {
        	int rowCount = table.getRowCount();
        	validTimeRows.clear();
        	if (rowCount > 0) {
	        	validTimeRows.add(0);
        	}
        	if (rowCount > 1) {
	        	// The time column is looked up by name in the column model, because getValueAt
	        	// here takes view column indices.
	        	int timeColIdx = table.getColumnModel().getColumnIndex(COLUMN_NAMES[TIME_COLUMN_INDEX]);
	        	for (int i=1; i<table.getRowCount(); ++i) {
	        		// Because the table is sorted on time, equal times sit next to each other. For
	        		// 01:00, 01:00, 02:00 the set becomes {0, 2}; its size of 2 is below the row
	        		// count of 3, so the second row is flagged.
	        		Calendar prevTime = (Calendar)table.getValueAt(i-1, timeColIdx);
	        		Calendar time = (Calendar)table.getValueAt(i, timeColIdx);
	        		if (!prevTime.equals(time)) {
	        			validTimeRows.add(i);
	        		}
	        	}
        	}
        	// Repainting makes the renderers pick up the new colors.
        	table.repaint();
        }
    }

	class ScheduleTableModel extends DefaultTableModel {

        private static final long serialVersionUID = 1L;

        ScheduleTableModel() {
			super(COLUMN_NAMES, 0);
		}

		public boolean isCellEditable(int row, int column) {
			// The icon column is never editable; the Action and Time columns are editable only
			// when the editor was built editable.
			return editable_ && column >= ACTION_COLUMN_INDEX;
		}

		/**
		 * These classes select JTable's Icon renderer and this editor's String and Calendar
		 * renderers and editors.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			switch(columnIndex) {
				case ICON_COLUMN_INDEX:
		   			return javax.swing.Icon.class;
				case ACTION_COLUMN_INDEX:
					return String.class;
				case TIME_COLUMN_INDEX:
					return Calendar.class;
			}
			return Object.class;
		}

		public void removeAllRows() {
			// Setting the row count to zero removes every row in one event.
			setRowCount(0);
		}
	}

    class ActionRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public ActionRenderer() {
         }

         public Component getTableCellRendererComponent(
                                 JTable table, Object value,
                                 boolean isSelected, boolean hasFocus,
                                 int row, int column) {
             Component cell = super.getTableCellRendererComponent(
                                             table, value, isSelected, hasFocus,
                                             row, column);
             cell.setForeground(tableValidator_.isActionValid(row)
                     ? (isSelected ? table.getSelectionForeground()
                     				: table.getForeground())
                     : WRONG_DATA_COLOR);
             return cell;
         }
    }

    class TimeRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		protected void setValue(Object value) {
            // A null time shows as empty text.
            setText((value == null) ? "" : calendarToString((Calendar)value));
        }

        public Component getTableCellRendererComponent(
                                JTable table, Object value,
                                boolean isSelected, boolean hasFocus,
                                int row, int column) {
        	super.getTableCellRendererComponent(
									 table, value, isSelected, hasFocus,
									 row, column);
        	// A time equal to the row above is painted in WRONG_DATA_COLOR.
        	setForeground(tableValidator_.isTimeValid(row) ? (isSelected ? table.getSelectionForeground()
																			: table.getForeground())
        													: WRONG_DATA_COLOR);
            return this;
        }
    }

    //--------------------------------------- Inner Classes (Editors) ---------------------------------------//

    static class ActionEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;
		private static final String[] ACTION_NAMES = new String[] {CONNECT, DISCONNECT, RESET};

        public ActionEditor() {
        	// Offers the three action names in a combo box; the chosen string becomes the cell
        	// value and triggers the icon update in tableModelChanged.
        	super(new VComboBox(ACTION_NAMES));
        }
    }

}
