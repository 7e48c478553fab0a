/*
 * Turns a list of alert specs into live trigger elements that listen on one report event source,
 * and turns their firings into alerts on a view. Each enabled spec gets a trigger element whose id
 * is the spec's list position. The inner Alerter listens to every attached element, each element
 * listens to the event source, and a table format manager is registered on the source ahead of
 * them. When a condition fires, Alerter builds an alert through the subclass's createAlert and
 * routes it to one of two places: the header-icon list with its appear time, or a map keyed by
 * record identifier. It also passes the alert to the table format manager, the alert console and
 * the enclosing internal frame. Manager listeners hear of every alert added or removed and of
 * configuration changes, while setTarget, setEnabled and setAlerts stop and restart the wiring as
 * needed.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.trigger.IRPTTriggerElement;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElement;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerEvent;
import com.zalrizo.report.trigger.falsetotrue.RPTFalseToTrueTriggerElement;
import com.zalrizo.report.trigger.stateless.RPTStatelessExprTriggerElementSpec;
import com.zalrizo.report.trigger.util.RPTTriggerEntityRemovedEvent;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertDismissListener;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.renderer.RendererSchema;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Subclasses supply createAlert and getAlertRecord; the rest, including the choice of thread for
 * event dispatch and the frame handling, happens here.
 */
public abstract class RPTViewAlertManager implements IUsedFieldsProvider {

    /**
     * Must also be an IRPTView, since changeFrameState casts it when an alert asks for a frame
     * change.
     */
    private final IRPTAlertableView alertableView;
    /**
     * Null while no target is set; every call in this class that starts or stops alerting is
     * guarded by a null check on it.
     */
    private IRPTEventSource eventSource;

    /**
     * Order matters: a spec's position is passed as its trigger id and is later used to index
     * alertSpecSnapshot.
     */
    private ArrayList<RPTAlertSpec> alertSpecs = new ArrayList<RPTAlertSpec>(3);
    /**
     * Two-way map between each attached trigger element and its spec. stopAlerting keeps the
     * entries, so a later start reuses the same elements instead of creating new ones; only
     * setAlerts clears it.
     */
    private DualHashMap<IRPTTriggerElement, RPTAlertSpec> elementSpecMap = new DualHashMap<IRPTTriggerElement, RPTAlertSpec>(3);
    private Alerter alerter = new Alerter();

    private boolean enabled = true;
    /**
     * True while the source is sending state; condition firings are then dropped unless the spec
     * triggers on state receiving.
     */
    private boolean receivingState;

    private ArrayList<IRPTAlertManagerListener> managerListeners = new ArrayList<IRPTAlertManagerListener>();

    /**
     * Header-icon alerts with their appear time in milliseconds; null rather than empty when there
     * are none, and every reader checks for null.
     */
    private List<Pair<IAlert, Long>> activeAlerts;

    private RPTAlertTableFormatManager tableFormatManager;
    /**
     * Cache of specs indexed by trigger id, replaced with an empty array of the current size at
     * each start and filled lazily by Alerter.findSpecForElement.
     */
    private RPTAlertSpec[] alertSpecSnapshot;

    /**
     * Alerts keyed by the identifier of the record that triggered them.
     */
    private DualHashMap<Object, IAlert> keyedAlerts;

    public RPTViewAlertManager(IRPTAlertableView alertableView) {
        this.alertableView = alertableView;
        tableFormatManager = new RPTAlertTableFormatManager(alertableView);
    }

    public void addAlert(RPTAlertSpec alertSpec) {
        alertSpecs.add(alertSpec);
        tableFormatManager.addAlertSpec(alertSpec);
        // Only the appended spec, at the last index, is started; the table format manager's
        // registration on the source is left as it is.
        if (eventSource != null && enabled) {
            startAlerting(alertSpecs.size() - 1);
        }
        fireConfigurationUpdated(true);
    }

