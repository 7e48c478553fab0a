/*
 * Shows tabular records in a Swing table panel, fed either through a ClientTableElement or
 * straight from incoming events. applyViewSpec decides whether the view must resubscribe to its
 * sources, rebuilds or re-specs the element, and can replay the current records. It then reapplies
 * panel settings, alerts and log settings. Source events go into the element, whose listener sends
 * its own events back through processCustomEvent to dispatchEvent, which edits the panel, and on
 * to the alert target and logging manager. ClientTableElement batches requested targeting events
 * on a 500 ms Swing timer, and ClientTableData, with ClientTableDataAddon, tracks whether a field
 * that is in use has changed. The alert manager, its target and the logging manager exist only
 * after prepare has run.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportSourceStatusEvent;
import com.zalrizo.report.RPTSimpleEventSource;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElementSpec;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRuleContainer;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.table.RPTClientTableData;
import com.zalrizo.report.table.RPTClientTableElement;
import com.zalrizo.report.table.RPTClientTableElementSpec;
import com.zalrizo.report.table.RPTTableData;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.RPTTableEvent;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.targeting.RPTTargetingRecordGroupEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTExposedRecordProvider;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTLoggingViewManager;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.report.view.util.alert.IRPTAlertEditorHandler;
import com.zalrizo.report.view.util.alert.IRPTAlertableView;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.edit.IRPTEditResultProcessor;
import com.zalrizo.report.view.util.edit.RPTPageReference;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;
import com.zalrizo.report.view.util.table.RPTTableListenerList;
import com.zalrizo.report.view.util.table.edit.RPTTableAlertEditorHandler;
import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VTable;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Base class for views visualizing tabular data.
 */
        public abstract class RPTBaseTableView extends RPTVAbstractView<IRPTViewSpec> implements IRPTAlertableView, IRPTBaseTableView {

    /**
     * Listeners registered on the view itself; applyViewSpec later uses addTableViewListeners to
     * attach them again to whatever subview the panel holds after setSettings.
     */
    private RPTTableListenerList tableListeners = new RPTTableListenerList(this);
    /**
     * Record identifiers saved by storeSelection and consumed once by restoreSelection, which then
     * sets this back to null; null means there is no selection to restore.
     */
    private Object[] selectedRecordIds;
    /**
     * True while applyViewSpec runs; setSourceReportReferences checks it so that it does not edit
     * the element spec, because applyViewSpec already turns on identifier generation for the new
     * spec.
     */
    private boolean applyingViewSpec;
    /**
     * String form of the spec's meta data identifier, handed to the alert manager; applyViewSpec
     * sets it before calling setAlertSpecs so that alert initialization sees the new value.
     */
    private String metaDataIdentifierText;

    /**
     * Created lazily with default contents by getClientTableInfo and replaced wholesale by
     * applyViewSpec with the spec's table info.
     */
    protected IRPTClientTableInfo clientTableInfo_;
    protected IRPTTableViewEditingSettings editingSettings_;
    private IRPTEditResultProcessor editResultProcessor;
    private RPTConfigurableActionsSpec configurableActionsSpec;

    /**
     * Only stored and returned here; setContextAlertsAllowed changes it and nothing else in this
     * class reads it.
     */
    protected boolean contextAlertsAllowed_ = true;
    /**
     * Created in prepare through createViewAlertManager; alert methods such as getAlertSpecs and
     * setAlertSpecs would fail with a null pointer if called before that.
     */
    protected RPTViewAlertManager alertManager_;
    protected IAlertUserReactionProcessor alertUserReactionProcessor_;

    /**
     * Event source that relays view events to the alert manager, which receives it in
     * setAlertSpecs.
     */
    protected AlertManagerTarget alertManagerTarget_;
    /**
     * Null when the current spec gives no RPTClientTableElementSpec or when building the element
     * failed; in that case events skip the element and are handled directly by dispatchEvent.
     */
    protected ClientTableElement clientTableElement_;
    /**
     * Non-null exactly when dynamic targeting subscription is on; getDynamicTargetingSubscription
     * simply tests this field against null.
     */
    private RPTTargetingSubscriptionController targetingSubscriptionController;
    /**
     * Assigned in prepare and registered as a view listener there; it collects exposed record
     * providers and keeps the used-field mask of the table data up to date.
     */
    private ClientTableDataAddon clientTableDataAddon;

    private RPTLoggingViewManager loggingViewManager;


    public RPTBaseTableView() {
        // Stale mode is turned on for every table view from the start.
        setStaleModeSupported(true);
    }

    public RPTVTablePanel getTablePanel() {
        return (RPTVTablePanel) getViewComponent();
    }

    /**
     * With a null filter the panel's own record array is returned as it is; otherwise a new array
     * holds the records the filter accepts, in panel order.
     */
    public IRPTRecord[] getRecords(IItemFilter<IRPTRecord> recordFilter) {
        IRPTRecord[] allRecords = getTablePanel().getAllRecords();
        if (recordFilter != null) {
            ArrayList<IRPTRecord> list = new ArrayList<IRPTRecord>(allRecords.length);
            for (IRPTRecord r : allRecords) {
                if (recordFilter.accept(r)) {
                    list.add(r);
                }
            }
            allRecords = list.toArray(new IRPTRecord[list.size()]);
        }
        return allRecords;
    }


    public void addListener(IRPTTableViewListener listener) {
        // The listener goes both into the view's own list, so it can be attached again after the
        // subview changes, and onto the current subview, so it takes effect at once.
        tableListeners.addListener(listener);
        getTablePanel().getSubView().addListener(listener);
    }

    public void removeListener(IRPTTableViewListener listener) {
        // Removes the listener from both places that addListener registered it, the view list and
        // the current subview.
        tableListeners.removeListener(listener);
        getTablePanel().getSubView().removeListener(listener);
    }

    public IRPTTableViewListener[] getListeners() {
        return tableListeners.getListeners();
    }

    public IRPTElementStats getLocalStatistics() {
        // Returns null when no client table element exists, for example when the spec produced no
        // client table element spec.
        return this.clientTableElement_ == null ? null : this.clientTableElement_.getStatistics();
    }

    @Override
    protected void prepare() {
        // The alert manager, alert target and logging manager are created before the superclass
        // prepare runs, and the data addon is registered only after it.
        alertManager_ = createViewAlertManager();
        alertManagerTarget_ = createAlertManagerTarget();
        loggingViewManager = new RPTLoggingViewManager();

        super.prepare();
        addViewListener(clientTableDataAddon = new ClientTableDataAddon(this));
    }

    protected Component getFirstFocusCycleComponent() {
        return getTablePanel().getSubView().getFirstFocusCycleComponent();
    }

    protected IAlertUserReactionProcessor createAlertUserReactionProcessor() {
        return new RPTTableAlertUserReactionProcessor(this);
    }

    protected RPTViewAlertManager createViewAlertManager() {
        return new TableViewAlertManager();
    }

    protected AlertManagerTarget createAlertManagerTarget() {
        return new AlertManagerTarget();
    }

    protected IAlertUserReactionProcessor getAlertUserReactionProcessor() {
        // Created once on first use; setAlertUserReactionProcessor can replace it later.
        if (alertUserReactionProcessor_ == null) {
            alertUserReactionProcessor_ = createAlertUserReactionProcessor();
        }
        return alertUserReactionProcessor_;
    }


    public IRPTClientTableInfo getClientTableInfo() {
        // Lazily falls back to the default info, so this never returns null unless a subclass
        // default does.
        if (clientTableInfo_ == null) {
            clientTableInfo_ = createDefaultClientTableInfo();
        }
        return clientTableInfo_;
    }

    public IRPTTableViewEditingSettings getEditingSettings() {
        return editingSettings_;
    }

    public IRPTEditResultProcessor getEditResultProcessor() {
        // Created once on first request through the overridable factory method.
        if (editResultProcessor == null) {
            editResultProcessor = createEditResultProcessor();
        }
        return editResultProcessor;
    }

    public IFieldsMetaData getFieldsMetaData() {
        // Field identifiers come from the element spec when an element exists, else from the table
        // info. A null list yields the full meta data, and otherwise a subset limited to those
        // identifiers is built, so with ids [A, C] out of meta data for A, B and C only A and C
        // are described.
        Object[] fields = clientTableElement_ != null ?
                ((RPTClientTableElementSpec)clientTableElement_.getSpec()).getFieldIdentifiers() :
                getClientTableInfo().getFieldIdentifiers();
        return fields != null ? UtilityFunctions.buildFieldsMetaDataSubset(getClientTableInfo().getFieldsMetaData(), fields) :
                getClientTableInfo().getFieldsMetaData();
    }

    protected IRPTEditResultProcessor createEditResultProcessor() {
        return new RPTDefaultTableEditResultProcessor();
    }

    protected IRPTClientTableInfo createDefaultClientTableInfo() {

        // Default info with a null first argument and an empty field array; it stays in use until
        // applyViewSpec installs a spec's table info.
        return new RPTClientTableInfo(null, EmptyArrays.OBJECT_ARRAY);
    }

    protected boolean shouldResubscribe(IRPTViewSpec spec) {
        IRPTBaseTableViewSpec s = (IRPTBaseTableViewSpec) spec;
        // A different meta data identifier alone forces a resubscription; the remaining checks run
        // only when the identifiers are equal.
        boolean resubscribe = !UtilityFunctions.propertiesEqual(
                getClientTableInfo().getMetaDataIdentifier(), ((IRPTBaseTableViewSpec) spec).getMetaDataIdentifier());
        if (!resubscribe) {
            int newMaxRowCount = s.getMaxRowCount();
            // True when the row limit grows, or when it changes to 0 from any other value: current
            // 100 and new 200 gives true, current 200 and new 100 gives false, current 100 and new
            // 0 gives true.
            boolean newRowCountIsLess = getTablePanel().getMaxRowCount() < newMaxRowCount ||
                    (newMaxRowCount == 0 && getTablePanel().getMaxRowCount() != newMaxRowCount);
            // Any difference in the available or unavailable source references, compared element
            // by element with Arrays.equals, also forces a resubscription.
            resubscribe = newRowCountIsLess ||
                    !Arrays.equals(getSourceReportReferences(), spec.getSourceReportReferences()) ||
                    !Arrays.equals(getUnavailableSourceReportReferences(), spec.getUnavailableSourceReportReferences());
            if (!resubscribe) {
                Object[] currentFieldIds = getClientTableInfo().getFieldIdentifiers();
                Object[] newFieldIds = s.getFieldIdentifiers();

                // With current fields [A, B], new [B, A] keeps the subscription, while new [B, C]
                // (intersection [B], 1 < 2), a null list or a different length forces a
                // resubscription; when no fields are current, only a non-empty new list forces it.
                if (currentFieldIds != null && currentFieldIds.length > 0) {
                    resubscribe = newFieldIds == null ||
                            newFieldIds.length != currentFieldIds.length ||
                            UtilityFunctions.findIntersectionOfArrays(newFieldIds, currentFieldIds).length < currentFieldIds.length;

                } else {
                    resubscribe = newFieldIds != null ? newFieldIds.length > 0 : false;
                }

            }
        }

        return resubscribe;
    }

    protected Component createViewComponent() {
        // The anonymous panel moves the targeting and data addon activation listeners when its
        // settings change, so they stay attached to whichever tabbed container is current.
        return new RPTVTablePanel(this) {
            private static final long serialVersionUID = 1L;

            public void setSettings(IRPTTableSubViewSettings settings) {
                // Listeners are taken off the old tabbed container before super.setSettings, which
                // may replace the subview, so they are not left on a discarded container or added
                // twice.
                if (getSubView() instanceof RPTTableSubViewTabbedContainer) {
                    if (targetingSubscriptionController != null) {
                        ((RPTTableSubViewTabbedContainer)getSubView()).removeSubViewActivationListener(targetingSubscriptionController);
                    }
                    if (clientTableDataAddon != null) {
                        ((RPTTableSubViewTabbedContainer)getSubView()).removeSubViewActivationListener(clientTableDataAddon);
                    }
                }
                super.setSettings(settings);
                // After the settings are applied, the listeners are added to the subview now in
                // place if it is a tabbed container.
                if (getSubView() instanceof RPTTableSubViewTabbedContainer) {
                    if (targetingSubscriptionController != null) {
                        ((RPTTableSubViewTabbedContainer)getSubView()).addSubViewActivationListener(targetingSubscriptionController);
                    }
                    if (clientTableDataAddon != null) {
                        ((RPTTableSubViewTabbedContainer)getSubView()).addSubViewActivationListener(clientTableDataAddon);
                    }
                }
            }
        };
    }

    @Override
    protected boolean storeSelection() {
        // Saves the identifiers of the active records; if the subview or the active records are
        // null, any previously saved identifiers are kept, and the method reports true in every
        // case.
        IRPTTableSubView view = getTablePanel().getSubView();
        IRPTRecord[] records = getActiveRecords();
        if (view != null && records != null) {
            selectedRecordIds = RPTUtilityFunctions.getRecordIDs(records);
        }
        return true;
    }

    protected void restoreSelection() {
        // Applies the saved identifiers once to the current subview and then clears them, so a
        // second call does nothing until storeSelection runs again.
        if (selectedRecordIds != null) {
            IRPTTableSubView view = getTablePanel().getSubView();
            if (view != null) {
                view.setSelectedRecords(selectedRecordIds, false);
            }
            selectedRecordIds = null;
        }
    }

    protected abstract IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry();

    protected abstract IRPTViewSpec createViewSpec(String name, IRPTClientTableInfo clientTableInfo,
                                                   IRPTTableSubViewSettings subViewSettings, IRPTTableViewEditingSettings editingSettings,
                                                   RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfigProvider,
                                                   IRPTReportReference[] sourceReportReferences, IRPTReportReference[] unavailableSourceReportReferences);

    protected void clearState() {
        // Marks the panel as detached from its data, flushes the alert target, and then empties
        // either the element, which passes the clearing on to the panel through its events, or the
        // panel directly.
        getTablePanel().setDataConnectionState(RPTDataConnectionState.DATA_IS_UNTIED);
        alertManagerTarget_.clear();
        if(clientTableElement_ != null) {
            clientTableElement_.clear();
        } else {
            getTablePanel().removeAllRecords();
        }
    }

    protected void clearDataFromSource(IRPTEventSource source) {
        // With an element, a flush event tagged with the given source goes through the element so
        // its table data drops that data too; without one the superclass handles it.
        if (clientTableElement_ != null) {
            clientTableElement_.processEvent(new RPTFlushEvent(source));
        } else {
            super.clearDataFromSource(source);
        }
    }

    protected void processCustomEvent(RPTEvent event) {
        // Events not yet from the element are sent into it; the element's listener then calls back
        // here with events whose source is the element, and these fall to the else branch. Without
        // an element every event goes straight to dispatchEvent, the alert target and the logging
        // manager.
        if (clientTableElement_ != null && event.getSource() != clientTableElement_) {
            clientTableElement_.processEvent(event);
        } else {
            dispatchEvent(event);
            alertManagerTarget_.processEvent(event);
            loggingViewManager.processEvent(event);
        }
    }

    /**
     * A record change replaces the whole record, and a record update applies a field update. Any
     * other action is ignored. Group events are unpacked recursively and in order.
     */
    private void dispatchEvent(RPTEvent event) {
        // Removal also uses getNewRecord and removes by that record's identifier.
        if (event instanceof RPTRecordEvent) {
            RPTRecordEvent recordEvent = (RPTRecordEvent) event;
            switch (recordEvent.getAction()) {
                case RPTRecordEvent.EVENT_RECORD_INSERTED:
                    addRecord(recordEvent.getNewRecord());
                    break;
                case RPTRecordEvent.EVENT_RECORD_REMOVED:
                    removeRecord(recordEvent.getNewRecord());
                    break;
                case RPTRecordEvent.EVENT_RECORD_CHANGED:
                    changeRecord(recordEvent.getNewRecord());
                    break;
                case RPTRecordEvent.EVENT_RECORD_UPDATED:
                    updateRecord(recordEvent.getRecordUpdate());
                    break;
            }
        } else if(event instanceof RPTBufferedRecordsEvent) {
            // Records are applied with their matching actions first and only then the field
            // updates, so updates can reach records the same event inserted.
            RPTBufferedRecordsEvent uce = (RPTBufferedRecordsEvent) event;
            IRPTRecord[] newRecords = uce.getRecords();

            getTablePanel().processRecords(newRecords, uce.getActions());
            getTablePanel().processRecordUpdates(uce.getRecordUpdates());
        } else if(event instanceof RPTGroupEvent) {
            RPTGroupEvent groupEvent = (RPTGroupEvent) event;
            int count = groupEvent.getEventCount();
            for (int i = 0; i < count; i++) {
                dispatchEvent(groupEvent.getEventAt(i));
            }
        } else if (event instanceof RPTFlushEvent) {
            // A flush empties the whole panel, whatever source it names.
            getTablePanel().removeAllRecords();
        }
    }

    @Override
    protected void stateProcessingStarted() {
        // While state is received the alert manager is told so first, and the panel shows that
        // state loading has started before the superclass processing begins.
        alertManager_.setReceivingState(true);

        getTablePanel().setDataConnectionState(RPTDataConnectionState.STATE_RECEIVING_STARTED);
        super.stateProcessingStarted();
    }

    protected void stateProcessingCompleted() {
        // The reverse of the start order: the superclass finishes first, then the alert manager
        // leaves receiving mode and the panel shows the state as complete.
        super.stateProcessingCompleted();

        alertManager_.setReceivingState(false);

        getTablePanel().setDataConnectionState(RPTDataConnectionState.STATE_RECEIVING_COMPLETED);
    }

    protected void addRecord(IRPTRecord record) {
        getTablePanel().addRecord(record);
    }

    protected void changeRecord(IRPTRecord record) {
        getTablePanel().changeRecord(record);
    }

    protected void removeRecord(IRPTRecord record) {
        // Only the identifier is used, so the record passed only needs to carry the right
        // identifier.
        getTablePanel().removeRecord(record.getIdentifier());
    }

    protected void updateRecord(IRPTRecordUpdate update) {
        // An update that changes no string field and no numeric field is dropped without reaching
        // the panel.
        if(update.getUpdatedStringFieldCount() > 0 || update.getUpdatedNumericFieldCount() > 0) {
            getTablePanel().updateRecord(update);
        }
    }

    protected IRPTEventContext getQueryEventContext(IRPTEventSource source, IRPTStateQuery query) {
        // Without an element the context is null; the query argument is not consulted here.
        IRPTEventContext eventContext = clientTableElement_ != null ? clientTableElement_.getPreferredSourceEventContext() : null;

        if ( eventContext instanceof RPTRecordEventContext) {
            IRPTRecordContext recordContext = ((RPTRecordEventContext) eventContext).getRecordContext();

            // When the element's record context can hold a field processing rule, the rule for
            // this source is written into that context object before it is returned.
            if (recordContext instanceof IRPTFieldProcessorRuleContainer) {
                IRPTFieldProcessorRuleContainer container = (IRPTFieldProcessorRuleContainer) recordContext;
                container.setFieldProcessorRule(RPTUtilityFunctions.getFieldProcessingRuleForSource(source, "", true));
            }
        }

        return eventContext;
    }

    protected boolean applyViewSpec(IRPTViewSpec spec) {
        if (spec instanceof IRPTBaseTableViewSpec) {
            applyingViewSpec = true;
            IRPTBaseTableViewSpec s = (IRPTBaseTableViewSpec) spec;
            // Computed before any field is changed, because it compares the current table info,
            // panel row limit and source references with the new spec.
            boolean resubscribe = shouldResubscribe(spec);

            setDynamicTargetingSubscription(s.getMinimizeTargetingSubscription());
            editingSettings_ = s.getEditingSettings();
            // The old identifier is kept because clientTableInfo_ is replaced on the next line and
            // the check further down needs the old value.
            final Object currentMetaDataIdentifier = getClientTableInfo().getMetaDataIdentifier();
            clientTableInfo_ = s.getClientTableInfo();

            configurableActionsSpec = spec instanceof RPTAbstractViewSpec ? ((RPTAbstractViewSpec)spec).getConfigurableActionsSpec() : null;

            // False in this class; only a subclass that returns true gets its current records
            // snapshotted and sent again after the spec is applied.
            final boolean replayRecords = getReplayRecords();
            IRPTRecord[] oldRecords = null; 
            if (clientTableElement_ != null && replayRecords) {
                // Snapshot of the element's records in iteration order, sized by the record count,
                // taken before the element may be cleared or re-specced.
                oldRecords = new IRPTRecord[clientTableElement_.getRecordCount()];

                int i = 0;
                for (Iterator iter = clientTableElement_.iterator(); iter.hasNext();) {
                    IRPTRecord record = (IRPTRecord) iter.next();
                    oldRecords[i++] = record;
                }
            }
            // A changed meta data identifier discards the element; applySpecToTableElement then
            // builds a new one and reports a resubscription, which also rules out the replay
            // below. equals is called on the new identifier, so it must not be null here.
            if (clientTableElement_ != null && !clientTableInfo_.getMetaDataIdentifier().equals(currentMetaDataIdentifier)) {
                clientTableElement_.clear();
                clientTableElement_ = null;
            }
            IRPTElementSpec elementSpec = clientTableInfo_.createClientElementSpec();

            if (elementSpec instanceof RPTClientTableElementSpec) {
                RPTClientTableElementSpec clientTableElementSpec = (RPTClientTableElementSpec) elementSpec;

                IRPTReportReference[] sourceRefs = spec.getSourceReportReferences();
                // Record identifier generation is turned on only when more than one source
                // reference is given; a single or missing reference leaves the spec as created.
                if (sourceRefs != null && sourceRefs.length > 1) {
                    clientTableElementSpec.setShouldGenerateRecordIdentifiers(true);
                }
                // A newly created element, or a setSpec call that reports so, adds a
                // resubscription to the one shouldResubscribe already decided.
                resubscribe |= applySpecToTableElement(replayRecords, clientTableElementSpec);
            } else if (clientTableElement_ != null) {
                clientTableElement_.clear();
                clientTableElement_ = null;
            }

            if (resubscribe) {
                // Sources are disconnected before the panel settings change; they are connected
                // again at the end through setSourceReportReferences.
                stopListeningAllSources();
            }

            if (replayRecords && !resubscribe) {
                // On the replay path the panel is emptied and marked as untied here, then refilled
                // and marked as tied again after the new settings are in place.
                getTablePanel().setDataConnectionState(RPTDataConnectionState.DATA_IS_UNTIED);
                getTablePanel().removeAllRecords();
            }

            getTablePanel().setMaxRowCount(s.getMaxRowCount());
            getTablePanel().setSettings(s.getSubViewSettings());
            // Must come before setAlertSpecs, which hands this text to the alert manager; toString
            // also requires the spec's identifier to be non-null.
            metaDataIdentifierText = s.getMetaDataIdentifier().toString();
            setAlertSpecs(s.getAlertSpecs());
            setLogSettings(s.getLogSettings());

            if (replayRecords && !resubscribe) {
                if (oldRecords != null && oldRecords.length > 0) {
                    // Every old record is replayed as EVENT_RECORD_CHANGED, which dispatchEvent
                    // turns into a change. All records share the first record's context.
                    int[] actions = new int[oldRecords.length];
                    Arrays.fill(actions, RPTRecordEvent.EVENT_RECORD_CHANGED);
                    RPTRecordEventContext context = new RPTRecordEventContext(oldRecords[0].getRecordContext());
                    RPTBufferedRecordsEvent updateEvent = new RPTBufferedRecordsEvent(getReplaySource(),
                            context, oldRecords, actions, false);

                    // Sending the replay through the element keeps its table data in step with the
                    // panel; without an element processCustomEvent hands it straight to
                    // dispatchEvent.
                    if (clientTableElement_ != null) {
                        clientTableElement_.processEvent(updateEvent);
                    } else {
                        processCustomEvent(updateEvent);
                    }
                }

                getTablePanel().setDataConnectionState(RPTDataConnectionState.DATA_IS_TIED);
            }

            // Listeners are attached again to the subview that setSettings may have created.
            addTableViewListeners();
            if (resubscribe) {
                // Only after a resubscription are the sources connected again, now with the
                // references from the new spec.
                setSourceReportReferences(spec.getSourceReportReferences(), spec.getUnavailableSourceReportReferences());
            }

            // A matching spec always yields true; any other spec type throws instead of returning
            // false.
            boolean result = true;
            applyingViewSpec = false;
            return result;
        } else {
            throw new IllegalArgumentException("Spec should be an instance of " + IRPTBaseTableViewSpec.class);
        }
    }

    protected boolean getReplayRecords() {
        return false;
    }
    
    protected Object getReplaySource() {
        return this;
    }
    

    protected boolean applySpecToTableElement(boolean resubscribe, RPTClientTableElementSpec clientTableElementSpec) {
        try {
            // No existing element means a new one is built and true is returned. Otherwise the
            // result of setSpec decides. On RPTException the error is logged, the element is
            // dropped and the argument is returned unchanged.
            if (clientTableElement_ == null) {
                clientTableElement_ = new ClientTableElement(clientTableElementSpec);
                resubscribe = true;
            } else {
                resubscribe = clientTableElement_.setSpec(clientTableElementSpec);
            }
        } catch (RPTException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            clientTableElement_ = null;
        }
        return resubscribe;
    }

    protected void addTableViewListeners() {
        IRPTTableSubView subView = getTablePanel().getSubView();

        // Every listener in the view list is added to the current subview.
        IRPTTableViewListener[] listeners = tableListeners.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            subView.addListener(listeners[i]);
        }
    }

    protected void addExtraToolPanels(ToolPanelContainerGroup group) {
        super.addExtraToolPanels(group);

        // Only a tabbed container subview receives the tool panel group.
        if (getViewComponent() instanceof RPTVTablePanel) {
            IRPTTableSubView subview = ((RPTVTablePanel) getViewComponent()).getSubView();
            if (subview instanceof RPTTableSubViewTabbedContainer) {
                ((RPTTableSubViewTabbedContainer) subview).setToolPanelContainerGroup(group);
            }
        }
    }

    public IRPTViewSpec getViewSpecImpl() {
        // The current name, table info, panel settings, editing settings, alerts, log settings,
        // menu config and sources go into a new spec; the cast requires createViewSpec to return
        // an RPTAbstractViewSpec.
        RPTAbstractViewSpec spec = (RPTAbstractViewSpec) createViewSpec(getName(), getClientTableInfo(), getTablePanel().getSettings(), editingSettings_,
                getAlertSpecs(), getLogSettings(), getMenuConfig(), getSourceReportReferences(), getUnavailableSourceReportReferences());

        if (getViewHeader() instanceof RPTVViewHeader) {
            spec.setViewHeaderSettings(((RPTVViewHeader) getViewHeader()).getViewHeaderSettings());
        }

        spec.setConfigurableActionsSpec(getConfigurableActionsSpec());

        // Only a base table view spec records whether dynamic targeting subscription is on.
        if (spec instanceof RPTBaseTableViewSpec) {
            ((RPTBaseTableViewSpec) spec).setMinimizeTargetingSubscription(getDynamicTargetingSubscription());
        }

        return spec;
    }

    public boolean isEditingAllowed() {
        // Editing depends only on whether a client table element exists.
        return clientTableElement_ != null;
    }

    protected IRPTViewHeader createViewHeader() {
        return new RPTVBaseTablePanelHeader(RPTVUtilityFunctions.getIconForView(this), this);
    }

    public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> accClass) {
        IRPTViewAccessor accessor = null;

        // Checks run in a fixed order: registry, actions provider, the panel, the current subview,
        // then the active tab of a tabbed container. The first match wins and null is returned
        // when none match.
        if (accClass == IRPTTableSubViewCreatorRegistry.class) {
            accessor = getSubViewCreatorRegistry();
        } else if (accClass == IRPTActionsProvider.class) {
            accessor = getTablePanel().getDefaultActionsProvider();
        } else if (accClass.isInstance(getTablePanel())) {
            accessor = getTablePanel();
        } else if (accClass.isInstance(getTablePanel().getSubView())) {
            accessor = getTablePanel().getSubView();
        } else if (getTablePanel().getSubView() instanceof RPTTableSubViewTabbedContainer) {
            RPTTableSubViewTabbedContainer container = (RPTTableSubViewTabbedContainer) getTablePanel().getSubView();

            int index = container.getActiveViewIndex();
            // A negative active index means no tab is active, and then nothing is returned from
            // the container.
            if (index >= 0) {
                IRPTTableSubView subview = container.getViewAt(index);
                if (accClass.isInstance(subview)) {
                    accessor = subview;
                }
            }
        }

        return (T) accessor;
    }

    public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent e) {
        IRPTEditorActivationParameters params = super.getEditorActivationParameters(e);

        // The superclass may return null, so an empty parameter object is used; the casts below
        // need the superclass result to be an RPTEditorActivationParameters.
        if (params == null) {
            params = new RPTEditorActivationParameters();
        }

        final boolean actionForHeader = isActionEventForViewHeader(e);
        // The table subview adds its own parameters only for actions that do not come from the
        // view header.
        if (!actionForHeader) {
            final IRPTEditorActivationParameters tableParams = getTablePanel().getSubView().getEditorActivationParameters(e);
            ((RPTEditorActivationParameters) params).addAll(tableParams);
        }

        // Without editing settings or editing field identifiers, the Editing page is disabled.
        if (editingSettings_ == null || editingSettings_.getFieldIds() == null) {
            ((RPTEditorActivationParameters) params).addDisabledPage(RPTPageReference.createPresentationPageReference("Editing"));
        }

        // When the trade entity save permission forbids everything, the Logging page is disabled;
        // a null permission leaves it enabled.
        final FileSystemAccess tradeAccess =
                FileSystemAccess.getPermission(FileSystemAccess.EntityType.tradeEntity, FileSystemAccess.AccessType.Save);
        if (tradeAccess != null && tradeAccess.isEverythingForbidden()) {
            ((RPTEditorActivationParameters) params).addDisabledPage(RPTPageReference.createPageReference("Logging"));
        }

        return params;
    }

    protected boolean isEventAdjusting(RPTEvent event) {
        // Only table events can be adjusting; every other event counts as non-adjusting.
        return (event instanceof RPTTableEvent) ? ((RPTTableEvent)event).isEventAdjusting() : false;
    }

    protected void processEvent(RPTEvent event) {
        // For an adjusting event the header is put in adjust mode around the superclass processing
        // and taken out of it afterwards.
        boolean eventAdjusting = isEventAdjusting(event);
        if (eventAdjusting) {
            setAdjustEventProcessing(true);
        }

        super.processEvent(event);

        if (eventAdjusting) {
            setAdjustEventProcessing(false);
        }
    }

    protected void setAdjustEventProcessing(boolean adjust) {
        // Only a base table panel header supports adjust mode; other headers are left as they are.
        if (getViewHeader() instanceof RPTVBaseTablePanelHeader) {
            ((RPTVBaseTablePanelHeader)getViewHeader()).setAdjustEventProcessing(adjust);
        }
    }

    public void uninitialize() {
        // The superclass is shut down first, then the panel, the logging manager, the default
        // reaction processor, the element's records and the alert manager.
        super.uninitialize();

        getTablePanel().uninitialize();
        loggingViewManager.uninitialize();
        if (alertUserReactionProcessor_ instanceof RPTTableAlertUserReactionProcessor) {
            ((RPTTableAlertUserReactionProcessor) alertUserReactionProcessor_).uninitialize();
        }
        if (clientTableElement_ != null) {
            clientTableElement_.clear();
        }
        if (alertManager_ != null) {
            alertManager_.uninitialize();
        }
    }

    protected IRPTBufferedElement createBufferingElementForState() {
        // For state delivery a plain buffering element is used.
        return createBufferedRecordsElement();
    }

    protected IRPTBufferedElement createBufferingElementForAWT() {
        // The AWT element passes state events through instead of buffering them; null from
        // creation is passed on as is.
        RPTBufferedRecordsElement element = createBufferedRecordsElement();
        if (element != null) {
            element.setStateEventPassThrough(true);
        }

        return element;
    }

    private RPTBufferedRecordsElement createBufferedRecordsElement() {
        try {
            // The element is built with a spec of (0, 0) and immediately flushed with buffering
            // stopped; a structure error is logged and null is returned.
            RPTBufferedRecordsElement element = new RPTBufferedRecordsElement(new RPTBufferedRecordsElementSpec(0, 0));
            element.flushAndStopBuffering();
            return element;
        } catch (RPTElementStructureException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
        return null;
    }

    protected void turnLiveUpdatesOn() {
        // Targeted field subscription is switched on in the element before the superclass turns
        // live updates on.
        if (clientTableElement_ != null) {
            clientTableElement_.setTargetedFieldsSubscribed(true);
        }

        super.turnLiveUpdatesOn();
    }

    protected void turnLiveUpdatesOff() {
        // Switching off mirrors turnLiveUpdatesOn: the superclass goes first, then the element
        // drops its targeted field subscription.
        super.turnLiveUpdatesOff();
        if (clientTableElement_ != null) {
            clientTableElement_.setTargetedFieldsSubscribed(false);
        }
    }

    public boolean getDynamicTargetingSubscription() {
        return targetingSubscriptionController != null;
    }

    public void setDynamicTargetingSubscription(boolean subscription) {
        // Nothing happens when the requested state matches the current one; otherwise any old
        // controller is removed as a view listener and a new one is added only when turning on.
        if ((targetingSubscriptionController != null) != subscription) {
            if (targetingSubscriptionController != null) {
                removeViewListener(targetingSubscriptionController);
                targetingSubscriptionController = null;
            }
            if (subscription) {
                targetingSubscriptionController = new RPTTargetingSubscriptionController(this);
                addViewListener(targetingSubscriptionController);
            }
        }
    }

    public RPTConfigurableActionsSpec getConfigurableActionsSpec() {
        return configurableActionsSpec;
    }

    public void setLogSettings(RPTLogSettings logSettings) {
        // Log settings are held by the logging manager alone, not by the view.
        loggingViewManager.setLogSettings(logSettings);
    }

    public RPTLogSettings getLogSettings() {
        return loggingViewManager.getLogSettings();
    }

    public IRPTRecord[] getShownRecords() {
        // Delegates to the current subview, so the result follows its filtering and what it shows.
        return getTablePanel().getSubView().getShownRecords();
    }

// ################################################################################################################################
// Data listener support
// ################################################################################################################################

    void addDataListener(IRPTEventListener listener, IRPTExposedRecordProvider exposedProvider) {
        // Without an element this does nothing. Otherwise the listener is added with the default
        // complete state query, and the provider joins the data addon, which recomputes the
        // used-field mask. An RPTException is only logged.
        if (clientTableElement_ != null) {
            try {
                clientTableElement_.addListener(listener, RPTCompleteStateQuery.getDefaultInstance());
                clientTableDataAddon.addProvider(exposedProvider);
            } catch (RPTException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

    void removeDataListener(IRPTEventListener listener, IRPTExposedRecordProvider exposedProvider) {
        // The listener leaves the element and the provider leaves the addon; with no element
        // neither happens.
        if (clientTableElement_ != null) {
            try {
                clientTableElement_.removeListener(listener);
                clientTableDataAddon.removeProvider(exposedProvider);
            } catch (RPTException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }

// ################################################################################################################################
// Active records
// ################################################################################################################################

    public IRPTRecord[] getActiveRecords() {
        // Active records come from the panel, which holds the record selection.
        return getTablePanel().getActiveRecords();
    }

    public void addListener(IRPTActiveRecordListener listener) {
        getTablePanel().addListener(listener);
    }

    public void removeListener(IRPTActiveRecordListener listener) {
        getTablePanel().removeListener(listener);
    }

    public IRPTActiveRecordListener[] getActiveRecordListeners() {
        return getTablePanel().getActiveRecordListeners();
    }

// ################################################################################################################################
// Alert support
// ################################################################################################################################

    public RPTAlertSpec createDefaultContextAlertSpec() {
        // The new alert's name is made unique among the existing alert names, starting from
        // "Alert", and the spec is built from the active records of the table.
        IFieldsMetaData fieldsMetaData = getClientTableInfo().getFieldsMetaData();
        Object metaDataIdentifier = getClientTableInfo().getMetaDataIdentifier();
        return RPTVUtilityFunctions.createDefaultContextAlertSpec(
                UtilityFunctions.generateUniqueName("Alert",
                        RPTVUtilityFunctions.getAlertNames(getAlertSpecs())),
                metaDataIdentifier, fieldsMetaData, null, getActiveRecords(), false);
    }

    public void addAlert(RPTAlertSpec alertSpec) {
        // Adding an alert goes to the manager created in prepare.
        alertManager_.addAlert(alertSpec);
    }

    public RPTAlertSpec[] getAlertSpecs() {
        return alertManager_.getAlertSpecs();
    }

    public void setAlertSpecs(RPTAlertSpec[] alertSpecs) {
        // The full alert set is reinitialized with the alert target as event source and the
        // current meta data identifier text.
        alertManager_.initialize(alertSpecs, alertManagerTarget_, metaDataIdentifierText);
    }

    public boolean isContextAlertsAllowed() {
        return contextAlertsAllowed_;
    }

    public void setContextAlertsAllowed(boolean contextAlertsAllowed) {
        contextAlertsAllowed_ = contextAlertsAllowed;
    }

    public IRPTAlertEditorHandler getAlertEditorHandler() {
        // A new handler is built on each call from the current table info's meta data and field
        // identifiers.
        return new RPTTableAlertEditorHandler(getClientTableInfo().getFieldsMetaData(), getClientTableInfo().getFieldIdentifiers());
    }

    public void setAlertUserReactionProcessor(IAlertUserReactionProcessor alertUserReactionProcessor) {
        // The default table reaction processor is uninitialized before it is replaced; any other
        // processor type is just dropped.
        if (alertUserReactionProcessor_ instanceof RPTTableAlertUserReactionProcessor) {
            ((RPTTableAlertUserReactionProcessor) alertUserReactionProcessor_).uninitialize();
        }
        alertUserReactionProcessor_ = alertUserReactionProcessor;
    }

    public VTable getAlertTable() {
        IRPTTableSubView subView = getTablePanel().getSubView();
        IRPTTableSubView activeSubView = null;
        // In a tabbed container the active tab is used, and an index of -1 means no tab is active;
        // otherwise the subview itself is taken.
        if (subView instanceof RPTTableSubViewTabbedContainer) {
            RPTTableSubViewTabbedContainer tabbedContainer = (RPTTableSubViewTabbedContainer) subView;
            int activeViewIndex = tabbedContainer.getActiveViewIndex();
            activeSubView = (activeViewIndex != -1) ? tabbedContainer.getViewAt(activeViewIndex) : null;
        } else {
            activeSubView = subView;
        }
        IRPTGeneralTableView generalTableView = null;
        // Only a general table view can supply a table; every other case returns null.
        if (activeSubView != null && activeSubView instanceof IRPTGeneralTableView) {
            generalTableView = (IRPTGeneralTableView) activeSubView;
            return generalTableView.getTable();
        }

        return null;
    }


    public RPTViewAlertManager getAlertManager() {
        return alertManager_;
    }

    protected Object[] getReportFieldIdentifiers(IRPTElementSpec reportSpec, IRPTReportReference[] reportRefs) {
        Object[] reportFieldIdentifiers = null;
        // The report spec must be a chain report spec; the field identifiers of its last table
        // element spec are used, and an empty array stands in when there is no table spec or it
        // has no fields.
        RPTTableElementSpec tableSpec = ((RPTChainReportSpec) reportSpec).findLastElementSpecOfClass(
                RPTTableElementSpec.class);
        if (tableSpec != null) {
            reportFieldIdentifiers = tableSpec.getFieldIdentifiers();
        }
        if (reportFieldIdentifiers == null) {
            reportFieldIdentifiers = EmptyArrays.OBJECT_ARRAY;
        }
        return reportFieldIdentifiers;
    }

    private static Object[] getCustomTableFieldIdentifiers(IRPTCustomTableFieldsProvider customTableFieldsProvider) {
        Object[] customTableFieldIdentifiers = EmptyArrays.OBJECT_ARRAY;
        // A null provider or one with no field meta data gives an empty array; otherwise each meta
        // data entry's identifier is copied in order.
        if (customTableFieldsProvider != null && customTableFieldsProvider.getFieldMetaDataCount() > 0) {
            final int metaDataCount = customTableFieldsProvider.getFieldMetaDataCount();
            customTableFieldIdentifiers = new Object[metaDataCount];

            for (int i = 0; i < metaDataCount; i++) {
                customTableFieldIdentifiers[i] = customTableFieldsProvider.getFieldMetaDataAt(i).getIdentifier();
            }
        }
        return customTableFieldIdentifiers;
    }

    /**
     * @return the used field identifiers of the client table info minus the report fields, the custom fields and the
     *         frontend fields
     */
    protected Object[] getMissingFields(IRPTElementSpec previousSpec, IRPTReportReference[] futureRefs, boolean includeAlertFields) {
        // Example: used fields A, B, C and D with report field A, custom field B and no frontend
        // fields give C and D; the order of the result follows the hash set, not the input.
        IRPTClientTableInfo clientTableInfo = getClientTableInfo();

        Object[] reportFieldIdentifiers = getReportFieldIdentifiers(previousSpec, futureRefs);
        Object[] usedFieldIdentifiers = clientTableInfo.getUsedFieldIdentifiers(includeAlertFields);
        Object[] customTableFieldIdentifiers = getCustomTableFieldIdentifiers(clientTableInfo.getCustomTableFieldsProvider());
        Object[] frontendFields = RPTUtilityFunctions.getFrontendFieldIds(clientTableInfo.getFieldsMetaData());
        Set<Object> newIdentifiers = new HashSet<Object>();
        // A null used-field list leaves the set empty, so the result is an empty array.
        if (usedFieldIdentifiers != null) {
            UtilityFunctions.addAll(newIdentifiers, usedFieldIdentifiers);
        }
        UtilityFunctions.removeAll(newIdentifiers, reportFieldIdentifiers);
        UtilityFunctions.removeAll(newIdentifiers, customTableFieldIdentifiers);
        UtilityFunctions.removeAll(newIdentifiers, frontendFields);

        return newIdentifiers.toArray();
    }

    protected boolean setSourceReportReferences(IRPTReportReference[] sourceReportReferences, IRPTReportReference[] unavailableSourceReportReferences) {
        // Example: one available and one unavailable reference give 2, which is over 1 and so
        // turns on identifier generation for the element's spec.
        int count = 0;
        count += sourceReportReferences != null ? sourceReportReferences.length : 0;
        count += unavailableSourceReportReferences != null ? unavailableSourceReportReferences.length : 0;

        // Skipped during applyViewSpec, which sets the flag on the new spec itself, and when there
        // is no element; a structure error from setSpec is logged and the superclass still runs.
        if (count > 1 && !applyingViewSpec && clientTableElement_ != null) {
            RPTClientTableElementSpec clientTableElementSpec = (RPTClientTableElementSpec)clientTableElement_.getSpec();
            clientTableElementSpec.setShouldGenerateRecordIdentifiers(true);
            try {
                clientTableElement_.setSpec(clientTableElementSpec);
            } catch (RPTElementStructureException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }

        return super.setSourceReportReferences(sourceReportReferences, unavailableSourceReportReferences);
    }

    protected IRPTEventListener createClientTableElementListener() {
        return new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
                // Only events that an RPTClientTableElement itself fires are handled, so the
                // element's re-fired output is processed once and then shown to the header.
                if (event.getSource() instanceof RPTClientTableElement) {
                    processCustomEvent(event);

                    IRPTViewHeader header = getViewHeader();
                    if (header != null) {
                        header.processEvent(event);
                    }
                }
            }
        };
    }

    /**
     * Re-fires every event it gets to its own listeners, which include the alert manager; clear
     * sends a flush, and requestState answers with a state made from all records in the panel.
     */
    protected class AlertManagerTarget extends RPTSimpleEventSource implements IRPTEventListener {

        public void clear() {
            fireRPTEvent(new RPTFlushEvent(this));
        }

        public void processEvent(RPTEvent event) {
            fireRPTEvent(event);
        }

        public void requestState(IRPTEventListener listener, IRPTStateQuery query) throws RPTIllegalListenerException, RPTAccessException {
            IRPTRecord[] records = getTablePanel().getAllRecords();
            RPTEvent[] buffer = new RPTEvent[records.length];
            // All events share a context built from the first record's context; with no records
            // the context is null and the state event is empty.
            RPTRecordEventContext context = records.length > 0 ? new RPTRecordEventContext(records[0].getRecordContext()) : null;
            for (int i = 0; i < records.length; i++) {
                buffer[i] = new RPTRecordEvent(this, context, 0, records[i], true);
            }
            RPTStateEvent stateEvent = new RPTStateEvent(this, buffer, query, true);
            listener.processEvent(stateEvent);
        }
    }

    protected class TableViewAlertManager extends RPTViewAlertManager {
        /**
         * The view is handed to the superclass manager as its owner.
         */
        public TableViewAlertManager() {
            super(RPTBaseTableView.this);
        }

        protected IAlert createAlert(String alertName, RPTAlertSpec alertSpec, IRPTRecord currentRecord) {
            // Each alert carries the identifier of the record it belongs to, or null when there is
            // no current record.
            return new RPTTableAlert(alertName, alertSpec, getAlertUserReactionProcessor(),
                    currentRecord != null ? currentRecord.getIdentifier() : null);
        }

        protected IRPTRecord getAlertRecord(IAlert record) {
            // The alert's record is looked up again in the panel by the stored identifier, so it
            // reflects the latest record.
            return getTablePanel().getRecord(((RPTTableAlert) record).getRecordIdentifier());
        }
    }

// ################################################################################################################################
// ClientTableElement subclass
// ################################################################################################################################

    public class ClientTableElement extends RPTClientTableElement implements ActionListener {
        /**
         * Drops report source status events, queues requested targeting events for batched
         * delivery, handles others on the Swing thread, and resets change flags after each
         * processed batch. The timer is non-null only while a batch is being collected or waiting
         * for an empty tick.
         */
        private Timer flushTimer;
        /**
         * Requested targeting events waiting for the timer; every access to the list is
         * synchronized on the list.
         */
        private final List<RPTTargetingRecordEvent> pendingTargetingEvents = new ArrayList<RPTTargetingRecordEvent>();

        public ClientTableElement(RPTClientTableElementSpec spec) throws RPTElementStructureException {
            super(spec);
            try {
                // The element's own listener routes its output back into the view; an RPTException
                // here is wrapped so construction fails with a structure exception.
                addListener(createClientTableElementListener(), null);
            } catch (RPTException ex) {
                throw new RPTElementStructureException(ex);
            }
        }

        protected boolean shouldCloneVolatileEventInGroup() {
            // Events inside groups are not cloned when volatile.
            return false;
        }

        protected RPTTableData createTableData() {
            // The table data is always the view's ClientTableData, which ClientTableDataAddon
            // expects when it sets the used-field mask.
            return new ClientTableData((RPTClientTableElementSpec) getSpec());
        }

        public synchronized void processEvent(RPTEvent event) {
            // Synchronized so events from different threads pass one at a time; source status
            // events are dropped here.
            if (!(event instanceof RPTReportSourceStatusEvent)) {
                super.processEvent(event);
            }
        }

        protected void processTargetingRecordEvent(final RPTTargetingRecordEvent event) {
            // A requested event only joins the queue, and the first queued event starts a timer
            // with a 500 ms interval, whose ticks call actionPerformed on the Swing thread.
            if (event.isRequested()) {
                synchronized (pendingTargetingEvents) {
                    pendingTargetingEvents.add(event);
                    if (flushTimer == null) {
                        flushTimer = new Timer(500, this);
                        flushTimer.start();
                    }
                }
            } else {
                // Other events are handled on the Swing thread, either at once or through
                // invokeLater.
                if (SwingUtilities.isEventDispatchThread()) {
                    processTargetingEventNow(event);
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            processTargetingEventNow(event);
                        }
                    });
                }
            }
        }

        protected void processGroupTargetingRecordEvent(final RPTTargetingRecordGroupEvent event) {
            // Group targeting events are never queued; they are always handled on the Swing
            // thread.
            if (SwingUtilities.isEventDispatchThread()) {
                processGroupTargetingEventNow(event);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        processGroupTargetingEventNow(event);
                    }
                });
            }
        }

        private void processTargetingEventNow(RPTTargetingRecordEvent event) {
            // Queued events are flushed first so they are delivered before this newer event, and
            // change flags are reset afterwards.
            flushPendingTargetingEvents();
            super.processTargetingRecordEvent(event);
            getTableData().markAllFieldsNonChanged(true);
        }

        private void processGroupTargetingEventNow(RPTTargetingRecordGroupEvent event) {
            flushPendingTargetingEvents();
            super.processGroupTargetingRecordEvent(event);
            getTableData().markAllFieldsNonChanged(true);
        }

        public boolean isRecordSubscribedByDefault() {
            // Records are subscribed by default only when dynamic targeting subscription is off.
            return !getDynamicTargetingSubscription();
        }

        public void processSingleEvent(RPTEvent event) {
            // Events that arrive while the global system is shutting down are ignored.
            if (GlobalSystem.isUninitializing()) {
                return;
            }
            super.processSingleEvent(event);
        }

        protected void processRecordUpdates(RPTEvent sourceEvent, IRPTRecordUpdate[] updates) {
            if(updates.length == 1) {
                // Regular non-group update: just use default logic.
                super.processRecordUpdates(sourceEvent, updates);
            } else if(updates.length > 0) {
                // Example: three updates of which two return a pending update produce one buffered
                // event with two updates; an empty array does nothing, and change flags are reset
                // before and after the batch.
                getTableData().markAllFieldsNonChanged(true);
                ArrayList<IRPTRecordUpdate> pendingUpdates = new ArrayList<IRPTRecordUpdate>(updates.length);
                for(int i = 0 ; i < updates.length ; i++) {
                    IRPTRecordUpdate pendingUpdate = updateRecord(updates[i], sourceEvent);
                    if(pendingUpdate != null)
                        pendingUpdates.add(pendingUpdate);
                }
                if(!pendingUpdates.isEmpty()) {
                    IRPTRecordUpdate[] result = new IRPTRecordUpdate[pendingUpdates.size()];
                    pendingUpdates.toArray(result);
                    // Group updates - fire as buffered update.
                    fireRPTEvent(new RPTBufferedRecordsEvent(this, getEventContext(), IRPTRecord.EMPTY_ARRAY, EmptyArrays.INT_ARRAY, result, false));
                }
               // Resets flags again so the batch's changes do not carry over into the next event.
               getTableData().markAllFieldsNonChanged(true);
            }
        }

        protected void processBufferedRecordsEvent(RPTBufferedRecordsEvent event) {
            super.processBufferedRecordsEvent(event);
            // Change flags are reset after every buffered event and every record event, so each
            // starts from clean flags.
            getTableData().markAllFieldsNonChanged(true);
        }

        protected void processRecordEvent(RPTRecordEvent event) {
            super.processRecordEvent(event);
            getTableData().markAllFieldsNonChanged(true);
        }

        private void flushPendingTargetingEvents() {
            // Nothing is done while no timer exists. A non-empty queue is applied quietly into one
            // map and fired as a single buffered event, then emptied while the timer keeps
            // running. The next tick that finds the queue empty stops the timer: events at 0 and
            // 100 ms go out at the 500 ms tick, and the timer stops at 1000 ms.
            if (flushTimer != null) {
                synchronized (pendingTargetingEvents) {
                    if (!pendingTargetingEvents.isEmpty()) {
                        getTableData().markAllFieldsNonChanged(true);
                        // The number of updates fired is the number of map entries that
                        // processTargetingRecordEventQuietly leaves, not the number of queued
                        // events.
                        Map<Object, IRPTRecordUpdate> updates = new HashMap<Object, IRPTRecordUpdate>(pendingTargetingEvents.size());
                        for (RPTTargetingRecordEvent targetingEvent : pendingTargetingEvents) {
                            processTargetingRecordEventQuietly(targetingEvent, updates);
                        }

                        fireRPTEvent(new RPTBufferedRecordsEvent(this, getEventContext(), IRPTRecord.EMPTY_ARRAY, EmptyArrays.INT_ARRAY,
                                updates.values().toArray(new IRPTRecordUpdate[updates.size()]), true));
                        getTableData().markAllFieldsNonChanged(true);

                        pendingTargetingEvents.clear();
                    } else if (flushTimer != null) {
                        flushTimer.stop();
                        flushTimer = null;
                    }
                }
            }
        }

        public void actionPerformed(ActionEvent e) {
            // Each timer tick flushes the queue on the Swing thread.
            flushPendingTargetingEvents();
        }

        protected RPTSimpleEventSource createQuerySource(IRPTStateQuery stateQuery) throws RPTIllegalListenerException, RPTAccessException {
            // Listeners of the query source are called from the last entry of listeners_ to the
            // first.
            return new RPTDefaultEventSource.QueryEventSource(stateQuery) {
                protected void fireRPTEvent(RPTEvent event) {
                    IRPTEventListener[] targets = listeners_;
                    for (int i = targets.length - 1; i >= 0; i--) {
                        targets[i].processEvent(event);
                    }
                }
            };
        }
    }

