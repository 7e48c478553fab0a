/*
 * Provides a panel for choosing which report fields to sort by and each field's direction. The
 * fields are kept in a dual table of unsorted fields and sort fields. A shared checked map, keyed
 * by field id, holds each sort field's stored value: FALSE (shown as Ascending), TRUE (shown as
 * Descending), or a SortingMode (shown as "<Custom>"). The map is filled by initialize, changed by
 * edits in the Order column, by moves and by applied templates, and read back through
 * getSortingOrder, getSortDirections and the template consumer.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.util.template.RPTFieldSortingConditionTemplate;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RPTVSortingOrderEditorPanel extends JPanel
{

	private static final long serialVersionUID = 1L;

	private static final String	FIELD_NAMES_HEADER	= "Field names";
	private static final String SORT_BY_HEADER = "Sort By";
	private static final String ORDER_HEADER = "Order";
	private static final String ASCENDING_LABEL = "Ascending";
	private static final String DESCENDING_LABEL = "Descending";

	/** table containing sort fields and sort order for them */
	protected RPTVDualTablePanel sortTablePanel_;
	/**
	 * Pixels added to the wider of the two order labels when fixing the Order column's width.
	 */
	private static final int COLUMN_PADDING = 30;

	/**
	 * Creates new sorting order editor panel.
	 */
	public RPTVSortingOrderEditorPanel()
	{
		// The panel is built inside the constructor, so a subclass overriding createSortTablePanel
		// gets that call before its own fields are initialized.
		prepare();
	}

	protected void prepare()
	{
		sortTablePanel_ = createSortTablePanel();
		sortTablePanel_.setSourceColumnNames(FIELD_NAMES_HEADER);
		sortTablePanel_.setTargetColumnNames(SORT_BY_HEADER, ORDER_HEADER);
		sortTablePanel_.setMultiRowMovement(true);
		
		// The Order column gets the same minimum and maximum width, so it cannot be resized. If
		// "Ascending" measures 55 px and "Descending" 62 px in the table font, the column is fixed
		// at 62 + 30 = 92 px.
		int orderColInd = sortTablePanel_.getTargetTable().getColumnModel().getColumnIndex(ORDER_HEADER);
		TableColumn orderCol = sortTablePanel_.getTargetTable().getColumnModel().getColumn(orderColInd);
		int asc_width = getFontMetrics(sortTablePanel_.getTargetTable().getFont()).stringWidth(ASCENDING_LABEL);
		int desc_width = getFontMetrics(sortTablePanel_.getTargetTable().getFont()).stringWidth(DESCENDING_LABEL);
		int maxWidth = Math.max(asc_width, desc_width);
		orderCol.setMaxWidth(maxWidth+COLUMN_PADDING);
		orderCol.setMinWidth(maxWidth+COLUMN_PADDING);
		
		setLayout(new BorderLayout());
		add(sortTablePanel_, BorderLayout.CENTER);
	}

	protected RPTVDualTablePanel createSortTablePanel()
	{
		return new AdaptedDualTablePanel();
	}

	/**
	 * Initializes UI components of this panel.
	 * @param allFieldIds list of all report data fields.
	 * @param sortFieldIds list of fields used for sorting.
	 * @param sortDirections sorting directions of the fields.
	 */
	protected void initialize(Object [] allFieldIds, Object [] sortFieldIds, HashMap sortDirections)
	{
		// When either array is null, the checkable map stays null and no entries are marked.
		HashMap checkable = null;
		Object [] destFields = sortFieldIds;
		Object [] sourceFields = allFieldIds;
		if (allFieldIds != null && sortFieldIds != null)
		{
			// The map's initial capacity is the prime just above the combined count, so 5 fields
			// plus 2 sort fields gives a capacity above 7. Every field in either array maps to
			// TRUE, and a field in both arrays gets a single entry.
			checkable = new HashMap(PrimeNumbers.getNearestGreaterPrime(allFieldIds.length+sortFieldIds.length));
			for (int i=0;i<destFields.length;i++)
				checkable.put(destFields[i], Boolean.TRUE);
			for (int i=0;i<sourceFields.length;i++)
				checkable.put(sourceFields[i], Boolean.TRUE);
		}
		sortTablePanel_.setCheckable(checkable);
		sortTablePanel_.setChecked(sortDirections);
		sortTablePanel_.setSourceData(sourceFields);
		sortTablePanel_.setTargetData(destFields);
	}

	public Boolean getSortingOrder(Object fieldId)
	{
		// The stored value is inverted before it is returned, so a stored TRUE (shown as
		// "Descending") comes back as FALSE. A field with no stored Boolean yields FALSE.
		Object order = sortTablePanel_.getChecked().get(fieldId);
		return (order instanceof Boolean) ? new Boolean(!((Boolean)order).booleanValue()) : Boolean.FALSE;
	}

	public Object [] getSortFieldIds()
	{
		return sortTablePanel_.getTargetData();
	}

	/**
	 * Returns an array parallel to getSortFieldIds, with each value passed through
	 * getSortingOrder's inversion.
	 */
	public boolean [] getSortDirections()
	{
		Object [] fieldIds = getSortFieldIds();
		boolean [] result = new boolean [fieldIds.length];
		for (int i=0;i<fieldIds.length;i++)
			result[i] = getSortingOrder(fieldIds[i]).booleanValue();

		return result;
	}
	

	/**
	 * Gives a Boolean its direction label (true is "Descending"), gives a SortingMode "<Custom>",
	 * and gives any other value, including null, an empty string. The combo box renderer and the
	 * table cell renderer both use it.
	 */
	protected String sortingValueToString(Object item)
	{
		String value = "";
			
		if(item instanceof Boolean)
		{
			value = (((Boolean)item).booleanValue())? DESCENDING_LABEL : ASCENDING_LABEL;
		}
		else if(item instanceof SortingMode)
		{
			value = "<Custom>";
		}

		return value;
	}
	//////////////////////////////////////////////////////////////////////////
	///////////////// AdaptedDualTablePanel //////////////////////////////////
	//////////////////////////////////////////////////////////////////////////
	/**
	 * AdaptedDualTablePanel
	 */
	protected class AdaptedDualTablePanel extends RPTVDualTablePanel
	{

		private static final long serialVersionUID = 1L;

		public AdaptedDualTablePanel()
		{
			super(true);
			// Copies an edit in the Order column (column 1) into the checked map under that row's
			// field (column 0). Only the first row of the event is read.
			getTargetTable().getModel().addTableModelListener(new TableModelListener(){

				public void tableChanged(TableModelEvent e)
				{
					switch (e.getType())
					{
					case TableModelEvent.UPDATE:
						{
							if(e.getColumn() == 1)
							{
								Object data = getTargetTable().getModel().getValueAt(e.getFirstRow(), 0);
								Object value = getTargetTable().getModel().getValueAt(e.getFirstRow(), 1);
								getChecked().put(data, value);
							}

							break;
						}
					}
				}
			});
		}

		/**
		 * The editor is a non-null combo box whose items are shown through sortingValueToString
		 * rather than as raw Boolean text.
		 */
		protected TableCellEditor createCheckColumnEditor()
		{
			VComboBox comboBox = new VComboBox();
			comboBox.setNullSelectionAllowed(false);
			
			comboBox.setRenderer(new DefaultListCellRenderer()
			{
				private static final long serialVersionUID = 1L;

				public Component getListCellRendererComponent(JList list, Object item,
						int index, boolean isSelected, boolean cellHasFocus)
				{
					return super.getListCellRendererComponent(list, sortingValueToString(item), index, isSelected,
							cellHasFocus);
				}
			});
			DefaultCellEditor editor = new DefaultCellEditor(comboBox)
			{
				private static final long serialVersionUID = 1L;
				
				@Override
				public Component getTableCellEditorComponent(JTable table, Object val,
						boolean isSelected, int row, int column)
				{
					// The combo model is rebuilt each time editing starts. It always offers FALSE
					// and TRUE, and it adds the cell's current value only when that value is a
					// SortingMode, so "<Custom>" can be kept but not newly chosen.
					DefaultComboBoxModel model = new DefaultComboBoxModel();
					model.addElement(Boolean.FALSE);
					model.addElement(Boolean.TRUE);
					
					if(val instanceof SortingMode)
					{
						model.addElement(val);
					}
					((JComboBox)editorComponent).setModel(model);

					return super.getTableCellEditorComponent(table, val, isSelected, row,
							column);
				}
				
			};
			// Editing starts only on a double click.
			editor.setClickCountToStart(2);
			
			return editor;
		}

		protected TableCellRenderer createCheckColumnRenderer()
		{
			// Shows the label from sortingValueToString and applies the table's own selection
			// colours and focus border in place of the default rendering.
			return new DefaultTableCellRenderer()
			{
				
				private static final long serialVersionUID = 1L;

				public Component getTableCellRendererComponent(JTable table, Object val,
						boolean isSelected, boolean hasFocus, int row, int column)
				{
					setValue(sortingValueToString(val));

					if (isSelected) 
					{
					    setForeground(table.getSelectionForeground());
					    setBackground(table.getSelectionBackground());
					} 
					else 
					{
					    setForeground(table.getForeground());
					    setBackground(table.getBackground());
					}
					
					if (hasFocus) 
					{
						setBorder( UIManager.getBorder("Table.focusCellHighlightBorder") );
					} 
					else 
					{
						setBorder(null);
					}
					
					return this;
				}
			};
		}

	    /**
	     * After the base move, an item moved with direction 0 is reset to FALSE, which shows as
	     * Ascending.
	     */
	    protected void fireItemMoved(Object item, int direction)
	    {
	      super.fireItemMoved(item, direction);
	      if (direction == 0)
	      {
	        getChecked().put(item, Boolean.FALSE);
	      }
	    }
		
		/**
		 * Empty override, so the base class's row-switching behaviour does not run for this panel.
		 */
		protected void switchRow(int row)
		{
		}
		
		protected void fromRightToLeft(int row, boolean removeRow)
		{
			// The key removed is the string form of the row's field value, taken before the base
			// call moves the row.
			String item = getTargetTable().getValueAt(row, 0) + "";
			
			getChecked().remove(item);
			
	        super.fromRightToLeft(row, removeRow);
		}

		protected boolean isCheckable()
		{
			return true;
		}

		protected ITemplateConsumer createTemplateConsumer()
		{
			return new VDualTablePanel.DualTablePanelTemplateConsumer()
			{

				private RPTFieldSortingConditionTemplate sortingTemplate;
				public Object getTemplateType()
				{
					return "Sorting Condition";
				}
				
				// Clears the target selection and stores the template before handing it to the
				// base consumer. updateCheckedStates reads sortingTemplate, which is assigned only
				// here.
				public void setTemplate(ITemplate template) throws CannotConsumeTemplateException
				{
					if(template instanceof RPTFieldSortingConditionTemplate)
					{
						getTargetTable().clearSelection();
						sortingTemplate= ((RPTFieldSortingConditionTemplate)template);
						super.setTemplate(template);
					}
					else
					{
						throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
					}
				}

				// Builds a template from the current sort fields, in table order, along with their
				// stored directions.
				public ITemplate getTemplate(Object templateId)
				{
					String [] targetData = getTargetData();
					boolean [] sortingOrders = new boolean[targetData.length];
					// A target field without a Boolean in the checked map is written as false. The
					// stored value is written as is, without the inversion that getSortingOrder
					// applies.
					for(int i=0; i<targetData.length; i++)
					{
						Object o = getChecked().get(targetData[i]);
						sortingOrders[i] = (o instanceof Boolean) && ((Boolean)o).booleanValue();
					}
					
					return new RPTFieldSortingConditionTemplate(targetData,sortingOrders, templateId);
				}

				// Puts each field's direction from the stored template into the checked map.
				// Fields in the map that are not in the template keep their entries.
				protected void updateCheckedStates(Object [] collection)
				{
					String [] sortingTargetData = sortingTemplate.getFieldIds();
					for(int i=0; i<sortingTargetData.length; i++)
					{
						getChecked().put(sortingTargetData[i], new Boolean(sortingTemplate.getSortDirection(sortingTargetData[i])));
					}
				}
			};
		}
	}
}
