/*
 * Swing editor panel for a tree report specification: the user picks a tree metadata, moves level
 * identifiers into an ordered target list, and chooses fields for the selected levels. Table model
 * events and move callbacks from the two dual-table panels are turned into edits of the shared
 * spec_, and each level or metadata edit announces a fresh copy through the "spec" property
 * change. Selecting levels refills the fields panel with the fields common to those levels. Field
 * moves can be checked against the spec's structure and reverted or corrected. Saved templates can
 * replace the whole structure, the level list or the field list. prepare() must build the controls
 * before any spec is set, and setElementSpec then fills them.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTSpecCorrectionProblem;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.tree.IRPTLevelsMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTGrouperFactory;
import com.zalrizo.report.tree.RPTGrouperFactoryRegistry;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFieldUtil;
import com.zalrizo.report.view.util.RPTBaseIconProvider;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.correction.RPTCorrectionProperties;
import com.zalrizo.report.view.util.edit.RPTMetadataSelector;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.edit.RPTVFieldsDualTablePanel;
import com.zalrizo.report.view.util.template.RPTFieldIdentifiersTemplate;
import com.zalrizo.report.view.util.template.RPTLevelIdentifiersTemplate;
import com.zalrizo.report.view.util.template.RPTTreeStructureTemplate;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.StringsTemplate;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;
import com.zalrizo.view.template.selector.SelectedTemplateSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * Abstract base; subclasses supply the concrete tree spec class, which picks the default spec and
 * filters which levels may be offered.
 */
