/*
 * Shows a multi-grouping tree, runs its event handling on the Swing event thread and puts off
 * top-down "extra node" calculation until events go quiet. Events reach
 * MultiGroupingTreeElement.processEvent, which re-posts them to the event thread if needed.
 * SmartTreeBuilder then updates the tree and stamps the time of the last event, and a one-second
 * Swing Timer recalculates extra nodes once 500 ms have passed without events. Node-update and
 * subtree notifications for nodes the tree does not expose are dropped. While state is being
 * processed, the panel model is swapped for RapidPanelModel and restored afterwards, so
 * stateProcessingStarted and stateProcessingCompleted must be called as a pair.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTParameterizedElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.buffered.RPTBufferedElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElementSpec;
import com.zalrizo.report.buffered.tree.RPTBufferedNode;
import com.zalrizo.report.buffered.tree.RPTBufferedTree;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.tree.IRPTTreeBuilder;
import com.zalrizo.report.tree.RPTMultiGroupingTreeBuilder;
import com.zalrizo.report.tree.RPTMultiGroupingTreeElement;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.report.view.util.basetree.RPTBaseTreeModel;
import com.zalrizo.report.view.util.basetree.RPTDefaultTreeModel;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelModel;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ParametersContainer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class RPTMultiTreeView extends RPTTreeView {
    /**
     * Together with processedEventCount, holds a running average that is updated only while
     * timingEnabled is true.
     */
    private long totalProcessingTime;

    private long processedEventCount;

    private boolean timingEnabled = false;

    /**
     * One creator shared by all instances of this view.
     */
    private static IRPTViewCreator defaultTreeViewCreator = new RPTMultiTreeViewCreator();

    private IParametersContainer reportSpecParameters;

    public RPTMultiTreeView(RPTTreeViewSpec spec) {
        super(spec);
    }

    public static IRPTViewCreator getDefaultTreeViewCreator() {
        return defaultTreeViewCreator;
    }

    public void setReportSpecParameters(IParametersContainer reportSpecParameters) {
        this.reportSpecParameters = reportSpecParameters;
    }

    /**
     * The tree model maps each buffered node to its source record, so tree events refer to the
     * original nodes.
     */
    protected Component createViewComponent() {
        return new RPTVTreePanel(this) {
            private static final long serialVersionUID = 1L;

            protected IRPTTreePanelModel createRPTTreePanelModel() {
                return new RPTTreePanelModel() {
                    protected RPTBaseTreeModel createTreeModel() {
                        return new RPTDefaultTreeModel() {
                            protected RPTNode getCorrespondingNode(RPTBufferedTreeEvent evt, RPTBufferedNode node) {
                                return node.getSourceRecord();
                            }
                        };
                    }
                };
            }
        };
    }

    protected RPTTreeElement createTreeElement(RPTTreeElementSpec spec) throws RPTElementStructureException {
        return new MultiGroupingTreeElement(spec);
    }

    protected boolean canSkipNotification(RPTNode node, int eventId) {
        // Only node updates and subtree changes may be dropped, and only for nodes the tree does
        // not currently expose.
        return (eventId == RPTTreeEvent.EVENT_NODE_UPDATED || eventId == RPTTreeEvent.EVENT_SUBTREE_CHANGED) &&
                !getTreePanel().getTree().isNodeExposed(node);
    }

    /**
     * The report-level parameters are merged into the tree spec before super.startListening, so
     * the element already uses the merged set when events start arriving.
     */
    public void startListening(IRPTEventSource source, IRPTStateQuery query) {
        if (reportSpecParameters != null) {
            RPTTreeElementSpec treeElementSpec = getTreePanel().getTreeElement().getTreeSpec();
            if (treeElementSpec instanceof IRPTParameterizedElementSpec) {
                IRPTParameterizedElementSpec parameterizedElementSpec = (IRPTParameterizedElementSpec) treeElementSpec;
                parameterizedElementSpec.setParameters(ParametersContainer.mergeParameters(parameterizedElementSpec, reportSpecParameters));
            }
        }

        super.startListening(source, query);
    }

    /**
     * Builds a spec snapshot of the current view; the last argument is true when the view is not
     * stale.
     */
    public IRPTViewSpec getViewSpecImpl() {
        RPTTreeViewSpec result = new RPTMultiTreeViewSpec(getName(), getClientTreeInfo(), getTreePanel().getPanelSettings(),
                getAlertSpecs(), getMenuConfig(), getSourceReportReferences(), getUnavailableSourceReportReferences(), !isViewStale());
        if (getViewHeader() instanceof RPTVViewHeader) {
            result.setViewHeaderSettings(((RPTVViewHeader) getViewHeader()).getViewHeaderSettings());
        }
        result.setConfigurableActionsSpec(getConfigurableActionsSpec());
        return result;
    }

    /**
     * Events that take 1000 ms or more are left out of the average. For example, runs of 200 ms
     * and 400 ms print an average of 300, and a later 1500 ms run changes nothing.
     */
    protected void processCustomEvent(RPTEvent e) {
        long beginTime = System.currentTimeMillis();
        super.processCustomEvent(e);
        if (timingEnabled) {
            long elapsedTime = System.currentTimeMillis() - beginTime;
            if (elapsedTime < 1000) {
                totalProcessingTime += elapsedTime;
                processedEventCount++;
                System.out.println("RPTMultiTreeView; processing custom event - avg time (last time):" + (totalProcessingTime / processedEventCount) +
                        " (" + elapsedTime + ")");
            }
        }
    }

    /**
     * Uses a records element with spec (0, 0) whose buffering is flushed and stopped at once. If
     * construction fails, the error is logged and null is returned.
     */
    protected RPTBufferedElement createBufferingElement() {
        try {
            RPTBufferedRecordsElement result = new RPTBufferedRecordsElement(new RPTBufferedRecordsElementSpec(0, 0));
            result.flushAndStopBuffering();
            return result;
        } catch (RPTElementStructureException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
        return null;
    }

    /**
     * The instanceof check keeps the model from being wrapped twice when processing starts again
     * before it completes.
     */
    protected void stateProcessingStarted() {
        super.stateProcessingStarted();

        IRPTTreePanelModel panelModel = getTreePanel().getModel();
        if (panelModel != null && !(panelModel instanceof RapidPanelModel)) {
            getTreePanel().setModel(new RapidPanelModel(panelModel));
        }
    }

    /**
     * The original model is restored before super runs, so completion handling sees the real
     * model.
     */
    protected void stateProcessingCompleted() {
        IRPTTreePanelModel panelModel = getTreePanel().getModel();
        if (panelModel instanceof RapidPanelModel) {
            getTreePanel().setModel(((RapidPanelModel) panelModel).wrappedModel);
        }

        super.stateProcessingCompleted();
    }

    protected void uninitializeTreeElement(RPTTreeElement treeElement) {
        super.uninitializeTreeElement(treeElement);

        if (treeElement instanceof MultiGroupingTreeElement) {
            ((MultiGroupingTreeElement) treeElement).uninitialize();
        }
    }

    /**
     * The cast relies on createTreeElement, which always produces a MultiGroupingTreeElement.
     */
    public void uninitialize() {
        super.uninitialize();
        ((MultiGroupingTreeElement) getTreePanel().getTreeElement()).uninitialize();
    }

    /**
     * Stands in for the panel model during state processing. It builds no tree model and only
     * forwards the event source to the wrapped model, which stateProcessingCompleted restores.
     */
    private static class RapidPanelModel extends RPTTreePanelModel {
        private IRPTTreePanelModel wrappedModel;

        public RapidPanelModel(IRPTTreePanelModel wrappedModel) {
            this.wrappedModel = wrappedModel;
        }

        protected RPTBaseTreeModel createTreeModel() {
            return null;
        }

        public void setSource(IRPTEventSource source) {
            wrappedModel.setSource(source);
        }

        public IRPTEventSource getSource() {
            return wrappedModel.getSource();
        }
    }

    private class MultiGroupingTreeElement extends RPTMultiGroupingTreeElement {
        protected MultiGroupingTreeElement(RPTTreeElementSpec treeSpec) throws RPTElementStructureException {
            super(treeSpec);
        }

        /**
         * Events from other threads are queued with invokeLater and handled later in posting
         * order, so the caller returns before the tree changes.
         */
        public void processEvent(final RPTEvent e) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        processEvent(e);
                    }
                });
            } else {
                super.processEvent(e);
            }
        }

        protected IRPTTreeBuilder createDefaultTreeBuilder() {
            return new SmartTreeBuilder(this);
        }

        /**
         * Turning the subscription on switches extra-node calculation to the timer. Turning it off
         * stops the timer and runs one synchronous calculation first.
         */
        public void setTargetedFieldsSubscribed(boolean subscribed) {
            super.setTargetedFieldsSubscribed(subscribed);

            ((SmartTreeBuilder) getTreeBuilder()).setTopDownCalculationByTimeout(subscribed);
        }

        protected void processSingleEvent(RPTEvent e) {
            getTreeBuilder().updateTreeForEvent(e, this);
            // Level data are re-initialized after every single event, once the builder has
            // finished with it.
            getTree().initializeLevelDatasAfterTreeCalculation(true);
        }

        protected void uninitializeTreeBuilder(IRPTTreeBuilder treeBuilder) {
            super.uninitializeTreeBuilder(treeBuilder);
            // Stopping the timer here also flushes any pending extra-node calculation once.
            disableTopDownCalculation((SmartTreeBuilder) treeBuilder);
        }

        public void uninitialize() {
            disableTopDownCalculation((SmartTreeBuilder) getTreeBuilder());
        }

        private void disableTopDownCalculation(SmartTreeBuilder treeBuilder) {
            treeBuilder.setTopDownCalculationByTimeout(false);
        }
    }

    private class SmartTreeBuilder extends RPTMultiGroupingTreeBuilder {
        private Timer topDownTimer;

        private boolean topDownCalculationByTimeout;

        private long lastEventTime;

        private RPTTreeElement treeElement;

        /**
         * The timer starts as soon as the builder is created, so a builder must be uninitialized
         * to stop it.
         */
        public SmartTreeBuilder(RPTTreeElement treeElement) {
            this.treeElement = treeElement;
            setTopDownCalculationByTimeout(true);
        }

        /**
         * Updates are bracketed by start and stop buffering only when there is at least one
         * update; an empty array causes no buffering calls.
         */
        protected void processRecordUpdates(RPTEvent evt, RPTTreeElement treeElement, IRPTRecordUpdate[] updates) {
            if (updates.length > 0) {
                startBufferedEventProcessing(treeElement);
            }

            for (int i = 0; i < updates.length; i++) {
                updateRecord(treeElement, evt, updates[i]);
            }

            if (updates.length > 0) {
                stopBufferedEventProcessing(treeElement);
            }
        }

        public boolean updateTreeForEvent(RPTEvent evt, RPTTreeElement treeElement) {
            boolean result = super.updateTreeForEvent(evt, treeElement);
            // Stamped after the update, so the quiet period is measured from the end of the last
            // event's processing.
            lastEventTime = System.currentTimeMillis();
            return result;
        }

        /**
         * While the timer is active, the per-event calculation is skipped and left to the timer.
         */
        protected void calculateAndNotifyExtraNodes(RPTTreeElement treeElement, RPTEvent lastEvent) {
            if (!topDownCalculationByTimeout) {
                super.calculateAndNotifyExtraNodes(treeElement, lastEvent);
            }
        }

        /**
         * Locks on the tree element so the calculation does not interleave with other work that
         * locks it. It calls the superclass directly, which bypasses the flag check above, and
         * passes a null last event.
         */
        private void calculateExtraNodesSynchronously() {
            synchronized (treeElement) {
                startBufferedEventProcessing(treeElement);
                super.calculateAndNotifyExtraNodes(treeElement, null);
                stopBufferedEventProcessing(treeElement);
            }
        }

        public boolean getTopDownCalculationByTimeout() {
            return topDownCalculationByTimeout;
        }

        /**
         * Going from on to off with a running timer stops the timer, calculates once synchronously
         * and starts no new timer. Going from on to on replaces the timer without calculating.
         */
        public void setTopDownCalculationByTimeout(boolean topDownCalculationByTimeout) {
            if (topDownTimer != null) {
                topDownTimer.stop();
                topDownTimer = null;
                if (!topDownCalculationByTimeout) {
                    calculateExtraNodesSynchronously();
                }
            }

            this.topDownCalculationByTimeout = topDownCalculationByTimeout;

            if (topDownCalculationByTimeout) {
                topDownTimer = new Timer(1000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Example: after a last event at t=10000, a tick at 10400 is skipped (400
                        // < 500) and a tick at 11400 calculates. Resetting to 0 prevents another
                        // calculation until a new event arrives.
                        if (lastEventTime != 0 && System.currentTimeMillis() - lastEventTime >= 500) {
                            calculateExtraNodesSynchronously();
                            lastEventTime = 0;
                        }
                    }
                });

                topDownTimer.start();
            }
        }

        protected void notifyTreeEvent(RPTTreeElement treeElement, int eventId, RPTNode nodeToNotify, RPTEvent event,
                int stateChangeReason) {
            // Applies the view's skip rule, so updates for unexposed nodes never reach listeners.
            if (!canSkipNotification(nodeToNotify, eventId)) {
                super.notifyTreeEvent(treeElement, eventId, nodeToNotify, event, stateChangeReason);
            }
        }

        protected void notifyTargetedEvent(RPTTreeElement treeElement, RPTNode node,
                RPTBufferedTree targetedChangesTree, RPTEvent evt) {
            // Targeted events are filtered by the same rule as node updates.
            if (!canSkipNotification(node, RPTTreeEvent.EVENT_NODE_UPDATED)) {
                // Runs only when the node is exposed or the skip rule otherwise lets it pass.
                super.notifyTargetedEvent(treeElement, node, targetedChangesTree, evt);
            }
        }
    }
}
