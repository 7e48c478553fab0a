/*
 * Shows a tree panel whose model source is a tree element created from a tree element spec, and
 * reads level identifiers, field metadata and column order from that spec. The selection helpers
 * turn selected table rows or tree nodes into node data. Event processing passes each event to the
 * tree element and selects the root again when a non-empty tree loses all of its selection.
 * setPanelSettings fills in each level's default field list before the settings reach the base
 * class.
 */
package com.zalrizo.report.tree.view;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.table.IRPTRecordGroupingProvider;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTTableFreezingInfo;
import com.zalrizo.report.view.util.tree.IRPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.IRPTTreePanelModel;
import com.zalrizo.report.view.util.tree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.RPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTVBaseTreePanel;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

/**
 * View-specific version of {@link com.zalrizo.report.view.util.tree.RPTVBaseTreePanel}
 * which uses view-specific model classes.
 */
public class RPTVTreePanel extends RPTVBaseTreePanel {
	public RPTVTreePanel(IRPTView ownerView) {
		super(ownerView);
		// Overrides of createRPTTreePanelModel run during this constructor, before a subclass's
		// own fields are initialized.
		setModel(createRPTTreePanelModel());
	}

	protected IRPTTreePanelModel createRPTTreePanelModel() {
		return new RPTTreePanelModel();
	}
	
	@Override
	public Object getCurrentLevelIdentifier() {
		// A negative level number means no level is selected, so the result is null.
		int level = tree_.getSelectedLevelNumber();
		return level >= 0 ? getGrouperIdentifierAt(level) : null;
	}

	protected Object getGrouperIdentifierAt(int levelIndex) {
		// A null source, meaning no tree has been set yet, gives null instead of an exception.
		RPTTreeElement tree = (RPTTreeElement)getModel().getSource();
		return tree != null ? tree.getGrouperIdentifierAt(levelIndex) : null;
	}

	protected RPTTreeElementSpec getTreeSpec() {
		RPTTreeElement tree = (RPTTreeElement)getModel().getSource();
		return tree != null ? (RPTTreeElementSpec)tree.getSpec() : null;
	}
	
	protected void setTreeSpec(RPTTreeElementSpec treeSpec) throws RPTReportCreationException {
		// The registry builds a new tree element from the spec, and that element replaces the
		// model's current source.
		RPTTreeElement tree = (RPTTreeElement)
				RPTElementCreatorRegistry.getInstance().createReportElement(treeSpec);
		getModel().setSource(tree);
	}

	@Override
	public final Object[] getAllLevelIdentifiers() {
		RPTTreeElementSpec spec = getTreeSpec();
		// With no tree set, the result is an empty array rather than null.
		return spec != null ? spec.getGrouperIds() : new Object[0];
	}


	public IRPTNodeData getSelectedTableNodeData() {
		IRPTNodeData nodeData = null;
		int selectedModelRow = getTable().getSelectedModelRow();
		// A row of -1 means nothing is selected, and the method then returns null.
		if (selectedModelRow != -1) {
			nodeData = (IRPTNodeData)getNodeInTable(selectedModelRow);
		}
		return nodeData;
	}

	public IRPTNodeData[] getSelectedTableNodeDatas() {
		IRPTNodeData[] nodeDatas = null;
		int[] selectedModelRows = getTable().getSelectedModelRows();
		// When nothing is selected the result is null, not an empty array.
		if (selectedModelRows != null && selectedModelRows.length > 0) {
			nodeDatas = new IRPTNodeData[selectedModelRows.length];
			for (int i = 0; i < selectedModelRows.length; ++i) {
				nodeDatas[i] = (IRPTNodeData)getNodeInTable(selectedModelRows[i]);
			}
		}
		return nodeDatas;
	}

	public IRPTNodeData[] getSelectedTreeNodeDatas() {
		Object[] nodes = getTree().getSelectedNodes();
		if (nodes != null) {
			IRPTNodeData[] result = new IRPTNodeData[nodes.length];
			// System.arraycopy checks each element against IRPTNodeData, so every selected node
			// must be node data or an ArrayStoreException is thrown.
			System.arraycopy(nodes, 0, result, 0, nodes.length);
			return result;
		}
		else {
			return null;
		}
	}
	
