/*
 * Builds a Swing panel that edits a conditional composite action spec: a metadata name, an ordered
 * table of boolean condition and action identifier rows, which selection sizes are allowed, what
 * to do on an empty selection, and how many rows must be satisfied on a multiple selection.
 * setActionSpec pushes a spec into the combo box, the table model (built by createTableModel,
 * which parses each condition text into a BoolExpr) and the check boxes and radio buttons.
 * getActionSpec reads everything back, turning table cells into strings through
 * getConditionToActionPairsFromTable. Each place that replaces the table model calls
 * installCellEditors afterwards, so both columns keep their dialog-based editors. The update
 * methods keep dependent controls enabled only while the check box or radio button that governs
 * them is selected.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VExprEditorDialog;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VTable;
import com.zalrizo.view.action.ConditionalCompositeAction.EMPTY_SELECTION_BEHAVIOR;
import com.zalrizo.view.action.ConditionalCompositeAction.SELECTION_TYPE;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.editors.VAdvancedOptionEditor;
import com.zalrizo.view.editors.VBoolExprEditor;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Action spec editor for conditional composite action
 * 
 */
@SuppressWarnings("unused")
public class ConditionalCompositeActionSpecEditor<Spec extends ConditionalCompositeActionSpec> extends JPanel 
	implements IActionSpecEditor<ConditionalCompositeActionSpec>
{
	private static final long serialVersionUID = -1970188862247462644L;
	/**
	 * Column indexes shared by the table model, the cell editors and the code that reads or
	 * validates rows.
	 */
	private static final int CONDITION_COLUMN = 0;
	private static final int ACTION_COLUMN = 1;
	
	protected JCheckBox emptySelectionAllowed_;
	protected JCheckBox singleSelectionAllowed_;
	protected JCheckBox multipleSelectionAllowed_;
	private JRadioButton doNothingButton;
	private JRadioButton showErrorButton;
	private JRadioButton performActionButton;
	private JRadioButton firstSelectedButton;
	private JRadioButton atLeastOneButton;
	private JRadioButton allButton;
	private JLabel rowsToSatisfyLabel;
	/**
	 * Rows hold a BoolExpr (or null if parsing failed) in the condition column and an action
	 * identifier in the action column.
	 */
	private VTable table;
	private JScrollPane scrollPane;
	private JButton addButton;
	private VComboBox metaDataComboBox;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JButton removeButton;
	private JTextField emptyActionIdField;
	private JButton changeActionButton;

	public ConditionalCompositeActionSpecEditor() {
		super();
		prepare();
	}
	
	/**
	 * Prepares UI
	 */
	protected void prepare() {
		this.setLayout(new GridBagLayout());
		
		// Arrays.sort needs the registry keys to be mutually comparable, and setSelectedIndex(0)
		// needs at least one registered key.
		final Object[] metaDataKeys = MetaDataRegistry.getInstance().getMetaDataKeys();
		Arrays.sort(metaDataKeys);
		metaDataComboBox = new VComboBox(metaDataKeys);
		metaDataComboBox.setSelectedIndex(0);
		metaDataComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Switching metadata turns the current rows back into text and re-parses them
				// against the newly chosen metadata. Conditions therefore survive as text even
				// when they do not validate against it.
				String metaDataName = (String) metaDataComboBox.getSelectedItem();
				if (metaDataName != null) {
					List<Pair<String, String>> pairs = getConditionToActionPairsFromTable();
					table.setModel(createTableModel(pairs));
					installCellEditors();
				}
			}
		});
		
		table = createTable();
		
		addButton = new JButton("Add...");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.table.TableModel model = table.getModel();
				if (model instanceof DefaultTableModel) {
					DefaultTableModel defTableModel = ((DefaultTableModel) model);
					// metaData is null when nothing is selected or the name is not registered. The
					// new row then gets an empty expression without field metadata.
					IFieldsMetaData metaData = getFieldsMetaData(metaDataComboBox.getSelectedItem());
					// The new row starts with an empty condition and an empty action id, which
					// checkEditorData rejects until both are edited.
					defTableModel.addRow(new Object[] {
							new BoolExpr(metaData), 
							""
					});
				}
			}
		});
		removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// removeButton is enabled only while a row is selected, so getSelectedRow is not
				// -1 here.
				javax.swing.table.TableModel model = table.getModel();
				if (model instanceof DefaultTableModel) {
					((DefaultTableModel) model).removeRow(table.getSelectedRow());
				}
			}
		});
		moveUpButton = new JButton("Move up");
		moveUpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.table.TableModel model = table.getModel();
				if (model instanceof DefaultTableModel) {
					// Moves the single selected row up by one and moves the selection with it, so
					// repeated clicks keep moving the same row. For example, row 2 becomes row 1
					// and row 1 is selected. The button is enabled only when row > 0.
					int row = table.getSelectedRow();
					((DefaultTableModel) model).moveRow(row, row, row-1);
					table.getSelectionModel().setSelectionInterval(row-1, row-1);
				}
			}
		});
		moveDownButton = new JButton("Move down");
		moveDownButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.table.TableModel model = table.getModel();
				if (model instanceof DefaultTableModel) {
					// Mirror of move up; enabled only when the selected row is not the last, so
					// row+1 stays within the model.
					int row = table.getSelectedRow();
					((DefaultTableModel) model).moveRow(row, row, row+1);
					table.getSelectionModel().setSelectionInterval(row+1, row+1);
				}
			}
		});
		// Any change of selection recomputes which row buttons may be used.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateRowButtons();
			}
		});
		
		final JLabel allowedSelectionLabel = new JLabel("Allowed selection:");
		emptySelectionAllowed_ = new JCheckBox("Empty");
		doNothingButton = new JRadioButton("Do nothing");
		showErrorButton = new JRadioButton("Show error message");
		performActionButton = new JRadioButton("Perform action:");
		// Read-only: the empty-selection action id changes only through the Change... chooser.
		emptyActionIdField = new JTextField(25); 
		emptyActionIdField.setEditable(false);
		changeActionButton = new JButton("Change...");
		changeActionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeEmptySelectionAction();
			}
		});
		final JPanel performActionEditPanel = new JPanel();
		performActionEditPanel.setLayout(new BoxLayout(performActionEditPanel, BoxLayout.X_AXIS));
		performActionEditPanel.add(performActionButton);
		performActionEditPanel.add(emptyActionIdField);
		performActionEditPanel.add(Box.createHorizontalStrut(5));
		performActionEditPanel.add(changeActionButton);
		
		// The group makes the three empty-selection behaviours mutually exclusive.
		ButtonGroup emptyGroup = new ButtonGroup();
		emptyGroup.add(doNothingButton);
		emptyGroup.add(showErrorButton);
		emptyGroup.add(performActionButton);
		// Keeps the id field and Change... button enabled only while "Perform action" is the
		// chosen behaviour.
		performActionButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateEmptySelectionChangeActionButton();
			}
		});
		
		// Defaults used until setActionSpec is called: show an error on empty selection, and
		// require all rows on multiple selection.
		showErrorButton.setSelected(true);
		singleSelectionAllowed_ = new JCheckBox("Single");
		multipleSelectionAllowed_ = new JCheckBox("Multiple");
		rowsToSatisfyLabel = new JLabel("Rows to be satisfied:");
		firstSelectedButton = new JRadioButton("First selected");
		atLeastOneButton = new JRadioButton("At least one");
		allButton = new JRadioButton("All"); 
		ButtonGroup multipleGroup = new ButtonGroup();
		multipleGroup.add(firstSelectedButton);
		multipleGroup.add(atLeastOneButton);
		multipleGroup.add(allButton);
		allButton.setSelected(true);
		
		// Toggling a check box enables or disables the radio group that depends on it.
		emptySelectionAllowed_.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e){
				updateEmptySelectionControls();
			}
		});
		multipleSelectionAllowed_.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				updateMultipleSelectionControls();
			}
		});
		
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(table);
		scrollPane.setColumnHeaderView(table.getTableHeader());
		// Width follows the table's preferred width; height is fixed at 150 pixels.
		scrollPane.setPreferredSize(new Dimension(table.getPreferredSize().width, 150));
		
		final JPanel metaDataPanel = new JPanel();
		metaDataPanel.setLayout(new BoxLayout(metaDataPanel, BoxLayout.X_AXIS));
		final JLabel metaDataLabel = new JLabel("MetaData name: ");
		metaDataPanel.add(metaDataLabel);
		metaDataPanel.add(metaDataComboBox);
		
		Insets zeroLeftIndent = new Insets(5, 5, 0, 0);
		Insets oneLeftIndent = new Insets(5, 10, 0, 0);
		Insets twoLeftIndent = new Insets(5, 15, 0, 0);
		Insets buttonInsets = new Insets(5, 5, 0, 5);
		
		// -1 (RELATIVE) places each of the later components below the previous one
		int row = -1;
		add(metaDataPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, zeroLeftIndent, 0, 0));
		// The scroll pane spans columns 0 and 1 and grid rows 1 to 5, beside the button column at
		// x = 2.
		add(scrollPane, new GridBagConstraints(0, 1, 2, 5, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.BOTH, zeroLeftIndent, 0, 0));
		add(moveUpButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, buttonInsets, 0, 0));
		add(moveDownButton, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, buttonInsets, 0, 0));
		// An empty filler with weighty 1 at row 3 takes spare height, keeping the move buttons at
		// the top and add/remove at the bottom next to the table.
		add(new JPanel(), new GridBagConstraints(2, 3, 1, 1, 0, 1, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, zeroLeftIndent, 0, 0));
		add(addButton, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, buttonInsets, 0, 0));
		add(removeButton, new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, buttonInsets, 0, 0));
		add(allowedSelectionLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, zeroLeftIndent, 0, 0));
		add(emptySelectionAllowed_, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, zeroLeftIndent, 0, 0));
		add(doNothingButton, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, oneLeftIndent, 0, 0));
		add(showErrorButton, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, oneLeftIndent, 0, 0));
		add(performActionEditPanel, new GridBagConstraints(0, 10, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, oneLeftIndent, 0, 0));
		add(singleSelectionAllowed_, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, zeroLeftIndent, 0, 0));
		add(multipleSelectionAllowed_, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, zeroLeftIndent, 0, 0));
		add(rowsToSatisfyLabel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, oneLeftIndent, 0, 0));
		add(firstSelectedButton, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, twoLeftIndent, 0, 0));
		add(atLeastOneButton, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, twoLeftIndent, 0, 0));
		add(allButton, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, twoLeftIndent, 0, 0));
		// The last filler has both weights at 1 and absorbs leftover space, so all controls stay
		// packed at the top left.
		add(new JPanel(), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, twoLeftIndent, 0, 0));
		
		// The check boxes start unselected and no row is selected, so these calls disable every
		// dependent control to match.
		updateEmptySelectionControls();
		updateMultipleSelectionControls();
		updateRowButtons();
		installCellEditors();
	}
	
	private void changeEmptySelectionAction() {
		// Passes the current id so the chooser can preselect it. If the chooser is cancelled, null
		// comes back and the field keeps its text.
		IAction action = chooseAction(emptyActionIdField.getText());
		if (action != null) {
			final Object actionId = action.getIdentifier();
			emptyActionIdField.setText(actionId.toString());
		}
	}
	
	private void installCellEditors() {
		// Both editors open dialogs instead of editing the cell text inline.
		TableColumn column = table.getColumnModel().getColumn(CONDITION_COLUMN);
		column.setCellEditor(new ExprEditor());
		
		column = table.getColumnModel().getColumn(ACTION_COLUMN);
		column.setCellEditor(new ActionEditor());
	}
	
	private void updateRowButtons() {
		// Example with 3 rows: selection 2 enables up and remove but not down (2 < 2 is false).
		// With no selection (-1), all three are disabled.
		final int firstSelected = table.getSelectedRow();
		final int size = table.getRowCount();
		moveUpButton.setEnabled(firstSelected > 0);
		moveDownButton.setEnabled(firstSelected >=0 && firstSelected < size - 1);
		removeButton.setEnabled(firstSelected >= 0);
	}

	/**
	 * Update empty selection group controls 
	 */
	protected void updateEmptySelectionControls() {
		// Only enablement changes; the chosen radio button is kept and still read by
		// getActionSpec.
		final boolean enabled = emptySelectionAllowed_.isSelected();
		doNothingButton.setEnabled(enabled);
		showErrorButton.setEnabled(enabled);
		performActionButton.setEnabled(enabled);
		updateEmptySelectionChangeActionButton();
	}

	/**
	 * Update empty selection change button 
	 */
	protected void updateEmptySelectionChangeActionButton() {
		// The field and button need both the empty check box and the "Perform action" choice.
		final boolean enabled = emptySelectionAllowed_.isSelected() && performActionButton.isSelected();
		emptyActionIdField.setEnabled(enabled);
		changeActionButton.setEnabled(enabled);
	}

	/**
	 * Update multiple selection group controls 
	 */
	protected void updateMultipleSelectionControls() {
		// As with the empty group, only enablement changes; getActionSpec reads the radio choice
		// even while disabled.
		final boolean enabled = multipleSelectionAllowed_.isSelected();
		rowsToSatisfyLabel.setEnabled(enabled);
		firstSelectedButton.setEnabled(enabled);
		atLeastOneButton.setEnabled(enabled);
		allButton.setEnabled(enabled);
	}

	/**
	 * @return The table
	 */
	protected VTable createTable() {
		final VTable table = new VTable();
		// Column reordering is off because getValueAt takes view column indexes, which must stay
		// equal to CONDITION_COLUMN and ACTION_COLUMN.
		table.getTableHeader().setReorderingAllowed(false);
		// A null list yields an empty model; this reads the combo box, so the combo box must
		// already exist.
		table.setModel(createTableModel(null));
		return table;
	}

	/**
	 * @param list The raw table data
	 * @return The table model for conditional composite action
	 */
	protected DefaultTableModel createTableModel(final List<Pair<String, String>> list) {
		// A null list is treated as an empty one.
		List<Pair<String, String>> listToCheck = list;
		if (listToCheck == null) {
			listToCheck = new ArrayList<Pair<String, String>>();
		}
		// Null when no metadata name is selected or the name is not registered.
		IFieldsMetaData metaData = getFieldsMetaData(metaDataComboBox.getSelectedItem());
		DefaultTableModel model = new TableModel();
		String columnNames[] = new String[]{"Condition", "Action identifier"};
		Object data[][] = new Object[listToCheck.size()][2];
		for (int i = 0; i < listToCheck.size(); i++) {
			String exprText = listToCheck.get(i).getFirst();
			BoolExpr expr = null;
			// First parses with metadata. If that validation throws ExprException, it parses the
			// plain text instead so the condition is not lost. Any other failure, including one
			// from the fallback, is logged and leaves the cell null.
			try {
				if (metaData != null) {
					try {
						expr = new BoolExpr(metaData, exprText);
					} catch (ExprException e) {
						// Try to load expression without validation with meta data
						expr = new BoolExpr(exprText);
					}
				} else {
					expr = new BoolExpr(exprText);
				}
			} catch (Exception ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
			data[i][0] = expr;
			// The action identifier is stored exactly as given.
			data[i][1] = listToCheck.get(i).getSecond();
		}
		// setDataVector replaces both rows and column names; the TableModel subclass supplies the
		// column classes.
		model.setDataVector(data, columnNames);
		return model;
	}

	/**
	 * @param metaDataName
	 * @return Boolean expression meta data
	 */
	protected IFieldsMetaData getFieldsMetaData(Object metaDataName) {
		// Returns null for a null name or an unregistered one; callers then build expressions
		// without field metadata.
		IFieldsMetaData metaData = null;
		if (metaDataName != null) {
			IMetaData md = MetaDataRegistry.getInstance().getMetaData(metaDataName);
			if (md != null) {
				metaData = md.getFieldsMetaData();
			}
		}
		return metaData;
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpecClass()
	 */
	@Override
	public Class<ConditionalCompositeActionSpec> getActionSpecClass() {
		return ConditionalCompositeActionSpec.class;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getEditorComponent()
	 */
	public Component getEditorComponent() {
		// The panel itself serves as the editor component.
		return this;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#setActionSpec
	 */
	@Override
	public void setActionSpec(ConditionalCompositeActionSpec spec) {
		// The metadata name is set first, so createTableModel on the next line parses the
		// conditions against the spec's metadata.
		metaDataComboBox.setSelectedItem(spec.getMetadataName());
		table.setModel(createTableModel(spec.getConditionToActionPairs()));
		emptySelectionAllowed_.setSelected(spec.isEmptySelectionAllowed());
		singleSelectionAllowed_.setSelected(spec.isSingleSelectionAllowed());
		multipleSelectionAllowed_.setSelected(spec.isMultipleSelectionAllowed());
		final EMPTY_SELECTION_BEHAVIOR emptySelBehavior = spec.getEmptySelectionBehavior();
		// IGNORE selects "Do nothing", SHOW_ERROR selects the error option, and any other value
		// selects "Perform action".
		final JRadioButton button = emptySelBehavior == EMPTY_SELECTION_BEHAVIOR.IGNORE ? doNothingButton : (
				emptySelBehavior == EMPTY_SELECTION_BEHAVIOR.SHOW_ERROR ? showErrorButton : performActionButton);
		button.setSelected(true);
		final String emptySelActionId = spec.getEmptySelectionActionId();
		// A null id leaves whatever text the field already holds.
		if (emptySelActionId != null) {
			emptyActionIdField.setText(emptySelActionId);
		}
		final SELECTION_TYPE type = spec.getMultipleSelectionType();
		// FIRST maps to "First selected", ANY to "At least one", and any other value to "All".
		final JRadioButton selectionTypeButton = type == SELECTION_TYPE.FIRST ? firstSelectedButton : (
				type == SELECTION_TYPE.ANY ? atLeastOneButton : allButton);
		selectionTypeButton.setSelected(true);
		// setSelected does not fire the check boxes' ActionListeners, so dependent enablement is
		// refreshed here; the cell editors are reinstalled because the model was replaced.
		updateEmptySelectionControls();
		updateMultipleSelectionControls();
		installCellEditors();
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#getActionSpec()
	 */
	public ConditionalCompositeActionSpec getActionSpec() {
		// Conditions come back as text through each cell's toString.
		final List<Pair<String, String>> list = getConditionToActionPairsFromTable();
		
		// Inverse of the mapping in setActionSpec; if neither of the first two buttons is
		// selected, PERFORM_ACTION is used.
		EMPTY_SELECTION_BEHAVIOR emptyBehavior = doNothingButton.isSelected() ? EMPTY_SELECTION_BEHAVIOR.IGNORE : (
				showErrorButton.isSelected() ? EMPTY_SELECTION_BEHAVIOR.SHOW_ERROR : EMPTY_SELECTION_BEHAVIOR.PERFORM_ACTION);
		SELECTION_TYPE type = firstSelectedButton.isSelected() ? SELECTION_TYPE.FIRST : (
				atLeastOneButton.isSelected() ? SELECTION_TYPE.ANY : SELECTION_TYPE.ALL);
		String emptySelActionId = emptyActionIdField.getText();
		// An empty field is stored as null, matching the null check in setActionSpec.
		if (emptySelActionId.isEmpty()) {
			emptySelActionId = null;
		}
		// The combo box items come from the registry keys and are cast to String here.
		return new ConditionalCompositeActionSpec((String) metaDataComboBox.getSelectedItem(), list, 
				emptySelectionAllowed_.isSelected(), singleSelectionAllowed_.isSelected(), multipleSelectionAllowed_.isSelected(),
				emptyBehavior, emptySelActionId, type);
	}
	
	/**
	 * @return List of condition to action pairs from table
	 */
	@Nonnull protected List<Pair<String, String>> getConditionToActionPairsFromTable() {
		final List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		final int numRows = table.getRowCount();
		for (int i = 0; i < numRows; i++) {
			Object val1 = table.getValueAt(i, CONDITION_COLUMN);
			Object val2 = table.getValueAt(i, ACTION_COLUMN);
			// The action cell may hold an identifier object set by ActionEditor, so toString turns
			// it into text too.
			list.add(new Pair<String, String>(val1.toString(), val2.toString()));
		}
		return list;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.edit.IActionSpecEditor#checkEditorData()
	 */
	public void checkEditorData() throws ActionConfigurationException {
		// Validation stops at the first failure. Each row must have a non-empty condition and a
		// non-null, non-empty action id; a row just made by Add... fails the first check. Then at
		// least one selection size must be allowed.
		final int numRows = table.getRowCount();
		for (int i = 0; i < numRows; i++) {
			BoolExpr expr = (BoolExpr) table.getValueAt(i, CONDITION_COLUMN);
			if (expr.isEmpty()) {
				throw new ActionConfigurationException("Expression cat not be empty.");
			}
			Object actionId = table.getValueAt(i, 1);
			if (actionId == null || "".equals(actionId)) {
				throw new ActionConfigurationException("Action is not selected");
			}
		}
		if (!emptySelectionAllowed_.isSelected() && !singleSelectionAllowed_.isSelected() && !multipleSelectionAllowed_.isSelected()) {
			throw new ActionConfigurationException("At least one selection type has to be allowed");
		}
	}

	/**
	 * Edits a condition in a modal expression dialog that uses the metadata currently selected in
	 * the combo box.
	 */
	protected class ExprEditor extends VBoolExprEditor {
		@Override
		public void startEditing(Frame aParentFrame) {
			// edit using expr. editor
			VExprEditorDialog dlg = new VExprEditorDialog(aParentFrame, true);
			final VExprEditorPanel exprPanel = dlg.getExprPanel();
			exprPanel.setKindOfExpression(VExprEditorPanel.BOOL_EXPRESSION);
			final Object metaDataName = metaDataComboBox.getSelectedItem();
			IFieldsMetaData metaData = getFieldsMetaData(metaDataName);
			if (metaData != null) {
				exprPanel.setFieldsMetaData(metaData);
			}
			// Seeds the dialog with the current condition text.
			exprPanel.setExpressionText(editingValue_.toString());
			// On OK, the text is parsed with metadata when available. A parse error is logged and
			// leaves editingValue_ unchanged, and editing is stopped either way. Without OK,
			// fireEditingStopped is not called.
			if (dlg.showModal() == JOptionPane.OK_OPTION) {
				try {
					editingValue_ = metaData != null ? new BoolExpr(metaData, exprPanel.getExpressionText()) : 
						new BoolExpr(exprPanel.getExpressionText());
				} catch (ExprException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
				fireEditingStopped();
			}
		}
		
	}
	
	/**
	 * Action editor
	 * 
	 */
	public class ActionEditor extends VAdvancedOptionEditor {

		/* (non-Javadoc)
		 * @see com.zalrizo.view.editors.VAdvancedOptionEditor#createEditControl()
		 */
		@Override
		protected Component createEditControl() {
			// Clicking the control opens the action chooser seeded with the cell's current id. On
			// cancel the value stays as it was, and editing stops in both cases.
			ButtonEditControl res = new ButtonEditControl();
			res.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final IAction action = chooseAction(editingValue_ != null ? editingValue_.toString() : null);
					if (action != null) {
						// Stores the identifier object itself; getConditionToActionPairsFromTable
						// later turns it into text.
						editingValue_ = action.getIdentifier();
					}
					stopCellEditing();
				}
			});
			return res;
		}
		
	}

	/**
	 * Selects action
	 * 
	 * @param aIdentifier Id of currently selected action
	 * @return The selected action
	 */
	private IAction chooseAction(final String aIdentifier) {
		IAction action = null;
		// The active window must be a VFrame; its registries supply the actions listed in the
		// chooser.
		VFrame parent = (VFrame) FrameManagerRegistry.getInstance().getActiveWindow();
		final VActionListDialog actionListDlg = VActionListDialog.createDialog(this, 
				"Choose Action", 2, 
				0, true, null, 
				parent.getActionRegistry(), parent.getActionPropertiesRegistry());
		actionListDlg.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselects the action found for the current identifier.
		actionListDlg.setSelectedAction(ActionUtilities.findDefaultOrCustomAction(aIdentifier));
		// Single selection mode means the first entry of getSelectedActions is the one chosen.
		if (actionListDlg.showModal() == JOptionPane.OK_OPTION) {
			action = actionListDlg.getSelectedActions()[0];
		}
		return action;
	}
	
	private static class TableModel extends DefaultTableModel {
		private static final long serialVersionUID = 4072394802955102087L;

		public TableModel() {
			// Starts with zero rows and two columns; setDataVector in createTableModel supplies
			// the real data.
			super(0, 2);
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Reports BoolExpr for the condition column and String for every other column.
			return columnIndex == CONDITION_COLUMN ? BoolExpr.class : String.class;
		}
		
	}
}
