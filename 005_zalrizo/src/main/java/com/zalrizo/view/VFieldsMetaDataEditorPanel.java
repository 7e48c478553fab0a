package com.zalrizo.view;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Editor panel for IEditableFieldsMetaData objects. Could display only one of them at a time.
 * The metadata names are displayed in separate table at the left of the panel, after selecting
 * metadata in that table it is displayed in the center of the panel for editing.
 */
public class VFieldsMetaDataEditorPanel extends JPanel
{
	/**
	 * Every nested table, model and anonymous class below repeats its own serialVersionUID of 1.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiate and lay out all components.
	 */
	public VFieldsMetaDataEditorPanel()
	{
		// Field initializers have already run, so metaDataTable exists here. The layout must be in
		// place before the editor is added to settingsPanel's center.
		try
		{
			layoutComponents();
			fieldMetaDataEditor = new VFieldMetaDataMultiformEditor();
			settingsPanel.add(fieldMetaDataEditor, BorderLayout.CENTER);
			// Until setFieldsMetaData is called, fieldsMetaData is null and the table is empty.
			fillTable();
			metaDataTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Adjusting events and the selection churn caused by a header-click sort are
					// ignored, so nothing is saved under a row index that is still moving.
					if (!e.getValueIsAdjusting()  &&  !sorting)
					{
						// The previous row is saved before the new row is loaded, because
						// metaDataValueChanged replaces the editor content. editedRow always holds
						// the row whose data the editor shows, or -1.
						saveEditedMetaData(editedRow);
						metaDataValueChanged();
						editedRow = metaDataTable.getSelectedRow();
					}
				}	
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * The table contains single column named "Meta datas", its rows contain IFieldMetaData names.
	 */
	public void fillTable()
	{
		// A null metadata object yields a table with no rows.
		Object[] metaDataNames = fieldsMetaData != null? fieldsMetaData.getAllFieldIds(): new String[0];
		Object[] columnNames = new Object[]{"Meta datas"};
		Object[][] data = new Object[metaDataNames.length][1];
		for (int i = 0; i < metaDataNames.length; i++)
			data[i][0] = metaDataNames[i];
		metaDataTable.setModel(new DefaultTableModel(data, columnNames)
				{
						private static final long serialVersionUID = 1L;

						// Names are changed only through the editor, never typed into a cell.
						public boolean isCellEditable(int row, int column)
						{
							return false;
						}
				});
	}
	
	/**
	 * Set metadata for display/editing.
	 * @param fieldsMetaData Metadata to edit.
	 */
	public void setFieldsMetaData(IEditableFieldsMetaData fieldsMetaData)
	{
		saveEditedMetaData(editedRow);
		editedRow = -1;
		this.fieldsMetaData = fieldsMetaData;
		fillTable();
	}

	/**
	 * Metadata object we're editing.
	 * @return Metadata object we're editing.
	 */
	public IEditableFieldsMetaData getFieldsMetaData()
	{
		return fieldsMetaData;
	}
	
	protected void metaDataValueChanged()
	{
		int row = metaDataTable.getSelectedRow();
		if (row != -1)
		{
			Object fmdKey = metaDataTable.getValueAt(row, 0);
			// If the key is not found, the editor keeps showing whatever it showed before.
			IFieldMetaData fmdInstance = fieldsMetaData.getFieldMetaDataById(fmdKey);
			if (fmdInstance != null)
				fieldMetaDataEditor.setFieldMetaData(fmdInstance);
		}
	}
	
	/**
	 * Save all modifications done recently for the selected row.
	 * Could be called not only by this class.
	 */
	public void saveCurrentEditedMetaData()
	{
		saveEditedMetaData(metaDataTable.getSelectedRow());
	}
	
	/**
	 * Save editing changes for metadata in specified row.
	 */
	protected void saveEditedMetaData(int row)
	{
		if (row != -1)
		{
			// The key is read from the table cell before the entry is replaced, so a renamed entry
			// does not stay under its old key as well.
			Object oldKey = metaDataTable.getValueAt(row, 0);
			IFieldMetaData instance = fieldMetaDataEditor.getFieldMetaData();
			if (instance != null)
			{
				//the name may have changed, so replace the entry stored under the old key
				fieldsMetaData.removeFieldMetaDataById(oldKey);
				fieldsMetaData.addFieldMetaData(instance);
			}
		}
	}

	///////////////////////////////////////////////
	//     Swing component declarations
	///////////////////////////////////////////////
	
	JScrollPane metaDataScrollPane = new JScrollPane();
	JPanel settingsPanel = new JPanel();
	BorderLayout settingsBorderLayout = new BorderLayout();
	BorderLayout mainBorderLayout = new BorderLayout();
	VFieldMetaDataMultiformEditor fieldMetaDataEditor;
	VSortedTable metaDataTable = new VSortedTable()
	{
		private static final long serialVersionUID = 1L;

		protected void headerClicked(MouseEvent e)
		{
			// The sort reorders rows, so pending edits are saved first, under the row index that
			// is still valid.
			saveCurrentEditedMetaData();
			sorting = true;
			super.headerClicked(e);
			sorting = false;
			// After the sort the old index points to a different entry, so the next selection
			// change must save nothing.
			editedRow = -1;
		}
	};
	
	private IEditableFieldsMetaData fieldsMetaData;
	private boolean sorting = false;
	private int editedRow = -1;

	/**
	 * Component initialization.
	 */
	private void layoutComponents() throws Exception
	{
		setLayout(mainBorderLayout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		settingsPanel.setLayout(settingsBorderLayout);
		mainBorderLayout.setHgap(10);
		settingsBorderLayout.setVgap(10);
		metaDataScrollPane.setPreferredSize(new Dimension(150, 404));
		metaDataTable.setCellSelectionEnabled(true);
		settingsPanel.setBorder(new TitledBorder("Settings:"));
		add(metaDataScrollPane, BorderLayout.WEST);
		metaDataScrollPane.getViewport().add(metaDataTable, null);
		add(settingsPanel, BorderLayout.CENTER);
		
		// Single selection lets editedRow refer to exactly one row.
		metaDataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	/**
	 * Test. 
	 */
	public static void main(String[] args)
	{
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		String prefix = "field ";
		FieldsMetaData fmd = new FieldsMetaData();
		for (int i = 1; i < 4; i++)
		{
			AbstractFieldMetaData item = new AbstractFieldMetaData(i, prefix + i, i);
			fmd.addFieldMetaData(item);
		}
		VFieldsMetaDataEditorPanel panel = new VFieldsMetaDataEditorPanel();
		panel.setFieldsMetaData(fmd);
		JFrame frame = new JFrame("Test FieldsMetaDataEditorPanel");
		frame.setContentPane(panel);
		frame.setSize(600, 400);
		frame.setVisible(true);
	}
	
}
