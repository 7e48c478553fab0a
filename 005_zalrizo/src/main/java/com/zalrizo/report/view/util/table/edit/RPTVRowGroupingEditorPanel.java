/*
 * Edits how a table's rows are grouped. The user moves grouper ids from an "Available columns"
 * list into an ordered "Group rows by" table, and can expand each row there to set per-grouper
 * properties such as sorting and hiding the summary row. The user can also lock groupers and,
 * outside compact mode, set display options with check boxes. getRowGroupingInfo builds an
 * IRPTRowGroupingInfo from the target table, the property extensions and the check boxes, and
 * setRowGroupingInfo pushes one back into the controls and fires ROW_GROUPING_INFO_PROPERTY.
 * Per-grouper values live in the extension objects, which a single shared renderer and editor read
 * and write by grouper name. initialize supplies the full grouper list that updateGroupersList
 * splits into source and target, so it must run before grouping info is applied.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.presets.IRPTPresetEditor;
import com.zalrizo.report.view.util.presets.IRPTPresetValue;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.presets.RPTRowGroupingPresetValue;
import com.zalrizo.report.view.util.presets.edit.RPTVPresetsEditor;
import com.zalrizo.report.view.util.table.IRPTRowGrouperLevelInfo;
import com.zalrizo.report.view.util.table.IRPTRowGroupingInfo;
import com.zalrizo.report.view.util.table.IRPTRowGroupingInfo.CellMergingMode;
import com.zalrizo.report.view.util.table.RPTRowGrouperSummaryLevelInfo;
import com.zalrizo.report.view.util.table.RPTRowGroupingInfo;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.table.SortingDirection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RPTVRowGroupingEditorPanel extends JPanel implements IRPTPresetEditor
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE_NAME = "Grouping";
	public static final String ROW_GROUPING_INFO_PROPERTY = "RowGroupingInfo";
	private static final String DEFAULT_PRESET_NAME = "Row grouping";

	/**
	 * Sorting given to a grouper when it is first moved into the target table; it is also the
	 * value stored in the checked map for that grouper.
	 */
	private static final SortingDirection DEFAULT_SORTING_DIRECTION = SortingDirection.ASCENDING;
	
	private JCheckBox thickerLinesCheckBox;
	private JCheckBox thinSeparatorsCheckBox;
	private JCheckBox synchronizeCheckBox;
	private JCheckBox groupingLinksCheckBox;
	private JCheckBox mergeCellsCheckBox;
	private JCheckBox moveColumnsToFrontCheckBox;
	private JCheckBox autoFilterCheckBox;
	private JCheckBox mergeNonEditableCheckBox;
	private JCheckBox selectWholeGroupsCheckBox;
	private JCheckBox keepTogetherCheckBox;
	private JCheckBox groupSizeCheckBox;
	
	/**
	 * Lists the field ids from initialize, sorted; its choice is used only while
	 * keepTogetherCheckBox is selected.
	 */
	private VComboBox<String> customKeyComboBox;
	
	/**
	 * Created only when not in compact mode, like every check box and the combo box above; in
	 * compact mode these stay null and only the grouper tables and presets are shown.
	 */
	protected JPanel mergeOptionsPanel_;
	protected VDualTablePanel dualTable_;
	/**
	 * Optional editor of the table's visible fields. When it is set, locked groupers and applied
	 * grouping columns are limited to its target data, and fixed grouper columns are moved to the
	 * top of it.
	 */
	protected VDualTablePanel tableFieldsEditor_;
	
	/**
	 * Every grouper id that can be offered; the source list is always this array minus the current
	 * target data.
	 */
	private Object[] allGroupers;
	private boolean compactMode;

	private boolean grouperColumnsFixed;
	private boolean groupingEditable = true;

	/**
	 * Last value passed to fireRowGroupingInfoChanged, kept as the "old" value of the next
	 * property change event.
	 */
	private IRPTRowGroupingInfo rowGroupingInfo = null;

	private IColumnStateProvider columnStateProvider;
	
	/**
	 * Registration order is kept, and the expanded editors of a row are stacked in that order;
	 * initPropertyExtensions fills the map after prepare has built the tables.
	 */
	private OrderedMap<Class<? extends IGrouperPropertyExtension>,IGrouperPropertyExtension> grouperPropertyExtensions
			= new OrderedMap<Class<? extends IGrouperPropertyExtension>,IGrouperPropertyExtension>();
	private IObjectChangeListener changeListener;
	private RPTVPresetsEditor presetsEditor;

	private static ImageIcon lockIcon = VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/report/view/util/images/MiniLock.png");
	private static final String lockIconPath = "classpath://com/zalrizo/report/view/util/images/MiniLock.png";

	/**
	 * Ids of groupers that cannot be removed from the target table; they are drawn with the lock
	 * icon and are preserved when a preset is applied.
	 */
	private Set<Object> lockedGroupers = new HashSet<Object>();

	protected RPTVRowGroupingEditorPanel(boolean useCompactMode)
	{
		this(null, useCompactMode);
	}
	
	public RPTVRowGroupingEditorPanel(VDualTablePanel tableFieldsEditor)
	{
		this(tableFieldsEditor, false);
	}

	/**
	 * prepare runs before tableFieldsEditor_ and the extensions are set, so the grouper tables
	 * exist first and their property editors are rebuilt once the extensions are registered.
	 */
	protected RPTVRowGroupingEditorPanel(VDualTablePanel tableFieldsEditor, boolean useCompactMode)
	{
		super();
		compactMode = useCompactMode;
		prepare();
		tableFieldsEditor_ = tableFieldsEditor;
		initPropertyExtensions(grouperPropertyExtensions);
		//Update the property editors from the registered extensions.
		if(dualTable_ instanceof RPTVRowGroupingEditorPanel.FieldSelectionDualTablePanel)
		{
			((FieldSelectionDualTablePanel)dualTable_).updateEditorsFromExtensions();
		}
	}

	/**
	 * Lays out the presets editor in grid row 0. Outside compact mode, rows 1 to 7 hold the merge
	 * options, the option check boxes and the keep-together row; in compact mode the presets
	 * editor takes all vertical weight.
	 */
	protected void prepare()
	{
		setLayout(new GridBagLayout());
		dualTable_ = createGroupersSelectorPanel();
		dualTable_.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));

		presetsEditor = new RPTVPresetsEditor(this, "Saved groupings");
		add(presetsEditor, new GridBagConstraints(0, 0, 1, 1, 1.0, compactMode ? 1.0 : 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
		
		if(!compactMode)
		{
			mergeOptionsPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			mergeCellsCheckBox = new JCheckBox("Merge cells in grouping columns", true);
			mergeNonEditableCheckBox = new JCheckBox("unless they are editable");
			mergeCellsCheckBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateControlsState();
				}
			});
			mergeOptionsPanel_.add(mergeCellsCheckBox);
			mergeOptionsPanel_.add(mergeNonEditableCheckBox);

			add(mergeOptionsPanel_, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
			
			groupingLinksCheckBox = new JCheckBox("Show grouping links", true);
			thickerLinesCheckBox = new JCheckBox("Use thicker lines to separate groups", false);
			synchronizeCheckBox = new JCheckBox("Synchronize grouping with other tabular tabs", true);
			thinSeparatorsCheckBox = new JCheckBox("Use thin separators between single-row groups", true);
			moveColumnsToFrontCheckBox = new JCheckBox("Move grouping columns to the front of table");
			autoFilterCheckBox = new JCheckBox("Enable auto filtering for grouping columns");
			selectWholeGroupsCheckBox = new JCheckBox("Indicate selection for whole groups");
			groupSizeCheckBox = new JCheckBox("Show group size");
			
			customKeyComboBox = new VComboBox<String>();
			customKeyComboBox.setNullSelectionAllowed(false);
			customKeyComboBox.setRenderer(new PresentationListCellRenderer());
			AutoFilterBuilder.enableAutoCompletion(customKeyComboBox);
			
			// Toggling this box enables or disables the key combo box, which starts disabled to
			// match the unselected state.
			keepTogetherCheckBox = new JCheckBox("Keep together 'Group Selected' rows with the same:");
			keepTogetherCheckBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(keepTogetherCheckBox.isSelected())
						customKeyComboBox.setEnabled(true);
					else
						customKeyComboBox.setEnabled(false);
				}
			});
			keepTogetherCheckBox.setSelected(false);
			customKeyComboBox.setEnabled(false);
			
			add(moveColumnsToFrontCheckBox, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
			add(autoFilterCheckBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
			add(synchronizeCheckBox, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
			// Added to the layout but hidden, so its state is still read and written with the
			// grouping info.
			synchronizeCheckBox.setVisible(false);
			add(selectWholeGroupsCheckBox, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
			add(groupSizeCheckBox, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
			
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p.add(keepTogetherCheckBox);
			p.add(customKeyComboBox);
			add(p, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0,0,5,0), 0, 0));
		}
		
		updateControlsState();
	}
	
	protected VDualTablePanel createGroupersSelectorPanel()
	{
		return new FieldSelectionDualTablePanel();
	}

	/**
	 * Derives control enablement from the panel's enabled flag, groupingEditable and whether any
	 * grouper is chosen. "unless they are editable" needs "Merge cells" to be checked as well.
	 * When grouping is not editable, the move-to-front and auto-filter boxes are also cleared, not
	 * just disabled.
	 */
	protected void updateControlsState()
	{
		dualTable_.setEnabled(isEnabled() && groupingEditable);
		presetsEditor.setEnabled(groupingEditable);
		if(!compactMode)
		{
			boolean groupingCanBePerformed = isGroupingEnabled() && groupingEditable;
			mergeCellsCheckBox.setEnabled(isEnabled() && groupingCanBePerformed);
			mergeNonEditableCheckBox.setEnabled(isEnabled() && groupingCanBePerformed && mergeCellsCheckBox.isSelected());
			moveColumnsToFrontCheckBox.setEnabled(groupingEditable);
			autoFilterCheckBox.setEnabled(groupingEditable);
			synchronizeCheckBox.setEnabled(groupingEditable);
			if(!groupingEditable)
			{
				moveColumnsToFrontCheckBox.setSelected(false);
				autoFilterCheckBox.setSelected(false);
			}
		}
	}
	
	protected void updateGroupersList(Object[] targetData)
	{
		// A null target leaves every grouper in the source; otherwise the target ids are removed
		// from allGroupers so that no id shows in both tables.
		Object[] sourceData = (targetData != null) ? UtilityFunctions.excludeFromArray(allGroupers,targetData) : allGroupers;
		dualTable_.setSourceData(sourceData);
		dualTable_.setTargetData(targetData);
	}
	
	/**
	 * True only when the target table has at least one row; the merge check boxes depend on this.
	 */
	protected boolean isGroupingEnabled()
	{
		return dualTable_.getTargetTable().getRowCount() > 0;
	}

	public void setGroupingEditable(boolean groupingEditable)
	{
		this.groupingEditable = groupingEditable;
		updateControlsState();
	}

	public boolean getGroupingEditable()
	{
		return groupingEditable;
	}

	/**
	 * Grouper ids come from the grouper metadata, and the preset key pairs the metadata name with
	 * the fixed preset name. Field ids are sorted in natural order for the custom key combo box.
	 */
	public void initialize(IFieldsMetaData fieldsAndGroupers, IRPTGroupersMetaData groupers)
	{
		initialize(RPTVUtilityFunctions.collectGrouperIds(groupers, fieldsAndGroupers, false));
		presetsEditor.setPresetKey(RPTPresetKey.newInstance(fieldsAndGroupers.getName(), DEFAULT_PRESET_NAME));
		if(!compactMode)
		{
			Object[] fields = fieldsAndGroupers.getAllFieldIds();
			Arrays.sort(fields);
			DefaultComboBoxModel model = new DefaultComboBoxModel(fields);
			customKeyComboBox.setModel(model);
		}
	}

	/**
	 * Clears all locks and moves every grouper back to the source list. Outside compact mode,
	 * grouping links are turned on and whole-group selection is turned off.
	 */
	public void initialize(Object[] allGroupers)
	{
		lockedGroupers.clear();
		this.allGroupers = allGroupers;
		updateGroupersList(EmptyArrays.OBJECT_ARRAY);
		updateControlsState();
		if(!compactMode)
		{
			groupingLinksCheckBox.setSelected(true);
			selectWholeGroupsCheckBox.setSelected(false);
		}
		dualTable_.getTargetTable().getDefaultEditor(Object.class);
	}

	/**
	 * Reads the grouping columns in target-table order. Compact mode keeps only columns, level
	 * settings and locks. Otherwise the custom key is passed only when the keep-together box is
	 * checked and a key is chosen, and null otherwise.
	 */
	public IRPTRowGroupingInfo getRowGroupingInfo()
	{
		String[] groupingColumns = dualTable_.getTargetData();
		IRPTRowGrouperLevelInfo[] levelInfo = createLevelInfos(groupingColumns);
		if(compactMode)
			return new RPTRowGroupingInfo(groupingColumns, levelInfo, getLockedGroupers());
		else
		{
			boolean keepTogether = keepTogetherCheckBox.isSelected()
					&& customKeyComboBox.getSelectedItem() != null;
			
			return new RPTRowGroupingInfo(groupingColumns, levelInfo, groupingLinksCheckBox.isSelected()
					, thickerLinesCheckBox.isSelected() , thinSeparatorsCheckBox.isSelected()
					, synchronizeCheckBox.isSelected(), getCellMergingMode(), selectWholeGroupsCheckBox.isSelected()
					, moveColumnsToFrontCheckBox.isSelected(), autoFilterCheckBox.isSelected(),  getLockedGroupers()
					, keepTogether, keepTogether ? (String) customKeyComboBox.getSelectedItem() : null
					, groupSizeCheckBox.isSelected());
		}
	}

	/**
	 * Builds one level info per grouping column, in the same order, from the sorting and summary
	 * extensions; e.g. ["Region","Year"] yields two infos, each carrying that grouper's stored
	 * sorting and hide-summary values.
	 */
	private IRPTRowGrouperLevelInfo[] createLevelInfos(String[] groupingColumns)
	{
		IRPTRowGrouperLevelInfo[] rc = new IRPTRowGrouperLevelInfo[groupingColumns.length];
		for(int i = 0; i < groupingColumns.length; i++)
		{
			SortingPropertyExt sorting = getGrouperPropertyExtension(SortingPropertyExt.class);
			SummaryVisibilityPropertyExt summaryVisibility = getGrouperPropertyExtension(SummaryVisibilityPropertyExt.class);
			rc[i] = new RPTRowGrouperSummaryLevelInfo(sorting.getPropertyValue(groupingColumns[i]), summaryVisibility.getPropertyValue(groupingColumns[i]));
		}

		return rc;
	}

	protected String[] getLockedGroupers()
	{
		return lockedGroupers.toArray(new String[lockedGroupers.size()]);
	}

	public void setRowGroupingInfo(IRPTRowGroupingInfo rowGroupingInfo)
	{
		applyRowGroupingInfo(rowGroupingInfo, compactMode);
	}

	/**
	 * compactMode is a parameter so that presets can apply only columns, levels and locks, leaving
	 * the check boxes untouched. A null info skips every change but still refreshes the controls
	 * and fires a change with null as the new value.
	 */
	private void applyRowGroupingInfo(IRPTRowGroupingInfo rowGroupingInfo, boolean compactMode)
	{
		if(rowGroupingInfo != null)
		{
			lockedGroupers.clear();

			String[] groupingFields = tableFieldsEditor_  != null ? tableFieldsEditor_.getTargetData() : null;
			String[] infoGroupingColumns = rowGroupingInfo.getGroupingColumns();
			String[] infoLockedGroupers = rowGroupingInfo.getLockedGroupers();

			//Keep only locked groupers present in the table fields (if any) and in the grouping columns
			for(String grouper : infoLockedGroupers)
			{
				// Without a fields editor every locked grouper is kept; with one, e.g. locks [A,B]
				// and fields [B,C] keep only B, and retainAll then also drops any lock that is not
				// a grouping column.
				if(groupingFields == null || UtilityFunctions.indexOfInArray(grouper, groupingFields) >= 0)
					lockedGroupers.add(grouper);
			}
			UtilityFunctions.retainAll(lockedGroupers, infoGroupingColumns);

			//Set properties of grouping
			for(IGrouperPropertyExtension ext : grouperPropertyExtensions.values())
			{
				// Extensions are loaded before the target rows are replaced, so the renderer
				// restores the new values when it paints those rows. Each extension reads level
				// settings by index, so the settings must line up with the grouping columns.
				ext.setProperties(infoGroupingColumns, rowGroupingInfo.getLevelSettings());
			}

			// Only grouping columns that are also table fields become target rows when a fields
			// editor exists.
			updateGroupersList(groupingFields != null
					? UtilityFunctions.findIntersectionOfArrays(infoGroupingColumns, groupingFields)
					: infoGroupingColumns);
			if(!compactMode)
			{
				groupingLinksCheckBox.setSelected(rowGroupingInfo.getShowGroupingLinks());
				thickerLinesCheckBox.setSelected(rowGroupingInfo.getUseThickerSeparators());
				thinSeparatorsCheckBox.setSelected(rowGroupingInfo.getUseThinSeparatorForSingleRow());
				synchronizeCheckBox.setSelected(rowGroupingInfo.isSynchronizing());
				moveColumnsToFrontCheckBox.setSelected(rowGroupingInfo.getMoveColumnsToFront());
				autoFilterCheckBox.setSelected(rowGroupingInfo.getApplyAutoFiltering());
				selectWholeGroupsCheckBox.setSelected(rowGroupingInfo.getSelectWholeGroups());
				groupSizeCheckBox.setSelected(rowGroupingInfo.getShowGroupSize());
				setCellMergingMode(rowGroupingInfo.getCellMergingMode());
				
				// The combo box is enabled here directly because setSelected does not run the
				// keep-together action listener.
				if(rowGroupingInfo.isCustomKeyForGroupSelectedActionEnabled())
				{
					keepTogetherCheckBox.setSelected(true);
					customKeyComboBox.setEnabled(true);
					String customKeyColumn = rowGroupingInfo.getCustomKeyColumn();
					customKeyComboBox.setSelectedItem(customKeyColumn);
				}
				else
				{
					keepTogetherCheckBox.setSelected(false);
					customKeyComboBox.setEnabled(false);
				}
			}
		}
		updateControlsState();
		fireRowGroupingInfoChanged(rowGroupingInfo);
	}

	public void setColumnStateProvider(IColumnStateProvider columnStateProvider)
	{
		this.columnStateProvider = columnStateProvider;
		repaint();
	}

	/**
	 * Swaps the stored info before firing. Swing's property change support sends no event when old
	 * and new values are equal and non-null.
	 */
	private void fireRowGroupingInfoChanged(IRPTRowGroupingInfo rowGroupingInfo)
	{
		IRPTRowGroupingInfo p = this.rowGroupingInfo;
		this.rowGroupingInfo = rowGroupingInfo;
		firePropertyChange(ROW_GROUPING_INFO_PROPERTY, p, rowGroupingInfo);
	}

	public void setGrouperColumnsFixed(boolean grouperColumnsFixed)
	{
		this.grouperColumnsFixed = grouperColumnsFixed;
		if(tableFieldsEditor_ != null)
		{
			applyGrouperColumnsFixed();
		}
	}

	public boolean getGrouperColumnsFixed()
	{
		return grouperColumnsFixed;
	}

	/**
	 * Moves the field rows that match each grouper, in grouper order, to the top of the fields
	 * table and fixes that many rows. E.g. groupers [B,D] and fields [A,B,C,D]: B moves to 0
	 * giving [B,A,C,D], then D moves to 1 giving [B,D,A,C], and 2 rows are fixed. A grouper
	 * missing from the fields is skipped and not counted.
	 */
	private void applyGrouperColumnsFixed()
	{
		if(grouperColumnsFixed)
		{
			String[] groupers = dualTable_.getTargetData();
			DefaultTableModel model = (DefaultTableModel)tableFieldsEditor_.getTargetTable().getModel();

			int fixedRowsCount = 0;

			for(int i = 0; i < groupers.length; i++)
			{
				for(int j = 0; j < model.getRowCount(); j++)
				{
					Object column = model.getValueAt(j,0);

					if(groupers[i].equals(column))
					{
						if(fixedRowsCount != j)
						{
							model.moveRow(j, j, fixedRowsCount);
						}
						fixedRowsCount++;
						break;
					}
				}
			}

			tableFieldsEditor_.setFixedItems(fixedRowsCount);
		}
		else
		{
			tableFieldsEditor_.setFixedItems(0);
		}
	}

	/**
	 * Returns null in compact mode, since the check box is only created outside it; the same holds
	 * for the two getters below.
	 */
	public AbstractButton getGroupingLinksControl()
	{
		return groupingLinksCheckBox;
	}

	public AbstractButton getGridThicknessControl()
	{
		return thickerLinesCheckBox;
	}

	public AbstractButton getSingleRowGridThicknessControl()
	{
		return thinSeparatorsCheckBox;
	}

	/**
	 * Maps each mode onto the two merge check boxes; any other value, including null, leaves them
	 * as they are.
	 */
	protected void setCellMergingMode(CellMergingMode mode)
	{
		if(mode == CellMergingMode.NONE)
		{
			mergeCellsCheckBox.setSelected(false);
			mergeNonEditableCheckBox.setSelected(false);
		}
		else if(mode == CellMergingMode.MERGE_ALL)
		{
			mergeCellsCheckBox.setSelected(true);
			mergeNonEditableCheckBox.setSelected(false);
		}
		else if(mode == CellMergingMode.MERGE_NON_EDITABLE)
		{
			mergeCellsCheckBox.setSelected(true);
			mergeNonEditableCheckBox.setSelected(true);
		}
	}

	/**
	 * Inverse of setCellMergingMode: an unchecked "Merge cells" box gives NONE whatever the second
	 * box says.
	 */
	protected CellMergingMode getCellMergingMode()
	{
		return mergeCellsCheckBox.isSelected()
			? (mergeNonEditableCheckBox.isSelected() ? CellMergingMode.MERGE_NON_EDITABLE : CellMergingMode.MERGE_ALL)
			: CellMergingMode.NONE;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		updateControlsState();
	}

	@Override
	public Component getEditorComponent()
	{
		return dualTable_;
	}

	@Override
	public void setPresetValue(IRPTPresetValue pv)
	{
		if(pv instanceof RPTRowGroupingPresetValue)
		{
			RPTRowGroupingInfo groupingInfo;
			// With locks present, the preset's columns and levels are combined with the current
			// locks and the rest of the current grouping spec; otherwise a plain info with an
			// empty lock array is built. Presets of any other type are ignored.
			if(getLockedGroupers().length > 0)
			{
				groupingInfo = RPTRowGroupingInfo.createWithPreservedLockedGroupers(
					((RPTRowGroupingPresetValue)pv).getGroupingColumns(), ((RPTRowGroupingPresetValue)pv).getLevelSettings(), getLockedGroupers()
					, getRowGroupingInfo().createRowGroupingSpec());
			}
			else
			{
				groupingInfo = new RPTRowGroupingInfo(((RPTRowGroupingPresetValue)pv).getGroupingColumns(), ((RPTRowGroupingPresetValue)pv).getLevelSettings(), getLockedGroupers());
			}
			applyRowGroupingInfo(groupingInfo, true);
		}
	}

	@Override
	public IRPTPresetValue getPresetValue()
	{
		// A preset stores only grouping columns and level settings, so check box options and locks
		// are not saved with it.
		IRPTRowGroupingInfo info = getRowGroupingInfo();
		return new RPTRowGroupingPresetValue(info.getGroupingColumns(), info.getLevelSettings());
	}

	@Override
	public void setChangeListener(IObjectChangeListener changeListener)
	{
		this.changeListener = changeListener;
	}

	/**
	 * Tells the presets editor that the current grouping differs from a saved preset; nothing
	 * happens until setChangeListener has been called.
	 */
	protected void firePresetChanged()
	{
		if(changeListener != null)
			changeListener.dataChanged(true);
	}

	/**
	 * Hook read once while the grouper table is built; returning false leaves out the Lock/Unlock
	 * button.
	 */
	protected boolean canChangeLockedGroupers()
	{
		return true;
	}

	/**
	 * createLevelInfos calls methods on the sorting and summary extensions it looks up by class,
	 * so both must stay registered. The order added here is the order of the editors in an
	 * expanded row.
	 */
	protected void initPropertyExtensions(OrderedMap<Class<? extends IGrouperPropertyExtension>, IGrouperPropertyExtension> grouperPropertyExtensions)
	{
		grouperPropertyExtensions.add(SortingPropertyExt.class, new SortingPropertyExt());
		grouperPropertyExtensions.add(SummaryVisibilityPropertyExt.class, new SummaryVisibilityPropertyExt());
	}

	/**
	 * Unchecked cast; the map key is the extension class, so the stored value has that type.
	 */
	protected <T extends IGrouperPropertyExtension>T getGrouperPropertyExtension(Class<T> extensionClass)
	{
		return (T)grouperPropertyExtensions.get(extensionClass);
	}

	/**
	 * Keeps a "hide summary" flag per grouper name. Unlike the sorting extension, setProperties
	 * does not clear the map first, so entries for groupers missing from the given list stay.
	 */
	static class SummaryVisibilityPropertyExt implements IGrouperPropertyExtension<JCheckBox>
	{
		private HashMap<String,Boolean> hideSummaryByGrouper = new HashMap<String,Boolean>();

		@Override
		public JCheckBox createEditor()
		{
			return new JCheckBox("Hide summary row");
		}

		@Override
		public void store(String grouper, JCheckBox propertyEditor)
		{
			hideSummaryByGrouper.put(grouper, propertyEditor.isSelected());
		}

		@Override
		public void restore(String grouper, JCheckBox propertyEditor)
		{
			// A grouper with no stored flag shows as unchecked.
			propertyEditor.setSelected(hideSummaryByGrouper.get(grouper) == Boolean.TRUE);
		}

		@Override
		public Boolean getPropertyValue(String grouper)
		{
			return hideSummaryByGrouper.get(grouper);
		}

		@Override
		public void setProperties(String[] groupers, IRPTRowGrouperLevelInfo[] levelSettings)
		{
			for(int i = 0; i < groupers.length; i++)
			{
				hideSummaryByGrouper.put(groupers[i], levelSettings[i].getHideSummary());
			}
		}
	}

	/**
	 * Keeps a sorting direction per grouper name. setProperties replaces the whole map, so only
	 * the given groupers keep values afterwards.
	 */
	private static class SortingPropertyExt implements  IGrouperPropertyExtension<SortingEditor>
	{
		private HashMap<String,SortingDirection> sortingByGrouper = new HashMap<String, SortingDirection>();

		public SortingPropertyExt()
		{
			super();
		}

		@Override
		public SortingEditor createEditor()
		{
			return new SortingEditor();
		}

		@Override
		public void store(String grouper, SortingEditor propertyEditor)
		{
			sortingByGrouper.put(grouper, propertyEditor.getValue());
		}

		@Override
		public void restore(String grouper, SortingEditor propertyEditor)
		{
			// A grouper with no stored direction is shown as NONE, while getPropertyValue still
			// returns null for it.
			SortingDirection value = sortingByGrouper.get(grouper);
			if(value == null)
			{
				value = SortingDirection.NONE;
			}

			propertyEditor.setValue(value);
		}

		@Override
		public SortingDirection getPropertyValue(String grouper)
		{
			return sortingByGrouper.get(grouper);
		}

		@Override
		public void setProperties(String[] groupers, IRPTRowGrouperLevelInfo[] levelSettings)
		{
			sortingByGrouper.clear();
			for(int i = 0; i < groupers.length; i++)
			{
				sortingByGrouper.put(groupers[i], levelSettings[i].getSorting());
			}
		}
	}

	/**
	 * Property editor for one grouper's sorting: a label plus a combo box of every
	 * SortingDirection value.
	 */
	private static class SortingEditor extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private VComboBox<SortingDirection> directionComboBox = new VComboBox<SortingDirection>(SortingDirection.values());

		SortingEditor()
		{
			super();
			directionComboBox.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
			setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			add(new JLabel(" Sorting: "));
			add(directionComboBox);
		}

		void setValue(SortingDirection direction)
		{
			directionComboBox.setSelectedItem(direction);
		}

		SortingDirection getValue()
		{
			return (SortingDirection) directionComboBox.getSelectedItem();
		}
	}

	/**
	 * Two-table grouper selector whose target rows can be expanded to show the property editors of
	 * each extension. Rows hold the grouper name in column 0 and a sorting direction in column 1.
	 */
	protected class FieldSelectionDualTablePanel extends RPTVDualTablePanel
	{
		private static final long serialVersionUID = 1L;
		private GroupPropertiesRenderer groupPropertiesRenderer;
		private JButton unlockButton;

		/**
		 * Expansion state keyed by grouper value rather than row index, so it follows a grouper
		 * when rows move; it is cleared whenever the target data is replaced.
		 */
		private Map<Object, Boolean> expandedRows = new HashMap<Object,Boolean>();

		public FieldSelectionDualTablePanel()
		{
			super(true);
			setSourceColumnNames("Available columns");
			setTargetColumnNames("Group rows by",null);
			getTargetTable().setDefaultEditor(Object.class, new GroupPropertiesEditor());
			getTargetTable().setExtendsEditorBounds(false);
			
			getTargetTable().addTableModelListener(new TableModelListener()
			{
				@Override
				public void tableChanged(TableModelEvent e)
				{
					// Edits in column 1 are mirrored into the checked map under that row's grouper
					// name.
					if(e.getType() == TableModelEvent.UPDATE && e.getColumn() == 1)
					{
						getChecked().put(getTargetTable().getModel().getValueAt(e.getFirstRow(), 0)
								, getTargetTable().getModel().getValueAt(e.getFirstRow(), 1));
					}
					
					// Inserts and deletes change which groupers are chosen, so the control state
					// is refreshed and the new grouping info is fired.
					if(e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE)
					{
						updateControlsState();
						fireRowGroupingInfoChanged(getRowGroupingInfo());
					}
				}
			});

			getTargetTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					if(!e.getValueIsAdjusting())
					{
						// Deferred with invokeLater so it runs after the pending events of this
						// selection change are processed.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								//Stop any cell editing once the selection has settled
								getTargetTable().editingStopped(null);
							}
						});
					}
				}
			});
			addItemMovedListener(new ItemMovedListener()
			{
				@Override
				public void itemMoved(ItemMovedEvent e)
				{
					// Row heights are per row index, so after a move they are reapplied from
					// expandedRows.
					updateRowHeights();
				}
			});

			if(canChangeLockedGroupers())
			{
				unlockButton = new JButton("Unlock");
				unlockButton.setEnabled(groupingEditable);
				unlockButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Each selected row's lock is toggled, so with several rows selected some
						// can lock while others unlock. The button text and the lock icons are
						// refreshed afterwards.
						int[] rows = targetTable.getSelectedRows();
						for(int row : rows)
						{
							Object value = targetTable.getValueAt(row, 0);
							if(lockedGroupers.contains(value))
							{
								lockedGroupers.remove(value);
							}
							else
							{
								lockedGroupers.add(value);
							}
						}
						updateButtonsState();
						targetTable.repaint();
					}
				});

				northRightButtonsPanel.add(unlockButton);
			}
		}

		@Override
		protected ITemplateConsumer createTemplateConsumer()
		{
			return new DualTablePanelTemplateConsumer()
			{
				// Locked groupers are reported as not removable to the template consumer, in line
				// with isRemovable.
				protected Object[] getNotRemovableItems()
				{
					return RPTVRowGroupingEditorPanel.this.lockedGroupers.toArray(new Object[RPTVRowGroupingEditorPanel.this.lockedGroupers.size()]);
				}
			};
		}

		@Override
		public void setTargetData(Object[] data)
		{
			super.setTargetData(data);
			expandedRows.clear();
		}

		@Override
		protected int getNorthRightButtonsPanelRows()
		{
			return 5;
		}

		private boolean isEnabledState()
		{
			return enabled_;
		}

		@Override
		protected void updateButtonsState()
		{
			super.updateButtonsState();
			// Locking is possible only when the table has rows and exactly one row is selected.
			boolean canLockUnlock = targetTable.getRowCount() == 0 || targetTable.getModel().getRowCount() == 0 || targetTable.getSelectedRow() == -1 || targetTable.getSelectedRowCount() != 1 ? false : true;
			if(unlockButton != null)
			{
				if(canLockUnlock)
				{
					Object value = targetTable.getValueAt(targetTable.getSelectedRow(), 0);
					if(lockedGroupers.contains(value))
					{
						// The label names the action the button will take for the selected row:
						// Unlock for a locked grouper, Lock otherwise.
						unlockButton.setText("Unlock");
					}
					else
					{
						unlockButton.setText("Lock");
					}

					unlockButton.setEnabled(groupingEditable);
				}
				else
				{
					unlockButton.setText("Lock");
					unlockButton.setEnabled(false);
				}
			}
		}

		@Override
		protected TableCellRenderer createNameCellRenderer()
		{
			return new PresentationTableCellRenderer(super.createNameCellRenderer())
			{
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column)
				{
					// Columns that the state provider reports as not visible are drawn gray unless
					// selected; with no provider, every column counts as visible.
					boolean enabled = columnStateProvider == null || columnStateProvider.isVisible(value);
					Object value_ = value;
					Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if(!enabled && !isSelected)
						c.setForeground(Color.gray);

					if(c instanceof JComponent)
					{
						// The lock icon goes only on locked groupers in the target table, and a
						// 10-pixel right margin is added to the existing border. Other rows get
						// the icon property cleared, because the renderer component is reused
						// across rows.
						if(lockIcon != null && getTargetTable() == table && lockedGroupers.contains(value_))
						{
							((JComponent)c).putClientProperty("extraIcon", lockIcon);
							CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10), ((JComponent)c).getBorder());
							((JComponent)c).setBorder(border);
						}
						else
						{
							((JComponent)c).putClientProperty("extraIcon", null);
						}
					}

					return c;
				}
			};
		}

		/**
		 * One renderer is created lazily and then shared by every target cell.
		 */
		@Override
		protected TableCellRenderer getTargetRenderer()
		{
			if(groupPropertiesRenderer == null)
				groupPropertiesRenderer = new GroupPropertiesRenderer();
			return groupPropertiesRenderer;
		}

		/**
		 * Rebuilds the property editors in both the editing renderer and the painting renderer, so
		 * both show one editor per registered extension.
		 */
		private void updateEditorsFromExtensions()
		{
			((GroupPropertiesEditor)(targetTable.getDefaultEditor(Object.class))).update(grouperPropertyExtensions.valueIterator());
			groupPropertiesRenderer.update(grouperPropertyExtensions.valueIterator());
		}

		@Override
		protected void targetTable_mouseClicked(MouseEvent e)
		{
			// Single clicks, and every click when no extension is registered, go to the base
			// handling; only double clicks toggle expansion.
			if(grouperPropertyExtensions.isEmpty() || e.getClickCount() != 2)
			{
				super.targetTable_mouseClicked(e);
				return;
			}

			int i = getTargetTable().rowAtPoint(e.getPoint());
			if(i < 0)
				return;

			int j = getTargetTable().columnAtPoint(e.getPoint());
			TableCellEditor cellEditor = getTargetTable().getCellEditor(i, j);

			if(!(cellEditor instanceof GroupPropertiesEditor))
				return;

			//Clicks on the expand button are handled by the button itself
			if(((GroupPropertiesEditor)cellEditor).editorRenderer.button_.getBounds().contains(e.getX(), e.getY()))
				return;

			//Clicked outside the button - toggle property group
			setRowExpanded(i, !isRowExpanded(i));
		}

		@Override
		public void setSelectedToChecked(boolean direction)
		{
			//we do nothing for this implementation
		}

		/**
		 * Each removed row also shrinks the viewport's view height by one row plus the intercell
		 * spacing, e.g. 16 + 1 = 17 pixels.
		 */
		@Override
		protected DefaultTableModel createTargetModel()
		{
			return new DefaultTableModel()
			{
				private static final long serialVersionUID = 1L;
				@Override
				public void removeRow(int row)
				{
					super.removeRow(row);
					rightTableScrollPane.getViewport().setViewSize(new Dimension(
							rightTableScrollPane.getViewport().getViewSize().width,
							rightTableScrollPane.getViewport().getViewSize().height - targetTable.getRowHeight() - targetTable.getIntercellSpacing().height ));
				}
			};
		}

		/**
		 * Column 1 is sized to fit its content and then left freely resizable with no upper width
		 * bound.
		 */
		@Override
		protected void adjustCheckColumn()
		{
			super.adjustCheckColumn();
			//Check column width
			TableColumn col = targetTable.getColumnModel().getColumn(1);
			col.sizeWidthToFit();
			col.setResizable(true);
			col.setMaxWidth(Integer.MAX_VALUE);
		}

		/**
		 * Inserts the source row after targetRow, or at the end when targetRow is out of range.
		 * E.g. with 3 target rows, -1 becomes 2 and then 3, which appends; 0 becomes 1, placing
		 * the row after the first one. The new row holds the value as a string plus the default
		 * sorting, and it is selected.
		 */
		@Override
		protected void fromLeftToRight(int sourceRow, boolean silent, int targetRow)
		{
			int j;
			Object oValue = sourceTable.getValueAt(sourceRow, 0);
			String value = "" + oValue;
			Object[] row = new Object[]{value, DEFAULT_SORTING_DIRECTION};

			int targetTableRows = targetTable.getRowCount();
			if(targetRow < 0 || targetRow >= targetTableRows)
				targetRow = targetTableRows - 1;

			targetRow++;
			int modelRow = targetTable.convertRowIndexToModel(targetRow);
			targetModel_.insertRow(modelRow, row); //add new entry
			targetTable.setRowSelectionInterval(targetRow, targetRow);
			j = sourceTable.convertScreenRowToModel(sourceRow);
			// In silent mode auto resorting is paused around the removal, and afterwards the saved
			// view position is put back after scrolling to both ends of the source table.
			if(silent)
				sourceTable.setAutoResortingAllowed(false);

			sourceModel_.removeRow(j);//remove fields entry

			if(silent)
			{
				sourceTable.setAutoResortingAllowed(true);

				// Restore the source table's view position after re-enabling auto resorting
				Point p = leftTableScrollPane.getViewport().getViewPosition();
				sourceTable.scrollRectToVisible(sourceTable.getCellRect(0,0,true));
				sourceTable.scrollRectToVisible(sourceTable.getCellRect(sourceTable.getRowCount()-1,0, true));
				leftTableScrollPane.getViewport().setViewPosition(p);
			}

			fireItemMoved(value, 0);
		}

		/**
		 * Column 1 holds a sorting direction, not a boolean, so a plain renderer replaces the
		 * check box renderer.
		 */
		@Override
		protected TableCellRenderer createCheckColumnRenderer()
		{
			return new DefaultTableCellRenderer();
		}

		/**
		 * Direction 0 means the item was added to the target and gets the default sorting;
		 * direction 1 means it was removed and loses its expansion and checked entry. Both notify
		 * the presets editor, and other directions are ignored.
		 */
		@Override
		protected void fireItemMoved(Object item, int direction)
		{
			if(direction == 0)
			{
				getChecked().put(item, DEFAULT_SORTING_DIRECTION);
				firePresetChanged();
			}
			else if(direction == 1)
			{
				expandedRows.remove(item);
				getChecked().remove(item);
				firePresetChanged();
			}
		}

		@Override
		protected boolean isRemovable(Object item)
		{
			return !lockedGroupers.contains(item);
		}

		@Override
		protected boolean isEditable(Object item)
		{
			//Enable editing properties
			return true;
		}

		@Override
		protected boolean isCheckable()
		{
			return false;
		}

		@Override
		protected void switchRow(int rowIndex)
		{
			//Do nothing
		}

		/**
		 * Copies each editor's current value into its owning extension under the given grouper
		 * name.
		 */
		private void storeProperties(String grouper
				, Pair<IGrouperPropertyExtension,JComponent>[] propertyEditors)
		{
			for(int i = 0; i < propertyEditors.length; i++)
			{
				Pair<IGrouperPropertyExtension,JComponent> pair = propertyEditors[i];
				pair.getFirst().store(grouper, pair.getSecond());
			}
		}

		/**
		 * Loads each extension's stored value for the grouper into its editor; the shared renderer
		 * calls this before painting each row.
		 */
		private void restoreProperties(String grouper
				, Pair<IGrouperPropertyExtension,JComponent>[] propertyEditors)
		{
			for(int i = 0; i < propertyEditors.length; i++)
			{
				Pair<IGrouperPropertyExtension,JComponent> pair = propertyEditors[i];
				pair.getFirst().restore(grouper, pair.getSecond());
			}
		}

		/**
		 * Collapsed rows are 16 pixels high and expanded rows add the stacked editors' preferred
		 * height, e.g. 16 + 50 = 66. Any current edit is then ended so the row is shown at its new
		 * height.
		 */
		private void setRowExpanded(int i, boolean b)
		{
			Object value = getTargetTable().getValueAt(i, 0);
			expandedRows.put(value, b);

			int extraHeight = ((GroupPropertiesRenderer)(getTargetRenderer())).getExtraPreferredHeight();
			
			getTargetTable().setRowHeight(i,  16 + (b ? extraHeight : 0));
			getTargetTable().editingStopped(null);
		}

		private boolean isRowExpanded(int i)
		{
			Object value = getTargetTable().getValueAt(i, 0);
			// A grouper that was never expanded counts as collapsed.
			return expandedRows.containsKey(value) ? expandedRows.get(value).booleanValue() : false;
		}

		private void updateRowHeights()
		{
			int extraHeight = ((GroupPropertiesRenderer)(getTargetRenderer())).getExtraPreferredHeight();
			for(int i = 0; i < getTargetTable().getRowCount(); i++)
			{
				Object value = getTargetTable().getValueAt(i, 0);
				Boolean b = expandedRows.get(value);
				getTargetTable().setRowHeight(i,  16 + (b == Boolean.TRUE ? extraHeight : 0));
			}
		}

		/**
		 * Single component that draws every target row: an expand button, the grouper label and,
		 * when expanded, the extension editors shown with that row's stored values.
		 */
		class GroupPropertiesRenderer extends JPanel implements TableCellRenderer
		{
			private static final long serialVersionUID = 1L;
			JButton button_;
			JLabel label_;
			JComponent propsContainer_ = new JPanel(new BorderLayout());

			public GroupPropertiesRenderer()
			{
				button_ = new JButton()
				{
					private static final long serialVersionUID = -726471612463504216L;
					@Override
					public void updateUI() 
					{
						super.updateUI();
						setBackground(null);
					}
				};
				button_.setContentAreaFilled(false);
				button_.setFocusable(false);
				button_.putClientProperty("allowPressOffset", Boolean.FALSE);
				button_.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
				button_.setOpaque(false);
				
				label_ = new JLabel();
				setLayout(new BorderLayout());
				add(button_, BorderLayout.WEST);
				add(label_, BorderLayout.CENTER);
				add(propsContainer_, BorderLayout.SOUTH);
				// The inner grid panel is always child 0 of propsContainer_; getPropertyEditors,
				// update and getExtraPreferredHeight all rely on this.
				propsContainer_.add(new JPanel(new GridBagLayout()), BorderLayout.WEST);
			}

			/**
			 * Pairs each editor with the extension kept in its "owner" client property, in the
			 * container's child order.
			 */
			public Pair<IGrouperPropertyExtension,JComponent>[] getPropertyEditors()
			{
				JPanel container = (JPanel)propsContainer_.getComponent(0);
				Pair<IGrouperPropertyExtension,JComponent>[] pairs = new Pair[container.getComponentCount()];
				for(int i = 0; i < container.getComponentCount(); i++)
				{
					JComponent editor = (JComponent)container.getComponent(i);
					IGrouperPropertyExtension owner = (IGrouperPropertyExtension)editor.getClientProperty("owner");
					pairs[i] = new Pair<IGrouperPropertyExtension,JComponent>(owner, editor);
				}
				return pairs;
			}

			/**
			 * Replaces all editors with one new editor per extension, stacked in grid rows 0, 1,
			 * ... with a 15-pixel left indent, and tags each editor with its owner.
			 */
			public void update(Iterator<IGrouperPropertyExtension> it)
			{
				JPanel container = (JPanel)propsContainer_.getComponent(0);
				container.removeAll();
				int i = 0;
				while(it.hasNext())
				{
					IGrouperPropertyExtension extension = it.next();
					JComponent newEditor = extension.createEditor();
					applyEditorSizing(newEditor);
					newEditor.putClientProperty("owner", extension);
					container.add(newEditor
							, new GridBagConstraints(0, i++, 1, 1, 0, 0, GridBagConstraints.WEST
									,	GridBagConstraints.NONE, new Insets(4
									,	15, 2, 0), 0, 0));
				}
			}
			
			/**
			 * Makes the editor and every nested component non-focusable, recursing through its
			 * children.
			 */
			private void applyEditorSizing(JComponent editor)
			{
				editor.setFocusable(false);
				if(editor instanceof JComboBox)
				{
					//Make combo boxes 2 pixels lower than their preferred height
					Dimension pref = editor.getPreferredSize();
					editor.setPreferredSize(new Dimension(pref.width, pref.height - 2));
				}
				for(int j = 0; j < editor.getComponentCount(); j++)
				{
					if(!(editor.getComponent(j) instanceof JComponent))
						continue;
					applyEditorSizing((JComponent)editor.getComponent(j));
				}
			}

			/**
			 * Height of the stacked editors panel, used as the extra height of an expanded row.
			 */
			int getExtraPreferredHeight()
			{
				return propsContainer_.getComponent(0).getPreferredSize().height;
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column)
			{
				// When the presentation text differs from the raw id, ignoring case, the id is
				// appended; e.g. "cust_id" shown as "Customer" becomes "Customer [cust_id]".
				String presentationString = PresentationUtil.getPresentation(value).toString();
				if(!presentationString.equalsIgnoreCase(value.toString()))
				{
					presentationString += " [" + value.toString() + "]";
				}
				
				label_.setText(presentationString);
				
				if(isRowExpanded(row))
				{
					propsContainer_.setVisible(true);
					button_.setIcon(UIManager.getIcon("Tree.expandedIcon"));
				}
				else
				{
					propsContainer_.setVisible(false);
					button_.setIcon(UIManager.getIcon("Tree.collapsedIcon"));
				}
				// The editors follow the enabled flag of the dual table panel, so they look
				// disabled when grouping cannot be edited.
				VUtilityFunctions.setEnabledRecursively(propsContainer_, isEnabledState());
				
				label_.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
				setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

				Pair<IGrouperPropertyExtension,JComponent>[] editors = getPropertyEditors();
				restoreProperties(value.toString(), editors);
				
				if(lockIcon != null && RPTVRowGroupingEditorPanel.this.lockedGroupers.contains(value))
				{
					label_.putClientProperty("extraIcon", lockIcon);
				}
				else
				{
					label_.putClientProperty("extraIcon", null);
				}
				
				return this;
			}
		}

		/**
		 * Uses its own GroupPropertiesRenderer as the editing component, so the editors the user
		 * changes are separate from the ones used for painting. Changes reach the extensions only
		 * through stopCellEditing or cancelCellEditing.
		 */
		class GroupPropertiesEditor extends AbstractCellEditor implements TableCellEditor
		{
			private static final long serialVersionUID = 1L;
			private GroupPropertiesRenderer editorRenderer;
			private String currentValue;

			public GroupPropertiesEditor()
			{
				editorRenderer = new GroupPropertiesRenderer();
				editorRenderer.button_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						JComponent c = (JComponent)e.getSource();
						JTable ancestorTable = 
								(JTable)SwingUtilities.getAncestorOfClass(
										JTable.class, c);
						// The button sits inside the table while editing, so the table is found as
						// its ancestor and the editing row is toggled.
						setRowExpanded(ancestorTable.getEditingRow(), !isRowExpanded(ancestorTable.getEditingRow()));
					}
				});
			}

			public boolean stopCellEditing()
			{
				storeProperties(currentValue, editorRenderer.getPropertyEditors());
				return super.stopCellEditing();
			}

			/**
			 * Cancelling also stores the edited properties, so changes made before a cancel are
			 * kept.
			 */
			public void cancelCellEditing()
			{
				storeProperties(currentValue, editorRenderer.getPropertyEditors());
				super.cancelCellEditing();
			}

			public void update(Iterator<IGrouperPropertyExtension> it)
			{
				editorRenderer.update(it);
			}

			/**
			 * Returns the grouper name received in getTableCellEditorComponent, so writing the
			 * edit back leaves the cell value unchanged.
			 */
			public Object getCellEditorValue()
			{
				return currentValue;
			}

			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column)
			{
				currentValue = (String)value;
				return editorRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
			}
		}
	}

	/**
	 * Tells the name renderer which columns to draw in the normal color; the others are drawn
	 * gray.
	 */
	public static interface IColumnStateProvider
	{
		boolean isVisible(Object column);
	}

	/**
	 * Contract for one per-grouper property. createEditor builds an editor, store saves an
	 * editor's value under a grouper, and restore loads it back. getPropertyValue feeds the level
	 * infos, and setProperties loads values from level settings that line up index by index with
	 * the groupers.
	 */
	public static interface IGrouperPropertyExtension<E extends JComponent>
	{
		E createEditor();
		void store(String grouper, E propertyEditor);
		void restore(String grouper, E propertyEditor);
		Object getPropertyValue(String grouper);
		void setProperties(String[] grouper, IRPTRowGrouperLevelInfo[] levelSettings);
	}
}
