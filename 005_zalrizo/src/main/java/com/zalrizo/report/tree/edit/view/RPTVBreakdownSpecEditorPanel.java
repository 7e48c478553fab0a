package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.tree.IRPTGrouper;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.breakdown.RPTBreakdownElementSpec;
import com.zalrizo.report.tree.grouping.RPTCompoundRecordFieldGrouper;
import com.zalrizo.report.view.util.edit.RPTMetadataSelector;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VCheckBoxList;
import com.zalrizo.view.VComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The panel component that allows to edit the breakdown grouping element specification.
 * The specification allows to get the list of the breakdown kinds and to be associated
 * with the {@link IRPTTreeMetaData} scheme used.
 * 
 */
public class RPTVBreakdownSpecEditorPanel extends JPanel 
{

	private static final long serialVersionUID = 1L;
	
	private VCheckBoxList breakdownKindList;
	private VComboBox breakdownFieldCombo;
	private RPTMetadataSelector metaDataSelector;
	/**
	 * A null set means no source restriction, so every grouper counts as available.
	 */
	private HashSet<Object> sourceMetaDataIdsSet;
	
	public RPTVBreakdownSpecEditorPanel()
	{
		// The registry is read while building the panel, so tree meta data registered later does
		// not appear in the selector.
		prepare();
	}
	
	/**
	 * Get the constructed specification as edited in the panel.
	 * @return The specification component with the breakdown kinds defined in the panel.
	 */
	public IRPTElementSpec getElementSpec()
	{
		// The combo may have no selection, in which case the spec gets a null field name.
		Object bbfObj = (breakdownFieldCombo.getSelectedItem());
		String bbf = bbfObj == null ? null : bbfObj.toString();
		return new RPTBreakdownElementSpec(UtilityFunctions.toStringArray(breakdownKindList.getCheckedItems()),
				bbf, metaDataSelector.getSelectedMetaDataId());
	}
	
	/**
	 * 
	 * Sets whether the panel component is editable.
	 * 
	 * @param isEditable
	 *            if it's true, then it's editable
	 */
	public void setEditable(boolean isEditable)
	{
		// Disabling a Swing container does not disable its children, so each child component is
		// set separately.
		super.setEnabled(isEditable);
		breakdownKindList.setEnabled(isEditable);
		breakdownFieldCombo.setEnabled(isEditable);
		metaDataSelector.setEnabled(isEditable);
	}
	
