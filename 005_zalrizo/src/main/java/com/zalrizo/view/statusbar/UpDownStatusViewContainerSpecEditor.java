/*
 * Edits a container spec that holds an ordered list of up/down status views plus status-bar texts,
 * colours and an alert sound. setSpec rebuilds a two-column table. The container's own view specs
 * come first as enabled rows in stored order, followed by the other registry up/down types as
 * disabled rows. Selecting a row or toggling its Enabled cell goes through selectType, which
 * commits the open sub-editor's spec into the shared specs set and then shows the registry editor
 * for the chosen type. getSpec commits once more and collects the enabled rows in table order, so
 * the Up and Down buttons decide the saved order.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VPlaySoundPanelEditor;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class UpDownStatusViewContainerSpecEditor extends BaseStatusViewSpecEditor
{
	private static final long serialVersionUID = 1L;
	/**
	 * Key under which storable sub-specs save settings when a row is unchecked, and restore them
	 * when a default spec is created.
	 */
	private static final String SETTINGS_KEY = "Status view container spec editor";
	private static final String ALERT_SOUND_TITLE = " Sound on Alert";
	private static final String DEFAULT_TEXT_LABEL_TEXT = "Default text:";
	private static final String STATUS_BAR_TITLE = "Status Bar Left Corner Text";
	private static final String ALERT_TEXT_LABEL_TEXT = "Alert text:";
	private static final String MONITOR_COLUMN = "Monitor";
	/**
	 * Appended to "Option_history_" to form the preference key that remembers the last selected
	 * type.
	 */
	private static final String LAST_EDITOR_KEY = "Last Status View Editor Type";
	private static final String SOUND_PANEL_ID = "statuspanel_editor";

	// row index for button manipulation
	private static final int FIRST_ROW_INDEX = 0;

	// editor components
	private JSplitPane splitPane;
	private JPanel tablePanel;
	private JPanel statusTextPanel;
	private JPanel alertPanel;

	private JLabel alertForegroundLabel;
	private JLabel defaultForegroundLabel;
	private JLabel defaultBackgroundLabel;
	private JLabel alertBackgroundLabel;
	private JLabel alertTextLabel;
	private JLabel defaultTextLabel;
	private VColorSelectorPanel alertForegroundColor;
	private VColorSelectorPanel defaultForegroundColor;
	private VColorSelectorPanel defaultBackgroundColor;
	private VColorSelectorPanel alertBackgroundColor;

	private JTextField alertTextField;
	private JTextField defaultTextField;

	private VTable table;
	private DefaultTableModel tableModel;
	/**
	 * Type string of the selected row, or null when nothing is selected; the selection listener
	 * compares it to skip reopening the same editor.
	 */
	private String selectedType;
	/**
	 * Column of the Boolean Enabled flag; ProvidersTableModel reports Boolean.class for it, so
	 * JTable shows a checkbox.
	 */
	private static final int ENABLED_COLUMN = 1;
	private JPanel tableSidePanel;
	private JPanel moveButtonsPanel;
	private JPanel editorPanel;
	private JButton downButton;

	private JButton upButton;

	/**
	 * Sub-editor currently placed in editorPanel; commitEditorSpec pulls its spec back into specs
	 * before any switch.
	 */
	private IStatusViewSpecEditor currentEditor;

	private VPlaySoundPanelEditor soundEditor;

	/**
	 * Working specs keyed in practice by type; commitEditorSpec removes the old spec of a type
	 * before adding the new one.
	 */
	private Set<IUpDownStatusViewSpec> specs = new HashSet<IUpDownStatusViewSpec>();

	public UpDownStatusViewContainerSpecEditor()
	{
	}

	@Override
	public Component getEditorComponent(IStatusViewSpec spec)
	{
		// Returns this panel itself after loading the spec, so the caller embeds the whole editor.
		super.getEditorComponent(spec);
		setSpec(spec);
		return this;
	}

	@Override
	public IStatusViewSpec getSpec()
	{
		// Commit first, so edits still open in the sub-editor are part of the result.
		commitEditorSpec();

		ArrayList<IStatusViewSpec> selectedSpecs = new ArrayList<IStatusViewSpec>();

		// Rows drive the outer loop, so the result follows table order. For example, rows [B on, A
		// off, C on] give [B, C]; the break takes the first spec of a matching type.
		for (int i = 0; i < table.getRowCount(); i++)
		{
			for (IUpDownStatusViewSpec spec : specs)
			{
				if (spec.getType().equals(table.getValueAt(i, FIRST_ROW_INDEX))
						&& ((Boolean) table.getValueAt(i, ENABLED_COLUMN)).booleanValue())
				{
					selectedSpecs.add(spec);
					break;
				}
			}
		}
		// Texts and colours are read straight from the widgets rather than from any stored spec.
		return new UpDownStatusViewContainerSpec(selectedSpecs.toArray(new IUpDownStatusViewSpec[selectedSpecs.size()]),
				defaultForegroundColor.getColor(), alertForegroundColor.getColor(), defaultBackgroundColor.getColor(),
				alertBackgroundColor.getColor(), defaultTextField.getText(), alertTextField.getText(),
				soundEditor.getSoundFileName(), getSpecType());
	}

	@Override
	public void setSpec(IStatusViewSpec spec)
	{
		// The base class receives the spec before the type check, so it sees it even when an
		// exception follows.
		super.setSpec(spec);
		if (!(spec instanceof UpDownStatusViewContainerSpec))
		{
			throw new IllegalArgumentException(
					"Spec should be an instance of " + UpDownStatusViewContainerSpec.class);
		}

		UpDownStatusViewContainerSpec spec1 = (UpDownStatusViewContainerSpec) spec;

		// These are reset before rows are cleared. Deselecting fires the selection listener, which
		// calls selectType(null) and thus commitEditorSpec; with currentEditor null, nothing from
		// the previous spec is committed.
		selectedType = null;
		currentEditor = null;
		specs.clear();

		for (int selectedRow : table.getSelectedRows())
		{
			table.getSelectionModel().removeIndexInterval(selectedRow, selectedRow);
		}
		// Always removing row 0 empties the model without index shifting.
		while (table.getRowCount() > 0)
		{
			tableModel.removeRow(FIRST_ROW_INDEX);
		}

		IUpDownStatusViewSpec[] viewSpecs = spec1.getViewSpecs();

		String[] types = new String[viewSpecs.length];
		int i = 0;
		// Each contained view becomes an enabled row in stored order, and its type is recorded so
		// it is not listed twice.
		for (IUpDownStatusViewSpec viewSpec : viewSpecs)
		{
			specs.add(viewSpec);
			((DefaultTableModel) table.getModel()).addRow(new Object[] {
					viewSpec.getType(), Boolean.valueOf(true)
			});
			types[i++] = viewSpec.getType();
		}

		String[] metaDataKeys = StatusViewMetaDataRegistry.getInstance()
				.getUpDownMetaDataKeys();

		// The registry's up/down keys, with the already listed types excluded, are appended as
		// unchecked rows below the enabled ones.
		for (String type : UtilityFunctions.excludeFromArray(metaDataKeys, types))
		{
			((DefaultTableModel) table.getModel()).addRow(new Object[] {
					type, Boolean.valueOf(false)
			});
		}

		defaultBackgroundColor.setColor(spec1.getBgNoAlertsColor());
		alertForegroundColor.setColor(spec1.getFgAlertsColor());
		defaultForegroundColor.setColor(spec1.getFgNoAlertsColor());
		alertBackgroundColor.setColor(spec1.getBgAlertsColor());
		alertTextField.setText(spec1.getAlertsText());
		defaultTextField.setText(spec1.getNoAlertsText());
		// Playback is switched on exactly when the spec carries a sound file name.
		soundEditor.setPlayable(spec1.getSoundFileName() != null);
		soundEditor.setSoundFileName(spec1.getSoundFileName());
		// Selecting the remembered row fires the selection listener, which opens that row's
		// editor.
		restoreLastSelection();
	}

	public JTable getTable()
	{
		return this.table;
	}

	public String getLastEditorStorableKey()
	{
		return LAST_EDITOR_KEY;
	}

	private JLabel createLabel(String string)
	{
		JLabel result = new JLabel(string);
		// A 3-pixel top pad sets the label text down against the taller field beside it.
		result.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		return result;
	}

	@Override
	protected void initialize()
	{
		// Rebuilds every component from scratch, so all fields are replaced on each call.
		this.removeAll();
		this.setLayout(new BorderLayout());
		alertForegroundLabel = createLabel("Foreground:");
		defaultForegroundLabel = createLabel("Foreground:");
		defaultBackgroundLabel = createLabel("Background:");
		alertBackgroundLabel = createLabel("Background:");
		alertTextLabel = createLabel(ALERT_TEXT_LABEL_TEXT);
		defaultTextLabel = createLabel(DEFAULT_TEXT_LABEL_TEXT);
		this.tablePanel = new JPanel();
		this.table = new VTable();
		this.tableModel = new ProvidersTableModel(0, 2);
		this.table.setModel(tableModel);
		this.editorPanel = new JPanel(new BorderLayout());
		this.moveButtonsPanel = new JPanel();
		this.tableSidePanel = new JPanel();
		this.soundEditor = new VPlaySoundPanelEditor(SOUND_PANEL_ID, new JCheckBox("Play"));
		this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		this.defaultBackgroundColor = new VColorSelectorPanel();
		this.alertBackgroundColor = new VColorSelectorPanel();
		this.defaultForegroundColor = new VColorSelectorPanel();
		this.alertForegroundColor = new VColorSelectorPanel();
		this.defaultTextField = new JTextField();
		// Both text fields take the colour selector's preferred width so the columns line up.
		defaultTextField.setPreferredSize(new Dimension(
				defaultForegroundColor.getPreferredSize().width,
				defaultTextField.getPreferredSize().height));
		this.alertTextField = new JTextField();
		alertTextField.setPreferredSize(new Dimension(
				defaultForegroundColor.getPreferredSize().width,
				alertTextField.getPreferredSize().height));
		splitPane.setDividerSize(0);
		splitPane.setResizeWeight(0.5);
		statusTextPanel = new JPanel(new GridBagLayout());
		alertPanel = new JPanel(new GridBagLayout());

		// In each panel the text label sits in column 0 with its field spanning columns 1–2. The
		// colour labels span columns 0–1 indented by 10px, with their selectors in column 2.
		statusTextPanel.add(defaultTextLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		statusTextPanel.add(defaultTextField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
						0, 0), 0, 0));
		statusTextPanel.add(defaultBackgroundLabel, new GridBagConstraints(0, 1, 2, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0,
						0), 0, 0));
		statusTextPanel.add(defaultBackgroundColor, new GridBagConstraints(2, 1, 1, 1,
				1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));
		statusTextPanel.add(defaultForegroundLabel, new GridBagConstraints(0, 2, 2, 1, 0,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0,
						0), 0, 0));
		statusTextPanel.add(defaultForegroundColor, new GridBagConstraints(2, 2, 1, 1,
				1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		alertPanel.add(alertTextLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		alertPanel.add(alertTextField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
						0, 0), 0, 0));
		alertPanel.add(alertBackgroundLabel, new GridBagConstraints(0, 1, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
				0, 0));
		alertPanel.add(alertBackgroundColor, new GridBagConstraints(2, 1, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
						0, 0), 0, 0));
		alertPanel.add(alertForegroundLabel, new GridBagConstraints(0, 2, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
				0, 0));
		alertPanel.add(alertForegroundColor, new GridBagConstraints(2, 2, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
						0, 0), 0, 0));

		// Height is three selector rows plus 20 pixels of spacing.
		statusTextPanel.setPreferredSize(new Dimension(
				statusTextPanel.getPreferredSize().width, 3 * alertBackgroundColor
						.getPreferredSize().height + 20));

		tableSidePanel.setLayout(new BorderLayout());
		moveButtonsPanel.setLayout(new GridLayout(2, 1, 5, 5));
		moveButtonsPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
		// Single selection makes getSelectedRow the only row the Up/Down buttons act on.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableModel.setColumnIdentifiers(new Object[] {
				MONITOR_COLUMN, "Enabled"
		});
		table.getColumn(MONITOR_COLUMN).setCellRenderer(new ViewTypeTableCellRenderer());

		upButton = new JButton(" Up ");
		downButton = new JButton(" Down ");
		// Both buttons start disabled; the selection listener enables them once a row is chosen.
		upButton.setEnabled(false);
		downButton.setEnabled(false);

		downButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selectedRow = table.getSelectedRow();
				// Moves the selected row one place down; moveSpecRow then reselects it at its new
				// index.
				moveSpecRow(selectedRow, selectedRow + 1);
			}
		});

		upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int selectedRow = table.getSelectedRow();
				moveSpecRow(selectedRow, selectedRow - 1);
			}

		});

		tablePanel.setLayout(new BorderLayout());
		moveButtonsPanel.add(upButton);
		moveButtonsPanel.add(downButton);
		// Pins the Enabled column to its preferred width so the type column takes the remaining
		// space.
		table.getColumnModel().getColumn(1).setMaxWidth(
				table.getColumnModel().getColumn(1).getPreferredWidth());
		JScrollPane tablePane = new JScrollPane(table);
		table.setFitDataMode(true);
		tablePanel.add(tablePane, BorderLayout.CENTER);
		tableSidePanel.add(moveButtonsPanel, BorderLayout.NORTH);
		tablePanel.add(tableSidePanel, BorderLayout.EAST);
		tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel textColorPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		JPanel statusPanel = new JPanel(new GridLayout(2, 1));
		textColorPanel.add(tablePanel);
		statusPanel.add(statusTextPanel);
		statusPanel.add(alertPanel);
		statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(" " + STATUS_BAR_TITLE + " "), BorderFactory.createEmptyBorder(0,
				5, 5, 5)));
		textColorPanel.add(statusPanel);
		soundEditor.getEditorComponent().setBorder(
				BorderFactory.createCompoundBorder(BorderFactory
						.createTitledBorder(ALERT_SOUND_TITLE), BorderFactory
						.createEmptyBorder(0, 5, 5, 5)));
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(textColorPanel);
		topPanel.add(soundEditor.getEditorComponent(), BorderLayout.SOUTH);

		add(topPanel, BorderLayout.NORTH);
		add(editorPanel, BorderLayout.CENTER);

		table.getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// Only edits to the Enabled cell matter here; a checkbox toggle reopens that row's
				// editor, disabled when unchecked.
				if (e.getType() == TableModelEvent.UPDATE
						&& e.getColumn() == UpDownStatusViewContainerSpecEditor.this.ENABLED_COLUMN)
				{
					Boolean isEnabledValue = (Boolean) ((TableModel) e.getSource())
							.getValueAt(e.getFirstRow(), e.getColumn());
					// Column minus one reads the type from column 0 of the same row.
					selectType(((TableModel) e.getSource()).getValueAt(e.getFirstRow(), e
							.getColumn() - 1), isEnabledValue);
				}
			}
		});

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// The event covers a changed range from first to last index; whichever end is now
				// selected is the new row. For example, moving from row 2 to row 4 gives first 2
				// and last 4, and since 2 is no longer selected, rowIndex becomes 4.
				int rowIndex = -1;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectedIndex(e.getFirstIndex()))
				{
					rowIndex = e.getFirstIndex();
				} else if (lsm.isSelectedIndex(e.getLastIndex()))
				{
					rowIndex = e.getLastIndex();
				}
				String oldType = selectedType;
				if (rowIndex != -1)
				{
					String rowType = (String) table
							.getValueAt(rowIndex, FIRST_ROW_INDEX);
					// Identity comparison: after a move the row's type is the same String object
					// as selectedType, so the editor is not rebuilt.
					if (rowType != oldType)
					{
						selectedType = rowType;
						selectType(selectedType, (Boolean)table.getValueAt(rowIndex, ENABLED_COLUMN));
					}
					// Up is off on the first row and Down on the last; with 5 rows and row 4
					// selected, only Up stays on.
					upButton.setEnabled(rowIndex != FIRST_ROW_INDEX);

					downButton.setEnabled(rowIndex != table.getRowCount() - 1);
				} else
				{
					// With no selection the editor area is emptied.
					selectedType = null;
					selectType(null, Boolean.valueOf(false));
				}
			}
		});
	}

	/**
	 * Changes spec's order in view container
	 */
	private void moveSpecRow(int from, int to)
	{
		((DefaultTableModel) table.getModel()).moveRow(from, from, to);
		// Reselecting the moved row fires the selection listener, which refreshes the button
		// states for its new position.
		table.getSelectionModel().setSelectionInterval(to, to);
	}

	/**
	 * Linear search by type equality; returns null when no spec of that type is held.
	 */
	private IUpDownStatusViewSpec findSpecByType(Object type)
	{
		IUpDownStatusViewSpec result = null;

		for (Iterator<IUpDownStatusViewSpec> i = specs.iterator(); i.hasNext();)
		{
			result = i.next();
			if (result.getType().equals(type))
			{
				break;
			}
			result = null;
		}
		return result;
	}

	private void selectType(Object type, Boolean isEnabled)
	{
		// Commits the old editor before switching, so its edits land in specs under their type.
		commitEditorSpec();

		if (type != null)
		{
			IStatusViewSpec spec = findSpecByType(type);
			if (spec == null)
			{
				// A type with no spec yet, such as an unchecked registry row, gets a default spec.
				spec = createDefaultSpec((String) type);
			}
			showSpecEditor(spec);
			// An unchecked type still shows its editor, but its storable spec saves settings and
			// all editor controls are disabled.
			if (!isEnabled)
			{
				if (spec instanceof IStorableComponent)
				{
					((IStorableComponent) spec).saveSettings(SETTINGS_KEY);
				}
				disableEditor();
			}
			// Remembered so restoreLastSelection can reselect this type on the next setSpec.
			saveLastSelection(type.toString());
		} else
		{
			clearEditor();
		}
	}

	private void commitEditorSpec()
	{
		if (currentEditor != null)
		{
			// Replaces the held spec of the same type; when none exists, remove(null) finds
			// nothing and the new spec is simply added.
			IUpDownStatusViewSpec newSpec = (IUpDownStatusViewSpec) currentEditor
					.getSpec();
			IUpDownStatusViewSpec oldSpec = findSpecByType(newSpec.getType());
			specs.remove(oldSpec);
			specs.add(newSpec);
		}
	}

	private void saveLastSelection(String selectedType)
	{
		UserPreferences.getInstance().put("Option_history_" + getLastEditorStorableKey(),
				selectedType);
	}

	private void restoreLastSelection()
	{
		String viewType = (String) UserPreferences.getInstance().get(
				"Option_history_" + getLastEditorStorableKey());
		if (viewType != null)
		{
			for (int i = 0; i < table.getRowCount(); i++)
			{
				// Every matching row is selected in turn, so with duplicate types the last match
				// stays selected.
				if (table.getValueAt(i, FIRST_ROW_INDEX).equals(viewType))
				{
					table.getSelectionModel().setSelectionInterval(i, i);
				}
			}
		}
	}

	private void showSpecEditor(IStatusViewSpec spec)
	{
		editorPanel.removeAll();
		// The editor comes from the registry metadata for the spec's type and replaces whatever
		// editorPanel held.
		currentEditor = StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(
				spec.getType()).getEditor();
		editorPanel.add(currentEditor.getEditorComponent(spec));
		// repaint and revalidate make the swapped child lay out and draw.
		editorPanel.repaint();
		editorPanel.revalidate();
	}

	private void clearEditor()
	{
		editorPanel.removeAll();
		editorPanel.repaint();
		editorPanel.revalidate();
	}

	private void disableEditor()
	{
		// Disables editorPanel and its children recursively, leaving the editor visible but
		// read-only.
		VUtilityFunctions.setEnabledRecursively(editorPanel, false);
	}

	private IStatusViewSpec createDefaultSpec(String type)
	{
		// The registry's default spec is used, then overlaid with settings saved earlier under
		// SETTINGS_KEY when it is storable.
		IUpDownStatusViewSpec result = (IUpDownStatusViewSpec) StatusViewMetaDataRegistry
				.getInstance().getStatusViewMetaData(type).getDefaultSpec();
		if (result instanceof IStorableComponent)
		{
			((IStorableComponent) result).restoreSettings(SETTINGS_KEY);
		}
		// Added to specs so later lookups and getSpec see the same instance.
		specs.add(result);
		return result;
	}

	// Renders the monitor names in bold
	private class ViewTypeTableCellRenderer
		extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			JComponent result = (JComponent) super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			// The bold font is derived from the table's own font on each render, so it follows any
			// font change on the table.
			result.setFont(UpDownStatusViewContainerSpecEditor.this.getTable().getFont()
					.deriveFont(Font.BOLD));
			return result;
		}
	}

	/**
	 * Model for the type and Enabled columns: column 1 is typed Boolean and only column 0 is
	 * read-only.
	 */
	private static class ProvidersTableModel
		extends DefaultTableModel
	{
		private static final long serialVersionUID = 1L;

		public ProvidersTableModel(int rowCount, int columnCount)
		{
			super(rowCount, columnCount);
		}

		public Class<?> getColumnClass(int columnIndex)
		{
			switch (columnIndex)
			{
				case ENABLED_COLUMN:
					return Boolean.class;
			}
			return Object.class;
		}

		public boolean isCellEditable(int row, int column)
		{
			return column != 0;
		}
	}
}
