/*
 * Adapts a list of tree nodes into a chart model with one point per node and one series per field
 * identifier taken from the chart data info. Node updates are queued as actions on a
 * DelayedChartEventProcessor. When SetTreeNodesAction runs, it rebuilds one record per node,
 * clears the per-point caches and carries the selection across by node identifier;
 * NodesChangedAction rebuilds only the listed points. All records share one record context, built
 * from the first node seen, that extends that node's own fields with one string field per grouping
 * ancestor. Series read values, labels and point data from the shared records array, so records,
 * treeNodes, pointDataCache and each series' label array are kept the same length.
 */
package com.zalrizo.report.mditree.view.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.IRPTRecordPointData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.model.AbstractChartDataModel;
import com.zalrizo.view.chart.model.AbstractSeriesDataModel;
import com.zalrizo.view.chart.model.DelayedChartEventProcessor;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataModel;
import com.zalrizo.view.chart.model.ITreeChartDataModel;
import com.zalrizo.view.presentation.PresentationUtil;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

public final class RPTTreeChartDataModel extends AbstractChartDataModel implements ITreeChartDataModel
{
    /**
     * Sorted by field identifier and replaced as a whole by setChartDataInfo, so series references
     * obtained earlier go stale after a structure change.
     */
    private SeriesDataModel[] seriesDataModels;
    /**
     * Holds one record per entry of treeNodes at the same index; null until the first
     * SetTreeNodesAction runs.
     */
    private IRPTRecord[] records;
    private TreeNode[] treeNodes;

    /**
     * Scratch values handed out by getParameterValue, one for the Swing event thread and one for
     * every other thread, so a call on one side does not overwrite a value just returned on the
     * other; each holds only until the next call on the same side.
     */
    private Value edtValue = new Value();
    private Value otherThreadValue = new Value();
    /**
     * Number of fields copied from the first node's own record context; field indices at or above
     * it are the appended grouper fields, and it stays -1 until the context is built.
     */
    private int baseFieldCount = -1;
    /**
     * Built lazily from the first node passed to createRecord and not rebuilt when a new node list
     * is set.
     */
    private IRPTRecordContext recordContext;
    /**
     * Single shared filler that getValueFiller rebinds to a record on every call.
     */
    private RPTRecordFieldValueFiller valueFiller = new RPTRecordFieldValueFiller();
    private DelayedChartEventProcessor eventProcessor = new DelayedChartEventProcessor(this);

    public RPTTreeChartDataModel()
    {
        seriesDataModels = new SeriesDataModel[0];
    }

    /**
     * @see ITreeChartDataModel#getSeriesDataModelCount()
     */
    public int getSeriesDataModelCount()
    {
        return seriesDataModels.length;
    }

    /**
     * @see ITreeChartDataModel#getSeriesDataModelAt(int)
     */
    public ISeriesDataModel getSeriesDataModelAt(int index)
    {
        return seriesDataModels[index];
    }

    /**
     * @see ITreeChartDataModel#getLabel()
     */
    public Object getLabel()
    {
        return null;
    }

    /**
     * @see ITreeChartDataModel#getCoordCount()
     */
    public int getCoordCount()
    {
        return 1;
    }

    /**
     * @see ITreeChartDataModel#setTreeNodes(TreeNode[], boolean)
     */
    public void setTreeNodes(TreeNode[] treeNodes, boolean sync)
    {
        // Queued rather than applied directly; SetTreeNodesAction.executeImmediately decides
        // whether it runs at once.
        eventProcessor.offer(new SetTreeNodesAction(treeNodes, sync));
    }

    /**
     * @see ITreeChartDataModel#nodesChanged(int[])
     */
    public void nodesChanged(int[] indeces)
    {
        eventProcessor.offer(new NodesChangedAction(indeces));
    }

    /**
     * @see ITreeChartDataModel#setChartDataInfo(IRPTChartDataInfo)
     */
    public void setChartDataInfo(IRPTChartDataInfo chartDataInfo)
    {
        // The model lock is held while the series array is replaced and is released even if
        // building fails.
        acquire();
        try
        {
            createSeriesDataModels(chartDataInfo.getFieldsMetaData().getAllFieldIds());
            setLabelTemplate(chartDataInfo.getLabelTemplate(), chartDataInfo.getOriginalFieldsMetaData());
            fireStructureChanged();
        }
        finally
        {
            release();
        }
    }

    /**
     * @see ITreeChartDataModel#getNodeByIndex(int)
     */
    public TreeNode getNodeByIndex(int index)
    {
        // Out-of-range indices give null instead of throwing.
        return index >= 0 && index < treeNodes.length ? treeNodes[index] : null;
    }

