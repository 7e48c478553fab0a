/*
 * Edits an ordered list of zebra row formats for a field renderer, where each table row holds one
 * mutable FormatItem and the form on the right edits the selected one. Selecting a row loads that
 * item's colors, font, alignment and row-rule flags into the form, and each form edit writes
 * straight back into the item and repaints the table. When the selection changes, the check boxes
 * and overwrite choice are first saved into the row being left. getZebraSettings and
 * setZebraSettings convert between the table and ZebraRuleSettings, and the template consumer
 * routes saved templates through the same pair.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.renderer.FormatStyle;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IFormatStyle;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RowRuleElementSettings;
import com.zalrizo.view.renderer.SelectionRowRuleElementSettings;
import com.zalrizo.view.renderer.ZebraRuleSettings;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;
import com.zalrizo.view.renderer.template.RendererZebraSettingsTemplate;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Keeps no copy of the zebra formats outside the table model, so the table rows are the only
 * source that getZebraSettings reads and the template consumer saves.
 */
public class VZebraSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	protected static final String TABLE_COLUMN_NAME = "Series Pattern";

	protected static final String ZEBRA_TEMPLATE_SELECTOR_ID = "ZebraTemplateSelectorId";

	/**
	 * Supplies the name used with schema_ to build default format styles, and decides through
	 * isZebraAllowed whether any zebra editing is possible.
	 */
	protected IFieldsMetaDataRendererSettings settings_;

	/**
	 * Provides the data for default styles and the fallback foreground, background, font and
	 * alignment that the row renderer shows for any property a row does not apply.
	 */
	protected IRendererSchema schema_;

	protected ITemplateConsumer templateConsumer_;

	protected ITemplateSelector templateSelector_;

	private JCheckBox enableZebraCheckBox;

	private JPanel formatSettingsPanel;

	/**
	 * Single-column table whose cells hold FormatItem objects; its row order is the order of the
	 * zebra pattern that getStyles returns.
	 */
	private VTable styleTable;

	private DefaultTableModel styleTableModel;

	private JPanel stylesPanel;

	private JPanel styleButtonsPanel;

	private JPanel formatSettingsContainer;

	private JButton addButton;

	private JButton removeButton;

	private JButton clearButton;

	private JButton moveUpButton;

	private JButton moveDownButton;

	private JCheckBox applyForegroundCheckBox;

	private VColorSelectorPanel foregroundColorPanel;

	private JCheckBox applyBackgroundCheckBox;

	private VColorSelectorPanel backgroundColorPanel;

	private JCheckBox applyFontCheckBox;

	private VFontEditPanel fontPanel;

	private JCheckBox applyAlignmentCheckBox;

	private VComboBox alignmentComboBox;

	private VComboBox overwriteComboBox;

	public VZebraSettingsPanel(IFieldsMetaDataRendererSettings settings, IRendererSchema schema) {
		settings_ = settings;
		schema_ = schema;
		preparePanel();
	}

	/**
	 * The build order matters: the table and its button panel must exist before createStylesPanel
	 * places them, the consumer and selector before the top bar asks for the selector component,
	 * and the form before any selection handling touches it.
	 */
	protected void preparePanel() {
		setLayout(new BorderLayout(5, 5));
		createTemplateConsumer();
		createTemplateSelector();
		prepareStyleTable();
		prepareStyleTableButtons();
		createStylesPanel();
		createFormatSettingsPanel();
		enableZebraCheckBox = new JCheckBox("Enable \"Zebra\" settings");
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(enableZebraCheckBox, BorderLayout.WEST);
		topPanel.add(templateSelector_.getSelectorComponent(templateConsumer_), BorderLayout.EAST);
		add(topPanel, BorderLayout.NORTH);
		add(stylesPanel, BorderLayout.WEST);
		add(formatSettingsContainer, BorderLayout.CENTER);
		// With no row selected yet, this call clears the check boxes, sets the overwrite choice to
		// 1 and disables the form.
		tableSelectionChanged(null);
	}

	public void setZebraEnabled(boolean enabled) {
		// Zebra can only be turned on when the settings allow it; passing true while
		// isZebraAllowed is false still leaves the box cleared.
		enableZebraCheckBox.setSelected(enabled && settings_.isZebraAllowed());
	}

	public boolean isZebraEnabled() {
		return enableZebraCheckBox.isSelected();
	}

	public ZebraRuleSettings getZebraSettings() {
		// Returns null rather than an empty rule when the table has no rows, for example after
		// Clear.
		ZebraRuleSettings result = null;
		FormatStyle[] styles = getStyles();
		if (styles != null && styles.length > 0) {
			result = new ZebraRuleSettings(styles);
		}
		return result;
	}

	public void setZebraSettings(ZebraRuleSettings zebraSettings) {
		// A null rule empties the table, the same as the Clear button.
		setStyles(zebraSettings != null ? zebraSettings.getFormats() : null);
	}

	protected void createStylesPanel() {
		stylesPanel = new JPanel();
		stylesPanel.setLayout(new BorderLayout());

		JScrollPane stylesScrollPane = new JScrollPane();
		stylesScrollPane.getViewport().add(styleTable);
		stylesPanel.add(stylesScrollPane, BorderLayout.CENTER);
		stylesPanel.add(styleButtonsPanel, BorderLayout.SOUTH);
		// Takes its width from the button rows so the table matches them, while keeping the
		// panel's own preferred height.
		stylesPanel.setPreferredSize(new Dimension(styleButtonsPanel.getPreferredSize().width,
				stylesPanel.getPreferredSize().height));
	}

	protected void createFormatSettingsPanel() {
		formatSettingsContainer = new JPanel(new BorderLayout());
		formatSettingsPanel = new JPanel(new GridBagLayout());
		// Shared by the four apply check boxes and the overwrite combo: any change rebuilds a
		// whole row-rule object from all five controls for the selected item, then refreshes
		// enabling so each editor follows its check box. Constructor order is background,
		// foreground, font, alignment, priority.
		ActionListener rowRuleCheckListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setSelectedApplying(new RowRuleElementSettings(applyBackgroundCheckBox.isSelected(),
						applyForegroundCheckBox.isSelected(), applyFontCheckBox.isSelected(), applyAlignmentCheckBox
								.isSelected(), ((Integer) overwriteComboBox.getSelectedItem()).intValue()));
				updateControlsEnabling();
			}
		};
		applyForegroundCheckBox = new JCheckBox("Apply foreground: ");
		applyForegroundCheckBox.addActionListener(rowRuleCheckListener);
		foregroundColorPanel = new VColorSelectorPanel();
		foregroundColorPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setSelectedForegroundColor(foregroundColorPanel.getColor());
			}
		});
		applyBackgroundCheckBox = new JCheckBox("Apply background: ");
		applyBackgroundCheckBox.addActionListener(rowRuleCheckListener);
		backgroundColorPanel = new VColorSelectorPanel();
		backgroundColorPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setSelectedBackgroundColor(backgroundColorPanel.getColor());
			}
		});
		applyFontCheckBox = new JCheckBox("Apply font: ");
		applyFontCheckBox.addActionListener(rowRuleCheckListener);
		fontPanel = new VFontEditPanel(VFontEditPanel.SMALL_VIEW_MODE);
		fontPanel.addUpdateFontListener(new IObjectChangeListener() {
			public void dataChanged(boolean changed) {
				setSelectedFont(fontPanel.getFontValue());
			}
		});
		applyAlignmentCheckBox = new JCheckBox("Apply alignment: ");
		applyAlignmentCheckBox.addActionListener(rowRuleCheckListener);
		// Alignment is stored as the SwingConstants value itself, so the selected Integer passes
		// straight to the item and to the table renderer.
		alignmentComboBox = new VComboBox(new Object[] { new Integer(SwingConstants.LEFT),
				new Integer(SwingConstants.CENTER), new Integer(SwingConstants.RIGHT) });
		// Null selection is turned off because the listener below casts the selected item to
		// Integer and unboxes it.
		alignmentComboBox.setNullSelectionAllowed(false);
		alignmentComboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// A value other than the three offered keeps the text the default renderer
				// produced from the Integer.
				switch (((Integer) value).intValue()) {
				case SwingConstants.CENTER:
					setText("Center");
					break;
				case SwingConstants.LEFT:
					setText("Left");
					break;
				case SwingConstants.RIGHT:
					setText("Right");
					break;
				}
				return result;
			}
		});
		alignmentComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setSelectedAlignment(((Integer) alignmentComboBox.getSelectedItem()).intValue());
			}
		});
		// Overwrite priorities: 0 = default column settings only, 1 = without row rule, 2 = including row rule
		overwriteComboBox = new VComboBox(new Object[] { new Integer(0), new Integer(1), new Integer(2) });
		// Null selection is turned off because rowRuleCheckListener and tableSelectionChanged cast
		// the selected item to Integer and unbox it.
		overwriteComboBox.setNullSelectionAllowed(false);
		overwriteComboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				switch (((Integer) value).intValue()) {
				case 2:
					setText("All column settings including row rule");
					break;
				case 1:
					setText("Column settings without row rule");
					break;
				case 0:
					setText("Default column settings only");
					break;
				}
				return result;
			}
		});
		// Changing the overwrite choice goes through the same listener as the check boxes, so the
		// stored priority and the four flags are always written together.
		overwriteComboBox.addActionListener(rowRuleCheckListener);
		formatSettingsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		// Column 0 holds the labels and check boxes and column 1 the matching editor, one grid row
		// per setting, with the overwrite choice at row 0.
		formatSettingsPanel.add(new JLabel("Overwrite: "), new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
		formatSettingsPanel.add(overwriteComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 1, 1));
		formatSettingsPanel.add(applyForegroundCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
		formatSettingsPanel.add(foregroundColorPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 1, 1));
		formatSettingsPanel.add(applyBackgroundCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
		formatSettingsPanel.add(backgroundColorPanel, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 1, 1));
		formatSettingsPanel.add(applyFontCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
		formatSettingsPanel.add(fontPanel, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 1, 1));
		formatSettingsPanel.add(applyAlignmentCheckBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 1, 1));
		formatSettingsPanel.add(alignmentComboBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 1, 1));
		// Placing the grid at NORTH keeps it at its preferred height instead of stretching it over
		// the whole centre area.
		formatSettingsContainer.add(formatSettingsPanel, BorderLayout.NORTH);
	}

	protected void prepareStyleTable() {
		styleTableModel = createStyleTableModel();
		styleTable = createTable();
		styleTable.setColumnHeaderAlignment(SwingConstants.CENTER);
		styleTable.setModel(styleTableModel);
		// The column is added after setModel so the named column exists when its renderer is
		// looked up just below.
		styleTableModel.addColumn(TABLE_COLUMN_NAME);
		styleTable.getTableHeader().setReorderingAllowed(false);
		styleTable.getTableHeader().setResizingAllowed(false);
		// Single selection matches the one-item form: every editing method acts only on
		// getSelectedRow.
		styleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		styleTable.getColumn(TABLE_COLUMN_NAME).setCellRenderer(new ColorTableCellRenderer());
		// Delete and Insert mirror the Remove and Add buttons; the events are consumed so the
		// table does not also handle these keys.
		styleTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				switch (evt.getKeyCode()) {
				case KeyEvent.VK_DELETE:
					removeCurrentFormat();
					evt.consume();
					break;
				case KeyEvent.VK_INSERT:
					addNewFormat();
					evt.consume();
					break;
				default:
					break;
				}
			}
		});
		styleTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				// Adjusting events are skipped so the row being left is saved and the form
				// reloaded once per finished change.
				if (!evt.getValueIsAdjusting()) {
					tableSelectionChanged(evt);
				}
			}
		});
	}

	protected void prepareStyleTableButtons() {
		addButton = new JButton("Add");
		addButton.setMargin(new Insets(1, 2, 1, 2));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addNewFormat();
			}
		});
		removeButton = new JButton("Remove");
		removeButton.setMargin(new Insets(1, 2, 1, 2));
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeCurrentFormat();
			}
		});
		clearButton = new JButton("Clear");
		clearButton.setMargin(new Insets(1, 2, 1, 2));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Clear goes through setStyles(null), which empties the model and selects nothing.
				setStyles(null);
			}
		});
		moveUpButton = new JButton("Move Up");
		moveUpButton.setMargin(new Insets(1, 2, 1, 2));
		moveUpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				swapStyles(true);
			}
		});
		moveDownButton = new JButton("Move Down");
		moveDownButton.setMargin(new Insets(1, 2, 1, 2));
		moveDownButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				swapStyles(false);
			}
		});
		// Two stacked rows: Add, Remove and Clear on top, with the two move buttons centred below.
		styleButtonsPanel = new JPanel(new GridLayout(2, 1, 0, 0));
		VEqualSizeButtonPanel editButtonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION, false);
		editButtonsPanel.addButton(addButton);
		editButtonsPanel.addButton(removeButton);
		editButtonsPanel.addButton(clearButton);
		VEqualSizeButtonPanel moveButtonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION, false);
		moveButtonsPanel.addButton(moveUpButton);
		moveButtonsPanel.addButton(moveDownButton);
		moveButtonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		styleButtonsPanel.add(editButtonsPanel);
		styleButtonsPanel.add(moveButtonsPanel);
	}

	protected DefaultTableModel createStyleTableModel() {
		// Cells are read-only, so the table only shows and selects items, and every change goes
		// through the form or the buttons.
		return new DefaultTableModel() {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}

	protected VTable createTable() {
		return new VTable();
	}

	protected void createTemplateConsumer() {
		// Lets the template selector save the current zebra rule and load a stored one; a saved
		// template may hold null when the table is empty.
		templateConsumer_ = new ITemplateConsumer() {
			public Object getTemplateType() {
				return "Renderer Zebra Format";
			}

			public ITemplate getTemplate(Object context) {
				return new RendererZebraSettingsTemplate(getZebraSettings(), context);
			}

			public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
				if (!(template instanceof RendererZebraSettingsTemplate)) {
					// Any other template type is refused with the expected and actual types,
					// leaving the table unchanged.
					throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
				}
				ZebraRuleSettings value = ((RendererZebraSettingsTemplate) template).getZebraSettings();
				setZebraSettings(value);
			}
		};
	}

	protected void createTemplateSelector() {
		templateSelector_ = new DefaultTemplateSelector(ZEBRA_TEMPLATE_SELECTOR_ID);
	}

	protected void updateControlsEnabling() {
		// Zebra permission gates every control; the selection and row count then narrow it
		// further.
		boolean enabled = settings_.isZebraAllowed();
		int index = styleTable.getSelectedRow();
		int count = styleTable.getRowCount();
		enableZebraCheckBox.setEnabled(enabled);
		addButton.setEnabled(enabled);
		overwriteComboBox.setEnabled(enabled && index != -1);
		styleTable.setEnabled(enabled);
		applyForegroundCheckBox.setEnabled(enabled && index != -1);
		applyBackgroundCheckBox.setEnabled(enabled && index != -1);
		applyFontCheckBox.setEnabled(enabled && index != -1);
		applyAlignmentCheckBox.setEnabled(enabled && index != -1);
		templateSelector_.getSelectorComponent(templateConsumer_).setEnabled(enabled);
		removeButton.setEnabled(enabled && index != -1);
		clearButton.setEnabled(enabled && count > 0);
		// Example with three rows: index 0 allows only Move Down, index 2 only Move Up, and index
		// 1 allows both.
		moveUpButton.setEnabled(enabled && index > 0);
		moveDownButton.setEnabled(enabled && index >= 0 && index < count - 1);
		// Each editor is usable only while its apply box is ticked, so the value it shows only
		// matters when the rule applies it.
		foregroundColorPanel.setEnabled(enabled && applyForegroundCheckBox.isSelected());
		backgroundColorPanel.setEnabled(enabled && applyBackgroundCheckBox.isSelected());
		fontPanel.setEnabled(enabled && applyFontCheckBox.isSelected());
		alignmentComboBox.setEnabled(enabled && applyAlignmentCheckBox.isSelected());
	}

	protected void setStyles(IFormatStyle[] styles) {
		// Empties the model first, so the new styles replace the old rows rather than adding to
		// them.
		styleTableModel.setRowCount(0);
		if (styles != null && styles.length > 0) {
			for (int i = 0; i < styles.length; i++) {
				FormatItem s = null;
				if (styles[i] != null) {
					s = new FormatItem(styles[i]);
				} else {
					// A null entry becomes a fresh default style, so every row holds a real item.
					s = new FormatItem(RendererFieldsMetaDataUtil.createDefaultFormatStyle(settings_.getName(), schema_));
				}
				styleTableModel.addRow(new Object[] { s });
			}
			// Selecting row 0 fires the selection listener, which loads that item into the form.
			styleTable.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * The array holds the live FormatItem objects from the table, which are FormatStyle
	 * subclasses, not copies of them.
	 */
	protected FormatStyle[] getStyles() {
		FormatStyle[] result = null;
		int count = styleTableModel.getRowCount();
		if (count > 0) {
			result = new FormatStyle[count];
			for (int i = 0; i < count; i++) {
				result[i] = (FormatStyle) styleTableModel.getValueAt(i, 0);
			}
		}
		return result;
	}

	protected void addNewFormat() {
		// Inserts the new row at the selected position, pushing that row down; with nothing
		// selected it appends. Example: rows 0 to 2 with row 1 selected puts the new item at 1 and
		// moves the old row 1 to 2.
		int index = styleTable.getSelectedRow();
		if (index != -1) {
			styleTableModel.insertRow(index, new Object[] { createDefaultFormatItem() });
		} else {
			styleTableModel.addRow(new Object[] { createDefaultFormatItem() });
		}
		// Only a first row is selected automatically; otherwise the existing selection is left as
		// it is.
		if (styleTableModel.getRowCount() == 1) {
			styleTable.setRowSelectionInterval(0, 0);
		}
	}

	protected void removeCurrentFormat() {
		// Does nothing when no row is selected.
		int index = styleTable.getSelectedRow();
		if (index != -1) {
			styleTableModel.removeRow(index);
		}
	}

	protected void swapStyles(boolean up) {
		// Expects a selected row with a neighbour in the chosen direction, which the move button
		// enabling provides. Example: rows A, B, C with B at 1 moving up gives newIndex 0, so the
		// order becomes B, A, C and row 0 is selected.
		int index = styleTable.getSelectedRow();
		int newIndex = index + (up ? -1 : 1);
		FormatStyle s = (FormatStyle) styleTableModel.getValueAt(index, 0);
		// Clearing first fires a selection change while the old row still holds the moved item, so
		// the form's row-rule state is saved into it; the final selection then loads that same
		// item again.
		styleTable.clearSelection();
		styleTableModel.setValueAt(styleTableModel.getValueAt(newIndex, 0), index, 0);
		styleTableModel.setValueAt(s, newIndex, 0);
		styleTable.setRowSelectionInterval(newIndex, newIndex);
	}

	/**
	 * Each call builds a new default item from the settings name and schema, so rows never share
	 * one style object.
	 */
	protected FormatItem createDefaultFormatItem() {
		return new FormatItem(RendererFieldsMetaDataUtil.createDefaultFormatStyle(settings_.getName(), schema_));
	}

	protected void tableSelectionChanged(ListSelectionEvent evt) {
		// Reading the current item first also fills an empty selected cell through
		// getSelectedFormatItem.
		FormatItem currentFormat = getSelectedFormatItem();
		if (evt != null) {
			// The event's first and last indices span the rows whose selection flipped: one is the
			// new row and the other is the row being left. Example: moving from row 2 to row 0
			// gives first 0 and last 2; row 0 holds the current item, so the last index supplies
			// the previous one.
			Object previousValue = (evt.getFirstIndex() >= 0 && evt.getLastIndex() < styleTable.getRowCount()) ? styleTable
					.getValueAt(evt.getFirstIndex(), 0)
					: null;
			if (previousValue == null || previousValue == currentFormat) {
				previousValue = (evt.getLastIndex() >= 0 && evt.getLastIndex() < styleTable.getRowCount()) ? styleTable
						.getValueAt(evt.getLastIndex(), 0)
						: null;
			}
			// The row being left gets a fresh row-rule object built from the form before the form
			// is reloaded below; an index at or past the row count yields null, and then nothing
			// is saved.
			if (previousValue != currentFormat && previousValue instanceof FormatItem) {
				((FormatItem) previousValue).setRowRuleSettings(new RowRuleElementSettings(applyBackgroundCheckBox
						.isSelected(), applyForegroundCheckBox.isSelected(), applyFontCheckBox.isSelected(),
						applyAlignmentCheckBox.isSelected(), ((Integer) overwriteComboBox.getSelectedItem()).intValue()));
			}
		}
		// With no selection the whole form is disabled, the check boxes are cleared and the
		// overwrite choice is set to 1; updateControlsEnabling then applies the finer rules.
		boolean enabled = currentFormat != null;
		VUtilityFunctions.setEnabledRecursively(formatSettingsPanel, enabled);
		RowRuleElementSettings rowRuleSettings = enabled ? currentFormat.getRowRuleSettings() : null;
		applyBackgroundCheckBox.setSelected(rowRuleSettings != null ? rowRuleSettings.isApplyBackground() : false);
		applyForegroundCheckBox.setSelected(rowRuleSettings != null ? rowRuleSettings.isApplyForeground() : false);
		applyFontCheckBox.setSelected(rowRuleSettings != null ? rowRuleSettings.isApplyFont() : false);
		applyAlignmentCheckBox.setSelected(rowRuleSettings != null ? rowRuleSettings.isApplyAlignment() : false);
		overwriteComboBox.setSelectedItem(rowRuleSettings != null ? new Integer(rowRuleSettings.getPriority())
				: new Integer(1));
		// The editors are refreshed only from a selected item; with nothing selected they keep
		// their last values.
		if (enabled) {
			foregroundColorPanel.setColor(currentFormat.getForegroundColor());
			backgroundColorPanel.setColor(currentFormat.getBackgroundColor());
			fontPanel.setFontValue(currentFormat.getFont());
			alignmentComboBox.setSelectedItem(new Integer(currentFormat.getAlignment()));
		}
		updateControlsEnabling();
	}

	/**
	 * Each of these setters changes the selected item in place and repaints, because the table
	 * renderer draws from the same object; with no selection the edit is dropped.
	 */
	protected void setSelectedForegroundColor(Color foregroundColor) {
		FormatItem item = getSelectedFormatItem();
		if (item != null) {
			item.setForegroundColor(foregroundColor);
			styleTable.repaint();
		}
	}

	protected void setSelectedBackgroundColor(Color backgroundColor) {
		FormatItem item = getSelectedFormatItem();
		if (item != null) {
			item.setBackgroundColor(backgroundColor);
			styleTable.repaint();
		}
	}

	protected void setSelectedFont(Font font) {
		FormatItem item = getSelectedFormatItem();
		if (item != null) {
			item.setFont(font);
			styleTable.repaint();
		}
	}

	protected void setSelectedAlignment(int alignment) {
		FormatItem item = getSelectedFormatItem();
		if (item != null) {
			item.setAlignment(alignment);
			styleTable.repaint();
		}
	}

	protected void setSelectedApplying(RowRuleElementSettings applying) {
		FormatItem item = getSelectedFormatItem();
		if (item != null) {
			item.setRowRuleSettings(applying);
			styleTable.repaint();
		}
	}

	/**
	 * Fills a null cell in the selected row with a default item and stores it, so callers get null
	 * only when no row is selected.
	 */
	protected FormatItem getSelectedFormatItem() {
		FormatItem result = null;
		int index = styleTable.getSelectedRow();
		if (index != -1) {
			result = (FormatItem) styleTableModel.getValueAt(index, 0);
			if (result == null) {
				result = createDefaultFormatItem();
				styleTableModel.setValueAt(result, index, 0);
			}
		}
		return result;
	}

	/**
	 * Mutable FormatStyle built by copying each property of any IFormatStyle; the setters write
	 * the inherited fields directly so the form can change a row without replacing its object.
	 */
	static class FormatItem extends FormatStyle {

		public FormatItem(IFormatStyle style) {
			super(style.getForegroundColor(), style.getBackgroundColor(), style.getFont(), style.getAlignment(), style
					.getRowRuleSettings(), style.getSelectionRowRuleSettings());
		}

		public void setForegroundColor(Color foregroundColor) {
			foregroundColor_ = foregroundColor;
		}

		public void setBackgroundColor(Color backgroundColor) {
			backgroundColor_ = backgroundColor;
		}

		public void setFont(Font font) {
			font_ = font;
		}

		public void setAlignment(int alignment) {
			alignment_ = alignment;
		}

		public void setBlinkingInterval(long blinkingInterval) {
			blinkingInterval_ = blinkingInterval;
		}

		public void setBlinkingTimeout(int blinkingTimeout) {
			blinkingTimeout_ = blinkingTimeout;
		}

		public void setBlinkingForegroundColor(Color blinkingForegroundColor) {
			blinkingForegroundColor_ = blinkingForegroundColor;
		}

		public void setBlinkingBackgroundColor(Color blinkingBackgroundColor) {
			blinkingBackgroundColor_ = blinkingBackgroundColor;
		}

		public void setRowRuleSettings(RowRuleElementSettings rowRuleSettings) {
			rowRuleSettings_ = rowRuleSettings;
		}

		public void setSelectionRowRuleSettings(SelectionRowRuleElementSettings selectionRowRuleSettings) {
			selectionRowRuleSettings_ = selectionRowRuleSettings;
		}
	}

	/**
	 * Draws each row as a sample of its format, labelled with its 1-based position.
	 */
	class ColorTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component result = super.getTableCellRendererComponent(table, value, false, isSelected, row, column);
			JLabel label = (JLabel) result;
			label.setOpaque(true);
			// The text shows the row's position, not its data, so moving a row keeps its look but
			// changes its label.
			label.setText("Row " + String.valueOf(row + 1));
			FormatStyle style = (FormatStyle) value;
			RowRuleElementSettings settings = (style != null) ? style.getRowRuleSettings() : null;
			// Each property uses the row's own value only when its row rule applies that property;
			// otherwise the schema default is shown, so the sample looks like the rendered row.
			label.setForeground((settings != null && settings.isApplyForeground()) ? style.getForegroundColor()
					: schema_.getDefaultForegroundColor());
			label.setBackground((settings != null && settings.isApplyBackground()) ? style.getBackgroundColor()
					: schema_.getDefaultBackgroundColor());
			label.setHorizontalAlignment((settings != null && settings.isApplyAlignment()) ? style.getAlignment()
					: schema_.getDefaultAlignment());
			label.setFont((settings != null && settings.isApplyFont()) ? style.getFont() : schema_.getDefaultFont());
			// Greys the sample out along with the table when zebra editing is not allowed.
			result.setEnabled(table.isEnabled());
			return label;
		}
	}
}