    /**
     * @return true if the alert specs are actually changed
     */
    public boolean setAlerts(RPTAlertSpec[] alertSpecs) {
        // Arrays.equals compares element by element with equals, so an equal array of new objects
        // counts as unchanged and leaves the running triggers alone; passing null always counts as
        // a change, because getAlertSpecs never returns null.
        boolean alertsChanged = false;
        RPTAlertSpec[] oldAlertSpecs = getAlertSpecs();
        if (!Arrays.equals(oldAlertSpecs, alertSpecs)) {
            alertsChanged = true;
            if (eventSource != null) {
                stopAlerting();
            }
            // Clearing the element map drops the old trigger elements, so the start below builds
            // fresh ones from the new specs.
            this.alertSpecs.clear();
            this.elementSpecMap.clear();
            tableFormatManager.setAlertSpec(alertSpecs);
            // A null array leaves the list empty.
            for (int i = 0; alertSpecs != null && i < alertSpecs.length; i++) {
                this.alertSpecs.add(alertSpecs[i]);
            }
            if (eventSource != null && enabled) {
                startAlerting();
            }
            fireConfigurationUpdated(false);
        }
        return alertsChanged;
    }

    public RPTAlertSpec[] getAlertSpecs() {
        RPTAlertSpec[] array = new RPTAlertSpec[alertSpecs.size()];
        return alertSpecs.toArray(array);
    }

    public void initialize(RPTAlertSpec[] alertSpecs,
                           IRPTEventSource alertTarget,
                           String rendererSettingsKey) {
        // Set before setAlerts hands the specs on to the table format manager.
        tableFormatManager.setRendererSettingsKey(rendererSettingsKey);
        // When the specs changed while a target was set, setAlerts already restarted on the old
        // target; setTarget then stops and restarts on alertTarget, reusing the elements just
        // created because stopping leaves the element map intact. If neither changed, nothing
        // restarts.
        if (setAlerts(alertSpecs) || (eventSource != alertTarget)) {
            setTarget(alertTarget);
        }
    }

