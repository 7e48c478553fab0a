/*
 * Collects up/down component status events from a set of per-type status bar views and drives
 * every status bar panel created from it. Each status is a two-element array of component name and
 * view spec type, kept in three lists: active (undismissed down events, which keep the blink timer
 * running), dismissed (acknowledged down events, held until an up event or a spec change clears
 * them) and pending (all current down events, which decide alert colours, text and separators).
 * setSpec reconfigures the views and the shared type ordering, and processEvent applies event
 * batches; both end by recomputing blinking flags and refilling each panel on the Swing event
 * thread. Views and panel components are ordered by the position of their type in the last applied
 * spec, through one comparator instance shared with every panel's map.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.view.SoundPlayer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Contains several VUpDownStatusBarView objects, one for every spec.
 */
public class VStatusBarViewContainer implements IComponentStatusListener, IStatusView<UpDownStatusViewContainerSpec> {

    /**
     * Orders view type strings by their index in the spec types array last set, so views and panel
     * components follow the order of the view specs. A type missing from that array throws
     * IllegalStateException, so every map sorted by this comparator must hold only known types
     * whenever the array is replaced.
     */
    static class ViewTypeComparator implements Comparator<String> {

        private String[] viewSpecTypes;

        @Override
        public int compare(String x, String y) {
            // Indices are non-negative array positions, so the difference cannot overflow; types
            // at index 2 and 0 compare as 1.
            return (int) Math.signum(indexOfViewType(x) - indexOfViewType(y));
        }

        public void setViewSpecTypes(String[] viewSpecTypes) {
            this.viewSpecTypes = viewSpecTypes;
        }

        private int indexOfViewType(String viewType) {
            int result = UtilityFunctions.indexOfInArray(viewType, viewSpecTypes);
            if (result == -1)
                throw new IllegalStateException();
            return result;
        }

    }

    static final long REFILL_COMPONENTS_DELAY = 50L;

    private final ViewTypeComparator viewTypeComparator = new ViewTypeComparator();

    private List<VStatusBarViewContainerComponent> components = new ArrayList<VStatusBarViewContainerComponent>();

    private SoundPlayer soundPlayer;
    private String soundFileName;

    /**
     * Controls whether playing the sound notifying about triggering of this view is enabled.
     */
    private boolean soundEnabled = true;

    /**
     * Views keyed by spec type and sorted by viewTypeComparator; iteration follows spec order,
     * which the blinking flags and each panel's layout rely on.
     */
    private Map<String, VUpDownStatusBarView<IUpDownStatusViewSpec>> viewsByType;
    /**
     * One flag per gap between adjacent views, so view count minus one; a true flag makes the
     * separator in that gap visible.
     */
    private List<Boolean> blinkingFlags;
    /**
     * Down statuses not yet dismissed; while this list is non-empty the blink timer runs.
     */
    private List<String[]> activeStatuses;
    /**
     * Down statuses moved here by dismiss; a repeated down event for them is not reactivated until
     * an up event or a spec change removes them.
     */
    private List<String[]> dismissedStatuses;
    /**
     * Every status currently down, dismissed or not; it decides whether panels show the alert
     * state and which views count as alerting.
     */
    private List<String[]> pendingStatuses;

    /**
     * Reference to the mouse listener used to activate the context menu on the blinking label.
     */
    private MouseListener blinkingActivator;
    /**
     * Recounted from the observed components in applySpec and reset to the active list size after
     * each event; a zero value lets a new down event enable sound.
     */
    private int activeCount;
    private Color fgAlertsColor;
    private Color fgNoAlertsColor;
    private Color bgAlertsColor;
    private Color bgNoAlertsColor;
    private String noAlertsText;
    private String alertsText;
    /**
     * Created on the first active status; its single listener alternates between blinkOffAction
     * and blinkOnAction on each tick.
     */
    private Timer blinkTimer;
    private ActionListener blinkOnAction;
    private ActionListener blinkOffAction;
    private String viewType;

    private ArrayList<IComponentStatusListener> statusListeners = new ArrayList<IComponentStatusListener>();

