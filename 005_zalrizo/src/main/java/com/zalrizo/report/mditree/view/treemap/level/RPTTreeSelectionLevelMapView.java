/*
 * Shows one tree level as a record set tree map and lets the user select, filter and synchronise
 * over it. Tree change callbacks feed records into the tree map component, and each record first
 * passes through convertRecord. convertRecord copies the record into a wider record context and
 * fills the extra grouping-field columns with group values found by climbing the record's
 * ancestors. setSettings rebuilds that context, and the constructor calls it before any record
 * arrives. Selected nodes are tracked by record identifier, and active records reported outward
 * are mapped back from converted copies to their source records.
 */
package com.zalrizo.report.mditree.view.treemap.level;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.tree.IRPTRecordContainer;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.chart.RPTRecordSetTreeMapSettings;
import com.zalrizo.report.view.util.chart.RPTVDefaultTreeMapActionSet;
import com.zalrizo.report.view.util.chart.RPTVRecordSetTreeMap;
import com.zalrizo.report.view.util.chart.RPTVTreeMapQuickSelectButton;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionView;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;

public class RPTTreeSelectionLevelMapView extends RPTAbstractTreeSelectionView implements IRPTFilterableView, IRPTActiveRecordProvider, ISynchronousView
{
    /**
     * getSettings copies the component's current tree map settings back into this object before
     * returning it.
     */
    protected RPTTreeSelectionLevelMapViewSettings settings_;

    private RPTVRecordSetTreeMap treeMapComponent;
    /**
     * Null until a selection is set and again after clearSelection; getSelectedShownNodes then
     * returns null rather than an empty array.
     */
    private Map<Object, TreeNode> selectedNodesMap;

    private IRPTRecordContext recordContext;
    /**
     * The field ids added to the record context on top of the metadata fields; convertRecord fills
     * one column for each of them.
     */
    private Object[] groupingFieldIds;

    public RPTTreeSelectionLevelMapView(RPTTreeSelectionLevelMapViewSettings settings, IRPTView ownerView, Object levelIdentifier)
    {
        super(ownerView);

        setLevelIdentifier(levelIdentifier);

        // The component must exist before setSettings, which pushes settings into it and reads its
        // used fields.
        prepare();

        setSettings(settings);
    }

    protected void prepare()
    {
         // An inner subclass, so the map can reach this view's owner, filter handling and field
         // metadata.
         treeMapComponent = new RecordSetTreeMapComponent();
    }

    public void clearSelection()
    {
        treeMapComponent.selectByFilterExpression(null);
        selectedNodesMap = null;
    }

    public String getName()
    {
        return settings_.getName();
    }

    public void setSettings(IRPTTreeSelectionViewSettings settings)
    {
        if(!(settings instanceof RPTTreeSelectionLevelMapViewSettings))
        {
            throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionLevelMapViewSettings.class.getName());
        }

        settings_ = (RPTTreeSelectionLevelMapViewSettings) settings;

        RPTRecordSetTreeMapSettings treeMapSettings = settings_.getTreeMapSettings();

        treeMapComponent.setSettings(treeMapSettings);

        // The used field ids of the new tree map settings decide which grouping columns the
        // rebuilt record context gets.
        Object[] usedFieldIdentifiers = treeMapSettings.getUsedFieldIdentifiers(false);