public abstract class RPTVTreeSpecEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Property name for binding with table model in editor dialog.
	 */
	public static final String SPEC_PROPERTY = "spec";
	
	/**
	 * The title of editor dialog. To be used as default for creation of the editor dialog.
	 */
	public static final String EDITOR_DIALOG_TITLE = "Tree Element Editor";

	public static String PAGE_FIELDS = "Fields";

	public static String PAGE_GROUP_FILTER = "Group Filter";

	private static final String STRUCTURE_ERROR_TITLE = "Report Structure Error";

	private static final String TREE_STRUCTURE_TEMPLATE_TYPE = "Tree Structure";

	protected static final String SPEC_TEMPLATE_SELECTOR_ID = "TreeSpecTemplateSelectorId";
	
	/**
	 * The current tree structure specification, in which updates are stored in real time.
	 */
	protected RPTTreeElementSpec spec_;
	
	/**
	 * Dual panel for levels.
	 */
	protected RPTVDualTablePanel levelsPanel_;

	/**
	 * Dual panel for fields.
	 */
	protected VDualTablePanel fieldsPanel_;
	
	/**
	 * Currently selected levels
	 */
	protected ArrayList<RPTLevelSpec> selectedLevels_ = new ArrayList<RPTLevelSpec>();
	
	/**
	 * Array of field identifiers to be highlighted in
	 * fields panel. These fields are selected on some, but not all, of the selected levels.
	 */
	protected Object[] highlightFieldIds_;
	
	/**
	 * Level identifiers of the selected rows in the levels target table, in selection order. Set
	 * to an empty array when nothing is selected, and null until the first selection event.
	 */
	protected String[] selectedLevelIds_;
	
	/**
	 * Backing tree metadata with available levels.
	 */
	protected IRPTLevelsMetaData levelsMetaData_;
	
	/**
	 * True while setSelectedLevels refills the fields panel, so that the table model events this
	 * raises are not taken as user edits of the spec.
	 */
	protected boolean selectedLevelChanging_;
	
	/**
	 * If set to true, no changes are made in specification.
	 */
	protected boolean isSpecChangingLocked_;
	
	/**
	 * Created in createNorthPanel().
	 */
	protected RPTMetadataSelector metaDataSelector_;

	/**
	 * Spec editor correction style: 0 corrects without asking, 2 turns the correction off.
	 */
	private int correctionStyle;

	/**
	 * Backing consumer for template selector.
	 */
	protected ITemplateConsumer templateConsumer_;
	/**
	 * Supplies the structure template component placed in the north panel; setEditable casts it to
	 * DefaultTemplateSelector.
	 */
	protected ITemplateSelector templateSelector_;

	/**
	 * Icon providers for field rows, looked up by level identifier string; when null or empty the
	 * fields panel keeps its default icons.
	 */
	private Map<Object, IIconProvider<Object>> fieldIconProviders;

	/**
	 * Right-aligned holder for the buttons that setExtraActions puts in the north panel.
	 */
	protected JPanel extraActionsPanel_;
	

	/**
	 * Constructs editor for tree element specification.
	 */
	public RPTVTreeSpecEditorPanel()
	{
		// Builds every control before any spec exists; spec-dependent setup is left to
		// setElementSpec.
		prepare();
	}
	
	/**
	 * Constructs editor for tree element specification.
	 * @param spec initial specification. If null, then default specification will be created.
	 */
	public RPTVTreeSpecEditorPanel(RPTTreeElementSpec spec)
	{
		this();
		// Runs only after this() has built the panels, because setElementSpec reinitialises the
		// metadata selector and the level tables.
		setElementSpec(spec);
	}
	
	/**
	 * Returns true only when a spec was already present, the new one is non-null and the grouper
	 * id arrays differ. A null argument is replaced by a default spec. Applying the metadata
	 * identifier afterwards refills every control and may fire its own property change.
	 */
	protected boolean setTreeSpec(RPTTreeElementSpec spec)
	{
		boolean changed = (spec_ != null && spec != null) && !Arrays.equals(spec_.getGrouperIds(), spec.getGrouperIds());
		spec_ = (spec != null) ? spec : createDefaultSpec();
		setTreeMetaDataIdentifier(spec_.getTreeMetaDataIdentifier());
		return changed;
	}
	
	/**
	 * This method must be called to configure metadata before the first use of this editor.
	 * @param identifier tree metadata identifier.
	 */
	public void setTreeMetaDataIdentifier(Object identifier)
	{
		// Does nothing until a spec exists, so metadata cannot be applied to an empty editor.
		if (spec_ == null)
			return;
		
		applyMetaDataToSpec(identifier);
		reinitControls();
	}
	
	public void setLevelsIconProvider(IIconProvider<Object> provider) {
		// The levels panel must exist, so this is only valid after construction.
		levelsPanel_.setIconProvider(provider);
	}
	
	public void setFieldsIconProviders(Map<Object, IIconProvider<Object>> providers) {
		fieldIconProviders = providers;
	}

	/**
	 * Sets selected level
	 * @param levelId The id of level
	 */
	public void setSelectedLevel(Object levelId, String levelDescription)
	{
		// A null id leaves the current selection unchanged. An id missing from the target list
		// also selects nothing.
		if(levelId == null)
		{
			return;
		}

		String[] targetLevelIds = levelsPanel_.getTargetData();
		for(int index = 0; index < targetLevelIds.length; index++)
		{
			if(levelId.equals(targetLevelIds[index]))
			{
				// The loop index is a model row, so it is converted to a view row before
				// selecting. Changing the selection then triggers setSelectedLevels through the
				// selection listener.
				levelsPanel_.getTargetTable().setSelectedCell(levelsPanel_.getTargetTable().convertRowIndexToView( index ), 0 );
				break;
			}
		}
	}

	/**
	 * Called when the selection in the levels target table changes.
	 * Fills the fields panel for the selected levels:
	 * <ul>
	 * <li>The source list gets the fields available on <b>all</b> the selected levels that are missing on at least one of them.</li>
	 * <li>The target list gets the fields selected on <b>all</b> the selected levels.</li>
	 * <li>Fields selected on some, but not all, of the selected levels are highlighted in the fields panel.</li>
	 * </ul>
	 */
	protected void setSelectedLevels(int[] selectedRows)
	{
		// Clearing both field lists fires model DELETE events; the flag makes
		// removeFieldsFromTreeSpec and addFieldToTreeSpec ignore them.
		selectedLevelChanging_ = true;
		fieldsPanel_.setSourceData(new Object[0]);
		fieldsPanel_.setTargetData(new Object[0]);
		selectedLevels_.clear();
		Object[] commonFieldIds = null;
		highlightFieldIds_ = null;
		// Worked example: level A offers {f1,f2,f3} and uses {f1}, and level B offers {f1,f2} and
		// uses {f1,f2}. The source list becomes {f2}, the target list becomes {f1}, and f2 is
		// highlighted because B uses it but A does not.
		HashSet unselectedFieldIds = new HashSet();
		HashSet selectedFieldIds = new HashSet();
		HashSet availableFieldsIntersection = null;
		
		if (selectedRows == null || selectedRows.length == 0)
		{
			// With no selection the fields panel stays empty and selectedLevels_ stays cleared.
			selectedLevelIds_ = EmptyArrays.STRING_ARRAY;
			selectedLevelChanging_ = false;
			return;
		}
		String[] levelIds = levelsPanel_.getTargetData();
		
		selectedLevelIds_ = new String[selectedRows.length];
		for (int i = 0; i != selectedRows.length; ++i)
		{
			// selectedRows are indexes into the target data; the ids are strings, so the spec's
			// level identifiers are compared by toString.
			String sLevelIdentifier = levelIds[selectedRows[i]];
			selectedLevelIds_[i] = sLevelIdentifier;
			int index = 0;
			for(index=0; index < spec_.getLevelCount() &&
				!spec_.getLevelSpecAt(index).getGroupingConditionIdentifier().toString().equals(sLevelIdentifier); 
				index++) {}
			// A row whose level is not in the spec is skipped, as is a level no longer offered by
			// the metadata. Neither one affects the field sets.
			if(index < spec_.getLevelCount())
			{
				RPTLevelSpec levelSpecAt = spec_.getLevelSpecAt(index);
				selectedLevels_.add(levelSpecAt);
				index = 0;
				Object[] availableLevels = getAvailableLevels();
				for(; index < availableLevels.length && !availableLevels[index].toString().equals(sLevelIdentifier); index++) {}
				if(index < availableLevels.length)
				{
					Object[] availableFieldIds = getAvailableFieldsOnLevel(availableLevels[index]);
					Object[] levelFields = levelSpecAt.getFieldIdentifiers();
					// Collects fields offered but unused on this level; the union over all levels
					// is filtered at the end.
					unselectedFieldIds.addAll(Arrays.asList(UtilityFunctions.excludeFromArray(availableFieldIds, levelFields)));
					selectedFieldIds.addAll(Arrays.asList(levelFields));
					// The first level seeds the intersection of offered fields, and each later
					// level narrows it.
					if (availableFieldsIntersection == null)
					{
						availableFieldsIntersection = new HashSet();
						availableFieldsIntersection.addAll(Arrays.asList(availableFieldIds));
					}
					else
						availableFieldsIntersection.retainAll(Arrays.asList(availableFieldIds));
					// commonFieldIds keeps the fields used on every level processed so far.
					if (commonFieldIds != null)
						commonFieldIds = UtilityFunctions.findIntersectionOfArrays(commonFieldIds, levelFields);
					else
						commonFieldIds = levelFields;
				}
			}
		}

		if (availableFieldsIntersection != null)
			unselectedFieldIds.retainAll(availableFieldsIntersection);
		
		fieldsPanel_.setSourceData(unselectedFieldIds.toArray());
		
		// When no field is common to all levels the target list stays empty from the reset above.
		if (commonFieldIds != null && commonFieldIds.length > 0)
		{
			String[] targetIds = new String[commonFieldIds.length];
			for (int i = 0; i < targetIds.length; ++i)
				targetIds[i] = commonFieldIds[i].toString();
			fieldsPanel_.setTargetData(targetIds);
		}
		
		// Unused on at least one level and used on at least one other: these are the rows the name
		// renderer greys out in the source list.
		unselectedFieldIds.retainAll(selectedFieldIds);
		highlightFieldIds_ = unselectedFieldIds.toArray();
			
		selectedLevelChanging_ = false;
	}

	/**
	 * Get backing tree metadata available fields on specified level.
	 * Selected and unselected fields are included.
	 * @param levelIdentifier backend grouping condition identifier.
	 */
	protected Object[] getAvailableFieldsOnLevel(Object levelIdentifier)
	{
		// Works from the spec's current tree metadata, so the result follows whatever metadata
		// identifier applyMetaDataToSpec last set.
		return RPTTreeFieldUtil.getBackendFieldIds(spec_.getTreeMetaData(), levelIdentifier);
	}
	
	/**
	 * Get backing tree metadata available levels.
	 * Selected and unselected levels are included.
	 */
	protected Object[] getAvailableLevels()
	{
		// Starts from every level identifier in the metadata. When a grouper factory is registered
		// for the metadata, levels it does not accept for getTreeSpecClass() are dropped. With no
		// factory, all levels are returned.
		RPTGrouperFactory factory = RPTGrouperFactoryRegistry.getInstance().getGrouperFactory(spec_.getTreeMetaDataIdentifier());
		ArrayList result = new ArrayList();
		UtilityFunctions.addAll(result, levelsMetaData_.getLevelIdentifiers());
		
		if (factory != null)
		{
			for (Iterator it = result.iterator(); it.hasNext(); )
				if (!factory.isApplicableGrouper(it.next(), getTreeSpecClass()))
					it.remove();
		}
		
		return result.toArray();
	}

	/**
	 * Method called when user adds new level to target table.
	 * @param index a row index of last inserted level.
	 */
	protected void addLevelToTreeSpec(int index)
	{
		// Set while controls are being refilled from the spec, so table events from that refill do
		// not write back into the spec.
		if (isSpecChangingLocked_)
			return;
		// index is the first inserted row reported by the INSERT event. The new level goes to the
		// same position in the spec and starts with no fields.
		String sLevelId = levelsPanel_.getTargetData()[index];
		int i = 0;
		Object[] availableLevels = getAvailableLevels();
		for(; i < availableLevels.length && !availableLevels[i].toString().equals(sLevelId); i++) {}
		if(i < availableLevels.length)
		{
			// An id not among the available levels is not inserted, yet the property change below
			// still fires.
			spec_.insertLevelAt(new RPTLevelSpec(availableLevels[i], null, EmptyArrays.OBJECT_ARRAY, false), index);
		}
		firePropertyChange(SPEC_PROPERTY, null, getElementSpec());
	}

	/**
	 * Method called when user removes any levels from target table.
	 * Removed levels are calculated and removed from tree specification object.
	 */
	protected void removeLevelsFromTreeSpec() 
	{
		if (isSpecChangingLocked_)
			return;

		// Example: spec holds levels A, B and C, and the table now shows A and C. After removing
		// the table ids only B is left in the map, so B is the one removed from the spec.
		HashMap selectedLevels = new HashMap(spec_.getLevelCount());
		for(int i = 0; i < spec_.getLevelCount(); i++)
		{
			selectedLevels.put(spec_.getLevelSpecAt(i).getGroupingConditionIdentifier().toString(), spec_.getLevelSpecAt(i));
		}
		String[] levelIds = levelsPanel_.getTargetData();
		for(int index = 0; index < levelIds.length; index++)
		{
			selectedLevels.remove(levelIds[index]);
		}
		for(Iterator i = selectedLevels.values().iterator(); i.hasNext();)
		{
			spec_.removeLevel((RPTLevelSpec)i.next());
		}
		firePropertyChange(SPEC_PROPERTY, null, getElementSpec());
	}
	
	/**
	 * Applies the tree metadata with the given identifier (the default one if null)
	 * to the specification; all levels are removed when the metadata changes.
	 */
	protected void applyMetaDataToSpec(Object identifier)
	{
		// The previous identifier is read first so a real metadata switch can be told apart from
		// reapplying the same one.
		Object prevId = spec_.getTreeMetaDataIdentifier();
		if (identifier == null)
			identifier = RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier();
		spec_.setTreeMetaDataIdentifier(identifier);
		IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(identifier);
		// An identifier unknown to the metadata table aborts with IllegalArgumentException.
		if (treeMetaData == null)
			throw new IllegalArgumentException("" + identifier + " was not found in tree metadata table");
		levelsMetaData_ = treeMetaData.getLevelsMetaData();
		// Levels are only cleared on a switch, because level identifiers belong to one metadata.
		// Reapplying the same identifier keeps the spec's levels.
		if (identifier == null || !identifier.equals(prevId))
		{
			removeAllLevels();
			firePropertyChange(SPEC_PROPERTY, null, getElementSpec());
		}
	}
	
	protected void removeAllLevels()
	{
		// Removes from the front until the count reaches zero, so no index shifts past the end.
		while (spec_.getLevelCount() != 0)
			spec_.removeLevelAt(0);
	}

	/**
	 * @return currently selected levels
	 */
	protected ArrayList<RPTLevelSpec> getCurrentLevels()
	{
		return selectedLevels_;
	}

	/**
	 * @return identifiers of currently selected levels
	 */
	protected String[] getSelectedLevelIds()
	{
		return selectedLevelIds_;
	}
	
	protected Object[] getFieldOnSelectedLevelIds() {
		// With no selected levels the result is empty. Otherwise it is the intersection of the
		// field ids of all selected levels, starting from the first.
		if(getCurrentLevels().size() <= 0)
		{
			return new Object[0];
		}
		Iterator levelsIt = getCurrentLevels().iterator();
		Object[] fieldIds = ((RPTLevelSpec)levelsIt.next()).getFieldIdentifiers();
		while (levelsIt.hasNext()) {
			fieldIds = UtilityFunctions.findIntersectionOfArrays(fieldIds, ((RPTLevelSpec)levelsIt.next()).getFieldIdentifiers());
		}
		return fieldIds;
	}

	/**
	 * Method called when user adds new fields to target table.
	 * @param firstRow first row index of recently inserted fields.
	 * @param lastRow last row index of recently inserted fields.
	 */
	protected void addFieldsToTreeSpec(int firstRow, int lastRow)
	{
		// The range is inclusive; both INSERT and UPDATE events on the fields target table arrive
		// here.
		for (int i = firstRow; i <= lastRow; ++i)
			addFieldToTreeSpec(i);
	}
	
	/**
	 * Method called when user adds new field to target table.
	 * This method will add field to all selected levels.
	 * @param index a row index of recently inserted field.
	 */
	protected void addFieldToTreeSpec(int index)
	{
		// Ignored while no level is selected or while setSelectedLevels is refilling the lists.
		if(getCurrentLevels().size() <= 0 || selectedLevelChanging_)
		{
			return;
		}
		
		String sFieldId = fieldsPanel_.getTargetData()[index];
		if(sFieldId == null)
		{
			return;
		}
		for(Iterator it = getCurrentLevels().iterator(); it.hasNext(); )
		{
			RPTLevelSpec currentLevel = (RPTLevelSpec)it.next();
			// The level's identifier is matched with equals against the available levels, so a
			// level filtered out by the grouper factory gets no new fields.
			Object[] availableLevels = getAvailableLevels();
			int i = 0;
			for(; i < availableLevels.length && 
			!availableLevels[i].equals(currentLevel.getGroupingConditionIdentifier()); 
			i++) {}
			//add the field only if the level does not have it yet
			if(i < availableLevels.length &&
			UtilityFunctions.indexOfInArray(sFieldId, getAvailableFieldsOnLevel(availableLevels[i])) != -1 &&
			UtilityFunctions.indexOfInArray(sFieldId, currentLevel.getFieldIdentifiers()) == -1)
			{
				// Applied to every selected level that offers the field and lacks it, so adding
				// one field to a multi-level selection skips levels where it does not belong.
				currentLevel.addFieldIdentifier(sFieldId);
			}
		}
	}

	/**
	 * Method called when user removes any field from target table.
	 * Calculates deletedFieldIds from currently selected levels and removes them.
	 */
	protected void removeFieldsFromTreeSpec() 
	{
		if (isSpecChangingLocked_)
			return;

		if  (getCurrentLevels().size() <= 0 || selectedLevelChanging_)
		{
			return;
		}
		// Example: the selected levels share {f1,f2}, and after a removal the target list shows
		// {f1}. The difference is {f2}, which is removed from each selected level. Fields used on
		// only some levels never appear in the target list, so they stay untouched.
		Object[] ids = getFieldOnSelectedLevelIds();
		String[] fieldsIds = new String[ids.length];
		for (int i = 0; i != ids.length; i++) {
			// Field ids are cast to String because the target data they are compared against holds
			// strings.
			fieldsIds[i] = (String) ids[i];
		}
		String[] removedFieldsIds = UtilityFunctions.excludeFromArray(fieldsIds, 
				fieldsPanel_.getTargetData());
		
		for(Iterator it = getCurrentLevels().iterator(); it.hasNext(); )
		{
			RPTLevelSpec currentLevel = (RPTLevelSpec)it.next();
			for(int i = 0; i != removedFieldsIds.length; i++) {
				currentLevel.removeFieldIdentifier(removedFieldsIds[i]);
			}
		}
	}
	
	/**
	 * Rebuilds the levels of the specification in the order of the levels target table;
	 * levels not yet in the specification are added without fields.
	 */
	protected void updateLevelsOrder()
	{
		String[] targetLevelIds = levelsPanel_.getTargetData();
		// Existing level specs are indexed by identifier string so they can be re-added with their
		// fields intact.
		HashMap selectedLevels = new HashMap(spec_.getLevelCount());
		for(int i = 0; i < spec_.getLevelCount(); i++)
		{
			RPTLevelSpec levelAt = spec_.getLevelSpecAt(i);
			selectedLevels.put(levelAt.getGroupingConditionIdentifier().toString(), levelAt);
		}
		// The spec is emptied and rebuilt in table order. Levels absent from the table are
		// dropped, and table ids not yet in the spec are added without fields.
		while (spec_.getLevelCount() > 0)
			spec_.removeLevelAt(0);
		for(int i = 0; i < targetLevelIds.length; i++)
		{
			if(selectedLevels.get(targetLevelIds[i]) != null)
			{
				spec_.addLevel((RPTLevelSpec)selectedLevels.get(targetLevelIds[i]));
			}
			else
				spec_.addLevel(targetLevelIds[i], null, EmptyArrays.OBJECT_ARRAY, false);
		}
		firePropertyChange(SPEC_PROPERTY, null, getElementSpec());
	}

	/**
	 * This method must be called at first to
	 * initialize panels without data.
	 */
	protected void prepare()
	{
		// The template selector and consumer must exist before createNorthPanel, which calls
		// getTemplateComponent.
		templateSelector_ = createTemplateSelector();
		templateConsumer_ = createTemplateConsumer();
		
		levelsPanel_ = createLevelsDualTablePanel();
		levelsPanel_.setSourceColumnNames("Available levels");
		levelsPanel_.setTargetColumnNames("Selected levels", "");
		levelsPanel_.setMultiRowMovement(true);
		
		levelsPanel_.addTargetTableSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Every selection change in the levels target table refills the fields panel for
				// the new selection.
				setSelectedLevels(levelsPanel_.getTargetTable().getSelectedRows());
			}
		});
		levelsPanel_.getTargetTable().getModel().addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					// UPDATE is ignored because reordering is handled by the item-moved listener
					// below. Inserts and deletes add or remove levels in the spec.
					switch(e.getType())
               		{
	                    case TableModelEvent.UPDATE:
                            break;
                    	case TableModelEvent.DELETE:
                        	removeLevelsFromTreeSpec();
                            break;
                    	case TableModelEvent.INSERT:
	                        addLevelToTreeSpec(e.getFirstRow());
                        	break;
               		}
				}
			});
        levelsPanel_.addItemMovedListener(new VDualTablePanel.ItemMovedListener()
        {
            public void itemMoved(VDualTablePanel.ItemMovedEvent e)
            {
                // A move keeps the set of levels but changes their order, so the spec is rebuilt
                // from the table order.
                updateLevelsOrder();
            }
        });

		fieldsPanel_ = createFieldsDualTablePanel();
		
		fieldsPanel_.getTargetTable().getModel().addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e)
				{
					// DELETE recomputes removed fields from the common set, while INSERT and
					// UPDATE add each row in the reported range to the selected levels.
					switch(e.getType())
					{
                    	case TableModelEvent.DELETE:
                        	removeFieldsFromTreeSpec();
                        	break;
                    	case TableModelEvent.UPDATE:
                    	case TableModelEvent.INSERT:
                    		addFieldsToTreeSpec(e.getFirstRow(), e.getLastRow());
                        	break;
					}
				}
			});
			
		levelsPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		fieldsPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setLayout(new BorderLayout(0, 5));
		// createNorthPanel assigns metaDataSelector_, so it must run before the selector is filled
		// below.
		add(createCenterPanel(), BorderLayout.CENTER);
		add(createNorthPanel(), BorderLayout.NORTH);
		// The selector offers the identifier of every registered tree metadata, in registry order.
		IRPTTreeMetaData[] treeMetaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
		Object[] ids = new Object[treeMetaDatas.length];
		for (int i = 0; i != ids.length; ++i)
			ids[i] = treeMetaDatas[i].getIdentifier();
		metaDataSelector_.setMetaDataIdentifiers(ids);

		// When prepare runs from the constructor no spec has been set yet, so this refresh is left
		// to setElementSpec.
		if (spec_ != null)
			setTreeMetaDataIdentifier(spec_.getTreeMetaDataIdentifier());
	}
	
	protected JPanel createNorthPanel()
	{
		metaDataSelector_ = new RPTMetadataSelector()
		{
			// Choosing a metadata in the selector applies it to the spec, which clears the levels
			// when the identifier differs.
			public void metaDataIdentifierChanged(Object identifier)
			{
				setTreeMetaDataIdentifier(identifier);
			}
		};
		JPanel cPanel = new JPanel(new GridBagLayout());
		// Three columns: the selector on the west, the extra-actions panel taking all spare width
		// (weightx 1.0), and the template component on the east with a 5-pixel right gap.
		cPanel.add(metaDataSelector_.getSelectorComponent(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
			GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(0, 0, 0, 0), 0, 0));
		

		extraActionsPanel_ = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		cPanel.add(extraActionsPanel_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			new Insets(0, 0, 0, 0), 0, 0));

		
		cPanel.add(getTemplateComponent(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 5), 0, 0));
		
		return cPanel;
	}

	public Component getTemplateComponent() {
		// The selector builds its component around templateConsumer_, so both must already exist.
		return templateSelector_.getSelectorComponent(templateConsumer_);
	}

	protected RPTVDualTablePanel createLevelsDualTablePanel()
	{
		return new LevelsDualTablePanel();
	}
	
	protected VDualTablePanel createFieldsDualTablePanel()
	{
		return new FieldsDualTablePanel();
	}

	protected JPanel createCenterPanel()
	{
		// Two equal rows: levels on top, fields below.
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(levelsPanel_);
		panel.add(fieldsPanel_);
		return panel;
	}
	
	/**
	 * Sets tree spec to controls
	 */
	protected void treeSpecToControls()
	{
		// Locks spec changes so the DELETE and INSERT events from clearing and refilling the
		// tables do not edit the spec.
		isSpecChangingLocked_ = true;
		levelsPanel_.setTargetData(new Object[0]);
		fieldsPanel_.setSourceData(new Object[0]);
		// The fields lists stay empty here; they are filled again when a level row is selected.
		fieldsPanel_.setTargetData(new Object[0]);

		if(spec_ != null)
		{
			String[] levelIds = new String[spec_.getLevelCount()];
			for(int index = 0; index < levelIds.length; index++)
			{
				levelIds[index] = spec_.getLevelSpecAt(index).
					getGroupingConditionIdentifier().toString();
			}
			levelsPanel_.setTargetData(levelIds);
		}
		isSpecChangingLocked_ = false;
	}

	/**
	 * Fills the levels source table with the available levels that are not in the specification.
	 */
	protected void levelsToControls()
	{
		// Example: available {A,B,C} with spec levels {B} gives source rows "A" and "C". The
		// target list is filled separately by treeSpecToControls.
		Object[] availableLevels = getAvailableLevels();
		Object[] selectedLevelIds = new Object[spec_.getLevelCount()];
		for(int index = 0; index < selectedLevelIds.length; index++)
		{
			selectedLevelIds[index] = spec_.getLevelSpecAt(index).
					getGroupingConditionIdentifier();
		}
		Object[] levelIds = UtilityFunctions.excludeFromArray(availableLevels, selectedLevelIds);
		String[] levelStrs = new String[levelIds.length];
		for(int index = 0; index < levelIds.length; index++)
		{
			levelStrs[index] = levelIds[index].toString();
		}
		levelsPanel_.setSourceData(levelStrs);
	}
	
	protected void reinitControls()
	{
		// Order matters: source levels first, then the selector, then the target levels and
		// fields. Source levels are skipped before any metadata has been applied.
		if (levelsMetaData_ != null)
			levelsToControls();
		metaDataSelector_.reinit(spec_ != null ? spec_.getTreeMetaDataIdentifier() : null);
		treeSpecToControls();	
	}
	
	protected IRPTSpecCorrectionProblem[] getTreeElementSpecProblems(final RPTTreeElementSpec spec) {
		
		// Gathers problems without changing the spec: one entry for all levels the metadata does
		// not define, then one entry per remaining level listing its fields the backend does not
		// offer.
		List list = new ArrayList();
		
		// Unlike getAvailableLevels, this uses the raw metadata level list without the grouper
		// factory filter.
		Object[] availableLevels = spec.getTreeMetaData().getLevelsMetaData().getLevelIdentifiers();
		
		final Object[] noneedsLevels = UtilityFunctions.excludeFromArray(spec.getGrouperIds(), availableLevels);
		if (noneedsLevels.length > 0) {
			list.add(new IRPTSpecCorrectionProblem() {
				public String getDescription() {
					return "Level" + ((noneedsLevels.length > 1) ? "s" : "") + " " + Arrays.asList(noneedsLevels) + 
					" " + ((noneedsLevels.length > 1) ? "are" : "is") + " not available.";
				}

				public String getSolution() {
					return "Unavailable levels should be removed.";
				}
			});
		}
		
		// Only levels the metadata defines are checked for fields; unavailable levels were already
		// reported.
		final Object[] levelsWithFields = UtilityFunctions.excludeFromArray(spec.getGrouperIds(), noneedsLevels);

		for (int i = 0; i < levelsWithFields.length; i++) {

			Object[] availableFields = RPTTreeFieldUtil.getBackendFieldIds(spec.getTreeMetaData(), levelsWithFields[i]);

			final Object[] noneedsFields = UtilityFunctions.excludeFromArray(spec.getFieldIdentifiers(levelsWithFields[i]), availableFields);
			if (noneedsFields.length > 0) {
				// Level ids are cast to String for the message, so they must be strings.
				final String currentLevel = (String) levelsWithFields[i];
				list.add(new IRPTSpecCorrectionProblem() {
					public String getDescription() {
						return "Field" + ((noneedsFields.length > 1) ? "s" : "") + " " + Arrays.asList(noneedsFields) + 
						" " + ((noneedsFields.length > 1) ? "are" : "is") + " not available on level \"" + currentLevel + "\".";
					}

					public String getSolution() {
						return "Unavailable fields should be removed.";
					}
				});
			}
		}
		
		return (IRPTSpecCorrectionProblem[])list.toArray(new IRPTSpecCorrectionProblem[list.size()]);
	}
	
	protected RPTTreeElementSpec correctTreeElementSpec(RPTTreeElementSpec spec) {
		
		// Changes the given spec in place and returns it. First it drops levels not offered by
		// getAvailableLevels, which includes the grouper factory filter, then it drops each
		// remaining level's fields its metadata does not offer.
		Object[] availableLevels = getAvailableLevels();
		
		Object[] unavailableLevels = UtilityFunctions.excludeFromArray(spec.getGrouperIds(), availableLevels);
		if (unavailableLevels.length > 0) {
			for (int i = 0; i < unavailableLevels.length; i++) {
				spec.removeLevel(spec.getLevelSpec(unavailableLevels[i]));
			}
		}
		
		// The grouper ids are read again after removal, so only levels still in the spec are
		// checked for fields.
		Object[] levels = spec.getGrouperIds();
		
		for (int i = 0; i < levels.length; i++) {
			Object[] availableFields = getAvailableFieldsOnLevel(levels[i]);
			Object[] unavailableFields = UtilityFunctions.excludeFromArray(spec.getFieldIdentifiers(levels[i]), availableFields);
			if (unavailableFields.length > 0) {
				for (int j = 0; j < unavailableFields.length; j++) {
					spec.getLevelSpec(levels[i]).removeFieldIdentifier(unavailableFields[j]);
				}
			}
		}
		
		return spec;
	}
	
	// --------------------------------------- Interface ---------------------------------------
	
	/**
	 * Sets the tree element specification. If spec is <code>null</code> then default specification will be created. 
	 * @param spec specification.
	 * 
	 * @throws IllegalStateException if specification does not support tree interface.
	 */
	public void setElementSpec(IRPTElementSpec spec)
	{
		boolean changed = false;

		// A null spec yields a default spec. The selector is reinitialised here as well, since the
		// identifier may match the old one and the refresh in setTreeSpec may change nothing
		// visible.
		if (spec == null) {
			changed = setTreeSpec(null);
			metaDataSelector_.reinit(spec_.getTreeMetaDataIdentifier());
		}
		else {
			// Any non-tree spec is rejected before touching state.
			if (!(spec instanceof RPTTreeElementSpec))
				throw new IllegalStateException("Only specification of type " + RPTTreeElementSpec.class.getName() + " is allowed here, but not " + spec.getClass().getName());
			// An equal spec only refreshes the selector. A different one is stored as a clone, so
			// later edits here do not reach the caller's object.
			if (!spec.equals(spec_))
				changed = setTreeSpec((RPTTreeElementSpec)spec.clone());
			else
				metaDataSelector_.reinit(spec_.getTreeMetaDataIdentifier());
		}

		// Re-read on every call, so a change in the correction properties takes effect the next
		// time a spec is set.
		correctionStyle = RPTCorrectionProperties.getInstance().getSpecEditorCorrectionStyle();

		// Fires only when the grouper ids changed; metadata switches fire from
		// applyMetaDataToSpec.
		if (changed)
			firePropertyChange(SPEC_PROPERTY, null, getElementSpec());
	}
	
	/**
	 * @return a copy of current tree element specification.
	 */
	public IRPTElementSpec getElementSpec()
	{
		// Returns a clone, so callers and the correction snapshots cannot edit spec_ directly.
		return (spec_ != null ? (IRPTElementSpec)spec_.clone() : null);
	}

	protected RPTTreeElementSpec createDefaultSpec()
	{
		// The default comes from the converter registry for the subclass's spec type.
		return (RPTTreeElementSpec)RPTElementSpecToStringConverterRegistry.getInstance().createDefaultSpec(getTreeSpecClass());
	}
	
	protected abstract Class<? extends RPTTreeElementSpec> getTreeSpecClass();

	public void setEditable(boolean editable) {
		// The metadata selector and both dual panels are enabled or disabled together, and the
		// template selector switches to save-only mode when the panel is not editable.
		VUtilityFunctions.setEnabledRecursively(metaDataSelector_.getSelectorComponent(), editable);

		((DefaultTemplateSelector)templateSelector_).setSaveOnlyMode(!editable);
		
		levelsPanel_.setEnabled(editable);
		fieldsPanel_.setEnabled(editable);
	}

	protected void setTemplateElementSpec(IRPTElementSpec spec) {
		// Requires a current spec. The template spec is copied onto a clone of it, and the result
		// goes through setElementSpec so the controls and property change follow the normal path.
		RPTTreeElementSpec cloneSpec = (RPTTreeElementSpec) spec_.clone();
		cloneSpec.copyFrom((RPTTreeElementSpec)spec);
		setElementSpec(cloneSpec);
	}

	public void setExtraActions(Action[] actions) {
		// Old buttons are removed first, so each call replaces the set. A null array leaves the
		// panel empty.
		extraActionsPanel_.removeAll();

		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				extraActionsPanel_.add(new JButton(actions[i]));
			}
		}
	}
	
	// --------------------------------------- Inner classes ---------------------------------------
	
	class LevelsDualTablePanel extends RPTVDualTablePanel
	{
		private static final long serialVersionUID = 1L;
		
		LevelsDualTablePanel()
		{
			// Registers the default grey-circle icons and the "Levels" template label for the
			// levels lists.
			super(true);
			setTemplateSelectorText("Levels");
			setIconProvider(this.createDefaultIconProvider());
		}

		/**
		 * Returns false, so the levels target list is not split.
		 */
		protected boolean isTargetListSplittingAllowed()
		{
			return false;
		}
		
		protected VTable createTargetTable()
		{
			return new VTable()
			{
				private static final long serialVersionUID = 1L;
				
				public boolean hasFocus()
				{
					// Reports no focus for the levels target table.
					return false;
				}
			};
		}

		protected ITemplateConsumer createTemplateConsumer() {
			return new VDualTablePanel.DualTablePanelTemplateConsumer() {
				public Object getTemplateType() {
					return "Levels";
				}

				public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
					if (!(template instanceof RPTLevelIdentifiersTemplate)) {
						throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
					}

					// Clearing the selection first resets the fields panel, since row indexes are
					// about to change.
					getTargetTable().clearSelection();
					// Locking makes the per-row INSERT and DELETE events from applyTableData skip
					// the spec. updateLevelsOrder then rebuilds the spec from the final table in
					// one step, keeping the fields of levels that remain.
					isSpecChangingLocked_ = true;
					applyTableData(((StringsTemplate)template).getStringArray());
					isSpecChangingLocked_ = false;
					updateLevelsOrder();
				}

				public ITemplate getTemplate(Object value) {
					return new RPTLevelIdentifiersTemplate(getStringArray(), value);
				}
			};
		}
		
		IIconProvider<Object> createDefaultIconProvider() {
			return new RPTBaseIconProvider<Object>() {
				public Icon getIcon(Object value) {
					return GRAY_CIRCLE;
				}
			};
		}
	}
	
	class FieldsDualTablePanel extends RPTVFieldsDualTablePanel
	{
		private static final long serialVersionUID = 1L;
		
		FieldsDualTablePanel()
		{
			setTemplateSelectorText("Fields");
			setToolTipValueProvider(new FieldToolTipValueProvider() {
				public IFieldsMetaData getFieldsMetaData() {
					// Tooltips use the field metadata of the first selected level only; with no
					// level selected there is no metadata.
					if(getSelectedLevelIds().length > 0)
					{
						return spec_.getFieldsMetaData(getSelectedLevelIds()[0]);
					}
					return null;
				}
			});
			setIconProvider(createDefaultIconProvider());
		}
		
		protected ITemplateSelector createTemplateSelector()
		{
			templateSelector_ = new SelectedTemplateSelector("ReportSpecTemplateSelector");
			return templateSelector_;
		}
		
		protected ITemplateConsumer createTemplateConsumer() {
			return new VDualTablePanel.DualTablePanelTemplateConsumer() {
				public Object getTemplateType() {
					return "Fields";
				}

				public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
					if (!(template instanceof RPTFieldIdentifiersTemplate)) {
						throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
					}

					getTargetTable().clearSelection();
					// The pre-template spec is kept so correctSpec can restore it. Empty revert
					// ids mean no field selection is restored after a revert.
					RPTTreeElementSpec prevState = (RPTTreeElementSpec) getElementSpec();
					applyTableData(((StringsTemplate)template).getStringArray());
					// With correction disabled the template's fields stay in the spec as applied.
					if (correctionStyle != RPTCorrectionProperties.DISABLED_CORRECTION_STYLE) {
						correctSpec(prevState, EmptyArrays.OBJECT_ARRAY, true);
					}
				}

				public ITemplate getTemplate(Object value) {
					return new RPTFieldIdentifiersTemplate(getStringArray(), value);
				}
			};
		}
		
		IIconProvider<Object> createDefaultIconProvider() {
			return new RPTBaseIconProvider<Object>() {
				public Icon getIcon(Object value) {
					return GRAY_MARK;
				}
			};
		}
		
		protected TableCellRenderer createNameCellRenderer()
		{
			return new NameCellRenderer();
		}
		
		private void restoreLevelSelection(List<RPTLevelSpec> levelsToSelect) {
			// Maps each previously selected level to its row in the current target data. Levels no
			// longer present give -1 and are skipped, and the rest are added back to the selection
			// one row at a time.
			int[] restoredIndexes = new int[levelsToSelect.size()];
			String[] levelsIds = levelsPanel_.getTargetData();
			for (int i = 0; i < restoredIndexes.length; i++) {
				restoredIndexes[i] = UtilityFunctions.indexOfInArray(levelsToSelect.get(i).getGroupingConditionIdentifier(), levelsIds);
			}
			for (int i = 0; i < restoredIndexes.length; i++) {
				if (restoredIndexes[i] >= 0)
					levelsPanel_.getTargetTable().getSelectionModel().addSelectionInterval(restoredIndexes[i], restoredIndexes[i]);
			}
		}

		/**
		 * This runs after a move. If the resulting spec fails checkStructure, a valid spec is
		 * built: mode 1 after adding, mode 2 after removing. With the automatic style it is applied
		 * without asking; otherwise the user decides. On refusal, or a null result, the previous
		 * state is restored. If createValidSpec throws, the invalid spec is left in place.
		 */
		void correctSpec(final RPTTreeElementSpec prevState, final Object[] revertFieldIds, final boolean addAction) {
			if (prevState == null) {
				return;
			}

			// The snapshot is checked, not spec_, so a failed check never changes the editor.
			RPTTreeElementSpec currState = (RPTTreeElementSpec) getElementSpec();
			// Copied before any setElementSpec call, because refilling the levels table clears the
			// selection and with it selectedLevels_.
			final ArrayList levelsToSelect = new ArrayList(getCurrentLevels());

			try {
				currState.checkStructure();
			} catch (RPTElementStructureException e) {
				final IRPTSpecCorrectionResult specToApply;
				try {
					// Mode 1 follows an add and mode 2 follows a remove. If building a corrected
					// spec fails, the method returns and leaves the moved fields as they are.
					specToApply = currState.createValidSpec(addAction ? 1 : 2);
				} catch (RPTSpecCorrectionException ex) {
					return;
				} 

				levelsPanel_.requestDefaultFocus();

				// Short-circuit order: a null result never auto-corrects, the automatic style
				// applies without a dialog, and otherwise the user's answer decides.
				boolean canAutocorrect = specToApply != null && (correctionStyle == RPTCorrectionProperties.AUTOMATIC_CORRECTION_STYLE || RPTVUtilityFunctions.showSpecCorrectionResult(VUtilityFunctions.getParentFrame(this), "Extra dependencies were detected.", STRUCTURE_ERROR_TITLE, specToApply.getProblems()));
				if (canAutocorrect) {
					// After an add the fields came from the source table, after a remove from the
					// target table. The selection there is captured before the spec is replaced
					// and restored afterwards.
					VTable targetTable = addAction ? getSourceTable() : getTargetTable();
					Object[] selectedIds = getSelectedFields(targetTable);
					setElementSpec(specToApply.getCorrectedSpec());
					restoreLevelSelection(levelsToSelect);
					restoreSelection(targetTable, selectedIds);
				} else {
					// On refusal the snapshot is reinstated and the selection taken before the
					// move is restored in the table the fields came from.
					setElementSpec(prevState);
					restoreLevelSelection(levelsToSelect);
					restoreSelection(addAction ? getSourceTable() : getTargetTable(), revertFieldIds);
				}
			}
		}
		
		protected void fromLeftToRightSelected() {
			// With correction disabled the move is plain; otherwise the spec and the selected
			// source rows are captured first so correctSpec can revert to them.
			if (correctionStyle == RPTCorrectionProperties.DISABLED_CORRECTION_STYLE) {
				super.fromLeftToRightSelected();
			} else {
				Object[] revertFieldIds = getSelectedFields(getSourceTable());
				final RPTTreeElementSpec prevState = (RPTTreeElementSpec) getElementSpec();

				super.fromLeftToRightSelected();

				correctSpec(prevState, revertFieldIds, true);
			}
		}

		protected void fromRightToLeftSelected() {
			if (correctionStyle == RPTCorrectionProperties.DISABLED_CORRECTION_STYLE) {
				super.fromRightToLeftSelected();
			} else {
				// The removed rows are captured from the target table before the move so a revert
				// can reselect them there.
				Object[] revertFieldIds = getSelectedFields(getTargetTable());
				final RPTTreeElementSpec prevState = (RPTTreeElementSpec) getElementSpec();

				super.fromRightToLeftSelected();

				correctSpec(prevState, revertFieldIds, false);
			}
		}

		public void fromLeftToRightAll() {
			if (correctionStyle == RPTCorrectionProperties.DISABLED_CORRECTION_STYLE) {
				super.fromLeftToRightAll();
			} else {
				// Moving all fields has no row selection to restore, so empty revert ids are
				// passed.
				final RPTTreeElementSpec prevState = (RPTTreeElementSpec) getElementSpec();

				super.fromLeftToRightAll();

				correctSpec(prevState, EmptyArrays.OBJECT_ARRAY, true);
			}
		}

		public void fromRightToLeftAll() {
			if (correctionStyle == RPTCorrectionProperties.DISABLED_CORRECTION_STYLE) {
				super.fromRightToLeftAll();
			} else {
				// As for moving all to the right; a refused correction brings back the previous
				// spec without reselecting rows.
				final RPTTreeElementSpec prevState = (RPTTreeElementSpec) getElementSpec();

				super.fromRightToLeftAll();

				correctSpec(prevState, EmptyArrays.OBJECT_ARRAY, false);
			}
		}
		
		class NameCellRenderer extends RPTVDualTablePanel.NameCellRenderer
		{
			NameCellRenderer()
			{
				super();
			}
			
			NameCellRenderer(TableCellRenderer renderer)
			{
				super(renderer);
			}
			
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column)
			{
				Component component = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
				// Greys a row only in the source table and only when it is used on some, but not
				// all, selected levels.
				if (table == getSourceTable() && 
					highlightFieldIds_ != null &&
					UtilityFunctions.indexOfInArray(value, highlightFieldIds_) != -1)
				{
					component.setForeground(Color.gray);
				}
				else
					component.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
				return component;
			}

			protected void updateComponent(Component c, Object value) {
				// Without per-level providers the parent's icon logic applies.
				if ( (fieldIconProviders == null) || (fieldIconProviders.isEmpty()) ) {
					super.updateComponent(c, value);
				} else {
					if (!(c instanceof JLabel))
						return;
					JLabel cc = (JLabel) c;
					Icon icon = null;
	
					String[] selectedLevelIds = getSelectedLevelIds();
					if (selectedLevelIds != null && selectedLevelIds.length > 0 && fieldIconProviders != null) {
						// Selected levels are tried in selection order, and the first provider
						// that returns a non-null icon wins. If none does, the label's icon is not
						// set here.
						for (String levelId : selectedLevelIds) {
							IIconProvider<Object> provider = fieldIconProviders.get(levelId);
							if (provider != null) {
								icon = provider.getIcon(value);
								if (icon != null)
									break;
							}
						}
					}
	
					if (icon != null) {
						cc.setIcon(icon);
					}
				}
			}
		}
	}
	
	protected ITemplateSelector createTemplateSelector()
	{
		// Structure templates are stored under SPEC_TEMPLATE_SELECTOR_ID and labelled "Structure".
		return new DefaultTemplateSelector(SPEC_TEMPLATE_SELECTOR_ID, "Structure");
	}
	
	protected ITemplateConsumer createTemplateConsumer()
	{
		return new TemplateConsumer();
	}
	
	class TemplateConsumer implements ITemplateConsumer
	{
		/**
		 * Only tree structure templates are accepted; any other type raises
		 * CannotConsumeTemplateException.
		 */
		public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
			if (!(template instanceof RPTTreeStructureTemplate))
				throw new CannotConsumeTemplateException(getTemplateType(), template.getType());

			RPTTreeElementSpec treeElementSpec = (RPTTreeElementSpec)((RPTTreeStructureTemplate)template).getTreeElementSpec();
			
			if (treeElementSpec != null) {
				
				IRPTSpecCorrectionProblem[] problems = new IRPTSpecCorrectionProblem[0];
				try {
					// A structure error and a metadata mismatch both lead to the same correction
					// path. The exception thrown below routes the mismatch case there with its
					// problems kept.
					treeElementSpec.checkStructure();
					
					problems = getTreeElementSpecProblems(treeElementSpec);
					if (problems.length > 0) {
						throw new RPTElementStructureException();					
					}
				} catch (RPTElementStructureException e) {
					try {
						// The dialog shows the metadata problems together with those reported by
						// createValidSpec. On acceptance, correctTreeElementSpec also strips
						// levels and fields the current metadata does not offer.
						IRPTSpecCorrectionResult result = treeElementSpec.createValidSpec();
						RPTTreeElementSpec correctedTreeSpec = (RPTTreeElementSpec) result.getCorrectedSpec();

						boolean showResult = RPTVUtilityFunctions.showSpecCorrectionResult(
								null,
								"Template has structure error(s)",
								STRUCTURE_ERROR_TITLE,
								UtilityFunctions.uniteArrays(problems, result.getProblems()));
						
						if (showResult) {

							treeElementSpec = correctTreeElementSpec(correctedTreeSpec);

						} else {
							// A refusal leaves the editor unchanged.
							return;
						}
						
					} catch (RPTSpecCorrectionException ex) {
						// When correction fails, the message of the original structure exception
						// is shown, the correction error is logged, and the template is not
						// applied.
						VMessagingFacility.showErrorMessageEDT(null, e.getMessage(), STRUCTURE_ERROR_TITLE);

						GlobalSystem.getLogFacility().error().write(ex);
						return;
					} 
				}
			} 
			// A template spec that passes the checks is applied without any dialog.
			setTemplateElementSpec(treeElementSpec);
		}

		public ITemplate getTemplate(Object templateName)
		{
			// Saves a clone of the current spec under the given name.
			return new RPTTreeStructureTemplate(templateName, getElementSpec());
		}
		
		public Object getTemplateType()
		{
			return TREE_STRUCTURE_TEMPLATE_TYPE;
		}
		
	}
}
