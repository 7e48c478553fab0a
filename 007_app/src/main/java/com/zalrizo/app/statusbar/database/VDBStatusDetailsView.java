/*
 * Details view for database connections. Its provider runs in SIMPLE mode. Under the
 * componentEvents_ lock, its events manager replaces the stored component events with the latest
 * event, or leaves them empty when that event's name is empty, and then refills the view.
 */
package com.zalrizo.app.statusbar.database;

import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VBaseStatusView;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsView;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsViewComponent;

public class VDBStatusDetailsView extends VUpDownStatusDetailsView<DBStatusViewSpec>
{
    @Override
    protected DBStatusViewProvider createProvider()
    {
        return new DBStatusViewProvider(this, BaseUpDownStatusViewProvider.HandlingMode.SIMPLE);
    }

    @Override
    protected VDBStatusDetailsViewComponent createNewStatusViewComponentImpl(String name, int index)
    {
        return new VDBStatusDetailsViewComponent(name, index);
    }

    protected VBaseStatusView.StatusViewEventsManager<DBStatusViewSpec, UpDownStatusViewEvent, BaseUpDownStatusViewProvider<?>, VUpDownStatusDetailsViewComponent> createStatusViewComponentManager()
    {
        return new VBaseStatusView.StatusViewEventsManager<DBStatusViewSpec, UpDownStatusViewEvent, BaseUpDownStatusViewProvider<?>, VUpDownStatusDetailsViewComponent>(
                this)
        {
            private void replaceComponentEvent(boolean isDown, UpDownStatusViewEvent event)
            {
                VDBStatusDetailsView.this.componentEvents_.clear();
                if (event.getComponentName().length() != 0)
                {
                    VDBStatusDetailsView.this.componentEvents_.add(event);
                }
            }

            @Override
            protected void addRemoveComponentElement(UpDownStatusViewEvent event)
            {
                synchronized (VDBStatusDetailsView.this.componentEvents_)
                {
                    boolean isDown = event.isDisconnected();
                    replaceComponentEvent(isDown, event);
                    // Unlike the status bar view, no summary event is dispatched here; the view is
                    // refilled with no extra events.
                    VDBStatusDetailsView.this.reFillView();
                }
            }
        };
    }
}
