/*
 * Reports an action as enabled while the view has at least one active record, and caches that
 * answer until the view's next active-record event. A non-null change listener registers this
 * object on the view. Each event clears the cache and notifies the listener, or detaches from the
 * view once the listener has been collected.
 */
package com.zalrizo.report.view.util.context;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.view.action.IContextSensitiveAction;

import java.lang.ref.WeakReference;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RPTDefaultActionEnabledStateProvider
    implements IRPTActiveRecordListener,
               IContextSensitiveAction.IEnabledStateProvider {

    protected IRPTActiveRecordProvider view_;
    protected Boolean lastState_;
    private WeakReference<ChangeListener> changeListenerRef;

    public RPTDefaultActionEnabledStateProvider(IRPTView view) {
        // This stays null for views that are not active-record providers. isEnabled, activate and
        // deactivate call through it directly, so they need a provider view.
        view_ = (view instanceof IRPTActiveRecordProvider)
            ? (IRPTActiveRecordProvider) view : null;
    }

    // IEnabledStateProvider interface
    public boolean isEnabled() {
        // A null lastState_ marks the cache as stale. With three active records, true is computed
        // once and returned until processEvent resets it.
        if (lastState_ == null) {
            lastState_ = determineWhetherEnabled(view_.getActiveRecords());
        }
        return lastState_.booleanValue();
    }

    /**
     * Null or empty arrays give false. Subclasses can override this to apply a stricter rule.
     */
    protected boolean determineWhetherEnabled(IRPTRecord[] records) {
        return (records != null && records.length > 0);
    }

    protected void activate() {
        view_.addListener(this);
    }

    protected void deactivate() {
        view_.removeListener(this);
    }

    // IEnabledStateProvider interface
    public void setChangeListener(WeakReference<ChangeListener> changeListenerRef) {
        this.changeListenerRef = changeListenerRef;
        // A null reference removes this object from the view's listeners, so the provider stops
        // tracking events.
        if (changeListenerRef != null) {
            activate();
        } else {
            deactivate();
        }
    }

    // IRPTActiveRecordListener interface
    public void processEvent(RPTActiveRecordEvent event) {
        // The cache is cleared before notifying, so the listener's call back into isEnabled sees
        // the new records.
        lastState_ = null;
        if (changeListenerRef != null) {
            ChangeListener listener = changeListenerRef.get();
            if (listener != null) {
                listener.stateChanged(new ChangeEvent(this));
            } else {
                // The weak reference was cleared, so nothing is left to notify and the view
                // listener is dropped.
                view_.removeListener(this);
            }
        }
    }
}