	/**
     * Loads the specification of the breakdown details into the editor panel.
     * The panel is initialized with the given specification 
     * @param elementSpec New specification of the breakdown details for
     * this panel.
     */
    public void setElementSpec(IRPTElementSpec elementSpec)
    {
    	// Null and non-breakdown specs are ignored, and the panel is left as it was.
    	if(elementSpec instanceof RPTBreakdownElementSpec)
    	{
    		RPTBreakdownElementSpec breakSpec = (RPTBreakdownElementSpec)elementSpec;
    		String[] bkKinds = breakSpec.getBreakdownKinds();
    		// This set of kinds is what containsAllKinds compares against each meta data's grouper
    		// ids.
    		HashSet bkKindsSet = new HashSet();
    		UtilityFunctions.addAll(bkKindsSet, bkKinds);
    		Object initialMetaDataId = breakSpec.getMetaDataId();
    		// Without a stored id, the first registered tree meta data whose grouper ids include
    		// every kind is chosen. For example, kinds {A, B} match groupers {A, B, C} but not
    		// {A}. An empty kind set matches the first meta data.
    		if(initialMetaDataId == null)
    		{
    			// Try to select the most intuitive meta data id
    			IRPTTreeMetaData[] treeMetaDatas = (IRPTTreeMetaData[])MetaDataRegistry
					.getInstance().getAllMetaDatasByClass(
							IRPTTreeMetaData.class);
    			boolean selected = false;
    			for (int i = 0; i < treeMetaDatas.length; i++) {
					Object id = treeMetaDatas[i].getIdentifier();
					IRPTTreeMetaData treeMetaData = (IRPTTreeMetaData)MetaDataRegistry
					.getInstance().getMetaData(id);
					Object[] groupers = treeMetaData
							.getGroupersMetaData().getGrouperIdentifiers();
					if(containsAllKinds(bkKindsSet, groupers))
					{
						metaDataSelector.setSelectedMetaDataId(id);
						selected = true;
						break;
					}
				}
    			// With no match, the list shows only the spec's own kinds and the combo holds only
    			// its field name.
    			if(!selected)
    			{
    				// can't select meta data id. Fill the fields combo
    				// with the selected fields and allow selection of required field.
    				if(bkKinds != null && bkKinds.length > 0)
    					breakdownKindList.setListData(bkKinds);
    				breakdownFieldCombo.removeAllItems();
    				breakdownFieldCombo.addItem(breakSpec.getBreakdownByFieldName());
    			}
    		}
    		else
    		{
    			metaDataSelector.reinit(initialMetaDataId);
    		}
    		// Kinds are checked after the list contents are settled, so they are checked in
    		// whichever list is current.
    		if(bkKinds != null)
    		{
	    		for (int i = 0; i < bkKinds.length; i++) {
					breakdownKindList.setValueChecked(bkKinds[i], true, false);
				}
    		}
    		String bbf = breakSpec.getBreakdownByFieldName();
    		if(bbf != null)
    			breakdownFieldCombo.setSelectedItem(bbf);
    	}
    	
    }
    
    /**
     * Sets the meta data identifiers set that represents the content of the
     * source element meta data. 
     * @param fields The set of fields present in the meta data.
     */
    public void setSourceMetaDataIdsSet(HashSet<Object> fields)
    {
    	sourceMetaDataIdsSet = fields;
    }
    
    /**
     * Sets the meta data identifiers set that represents the content of the
     * source element meta data.
     * @param fields The array of fields present in the meta data.
     */
    public void setSourceMetaDataIdsSet(Object[] fields)
    {
    	// When the set came from the HashSet overload, clear() empties that same object held by
    	// the caller.
    	if(sourceMetaDataIdsSet == null)
    		sourceMetaDataIdsSet = new HashSet();
    	else
    		sourceMetaDataIdsSet.clear();
    	
    	UtilityFunctions.addAll(sourceMetaDataIdsSet, fields);
    }
    
    /**
     * Prepares the panel component.
     */
    protected void prepare()
    {
    	setLayout(new BorderLayout(5, 5));
    	breakdownKindList = new VCheckBoxList();
    	breakdownFieldCombo = new VComboBox();
    	breakdownFieldCombo.setNullSelectionAllowed(false);
    	IRPTTreeMetaData[] treeMetaDatas = (IRPTTreeMetaData[])MetaDataRegistry
			.getInstance().getAllMetaDatasByClass(
					IRPTTreeMetaData.class);
    	Object[] treeMetaDataIds = new Object[treeMetaDatas.length];
    	for (int i = 0; i < treeMetaDataIds.length; i++) {
    		treeMetaDataIds[i] = treeMetaDatas[i].getIdentifier();
		}
    	// Selection changes in the selector are forwarded to setMetaDataIdentifier, which reloads
    	// the kind list and field combo.
    	metaDataSelector = new RPTMetadataSelector()
    	{
			public void metaDataIdentifierChanged(Object metaDataId) 
			{
				RPTVBreakdownSpecEditorPanel.this.setMetaDataIdentifier(metaDataId);
			}
    	};
    	metaDataSelector.setMetaDataIdentifiers(treeMetaDataIds);
		add(metaDataSelector.getSelectorComponent(), BorderLayout.NORTH);
    	JPanel kindPanel = new JPanel(new BorderLayout(5, 5));
    		kindPanel.add(new JLabel("Breakdown kinds:"), BorderLayout.NORTH);
    		kindPanel.add(new JScrollPane(breakdownKindList), BorderLayout.CENTER);
    	add(kindPanel, BorderLayout.CENTER);
    	JPanel fieldNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	    	fieldNamePanel.add(new JLabel("Breakdown by field name:"));
	    	Dimension compSize = breakdownFieldCombo.getPreferredSize();
	    	// The combo width is fixed at 150 pixels, and its preferred height is kept.
	    	compSize.setSize(150, compSize.getHeight());
	    	breakdownFieldCombo.setPreferredSize(compSize);
	    	fieldNamePanel.add(breakdownFieldCombo);
	    add(fieldNamePanel, BorderLayout.SOUTH);
    }
    
