/*
 * A Details-type up/down view. After the base class handles incoming events, every details
 * component is refilled with an array snapshot of the stored events, on the Swing event thread.
 * addNewEvent does not store connected facility events. getSpec is unsupported for this view type.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.view.statusbar.rdf.VRDFStatusBarView;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This is a base class for the viewer of the <code>Details</code> type.
 */
public abstract class VUpDownStatusDetailsView<I extends IUpDownStatusViewSpec>
        extends VBaseStatusView<I, UpDownStatusViewEvent, BaseUpDownStatusViewProvider<?>,
        VUpDownStatusDetailsViewComponent>
{

  /**
   * There are no specification's Details for the <code>Details</code> type views.
   */
  public I getSpec()
  {
    throw new UnsupportedOperationException();
  }

  protected VUpDownStatusDetailsViewComponent createNewStatusViewComponentImpl(String specType,
          int containerId)
  {
    return new VUpDownStatusDetailsViewComponent(specType, containerId);
  }

  protected VUpDownStatusDetailsViewComponent createNewStatusViewComponentImpl(String type,
          int containerId, String componentName)
  {
    // This overload also passes a component name to the new details component.
    return new VUpDownStatusDetailsViewComponent(type, containerId, componentName);
  }

  protected void handleStatusViewEventsImpl(List<UpDownStatusViewEvent> eventList)
  {
    super.handleStatusViewEventsImpl(eventList);
    // The refill runs after the base handling has updated the stored events.
    reFillView();
  }

  protected void reFillView()
  {
    // The events are copied into an array before any thread hand-off, so a queued refill is not
    // affected by later changes.
    final UpDownStatusViewEvent[] events = componentEvents_.toArray(new UpDownStatusViewEvent[componentEvents_.size()]);
    if (SwingUtilities.isEventDispatchThread())
    {
      reFillComponents(events);
    } else
    {
      SwingUtilities.invokeLater(new Runnable()
      {

        public void run()
        {
          reFillComponents(events);
        }
      });
    }
  }

  private void reFillComponents(final UpDownStatusViewEvent[] events)
  {
    synchronized (statusViewComponents_)
    {
      for (VUpDownStatusDetailsViewComponent component : statusViewComponents_)
      {
        component.reFillViewComponent(events);
      }
    }
  }

  protected void reFillViewComponent(final VUpDownStatusDetailsViewComponent statusViewComponent)
  {
    // The events lock is held while the snapshot is copied.
    synchronized (componentEvents_)
    {
      final UpDownStatusViewEvent[] events = componentEvents_.toArray(new UpDownStatusViewEvent[componentEvents_.size()]);
      if (SwingUtilities.isEventDispatchThread())
      {
        statusViewComponent.reFillViewComponent(events);
      } else
      {
        SwingUtilities.invokeLater(new Runnable()
        {

          public void run()
          {
            statusViewComponent.reFillViewComponent(events);
          }
        });
      }
    }
  }

  @Override
  protected void addNewEvent(UpDownStatusViewEvent event)
  {
    // Connected facility events are not kept.
    if (event instanceof VRDFStatusBarView.FacilityUpDownStatusViewEvent && !event.isDisconnected())
    {
      return;
    }
    componentEvents_.add(event);
  }
}