    private void createSeriesDataModels(Object[] fieldIdentifiers)
    {
        assert checkLockAcquired() : "Lock should be acquired here.";
        // Sorts the caller's array in place, so series follow identifier order rather than
        // metadata order; the identifiers must be mutually Comparable or this throws
        // ClassCastException.
        Arrays.sort(fieldIdentifiers);
        seriesDataModels = new SeriesDataModel[fieldIdentifiers.length];
        // New series get label slots sized to the current node count, so getPointLabel works
        // before the next node update; the count is zero when no nodes have been set.
        int pointCount = treeNodes != null ? treeNodes.length : 0;
        for (int i = 0; i < fieldIdentifiers.length; i++)
        {
            seriesDataModels[i] = new SeriesDataModel(fieldIdentifiers[i]);
            seriesDataModels[i].resize(pointCount);
        }
    }

    /**
     * Builds the record for one point and, for each non-root node from this one upward, writes its
     * group value as text into that node's grouper field; for a node whose grouper is City under a
     * parent grouped by Region, both group values land in their appended fields.
     */
    private void createRecord(int index, TreeNode node)
    {
        RPTNode rptNode = (RPTNode) node;
        ensureRecordContext(rptNode);
        RPTDefaultRecord record = new RPTDefaultRecord(rptNode.getIdentifier(), recordContext, rptNode);
        RPTNode ancestorOrSelf = rptNode;
        while (ancestorOrSelf != null && !ancestorOrSelf.isRoot())
        {
            int fieldIndex = recordContext.getFieldIndex(ancestorOrSelf.getGrouperIdentifier());
            // Only appended grouper fields are written; a grouper that is also a base field is
            // left untouched.
            if (fieldIndex >= baseFieldCount)
            {
                record.setStringFieldValueAt(ancestorOrSelf.getGroupValue().toString(), fieldIndex);
            }
            ancestorOrSelf = (RPTNode) ancestorOrSelf.getParent();
        }
        records[index] = record;
    }

    /**
     * Runs once. It copies every numeric and string field identifier and type from the node's
     * context, then appends each grouper identifier on the path from this node up to, but
     * excluding, the root, with type code 3; only the first node's path is used.
     */
    private void ensureRecordContext(RPTNode node)
    {
        if (recordContext == null)
        {
            IRPTRecordContext context = node.getRecordContext();
            ArrayList fieldIds = new ArrayList();
            IntArrayList fieldTypes = new IntArrayList();
            int count = context.getNumericFieldCount() + context.getStringFieldCount();
            for (int i = 0; i < count; i++)
            {
                fieldIds.add(context.getFieldIdentifierAt(i));
                fieldTypes.add(context.getFieldTypeAt(i));
            }
            baseFieldCount = fieldIds.size();
            RPTNode ancestorOrSelf = node;
            while (ancestorOrSelf != null && !ancestorOrSelf.isRoot())
            {
                // indexOf skips groupers already present, so a grouper that matches a base field
                // or repeats along the path is added once.
                if (fieldIds.indexOf(ancestorOrSelf.getGrouperIdentifier()) < 0)
                {
                    fieldIds.add(ancestorOrSelf.getGrouperIdentifier());
                    fieldTypes.add(3);
                }
                ancestorOrSelf = (RPTNode) ancestorOrSelf.getParent();
            }
            recordContext = new RPTRecordContext(fieldIds.toArray(), fieldTypes.toArray());
        }
    }

    /**
     * Collects the identifiers of points selected in the first series, looked up in the nodes
     * shown before the swap; with no series or no previous nodes nothing is carried over.
     */
    private Object[] getSelectedIdentifiers(TreeNode[] oldTreeNodes)
    {
        if (getSeriesDataModelCount() == 0 || oldTreeNodes == null)
        {
            return EmptyArrays.OBJECT_ARRAY;
        }
        ArrayList result = new ArrayList();
        AbstractSeriesDataModel seriesDataModel = (AbstractSeriesDataModel) getSeriesDataModelAt(0);
        int[] indices = seriesDataModel.getSelectedPointIndices();
        for (int i = 0, n = indices.length; i < n; i++)
        {
            int index = indices[i];
            // The selected indices refer to oldTreeNodes, so this must run before treeNodes is
            // replaced.
            IRPTRecord record = (IRPTRecord) oldTreeNodes[index];
            result.add(record.getIdentifier());
        }
        return result.toArray();
    }

