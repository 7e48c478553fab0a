/*
 * Builds a Swing panel that edits a report's filters on three tabs: a primary expression, a quick
 * expression and a read-only table of auto-filter settings. The constructor stores feature flags,
 * createComponents builds the editors, and prepare places them in a tab pane whose selection
 * listener moves focus and shows or hides the filter-out-empty-rows checkbox. initialize supplies
 * the wrapped field metadata that the expression editors, getFilterInfo and the auto-filter
 * table's value descriptions all read. setFilterInfo and getFilterInfo copy a composite filter
 * into and out of the two expression editors and the quick-filter checkboxes. Auto-filter settings
 * travel separately through get/setAutoFilterSettings, and listeners are told when the user
 * changes them.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.presets.edit.RPTVExpressionFilterPresetEditor;
import com.zalrizo.report.view.util.presets.edit.RPTVPresetsEditor;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ColumnSortingChangedEvent;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterableEventListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

public class RPTVFilterEditorPanel extends JPanel{
	
	private static final long serialVersionUID = 1L;
	
	public static final String PAGE_NAME = "Filter";
	
	/**
	 * The three index constants match the order in which prepare adds the tabs, so they can be
	 * passed to setActiveEditor and setEnabledAt.
	 */
	public static final int PRIMARY_FILTER_EDITOR_INDEX = 0;
	
	public static final int QUICK_FILTER_EDITOR_INDEX = 1;
	
	public static final int AUTO_FILTER_EDITOR_INDEX = 2;
	
	private static final String PRIMARY_FILTER_TAB_TITLE = "Primary Filter";
	
	private static final String QUICK_FILTER_TAB_TITLE = "Quick Filter";
	
	private static final String AUTO_FILTER_TAB_TITLE = "Auto Filter";
	
	/**
	 * Both presets editors get a key built from this same name, the metadata id and the level id,
	 * so the two tabs are keyed identically.
	 */
	private static final String QUICK_FILTER_PRESET_KEY = "Quick filter";
	
	RPTVExpressionFilterPresetEditor primaryFilterEditor_;
	
	QuickFilterExpressionFilterPresetEditor quickFilterEditor_;
	
	RPTVPresetsEditor primaryTabPresetsEditor_;
	
	RPTVPresetsEditor quickTabPresetsEditor_;
	
	AutoFilterExpressionEditor autoFilterPanel_;
	
	private JCheckBox filterOutEmptyRowsCheckBox;
	
	JTabbedPane pane_;
	
	/**
	 * When false, the checkbox is never added to the panel and setFilterInfo leaves its selection
	 * alone.
	 */
	private boolean showFilterOutEmptyRows;
	
	/**
	 * True while the checkbox is a child of this panel; it keeps updateFilterOutEmptyRows from
	 * adding it twice or removing it when absent.
	 */
	private boolean filterOutEmptyRowsAdded;
	
	private boolean quickFilterEnabled;
	
	private boolean autoFilterEnabled;
	
	/**
	 * Null until an initialize overload runs; holds the wrapped metadata, not the one passed in.
	 */
	private IFieldsMetaData fieldsMetaData;
	
	/**
	 * Defaults: no empty-rows checkbox, quick filter tab enabled, auto filter tab disabled.
	 */
	public RPTVFilterEditorPanel() {
		this(false, true, false);
	}
	
	public RPTVFilterEditorPanel(boolean showFilterOutEmptyRows,
			boolean quickFilterEnabled, boolean autoFilterEnabled) {
		this.showFilterOutEmptyRows = showFilterOutEmptyRows;
		this.quickFilterEnabled = quickFilterEnabled;
		this.autoFilterEnabled = autoFilterEnabled;
		// createComponents must run first, because prepare puts the editors it creates into the
		// tabs.
		createComponents();
		prepare();
	}
	
	protected void createComponents() {
		// Forwarding requestFocus to the expression text field makes the focus call in
		// updateFilterOutEmptyRows land in the text instead of the editor panel.
		primaryFilterEditor_ = new RPTVExpressionFilterPresetEditor(){
			private static final long serialVersionUID = 1L;

			@Override
			public void requestFocus() {
				textExpression_.requestFocus();
			}
		};
		
		primaryTabPresetsEditor_ = new RPTVPresetsEditor(primaryFilterEditor_,
				"Saved filters");
		primaryTabPresetsEditor_.setBorder(BorderFactory.createEmptyBorder(5,
				0, 0, 0));
		// As its own focus cycle root, this presets editor uses the policy below, whose default
		// component is the expression editor.
		primaryTabPresetsEditor_.setFocusCycleRoot(true);
		primaryTabPresetsEditor_.setFocusTraversalPolicyProvider(true);
		primaryTabPresetsEditor_
		.setFocusTraversalPolicy(new DefaultFocusTraversalPolicy() {

			private static final long serialVersionUID = 1L;

			@Override
			public Component getDefaultComponent(Container container) {
				return primaryFilterEditor_;
			}

		});
		
		quickFilterEditor_ = new QuickFilterExpressionFilterPresetEditor();
		quickTabPresetsEditor_ = new RPTVPresetsEditor(quickFilterEditor_,
				"Saved filters");
		quickTabPresetsEditor_.setBorder(BorderFactory.createEmptyBorder(5, 0,
				0, 0));
		quickTabPresetsEditor_.setFocusCycleRoot(true);
		quickTabPresetsEditor_.setFocusTraversalPolicyProvider(true);
		quickTabPresetsEditor_
				.setFocusTraversalPolicy(new DefaultFocusTraversalPolicy() {

					private static final long serialVersionUID = 1L;

					@Override
					public Component getDefaultComponent(Container container) {
						return quickFilterEditor_;
					}

				});
	
		filterOutEmptyRowsCheckBox = new JCheckBox(
				"Filter out rows with no values in any of the specified 'Data fields'");
		autoFilterPanel_ = new AutoFilterExpressionEditor();
	}
	
	protected void prepare() {
		setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		pane_ = new JTabbedPane();
		pane_.addTab(PRIMARY_FILTER_TAB_TITLE, primaryTabPresetsEditor_);
		pane_.addTab(QUICK_FILTER_TAB_TITLE, quickTabPresetsEditor_);
		pane_.addTab(AUTO_FILTER_TAB_TITLE, autoFilterPanel_);
		pane_.setEnabledAt(QUICK_FILTER_EDITOR_INDEX, quickFilterEnabled);
		pane_.setEnabledAt(AUTO_FILTER_EDITOR_INDEX, autoFilterEnabled);
		
		add(pane_, gbc);

		// GridBagLayout copies the constraints when a component is added, so changing gbc here
		// leaves the tab pane alone; the row-1 values are what later adds of the checkbox use.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;

		// The model fires on every change of selected tab, including setSelectedIndex calls from
		// setExpression and setActiveEditor.
		pane_.getModel().addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				updateFilterOutEmptyRows(gbc);
			}
		});
		// Runs once for the first tab, which is selected by default, so the checkbox shows from
		// the start when enabled.
		updateFilterOutEmptyRows(gbc);
	}
	
	/**
	 * Primary or Quick tab: focus its expression editor and add the checkbox if it is wanted and
	 * not yet there; Auto tab: remove it. For example, Primary to Auto removes it, Auto to Quick
	 * adds it back, and Primary to Quick changes nothing.
	 */
	private void updateFilterOutEmptyRows(GridBagConstraints gbc) {
		if (pane_.getSelectedComponent() == quickTabPresetsEditor_) {
			quickFilterEditor_.requestFocus();
			if (showFilterOutEmptyRows && !filterOutEmptyRowsAdded) {
				add(filterOutEmptyRowsCheckBox, gbc);
				filterOutEmptyRowsAdded = true;
			}
		} else if (pane_.getSelectedComponent() == primaryTabPresetsEditor_) {
			primaryFilterEditor_.requestFocus();
			if (showFilterOutEmptyRows && !filterOutEmptyRowsAdded) {
				add(filterOutEmptyRowsCheckBox, gbc);
				filterOutEmptyRowsAdded = true;
			}
		} else if (pane_.getSelectedComponent() == autoFilterPanel_) {
			if (filterOutEmptyRowsAdded) {
				remove(filterOutEmptyRowsCheckBox);
				filterOutEmptyRowsAdded = false;
			}
		}
	}
	
	public void initialize(IFieldsMetaData metaData) {
		// Uses the metadata's own identifier as the preset key id, with no level.
		initialize(metaData.getIdentifier(), metaData, null);
	}
	
	public void initialize(Object metaDataId, IFieldsMetaData metaData) {
		initialize(metaDataId, metaData, null);
	}

	public void initialize(Object metaDataId, IFieldsMetaData metaData, Object levelId) {
		// The editors and getFilterInfo all share this wrapped metadata object.
		this.fieldsMetaData = RPTCompositeFilterInfo.createFilterMetaData(metaData);
		primaryFilterEditor_.setFieldsMetaData(this.fieldsMetaData);
		quickFilterEditor_.setFieldsMetaData(this.fieldsMetaData);
		// A null id clears the preset keys of both tabs instead of building one.
		if (metaDataId != null) {
			RPTPresetKey presetKey = RPTPresetKey.newInstance(metaDataId,
					QUICK_FILTER_PRESET_KEY, levelId);
			primaryTabPresetsEditor_.setPresetKey(presetKey);
			quickTabPresetsEditor_.setPresetKey(presetKey);
		} else {
			primaryTabPresetsEditor_.setPresetKey(null);
			quickTabPresetsEditor_.setPresetKey(null);
		}
	}
	
	public void setFeaturePolicy(RPTFeaturePolicy policy) {
		// The "editableFilter" feature defaults to enabled; the auto-filter tab is not affected by
		// it.
		boolean enabled = policy.isEnabled(
				"editableFilter", true);
		primaryFilterEditor_.setEnabled(enabled);
		quickFilterEditor_.setEnabled(enabled);
		primaryTabPresetsEditor_.setEnabled(enabled);
		quickTabPresetsEditor_.setEnabled(enabled);
	}
	
	/**
	 * A null filterInfo or a missing filter clears that editor to an empty string. Each
	 * setExpression call selects the primary tab, so that tab is showing afterwards.
	 */
	public void setFilterInfo(IRPTCompositeFilterInfo filterInfo) {
		setExpression(primaryFilterEditor_,
				filterInfo != null && filterInfo.getPrimaryFilter() != null ? filterInfo
						.getPrimaryFilter().getExpressionText() : null);
		// With the quick tab disabled, the quick editor keeps whatever text it already had.
		if (quickFilterEnabled) {
			setExpression(quickFilterEditor_,
					filterInfo != null && filterInfo.getQuickFilter() != null ? filterInfo
							.getQuickFilter().getExpressionText() : null);
		}
		if (showFilterOutEmptyRows) {
			filterOutEmptyRowsCheckBox.setSelected((filterInfo != null ? filterInfo
					.isFilterOutEmptyRows() : false));
		}
		// Setting restore first and then the false condition means a true false condition wins: it
		// clears restore.
		quickFilterEditor_.setRestoreQuickFilter(filterInfo != null ? filterInfo.isRestoreQuickFilter() : false);
		// Other implementations of the interface leave the filter-out-all checkbox as it was.
		if (filterInfo instanceof RPTCompositeFilterInfo) {
			quickFilterEditor_.setRestoreFalseCondition(((RPTCompositeFilterInfo)filterInfo).isRestoreFalseCondition());
		}
		// A null filterInfo selects keep-auto-filter, unlike the other flags, which fall back to
		// false.
		quickFilterEditor_.setKeepAutoFilter(filterInfo == null || filterInfo.getKeepAutoFilter());
	}
	
	public IAutoFilterSettings getAutoFilterSettings() {
		return autoFilterPanel_.getSettings();
	}
	
	public void setAutoFilterSettings(IAutoFilterSettings filterSettings) {
		autoFilterPanel_.setSettings(filterSettings);
	}
	
	public void addAutoFilterSettingsListener(IAutoFilterableEventListener l) {
		autoFilterPanel_.addAutoFilterSettingsListener(l);
	}
	
	public void removeAutoFilterSettingsListener(IAutoFilterableEventListener l) {
		autoFilterPanel_.removeAutoFilterSettingsListener(l);
	}
	
	public boolean isFilterOutEmptyRows() {
		return filterOutEmptyRowsCheckBox.isSelected();
	}
	
	/**
	 * Builds a new object on each call from the current editor state; the quick expression and its
	 * flags are read even when the quick tab is disabled.
	 */
	public IRPTCompositeFilterInfo getFilterInfo() {

		RPTCompositeFilterInfo filterInfo = new RPTCompositeFilterInfo(
				fieldsMetaData, isFilterOutEmptyRows(),
				getExpression(primaryFilterEditor_),
				getExpression(quickFilterEditor_),
				quickFilterEditor_.getRestoreQuickFilter(), quickFilterEditor_.getKeepAutoFilter());
		filterInfo.setRestoreFalseCondition(quickFilterEditor_.getRestoreFalseCondition());
		return filterInfo;
		
	}
	
	/**
	 * editorKind should be one of the index constants; JTabbedPane throws
	 * IndexOutOfBoundsException for values below -1 or not below the tab count.
	 */
	public void setActiveEditor(int editorKind) {
		pane_.setSelectedIndex(editorKind);
	}
	
	/**
	 * Always switches to the primary tab, whichever editor is passed; null text becomes an empty
	 * string.
	 */
	protected void setExpression(VExprEditorPanel filterEditor,
			String expressionText) {
		pane_.setSelectedIndex(PRIMARY_FILTER_EDITOR_INDEX);
		if (expressionText != null) {
			filterEditor.setExpressionText(expressionText);
		} else {
			filterEditor.setExpressionText("");
		}
	}
	
	protected String getExpression(VExprEditorPanel filterEditor) {
		return filterEditor.getExpressionText();
	}
	
	/**
	 * Shows the settings as a two-column, read-only, sortable table with one row per
	 * auto-filterable column. Remove and the show checkbox each replace the settings with a new
	 * AutoFilterSettings and then notify the registered listeners.
	 */
	class AutoFilterExpressionEditor extends JPanel {
		
		private static final long serialVersionUID = 1L;

		public static final String AUTO_FILTERABLE_COLUMN_NAME = "Auto filterable columns";

		public static final String FILTERED_VALUES_COLUMN_NAME = "Filtering result";

		protected IAutoFilterSettings settings_;
		
		/**
		 * Column names taken from settings_ and sorted; a model row index is an index into this
		 * array.
		 */
		protected String[] columns_ = EmptyArrays.STRING_ARRAY;

		protected DefaultTableModel tableModel_;
		
		protected VAutoFilterTable table_;
		
		private JButton removeButton;
		
		private JCheckBox showAutoFilterCheckBox;
		
		private List<IAutoFilterableEventListener> autoFilterListeners;
		
		public AutoFilterExpressionEditor() {
			this(null);
		}

		protected AutoFilterExpressionEditor(IAutoFilterSettings settings) {

			// prepare must come before setSettings, which uses the table, model and checkbox. With
			// null settings, setSettings returns at once because settings_ is also null, so
			// columns_ stays empty.
			super(new GridBagLayout());

			prepare();
			setSettings(settings);
			autoFilterListeners = new ArrayList<IAutoFilterableEventListener>();
		}

		protected void prepare() {

			tableModel_ = new DefaultTableModel() {

				private static final long serialVersionUID = 1L;

				// Rows and columns come from columns_ and fixed names, not from
				// DefaultTableModel's own storage.
				public int getRowCount() {

					return columns_.length;
				}

				public int getColumnCount() {

					return 2;
				}

				public String getColumnName(int column) {

					return column == 0 ? AUTO_FILTERABLE_COLUMN_NAME
							: FILTERED_VALUES_COLUMN_NAME;
				}

				@Override
				public Object getValueAt(int row, int column) {

					if (column == 0) {
						return columns_[row];
					} else {
						// The value column looks up this column's values in the settings map. If
						// the field has metadata, each value is replaced by its description unless
						// that is null or empty. For example, values A and B, where A's
						// description is "Alpha" and B's is empty, give "Alpha, B".
						Object field = getValueAt(row, 0);
						String[] vals = settings_
								.getAutoFilterColumnValues() != null ? settings_
								.getAutoFilterColumnValues().get(columns_[row])
								: null;
						// Display formal descriptions for codes
						final IFieldMetaData fMetaData = fieldsMetaData
								.getFieldMetaDataById(field);
						if (vals != null && fMetaData != null) {
							Object[] displayVals = new String[vals.length];
							// create copy of the list of values
							// substitute the real values with descriptive ones
							for (int i = 0; i < vals.length; i++) {
								Object descr = fMetaData
										.getValueDescription(vals[i]);
								displayVals[i] = (descr == null || descr
										.toString().isEmpty()) ? vals[i]
										: descr;
							}
							// now display the descriptions
							return UtilityFunctions.objectArrayToString(
									displayVals, ", ", null);
						} else {
							// Without metadata the raw values are joined; a missing or empty array
							// shows as an empty string.
							return (vals == null || vals.length == 0) ? ""
									: UtilityFunctions.objectArrayToString(
											(Object[]) vals, ", ", false, "");
						}
					}
				}

			};
			// The table sorts its rows, so view rows can differ from model rows; Remove therefore
			// asks for model rows.
			table_ = new VAutoFilterTable(tableModel_);
			table_.getTableHeader().setReorderingAllowed(false);
			JScrollPane scroll = new JScrollPane(table_);
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			removeButton = new JButton("Remove");

			removeButton.setMnemonic('R');
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {

					int[] rows = table_.getSelectedModelRows();
					if (rows.length == 0) {
						return;
					}
					// Selected model rows become column names through columns_.
					String[] columns = new String[rows.length];
					for (int i = 0; i < rows.length; i++) {
						columns[i] = columns_[rows[i]];
					}

					// Removes the selected columns from a shallow copy of the value map, so the
					// old settings' map is left intact. The new settings drop those columns from
					// both the column list and the values, pass no forced columns and keep the
					// show flag.
					HashMap values = (HashMap) settings_
							.getAutoFilterColumnValues().clone();
					for (int i = 0; i < columns.length; i++) {
						values.remove(columns[i]);
					}
					setSettings(new AutoFilterSettings(
							UtilityFunctions.excludeFromArray(columns_, columns),
							values,
							null,
							showAutoFilterCheckBox.isSelected()));
					fireAutoFilterChange();
				}
			});

			showAutoFilterCheckBox = new JCheckBox(
					"Show auto-filter when typing in table cell/column");
			showAutoFilterCheckBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					//refresh settings
					final IAutoFilterSettings oldSettings = getSettings();
					if (oldSettings instanceof AutoFilterSettings) {
						setSettings(new AutoFilterSettings(oldSettings
								.getAutoFilterableColumns(), oldSettings
								.getAutoFilterColumnValues(),
								((AutoFilterSettings) oldSettings)
										.getForcedlyAutoFilteredColumns(),
								showAutoFilterCheckBox.isSelected()));
					}
					fireAutoFilterChange();
				}

			});

			// The table fills the top left, Remove sits to its right on the same row, and the
			// checkbox goes to row 1 anchored west.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets.set(5, 5, 5, 5);
			add(scroll, gbc);

			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets.left = 0;
			add(removeButton, gbc);

			gbc.gridy = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets.left = 5;
			add(showAutoFilterCheckBox, gbc);
		}

		protected void fireAutoFilterChange() {
			for (int i = 0; i < autoFilterListeners.size(); i++) {
				IAutoFilterableEventListener listener = autoFilterListeners
						.get(i);
				listener.autoFilterChanged();
			}

		}
		/**
		 * Returns early when the settings are the same object or property-equal, so unchanged
		 * input does not refresh the table. The selection is cleared first because row indexes are
		 * about to change meaning.
		 */
		public void setSettings(IAutoFilterSettings settings) {

			if (settings == settings_
					|| UtilityFunctions.propertiesEqual(settings, settings_)) {
				return;
			}
			table_.clearSelection();
			settings_ = settings;
			columns_ = AutoFilterSettings.getColumns(settings_);
			Arrays.sort(columns_);
			tableModel_.fireTableDataChanged();
			// Heights are recomputed after the data change because the value text and its wrapping
			// differ per row.
			table_.setRowHeights();

			// Null or other implementations leave the show checkbox unchecked.
			showAutoFilterCheckBox
					.setSelected((settings instanceof AutoFilterSettings) ? ((AutoFilterSettings) settings)
							.isShowAutoFilter()
							: false);
		}

		IAutoFilterSettings getSettings() {

			return settings_;
		}
		
		void addAutoFilterSettingsListener(IAutoFilterableEventListener l) {
			autoFilterListeners.add(l);
		}

		void removeAutoFilterSettingsListener(IAutoFilterableEventListener l) {
			autoFilterListeners.remove(l);
		}
		
		/**
		 * A non-editable sortable table that draws every cell through one shared JTextArea,
		 * word-wraps the value column to its width, and recomputes row heights whenever widths,
		 * size or sorting change.
		 */
		protected class VAutoFilterTable extends VSortedTable {

			private static final long serialVersionUID = 1L;

			public VAutoFilterTable(TableModel model) {

				super();
				setModel(model);
				prepareTable();
			}

			protected void prepareTable() {

				// One text area serves as the renderer for every cell, so each call resets
				// colours, border, font and text.
				textArea_ = new JTextArea(new PlainDocument(new StringContent()) {
					private static final long serialVersionUID = 1L;

				});

				setDefaultRenderer(Object.class, new TableCellRenderer() {
					public Component getTableCellRendererComponent(
							final JTable table, final Object value,
							final boolean isSelected, final boolean hasFocus,
							final int row, final int column) {

						if (isSelected) {
							textArea_.setForeground(table.getSelectionForeground());
							textArea_.setBackground(table.getSelectionBackground());
						} else {
							textArea_.setForeground(table.getForeground());
							textArea_.setBackground(table.getBackground());
						}

						textArea_.setBorder(new EmptyBorder(0, 5, 0, 5));

						textArea_.setFont(AutoFilterExpressionEditor.this
								.getFont());

						// The renderer reads the text from the table itself, which is why
						// setRowHeights can pass a null value. Only value columns are wrapped.
						String text = (String) table.getValueAt(row, column);
						if (column > 0) {
							text = wrapText(text, column);
						}
						textArea_.setText(text);

						return textArea_;
					}

				});
				setSortingEnabled(true);
				// Initial sort is on the column-name column.
				setSortingCondition(AUTO_FILTERABLE_COLUMN_NAME, true);

				// Move, resize and show events recompute heights, because wrapping depends on the
				// current column widths.
				addComponentListener(new ComponentListener() {

					public void componentHidden(ComponentEvent e) {

					}

					public void componentMoved(ComponentEvent e) {

						setRowHeights();
					}

					public void componentResized(ComponentEvent e) {

						setRowHeights();
					}

					public void componentShown(ComponentEvent e) {

						setRowHeights();
					}

				});

				getColumnModel().addColumnModelListener(
						new TableColumnModelListener() {

							public void columnAdded(TableColumnModelEvent e) {

								setRowHeights();
							}

							public void columnMarginChanged(ChangeEvent e) {

								setRowHeights();
							}

							public void columnMoved(TableColumnModelEvent e) {

								setRowHeights();
							}

							public void columnRemoved(TableColumnModelEvent e) {

								setRowHeights();
							}

							public void columnSelectionChanged(ListSelectionEvent e) {

							}

						});
			}

			protected void prepareToolTips() {

			}

			/**
			 * Sorting reorders rows, so each row's height must be recomputed for its new content.
			 */
			protected void fireColumnSortingChanged(
					ColumnSortingChangedEvent event) {

				super.fireColumnSortingChanged(event);
				setRowHeights();
			}

			public boolean isCellEditable(int row, int column) {

				return false;
			}

			private JTextArea textArea_;

			public FontMetrics getMetrics() {

				return textArea_.getFontMetrics(textArea_.getFont());
			}

			/**
			 * For each row, renders each value column (column 0 is skipped) and uses the largest
			 * preferred text height plus the row margin. For example, text wrapped to three lines
			 * gives a three-line preferred height plus the margin. The table's size is then set to
			 * the sum of the row heights.
			 */
			public void setRowHeights() {

				int height = 0;
				for (int row = 0; row < getRowCount(); row++) {
					int rowHeight = 0;
					for (int col = 1; col < getColumnCount(); col++) {
						Component comp = getDefaultRenderer(Object.class)
								.getTableCellRendererComponent(this, null,
										false, false, row, col);
						rowHeight = Math.max(rowHeight,
								comp.getPreferredSize().height + getRowMargin());
					}
					setRowHeight(row, rowHeight);
					height += rowHeight;
				}
				setSize(new Dimension(getWidth(), height));
			}

			/**
			 * Wraps to the column's current width minus 15 pixels, using the text area's font
			 * metrics.
			 */
			private String wrapText(String text, int column) {

				return VUtilityFunctions.wrapString(
						text,
						getMetrics(),
						getColumnModel().getColumn(column).getWidth() - 15,
						null);
			}
		}
	}
	
	
	/**
	 * Adds a south area holding keep-auto-filter, restore-quick-filter and filter-out-all
	 * checkboxes. Restore and filter-out-all are never both selected after a user click or a
	 * setter call, though both may be off.
	 */
	private static class QuickFilterExpressionFilterPresetEditor extends RPTVExpressionFilterPresetEditor {

		private static final long serialVersionUID = 1L;

		private JCheckBox restoreQuickFilterCheckBox;

		private JCheckBox filterOutAllCheckBox;
		
		private JCheckBox keepAutoFilterCheckBox;

		/**
		 * The checkbox fields exist only after this method has run, and the setters and getters
		 * below use them.
		 */
		protected Component createSouthComponent() {
			Component rtn = super.createSouthComponent();

			keepAutoFilterCheckBox = new JCheckBox("Keep Auto Filter when applying Quick Filter");
			keepAutoFilterCheckBox.setName("KeepAutoFilterFlag");

			restoreQuickFilterCheckBox = new JCheckBox("restore Quick Filter", false);
			restoreQuickFilterCheckBox.setName("QuickFilterFlag");
			
			filterOutAllCheckBox = new JCheckBox("filter out all records", false);
			filterOutAllCheckBox.setName("FalseFilterFlag");

			JPanel southPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 0;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.NONE;
			southPanel.add(rtn, gbc);
			

			// Container.add moves a component out of its previous parent, so adding this box to
			// the flow row below leaves it only there.
			southPanel.add(restoreQuickFilterCheckBox, gbc);
			
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p.add(new JLabel("When reopening the report:"));
			p.add(restoreQuickFilterCheckBox);
			p.add(filterOutAllCheckBox);
			
			// Final order: the superclass component, then keep-auto-filter, then the "When
			// reopening" row.
			southPanel.add(keepAutoFilterCheckBox, gbc);
			southPanel.add(p, gbc);

			// Selecting either box clears the other; clearing a box leaves the other as it is.
			// Action events come only from user clicks, not from setSelected, so the setters below
			// apply the same rule themselves.
			ActionListener quickFlagListener = new ActionListener() {
				
				public void actionPerformed(ActionEvent arg0) {
					if (arg0.getSource() == restoreQuickFilterCheckBox) {
						if (restoreQuickFilterCheckBox.isSelected()) {
							filterOutAllCheckBox.setSelected(false);
						}
					} else {
						if (filterOutAllCheckBox.isSelected()) {
							restoreQuickFilterCheckBox.setSelected(false);
						}
					}
				}
				
			};
			
			restoreQuickFilterCheckBox.addActionListener(quickFlagListener);
			filterOutAllCheckBox.addActionListener(quickFlagListener);
			
			return southPanel;
		}

		public void requestFocus() {
			textExpression_.requestFocus();
		}
		
		/**
		 * True also clears filter-out-all; false leaves it untouched.
		 */
		public void setRestoreQuickFilter(boolean restoreQuickFilter) {
			restoreQuickFilterCheckBox.setSelected(restoreQuickFilter);
			if (restoreQuickFilter) {
				filterOutAllCheckBox.setSelected(false);
			}
		}
		
		/**
		 * True also clears restore-quick-filter; false leaves it untouched.
		 */
		public void setRestoreFalseCondition(boolean isFlag) {
			filterOutAllCheckBox.setSelected(isFlag);
			if (isFlag) {
				restoreQuickFilterCheckBox.setSelected(false);
			}
		}
		
		public void setKeepAutoFilter(boolean keepAutoFilter) {
			keepAutoFilterCheckBox.setSelected(keepAutoFilter);
		}
		
		public boolean getRestoreQuickFilter() {
			return restoreQuickFilterCheckBox.isSelected();
		}

		public boolean getRestoreFalseCondition() {
			return filterOutAllCheckBox.isSelected();
		}

		public boolean getKeepAutoFilter() {
			return keepAutoFilterCheckBox.isSelected();
		}
	}
	
}