	public IFieldsMetaData getFieldsMetaData() {
		Object levelId = getCurrentLevelIdentifier();
			// The subset keeps the current level identifier together with that level's field
			// identifiers, and it requires a tree spec to be set.
			return RPTVUtilityFunctions.buildFieldsMetaDataSubset(
					getTreeSpec().getTreeMetaData().getFieldsMetaData(),
					UtilityFunctions.uniteArrays(new Object[] { levelId }, getTreeSpec().getFieldIdentifiers(levelId))
					);
	}

	protected void clearState() {
		// The root selection is read before the model state is cleared, so the root can be
		// selected again afterwards.
		boolean restoreRootSelection = getTree().isRowSelected(0);
		((RPTTreePanelModel)getModel()).clearState();

		if (restoreRootSelection)
			getTree().selectRoot();
	}

	protected void processEvent(RPTEvent event) {
		// Selection and emptiness are captured before the event, and the root is selected only if
		// a non-empty tree had a selection that the event removed entirely.
		boolean hadSomeSelection = getTree().getSelectionCount() > 0;
		boolean wasTreeEmpty = getTree().isTreeEmpty();
		IRPTEventSource source = getModel().getSource();
		if (source != null)
			((RPTTreeElement)source).processEvent(event);
		if (getTree().getSelectionCount() == 0 && hadSomeSelection && !wasTreeEmpty)
			getTree().selectRoot();
	}

	@Override
	protected void applyFreezing(IRPTTableFreezingInfo freezingInfo) {
		// A null freezing info is not passed on and is replaced with a fixed
		// RPTTableFreezingInfo(0, -1).
		if (freezingInfo == null)
			spreadsheet_.setFreezingInfo(new RPTTableFreezingInfo(0, -1));
		else
			spreadsheet_.setFreezingInfo(freezingInfo);
	}
	
	@Override
	protected void applyColumnFilter(String[] columnOrder) {
		// Until freezing has been applied once, the level identifier columns are moved to the
		// start of the column order.
		if (!hasFrozenOnce())
			columnOrder = (String[])RPTVUtilityFunctions.moveFieldIdsToStart(
					columnOrder, getTreeSpec().getTreeMetaData().getLevelsMetaData().getLevelIdentifiers()
					);

		super.applyColumnFilter(columnOrder);
	}

	@Override
	public void setPanelSettings(IRPTTreePanelSettings panelSettings) {
		RPTTreeElementSpec treeSpec = getTreeSpec();
		Object[] levelIds = treeSpec.getGrouperIds();
		// The base class receives this new settings object, not the argument itself.
		RPTTreePanelSettings newPanelSettings = new RPTTreePanelSettings(panelSettings);
		for (int i = 0; i < levelIds.length; ++i) {
			IRPTLevelTableSettings levelSettings = newPanelSettings.getLevelTableSettings(levelIds[i]);
			// A level with no settings or no field list gets the spec's field identifiers for that
			// level, while existing field lists are kept.
			if (levelSettings == null || levelSettings.getFieldIdentifiers() == null) {
				RPTLevelTableSettings newLevelSettings = new RPTLevelTableSettings(levelSettings);
				newLevelSettings.setFieldIdentifiers(treeSpec.getFieldIdentifiers(levelIds[i]));
				newPanelSettings.storeLevelTableSettings(
						levelIds[i],
						newLevelSettings
						);
			}
		}
		super.setPanelSettings(newPanelSettings);
	}

	// IRPTRecordTableView interface
	public IRPTRecord getRecordByRow(int row) {
		// The node at this table row is returned cast to a record, so each table node must
		// implement IRPTRecord.
		return (IRPTRecord)getNodeInTable(row);
	}

	public void setRecordGrouping(IRPTRecordGroupingProvider groupingProvider) {
		// Grouping is not applied here: the call only logs a warning, and getRecordGrouping always
		// returns null.
		GlobalSystem.getLogFacility().warning().write("IRPTRecordTableView#setRecordGrouping isn't implemented in SDI table view");
	}

	public IRPTRecordGroupingProvider getRecordGrouping() {
		return null;
	}
	// end of IRPTRecordTableView interface
}