// ################################################################################################################################
// ClientTableData subclass
// ################################################################################################################################

    public static class ClientTableData extends RPTClientTableData {
        /**
         * Caches the source field mapping per record context and keeps a flag that is set when a
         * used field changes; the masks are checked against the field count when set.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Null means every field counts as used, so any field change sets the flag.
         */
        private boolean[] usedFieldMask;
        /**
         * Fields whose entry is true are never recalculated; null leaves every decision to the
         * superclass.
         */
        private boolean[] skipCalculationMask;
        /**
         * Set by setFieldChangedAt for a used field and cleared only by
         * markAllFieldsNonChanged(true).
         */
        private boolean usedFieldChanged;
        private int[] sourceFieldMapping;
        private IRPTRecordContext cachedRecordContext;

        public ClientTableData(RPTClientTableElementSpec spec) {
            super(spec);
        }

        public synchronized int[] getSourceFieldMapping(IRPTRecordContext sourceRecordContext) {
            // The cache is keyed by object identity of the context, so an equal but different
            // context object computes the mapping again; callers share the returned array.
            if (cachedRecordContext != sourceRecordContext) {
                sourceFieldMapping = super.getSourceFieldMapping(sourceRecordContext);
                cachedRecordContext = sourceRecordContext;
            }
            return sourceFieldMapping;
        }

        protected boolean shouldAccumulateTotalChanges() {
            return true;
        }

        public void setFieldChangedAt(int index) {
            super.setFieldChangedAt(index);
            // Example: with mask [true, false], a change at index 1 leaves the flag as it was and
            // a change at index 0 sets it.
            if (usedFieldMask == null || usedFieldMask[index]) {
                usedFieldChanged = true;
            }
        }

        public boolean shouldRecalculateFieldAt(int fieldIndex) {
            return skipCalculationMask != null && skipCalculationMask[fieldIndex] ? false : super.shouldRecalculateFieldAt(fieldIndex);
        }

        public void markAllFieldsNonChanged(boolean includeUnchangedTotal) {
            super.markAllFieldsNonChanged(includeUnchangedTotal);
            // The used-field flag is cleared only when the total is cleared as well.
            if (includeUnchangedTotal) {
                usedFieldChanged = false;
            }
        }

        public boolean hasUsedFieldChanged() {
            return usedFieldChanged;
        }

        public void setUsedFieldMask(boolean[] usedFieldMask) {
            // A mask must have one entry per field identifier or be null; a wrong length throws.
            if (usedFieldMask != null && fieldIds_.length != usedFieldMask.length) {
                throw new IllegalArgumentException("Wrong array size");
            }
            this.usedFieldMask = usedFieldMask;
        }

        public void setSkipCalculationMask(boolean[] skipCalculationMask) {
            // The same length rule as the used-field mask applies.
            if (skipCalculationMask != null && fieldIds_.length != skipCalculationMask.length) {
                throw new IllegalArgumentException("Wrong array size");
            }

            this.skipCalculationMask = skipCalculationMask;
        }
    }

