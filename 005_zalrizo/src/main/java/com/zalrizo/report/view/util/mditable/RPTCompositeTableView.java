/*
 * Shows several table sub-views one at a time, as one view. The sub-views are built from a
 * composite spec, and their current specs are gathered back into one. setViewSpec creates or
 * updates every sub-view, links their tabbed containers so tabs are shared, and then picks the
 * active index. setActiveView is the single switch point. It swaps the panel's center component,
 * points the header delegator at the new sub-view's header, and moves the active-record relay from
 * the old sub-view to the new one. View listeners added to the composite are also attached to each
 * sub-view, and close modes are kept equal across sub-views.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewHeaderListener;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.RPTViewHeaderEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.IRPTViewSpecTranslator;
import com.zalrizo.report.view.util.RPTReportViewCloseMode;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.framework.IViewActionDataProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class RPTCompositeTableView extends RPTAbstractActiveRecordProvider implements IRPTView<IRPTViewSpec>,
      IRPTViewComposition
{
   private String name;
   /**
    * Null until the first setViewSpec; after that its length is fixed and later specs must match
    * it.
    */
   private IRPTBaseTableView[] views;
   private String[] viewResourceNames;
   private JPanel panel;
   private HeaderDelegator headerDelegator;
   /**
    * -1 means no sub-view has been shown yet, so setActiveView skips detaching the relay and
    * deactivating the header on the first switch.
    */
   private int activeIndex = -1;
   private IRPTActiveRecordListener activeRecordEventsRedirector;
   /**
    * Keeps every listener added to the composite, so it can be attached to sub-views created later
    * and detached again in uninitialize.
    */
   private EventListenerList listenerList = new EventListenerList();
   private IRPTViewComposition container;

   /**
    * The spec must be a RPTCompositeTableViewSpec, or the cast in setViewSpec throws
    * ClassCastException.
    */
   public RPTCompositeTableView(IRPTViewSpec spec)
   {
      setViewSpec(spec);
   }

   public String getName()
   {
      return name;
   }

   public void startListening(IRPTEventSource source, IRPTStateQuery query) throws RPTAccessException
   {
   }

   public void stopListening(IRPTEventSource source) throws RPTAccessException
   {
   }

   public void stopListeningAllSources() throws RPTAccessException
   {
   }

   public void setSourceReportReferences(IRPTReportReference[] references)
   {
   }

   /**
    * Builds a fresh composite spec from each sub-view's current spec, the stored resource names
    * and the current active index. Each sub-view spec must be an IRPTBaseTableViewSpec for the
    * cast to succeed.
    */
   public IRPTViewSpec getViewSpec()
   {
      IRPTBaseTableViewSpec[] specs = new IRPTBaseTableViewSpec[views.length];
      for (int i = 0; i < views.length; i++)
      {
         specs[i] = (IRPTBaseTableViewSpec) views[i].getViewSpec();
      }
      return new RPTCompositeTableViewSpec(name, specs, viewResourceNames, activeIndex);
   }

   public Class getViewSpecClass()
   {
      return RPTCompositeTableViewSpec.class;
   }

   /**
    * The first call creates one sub-view per spec entry. Later calls only push new specs into the
    * existing sub-views and need the same count. An active index outside the valid range falls
    * back to 0; for example, index 5 with 3 sub-views shows sub-view 0.
    */
   public void setViewSpec(final IRPTViewSpec spec)
   {
      RPTCompositeTableViewSpec compositeSpec = (RPTCompositeTableViewSpec) spec;
      name = compositeSpec.getViewName();
      int viewCount = compositeSpec.getViewCount();
      if (views == null)
      {
         views = new IRPTBaseTableView[viewCount];
         viewResourceNames = new String[viewCount];
         for (int i = 0; i < viewCount; i++)
         {
            IRPTBaseTableViewSpec viewSpecAt = compositeSpec.getViewSpecAt(i);
            viewResourceNames[i] = compositeSpec.getViewResourceNameAt(i);
            try
            {
               // If a sub-view cannot be created, the failure is logged and rethrown.
               views[i] = (IRPTBaseTableView) RPTViewFactory.getInstance().createView(viewSpecAt);
               // Reacts only to view-spec-changed status events from this sub-view, since a spec
               // change can alter its tabs and close mode.
               views[i].addViewListener(new IRPTViewListener()
               {
                  public void processViewEvent(RPTViewEvent event)
                  {
                     if (event instanceof RPTViewStatusEvent && ((RPTViewStatusEvent) event).getAction() == RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED)
                     {
                        // re-init tab sharing, rebuild the active view's shared tabs and propagate the close mode
                        initTabSharing();
                        rebuildActiveTabs();
                        syncCloseMode(((RPTViewStatusEvent) event).getView());
                     }
                  }
               });
               // Registers the composite as the sub-view's container, which the sub-view can reach
               // through getContainer.
               views[i].setContainer(this);
            }
            catch (Exception ex)
            {
               GlobalSystem.getLogFacility().error().write("Failed to insert view '" + viewSpecAt.getViewName() + "' into composite view\n");
               throw new IllegalStateException("Failed to insert view '" + viewSpecAt.getViewName() + "' into composite view", ex);
            }
         }
         // Attaches listeners that were registered before any sub-view existed.
         addListenersToViews(listenerList.getListeners(IRPTViewListener.class));
      }
      else if (viewCount != views.length)
      {
         throw new IllegalStateException("Cannot apply composite view spec");
      }
      else
      {
         for (int i = 0; i < viewCount; i++)
         {
            views[i].setViewSpec(compositeSpec.getViewSpecAt(i));
         }
      }
      // init tab sharing in container
      initTabSharing();
      // This local shadows the field. setActiveView compares against the field, so reapplying a
      // spec with the same active index does not switch or redraw.
      int activeIndex = compositeSpec.getActiveIndex();
      setActiveView(activeIndex >= 0 && activeIndex < viewCount ? activeIndex : 0);
   }

   /**
    * Requires each sub-view's table panel to hold a RPTTableSubViewTabbedContainer, or the cast
    * throws. All containers are passed together so their tabs are shared, and the handler decides
    * what selecting a shared tab does.
    */
   private void initTabSharing()
   {
      RPTTableSubViewTabbedContainer[] containers = new RPTTableSubViewTabbedContainer[views.length];
      for (int i = 0; i < views.length; i++)
      {
         containers[i] = (RPTTableSubViewTabbedContainer) views[i].getTablePanel().getSubView();
      }
      RPTTableSubViewTabbedContainer.initializeTabSharing(containers, new RPTTableSubViewTabbedContainer.ISharedTabSelectionHandler()
      {
         public void setSelected(RPTTableSubViewTabbedContainer container, int i)
         {
            // update the active view
            RPTCompositeTableView.this.setActiveView(UtilityFunctions.indexOfInArray(container.getOwnerView(), views));

            // Runs after the composite has switched to the container's owner view, so the tab is
            // selected in the sub-view now on screen.
            container.setActiveViewIndex(i);
         }
      });
   }

   /**
    * Works on the currently active sub-view, so activeIndex must already point at a valid
    * sub-view.
    */
   private void rebuildActiveTabs()
   {
      ((RPTTableSubViewTabbedContainer) views[activeIndex].getTablePanel().getSubView()).rebuildSharedTabs();
   }

   /**
    * Does nothing when the index is already active. The record relay is detached before
    * activeIndex changes, because the old index is needed to find the old sub-view.
    */
   private void setActiveView(int index)
   {
      if (activeIndex != index)
      {
         if ((activeIndex >= 0) && (views[activeIndex] instanceof IRPTActiveRecordProvider))
         {
            ((IRPTActiveRecordProvider) views[activeIndex]).removeListener(getActiveRecordEventsRedirector());
         }
         int previousIndex = activeIndex;
         activeIndex = index;
         rebuildActiveTabs();
         ensureComponents();
         // Remembers whether the outgoing header was active and deactivates it, so the active
         // state carries over to the incoming header at the end.
         boolean wasActive = false;
         if (previousIndex >= 0)
         {
            wasActive = headerDelegator.isActive();
            headerDelegator.setActive(false);
         }
         // removeAll also drops the header component, so it is added back to NORTH together with
         // the new sub-view's component.
         panel.removeAll();
         panel.add(headerDelegator.getViewHeaderComponent(), BorderLayout.NORTH);
         panel.add(views[activeIndex].getViewComponent(), BorderLayout.CENTER);
         panel.revalidate();
         panel.repaint();
         headerDelegator.setCurrentHeader(views[activeIndex].getViewHeader());
         if ((views[activeIndex] instanceof IRPTActiveRecordProvider))
         {
            ((IRPTActiveRecordProvider) views[activeIndex]).addListener(getActiveRecordEventsRedirector());
         }
         if (wasActive)
         {
            headerDelegator.setActive(true);
         }

         // Lets composite listeners see the new sub-view's active records even though no record
         // changed inside that sub-view.
         fireActiveRecordEvent(new RPTActiveRecordEvent(views[activeIndex], getActiveRecords()));
      }
   }

   /**
    * Created once and reused, so the removeListener call in setActiveView gets the same object
    * that was added earlier. Events are passed on unchanged, so their source stays the sub-view.
    */
   protected IRPTActiveRecordListener getActiveRecordEventsRedirector()
   {
      if (activeRecordEventsRedirector == null)
      {
         activeRecordEventsRedirector = new IRPTActiveRecordListener()
         {

            public void processEvent(RPTActiveRecordEvent event)
            {
               fireActiveRecordEvent(event);
            }
         };
      }
      return activeRecordEventsRedirector;
   }

   /**
    * Creates the panel and header delegator once, on demand. The panel's hierarchy listener adds
    * the header component back to NORTH each time the changed component becomes displayable.
    */
   private void ensureComponents()
   {
      if (panel == null)
      {
         boolean doubleBuffered = true;
         panel = new JPanel(new BorderLayout(), doubleBuffered);
         panel.addHierarchyListener(new HierarchyListener()
         {
            public void hierarchyChanged(HierarchyEvent event)
            {
               if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && event.getChanged().isDisplayable())
               {
                  panel.add(headerDelegator.getViewHeaderComponent(), BorderLayout.NORTH);
               }
            }
         });
      }
      if (headerDelegator == null)
      {
         headerDelegator = new HeaderDelegator();
      }
   }

   public void setViewSpecTranslator(IRPTViewSpecTranslator translator)
   {
   }

   public Component getViewComponent()
   {
      ensureComponents();
      return panel;
   }

   public IRPTViewHeader getViewHeader()
   {
      ensureComponents();
      return headerDelegator;
   }

   /**
    * Stored for later sub-views and added at once to every existing sub-view, so the listener
    * hears events from each sub-view.
    */
   public void addViewListener(IRPTViewListener listener)
   {
      listenerList.add(IRPTViewListener.class, listener);
      addListenersToViews(listener);
   }

   public void removeViewListener(IRPTViewListener listener)
   {
      removeListenersFromViews(listener);
      listenerList.remove(IRPTViewListener.class, listener);
   }

   /**
    * Adds every given listener to every sub-view; does nothing while no sub-views exist.
    */
   private void addListenersToViews(IRPTViewListener... listeners)
   {
      if (views != null)
      {
         for (int i = 0; i < views.length; i++)
         {
            for (int i1 = 0; i1 < listeners.length; i1++)
            {
               views[i].addViewListener(listeners[i1]);
            }
         }
      }
   }

   private void removeListenersFromViews(IRPTViewListener... listeners)
   {
      if (views != null)
      {
         for (int i = 0; i < views.length; i++)
         {
            for (int i1 = 0; i1 < listeners.length; i1++)
            {
               views[i].removeViewListener(listeners[i1]);
            }
         }
      }
   }

   /**
    * Copies the changed sub-view's close mode to each other sub-view whose mode differs, and
    * leaves matching ones untouched.
    */
   private void syncCloseMode(IRPTView view)
   {
      for (int i = 0; i < views.length; i++)
      {
         if (views[i] != view && views[i].getCloseMode() != view.getCloseMode())
         {
            views[i].setCloseMode(view.getCloseMode());
         }
      }
   }

   public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> c)
   {
      return null;
   }

   /**
    * Reports the first sub-view's mode, which syncCloseMode keeps equal to the others; null when
    * there are no sub-views.
    */
   public RPTReportViewCloseMode getCloseMode()
   {
      RPTReportViewCloseMode mode = null;
      if (views != null && views.length > 0)
      {
         mode = views[0].getCloseMode();
      }
      return mode;
   }

   /**
    * Detaches the composite's listeners from the sub-views before uninitializing each one. The
    * listeners stay in listenerList.
    */
   public void uninitialize()
   {
      removeListenersFromViews(listenerList.getListeners(IRPTViewListener.class));
      for (int i = 0; i < views.length; i++)
      {
         views[i].uninitialize();
      }
   }

   public void setContainer(IRPTViewComposition container)
   {
      this.container = container;
   }

   public IRPTViewComposition getContainer()
   {
      return container;
   }

   public int getViewCount()
   {
      return views.length;
   }

   public IRPTView getViewAt(int i)
   {
      return views[i];
   }

   public int getIndexOfView(IRPTView view)
   {
      return UtilityFunctions.indexOfInArray(view, views);
   }


   /**
    * Valid only after a sub-view has been activated; with activeIndex at -1 the array access
    * throws.
    */
   public IRPTView getSelectedView()
   {
      return views[activeIndex];
   }

   public void activateViewAt(int i)
   {
      setActiveView(i);
   }

   public boolean isVisible(IRPTView view)
   {
      return true;
   }

   /**
    * Returns the empty array when the active sub-view does not provide active records.
    */
   public IRPTRecord[] getActiveRecords()
   {
      return (views[activeIndex] instanceof IRPTActiveRecordProvider) ? ((IRPTActiveRecordProvider) views[activeIndex]).getActiveRecords()
            : IRPTRecord.EMPTY_ARRAY;
   }

   /**
    * Acts as the composite's single header. It forwards calls to the current sub-view's header,
    * wraps that header's component in its own panel, and remembers actions added or removed
    * through it so they can be reapplied after a switch.
    */
   class HeaderDelegator implements IRPTViewHeader, IRPTViewHeaderListener
   {
      private IRPTViewHeader currentHeader;
      private JPanel headerComponent;
      private List<IRPTViewHeaderListener> listeners = new ArrayList<IRPTViewHeaderListener>();
      /**
       * A LinkedHashSet, so actions are re-added to a new header in the order they were first
       * added.
       */
      private Set<Action> activeActions = new LinkedHashSet<Action>();
      /**
       * Actions removed through the delegator; these are also removed from each header that
       * becomes current.
       */
      private Set<Action> inactiveActions = new HashSet<Action>();

      /**
       * Takes the delegator's listener and its added actions off the old header, so the old header
       * keeps none of them. The header must not be null, since it is used right away.
       */
      void setCurrentHeader(IRPTViewHeader header)
      {
         if (currentHeader != null)
         {
            currentHeader.removeListener(this);
            for (Action action : activeActions)
            {
               currentHeader.removeAction(action);
            }
         }
         currentHeader = header;
         JComponent jpanel = (JComponent) getViewHeaderComponent();
         jpanel.removeAll();
         JComponent headerComp = (JComponent) currentHeader.getViewHeaderComponent();
         // Flags every header component placed in the delegator's panel with this client property.
         headerComp.putClientProperty("managedExternally", Boolean.TRUE);
         jpanel.add(headerComp, BorderLayout.CENTER);
         currentHeader.addListener(this);
         for (Action action : activeActions)
         {
            currentHeader.addAction(action);
         }
         for (Action action : inactiveActions)
         {
            currentHeader.removeAction(action);
         }
         updateContent();
      }

      /**
       * This and the other forwarding methods need a current header, which setActiveView sets on
       * the first switch.
       */
      public void processEvent(RPTEvent event)
      {
         currentHeader.processEvent(event);
      }

      public IRPTView getOwnerView()
      {
         return currentHeader.getOwnerView();
      }

      public IViewActionDataProvider getActionDataProvider()
      {
         return currentHeader.getActionDataProvider();
      }

      /**
       * Shows the composite's name instead of the current sub-view header's title.
       */
      public String getTitle()
      {
         return RPTCompositeTableView.this.getName();
      }

      public Icon getIcon()
      {
         return currentHeader.getIcon();
      }

      public Component getViewHeaderComponent()
      {
         if (headerComponent == null)
         {
            headerComponent = new JPanel(new BorderLayout());
         }
         return headerComponent;
      }

      public boolean isActive()
      {
         return currentHeader.isActive();
      }

      public void setActive(boolean active)
      {
         currentHeader.setActive(active);
      }

      /**
       * Moves the action into the active set so headers that become current later also get it.
       */
      public void addAction(Action action)
      {
         inactiveActions.remove(action);
         activeActions.add(action);
         currentHeader.addAction(action);
      }

      /**
       * Moves the action into the inactive set so headers that become current later also lose it.
       */
      public void removeAction(Action action)
      {
         activeActions.remove(action);
         inactiveActions.add(action);
         currentHeader.removeAction(action);
      }

      /**
       * These listeners stay on the delegator and are not passed to the current header. The
       * delegator itself listens to the current header and relays its events.
       */
      public void addListener(IRPTViewHeaderListener listener)
      {
         listeners.add(listener);
      }

      public void removeListener(IRPTViewHeaderListener listener)
      {
         listeners.remove(listener);
      }

      public void updateContent()
      {
         currentHeader.updateContent();
      }

      public void setShowCustomContent(boolean show)
      {
         currentHeader.setShowCustomContent(show);
      }

      public boolean isCustomContentShown()
      {
         return currentHeader.isCustomContentShown();
      }

      public void uninitialize()
      {
      }

      /**
       * Re-issues the event with the delegator as source and the same action, so listeners see the
       * composite header instead of a sub-view header.
       */
      public void activeStatusChanged(RPTViewHeaderEvent event)
      {
         RPTViewHeaderEvent compositeEvent = new RPTViewHeaderEvent(this, event.getAction());
         for (IRPTViewHeaderListener listener : listeners)
         {
            listener.activeStatusChanged(compositeEvent);
         }
      }

   }
}
