/*
 * A Swing panel that shows one report's runtime info. The top "General" box holds three labels:
 * the report location, the creation time and the first registration. Below it, a table lists the
 * source reports and the managers each one is registered with. prepare builds the table, its model
 * and the layout once. setRuntimeInfo then swaps the shared runtimeInfo field, fills in the labels
 * and tells the table to reload. The table model keeps no rows of its own and reads runtimeInfo on
 * every call. A null info is replaced by an empty placeholder, so the labels read "Unknown" and
 * the table has zero rows.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportRuntimeInfo;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class RPTVRuntimeInfoPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The index order matches the switch in getValueAt (0 is the report name, 1 is the managers),
	 * and the array length is the column count.
	 */
	protected static final String[] SOURCE_TABLE_COLUMN_NAMES = "Report,Managers".split(",");
	/**
	 * Used in place of a null info. Its getters return null or empty arrays, so every display path
	 * still has something to read.
	 */
	protected static final IRPTReportRuntimeInfo EMPTY_RUNTIME_INFO = createEmptyRuntimeInfo();

	/**
	 * The table model reads this on every call. After setRuntimeInfo it is never null.
	 */
	private IRPTReportRuntimeInfo runtimeInfo = EMPTY_RUNTIME_INFO;

	protected JPanel generalPanel_, sourcesPanel_;
	/**
	 * Created at field initialization so that createGeneralPanel can place them during prepare.
	 * Their text is only set later, by setRuntimeInfo.
	 */
	protected JLabel processWhereCreatedLabel_ = new JLabel(), timeCreatedLabel_ = new JLabel(), registrationsLabel_ = new JLabel();
	protected JTable sourceTable_;
	protected AbstractTableModel sourceTableModel_;

	public RPTVRuntimeInfoPanel() {
		this(null);
	}

	public RPTVRuntimeInfoPanel(IRPTReportRuntimeInfo runtimeInfo) {
		// prepare must run first, because setRuntimeInfo calls fireTableDataChanged on
		// sourceTableModel_, which stays null until prepare assigns it.
		prepare();
		setRuntimeInfo(runtimeInfo);
	}

	protected void prepare() {
		// The table must exist before createSourcesPanel, which wraps it in a scroll pane.
		sourceTable_ = createSourceTable();
		sourceTableModel_ = createSourceTableModel();
		sourceTable_.setModel(sourceTableModel_);

		setLayout(new BorderLayout());
		generalPanel_ = createGeneralPanel();
		sourcesPanel_ = createSourcesPanel();
		// A two-row grid with a single child, so the sources panel fills the upper half of the
		// center area and the lower half stays empty.
		JPanel centerPanel_ = new JPanel(new GridLayout(2,1));
		centerPanel_.setBorder(BorderFactory.createEmptyBorder());
		centerPanel_.add(sourcesPanel_);
		add(generalPanel_, BorderLayout.NORTH);
		add(centerPanel_, BorderLayout.CENTER);
	}

	protected JPanel createGeneralPanel() {
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(" General "));
		// Each label gets its own row in column 0, anchored west and not stretched.
		generalPanel.add(processWhereCreatedLabel_, new GridBagConstraints(0,0, 1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0,0));
		generalPanel.add(timeCreatedLabel_, new GridBagConstraints(0,1, 1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0,0));
		generalPanel.add(registrationsLabel_, new GridBagConstraints(0,2, 1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,10,5,10), 0,0));
		return generalPanel;
	}

	protected JPanel createSourcesPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(" Source Reports "));
		panel.add(new JScrollPane(sourceTable_), new GridBagConstraints(0,0, 1,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,10,5,10), 0,0));
		return panel;
	}

	protected JTable createSourceTable() {
		VSortedTable table = new VSortedTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The viewport is three rows plus two gaps tall. For example, a row height of 16 and an
		// intercell height of 1 give 16*3 + 1*2 = 50 pixels, by 150 wide.
		table.setPreferredScrollableViewportSize(new Dimension(150, table.getRowHeight() * 3 + table.getIntercellSpacing().height * 2));
		table.setBackground(getBackground());
		// The renderer always passes false for isSelected and hasFocus, so cells never draw a
		// selection or focus highlight even though single selection still works.
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				return super.getTableCellRendererComponent(table, value, false, false, row, column);
			}
		});
		return table;
	}

	protected AbstractTableModel createSourceTableModel() {
		return new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				// The row count comes from the current runtimeInfo on each call, so replacing the
				// field and firing a data change is enough to refresh the table.
				return runtimeInfo.getSourceReportReferences().length;
			}
			public int getColumnCount() {
				return SOURCE_TABLE_COLUMN_NAMES.length;
			}
			public String getColumnName(int column) {
				return SOURCE_TABLE_COLUMN_NAMES[column];
			}
			public Object getValueAt(int row, int column) {
				String result = null;
				switch (column) {
				case 0:
					result = runtimeInfo.getSourceReportReferences()[row].getReportName();
					break;
				case 1:
					// Joins the managers with ", ". For example, {"m1","m2"} becomes "m1, m2", and
					// an empty array becomes "".
					String[] managers = runtimeInfo.getSourceReportReferences()[row].getManagersReportIsRegisteredWith();
					StringBuffer buffer = new StringBuffer();
					for (int index = 0, cnt = managers.length; index < cnt; index++) {
						if (index > 0) {
							buffer.append(", ");
						}
						buffer.append(managers[index]);
					}
					result = buffer.toString();
					break;
				}
				// A column other than 0 or 1 leaves the result null.
				return result;
			}
		};
	}

	public void setRuntimeInfo(IRPTReportRuntimeInfo runtimeInfo) {
		this.runtimeInfo = runtimeInfo;
		// The placeholder guarantees that the getters below never run on null.
		if (this.runtimeInfo == null) {
			this.runtimeInfo = EMPTY_RUNTIME_INFO;
		}
		String reportLocation = this.runtimeInfo.getReportLocation();
		processWhereCreatedLabel_.setText("Report location: " + (reportLocation != null ? reportLocation : "Unknown"));
		Date timeCreated = this.runtimeInfo.getTimeCreated();
		timeCreatedLabel_.setText("Time created: " + (timeCreated != null ? timeCreated : "Unknown"));
		// Fired after the field swap, so the reload reads the new sources.
		sourceTableModel_.fireTableDataChanged();

		String[] managersReportIsRegisteredWith = this.runtimeInfo.getManagersReportIsRegisteredWith();
		// Only the first manager is shown. An empty array shows "Unknown".
		registrationsLabel_.setText("Registrations: " + (managersReportIsRegisteredWith.length > 0 ? this.runtimeInfo.getManagersReportIsRegisteredWith()[0] : "Unknown"));
	}

	/**
	 * An anonymous stub whose time and location are null and whose arrays are empty. Its three
	 * serialization methods throw UnsupportedOperationException.
	 */
	protected static IRPTReportRuntimeInfo createEmptyRuntimeInfo() {
		return new IRPTReportRuntimeInfo() {
			private String[] managersReportIsRegisteredWith = new String[0];
			private IRPTReportReference[] sourceReportReferences = IRPTReportReference.EMPTY_ARRAY;

			/**@see com.zalrizo.report.IRPTReportRuntimeInfo#getTimeCreated()
			 */
			public Date getTimeCreated() {
				return null;
			}
			/**@see com.zalrizo.report.IRPTReportRuntimeInfo#getReportLocation()
			 */
			public String getReportLocation() {
				return null;
			}
			/**@see com.zalrizo.report.IRPTReportRuntimeInfo#getManagersReportIsRegisteredWith()
			 */
			public String[] getManagersReportIsRegisteredWith() {
				return managersReportIsRegisteredWith;
			}
			/**@see com.zalrizo.report.IRPTReportRuntimeInfo#getSourceReportReferences()
			 */
			public IRPTReportReference[] getSourceReportReferences() {
				return sourceReportReferences;
			}
			/**@see com.zalrizo.report.IRPTReportRuntimeInfo#writeExternal(java.io.ObjectOutput)
			 */
			public void writeExternal(ObjectOutput writer) {
				throw new UnsupportedOperationException();
			}
			/**@see com.zalrizo.report.IRPTReportRuntimeInfo#readExternal(java.io.ObjectInput)
			 */
			public void readExternal(ObjectInput reader) {
				throw new UnsupportedOperationException();
			}
			/**@see com.zalrizo.report.IRPTReportRuntimeInfo#readExternal(java.io.ObjectInput, StringBuilder)
			 */
			public void readExternal(ObjectInput reader, StringBuilder errorReport) {
				throw new UnsupportedOperationException();
			}
		};
	}
}