// ################################################################################################################################
// Inner classes
// ################################################################################################################################

    class AdvancedEditResultProcessor extends RPTDefaultTableEditResultProcessor {
        /**
         * Values for fields whose meta data is editable in the custom table fields provider are
         * stored in the holder instead of the record and reported as accepted; other fields use
         * the default handling.
         */
        private EditResultHolder resultHolder = new EditResultHolder();

        protected boolean setStringFieldValueAt(IRPTRecord record, String value, int columnIndex, boolean rejectable) {
            // The column index is mapped to a field identifier through the record's own context
            // before the editability check.
            Object fieldIdentifier = record.getRecordContext().getFieldIdentifierAt(columnIndex);
            if (RPTCustomTableFieldsProvider.isEditable(RPTBaseTableView.this.getFieldsMetaData()
                    .getFieldMetaDataById(fieldIdentifier))) {
                resultHolder.putValue(record.getIdentifier(), fieldIdentifier, value);
                return true;
            } else {
                return super.setStringFieldValueAt(record, value, columnIndex, rejectable);
            }
        }

        protected boolean setNumericFieldValueAt(IRPTRecord record, double value, int columnIndex, boolean rejectable) {
            Object fieldIdentifier = record.getRecordContext().getFieldIdentifierAt(columnIndex);
            if (RPTCustomTableFieldsProvider.isEditable(RPTBaseTableView.this.getFieldsMetaData()
                    .getFieldMetaDataById(fieldIdentifier))) {
                resultHolder.putValue(record.getIdentifier(), fieldIdentifier, value);
                return true;
            } else {
                return super.setNumericFieldValueAt(record, value, columnIndex, rejectable);
            }
        }
    }

    static class EditResultHolder {
        /**
         * One fields container per record identifier, created on the first value for that record;
         * later values for the same field replace earlier ones in that container.
         */
        private Map<Object, FieldsContainer> values = new HashMap<Object, FieldsContainer>();

        public void putValue(Object recordId, Object fieldId, String value) {
            getUpdateContainer(recordId).setFieldValue(fieldId, value);
        }

        public void putValue(Object recordId, Object fieldId, double value) {
            getUpdateContainer(recordId).setFieldValue(fieldId, value);
        }

        protected FieldsContainer getUpdateContainer(Object recordId) {
            FieldsContainer container = values.get(recordId);
            if (container == null) {
                container = new FieldsContainer();
                values.put(recordId, container);
            }
            return container;
        }
    }