    /**
     * Maps carried-over identifiers onto positions in the new node list, so selected ids {B} with
     * new node ids [A, B, C] give indices [1], and ids no longer present drop out; the input is
     * sorted in place for the binary search.
     */
    private void updateSelection(Object[] currentlySelectedIds, TreeNode[] currentTreeNodes)
    {
        Arrays.sort(currentlySelectedIds);
        Object[] ids = getIdentifiers(currentTreeNodes);
        IntArrayList newSelectedIndices = new IntArrayList(currentlySelectedIds.length);
        for (int i = 0; i < ids.length; i++)
        {
            if (Arrays.binarySearch(currentlySelectedIds, ids[i]) >= 0)
            {
                newSelectedIndices.add(i);
            }
        }
        int[] indices = newSelectedIndices.toArray();
        // Every series receives the same index set, which is why getSelectedIdentifiers reads
        // series 0 only.
        for (int i = 0, n = getSeriesDataModelCount(); i < n; i++)
        {
            ((AbstractSeriesDataModel) getSeriesDataModelAt(i)).setSelected(indices);
        }
    }

    private Object[] getIdentifiers(TreeNode[] currentTreeNodes)
    {
        int n = currentTreeNodes != null ? currentTreeNodes.length : 0;
        Object[] ids = new Object[n];
        for (int i = 0; i < n; i++)
        {
            ids[i] = ((RPTNode) currentTreeNodes[i]).getIdentifier();
        }
        return ids;
    }

    /**
     * Returns the shared instance, which is valid only until the next call rebinds it to another
     * record.
     */
    private IValueFiller getValueFiller(IRPTRecord record)
    {
        valueFiller.setRecord(record);
        return valueFiller;
    }

    /**
     * Point data per index, filled lazily and shared by all series; reallocated on each node list
     * update and cleared per index when nodes change.
     */
    private IPointData[] pointDataCache;

    private class RecordPointData implements IRPTRecordPointData
    {
        private IRPTRecord record;

        RecordPointData(IRPTRecord record)
        {
            this.record = record;
        }

        /**
         * @see IRPTRecordPointData#getIdentifier()
         */
        public Object getIdentifier()
        {
            return record.getIdentifier();
        }

        /**
         * @see IRPTRecordPointData#getParameterCount()
         */
        public int getParameterCount()
        {
            IRPTRecordContext context = record.getRecordContext();
            return context.getNumericFieldCount() + context.getStringFieldCount();
        }

        /**
         * @see IRPTRecordPointData#getParameterIdentifierAt(int)
         */
        public Object getParameterIdentifierAt(int index)
        {
            return record.getRecordContext().getFieldIdentifierAt(index);
        }

        /**
         * @see IRPTRecordPointData#getParameterValue(Object)
         */
        public Object getParameterValue(Object parameterId)
        {
            // Fills the scratch value for the current thread kind; null means the filler could not
            // supply parameterId for this record.
            Value value = SwingUtilities.isEventDispatchThread() ? edtValue : otherThreadValue;
            return getValueFiller(record).fillValue(parameterId, value) ? value : null;
        }

        /**
         * The clone holds its own copy made by record.clone(), and a CloneNotSupportedException is
         * rethrown as an unchecked Error.
         */
        public Object clone()
        {
            try
            {
                RecordPointData clone = (RecordPointData) super.clone();
                clone.record = (IRPTRecord) record.clone();
                return clone;
            }
            catch (CloneNotSupportedException e)
            {
                throw new Error(e);
            }
        }

        /**
         * @see IRPTRecordPointData#getRecord()
         */
        public IRPTRecord getRecord()
        {
            return record;
        }
    }

    /**
     * One series per field identifier whose point count follows the outer records array.
     */
    private class SeriesDataModel extends AbstractSeriesDataModel
    {
        protected final Object fieldId;
        private String[] pointLabels;

        public SeriesDataModel(Object fieldId)
        {
            this.fieldId = fieldId;
        }

        /**
         * @see ISeriesDataModel#getCoordCount()
         */
        public int getCoordCount()
        {
            return 1;
        }

        /**
         * @see ISeriesDataModel#getPointCount()
         */
        public int getPointCount()
        {
            return records != null ? records.length : 0;
        }

        /**
         * @see ISeriesDataModel#getCoordValueAt(int, int)
         */
        public double getCoordValueAt(int coordIndex, int pointIndex)
        {
            // coordIndex is ignored because each point has a single coordinate: the numeric value
            // of this series' field in the point's record.
            return RPTUtilityFunctions.getNumericFieldValueFromRecord(records[pointIndex], fieldId);
        }

        /**
         * @see ISeriesDataModel#getIdentifier()
         */
        public Object getIdentifier()
        {
            return fieldId;
        }

        /**
         * @see ISeriesDataModel#getLabel()
         */
        public Object getLabel()
        {
            return PresentationUtil.getPresentation(getIdentifier());
        }

