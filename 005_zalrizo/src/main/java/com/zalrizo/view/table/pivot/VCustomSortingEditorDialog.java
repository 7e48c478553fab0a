/*
 * Swing dialog that edits a FieldSortingInfo for one pivot field. The state has three parts: an
 * ordered list of explicit values in a one-column table, a position for that list, and a direction
 * for all remaining values. Callers pass metadata with setFieldMetaData, load a state with
 * setFieldSortingInfo and read the edited state back with getFieldSortingInfo. Add, Remove, Move
 * Up and Move Down change the table rows, and updateButtonStates re-enables them after every
 * selection or model change. A template selector in the button bar saves and restores the same
 * state through the inner TemplateConsumer.
 */
package com.zalrizo.view.table.pivot;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VValueEditor;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class VCustomSortingEditorDialog extends VAbstractOKCancelContainerDialog
{
	private static final long serialVersionUID = 1L;
	
	protected static final String PIVOT_SORTING_INFO_SELECTOR_ID = "PivotSortingInfoSelectorId";
	/**
	 * Combo items for the remaining-values direction: null shows as None, true as Ascending, false
	 * as Descending. Index 0 (None) is the reset choice in setFieldSortingInfoImpl.
	 */
	private static final Direction[] directions = {new Direction(null), new Direction(true), new Direction(false)}; 
	
	private VComboBox directionComboBox; 
	private VComboBox valueOrderPositionComboBox;
	private VTable table;
	private DefaultTableModel tableModel;
	private VValueEditor valueEditor; 
	private ValueRenderer valueRenderer;
	
	private JButton addButton;
	private JButton removeButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	
	protected ITemplateConsumer templateConsumer_;
	protected ITemplateSelector templateSelector_;
	
	/**
	 * Value type that loaded values are converted to; -1 until setFieldMetaData runs, and while
	 * negative no conversion happens.
	 */
	protected int editedType_ = -1;
	
	public VCustomSortingEditorDialog(final Frame parent, final String title, final boolean modal)
	{
		super(parent, title, modal);
	}
	
	public VCustomSortingEditorDialog(final Dialog parent, final String title, final boolean modal)
	{
		super(parent, title, modal);
	}
	
	@Override
	protected void prepare()
	{
		// The selector is added only after super.prepare, because it goes into buttonsPanel_. The
		// consumer is created before getSelectorComponent, which receives it.
		super.prepare();
		
		templateSelector_ = createTemplateSelector();
		templateConsumer_ = createTemplateConsumer();
		
		// Index 0 puts the template selector ahead of the components already in the button panel.
		buttonsPanel_.add(templateSelector_.getSelectorComponent(templateConsumer_), 0);
	}
	
	/**
	 * Subclasses can override this and createTemplateConsumer to swap how templates are chosen and
	 * applied.
	 */
	protected ITemplateSelector createTemplateSelector()
	{
		return new DefaultTemplateSelector(PIVOT_SORTING_INFO_SELECTOR_ID);
	}
	
	protected ITemplateConsumer createTemplateConsumer()
	{
		return new TemplateConsumer();
	}

	protected Component createContentComponent()
	{
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		
		JPanel tablePanel = new JPanel(new BorderLayout(5, 5));
		
		addButton = new JButton("Add");
		removeButton = new JButton("Remove");
		moveUpButton = new JButton("Move Up");
		moveDownButton = new JButton("Move Down");
		
		JPanel sidePanel = new JPanel(new BorderLayout(5, 5));
		JPanel buttonGrid = new JPanel(new GridLayout(4, 1, 0, 5));
		
		buttonGrid.add(addButton);
		buttonGrid.add(removeButton);
		buttonGrid.add(moveUpButton);
		buttonGrid.add(moveDownButton);
		
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e)
			{
				// Grows the model by one empty (null) row and selects it. getFieldSortingInfo
				// skips null cells, so an empty row left unedited is not saved.
				int size = tableModel.getRowCount();
				
				tableModel.setNumRows(size + 1);
				
				table.getSelectionModel().setSelectionInterval(size, size);
				table.requestFocusInWindow();
			}
		});
		
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e)
			{
				// Relies on updateButtonStates, which disables Remove while no row is selected, so
				// getSelectedRow is not -1 here.
				tableModel.removeRow(table.getSelectedRow());
				
				((Component) e.getSource()).requestFocusInWindow();
			}
		});
		
		moveUpButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e)
			{
				int minSelected = table.getSelectionModel().getMinSelectionIndex();
				
				// Arguments are evaluated left to right, so with row 3 selected this is moveRow(3,
				// 3, 2). minSelected is then 2, and the selection follows the moved row.
				tableModel.moveRow(minSelected, minSelected--, minSelected);
				table.getSelectionModel().setSelectionInterval(minSelected, minSelected);
				
				table.scrollRowToVisible(minSelected);
			}
		});
		
		moveDownButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e)
			{
				int minSelected = table.getSelectionModel().getMinSelectionIndex();
				
				// With row 3 selected this is moveRow(3, 3, 4), and the selection moves to 4. Move
				// Down is enabled only when the selected row is not the last one.
				tableModel.moveRow(minSelected, minSelected++, minSelected);
				table.getSelectionModel().setSelectionInterval(minSelected, minSelected);
				
				table.scrollRowToVisible(minSelected);
			}
		});
		
		sidePanel.add(buttonGrid, BorderLayout.NORTH);
		
		tableModel = new DefaultTableModel(new String[]{"Value Order"}, 0);
		table = new VTable(tableModel);
		// Single selection keeps the min selection index used by the move buttons equal to the one
		// selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				updateButtonStates();
			}
		});
		
		// Row count changes also affect whether Move Down applies, so model events refresh the
		// buttons as well as selection events.
		table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(final TableModelEvent e)
			{
				updateButtonStates();
			}
		});
		
		valueEditor = new VValueEditor();
		table.setDefaultEditor(Object.class, valueEditor);
		
		valueRenderer = new ValueRenderer();
		table.setDefaultRenderer(Object.class, valueRenderer);
		
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		tablePanel.add(sidePanel, BorderLayout.EAST);
		
		JPanel positionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		valueOrderPositionComboBox = new VComboBox(FieldSortingInfo.ValueOrderPosition.values());
		valueOrderPositionComboBox.setNullSelectionAllowed(false);
		positionPanel.add(new JLabel("Position: "));
		positionPanel.add(valueOrderPositionComboBox);
		
		tablePanel.add(positionPanel, BorderLayout.SOUTH);
		
		mainPanel.add(tablePanel, BorderLayout.CENTER);
		
		JPanel directionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		directionComboBox = new VComboBox(directions);
		directionComboBox.setNullSelectionAllowed(false);
		directionPanel.add(new JLabel("Sort remaining values: "));
		directionPanel.add(directionComboBox);
		
		mainPanel.add(directionPanel, BorderLayout.SOUTH);
		
		updateButtonStates();
		
		return mainPanel;
	}
	
	
	
	@Override
	protected void makeDefaultSize()
	{
		setSize(300, 400);
	}
	
	/**
	 * Under single selection getSelectedRow is -1 when nothing is selected. Remove needs any
	 * selection, Move Up needs a row above, and Move Down needs a row below.
	 */
	private void updateButtonStates()
	{
		removeButton.setEnabled(table.getSelectedRow() >= 0);
		moveUpButton.setEnabled(table.getSelectedRow() > 0);
		moveDownButton.setEnabled(table.getSelectedRow() >= 0 && table.getSelectedRow() < table.getRowCount() - 1);
	}
	
	/**
	 * Uses valueEditor and valueRenderer, which only createContentComponent assigns, so the
	 * content must exist before this is called.
	 */
	public void setFieldMetaData(IFieldMetaData ofmd)
	{
		editedType_ = ofmd.getType();

		valueEditor.setMetaData(new IFieldMetaData[] {ofmd});
		valueRenderer.setMetaData(ofmd);
	}

	public void setFieldSortingInfo(final FieldSortingInfo sortingInfo)
	{
		setFieldSortingInfoImpl(sortingInfo, false);
	}
	
	/**
	 * Clears all rows and resets both combos to index 0 before applying sortingInfo, so a null
	 * argument leaves an empty, default state. appendMessage is true only for templates, so only
	 * then are conversion failures reported.
	 */
	protected void setFieldSortingInfoImpl(final FieldSortingInfo sortingInfo, boolean appendMessage)
	{
		tableModel.setNumRows(0);
		
		valueOrderPositionComboBox.setSelectedIndex(0);
		directionComboBox.setSelectedIndex(0);
		
		if(sortingInfo != null)
		{
			directionComboBox.setSelectedItem(new Direction(sortingInfo.getSortingDirection()));
			valueOrderPositionComboBox.setSelectedItem(sortingInfo.getValueOrderPosition());

			StringBuilder message = null;
			Object[] valOrder = sortingInfo.getValueOrder();
			if(valOrder != null)
			{
				for(Object tmp : valOrder)
				{
					try
					{
						// A Value of another type is rebuilt from its string form as editedType_.
						// For example, a text value read into a numeric field is parsed as a
						// number.
						if(editedType_>=0 && tmp instanceof Value && ((Value)tmp).type()!=editedType_)
							tmp = new Value(((Value)tmp).stringValue(), editedType_);
					}
					catch(IllegalArgumentException e)
					{
						// When conversion throws IllegalArgumentException, the value is dropped
						// from the table instead of kept with the wrong type.
						tmp = null;
						if(appendMessage)
						{
							if(message == null)
							{
								message = new StringBuilder();
							}
							message.append(e.getMessage());
							message.append("\n");
						}
					}
					if(tmp != null)
					{
						tableModel.addRow(new Object[]{tmp});
					}
				}
				// All failures are collected first and shown in a single error dialog after the
				// loop, not one dialog per value.
				if(message != null)
					VUtilityFunctions.showErrorWithDetails(this, "Incompatible type detected.", "Error", message.toString());
			}
		}
	}
	
	/**
	 * Builds a new FieldSortingInfo from the current widgets, in table row order, leaving out
	 * empty cells.
	 */
	public FieldSortingInfo getFieldSortingInfo()
	{
		List<Object> values = new ArrayList<Object>();
		
		for(int i=0; i<tableModel.getRowCount(); i++)
		{
			Object value = tableModel.getValueAt(i, 0);
			if(value != null)
				values.add(value);
		}
		
		Boolean sortingDirection = ((Direction)directionComboBox.getSelectedItem()).getValue();
		FieldSortingInfo.ValueOrderPosition position = (FieldSortingInfo.ValueOrderPosition)valueOrderPositionComboBox.getSelectedItem();
		
		return new FieldSortingInfo(sortingDirection, values.toArray(), position);
	}
	
	/**
	 * Wraps a nullable Boolean so that the combo can show a label and setSelectedItem can match a
	 * new instance by value through equals.
	 */
	static class Direction
	{
		private Boolean value;
		
		public Direction(final Boolean aValue)
		{
			this.value = aValue;
		}
		
		public Boolean getValue()
		{
			return value;
		}
		
		public String toString()
		{
			if(value == Boolean.TRUE)
				return "Ascending";
			
			if(value == Boolean.FALSE)
				return "Descending";

			return "None";
		}
		
		public boolean equals(final Object obj)
		{
			if(this == obj)
				return true;
			
			if(!(obj instanceof Direction))
				return false;
			
			return UtilityFunctions.propertiesEqual(value, ((Direction) obj).value);
		}
	}
	
	/**
	 * Connects the template selector to this dialog's state. It saves the current sorting as a
	 * template and loads templates back with error reporting turned on.
	 */
	class TemplateConsumer implements ITemplateConsumer
	{
		public void setTemplate(final ITemplate aTemplate) throws CannotConsumeTemplateException
		{
			// Only FieldSortingInfoTemplate instances are accepted; any other template type ends
			// in CannotConsumeTemplateException.
			if(!(aTemplate instanceof FieldSortingInfoTemplate))
				throw new CannotConsumeTemplateException(getTemplateType(), aTemplate.getType());
			
			setFieldSortingInfoImpl(((FieldSortingInfoTemplate) aTemplate).getSortingInfo(), true);
		}

		public ITemplate getTemplate(final Object filter)
		{
			// Returns null when no non-empty values are listed, so a sorting with only a direction
			// or position is not offered as a template.
			return getFieldSortingInfo().getValueOrder().length > 0? new FieldSortingInfoTemplate(getFieldSortingInfo(), filter) : null;
		}

		public Object getTemplateType()
		{
			return "Pivot Sorting Info";
		}
	}
	
	protected static class ValueRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		
		private IFieldMetaData metaData;
		
		/**
		 * With metadata set, the cell shows the field's value description when one exists and
		 * differs from the raw string. A null cell shows as empty text.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
			
			Component component = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			
			if(metaData != null)
			{
				String realValue = value != null ? value.toString() : "";
				
				Object desc = metaData.getValueDescription(realValue);
				
				if((desc != null) && !desc.equals(realValue))
				{
					realValue = desc.toString();
				}
				setText(realValue);
			}
			
			return component;
		}
		
		public void setMetaData(IFieldMetaData metaData)
		{
			this.metaData = metaData;
		}
	}
	
	/**
	 * Opens an empty dialog with no owner, using the library's Windows look and feel.
	 */
	public static void main(final String[] args)
	{
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		
		VCustomSortingEditorDialog dialog = new VCustomSortingEditorDialog((Frame) null, "Test", true);
		
		dialog.showModal();
	}
}