        prepareRecordContext(usedFieldIdentifiers);
    }

    public IRPTTreeSelectionViewSettings getSettings()
    {
        settings_.setTreeMapSettings(treeMapComponent.getSettings());
        return settings_;
    }

    public IRPTHeaderDescription getHeaderDescriptions()
    {
        return treeMapComponent.getHeaderDescriptions();
    }

    public Component getViewComponent()
    {
        return treeMapComponent;
    }

    /**
     * Only the map's records are dropped; the settings and the record context stay as they are.
     */
    public void deactivate()
    {
        treeMapComponent.removeAllRecords();
    }

    public void uninitialize()
    {
    }

    public IRPTRecord[] getActiveRecords()
    {
        return treeMapComponent.getActiveRecords();
    }

    public void addListener(IRPTActiveRecordListener listener)
    {
        treeMapComponent.addListener(listener);
    }

    public void removeListener(IRPTActiveRecordListener listener)
    {
        treeMapComponent.removeListener(listener);
    }

    public IRPTActiveRecordListener[] getActiveRecordListeners()
    {
        return treeMapComponent.getActiveRecordListeners();
    }

    public void setSynchronizationParameters(ISynchronizationParameters syncParams)
    {
        settings_.getTreeMapSettings().setSynchronizationParameters(syncParams);
    }

    public ISynchronizationParameters getSynchronizationParameters()
    {
        return settings_.getTreeMapSettings().getSynchronizationParameters();
    }

    public void setSynchronousData(ISynchronousViewData syncData)
    {
        treeMapComponent.setSynchronousSelection(syncData);
    }

    public ISynchronousViewData getSynchronousData()
    {
        return treeMapComponent.getSynchronousSelection();
    }

    public void fillMenuWithAvailableActions(JMenu menu)
    {
    }

    public ActionMap getActionMap()
    {
        return null;
    }

    public InputMap getInputMap()
    {
        return null;
    }

    public void setRowFilter(IRowFilter filter)
    {
        // The old filter is captured before the change so that property listeners receive both
        // values; the header is refreshed so it shows the new filter.
        IRowFilter oldFilter = getRowFilter();

        treeMapComponent.setFilterExpression(filter);

        getOwnerView().getViewHeader().updateContent();

        firePropertyChange("quickFilter", oldFilter, filter);
    }

    public IRowFilter getRowFilter()
    {
        return treeMapComponent.getFilterExpression();
    }

    public boolean isSelectionFilterable()
    {
        return true;
    }

    public void selectByRowFilter(IRowFilter filter)
    {
        treeMapComponent.selectByFilterExpression(filter);
    }

    public boolean selectByRowFilter(IRowFilter filter, boolean clear)
    {
        return false;
    }

    public RPTPresetKey buildPresetKey(Object originModel)
    {
        return RPTPresetKey.newInstance(getFieldsMetaData().getName(), originModel, getLevelIdentifier());
    }

    public IRPTCompositeFilterInfo getFilterInfo()
    {
        return treeMapComponent.getSettings().getFilterInfo();
    }

    protected TreeNode[] getSelectedShownNodes()
    {
        return selectedNodesMap == null ? null : selectedNodesMap.values().toArray(new TreeNode[selectedNodesMap.size()]);
    }

    /**
     * Only nodes that are IRPTRecord instances are indexed, by identifier; any other node is
     * ignored.
     */
    protected void setSelectedShownNodes(TreeNode[] nodes, boolean updateNodeSelectionModel)
    {
        final Map<Object, TreeNode> actualNodesMap = new HashMap<Object, TreeNode>();

        for(TreeNode node : nodes)
        {
            if(node instanceof IRPTRecord)
            {
                IRPTRecord record = (IRPTRecord) node;
                actualNodesMap.put(record.getIdentifier(), node);
            }
        }

        // The existing map is reused and emptied, so a previous selection never survives a new
        // one.
        if(selectedNodesMap == null)
        {
            selectedNodesMap = new HashMap<Object, TreeNode>();
        }
        else
        {
            selectedNodesMap.clear();
        }

        // Accepts only map items that hold exactly one record whose identifier was requested, and
        // stores that node while accepting it. Example: requested ids A and B, while the map holds
        // items for A and C plus a group of two records; only A is selected and stored.
        IItemFilter filter = new IItemFilter<TreeNode>()
        {
            public boolean accept(TreeNode item)
            {
                if(item instanceof IRPTRecordContainer)
                {
                    IRPTRecordContainer container = (IRPTRecordContainer) item;

                    if(container.getRecordCount() == 1)
                    {
                        TreeNode node = actualNodesMap.get(container.getRecordIdentifierAt(0));
                        if(node != null)
                        {
                            selectedNodesMap.put(container.getRecordIdentifierAt(0), node);
                            return true;
                        }
                    }
                }

                return false;
            }
        };

        // selectedNodesMap is filled during this call through the filter's side effect, so
        // afterwards it holds only nodes actually found in the map.
        RPTVDefaultTreeMapActionSet.selectNodes(treeMapComponent.getTreeMap(), filter);
    }

    protected void treeNodesInserted(Object[] records)
    {
        for(int i = 0; i < records.length; i++)
        {
            // Each inserted object is cast to IRPTRecord and converted before it is added, so the
            // map always holds records in the extended context.
            treeMapComponent.addRecord(convertRecord((IRPTRecord) records[i]));
        }
    }

    protected void treeNodesRemoved(Object[] records)
    {
        for(int i = 0; i < records.length; i++)
        {
            // Removal uses the identifier of the original record, so no conversion is needed.
            treeMapComponent.removeRecord(((IRPTRecord) records[i]).getIdentifier());
        }
    }

    protected void nodesUpdated(int[] shownIndexes, TreeNode[] shownNodes)
    {
        // A null index array means a full reload: the map is emptied and every shown node, if any,
        // is added again.
        if(shownIndexes == null)
        {
            treeMapComponent.removeAllRecords();

            if(shownNodes != null)
            {
                for(int i = 0; i < shownNodes.length; i++)
                {
                    treeMapComponent.addRecord(convertRecord((IRPTRecord) shownNodes[i]));
                }
            }
        }
        else
        {
            for(int i = 0; i < shownIndexes.length; i++)
            {
                // Each index points into shownNodes; for example, indexes {2, 5} replace the
                // records for shownNodes[2] and shownNodes[5] through changeRecord.
                treeMapComponent.changeRecord(convertRecord((IRPTRecord)shownNodes[shownIndexes[i]]));
            }
        }
    }

    /**
     * For each grouping field, climbs from the record through its parents and stops at null or at
     * the node whose group value is "Root", taking the group value of the first node grouped by
     * that field. Example: a record under a Region node with value "East", with Root above it,
     * gets "East" in the Region column.
     */
    protected IRPTRecord convertRecord(IRPTRecord record) {
        if (recordContext != null)
        {
            ShortRecord res_record = new ShortRecord(recordContext, record);

            for(int i = 0; i < groupingFieldIds.length; i++)
            {
                int cur_idx = recordContext.getFieldIndex(groupingFieldIds[i]);

                Object newValue = null;
                RPTNode node = (RPTNode)record;

                while( null != node && !node.getGroupValue().equals("Root") )
                {
                    if( node.getGrouperIdentifier().equals(groupingFieldIds[i]) )
                    {
                        newValue = node.getGroupValue();
                        break;
                    }

                    node = (RPTNode)node.getParent();
                }

                // A numeric column takes the value only if it is a Number, and other columns take
                // its string form; if no ancestor matched, the copied value stays as it is.
                if (res_record.isFieldNumericAt(cur_idx))
                {
                    if (newValue instanceof Number)
                    res_record.setNumericFieldValueAt(((Number)newValue).doubleValue(), cur_idx);
                }
                else
                {
                    if (newValue != null)
                    res_record.setStringFieldValueAt(newValue.toString(), cur_idx);
                }
            }
            return res_record;
        }
        // Without a record context the record passes through unchanged.
        return record;
    }

    private void prepareRecordContext(Object[] majorFields)
    {
        IFieldsMetaData fieldsMetaData = getFieldsMetaData();

        // All metadata fields come first, in metadata order, each with its own metadata type.
        Object[] selectedFieldIds = fieldsMetaData.getAllFieldIds();
        IntArrayList selectedFieldTypes = new IntArrayList();

        for(int i = 0; i < selectedFieldIds.length; i++)
        {
            selectedFieldTypes.add(fieldsMetaData.getFieldMetaDataById(selectedFieldIds[i]).getType());
        }

        // groupingFieldIds is computed by excludeFromArray from the settings' used field ids and
        // the metadata's field ids.
        this.groupingFieldIds = UtilityFunctions.excludeFromArray(majorFields, selectedFieldIds);

        Object[] fieldIdentifiers = UtilityFunctions.uniteArrays(selectedFieldIds, groupingFieldIds);

        // type code used for every added grouping field
        for (int i = 0; i < groupingFieldIds.length; i++)
        {
            selectedFieldTypes.add(3);
        }

        // The types list lines up with fieldIdentifiers only while uniteArrays places the grouping
        // ids after the metadata ids.
        recordContext = new RPTRecordContext(fieldIdentifiers, selectedFieldTypes.toArray());

    }

    protected void createQuickButtons(List<AbstractButton> buttons)
    {
        buttons.add(new RPTVQuickFilterButton(this));
        // The filter button comes first, then the select button bound to the same tree map.
        buttons.add(new RPTVTreeMapQuickSelectButton(this, treeMapComponent.getTreeMap()));
    }

    class RecordSetTreeMapComponent extends RPTVRecordSetTreeMap
    {
        protected IRPTView getOwnerView()
        {
            return RPTTreeSelectionLevelMapView.this.getOwnerView();
        }

        protected IRPTFilterableView getFiltrableView()
        {
            return RPTTreeSelectionLevelMapView.this;
        }

        protected JMenu getMenu()
        {
            return RPTVUtilityFunctions.getContextMenu(getOwnerView(), actionSet_);
        }

        protected IFieldsMetaData getFieldsMetaData()
        {
            return RPTTreeSelectionLevelMapView.this.getFieldsMetaData();
        }

        /**
         * Converted copies are swapped back for their source records, so listeners and callers see
         * the tree's own nodes and not the extended copies.
         */
        public IRPTRecord[] getActiveRecords()
        {
            IRPTRecord[] resArray = super.getActiveRecords();
            IRPTRecord[] records = new IRPTRecord[resArray.length];
            for(int i = 0; i < records.length; i++)
            {
                records[i] = (resArray[i] instanceof ShortRecord) ? ((ShortRecord)resArray[i]).getSourceRecord() : resArray[i];
            }
            return records;
        }

        private static final long serialVersionUID = -4914156057031508827L;
    }

    /**
     * Record in the extended context that keeps a reference to the node it was built from, for
     * mapping active records back.
     */
    static class ShortRecord extends RPTDefaultRecord {
        public ShortRecord(IRPTRecordContext recordContext, IRPTRecord node)
        {
            super(recordContext, node);
            sourceRecord = node;
        }

        public IRPTRecord getSourceRecord()
        {
            return sourceRecord;
        }

        private static final long serialVersionUID = 4457176658223608288L;

        private IRPTRecord sourceRecord;
    }
}
