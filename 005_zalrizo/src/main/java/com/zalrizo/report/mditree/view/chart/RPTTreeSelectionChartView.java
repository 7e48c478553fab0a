/*
 * Chart view for a tree selection that uses RPTTreeChartDataModel as its model and publishes the
 * records behind the selected shown nodes to active-record listeners. createChartModel builds the
 * model together with an ActiveRecordsProvider bound to it. The view's listener and record methods
 * delegate to that provider, so they rely on createChartModel having been called. The provider
 * listens to the chart model and its first series only while it has listeners, re-attaches to the
 * new first series after each structure change, and turns each selection update into an
 * active-record event.
 */
package com.zalrizo.report.mditree.view.chart;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.chart.RPTBaseTreeSelectionChartView;
import com.zalrizo.report.view.util.mditree.chart.RPTTreeSelectionChartViewSettings;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.chart.model.ChartDataEvent;
import com.zalrizo.view.chart.model.IChartDataListener;
import com.zalrizo.view.chart.model.ISeriesDataListener;
import com.zalrizo.view.chart.model.ISeriesDataModel;
import com.zalrizo.view.chart.model.ITreeChartDataModel;
import com.zalrizo.view.chart.model.SeriesDataEvent;

public class RPTTreeSelectionChartView extends RPTBaseTreeSelectionChartView
{
    /**
     * Set in createChartModel and null before that.
     */
    IRPTActiveRecordProvider activeRecordsProvider_;

    public RPTTreeSelectionChartView(RPTTreeSelectionChartViewSettings viewSettings,
            IRPTView owner, Object ownerClass)
    {
        super(viewSettings, owner, ownerClass);
    }

    protected ITreeChartDataModel createChartModel()
    {
        // The provider must be bound to this exact model instance so its events match the chart
        // being shown.
        RPTTreeChartDataModel model = new RPTTreeChartDataModel();
        activeRecordsProvider_ = new ActiveRecordsProvider(model);
        return model;
    }

    /**
     * @see com.zalrizo.report.view.util.mditree.chart.RPTBaseTreeSelectionChartView#getRecordIds(com.zalrizo.util.TreeNode[])
     */
    public Object[] getRecordIds(TreeNode[] nodes)
    {
        // A null input gives an empty array; each node must be an RPTNode.
        int nodeCount = nodes != null ? nodes.length : 0;
        Object[] recordIds = new Object[nodeCount];
        for (int i = 0; i < nodeCount; i++)
        {
            RPTNode node = (RPTNode) nodes[i];
            recordIds[i] = node.getIdentifier();
        }
        return recordIds;
    }

    /**
     * @see IRPTActiveRecordProvider#getActiveRecords()
     */
    public IRPTRecord[] getActiveRecords()
    {
        return activeRecordsProvider_.getActiveRecords();
    }

    /**
     * @see IRPTActiveRecordProvider#addListener(com.zalrizo.report.view.util.record.IRPTActiveRecordListener)
     */
    public void addListener(IRPTActiveRecordListener listener)
    {
        activeRecordsProvider_.addListener(listener);
    }

    /**
     * @see IRPTActiveRecordProvider#removeListener(IRPTActiveRecordListener)
     */
    public void removeListener(IRPTActiveRecordListener listener)
    {
        activeRecordsProvider_.removeListener(listener);
    }

    /**
     * @see IRPTActiveRecordProvider#getActiveRecordListeners()
     */
    public IRPTActiveRecordListener[] getActiveRecordListeners()
    {
        return activeRecordsProvider_.getActiveRecordListeners();
    }

    /***************************************************************************
     * INNER CLASSES
     **************************************************************************/

    protected class ActiveRecordsProvider extends RPTAbstractActiveRecordProvider
            implements IChartDataListener, ISeriesDataListener
    {
        private ITreeChartDataModel chartModel;
        /**
         * The series currently listened to; null when detached or when the model has no series.
         */
        private ISeriesDataModel seriesModel;

        public ActiveRecordsProvider(ITreeChartDataModel chartModel)
        {
            this.chartModel = chartModel;
        }

        public synchronized void addListener(IRPTActiveRecordListener listener)
        {
            super.addListener(listener);
            // Registration happens only when this listener brings the count to one, so the chart
            // model sends no events to a provider nobody listens to.
            if (getListenerCount() == 1)
            {
                chartModel.addListener(this);
                attachSeriesModel();
            }
        }

        public synchronized void removeListener(IRPTActiveRecordListener listener)
        {
            super.removeListener(listener);
            // When the last listener is gone, both the chart and series registrations are dropped.
            if (getListenerCount() == 0)
            {
                chartModel.removeListener(this);
                detachSeriesModel();
            }
        }

        private void attachSeriesModel()
        {
            // Only the first series is watched because the model gives every series the same
            // selection.
            if (chartModel.getSeriesDataModelCount() > 0)
            {
                seriesModel = chartModel.getSeriesDataModelAt(0);
                seriesModel.addListener(this);
            }
        }

        private void detachSeriesModel()
        {
            if (seriesModel != null)
            {
                seriesModel.removeListener(this);
                seriesModel = null;
            }
        }

        /**
         * @see IChartDataListener#processChartDataEvent(ChartDataEvent)
         */
        public void processChartDataEvent(ChartDataEvent event)
        {
            // A structure change can replace every series object, so the provider detaches from
            // the old first series and attaches to the current one.
            if (event.getType() == ChartDataEvent.EventType.STRUCTURE_CHANGED)
            {
                detachSeriesModel();
                attachSeriesModel();
            }
        }

        /**
         * @see ISeriesDataListener#processSeriesDataEvent(SeriesDataEvent)
         */
        public void processSeriesDataEvent(SeriesDataEvent event)
        {
            // Only selection updates produce an event; other series changes are ignored.
            if (event.isSelectionUpdated())
            {
                fireActiveRecordEvent(new RPTActiveRecordEvent(RPTTreeSelectionChartView.this,
                        getActiveRecords()));
            }
        }

        /**
         * @see IRPTActiveRecordProvider#getActiveRecords()
         */
        public IRPTRecord[] getActiveRecords()
        {
            // Returns null when nothing is selected or when the first selected node is not a
            // record.
            TreeNode[] nodes = RPTTreeSelectionChartView.this.getSelectedShownNodes();
            if (nodes != null && nodes.length > 0)
            {
                // Only the first node's type is checked before copying all of them.
                if (nodes[0] instanceof IRPTRecord)
                {
                    IRPTRecord[] records = new IRPTRecord[nodes.length];
                    System.arraycopy(nodes, 0, records, 0, nodes.length);
                    return records;
                }
            }
            return null;
        }
    }
}