    /**
     * Should be used in all container's components to create the same popup menu.
     */
    private MouseListener popupMenuActivator;

    VStatusBarViewContainer() {

        initialize();
    }

    private static SoundPlayer getSharedSoundPlayer() {
        return SoundPlayer.getSharedInstance();
    }

    /**
     * Applies one down or up event and returns true only when this event started the blink timer,
     * which processEvent uses to decide on sound. Statuses are matched on name and type and the
     * stored array is removed, because arrays compare by identity and the freshly built array
     * would not match. Example: a down of X with nothing active enables sound, adds X to active
     * and pending, starts the timer and returns true; a following down of Y finds the timer
     * running and returns false.
     */
    private boolean applyStatusEvent(String[] status, boolean nowDisconnected) {
        if (nowDisconnected) {
            String[] found = findStatus(activeStatuses, status);
            if ((found == null) && (null == findStatus(dismissedStatuses, status))) {
                // new down event
                soundEnabled |= (activeStatuses.size() == 0) && (activeCount == 0);
                activeStatuses.add(status);
            }
            // Pending is updated even for dismissed statuses, so a dismissed down still keeps the
            // alert colours and text.
            found = findStatus(pendingStatuses, status);
            if (found == null) {
                pendingStatuses.add(status);
            }
        }
        else {

            // new up event
            String[] found = findStatus(activeStatuses, status);
            // An up event clears the status whether it was still active or already dismissed.
            if (found == null) {
                found = findStatus(dismissedStatuses, status);
            }
            if (found != null) {
                activeStatuses.remove(found);
                dismissedStatuses.remove(found); // if there
            }

            found = findStatus(pendingStatuses, status);
            if (found != null) {
                pendingStatuses.remove(found);
            }
        }

        GlobalSystem.getLogFacility().info().write(
                "Status Bar received a status event [Type=" + status[1] + "; Name=" + status[0] + "; Status="
                        + (nowDisconnected ? "down" : "up") + "]");
        activeCount = activeStatuses.size();
        return updateBlinkTimer();
    }

    /**
     * Moves all active statuses to dismissed, which stops the blink timer; pending statuses stay,
     * so panels keep the alert colours and text but stop blinking.
     */
    public final synchronized void dismiss() {
        dismissedStatuses.addAll(activeStatuses); // remember
        activeStatuses.clear(); // and clear
        activeCount = 0;
        updateBlinkTimer();
    }

    public boolean isNotDismissed() {
        return activeStatuses.size() != 0;
    }

    /**
     * Stores both menu activators for panels created afterwards; panels that already exist keep
     * theirs.
     */
    void tuneMenu(MouseListener mouseActivator, MouseListener blinkingActivator) {
        setPopupMenuActivator(mouseActivator);
        this.blinkingActivator = blinkingActivator;
    }

    @Override
    public UpDownStatusViewContainerSpec getSpec() {
        // Specs come out in view order, which matches the order of the last applied view specs.
        IUpDownStatusViewSpec[] viewSpecs = new IUpDownStatusViewSpec[viewsByType.size()];
        int i = 0;
        for (VUpDownStatusBarView<IUpDownStatusViewSpec> view : viewsByType.values()) {
            viewSpecs[i++] = view.getSpec();
        }
        return new UpDownStatusViewContainerSpec(viewSpecs, fgNoAlertsColor, fgAlertsColor, bgNoAlertsColor,
                bgAlertsColor, noAlertsText, alertsText, soundFileName, viewType);
    }

    @Override
    public final boolean setSpec(UpDownStatusViewContainerSpec spec) {
        // Views cannot notify this container while they are replaced or reconfigured; reattaching
        // afterwards also refills every panel.
        detachViewListeners();
        applySpec(spec);
        attachViewListeners();
        return true;
    }

