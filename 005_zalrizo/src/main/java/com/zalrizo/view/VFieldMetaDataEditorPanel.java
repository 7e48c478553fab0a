/*
 * Edits one field's metadata: name, tag, data type, type size and validation style, plus the
 * values in a fixed two-row range table and a growable list table. setFieldMetaData copies a
 * metadata object into the controls. getFieldMetaData writes the controls back into that same
 * object, range bounds first and list values after them, and fillListValidationTable reads values
 * in that same order. performCheck runs the input checks in a fixed order and stops at the first
 * that fails. The field-type and validation-style listeners switch which table card is shown and
 * clear values that no longer fit the type. saveSettings and restoreSettings keep table layouts
 * and the divider position in user preferences.
 */
package com.zalrizo.view;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLDataUtil;
import com.zalrizo.view.editors.VValidValueCellEditor;
import com.zalrizo.view.editors.VValueCellEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

public class VFieldMetaDataEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Validation style codes that use the list table. They are matched against
	 * getValidationStyle() by isListValidationStyleUsed. Code 7 is also in
	 * RANGE_VALIDATION_STYLES, so that style fills and checks both tables.
	 */
	protected static final int[] LIST_VALIDATION_STYLES =
	{
		1,
		7,
		8,
		9
	};

	/**
	 * Validation style codes that use the two-row range table. They are matched by
	 * isRangeValidationStyleUsed.
	 */
	protected static final int[] RANGE_VALIDATION_STYLES =
	{
		2,
		7
	};

	/**
	 * Card names under which the four validation views are registered with tablePanelLayout_ and
	 * later shown by setValidation.
	 */
	protected static final String EMPTY_PANEL = "emptyPanel";
	protected static final String RANGE_PANEL = "rangePanel";
	protected static final String LIST_PANEL = "listPanel";
	protected static final String RANGE_AND_LIST_PANEL = "rangeAndListPanel";

	/**
	 * Appended after the caller's key prefix. With prefix "abc" the divider preference key is
	 * "abc_divider_location".
	 */
	protected static final String DIVIDER_LOCATION_PREFIX = "_divider_location";
	protected static final String RANGE_TABLE_KEY = "_range";
	protected static final String LIST_TABLE_KEY = "_list";

	protected static final String[] LIST_TABLE_COLUMNS = { "Value", "Description", };

	protected static final int RANGE_VALUE_COLUMN = 0;
	protected static final int RANGE_DESCR_COLUMN = 1;
	protected static final int LIST_VALUE_COLUMN = 0;
	protected static final int LIST_DESCR_COLUMN = 1;

	/**
	 * Fixed pixel position of the divider between the range table and the list table in the
	 * combined range-and-list view.
	 */
	protected static final int RANGE_AND_VALUE_DIVIDER_LOCATION = 60;

	protected JButton deleteButton_ = new JButton();
	protected JButton addButton_ = new JButton();
	/**
	 * Backing cells of RangeValidationTableModel, stored row by row with three cells per row. The
	 * model's constructor fills it.
	 */
	protected ArrayList<Object> rangeValidationInfo_ = new ArrayList<Object>();

	/**
	 * Tag-to-name map of fields already defined. performCheck dereferences it without a null
	 * check, so it must be set before checking.
	 */
	protected IntToObjectHashMap<String> existingFields_;
	/**
	 * Tags that are referenced elsewhere. When this is null, isTagUsed treats every tag as unused.
	 */
	protected IntArrayList usedFieldIds_ = null;
	/**
	 * Upper bound for a valid tag. At 0, which is the default, every tag fails
	 * checkIfFieldTagIsValid until setMaxTag is called.
	 */
	protected long maxTag_ = 0;

	protected JPanel descriptionPanel_ = new JPanel();
	protected JPanel controlPanel_ = new JPanel();
	protected JSplitPane splitPane_ = new JSplitPane();
	protected BorderLayout mainLayout_ = new BorderLayout();
	protected GridBagLayout gridBagLayout2 = new GridBagLayout();
	protected TableModel rangeValidationTableModel_;
	protected VRowHeaderTablePanel rangeValidationTable_;
	protected VEqualSizeButtonPanel listValidationButtonPanel_ =
		new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);
	protected JPanel listValidationPanel_ = new JPanel();
	protected BorderLayout listvalidationLayout_ = new BorderLayout();
	protected JPanel listValidationPanelContainer_ = new JPanel();
	protected LayoutManager listValidationPanelContainerLayout_ = new BorderLayout();
	protected JLabel fixTagLabel_ = new JLabel();
	protected JLabel dataTypeLabel_ = new JLabel();
	protected JLabel typeSizeLabel_ = new JLabel();
	protected JLabel nameLabel_ = new JLabel();
	protected JPanel tablePanel_ = new JPanel();
	protected CardLayout tablePanelLayout_ = new CardLayout();
	protected JPanel validationPanel_ = new JPanel();
	protected LayoutManager validationPanelLayout_ = new BorderLayout();
	protected VFieldMetaDataEditorPanel.ListValidationTableModel listValidationTableModel_;
	protected VSortedTable listValidationTable_;
	protected JComboBox validationType_ = new JComboBox();
	protected JPanel emptyValidationPanel_ = new JPanel();
	/**
	 * Built by a field initializer, so an override of createFixTagField runs before this
	 * constructor's body and before a subclass's own fields are initialized.
	 */
	protected FixTagField fixTag_ = createFixTagField();
	protected JComboBox fieldType_;
	protected VNumEditField fieldTypeSize_;
	protected JTextField fieldName_;
	protected JScrollPane listValidationScrollPane_ = new JScrollPane();
	protected JPanel rangeValidationPanel_ = new JPanel();
	protected LayoutManager rangeValidationPanelLayout_ = new BorderLayout();
	protected JSplitPane rangeAndListValidationPanel_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	protected BorderLayout borderLayout1 = new BorderLayout();
	protected boolean useDescription_;
	/**
	 * Type name that was selected before the current selection. The DESELECTED branch of
	 * fieldType__itemStateChanged records it, and the SELECTED branch compares against it.
	 */
	protected String previousFieldType_ = "";
	/**
	 * Turned off only while a rejected type change is being reverted, so that the revert does not
	 * record the rejected type as the previous one.
	 */
	protected boolean shouldRememberPreviousType_ = true;
	/**
	 * Object given to setFieldMetaData. getFieldMetaData mutates and returns this same instance,
	 * so setFieldMetaData must come first.
	 */
	protected AbstractFieldMetaData metaData_ = null;
	/**
	 * Read once in initLayout to enable or disable the controls, and read on every call by the
	 * table models' isCellEditable. Changing it later does not re-run the initLayout calls.
	 */
	protected boolean editable_ = false;

	public VFieldMetaDataEditorPanel()
	{
		this(false);
	}

	public VFieldMetaDataEditorPanel(boolean useDescription)
	{
		useDescription_ = useDescription;
		// The order matters: initLayout creates both validation tables and the combo boxes, and
		// preparePanel then installs their models, editors and items.
		initLayout();
		preparePanel();
	}

	public boolean isEditable()
	{
		return editable_;
	}

	/**
	 * Keys are built as table key plus prefix. With prefix "abc" they are "_rangeabc" and
	 * "_listabc". When no divider location was saved, the default is half of the split pane's
	 * current height.
	 */
	public void restoreSettings(String keyPrefix)
	{
		rangeValidationTable_.restoreFromHistory(RANGE_TABLE_KEY + keyPrefix);
		listValidationTable_.restoreSettings(LIST_TABLE_KEY + keyPrefix);
		if (listValidationTable_.getRowCount() > 0)
		{
			listValidationTable_.setRowSelectionInterval(0, 0);
			deleteButton_.setEnabled(true);
		}

		// A saved location larger than the current height is corrected later by the resize
		// listener added in initLayout.
		splitPane_.setDividerLocation(
			UserPreferences.getInstance().
				getInt(
					keyPrefix + DIVIDER_LOCATION_PREFIX,
					((int)splitPane_.getSize().getHeight()) / 2));
	}

	public void setMaxTag(long maxTag)
	{
		maxTag_ = maxTag;
	}

	/**
	 * JTable.editingStopped takes the active editor's value into the model, so a cell still being
	 * edited is kept before the tables are read.
	 */
	public void stopEditing()
	{
		rangeValidationTable_.getTable().editingStopped(null);
		listValidationTable_.editingStopped(null);
	}

	public void setExistingFields(IntToObjectHashMap<String> existingFields)
	{
		existingFields_ = existingFields;
	}

	public void setUsedFieldIds(IntArrayList usedFieldIds)
	{
		usedFieldIds_ = usedFieldIds;
	}

	/**
	 * Switches the validation card. A Swing component has only one parent, and the range-and-list
	 * view takes both listValidationPanel_ and rangeValidationTable_ into its split pane. So each
	 * case first adds the components it needs back into its own container.
	 */
	protected void setValidation(int theValidation)
	{
		switch (theValidation)
		{
			case Value.validationValueList:
			case Value.validationMultipleValueString:
			case Value.validationOpenValueList: {
				// Puts the list panel back in case the combined view took it.
				listValidationPanelContainer_.add(listValidationPanel_, BorderLayout.CENTER);
				listValidationPanelContainer_.revalidate();
				listValidationPanelContainer_.repaint();
				tablePanelLayout_.show(tablePanel_, LIST_PANEL);
				// When the table has rows but nothing is selected, the first row is selected so
				// Delete has a target.
				boolean selectionPresent = listValidationTable_.getRowCount() > 0;
				deleteButton_.setEnabled(selectionPresent);
				if (selectionPresent && listValidationTable_.getSelectionModel().isSelectionEmpty())
				{
					listValidationTable_.addRowSelectionInterval(0, 0);
				}
			}
				break;
			case Value.validationRange:
				// Puts the range table back in case the combined view took it.
				rangeValidationPanel_.add(rangeValidationTable_, BorderLayout.CENTER);
				rangeValidationPanel_.revalidate();
				rangeValidationPanel_.repaint();
				tablePanelLayout_.show(tablePanel_, RANGE_PANEL);
				break;
			case Value.validationRangeAndValueList:
				// Moves both tables into the split pane. Showing the list or range card later
				// returns them to their own containers.
				rangeAndListValidationPanel_.setTopComponent(rangeValidationTable_);
				rangeAndListValidationPanel_.setBottomComponent(listValidationPanel_);
				rangeAndListValidationPanel_.setDividerLocation(RANGE_AND_VALUE_DIVIDER_LOCATION);
				rangeAndListValidationPanel_.revalidate();
				rangeAndListValidationPanel_.repaint();
				tablePanelLayout_.show(tablePanel_, RANGE_AND_LIST_PANEL);
				break;
			default:
				tablePanelLayout_.show(tablePanel_, EMPTY_PANEL);
		}
	}

	/**
	 * Allows a type change unless the panel is visible, the type actually differs from
	 * previousFieldType_, and a table used by the current validation style holds a non-null value.
	 * An empty table, or a table used by no style, never blocks the change.
	 */
	protected boolean isTypeChangingAllowed()
	{
		boolean typeChangingAllowed = true;

		String selectedType = fieldType_.getSelectedItem().toString();
		// While the panel is hidden, any change is allowed, because no user is shown a
		// confirmation.
		if (isVisible() && !selectedType.equals(previousFieldType_))
		{
			if (isRangeValidationStyleUsed())
			{
				typeChangingAllowed = !tableHasValidValues(rangeValidationTable_.getTable());
			}
			if (typeChangingAllowed && isListValidationStyleUsed())
			{
				typeChangingAllowed = !tableHasValidValues(listValidationTable_);
			}
		}

		return typeChangingAllowed;
	}

	/**
	 * Empties the list table, resets both range values to null and blanks both range descriptions.
	 * The two range rows themselves always remain, since that model always reports 2 rows.
	 */
	protected void clearValidationTables()
	{
		listValidationTable_.getSelectionModel().clearSelection();
		listValidationTableModel_.setRowCount(0);

		VTable rangeTable = rangeValidationTable_.getTable();
		clearTableValidValues(rangeTable);

		int descrColumn = rangeTable.convertColumnIndexToModel(RANGE_DESCR_COLUMN);
		for (int row = 0; row < rangeTable.getRowCount(); row++)
		{
			rangeTable.setValueAt("", row, descrColumn);
		}
	}

	/**
	 * Resets each value in the first column in place through Value.clear(). Because the cells are
	 * changed without setValueAt, the model is told afterwards with fireTableDataChanged. That
	 * cast requires the table model to be an AbstractTableModel.
	 */
	protected void clearTableValidValues(VTable table)
	{
		// Tables without any non-null value are left alone, so no redundant change event is fired.
		// Column index 0 is also the list table's value column.
		if (table != null && tableHasValidValues(table))
		{
			int valueColumn = table.convertColumnIndexToModel(RANGE_VALUE_COLUMN);
			for (int row = 0; row < table.getRowCount(); row++)
			{
				((Value)table.getValueAt(row, valueColumn)).clear();
			}
			((AbstractTableModel)table.getModel()).fireTableDataChanged();
		}
	}

	/**
	 * Scans the first column and stops at the first non-null Value. An empty table gives false.
	 * Every cell in that column is cast to Value.
	 */
	protected boolean tableHasValidValues(VTable table)
	{
		boolean validValuesExist = false;

		int valueColumn = table.convertColumnIndexToModel(RANGE_VALUE_COLUMN);
		for (int i = 0; i < table.getRowCount(); i++)
		{
			validValuesExist = !((Value)table.getValueAt(i, valueColumn)).isNull();
			if (validValuesExist)
			{
				break;
			}
		}

		return validValuesExist;
	}

	protected VSortedTable createListValidationTable()
	{
		return new ListValidationTable();
	}

	protected DefaultTableModel createListValidationTableModel()
	{
		return new ListValidationTableModel();
	}

	/**
	 * Installs the models and editors on the tables created by initLayout. One Value editor and
	 * one multiform editor are shared by both tables, and both need a double click to start
	 * editing.
	 */
	protected void preparePanel()
	{
		listValidationTableModel_ = (ListValidationTableModel)createListValidationTableModel();
		listValidationTable_.setModel(listValidationTableModel_);
		// Description cells of both tables use this editor.
		VMultiformEditor multiformEditor = new VMultiformEditor();
		multiformEditor.setClickCountToStartEditing(2);
		TableCellEditor valueCellEditor = createValueEditor();
		listValidationTable_.setDefaultEditor(Value.class, valueCellEditor);
		listValidationTable_.setDefaultEditor(String.class, multiformEditor);

		rangeValidationTableModel_ = new VFieldMetaDataEditorPanel.RangeValidationTableModel();
		rangeValidationTable_.setModel(
			new StableRowHeaderTableModel(rangeValidationTableModel_, 1));
		rangeValidationTable_.getTable().setDefaultEditor(Value.class, valueCellEditor);
		rangeValidationTable_.getTable().setDefaultEditor(String.class, multiformEditor);

		rangeValidationTable_.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		rangeValidationTable_.getTable().setSortingEnabled(false);
		rangeValidationTable_.getRowHeaderTable().setSortingEnabled(false);

		// Both combo lists are copied into arrays and sorted case-insensitively, so their order
		// does not depend on the iteration order of Value.
		Iterator i = Value.getSupportedValidationStyles();
		List data = new ArrayList();
		while (i.hasNext())
		{
			data.add((String)i.next());
		}
		String[] strings = (String[])data.toArray(new String[data.size()]);
		Arrays.sort(strings, String.CASE_INSENSITIVE_ORDER);
		validationType_.setModel(new DefaultComboBoxModel(strings));
		// Starts on the empty card until a validation style is chosen.
		setValidation(Value.validationNone);

		i = Value.getSupportedTypes();
		data.clear();
		while (i.hasNext())
		{
			data.add((String)i.next());
		}
		strings = (String[])data.toArray(new String[data.size()]);
		Arrays.sort(strings, String.CASE_INSENSITIVE_ORDER);
		fieldType_.setModel(new DefaultComboBoxModel(strings));

		// Selects the name of type code 0. A change of selection reaches
		// fieldType__itemStateChanged through the listener added in initLayout.
		fieldType_.setSelectedItem(Value.convertTypeToString(0));
	}

	protected JTextField createFieldNameTextField()
	{
		return new JTextField();
	}

	protected FixTagField createFixTagField()
	{
		return new FixTagField();
	}

	/**
	 * Builds the component tree. Row 0 of the grid holds name and tag, row 1 holds type and type
	 * size, and the validation box spans all four columns at gridy 4 with weight 1.0, so it takes
	 * all extra space. The text columns split extra width 0.7 to 0.3.
	 */
	private void initLayout()
	{
		fieldName_ = createFieldNameTextField();
		deleteButton_.setMargin(new Insets(0, 10, 0, 10));
		deleteButton_.setText("Delete");
		deleteButton_.setMnemonic('E');
		deleteButton_.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteButton__actionPerformed(e);
			}
		});
		addButton_.setMargin(new Insets(0, 10, 0, 10));
		addButton_.setText("Add");
		addButton_.setMnemonic('A');
		addButton_.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addButton__actionPerformed(e);
			}
		});

		fixTagLabel_.setText("FIX tag:");
		fixTagLabel_.setDisplayedMnemonic('F');
		fixTagLabel_.setLabelFor(fixTag_);
		tablePanel_.setLayout(tablePanelLayout_);

		fixTag_.setColumns(6);

		// The listener is attached before preparePanel fills the combo, so the first selection
		// already runs the type-size logic.
		fieldType_ = new VComboBox();
		fieldType_.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				fieldType__itemStateChanged(e);
			}
		});

		dataTypeLabel_.setText("Data type:");
		dataTypeLabel_.setDisplayedMnemonic('T');
		dataTypeLabel_.setLabelFor(fieldType_);

		fieldTypeSize_ = new VNumEditField();
		fieldTypeSize_.setFractional(false);
		fieldTypeSize_.setAllowNegative(false);

		typeSizeLabel_.setText("Type size:");
		typeSizeLabel_.setDisplayedMnemonic('S');
		typeSizeLabel_.setLabelFor(fieldTypeSize_);

		nameLabel_.setText("Name:");
		nameLabel_.setDisplayedMnemonic('N');
		nameLabel_.setLabelFor(fieldName_);

		validationType_.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				validationType__itemStateChanged(e);
			}
		});

		listValidationPanelContainer_.setLayout(listValidationPanelContainerLayout_);
		listValidationPanelContainer_.add(listValidationPanel_, BorderLayout.CENTER);
		tablePanel_.add(listValidationPanelContainer_, LIST_PANEL);
		tablePanel_.add(rangeValidationPanel_, RANGE_PANEL);
		tablePanel_.add(rangeAndListValidationPanel_, RANGE_AND_LIST_PANEL);
		tablePanel_.add(emptyValidationPanel_, EMPTY_PANEL);
		tablePanelLayout_.show(tablePanel_, EMPTY_PANEL);

		controlPanel_.setLayout(gridBagLayout2);

		((BorderLayout)validationPanelLayout_).setVgap(5);
		validationPanel_.setLayout(validationPanelLayout_);
		validationPanel_.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Validation "),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		validationPanel_.add(validationType_, BorderLayout.NORTH);
		validationPanel_.add(tablePanel_, BorderLayout.CENTER);

		setLayout(mainLayout_);

		controlPanel_.add(nameLabel_,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 9, 0));
		controlPanel_.add(fieldName_,
			new GridBagConstraints(1, 0, 1, 1, 0.7, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		controlPanel_.add(fixTagLabel_,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
		controlPanel_.add(fixTag_,
			new GridBagConstraints(3, 0, 1, 1, 0.3, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		controlPanel_.add(dataTypeLabel_,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		controlPanel_.add(fieldType_,
			new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		controlPanel_.add(typeSizeLabel_,
			new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		controlPanel_.add(fieldTypeSize_,
			new GridBagConstraints(3, 1, 1, 1, 0.3, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		controlPanel_.add(validationPanel_,
			new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Created here rather than at declaration, so it exists before preparePanel sets its
		// model.
		rangeValidationTable_ = new VRowHeaderTablePanel();

		rangeValidationPanel_.setLayout(rangeValidationPanelLayout_);
		rangeValidationPanel_.add(rangeValidationTable_, BorderLayout.CENTER);

		listValidationButtonPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 0, 0, -5));
		listValidationButtonPanel_.addButton(addButton_);
		listValidationButtonPanel_.addButton(deleteButton_);
		listValidationTable_ = createListValidationTable();
		listValidationScrollPane_.setViewportView(listValidationTable_);

		listValidationPanel_.setLayout(listvalidationLayout_);
		listValidationPanel_.add(listValidationButtonPanel_, BorderLayout.EAST);
		listValidationPanel_.add(listValidationScrollPane_, BorderLayout.CENTER);

		// With descriptions, the controls and the description panel share a vertical split pane.
		// Without them, splitPane_ is never added, and restoreSettings and saveSettings still
		// touch its divider.
		if (useDescription_)
		{
			controlPanel_.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createLoweredBevelBorder(),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
			descriptionPanel_.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createLoweredBevelBorder(),
					BorderFactory.createEmptyBorder(0, 5, 5, 5)));

			splitPane_.setTopComponent(controlPanel_);
			splitPane_.setBottomComponent(descriptionPanel_);
			splitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);

			add(splitPane_, BorderLayout.CENTER);
		}
		else
		{
			add(controlPanel_, BorderLayout.CENTER);
		}

		// Applies editable_ as it is now, which is false unless a subclass has set it before this
		// point. The list buttons are hidden, and the editable controls are disabled.
		listValidationButtonPanel_.setVisible(editable_);
		validationType_.setEnabled(editable_);
		fieldType_.setEnabled(editable_);
		fieldName_.setEnabled(editable_);
		fixTag_.setEnabled(editable_);

		// When the panel shrinks below a stored divider position, the divider is moved to 70% of
		// the split pane's height so that both halves stay visible.
		addComponentListener(
			new ComponentAdapter()
			{
				public void componentResized(ComponentEvent e)
				{
					if (splitPane_.getDividerLocation() > splitPane_.getHeight())
					{
						splitPane_.setDividerLocation(0.7);
					}
				}
			});
	}

	/**
	 * Value editor for both tables. Before each edit it retypes the cell's Value to the currently
	 * selected metadata type, so a value created under another type, or the untyped range values,
	 * is edited and parsed as the current type.
	 */
	protected TableCellEditor createValueEditor()
	{
		VValidValueCellEditor valueEditor = new VValidValueCellEditor()
		{
			private static final long serialVersionUID = 1L;

			public Component getTableCellEditorComponent(
				JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column)
			{
				if (value instanceof Value)
				{
					Value theValue = (Value)value;
					int mdType = getMetaDataType();
					if (theValue.type() != mdType)
					{
						theValue.setType(mdType);
					}
				}

				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		};

		valueEditor.setClickCountToStart(VValueCellEditor.DOUBLE_MOUSE_CLICK);

		return valueEditor;
	}

	/**
	 * Appends an empty Value of the current type with an empty description. It then converts the
	 * last model row to its screen row, which can differ while the table is sorted, scrolls there,
	 * selects it and opens the value cell for editing.
	 */
	protected void addButton__actionPerformed(ActionEvent e)
	{
		listValidationTableModel_.addRow(
			new Object[]
			{
				new Value(getMetaDataType()),
				""
			});

		int addedRow = listValidationTable_.convertModelRowToScreen(
			listValidationTable_.getRowCount() - 1);
		int addedColumn = listValidationTable_.convertColumnIndexToModel(LIST_VALUE_COLUMN);
		listValidationTable_.scrollRowToVisible(addedRow);
		listValidationTable_.setSelectedCell(addedRow, addedColumn);
		listValidationTable_.editCellAt(addedRow, addedColumn);
		deleteButton_.setEnabled(true);
	}

	/**
	 * Removes every selected row, then selects the row that took the place of the lowest removed
	 * one. That row is clamped to the new last row, and focus goes to Delete, or to Add when the
	 * table is empty.
	 */
	protected void deleteButton__actionPerformed(ActionEvent e)
	{
		int[] tableRows = listValidationTable_.getSelectedModelRows();

		int length = tableRows.length;
		if (length > 0)
		{
			// Rows are removed from highest to lowest so the lower indices stay valid. With rows
			// [1, 3] selected, 3 goes first; removing 1 first would shift the old row 3 to index
			// 2.
			Arrays.sort(tableRows);
			for (int i = length - 1; i >= 0; i--)
			{
				listValidationTableModel_.removeRow(tableRows[i]);
			}

			int rowCount = listValidationTable_.getRowCount();
			boolean selectionPresent = rowCount > 0;
			deleteButton_.setEnabled(selectionPresent);

			if (selectionPresent)
			{
				// Example: with 5 rows, deleting [3, 4] leaves 3 rows. 3 is not less than 3, so
				// row 2 is selected.
				int rowToSelect = tableRows[0];
				if (rowToSelect >= rowCount)
				{
					rowToSelect = rowCount - 1;
				}
				listValidationTable_.setRowSelectionInterval(rowToSelect, rowToSelect);
				deleteButton_.requestFocus();
			}
			else
			{
				addButton_.requestFocus();
			}
		}
	}

	/**
	 * JComboBox fires DESELECTED for the old item before SELECTED for the new one. The DESELECTED
	 * branch stores the old type name, and the SELECTED branch compares against it when deciding
	 * whether to prompt and to clear values.
	 */
	protected void fieldType__itemStateChanged(ItemEvent e)
	{
		String selectedType = e.getItem().toString();
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			// A value change is acted on only when the type really differs and the panel is
			// visible. Loading while hidden keeps the table contents.
			boolean previousTypeChanged = !previousFieldType_.equals(selectedType) && isVisible();
			boolean changingTypeAllowed = isTypeChangingAllowed();
			// The dialog is shown only when isTypeChangingAllowed found values that the new type
			// would discard.
			if (!changingTypeAllowed
				&& JOptionPane.showConfirmDialog(
					VUtilityFunctions.getParentDialog(VFieldMetaDataEditorPanel.this),
					"OK to change field type?\nAll valid values of this field will be lost in such case.",
					"Confirmation",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			{
				// Reverts to the old type with recording turned off, so the DESELECTED event for
				// the rejected type does not overwrite previousFieldType_. The nested SELECTED
				// event sees an unchanged type, so it neither prompts nor clears.
				previousTypeChanged = false;
				shouldRememberPreviousType_ = false;
				fieldType_.setSelectedItem(previousFieldType_);
				shouldRememberPreviousType_ = true;
			}

			// Values typed under the old type are discarded once the change is accepted, and
			// descriptions are kept. A change that isTypeChangingAllowed let through without
			// prompting clears values in a table the current style does not use.
			if (previousTypeChanged)
			{
				clearTableValidValues(listValidationTable_);
				clearTableValidValues(rangeValidationTable_.getTable());
			}

			checkForMultiValueString(fieldType_.getSelectedItem().toString());

			// Type size applies only to types that Value represents as strings. For any other type
			// the field is locked and reset to 0, so getFieldMetaData stores 0.
			boolean fieldTypeSizeApplied = Value.isTypeRepresentedAsString(getMetaDataType());
			fieldTypeSize_.setEnabled(editable_ && fieldTypeSizeApplied);
			if (!fieldTypeSizeApplied)
			{
				fieldTypeSize_.setLongValue(0);
			}
		}
		else if (e.getStateChange() == ItemEvent.DESELECTED)
		{
			// False only during the revert in the SELECTED branch above.
			if (shouldRememberPreviousType_)
			{
				previousFieldType_ = selectedType;
			}
		}
	}

	/**
	 * Reacts only to the newly selected style. The DESELECTED event of the old style is ignored.
	 */
	protected void validationType__itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			String text = (String)e.getItem();
			setValidation(Value.convertValidationStyle(text));
		}
	}

	/**
	 * Add stays enabled for zero or one selected row. Delete needs at least one selected row.
	 */
	protected void listValidationTable__valueChanged()
	{
		int selectedRowCount = listValidationTable_.getSelectedRowCount();
		addButton_.setEnabled(selectedRowCount <= 1);
		deleteButton_.setEnabled(
			selectedRowCount > 0 && listValidationTable_.getRowCount() > 0);
	}

	protected boolean isListValidationStyleUsed()
	{
		return UtilityFunctions.indexOfInArray(getValidationStyle(), LIST_VALIDATION_STYLES) >= 0;
	}

	protected boolean isRangeValidationStyleUsed()
	{
		return UtilityFunctions.indexOfInArray(getValidationStyle(), RANGE_VALIDATION_STYLES) >= 0;
	}

	/**
	 * Loads list values from the metadata, and does nothing when the current style does not use
	 * the list. It must run after the validation style has been selected, since that is what it
	 * checks.
	 */
	protected void fillListValidationTable(AbstractFieldMetaData metaData)
	{
		if (!isListValidationStyleUsed())
		{
			return;
		}

		String[] values = metaData.getArrayOfValues();

		// with range validation the first two values are the range bounds
		int startIndex = isRangeValidationStyleUsed() ? 2 : 0;
		// The first two stored values are skipped because they are the range bounds. With
		// range-and-list style and values {"1","10","3","5"}, the list gets "3" and "5". A style
		// with exactly two stored values logs the warning below.
		if (values != null && startIndex < values.length)
		{
			int type = metaData.getType();
			for (int i = startIndex; i < values.length; ++i)
			{
				String value = values[i];
				listValidationTableModel_.addRow(
					new Object[]
					{
						VFieldMetaDataEditorPanel.createValidValue(value, type),
						metaData.getDescriptionForValue(value)
					});
			}
		}
		else
		{
			GlobalSystem.getLogFacility().warning().write(
				"Cannot find values for list validation"
				+ (" for field '" + metaData.getName() + "'"));
		}
	}

	/**
	 * Writes the lower and upper bounds, and their descriptions, into screen rows 0 and 1. Each is
	 * converted to a model row so the From and To rows stay in place if the table is sorted.
	 */
	protected void fillRangeValidationTable(AbstractFieldMetaData metaData)
	{
		if (!isRangeValidationStyleUsed())
		{
			return;
		}

		int mdType = metaData.getType();

		VSortedTable table = rangeValidationTable_.getTable();

		int valueColumn = table.convertColumnIndexToModel(RANGE_VALUE_COLUMN);
		int descriptionColumn = table.convertColumnIndexToModel(RANGE_DESCR_COLUMN);

		Object lowerRange = metaData.getLowerRangeValue();
		String lowerRangeString = lowerRange != null ? lowerRange.toString() : null;
		// A null bound reaches createValidValue as a null string.
		int row = table.convertScreenRowToModel(0);
		table.setValueAt(
			VFieldMetaDataEditorPanel.createValidValue(lowerRangeString, mdType),
			row,
			valueColumn);
		table.setValueAt(
			metaData.getDescriptionForValue(lowerRangeString),
			row,
			descriptionColumn);

		Object upperRange = metaData.getUpperRangeValue();
		String upperRangeString = upperRange != null ? upperRange.toString() : null;
		row = table.convertScreenRowToModel(1);
		table.setValueAt(
			VFieldMetaDataEditorPanel.createValidValue(upperRangeString, mdType),
			row,
			valueColumn);
		table.setValueAt(
			metaData.getDescriptionForValue(upperRangeString),
			row,
			descriptionColumn);
	}

	/**
	 * Appends each list row in model order, which is the order rows were added and not the sort
	 * order shown. Each value is written through toString().
	 */
	protected void addListValues(AbstractFieldMetaData metaData)
	{
		if (!isListValidationStyleUsed())
		{
			return;
		}

		int count = listValidationTable_.getRowCount();
		for (int row = 0; row < count; row++)
		{
			metaData.addValueInfo(
				listValidationTableModel_.getValueAtRow(row).toString(),
				listValidationTableModel_.getDescriptionAtRow(row));
		}
	}

	/**
	 * Writes the lower bound, then the upper bound. That order puts them first among the value
	 * infos, which fillListValidationTable relies on when it skips two entries.
	 */
	protected void addRangeValues(AbstractFieldMetaData metaData)
	{
		if (!isRangeValidationStyleUsed())
		{
			return;
		}

		VSortedTable table = rangeValidationTable_.getTable();

		int row = table.convertScreenRowToModel(0);
		int valueColumn = table.convertColumnIndexToModel(RANGE_VALUE_COLUMN);
		int descriptionColumn = table.convertColumnIndexToModel(RANGE_DESCR_COLUMN);
		metaData.addValueInfo(
			table.getValueAt(row, valueColumn).toString(),
			table.getValueAt(row, descriptionColumn).toString());

		row = table.convertScreenRowToModel(1);
		metaData.addValueInfo(
			table.getValueAt(row, valueColumn).toString(),
			table.getValueAt(row, descriptionColumn).toString());
	}

	/**
	 * Loads the controls from the metadata. The object must be an AbstractFieldMetaData or the
	 * cast fails. It is kept for getFieldMetaData.
	 */
	public void setFieldMetaData(IFieldMetaData metaData)
	{
		// A non-positive tag is shown as 0.
		metaData_ = (AbstractFieldMetaData)metaData;
		fixTag_.setTag(metaData_.getTag() > 0 ? metaData_.getTag() : 0);
		fieldName_.setText(metaData_.getName() != null ? metaData_.getName() : "");

		int type = metaData_.getType();
		String stringType = Value.convertTypeToString(type);
		// Selecting the type runs fieldType__itemStateChanged. If the panel is visible and the
		// tables still hold earlier values, this can ask the user to confirm.
		fieldType_.setSelectedItem(stringType);
		int typeSize = metaData_.getTypeSize();
		boolean fieldTypeSizeApplied = Value.isTypeRepresentedAsString(type);
		fieldTypeSize_.setLongValue(fieldTypeSizeApplied && typeSize > 0 ? typeSize : 0);
		fieldTypeSize_.setEnabled(editable_ && fieldTypeSizeApplied);

		// The style is set before checkForMultiValueString, so that call can still override it.
		// The tables are filled last, once the style is final, because both fill methods check it.
		int validationStyle = metaData_.getValidationStyle();
		validationType_.setSelectedItem(Value.convertValidationStyleToString(validationStyle));

		checkForMultiValueString(stringType);

		fillValidationTables(metaData_);
	}

	/**
	 * Writes every control back into the object given to setFieldMetaData and returns it. Call
	 * stopEditing first so an open cell edit is included.
	 */
	public IFieldMetaData getFieldMetaData()
	{
		int validationStyle = getValidationStyle();

		metaData_.setTag(getFieldTag());
		metaData_.setName(getFieldName());
		metaData_.setType(getMetaDataType());
		metaData_.setTypeSize((int)fieldTypeSize_.getLongValue());
		metaData_.setValidationStyle(validationStyle);

		// Old value infos are dropped so the stored values match the tables exactly: range bounds
		// first, then list values.
		metaData_.removeAllValueInfos();
		addRangeValues(metaData_);
		addListValues(metaData_);

		return metaData_;
	}

	/**
	 * Leading and trailing spaces are not part of the name, so "  abc " is stored and checked as
	 * "abc".
	 */
	public String getFieldName()
	{
		return fieldName_.getText().trim();
	}

	public int getFieldTag()
	{
		return fixTag_.getTag();
	}

	public int getValidationStyle()
	{
		String validationStyle = (String)validationType_.getSelectedItem();
		return Value.convertValidationStyle(validationStyle);
	}

	public int getMetaDataType()
	{
		return Value.convertType((String)fieldType_.getSelectedItem());
	}

	public void saveSettings(String keyPrefix)
	{
		rangeValidationTable_.storeToHistory(RANGE_TABLE_KEY + keyPrefix);
		listValidationTable_.storeSettings(LIST_TABLE_KEY + keyPrefix);

		int dividerLocation = splitPane_.getDividerLocation();
		if (dividerLocation > 0)
		{
			UserPreferences.getInstance().putInt(
				keyPrefix + DIVIDER_LOCATION_PREFIX,
				dividerLocation);
		}
	}

	/**
	 * Runs the checks with short-circuiting, so only the first failure shows its message and takes
	 * focus. The order matters: presence of a name is checked before checkIfFieldNameIsValid reads
	 * charAt(0), which would throw on an empty name.
	 */
	public boolean performCheck()
	{
		return
			checkIfFieldNameIsPresent()
				&& checkIfFieldNameIsValid()
				&& checkIfFieldNameDoesntExist()
				&& checkIfFieldTagIsValid()
				&& checkIfFieldTagDoesntExist()
				&& checkIfFieldTagIsNotUsed()
				&& checkValidationTables()
				&& (!isListValidationStyleUsed() || checkListValuesForUniqueness());
	}

	protected boolean checkIfFieldNameIsPresent()
	{
		if (getFieldName().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Name is required", "Error", JOptionPane.ERROR_MESSAGE);
			fieldName_.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Only reached with a non-empty name. "_a" and "a1" pass, and "1a" fails.
	 */
	protected boolean checkIfFieldNameIsValid()
	{
		char firstLetter = getFieldName().charAt(0);
		if (Character.isLetter(firstLetter) || firstLetter == '_')
		{
			return true;
		}

		JOptionPane.showMessageDialog(this, "Name should start from a letter or '_'",
			"Error", JOptionPane.ERROR_MESSAGE);
		fieldName_.requestFocus();
		return false;
	}

	/**
	 * Compares against the names in existingFields_, so the field's own name counts as a duplicate
	 * if the map contains it.
	 */
	protected boolean checkIfFieldNameDoesntExist()
	{
		String fieldName = getFieldName();

		if (existingFields_.containsValue(fieldName))
		{
			JOptionPane.showMessageDialog(this, "Field with name '" + fieldName + "' already exists",
				"Error", JOptionPane.ERROR_MESSAGE);
			fieldName_.setEnabled(editable_);
			fieldName_.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Uses the inclusive range 1 to maxTag_. With maxTag_ 5000, tag 0 fails, 5000 passes and 5001
	 * fails.
	 */
	protected boolean checkIfFieldTagIsValid()
	{
		if (isTagValid(getFieldTag()))
		{
			return true;
		}

		JOptionPane.showMessageDialog(this, "FIX Tag should be between 1 and " + maxTag_, "Error", JOptionPane.ERROR_MESSAGE);
		fixTag_.requestFocus();
		return false;
	}

	protected boolean isTagValid(int tag)
	{
		return tag > 0 && tag <= maxTag_;
	}

	protected boolean checkIfFieldTagDoesntExist()
	{
		int tag = getFieldTag();

		if (tagExists(tag))
		{
			JOptionPane.showMessageDialog(this, "Field with FIX tag '" + tag + "' already exists",
				"Error", JOptionPane.ERROR_MESSAGE);
			fixTag_.setEnabled(editable_);
			fixTag_.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Tags are the keys of existingFields_, and names are its values.
	 */
	protected boolean tagExists(int tag)
	{
		return existingFields_.containsKey(tag);
	}

	protected boolean checkIfFieldTagIsNotUsed()
	{
		int tag = getFieldTag();

		if (isTagUsed(tag))
		{
			JOptionPane.showMessageDialog(
				this,
				"Field with FIX tag '" + tag + "' is already used in some message.\n"
					+ "First remove it from a message",
				"Error",
				JOptionPane.ERROR_MESSAGE);
			fixTag_.setEnabled(editable_);
			fixTag_.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Reports true only when a usedFieldIds_ list is set and contains the tag.
	 */
	protected boolean isTagUsed(int tag)
	{
		return usedFieldIds_ != null && usedFieldIds_.contains(tag);
	}

	/**
	 * Walks the list rows and keeps those already seen, comparing with Value.equals through
	 * indexOf. At the first repeat it reports the later row, selects it and opens it for editing.
	 * The index advances only on a new value, and the method returns on a repeat, so the loop
	 * always ends.
	 */
	protected boolean checkListValuesForUniqueness()
	{
		int count = listValidationTable_.getRowCount();
		List<Value> values = new ArrayList<Value>(count);
		int i = 0;
		while (i < count)
		{
			Value curValue = listValidationTableModel_.getValueAtRow(i);
			// This is quadratic in the number of rows, which is acceptable for short value lists.
			if (values.indexOf(curValue) < 0)
			{
				values.add(curValue);
				i++;
			}
			else
			{
				JOptionPane.showMessageDialog(
					this,
					"Duplicate definition of valid value \"" + curValue + "\"",
					"Error",
					JOptionPane.ERROR_MESSAGE);
				int screenRow = listValidationTable_.convertModelRowToScreen(i);
				listValidationTable_.setRowSelectionInterval(screenRow, screenRow);
				listValidationTable_.
					editCellAt(screenRow, listValidationTable_.convertColumnIndexToModel(LIST_VALUE_COLUMN));
				return false;
			}
		}

		return true;
	}

	/**
	 * Range styles need both bounds non-blank and, when the value column's class is Comparable,
	 * From strictly less than To. List styles need at least one row and no null value.
	 */
	protected boolean checkValidationTables()
	{
		if (isRangeValidationStyleUsed())
		{
			VTable table = rangeValidationTable_.getTable();
			int valueColumn = table.convertColumnIndexToModel(RANGE_VALUE_COLUMN);
			Object lowerValue = table.getValueAt(0, valueColumn);
			Object higherValue = table.getValueAt(1, valueColumn);
			// compareTo greater than -1 means From is greater than or equal to To. So From 5 and
			// To 5 are rejected, while From 4 and To 5 pass.
			Class valueClass = rangeValidationTable_.getTable().getColumnClass(valueColumn);
			// Blankness is judged by toString().trim(), so an empty Value fails here.
			if (lowerValue == null || lowerValue.toString().trim().length() <= 0)
			{
				JOptionPane.showMessageDialog(this, "\"From\" value is required", "Error", JOptionPane.ERROR_MESSAGE);
				table.requestFocus();
				table.setSelectedCell(0, valueColumn);
				return false;
			}
			else if (higherValue == null || higherValue.toString().trim().length() <= 0)
			{
				JOptionPane.showMessageDialog(this, "\"To\" value is required", "Error", JOptionPane.ERROR_MESSAGE);
				table.requestFocus();
				table.setSelectedCell(1, valueColumn);
				return false;
			}
			else if (
				Comparable.class.isAssignableFrom(valueClass)
					&& ((Comparable)lowerValue).compareTo(higherValue) > -1)
			{
				JOptionPane.showMessageDialog(
					this,
					"\"From\" value should be less than \"To\" value",
					"Error",
					JOptionPane.ERROR_MESSAGE);
				table.requestFocus();
				table.setSelectedCell(0, valueColumn);
				return false;
			}
		}

		// Runs after the range checks, so with both styles the range errors are reported first.
		if (isListValidationStyleUsed())
		{
			int rowCount = listValidationTable_.getRowCount();
			if (rowCount == 0)
			{
				JOptionPane.showMessageDialog(this, "At least one value is required", "Error", JOptionPane.ERROR_MESSAGE);
				addButton_.requestFocus();
				return false;
			}
			for (int row = 0; row < rowCount; row++)
			{
				Value value = listValidationTableModel_.getValueAtRow(row);
				if (value.isNull())
				{
					JOptionPane.showMessageDialog(
						this,
						"Value is required",
						"Error",
						JOptionPane.ERROR_MESSAGE);
					listValidationTable_.requestFocus();
					int valueColumn = listValidationTable_.convertColumnIndexToModel(LIST_VALUE_COLUMN);
					int viewRow = listValidationTable_.convertModelRowToScreen(row);
					listValidationTable_.setSelectedCell(viewRow, valueColumn);

					return false;
				}
			}
		}
		return true;
	}

	/**
	 * When the type name equals the name of type code 23, the style is forced to code 8, which is
	 * one of LIST_VALIDATION_STYLES, and the style combo is locked. Any other type unlocks it,
	 * subject to editable_.
	 */
	protected void checkForMultiValueString(String valueType)
	{
		boolean isMultiValueString =
			valueType.equals(Value.convertTypeToString(23));
		if (isMultiValueString)
		{
			validationType_.setSelectedItem(
				Value.convertValidationStyleToString(8));
		}
		validationType_.setEnabled(!isMultiValueString && editable_);
	}

	protected void fillValidationTables(AbstractFieldMetaData metaData)
	{
		clearValidationTables();
		fillRangeValidationTable(metaData);
		fillListValidationTable(metaData);
	}

	public void setFieldNameEnabled(boolean nameEnabled)
	{
		fieldName_.setEnabled(nameEnabled && editable_);
	}

	/**
	 * Keeps a value only when XMLDataUtil.isNameToken accepts it. Any other input gives an empty
	 * Value of the given type. A non-blank rejected input is logged, and a blank one is dropped
	 * silently.
	 */
	protected static Value createValidValue(String value, int type)
	{
		Value validValue;
		if (XMLDataUtil.isNameToken(value))
		{
			validValue = new Value(value, type);
		}
		else
		{
			validValue = new Value(type);
			if (value != null && value.trim().length() > 0)
			{
				GlobalSystem.getLogFacility().error().write(
					"'" + value + "' cannot be set as valid value -- ignored");
			}
		}
		return validValue;
	}

	/**
	 * List table with multi-row selection and manual column widths. The last column is stretched
	 * to fill the viewport, and selection changes are forwarded to
	 * listValidationTable__valueChanged, which enables or disables the buttons.
	 */
	protected class ListValidationTable extends VSortedTable
	{
		private static final long serialVersionUID = 1L;

		public ListValidationTable()
		{
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			setAutoResizeMode(AUTO_RESIZE_OFF);
			sizeColumnsToFitHeaderText();
			// Width changes of any column, including changes by the user, stretch the last column
			// again.
			getTableHeader().getColumnModel().addColumnModelListener(
				new TableColumnModelListener()
				{
					public void columnAdded(TableColumnModelEvent e)
					{

					}

					public void columnRemoved(TableColumnModelEvent e)
					{

					}

					public void columnMoved(TableColumnModelEvent e)
					{

					}

					public void columnMarginChanged(ChangeEvent e)
					{
						fitLastColumnToViewport();
					}

					public void columnSelectionChanged(ListSelectionEvent e)
					{

					}
				});

			getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						listValidationTable__valueChanged();
					}
				});
		}

		/**
		 * The value column returns the raw cell object, and other columns use the superclass
		 * presentation.
		 */
		public Object getValuePresentationAt(int row, int column)
		{
			return column == 0
				? getValueAt(row, column)
				: super.getValuePresentationAt(row, column);
		}

		/**
		 * JTable calls this when the table is placed inside a scroll pane. The resize listener
		 * added here keeps the last column filling the viewport as the scroll pane changes size.
		 */
		protected void configureEnclosingScrollPane()
		{
			super.configureEnclosingScrollPane();

			JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(
				JScrollPane.class,
				this);
			if (scrollPane != null)
			{
				scrollPane.addComponentListener(
					new ComponentAdapter()
					{
						public void componentResized(ComponentEvent e)
						{
							fitLastColumnToViewport();
						}
					});
			}
		}

		// widens the last column so that the columns fill the viewport
		private void fitLastColumnToViewport()
		{
			// Does nothing until the table sits in a viewport.
			JViewport viewport = (JViewport)SwingUtilities.getAncestorOfClass(
				JViewport.class,
				this);

			if (viewport == null)
			{
				return;
			}

			TableColumnModel columnModel = getColumnModel();
			int tableWidth = columnModel.getTotalColumnWidth();
			int viewportSize = viewport.getWidth();

			// Grows only and never shrinks. Example: a viewport of 400, columns totalling 300 and
			// a last column of 120 give 220. After that the totals are equal, so a margin event
			// raised by this resize changes nothing.
			if (tableWidth < viewportSize)
			{
				TableColumn lastColumn = columnModel.getColumn(getColumnCount() - 1);
				int width = viewportSize - tableWidth + lastColumn.getWidth();
				lastColumn.setWidth(width);
				lastColumn.setPreferredWidth(width);
			}
		}
	}

	/**
	 * Model for the list table, with a Value column and a String description column. Its typed row
	 * accessors are used by the panel's fill, write-back and check code.
	 */
	protected class ListValidationTableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;

		public ListValidationTableModel()
		{
			super(LIST_TABLE_COLUMNS, 0);
		}

		/**
		 * All cells share one rule: editable exactly when the panel is editable.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return VFieldMetaDataEditorPanel.this.editable_;
		}

		public Class<?> getColumnClass(int col)
		{
			switch (col)
			{
				case LIST_VALUE_COLUMN:
					return Value.class;
				case LIST_DESCR_COLUMN:
					return String.class;
				default:
					return super.getColumnClass(col);
			}
		}

		public Value getValueAtRow(int row)
		{
			return (Value)getValueAt(row, LIST_VALUE_COLUMN);
		}

		public String getDescriptionAtRow(int row)
		{
			return (String)getValueAt(row, LIST_DESCR_COLUMN);
		}
	}

	/**
	 * Fixed two-row, three-column model over rangeValidationInfo_. Column 0 holds the "From:" and
	 * "To:" labels and is never editable, column 1 holds the Value and column 2 the description.
	 */
	protected class RangeValidationTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Lays out the six cells row by row: "From:", lower Value, "" for row 0, then "To:", upper
		 * Value, "" for row 1.
		 */
		public RangeValidationTableModel()
		{
			rangeValidationInfo_.add(RANGE_VALUE_COLUMN, "From:");
			rangeValidationInfo_.add(RANGE_DESCR_COLUMN, new Value());
			rangeValidationInfo_.add(2, "");
			rangeValidationInfo_.add(3, "To:");
			rangeValidationInfo_.add(4, new Value());
			rangeValidationInfo_.add(5, "");
		}

		public Class<?> getColumnClass(int columnIndex)
		{
			return columnIndex == 1 ? Value.class : String.class;
		}

		public boolean isCellEditable(int row, int col)
		{
			return col >= 1 && VFieldMetaDataEditorPanel.this.editable_;
		}

		public int getRowCount()
		{
			return 2;
		}

		public int getColumnCount()
		{
			return 3;
		}

		public String getColumnName(int col)
		{
			switch (col)
			{
				case 1:
					return "Value";
				case 2:
					return "Description";
				default:
					return "";
			}
		}

		/**
		 * Cell (row, col) is stored at index row * 3 + col. For example, (1, 1) gives 4, which is
		 * the upper bound's Value.
		 */
		public Object getValueAt(int row, int col)
		{
			if (row > -1 && col > -1 && row < 3 && col < 3)
			{
				return rangeValidationInfo_.get(row * 3 + col);
			}
			else
			{
				return null;
			}
		}

		public void setValueAt(Object aValue, int row, int col)
		{
			if (row > -1 && col > -1 && row < 3 && col < 3)
			{
				rangeValidationInfo_.set(row * 3 + col, aValue);
			}
		}
	}

	/**
	 * Text field for the tag. Its document filter lets through only digits, and it reads the text
	 * back as an int, giving 0 for empty or unreadable text.
	 */
	public static class FixTagField extends JFormattedTextField
	{
		private static final long serialVersionUID = 1L;

		protected static final int DEFAULT_VALUE = 0;

		public FixTagField()
		{
			super(new FixTagFormatterFactory(), Integer.valueOf(DEFAULT_VALUE));
			setInputVerifier(createInputVerifier());
		}

		/**
		 * Parses the current text, not the committed value, so digits still being typed are
		 * included. Text that overflows an int, such as "99999999999", makes parseInt throw, and 0
		 * is returned.
		 */
		public int getTag()
		{
			try
			{
				return (Integer)parseText(getText());
			}
			catch (ParseException e)
			{
				return DEFAULT_VALUE;
			}
		}

		/**
		 * Shows the tag as decimal digits through the same formatting the formatter uses.
		 */
		public void setTag(int theTag)
		{
			setText(formatObject(theTag));
		}

		/**
		 * The formatter's document filter places this string inside a regex character class, so
		 * only these characters may be typed or pasted.
		 */
		protected String regExpToRemove()
		{
			return "0-9";
		}

		/**
		 * Hook that the document filter calls after each accepted insert or replace. Here it does
		 * nothing.
		 */
		protected void updateStringContent()
		{
		}

		protected Object parseText(String text) throws ParseException
		{
			try
			{
				return Integer.parseInt(text);
			}
			catch (NumberFormatException e)
			{
				throw new ParseException(text, 0);
			}
		}

		protected String formatObject(Object value)
		{
			return String.valueOf(value);
		}

		/**
		 * On focus loss an empty field is set to "0" so getTag and the formatter see a number. It
		 * always returns true, so focus is never held in the field.
		 */
		protected InputVerifier createInputVerifier()
		{
			return new InputVerifier()
			{
				public boolean verify(JComponent input)
				{
					if (input instanceof JTextComponent)
					{
						JTextComponent textComponent = (JTextComponent)input;
						if (textComponent.getText().length() == 0)
						{
							textComponent.setText(String.valueOf(DEFAULT_VALUE));
						}
					}
					return true;
				}
			};
		}

		/**
		 * Hands out one shared formatter whatever field asks for it.
		 */
		protected static class FixTagFormatterFactory extends JFormattedTextField.AbstractFormatterFactory
		{
			private JFormattedTextField.AbstractFormatter formatter = createFormatter();

			public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf)
			{
				return formatter;
			}

			protected JFormattedTextField.AbstractFormatter createFormatter()
			{
				return new FixTagFormatter();
			}
		}

		/**
		 * Converts text through FixTagField's parseText and formatObject when attached to one. It
		 * also installs the digit-only document filter.
		 */
		protected static class FixTagFormatter extends JFormattedTextField.AbstractFormatter
		{
			private static final long serialVersionUID = 1L;

			private DocumentFilter documentFilter = createDocumentFilter();

			public Object stringToValue(String text) throws ParseException
			{
				JFormattedTextField textField = getFormattedTextField();
				if (textField instanceof FixTagField)
				{
					return ((FixTagField)textField).parseText(text);
				}
				else
				{
					return text;
				}
			}

			public String valueToString(Object value) throws ParseException
			{
				JFormattedTextField textField = getFormattedTextField();
				if (textField instanceof FixTagField)
				{
					return ((FixTagField)textField).formatObject(value);
				}
				else
				{
					return String.valueOf(value);
				}
			}

			protected DocumentFilter getDocumentFilter()
			{
				return documentFilter;
			}

			protected DocumentFilter createDocumentFilter()
			{
				// Each insert or replace is accepted or dropped as a whole. Pasting "12a" inserts
				// nothing. A replace with an empty string matches the pattern, so deleting text
				// still works.
				return new DocumentFilter()
				{
					public void insertString(
						DocumentFilter.FilterBypass fb,
						int offset,
						String str,
						AttributeSet attr) throws BadLocationException
					{
						// The pattern matches only when every character of the inserted text
						// belongs to the allowed class.
						if (str.matches("[" + getAllowedChars() + "]*"))
						{
							super.insertString(fb, offset, str, attr);
							if (getFormattedTextField() instanceof FixTagField)
							{
								((FixTagField)getFormattedTextField()).updateStringContent();
							}
						}
					}

					public void replace(
						DocumentFilter.FilterBypass fb,
						int offset,
						int length,
						String str,
						AttributeSet attrs) throws BadLocationException
					{
						if (str.matches("[" + getAllowedChars() + "]*"))
						{
							super.replace(fb, offset, length, str, attrs);
							if (getFormattedTextField() instanceof FixTagField)
							{
								((FixTagField)getFormattedTextField()).updateStringContent();
							}
						}
					}

				};
			}

			/**
			 * Reads the allowed character class from the attached FixTagField. Any other field
			 * gets an empty string.
			 */
			private String getAllowedChars()
			{
				JFormattedTextField textField = getFormattedTextField();
				if (textField instanceof FixTagField)
				{
					return ((FixTagField)textField).regExpToRemove();
				}
				else
				{
					return "";
				}
			}
		}
	}
}
