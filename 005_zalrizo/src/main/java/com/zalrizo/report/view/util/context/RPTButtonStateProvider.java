package com.zalrizo.report.view.util.context;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTRecordDefaulterHelper;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.RPTDelayedActiveRecordAdapter;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;
import com.zalrizo.report.view.util.table.RPTTableViewAdapter;
import com.zalrizo.report.view.util.table.RPTTableViewEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IButtonStateProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class provides logic for custom button availability behavior.
 * <p>
 * Providers and their listeners are unregistered when the view they
 * belong to sends its closing event.
 */
public class RPTButtonStateProvider implements IButtonStateProvider {
    // Static listeners map
    private static Map<IRPTView, ViewListener> viewListeners =
        new HashMap<IRPTView, ViewListener>();

    // This map allows to keep track of created providers in a convenient way
    private static Map<IRPTView, Map<IAction, RPTButtonStateProvider>> providersByView =
        new HashMap<IRPTView, Map<IAction, RPTButtonStateProvider>>();

    // Main action and it's view we're remembering
    final protected IAction sourceAction_;
    final protected IRPTView view_;

    protected WeakReference<ChangeListener> listener_;
    protected boolean lastEvaluatedVisibleValue_;
    protected boolean lastEvaluatedEnabledValue_;

    private RPTRecordDefaulterHelper recordDefaulter;
    private BoolExpr expression;
    private ButtonStateSettings settings;

    private final PropertyChangeListener actionPropertyListener;

    /**
     * Return a provider for the action if the settings enable custom behavior.
     *
     * @param settings settings to use for action and provider
     * @param action   action for which provider is used
     * @param view     action owner
     *
     * @return created state provider or <code>null</code> if no provider is needed
     */
    public static RPTButtonStateProvider updateAndGetProviderForAction(
        final ButtonStateSettings settings, final IAction action, final IRPTView view) {
        // A provider is created only for non-default settings with custom behavior enabled. Null
        // tells the caller to use the action's own state. Each call builds a new instance, and its
        // entry replaces any earlier one for the same view and action.
        if (settings != null && !settings.isDefault() && settings.isCustomBehaviorEnabled()) {
            return new RPTButtonStateProvider(view, action);
        }
        return null;
    }

