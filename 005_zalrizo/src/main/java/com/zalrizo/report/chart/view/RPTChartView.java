/*
 * Report view that shows a chart element's points in an RPTVChartPanel and keeps that element in
 * step with the view spec. Applying a spec builds a new RPTChartElement only when the chart
 * element spec differs from the current one. It then registers the view's listener on that element
 * and installs a fresh RPTChartDataModel in the panel. A change of source references alone only
 * rewires the sources. Chart events from the element drive the panel: added or changed points go
 * to addPoint, and removed points go to removePoint. The listener is created in prepare and must
 * exist before a spec that recreates the element is applied.
 */
package com.zalrizo.report.chart.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.chart.IRPTChartPoint;
import com.zalrizo.report.chart.RPTChartElement;
import com.zalrizo.report.chart.RPTChartEvent;
import com.zalrizo.report.chart.edit.view.RPTChartViewSpecEditable;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.util.GlobalSystem;

import java.awt.Component;
import java.util.Arrays;

public class RPTChartView extends RPTVAbstractView<RPTChartViewSpec>
{
  /**
   * Shared creator that builds chart views from RPTChartViewSpec instances.
   */
  private static IRPTViewCreator defaultChartViewCreator = new ChartViewCreator();
  
  public static IRPTViewCreator getDefaultChartViewCreator()
  {
    return defaultChartViewCreator;
  }
  
  /**
   * Stays null until a spec is applied successfully; getViewSpecImpl returns a default spec while
   * it is null.
   */
  private RPTChartViewSpecEditable viewSpecEditable;  
  private IRPTEventListener eventListener;
  private RPTChartElement chartElement;

  public RPTChartView()
  {
    this(null);
  }
  
  public RPTChartView(RPTChartViewSpec spec)
  {
    super();
    setViewSpec(spec);    
  }
  
  protected void prepare()
  {
    super.prepare();
    // Every element this view creates later gets this same listener.
    eventListener = createEventNotifier();
  }
  
  protected IRPTEventListener createEventNotifier()
  {
    return new IRPTEventListener()
      {
        public void processEvent(RPTEvent event)
        {
          processChartEvent(event);
        }
      };
  }
  
  protected RPTVChartPanel getChartPanel()
  {
    // The cast holds because createViewComponent always returns an RPTVChartPanel.
    return (RPTVChartPanel)getViewComponent();
  }
  
