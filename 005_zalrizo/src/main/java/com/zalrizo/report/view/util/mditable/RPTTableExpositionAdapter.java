package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.util.IRPTExposedRecordProvider;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IUsedFieldsProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Adapter for exposition provider. Listens for fields change in exposition
 * provider (including change of exposition provider itself) and notifies
 * about field changes. Base class handles the following:
 * <ul>
 * <li>current subview change (determines whether provider is changed in the
 * view)</li>
 * <li>exposition provider change (registers itself as listener for provider
 * changes)</li>
 * </ul>
 * 
 * @param <T>
 *            kind of view used with adapter
 */
abstract class RPTTableExpositionAdapter<T extends IRPTView<?>> implements
        IRPTViewListener, IUsedFieldsProvider, PropertyChangeListener
{
    
    /**
     * View this adapter is owned by.
     */
    protected T view_;

    /**
     * Current exposition provider.
     */
    protected IRPTExposedRecordProvider expositionProvider_;

    /**
     * Creates new exposition adapter for provided view.
     * 
     * @param view
     *            view the adapter works with.
     */
    public RPTTableExpositionAdapter(T view)
    {
        // reinit ends in fieldsChanged, so a subclass's fieldsChanged runs before the subclass
        // constructor body and must cope with unset subclass fields.
        view_ = view;
        reinit();
    }

    /**
     * combinedFilterOnly is ignored: the provider is always asked with false. With no provider, an
     * empty array is returned.
     */
    public Object[] getUsedFieldIdentifiers(boolean combinedFilterOnly)
    {
        return expositionProvider_ != null ? expositionProvider_
                .getUsedFieldIdentifiers(false) : EmptyArrays.STRING_ARRAY;
    }

    /**
     * Reacts on <code>RPTViewStatusEvent</code> and
     * <code>RPTSubViewActivationEvent</code>. Change in subview active state
     * (and to a whole view) causes exposition provider to change.
     * 
     * @param event
     *            event which appeared when view state has changed
     */
    public void processViewEvent(RPTViewEvent event)
    {
        // A sub-view activation, or a status event with ACTION_VIEW_SPEC_CHANGED, makes the adapter look up the
        // provider again.
        if (event instanceof RPTTableSubViewTabbedContainer.RPTSubViewActivationEvent)
            reinit();
        else if (event instanceof RPTViewStatusEvent
                && event.getAction() == RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED)
            reinit();
    }

    /**
     * Initializes this adapter (or resets it to a new state).
     */
    void reinit()
    {
        // The view may return null here, which detaches the adapter from any provider.
        setExpositionProvider(view_
                .getAccessorOfClass(IRPTExposedRecordProvider.class));
    }

    /**
     * Registers this adapter as listener for exposition provider changes. If
     * different exposition provider is set notifies that fields have
     * changed.
     * 
     * @param expositionProvider
     *            exposition provider to register at
     */
    protected void setExpositionProvider(
            IRPTExposedRecordProvider expositionProvider)
    {
        // When the provider has not changed, the adapter neither re-registers nor sends a fields
        // notification.
        if (expositionProvider == expositionProvider_)
            return;

        // Detaches from the old provider first, so that only the current provider can notify this
        // adapter.
        if (expositionProvider_ != null)
            expositionProvider_.removeExpositionListener(this);

        expositionProvider_ = expositionProvider;

        if (expositionProvider_ != null)
            expositionProvider_.addExpositionListener(this);

        // A null property name means the provider itself changed, not one named property.
        fieldsChanged(null);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // "exposedRecords" goes to recordsChanged. Any name ending in "fields" in any letter case,
        // e.g. "exposedFields", goes to fieldsChanged; other properties are ignored.
        if ("exposedRecords".equals(evt
                .getPropertyName()))
            recordsChanged();
        else if (evt.getPropertyName().toLowerCase().endsWith("fields"))
            fieldsChanged(evt.getPropertyName());
    }

    /**
     * Invoked when fields exposed by provider have changed.
     */
    abstract void fieldsChanged(String fieldsPropName);

    /**
     * Invoked when exposed records have changed.
     */
    abstract void recordsChanged();

}