    /**
     * Sets the meta data identifier for this breakdown spec and thus initiates
     * the internal components to load the content related to the meta data id specified.
     * @param metaDataId The meta data id to set.
     */
    @SuppressWarnings("unchecked")
	protected void setMetaDataIdentifier(Object metaDataId)
    {
    	// metaDataId must resolve to a registered IRPTTreeMetaData. A null result fails on the
    	// next line.
    	IRPTTreeMetaData treeMetaData = (IRPTTreeMetaData)MetaDataRegistry.getInstance().getMetaData(metaDataId);
    	IRPTGroupersMetaData groupersMetaData = treeMetaData.getGroupersMetaData();
    	Object[] groupers = groupersMetaData.getGrouperIdentifiers();
    	ArrayList availableVals = new ArrayList();
    	HashSet addedRecordFields = new HashSet();
    	breakdownFieldCombo.removeAllItems();
    	for (int i = 0; i < groupers.length; i++) 
    	{
			Object grouperId = groupers[i];
			IRPTGrouper grouper = groupersMetaData.getGrouperMetaData(grouperId).getGrouperInstance();
			// Ordinary groupers become breakdown kinds only if their source dependencies are
			// present. Compound record-field groupers instead add their field id to the combo,
			// once per distinct field.
			if(!(grouper instanceof RPTCompoundRecordFieldGrouper))
			{
				Object[] dependencies = grouper.getSourceRecordDependencies();
				boolean available = areDependenciesAvailable(dependencies);
				if(available)
					availableVals.add(grouperId);
			}
			else
			{
				RPTCompoundRecordFieldGrouper fg = (RPTCompoundRecordFieldGrouper)grouper;
				Object fieldId = fg.getRecordFieldIdentifier();
				if(!addedRecordFields.contains(fieldId))
				{
					addedRecordFields.add(fieldId);
					breakdownFieldCombo.addItem(fieldId);
				}
			}
		}
    	// The checked items are read before setListData replaces the list, then checked again, so
    	// a selection survives a meta data change.
    	Object[] checkedItems = breakdownKindList.getCheckedItems();
    	breakdownKindList.setListData(availableVals.toArray());
    	for (int i = 0; i < checkedItems.length; i++) {
			breakdownKindList.setValueChecked(checkedItems[i], true, false);
		}
    }
    
    private boolean areDependenciesAvailable(Object[] dependencies)
    {
    	// With no source set, every dependency counts as available.
    	if(sourceMetaDataIdsSet == null)
    		return true;
    	HashSet dependenciesSet = new HashSet();
		UtilityFunctions.addAll(dependenciesSet, dependencies);
		
		// An empty dependency array always counts as available.
		return sourceMetaDataIdsSet.containsAll(dependenciesSet);
    }
    
    @SuppressWarnings("unchecked")
	private boolean containsAllKinds(HashSet<Object> kinds, Object[] groupers)
    {
    	HashSet groupersSet = new HashSet();
    	UtilityFunctions.addAll(groupersSet, groupers);
    	// This is true when every kind is a grouper id. An empty kind set always passes.
    	return groupersSet.containsAll(kinds);
    }
}