  public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> accessorClass)
  {
    // Only the actions-provider accessor is supported; any other class yields null.
    if (accessorClass == IRPTActionsProvider.class)
      return (T)getChartPanel().getDefaultActionsProvider();
    
    return null;
  }
    
  protected void clearState()
  {
    // The element is flushed before the panel is cleared, so a spec must already have created
    // chartElement.
    chartElement.processEvent(new RPTFlushEvent(this));
    getChartPanel().clear();
  }
  
  protected void processChartEvent(RPTEvent event)
  {
    if (event instanceof RPTChartEvent)
    {
      RPTChartEvent chartEvent = (RPTChartEvent) event;
      IRPTChartPoint point = chartEvent.getChartPoint();
      // Added and changed points are both added or refreshed, and a removed point is removed. Other
      // actions and non-chart events are ignored.
      if (chartEvent.getAction() == RPTChartEvent.ACTION_POINT_ADDED ||
          chartEvent.getAction() == RPTChartEvent.ACTION_POINT_CHANGED)
      {
        getChartPanel().addPoint(point);
      }
      else if (chartEvent.getAction() == RPTChartEvent.ACTION_POINT_REMOVED)
      {
        getChartPanel().removePoint(point);
      }
    }
  }
  
  protected void processCustomEvent(RPTEvent event)
  {
    // Custom events go to the element one at a time.
    chartElement.processSingleEvent(event);
  }
  
  protected Component createViewComponent()
  {
    return new RPTVChartPanel(this);
  }

  protected boolean applyViewSpec(RPTChartViewSpec spec)
  {
    // The element is recreated on the first apply, when no editable spec exists, or when the new
    // element spec is not equal to the current one. Changing only the chart properties therefore
    // reuses the existing element.
    boolean needRecreateModel = viewSpecEditable == null || !viewSpecEditable.getChartElementSpec().equals(spec.getChartElementSpec());
    boolean sourcesChanged = !Arrays.equals(getSourceReportReferences(), spec.getSourceReportReferences());
            
    // The previous spec is kept so that a failed element construction can restore it.
    RPTChartViewSpecEditable previousSpecEditable = viewSpecEditable;
    viewSpecEditable = new RPTChartViewSpecEditable(spec);
    // Defaults to the current element so an unchanged spec keeps it.
    RPTChartElement newChartElement = chartElement;
    if (needRecreateModel)
    {
      try
      {
        // A construction failure is logged and the spec is not applied.
        newChartElement = new RPTChartElement(viewSpecEditable.getChartElementSpec());
      }
      catch (RPTException e)
      {
        GlobalSystem.getLogFacility().error().write(e);
        viewSpecEditable = previousSpecEditable;
        return false;
      }
    }
    
    if (needRecreateModel || sourcesChanged)
    {
      // Listening stops before the element or sources are swapped; setSourceReportReferences below
      // then rewires the sources.
      stopListeningAllSources();

      if (needRecreateModel)
      {
        chartElement = newChartElement;
        // The new element receives a state event before the listener is attached.
        chartElement.processEvent(new RPTStateEvent(this, null));
        try
        {
          // A registration failure is only logged; the data model is still installed and the apply
          // reports success.
          chartElement.addListener(eventListener, null);
        }
        catch (RPTException e)
        {
          GlobalSystem.getLogFacility().error().write(e);
        }
        getChartPanel().setModel(new RPTChartDataModel(chartElement));
      }
    }
    
    getChartPanel().setChartViewSpec(viewSpecEditable);

    if (needRecreateModel || sourcesChanged)
      setSourceReportReferences(viewSpecEditable.getSourceReportReferences(), viewSpecEditable.getUnavailableSourceReportReferences());
    
    viewSpecEditable.setViewName(viewSpecEditable.getViewName());
    
    return true;
  }
  
  public synchronized RPTChartViewSpec getViewSpecImpl()
  {
    if (viewSpecEditable == null)
      return new RPTChartViewSpec();
    
    // The spec is rebuilt from the live view name, the panel's current chart properties and the
    // current sources, not from the stored spec.
    return new RPTChartViewSpec(
        getName(), 
        getChartPanel().getChartProperties(), 
        viewSpecEditable.getChartElementSpec(),
        viewSpecEditable.getFormatRuleSpec(),
        viewSpecEditable.getSortingCondition(),
        getSourceReportReferences(),
        getUnavailableSourceReportReferences()
    );
  }

  public void uninitialize() 
  {
    super.uninitialize();
    getChartPanel().uninitialize();
  }

  private static class ChartViewCreator implements IRPTViewCreator
  {
    
    private IRPTViewSpec defaultViewSpec = new RPTChartViewSpec();
    
    public IRPTViewSpec getDefaultViewSpec()
    {
      return defaultViewSpec;
    }
    
    public Class getViewSpecClass()
    {
      return RPTChartViewSpec.class;
    }

    public IRPTView createView(IRPTViewSpec viewSpec)
    {
      RPTChartView view = null;
      // Any other spec type yields null instead of a view.
      if (viewSpec instanceof RPTChartViewSpec)
        view = new RPTChartView((RPTChartViewSpec)viewSpec);
      return view;
    }

    public IRPTView createView()
    {
      return new RPTChartView();
    }

    public boolean canHaveSource(IRPTElementSpec elementSpec, IRPTStateQuery structureQuery)
    {
      // A source qualifies if it sends at least one event class the chart view processes.
      return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(
          elementSpec, structureQuery, RPTChartViewSpec.PROCESSABLE_EVENT_CLASSES);
    }

    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec structure)
    {
      return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(
          queryClass, structure, RPTChartViewSpec.PROCESSABLE_EVENT_CLASSES);
    }
    
  } // end ChartViewCreator
  
} // end RPTChartView
