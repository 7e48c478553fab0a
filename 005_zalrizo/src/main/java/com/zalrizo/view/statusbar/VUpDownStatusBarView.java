/*
 * Keeps the list of stored component events for one up/down status bar and mirrors it to every bar
 * component as name labels sorted by component name. It also publishes changes to registered
 * listeners. Incoming events either add a disconnect or remove the matching stored event on
 * reconnect, and only events that change the stored list are published. Components are refilled on
 * the Swing event thread, through invokeLater when called from another thread. The spec's colors
 * are kept here and given to each adjusted component, and getSpec rebuilds a spec from the current
 * fields.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.VAlertConsole;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This class is a base for the bar viewer.
 */
public abstract class VUpDownStatusBarView<I extends IUpDownStatusViewSpec> extends
        VBaseStatusView<I, UpDownStatusViewEvent, BaseUpDownStatusViewProvider<?>,
        VUpDownStatusBarViewComponent>
{

  /**
   * This is a synchronized list, and notifyListeners also locks on it while iterating, as
   * iterating a Collections.synchronizedList requires.
   */
  private List<IComponentStatusListener> componentStatusListeners = Collections.synchronizedList(new ArrayList<IComponentStatusListener>());
  protected boolean postAlertToTheConsole_;
  protected boolean isScheduleTurnedOn_;
  private Color bgColor, fgColor;

  protected static void sendAlert(IAlert alert)
  {
    VAlertConsole.getInstance().processAlert(alert);
  }

  public I getSpec()
  {
    return StatusViewSpecInstanceCreator.createUpDownStatusViewSpec(resolveSpecClass(), getSpecType(),
            fgColor, bgColor,
            selectedComponentNames_, isOnlySelectedComponents_, postAlertToTheConsole_,
            isScheduleTurnedOn_);
  }

  public boolean setSpec(I spec)
  {
    setColors(spec.getFgColor(), spec.getBgColor());
    // Colors are stored before the base setSpec runs.
    return super.setSpec(spec);
  }

  public void addListener(IComponentStatusListener listener)
  {
    componentStatusListeners.add(listener);
    // A new listener immediately receives every stored event, so it learns the current state
    // without waiting for the next change.
    defaultNotification(listener);
  }

  public void removeListener(IComponentStatusListener listener)
  {
    componentStatusListeners.remove(listener);
  }

  protected void defaultNotification(IComponentStatusListener listener)
  {
    synchronized (componentEvents_)
    {
      // When no events are stored, the new listener is not called.
      if (componentEvents_.size() != 0)
      {
        notifyListener(listener, componentEvents_.toArray(
                new UpDownStatusViewEvent[componentEvents_.size()]));
      }
    }
  }

  protected void notifyListeners(UpDownStatusViewEvent[] events)
  {
    synchronized (componentStatusListeners)
    {
      for (IComponentStatusListener listener : componentStatusListeners)
      {
        notifyListener(listener, events);
      }
    }
  }

  /**
   * Applies the alert console notification and schedule settings of the spec to the provider.
   */
  @Override
  protected void updateProvider(I spec)
  {
    super.updateProvider(spec);
    if (spec instanceof UpDownStatusViewSpec)
    {
      UpDownStatusViewSpec viewSpec = (UpDownStatusViewSpec) spec;
      postAlertToTheConsole_ = viewSpec.isAlertConsoleNotificationOn();
      ((BaseUpDownStatusViewProvider<?>) provider_).turnOnAlertConsoleNotification(postAlertToTheConsole_);
      // The schedule is on only when the spec both supports it and turns it on.
      isScheduleTurnedOn_ = viewSpec.isScheduleSupported() && viewSpec.isScheduleTurnedOn();
      ((BaseUpDownStatusViewProvider<?>) provider_).turnScheduleSupport(isScheduleTurnedOn_);
    }
  }

  protected Comparator<UpDownStatusViewEvent> getElementComparator()
  {
    return new Comparator<UpDownStatusViewEvent>()
    {

      public int compare(UpDownStatusViewEvent o1, UpDownStatusViewEvent o2)
      {
        // Names are compared with String.compareTo, which is case-sensitive.
        return o1.getComponentName().compareTo(o2.getComponentName());
      }
    };
  }

  protected VUpDownStatusBarViewComponent createNewStatusViewComponentImpl(String specType,
          int containerId)
  {
    return new VUpDownStatusBarViewComponent(specType, containerId);
  }

  @Override
  protected void adjustStatusViewComp(VUpDownStatusBarViewComponent statusViewComp)
  {
    super.adjustStatusViewComp(statusViewComp);
    statusViewComp.setFgColor(fgColor);
    statusViewComp.setBgColor(bgColor);
  }

  @Override
  protected void handleStatusViewEventsImpl(List<UpDownStatusViewEvent> eventList)
  {
    List<UpDownStatusViewEvent> eventsToProcess = new ArrayList<UpDownStatusViewEvent>();

    for (int i = 0; i < eventList.size(); i++)
    {
      UpDownStatusViewEvent event = eventList.get(i);
      UpDownStatusViewEvent similarEvent = findSimilarEvent(event);
      // An event counts only when it changes the stored list: a disconnect with no similar stored
      // event, or a connect that has one. For example, a second disconnect of A while A is stored
      // makes both sides true, so it is skipped, and a connect of B while B is absent makes both
      // false, so it is also skipped.
      if (event.isDisconnected() ^ similarEvent != null)
      {
        if (event.isDisconnected())
        {
          componentEvents_.add(event);
        } else
        {
          componentEvents_.remove(similarEvent);
        }
        eventsToProcess.add(event);
      }
    }

    // reFillView runs even when nothing changed. An empty array is not null, so listeners are then
    // called with zero events.
    reFillView(eventsToProcess.toArray(new UpDownStatusViewEvent[eventsToProcess.size()]));
  }

  protected void reFillViewComponent(final VUpDownStatusBarViewComponent statusViewComponent)
  {
    synchronized (componentEvents_)
    {
      // The names are computed while the events lock is held, which getComponentNamesPresentation
      // requires.
      final String[] eventsForPresentation = getComponentNamesPresentation();

      if (SwingUtilities.isEventDispatchThread())
      {
        statusViewComponent.reFillViewComponent(eventsForPresentation);
      } else
      {
        // The names array is built before it is queued, so the later refill uses this snapshot.
        SwingUtilities.invokeLater(new Runnable()
        {

          public void run()
          {
            statusViewComponent.reFillViewComponent(eventsForPresentation);
          }
        });
      }
    }
  }

  protected void reFillView(final UpDownStatusViewEvent[] eventsForPublishing)
  {
    final String[] eventsForPresentation = getComponentNamesPresentation();
    if (SwingUtilities.isEventDispatchThread())
    {
      reFillAndNotify(eventsForPresentation, eventsForPublishing);
    } else
    {
      SwingUtilities.invokeLater(new Runnable()
      {

        public void run()
        {
          reFillAndNotify(eventsForPresentation, eventsForPublishing);
        }
      });
    }
  }

  protected void notifyListener(IComponentStatusListener listener, UpDownStatusViewEvent[] events)
  {
    listener.processEvent(events);
  }

  private void reFillAndNotify(String[] eventsForPresentation, UpDownStatusViewEvent[] events)
  {
    synchronized (statusViewComponents_)
    {
      for (VStatusViewComponent component : statusViewComponents_)
      {
        ((VUpDownStatusBarViewComponent) component).reFillViewComponent(eventsForPresentation);
      }
    }

    // Listeners are skipped only when the events array is null.
    if (events != null)
    {
      notifyListeners(events);
    }
  }

  private void setColors(Color fgColor, Color bgColor)
  {
    this.bgColor = bgColor;
    this.fgColor = fgColor;
  }

  private UpDownStatusViewEvent findSimilarEvent(UpDownStatusViewEvent event)
  {
    for (UpDownStatusViewEvent storedEvent : componentEvents_)
    {
      if (storedEvent.isSimilarTo(event))
      {
        return storedEvent;
      }
    }
    return null;
  }

  private String[] getComponentNamesPresentation()
  {
    // The caller must hold the events lock. The stored list is sorted in place before the names
    // are copied out.
    assert Thread.holdsLock(componentEvents_);
    Collections.sort(componentEvents_, getElementComparator());
    String[] eventsPresentation = new String[componentEvents_.size()];

    for (int i = 0; i < eventsPresentation.length; i++)
    {
      eventsPresentation[i] = componentEvents_.get(i).getComponentName();
    }

    return eventsPresentation;
  }

  private Class<I> resolveSpecClass()
  {
    // The spec class comes from the registry metadata for this view's spec type.
    return ((IUpDownStatusViewMetaData) StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(
            getSpecType())).getViewSpecClass();
  }
}