    /**
     * Copies texts, colours and sound file, then reconciles views and statuses. Order matters:
     * removeObsoleteViews runs while the comparator still knows the old types, since disposing a
     * view removes its key from viewsByType, and rebuildViews installs the new type order before
     * reinserting views. Blinking flags are recomputed last, after statuses of changed or removed
     * types have been dropped.
     */
    private synchronized void applySpec(UpDownStatusViewContainerSpec spec) {
        this.viewType = spec.getType();
        fgAlertsColor = spec.getFgAlertsColor();
        fgNoAlertsColor = spec.getFgNoAlertsColor();
        bgNoAlertsColor = spec.getBgNoAlertsColor();
        bgAlertsColor = spec.getBgAlertsColor();
        alertsText = spec.getAlertsText();
        noAlertsText = spec.getNoAlertsText();
        soundFileName = spec.getSoundFileName();
        activeCount = 0;
        // Counts active statuses whose type is in the new spec and whose component that spec
        // observes; each status counts at most once, because the inner loop stops at the first
        // spec of its type.
        if (activeStatuses.size() != 0) { // defensive
            for (String[] status : activeStatuses) {
                for (IUpDownStatusViewSpec viewSpec : spec.getViewSpecs()) {
                    if (viewSpec.getType().equals(status[1])) {
                        if (isComponentObserved(status[0], viewSpec)) {
                            activeCount++;
                        }
                        break;
                    }
                }
            }
        }
        resetBlinkingFlags(spec.getViewSpecs().length);
        refreshComponentTexts();
        removeStaleDismissed(spec.getViewSpecs());
        removeObsoleteViews(spec.getViewSpecs());
        rebuildViews(spec.getViewSpecs());
        refreshBlinkingStatuses();
        updateBlinkTimer();
        updateBlinkingFlags();
    }

    /**
     * Handles one batch: sound is re-enabled per batch and played at most once, only if some event
     * in it started the blink timer. Alert state and blinking flags are updated before the refill,
     * since reFill lays out separators from the flags, and the events reach listeners afterwards.
     */
    @Override
    public synchronized void processEvent(UpDownStatusViewEvent[] events) {

        boolean somethingRelevant = false;
        soundEnabled = false;
        for (UpDownStatusViewEvent event : events) {
            somethingRelevant |=
                    applyStatusEvent(new String[] { event.getComponentName(), event.getViewSpecType() },
                            event.isDisconnected());
        }

        if (somethingRelevant) {
            playStatusSound();
        }

        refreshBlinkingStatuses();
        updateBlinkingFlags();
        refreshComponents();

        fireComponentStatus(events); // some might be listening
    }

    /**
     * Each view drops the view component it created for this panel's id before the panel leaves
     * the list.
     */
    public synchronized void removeStatusBarViewContainerComponent(VStatusBarViewContainerComponent component) {
        for (VUpDownStatusBarView<IUpDownStatusViewSpec> view : viewsByType.values()) {
            view.removeStatusViewComponent(component.getId());
        }
        components.remove(component);
    }

    /**
     * Builds a panel with one view component per current view, in view order. Texts and colours
     * are applied before refreshBlinkingStatus because adjustBlinkingStatusInEDT reads them; off
     * the event thread both the refill and the blinking state are queued.
     */
    public synchronized VStatusBarViewContainerComponent createStatusViewContainerComponent() {
        VStatusBarViewContainerComponent statusBarViewComponent = new VStatusBarViewContainerComponent();
        statusBarViewComponent.setPopupMenuActivator(getPopupMenuActivator());
        statusBarViewComponent.setBlinkingActivator(blinkingActivator);
        statusBarViewComponent.setStatusBarViewComponents(createViewComponents(statusBarViewComponent.getId(),
                statusBarViewComponent), viewTypeComparator);
        refillComponent(statusBarViewComponent);
        components.add(statusBarViewComponent);
        applyTextAndColors(statusBarViewComponent);
        refreshBlinkingStatus(statusBarViewComponent);
        return statusBarViewComponent;
    }

    /* package */int getComonentsCount() {
        return components.size();
    }

    public MouseListener getPopupMenuActivator() {
        return popupMenuActivator;
    }

    public void setPopupMenuActivator(MouseListener popupMenuActivator) {
        this.popupMenuActivator = popupMenuActivator;
    }

    public void addListener(IComponentStatusListener listener) {
        statusListeners.add(listener);

    }

    public void removeListener(IComponentStatusListener listener) {
        statusListeners.remove(listener);
    }

