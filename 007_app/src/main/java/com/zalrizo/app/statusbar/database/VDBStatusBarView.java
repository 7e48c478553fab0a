/*
 * Status bar view for database connections that collapses all reported problems into a single
 * entry. Its provider runs in NOTIFIABLE mode. Its events manager replaces the stored component
 * events with the latest event only. When the first connection goes down, or when none is left
 * down, it also dispatches a special summary event labelled Database Connections are DOWN!. Both
 * the manager and defaultNotification lock componentEvents_ while reading or changing it.
 */
package com.zalrizo.app.statusbar.database;

import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.IComponentStatusListener;
import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VBaseStatusView;
import com.zalrizo.view.statusbar.VUpDownStatusBarView;
import com.zalrizo.view.statusbar.VUpDownStatusBarViewComponent;

public class VDBStatusBarView extends VUpDownStatusBarView<DBStatusViewSpec>
{
    @Override
    protected BaseUpDownStatusViewProvider<?> createProvider()
    {
        return new DBStatusViewProvider(this, BaseUpDownStatusViewProvider.HandlingMode.NOTIFIABLE);
    }

    @Override
    protected VDBStatusBarViewComponent createNewStatusViewComponentImpl(String name, int index)
    {
        return new VDBStatusBarViewComponent(name, index);
    }
    
    protected VBaseStatusView.StatusViewEventsManager<DBStatusViewSpec, UpDownStatusViewEvent, BaseUpDownStatusViewProvider<?>, VUpDownStatusBarViewComponent> createStatusViewComponentManager()
    {
        return new VBaseStatusView.StatusViewEventsManager<DBStatusViewSpec, UpDownStatusViewEvent, BaseUpDownStatusViewProvider<?>, VUpDownStatusBarViewComponent>(this)
                {
                    // For a down event, returns true when no component event was stored before it.
                    // For an up event, returns true when its name is empty, which the provider
                    // produces once no failing connection remains.
                    private boolean hasNoComponents(boolean isDown, String componentName)
                    {
                        return isDown ? VDBStatusBarView.this.componentEvents_.size() == 0 : componentName.length() == 0;
                    }
                    private void replaceComponentEvent(boolean isDown, UpDownStatusViewEvent event)
                    {
                        VDBStatusBarView.this.componentEvents_.clear();
                        // An empty name carries no failing connections, so the stored list is left
                        // empty.
                        if (event.getComponentName().length() != 0)
                        {
                            VDBStatusBarView.this.componentEvents_.add(event);
                        }
                    }
                    @Override
                    protected void addRemoveComponentElement(UpDownStatusViewEvent event) 
                    {
                        synchronized (VDBStatusBarView.this.componentEvents_)
                        {
                            String component = event.getComponentName();
                            boolean isDown = event.isDisconnected();
                            // Must be computed before replaceComponentEvent runs, because that
                            // call clears componentEvents_ and would hide whether anything was
                            // stored.
                            boolean hasNoComponents = hasNoComponents(isDown, component);
                            replaceComponentEvent(isDown, event);
                            UpDownStatusViewEvent[] specialEventsToDispatch = null;
                            if (hasNoComponents)
                            {
                                // The summary event keeps the original source and down flag with
                                // the fixed label. For example, the first down event produces a
                                // down summary, and an all-clear up event produces an up summary.
                                UpDownStatusViewEvent specEvt = new UpDownStatusViewEvent(event.getSource(), isDown, "Database Connections are DOWN!");
                                specEvt.setViewSpecType(VDBStatusBarView.this.getSpecType());
                                specialEventsToDispatch = new UpDownStatusViewEvent[]{specEvt};
                            }
                            VDBStatusBarView.this.reFillView(specialEventsToDispatch);
                        }                        
                    }
                };
    }
    
    protected void defaultNotification(IComponentStatusListener listener)
    {
        synchronized (componentEvents_)
        {
            // A newly attached listener is told of an outage only if a component event is stored;
            // otherwise it receives nothing.
            if (componentEvents_.size() == 0)
            {
                return;
            }
            
            UpDownStatusViewEvent evt = new UpDownStatusViewEvent(this, true, "Database Connections are DOWN!");
            evt.setViewSpecType(getSpecType());
            notifyListener(listener, new UpDownStatusViewEvent[] { evt });
        }
    }
}
