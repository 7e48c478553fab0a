package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.ELTVEngineConfigDefs;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The <code>ELTVMessageLogLevelEditor</code> class selects messages that should not be logged by engine.
 */
public class ELTVMessageLogLevelEditor extends VDualTablePanel implements ITemplateConfigElementEditor {
	private static final long serialVersionUID 	= 1L;
	/**
	 * Type of the edited element.
	 */
	public static final Object TYPE = "Log Level";

	/**
	 * Column names used in source and target tables.
	 */
	protected static final String[] COLUMN_NAMES = new String[] {"Type", "Name"};
	/**
	 * Source table label.
	 */
	protected static final String SOURCE_TABLE_LABEL = "Logged";
	/**
	 * Target table label.
	 */
	protected static final String TARGET_TABLE_LABEL = "Not logged";
	/**
	 * This is used when concatenating message types to string.
	 */
	protected static final String MSGTYPE_LIST_SEPARATOR = ",";
	/**
	 * The selector table is to have two columns. This is the number of our type column.
	 */
	protected static final int TYPE_COLUMN = 0;
	/**
	 * The selector table is to have two columns. This is the number of our name column.
	 */
	protected static final int NAME_COLUMN = 1;
	/**
	 * When message is not a part of the protocol it appears in table and if this happens the special color is set.  
	 */
	protected static final Color WRONG_MESSAGE_COLOR = SystemColor.inactiveCaptionText;

	/**
	 * Version of the protocol.
	 */
	protected String protocolVersion_ = null;

