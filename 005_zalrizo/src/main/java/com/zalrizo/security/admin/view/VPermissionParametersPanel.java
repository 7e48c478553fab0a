/*
 * Shows and edits a permission's parameters as a three-column Swing table of name, type and value,
 * with side buttons and a right-click menu to add, delete, reorder and reset rows. setPermission
 * or setParameters loads rows by merging the permission's own values with a template built from
 * the permission's required parameters. getParameters reads the rows back into a new container and
 * leaves out any row whose value still equals the template value that was shown for it. The
 * emptyParameterValues map and the emptiedParameterNames list are shared by the loaders, the table
 * model and the Set actions, and the mode flags decide which cells and buttons can be used.
 * ParameterTypeConverterRegistry maps between type ids, classes and empty values.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.admin.view.xml.XmlPermissionParameterEditorsProvider;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.IRequiredParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.security.permissions.util.StringWithList;
import com.zalrizo.security.permissions.xml.parameter.ITypeConverter;
import com.zalrizo.security.permissions.xml.parameter.ParameterTypeConverterRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VTable;
import com.zalrizo.view.editors.VComboBoxEditor;
import com.zalrizo.view.editors.VTextEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class VPermissionParametersPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Modes for setParameterMode; any value other than DISABLED_MODE is treated as enabled.
	 */
	public static final int DISABLED_MODE = 0;
	public static final int ENABLED_MODE = 1;
	private static final String nameColumn = "Name";
	private static final String typeColumn = "Type";
	private static final String valueColumn = "Value";
	/**
	 * These indices must match the order in which ParametersTableModel adds the Name, Type and
	 * Value columns.
	 */
	private static final int nameColumnIndex = 0;
	private static final int typeColumnIndex = 1;
	private static final int valueColumnIndex = 2;
	/**
	 * Fractions of the table width for the name, type and value columns, adding up to 1.0;
	 * restoreSettings also hands them to restoreColumnOrderAndSizes.
	 */
	private static final double columnWidths[] = {0.2, 0.2, 0.6};
	//GUI objects
	BorderLayout parametersPanelBorderLayout;
	JScrollPane parametersScrollPane;
	JPanel centerParametersPanel;
	BorderLayout centerParametersPanelBorderLayout;
	VEqualSizeButtonPanel verticalButtonsPanel;
	JButton addParameterButton;
	JButton deleteParameterButton;
	JButton moveUpButton;
	JButton moveDownButton;
	private VCompoundPopupButton setActionsButton;	
	private AbstractAction setDefaultAction;
	private AbstractAction setParentAction;
	private AbstractAction setEmptyAction;	
	
	//internal objects
	ParametersTableModel parametersTableModel_ = null;
	VTable parametersTable_ = null;
	JComboBox typesEditorComboBox_ = null;
	ParametersPopupMenu parametersPopupMenu_ = null;
	/**
	 * When true, rows cannot be added or deleted and names cannot be edited.
	 */
	boolean fixParameterSetMode_ = false;
	/**
	 * Controls whether the Type column is editable; setParameters switches it on when a
	 * parameter's class has no registered converter.
	 */
	boolean allowChangeParametersTypes_ = false;
	boolean isEditable_ = true;
	/**
	 * Set by every edit that goes through ParametersTableModel.setValueAt, and by the
	 * two-container setParameters when the permission has its own value; rows added with addRow do
	 * not set it.
	 */
	boolean isEdited_ = false;
	// parameters whose values were taken from the template rather than from the permission
	private Map<String,Object> emptyParameterValues = new HashMap<String,Object>();
	/**
	 * Names last reset through Set Empty Value. While a name is listed, the Clear menu item stays
	 * disabled for its row; editing that row's value removes the name again.
	 */
	private List<String> emptiedParameterNames = new ArrayList<String>();
	/**
	 * Stored by setPermission; the Set Default and Set Parent actions read the permission's class
	 * and, together with ownerName, the user or group whose ancestor groups are searched.
	 */
	private BasePermission permission;
	private String ownerName;
	
	/**
	   Creates new VPermissionParametersPanel object.
	*/
	public VPermissionParametersPanel()
	{
		this(true);
	}
	
	/** 
	 * Creates new VPermissionParametersPanel object.
	 */
	public VPermissionParametersPanel(boolean editable)
	{
	        super();
	        initComponents();
	        // Must run after initComponents, because setEditable uses verticalButtonsPanel.
	        setEditable(editable);
	}
	
	public void setEditable(boolean editable) {
		// Only the button column is hidden here; isCellEditable reads isEditable_ to block cell
		// editing.
		this.isEditable_ = editable;		
		verticalButtonsPanel.setVisible(isEditable_);
	}
	
	public boolean isEdited() {
		return isEdited_;
	}

	/**
	 * Builds a parameter container from the rows of the parameters table.
	 */
	public IParameterContainer getParameters()
	{
	    // A fresh container is built on each call, so later edits to the table do not change
	    // containers returned earlier.
	    ParameterContainer container = new ParameterContainer();
	    for (int i = 0; i < getParametersTable().getRowCount(); i++)
	    {
	    	String name = (String)getParametersTable().getValueAt(i, 0);
	    	Object value = getParametersTable().getValueAt(i, 2);
	    	
	    	// Rows with a blank name are skipped, such as a row just added with Add and not yet
	    	// named.
	    	if (name == null || name.isEmpty()) {
	    		continue;
	    	}
	    	
	    	// Example: if emptyParameterValues maps "a" to 5 and the row still shows 5, the row is
	    	// dropped, so the value keeps coming from the template; if the user changed it to 7,
	    	// the row is saved. A stored null matches only a null cell.
	    	Object shownValue = this.emptyParameterValues.get(name);
	    	if (this.emptyParameterValues.containsKey(name) && 
	    			(shownValue == null ? value == null : shownValue.equals(value))) {
	    		continue;
	    	}
	    	
	    	ITypeConverter typeConverter = ParameterTypeConverterRegistry
	    			.getInstance().getTypeConverter((String)getParametersTable()
	    			.getValueAt(i, 1));		    	
	    	
	    	// Rows with no known type are dropped.
	    	if (typeConverter == null) {
	    		continue;
	    	}
	    	
	    	// The parameter is declared before its value is set, so it stays in the container even
	    	// when the conversion below throws.
	    	container.addParameter(name, typeConverter.getTypeClass());
	        
	    	try {
	    		// Value cells are turned into the parameter's own class by passing their text
	    		// through the converter; any other object, such as one set by a Set action, is
	    		// stored as it is.
	    		if (value instanceof Value) {
	    			container.setParameterValue(name, 
	    					typeConverter.convertFromString(value.toString()));
	    		} else {
	    			container.setParameterValue(name, value);
	    		}	    		 
	    	} catch (Exception e) {
	    		// A failed conversion is only logged, and the loop continues with the next row.
	    		GlobalSystem.getLogFacility().error().write(e);
	    	}	    	
	    }
	    return container;
	}
	
	public void setParameters(IParameterContainer container)
	{		
		// Ending any edit in progress commits it to its row before new rows are appended.
		if (getParametersTable().isEditing()) {
			getParametersTable().getCellEditor().stopCellEditing();
		}
		Object parameterId;
		Object parameterValue;
		String typeName;
		// Rows are appended to whatever the model already holds; only clearParameters removes
		// rows.
		for (int i = 0; i < container.getParameterCount(); i++)
	    {
			parameterId = container.getParameterIdentifierAt(i);
			parameterValue = container.getParameterValue(parameterId);
			typeName = null;
			// The value shown falls back in order: the container's value, then its default value,
			// then the converter's convertFromXml(null).
			ITypeConverter typeConverter = ParameterTypeConverterRegistry.getInstance().getTypeConverterByClass(container.getParameterClass(parameterId));
			if (typeConverter != null) {
				typeName = typeConverter.getIdentifier();
				if (parameterValue == null) 
					parameterValue = container.getParameterDefaultValue(parameterId);
				if (parameterValue == null) 
					parameterValue = ParameterTypeConverterRegistry.getInstance().getTypeConverter(typeName).convertFromXml(null);
			} else {
				// With no converter, typeName stays null, which keeps the value cell read-only
				// until the user picks a type in the now-editable Type column.
				this.setAllowChangeParametersTypes(true);
			}
			// Only names already marked by the two-container overload get their shown value
			// recorded; getParameters compares against this value.
			if (this.emptyParameterValues.containsKey(parameterId)) {
				this.emptyParameterValues.put(
						(String)parameterId, parameterValue);
			}
				
			// addRow does not go through setValueAt, so loading rows leaves isEdited_ unchanged.
			parametersTableModel_.addRow(new Object[] { parameterId.toString(), 
					typeName, parameterValue});
	    }
	}
	
	public void setParameters(IParameterContainer valuesContainer, 
			IParameterContainer templateContainer) {
		// Merges permission values into the template. Example: the template has a and b, and the
		// permission has a=5. Row a shows 5 and isEdited_ becomes true, while b is taken from the
		// template and recorded in emptyParameterValues. Names found only in valuesContainer are
		// not shown.
		ParameterContainer container = new ParameterContainer();
		String parameterId;
		
		if (getParametersTable().isEditing()) {
			getParametersTable().getCellEditor().stopCellEditing();
		}
		
		// Clearing first means only the template names of this call count as template-sourced.
		this.emptyParameterValues.clear();
		
		for (int i = 0; i < templateContainer.getParameterCount(); i++)
	    {
			parameterId = (String)templateContainer.getParameterIdentifierAt(i);
			
			// A null value means the permission has no value of its own, so the template's class,
			// default and value are used.
			if (valuesContainer.getParameterValue(parameterId) != null) {
				container.addParameter(parameterId, 
						valuesContainer.getParameterClass(parameterId), 
						valuesContainer.getParameterDefaultValue(parameterId));			
				container.setParameterValue(parameterId, valuesContainer.getParameterValue(parameterId));
				this.isEdited_ = true;
			} else {			
				// The null here is only a marker; the single-container setParameters replaces it
				// with the value actually shown.
				this.emptyParameterValues.put(parameterId, null);						
				container.addParameter(parameterId, 
						templateContainer.getParameterClass(parameterId), 
						templateContainer.getParameterDefaultValue(parameterId));			
				container.setParameterValue(parameterId, templateContainer.getParameterValue(parameterId));			
			}
			
	    }
		
		setParameters(container);
	}
	
	public void setPermission(BasePermission permission, String ownerName) {
		this.permission = permission;
		this.ownerName = ownerName;
		// A permission without parameters is treated as one with an empty container, so the count
		// check below works.
		IParameterContainer pc = permission.getParameters();
		
		if (pc == null)
			pc = new ParameterContainer();
	    			
		// The required parameters are looked up by the permission's class name and form the
		// template for the rows.
		IRequiredParameterContainer rpc = SecuritySystem.getInstance()
				.getPermissionInfoRegistry()
				.getPermissionInfoByClassName(permission.getClass().getName())
				.getRequiredParameterContainer();
		
		// If the permission has values, they are merged into the template; otherwise every row
		// comes from the template with its default or empty value, and nothing is recorded in
		// emptyParameterValues.
		if (pc.getParameterCount() > 0) {			
			setParameters(pc, createEmptyParameterContainer(rpc));
		} else {		
			setParameters(createEmptyParameterContainer(rpc));
		}
	}
	
	public IParameterContainer createEmptyParameterContainer(
			IRequiredParameterContainer rpc) {
		// Copies each required parameter's class and default with a null value, so setParameters
		// shows the default, or the converter's empty value when there is no default.
		ParameterContainer pc = new ParameterContainer();
		Object parameterId;
		
		for (int i = 0; i < rpc.getParameterCount(); i++)
	    {
			parameterId = rpc.getParameterIdentifierAt(i);			
			pc.addParameter(parameterId, 
					rpc.getParameterClass(parameterId), 
					rpc.getParameterDefaultValue(parameterId));			
			pc.setParameterValue(parameterId, null);
	    }
		
		return pc;
	}
	
	/**
	* Clears the parameters.
	*/
	public void clearParameters()
	{
		// Removing row 0 until none are left clears the table, firing one removal event per row.
		while (parametersTableModel_.getRowCount() > 0)
		{
			parametersTableModel_.removeRow(0);
		}
		resetButtonStates();
	}
	
	public void setAllowChangeParametersTypes(boolean allowChangeParametersTypes)
	{
		this.allowChangeParametersTypes_ = allowChangeParametersTypes;
	}
	
	public void setParameterMode(int mode)
	{
		// Disabled mode blocks the Add button, its menu item and the whole table; enabled mode
		// still keeps Add off while the parameter set is fixed.
		if (mode == DISABLED_MODE)
		{
			addParameterButton.setEnabled(false);
			parametersTable_.setEnabled(false);
			parametersPopupMenu_.getAddParameterMenuItem().setEnabled(false);
		}
		else
		{
			addParameterButton.setEnabled(!fixParameterSetMode_);
			parametersTable_.setEnabled(true);
			parametersPopupMenu_.getAddParameterMenuItem().setEnabled(!fixParameterSetMode_);
		}
		// Once Add is off, both Add and Delete are taken out of the button column.
		if (!addParameterButton.isEnabled()) {
			verticalButtonsPanel.removeButton(addParameterButton);
			verticalButtonsPanel.removeButton(deleteParameterButton);
		}
	}
	
	public void setFixParameterSetMode(boolean fixParameterSetMode)
	{
		this.fixParameterSetMode_ = fixParameterSetMode;
		// Same button removal as in setParameterMode; the Add menu item is not changed here.
		addParameterButton.setEnabled(!fixParameterSetMode_);
		if (!addParameterButton.isEnabled()) {
			verticalButtonsPanel.removeButton(addParameterButton);
			verticalButtonsPanel.removeButton(deleteParameterButton);
		}
	}
	
	public VTable getParametersTable()
	{
	    return parametersTable_;
	}	
	
	/**
	 * Initializes the GUI components.
	 */
	private void initComponents()
	{	
		try
        {	        	
	    	// Every failure while building the panel is caught at the end and only printed, so a
	    	// partly built panel can remain.
	    	parametersPanelBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());	    	
	    	setBorder(BorderFactory.createCompoundBorder(new TitledBorder("Parameters"), BorderFactory.createEmptyBorder(0, 5, 5, 0)));
	    	setLayout(parametersPanelBorderLayout);	    	
	        centerParametersPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
	        centerParametersPanelBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
	    	parametersScrollPane = (JScrollPane) Beans.instantiate(getClass().getClassLoader(), JScrollPane.class.getName());	    	
	    	centerParametersPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 1));
	    	centerParametersPanel.setLayout(centerParametersPanelBorderLayout);
	    	parametersTable_ = new VTable();
	    	parametersTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
	    	{
	    		public void valueChanged(ListSelectionEvent event)
	    		{
	    			parametersTable_valueChanged();
	    		}
	    	});	    	
			parametersTable_.getTableHeader().setReorderingAllowed(false);
			parametersTable_.setCellSelectionEnabled(false);
			parametersTableModel_ = new ParametersTableModel();
			parametersTable_.setModel(parametersTableModel_);
			parametersScrollPane.getViewport().add(parametersTable_);	        
			parametersTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
			//initialize column sizes distribution
			parametersTable_.setColumnSizesDistribution(columnWidths);
			
			//set the min. value column width
			int columnIndex = parametersTable_.getColumnModel().getColumnIndex(valueColumn);
			// The Value column cannot shrink below the pixel width of its own header text.
			parametersTable_.getColumnModel().getColumn(columnIndex).setMinWidth(
				(getFontMetrics(parametersTable_.getFont()).stringWidth(valueColumn)));		
			
			String[] parameterTypeIds = ParameterTypeConverterRegistry.getInstance().getIds();
			// Type ids are sorted so the Type combo lists them alphabetically.
			Arrays.sort(parameterTypeIds);
			typesEditorComboBox_ = new JComboBox(parameterTypeIds);
			// The same items are captured by TypeCellEditor when it is constructed.
			parametersTable_.getColumn(typeColumn).setCellEditor(new TypeCellEditor(typesEditorComboBox_));
			// The Name and Value columns share one editor instance, which needs a double click to
			// start editing.
			VMultiformEditor multiformEditor = new ExtMultiformEditor();
			multiformEditor.setClickCountToStartEditing(2);
			multiformEditor.addEditor(String.class,new VTextEditor());
			parametersTable_.getColumn(nameColumn).setCellEditor(multiformEditor);	        
			parametersTable_.getColumn(valueColumn).setCellEditor(multiformEditor);
			
			parametersTable_.getColumn(valueColumn).setCellRenderer(new ExtValueRenderer());
			
			// The popup menu must exist before resetButtonStates runs below, because that method
			// reads its menu items.
			parametersPopupMenu_ = new ParametersPopupMenu();
			new PopupMenuActivator()
			{
				public void showPopup(Component component, Point point)
				{
					parametersPopupMenu_.show(parametersTable_, point.x, point.y);
				}
			}.addTo(parametersTable_);
	    	addParameterButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
	    	addParameterButton.setText("Add");
	    	addParameterButton.addActionListener(new ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent event)
	    		{
	    			addParameterButton_actionPerformed();
	    		}
	    	});
	    	deleteParameterButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());	    	
	    	deleteParameterButton.setText("Delete");
	    	deleteParameterButton.addActionListener(new ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent event)
	    		{
	    			deleteParameterButton_actionPerformed();
	    		}
	    	});
	    	moveUpButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
	    	moveUpButton.setText("Move Up");
	    	moveUpButton.addActionListener(new ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent event)
	    		{
	    			moveUpParameterButton_actionPerformed();
	    		}
	    	});
	    	moveDownButton = (JButton) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());	    	
	    	moveDownButton.setText("Move Down");
	    	moveDownButton.addActionListener(new ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent event)
	    		{
	    			moveDownParameterButton_actionPerformed();
	    		}
	    	});
			
			// The three Set actions form a fallback chain (parent value, then default value, then
			// empty value) and are offered from one compound button.
			this.setActionsButton = new VCompoundPopupButton();
			this.setDefaultAction = this.new SetDefaultAction();
			this.setParentAction = this.new SetParentAction();
			this.setEmptyAction = this.new SetEmptyAction();
			this.setActionsButton.addMenuItem(this.setDefaultAction);
			this.setActionsButton.addMenuItem(this.setParentAction);
			this.setActionsButton.addMenuItem(this.setEmptyAction);
			
	    	// Every button except Add starts disabled until a row is selected.
	    	moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			setActionsButton.setEnabled(false);
			deleteParameterButton.setEnabled(false);
			verticalButtonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
			verticalButtonsPanel.addButton(addParameterButton);
			verticalButtonsPanel.addButton(deleteParameterButton);
			verticalButtonsPanel.addButton(moveUpButton);
			verticalButtonsPanel.addButton(moveDownButton);
			verticalButtonsPanel.addButton(setActionsButton);
	    	
			resetButtonStates();
			
			add(verticalButtonsPanel, BorderLayout.EAST);
			add(centerParametersPanel, BorderLayout.CENTER);
			centerParametersPanel.add(parametersScrollPane, BorderLayout.CENTER);
        }
		catch (Exception ex)
        {
        	ex.printStackTrace();
        }
	}
	
	/*
	 * Sets enabling states of all buttons to their initial states i.e. disabled.
	 */
	private void resetButtonStates()
	{
		// Each button is switched together with its matching popup item so the two stay in step.
		moveUpButton.setEnabled(false);
		parametersPopupMenu_.getMoveUpParameterMenuItem().setEnabled(false);
		moveDownButton.setEnabled(false);
		parametersPopupMenu_.getMoveDownParameterMenuItem().setEnabled(false);
		deleteParameterButton.setEnabled(false);
		parametersPopupMenu_.getDeleteParameterMenuItem().setEnabled(false);
		setActionsButton.setEnabled(false);
		parametersPopupMenu_.getClearParameterMenuItem().setEnabled(false);
	}
	
	private boolean canAddParameter()
	{
		// Always true, so Add is re-enabled after each new row.
		return true;
	}
	
	protected void parametersTable_valueChanged()
	{
		// Example: with 3 rows and row 2 selected, Move Up is on, Move Down is off (2 < 2 fails),
		// and Delete is on unless the set is fixed; with no selection (-1) all of them are off.
		int selectedRow = parametersTable_.getSelectedRow();
		boolean canMoveUp = (selectedRow > 0);
		moveUpButton.setEnabled(canMoveUp);
		parametersPopupMenu_.getMoveUpParameterMenuItem().setEnabled(canMoveUp);
		
		boolean canMoveDown = (selectedRow < (parametersTable_.getRowCount() - 1))
			&& (selectedRow != -1);
		moveDownButton.setEnabled(canMoveDown);
		parametersPopupMenu_.getMoveDownParameterMenuItem().setEnabled(canMoveDown);
		
		boolean canDelete = (selectedRow != -1) && !fixParameterSetMode_;
		deleteParameterButton.setEnabled(canDelete);
		parametersPopupMenu_.getDeleteParameterMenuItem().setEnabled(canDelete);
		
		// With no selection an empty id is used, and canClear is already false in that case.
		String parameterId = selectedRow != -1 ? parametersTable_.getModel()
				.getValueAt(selectedRow, 0).toString() : "";
		boolean canClear = (selectedRow != -1) 
				&& !emptiedParameterNames.contains(parameterId);
		// The Set button depends only on a selection, while Clear is also off for a row that was
		// just emptied.
		setActionsButton.setEnabled(selectedRow != -1);
		parametersPopupMenu_.getClearParameterMenuItem().setEnabled(canClear);
	}
	
	protected void addParameterButton_actionPerformed()
	{
		// Only the name cell is filled with an empty string; type and value stay null, so the
		// value cannot be edited until a type is chosen.
		parametersTableModel_.addRow(new Object[]{""});
		addParameterButton.setEnabled(canAddParameter());        
		parametersTable_.requestFocus();
	}
	
	protected void deleteParameterButton_actionPerformed()
    {
		// Expects a selected row; the Delete button and its menu item are enabled only when one is
		// selected.
		parametersTableModel_.removeRow(parametersTable_.getSelectedRow());
		boolean canDelete = (parametersTable_.getSelectedRowCount() > 0);
		deleteParameterButton.setEnabled(canDelete);
		parametersPopupMenu_.getDeleteParameterMenuItem().setEnabled(canDelete);
		addParameterButton.setEnabled(true);
    }
	
	protected void moveUpParameterButton_actionPerformed()
    {
		// The edit is committed before moving, so the typed value stays with its own row instead
		// of landing on the row that moves into its index.
		if(getParametersTable().isEditing())
	        {
	            getParametersTable().getCellEditor().stopCellEditing();
	        }
		int rowToBeMoved = parametersTable_.getSelectedRow();
		// Move Up is only enabled for rows above 0, so the target index is never negative.
		parametersTableModel_.moveRow(rowToBeMoved, rowToBeMoved, rowToBeMoved - 1);
		parametersTable_.setSelectedCell(rowToBeMoved - 1, 0);
		parametersTable_.scrollRowToVisible(rowToBeMoved - 1);
		parametersTable_.requestFocus();
    }
	
	protected void moveDownParameterButton_actionPerformed()
    {
	    if(getParametersTable().isEditing())
        {
            getParametersTable().getCellEditor().stopCellEditing();
        }
	    int rowToBeMoved = parametersTable_.getSelectedRow();
		// Move Down is only enabled below the last row, so the target index stays within the
		// table.
		parametersTableModel_.moveRow(rowToBeMoved, rowToBeMoved, rowToBeMoved + 1);
		parametersTable_.setSelectedCell(rowToBeMoved + 1, 0);
		parametersTable_.scrollRowToVisible(rowToBeMoved + 1);
		parametersTable_.requestFocus();       
    }
	
	public void storeSettings(String key)
	{
		// The key names where the column order and sizes are stored; restoreSettings must use the
		// same key.
		parametersTable_.storeColumnOrderAndSizes(key);
	}
	
	public void restoreSettings(String key)
	{
		parametersTable_.restoreColumnOrderAndSizes(key, columnWidths);
	}
	
	/**
	 * Internal class that represents the table model for the parameters table.
	 */
	private class ParametersTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Default constructor.
		 */
		public ParametersTableModel()
		{
			// The column order added here must match nameColumnIndex, typeColumnIndex and
			// valueColumnIndex.
			addColumn(nameColumn);
			addColumn(typeColumn);
			addColumn(valueColumn);
		}
		
		/**
		 ***********************************************************************
		 * Returns class type for the specified column.
		 * @param column column index
		 * @return column's class 
		 ***********************************************************************
		 */
		public Class<?> getColumnClass(int column)
		{
			// Any index other than the three known columns gives null.
			Class columnClass = null;
			
			switch (column)
			{
			    case nameColumnIndex:
			    	columnClass = String.class;
			        break;
			    case typeColumnIndex:
			        columnClass = String.class;
			        break;
			    case valueColumnIndex:
			    	columnClass = Value.class;
			        break;
			}
			
			return columnClass;
		}
		
		public boolean isCellEditable(int row, int column)
		{
			// A read-only panel blocks every cell, whatever the other flags say.
			if (isEditable_ == false) {
				return false;
			}
			boolean editable = true;
			if (column == valueColumnIndex)
			{
				// A value cell can be edited only after a type is chosen, because the type decides
				// what value the row holds.
				String parameterType = (String)getValueAt(row, typeColumnIndex);
				if ((parameterType == null) ||
					parameterType.isEmpty())
					editable = false;
			}
			else if (column == typeColumnIndex)
			{
				editable = allowChangeParametersTypes_;
			}
			else
				editable = !fixParameterSetMode_;
			return editable;
		}
		
		public void setValueAt(Object value, int row, int column)
		{
			if (column == typeColumnIndex)
			{
				// Changing the type first resets the value cell with a recursive call: when
				// Value.convertType gives 0 for the type id, the registry converter's
				// convertFromXml(null) is used; otherwise a new Value of that converted type. The
				// type itself is stored only after that.
				if (Value.convertType((String)value) == 0)
					setValueAt(ParameterTypeConverterRegistry.getInstance()
							.getTypeConverter((String)value).convertFromXml(null), row, 
					valueColumnIndex);
				else
					setValueAt(new Value(Value.convertType((String)value)), row, valueColumnIndex);
			} else if (column == valueColumnIndex) {
				// Editing a value undoes an earlier Set Empty for that row and enables the Set
				// button again.
				String parameterName = parametersTable_.getModel().getValueAt(row, 0).toString();
				if (emptiedParameterNames.contains(parameterName)) {
					emptiedParameterNames.remove(parameterName);
					setActionsButton.setEnabled(true);
				}
			}
			// Every write is marked as an edit, including the value reset caused by a type change.
			isEdited_ = true;
			super.setValueAt(value, row, column);
		}
	}
	
	/**
	 * Represents cell editor for the Type column in the parameters table.
	 */
	private static class TypeCellEditor extends VComboBoxEditor
	{
		private static final long serialVersionUID = 1L;
		JComboBox comboBox_;
		ArrayList<Object> arrayList_;

		public TypeCellEditor(JComboBox comboBox)
		{
			super(comboBox);
			
			comboBox_ = comboBox;
			
			arrayList_ = new ArrayList<Object>();
			// The combo's items are copied once here, so the list matches the type ids sorted in
			// initComponents.
			for (int i = 0; i < comboBox_.getItemCount(); i++)
			{
				arrayList_.add(comboBox_.getItemAt(i));
			}
			setClickCountToStart(2);
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			SelectedValue selectedValue = new SelectedValue()
			{
				public ArrayList<Object> returnValueSet()
				{
					return arrayList_;
				}
			};
			
			// The current type is preselected by its position in the list; a null or unknown type
			// gives index -1.
			selectedValue.setSelectedIndex(arrayList_.indexOf(value));
			
			return super.getTableCellEditorComponent(table, selectedValue, isSelected, row, column);
		}
		
		public Object getCellEditorValue()
		{
			// The result is read straight from the combo, not from the SelectedValue wrapper.
			return comboBox_.getSelectedItem();
		}
	};
	
	/**
	 * Cell editor for boolean values.
	 */
	public static class BooleanEditor extends DefaultCellEditor
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Creates new BooleanEditor object.
		 */
		public BooleanEditor()
		{
			super(new VComboBox());
			
			VComboBox c = (VComboBox)this.getComponent();
			c.addItem(Boolean.FALSE);
			c.addItem(Boolean.TRUE);
			// A non-editable combo holding only FALSE and TRUE keeps the cell to those two values.
			c.setEditable(false);
		}
	}
	
	static class ExtMultiformEditor extends VMultiformEditor {
		static {
			// The static block registers BooleanEditor for Boolean cells once, when the class is
			// loaded, before any instance builds its editors.
			EditorClasses_.put(Boolean.class, BooleanEditor.class);  
		}
		
		@SuppressWarnings("unchecked")
		protected void createEditors() {		
			super.createEditors();
	    	String parameterNames[] = XmlPermissionParameterEditorsProvider.getInstance().getParametersClassNames();
	    	try {
		    	// Each parameter class named by the provider gets its editor class; a
		    	// ClassNotFoundException ends the loop, keeps the entries added before it and only
		    	// logs the message.
		    	for (int i = 0; i < parameterNames.length; i++)
		    		EditorClasses_.put(XmlPermissionParameterEditorsProvider.getInstance().getParameterClass(parameterNames[i]), XmlPermissionParameterEditorsProvider.getInstance().getEditorClass(parameterNames[i]));
	    	} catch (ClassNotFoundException e) {
				GlobalSystem.getLogFacility().error().write(e.getMessage());
			}
		}
	}
	
	private abstract class SetAction extends AbstractAction {			
		private static final long serialVersionUID = 1L;
		static final String NAME_PREFIX = "Set ";
		
		private SetAction() {			
			// getName is called from this constructor and resolves to the subclass override, which
			// works because each override returns a constant.
			putValue(Action.NAME, getName());
		}
		
		public void actionPerformed(ActionEvent evt) {			
			VTable parametersTable = getParametersTable();
			int selectedRow = parametersTable.getSelectedRow();
			
			// Expects a selected row; the Set button and the Clear item are enabled only when one
			// is selected.
			String parameterName = parametersTable.getModel().getValueAt(selectedRow, 0).toString();	

			Object typeId = parametersTable_.getModel().getValueAt(selectedRow, 1);
			// A row without a type is left unchanged, since no converter can be chosen for it.
			if (typeId == null) {
				return;
			}

			Object defaultValue = getParameterValue(parameterName, 
					typeId.toString());
			
			// This goes through ParametersTableModel.setValueAt, which marks the panel as edited
			// and takes the name off emptiedParameterNames before updateGUI runs.
			parametersTable.setValueAt(defaultValue, selectedRow, 2);
					
			updateGUI(parameterName);
			
			getParametersTable().requestFocusInWindow();
		}		
		
		abstract Object getParameterValue(String parameterName, String typeId);		
		
		abstract void updateGUI(String parameterName);
		
		String getName() {
			return NAME_PREFIX;
		}
	}
	
	private class SetEmptyAction extends SetAction {		
		private static final long serialVersionUID = 1L;

		Object getParameterValue(String parameterId, String typeId) {			
			return ParameterTypeConverterRegistry.getInstance().getTypeConverter(typeId).convertFromXml(null);			
		}
		
		void updateGUI(String parameterId) {
			// Runs after setValueAt has removed the name, so adding it here marks the row as
			// emptied and keeps Clear disabled for it.
			emptiedParameterNames.add(parameterId);
			parametersPopupMenu_.getClearParameterMenuItem().setEnabled(false);
		}
		
		String getName() {
			return "Set Empty Value";
		}
	}
	
	private class SetDefaultAction extends SetEmptyAction {		
		private static final long serialVersionUID = 1L;

		Object getParameterValue(String parameterId, String typeId) {			
			String permissionClassName = permission.getClass().getName();
			Object defaultValue = SecuritySystem.getInstance().getPermissionInfoRegistry()
					.getPermissionInfoByClassName(permissionClassName)
					.getRequiredParameterContainer()
					.getParameterDefaultValue(parameterId);
			
			// A StringWithList default is cloned so that the row does not hold the registry's own
			// instance.
			if (defaultValue instanceof StringWithList) {
				defaultValue = ((StringWithList)defaultValue).clone();
			}
			
			// Without a default for this parameter, the empty value from SetEmptyAction is used.
			return defaultValue != null ? defaultValue : 
				super.getParameterValue(parameterId, typeId);			
		}
		
		void updateGUI(String parameterId) {
			parametersPopupMenu_.getClearParameterMenuItem().setEnabled(true);
		}
		
		String getName() {
			return "Set Default Value";
		}
	}
	
	private class SetParentAction extends SetDefaultAction {	    
		private static final long serialVersionUID = 1L;

		Object getParameterValue(String parameterId, String typeId) {		
			
			IAdminAssistant assistant =	SecuritySystem.getInstance().getAdminAssistant();
			UserTicket ticket = GlobalSystem.getUserTicket();
			
			try {
				List<String> groups = new ArrayList<String>();
				String[] allGroups = assistant.getGroups(ticket);
				// If ownerName is among all groups it is taken as a group and the search starts at
				// its parent groups; otherwise it is taken as a user and starts at that user's
				// groups.
				groups.addAll(Arrays.asList(UtilityFunctions.indexOfInArray(ownerName, allGroups) 
						== -1 ? assistant.getGroupsOfUser(ticket, ownerName) : assistant.getParentGroupsOfGroup(ticket, ownerName)));
				
				// Groups are visited breadth-first as a queue: the first group whose permission
				// matches by name and has a non-null value for the parameter wins, so the closest
				// ancestors are checked first.
				while (!groups.isEmpty()) {
					String groupName = groups.get(0);
					
					for (BasePermission permission : assistant.getGroupPermissions(ticket, groupName)) {
						if (permission.equalsByName(VPermissionParametersPanel.this.permission)
								&& permission.getParameters() != null) {
							Object parameterValue = permission.getParameters().getParameterValue(parameterId);
							if (parameterValue != null) {
								return parameterValue;
							}
						}
					}
					
					// Parent groups are appended before the current group is removed, so groups
					// further up are checked later.
					groups.addAll(Arrays.asList(assistant.getParentGroupsOfGroup(ticket, groupName)));
					groups.remove(0);
				}
			} catch (SecurityAssistantException e) {
			}
			
			// When no group has a value, or an assistant call throws SecurityAssistantException,
			// the default value is used, and failing that the empty value.
			return super.getParameterValue(parameterId, typeId);
		}
		
		void updateGUI(String parameterId) {
			parametersPopupMenu_.getClearParameterMenuItem().setEnabled(true);
		}
		
		String getName() {
			return "Set Parent Value";
		}
	}
	
	private static class ExtValueRenderer extends DefaultTableCellRenderer {		
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {			
			Object parValue = value;
			if (value instanceof Value) {
	    		// A non-null boolean Value is shown as "true" when its text equals
	    		// String.valueOf(Value.YES) or "true", and as "false" otherwise; a null boolean
	    		// Value shows as an empty cell.
	    		if (((Value)value).type() == Value.typeBoolean) {
	    			if (!((Value)value).isNull()) {
	    				parValue = ((Value)value).toString().equals(String.valueOf(Value.YES)) || 
	    						((Value)value).toString().equals(String.valueOf("true")) ? "true" : "false";
	    			} else {
	    				parValue = "";
	    			}	    			
	    		} 	    		
	    	} else if (value instanceof XMLData) {
	    		// XML values are not rendered as text; a placeholder is shown instead.
	    		parValue = ". . .";
	    	}			
			
			return super.getTableCellRendererComponent(table, parValue, isSelected, hasFocus, row, column);
		}
	}
	
	private class ParametersPopupMenu extends JPopupMenu
	{
		private static final long serialVersionUID = 1L;
		private JMenuItem addParameterMenuItem = null;
		private JMenuItem deleteParameterMenuItem = null;
		private JMenuItem clearParameterMenuItem = null;
		private JMenuItem moveUpParameterMenuItem = null;
		private JMenuItem moveDownParameterMenuItem = null;
		
		public ParametersPopupMenu()
		{
			super();
			// The constructor calls each getter, so all five items exist once the menu is built
			// and the getters never return null afterwards.
			add(getAddParameterMenuItem());
			add(getDeleteParameterMenuItem());
			addSeparator();
			add(getMoveUpParameterMenuItem());
			add(getMoveDownParameterMenuItem());
			addSeparator();
			add(getClearParameterMenuItem());
		}
		
		public JMenuItem getAddParameterMenuItem()
		{
			if (addParameterMenuItem == null)
			{
			    addParameterMenuItem = createAddParameterMenuItem();
			}
			return addParameterMenuItem;
		}
		
		private JMenuItem createAddParameterMenuItem()
		{
			JMenuItem item = MenuUtilities.createMenuItem("Add");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					addParameterButton_actionPerformed();
				}
			});
			return item;
		}
		
		public JMenuItem getDeleteParameterMenuItem()
		{
		    if (deleteParameterMenuItem == null)
		    {
		        deleteParameterMenuItem = createDeleteParameterMenuItem();
		    }
		    return deleteParameterMenuItem;
		}
		
		private JMenuItem createDeleteParameterMenuItem()
		{
		    JMenuItem item = MenuUtilities.createMenuItem("Delete");
		    item.addActionListener(new ActionListener()
		    {
		        public void actionPerformed(ActionEvent ae)
		        {
		            deleteParameterButton_actionPerformed();
		        }
		    });
		    return item;
		}
		
		public JMenuItem getClearParameterMenuItem()
		{
			if (clearParameterMenuItem == null)
		    {
				clearParameterMenuItem = createClearParameterMenuItem();
		    }
			return clearParameterMenuItem;
		}
		
		private JMenuItem createClearParameterMenuItem()
		{
		    JMenuItem item = MenuUtilities.createMenuItem("Clear");
		    item.addActionListener(new ActionListener()
		    {
		        public void actionPerformed(ActionEvent ae)
		        {
		        	// Clear reuses Set Empty Value; the event is not read by the action, so null
		        	// is passed.
		        	setEmptyAction.actionPerformed(null);
		        }
		    });
		    return item;
		}
		
		public JMenuItem getMoveUpParameterMenuItem()
		{
			if (moveUpParameterMenuItem == null)
			{
			    moveUpParameterMenuItem = createMoveUpParameterMenuItem();
			}
			return moveUpParameterMenuItem;
		}
		
		private JMenuItem createMoveUpParameterMenuItem()
		{
			JMenuItem item = MenuUtilities.createMenuItem("Move Up");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					moveUpParameterButton_actionPerformed();
				}
			});
			return item;
		}
		
		public JMenuItem getMoveDownParameterMenuItem()
		{
			if (moveDownParameterMenuItem == null)
			{
			    moveDownParameterMenuItem = createMoveDownParameterMenuItem();
			}
			return moveDownParameterMenuItem;
		}
		
		private JMenuItem createMoveDownParameterMenuItem()
		{
			JMenuItem item = MenuUtilities.createMenuItem("Move Down");
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					moveDownParameterButton_actionPerformed();
				}
			});
			return item;
		}
	}
	
}