    public void uninitialize() {
        setTarget(null);
        // Listeners are cleared before keyed alerts are dismissed, so no alertRemoved events go
        // out during teardown.
        managerListeners.clear();
        clearKeyedAlerts();
        if (activeAlerts != null) {
            Iterator it = activeAlerts.iterator();
            // The list is nulled before dismissing, so the dismiss listeners from addActiveAlert,
            // which call removeActiveAlert, return at once instead of changing the list under this
            // iterator.
            activeAlerts = null;
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                ((IAlert) pair.getFirst()).dismiss();
            }
        }
    }

    public void setTarget(IRPTEventSource target) {
        // Stops on the old source before switching, so no element stays registered on a source
        // this manager no longer tracks.
        if (eventSource != null) {
            stopAlerting();
        }
        eventSource = target;
        if (eventSource != null && enabled) {
            startAlerting();
        }
    }

    public void setEnabled(boolean enabled) {
        // Only a real transition with a target set starts or stops; the flag is stored last, and
        // startAlerting does not read it.
        if (!enabled && this.enabled && eventSource != null) {
            stopAlerting();
        }
        if (enabled && !this.enabled && eventSource != null) {
            startAlerting();
        }
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Object[] getUsedFieldIdentifiers(boolean toStandardFunction) {
        // Field names come only from attached elements whose spec is a condition spec; with
        // toStandardFunction set, specs that are not readable are left out. The HashSet removes
        // duplicates, and an element whose spec cannot be read is reported and skipped.
        HashSet set = new HashSet();
        Iterator keyIter = elementSpecMap.keyIterator();
        while (keyIter.hasNext()) {
            IRPTTriggerElement element = (IRPTTriggerElement) keyIter.next();
            RPTAlertSpec alertSpec = elementSpecMap.getValue(element);
            try {
                IRPTElementSpec spec = element.getSpec();
                if (spec instanceof RPTConditionTriggerElementSpec) {
                    if (!toStandardFunction || alertSpec.isReadable()) {
                        set.addAll(Arrays.asList(((RPTConditionTriggerElementSpec) spec).getFieldNames()));
                    }
                }
            } catch (RPTAccessException e) {
                e.printStackTrace();
            }
        }
        return set.toArray(new String[set.size()]);
    }

    public void setReceivingState(boolean receivingState) {
        // Reset happens only on the change from receiving to not receiving, e.g. true then false;
        // false then false, or any change to true, does nothing.
        boolean resetAllTrigger = !receivingState && this.receivingState;
        this.receivingState = receivingState;

        if (resetAllTrigger) {
            Iterator keyIter = elementSpecMap.keyIterator();
            while (keyIter.hasNext()) {
                IRPTTriggerElement element = (IRPTTriggerElement) keyIter.next();
                RPTAlertSpec alertSpec = elementSpecMap.getValue(element);
                // Only false-to-true elements of specs that do not trigger on state receiving are
                // reset; the others keep their state.
                if (!alertSpec.isTriggerOnStateReceiving() && element instanceof RPTFalseToTrueTriggerElement) {
                    ((RPTFalseToTrueTriggerElement) element).resetAll(true);
                }
            }
        }
    }

    protected boolean isReceivingState() {
        return receivingState;
    }

    protected void startAlerting() {
        // trigger table format always listen before alert triggers
        try {
            eventSource.addListener(tableFormatManager, null);
        } catch (RPTAccessException e) {
            GlobalSystem.getLogFacility().error().write("Target cannot be accessed by table format manager");
            GlobalSystem.getLogFacility().error().write(e);
        } catch (RPTIllegalListenerException e) {
            GlobalSystem.getLogFacility().error().write("Target cannot be listened by table format manager");
            GlobalSystem.getLogFacility().error().write(e);
        }

        // Runs even when the table format manager could not be registered.
        startAlerting(0);
    }

    protected void startAlerting(int startIndex) {
        // 作用是为优化而在内存中保存目标所对应的RPTAlertSpec以免重复获取
        alertSpecSnapshot = new RPTAlertSpec[alertSpecs.size()];

        // Specs before startIndex are left as they are; addAlert relies on this to start only the
        // appended spec.
        for (int i = startIndex; i < alertSpecs.size(); i++) {
            RPTAlertSpec alertSpec = alertSpecs.get(i);
            // A disabled spec gets no element. An already mapped spec reuses its element, which
            // keeps its trigger state across stop and start; otherwise a new element is created
            // with list position i as its id.
            IRPTTriggerElement element = alertSpec.isEnabled() ?
                    (elementSpecMap.containsValue(alertSpec) ? elementSpecMap.getKey(alertSpec) :
                    createTriggerElement(i, alertSpec.getTriggerSpec(), alertSpec.getCustomTriggerClass(),
                    alertSpec.isReadable())) : null;

            if (element != null && eventSource != null) {
                // The mapping goes in before attaching so the Alerter can resolve this element's
                // spec for events that arrive as soon as it listens; a failed attach takes the
                // mapping out again.
                elementSpecMap.put(element, alertSpec);
                if (!attachTriggerElement(element, alertSpec.getName())) {
                    elementSpecMap.removeByKey(element);
                }
            }
        }
        // Runs over all mapped elements, not just those started in this call.
        updateEntityRemoveNotify();
    }

    protected void stopAlerting() {
        // Elements stay in elementSpecMap after being detached. Each removal is tried on its own,
        // so one failure does not stop the rest.
        Iterator keyIter = elementSpecMap.keyIterator();
        while (keyIter.hasNext()) {
            IRPTTriggerElement element = (IRPTTriggerElement) keyIter.next();
            try {
                eventSource.removeListener(element);
            } catch (RPTAccessException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
            try {
                element.removeListener(alerter);
            } catch (RPTAccessException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        try {
            eventSource.removeListener(tableFormatManager);
        } catch (RPTAccessException e) {
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    protected IRPTTriggerElement createTriggerElement(Object alertId,
                                                      IRPTTriggerElementSpec triggerSpec,
                                                      Class<? extends IRPTTriggerElement> customTriggerClass,
                                                      boolean textGenerationEnabled) {
        // Changes the condition spec taken from the alert spec itself; other spec kinds are passed
        // on unchanged.
        if (triggerSpec instanceof RPTConditionTriggerElementSpec) {
            ((RPTConditionTriggerElementSpec) triggerSpec).setTextGenerationEnabled(textGenerationEnabled);
            ((RPTConditionTriggerElementSpec) triggerSpec).setTriggerId(alertId);
        }
        return RPTTriggerUtilities.createTriggerElement(triggerSpec, customTriggerClass);
    }

    protected boolean attachTriggerElement(IRPTTriggerElement element, String alertName) {
        RPTException e = null;

        // Alerter is added to the element before the element joins the source, so nothing the
        // source sends, including the answer to the complete-state query, reaches the element
        // before Alerter listens.
        try {
            element.addListener(alerter, null);
        } catch (RPTAccessException e1) {
            GlobalSystem.getLogFacility().error().write("Trigger of \"" + alertName + "\" alert cannot be accessed");
            e = e1;
        } catch (RPTIllegalListenerException e1) {
            GlobalSystem.getLogFacility().error().write("Trigger of \"" + alertName + "\" alert cannot be listened");
            e = e1;
        }
        // On false the caller removes the element from elementSpecMap.
        if (e != null) {
            GlobalSystem.getLogFacility().error().write(e);
            return false;
        }

        try {
            eventSource.addListener(element, RPTCompleteStateQuery.getDefaultInstance());
        } catch (RPTAccessException e1) {
            GlobalSystem.getLogFacility().error().write("Trigger of \"" + alertName + "\" alert cannot access target event source");
            e = e1;
        } catch (RPTIllegalListenerException e1) {
            GlobalSystem.getLogFacility().error().write("Trigger of \"" + alertName + "\" alert cannot listen target event source");
            e = e1;
        }
        if (e != null) {
            GlobalSystem.getLogFacility().error().write(e);
            return false;
        }

        return true;

    }

    public void addListener(IRPTAlertManagerListener listener) {
        managerListeners.add(listener);
    }

    public void removeListener(IRPTAlertManagerListener listener) {
        managerListeners.remove(listener);
    }

    public boolean hasAlerts(boolean excludeNonPopup) {
        // Header-icon alerts always count; keyed tab-style alerts count only when excludeNonPopup
        // is false.
        return getActiveAlertCount() > 0
                || (!excludeNonPopup && (keyedAlerts != null) && !keyedAlerts.isEmpty());
    }

    public int getActiveAlertCount() {
        return activeAlerts != null ? activeAlerts.size() : 0;
    }

    public IAlert[] getActiveAlerts() {
        if (activeAlerts == null) {
            return IAlert.EMPTY_ARRAY;
        }
        IAlert[] result = new IAlert[activeAlerts.size()];
        for (int i = 0; i < activeAlerts.size(); i++) {
            Pair pair = activeAlerts.get(i);
            result[i] = (IAlert) pair.getFirst();
        }
        return result;
    }

    public void addActiveAlert(IAlert alert, long appearTime) {
        if (activeAlerts == null) {
            activeAlerts = new ArrayList<Pair<IAlert, Long>>();
        }

        // The raw Pair holds the boxed appear time, which is turned back into a Date for the
        // event.
        Pair pair = new Pair(alert, appearTime);
        activeAlerts.add(pair);
        fireAlertAdded((IAlert) pair.getFirst(), new Date(((Long) pair.getSecond()).longValue()));

        // Dismissing the alert from anywhere takes it out of the list through removeActiveAlert;
        // the listener is added after alertAdded has fired.
        alert.addDismissListener(new IAlertDismissListener() {

            public void alertDismissed(IAlert al) {
                removeActiveAlert(al);
            }
        });
    }

    public void removeActiveAlert(IAlert alert) {
        if (activeAlerts == null) {
            return;
        }
        // wasEmpty keeps the list from being nulled when it was already empty; a list emptied by
        // this call is set to null so readers see no alerts.
        boolean wasEmpty = activeAlerts.isEmpty();
        Long appearTime = null;
        Iterator it = activeAlerts.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            // Only the first pair with an equal alert is removed.
            if (((IAlert) pair.getFirst()).equals(alert)) {
                it.remove();
                appearTime = (Long) pair.getSecond();
                break;
            }
        }
        if (!wasEmpty && activeAlerts.isEmpty()) {
            activeAlerts = null;
        }
        if (keyedAlerts != null) {
            keyedAlerts.removeByValue(alert);
        }
        // alertRemoved fires only when the alert was in the active list and carries its original
        // appear time, e.g. an alert added at 1000 ms reports Date(1000).
        if (appearTime != null) {
            fireAlertRemoved(alert, new Date(appearTime.longValue()));
        }
    }

    /**
     * 检测本manager中是否有与过滤条件相匹配的报警。
     *
     * @param recordFilter 在本manager中用来判读record是否与过滤条件匹配
     * @param specFilter   在本manager中用来判读spec是否与过滤条件匹配
     * @return 是否匹配成功
     */
    public boolean hasRelatedAlerts(IItemFilter<IRPTRecord> recordFilter,
                                    IItemFilter<RPTAlertSpec> specFilter) {
        // Header-icon alerts are searched first, and keyed alerts only when none matched. An alert
        // counts when specFilter is null or accepts its spec, getAlertRecord gives a non-null
        // record, matchesTriggerSpec holds and recordFilter accepts the record; recordFilter is
        // called without a null check. The search stops at the first match.
        boolean result = false;

        if (activeAlerts != null) {
            IAlert alert;
            RPTAlertSpec alertSpec;
            IRPTRecord alertRecord;
            Pair pair;
            for (Iterator iterator = activeAlerts.iterator(); iterator.hasNext(); ) {
                pair = (Pair) iterator.next();
                alert = (IAlert) pair.getFirst();

                alertSpec = (RPTAlertSpec) alert.getSpec();
                if (!(specFilter == null || specFilter.accept(alertSpec))) {
                    // 顺着执行以检查下一个alert
                    continue;
                }
                alertRecord = getAlertRecord(alert);
                if (alertRecord != null) {
                    if (!matchesTriggerSpec(alertRecord, alertSpec.getTriggerSpec())) {
                        continue;
                    }
                    if (recordFilter.accept(alertRecord)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        if (!result && keyedAlerts != null) {
            // The double cast lets valueSet be iterated as a Set of IAlert.
            Iterator<IAlert> alertIterator = ((Set<IAlert>) (Set) keyedAlerts.valueSet()).iterator();
            IAlert alert;
            RPTAlertSpec alertSpec;
            IRPTRecord alertRecord;

            while (alertIterator.hasNext()) {
                alert = alertIterator.next();
                alertSpec = (RPTAlertSpec) alert.getSpec();
                if (!(specFilter == null || specFilter.accept(alertSpec))) {
                    continue;
                }
                alertRecord = getAlertRecord(alert);
                if (alertRecord != null) {
                    if (!matchesTriggerSpec(alertRecord, alertSpec.getTriggerSpec())) {
                        continue;
                    }
                    if (recordFilter.accept(alertRecord)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private boolean matchesTriggerSpec(IRPTRecord alertRecord,
                                       IRPTTriggerElementSpec spec) {
        // A stateless expression spec is checked again against the alert's record, so a record
        // that no longer satisfies the condition is not related.
        if (spec instanceof RPTStatelessExprTriggerElementSpec) {
            RPTStatelessExprTriggerElementSpec tes = (RPTStatelessExprTriggerElementSpec) spec;
            return tes.getCondition().getBooleanValue(alertRecord);
        } else {
            // 目前不能处理，直接返回肯定
            return true;
        }
    }

    /**
     * One alert per record identifier: an existing alert for the same id is dismissed and reported
     * removed before the new one replaces it. Keyed alerts carry no appear time, so both events
     * get a null Date; alertRecord must not be null.
     */
    private void putKeyedAlert(IAlert alert, IRPTRecord alertRecord) {
        if (keyedAlerts == null) {
            keyedAlerts = new DualHashMap<Object, IAlert>();
        }
        IAlert oldAlert = keyedAlerts.getValue(alertRecord.getIdentifier());
        if (oldAlert != null) {
            oldAlert.dismiss();
            fireAlertRemoved(oldAlert, null);
        }
        keyedAlerts.put(alertRecord.getIdentifier(), alert);
        fireAlertAdded(alert, (Date) null);
    }

    private void removeKeyedAlert(Object recordId) {
        if (keyedAlerts != null) {
            // An id with no alert does nothing.
            IAlert oldAlert = keyedAlerts.removeByKey(recordId);
            if (oldAlert != null) {
                oldAlert.dismiss();
                fireAlertRemoved(oldAlert, null);
            }
        }
    }

    private void clearKeyedAlerts() {
        if (keyedAlerts != null) {
            // Values are copied and the map is detached first, so the map is gone before any alert
            // is dismissed and listeners are told.
            List<IAlert> oldAlerts = new ArrayList<IAlert>((Set<IAlert>) (Set) keyedAlerts.valueSet());
            keyedAlerts = null;
            for (IAlert oldAlert : oldAlerts) {
                oldAlert.dismiss();
                fireAlertRemoved(oldAlert, null);
            }
        }
    }

    private void updateEntityRemoveNotify() {
        Iterator keyIter = elementSpecMap.keyIterator();
        while (keyIter.hasNext()) {
            IRPTTriggerElement element = (IRPTTriggerElement) keyIter.next();
            // Removal notice is turned on only for specs that override tab style without a header
            // icon, which is exactly when dispatchEvent puts the alert into keyedAlerts; the
            // RPTTriggerEntityRemovedEvent it allows then clears that keyed alert.
            if (element instanceof RPTConditionTriggerElement) {
                RPTAlertSpec alertSpec = elementSpecMap.getValue(element);
                ((RPTConditionTriggerElement) element).setEntityRemoveNotify(
                        alertSpec.getViewAffectingSettings().getOverrideTabStyle() &&
                                !alertSpec.getViewAffectingSettings().getShowHeaderIcon());
            }
        }
    }

    private void fireAlertAdded(IAlert alert, Date appearTime) {
        // Each listener gets its own event object; the Date is null for keyed alerts.
        for (IRPTAlertManagerListener listener : managerListeners) {
            listener.alertAdded(new RPTAlertManagerEvent(this, alert, appearTime));
        }
    }

    private void fireAlertRemoved(IAlert alert, Date appearTime) {
        for (IRPTAlertManagerListener listener : managerListeners) {
            listener.alertRemoved(new RPTAlertManagerEvent(this, alert, appearTime));
        }
    }

    private void fireConfigurationUpdated(boolean addingAlertSpec) {
        for (IRPTAlertManagerListener listener : managerListeners) {
            listener.configurationUpdated(addingAlertSpec);
        }
    }

    private void addTableFormatAlert(IAlert alert) {
        tableFormatManager.addTableFormatAlert(alert);
    }

    public List<RendererSchema> getTableFormatAlerts(Object user) {
        return tableFormatManager.getTableFormatAlerts(user);
    }

    protected abstract IAlert createAlert(String eventInfo,
                                          RPTAlertSpec alertSpec, IRPTRecord record);

    /**
     * Retrieves the record of an alert.
     * @return An IRPTRecord object, or null if this alert shouldn't be checked
     *         against filtering conditions.
     */
    protected abstract IRPTRecord getAlertRecord(IAlert alert);

    /**
     * Listens to every attached trigger element and turns its events into alerts, keyed-alert
     * removals or group handling.
     */
    class Alerter implements IRPTEventListener {

        private RPTAlertSpec findSpecForElement(IRPTTriggerElement element) {
            // The field is read once into a local, so a snapshot replaced by startAlerting during
            // this lookup cannot mix two arrays. An Integer id within range indexes the cache, and
            // an empty slot is filled from elementSpecMap; e.g. id 2 with a three-slot snapshot
            // fills slot 2 on its first event and reads it directly afterwards. Other ids, and ids
            // past the end, fall back to the map.
            RPTAlertSpec[] sizeSnapshot = alertSpecSnapshot;
            RPTAlertSpec theSpec = null;

            if (element.getId() instanceof Integer && sizeSnapshot != null) {
                int index = ((Integer) element.getId()).intValue();
                if (index < sizeSnapshot.length) {
                    theSpec = sizeSnapshot[index];
                    if (theSpec == null) {
                        theSpec = elementSpecMap.getValue(element);
                        sizeSnapshot[index] = theSpec;
                    }
                }
            }
            if (theSpec == null) {
                theSpec = elementSpecMap.getValue(element);
            }
            return theSpec;
        }

        public void processEvent(final RPTEvent event) {
            IRPTTriggerElement element = (IRPTTriggerElement) event.getSource();
            final RPTAlertSpec alertSpec = findSpecForElement(element);
            // Events from elements with no known spec are dropped.
            if (alertSpec != null) {
                // Only specs with a custom trigger class are moved to the Swing event thread, and
                // only when called off it; all others are dispatched on the calling thread.
                if (alertSpec.getCustomTriggerClass() != null &&
                        !SwingUtilities.isEventDispatchThread()) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            dispatchEvent(event, alertSpec);
                        }
                    });
                } else {
                    dispatchEvent(event, alertSpec);
                }
            }
        }

        private void dispatchEvent(RPTEvent event, RPTAlertSpec alertSpec) {
            if (event instanceof RPTConditionTriggerEvent) {
                if (!isReceivingState() || alertSpec.isTriggerOnStateReceiving()) {
                    // The record is null when the source is not a condition trigger element.
                    IRPTRecord record = event.getSource() instanceof RPTConditionTriggerElement ?
                                        ((RPTConditionTriggerElement) event.getSource()).getLastSatisfiedRecord() : null;
                    // The alert gets a spec made for this record, and that spec's settings drive
                    // the routing below.
                    RPTAlertSpec spec = alertSpec.newForRecord(record);
                    IAlert alert = createAlert(((RPTConditionTriggerEvent) event).getFiringInfo(), spec, record);

                    RPTViewAlertSettings settings = spec.getViewAffectingSettings();
                    // One timestamp is shared by the active list and the console.
                    long appearTime = System.currentTimeMillis();

                    // Header icon wins over tab style, so an alert goes into at most one of
                    // activeAlerts and keyedAlerts.
                    if (settings.getShowHeaderIcon()) {
                        addActiveAlert(alert, appearTime);
                    } else if (settings.getOverrideTabStyle()) {
                        putKeyedAlert(alert, record);
                    }
                    // Table format and console handling happen regardless of where the alert was
                    // routed.
                    if (settings.getTableFormatInfo().isOverwriteTableFormat()) {
                        addTableFormatAlert(alert);
                    }
                    VAlertConsole.getInstance().processAlert(alert, appearTime);

                    // A frame change needs both the flag and a non-null type.
                    if (settings.isChangeFrameState() && settings.getFrameStateChangeType() != null) {
                        changeFrameState(settings.getFrameStateChangeType(), settings.getActivateExpandedFrame());
                    }
                }
            } else if (event instanceof RPTTriggerEntityRemovedEvent) {
                removeKeyedAlert(((RPTTriggerEntityRemovedEvent) event).getEntityRecord().getIdentifier());
            } else if (event instanceof RPTFlushEvent) {
                // A flush dismisses every keyed alert; header-icon alerts stay.
                clearKeyedAlerts();
            } else if (event instanceof RPTGroupEvent) {
                // Group events are handed to RPTUtilityFunctions together with this listener.
                RPTUtilityFunctions.processGroupEvent(this, (RPTGroupEvent) event);
            }
        }

        private void changeFrameState(RPTViewAlertSettings.FrameStateChangeType type,
                                      boolean preserveFocus) {
            // The component is taken from the alerted view itself before the climb below, and the
            // internal frame is searched from it.
            IRPTView view = (IRPTView) alertableView;
            Component component = view.getViewComponent();
            IRPTViewComposition container = view.getContainer();
            // First, to ensure the alerted view is visible to user, activate
            // the view in case it stays behind another view in its container.
            if ((container instanceof IRPTView) && !(container instanceof IRPTViewContainer)) {
                // view and container then refer one level up, so the setVisible call below acts on
                // the composite view within its own container.
                container.activateViewAt(container.getIndexOfView(view));
                view = (IRPTView) container;
                container = view.getContainer();
            }
            if (container instanceof IRPTViewContainer) {
                ((IRPTViewContainer) container).setVisible(view, true);
            }

            if (component != null) {
                Component oldFocusOwner =
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

                JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(
                        JInternalFrame.class, component);
                // Without an enclosing internal frame there is no frame change.
                if (frame != null) {
                    applyFrameState(frame, type, oldFocusOwner, preserveFocus);
                }
            }
        }

        private void applyFrameState(JInternalFrame frame,
                                     RPTViewAlertSettings.FrameStateChangeType type,
                                     Component oldFocusOwner,
                                     boolean preserveFocus) {
            if (!frame.isVisible() || frame.getDesktopPane() == null) {
                // Do nothing when the frame isn't added for display
                return;
            }
            // A veto from any setter is logged and the remaining steps are skipped.
            try {
                // An iconified frame is restored first for every type, including HIDE.
                if (frame.isIcon()) {
                    frame.setIcon(false);
                }

                if (type == RPTViewAlertSettings.FrameStateChangeType.HIDE) {
                    frame.setSelected(false);
                    frame.hide();
                } else {
                    // RESTORE does nothing beyond de-iconifying and the focus step.
                    if (type == RPTViewAlertSettings.FrameStateChangeType.MAXIMIZE && !frame.isMaximum()) {
                        frame.setMaximum(true);
                    }
                    // preserveFocus comes from getActivateExpandedFrame; when true it selects and
                    // raises a frame that lacks focus, and when false focus goes back to the
                    // earlier owner.
                    if (preserveFocus && !frame.hasFocus()) {
                        frame.setSelected(true);
                        frame.moveToFront();
                    } else if (!preserveFocus && oldFocusOwner != null) {
                        oldFocusOwner.requestFocusInWindow();
                    }
                }
            } catch (PropertyVetoException ignore) {
                GlobalSystem.getLogFacility().error().write("View cannot be activated");
                GlobalSystem.getLogFacility().error().write(ignore);
            }
        }
    }

    public void fillActiveAlertsInfo(List<Pair<IAlert, Long>> alertsInfo) {
        if (activeAlerts != null) {
            // Appends the same Pair objects, not copies; nothing is added when no alerts are
            // active.
            alertsInfo.addAll(activeAlerts);
        }
    }
}