        /**
         * @see ISeriesDataModel#getCoordLabel(int)
         */
        public Object getCoordLabel(int coordIndex)
        {
            return fieldId;
        }

        /**
         * @see ISeriesDataModel#getPointLabel(int)
         */
        public Object getPointLabel(int pointIndex)
        {
            // Labels are built on first request and cached until pointsChanged or resize clears
            // them.
            if (pointLabels[pointIndex] == null)
            {
                pointLabels[pointIndex] = createPointLabel(pointIndex);
            }
            return pointLabels[pointIndex];
        }

        protected String createPointLabel(int pointIndex)
        {
            return RPTTreeChartDataModel.this.formatLabel(getValueFiller(records[pointIndex]));
        }

        private IPointData createPointData(int pointIndex)
        {
            return new RecordPointData(records[pointIndex]);
        }

        /**
         * @see ISeriesDataModel#getPointData(int)
         */
        public IPointData getPointData(int pointIndex)
        {
            // The cache is model-wide, so every series returns the same object for a given index.
            if (pointDataCache[pointIndex] == null)
            {
                pointDataCache[pointIndex] = createPointData(pointIndex);
            }
            return pointDataCache[pointIndex];
        }

        /**
         * Drops all cached labels and must be called whenever the point count changes.
         */
        protected void resize(int newCount)
        {
            this.pointLabels = new String[newCount];
        }

        protected void pointsChanged(int[] indeces)
        {
            for (int i = 0; i < indeces.length; i++)
            {
                pointLabels[indeces[i]] = null;
            }
        }
    }

    /**
     * Refreshes points whose nodes changed in place; the indices refer to the current treeNodes.
     */
    private class NodesChangedAction extends DelayedChartEventProcessor.AbstractEventAction
    {
        private final int[] indeces;

        NodesChangedAction(int[] indeces)
        {
            if (indeces == null)
            {
                throw new NullPointerException("Indeces array is null");
            }
            this.indeces = indeces;
        }

        public void run()
        {
            // Labels are cleared before records are rebuilt, so the next getPointLabel formats the
            // new record.
            SeriesDataModel[] seriesDataModels = RPTTreeChartDataModel.this.seriesDataModels;
            for (int i = 0; i < seriesDataModels.length; i++)
            {
                seriesDataModels[i].pointsChanged(indeces);
            }
            for (int i = 0; i < indeces.length; i++)
            {
                int index = indeces[i];
                // Replaces the record and drops its cached point data so getPointData wraps the
                // new record.
                createRecord(index, treeNodes[index]);
                pointDataCache[index] = null;
            }
            // No event is fired for an empty index list.
            if (indeces.length > 0)
            {
                firePointsChanged(indeces);
            }
        }

        protected String getMessage()
        {
            return indeces.length + " index(es)";
        }
    }

    private class SetTreeNodesAction extends DelayedChartEventProcessor.AbstractEventAction
    {
        private final TreeNode[] treeNodes;
        private final boolean sync;

        SetTreeNodesAction(TreeNode[] treeNodes, boolean sync)
        {
            this.treeNodes = treeNodes;
            this.sync = sync;
        }

        protected boolean executeImmediately()
        {
            // Runs at once when the caller asks for sync or when no node list has been set yet.
            return sync || RPTTreeChartDataModel.this.treeNodes == null;
        }

        protected boolean executeWithSubstitution()
        {
            return true;
        }

        public void run()
        {
            // The selection is captured against the old nodes before they are replaced.
            Object[] currentlySelectedIds = getSelectedIdentifiers(RPTTreeChartDataModel.this.treeNodes);
            RPTTreeChartDataModel.this.treeNodes = treeNodes;
            int pointCount = RPTTreeChartDataModel.this.treeNodes == null ? 0 : RPTTreeChartDataModel.this.treeNodes.length;
            records = new IRPTRecord[pointCount];
            for (int i = 0; i < pointCount; i++)
            {
                createRecord(i, RPTTreeChartDataModel.this.treeNodes[i]);
            }
            pointDataCache = new IPointData[pointCount];
            for (int i = 0; i < seriesDataModels.length; i++)
            {
                seriesDataModels[i].resize(pointCount);
            }
            // The selection is restored after records and label slots are rebuilt and before
            // listeners hear of the structure change.
            updateSelection(currentlySelectedIds, RPTTreeChartDataModel.this.treeNodes);
            fireStructureChanged();
        }

        protected String getMessage()
        {
            // A cleared node list is reported as NULL.
            return (treeNodes == null ? "NULL" : String.valueOf(treeNodes.length)) + " node(s)";
        }
    }
}