	private static final String DIVIDER_LOCATION_SUFFIX = "_divider_location";
	private static final String COLUMN_WIDTH_SUFFIX = "_column_width";
	private static final String COLUMN_NAMES_SUFFIX = "_ColumnNames";
	private static final String SORTING_ORDERS_SUFFIX = "_SortingOrders";
	private static final String SOURCE_TABLE_SUFFIX = "_source_table";
	private static final String TARGET_TABLE_SUFFIX = "_target_table";
    /**
     * Constructor.
     * <p>
     * @param[in] editable  editable state
     */
    public ELTVMessageLogLevelEditor(boolean editable) {
        super(true);
        // The editable state is applied as the Swing enabled state of the panel.
        setEnabled(editable);
        prepareDualTable();
    }
	/* (non-Javadoc)
	 * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#setTemplateElement(com.zalrizo.util.ConfigElement)
	 */
	public void setTemplateElement(ConfigElement templateElement) {
		setConfigElement(templateElement);
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.config.IConfigElementEditor#setConfigElement(com.zalrizo.util.ConfigElement)
	 */
	public void setConfigElement(ConfigElement connectorElement) {
		// Reset first so the source table holds every type of the current protocol version before
		// exclusions are moved across.
		initTables(getProtocolVersion());
		// log levels: 1 - heartbeats only, 2 - all except specified, 3 - all
		int logLevel = (int) connectorElement.getPropLongValue("logLevel", ELTEngineDefs.DFLT_LOG_LEVEL);
		// Level 1 ignores the stored list and uses the fixed heartbeat list; for other levels a
		// missing list is null, and the tables stay as initTables left them.
		String excludedTypes = (logLevel == ELTEngineDefs.EXCLUDE_HEARTBEATS_LOG_LEVEL) ? ELTVEngineConfigDefs.HEARTBEAT_ONLY_STRING : connectorElement.getPropStringValue("excludeFromLogging");
		if (excludedTypes != null) 
		{
			String[] items = UtilityFunctions.getTokens(excludedTypes, MSGTYPE_LIST_SEPARATOR, true);
			setTargetData(items);
			// Types that are not part of the protocol version stay in the target list and are
			// drawn in WRONG_MESSAGE_COLOR.
			setSourceData(UtilityFunctions.excludeFromArray(ELTEngineConfigUtil.getAllMessageTypes(getProtocolVersion()), items));
		}
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.config.IConfigElementEditor#fillConfigElement(com.zalrizo.util.ConfigElement)
	 */
	public void fillConfigElement(ConfigElement ce) {
		Integer.parseInt(ce.getPropStringValue("logLevel", String.valueOf(3)));
		// Cleared first so that excludeFromLogging is present only when level 2 is written.
		ce.clearProp("excludeFromLogging");
		String items = getExcludedMessageTypeString().trim();			
		int logLevel;
		
		if (items.length() > 0) 
		{
			// The target rows must join to exactly the heartbeat string, same order included, to
			// be saved as level 1; any other list is saved as level 2.
			if (items.equals(ELTVEngineConfigDefs.HEARTBEAT_ONLY_STRING)) 
			{
				
				logLevel = ELTEngineDefs.EXCLUDE_HEARTBEATS_LOG_LEVEL;
			}
			else 
			{
				logLevel = ELTEngineDefs.CUSTOM_EXCLUDED_LOG_LEVEL;
				ce.setPropStringValue("excludeFromLogging", items);
			}
		}
		else 
		{
			// No excluded types means every message is logged.
			logLevel = ELTEngineDefs.LOG_ALL_LOG_LEVEL;
		}
		ce.setPropLongValue("logLevel", logLevel);
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.Components#performCheck()
	 */
	public boolean performCheck() {
		return true;
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.Components#requestFocus()
	 */
	public void requestFocus() {
		// An empty source table is skipped, since selecting row 0 there would throw.
		if (getSourceTable().getRowCount() > 0) {
			getSourceTable().setRowSelectionInterval(0, 0);
		}
	}
	
	/**
	 * Gets excluded message types concatenated in one string.
	 * <p>
	 * @return excluded message types
	 */
	public String getExcludedMessageTypeString() {
		String res = "";
		String[] excludedMessageTypes = getTargetData();
		if (excludedMessageTypes.length > 0) {
			res = UtilityFunctions.arrayToString(excludedMessageTypes, MSGTYPE_LIST_SEPARATOR); 
		}
		return res;
	}
    /**
     * Stores settings in user preferences.
     * <p>
     * @param[in] idPrefix  prefix that differentiates settings for different templates
     */
	public void storeSettings(String idPrefix) {
		UserPreferences.getInstance().put(idPrefix + COLUMN_NAMES_SUFFIX, getSourceTable().getSortingConditionColumnNames());
		UserPreferences.getInstance().put(idPrefix + SORTING_ORDERS_SUFFIX, getSourceTable().getSortingConditionDirections());
		storeColumnSizesFor(getSourceTable(), idPrefix + SOURCE_TABLE_SUFFIX);
		storeColumnSizesFor(getTargetTable(), idPrefix + TARGET_TABLE_SUFFIX);
		UserPreferences.getInstance().putInt(idPrefix + DIVIDER_LOCATION_SUFFIX, getDividerLocation());		
	}
    /**
     * Restores settings for <code>ELTVMessageLogLevelEditor</code>.
     * <p>
     * @param[in] idPrefix  prefix that differentiates settings for different templates
     */
	public void restoreSettings(String idPrefix) {
		// Read back with the types storeSettings wrote; sorting is restored only when both arrays
		// exist.
		String[] columnNames = (String[])UserPreferences.getInstance().get(idPrefix + COLUMN_NAMES_SUFFIX);
		boolean[] orders = (boolean[])UserPreferences.getInstance().get(idPrefix + SORTING_ORDERS_SUFFIX);
		if (columnNames != null && orders != null) {
			getSourceTable().setSortingCondition(columnNames, orders);
		}
		restoreColumnSizesFor(getSourceTable(), idPrefix + SOURCE_TABLE_SUFFIX);
		restoreColumnSizesFor(getTargetTable(), idPrefix + TARGET_TABLE_SUFFIX);
		int dividerLocation = UserPreferences.getInstance().getInt(idPrefix + DIVIDER_LOCATION_SUFFIX, 0);
		// A stored divider of 0 or below, or none at all, centres the divider instead.
		if (dividerLocation > 0) {
			setDividerLocation(dividerLocation);
		}
		else {
			centerDivider();
		}		
	}
    /**
     * Sets protocol version.
     * <p>
     * @param[in] protocolVersion   protocol version
     */
	public void setProtocolVersion(String protocolVersion) {
		protocolVersion_ = protocolVersion;		
	}
    /**
     * Gets protocol version.
     * <p>
     * @return  protocol version
     */
	public String getProtocolVersion() {
		return protocolVersion_;
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.config.IConfigElementEditor#getElementType()
	 */
	public Object getElementType() {
		return TYPE;
	}
	/* (non-Javadoc)
	 * @see com.zalrizo.view.config.IConfigElementEditor#getEditorComponent()
	 */
	public JComponent getEditorComponent() {
		return this;
	}
	/**
	 * The method sets the panel border and labels for the tables.
	 */
	protected void prepareDualTable() {
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// Source table
		getSourceTable().setShowGrid(true);
		((JComponent)getLeftComponent()).add(new JLabel(SOURCE_TABLE_LABEL), BorderLayout.NORTH);
		TargetTableCellRenderer currencyPairRenderer = new TargetTableCellRenderer();
		// Both columns use the renderer, so a type outside the protocol version is greyed in both
		// cells of its row.
		getTargetTable().getColumn(COLUMN_NAMES[TYPE_COLUMN]).setCellRenderer(currencyPairRenderer);
		getTargetTable().getColumn(COLUMN_NAMES[NAME_COLUMN]).setCellRenderer(currencyPairRenderer);
		getSourceTable().setKeySearchFilter(COLUMN_NAMES);
		getTargetTable().setKeySearchFilter(COLUMN_NAMES);
		// Target table
		getTargetTable().setShowGrid(true);
		((JComponent)getRightComponent()).add(new JLabel(TARGET_TABLE_LABEL), BorderLayout.NORTH);
		// From the constructor the protocol version is not set yet; setConfigElement calls
		// initTables again with the version current at that time.
		initTables(getProtocolVersion());
	}
	
	/**
	 * Both tables share this model, which gives the Type and Name columns that prepareDualTable
	 * looks up by name.
	 */
	protected DefaultTableModel createSourceModel() {
		return new MessageSelectionTableModel();
	}
	
	protected DefaultTableModel createTargetModel() {
		return new MessageSelectionTableModel();
	}
    /**
     * Clears both tables and fills the source table with all message types of the protocol version.
     * <p>
     * @param[in] protocolVersion   protocol version
     */
	protected void initTables(String protocolVersion) {
		((DefaultTableModel) getSourceTable().getModel()).setRowCount(0);
		setSourceData(ELTEngineConfigUtil.getAllMessageTypes(protocolVersion));
		((DefaultTableModel) getTargetTable().getModel()).setRowCount(0);
	}
	
	protected void storeColumnSizesFor(JTable table, String idPrefix) {
		TableModel model = table.getModel();
		for (int i = 0; i < model.getColumnCount(); i++) {
			String columnName = model.getColumnName(i);
			TableColumn column = table.getColumn(columnName);
			String key = idPrefix + columnName + COLUMN_WIDTH_SUFFIX;
			// Key is "Size_history_" + prefix + column name + suffix; e.g. prefix
			// "T1_source_table" and column "Type" give
			// "Size_history_T1_source_tableType_column_width".
			UserPreferences.getInstance().putInt("Size_history_"  + key, column.getWidth());
		}
	}
	
	protected void restoreColumnSizesFor(JTable table, String idPrefix) {
		TableModel model = table.getModel();
		for (int i = 0; i < model.getColumnCount(); i++) {
			String columnName = model.getColumnName(i);
			String key = idPrefix + columnName + COLUMN_WIDTH_SUFFIX;
			// -1 marks a width that was never stored; only positive widths are applied.
			int width = UserPreferences.getInstance().getInt("Size_history_"  + key, -1);
			if (width > 0) {
				TableColumn column = table.getColumn(columnName);
				column.setWidth(width);
				// Preferred width is set too, so a later layout pass keeps the restored width.
				column.setPreferredWidth(width);
			}
		}
	}
	
	/**
	 * The table model. Each cell is not editable, the table consists of two columns, and only <i>String</i>s can be entered there.
	 */
	protected static class MessageSelectionTableModel extends DefaultTableModel {
		private static final long serialVersionUID 	= 1L;
		public MessageSelectionTableModel() {
			super();
		}
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}
		public int getColumnCount() {
			return ELTVMessageLogLevelEditor.COLUMN_NAMES.length;
		}
		public String getColumnName(int columnIndex) {
			return ELTVMessageLogLevelEditor.COLUMN_NAMES[columnIndex];
		}
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Only the type is read from the row data; the name column is derived from it, so a
			// row needs only its type.
			String type = super.getValueAt(rowIndex, TYPE_COLUMN).toString();
			return ((columnIndex == NAME_COLUMN) ? ELTEngineConfigUtil.getMessageName(type) : type);
		}
	}
	/**
	 * Renderer for the target table cells.
	 */
	private class TargetTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID 	= 1L;
		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel superComponent = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The type is read from the row, so the name cell is coloured by its message type as
			// well.
			final String currentSymbol = table.getValueAt(row, TYPE_COLUMN).toString();
			if (!ELTEngineConfigUtil.isMessageInVersion(currentSymbol, getProtocolVersion())) {
				superComponent.setForeground(WRONG_MESSAGE_COLOR);
			}
			else {
				// The foreground is set on both branches because one renderer component draws
				// every cell and would otherwise keep the grey colour.
				superComponent.setForeground(
						isSelected ?
								table.getSelectionForeground() : table.getForeground());
			}
			return superComponent;
		}
	}


}