// ################################################################################################################################
// ClientTableDataAddon
// ################################################################################################################################

    static class ClientTableDataAddon extends RPTTableExpositionAdapter<RPTBaseTableView> {
        /**
         * Providers added through addDataListener, created on first use; their used fields join
         * the view's own when the mask is built.
         */
        private List<IRPTExposedRecordProvider> exposedProviders;

        public ClientTableDataAddon(RPTBaseTableView view) {
            super(view);
        }

        private void addProvider(IRPTExposedRecordProvider exposedProvider) {
            if (exposedProviders == null) {
                // The list is created only once the first provider is added; a null list therefore
                // means no provider was ever added.
                exposedProviders = new ArrayList<IRPTExposedRecordProvider>();
            }
            exposedProviders.add(exposedProvider);
            // The addon listens to the provider and recomputes the mask at once, as if a
            // used-fields change had arrived.
            exposedProvider.addExpositionListener(this);
            fieldsChanged("usedFields");
        }

        private void removeProvider(IRPTExposedRecordProvider exposedProvider) {
            // Removing a provider that was never added leaves the list unchanged; the addon still
            // stops listening to it.
            if (exposedProviders != null) {
                exposedProviders.remove(exposedProvider);
            }
            exposedProvider.removeExpositionListener(this);
        }

        private Set<Object> collectUsedFieldIdentifiers(boolean onlyUnsubscribed) {
            // The union of the view's own used fields and those of every provider; duplicates
            // count once.
            HashSet<Object> result = new HashSet<Object>();
            UtilityFunctions.addAll(result, getUsedFieldIdentifiers(onlyUnsubscribed));
            if (exposedProviders != null) {
                for (IRPTExposedRecordProvider provider : exposedProviders) {
                    UtilityFunctions.addAll(result, provider.getUsedFieldIdentifiers(onlyUnsubscribed));
                }
            }
            return result;
        }

        void recordsChanged() {
        }

        void fieldsChanged(String eventType) {
            // Only a null event type or "usedFields" rebuilds the mask, and only while an element
            // exists.
            if ((eventType == null || "usedFields".equals(eventType)) && view_.clientTableElement_ != null) {
                RPTTableData tableData = view_.clientTableElement_.getTableData();

                if (tableData instanceof ClientTableData) {
                    int count = tableData.getFieldCount();
                    // Example: fields A, B and C with used identifiers A and C give the mask
                    // [true, false, true], so only changes to A or C set the used-field flag.
                    boolean[] mask = new boolean[count];

                    Set<Object> usedFieldIds = collectUsedFieldIdentifiers(false);

                    for (int i = 0; i < count; i++) {
                        mask[i] = usedFieldIds.contains(tableData.getFieldIdentifierAt(i));
                    }

                    GlobalSystem.getLogFacility().debug().write("The updates of only following " + usedFieldIds.size() + " fields will be tracked in '" +
                    view_.getName() + "': " + usedFieldIds);

                    ((ClientTableData) tableData).setUsedFieldMask(mask);
                }
            }
        }
    }
}