    @Override
    public synchronized void uninitialize() {
        for (VUpDownStatusBarView<IUpDownStatusViewSpec> view : viewsByType.values()) {
            view.removeListener(this);
            view.uninitialize();
        }
        if (blinkTimer != null) {
            blinkTimer.stop();
        }
        StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(viewType).clear(PresentationType.StatusBarType);
        statusListeners.clear();
    }

    protected void fireComponentStatus(UpDownStatusViewEvent[] events) {
        for (IComponentStatusListener listener : statusListeners) {
            listener.processEvent(events);
        }
    }

    protected void fireComponentStatus(IComponentStatusListener listener, UpDownStatusViewEvent[] events) {
        listener.processEvent(events);
    }

    private void initialize() {
        // Uses the shared comparator so views sort by spec order; inserting a type absent from the
        // current spec types array throws.
        viewsByType = new TreeMap<String, VUpDownStatusBarView<IUpDownStatusViewSpec>>(viewTypeComparator);
        blinkingFlags = new ArrayList<Boolean>();
        activeStatuses = new ArrayList<String[]>();
        dismissedStatuses = new ArrayList<String[]>();
        pendingStatuses = new ArrayList<String[]>();
        // The two actions swap themselves on the timer: each tick applies one colour state and
        // installs the other action, so the label alternates every 500 ms, starting with the
        // swapped colours of blinkOffAction.
        blinkOnAction = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateBlinkingFromTimer(true);
                blinkTimer.removeActionListener(this);
                blinkTimer.addActionListener(blinkOffAction);
            }

        };
        blinkOffAction = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateBlinkingFromTimer(false);
                blinkTimer.removeActionListener(this);
                blinkTimer.addActionListener(blinkOnAction);
            }
        };
    }

    private void detachViewListeners() {
        for (VUpDownStatusBarView<IUpDownStatusViewSpec> view : viewsByType.values()) {
            view.removeListener(this);
        }
    }

    private void attachViewListeners() {
        for (VUpDownStatusBarView<IUpDownStatusViewSpec> view : viewsByType.values()) {
            view.addListener(this);
        }
        refreshComponents();
    }

    private void updateViewSpecTypes(IStatusViewSpec[] viewSpecs) {
        String[] viewSpecTypes = new String[viewSpecs.length];
        for (int i = 0; i < viewSpecs.length; i++) {
            viewSpecTypes[i] = viewSpecs[i].getType();
        }
        viewTypeComparator.setViewSpecTypes(viewSpecTypes);
    }

    /**
     * A null list observes every component. Otherwise onlySelected makes the list an inclusion
     * list and its absence an exclusion list: with list [a], onlySelected true observes only a,
     * false observes all but a.
     */
    private boolean isComponentObserved(String componentName, IUpDownStatusViewSpec viewSpec) {
        String[] observedComponents = viewSpec.getObservedComponents();
        return (observedComponents == null)
                || (!viewSpec.isOnlySelectedComponents() ^ (UtilityFunctions.indexOfInArray(componentName,
                        observedComponents) != -1));
    }

    /**
     * Reuses views whose type remains and creates views for new types. Each panel's view
     * components are saved by panel id and its map cleared before the comparator gets the new
     * types, because those maps share the comparator and a leftover old key would make it throw. A
     * reused view whose spec changed first drops the active and pending statuses of its type; each
     * panel then gets back its earlier view component for the type, or a fresh one from the view.
     */
    private void rebuildViews(IUpDownStatusViewSpec[] viewSpecs) {
        Map<String, VUpDownStatusBarView<IUpDownStatusViewSpec>> me =
                new HashMap<String, VUpDownStatusBarView<IUpDownStatusViewSpec>>();
        for (VUpDownStatusBarView<IUpDownStatusViewSpec> view : viewsByType.values()) {
            me.put(view.getSpecType(), view);
        }
        IntToObjectHashMap helper = new IntToObjectHashMap();
        for (VStatusBarViewContainerComponent component : components) {
            helper.put(component.getId(), component.getViewComponents());
            component.clear(); // helper contains everything we need to rebuild this
        }
        viewsByType.clear();
        updateViewSpecTypes(viewSpecs);

        for (int i = 0; i < viewSpecs.length; i++) {
            VUpDownStatusBarView<IUpDownStatusViewSpec> view = me.get(viewSpecs[i].getType());
            if (view == null) {
                view = createView(viewSpecs[i]);
            }
            else if (!view.getSpec().equals(viewSpecs[i])) {
                removeStatusesByType(viewSpecs[i].getType(), activeStatuses);
                removeStatusesByType(viewSpecs[i].getType(), pendingStatuses);
                view.setSpec(viewSpecs[i]);
            }
            viewsByType.put(view.getSpecType(), view);
            for (VStatusBarViewContainerComponent component : components) {
                VStatusViewComponent[] statusViewComponents = (VStatusViewComponent[]) helper.get(component.getId());
                VStatusViewComponent existing = findViewComponent(statusViewComponents, view.getSpecType());
                if (existing == null) {
                    existing = view.getNewStatusViewComponent(component.getId());

                    existing.setPopupMenuActivator(component.getPopupMenuActivator());
                }
                component.addStatusBarViewComponent(existing);
            }
        }
    }

    private VStatusViewComponent findViewComponent(VStatusViewComponent[] components, String specType) {
        VStatusViewComponent result = null;
        for (VStatusViewComponent component : components) {
            if (component.getSpecType().equals(specType)) {
                result = component;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a new list, so callers may modify the source list while walking the result.
     */
    private List<String[]> filterStatusesByType(final String specType, List<String[]> statuses) {
        List<String[]> result = new ArrayList<String[]>();
        for (String[] status : statuses) {
            if (status[1].equals(specType)) {
                result.add(status);
            }
        }
        return result;
    }

    /**
     * Matches are collected first and then removed by identity, so the list is not changed while
     * it is iterated.
     */
    private void removeStatusesByType(final String specType, List<String[]> statuses) {
        for (String[] status : filterStatusesByType(specType, statuses)) {
            statuses.remove(status);
        }
    }

    private synchronized void refreshComponents() {
        for (VStatusBarViewContainerComponent component : components) {
            refillComponent(component);
        }
    }

    private synchronized void updateBlinkingFromTimer(boolean blinking) {
        for (VStatusBarViewContainerComponent component : components) {
            component.setBlinkingStatusColorFromTimer(blinking);
        }
    }

    /**
     * With onlySelected the observed list names the visible components; otherwise it names the
     * hidden ones and the rest of all components are visible.
     */
    private String[] getVisibleComponents(IUpDownStatusViewSpec spec) {
        return spec.isOnlySelectedComponents() ? spec.getObservedComponents()
                        : UtilityFunctions.excludeFromArray(spec.getAllComponents(),
                                spec.getObservedComponents());
    }

    /**
     * True when the status's type is gone from the spec, or when the spec has an observed list
     * that no longer makes this component visible; a null observed list keeps the status.
     * removeStaleDismissed drops dismissals marked true, so a later down event for them alerts
     * again.
     */
    private boolean isStatusRelevant(IUpDownStatusViewSpec viewSpec, String componentName) {
        return ((viewSpec == null) || ((viewSpec.getObservedComponents() != null
                && UtilityFunctions.indexOfInArray(componentName, getVisibleComponents(viewSpec)) == -1)));
    }

    private List<String[]> collectRelevantDismissed(Map<String, IUpDownStatusViewSpec> viewSpecsMap) {
        List<String[]> relevantDismissed = new ArrayList<String[]>();
        for (String[] dismissed : dismissedStatuses) {
            IUpDownStatusViewSpec viewSpec = viewSpecsMap.get(dismissed[1]);
            if (isStatusRelevant(viewSpec, dismissed[0])) {
                relevantDismissed.add(dismissed);
            }
        }
        return relevantDismissed;
    }

    private void removeStaleDismissed(IUpDownStatusViewSpec[] viewSpecs) {
        // remove all relevant dismissals
        Map<String, IUpDownStatusViewSpec> viewSpecsMap = mapSpecsByType(viewSpecs);
        List<String[]> staleDismissals = collectRelevantDismissed(viewSpecsMap);
        removeDismissed(staleDismissals);

    }

    private void removeDismissed(List<String[]> staleDismissals) {
        for (String[] status : staleDismissals) {
            dismissedStatuses.remove(status);
        }
    }

    /**
     * Returns the stored array matching both name and type, or null; callers remove that exact
     * instance.
     */
    private String[] findStatus(List<String[]> statuses, String[] status) {
        String[] found = null;

        for (String[] foundStatus : statuses) {
            if (foundStatus[0].equals(status[0]) && foundStatus[1].equals(status[1])) {
                found = foundStatus;
                break;
            }
        }
        return found;
    }

    /**
     * A view alerts while any pending status, dismissed or not, carries its type.
     */
    private boolean isViewAlerting(VUpDownStatusBarView<IUpDownStatusViewSpec> view) {
        String viewSpecType = view.getSpec().getType();
        boolean result = false;
        for (String[] foundStatus : pendingStatuses) {
            if (foundStatus[1].equals(viewSpecType)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Computes one flag per adjacent pair of views in view order. prevBlinking turns true once any
     * view before the current one alerts and then stays true; a flag is true when that holds and
     * the current view alerts. Example: views A, B, C with A and C alerting give [false, true], so
     * only the separator between B and C shows.
     */
    private void updateBlinkingFlags() {
        Iterator<VUpDownStatusBarView<IUpDownStatusViewSpec>> iter = viewsByType.values().iterator();
        VUpDownStatusBarView<IUpDownStatusViewSpec> prevView = iter.hasNext() ? iter.next() : null;
        blinkingFlags.clear();
        boolean prevBlinking = false;
        while (iter.hasNext()) {
            VUpDownStatusBarView<IUpDownStatusViewSpec> view = iter.next();
            boolean blinking = (prevBlinking = prevBlinking || isViewAlerting(prevView)) && isViewAlerting(view);
            blinkingFlags.add(blinking);
            prevView = view;
        }
    }

    /**
     * Swing components are changed only on the event thread: directly when already there,
     * otherwise queued, with pending statuses read when the task runs.
     */
    private void refreshBlinkingStatus(final VStatusBarViewContainerComponent component) {
        if (SwingUtilities.isEventDispatchThread()) {
            component.adjustBlinkingStatus(hasPendingStatuses());
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.adjustBlinkingStatus(hasPendingStatuses());
                }
            });
        }
    }

    private synchronized boolean hasPendingStatuses() {
        return pendingStatuses.size() != 0;
    }

    private void refreshBlinkingStatuses() {
        for (VStatusBarViewContainerComponent component : components) {
            refreshBlinkingStatus(component);
        }
    }

    private SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = getSharedSoundPlayer(); // lazy initialization
        }
        return soundPlayer;
    }

    /**
     * While any status is active, starts the timer, creating it with a 500 ms delay on first use,
     * and returns true only when this call started it. With no active status it stops the timer
     * and resets every panel to the steady state, since the last tick may have left swapped
     * colours.
     */
    private boolean updateBlinkTimer() {
        if (activeStatuses.size() != 0) {
            if (blinkTimer == null) {
                blinkTimer = new Timer(500, blinkOffAction);
            }
            if (!blinkTimer.isRunning()) {
                blinkTimer.start();
                return true;
            }
        }
        else {
            if (blinkTimer != null) {
                blinkTimer.stop();
                refreshBlinkingStatuses();
            }
        }
        return false;
    }

    /**
     * Needs an active status, a configured sound file and a batch that enabled sound.
     */
    private void playStatusSound() {
        if ((activeStatuses.size() != 0) && (soundFileName != null) && soundEnabled) {
            getSoundPlayer().play(soundFileName);
        }
    }

    /**
     * One view component per view in view order, each carrying the panel's popup menu activator.
     */
    private VStatusViewComponent[] createViewComponents(int componentId,
            VStatusBarViewContainerComponent statusBarViewComponent) {
        VStatusViewComponent[] viewComponents = new VStatusViewComponent[viewsByType.size()];
        int i = 0;
        for (VUpDownStatusBarView<IUpDownStatusViewSpec> view : viewsByType.values()) {
            viewComponents[i] = view.getNewStatusViewComponent(componentId);
            viewComponents[i++].setPopupMenuActivator(statusBarViewComponent.getPopupMenuActivator());
        }
        return viewComponents;
    }

    /**
     * Copies the flags under the container lock so a deferred refill reads a consistent snapshot.
     */
    private synchronized Boolean[] getBlinkingFlagsArray() {
        return blinkingFlags.toArray(new Boolean[blinkingFlags.size()]);
    }

    /**
     * As with blinking, the refill runs on the event thread; a queued refill takes the flags
     * current when it runs, not when it was queued.
     */
    private void refillComponent(final VStatusBarViewContainerComponent component) {
        if (SwingUtilities.isEventDispatchThread()) {
            component.reFill(getBlinkingFlagsArray());
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    component.reFill(getBlinkingFlagsArray());
                }
            });
        }
    }

    private Map<String, IUpDownStatusViewSpec> mapSpecsByType(IUpDownStatusViewSpec[] viewSpecs) {
        Map<String, IUpDownStatusViewSpec> viewSpecMap = new HashMap<String, IUpDownStatusViewSpec>();
        for (IUpDownStatusViewSpec viewSpec : viewSpecs) {
            viewSpecMap.put(viewSpec.getType(), viewSpec);
        }
        return viewSpecMap;
    }

    @SuppressWarnings("unchecked")
    private VUpDownStatusBarView<IUpDownStatusViewSpec> createView(IUpDownStatusViewSpec spec) {
        return (VUpDownStatusBarView<IUpDownStatusViewSpec>) StatusViewMetaDataRegistry.getInstance()
                .getStatusViewMetaData(spec.getType()).getView(PresentationType.StatusBarType, spec);
    }

    /**
     * Removes the view's components from all panels and its key from viewsByType, which needs the
     * comparator to still know its type, then detaches and uninitializes it.
     */
    private void disposeView(VUpDownStatusBarView<IUpDownStatusViewSpec> view) {
        view.removeStatusViewComponents();
        viewsByType.remove(view.getSpecType());
        view.removeListener(this);
        view.uninitialize();
    }

    /**
     * Views whose type is absent from the new specs are collected first and disposed afterwards,
     * because disposeView removes from viewsByType and removing during key iteration would throw
     * ConcurrentModificationException; their active and pending statuses are dropped as well.
     */
    private void removeObsoleteViews(IUpDownStatusViewSpec[] viewSpecs) {
        List<VUpDownStatusBarView<IUpDownStatusViewSpec>> removed =
                new ArrayList<VUpDownStatusBarView<IUpDownStatusViewSpec>>();
        Map<String, IUpDownStatusViewSpec> viewSpecMap = mapSpecsByType(viewSpecs);
        for (String type : viewsByType.keySet()) {
            if (viewSpecMap.get(type) == null) {
                removed.add(viewsByType.get(type));
            }
        }

        for (VUpDownStatusBarView<IUpDownStatusViewSpec> view : removed) {
            removeStatusesByType(view.getSpecType(), activeStatuses);
            removeStatusesByType(view.getSpecType(), pendingStatuses);
            disposeView(view);
        }
    }

    private void refreshComponentTexts() {
        for (VStatusBarViewContainerComponent component : components) {
            applyTextAndColors(component);
        }
    }

    // Text and colors

    private void applyTextAndColors(VStatusBarViewContainerComponent component) {
        component.setAlertsText(alertsText);
        component.setNoAlertsText(noAlertsText);
        component.setFgAlertsColor(fgAlertsColor);
        component.setFgNoAlertsColor(fgNoAlertsColor);
        component.setBgAlertsColor(bgAlertsColor);
        component.setBgNoAlertsColor(bgNoAlertsColor);
    }

    /**
     * Leaves view count minus one false flags, the length reFill requires; zero or one view gives
     * an empty list.
     */
    private void resetBlinkingFlags(int size) {
        blinkingFlags.clear();
        for (int i = 0; i < size - 1; i++) {
            blinkingFlags.add(false);
        }
    }

}