    /**
     * Construct a button state provider for the supplied action and view
     *
     * @param view         the view to which the action buttons might be attached
     * @param action       the action associated with the buttons
     */
    protected RPTButtonStateProvider(IRPTView view, IAction action) {
        view_ = view;

        sourceAction_ = action;
        // Settings are read again from the view's menu config by action identifier, independent of
        // the settings passed to the factory.
        settings = getSettingsFromMenuProvider();

        ButtonStateSettings settings = getSettings();
        updateExpression(settings);

        // Ensure there is listener from current view
        if (view_ instanceof IRPTActiveRecordProvider) {
            // There is one ViewListener per view, shared by all of its providers, so the view's
            // record listeners are attached once. The view listener added here clears both static
            // maps for the view on ACTION_VIEW_UNINITIALIZED, then removes itself.
            ViewListener listener = viewListeners.get(view_);
            if (listener == null) {
                listener = new ViewListener();
                listener.subscribe(view_);
                viewListeners.put(view_, listener);
                view_.addViewListener(new IRPTViewListener() {
                    public void processViewEvent(RPTViewEvent event) {
                        if (event.getAction() == RPTViewStatusEvent.ACTION_VIEW_UNINITIALIZED) {
                            unregisterView(view_);
                            view_.removeViewListener(this);
                        }
                    }
                });
            }
            listener.providers.add(this);
        }

        // Listener for actions to update button visibility
        actionPropertyListener = new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                if ("enabled".equals(evt.getPropertyName())) {
                    // Update later on the EDT
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            onUpdate(true);
                        }
                    });
                }
            }
        };
        sourceAction_.addPropertyChangeListener(actionPropertyListener);

        // Register that we're listening to this action
        Map map = providersByView.get(view);
        if (map == null) {
            map = new HashMap();
            providersByView.put(view_, map);
        }
        //noinspection unchecked
        map.put(sourceAction_, this);

        // The initial state is computed after registration. Notification does nothing yet, since
        // listener_ stays null until setChangeListener.
        lastEvaluatedVisibleValue_ = evaluateVisible(settings);
        lastEvaluatedEnabledValue_ = evaluateEnabled(settings);
        notifyChangeListener();
    }

    /**
     * Button visibility.
     * <p>
     * See general <code>IButtonStateProvider</code> documentation.
     * 
     * @return if button should be visible
     */
    public boolean isButtonVisible() {
        return lastEvaluatedVisibleValue_;
    }

    /**
     * Button enabled state.
     * <p>
     * See general <code>IButtonStateProvider</code> documentation.
     *
     * @return if button should be enabled
     */
    public boolean isEnabled() {
        return lastEvaluatedEnabledValue_;
    }

    /**
     * Set change listener for provider.
     * <p>
     * See general <code>IButtonStateProvider</code> documentation.
     *
     * @param listener weak reference for listener
     */
    public void setChangeListener(WeakReference<ChangeListener> listener) {
        // Pushes the current state to the new listener at once. It is held weakly, and once
        // collected, notifications stop silently.
        listener_ = listener;
        notifyChangeListener();
    }

    /**
     * Evaluate button enabled state.
     * Enabled state depends on custom settings and selection.
     *
     * @param settings use settings from parameter
     * @return button enabled state
     */
    protected boolean evaluateEnabled(final ButtonStateSettings settings) {
        // Without custom behavior, this follows the action. With custom behavior, it is disabled
        // unless an expression is used and the single-row rule holds. In non-DISABLE mode it then
        // follows the action. In DISABLE mode, an empty selection is enabled only for a blank
        // expression; otherwise the expression decides for the first active record.
        boolean enabled = false;

        if (settings == null || !settings.isCustomBehaviorEnabled()) {
            // Simply use enabled state from Action
            enabled = sourceAction_.isEnabled();
        } else {
            // Check activity rules
            if (settings.isUseExpression() && !isDisabledBySingleRowSelectionRule()) {
                if (!isDisableMode()) {
                    enabled = sourceAction_.isEnabled();
                } else {
                    if (isSelectionEmpty()) {
                        // Empty selection: enabled only if the expression is empty
                        enabled = settings.getExpression().trim().isEmpty();
                    } else {
                        enabled = evaluateExpression(getActiveRecords()[0]);
                    }
                }
            }
        }

        return enabled;
    }

    /**
     * Evaluate button visible state.
     *
     * @param settings use settings from parameter
     * @return button visible state
     */
    protected boolean evaluateVisible(final ButtonStateSettings settings) {
        // Without custom behavior, the button is always visible. When an expression applies,
        // DISABLE mode is always visible; other modes are hidden on an empty selection, else the
        // first record's expression decides. Otherwise, the button is visible only in DISABLE
        // mode.
        boolean visible = true;

        if (settings != null && settings.isCustomBehaviorEnabled()) {
            // Check visibility rules
            if (settings.isUseExpression() && !isDisabledBySingleRowSelectionRule()) {
                if (isDisableMode()) {
                    visible = true;
                } else {
                    if (isSelectionEmpty()){
                        visible = false;
                    } else {
                        visible = evaluateExpression(getActiveRecords()[0]);
                    }
                }
            } else {
                // Use general button visible rule
                visible = isDisableMode();
            }
        }

        return visible;
    }

    /**
     * Get active record array from view.
     *
     * @return array of active records
     */
    protected IRPTRecord[] getActiveRecords() {
        // Requires the view to be an IRPTActiveRecordProvider; any other view throws
        // ClassCastException here.
        return ((IRPTActiveRecordProvider) view_).getActiveRecords();
    }

    /**
     * Evaluate behavior expression for specified record.
     *
     * @param ar record to evaluate expression for
     * @return evaluated expression value
     */
    private boolean evaluateExpression(IRPTRecord ar) {
        // A null expression or an ExprException yields false, and the exception is only logged as
        // a warning. The shared recordDefaulter has its record replaced on each call.
        boolean evaluatedValue = false;
        if (expression != null) {
            try {
                recordDefaulter.setRecord(ar);
                evaluatedValue = expression.evaluate(recordDefaulter);
            } catch (ExprException e) {
                GlobalSystem.getLogFacility().warning().write(e);
                evaluatedValue = false;
            }
        }
        return evaluatedValue;
    }

    /**
     * Check if action is disabled by rule with single row.
     *
     * @return <code>true</code> if we're disabled by single row rule,
     *     <code>false</code> otherwise
     */
    protected boolean isDisabledBySingleRowSelectionRule() {
        // True only when the single-selection setting is on and the selection is not exactly one
        // row. Null or empty arrays count as not single.
        IRPTRecord[] rows = getActiveRecords();
        boolean singleRown = rows != null && rows.length == 1;
        return getSettings().isSingleSelectionOnly() && !singleRown;
    }

    /**
     * Check if selection is empty.
     *
     * @return <code>true</code> if selection is empty, <code>false</code> if
     *     there are some rows selected
     */
    protected boolean isSelectionEmpty() {
        IRPTRecord[] rows = getActiveRecords();
        return rows == null || rows.length == 0;
    }

    /**
     * Get effective mode for buttons.
     *
     * @return true if to determine status for disable mode
     */
    private boolean isDisableMode() {
        // Any mode other than DISABLE is treated as the hiding mode by the evaluate methods.
        return getSettings().getButtonMode() == ButtonStateSettings.ButtonMode.DISABLE;
    }

    /**
     * Called to notify change listener.
     */
    private void notifyChangeListener() {
        // Nothing happens when no listener is set or the weakly held one was collected.
        if (listener_ != null) {
            ChangeListener listener = listener_.get();
            if (listener != null) {
                listener.stateChanged(new ChangeEvent(this));
            }
        }
    }

    /**
     * Called by active record delayed handler.
     * Fires notification to buttons change listener only if the
     * state really changed.
     */
    protected void onUpdate() {
        onUpdate(false);
    }

    /**
     * notifyByDefault forces a notification even when both values are unchanged. Both values use
     * the same settings snapshot.
     */
    protected void onUpdate(boolean notifyByDefault) {
        ButtonStateSettings settings = getSettings();

        boolean oldEnabled = lastEvaluatedEnabledValue_;
        boolean oldVisible = lastEvaluatedVisibleValue_;
        lastEvaluatedEnabledValue_ = evaluateEnabled(settings);
        lastEvaluatedVisibleValue_ = evaluateVisible(settings);
        boolean valuesChanged =
            oldEnabled != lastEvaluatedEnabledValue_ || oldVisible != lastEvaluatedVisibleValue_;
        if (notifyByDefault || valuesChanged) {
            notifyChangeListener();
        }
    }

    /**
     * Updates expression for custom rules.
     */
    protected void updateExpression(final ButtonStateSettings settings) {
        // Table views parse the expression against their field metadata, and other views parse it
        // without metadata. On a parse error, the message and exception are logged and an empty
        // BoolExpr replaces the expression, so evaluation continues.
        try {
            if (view_ instanceof IRPTBaseTableView) {
                IFieldsMetaData fieldsMetaData = ((IRPTBaseTableView)view_).getFieldsMetaData();
                recordDefaulter = new RPTRecordDefaulterHelper(fieldsMetaData);
                expression = new BoolExpr(fieldsMetaData, settings.getExpression());
                
            } else {
                recordDefaulter = new RPTRecordDefaulterHelper(null);
                expression = new BoolExpr(settings.getExpression());
            }
        } catch (ExprException e) {
            GlobalSystem.getLogFacility().error().write(
                "Action '" + sourceAction_.getIdentifier() + "' has invalid button behavior expression.");
            GlobalSystem.getLogFacility().error().write(e);
            // Create default expression.
            expression = new BoolExpr();
        }
    }

    /**
     * Load button state settings from IRPTMenuConfigProvider
     *
     * @return created settings or <code>null</code> if no settings defined
     * @see com.zalrizo.view.action.ButtonStateSettings
     */
    protected ButtonStateSettings getSettingsFromMenuProvider() {
        // Null when the view is not a report view, has no menu config provider, or has no settings
        // map or entry for the action identifier.
        ButtonStateSettings settings = null;
        if (view_ instanceof IRPTReportView) {
            IRPTMenuConfigProvider menuConfigProvider =
                ((IRPTReportView) view_).getMenuConfigProvider();
            if (menuConfigProvider != null) {
                Map buttonStateSettings =
                    menuConfigProvider.getStateSettings();
                if (buttonStateSettings != null) {
                    settings = (ButtonStateSettings)
                        buttonStateSettings.get(sourceAction_.getIdentifier());
                }
            }
        }
        return settings;
    }

    protected ButtonStateSettings getSettings() {
        return settings;
    }

    /**
     * Unregister view and remove all related actions from providers map,
     * detaching the property listeners from the actions.
     *
     * @param view view to unregister
     */
    private static void unregisterView(IRPTView view) {
        // The provider map is detached first. Each action then loses its property listener, so it
        // no longer reaches the provider. Repeated calls for the same view find nothing and do
        // nothing.
        Map map = providersByView.remove(view);
        if (map != null) {
            for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                IAction action = (IAction)entry.getKey();
                RPTButtonStateProvider provider = (RPTButtonStateProvider)entry.getValue();
                iterator.remove();
                action.removePropertyChangeListener(provider.actionPropertyListener);
            }
        }
        // The shared listener is emptied and detached from the view's record sources.
        ViewListener listener = viewListeners.remove(view);
        if (listener != null) {
            listener.providers.clear();
            listener.unsubscribe(view);
        }
    }

    /**
     * Class for listening view and active records events
     * and updating buttons state. It consists of two parts:
     * active record listener and table view listener.
     */
    protected static class ViewListener
            extends RPTTableViewAdapter
            implements IRPTActiveRecordListener {
        private Set<RPTButtonStateProvider> providers =
            new HashSet<RPTButtonStateProvider>();
        /**
         * Active-record changes pass through the delayed adapter, which calls processEvent to
         * update every provider of the view.
         */
        private IRPTActiveRecordListener delayedRecordListener =
            new RPTDelayedActiveRecordAdapter(this);

        ViewListener() {
            super();
        }

        /**
         * Listens to record changes of table view and initiates
         * buttons updating when there are active records.
         * 
         * @param event view event
         */
        public void recordsChanged(RPTTableViewEvent event) {
            // Table record changes start the delayed update only while active records exist. The
            // null event is never read by processEvent.
            if (event.getSource() instanceof IRPTActiveRecordProvider) {
                IRPTRecord[] activeRecords =
                    ((IRPTActiveRecordProvider) event.getSource()).getActiveRecords();
                if (activeRecords != null && activeRecords.length > 0) {
                    delayedRecordListener.processEvent(null);
                }
            }
        }

        /**
         * Listens to active record changed events and initiates
         * buttons updating.
         * 
         * @param event active record changed event
         */
        public void processEvent(RPTActiveRecordEvent event) {
            for (RPTButtonStateProvider provider : providers) {
                provider.onUpdate();
            }
        }

        /**
         * Must be paired with unsubscribe on the same view. The table listener is attached only
         * for IRPTBaseTableView.
         */
        void subscribe(IRPTView view) {
            ((IRPTActiveRecordProvider) view).addListener(delayedRecordListener);
            if (view instanceof IRPTBaseTableView) {
                ((IRPTBaseTableView) view).addListener((IRPTTableViewListener) this);
            }
        }

        void unsubscribe(IRPTView view) {
            ((IRPTActiveRecordProvider) view).removeListener(delayedRecordListener);
            if (view instanceof IRPTBaseTableView) {
                ((IRPTBaseTableView) view).removeListener((IRPTTableViewListener) this);
            }
        }
    }
}
