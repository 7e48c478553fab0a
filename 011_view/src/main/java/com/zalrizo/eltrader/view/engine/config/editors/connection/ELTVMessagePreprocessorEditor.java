/*
 * Swing panel that edits a connection config element's message preprocessor setting: a string
 * property holding a class name, plus a "MessagePreprocessorRules" child holding named defaulter
 * rule sets. setConfigElement turns the element into one of three radio modes, a class-name field
 * and a one-column table backed by RulesTableModel, and fillConfigElement writes that state back.
 * Selecting a radio runs updateControlsState, which enables or greys the field and table. Table
 * selection drives updateButtonsState. Edit opens a modal dialog around a lazily created rule-list
 * editor whose result replaces the selected row. performCheck and the edit action store a
 * component that the next requestFocus call focuses once.
 */
package com.zalrizo.eltrader.view.engine.config.editors.connection;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.util.ELTExprMessagePreprocessor;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;
import com.zalrizo.view.defaulting.VDefaulterRuleListEditorPanel;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ELTVMessagePreprocessorEditor extends VDefaultTemplateConfigElementEditor {
	private static final long		serialVersionUID= 1L;

	/**
	 * Property key under which the class name is both read and written.
	 */
	private static final String PROPERTY_NAME = "engineEventPublisherPreprocessor";

	/**
	 * Seed row names: the model creates one row per entry in this order, and clear() trims the
	 * table back to this many rows.
	 */
	private static final Object[] rulesNames = ELTExprMessagePreprocessor.RULES_LIST;  

	/**
	 * Focus target that requestFocus uses once and then resets to null. It is set when a check
	 * fails and after an edit dialog closes.
	 */
	protected JComponent currentEditor_ = null;

	private ButtonGroup modeGroup = new ButtonGroup();
	private JRadioButton noneRadio = new JRadioButton();
	private JRadioButton implClassRadio = new JRadioButton();
	private JRadioButton defaultRadio = new JRadioButton();
	private JTextField implClassField = new JTextField();
	private JPanel rulesPanel = new JPanel();

	private VTable rulesTable;
	private RulesTableModel rulesTableModel;
	private VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
	private JButton editButton = new JButton();
	private JButton clearButton = new JButton();

	/**
	 * Created on first use by getEditorPanel and reused for every later edit dialog.
	 */
	private VDefaulterRuleListEditorPanel editorPanel;
	private XMLDefaulterRulesContainerConverter converter = XMLDefaulterRulesContainerConverter.getSharedInstance();

	
	public ELTVMessagePreprocessorEditor(boolean editable) {
		super(editable);
		initComponents();
	}
	/**
	 * The model and table are built first because updateControlsState, called at the end, reads
	 * table selection and enabled state.
	 */
	private void initComponents() {
		rulesTableModel = new RulesTableModel();
		rulesTable = new VTable(rulesTableModel);
		rulesTable.setDefaultRenderer(Object.class, new RuleRenderer());

		rulesTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				listTable__mouseClicked(e);
			}
		});
		rulesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				updateButtonsState();
			}
		});

		// One listener is shared by all three radios. It reacts only to SELECTED events, so a mode
		// switch runs a single update rather than a second one for the radio being deselected.
		final RadioButtonItemListener radioListener = new RadioButtonItemListener();
		
		noneRadio.setText("None");
		noneRadio.setMnemonic('N');
		// Selected before the listener is attached, so no event fires here; the final
		// updateControlsState call applies the initial none-mode state.
		noneRadio.setSelected(true);
		noneRadio.setEnabled(isEditable());
		noneRadio.addItemListener(radioListener);
		
		implClassRadio.setText("Implementation Class:");
		implClassRadio.setMnemonic('I');
		implClassRadio.setEnabled(isEditable());
		implClassRadio.addItemListener(radioListener);
		
		defaultRadio.setText("Default");
		defaultRadio.setMnemonic('D');
		defaultRadio.setEnabled(isEditable());
		defaultRadio.addItemListener(radioListener);

		editButton.setText("Edit");
		editButton.setMnemonic('E');
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				editButton__actionPerformed(e);
			}
		});
		clearButton.setText("Clear");
		clearButton.setMnemonic('C');
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				clearButton__actionPerformed(e);
			}
		});



		// The group keeps exactly one mode selected at a time.
		modeGroup.add(implClassRadio);
		modeGroup.add(defaultRadio);
		modeGroup.add(noneRadio);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		buttonPanel.add(editButton);
		buttonPanel.add(clearButton);

		rulesPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Rules List "),
				BorderFactory.createEmptyBorder(0, 5, 0, 5)));
		
		rulesPanel.setLayout(new BorderLayout());
		rulesPanel.add(new JScrollPane(rulesTable), BorderLayout.CENTER);
		rulesPanel.add(buttonPanel, BorderLayout.SOUTH);

		setLayout(new GridBagLayout());
		// Radios sit in column 0 and the class field in column 1 of row 1, where its weightx of 1
		// takes the spare width. The rules panel in row 3 spans both columns and takes all spare
		// height.
		add(noneRadio, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		add(implClassField, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(implClassRadio, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		add(defaultRadio, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		add(rulesPanel, new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// With none selected, this greys the field, disables the table and turns both buttons off.
		updateControlsState();
	}

	
	@Override
	public void setConfigElement(final ConfigElement configElement) {
		// Rows added for other names by an earlier load are removed; the rulesNames rows keep
		// their names and only get empty rule containers.
		rulesTableModel.clear();
		this.rulesTable.clearSelection();
		this.implClassField.setText("");  // NON-NLS
		// A class name that is only whitespace trims to empty and counts as absent, the same as a
		// missing property.
		final ConfigElement messagePreprocessorRules = configElement.getChild("MessagePreprocessorRules");
		String messagePreprocessorClass = configElement.getPropStringValue(PROPERTY_NAME);
		if (messagePreprocessorClass != null) messagePreprocessorClass = messagePreprocessorClass.trim();
		final boolean hasRules = (messagePreprocessorRules != null) && (messagePreprocessorRules.getChildCount() != 0);
		final boolean hasMessagePreprocessor = (messagePreprocessorClass != null) && !messagePreprocessorClass.isEmpty();
		// Default mode needs the trimmed name to equal the engine's default class exactly; any
		// other non-empty name means implementation-class mode.
		final boolean useDefaultPreprocessor = hasMessagePreprocessor && ELTEngineDefs.DFLT_MESSAGE_PREPROCESSOR_CLASS.equals(messagePreprocessorClass); 
		
		// Rules without a class name still choose implementation-class mode. Example: rules
		// present and class "  a.B " gives implementation-class mode with "a.B" in the field. No
		// rules and no class gives none.
		if (hasRules || hasMessagePreprocessor) {
			if (hasRules) {
				// Each child element is one rule set, keyed by its identifier. A matching seeded
				// row gets its container replaced; an unknown name becomes a new row.
				final List<ConfigElement> rulesElements = (List<ConfigElement>) (List) messagePreprocessorRules.getSubElementsList();
				for (ConfigElement rulesElement : rulesElements) {
					try {
						rulesTableModel.addRules(rulesElement.getIdentifier(), converter.convertFromXMLData(null, rulesElement.getAsXml()));
					} catch (DefaulterException e) {
						ELTSystem.getLogFacility().error().write(e);
					}
				}
			}
			if (useDefaultPreprocessor) {
				// Selecting a radio fires its item listener, which refreshes the controls for the
				// new mode.
				this.defaultRadio.setSelected(true);
			} else {
				this.implClassRadio.setSelected(true);
				this.implClassField.setText(messagePreprocessorClass);
			}
		} else {
			this.noneRadio.setSelected(true);
		}
	}

	@Override
	public void fillConfigElement(final ConfigElement configElement) {
		// Cleared first, so none mode leaves the property absent.
		configElement.clearProp(PROPERTY_NAME);
		final String messagePreprocessorNodeName = "MessagePreprocessorRules";
		// An existing rules element is detached and emptied for reuse. It is attached again only
		// in default or implementation-class mode, so none mode removes the rules from the output.
		ConfigElement messagePreprocessorElement = configElement.getChild(messagePreprocessorNodeName);
		if (messagePreprocessorElement != null) {
			configElement.removeChild(messagePreprocessorElement);  // added to configElement in the end if
			messagePreprocessorElement.removeAllChildren();
		} else {
			messagePreprocessorElement = ConfigElement.createConfigElement(messagePreprocessorNodeName);
		}
		// Rule sets are written only when a preprocessor mode is chosen; none mode drops them even
		// if rows still hold rules.
		if (this.defaultRadio.isSelected() || implClassRadio.isSelected()) {
			final int rulesCount = this.rulesTableModel.getRuleCount();
			for (int i = 0; i < rulesCount; i++) {
				final IDefaulterRulesContainer rules = this.rulesTableModel.getRulesAt(i);
				// Empty rule sets write no element. Each row is written under its own name.
				if (rules.getRuleCount() > 0) {
					final XMLData rulesXML = XMLData.newInstance(this.rulesTableModel.getIdentifier(i).toString());
					this.converter.convertToXMLData(rules, rulesXML);
					messagePreprocessorElement.addChild(ConfigElement.createConfigElement(rulesXML));
				}
			}
			configElement.addChild(messagePreprocessorElement);
		} 
		messagePreprocessorElement.setChildrenOrderMattersInEquals(true, true);
		if (this.defaultRadio.isSelected()) {
			configElement.setPropStringValue(PROPERTY_NAME, ELTEngineDefs.DFLT_MESSAGE_PREPROCESSOR_CLASS);
		} else if (this.implClassRadio.isSelected()) {
			// The field text is stored as typed, untrimmed; performCheck rejects only blank text.
			configElement.setPropStringValue(PROPERTY_NAME, this.implClassField.getText());
		}
	}

	@Override
	public void requestFocus() {
		// After the base call, focus moves to the remembered component, and the reference is
		// dropped so later calls do not repeat it.
		super.requestFocus();
		if (currentEditor_ != null) {
			currentEditor_.requestFocus();
			currentEditor_ = null;
		}
	}
	
    @Override
	public boolean performCheck() {
    	// Only implementation-class mode can fail. Blank text such as "   " shows an error, marks
    	// the field for the next requestFocus and returns false.
    	if (this.implClassRadio.isSelected() && this.implClassField.getText().trim().length() == 0) {
    		JOptionPane.showMessageDialog(this, "Implementation Class could not be empty", "Error", JOptionPane.ERROR_MESSAGE);
    		this.currentEditor_ = implClassField;
    		return false;
    	}
    	return true;
	}

	
	/**
	 * Each selected row gets an empty container. Rows already empty stay untouched, so the table
	 * fires no event for them.
	 */
	protected void clearButton__actionPerformed(ActionEvent e) {
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final int[] selectedIdxs = this.rulesTable.getSelectedRows();
		final int selectedCount = selectedIdxs.length;
		for (int i = 0; i < selectedCount; i++) {
			this.rulesTableModel.clear(selectedIdxs[i]);
		}
    	setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * A double-click on an enabled table acts like the Edit button. The null event is passed
	 * because the edit handler never reads it.
	 */
	protected void listTable__mouseClicked(MouseEvent e) {
		if (this.rulesTable.isEnabled()) {
			if (e.getClickCount() == 2) {
				editButton__actionPerformed(null);
			}
		}
	}

	/**
	 * The editor is loaded with the selected row's container. On OK the returned container
	 * replaces that row under the same name, and the row is scrolled into view and reselected. On
	 * cancel the row is unchanged.
	 */
	protected void editButton__actionPerformed(ActionEvent e) {
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	final VDefaulterRuleListEditorPanel editorPanel = getEditorPanel();
    	editorPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 0));
    	final VOKCancelContainerDialog editorDialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentDialog(this),
				"Edit Rules", true, editorPanel);
    	final int editRow = rulesTable.getSelectedRow();
    	editorPanel.setDefaulterRules(rulesTableModel.getRulesAt(editRow));
    	if (editorDialog.showModal() == JOptionPane.OK_OPTION) {
			rulesTableModel.addRules(editRow, editorPanel.getDefaulterRules());
			rulesTable.scrollRowToVisible(editRow);
			rulesTable.setRowSelectionInterval(editRow, editRow); 
    	}
    	// The dialog is disposed on both outcomes. The editor panel itself survives for reuse.
    	editorDialog.dispose();
    	// The next requestFocus call returns focus to the Edit button.
    	currentEditor_ = editButton;
    	setCursor(Cursor.getDefaultCursor());
	}
	
	private VDefaulterRuleListEditorPanel getEditorPanel() {
		if (this.editorPanel == null) {
			this.editorPanel = createEditorPanel();
		}
		return this.editorPanel;
	}
	
	/**
	 * Protected so a subclass can supply its own editor. This one is built from the protocol's
	 * field metadata.
	 */
	protected VDefaulterRuleListEditorPanel createEditorPanel() {
		return new VDefaulterRuleListEditorPanel(
				ELTSystem.protocol().getFieldsMetaData()
				);
	}
	
	/**
	 * Edit needs exactly one selected row; Clear needs at least one. Example: three rows selected
	 * gives Edit off and Clear on. Both are off when the panel is read-only or the table is
	 * disabled.
	 */
	protected void updateButtonsState() {
		boolean enabled = isEditable() && rulesTable.isEnabled();
		int selected = rulesTable.getSelectedRowCount();
		editButton.setEnabled(enabled && (selected == 1));
		clearButton.setEnabled(enabled && (selected > 0));
	}

	/**
	 * The branches test separate radios, but the button group lets only one of them run.
	 */
	protected void updateControlsState() {
		if (this.noneRadio.isSelected()) {
			this.implClassField.setEditable(false);
			implClassField.setBackground(SystemColor.control);
			implClassField.setForeground(SystemColor.gray);
			// The selection is kept while the table is disabled; the renderer shows it greyed.
			this.rulesTable.setEnabled(false);
		}
		if (this.implClassRadio.isSelected()) {
			this.implClassField.setEditable(isEditable());
			implClassField.setBackground(SystemColor.window);
			implClassField.setForeground(SystemColor.windowText);
			this.rulesTable.setEnabled(isEditable());
			if (isEditable()) {
				this.implClassField.requestFocus();
			}
			// When editable and nothing is selected, the first row is selected. This relies on the
			// seed list holding at least one name, and the selection listener then refreshes the
			// buttons.
			if ((rulesTable.getSelectedRowCount() == 0) && isEditable()) { 
				rulesTable.setRowSelectionInterval(0, 0);
			}
		}
		if (this.defaultRadio.isSelected()) {
			this.implClassField.setEditable(false);
			implClassField.setBackground(SystemColor.control);
			implClassField.setForeground(SystemColor.gray);
			this.rulesTable.setEnabled(isEditable());
			if ((rulesTable.getSelectedRowCount() == 0) && isEditable()) {
				rulesTable.setRowSelectionInterval(0, 0);
			}
		}
		// Also run here for the case where no selection change happened and so no listener fired.
		updateButtonsState();
	}

	protected static class RulesTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private static final String COLUMN_RULE		= "Rule";

		private static final String[] columnNames = { COLUMN_RULE };
		
		
		/**
		 * Row index is the entry's position in this ordered map, so rows can be looked up by name
		 * or by index.
		 */
		private OrderedMap<Object, IDefaulterRulesContainer> rulesMap = new OrderedMap<Object, IDefaulterRulesContainer>();
				
		public RulesTableModel() {
			super();
			initializeRules();
		}
		public int getRowCount() {
			return getRuleCount();
		}
		public int getColumnCount() {
			return columnNames.length;
		}
		public String getColumnName(final int column) {
			return columnNames[column];
		}
		/**
		 * Every column returns the whole rule container; RuleRenderer shows the row name in its
		 * place.
		 */
		public Object getValueAt(final int row, final int column) {
			return getRulesAt(row);
		}
		/**
		 * An edit through the table API replaces the container at that row, keeping its name.
		 */
		@Override
		public void setValueAt(final Object aValue, final int row, final int column) {
			addRules(row, (IDefaulterRulesContainer) aValue);
		}
		
		public int getRuleCount() {
			return this.rulesMap.size();
		}
		
		/**
		 * One empty container per seed name, in seed order, so seeded rows always come first.
		 */
		protected void initializeRules() {
			for (int i = 0; i < rulesNames.length; i++) {
				rulesMap.add(rulesNames[i], new DefaulterRulesContainer());
			}
			fireTableDataChanged();
		}

		/**
		 * Resolves the row's name and reuses the name-based path, so the row keeps its position.
		 */
		public void addRules(final int idx, final IDefaulterRulesContainer rules) {
			final Object key = getIdentifier(idx);
			addRules(key, rules);
		}

		/**
		 * The index is looked up before the put. A name already present fires an update for its
		 * old row; a new name fires an insert at whatever index the map then reports.
		 */
		public void addRules(final Object rulesName, final IDefaulterRulesContainer rules) {
			final int prevIdx = rulesMap.indexOfKey(rulesName);
			rulesMap.put(rulesName, rules);
			if (prevIdx >= 0) {
				fireTableRowsUpdated(prevIdx, prevIdx);
			} else {
				final int newIdx = rulesMap.indexOfKey(rulesName);
				fireTableRowsInserted(newIdx, newIdx);
			}
		}

		public IDefaulterRulesContainer getRulesAt(final int idx) {
			return rulesMap.getByIndex(idx);
		}

		public Object getIdentifier(final int idx) {
			return rulesMap.getKey(idx);
		}
		
		/**
		 * Only a non-empty container is replaced, which avoids update events for rows already
		 * empty.
		 */
		public void clear(final int idx) {
			if (getRulesAt(idx).getRuleCount() > 0) {
				addRules(idx, new DefaulterRulesContainer());
			}
		}
		
		/**
		 * First every row is emptied, then rows are dropped from the end until only the seeded
		 * count remains. Example: with 3 seeded rows and 2 loaded extras, rows 4 and then 3 are
		 * removed, each with its own delete event.
		 */
		public void clear() {
			final int rulesCount = rulesMap.size();
			for (int i = 0; i < rulesCount; i++) {
				clear(i);
			}
			while (rulesMap.size() > rulesNames.length) {
				final int last = rulesMap.size() - 1;
				rulesMap.remove(last);
				fireTableRowsDeleted(last, last);
			}
		}
	}

	/**
	 * Shows each row's name, not the container's text, and greys the text when the table is
	 * disabled, as in none mode.
	 */
	private class RuleRenderer extends DefaultTableCellRenderer {
		private static final long		serialVersionUID= 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			final JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The name is read from the outer editor's model by row index, because the cell value
			// is the container.
			comp.setText(ELTVMessagePreprocessorEditor.this.rulesTableModel.getIdentifier(row).toString());
			if (table.isEnabled()) {
				comp.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			} else {
				comp.setForeground(isSelected ? SystemColor.inactiveCaptionText : SystemColor.gray);
			}
			return comp;
		}
	}

	/**
	 * Reacts only to a radio becoming selected. Deselect events are ignored so each switch
	 * triggers one refresh.
	 */
	private class RadioButtonItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				updateControlsState();
			}
		}
	}
	
	/** Test method */
	public static void main(String[] args) {
		Tester.test();
	}

	/**
	 * Tester class
	 */
	private static class Tester {
		public static void test() {
			// The look and feel is set before any component is created, so the panel picks it up.
			VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
			run();
		}
		private static void run() {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			ELTVMessagePreprocessorEditor panel = new ELTVMessagePreprocessorEditor(true);
			// The sample's class name is not the default, so loading it selects
			// implementation-class mode and fills the field. Its single rule set is loaded into
			// the row with that name, or added as a new row.
			String s = 
					"<?xml version=\"1.0\"?>     <Connection engineEventPublisherPreprocessor=\"com.zalrizo.eltrader.tms.forex.lehman.TMSLehmanMessagePreprocessor\" name=\"sample\"><MessagePreprocessorRules>                <PreprocessSentAppMessageRule>                    <Set field=\"HopCompID\" override=\"true\" value=\"IRTEST\" />                </PreprocessSentAppMessageRule></MessagePreprocessorRules>      </Connection>";
			final BufferedReader reader = new BufferedReader(new StringReader(s));
			ConfigElement configElement = ConfigElement.createConfigElement(new XMLData(reader));
			panel.setConfigElement(configElement);
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
		}
	}
}
